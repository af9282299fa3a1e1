/*
 * Runs one device probe as a Callable. handleHeadset submits it to DovilaSdk's one-thread executor
 * and blocks on the Boolean from call, which passes the work to runCheck.
 */
package com.cylalix.audio.driver.IV;

import android.app.Activity;
import android.content.Context;

import com.cylalix.audio.driver.core.IV.DovilaSDKInterface;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class AutoCheckTask extends Activity implements Callable
        {
            private Context context;
            public AutoCheckTask(Context context)
            {
                this.context = context;
            }
            public Boolean runCheck() throws IOException, InterruptedException, ParserConfigurationException, SAXException
            {
                Boolean result = false;
                // Waits 1.5 s before restarting the interface; an unplug's shutdownNow interrupts
                // this wait with InterruptedException.
                Thread.sleep(1500);
                DovilaSdk.stopSdk();
                DovilaSdk.startSdk();
                // The command prefix is off and the timeout is 1000 ms only while the probe runs.
                DovilaSDKInterface.setCmdPrefix(false);
                DovilaSDKInterface.setTimeOut(1000);
                try {
                // Only RESULT_SUCCESS yields true. RESULT_INIT, returned when auto-check is
                // disabled, counts as failure, and config exceptions leave through call.
                switch(DovilaSdk.autoCheck6(context))
                {
                    case DovilaSdk.RESULT_INIT:
                        result=false;
                        break;
                    case DovilaSdk.RESULT_FAILED:
                        result=false;
                        break;
                    case DovilaSdk.RESULT_SUCCESS:
                        result=true;
                        break;
                    default:
                        result=false;
                        break;
                }
                } finally {
                // These settings are restored however autoCheck6 ends.
                DovilaSDKInterface.setTimeOut(3000);
                DovilaSDKInterface.setCmdPrefix(true);
                }
                return result;
            }
            @Override
            public Object call() throws IOException, InterruptedException, ParserConfigurationException, SAXException
            {
                return this.runCheck();
            }
        }
