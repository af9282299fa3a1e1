/*
 * Adds one TB_PHONE_PARAMETER row per Meizu model by running six fixed INSERT statements, in
 * order, on the SQLiteDatabase it is given. The rows use the same sixteen-column layout as the LG
 * inserts. The table must already exist and the database must be writable. A failing statement
 * throws SQLException and leaves the earlier rows in place unless the caller uses a transaction.
 */
package com.elvotro.android.phoneparam;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds no state; its one method is static.
 */
public class MeizuPhoneParameters {

	/**
	 * Each model key starts with "MEIZU ", which gives "MEIZU MEIZU MX" for the MX row. The MX4
	 * PRO row is the only one here or in the LG rows with isSoundeffect 1, and it also has the
	 * largest headlength (800). It runs at 8000 Hz with sendspeed 1, while the other Meizu rows
	 * run at 44100 Hz with sendspeed 3 or 4. M032 and M040 use shorter headlength values of 100
	 * and 200.
	 */
	public static void insertMeizuParameters(SQLiteDatabase db) {
		
		// Meizu
		// MX
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEIZU MEIZU MX',	'2.3.5',	'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");	
		// M032
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEIZU M032',			'2.3',		'100',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',		'44100',		'1',		'85',		'0',	'0',	'0')  ");
		// M040
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEIZU M040',	'4.1.1',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		// MX4
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEIZU MX4',	'4.4.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// M355
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEIZU M355',	'4.3.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		// MX4 PRO
		db.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MEIZU MX4 PRO',	'4.3.1',	'800',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0')  ");
	}

}
