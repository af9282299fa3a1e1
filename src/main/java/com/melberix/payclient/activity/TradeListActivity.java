/*
 * Shows the signed-in merchant's trades for a date range as a paged pull-to-refresh list, with a
 * header of totals for balance, count, fees and amount. The start date, end date and title come
 * first from the launching Intent and later from TradeListSelDatePopupUtil, which posts them back
 * through mHandler as message 1. init builds the popup's three period codes from the title.
 * getTradeInfo is reached only from onRefresh and onLoadMore, and each call sends one request for
 * a page of 10 rows. curPage is shared between those callbacks and the response: page 1 replaces
 * the adapter's rows, later pages append, and most failures on a later page step curPage back.
 */
package com.melberix.payclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.TradeListAdapter;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.XListView;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.HttpCode;
import com.melberix.payclient.model.OAPPMCA1;
import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 交易列表
 */
public class TradeListActivity extends Base2Activity implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Used as the request parameter names for the date range in getTradeInfo, filled from
     * mStartDate and mEndtDate.
     */
    public final static String KEY_STARTDATE = "STARTDATE";
    public final static String KEY_ENDDATE = "ENDDATE";
    public TradeListSelDatePopupUtil picPopupUtil;
    TradeListAdapter tradeListAdapter;
    XListView ptrlv_Update;
    /**
     * listView头中数据展示
     */
    TextView tv_TradeListBalance;
    TextView tv_TradeListTradeCount;
    TextView tv_TradeListCharge;
    TextView tv_TradeListNetAmount;
    Button btn_TradeSum;
    LinearLayout Ly_NoMsg;
    /**
     * orderList, resultRec and resultMap keep parts of the latest response, and each response that
     * reaches the success branch overwrites them.
     */
    List orderList = null;
    ArrayList<Map<String, Object>> resultRec = null;
    /**
     * 1-based page number sent as PAG_NUM: onRefresh resets it, onLoadMore raises it before the
     * request, and the response handler lowers it again on most failures.
     */
    int curPage = 1;
    /**
     * Stays 1 until the first load more; from then on an empty page shows the no-more-data toast.
     */
    int loadDataCount = 1;
    Map<String, Object> resultMap = null;
    String mStartDate = null;
    String mEndtDate = null;
    String title = null;
    private static final int TRADELIST_RESPONSE = 101;
    private TextView textView;
    /**
     * Period codes for the popup, rebuilt by init from title. The popup keeps this same list
     * object, so the list must hold exactly three codes for the popup's labels to be set.
     */
    List<String> list = new ArrayList<>();
    /**
     * Created on the activity's thread, so messages posted by the popup are handled there. Case 1
     * reads the mStartDate, mEndtDate and title keys, which are the keys the popup writes.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    mStartDate = bundle.getString("mStartDate");
                    mEndtDate = bundle.getString("mEndtDate");
                    title = bundle.getString("title");
                    // Cleared before init appends again. Without this the shared list would grow
                    // to six entries, the popup's size-3 checks would fail, and its labels would
                    // stay unset.
                    list.clear();
                    // init also replaces picPopupUtil with a new popup built for the new title.
                    init();
                    ptrlv_Update.startRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newtradelist);
        ActivityList.activityList.add(this);

        initActionBar();

        // Header layout for the totals; initView looks up its TextViews and adds it to the list as
        // a non-selectable header.
        View view = LayoutInflater.from(this).inflate(R.layout.trade_list_header, null);

        initParas();
        // If the Intent has no extras, these stay null: init falls to its default branch and the
        // request map holds null for both dates.
        mStartDate = paras.getString("mStartDate");
        mEndtDate = paras.getString("mEndtDate");
        title = paras.getString("title");
        initView(view);
        onClick();
    }


    /**
     * Ensures paras is non-null so the reads in onCreate work even when the Intent carries no
     * extras.
     */
    private void initParas() {
        Intent intent = getIntent();
        paras = intent.getExtras();
        if (null == paras) {
            paras = new Bundle();
        }
    }

    private void initView(View view) {
        textView = (TextView) findViewById(R.id.textView);
        tv_TradeListBalance = (TextView) view.findViewById(R.id.trade_list_balance);
        tv_TradeListTradeCount = (TextView) view.findViewById(R.id.trade_list_trade_count);
        tv_TradeListCharge = (TextView) view.findViewById(R.id.trade_list_charge);
        tv_TradeListNetAmount = (TextView) view.findViewById(R.id.trade_list_net_amount);
        btn_TradeSum = (Button) findViewById(R.id.action_bar_trade_sum);
        Ly_NoMsg = (LinearLayout) findViewById(R.id.noadapter);
        ptrlv_Update = (XListView) findViewById(R.id.trade_list_view);
        /**
         * 设置listview头标头
         */
        ptrlv_Update.addHeaderView(view, null, false);
        ptrlv_Update.setPullLoadEnable(true); // 设置可以加载更多
        ptrlv_Update.setPullRefreshEnable(true);// 设置可以刷新
        ptrlv_Update.setXListViewListener(this);
        tradeListAdapter = new TradeListAdapter(this);
        ptrlv_Update.setAdapter(tradeListAdapter);
        // init must run here so that textView shows the title and picPopupUtil exists before the
        // sum button can be tapped.
        init();

        ptrlv_Update.startRefresh(); // 进入时先刷新列表
    }

    /**
     * Picks the three periods the popup offers, leaving out the one currently shown. Example:
     * title 最近三天交易 gives 1, 7, 30, so the popup shows 今日交易, 最近七天交易 and 最近一个月交易. Any other title,
     * including null on first entry and 今天交易 sent by the popup, gives 3, 7, 30, the same as 被冻结交易.
     */
    final void init() {
        if ("最近三天交易".equals(title)) {
            list.add("1");
            list.add("7");
            list.add("30");
        } else if ("最近七天交易".equals(title)) {
            list.add("1");
            list.add("3");
            list.add("30");
        } else if ("最近一个月交易".equals(title)) {
            list.add("1");
            list.add("3");
            list.add("7");
        } else if ("被冻结交易".equals(title)) {
            list.add("3");
            list.add("7");
            list.add("30");
        } else {
            list.add("3");
            list.add("7");
            list.add("30");
        }
        textView.setText(title);
        picPopupUtil = new TradeListSelDatePopupUtil(TradeListActivity.this, list, mHandler);
    }

    private void onClick() {
        btn_TradeSum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the period chooser at the bottom of the window, centered horizontally.
                picPopupUtil.showAtLocation(btn_TradeSum, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 55 is passed unchanged to this activity's own caller before it finishes, so
        // the code travels up through each screen that handles it this way.
        if (resultCode == 55) {
            setResult(55);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * 调用交易查询接口
     */
    private void getTradeInfo() {

        // Builds one page request in which every value is a string. TOKEN_ID is computed from the
        // value already stored under REQTIME, so that entry has to be put first.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("DAT_TYP", "0");// 请求方类别
        paramMap.put("TRDE_CODE", OAPPMCA1.M120);
        // 商户号
        paramMap.put("MERC_ID", AuthInfo.getCurrentAuthInfo().getMERC_ID());
        // 用户名
        paramMap.put("USER_NAM", AuthInfo.getCurrentAuthInfo().getUSER_NAM());
        // 请求时间
        paramMap.put("REQTIME", AuthInfo.getCurrentAuthInfo().getPASS());
        // TOKEN
        paramMap.put("TOKEN_ID", AuthInfo.getCurrentAuthInfo().getTOKEN_ID(
                paramMap.get("REQTIME")));
        paramMap.put(KEY_STARTDATE, mStartDate);
        paramMap.put(KEY_ENDDATE, mEndtDate);
        // PAG_SIZE is fixed at 10, so curPage 3 asks for the third block of 10 rows.
        paramMap.put("PAG_NUM", String.valueOf(curPage));// 查询页数
        paramMap.put("PAG_SIZE", "10");// 每页条数
        paramMap.put("IS_ORDER", "1");
        // Only the 被冻结交易 title adds RISK_STATUS 1; other titles send no risk filter.
        if ("被冻结交易".equals(title)) {
            paramMap.put("RISK_STATUS", "1");
        }
        InvokeHTTP.getInstance().invoke(OAPPMCA1.M120, paramMap, new InvokeHTTP.InvokeCallback() {

            @Override
            public void execute(Object t) {

                // Both the refresh and load-more indicators are stopped on every response, success
                // or failure, since either gesture may have started this request.
                loadingDialog.dismiss();
                ptrlv_Update.stopRefresh();
                ptrlv_Update.stopLoadMore();
                // A null result is taken as a network failure: it shows a toast and steps the page back.
                if (t != null) {
                    resultMap = (Map<String, Object>) t;
                    // On success, both the totals and the rows are read from the first entry of
                    // REC.
                    if (HttpCode.MCA00000.equals(resultMap.get(HttpCode.RETURNCODE))) {//0000
                        resultRec = (ArrayList<Map<String, Object>>) resultMap.get("REC");
                        String count = resultRec.get(0).get("COUNT").toString();
                        // A blank FEE, AMOUNT or BELANCECOUNT string counts as 0 before it is
                        // formatted to two decimals.
                        double sumFee = Double.valueOf(StringUtils.isNotBlank(resultRec.get(0).get("FEE").toString()) ? resultRec.get(0).get("FEE").toString() : "0");
                        double sumAmt = Double.valueOf(StringUtils.isNotBlank(resultRec.get(0).get("AMOUNT").toString()) ? resultRec.get(0).get("AMOUNT").toString() : "0");
                        double sumBelance = Double.valueOf(StringUtils.isNotBlank(resultRec.get(0).get("BELANCECOUNT").toString()) ? resultRec.get(0).get("BELANCECOUNT").toString() : "0");

                        tv_TradeListBalance.setText(FormatUtils.formatTwoDecimals(sumBelance));//总入账
                        tv_TradeListTradeCount.setText(count);//交易笔数
                        tv_TradeListCharge.setText(FormatUtils.formatTwoDecimals(sumFee));//总费用
                        tv_TradeListNetAmount.setText(FormatUtils.formatTwoDecimals(sumAmt));//总交易金额

                        List<TradeInfoListItem> resultList = new ArrayList<>();
                        orderList = (List<Map<String, Object>>) resultRec.get(0).get("TRDELIST");
                        int size = orderList.size();
                        // An empty page toasts only once loadDataCount has passed 1. onRefresh
                        // never resets it, so after any load more an empty first page also toasts.
                        if (0 == size && loadDataCount != 1) {
                            ApplicationEx.getInstance().showToast(getString(R.string.error_no_more_data));
                        }
                        for (int i = 0; i < size; i++) {
                            Map<String, Object> orderMap = (Map<String, Object>) orderList
                                    .get(i);
                            TradeInfoListItem item = new TradeInfoListItem();
                            item.setCRDNO((String) orderMap.get("CRDNO"));
                            item.setPID((String) orderMap.get("RN"));
                            // A blank TXN_AMT becomes 0.
                            item.setTXN_AMT(Double.valueOf(StringUtils.isNotBlank((CharSequence) orderMap.get("TXN_AMT")) ? (String) orderMap.get("TXN_AMT") : "0"));
                            item.setLOGNO((String) orderMap.get("LOG_NO"));
                            item.setTXN_TM((String) orderMap.get("TXN_TM"));
                            String fee1 = StringUtils.isNotBlank((CharSequence) orderMap.get("MERC_FEE_AMT")) ? (String) orderMap.get("MERC_FEE_AMT") : "0";
                            String fee2 = StringUtils.isNotBlank((CharSequence) orderMap.get("D0_FEE_AMT")) ? (String) orderMap.get("D0_FEE_AMT") : "0";
                            // BLANCE is the sum of the two fee fields, with blanks counted as 0;
                            // for example, MERC_FEE_AMT 1.50 and D0_FEE_AMT 0.30 give 1.8.
                            item.setBLANCE(Double.valueOf(fee1) + Double.valueOf(fee2));
                            item.setTXN_STS((String) orderMap.get("TXN_STS"));
                            item.setTXN_MCC_CD((String) orderMap.get("TXN_MCC_CD"));
                            item.setAC_DT((String) orderMap.get("AC_DT"));
                            item.setRISK_STATUS((String) orderMap.get("RISK_STATUS"));
                            item.setMERC_ID((String) orderMap.get("MERC_ID"));
                            item.setMERC_NM((String) orderMap.get("MERC_NM"));
                            // The bank type is stored in ADD_DATA_44.
                            item.setADD_DATA_44((String) orderMap.get("BNK_TYP"));
                            item.setTRM_NO((String) orderMap.get("TRM_NO"));
                            item.setTXN_PROOF_IMG((String) orderMap.get("TXN_PROOF_IMG"));
                            resultList.add(item);
                        }
                        // Page 1 replaces the rows so that a refresh starts over; later pages
                        // append to what is shown.
                        if (1 == curPage) {
                            tradeListAdapter.setTrades(resultList);
                        } else {
                            tradeListAdapter.addTrades(resultList);
                        }
                        // The no-data layout follows the adapter's full row count, not just this
                        // page. When rows exist, the list gets -1 (MATCH_PARENT) for both width
                        // and height.
                        if (tradeListAdapter.getCount() == 0) {
                            Ly_NoMsg.setVisibility(View.VISIBLE);
                        } else {
                            Ly_NoMsg.setVisibility(View.GONE);
                            ptrlv_Update.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

                        }
                    } else {
                        // MCA20184 is handled as no data: on page 1 the totals read 0 and the list
                        // is emptied, and on any page the no-more-data toast shows.
                        if (HttpCode.MCA20184.equals(resultMap.get(HttpCode.RETURNCODE))) {
                            if (1 == curPage) {
                                tv_TradeListBalance.setText("0");
                                tv_TradeListTradeCount.setText("0");
                                tv_TradeListCharge.setText("0");
                                tv_TradeListNetAmount.setText("0");
                                tradeListAdapter.setTrades(new ArrayList<TradeInfoListItem>());
                            }
                            ApplicationEx.getInstance().showToast(getString(R.string.error_no_more_data));
                        } else {
                            // Any other code steps a later page back, so the next load more asks
                            // for the same page again; for example, a failed page 3 leaves curPage
                            // at 2.
                            if (curPage > 1) {
                                curPage--;
                            }
                            // The server's RETURNCON text is shown as the toast.
                            ApplicationEx.getInstance().showToast(resultMap.get(HttpCode.RETURNCON).toString());
                        }

                    }
                } else {
                    if (curPage > 1) {
                        curPage--;
                    }
                    ApplicationEx.getInstance().showToast("请检查当前网络");
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // Starting again at page 1 makes the response replace the rows rather than append.
        curPage = 1;
        getTradeInfo();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and the response lowers it again if the request
        // fails.
        curPage++;
        loadDataCount++;
        getTradeInfo();

    }
}
