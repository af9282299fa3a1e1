/*
 * Runs one auto-check on a worker thread. The executor in DovilaSDKInterface calls call(), which
 * waits 1.5 s, restarts the core and runs autoCheck5 with the command prefix off and a 1000 ms
 * timeout. The finally block then sets a fixed 3000 ms timeout and the prefix on, not the values
 * in force before, even when autoCheck5 throws.
 */
package com.cylalix.audio.driver.dovila4;

import android.app.Activity;
import android.content.Context;

import com.cylalix.audio.driver.core.dovila4.CoreDriver;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class AutoCheckTask extends Activity implements Callable {

	private Context context;

	public AutoCheckTask(Context context) {
		this.context = context;
	}

	/**
	 * 延时后重启核心并执行自动检测。
	 * 
	 * @return true 表示检测成功
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 */
	public Boolean performCheck() throws IOException, InterruptedException, ParserConfigurationException, SAXException {
		Thread.sleep(1500);
		DovilaSDKInterface.stopCore();
		DovilaSDKInterface.startCore();
		
		CoreDriver.setCmdPrefix(false);
		CoreDriver.setTimeOut(1000);
		int result;
		try {
			result = DovilaSDKInterface.autoCheck5(context);
		} finally {
			CoreDriver.setTimeOut(3000);
			CoreDriver.setCmdPrefix(true);
		}

		// Only RESULT_SUCCESS yields true; RESULT_NO_DEVICE, RESULT_FAILED and any other code all
		// give false.
		boolean _result = false;
		switch (result) {
		case DovilaSDKInterface.RESULT_NO_DEVICE:
			_result = false;
			break;
		case DovilaSDKInterface.RESULT_FAILED:
			_result = false;
			break;
		case DovilaSDKInterface.RESULT_SUCCESS:
			_result = true;
			break;
		default:
			_result = false;
			break;
		}
		return _result;
	}

	@Override
	public Object call() throws IOException, InterruptedException, ParserConfigurationException, SAXException {
		return performCheck();
	}
}
