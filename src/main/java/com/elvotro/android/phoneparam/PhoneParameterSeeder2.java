/*
 * Fills the TB_PHONE_PARAMETER table with fixed audio settings, keyed by phone model and OS
 * version string. A caller passes an open, writable SQLiteDatabase, and one static method runs
 * INSERT statements on it in order, one row per statement. No state is kept between calls and
 * nothing is read back, so a second call adds every row again unless the table's own constraints
 * refuse them. Rows with the same model but a different OS string are separate entries, such as
 * ALPS R811 with 4.0.4 and with 4.3.1.
 */
package com.elvotro.android.phoneparam;

import android.database.sqlite.SQLiteDatabase;

/**
 * Has no fields; the class only groups the seeding method.
 */
public class PhoneParameterSeeder2 {
    /**
     * Each execSQL runs at once on db and opens no transaction. If one statement throws
     * SQLException, the rows already inserted stay, unless the caller wrapped this call in its own
     * transaction.
     */
    public static void insertPhoneParameters(SQLiteDatabase db) {

        // Every statement names the same sixteen columns in the same order, and every value is a
        // quoted text literal, stored according to the column types the table declares. In every
        // row, inSampleF equals outSampleF and oldInSampleF equals oldOutSampleF. Every row also
        // sets isSoundeffect, lastreading and playtime to '0', oldSendspeed to '1' and
        // streamVolume to '85'. This row has the largest headlength, 600; all others use 200 to
        // 400.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS R801',	'2.3.6',	'600',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN R803',	'2.3.6',	'200',		'0',		'8000',	'8000',	'1',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS R811',	'4.0.4',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
        // This is the only row at 24000, with sendspeed '3', while its old values stay at 8000 and
        // '1'. Across the rows, sendspeed follows the sample rate: 8000 pairs with '1', 16000 with
        // '2', 24000 with '3', and 44100 with '3' or '4'.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS R817',	'4.0.4',	'200',		'0',		'24000',	'24000',	'3',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS U701T',	'4.0.4',	'200',		'0',		'8000',	'8000',	'1',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
        // Model strings are stored exactly as written, so 'OPPO x905' here and 'OPPO r813T' below
        // keep their lowercase letter. SQLite's default = comparison on text is case-sensitive.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('UNKNOWN X903',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO x905',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO X909',	'4.1.1',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
        // This is the only row with streamVolumeflags '4'; every other row has '0'. Its headlength
        // of 400 and decodeprm of '1' also differ from the 4.1.1 OPPO X909 row just above.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R819T',	'4.1.1',	'400',		'0',		'44100',	'44100',	'4',		'1',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'4')  ");

        // From here to the end, every row has decodeprm '1' and pausestype '0'. In the rows above,
        // decodeprm is '1' only for ALPS R801 and OPPO R819T, and pausestype is mostly '1'.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R809T',	'4.3.1',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
        // The model matches the 4.0.4 ALPS R811 row above, with headlength 300 in both. This entry
        // raises the current and old rates to 44100 and uses sendspeed '3' instead of '1'.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS R811',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

        // This run of 4.3.1 rows shares every value except sendspeed. Most have '3', while OPPO
        // R823T and OPPO R827T have '4'.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO r813T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R815T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS R817',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R819T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R821T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R823T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R827T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R829T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
        // This is the only row at 16000; it pairs the rate with sendspeed '2' and keeps the same
        // rate for its old values.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO R833T',	'4.3.1',	'300',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
        // From this row to the end, current rates are 44100 with sendspeed '4' while old rates are
        // 16000. In the earlier 4.3.1 rows at 44100, the old rates match the current ones.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO X909',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO X9007',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('OPPO N1T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");
        // This is the last insert. The method returns without closing db, which stays with the
        // caller.
        db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS U705T',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0')  ");

    }
}
