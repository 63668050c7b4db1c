/*
 * Renders a list of TaskBean records as history cards, or one placeholder row when the list is
 * empty. Each bind resets five title and value rows to defaults, then splits the task's type: the
 * hundreds digit picks which JSON shape its content holds and the remainder picks the icon, while
 * statue picks the status image. Only a statue of 1 parses the content with Gson, and the parsed
 * bean is stored back on the TaskBean so later binds reuse it. Row clicks report the holder's
 * position to the OnItemClickListener.
 */
package com.ralrevel.tpsbwz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.bean.CHECKBean;
import com.ralrevel.tpsbwz.bean.OCRDutyPaidProofBean;
import com.ralrevel.tpsbwz.bean.TaskBean;
import com.ralrevel.tpsbwz.bean.TaskInfoItemBean;
import com.gy.mbaselibrary.glidetransform.GlideRoundTransform;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TaskBean> tasks;
    private OnItemClickListener itemClickListener;
    private View.OnClickListener onClickListener;
    private Gson gson;
    private RequestOptions headOptions;

    public HistoryAdapter(Context context, List<TaskBean> tasks,
                          OnItemClickListener itemClickListener, View.OnClickListener onClickListener) {
        this.context = context;
        this.tasks = tasks;
        this.itemClickListener = itemClickListener;
        this.onClickListener = onClickListener;

        gson = new Gson();
        // Caches both source and transformed images on disk and rounds them with
        // GlideRoundTransform(5, TYPE_TOP_RIGHT); only the status images use these options, while
        // icons load without them.
        headOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(5, GlideRoundTransform.TransType.TYPE_TOP_RIGHT)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation follows the list size rather than viewType; the two agree because
        // getItemViewType returns 0 only when the list is empty.
        if (tasks.size() == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_history_kong, parent, false);
            return new ViewKongHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
            return new ViewCommonHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets type 0 when empty, so the single placeholder row from getItemCount
        // binds as type 0 and is left untouched.
        if (tasks.size() == 0) return 0;
        return 1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 0) {
            ViewCommonHolder viewHolder = (ViewCommonHolder) holder;
            // The position is kept in both the tag and the field so the click listener reports the
            // latest bound position after the holder is recycled.
            viewHolder.itemView.setTag(position);
            viewHolder.position = position;
            TaskBean taskBean = tasks.get(position);
            viewHolder.tv_tijiaoshijian.setText(StringUtil.getUIStr(taskBean.getCreatetimestr()));
            // Titles and "--" values are reset on each bind because holders are reused; otherwise
            // a task with fewer fields would still show the previous task's text.
            viewHolder.tv_titless.get(0).setText("发票代码 ");
            viewHolder.tv_titless.get(1).setText("发票号码 ");
            viewHolder.tv_titless.get(2).setText("开票金额 ");
            viewHolder.tv_titless.get(3).setText("不含税金额 ");
            viewHolder.tv_titless.get(4).setText("开票日期 ");

            viewHolder.tv_shows.get(0).setText("--");
            viewHolder.tv_shows.get(1).setText("--");
            viewHolder.tv_shows.get(2).setText("--");
            viewHolder.tv_shows.get(3).setText("--");
            viewHolder.tv_shows.get(4).setText("--");

            // For example, type 105 gives 105 / 100 = 1, so this branch runs, and 105 % 100 = 5
            // selects the shibie_jipiaoxingchengdan icon.
            if (taskBean.getType() / 100 == 1) {
                setActionType(taskBean.getType() % 100, viewHolder.iv_icon);
                if (taskBean.getStatue() == 0) {

                    Glide.with(context).load(R.mipmap.zhengzaishibie).apply(headOptions).into(viewHolder.iv_statue);
                } else if (taskBean.getStatue() == 1) {

                    Glide.with(context).load(R.mipmap.shibiechenggong).apply(headOptions).into(viewHolder.iv_statue);

                    // The content is parsed once and cached on the bean; it must hold JSON in the
                    // TaskInfoItemBean shape.
                    if (taskBean.getTaskInfoItemBean() == null) {
                        taskBean.setTaskInfoItemBean(gson.fromJson(taskBean.getContent(), TaskInfoItemBean.class));
                    }

                    // Only the first five entries have rows, so later indexes are skipped. Names
                    // containing 代码 or 号码 get "No" stripped from their value, e.g. "No12345" shows
                    // as "12345".
                    for (int i = 0; i < taskBean.getTaskInfoItemBean().getSingleInvoiceInfos().size(); i++) {
                        if (i > 4) continue;
                        TaskInfoItemBean.SingleInvoiceInfosBean singleInvoiceInfosBean = taskBean.getTaskInfoItemBean().getSingleInvoiceInfos().get(i);
                        viewHolder.tv_titless.get(i).setText(StringUtil.getUIStr(singleInvoiceInfosBean.getName()));
                        if (singleInvoiceInfosBean.getName().contains("代码") || singleInvoiceInfosBean.getName().contains("号码")) {
                            viewHolder.tv_shows.get(i).setText(StringUtil.getUIStr(singleInvoiceInfosBean.getValue()).replace("No", ""));
                        } else {
                            viewHolder.tv_shows.get(i).setText(StringUtil.getUIStr(singleInvoiceInfosBean.getValue()));
                        }
                    }
                } else {

                    Glide.with(context).load(R.mipmap.shibieyichang).apply(headOptions).into(viewHolder.iv_statue);
                }
            } else if (taskBean.getType() / 100 == 2) {
                // For 2xx types, % 200 gives the same remainder as % 100, e.g. 212 gives 12 and
                // selects shibie_gouchefapiao. Check results have a fixed layout, so the default
                // titles stay and only the values change.
                setActionType(taskBean.getType() % 200, viewHolder.iv_icon);
                if (taskBean.getStatue() == 0) {

                    Glide.with(context).load(R.mipmap.zhengzaichayan).apply(headOptions).into(viewHolder.iv_statue);
                } else if (taskBean.getStatue() == 1) {

                    Glide.with(context).load(R.mipmap.chayanchenggong).apply(headOptions).into(viewHolder.iv_statue);
                    if (taskBean.getCheckBean() == null) {
                        taskBean.setCheckBean(gson.fromJson(taskBean.getContent(), CHECKBean.class));
                    }
                    viewHolder.tv_shows.get(0).setText(StringUtil.getUIStr(taskBean.getCheckBean().getResponse().getInvoice().getCode()));
                    viewHolder.tv_shows.get(1).setText(StringUtil.getUIStr(taskBean.getCheckBean().getResponse().getInvoice().getNumber()));
                    // Both amounts are shown with a ￥ prefix; code, number and date are shown as
                    // returned.
                    viewHolder.tv_shows.get(2).setText("￥" + StringUtil.getUIStr(taskBean.getCheckBean().getResponse().getInvoice().getAmountWithTax()));
                    viewHolder.tv_shows.get(3).setText("￥" + StringUtil.getUIStr(taskBean.getCheckBean().getResponse().getInvoice().getAmountWithoutTax()));
                    viewHolder.tv_shows.get(4).setText(StringUtil.getUIStr(taskBean.getCheckBean().getResponse().getInvoice().getDate()));
                } else {

                    Glide.with(context).load(R.mipmap.chayanyichang).apply(headOptions).into(viewHolder.iv_statue);
                }
            } else if (taskBean.getType() / 100 == 3) {
                // 3xx types pass the whole value, so only 300 matches its own icon; 301, for
                // example, falls back to shibie_zenzhishui.
                setActionType(taskBean.getType(), viewHolder.iv_icon);
                if (taskBean.getStatue() == 0) {

                    Glide.with(context).load(R.mipmap.zhengzaishibie).apply(headOptions).into(viewHolder.iv_statue);
                } else if (taskBean.getStatue() == 1) {

                    Glide.with(context).load(R.mipmap.shibiechenggong).apply(headOptions).into(viewHolder.iv_statue);
                    if (taskBean.getDutyPaidProofBean() == null) {
                        taskBean.setDutyPaidProofBean(gson.fromJson(taskBean.getContent(), OCRDutyPaidProofBean.class));
                    }

                    List<OCRDutyPaidProofBean.ResponseDTO.DutyPaidProofInfosDTO> dutyPaidProofInfos = taskBean.getDutyPaidProofBean().getResponse().getDutyPaidProofInfos();
                    // Bounded by both the list size and i <= 4, so at most five entries fill the
                    // five rows.
                    for (int i = 0; i < dutyPaidProofInfos.size() && i <= 4; i++) {
                        OCRDutyPaidProofBean.ResponseDTO.DutyPaidProofInfosDTO singleInvoiceInfosBean = dutyPaidProofInfos.get(i);
                        viewHolder.tv_titless.get(i).setText(StringUtil.getUIStr(singleInvoiceInfosBean.getName()));
                        viewHolder.tv_shows.get(i).setText(StringUtil.getUIStr(singleInvoiceInfosBean.getValue()));
                    }
                } else {

                    // Any statue other than 0 or 1, negatives included, shows this third image.
                    Glide.with(context).load(R.mipmap.shibieyichang).apply(headOptions).into(viewHolder.iv_statue);
                }
            }
        }
    }

    /**
     * Maps a type remainder to an icon. Any value without a branch (4, 6, 7, anything from 14 up
     * except 300, or a negative) keeps the initial shibie_zenzhishui, the same icon as 3.
     */
    private void setActionType(int type, ImageView iv_icon) {
        int res = R.mipmap.shibie_zenzhishui;
        if (type == 0) {
            res = R.mipmap.shibie_chuzuchepiao;
        } else if (type == 1) {
            res = R.mipmap.shibie_dingefapiao;
        } else if (type == 2) {
            res = R.mipmap.shibie_huochepiao;
        } else if (type == 3) {
            res = R.mipmap.shibie_zenzhishui;
        } else if (type == 5) {
            res = R.mipmap.shibie_jipiaoxingchengdan;
        } else if (type == 8) {
            res = R.mipmap.shibie_tongyongjidafapiao;
        } else if (type == 9) {
            res = R.mipmap.shibie_qichepiao;
        } else if (type == 10) {
            res = R.mipmap.shibie_lunchuanpiao;
        } else if (type == 11) {
            res = R.mipmap.shibie_juanpiao;
        } else if (type == 12) {
            res = R.mipmap.shibie_gouchefapiao;
        } else if (type == 13) {
            res = R.mipmap.shibie_guoluguoqiaofeifapiao;
        } else if (type == 300) {
            res = R.mipmap.shibie_wanshuizhengming;
        }
        Glide.with(context).load(res).into(iv_icon);
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the placeholder row still appears.
        if (tasks.size() == 0) return 1;
        return tasks.size();
    }

    class ViewCommonHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.iv_statue)
        ImageView iv_statue;
        @BindView(R.id.tv_tijiaoshijian)
        TextView tv_tijiaoshijian;

        @BindViews({R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5})
        List<TextView> tv_shows;

        @BindViews({R.id.tv_s1, R.id.tv_s2, R.id.tv_s3, R.id.tv_s4, R.id.tv_s5})
        List<TextView> tv_titless;
        int position;

        public ViewCommonHolder(View itemView) {
            super(itemView);
            // position and the tag are read when the click happens, not when the holder is built,
            // so clicks follow each rebind. With a null itemClickListener, clicks do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.itemClickListener(itemView, HistoryAdapter.class, position, itemView.getTag());
                    }
                }
            });
            // Fills the annotated fields through the generated binding; this has to happen in the
            // constructor because onBindViewHolder uses the views right away.
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Holder for the placeholder row; it binds no views, and onBindViewHolder leaves it as
     * inflated.
     */
    class ViewKongHolder extends RecyclerView.ViewHolder {
        public ViewKongHolder(View itemView) {
            super(itemView);
        }
    }
}
