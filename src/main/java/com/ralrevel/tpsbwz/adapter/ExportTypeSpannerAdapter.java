/*
 * Passes its context and beans straight to SpannerAdapter and adds nothing, giving the export page
 * an adapter type of its own.
 */
package com.ralrevel.tpsbwz.adapter;

import android.content.Context;

import com.ralrevel.tpsbwz.bean.SpannerBean;

import java.util.List;

/**
 * The export page's type Spinner; shows the same as SpannerAdapter.
 */
public class ExportTypeSpannerAdapter extends SpannerAdapter {

    public ExportTypeSpannerAdapter(Context context, List<SpannerBean> beans) {
        super(context, beans);
    }
}
