/*
 * Seeds the TB_PHONE_PARAMETER table with one row of audio settings per LG model by running fixed
 * INSERT statements through the SQLiteDatabase it is given. The caller must pass a writable
 * database in which the table and all sixteen named columns already exist. If a statement fails,
 * execSQL throws SQLException, and the rows inserted before it stay unless the caller wraps the
 * call in a transaction. Nothing is read back or returned.
 */
package com.elvotro.android.phoneparam;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds no state; its single method is static, so it is called on the class without an instance.
 */
public class LgePhoneParameters {

	/**
	 * Runs twelve inserts in source order. Calling it a second time repeats every insert, so
	 * whether that adds duplicate rows or fails depends on the table's constraints.
	 */
	public static void insertLgeParameters(SQLiteDatabase db) {
		
		// LGE
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-C550',	'2.2.1',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");		
		// Values match the column list by position, so all sixteen must keep the order of the
		// names. Each value is a quoted text literal, and SQLite's column affinity decides how it
		// is stored. In every row the old sample rates equal the current ones (44100 for all four
		// here), and oldSendspeed is 1.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-C660',	'2.3.4',	'300',		'0',		'44100',	'44100',	'3',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// P503 is the only LG row with a nonzero playtime (100) and a headlength of 400. Like
		// every 8000 Hz row here it uses sendspeed 1, while the 44100 Hz rows use 3 or 4.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-P503',	'2.3.4',	'400',		'0',		'8000',		'8000',		'1',		'1',		'0',		'8000',		'8000',		'1',		'85',		'1',	'100',	'0')  ");
		// LG Nexus 5
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE NEXUS 5',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// LG Nexus 4
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE NEXUS 4',		'5.0',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		// F100L, F240S and D802 hold identical settings apart from the model key: 44100 Hz,
		// sendspeed 4, pausestype 0 and decodeprm 1.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-F100L',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-F240S',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");		
		// F160K drops to 8000 Hz, and its sendspeed drops to 1 with it.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-F160K',	'4.1.1',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-D802',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// LG-D80 is a key of its own, separate from LG-D802 above. It differs from that row only
		// in the OS string 4.3.1 and in sendspeed 3.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-D80',	'4.3.1',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");

		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-P880',	'4.1.1',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
		// P769 is the only row here at 32000 Hz, and it keeps sendspeed 4 like the 44100 Hz rows.
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('LGE LG-P769',	'4.3.1',	'300',		'0',		'32000',	'32000',	'4',		'0',		'0',		'32000',	'32000',	'1',		'85',		'1',	'0',	'0')  ");
	}
}
