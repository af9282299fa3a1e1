/*
 * Adds rows to TB_PHONE_PARAMETER for a set of K-Touch handsets and a few other model strings,
 * through the static insertPhoneParameters alone. That method runs twenty-two INSERT statements in
 * source order with SQLiteDatabase.execSQL, each naming the same sixteen columns in the same
 * order, and holds no state. The first four rows share older OSname strings, headlength 200,
 * pausestype 1 and decodeprm 0, while most later rows use headlength 300 and decodeprm 1. Nothing
 * here checks whether rows are already present before inserting.
 */
package com.elvotro.android.phoneparam;

import android.database.sqlite.SQLiteDatabase;

/** Seeds TB_PHONE_PARAMETER with the audio settings of K-Touch and related models. */
public class PhoneParameterDefaultsKTouch
{
    /**
     * Expects an open, writable database with TB_PHONE_PARAMETER and its sixteen columns already
     * in place. Statements run one by one with no transaction of their own. If execSQL throws
     * SQLException partway, the earlier rows remain unless the caller has a transaction open, and
     * the later rows are never written.
     */
    public static void insertPhoneParameters(SQLiteDatabase db)
    {
        // Values are quoted SQL string literals, so the column affinity decides how each is
        // stored, and the \t escapes fall outside the quotes and only align the source. Every row
        // in this method has isSoundeffect 0, lastreading 0, oldSendspeed 1, streamVolume 85,
        // playtime 0 and streamVolumeflags 0.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'K-TOUCH E800',\t'2.2.2',\t'200'," +
                    "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'1',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'0',\t'0',\t'0')  ");
        
        // This row and the next two do not start their model string with K-TOUCH. They match E800
        // in every column except modelnumber and, for W619 and W806, OSname.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'UNKNOWN W606',\t'2.2.2',\t'200'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'1',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'0',\t'0',\t'0')  ");
        
        // OSname here is a long build string instead of a short dotted version like the other
        // rows. It goes into the table verbatim, like any other literal.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'UNKNOWN K-TOUCH W619',\t'1.5.1.15-RT-20120714.122512',\t'200'," +
                    "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'1',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'0',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'NVIDIA W806',\t'1.6.1',\t'200'," +
                    "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'1',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'0',\t'0',\t'0')  ");
        
        // U7 keeps headlength 200 but is the first row with pausestype 0 and decodeprm 1. It is
        // also the only row in this method with sendspeed 3.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'WST K-TOUCH U7',\t'4.0.4',\t'200'," +
                    "\t\t'0',\t\t'44100',\t'44100',\t'3',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // This U86 row (OSname 4.1.2) and U6 below are the only rows after the first four with
        // pausestype 1. The later U86 row uses OSname 4.1.1 and pausestype 0, so the two rows for
        // this model differ in OSname and pausestype.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'K-TOUCH U86',\t'4.1.2',\t'300'," +
                    "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'1',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'UNKNOWN K-TOUCH U6',\t'4.0.4',\t'300'," +
                    "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'1',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // TOUCH 1 and V8 are the only rows here using 8000 in all four sample fields, each paired
        // with sendspeed 1. Every other row uses 44100, with sendspeed 4 except U7 at 3.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'K-TOUCH TOUCH 1',\t'4.2.2',\t'300'," +
                    "\t\t'0',\t\t'8000',\t'8000',\t'1',\t\t'0',\t\t'0',\t\t'8000',\t'8000',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // From W656 onward, every row has headlength 300, pausestype 0 and decodeprm 1. These rows
        // differ only in modelnumber, OSname and, for V8, the sample fields and sendspeed.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'K-TOUCH W656',\t'4.0.4',\t'300'," +
                    "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                    "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                    "'K-TOUCH W700+',\t'4.0.4',\t'300'," +
                    "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'UNKNOWN K-TOUCH W719',\t'4.0.4',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH W95',\t'4.2.2',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH K-TOUCH V8',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'8000',\t'8000',\t'1',\t\t'0',\t\t'0',\t\t'8000',\t'8000',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH K-TOUCH V9',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH TY-K TOUCH E616',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH TY-K TOUCH E80',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'TIANYU K-TOUCH S757',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // Second row for K-TOUCH U86, with OSname 4.1.1 instead of 4.1.2 and pausestype 0 instead
        // of 1. A row for this model is therefore told apart from the earlier one by OSname, not
        // by modelnumber.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH U86',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH T87+',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH U9',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH T6',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
        
        // S5 is the last insert. To add a model, copy a statement and keep all sixteen values in
        // column order. Values are spliced into the SQL text, so any apostrophe in a name must be
        // doubled.
        db.execSQL( " Insert into TB_PHONE_PARAMETER " +
                "(modelnumber,OSname,headlength,isSoundeffect,inSampleF,outSampleF,sendspeed,pausestype,lastreading,oldInSampleF,oldOutSampleF,oldSendspeed,streamVolume,decodeprm,playtime,streamVolumeflags) values(" +
                "'K-TOUCH S5',\t'4.1.1',\t'300'," +
                "\t\t'0',\t\t'44100',\t'44100',\t'4',\t\t'0',\t\t'0',\t\t'44100',\t'44100',\t'1',\t\t'85',\t\t'1',\t'0',\t'0')  ");
    }
}
