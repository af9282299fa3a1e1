/*
 * A Callable that DovilaSdk.handleHeadSet runs on its executor thread. After a 1500 ms pause it
 * restarts the audio stream and runs DovilaSdk.autoCheck with the command prefix off. It then
 * turns the result code into a Boolean that the Future hands back; call only delegates to
 * runAutoCheck.
 */
package com.cylalix.audio.driver.sdk;

import android.app.Activity;
import android.content.Context;

import com.cylalix.audio.driver.core.engine.AudioEngine;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class HeadsetCheckTask extends Activity implements Callable {
	private Context context;
	public HeadsetCheckTask(Context context) {
		this.context = context;
	}
	public Boolean runAutoCheck() throws IOException, InterruptedException, ParserConfigurationException, SAXException {
		boolean ret;
		Thread.sleep(1500);
		DovilaSdk.stopStream();
		DovilaSdk.startStream();
		// The check runs without the command prefix and with a 1000 ms timeout. The usual
		// prefix-on and 3000 ms are restored afterwards, however autoCheck ends.
		AudioEngine.setCmdPrefix(false);
		AudioEngine.setTimeout(1000);
		
		int retVal;
		try {
			retVal = DovilaSdk.autoCheck(context);
		} finally {
			AudioEngine.setTimeout(3000);
			AudioEngine.setCmdPrefix(true);
		}
		// Only RESULT_SUCCESS yields true. RESULT_INIT, returned when auto-check is disabled, and
		// any unexpected code count as failure.
		switch(retVal){
	    case DovilaSdk.RESULT_FAILED:
	    	ret = false;
	    	break;
	    case DovilaSdk.RESULT_INIT:
	    	ret = false;
	    	break;
	    case DovilaSdk.RESULT_SUCCESS:
	    	ret = true;
	    	break;
	    default:
	    	ret = false;
	    	break;
		}
		
		return ret;
	}
	@Override
	public Object call() throws IOException, InterruptedException, ParserConfigurationException, SAXException {
		return runAutoCheck();
	}

}
