/*
 * Lists TaskInfoBean rows, each as a name label and a value label, with both texts passed through
 * StringUtil.getUIStr. The list is held by reference, so whoever sorts or refills it must notify
 * the adapter afterwards. Each bind overwrites the view tag and the holder's position with the
 * current index. A tap reports this class, that index and the tag to the OnItemClickListener when
 * one is set.
 */
package com.ralrevel.tpsbwz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.bean.TaskInfoBean;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.List;

/**
 * The name/value rows of a task's details.
 */
public class TaskinfoAdapter extends RecyclerView.Adapter<TaskinfoAdapter.ViewHolder> {

    private Context context;
    private List<TaskInfoBean> infos;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener onClickListener;

    public TaskinfoAdapter(Context context, List<TaskInfoBean> infos, OnItemClickListener itemClickListener, View.OnClickListener onClickListener) {
        this.context = context;
        this.infos = infos;
        this.itemClickListener = itemClickListener;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_taskinfo, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both are rewritten on every bind because the holder may have shown another row before.
        holder.itemView.setTag(position);
        holder.position = position;
        TaskInfoBean bean = infos.get(position);
        holder.tv_name.setText(StringUtil.getUIStr(bean.getName()));
        holder.tv_value.setText(StringUtil.getUIStr(bean.getValue()));
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        TextView tv_name;
        TextView tv_value;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_value = view.findViewById(R.id.tv_value);
            // The listener is attached once per holder, not once per bind; it reads position and
            // the tag only when tapped, so it follows whatever row was bound last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.itemClickListener(view, TaskinfoAdapter.class, position, view.getTag());
                    }
                }
            });
        }
    }
}
