/*
 * Shows a paged list of the merchant's trade records that the user can refresh, extend and filter
 * by payment outcome. onCreate builds the list and requests the first page. Pull-to-refresh resets
 * mPage to 0 and pull-to-load-more increments it, and both call searchInvoices. That method posts
 * a JSON request with the page, filter and merchant number, and its callback replaces the
 * adapter's rows for page 0 or appends them otherwise. Tapping the title's right-hand text opens a
 * popup whose buttons set isSuccess to null, "true" or "false" and then refresh from page 0.
 */
package com.melberix.payclient.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.WeChatTradeListAdapter;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.components.XListView;
import com.melberix.payclient.http.InvokeHTTP;
import com.melberix.payclient.model.ActivityList;
import com.melberix.payclient.model.AuthInfo;
import com.melberix.payclient.model.OAPPMCA1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 交易记录
 */
public class WeChatTradeListActivity extends BaseActivity
        implements View.OnClickListener, XListView.XListViewListener {

    /**
     * Filled by FinalActivity.initInjectedView in onCreate, so it is null until then.
     */
    @ViewInject(id= R.id.wechat_tradelist)
    XListView wechat_tradelist;

    /**
     * Holds the raw response map from the latest callback, overwritten on each response.
     */
    Map<String ,Object> resultMap = null;

    WeChatTradeListAdapter wAdapter;

    /**
     * Zero-based page index sent as pageIndex; 0 makes the callback replace rows, higher values
     * append, e.g. after two load-mores it is 2 and that page of ten rows is appended.
     */
    int mPage = 0;

    /**
     * Filter sent as isSuccess; when null, org.json's put removes the key, so the request carries
     * no outcome filter at all.
     */
    private String isSuccess = null;

    private TextView mSearchTextView;

    private PopupWindow mPopupWindow;
    private View mPopWindowView;
    private Button mAllButton, mPaySuccessButton, mPayFailButton, mCancelButton;

    /**
     * Opens a newly built popup each time the title's search text is tapped.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPopWindow();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_wechat_tradelist);

        // Injection looks views up in the layout set just above, and initView needs the injected
        // list, so this order is required.
        FinalActivity.initInjectedView(this);
        ActivityList.activityList.add(this);

        this.initView();

        // First load uses page 0 and no filter; a JSONException is only printed, leaving the list
        // empty.
        try {
            this.searchInvoices();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView(){
        mSearchTextView = (TextView) findViewById(R.id.title_right);
        wAdapter = new WeChatTradeListAdapter(this);
        // Both pull gestures reach onRefresh and onLoadMore through the listener registered next.
        wechat_tradelist.setPullLoadEnable(true);
        wechat_tradelist.setPullRefreshEnable(true);
        wechat_tradelist.setXListViewListener(this);
        wechat_tradelist.setDivider(null);//移除线
        wechat_tradelist.setAdapter(wAdapter);

        mSearchTextView.setOnClickListener(searchClickListener);

    }

    /**
     * Inflates a new popup view on every call, wires all four of its buttons to this activity's
     * onClick, then shows it.
     */
    final void showPopWindow(){
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopWindowView = layoutInflater.inflate(R.layout.ui_wechat_search, null, false);
        mPopupWindow = new PopupWindow(mPopWindowView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setOutsideTouchable(true);
        // With outside touches enabled, the non-null background below lets the popup close when
        // the user touches outside it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mAllButton = (Button) mPopWindowView.findViewById(R.id.all_wechat);
        mPaySuccessButton = (Button) mPopWindowView.findViewById(R.id.pay_success);
        mPayFailButton = (Button) mPopWindowView.findViewById(R.id.pay_failed);
        mCancelButton = (Button) mPopWindowView.findViewById(R.id.btn_comfirm);

        mAllButton.setOnClickListener(this);
        mPaySuccessButton.setOnClickListener(this);
        mPayFailButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // The anchor view only supplies the window; NO_GRAVITY with offsets 0,0 places the popup
        // at the window's top-left corner.
        mPopupWindow.showAtLocation(mSearchTextView, Gravity.NO_GRAVITY, 0,0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reaching the activity closes an open popup before normal handling.
        dismissPopWindow();
        return super.onTouchEvent(event);
    }

    /**
     * The filter buttons set isSuccess before onRefresh so the new request carries it; btn_comfirm
     * only closes the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_comfirm:
                dismissPopWindow();
                break;
            case R.id.all_wechat:
                isSuccess = null;
                onRefresh();
                dismissPopWindow();
                break;
            case R.id.pay_success:
                isSuccess ="true";
                onRefresh();
                dismissPopWindow();
                break;
            case R.id.pay_failed:
                isSuccess ="false";
                onRefresh();
                dismissPopWindow();
                break;
            default:
                break;
        }
    }

    private void dismissPopWindow(){
        // The checks make repeated calls harmless, and clearing the reference means later calls do
        // nothing until showPopWindow runs again.
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void searchInvoices() throws JSONException {

        // The whole JSON body travels as the string value of the single form field "httpparams".
        Map<String,String> jsonRequest = new HashMap<String,String>();

        JSONObject jsonobj = new JSONObject();
        // The token sits at the top level while the query parameters are nested under "payload".
        jsonobj.put("token", "YOUR_API_TOKEN");

        JSONObject contentobj = new JSONObject();
        contentobj.put("pageSize", 10); //每页显示数量
        contentobj.put("pageIndex", mPage); //当前操作页行号
        contentobj.put("isSuccess", isSuccess);
        // Takes the merchant number from the current auth info.
        contentobj.put("mchNo", AuthInfo.getCurrentAuthInfo().getMERC_ID());
        jsonobj.put("payload", contentobj);
        jsonRequest.put("httpparams", jsonobj.toString());

        InvokeHTTP.getInstance().invoke(OAPPMCA1.WECHAtTRADEList, jsonRequest,
                new InvokeHTTP.InvokeCallback(){
                    @Override
                    public void execute(Object resultObject) {

                        // The cast happens before the null check; a null result simply casts to
                        // null.
                        resultMap = (Map<String,Object>)resultObject;

                        if(resultObject != null){
                            // One method serves both gestures, so both indicators are stopped
                            // whichever one started the request.
                            wechat_tradelist.stopRefresh();
                            wechat_tradelist.stopLoadMore();

                            // Only a "Successful" state updates rows; any other state shows a "no
                            // matching data" toast and leaves the current rows as they are.
                            if("Successful".equals(resultMap.get("state"))){
                                if(resultMap.containsKey("payload")){
                                    Map<String,Object> payloadObject = (Map<String,Object>)resultMap.get("payload");
                                    ArrayList<Map<String,Object>> invLst = (ArrayList<Map<String,Object>>)payloadObject.get("items");
                                    // Page 0 replaces the rows so a refresh or filter change drops
                                    // the old list; later pages are appended below it.
                                    if (mPage == 0) {
                                        wAdapter.setRecords(invLst);
                                    } else {
                                        wAdapter.addRecords(invLst);
                                    }
                                }
                            }else {
                                ApplicationEx.getInstance().showToast("没有找到符合条件的数据");
                            }
                        }else{
                            // A null result is treated as a network failure.
                            wechat_tradelist.stopRefresh();
                            wechat_tradelist.stopLoadMore();
                            ApplicationEx.getInstance().showToast("请检查当前网络");
                        }
                    }
                });

    }


    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the callback replace rather than append.
        mPage = 0;
        try {
            this.searchInvoices();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so pageIndex names the next page, e.g. 0 becomes 1 and that
        // page's rows are appended.
        mPage += 1;
        try {
            this.searchInvoices();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
