/*
 * Shows the logged-in merchant's registered details. On creation it sends the M113 request with
 * the current session's credentials. The callback copies the returned merchant fields into a new
 * M113Params, stores it on the current AuthInfo, and fills the name, ID, merchant-name and first
 * payout-card views. A failed or empty response replaces the stored M113Params with one whose
 * fields are all empty strings. The change button opens RegistInfoActivity flagged as an edit.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.M113Params;
import com.melberix.payclient.model.OAPPMCA1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 注册提交界面信息界面
 */

public class QualificationInfoActivity extends Base2Activity {
	/** 返回按钮 */
	@ViewInject(id = R.id.title_btn_lift)
	private ImageView mBackImageView;
	
	/**
	 * Opens the registration screen for editing; this screen stays open beneath it.
	 */
	@ViewInject(id = R.id.change_info)
	private Button mChangeInfoButton;
	// 本地控件
	/** 法人姓名 */
	@ViewInject(id = R.id.name)
	TextView name;
	/** 身份证号码 */
	@ViewInject(id = R.id.ID_Card)
	TextView ID_Card;
	/** 收款人 */
	@ViewInject(id = R.id.gathering)
	TextView gathering;
	/** 收款银行 */
	@ViewInject(id = R.id.bank)
	TextView bank;
	/** 收款账号 */
	@ViewInject(id = R.id.bankcard)
	TextView bankcard;
	/** 商户名 */
	@ViewInject(id = R.id.busi_name)
	TextView busi_name;
	/**
	 * Parsed body of the latest M113 response, filled only inside the request callback.
	 */
	Map<String, Object> resultMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_qualificationinfo);
		FinalActivity.initInjectedView(this);
		getMercInfo();
		onClickListener();
    }

    /**
	 *
	 * @description:初始化点击事件
	 */
	private void onClickListener(){
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mChangeInfoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// RegistInfoActivity receives isFromChange as true when opened from here.
				intent.putExtra("isFromChange", true);
				intent.setClass(QualificationInfoActivity.this.getApplication(), RegistInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getMercInfo() {
		// The callback dismisses this dialog first on every outcome, including a null response.
		loadingDialog.show();

		Map<String, String> params = new HashMap<String, String>();
		params.put("DAT_TYP", "0");
		params.put("TRDE_CODE", OAPPMCA1.M113);
		params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		// REQTIME must be put before TOKEN_ID, whose value is derived from params.get("REQTIME");
		// REQTIME holds the session's getPASS value.
		params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		params.put("TOKEN_ID",
				AuthInfo.getCurrentAuthInfo()
						.getTOKEN_ID(params.get("REQTIME")));

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M113, params,
				new InvokeHTTP.InvokeCallback() {
					@Override
					public void execute(Object object) {
						loadingDialog.dismiss();
						if (null != object) {
							resultMap = (Map<String, Object>) object;
							// Only the MCA00000 return code counts as success; any other code
							// shows the server's RETURNCON text and resets the stored parameters.
							if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
								Map<String,String> userinfo = (Map<String, String>) resultMap.get("USER_DATA");
								AuthInfo authInfo = AuthInfo.getCurrentAuthInfo();
								M113Params m113param = new M113Params();
								m113param.setCITY_NM(userinfo.get("CITY_NM"));
								m113param.setCRP_ID_NO(userinfo.get("CRP_ID_NO"));
								m113param.setCRP_ID_TYP(userinfo.get("CRP_ID_TYP"));
								m113param.setCRP_NM(userinfo.get("CRP_NM"));
								m113param.setMERC_ABBR(userinfo.get("MERC_ABBR"));
								m113param.setMERC_CNM(userinfo.get("MERC_CNM"));
								m113param.setMERC_ENM(userinfo.get("MERC_ENM"));
								m113param.setPROV_NM(userinfo.get("PROV_NM"));
								authInfo.setM113params(m113param);
								AuthInfo.updateCurrentAuthInfo(authInfo);
								name.setText(userinfo.get("CRP_NM"));
								ID_Card.setText(userinfo.get("CRP_ID_NO"));
								busi_name.setText(userinfo.get("MERC_CNM"));
								// The response may list several cards, but only the first one
								// fills the payout views.
								List<Map<String, String>> cards = (ArrayList<Map<String, String>>) resultMap.get("CARDS");
								Map<String, String> cardmap = cards.get(0);
								gathering.setText(cardmap.get("ACCOUNTNAME"));
								bank.setText(cardmap.get("BANKNAME"));
								bankcard.setText(cardmap.get("BANKCORD"));
							}else{
								initM113Params();
								ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
							}
						} else {
							initM113Params();
							ApplicationEx.getInstance().showToast("请检查当前网络");
						}
					}
				});
	}
	/**
	 * 初始化数据
	 */
	final void initM113Params() {
		// Writes an M113Params whose fields are all empty strings, so the session holds empty
		// values instead of the previous ones.
		AuthInfo authInfo = AuthInfo.getCurrentAuthInfo();
		M113Params m113param = new M113Params();
		m113param.setCITY_NM("");
		m113param.setCRP_ID_NO("");
		m113param.setCRP_ID_TYP("");
		m113param.setCRP_NM("");
		m113param.setMERC_ABBR("");
		m113param.setMERC_CNM("");
		m113param.setMERC_ENM("");
		m113param.setPROV_NM("");
		authInfo.setM113params(m113param);
		AuthInfo.updateCurrentAuthInfo(authInfo);
	}

}
