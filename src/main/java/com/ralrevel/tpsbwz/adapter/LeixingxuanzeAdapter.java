/*
 * Shows the types as a strip of abbreviations and highlights the entry at chosePosition. Clicks
 * report the row position through the OnItemClickListener, and the caller chooses a type by
 * calling setChosePosition and then notifying the adapter.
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
import com.ralrevel.tpsbwz.bean.TypeBean;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.List;

/**
 * The strip of types over the records pager; the chosen type is highlighted.
 */
public class LeixingxuanzeAdapter extends RecyclerView.Adapter<LeixingxuanzeAdapter.ViewHolder> {

    private Context context;
    private List<TypeBean> types;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener onClickListener;
    /**
     * Starts at 0, so the first type is highlighted until another one is chosen.
     */
    private int chosePosition = 0;

    public LeixingxuanzeAdapter(Context context, List<TypeBean> types, OnItemClickListener itemClickListener, View.OnClickListener onClickListener) {
        this.context = context;
        this.types = types;
        this.itemClickListener = itemClickListener;
        this.onClickListener = onClickListener;
    }

    public void setChosePosition(int chosePosition) {
        // Only stores the index; nothing is redrawn until the adapter is notified.
        this.chosePosition = chosePosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_leixingxuanze, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.position = position;
        TypeBean bean = types.get(position);
        // A null abbreviation is shown as an empty label.
        holder.tv_name.setText(StringUtil.getUIStr(bean.getAbbreviation()));
        // Every bind recomputes both colours, so a recycled row never keeps the highlight from an
        // earlier position.
        boolean chose = position == chosePosition;
        holder.tv_name.setBackgroundColor(Color.parseColor(chose ? "#3B7CFF" : "#F2F2F2"));
        holder.tv_name.setTextColor(Color.parseColor(chose ? "#FFFFFF" : "#333333"));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Refreshed on every bind, so the click listener created in the constructor reports the
         * row's current position.
         */
        int position;
        TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.itemClickListener(view, LeixingxuanzeAdapter.class, position, view.getTag());
                    }
                }
            });
        }
    }
}
