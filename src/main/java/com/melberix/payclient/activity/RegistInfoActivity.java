/*
 * Collects a merchant's real-name and settlement-card details, verifies the card with the server,
 * and on success passes everything to RegistPhotoActivity. Text fields are typed directly.
 * Locations, bank and branch come back from picker activities through onActivityResult, keyed by
 * request codes 146 to 149, and are kept in fields. Typing a card number triggers checkBank, which
 * can fill in the bank and branch from the application's cached tables. Pressing next runs
 * checkIsEmpty, then sendBankCardAuth, whose success callback calls startActivity. When launched
 * with isFromChange, the identity and business fields are prefilled from the current AuthInfo and
 * locked.
 */
package com.melberix.payclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.BankCode;
import com.melberix.payclient.model.BankCodeItem;
import com.melberix.payclient.model.BankMapping;
import com.melberix.payclient.model.BankMappingItem;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开户信息
 */
public class RegistInfoActivity extends Base2Activity implements
		View.OnClickListener {

	private EditText mUserNameEditText;
	private EditText mIdCardEditText;
	private EditText mBusinessNameEditText;
	private TextView mBusinessLocationTextView;
	private EditText mBankNumberEditText;
	private TextView mBankNameTextView;
	private LinearLayout mBankLayout;
	private LinearLayout mBusinessLayout;
	private LinearLayout mCardLocationLayout;
	private TextView mCardLocationTextView;
	private EditText mBranchNameEditText;
	private TextView mBranchSearchTextView;

	private TextView mNextTextView;

	/**
	 * Business location codes and names, set only from the request-146 picker result; the numbers
	 * go to the next screen as provinceNo and cityNo.
	 */
	private String mCityName;
	private String mCityNo;
	private String mProvinceNo;
	private String mProvinceName;

	private String mBankName;
	private String mBankNo;

	/**
	 * Settlement card location from the request-147 picker; mCardCityNo is required before a
	 * branch search and is sent on as bankCity.
	 */
	private String mCardProvinceNo;
	private String mCardProvinceName;
	private String mCardCityName;
	private String mCardCityNo;

	LinearLayout mSelectorLayout;
	/**
	 * Holds the last parsed response of the card verification call.
	 */
	Map<String, Object> resultMap = null;
	ProgressDialog progressDialog;
	/**
	 * Branch code and name, sent as LBNK_NO and LBNK_NM. They are filled by checkBank, by the bank
	 * picker when it reports is18, or by the branch search picker, and cleared when the card
	 * number drops below three characters.
	 */
	String mBranchNo;
	String mBranchName;

	/**
	 * Set from the bank picker's is18 extra; when true, the chosen bank's number and name also
	 * serve as the branch.
	 */
	private boolean is18;
	private boolean isFromChange = false;//变更

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registinfo);
		progressDialog = super.alertProgressDialog("正在认证...");
		ActivityList.activityList.add(this);
		this.initActionBar();
		this.setTitleText("实名认证");
		// initData must run first so isFromChange is known, and initView must bind the views
		// before initViewData writes into them.
		this.initData();
		this.initView();
		if(isFromChange) {
			this.setTitleText("结算卡变更");
			initViewData();
		}
	}
	/**
	 * 初始化变量值
	 */
	private void initData() {
		// paras is inherited; creating it here gives the picker launches and the branch search in
		// onClick a bundle to pass and write into.
		if(paras == null)
			paras = new Bundle();

		isFromChange = getIntent().getBooleanExtra("isFromChange", false);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mSelectorLayout = (LinearLayout) findViewById(R.id.seletor_section);
		// The selector section starts hidden and is shown only by the card-number watcher, when
		// more than ten digits are typed and no bank name is set.
		mSelectorLayout.setVisibility(View.GONE);

		mUserNameEditText = (EditText) findViewById(R.id.name);
		mIdCardEditText = (EditText) findViewById(R.id.idcard);
		mBusinessNameEditText = (EditText) findViewById(R.id.business_name);
		mBusinessLocationTextView = (TextView) findViewById(R.id.business_location);
		mBusinessLayout = (LinearLayout) findViewById(R.id.business_location_layout);
		mBusinessLayout.setOnClickListener(this);
		mBankNumberEditText = (EditText) findViewById(R.id.bank_number);
		mBankNumberEditText.addTextChangedListener(bankNumberTextWatcher);
		mBankNameTextView = (TextView) findViewById(R.id.bank_name);
		mCardLocationLayout = (LinearLayout) findViewById(R.id.card_location_layout);
		mCardLocationTextView = (TextView) findViewById(R.id.card_location);
		mBankLayout = (LinearLayout) findViewById(R.id.bank_layout);

		mBranchNameEditText = (EditText) findViewById(R.id.branch_name);
		mBranchSearchTextView = (TextView) findViewById(R.id.branch_name_search);
		mBankLayout.setOnClickListener(this);
		mBranchSearchTextView.setOnClickListener(this);
		mCardLocationLayout.setOnClickListener(this);
		mNextTextView = (TextView) findViewById(R.id.next);
		mNextTextView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Both location pickers reply with result code 146, so the request code is what decides
		// which location gets stored.
		switch (requestCode) {
			case 146://地址
				if(resultCode == 146 && data != null) {
					mCityName = data.getStringExtra("City");
					mCityNo = data.getStringExtra("CityNumber");
					mProvinceNo = data.getStringExtra("ProvinceNumber");
					mProvinceName = data.getStringExtra("Province");
					if(TextUtils.isEmpty(mCityName) || TextUtils.isEmpty(mProvinceName)) {
						alertToast("请选择所在地区");
					} else {
						mBusinessLocationTextView.setText(mProvinceName + "  " + mCityName);
					}
				}
				break;

			case 147://地址
				if(resultCode == 146 && data != null) {
					mCardCityName = data.getStringExtra("City");
					mCardCityNo = data.getStringExtra("CityNumber");
					mCardProvinceNo = data.getStringExtra("ProvinceNumber");
					mCardProvinceName = data.getStringExtra("Province");
					if(TextUtils.isEmpty(mCardCityName) || TextUtils.isEmpty(mCardProvinceName)) {
						alertToast("请选择所在地区");
					} else {
						mCardLocationTextView.setText(mCardProvinceName + "  " + mCardCityName);
					}
				}
				// falls through

			case 148://开户行
				// Control also reaches here from case 147; because each case checks its own result
				// code, a fallen-into case does nothing unless the codes match.
				if(resultCode == 148 && data != null) {
					mBankName = data.getStringExtra("BankName");
					mBankNo = data.getStringExtra("BankNumber");
					is18 = data.getBooleanExtra("is18", false);
					if(TextUtils.isEmpty(mBankName)) {
						alertToast("请选择开户行");
					} else {
						// Example: a result with is18 true and BankNumber "X" sets mBranchNo to
						// "X", so checkIsEmpty accepts it without a branch search and the selector
						// section is hidden.
						if(is18) {
							mBranchNo = mBankNo;
							mBranchName = mBankName;
							mSelectorLayout.setVisibility(View.GONE);
						}
						mBankNameTextView.setText(mBankName);
					}
				}
				// falls through

			case 149://查询支行
				if(149 == resultCode && data != null){
					// A picked branch overwrites any branch set earlier by checkBank or the bank
					// picker.
					mBranchName = data.getStringExtra("Address");
					mBranchNo = data.getStringExtra("AddressNumber");
					if(TextUtils.isEmpty(mBranchName)) {
						alertToast("请选择开户行");
					} else {
						mBranchNameEditText.setText(mBranchName);
					}
				}
				break;



		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next://下一步
				// Verification starts only when every required field passes; checkIsEmpty has
				// already shown the reason otherwise.
				if(checkIsEmpty()) {
					sendBankCardAuth();
				}
				break;

			case R.id.bank_layout://开户行选择
				invokeActivity(ListBankAccountActivity.class, null, paras, 148);
				break;

			case R.id.business_location_layout://商户所在地
				invokeActivity(ListElectricProvinceActivity.class, null, paras, 146);
				break;

			case R.id.card_location_layout://结算卡所在地
				invokeActivity(ListElectricProvinceActivity.class, null, paras, 147);
				break;

			case R.id.branch_name_search://查询支行
				// The search needs the card city, the bank number and a typed branch keyword,
				// checked in that order, with a toast for the first one missing.
				String brankNo = mBranchNameEditText.getText().toString();
				if(TextUtils.isEmpty(mCardCityNo)) {
					alertToast("请选择省市");
				} else  if(TextUtils.isEmpty(mBankNo)) {
					alertToast("请选择银行");
				} else if(TextUtils.isEmpty(brankNo)) {
					alertToast("请输入开户行支行名称");
				} else {
					// These keys are written into the shared paras bundle, so they stay in it for
					// later picker launches too.
					paras.putString("bankShorthand", mBankNo);
					paras.putString("cityNumber", mCardCityNo);
					paras.putString("key_Categories", brankNo);
					// loadingDialog is inherited; it is hidden if showing before the search screen
					// opens.
					if(loadingDialog.isShowing())
						loadingDialog.hide();
					invokeActivity(ListOpenBankAdressActivity.class, null, paras, 149);
				}
				break;
		}

	}

	/**
	 * Copies form values and picker selections into extras for RegistPhotoActivity. bankName is
	 * read from the label, so it reflects either the picker or checkBank. Called only after the
	 * server reports PAY_STS "S".
	 */
	final void startActivity() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(),
				RegistPhotoActivity.class);
		intent.putExtra("name", mUserNameEditText.getText().toString());
		intent.putExtra("idcard", mIdCardEditText.getText().toString());
		intent.putExtra("businessName", mBusinessNameEditText.getText().toString());
		intent.putExtra("provinceNo", mProvinceNo);
		intent.putExtra("cityNo", mCityNo);
		intent.putExtra("bankNumber", mBankNumberEditText.getText().toString());
		intent.putExtra("bankName", mBankNameTextView.getText().toString());
		intent.putExtra("branchName", mBranchName);
		intent.putExtra("branchNo", mBranchNo);
		intent.putExtra("bankPro", mCardProvinceNo);
		intent.putExtra("bankCity", mCardCityNo);
		intent.putExtra("bankCityNM", mCardCityName);
		intent.putExtra("isFromChange", isFromChange);
		this.startActivity(intent);
	}

	/**
	 * 匹配银行卡小类（比如工商银行 - 储蓄卡）
	 * 通过输入银行卡号（小于11位开始匹配）
	 */
	final void checkBank(String bankNo) {
		// Returns silently if either table is missing from the application. Example: if the typed
		// text equals a mapping item's CNO exactly, not merely starting with it, that item's
		// BNK_TYP is compared with each bank code id, and a match with a non-null IMEI sets the
		// label and the branch.
		BankMapping bankMapping = null;
		BankCode bankCode = null;
		bankMapping = ((ApplicationEx)getApplication()).getBankMapping();
		bankCode = ((ApplicationEx)getApplication()).getBankCode();
		if(bankCode == null || bankMapping == null) {
			return;
		}

		List<BankCodeItem> mBankCodeItems =  bankCode.getBanks();
		List<BankMappingItem> mBankMappingItems = bankMapping.getBanktyp();

		// Every matching pair is applied, so when several match, the last one in list order wins.
		for(int i = 0; i < mBankMappingItems.size(); i++) {
			//如果输入的卡号与卡号前缀匹配
			if((bankNo.equals(mBankMappingItems.get(i).getCNO()))) {
				//查找银行类型 比如工商
				String bankTyp = mBankMappingItems.get(i).getBNK_TYP();
				//匹配银行类型
				for(int j = 0; j < mBankCodeItems.size(); j ++) {
					if(bankTyp.equals(mBankCodeItems.get(j).getId())) {
						//有联行号时直接填入银行和支行
						if(mBankCodeItems.get(j).getIMEI() != null) {
							mBankNameTextView.setText(mBankCodeItems.get(j).getName());
							mBranchNo = mBankCodeItems.get(j).getIMEI();
							mBranchName = mBankCodeItems.get(j).getName();
						}
					}
				}
			}
		}
	}


	private boolean checkIsEmpty() {
		// Checks run in screen order and stop at the first failure, which shows a toast; result
		// becomes true only when all pass, including AppUtils.isValidIdCard on the ID number.
		boolean result = false;
		String userName = mUserNameEditText.getText().toString();
		String idCard = mIdCardEditText.getText().toString();
		String businessName = mBusinessNameEditText.getText().toString();
		// The business location is judged by its label text, which is set only when the picker
		// returned both a province and a city name, or by initViewData.
		String businesslocation = mBusinessLocationTextView.getText().toString();
		String bankNumber = mBankNumberEditText.getText().toString();
		String bankName = mBankNameTextView.getText().toString();
		if(TextUtils.isEmpty(userName)) {
			alertToast("请输入姓名");
		} else if(TextUtils.isEmpty(idCard)) {
			alertToast("请输入身份证号码");
		} else if(!AppUtils.isValidIdCard(idCard)) {
			alertToast("请输入正确的身份证号码");
		} else if(TextUtils.isEmpty(businessName)) {
			alertToast("请输入商户名称");
		} else if(TextUtils.isEmpty(businesslocation)) {
			alertToast("请选择商户所在省市");
		} else if(TextUtils.isEmpty(bankNumber)) {
			alertToast("请输入银行卡号");
		} else if(TextUtils.isEmpty(bankName)) {
			alertToast("请选择银行");
		} else if(TextUtils.isEmpty(mBranchName) || TextUtils.isEmpty(mBranchNo)) {
			alertToast("请选择开户行支行");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Only afterTextChanged reacts; the other two callbacks are empty.
	 */
	TextWatcher bankNumberTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			//银行卡号（匹配银行卡类型）
			if(s.length() >= 3 && s.length() <= 10) {
				mSelectorLayout.setVisibility(View.GONE);
				checkBank(s.toString());
			} else if (s.length() > 10) {
				String bankName = mBankNameTextView.getText().toString();
				if(bankName.equals("") || bankName == null) {
					mSelectorLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// Below three characters, any matched bank and branch are dropped so a stale match
				// is not submitted.
				mBankNameTextView.setText("");
				mBranchNo = null;
				mBranchName = null;
			}
		}
	};

	/**
	 * 初始化界面数据
	 */
	private void initViewData() {
		// In change mode only the identity and business fields are prefilled from AuthInfo; the
		// card, bank and branch fields stay editable.
		AuthInfo authInfo = AuthInfo.getCurrentAuthInfo();

		// 根据data赋值
		mUserNameEditText.setText(authInfo.getM113params().getCRP_NM());
		mIdCardEditText.setText(authInfo.getM113params().getCRP_ID_NO());
		mBusinessNameEditText.setText(authInfo.getM113params().getMERC_CNM());
		mBusinessLocationTextView.setText(authInfo.getM113params().getPROV_NM() + "  " + authInfo.getM113params().getCITY_NM());

		// 设置为不可编辑
		mUserNameEditText.setEnabled(false);
		mIdCardEditText.setEnabled(false);
		mBusinessNameEditText.setEnabled(false);
		mBusinessLocationTextView.setEnabled(false);
		// Removing the click listener stops the business location picker from opening in change
		// mode.
		mBusinessLayout.setOnClickListener(null);
	}

	/**
	 * 发送银行卡鉴权
	 */
	private void sendBankCardAuth() {
		// Shown here and dismissed first thing in the callback, on every response path.
		progressDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("CONTTYPE", "text/html");
		map.put("TRDE_CODE",OAPPMCA1.M149);
		map.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
		// TOKEN_ID is computed from the REQTIME value already stored in the map, so REQTIME must
		// be put first.
		map.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(map.get("REQTIME")));
		map.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
		map.put("STL_OAC", mBankNumberEditText.getText().toString());       //结算卡帐号
		map.put("BNK_ACNM", mUserNameEditText.getText().toString());        // 结算卡持有人姓名
		map.put("LBNK_NO", mBranchNo);        // 联行行号码
		map.put("LBNK_NM", mBranchName);        // 银行名称
		map.put("VER_MODE", "00");

		InvokeHTTP.getInstance().invoke(OAPPMCA1.M149, map,
			new InvokeHTTP.InvokeCallback() {

				@Override
				public void execute(Object resultObject) {
					progressDialog.dismiss();
					// A null result is reported as a network problem, and a non-success return
					// code shows the server's RETURNCON text.
					if (resultObject != null) {
						resultMap = (Map<String, Object>) resultObject;
						if (HttpCode.MCA00000.equals(resultMap
							.get(HttpCode.RETURNCODE))) {
							String PAY_STS = (String) resultMap.get("PAY_STS");
							// Only PAY_STS "S" moves on to the next screen, and "F" shows a
							// failure toast; any other status leaves the user here with no
							// message.
							if(PAY_STS.equals("S")) {
								startActivity();
							} else if(PAY_STS.equals("F")) {
								((ApplicationEx)getApplicationContext()).showToast("结算卡认证失败,请确认结算卡信息");
							}

						} else {
							((ApplicationEx)getApplicationContext()).showToast(resultMap
								.get(HttpCode.RETURNCON).toString());
						}
					} else {
						((ApplicationEx)getApplicationContext())
							.showToast("请检查当前网络");
					}
				}
			});
	}
}
