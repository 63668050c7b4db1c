/*
 * Shows a list of TypeBean entries as cells, each with the entry's name and an image that Glide
 * loads from the entry's int resource id. The adapter keeps the caller's list without copying it,
 * so after changing that list the caller must call the RecyclerView notify methods. A tap goes to
 * the OnItemClickListener with this class as the source, the bound position and the view's tag,
 * which hold the same index.
 */
package com.ralrevel.tpsbwz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.bean.TypeBean;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.List;

/**
 * The recognition types of the first page, icon over name.
 */
public class ShibieAdapter extends RecyclerView.Adapter<ShibieAdapter.ViewHolder> {

    private Context context;
    private List<TypeBean> types;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener onClickListener;

    public ShibieAdapter(Context context, List<TypeBean> types, OnItemClickListener itemClickListener, View.OnClickListener onClickListener) {
        this.context = context;
        this.types = types;
        this.itemClickListener = itemClickListener;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shibie, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so every bind rewrites both the tag and the holder's position; the
        // click handler reads them when tapped and reports the row last bound here.
        holder.itemView.setTag(position);
        holder.position = position;
        TypeBean bean = types.get(position);
        holder.tv_name.setText(StringUtil.getUIStr(bean.getName()));
        // Glide clears any earlier request on the same ImageView, so a recycled cell does not keep
        // loading the previous entry's icon.
        Glide.with(context).load(bean.getResourceId()).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        ImageView iv_image;
        TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.itemClickListener(view, ShibieAdapter.class, position, view.getTag());
                    }
                }
            });
        }
    }
}
