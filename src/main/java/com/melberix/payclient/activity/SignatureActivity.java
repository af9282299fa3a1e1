package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 电子签名页面（音频和新大陆蓝牙刷卡器），签名后进入 SignatureAffirmActivity
 */
public class SignatureActivity extends SFSignatureActivity {
    public static SignatureActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected Intent affirmIntent() {
        return new Intent(this, SignatureAffirmActivity.class);
    }
}
