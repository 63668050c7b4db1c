/*
 * Feeds a Spinner from a list of SpannerBean, showing the text each subclass returns from
 * getSpannerName, so one adapter serves every SpannerBean kind. The list is held by reference, and
 * positions double as item ids.
 */
package com.ralrevel.tpsbwz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.bean.SpannerBean;

import java.util.List;

/**
 * Spinner entries, each showing its SpannerBean's label.
 */
public class SpannerAdapter extends BaseAdapter {

    private Context context;
    private List<SpannerBean> beans;

    public SpannerAdapter(Context context, List<SpannerBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the Spinner hands back and inflates item_spanner only when there is none.
        // BaseAdapter's default drop-down view calls getView, so popup rows use this same layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spanner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(beans.get(position).getSpannerName());
        return convertView;
    }
}
