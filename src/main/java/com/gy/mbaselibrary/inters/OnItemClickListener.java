/*
 * Shared click callback that lets one listener serve several adapters by branching on the adapter
 * class.
 */
package com.gy.mbaselibrary.inters;

import android.view.View;

/**
 * 列表项点击：c为发出点击的适配器类，obj为附带数据
 */
public interface OnItemClickListener {
    void itemClickListener(View view, Class c, int position, Object obj);
}
