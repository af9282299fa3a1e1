/*
 * Builds a list of HomeItem entries by filling the public img and text fields of new objects
 * directly. Each entry pairs an img value taken from R.drawable with a fixed Chinese label, and no
 * state is kept between calls.
 */
package com.melberix.payclient.model;

import com.mishuapay.merchantandroidclient.R;

import java.util.ArrayList;
import java.util.List;

public class MainModulesData {

    /**
     * Builds eleven new HomeItem objects on every call, so callers may reorder or edit the returned
     * list without affecting later calls. Entries appear in insertion order, so any lookup by
     * position depends on this sequence.
     */
    public static List<HomeItem> getHomeItem() {
        List<HomeItem> list = new ArrayList<>();
        // Each entry's list position equals the digit in its variable name, with item (no digit)
        // at index 0; for example, item6's label sits at index 6.
        HomeItem item = new HomeItem();
        item.img = R.drawable.gathering;
        item.text = "刷卡器收款";
        list.add(item);
        HomeItem item1 = new HomeItem();
        item1.img = R.drawable.wechat;
        item1.text = "微信收款";
        list.add(item1);
        HomeItem item2 = new HomeItem();
        item2.img = R.drawable.zfb;
        item2.text = "支付宝收款";
        list.add(item2);
        HomeItem item3 = new HomeItem();
        item3.img = R.drawable.tixian;
        item3.text = "账户提现";
        list.add(item3);
        HomeItem item4 = new HomeItem();
        item4.img = R.drawable.home_no_card;
        item4.text = "无卡收款";
        list.add(item4);

        // The blank line above does not split the data: item5 simply follows item4 at index 5.
        HomeItem item5 = new HomeItem();
        item5.img = R.drawable.home_trading_record;
        item5.text = "交易记录";
        list.add(item5);
        HomeItem item6 = new HomeItem();
        item6.img = R.drawable.home_creditcard;
        item6.text = "信用卡还款";
        list.add(item6);
        HomeItem item7 = new HomeItem();
        item7.img = R.drawable.home_msg;
        item7.text = "消息中心";
        list.add(item7);
        HomeItem item8 = new HomeItem();
        item8.img = R.drawable.home_operator;
        item8.text = "客服中心";
        list.add(item8);
        HomeItem item9 = new HomeItem();
        item9.img = R.drawable.home_settlement_record;
        item9.text = "结算记录";
        list.add(item9);
        // item10 ends up at index 10, so the returned list has size 11 and its last valid index is
        // 10.
        HomeItem item10 = new HomeItem();
        item10.img = R.drawable.home_shop;
        item10.text = "小店";
        list.add(item10);

        return list;
    }
}
