/*
 * Fills the TB_PHONE_PARAMETER table with a fixed set of rows, one per model string, by running
 * literal SQL INSERT statements in order against a database the caller supplies. All the data
 * lives in the statement strings. There is no lookup, no parameter binding and no check for rows
 * that already exist, so each call adds every row again. The caller picks when to run it, and the
 * table with these sixteen columns must already exist or the first statement fails.
 */
package com.elvotro.android.phoneparam;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds no state and has only the static seeding method, so it is never instantiated for its data.
 * The rows are plain text, so changing a value means editing the matching string literal. Adding a
 * column means editing every statement, because each one repeats the full column list and a values
 * list that must match it position by position. The tabs between values are only SQL whitespace
 * and have no effect on what is stored.
 */
public class PhoneParameterSeeder {

	/**
	 * Runs each INSERT with execSQL, one after another, without opening a transaction itself. If a
	 * statement throws, typically an SQLException from a bad column or missing table, that
	 * exception leaves the method. The rows inserted before it stay unless the caller wrapped the
	 * call in a transaction, and the later statements are not run. Every value is written as a
	 * quoted literal, so storage follows the column types the table declares. In every row
	 * inSampleF equals outSampleF, and lastreading, playtime and streamVolumeflags are '0'.
	 * oldSendspeed is '1' and streamVolume is '85'. The same model string can appear in more than
	 * one statement with different values, as 'MOTOROLA XT928' does here.
	 */
	public static void seedPhoneParameters(SQLiteDatabase database) {
		//MOTOROLA ME722
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA ME722',	'2.3.4',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA MB855
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA MB855',			'2.3.4',		'200',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0')  ");
		//MOTOROLA ME525
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA ME525',	'2.3.5',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA ME525+
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA ME525+',	'2.3.6',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA ME600
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA ME600',	'2.3.7',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA ME860
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA ME860',		'2.2',		'300',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA ME863
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA ME863',	'2.3.5',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA ME865
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA ME865',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA MT788
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA MT788',	'4.0.1',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		//MOT MT870
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOT MT870',			'2.3.4',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0')  ");
		//MOTOROLA XT301
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT301',	'2.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA XT317
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT317',	'2.3.7',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA XT502
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT502',	'2.3.5',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA XT531
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT531',	'2.3.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA XT535
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT535',			'4.0.4',		'300',		'0',		'44100',	'44100',	'4',		'1',		'0',		'44100',		'44100',		'1',		'85',		'1',	'0',	'0')  ");
		//MOTOROLA XT615
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT615',	'2.3.7',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA MOT-XT681
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA MOT-XT681',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		//MOTOROLA MOT-XT788
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA MOT-XT788',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		//MOTOROLA XT800
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT800',	'2.1-update1',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA XT882
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT882',			'2.3.4',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA XT883
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT883',			'2.3.4',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA XT910
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT910',			'4.0',		'200',		'1',		'44100',	'44100',	'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA XT928
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT928',	'4.0.4',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0')  ");
		//MOTOROLA XT901
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT901',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		//MOTOROLA MT917
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA MT917',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
		//MOTOROLA XT928
		database.execSQL(" Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('MOTOROLA XT928',	'4.1.1',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0')  ");
	}
}
