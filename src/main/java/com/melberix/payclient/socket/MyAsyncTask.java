/*
 * AsyncTask whose background step only returns null; it is separate from BaseSocketCtrl's inner
 * MyAsyncTask.
 */
package com.melberix.payclient.socket;

import android.os.AsyncTask;

public class MyAsyncTask extends AsyncTask<Void, Void, Object> {


    @Override
    protected Object doInBackground(Void... voids) {
       return null;
    }
}
