/*
 * Shows the signed-in merchant's account page: audit status, name, balance, level label, and entry
 * points to the withdrawal, data submission, device, fee and credit card screens. On create and on
 * resume it reads the merchant id from AuthInfo. A blank id starts the M108 status check, and if
 * that succeeds with an id it chains into the M112 account query; a known id goes straight to M112
 * plus the M113 settlement-card query. Each request builds a parameter map whose TOKEN_ID is
 * derived from its REQTIME value, and each callback writes parsed data back into the current
 * AuthInfo before updating views. The callbacks share the resultMap field, each overwriting it in
 * turn.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.AppConstants;
import com.melberix.payclient.common.AppStorage;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.CreditCardInfo;
import com.melberix.payclient.model.FeeTypsItem;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.M113Params;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * @describe 商户信息页面
 */
public class XiaozhiMeActivity extends Base2Activity {


    public static final int FLAG_REQ_GATHER_CANCEL = 55;

    public static final int FLAG_RSP_JUST_RETURN = 55;
    String sign;
    String timestamp;
    String vbill_sn;
    private long firstClick;
    String service;
    String autoBidUrl;
    String finalurl;


    ImageView imageView1;
    RelativeLayout device;
    RelativeLayout share_fri;
    RelativeLayout qualification;
    RelativeLayout my_share;
    TextView zzzt;
    TextView imoney;
    Button action_bar_refresh;
    TextView withdraw;
    TextView account_bal;
    TextView userinfo;
    LinearLayout submit_data;
    RelativeLayout mBindDeviceLayout;
    LinearLayout submitwithdraw;
    TextView userLabelTextView;
    LinearLayout linearLayout1;
    /**
     * Holds the decoded response of whichever request callback ran last; every callback replaces
     * it before reading from it.
     */
    Map<String, Object> resultMap = null;

    private RelativeLayout mCreditCardLayout;
    /**
     * Shown only when URM_FEE_MODE is "1"; this is decided in findView from the cached value and
     * again after each successful M112 response.
     */
    LinearLayout mFeilvSelectLayout;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.xiaozhi_me);
        FinalActivity.initInjectedView(this);
        ActivityList.activityList.add(this);
        // Order matters: findView must run before onclick, because onclick calls
        // setOnClickListener on fields that findView assigns; reversed, those fields would still
        // be null and throw NullPointerException.
        initParas();
        findView();
        onclick();
        String merc_id = AuthInfo.getCurrentAuthInfo().getMERC_ID();
        // A blank id (null, empty or whitespace) means the merchant is not yet known, so M108
        // resolves it first; otherwise M112 and M113 run together and share one loading dialog,
        // which the first callback to return dismisses.
        if (StringUtils.isBlank(merc_id)) {
            checkUserStaus();
        } else {
            getMercInfo(merc_id);
            //获取结算银行卡信息
            getMercJiesuanInfo();
        }
    }


    private void initParas() {
        // getExtras returns null when the intent carries no extras, so an empty Bundle is
        // substituted and later reads of paras need no null check.
        paras = getIntent().getExtras();
        if (paras == null) {
            paras = new Bundle();
        }
    }

    public void findView() {

        mCreditCardLayout=(RelativeLayout)findViewById(R.id.creditcard_layout);
        mFeilvSelectLayout=(LinearLayout)findViewById(R.id.feilv_select_layout);
        // Any mode other than exactly "1", including null, hides the fee selection entry.
        if(AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE()!=null && AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE().equals("1")){
            mFeilvSelectLayout.setVisibility(View.VISIBLE);
        }else{
            mFeilvSelectLayout.setVisibility(View.GONE);
        }

        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        userinfo = (TextView) findViewById(R.id.userinfo);
        imoney = (TextView) findViewById(R.id.imoney);
        withdraw = (TextView) findViewById(R.id.withdraw);
        account_bal = (TextView) findViewById(R.id.account_bal);
        share_fri = (RelativeLayout) findViewById(R.id.share_fri);
        qualification = (RelativeLayout) findViewById(R.id.qualification);
        my_share = (RelativeLayout) findViewById(R.id.my_share);
        device = (RelativeLayout) findViewById(R.id.device);
        mBindDeviceLayout = (RelativeLayout) findViewById(R.id.bind_device);
        zzzt = (TextView) findViewById(R.id.zzzt);
        userLabelTextView = (TextView) findViewById(R.id.user_lavel);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        submitwithdraw = (LinearLayout) findViewById(R.id.submitwithdraw);
        submit_data = (LinearLayout) findViewById(R.id.submit_data);
        action_bar_refresh = (Button) findViewById(R.id.action_bar_refresh);
    }

    public void onclick() {
        // linearLayout1 and my_share get empty listeners, so taps on them are consumed with no
        // action.
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(WithdrawcashActivity.class, false);
            }
        });

        submit_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(RegistInfoActivity.class, false);
            }
        });

        my_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(DeviceSelectActivity.class, false);
            }
        });

        mBindDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(BindDeviceListActivity.class, false);
            }
        });

        mFeilvSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(FeilvSelectActivity.class, false);
            }
        });

        // Refresh repeats only the id resolution or the M112 query; the M113 settlement-card query
        // is not requested again here.
        action_bar_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String meid = AuthInfo.getCurrentAuthInfo().getMERC_ID();
                if (StringUtils.isBlank(meid)) {
                    checkUserStaus();
                } else {
                    getMercInfo(meid);
                }
            }
        });

        // The credit card screen is started with the application context and a plain Intent rather
        // than through goNext.
        mCreditCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), CreditCardShowActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获得商户结算卡信息
     */
    private void getMercJiesuanInfo() {
        // Shown without an isShowing check; the callback dismisses it on every outcome, success,
        // error or null.
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        String servercode = OAPPMCA1.M113;
        params.put("DAT_TYP", "0");//数据类型
        params.put("TRDE_CODE", servercode);
        params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
        // REQTIME is taken from getPASS, and TOKEN_ID is computed from the value just put in the
        // map, so REQTIME must be set first.
        params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
        params.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(params.get("REQTIME")));
        InvokeHTTP.getInstance().invoke(OAPPMCA1.M113, params, new InvokeHTTP.InvokeCallback() {
            public void execute(Object object) {
                loadingDialog.dismiss();
                if (object != null) {
                    resultMap = (Map<String, Object>) object;
                    // Calling equals on the constant means a response without RETURNCODE counts as
                    // an error instead of throwing.
                    if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
                        Map<String, String> usermap = (Map<String, String>) resultMap.get("USER_DATA");
                        //赋值给页面对应的参数
                        AuthInfo info = AuthInfo.getCurrentAuthInfo();
                        M113Params m113Params = new M113Params();
                        m113Params.setCITY_NM(usermap.get("CITY_NM"));
                        m113Params.setCRP_ID_NO(usermap.get("CRP_ID_NO"));
                        m113Params.setCRP_ID_TYP(usermap.get("CRP_ID_TYP"));
                        m113Params.setCRP_NM(usermap.get("CRP_NM"));
                        m113Params.setMERC_ABBR(usermap.get("MERC_ABBR"));
                        m113Params.setMERC_CNM(usermap.get("MERC_CNM"));
                        m113Params.setMERC_ENM(usermap.get("MERC_ENM"));
                        m113Params.setPROV_NM(usermap.get("PROV_NM"));
                        List<Map<String, String>> cards = (ArrayList<Map<String, String>>) resultMap.get("CARDS");
                        // Only the first entry of CARDS is used; with a null or empty list the two
                        // bank card fields stay unset on the new M113Params.
                        if (cards != null && cards.size() > 0) {
                            Map<String, String> cardMap = cards.get(0);
                            m113Params.setBNAK_CARD_NM(cardMap.get("ACCOUNTNAME"));
                            m113Params.setBNAK_CARD_NO(cardMap.get("BANKCORD"));
                        }

                        info.setM113params(m113Params);
                        AuthInfo.updateCurrentAuthInfo(info);
                    } else { //返回错误
                        // On an error code or a null response, a blank M113Params replaces the
                        // stored one, so readers get empty strings instead of data from an earlier
                        // success; the server's RETURNCON text is then shown.
                        initM113Params();
                        ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
                    }
                } else {//返回空
                    initM113Params();
                    ApplicationEx.getInstance().showToast("请检查当前网络");
                }
            }
        });
    }

    /**
     * Builds a fresh M113Params with its eight name and id fields set to empty strings and stores
     * it in the current AuthInfo; the bank card name and number are not assigned here.
     */
    final void initM113Params() {
        AuthInfo info = AuthInfo.getCurrentAuthInfo();
        M113Params m113Params = new M113Params();
        m113Params.setCITY_NM("");
        m113Params.setCRP_ID_NO("");
        m113Params.setCRP_ID_TYP("");
        m113Params.setCRP_NM("");
        m113Params.setMERC_ABBR("");
        m113Params.setMERC_CNM("");
        m113Params.setMERC_ENM("");
        m113Params.setPROV_NM("");
        info.setM113params(m113Params);
        AuthInfo.updateCurrentAuthInfo(info);
    }

    /**
     * M112 账户信息查询
     */
    final void getMercInfo(final String merc_id) {
        // Shown only if not already showing, because checkUserStaus calls this method from its
        // callback right after dismissing the same dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        String servercode = OAPPMCA1.M112;
        params.put("DAT_TYP", "0");//数据类型
        params.put("TRDE_CODE", servercode);
        params.put("MERC_ID", merc_id);
        params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
        params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
        params.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(params.get("REQTIME")));
        params.put("APP_ID", AppUtils.getAppId(XiaozhiMeActivity.this));
        params.put("APP_VERSION", AppUtils.getVersionName(XiaozhiMeActivity.this));//传递当前应用版本号

        InvokeHTTP.getInstance().invoke(OAPPMCA1.M112, params, new InvokeHTTP.InvokeCallback() {
            public void execute(Object object) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (object != null) {
                    resultMap = (Map<String, Object>) object;
                    if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
                        // These five values are converted with toString, so the response is
                        // expected to carry each of these keys.
                        String merc_cnn = resultMap.get("MERC_CNM").toString();
                        String accountbalance = resultMap.get("ACCOUNTBALANCE").toString();
                        String bnkcardcount = resultMap.get("BNKCRDCOUNT").toString();//银行卡数量
                        String T0_DESC = resultMap.get("MERC_T0_DESC").toString();//商户T0描述
                        String vertip = resultMap.get("VER_LVL_NM").toString();//等级评定提示语

                        AuthInfo info = AuthInfo.getCurrentAuthInfo();
                        // The account name comes from the first BNKCRDS entry; if the key is
                        // missing or the list is empty, the previously stored BNK_ACNM is kept.
                        if (resultMap.containsKey("BNKCRDS")) {
                            List<Map<String, String>> bankcards = (ArrayList<Map<String, String>>) resultMap.get("BNKCRDS");
                            if (bankcards.size() > 0) {
                                Map<String, String> map1 = bankcards.get(0);
                                info.setBNK_ACNM(map1.get("BNK_ACNM"));
                            }
                        }
                        // Id and name are written only when AuthInfo has no id yet, the path
                        // entered from checkUserStaus. Example: stored id blank, M108 returns an
                        // id, and M112 stores that id and the trimmed MERC_CNM; later calls leave
                        // both untouched.
                        if (StringUtils.isBlank(info.getMERC_ID())) {
                            info.setMERC_ID(merc_id);
                            info.setMERC_CNM(resultMap.get("MERC_CNM").toString().trim());
                        }

                        // An empty T0 description or level name does not erase the values already
                        // cached in AuthInfo.
                        if (!StringUtils.isBlank(T0_DESC)) {
                            info.setMERC_T0_DESC(T0_DESC);
                        }
                        if (!StringUtils.isBlank(vertip)) {
                            info.setVER_LVL_NM(vertip);
                        }

                        // Rebuilt on every success: if VERIFY_CARDS is absent the stored card list
                        // is replaced by an empty one.
                        List<CreditCardInfo> listCreditCard = new ArrayList<CreditCardInfo>();
                        if (resultMap.containsKey("VERIFY_CARDS")) {
                            List<Map<String, Object>> listInfomations = (ArrayList<Map<String, Object>>) resultMap.get("VERIFY_CARDS");
                            for (int j = 0; j < listInfomations.size(); j++) {
                                CreditCardInfo creditCardInfo = new CreditCardInfo();
                                Map<String, Object> creditmap = listInfomations.get(j);
                                creditCardInfo.setBNK_ACNM((String) creditmap.get("BNK_ACNM"));
                                creditCardInfo.setBNK_TYP((String) creditmap.get("BNK_TYP"));
                                creditCardInfo.setLBNK_NM((String) creditmap.get("LBNK_NM"));
                                creditCardInfo.setLBNK_NO((String) creditmap.get("LBNK_NO"));
                                creditCardInfo.setSTL_OAC((String) creditmap.get("STL_OAC"));
                                creditCardInfo.setCRD_PATH((String) creditmap.get("CRD_PATH"));
                                creditCardInfo.setOWN_FLG((String) creditmap.get("OWN_FLG"));
                                creditCardInfo.setTRUST_CRD_FLG((String) creditmap.get("TRUST_CRD_FLG"));
                                creditCardInfo.setVER_STS((String) creditmap.get("VER_STS"));
                                creditCardInfo.setCARD_ID((String) creditmap.get("CARD_ID"));
                                creditCardInfo.setBIND_TYPE((String) creditmap.get("BIND_TYPE"));
                                // These two optional keys are applied only when present, so their
                                // setters are never called for a missing key.
                                if (creditmap.containsKey("CERTIFICATE_NO"))
                                    creditCardInfo.setCERTIFICATE_NO((String) creditmap.get("CERTIFICATE_NO"));
                                if (creditmap.containsKey("CRP_TRIPLE_IMG"))
                                    creditCardInfo.setCRP_TRIPLE_IMG((String) creditmap.get("CRP_TRIPLE_IMG"));

                                listCreditCard.add(creditCardInfo);
                            }

                        }



                        info.setCREDITCRD_VERIFY((String) resultMap.get("CREDITCRD_VERIFY"));
                        info.setCREDIT_CARDS(listCreditCard);

                        // Built the same way: with no FEE_TYPS key an empty list replaces the
                        // stored fee types.
                        List<FeeTypsItem> listFeeTypsItem=new ArrayList<FeeTypsItem>();
                        if (resultMap.containsKey("FEE_TYPS")) {
                            List<Map<String, Object>> listInfomations = (ArrayList<Map<String, Object>>) resultMap.get("FEE_TYPS");
                            for (int j = 0; j < listInfomations.size(); j++) {
                                Map<String, Object> creditmap = listInfomations.get(j);
                                FeeTypsItem feeTypsItem =new FeeTypsItem();
                                feeTypsItem.setTYP_ID((String)creditmap.get("TYP_ID"));
                                feeTypsItem.setBASE_AMT((String)creditmap.get("BASE_AMT"));
                                feeTypsItem.setTYP_NM((String)creditmap.get("TYP_NM"));
                                feeTypsItem.setBASE_REF((String)creditmap.get("BASE_REF"));
                                feeTypsItem.setTYP_NOT((String)creditmap.get("TYP_NOT"));
                                listFeeTypsItem.add(feeTypsItem);
                            }

                        }

                        // The mode is trimmed before storing, so a returned " 1 " becomes "1" and
                        // the check below shows the fee selection entry.
                        info.setURM_FEE_MODE(resultMap.get("URM_FEE_MODE").toString().trim());

                        info.setFEE_TYPS(listFeeTypsItem);

                        info.setBNKCRDCOUNT(bnkcardcount);
                        // Stored before any view update, so the visibility check below reads the
                        // freshly saved mode.
                        AuthInfo.updateCurrentAuthInfo(info);

                        if(AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE()!=null && AuthInfo.getCurrentAuthInfo().getURM_FEE_MODE().equals("1")){
                            mFeilvSelectLayout.setVisibility(View.VISIBLE);
                        }else{
                            mFeilvSelectLayout.setVisibility(View.GONE);
                        }
                        userinfo.setText(merc_cnn);
                        zzzt.setText("审核通过");
                        userLabelTextView.setText(info.getVER_LVL_NM());

                        // An empty balance string leaves the previous text in both balance views.
                        if (!"".equals(accountbalance)) {
                            imoney.setText(accountbalance);
                            account_bal.setText(accountbalance);
                        }
                        // The qualification row gets its listener only here, so before the first
                        // successful M112 a tap on it does nothing; each later success replaces
                        // the listener.
                        qualification.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goNext(QualificationInfoActivity.class, false);
                            }
                        });
                    } else { //返回错误
                        ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());

                    }
                } else {//返回空
                    ApplicationEx.getInstance().showToast("请检查当前网络");
                }
            }
        });
    }

    /**
     * M108 检查用户状态
     */
    final void checkUserStaus() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        String servercode = OAPPMCA1.M108;
        params.put("DAT_TYP", "0");//数据类型
        params.put("TRDE_CODE", servercode);
        params.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
        params.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
        params.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(params.get("REQTIME")));

        InvokeHTTP.getInstance().invoke(OAPPMCA1.M108, params, new InvokeHTTP.InvokeCallback() {
            public void execute(Object object) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (object != null) {
                    resultMap = (Map<String, Object>) object;
                    if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
                        // LAST_AUDIT_STATUS drives the no-merchant branch: blank means not
                        // submitted, "Y" under review, "R" rejected; any other value leaves the
                        // views as they are.
                        String statusmessage = (String) resultMap.get("LAST_AUDIT_STATUS");
                        String merc_id = (String) resultMap.get("MERC_ID");
                        // isNotEmpty treats a whitespace-only id as present, whereas the callers
                        // test for blank; only M112 follows on this path, not M113.
                        if (StringUtils.isNotEmpty(merc_id)) {
                            getMercInfo(merc_id);
                        } else {
                            // With no merchant, the T0 description and credit card list in
                            // AuthInfo are cleared, so nothing from an earlier response remains
                            // there.
                            AuthInfo info = AuthInfo.getCurrentAuthInfo();
                            info.setMERC_T0_DESC(null);
                            info.setCREDIT_CARDS(new ArrayList<CreditCardInfo>());
                            AuthInfo.updateCurrentAuthInfo(info);
                            if (StringUtils.isBlank(statusmessage)) {
                                // 暂未提交
                                zzzt.setText("未提交资料");
                                // For not-submitted and rejected states, imageView1 and the
                                // withdrawal area are hidden and submit_data, which opens
                                // RegistInfoActivity, is shown.
                                imageView1.setVisibility(View.GONE);
                                userinfo.setText("您需要提交业务开通资质材料，待审核通过后方可开展业务！");
                                userinfo.setTextSize(18);
                                submitwithdraw.setVisibility(View.GONE);
                                submit_data.setVisibility(View.VISIBLE);
                            } else if ("Y".equals(statusmessage)) {
                                // Under review only the two texts change; the layouts keep their
                                // current visibility.
                                userinfo.setText("商户资质信息正在审核");
                                zzzt.setText("正在审核");
                            } else if ("R".equals(statusmessage)) {
                                // 拒绝
                                zzzt.setText("资料被拒绝");
                                imageView1.setVisibility(View.GONE);
                                userinfo.setText("您需要重新提交业务开通资质材料，待审核通过后方可开展业务！");
                                userinfo.setTextSize(18);
                                submitwithdraw.setVisibility(View.GONE);
                                submit_data.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
                    }
                } else {
                    ApplicationEx.getInstance().showToast("请检查当前网络");
                }
            }

        });

    }


    @Override
    public void onResume() {
        // Android calls onResume right after onCreate, so with a blank id M108 is sent from both
        // at launch; with a known id the second M112/M113 pair is sent only when the stored load
        // time is more than an hour old.
        super.onResume();
		/*页面恢复如果merc_id为空重新检查用户状态*/
        String meid = AuthInfo.getCurrentAuthInfo().getMERC_ID();
        if (StringUtils.isBlank(meid)) {
            checkUserStaus();
        } else {
            long lastHomeLoadTime = AppStorage.getHomeAccountLoadTime();
            long currentTime = System.currentTimeMillis();
            // Account data is reloaded only when more than AppConstants.HOUR_MS = 3,600,000 ms (one
            // hour) have passed since the stored load time; within the hour the views keep their
            // current text.
            if (currentTime - lastHomeLoadTime > AppConstants.HOUR_MS)   //M112保存时间已大于1小时
            {
                getMercInfo(meid);
                //获取商户结算信息
                getMercJiesuanInfo();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondClick = System.currentTimeMillis();
            // Double-back exit: firstClick starts at 0, so the first press always shows the toast.
            // Example: press at 5000 ms stores 5000; a press at 5600 ms gives 600, not above 1000,
            // and exits; a press at 6200 ms instead shows the toast again.
            if (secondClick - firstClick > 1000) {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, "再次点击退出", 0).show();
                firstClick = secondClick;
            } else {
                ApplicationEx.getInstance().exitToHome(this);
            }
            // Returning true consumes the back key, so the default finish never runs; only
            // exitToHome leaves the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
