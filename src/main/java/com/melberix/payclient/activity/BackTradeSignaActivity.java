package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melberix.payclient.application.ApplicationEx;

/**
 * 冻结交易补签名：签名后带着交易信息进入 BackTradeSignaAffirmActivity
 */
public class BackTradeSignaActivity extends SFSignatureActivity {
    public static BackTradeSignaActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 从交易记录进入时没有刷卡流程的交易数据
        if (ApplicationEx.getInstance().posController == null) {
            ApplicationEx.getInstance().createPosController();
        }
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected Intent affirmIntent() {
        return new Intent(this, BackTradeSignaAffirmActivity.class).putExtras(getIntent());
    }
}
