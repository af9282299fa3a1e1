/*
 * Bottom popup that lets the trade list switch to another date range. The activity passes three
 * period codes and its Handler, and the constructor labels the three period buttons from those
 * codes. Each period button and the frozen button dismiss the popup and post message 1 with a
 * start date, end date and title. The activity's handler turns that message into a new title, a
 * new popup and a refresh. The list object belongs to the activity and is read again at click
 * time.
 */
package com.melberix.payclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.utils.DateUtils;

import java.util.List;

/**
 * 交易日期选择弹出框
 */

public class TradeListSelDatePopupUtil extends PopupWindow implements View.OnClickListener {

    /**
     * btn_threeday, btn_sevenday and btn_onemonth are slots whose label and range depend on list;
     * btn_frozenButton always asks for frozen trades.
     */
    private Button btn_threeday, btn_sevenday, btn_onemonth, btn_confirm, btn_frozenButton;

    private Context context;

    /**
     * Shared with the activity and read twice: in the constructor for the labels, and in onClick
     * to pick the matching range, so both use the same three codes.
     */
    private List<String> list;

    /**
     * Receives the what=1 messages built in onClick.
     */
    private Handler mHandler;


    View mMenuView;

    @SuppressLint("InflateParams")
    public TradeListSelDatePopupUtil(Activity context, List<String> list, Handler mHandler) {
        super(context);
        this.context = context;
        this.list = list;
        this.mHandler = mHandler;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.trade_list_date_choose, null);

        btn_threeday = (Button) mMenuView.findViewById(R.id.btn_threeday);
        btn_sevenday = (Button) mMenuView.findViewById(R.id.btn_sevenday);
        btn_onemonth = (Button) mMenuView.findViewById(R.id.btn_onemonth);
        btn_confirm = (Button) mMenuView.findViewById(R.id.btn_comfirm);
        btn_frozenButton = (Button) mMenuView.findViewById(R.id.btn_frozen);

        // Labels are set only when there are exactly three codes; otherwise the layout's own texts
        // stay. In each slot one code selects the shorter period: codes 3, 7, 30 label the slots
        // 最近三天交易, 最近七天交易 and 最近一个月交易, while 1, 3, 7 give 今日交易, 最近三天交易 and 最近七天交易.
        if (list.size() == 3) {
            if ("1".equals(list.get(0))) {
                btn_threeday.setText("今日交易");
            } else {
                btn_threeday.setText("最近三天交易");
            }

            if ("3".equals(list.get(1))) {
                btn_sevenday.setText("最近三天交易");
            } else {
                btn_sevenday.setText("最近七天交易");
            }
            if ("7".equals(list.get(2))) {
                btn_onemonth.setText("最近七天交易");
            } else {
                btn_onemonth.setText("最近一个月交易");
            }

        }


        // 日期选择按钮
        btn_threeday.setOnClickListener(this);
        btn_sevenday.setOnClickListener(this);
        btn_onemonth.setOnClickListener(this);
        btn_frozenButton.setOnClickListener(this);
        // 销毁弹出框
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出框的View
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);

        this.setBackgroundDrawable(dw);
        // 点击弹出框以外区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Top of the ly_popwindow panel inside the content view; a finger lifted above it
                // counts as outside the panel.
                int height = mMenuView.findViewById(R.id.ly_popwindow).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the content view itself,
                // whether or not it dismisses the popup.
                return true;
            }
        });

    }

    /**
     * 点击事件处理
     */

    @Override
    public void onClick(View v) {
        // One Message per click. Its what and data must match the activity handler's case 1 and
        // its keys mStartDate, mEndtDate and title.
        Message msg = new Message();
        switch (v.getId()) {
            case R.id.btn_threeday:
                dismiss();
                Bundle bundle = new Bundle();
                // Uses the same test as the constructor's label, so the range matches the label
                // shown. Code 1 gives offsetDays(0) to offsetDays(1) with title 今天交易, which the
                // activity's init does not list, so the next popup offers 3, 7, 30.
                if (list.size() == 3 && "1".equals(list.get(0))) {// 是否存在今日交易
                    String date1 = DateUtils.formatDate(DateUtils.offsetDays(0), "yyyyMMdd");
                    String date2 = DateUtils.formatDate(DateUtils.offsetDays(1), "yyyyMMdd");
                    bundle.putString("mStartDate", date1);
                    bundle.putString("mEndtDate", date2);
                    bundle.putString("title", "今天交易");
                } else {
                    // Otherwise the start is offsetDays(-2). Every range here ends at
                    // offsetDays(1), formatted as yyyyMMdd.
                    String date1 = DateUtils.formatDate(DateUtils.offsetDays(-2), "yyyyMMdd");
                    String date2 = DateUtils.formatDate(DateUtils.offsetDays(1), "yyyyMMdd");
                    bundle.putString("mStartDate", date1);
                    bundle.putString("mEndtDate", date2);
                    bundle.putString("title", "最近三天交易");
                }
                msg.setData(bundle);
                msg.what = 1;
                mHandler.sendMessage(msg);
                break;
            case R.id.btn_sevenday:
                dismiss();
                Bundle bundle2 = new Bundle();
                // Code 3 in the middle slot selects the -2 start with title 最近三天交易; otherwise the
                // start is -6 with 最近七天交易.
                if (list.size() == 3 && "3".equals(list.get(1))) {// 是否存在最近三天交易
                    String date1 = DateUtils.formatDate(DateUtils.offsetDays(-2), "yyyyMMdd");
                    String date2 = DateUtils.formatDate(DateUtils.offsetDays(1), "yyyyMMdd");
                    bundle2.putString("mStartDate", date1);
                    bundle2.putString("mEndtDate", date2);
                    bundle2.putString("title", "最近三天交易");
                } else {
                    String date1 = DateUtils.formatDate(DateUtils.offsetDays(-6), "yyyyMMdd");
                    String date2 = DateUtils.formatDate(DateUtils.offsetDays(1), "yyyyMMdd");
                    bundle2.putString("mStartDate", date1);
                    bundle2.putString("mEndtDate", date2);
                    bundle2.putString("title", "最近七天交易");
                }
                msg.setData(bundle2);
                msg.what = 1;
                mHandler.sendMessage(msg);
                break;
            case R.id.btn_onemonth:
                dismiss();
                Bundle bundle3 = new Bundle();
                // Code 7 in the last slot selects the -6 start; otherwise the start is -30 with
                // 最近一个月交易.
                if (list.size() == 3 && "7".equals(list.get(2))) {// 是否存在最近七天交易
                    String date1 = DateUtils.formatDate(DateUtils.offsetDays(-6), "yyyyMMdd");
                    String date2 = DateUtils.formatDate(DateUtils.offsetDays(1), "yyyyMMdd");
                    bundle3.putString("mStartDate", date1);
                    bundle3.putString("mEndtDate", date2);
                    bundle3.putString("title", "最近七天交易");
                } else {
                    String date1 = DateUtils.formatDate(DateUtils.offsetDays(-30), "yyyyMMdd");
                    String date2 = DateUtils.formatDate(DateUtils.offsetDays(1), "yyyyMMdd");
                    bundle3.putString("mStartDate", date1);
                    bundle3.putString("mEndtDate", date2);
                    bundle3.putString("title", "最近一个月交易");
                }
                msg.setData(bundle3);
                msg.what = 1;
                mHandler.sendMessage(msg);
                break;
            case R.id.btn_frozen:
                dismiss();
                Bundle bundle4 = new Bundle();
                // Frozen trades ignore list and always span offsetDays(-90) to offsetDays(1). The
                // title 被冻结交易 makes the activity add RISK_STATUS 1 to its request.
                String date1 = DateUtils.formatDate(DateUtils.offsetDays(-90), "yyyyMMdd");
                String date2 = DateUtils.formatDate(DateUtils.offsetDays(1), "yyyyMMdd");
                bundle4.putString("mStartDate", date1);
                bundle4.putString("mEndtDate", date2);
                bundle4.putString("title", "被冻结交易");
                msg.setData(bundle4);
                msg.what = 1;
                mHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }
}
