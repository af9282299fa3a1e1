/*
 * Writes a fixed set of device rows into the TB_PHONE_PARAMETER table of a caller-supplied SQLite
 * database, one INSERT per Vivo model. The only entry point is the static insertPhoneParameters.
 * It runs eighteen INSERT statements in source order through SQLiteDatabase.execSQL and keeps no
 * state between calls. Each statement names the same sixteen columns in the same order, so every
 * row supplies a value for each of them. Nothing here checks for existing rows first, so whether a
 * second call adds copies or fails depends on the table's own constraints.
 */
package com.elvotro.android.phoneparam;

import android.database.sqlite.SQLiteDatabase;

/** Seeds TB_PHONE_PARAMETER with the audio settings of BBK Vivo models. */
public class PhoneParameterDefaultsBbkVivo
{
    /**
     * Needs an open, writable database whose TB_PHONE_PARAMETER already has all sixteen named
     * columns. execSQL throws SQLException on the first statement that fails, and the statements
     * after it never run. No transaction is opened here, so rows inserted before a failure stay
     * unless the caller has one open. A null db throws NullPointerException at the first call.
     */
    public static void insertPhoneParameters(SQLiteDatabase db)
    {
        // All values are quoted SQL string literals, so SQLite stores each one according to its
        // column's declared affinity. The \t escapes sit between tokens outside the quotes, so
        // they only align the source and never reach a stored value. This is the only row here
        // whose inSampleF and outSampleF (44100) differ from oldInSampleF and oldOutSampleF
        // (8000).
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'BBK VIVO X1S',\t'4.2.1',\t'300'," +
                    "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'8000',\t'8000',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");

        // XPLAY is the only row here with headlength 400 and the only one using 8000 in both
        // current and old sample fields, paired with sendspeed 1. Every other row in this method
        // has sendspeed 3 or 4.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO XPLAY',\t'4.2.2',\t'400'," +
                "\t\t'1',\t\t'8000',\t'8000',\t'1',\t\t'0',\t\t'0',\t\t'8000',\t'8000',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // V1 is the only row on OSname 2.3.3 and with headlength 200. From E3 down, every row uses
        // OSname 4.3.1 and headlength 300.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO V1',\t'2.3.3',\t'200'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // E3 is the last row with isSoundeffect 0, after X1S and V1; every row after it sets 1. In
        // every row, pausestype, lastreading, playtime and streamVolumeflags are 0, oldSendspeed
        // and decodeprm are 1, and streamVolume is 85. The varying values therefore lie in
        // modelnumber through sendspeed and in the two old sample fields.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO E3',\t'4.3.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'3',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO S7',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'3',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO S7I(T)',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'3',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO S9',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'3',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // From Y11 to Y19T the rows are identical apart from modelnumber, all with sendspeed 4.
        // The S7 to S9 group above and the rows from Y27 onward use 3.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO Y11',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO Y11I T',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO Y13',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO Y15T',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO Y17T',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO Y19T',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // Y27 is the only row here using 16000 in all four sample fields, with sendspeed 3.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO Y27',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'16000',\t'16000',\t'3',\t\t'0',\t\t'0',\t\t'16000',\t'16000',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO X1',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'3',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO X3T',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'3',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO X510T',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'3',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // Y17W differs from Y17T only in modelnumber and sendspeed (3 against 4). Values are
        // spliced into the SQL text rather than bound as arguments, so a new model name containing
        // an apostrophe must have it doubled inside the quotes.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'BBK VIVO Y17W',\t'4.3.1',\t'300'," +
                "\t\t'1',\t\t'44100',\t'44100',\t'3',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
    }
}
