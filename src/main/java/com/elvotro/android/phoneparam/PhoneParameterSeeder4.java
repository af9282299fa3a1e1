/*
 * Seeds the TB_PHONE_PARAMETER table with a fixed list of per-model parameter rows by running one
 * SQL INSERT per row against the caller's SQLiteDatabase. Every statement names the same sixteen
 * columns in the same order, and every value is a quoted string literal, so each row is a model
 * string followed by fifteen settings. Rows go in strictly in source order, and nothing is read
 * back or checked. Several model strings appear more than once with different settings, so the
 * table ends up holding more than one row for those models unless its own constraints reject them.
 */
package com.elvotro.android.phoneparam;

import android.database.sqlite.SQLiteDatabase;

/**
 * Has no fields and no instance methods, so it keeps no state between calls. Callers use the
 * static method directly, and there is nothing to construct or initialise first.
 */
public class PhoneParameterSeeder4 {

	/**
	 * Expects a non-null, open, writable database in which TB_PHONE_PARAMETER already exists with
	 * all sixteen columns named below. A null database fails with a NullPointerException at the
	 * first execSQL. A missing table or column makes that statement throw, and the exception
	 * leaves this method because nothing here catches it. Nothing is returned. The method is not
	 * idempotent: a second call issues every INSERT again, so each row is added once more unless
	 * the table's own constraints refuse it.
	 */
	public static void insertPhoneParameters(SQLiteDatabase database) {

		// Holds one statement at a time. Each block below overwrites it and then passes it
		// straight to execSQL, so only the most recently assigned text is ever executed. The
		// initial null is never passed anywhere.
		String insertPhoneParameterString = null;
		

		
		// Values pair with columns by position. For this row: modelnumber 'ZTE N5', OSname
		// '4.1.2', headlength '200', isSoundeffect '0', inSampleF and outSampleF '44100',
		// sendspeed '4', pausestype '0', lastreading '0', oldInSampleF and oldOutSampleF '16000',
		// oldSendspeed '1', streamVolume '85', decodeprm '0', playtime '0', streamVolumeflags '0'.
		// Adding or reordering a column means changing both lists in every statement together, or
		// the values shift into the wrong columns.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N5',			'4.1.2',		'200',		'0',		'44100',		'44100',		'4',		'0',		'0',		'16000',		'16000',		'1',		'85',		'0',	'0',	'0') ";
		// SQLiteDatabase.execSQL runs a single non-query statement and returns nothing, so no
		// inserted id or row count is available here. Unless the caller has begun a transaction on
		// this database, each INSERT commits on its own. A failure partway through therefore
		// leaves every earlier row in place and skips all later ones.
		database.execSQL(insertPhoneParameterString);
		
		
		// The tabs between values sit outside the quotes, so SQL treats them as plain whitespace
		// and they are not stored. Only the text between each pair of single quotes reaches the
		// table. Compared with the previous row, this one differs in headlength ('300') and in the
		// two old sample values ('44100' instead of '16000').
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE-C N606',	'2.2.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// Same settings as the previous row except headlength, which returns to '200'. These
		// statements share most values, so a change to a shared setting has to be made in each
		// statement separately.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE-C N760',	'2.3.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// This is the first row in the method with decodeprm set to '1'. The rows above it all
		// carry '0' in that position.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N855D',	'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// The same modelnumber is inserted again further down with headlength '200' instead of
		// '300' and otherwise the same values. After seeding, the table holds both rows for this
		// model string, and any reader keyed on modelnumber receives more than one match.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N980',	'4.1.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// A later statement repeats this modelnumber with decodeprm '1' instead of '0'. All other
		// values are the same, so the two rows for this model differ in that single field.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N986',	'4.2.1',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// This row uses sendspeed '3' with old sample values of '16000'. A later row for the same
		// model string uses '44100' for the old values and decodeprm '1', so the two entries for
		// this model disagree on several settings.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U5',			'4.1.2',		'300',		'0',		'44100',		'44100',		'3',		'0',		'0',		'16000',		'16000',		'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// This is the only row here with pausestype '1' and the only one with headlength '500'.
		// Its old sample values are '8000' while the current ones are '44100', so the old and
		// current pairs need not match within a row.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U790',			'2.3.6',		'500',		'0',		'44100',		'44100',		'3',		'1',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U793',	'2.3.5',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// A later statement inserts this model string again with sendspeed '4' and old sample
		// values of '44100', where this one has '3' and '8000'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U807',			'4.0.4',		'200',		'0',		'44100',		'44100',		'3',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// Like the previous row, the old pair here ('8000') is lower than the current pair
		// ('44100'). In every row of this method, inSampleF equals outSampleF, and oldInSampleF
		// equals oldOutSampleF.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U817',	'4.0.4',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U819',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		// Both current and old sample values here are '8000' with sendspeed '1'. OSname is the
		// two-part '2.2'. If the column has numeric affinity, SQLite would store that value as a
		// number, whereas three-part values such as '2.3.4' stay text. The declared column type
		// therefore decides how OSname values compare.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE-T U880',			'2.2',			'200',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// This model string is inserted again near the end with OSname '4.0.4', headlength '300',
		// sample values of '16000' and sendspeed '2'. Two quite different rows therefore exist for
		// it.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U880F1',	'4.0.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// Sendspeed is '2' here with '44100' sample values. Sendspeed '2' also appears alongside
		// '16000' elsewhere, so within these rows sendspeed does not follow from the sample value.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U885',	'2.3.7',	'200',		'0',		'44100',	'44100',	'2',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		
		// A later row for the same model string has OSname '4.0.4' instead of '4.0.1', sample
		// values '8000' and sendspeed '1'. So the duplicates for this model differ even in OSname.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U950',			'4.0.1',		'300',		'0',		'44100',		'44100',		'4',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// Repeated later with sample values of '44100' for both pairs, sendspeed '4' and decodeprm
		// '1', where this row has '3', old values of '8000' and decodeprm '0'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U960S3',			'4.0.4',		'200',		'0',		'44100',		'44100',		'3',		'0',		'0',		'8000',		'8000',		'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U985',	'4.0.4',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V788D',		'2.3.6',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// OSname is again the two-part '2.2', here alongside '44100' sample values and sendspeed
		// '3'. Two rows can share an OSname while differing in every audio-related value.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE-U V880',		'2.2',		'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',		'44100',		'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// Uses '16000' for both the current and old sample pairs with sendspeed '2'. It is one of
		// the few rows here whose current pair is neither '44100' nor '8000'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V881',	'2.3.5',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// Pairs '44100' sample values with sendspeed '1', a sendspeed otherwise seen with '8000'
		// rows. This confirms that each row's values are listed independently and not computed
		// from one another.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V889M',	'4.0.4',	'200',		'0',		'44100',	'44100',	'1',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// The same model string is inserted again later with headlength '300' and sendspeed '2'
		// instead of '200' and '4'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V889S',	'4.1.1',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		// A later row repeats this model string and OSname with headlength '300' instead of '200'.
		// Every other value matches.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V956',	'4.1.2',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// OSname '2.3' is another two-part value. Like '2.2', it may be stored as a number rather
		// than text, depending on the column's declared type.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE-U V960',			'2.3',			'200',		'0',		'44100',		'44100',		'4',		'0',		'0',		'44100',		'44100',		'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		
		// Values match the common pattern of many rows here: headlength '200', '44100' for both
		// sample pairs, sendspeed '4', and '85' for streamVolume. StreamVolume is '85' in every
		// row of this method.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V961',	'2.3.7',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		
		
		
		// A later statement inserts a model string that differs from this one only by a lowercase
		// final letter, with sendspeed '3' instead of '4'. Whether the two rows match the same
		// lookup depends on the collation used when comparing modelnumber.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V967S',	'4.2.1',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// Uses '8000' for both pairs with sendspeed '1' and headlength '300'. In every row where
		// the current sample value is '8000', sendspeed is '1'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V970',	'4.0.4',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// This model string appears again later with headlength '200', '44100' sample values,
		// sendspeed '4' and decodeprm '1'. The two rows for it differ in almost every audio value.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V987',	'4.1.2',	'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// This is the first row in the method with isSoundeffect '1'. Only this row and two later
		// ones set that value to '1'; all others carry '0'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V988',	'4.1.2',	'300',		'1',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		// Headlength is '450' here, a value used by no other row in this method.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE X850',	'2.3.3',	'450',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'0',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		
		
		
		
		// From this statement to the end of the method, every row sets decodeprm to '1'. This row
		// is one of the three with isSoundeffect '1'. The same model string is inserted again a
		// few statements later with isSoundeffect '0'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE Q301C',	'4.3',		'200',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);


		// Also carries isSoundeffect '1', and is also followed later by a row for the same model
		// string that is identical except for isSoundeffect '0'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE Q801L',	'4.3',		'200',		'1',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);


		// Matches the earlier row for this model string in every column except isSoundeffect, so
		// the table ends up with one row carrying '1' and one carrying '0' for the same model.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE Q301C',	'4.3',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);


		// OSname '4.2.2' with sendspeed '3' and '44100' sample values. Three-part OSname strings
		// like this remain text whatever the column type.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE Q501T',	'4.2.2',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);


		// One of the '8000' rows, with headlength '300' and sendspeed '1'. It follows the same
		// pairing as the earlier '8000' rows.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE Q505T',	'4.3',		'300',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		// Second row for this model string; it differs from the earlier one only in isSoundeffect,
		// which is '0' here.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE Q801L',	'4.3',		'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);


		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('NUBIA NX503A',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);


		// OSname '4.4.2' appears here and in only two other rows further down; all other rows
		// carry lower versions.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('NUBIA NX403A',	'4.4.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);




		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE G717C',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		// A statement at the very end of the method inserts this exact set of values again. The
		// table therefore receives two identical rows for this model string, unless a constraint
		// on the table rejects the second.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GRAND S II',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);




		// From here on the statements follow one another without blank lines between them.
		// Execution is the same: each assignment is immediately executed before the next one
		// replaces it.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE M901C',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V818',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// Second row for this model string. Headlength '300' and sendspeed '2' replace the '200'
		// and '4' of the earlier entry, while OSname and sample values stay the same.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V889S',	'4.1.1',	'300',		'0',		'44100',	'44100',	'2',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V955',	'4.0.4',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// Second row for this model string. Headlength is '300' where the earlier entry has '200';
		// the remaining values are unchanged.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V956',	'4.1.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// Uses '16000' for both sample pairs with sendspeed '2', matching the combination seen in
		// the earlier '16000' row.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V965',	'4.2.1',	'200',		'0',		'16000',	'16000',	'2',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// The model string ends in a lowercase letter, unlike the similar earlier row. A
		// case-sensitive comparison treats the two as different models, while a case-insensitive
		// one matches both.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V967s',	'4.2.1',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// Second row for this model string. It uses '44100' sample values, sendspeed '4',
		// headlength '200' and decodeprm '1', against '8000', '1', '300' and '0' in the earlier
		// row.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE V987',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N5S',	'4.2.1',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N798',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N799D',	'4.1.2',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// The model string contains a hyphen and an underscore. These need no escaping inside a
		// quoted SQL literal. A model string containing a single quote, however, would have to be
		// written with the quote doubled, because values are embedded directly in the statement
		// text.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZXY-ZTE_N8010',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N880F',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N881E',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// Uses '16000' for both pairs with sendspeed '4', unlike the other '16000' rows, which use
		// '2'. This again shows that each value is set per model and not derived from another
		// value.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N881f',	'4.0.4',	'300',		'0',		'16000',	'16000',	'4',		'0',		'0',		'16000',	'16000',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N900',	'4.1.2',	'300',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N909',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N919',	'4.1.2',	'300',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// Second row for this model string; headlength is '200' here versus '300' earlier.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N980',	'4.1.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// Second row for this model string; decodeprm is '1' here versus '0' earlier.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE N986',	'4.2.1',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// Second row for this model string, with '44100' old sample values and decodeprm '1',
		// where the earlier row has '16000' and '0'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U5',	'4.1.2',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U795',	'4.0.4',	'200',		'0',		'44100',	'44100',	'2',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// Second row for this model string, with sendspeed '4', old sample values of '44100' and
		// decodeprm '1'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U807',	'4.0.4',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);
		// The model string carries an extra leading word before the usual model text. An equality
		// comparison against modelnumber must therefore use the full string as written here,
		// including the space.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS ZTE U809',			'4.2.2',		'200',		'0',		'44100',		'44100',		'4',		'0',		'0',		'44100',		'44100',		'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U818',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		// Uses the same extra leading word as the earlier similar row. It is stored separately
		// from any row keyed on the shorter form of the model text.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ALPS ZTE U819',			'4.1.2',		'200',		'0',		'44100',		'44100',		'4',		'0',		'0',		'44100',		'44100',		'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U879',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		// Second row for this model string. Besides the different audio values ('16000', sendspeed
		// '2'), it also differs from the earlier row in OSname ('4.0.4' versus '4.0.3') and
		// headlength ('300' versus '200').
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U880F1',			'4.0.4',		'300',		'0',		'16000',		'16000',		'2',		'0',		'0',		'16000',		'16000',		'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

	
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE X9180',	'4.4.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

	
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U930',	'4.0.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U930HD',	'4.0.3',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		// Second row for this model string. OSname '4.0.4' and '8000' sample values replace the
		// earlier '4.0.1' and '44100'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U950',			'4.0.4',		'300',		'0',		'8000',		'8000',		'1',		'0',		'0',		'8000',		'8000',		'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		// Second row for this model string, now with '44100' for both pairs, sendspeed '4' and
		// decodeprm '1'.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE U960S3',			'4.0.4',		'200',		'0',		'44100',		'44100',		'4',		'0',		'0',		'44100',		'44100',		'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('NUBIA NX40X',	'4.4.2',	'200',		'0',		'44100',	'44100',	'3',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		// This model string is distinct from the longer 'GRAND S II' string used elsewhere. Under
		// exact comparison neither matches the other. This row uses the '8000' and sendspeed '1'
		// combination.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('ZTE GRAND S',	'4.1.2',	'200',		'0',		'8000',	'8000',	'1',		'0',		'0',		'8000',	'8000',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

		
		// The last insert repeats, value for value, the earlier row with this same model string.
		// After it runs, the method returns with no further work.
		insertPhoneParameterString = " Insert into TB_PHONE_PARAMETER (modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values('GRAND S II',	'4.2.2',	'200',		'0',		'44100',	'44100',	'4',		'0',		'0',		'44100',	'44100',	'1',		'85',		'1',	'0',	'0') ";
		database.execSQL(insertPhoneParameterString);

	}

}
