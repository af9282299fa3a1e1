/*
 * Wraps the auto-check sequence as a Callable so DovilaSdkInterface.handleHeadSet3 can run it on
 * its single-thread executor and wait for a Boolean. call forwards to runAutoCheck. That method
 * waits, restarts the core, turns the command prefix off with a 1000 ms timeout, and runs
 * autoCheck3. It then restores a 3000 ms timeout and the prefix before mapping the result code to
 * true or false.
 */
package com.cylalix.audio.driver.dovila2;

import android.app.Activity;
import android.content.Context;

import com.cylalix.audio.driver.core.dovila2.DovilaCore;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**<p>
 * 自动检测任务。运行在单独的线程上。
 * </p>
 * <ul>
 * <li>1、延迟一定时间</li>
 * <li>2、重启插件</li>
 * <li>3、尝试使用写死的波特率进行通信：14700</li>
 * <li>4、切换波特率：3675</li>
 * <li>5、最后返回结果</li>
 * </ul>
 * 
 * */
class AutoCheckTask extends Activity implements Callable{
	private Context context;
	
	/**
	 * 构造方法
	 * 
	 * */
	public AutoCheckTask(Context context){
		this.context=context;
	}
	
	/**
	 * 执行任务，返回结果
	 * <p>成功返回true；失败返回false</p>
	 * 
	 * */
    public Boolean runAutoCheck() throws IOException, InterruptedException, ParserConfigurationException, SAXException{

        //step1：延迟1.5秒
        Thread.sleep(3000/2);
        //step2：重启插件
        DovilaSdkInterface.stopSdk();
        DovilaSdkInterface.startSdk();
        // The prefix is off only for the probe; autoCheck3 also sets the 1000 ms timeout itself
        // before each probe it sends.
        DovilaCore.setCmdPrefix(false);
        DovilaCore.setTimeOut(1000);
        //step3：使用写死的波特率进行自动检测
        int autoCheckResult;
        try {
            autoCheckResult = DovilaSdkInterface.autoCheck3(context);
        } finally {
            // Runs even when autoCheck3 throws, so the prefix is back on as initDovilaSdk leaves
            // it; the exception still reaches call and from there the Future.
            DovilaCore.setTimeOut(3000);
            DovilaCore.setCmdPrefix(true);
        }
        //根据自动检测结果进行判断
        switch (autoCheckResult) {
            // Only RESULT_SUCCESS becomes true; RESULT_INIT, returned when auto check is disabled,
            // and any other code give false.
            case DovilaSdkInterface.RESULT_SUCCESS:
                return  true;
            case DovilaSdkInterface.RESULT_FAILED:
                return  false;
            case DovilaSdkInterface.RESULT_INIT:
                return  false;
            default:
                return  false;
        }

    }
	
	/**
	 * 作为 {@link java.util.concurrent.ExecutorService#submit(Callable) } 的任务；
	 * <p>此函数将在线程中执行，运行完毕的task将返回运行结果。</p>
	 * 
	 * */
	@Override
	public Object call() throws IOException, InterruptedException, ParserConfigurationException, SAXException {
		return runAutoCheck();
	}

}
