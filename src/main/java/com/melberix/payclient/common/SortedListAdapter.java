/*
 * Shows SortEntry rows in a list, with a catalog header above the first row of each section. The
 * section of a row is the character code of its catalog's first character. getView shows the
 * header only when that row is the first index that getPositionForSection finds for the section,
 * so rows of one catalog letter should sit next to each other for a single header to cover them.
 */
package com.melberix.payclient.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;

import java.util.List;

public class SortedListAdapter extends BaseAdapter implements  SectionIndexer {
    private List<SortEntry> items = null;//bean类里封装了name和catalog

    private Context context;

    public SortedListAdapter(Context context, List<SortEntry> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * Replaces the list reference itself rather than copying it, then asks attached views to
     * redraw.
     */
    public void setItems(List<SortEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortEntry entry = items.get(position);
        final ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_listview, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // For example, with catalogs A, A, B, row 2 has section 66, whose first position is 2, so
        // its header shows; row 1 has section 65, first found at 0, so its header is hidden.
        final int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(entry.getCatalog());
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        holder.titleView.setText(this.items.get(position).getName());
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw char value of the catalog's first character without uppercasing it, so
        // "A" gives 65.
        return (items.get(position)).getCatalog().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String catalog = items.get(i).getCatalog().toUpperCase();
            char firstChar = catalog.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 取字符串首字母的大写形式，不是A-Z时返回"#"
     */
    private String toSectionKey(String str) {
        String key = str.trim().substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        }

        return "#";
    }

    static final class ItemViewHolder {
        TextView titleView;
        TextView catalogView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
