/*
 * Runs HTTP requests one at a time on a background worker thread and hands each result back
 * through a Handler to the thread that created the instance. Callers add Task objects to a
 * synchronized queue through invoke or upload and then notify the worker. The worker drains the
 * queue, calls HttpUtils and posts each finished task to the handler. The handler then calls the
 * task's callback with its result map, or with null if the request threw.
 */
package com.melberix.payclient.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.melberix.payclient.utils.HttpUtils;
import com.melberix.payclient.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 接口调用工具类 
 *
 */
public class InvokeHTTP {
	
	private static final String TAG = "InvokeHTTP"; 
	private static volatile InvokeHTTP instance = null;
	private static Object initLock = new Object();
	boolean isRunning;
	
	/**
	 * Double-checked locking on the volatile field makes concurrent first calls share one
	 * instance; the first call must run on a thread with a Looper, since the Handler field is
	 * created during construction.
	 */
	public static InvokeHTTP getInstance(){
		if(instance == null){
			synchronized (initLock) {
				if(instance == null){
					instance = new InvokeHTTP();
				}
			}
		}
		return instance;
	}
	public InvokeHTTP(){ 
		isRunning = true;
		// Field initializers, including runnable, taskQueue and handler, have already run here, so
		// the new thread sees them set; every construction starts another worker thread.
		new Thread(runnable).start();
	}
	
	List<Task> taskQueue = Collections.synchronizedList(new ArrayList<Task>()); 
  
	/**
	 * 执行异步服务调用，即把当前服务调用请求加入请求队列，服务器报文返回后通过回调的方式将执行结果返回
	 * @param serviceName HTTP请求地址
	 * @param params 参数
	 * @param callback InvokeCallback服务请求回调接口实现类，当执行结束时调用InvokeCallback.execute()方法
	 */
	public synchronized void invoke(String serviceName,Map<String,String> params,InvokeCallback callback){
		// Writes APP_ID into the caller's own map before queueing it, and uses 20000 for both
		// timeouts.
		params.put("APP_ID", "YOUR_APP_ID");
			invoke(serviceName, params, 20000, 20000,
					callback);
	}
	public synchronized void invoke(String serviceName,Map<String,String> params,int conTimeout, int soTimeout,InvokeCallback callback){
		Task t = new Task();
		t.isUpload = false;
		t.serviceName = serviceName;
		t.params = params;
		t.callback = callback;
		t.conTimeout = conTimeout;
		t.soTimeout = soTimeout;
		
		LogUtils.log(TAG, "new Task, " + serviceName + params);
		taskQueue.add(t);
		// The worker checks the queue size while holding this same lock before it waits, so a
		// notify sent after add cannot be missed.
		synchronized(runnable){
			runnable.notify();
		}
	}

	public  void upload(String serviceName,Map<String,String> params,InvokeCallback callback){
		Task t = new Task();
		t.isUpload = true;
		t.serviceName = serviceName;
		t.params = params;
		t.callback = callback;
		LogUtils.log(TAG, "new Task, " + serviceName + params);
		taskQueue.add(t);
		synchronized(runnable){
			runnable.notify();
		}
	}	
	 
	class Task {
		boolean isUpload = false;
		InvokeCallback callback;
		String serviceName;
		int conTimeout;
		int soTimeout;
		Map<String,String> params;
		Map<String,Object> result;
		
		@Override
		public boolean equals(Object o) {
 			// Two tasks count as equal when the hash codes of their service names and of their
 			// parameter maps both match.
 			Task task = (Task)o;
			return task.serviceName.hashCode() == serviceName.hashCode() && task.params.hashCode() == params.hashCode();
		}
	}
	public interface InvokeCallback{ 
		/** 当HTTP请求结束时执行
		 * @param result 服务器返回结果为Map<String,Object>
		 */
		void execute(Object result);
	}
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			while(isRunning){
				while(taskQueue.size() > 0){
					Task t = taskQueue.remove(0);
					try {
						if(t.isUpload){
							Iterator<String> it = t.params.keySet().iterator();
							Map<String,File> map = new HashMap<String, File>();
								while(it.hasNext()){
									String key = it.next();
									if(key.startsWith("SIGN_IMAGE")){
										// Only keys starting with SIGN_IMAGE whose value names an
										// existing file are collected, as files0, files1 and so
										// on, in the map's iteration order.
										File f = new File(String.valueOf(t.params.get(key)));
										if(f.exists()){
											map.put("files" + map.size(), f);
										}
									}
								}
							// Only the last collected file is sent; when none was found the lookup
							// key is "files-1" and null is passed.
							Map<String,Object> result = HttpUtils.uploadFile(t.serviceName, t.params, map.get("files" + (map.size() -1)));
							LogUtils.log(TAG, "invoke result, " + result);
							t.result = result;
						}else{
							Map<String,Object> result = HttpUtils.sendRequest(t.serviceName, t.params,t.conTimeout,t.soTimeout);
							LogUtils.log(TAG, "invoke result, " + result);
							t.result = result;
						}
						
					} catch (Exception e) {
						// On failure t.result stays null, yet the task is still posted below so
						// its callback runs.
						e.printStackTrace();
					}
					if (handler != null){
						Message msg = handler.obtainMessage();
						msg.obj = t;
						handler.sendMessage(msg);
					}
				}
				synchronized (this) {
					try {
						if(taskQueue.size() == 0){
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}						
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Task t = (Task)msg.obj;
			t.callback.execute(t.result);
		}
	};

}
