/*
 * Base for background server requests. Each constructor takes the shared POS data from the
 * application, creates one MyAsyncTask and stores it in the activity's mMyAsyncTask. Subclasses
 * override the onPreExecute, doInBackground and onPostExecute hooks, and the inner task forwards
 * its AsyncTask callbacks to them. A Boolean result is delivered through back; any other result,
 * including null, is cast to a map and delivered through weChatBack. In both cases errorCode is
 * passed as the reason.
 */
package com.melberix.payclient.socket;

import android.os.AsyncTask;

import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.melberix.payclient.activity.BaseActivity;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.newland.controller.DeviceController;
import com.melberix.payclient.pos.PosData;

import java.util.HashMap;
import java.util.Map;

public class BaseSocketCtrl {
    public PosData mPOSData;
    /**
     * Passed to the callback as the reason along with the result; starts at 0.
     */
    public int errorCode;
    public static final int ERROR_CODE_NET_NO = 1;
    public static final int ERROR_CODE_NET_EXCEPTION = 2;
    public static final int ERROR_CODE_TRANSACTION_FAILURE = 3;
    protected CallBack mCallBack;
    protected BaseActivity activity;
    protected CDCSwiperController sfController;
    protected DeviceController controller;
    protected MyAsyncTask mMyAsyncTask;
    /**
     * Request fields; starts empty and is replaced only by the constructor that takes a body map.
     */
    HashMap<String, String> body = new HashMap<>();

    public BaseSocketCtrl(BaseActivity activity, CDCSwiperController sfController, CallBack mCallBack) {
        this.activity = activity;
        this.sfController = sfController;
        this.mCallBack = mCallBack;
        mPOSData = ((ApplicationEx) activity.getApplication()).posController;
        mMyAsyncTask = new MyAsyncTask();
        // The activity holds this task until the task's onPostExecute sets the field back to null.
        this.activity.mMyAsyncTask = mMyAsyncTask;
    }

    public BaseSocketCtrl(BaseActivity activity, DeviceController controller, CallBack mCallBack) {
        this.activity = activity;
        this.controller = controller;
        this.mCallBack = mCallBack;
        mPOSData = ((ApplicationEx) activity.getApplication()).posController;
        mMyAsyncTask = new MyAsyncTask();
        this.activity.mMyAsyncTask = mMyAsyncTask;
    }

    public BaseSocketCtrl(BaseActivity activity, CallBack mCallBack) {
        this.activity = activity;
        this.mCallBack = mCallBack;
        mPOSData = ((ApplicationEx) activity.getApplication()).posController;
        mMyAsyncTask = new MyAsyncTask();
        this.activity.mMyAsyncTask = mMyAsyncTask;
    }

    public BaseSocketCtrl(BaseActivity activity, HashMap<String, String> body, CallBack mCallBack) {
        this.activity = activity;
        this.body = body;
        this.mCallBack = mCallBack;
        mPOSData = ((ApplicationEx) activity.getApplication()).posController;
        mMyAsyncTask = new MyAsyncTask();
        this.activity.mMyAsyncTask = mMyAsyncTask;
    }

    public void start() {
        // An AsyncTask can be executed only once, so a second start on the same instance throws
        // IllegalStateException.
        mMyAsyncTask.execute();
    }

    protected void onPreExecute() {
    }

    /**
     * Runs on the worker thread; this default returns null, which onPostExecute routes to
     * weChatBack with a null map.
     */
    protected Object doInBackground(Void... params) {
        return null;
    }

    protected void onProgressUpdate(String... values) {
    }

    protected void onPostExecute(Object result) {
        if (mCallBack != null)
        {
            // A null result fails instanceof, so it also goes to weChatBack.
            if (result instanceof Boolean) {
                mCallBack.back((Boolean) result, errorCode);
            } else {
                mCallBack.weChatBack((Map<String, String>)result, errorCode);
            }
        }
    }

    public interface CallBack {
        /**
         * reson carries the errorCode field, boxed.
         */
        void back(boolean isSuccess, Object reson);

        void weChatBack(Map<String, String> result, Object reson);
    }

    /**
     * A non-static inner class, so it can call the outer instance's hooks; doInBackground runs on
     * a worker thread and the other callbacks run on the UI thread.
     */
    public class MyAsyncTask extends AsyncTask<Void, String, Object> {
        @Override
        protected void onPreExecute() {
            BaseSocketCtrl.this.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            if (this.isCancelled()) {
                // A task cancelled before its work starts returns false without calling the
                // subclass's doInBackground.
                return false;
            } else {
                return BaseSocketCtrl.this.doInBackground(params);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Cleared before the cancelled check, so the activity's reference is dropped even if
            // the result is not delivered.
            BaseSocketCtrl.this.activity.mMyAsyncTask = null;
            if (!this.isCancelled())
                BaseSocketCtrl.this.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (!this.isCancelled())
                BaseSocketCtrl.this.onProgressUpdate(values);
        }
    }

}
