/*
 * Activity showing three loan entry icons, each opening an in-app web page once the merchant's
 * audit status allows it. On every resume it may ask the server for a newer app version and, if no
 * merchant id is cached, asks for the user's audit status. A merchant id in that reply triggers a
 * second request that copies merchant, card and fee details into the shared AuthInfo. The
 * lastAudiostatus field links the asynchronous replies to the click handlers: each icon tap reads
 * it through checkMercStatus before navigating. The callbacks store every response in the shared
 * resultMap field.
 */
package com.melberix.payclient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mishuapay.merchantandroidclient.R;
import com.umeng.analytics.MobclickAgent;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.http.InvokeHTTP.InvokeCallback;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.CreditCardInfo;
import com.melberix.payclient.model.FeeTypsItem;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * @类功能说明：贷款列表
 */
public class CreditListActivity extends Base2Activity implements OnClickListener {
    /**
     * Time in milliseconds of the last Back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long firstClick;
    private ImageView nocardImageView, wechatnImageView, alipayImageView;
    /**
     * Holds the most recent parsed response map; each HTTP callback in this activity overwrites
     * it.
     */
    Map<String, Object> resultMap = null;
    /**
     * Audit status used by the click gates: "Y" means under review, "R" means rejected, blank or
     * null means nothing submitted, and any other value passes. It starts as "1" so taps pass
     * until a status reply arrives.
     */
    String lastAudiostatus = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_list);
        // Wires the icon click listeners; these must exist before any tap can reach onClick.
        initView();
    }

    private void initView() {
        nocardImageView = (ImageView) findViewById(R.id.nocardshoukuan);
        nocardImageView.setOnClickListener(this);
        wechatnImageView = (ImageView) findViewById(R.id.wechatshoukuan);
        wechatnImageView.setOnClickListener(this);
        alipayImageView = (ImageView) findViewById(R.id.alishoukuan);
        alipayImageView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but checkIsUpdate itself throttles to one server check per two
        // elapsed days.
        checkIsUpdate();
        // Status is fetched only when no merchant id is cached yet; once getMercInfo stores one,
        // later resumes skip both requests and keep the current lastAudiostatus.
        if(StringUtils.isBlank(AuthInfo.getCurrentAuthInfo().getMERC_ID())){
            checkUserStaus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondClick = System.currentTimeMillis();
            // A second Back within 1000 ms exits. For example, a press at t=0 shows the toast and
            // stores 0; a press at t=800 gives 800, which is not over 1000, so the app exits to
            // home. A press at t=1500 would instead show the toast again and restart the window.
            if (secondClick - firstClick > 1000) {
                Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
                firstClick = secondClick;
                return handled;
            } else {
                ApplicationEx.getInstance().exitToHome(CreditListActivity.this);
            }
            return handled;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Blocks navigation and shows the matching dialog whenever the audit status is under
        // review, rejected or missing.
        if(!checkMercStatus()){
            return;
        }
        // The paras Bundle is inherited and reused across taps; each branch overwrites the same
        // "url" and "title" keys before passing it to goNext.
        if(paras == null){
            paras = new Bundle();
        }
        // Each icon logs an analytics event and opens WebActivity with its own address and page
        // title; unknown view ids do nothing.
        switch (v.getId()) {
            case R.id.wechatshoukuan:
                MobclickAgent.onEvent(this, "wukashoukuan_click_icon");
                paras.putString("url", "http://www.omsys.com.cn/Pinganwl/index.php?aid=YOUR_AID");
                paras.putString("title","平安贷");
                goNext(WebActivity.class, paras, false);
                break;
            case R.id.nocardshoukuan:
                MobclickAgent.onEvent(this, "wechatshoukuan_click_icon");
                paras.putString("url", "http://m.ppdai.com/landingcpsnew.html?regsourceid=YOUR_SOURCE_ID");
                paras.putString("title","拍拍贷");
                goNext(WebActivity.class, paras, false);
                break;
            case R.id.alishoukuan:
                MobclickAgent.onEvent(this, "zhifubaoshoukuan_click_icon");
                paras.putString("url", "http://www.omsys.com.cn/scbank/index/YOUR_CHANNEL_ID");
                paras.putString("title","现贷派");
                goNext(WebActivity.class, paras, false);
                break;
            default:
                break;
        }
    }
    /**
     * 弹框 确认提示 无取消按钮
     * 
     * @param message
     *            文字内容
     */
    public void alertToastT(final String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout on first show and would overwrite content set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.mydialog_ok);
        TextView title, context, okText;
        title = (TextView) window.findViewById(R.id.mydialog_title);
        context = (TextView) window.findViewById(R.id.mydialog_message);
        okText = (TextView) window.findViewById(R.id.mydialog_ok);
        title.setText("示例支付");
        okText.setText("确定");
        context.setText(message);
        // The single button only dismisses; no further action follows.
        okText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹框，带取消按钮 确认提示
     * 
     * @param message
     *            文字内容
     */
    public void alertToastTT(final String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.mydialog);
        TextView textView, title, context, cancle;
        title = (TextView) window.findViewById(R.id.mydialog_title);
        context = (TextView) window.findViewById(R.id.mydialog_message);
        textView = (TextView) window.findViewById(R.id.mydialog_ok);
        cancle = (TextView) window.findViewById(R.id.mydialog_cancle);
        title.setText("示例支付");
        cancle.setText("确定");
        textView.setText("提交资料");
        context.setText(message);
        // The view labelled as the confirm text only closes the dialog, while the "submit
        // materials" view closes it and opens RegistInfoActivity.
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(CreditListActivity.this, RegistInfoActivity.class);
                CreditListActivity.this.startActivity(intent);
            }
        });
    }
    
    /**
     * Time captured when the update check starts; the callback reads it so the stored update time
     * is the moment the request began.
     */
    long timeCur;
    /*
     * 检测是否有新版本
     */
    private void checkIsUpdate() {
        long time = ((ApplicationEx) getApplication()).getUpdateTime();
        timeCur = System.currentTimeMillis();
        // Integer division by one day in milliseconds means more than one whole day must round
        // down above 1. For example, 47 hours gives 1 and skips the check, while 48 hours gives 2
        // and sends it.
        if ((timeCur - time) / (1000 * 60 * 60 * 24) > 1) {
            Map<String, String> paras = new HashMap<String, String>();
            paras.put("TRDE_CODE", OAPPMCA1.M107);
            // REQTIME is filled from getPASS() and that same value is passed to getTOKEN_ID, so
            // the token is tied to the request time sent with it.
            paras.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
            paras.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(paras.get("REQTIME")));
            // VER_NO is sent as "0"; the server's VER_NO in the reply is what gets compared below.
            paras.put("VER_NO", "0");
            paras.put("APP_ID", AppUtils.getAppId(CreditListActivity.this));
            paras.put("APP_VERSION", AppUtils.getVersionName(CreditListActivity.this));
            InvokeHTTP.getInstance().invoke(OAPPMCA1.M107, paras, new InvokeCallback() {

                @Override
                public void execute(Object result) {
                    if (result != null) {
                        resultMap = (Map<String, Object>) result;
                        // The update time is saved only on a success code, so failed or empty
                        // replies leave the throttle open and the check repeats on the next
                        // resume.
                        if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {
                            ((ApplicationEx) getApplication()).setUpdateTime(timeCur);
                            // VER_NO must be a numeric string; parseInt throws
                            // NumberFormatException otherwise.
                            int ver = Integer.parseInt((String) resultMap.get("VER_NO"));
                            // The threshold parses to 285. A reply of 290 sends the prompt
                            // message; 285 or lower sends nothing.
                            if (Integer.parseInt("0285") < ver) {
                                String DownloadUrl = (String) resultMap.get("APP_URL");
                                String RMK = (String) resultMap.get("RMK");
                                Message message = updateHandler.obtainMessage();
                                message.what = 1;
                                // 将服务器的软件最新版本信息传递过去
                                Bundle b = new Bundle();
                                b.putString("downloadurl", DownloadUrl);
                                b.putString("RMK", RMK);
                                message.setData(b);
                                // The dialog is built in updateHandler rather than in this
                                // callback, so the UI work runs on the thread that owns the
                                // Handler.
                                updateHandler.sendMessage(message);

                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Created as a field while the activity is constructed, so its messages are handled on the
     * activity's main thread; it ignores msg.what and treats every message as an update prompt.
     */
    Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            final String DownloadUrl = b.getString("downloadurl");
            String RMK = b.getString("RMK");
            final AlertDialog dialog = new AlertDialog.Builder(CreditListActivity.this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.mydialog);
            TextView textContext = (TextView) window.findViewById(R.id.mydialog_title);
            TextView textMessage = (TextView) window.findViewById(R.id.mydialog_message);
            // The view ids are swapped relative to their labels: the mydialog_cancle view becomes
            // "取消" and the mydialog_ok view becomes "确认".
            TextView okText = (TextView) window.findViewById(R.id.mydialog_cancle);
            TextView cancleText = (TextView) window.findViewById(R.id.mydialog_ok);
            textContext.setText("升级提示");
            okText.setText("取消");
            cancleText.setText("确认");
            textMessage.setText(RMK + " 是否立即更新");
            okText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            // Confirm opens the download address through an ACTION_VIEW intent and leaves the
            // dialog open; only cancel dismisses it.
            cancleText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent downloadApkIntent = new Intent("android.intent.action.VIEW");
                    downloadApkIntent.setData(Uri.parse(DownloadUrl));
                    startActivity(downloadApkIntent);
                }
            });
        }
    };
    // 查询用户状态
    private void checkUserStaus() {
        Map<String, String> paras = new HashMap<String, String>();
        // Request for the user's status; like the other requests it reuses the REQTIME value to
        // build TOKEN_ID.
        paras.put("DAT_TYP", "0");
        paras.put("TRDE_CODE", OAPPMCA1.M108);
        paras.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
        paras.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
        paras.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(paras.get("REQTIME")));
        InvokeHTTP.getInstance().invoke(OAPPMCA1.M108, paras, new InvokeCallback() {
            @Override
            public void execute(Object result) {
                if (result != null) {
                    resultMap = (Map<String, Object>) result;
                    Object returnCode = resultMap.get(HttpCode.RETURNCODE);
                    if (HttpCode.MCA00000.equals(returnCode)) {
                        String mercId = (String) resultMap.get("MERC_ID");
                        // A non-empty merchant id means the merchant exists, so status is forced
                        // to "1" (passing) and full merchant details are fetched. Otherwise the
                        // server's LAST_AUDIT_STATUS is kept, which may be null and is then
                        // treated as "not submitted" by checkMercStatus.
                        if (StringUtils.isNotEmpty(mercId)) {
                            lastAudiostatus = "1";
                            getMercInfo(mercId);
                        } else {
                            lastAudiostatus = (String) resultMap.get("LAST_AUDIT_STATUS");
                        }
                    } else {
                        // Failure replies show the server's RETURNCON text; a null result, which
                        // is treated as a network problem, shows a generic network toast.
                        ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
                    }
                } else {
                    ApplicationEx.getInstance().showToast("请检查当前网络");
                }
            }

        });
    }

    final void getMercInfo(final String mercId) {
        // loadingDialog is inherited; it is shown only if present and not already visible, and the
        // callback dismisses it before handling any outcome, including a null result.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("DAT_TYP", "0");
        paras.put("TRDE_CODE", OAPPMCA1.M112);
        paras.put("MERC_ID", mercId);
        paras.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
        paras.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
        paras.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(paras.get("REQTIME")));
        InvokeHTTP.getInstance().invoke(OAPPMCA1.M112, paras, new InvokeCallback() {
            @Override
            public void execute(Object result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    resultMap = (Map<String, Object>) result;
                    Object returnCode = resultMap.get(HttpCode.RETURNCODE);
                    if (HttpCode.MCA00000.equals(returnCode)) {
                        AuthInfo auth = AuthInfo.getCurrentAuthInfo();
                        // MERC_T0_DESC, VER_LVL_NM, and later MERC_CNM and URM_FEE_MODE are read
                        // with toString(), so the reply must contain each of them or a
                        // NullPointerException is thrown.
                        String merc_t0_desc = resultMap.get("MERC_T0_DESC").toString();
                        String ver_lvl_nm = resultMap.get("VER_LVL_NM").toString();
                        if (resultMap.containsKey("BNKCRDS")) {
                            ArrayList<Map<String, String>> bankList = (ArrayList<Map<String, String>>) resultMap.get("BNKCRDS");
                            // Only the first card in BNKCRDS supplies the account name; an empty
                            // list leaves the existing value unchanged.
                            if (bankList.size() > 0) {
                                auth.setBNK_ACNM(bankList.get(0).get("BNK_ACNM"));
                            }
                        }

                        if (!StringUtils.isBlank(merc_t0_desc)) {
                            auth.setMERC_T0_DESC(merc_t0_desc);
                        }
                        if (!StringUtils.isBlank(ver_lvl_nm)) {
                            auth.setVER_LVL_NM(ver_lvl_nm);
                        }
                        // Merchant id and name are written only when no id is cached, so an id
                        // already stored in AuthInfo is never replaced here.
                        if (StringUtils.isBlank(auth.getMERC_ID())) {
                            auth.setMERC_ID(mercId);
                            auth.setMERC_CNM(resultMap.get("MERC_CNM").toString().trim());
                        }
                        List<CreditCardInfo> creditCards = new ArrayList<>();
                        if (resultMap.containsKey("VERIFY_CARDS")) {
                            ArrayList<Map<String, String>> cards = (ArrayList<Map<String, String>>) resultMap.get("VERIFY_CARDS");
                            for (int i = 0; i < cards.size(); i++) {
                                CreditCardInfo card = new CreditCardInfo();
                                // This local map shadows the resultMap field for one card entry
                                // only; after the loop, resultMap again refers to the whole
                                // response.
                                Map<String, String> resultMap = cards.get(i);
                                card.setBNK_ACNM(resultMap.get("BNK_ACNM"));
                                card.setBNK_TYP(resultMap.get("BNK_TYP"));
                                card.setLBNK_NM(resultMap.get("LBNK_NM"));
                                card.setLBNK_NO(resultMap.get("LBNK_NO"));
                                card.setSTL_OAC(resultMap.get("STL_OAC"));
                                card.setCRD_PATH(resultMap.get("CRD_PATH"));
                                card.setOWN_FLG(resultMap.get("OWN_FLG"));
                                card.setTRUST_CRD_FLG(resultMap.get("TRUST_CRD_FLG"));
                                card.setVER_STS(resultMap.get("VER_STS"));
                                card.setCARD_ID(resultMap.get("CARD_ID"));
                                card.setBIND_TYPE(resultMap.get("BIND_TYPE"));
                                // Certificate number and image are optional per card and are
                                // copied only when the key is present, leaving the setter uncalled
                                // otherwise.
                                if (resultMap.containsKey("CERTIFICATE_NO")) {
                                    card.setCERTIFICATE_NO(resultMap.get("CERTIFICATE_NO"));
                                }
                                if (resultMap.containsKey("CRP_TRIPLE_IMG")) {
                                    card.setCRP_TRIPLE_IMG(resultMap.get("CRP_TRIPLE_IMG"));
                                }
                                creditCards.add(card);
                            }
                        }
                        auth.setCREDITCRD_VERIFY((String) resultMap.get("CREDITCRD_VERIFY"));
                        // The card list is always replaced, with an empty list when VERIFY_CARDS
                        // is absent.
                        auth.setCREDIT_CARDS(creditCards);
                        List<FeeTypsItem> feeTypsItemList = new ArrayList<>();
                        if (resultMap.containsKey("FEE_TYPS")) {
                            ArrayList<Map<String, String>> feeList = (ArrayList<Map<String, String>>) resultMap.get("FEE_TYPS");
                            for (int i = 0; i < feeList.size(); i++) {
                                Map<String, String> resultMap = feeList.get(i);
                                FeeTypsItem fee = new FeeTypsItem();
                                fee.setTYP_ID(resultMap.get("TYP_ID"));
                                fee.setBASE_AMT(resultMap.get("BASE_AMT"));
                                fee.setTYP_NM(resultMap.get("TYP_NM"));
                                fee.setBASE_REF(resultMap.get("BASE_REF"));
                                fee.setTYP_NOT(resultMap.get("TYP_NOT"));
                                feeTypsItemList.add(fee);
                            }
                        }
                        auth.setURM_FEE_MODE(resultMap.get("URM_FEE_MODE").toString().trim());
                        // The fee list is likewise replaced even when FEE_TYPS is missing, so
                        // stale entries never survive a successful refresh.
                        auth.setFEE_TYPS(feeTypsItemList);

                        // All the changes above are made to the current AuthInfo object and then
                        // saved through updateCurrentAuthInfo.
                        AuthInfo.updateCurrentAuthInfo(auth);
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
     * 用于功能条转入页面时进行校验状态
     * 
     * @return true:通过 false：未通过
     */
    public boolean checkMercStatus() {
        // Checks run in order Y, R, blank, so a null status matches the blank case. For example,
        // "R" shows the resubmit dialog and returns false, while "1" returns true without any
        // dialog.
        boolean retVal = false;

        // 审核中
        if ("Y".equals(lastAudiostatus)) {
            alertToastT("您的资质材料我们正在审核,请在\"我的\"里面查询审核状态！");
            // 审核拒绝
        } else if ("R".equals(lastAudiostatus)) {
            alertToastTT("您需要重新提交业务开通资质材料，待审核通过后方可开展业务！");
            // 未提交资质材料
        } else if (StringUtils.isBlank(lastAudiostatus)) {
            alertToastTT("您需要提交业务开通资质材料，待审核通过后方可开展业务！");
            // 通过
        } else {
            retVal = true;
        }
        return retVal;
    }

    /**
     * 只做审核校验，不校验审核拒绝状态。
     * 
     * @return true 通过 false未通过
     */
    public boolean messageItemCheckStatus() {
        boolean retVal = false;

        // Unlike checkMercStatus, a rejected "R" status passes here. This call is made on
        // lastAudiostatus itself, so it relies on the field being non-null, whereas
        // checkMercStatus compares against the literal and tolerates null.
        if (lastAudiostatus.equals("Y")) {
            alertToastT("您的资质材料我们正在审核,请在\"我的\"里面查询审核状态！");
        } else if (StringUtils.isBlank(lastAudiostatus)) {
            alertToastTT("您需要提交业务开通资质材料，待审核通过后方可开展业务！");
        } else {
            retVal = true;
        }

        return retVal;
    }

}
