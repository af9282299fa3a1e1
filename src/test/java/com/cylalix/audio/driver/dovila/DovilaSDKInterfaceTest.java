package com.cylalix.audio.driver.dovila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cylalix.audio.AndroidSaxParserFactory;
import com.cylalix.audio.driver.core.dovila.DovilaCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DovilaSDKInterfaceTest {
    @Test
    public void headsetPlugDetectsReaderAtItsBaudrate() throws Exception {
        AndroidSaxParserFactory.install();
        Context ctx = RuntimeEnvironment.getApplication();
        DovilaCore.unplugReader();
        assertFalse(DovilaSDKInterface.handleHeadSet2(ctx, true));

        DovilaCore.plugReader("X1234567", 0);
        assertTrue(DovilaSDKInterface.handleHeadSet2(ctx, true));
        assertEquals(0, DovilaSDKInterface.getBaudrate());
        assertTrue(DovilaSDKInterface.handleHeadSet2(ctx, false));
    }

    @Test
    public void refusedSampleRateIsReportedAsFailure() {
        assertTrue(DovilaSDKInterface.changeSampleRate(22050));
        assertFalse(DovilaSDKInterface.changeSampleRate(48000));
        assertEquals(22050, DovilaSDKInterface.getSampleRate());
    }
}
