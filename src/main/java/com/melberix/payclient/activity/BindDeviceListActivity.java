/*
 * Shows the devices bound to the current account, taken from the shared AuthInfo and loaded into a
 * BindDeviceAdapter. The screen adds itself to the shared ActivityList and closes from either the
 * back image or the action bar back button.
 */
package com.melberix.payclient.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.BindDeviceAdapter;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalActivity;

/**
 * 页面名称 : 已绑定设备列表页面
 */
public class BindDeviceListActivity extends Base2Activity {

    private BindDeviceAdapter mAdapter;
    /** 返回图片 */
    private ImageView mBackImg;
    /** 绑定设备列表 */
    private ListView mBindDeviceListView;
    private ArrayList<Map<String, String>> mDeviceInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be called before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_devicelist);
        ActivityList.activityList.add(this);
        FinalActivity.initInjectedView(this);
        initActionBar();
        // initData must run before initView, which reads the list it fills.
        initData();
        initView();
    }

    private void initData() {
        // If there is no auth info or no device list, mDeviceInfoList stays null and the list view
        // is shown empty.
        if(AuthInfo.getCurrentAuthInfo() != null && AuthInfo.getCurrentAuthInfo().getDeviceList() != null) {
            mDeviceInfoList = AuthInfo.getCurrentAuthInfo().getDeviceList();
        }
    }

    private void initView() {
        mBackImg = (ImageView) findViewById(R.id.back);
        mBindDeviceListView = (ListView) findViewById(R.id.bind_device_list);
        mAdapter = new BindDeviceAdapter(this);
        if(mDeviceInfoList != null && mDeviceInfoList.size() > 0) {
            mAdapter.addDevices(mDeviceInfoList);
        }
        mBindDeviceListView.setAdapter(mAdapter);
        mBackImg.setOnClickListener(backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
