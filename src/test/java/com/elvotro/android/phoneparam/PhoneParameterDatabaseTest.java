package com.elvotro.android.phoneparam;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvotro.android.config.AudioSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneParameterDatabaseTest {

    @Test
    public void createsTheTableWithEverySeederAndReadsThePhonesRow() {
        PhoneParameterDatabase database = new PhoneParameterDatabase(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*), COUNT(DISTINCT modelnumber) FROM TB_PHONE_PARAMETER", null);
        cursor.moveToFirst();
        assertEquals(207, cursor.getInt(0));
        cursor.close();
        database.close();

        ShadowBuild.setManufacturer("LGE");
        ShadowBuild.setModel("LG-P503");
        AudioSettings settings = new AudioSettings(RuntimeEnvironment.getApplication());
        assertEquals("1", settings.getCaptureMode());
        assertEquals("100", settings.getPlayDelay());
        assertEquals(8000, settings.getSource().getSampleRate());
        assertEquals(8000, settings.getSink().getSampleRate());
    }

    @Test
    public void prefersTheRowForTheRunningOsAndDefaultsWithoutARow() {
        ShadowBuild.setManufacturer("motorola");
        ShadowBuild.setModel("XT928");
        ShadowBuild.setVersionRelease("4.0.4");
        assertEquals(8000, new AudioSettings(RuntimeEnvironment.getApplication()).getSource().getSampleRate());
        ShadowBuild.setVersionRelease("4.1.1");
        assertEquals(44100, new AudioSettings(RuntimeEnvironment.getApplication()).getSource().getSampleRate());

        ShadowBuild.setModel("XT000");
        AudioSettings none = new AudioSettings(RuntimeEnvironment.getApplication());
        assertEquals("0", none.getCaptureMode());
        assertEquals("0", none.getPlayDelay());
        assertEquals(44100, none.getSink().getSampleRate());
    }
}
