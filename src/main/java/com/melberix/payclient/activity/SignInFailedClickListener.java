/*
 * Closes the activity when any button of the sign-in failure dialog is pressed; the button index
 * is ignored.
 */
package com.melberix.payclient.activity;

import android.content.DialogInterface;

class SignInFailedClickListener implements DialogInterface.OnClickListener{
    final SignInCallback callback;
    SignInFailedClickListener(SignInCallback c){
        callback = c;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        callback.handler.activity.finish();
    }
}
