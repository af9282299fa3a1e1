package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 电子签名页面（天喻蓝牙刷卡器），签名后进入 TYSignatureAffirmActivity
 */
public class TYSignatureActivity extends SFSignatureActivity {
    public static TYSignatureActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected Intent affirmIntent() {
        return new Intent(this, TYSignatureAffirmActivity.class);
    }
}
