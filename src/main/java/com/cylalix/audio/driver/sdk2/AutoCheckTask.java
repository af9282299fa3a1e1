/*
 * Callable that handleHeadSet submits to its one-thread executor to run one baud-rate check and
 * report the outcome as a Boolean. runCheck waits, then stops and releases the driver. It turns
 * the command prefix off with a 1000 ms timeout and runs DovilaSdkInterface.autoCheckBaudrate. It
 * then puts the driver settings back.
 */
package com.cylalix.audio.driver.sdk2;

import android.app.Activity;
import android.content.Context;

import com.cylalix.audio.driver.core.audio.AudioDriver;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Description: 提交自动检测任务
 */
class AutoCheckTask extends Activity implements Callable {

    private Context context;

    public AutoCheckTask(Context context) {
        this.context = context;
    }

    public Boolean runCheck() throws IOException,InterruptedException, ParserConfigurationException, SAXException {
        // Waits 1.5 s on the executor thread before stopping and releasing the driver. If
        // handleHeadSet calls shutdownNow during this wait, the task ends with
        // InterruptedException.
        Thread.sleep(1500);
        DovilaSdkInterface.releaseDevice();
        DovilaSdkInterface.releaseSdk();
        // During the check the prefix is off and the timeout is 1000 ms. These settings are set
        // back to 3000 ms and prefix on afterwards, also if autoCheckBaudrate throws.
        AudioDriver.setCmdPrefix(false);
        // timeout = 1000ms
        AudioDriver.setTimeOut(1000);
        int result;
        try {
            result = DovilaSdkInterface.autoCheckBaudrate(context);
        } finally {
            AudioDriver.setTimeOut(3000);
            AudioDriver.setCmdPrefix(true);
        }
        // RESULT_NO_RESPONSE (auto check disabled), RESULT_FAILED and any unexpected value all map
        // to false.
        switch (result) {
            case DovilaSdkInterface.RESULT_SUCCESS:
                return true;
            case DovilaSdkInterface.RESULT_NO_RESPONSE:
                return false;
            case DovilaSdkInterface.RESULT_FAILED:
                return false;
        }
        return false;
    }

    @Override
    public Object call() throws IOException,InterruptedException, ParserConfigurationException, SAXException {
        return runCheck();
    }
}
