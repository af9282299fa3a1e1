/*
 * Lets the signed-in user pick one of five card-reader options and stores the choice under the
 * user name as a code from "1" to "5". Each option is a row with a check box. On creation the
 * saved code is read back to pre-check the matching box. Tapping a row checks its box and clears
 * the other four. Submit saves the code of the first checked box, then goNext either opens
 * GatheringActivity with the KEY extra (when GONEXTTYPE is "1") or just closes.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.utils.PreferenceStore;

public class DeviceSelectActivity extends Base2Activity implements android.view.View.OnClickListener{
	
	/**
	 * Each layout row pairs with the check box of the same name; the rows receive the clicks, not
	 * the boxes themselves.
	 */
	private LinearLayout mYinpinLayout;
	private LinearLayout mLanyaLayout,mLanya2Layout,mLanya3Layout,mLanya4Layout;
	private CheckBox mYinpinCheckBox;
	private CheckBox mLanyaCheckBox,mLanya2CheckBox,mLanya3CheckBox,mLanya4CheckBox;
	private Button deviceselect_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_deviceselect);
		setTitleText("刷卡器选择");
		initActionBar();
		initView();
	}
	private void initView() {
		// With no extras, paras becomes an empty Bundle so that goNext can read GONEXTTYPE and KEY
		// without a null check; lookups on the empty bundle return null and lead to a plain
		// finish.
		paras=getIntent().getExtras();
		if (paras==null){
			paras=new Bundle();
		}
		
		mYinpinLayout=(LinearLayout)findViewById(R.id.yinpin_layout);
		mLanyaLayout=(LinearLayout)findViewById(R.id.lanya_layout);
		mLanya2Layout=(LinearLayout)findViewById(R.id.lanya2_layout);
		mLanya3Layout=(LinearLayout)findViewById(R.id.lanya3_layout);
		mLanya4Layout=(LinearLayout)findViewById(R.id.lanya4_layout);
		mYinpinCheckBox=(CheckBox)findViewById(R.id.yinpin_checkbox);
		mLanyaCheckBox=(CheckBox)findViewById(R.id.lanya_checkbox);
		mLanya2CheckBox=(CheckBox)findViewById(R.id.lanya2_checkbox);
		mLanya3CheckBox=(CheckBox)findViewById(R.id.lanya3_checkbox);
		mLanya4CheckBox=(CheckBox)findViewById(R.id.lanya4_checkbox);
		deviceselect_submit=(Button)findViewById(R.id.deviceselect_submit);
		
		mYinpinLayout.setOnClickListener(this);
		mLanyaLayout.setOnClickListener(this);
		mLanya2Layout.setOnClickListener(this);
		mLanya3Layout.setOnClickListener(this);
		mLanya4Layout.setOnClickListener(this);
		deviceselect_submit.setOnClickListener(this);
		
		// 读取当前用户上次保存的刷卡器类型（"1"~"5"）
		String userType=PreferenceStore.getDeviceType(AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		// With no saved type, only the first two boxes are cleared here; the other three keep
		// their layout state.
		if (userType==null||"".equals(userType)){
			mYinpinCheckBox.setChecked(false);
			mLanyaCheckBox.setChecked(false);
		}else {
			// The code-to-box mapping matches the submit branch: "1" yinpin, "2" lanya, "3"
			// lanya2, "4" lanya3, "5" lanya4. Any other stored value leaves every box as laid out.
			if ("1".equals(userType)){
				mYinpinCheckBox.setChecked(true);
				mLanyaCheckBox.setChecked(false);
				mLanya2CheckBox.setChecked(false);
				mLanya3CheckBox.setChecked(false);
				mLanya4CheckBox.setChecked(false);
			}else if ("2".equals(userType)){
				mYinpinCheckBox.setChecked(false);
				mLanyaCheckBox.setChecked(true);
				mLanya2CheckBox.setChecked(false);
				mLanya3CheckBox.setChecked(false);
				mLanya4CheckBox.setChecked(false);
			}else if ("3".equals(userType)){
				mYinpinCheckBox.setChecked(false);
				mLanyaCheckBox.setChecked(false);
				mLanya2CheckBox.setChecked(true);
				mLanya3CheckBox.setChecked(false);
				mLanya4CheckBox.setChecked(false);
			}else if ("4".equals(userType)){
				mYinpinCheckBox.setChecked(false);
				mLanyaCheckBox.setChecked(false);
				mLanya2CheckBox.setChecked(false);
				mLanya3CheckBox.setChecked(true);
				mLanya4CheckBox.setChecked(false);
			}else if ("5".equals(userType)){
				mYinpinCheckBox.setChecked(false);
				mLanyaCheckBox.setChecked(false);
				mLanya2CheckBox.setChecked(false);
				mLanya3CheckBox.setChecked(false);
				mLanya4CheckBox.setChecked(true);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Row clicks act as a hand-made radio group: each case checks its own box and clears the
		// other four, so at most one stays checked.
		switch (v.getId()) {
		case R.id.yinpin_layout:
			mYinpinCheckBox.setChecked(true);
			mLanyaCheckBox.setChecked(false);
			mLanya2CheckBox.setChecked(false);
			mLanya3CheckBox.setChecked(false);
			mLanya4CheckBox.setChecked(false);
			break;
		case R.id.lanya_layout:
			mYinpinCheckBox.setChecked(false);
			mLanyaCheckBox.setChecked(true);
			mLanya2CheckBox.setChecked(false);
			mLanya3CheckBox.setChecked(false);
			mLanya4CheckBox.setChecked(false);
			break;
		case R.id.lanya2_layout:
			mYinpinCheckBox.setChecked(false);
			mLanyaCheckBox.setChecked(false);
			mLanya2CheckBox.setChecked(true);
			mLanya3CheckBox.setChecked(false);
			mLanya4CheckBox.setChecked(false);
			break;
		case R.id.lanya3_layout:
			mYinpinCheckBox.setChecked(false);
			mLanyaCheckBox.setChecked(false);
			mLanya2CheckBox.setChecked(false);
			mLanya3CheckBox.setChecked(true);
			mLanya4CheckBox.setChecked(false);
			break;
		case R.id.lanya4_layout:
			mYinpinCheckBox.setChecked(false);
			mLanyaCheckBox.setChecked(false);
			mLanya2CheckBox.setChecked(false);
			mLanya3CheckBox.setChecked(false);
			mLanya4CheckBox.setChecked(true);
			break;
		// Boxes are tested in a fixed order and the first checked one wins. For example, with
		// lanya2 checked, "3" is saved for the current user name and goNext runs. With none
		// checked, a toast asks for a device and the screen stays open.
		case R.id.deviceselect_submit:
			if (mYinpinCheckBox.isChecked()){
				PreferenceStore.saveDevice(AuthInfo.getCurrentAuthInfo().getUSER_NAM(),"1");
				goNext();
			}else if (mLanyaCheckBox.isChecked()){
				PreferenceStore.saveDevice(AuthInfo.getCurrentAuthInfo().getUSER_NAM(),"2");
				goNext();
			}else if (mLanya2CheckBox.isChecked()){
				PreferenceStore.saveDevice(AuthInfo.getCurrentAuthInfo().getUSER_NAM(),"3");
				goNext();
			}else if (mLanya3CheckBox.isChecked()){
				PreferenceStore.saveDevice(AuthInfo.getCurrentAuthInfo().getUSER_NAM(),"4");
				goNext();
			}else if (mLanya4CheckBox.isChecked()){
				PreferenceStore.saveDevice(AuthInfo.getCurrentAuthInfo().getUSER_NAM(),"5");
				goNext();
			}else{
				ApplicationEx.getInstance().showToast("请选择刷卡设备");
			}
		default:
			break;
		}
		
	}
	/**
	 * Runs only after a device code has been saved. Both branches finish this activity, so Back
	 * does not return to the selection screen.
	 */
	public void goNext() {
		// GONEXTTYPE 为 "1" 时跳转到收款页面
		if ("1".equals(paras.getString("GONEXTTYPE"))){
			Intent int_gather=new Intent(DeviceSelectActivity.this,GatheringActivity.class);
			int_gather.putExtra("KEY",paras.getString("KEY"));
			startActivity(int_gather);
			finish();
		}else {
			finish();
		}
	}

}
