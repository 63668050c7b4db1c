/*
 * Shows a list of task records in a RecyclerView, with a single placeholder row when the list is
 * empty. Item count, view type and holder creation all check the list size. An empty list yields
 * one row from item_history_kong, and a non-empty one yields a holder per task. Binding fills the
 * submit time, picks an icon from the task type and, for finished tasks, parses the stored JSON
 * content once and lists the detected text lines. Row clicks go to the supplied item listener with
 * the position and tag.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.bean.ImageWordBean;
import com.ralrevel.tpsbwz.bean.TaskBean;
import com.gy.mbaselibrary.glidetransform.GlideRoundTransform;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.List;

public class TpsbwzHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TaskBean> tasks;
    private RequestOptions headOptions;
    private Context context;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener onClickListener;
    private Gson gson;

    public TpsbwzHistoryAdapter(Context context, List<TaskBean> tasks, OnItemClickListener itemClickListener, View.OnClickListener onClickListener) {
        this.context = context;
        this.tasks = tasks;
        this.itemClickListener = itemClickListener;
        this.onClickListener = onClickListener;
        gson = new Gson();
        // Built once and shared by every status image load: disk caching of all data plus a
        // GlideRoundTransform of 5 with TYPE_TOP_RIGHT.
        headOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(5, GlideRoundTransform.TransType.TYPE_TOP_RIGHT)));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not read; the list size decides, as in getItemViewType, and the
        // two must agree or the cast in onBindViewHolder fails.
        if (tasks.size() == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_history_kong, parent, false);
            return new ViewKongHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_tpsbwz_history, parent, false);
            return new ViewCommonHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (tasks.size() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 is the placeholder row, which has nothing to bind.
        if (getItemViewType(position) != 0) {
            ViewCommonHolder viewHolder = (ViewCommonHolder) holder;
            // Tag and holder position are both refreshed on each bind because the click listener
            // reads them at click time, after recycling may have moved the holder to another
            // position.
            viewHolder.itemView.setTag(position);
            viewHolder.position = position;
            TaskBean bean = tasks.get(position);
            viewHolder.tv_tijiaoshijian.setText(StringUtil.getUIStr(bean.getCreatetimestr()));
            // Only types in the 300s are handled here: 301 gives 301 / 100 = 3 and action 301 %
            // 100 = 1, while 201 skips this block and leaves icon, status and content as they
            // were.
            if ((bean.getType() / 100) == 3) {
                setActionType((bean.getType() % 100), viewHolder.iv_icon);
                if (bean.getStatue() == 0) {
                    viewHolder.tv_content.setText("正在识别");
                    Glide.with(context).load(R.mipmap.zhengzaishibie).apply(headOptions).into(viewHolder.iv_statue);
                } else if (bean.getStatue() == 1) {
                    Glide.with(context).load(R.mipmap.shibiechenggong).apply(headOptions).into(viewHolder.iv_statue);
                    // The parsed result is stored back on the bean, so later binds of the same row
                    // reuse it instead of running Gson again.
                    if (bean.getImageword() == null &&!StringUtil.isEmpty(bean.getContent())) {
                        bean.setImageword(gson.fromJson(bean.getContent(), ImageWordBean.class));
                    }
                    if (bean.getImageword() != null && bean.getImageword().getResponse() != null && bean.getImageword().getResponse().getTextDetections() != null) {
                        // Detected texts are joined one per line, e.g. detections A and B give A,
                        // then B on the next line; an empty detection list gives an empty string.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < bean.getImageword().getResponse().getTextDetections().size(); i++) {
                            if (i > 0) {
                                sb.append("\n");
                            }
                            sb.append(bean.getImageword().getResponse().getTextDetections().get(i).getDetectedText());
                        }
                        viewHolder.tv_content.setText(sb.toString());
                    } else {
                        viewHolder.tv_content.setText("空空如也");
                    }
                } else {
                    viewHolder.tv_content.setText("识别失败");
                    Glide.with(context).load(R.mipmap.shibieyichang).apply(headOptions).into(viewHolder.iv_statue);
                }
            }
        }

    }

    private void setActionType(int actionType, ImageView imageView){
        int resId = -1;
        // Action 1 picks shouxie; every other value, including 0, picks yinshua.
        if(actionType == 1){
            resId = R.mipmap.shouxie;
        }else{
            resId = R.mipmap.yinshua;
        }
        Glide.with(context).load(resId).into(imageView);
    }


    @Override
    public int getItemCount() {
        // Returning 1 for an empty list is what makes the placeholder row appear.
        if (tasks.size() == 0) {
            return 1;
        } else {
            return tasks.size();
        }
    }

    class ViewCommonHolder extends RecyclerView.ViewHolder {
        int position;
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.iv_statue)
        ImageView iv_statue;
        @BindView(R.id.tv_tijiaoshijian)
        TextView tv_tijiaoshijian;

        public ViewCommonHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no item listener set, clicks do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.itemClickListener(itemView, TpsbwzHistoryAdapter.class, position, itemView.getTag());
                    }
                }
            });
            // ButterKnife fills the four @BindView fields from itemView here, through the
            // generated binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    class ViewKongHolder extends RecyclerView.ViewHolder {


        public ViewKongHolder(View itemView) {
            super(itemView);
        }
    }
}
