/*
 * Runs one headset probe as a Callable on the executor of DovilaSDKInterface.handleHeadSet4, which
 * blocks on its result. After a 1.5 s pause it restarts the SDK, turns the command prefix off and
 * the timeout to 1000, calls autoCheck4, and restores the prefix and a 3000 timeout even on
 * exceptions.
 */
package com.cylalix.audio.driver.dovila3;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.cylalix.audio.driver.core.dovila.DovilaCore;

class HeadsetCheckTask extends Activity implements Callable<Boolean>
{
	private Context context;

	public HeadsetCheckTask(Context context)
	{
		this.context = context;
	}
	
	public Boolean checkHeadset() throws IOException, InterruptedException, ParserConfigurationException, SAXException
	{
		Boolean checkRet;
		int checkVlu=0;
		Thread.sleep(1500);
		DovilaSDKInterface.stopSDK();
		DovilaSDKInterface.startSDK();
		DovilaCore.setCmdPrefix(false);
		DovilaCore.setTimeOut(1000);
		try
		{
			checkVlu = DovilaSDKInterface.autoCheck4(this.context);
		}
		finally
		{
			DovilaCore.setTimeOut(3000);
			DovilaCore.setCmdPrefix(true);
		}
		
		// Only RESULT_SUCCESS maps to true; PENDING, from a disabled auto check, is false.
		switch(checkVlu)
		{
		case DovilaSDKInterface.RESULT_SUCCESS:
			checkRet = true;
			break;
		case DovilaSDKInterface.RESULT_FAILED:
			checkRet = false;
			break;
		case DovilaSDKInterface.RESULT_PENDING:
			checkRet = false;
			break;
		default:
			checkRet = false;
			break;
		}
		
		return checkRet;
	}
	
	@Override
	public Boolean call() throws IOException, InterruptedException, ParserConfigurationException, SAXException
	{
		return checkHeadset();
	}
}
