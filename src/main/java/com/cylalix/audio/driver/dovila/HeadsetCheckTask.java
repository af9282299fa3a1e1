/*
 * Callable that handleHeadSet2 submits to its one-thread executor. It waits 1500 ms, stops and
 * resets the core, then runs autoCheck2 with a temporary prefix and timeout setting and reduces
 * the result code to a Boolean. Though it extends Activity, it uses only the Context passed to its
 * constructor.
 */
package com.cylalix.audio.driver.dovila;

import android.app.Activity;
import android.content.Context;

import com.cylalix.audio.driver.core.dovila.DovilaCore;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class HeadsetCheckTask extends Activity implements Callable {
    private Context context;

    public HeadsetCheckTask(Context context) {
        this.context = context;
    }

    public Boolean runHeadsetCheck() throws IOException, InterruptedException, ParserConfigurationException, SAXException {

        int checkValue = 1000;
        Boolean checkResult;


        // The sleep is interruptible: shutdownNow on unplug during this wait ends the task with
        // InterruptedException before the core is touched.
        Thread.sleep(1500);
        DovilaSDKInterface.stopCore();
        DovilaSDKInterface.resetCore();

        // The probe runs without the command prefix and with a 300 ms timeout. Both go back to
        // 3000 ms and prefix on afterwards, also when autoCheck2 throws.
        DovilaCore.setCmdPrefix(false);
        DovilaCore.setTimeOut(300);

        try {
            checkValue = DovilaSDKInterface.autoCheck2(context);
        } finally {
            DovilaCore.setTimeOut(3000);
            DovilaCore.setCmdPrefix(true);
        }


        // 1002 is RESULT_SUCCESS; disabled (1000), failed (1001) and any other code give false. An
        // exception from autoCheck2 skips this switch and leaves call.
        switch (checkValue) {
            case 1000:
                checkResult = false;
                break;
            case 1001:
                checkResult = false;
                break;
            case 1002:
                checkResult = true;
                break;
            default:
                checkResult = false;
                break;
        }
        return checkResult;
    }

    @Override
    public Object call() throws IOException, InterruptedException, ParserConfigurationException, SAXException {
        return this.runHeadsetCheck();
    }
}
