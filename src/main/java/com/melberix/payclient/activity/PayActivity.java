/*
 * Completes a card payment for the amount chosen on the keypad screen, which is shown read-only
 * beside the payee bank name and number taken from the current AuthInfo. The user picks a card
 * through CreditCardShowActivity, which comes back to onActivityResult and is stored as mCardInfo.
 * sendCode then requests an SMS code and, on success, swaps the button for a countdown driven by
 * count and the chronometer tick listener. The user finally submits through buyClickListener and
 * sendBuyRequest. Both requests go through InvokeHTTP with the same session fields and share
 * loadingDialog and resultMap, and both need a picked card.
 */
package com.melberix.payclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.CreditCardInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends Base2Activity {
    private TextView mBankNameTextView;
    private TextView mBankNoTextView;
    private TextView mPaySelectTextView;
    EditText mJineEditText;
    EditText mMesCodEditText;
    Button mGetCodeButton;
    /**
     * Holds the seconds left before a new code may be requested; it is reset to 99 on each request
     * and decremented on each chronometer tick.
     */
    int count = 99;
    Chronometer mChromometer;
    private TextView mBuyTextView;
    private String moneyValue;
    private String mBankNameString;
    private String mBankNOString;
    CreditCardInfo mCardInfo;
    /**
     * Holds the response of whichever request completed last, reassigned in both callbacks.
     */
    Map<String, Object> resultMap = null;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Sent with the card picker request, though onActivityResult does not check it.
     */
    private static final int REQUEST_CODE = 189;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, hence before setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initActionBar();

        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode alone. A RESULT_OK result is expected to carry the picked card as
        // the serializable "card" extra, whose getCARD_ID then feeds both requests.
        switch (resultCode) {
            case Activity.RESULT_OK:
                mCardInfo = (CreditCardInfo) data.getSerializableExtra("card");
                mPaySelectTextView.setText(mCardInfo.getLBNK_NM() + "   " + mCardInfo.getSTL_OAC());
                break;

            default:
                break;
        }

    }

    private void initData() {
        // MoneyValue is the two-decimal string built by the keypad screen. It is shown in the
        // amount field, whose trimmed text is later sent as TXN_AMT.
        moneyValue = getIntent().getStringExtra("MoneyValue");
        mBankNameString = AuthInfo.getCurrentAuthInfo().getM113params().getBNAK_CARD_NM();
        mBankNOString = AuthInfo.getCurrentAuthInfo().getM113params().getBNAK_CARD_NO();
    }

    private void initView() {
        mBankNameTextView = (TextView) findViewById(R.id.bank_name);
        mBankNoTextView = (TextView) findViewById(R.id.bank_no);
        mPaySelectTextView = (TextView) findViewById(R.id.pay_select);
        mJineEditText = (EditText) findViewById(R.id.gathering_et);
        mMesCodEditText = (EditText) findViewById(R.id.tel_code);
        mGetCodeButton = (Button) findViewById(R.id.btn_code);
        mChromometer = (Chronometer) findViewById(R.id.shijian);
        mBuyTextView = (TextView) findViewById(R.id.buy);

        // The field is disabled, so the amount sent with the purchase is the one passed in.
        mJineEditText.setEnabled(false);
        mJineEditText.setText(moneyValue);

        mBankNameTextView.setText("收款人：" + mBankNameString);
        mBankNoTextView.setText("银行卡：" + mBankNOString);

        mPaySelectTextView.setOnClickListener(paySelectClickListener);
        mGetCodeButton.setOnClickListener(phoneCodeClickListener);
        mChromometer.setOnChronometerTickListener(chronometerClickListener);
        mBuyTextView.setOnClickListener(buyClickListener);
    }

    private View.OnClickListener paySelectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The picker receives isFrom=true, and the chosen card comes back through
            // onActivityResult.
            intent.putExtra("isFrom", true);
            intent.setClass(getApplicationContext(), CreditCardShowActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    private View.OnClickListener phoneCodeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The code request carries the card id, so it needs a picked card. count is reset so
            // that every countdown starts from 99.
            if (mCardInfo != null) {
                count = 99;
                sendCode();
            } else {
                Toast.makeText(getApplicationContext(), "请先选择银行卡", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Chronometer.OnChronometerTickListener chronometerClickListener = new Chronometer.OnChronometerTickListener() {

        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // Trace: sendCode shows "99" and the first tick shows "98s重新获取". After "0s重新获取", the
            // next tick drops count to -1, stops and hides the chronometer and restores the code
            // button, so the wait lasts about 100 ticks.
            count--;
            if (count < 0) {
                chronometer.stop();
                chronometer.setVisibility(View.GONE);
                mGetCodeButton.setVisibility(View.VISIBLE);
            } else {
                chronometer.setText(count + "s重新获取");
            }
        }
    };

    private View.OnClickListener buyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The checks run in the order amount, card, code and stop at the first failure. The
            // card check keeps sendBuyRequest from dereferencing a null mCardInfo.
            String mkje = mJineEditText.getText().toString().trim();
            String code = mMesCodEditText.getText().toString().trim();
            if (TextUtils.isEmpty(mkje)) {
                Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mCardInfo == null) {
                Toast.makeText(getApplicationContext(), "请选择银行", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            sendBuyRequest(mkje, code);
        }
    };

    final void sendCode() {
        // loadingDialog comes from the base class and is dismissed at the start of the callback on
        // every outcome.
        loadingDialog.show();
        Map<String, String> request = new HashMap<String, String>();
        request.put("TRDE_CODE", OAPPMCA1.M702);
        // TOKEN_ID is computed from the REQTIME value just stored, so both fields come from the
        // same getPASS call.
        request.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
        request.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(request.get("REQTIME")));
        request.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
        request.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
        request.put("CARD_ID", mCardInfo.getCARD_ID());

        InvokeHTTP.getInstance().invoke(OAPPMCA1.M702, request,
                new InvokeHTTP.InvokeCallback() {
                    @Override
                    public void execute(Object obj) {
                        loadingDialog.dismiss();
                        // A null result is treated as a network failure. A non-null result is a
                        // map whose RETURNCODE decides success; on failure, its RETURNCON holds
                        // the server message.
                        if (obj != null) {
                            Map<?, ?> temp = (Map<?, ?>) obj;
                            resultMap = (Map<String, Object>) temp;
                            if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
                                ApplicationEx.getInstance().showToast("验证码发送成功");
                                // The code button is hidden and the countdown shown, starting at
                                // count, only when the server reports success.
                                mGetCodeButton.setVisibility(View.GONE);
                                mChromometer.setText(count + "");
                                mChromometer.setVisibility(View.VISIBLE);
                                mChromometer.start();
                            } else {
                                ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
                            }
                        } else {
                            ApplicationEx.getInstance().showToast("请检查当前网络");
                        }
                    }
                });

    }

    /**
     * num is the trimmed amount text and code is the SMS code the user typed; the product fields
     * below are fixed values.
     */
    final void sendBuyRequest(String num, String code) {
        loadingDialog.show();
        Map<String, String> request = new HashMap<String, String>();
        request.put("TRDE_CODE", OAPPMCA1.M701);
        request.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
        request.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(request.get("REQTIME")));
        request.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
        request.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
        request.put("CARD_ID", mCardInfo.getCARD_ID());
        request.put("MSG_COD", code);
        request.put("TXN_AMT", num);
        request.put("PRODUCT_CATEGORY", "05");
        request.put("PRODUCT_NAME", "PRODUCT_NAME");
        request.put("PRODUCT_DESC", "PRODUCT_DESC");

        InvokeHTTP.getInstance().invoke(OAPPMCA1.M701, request,
                new InvokeHTTP.InvokeCallback() {
                    @Override
                    public void execute(Object obj) {
                        loadingDialog.dismiss();
                        if (obj != null) {
                            Map<?, ?> temp = (Map<?, ?>) obj;
                            resultMap = (Map<String, Object>) temp;
                            // A purchase counts as successful only when RETURNCODE is MCA00000 and
                            // PAY_STS is "S". Every other outcome, including a null response, logs
                            // the "shopping_failed" event and shows a toast.
                            if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
                                if (resultMap.get("PAY_STS").equals("S")) {
                                    // umeng统计点
                                    MobclickAgent.onEvent(PayActivity.this, "shopping_success");
                                    ApplicationEx.getInstance().showToast("购买成功");
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), MyTabActivity.class);
                                    // Opens MyTabActivity with clear-top and clear-task flags, and
                                    // finish() then removes this screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    PayActivity.this.finish();
                                } else {
                                    // umeng统计点
                                    MobclickAgent.onEvent(PayActivity.this, "shopping_failed");
                                    ApplicationEx.getInstance().showToast("购买失败");
                                }
                            } else {
                                // umeng统计点
                                MobclickAgent.onEvent(PayActivity.this, "shopping_failed");
                                ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
                            }
                        } else {
                            // umeng统计点
                            MobclickAgent.onEvent(PayActivity.this, "shopping_failed");
                            ApplicationEx.getInstance().showToast("请检查当前网络");
                        }
                    }
                });
    }

}
