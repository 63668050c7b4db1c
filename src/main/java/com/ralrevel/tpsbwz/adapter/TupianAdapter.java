/*
 * Shows a list of TypeBean entries, each as a row with a name and an image loaded by Glide from
 * the bean's resource id. Every item uses the same item_tupian layout, and the count is the list
 * size. Clicks on a row are passed to the item listener with the bound position and the row tag.
 */
package com.ralrevel.tpsbwz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.bean.TypeBean;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.List;

public class TupianAdapter extends RecyclerView.Adapter<TupianAdapter.ViewHolder> {

    private Context context;
    private List<TypeBean> types;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener onClickListener;

    public TupianAdapter(Context context, List<TypeBean> types, OnItemClickListener itemClickListener, View.OnClickListener onClickListener) {
        this.context = context;
        this.types = types;
        this.itemClickListener = itemClickListener;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_tupian, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position is stored both as the view tag and on the holder on each bind, since the click
        // listener built in the holder constructor reads both when clicked.
        holder.itemView.setTag(position);
        holder.position = position;
        TypeBean bean = types.get(position);
        holder.tv_name.setText(StringUtil.getUIStr(bean.getName()));
        // Glide cancels any earlier request on the same ImageView before this load, so a recycled
        // row does not receive the previous row's image.
        Glide.with(context).load(bean.getResourceId()).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        @BindView(R.id.iv_image)
        ImageView iv_image;
        @BindView(R.id.tv_name)
        TextView tv_name;



        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, clicks are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.itemClickListener(view, TupianAdapter.class, position, view.getTag());
                    }
                }
            });
            ButterKnife.bind(this, view);

        }

    }


}
