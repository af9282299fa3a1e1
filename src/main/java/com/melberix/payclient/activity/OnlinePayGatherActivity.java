/*
 * Collects a payment amount from an on-screen keypad, keeping it in sBuffer and writing it into
 * mEditText after every key. keyPress allows at most ten integer digits and two decimals. On OK it
 * pads the amount to two decimal places and rejects anything below 5. An accepted amount then
 * needs at least one card with bind type "01" among the current AuthInfo's credit cards. If there
 * is one, PayActivity starts with the padded amount as the "MoneyValue" extra; if there is none,
 * alertToast shows a dialog whose confirm button opens CreditCardActivity.
 */
package com.melberix.payclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.LoadingDialog;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.CreditCardInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class OnlinePayGatherActivity extends BaseActivity {

    @ViewInject(id = R.id.merc_name)
    private TextView merc_name;
    @ViewInject(id = R.id.devicetype)
    private TextView devicetype;
    @ViewInject(id = R.id.gathering_et)
    EditText mEditText;
    @ViewInject(id = R.id.title_right)
    TextView title_right;


    AlertDialog mAlertDialog;

    protected LoadingDialog loadingDialog;

    // 已输入的金额
    StringBuffer sBuffer = new StringBuffer();
    /**
     * Holds the cards from the current AuthInfo whose BIND_TYPE is "01", rebuilt on each OK press
     * that passes the minimum check.
     */
    private List<CreditCardInfo> mCredits = new ArrayList<CreditCardInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wechat_gathering);
        ActivityList.activityList.add(this);
        // Must run before initView, which dereferences the injected views.
        FinalActivity.initInjectedView(this);
        setTitleText("无卡收款");
        initView();

        loadingDialog = alertProgressDialog();

        initParas();
    }

    public void initView() {
        // The fee label is fixed text and is not read from AuthInfo.
        devicetype.setText("无卡费率:" + "0.5%");
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("");
        title_right.setTextColor(getResources().getColor(R.color.white));
        merc_name.setText(AuthInfo.getCurrentAuthInfo().getMERC_CNM());

        // 汉字输入提示设置大小
        SpannableString ss = new SpannableString("请输入消费金额");
        // A size of 20 with dip set to true renders the hint at 20dp.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditText.setHint(new SpannedString(ss));
    }

    private void initParas() {
        // Falls back to an empty Bundle so paras is non-null after onCreate even when the
        // launching Intent carried no extras.
        paras = getIntent().getExtras();
        if (paras == null) {
            paras = new Bundle();
        }
    }

    /**
     * The back key drops the last character and "C" clears the amount; an empty buffer is left as is.
     */
    public void keyPress(View view) throws JSONException {
        int viewId = view.getId();
        String keyVal = "";

        // The back key is matched by id and mapped to an empty keyVal, which the first branch
        // below treats as delete-last-character.
        if (viewId == R.id.keybord_back) {
            keyVal = "";
        } else {
            keyVal = ((TextView) view).getText().toString();
        }

        if (keyVal.length() == 0) {
            if (sBuffer.length() > 0) {
                sBuffer.deleteCharAt(sBuffer.length() - 1);
            }
        } else if ("C".equals(keyVal)) {
            if (sBuffer.length() > 0) {
                sBuffer.delete(0, sBuffer.length());
            }
        } else if ("OK".equals(keyVal)) {
            String MoneyValue = sBuffer.toString();

            // Pads to exactly two decimals: "12" becomes "12.00", "12." becomes "12.00", "12.5"
            // becomes "12.50", and "12.34" is left alone. An empty buffer becomes ".00", which
            // parses to 0 and fails the minimum check below.
            int iIndex = MoneyValue.indexOf(".");

            if (iIndex == -1) {
                MoneyValue += ".00";
            } else if (iIndex == MoneyValue.length() - 1) {
                MoneyValue += "00";
            } else if (iIndex == MoneyValue.length() - 2) {
                MoneyValue += "0";
            }

            // 判断金额如果小于5元，不能进行刷卡
            if ("".equals(MoneyValue) || Double.parseDouble(MoneyValue) < 5) {
                ((ApplicationEx) getApplicationContext()).showToast("刷卡金额不能小于5.00元");
            } else {
                // 筛选绑定类型为01的卡
                mCredits.clear();
                // mCredits was cleared just above, so pressing OK again does not duplicate cards.
                for (int i = 0; i < AuthInfo.getCurrentAuthInfo().getCREDIT_CARDS().size(); i++) {
                    CreditCardInfo temp = new CreditCardInfo();
                    temp = AuthInfo.getCurrentAuthInfo().getCREDIT_CARDS().get(i);
                    if (temp.getBIND_TYPE().equals("01")) {
                        mCredits.add(temp);
                    }
                }
                // 判断是否绑定了快捷支付的银行卡，如果没有绑定提示先去绑定
                if (mCredits == null || mCredits.size() == 0) {
                    alertToast();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(OnlinePayGatherActivity.this,
                            PayActivity.class);
                    intent.putExtra("MoneyValue", MoneyValue);
                    startActivity(intent);
                }
            }
        } else {
            // Once a point exists, a second point, a third decimal digit or a 13th character is
            // ignored. For example, with "12.34" the length minus the point index is 5 - 2 = 3, so
            // any further key is blocked.
            int iIndex = sBuffer.indexOf(".");

            if (iIndex != -1) {
                if (".".equals(keyVal) || sBuffer.length() - iIndex >= 3 || sBuffer.length() >= 13) {
                    return;
                }

            } else {
                // Without a point, the integer part stops at 10 characters but "." is still
                // accepted. At 9 characters "00" is cut to "0" so the cap is not overshot.
                if (sBuffer.length() >= 10 && !".".equals(keyVal)) {
                    return;
                }
                if (sBuffer.length() == 9 && "00".equals(keyVal)) {
                    keyVal = "0";
                }
            }

            // A lone "0" is replaced by the next digit ("0" then "7" gives "7") but is kept before
            // "." so "0." forms.
            if ("0".equals(sBuffer.toString()) && !".".equals(keyVal)) {
                sBuffer.delete(0, sBuffer.length());
            }

            // The double-zero key becomes a single "0" when only one decimal slot is left ("1.5"
            // plus "00" gives "1.50") or when the buffer is empty, so the amount never starts with
            // "00".
            if ("00".equals(keyVal)) {
                if (sBuffer.length() > 0) {
                    if (sBuffer.indexOf(".") != -1) {
                        if (sBuffer.indexOf(".") == sBuffer.length() - 2) {
                            keyVal = "0";
                        }
                    }
                } else {
                    keyVal = "0";
                }
            }

            // A point typed first yields "0.", so the buffer never starts with ".".
            if (".".equals(keyVal) && sBuffer.length() <= 0) {
                keyVal = "0.";
            }


            sBuffer.append(keyVal);
        }
        mEditText.setText(sBuffer);

    }

    public LoadingDialog alertProgressDialog() {
        // Stores the dialog in the field as well as returning it; cancelling only dismisses it.
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        return loadingDialog;
    }


    public void alertToast() {
        // One AlertDialog is reused across calls; if it is already visible, it is dismissed and
        // shown again.
        if (mAlertDialog == null)
            mAlertDialog = new AlertDialog.Builder(OnlinePayGatherActivity.this).create();
        if (mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        mAlertDialog.show();

        Window window = mAlertDialog.getWindow();
        // The custom layout is set after show(), replacing the content the AlertDialog installs
        // when shown, and the views below are looked up inside it.
        window.setContentView(R.layout.mydialog);
        TextView title = (TextView) window.findViewById(R.id.mydialog_title);
        TextView inputText = (TextView) window
                .findViewById(R.id.mydialog_message);
        TextView yesButton = (TextView) window
                .findViewById(R.id.mydialog_ok);
        TextView noButton = (TextView) window
                .findViewById(R.id.mydialog_cancle);


        title.setText("提示");
        yesButton.setText("确定");
        inputText.setText("对不起，您还没有可用的快捷支付卡，请先进行快捷支付绑卡。");

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                if (mAlertDialog != null)
                    mAlertDialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                if (mAlertDialog != null)
                    mAlertDialog.dismiss();

                Intent it = new Intent();
                // The flag is passed as the string "true", not as a boolean.
                it.putExtra("isFromNoCardPay", "true");
                it.setClass(getApplicationContext(),
                        CreditCardActivity.class);
                startActivity(it);
            }
        });
    }
}
