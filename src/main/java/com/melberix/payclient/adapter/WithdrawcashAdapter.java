/*
 * Lists trade records for cash withdrawal, marking each as settled, withdrawable or pending and
 * showing a checkbox only on withdrawable rows. setItems replaces and appendItems extends the
 * list, each refreshing the view. getView shows each record's channel or card label, status,
 * amount, balance and time, the time formatted by formatTradeTime. The checkbox mirrors each
 * record's isCheck flag, so selection has to be kept in the records, not in the views.
 */
package com.melberix.payclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.TradeInfoListItem;
import com.melberix.payclient.utils.FormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class WithdrawcashAdapter extends BaseAdapter {

    public static class TradeViewHolder {
        public CheckBox checkBox;
        public TextView titleView;
        public TextView statusView;
        public TextView moneyView;
        public TextView dateView;
        public TextView feeView;
    }

    List<TradeInfoListItem> items = new ArrayList<TradeInfoListItem>();
    public Map<Integer, TradeInfoListItem> itemsById;
    private LayoutInflater inflater;
    private Context context;

    public WithdrawcashAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own list; a null argument makes addAll throw.
     */
    public void setItems(List<TradeInfoListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<TradeInfoListItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public TradeInfoListItem getItemAt(int position) {
        // Out-of-range positions, negative or past the end, return null instead of throwing.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    /**
     * Reads a 14-digit yyyyMMddHHmmss value and rewrites it as year-month-day hour:minute,
     * dropping the seconds; on a parse failure the trace is printed and an empty string is
     * returned.
     */
    public static String formatTradeTime(String trade_time) {
        String tradeTime = "";
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            Date inDate = in.parse(trade_time);
            tradeTime = outFormat.format(inDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tradeTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradeInfoListItem item = getItemAt(position);
        TradeViewHolder holder = null;
        if (convertView == null) {
            holder = new TradeViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.withdraw_cash_item, null);
        } else {
            holder = (TradeViewHolder) convertView.getTag();
        }
        // The tag is set and the views looked up on every call, so a recycled row always ends up
        // with a holder pointing at its own views.
        convertView.setTag(holder);
        holder.titleView = (TextView) convertView.findViewById(R.id.withdraw_list_item_title);
        holder.statusView = (TextView) convertView.findViewById(R.id.withdraw_isbalance);
        holder.moneyView = (TextView) convertView.findViewById(R.id.withdraw_list_item_money);
        holder.dateView = (TextView) convertView.findViewById(R.id.withdraw_list_item_date);
        holder.feeView = (TextView) convertView.findViewById(R.id.poundage);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
        // MCC code "501" gets a fixed channel title; any other code shows the card number.
        if (item.getTXN_MCC_CD().equals("501")) {
            holder.titleView.setText("微信支付");
        } else {
            holder.titleView.setText(item.getCRDNO());
        }
        // Status "1" and unknown values hide the checkbox and make the row clickable, so the row
        // takes the tap itself and the list's item-click callback does not fire. Status "0" leaves
        // taps to the list so the row can be selected. A null status falls to the last branch.
        if ("1".equals(item.getADT_STL_STS())) {
            holder.statusView.setText("已结算");
            holder.checkBox.setVisibility(View.GONE);
            convertView.setEnabled(false);
            convertView.setClickable(true);
        } else if ("0".equals(item.getADT_STL_STS())) {
            holder.statusView.setText("可提现");
            holder.checkBox.setVisibility(View.VISIBLE);
            convertView.setEnabled(true);
            convertView.setClickable(false);
        } else {
            holder.statusView.setText("待审核");
            holder.checkBox.setVisibility(View.GONE);
            convertView.setEnabled(false);
            convertView.setClickable(true);
        }
        // Both states are set explicitly because a recycled row would otherwise keep the checkbox
        // state of the record it showed before.
        if (item.isCheck()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.moneyView.setText(FormatUtils.formatTwoDecimals(item.getTXN_AMT()));
        // The fee view shows the record's BLANCE value, formatted the same way as the amount.
        holder.feeView.setText(FormatUtils.formatTwoDecimals(item.getBLANCE()));
        holder.dateView.setText(formatTradeTime(item.getTXN_TM()));
        return convertView;
    }

}
