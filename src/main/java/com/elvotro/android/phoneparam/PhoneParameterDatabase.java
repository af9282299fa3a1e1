package com.elvotro.android.phoneparam;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The phone parameter database: creates TB_PHONE_PARAMETER with the sixteen columns the seeders
 * fill and runs every seeder once, when the database is first created.
 */
public class PhoneParameterDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "phone_parameter.db";
    private static final int VERSION = 1;

    public PhoneParameterDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Numeric columns have INTEGER affinity, so the seeders' quoted numbers are stored as numbers.
        db.execSQL("CREATE TABLE TB_PHONE_PARAMETER (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " modelnumber TEXT, OSname TEXT, headlength INTEGER, isSoundeffect INTEGER,"
                + " inSampleF INTEGER, outSampleF INTEGER, sendspeed INTEGER, pausestype INTEGER,"
                + " lastreading INTEGER, oldInSampleF INTEGER, oldOutSampleF INTEGER, oldSendspeed INTEGER,"
                + " streamVolume INTEGER, decodeprm INTEGER, playtime INTEGER, streamVolumeflags INTEGER)");
        // onCreate runs inside the helper's transaction, so a failing seeder leaves no table behind.
        PhoneParameterSeeder.seedPhoneParameters(db);
        PhoneParameterSeeder2.insertPhoneParameters(db);
        PhoneParameterSeeder3.insertPhoneParameters(db);
        PhoneParameterSeeder4.insertPhoneParameters(db);
        LgePhoneParameters.insertLgeParameters(db);
        MeizuPhoneParameters.insertMeizuParameters(db);
        PhoneParameterDefaultsBbkVivo.insertPhoneParameters(db);
        PhoneParameterDefaultsKTouch.insertPhoneParameters(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS TB_PHONE_PARAMETER");
        onCreate(db);
    }
}
