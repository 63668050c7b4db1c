/*
 * Adds fixed pixel gaps between RecyclerView items and fills the gaps with a solid colour.
 * getItemOffsets reserves the space and onDraw paints it underneath the items. Grid spacing is
 * used only when mode is GRID and the layout manager really is a GridLayoutManager; otherwise
 * every item gets a bottom gap.
 */
package com.gy.mbaselibrary.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView间隔，间隔区域用指定颜色绘制
 * mode：GRID(2) 网格，列之间与行之间留间隔；其他值为列表，每项下方留间隔
 */
public class ItemDecorationPowerful extends RecyclerView.ItemDecoration {
    public static final int GRID = 2;
    private int mode;
    private int px;
    private Paint paint = new Paint();

    public ItemDecorationPowerful(int mode, int color, int px) {
        this.mode = mode;
        this.px = px;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (mode == GRID && parent.getLayoutManager() instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Each item's column comes from its position modulo the span, so every item is treated
            // as occupying exactly one column.
            int column = position % span;
            //每列分得相同宽度
            outRect.left = column * px / span;
            // The gap is split so each item gives up the same total width. Example with span 3 and
            // px 30: column 0 gets left 0 and right 20, column 1 gets 10 and 10, column 2 gets 20
            // and 0, so each gap between columns adds up to 30.
            outRect.right = px - (column + 1) * px / span;
            // Items in the first row (position < span) get no top offset, so vertical gaps appear
            // only between rows and not above the grid.
            outRect.top = position >= span ? px : 0;
        } else {
            outRect.bottom = px;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Four rectangles cover the decorated area around the child: a strip above it, a strip
            // below it, and left and right strips at the child's height, so every offset shows the
            // paint colour.
            c.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), paint);
            c.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            c.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), paint);
        }
    }
}
