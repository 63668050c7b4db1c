/*
 * Lists recharge prices from a caller-owned list and highlights the entry at choseposition. Clicks
 * go to the OnItemClickListener, which decides what to choose and calls setChoseposition.
 */
package com.ralrevel.tpsbwz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.bean.GetpricelistBean;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.List;

/**
 * The recharge prices (in fen, shown in yuan); the chosen one is highlighted.
 */
public class JiageAdapter extends RecyclerView.Adapter<JiageAdapter.ViewHolder> {

    private Context context;
    private List<GetpricelistBean.DataBean> prices;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener onClickListener;
    /**
     * Starts at 0, so the first price is highlighted until another one is chosen.
     */
    private int choseposition = 0;

    public JiageAdapter(Context context, List<GetpricelistBean.DataBean> prices, OnItemClickListener itemClickListener, View.OnClickListener onClickListener) {
        this.context = context;
        this.prices = prices;
        this.itemClickListener = itemClickListener;
        this.onClickListener = onClickListener;
    }

    public int getChoseposition() {
        return choseposition;
    }

    public void setChoseposition(int choseposition) {
        // Only stores the index; the caller has to notify the adapter so the old and new rows are
        // redrawn.
        this.choseposition = choseposition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_jiage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.position = position;
        // The price is in fen and is divided by 100f, so 990 shows as "9.9元" and 1000 shows as
        // "10.0元".
        holder.tv_price.setText(StringUtil.getUIStr(prices.get(position).getPrice() / 100f) + "元");
        boolean chose = position == choseposition;
        // The colours follow choseposition alone, so a rebound row always matches the current
        // choice.
        holder.tv_price.setBackgroundColor(Color.parseColor(chose ? "#3B7CFF" : "#F2F2F2"));
        holder.tv_price.setTextColor(Color.parseColor(chose ? "#FFFFFF" : "#333333"));
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Refreshed on every bind, so the click listener created in the constructor reports the
         * row's current position.
         */
        int position;
        TextView tv_price;

        public ViewHolder(View view) {
            super(view);
            tv_price = view.findViewById(R.id.tv_price);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.itemClickListener(view, JiageAdapter.class, position, view.getTag());
                    }
                }
            });
        }
    }
}
