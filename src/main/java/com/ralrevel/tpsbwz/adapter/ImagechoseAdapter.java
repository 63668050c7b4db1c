/*
 * Shows a caller-owned list of image paths with Glide, using two layouts chosen by view type.
 * hasAdd is recomputed on every call, so adding or removing a path changes the add cell, the index
 * offset and the item count together. The caller must notify the adapter after changing the list.
 */
package com.ralrevel.tpsbwz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrevel.tpsbwz.R;
import com.gy.mbaselibrary.inters.OnItemClickListener;

import java.util.ArrayList;

/**
 * The chosen pictures. While there are fewer than 9, position 0 is an "add" cell and picture i
 * sits at position i + 1. Each picture's rl_delete carries its adapter position as the tag and is
 * reported to the View.OnClickListener; a cell click goes to the OnItemClickListener.
 */
public class ImagechoseAdapter extends RecyclerView.Adapter<ImagechoseAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> images;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener onClickListener;
    private int type;

    public ImagechoseAdapter(Context context, ArrayList<String> images, OnItemClickListener itemClickListener, View.OnClickListener onClickListener) {
        this.context = context;
        this.images = images;
        this.itemClickListener = itemClickListener;
        this.onClickListener = onClickListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    private boolean hasAdd() {
        // The limit is 9: once the list holds 9 or more paths, the add cell disappears.
        return images.size() < 9;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the add cell and type 1 is a picture.
        return hasAdd() && position == 0 ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_imagechose_add : R.layout.item_imagechose;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.position = position;
        // The add layout has no iv_image, so findViewById returns null and the image binding is
        // skipped for that cell.
        if (holder.iv_image != null) {
            // Example: with 3 paths there are positions 0 to 3, and position 2 shows
            // images.get(1); with 9 paths there is no offset, and position 2 shows images.get(2).
            Glide.with(context).load(images.get(hasAdd() ? position - 1 : position)).into(holder.iv_image);
            // The tag is the adapter position, not the list index, so while the add cell is shown
            // the listener must subtract 1 to find the path.
            holder.rl_delete.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 8 paths give 9 items (8 plus the add cell), and 9 paths also give 9 items.
        return hasAdd() ? images.size() + 1 : images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Refreshed on every bind, so the click listener created once in the constructor reports
         * the holder's current position.
         */
        int position;
        ImageView iv_image;
        View rl_delete;

        public ViewHolder(View view) {
            super(view);
            iv_image = view.findViewById(R.id.iv_image);
            rl_delete = view.findViewById(R.id.rl_delete);
            // Only the picture layout has rl_delete.
            if (rl_delete != null) {
                rl_delete.setOnClickListener(onClickListener);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.itemClickListener(view, ImagechoseAdapter.class, position, view.getTag());
                    }
                }
            });
        }
    }
}
