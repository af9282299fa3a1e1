package com.elvotro.android.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.elvotro.android.device.AudioDevice;
import com.elvotro.android.phoneparam.PhoneParameterDatabase;

import java.util.Locale;

/**
 * The audio parameters of this phone: its row in TB_PHONE_PARAMETER, found by model number
 * ("MANUFACTURER MODEL" in upper case, as the seeders write it), preferring the row for the
 * running OS version. A phone without a row gets capture mode "0", play delay "0" and 44100 Hz.
 */
public class AudioSettings {
    private static final int DEFAULT_SAMPLE_RATE = 44100;
    private String captureMode = "0";
    private String playDelay = "0";
    private int inSampleRate = DEFAULT_SAMPLE_RATE;
    private int outSampleRate = DEFAULT_SAMPLE_RATE;

    public AudioSettings(Context context) {
        PhoneParameterDatabase database = new PhoneParameterDatabase(context);
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            String model = (Build.MANUFACTURER + " " + Build.MODEL).toUpperCase(Locale.US);
            Cursor cursor = db.rawQuery("SELECT pausestype, playtime, inSampleF, outSampleF FROM TB_PHONE_PARAMETER"
                    + " WHERE modelnumber = ? ORDER BY OSname = ? DESC LIMIT 1",
                    new String[] {model, Build.VERSION.RELEASE});
            try {
                if (cursor.moveToFirst()) {
                    captureMode = cursor.getString(0);
                    playDelay = cursor.getString(1);
                    inSampleRate = cursor.getInt(2);
                    outSampleRate = cursor.getInt(3);
                }
            } finally {
                cursor.close();
            }
        } finally {
            database.close();
        }
    }

    /** "1": the recorder is released between captures and capture starts with each play. */
    public String getCaptureMode() {
        return captureMode;
    }

    /** Milliseconds added to the wait after each play. */
    public String getPlayDelay() {
        return playDelay;
    }

    /** The microphone at the phone's inSampleF. */
    public AudioDevice getSource() {
        return new AudioDevice(inSampleRate);
    }

    /** The speaker at the phone's outSampleF. */
    public AudioDevice getSink() {
        return new AudioDevice(outSampleRate);
    }
}
