/*
 * Profile screen showing the user's avatar, nickname and coin balance from the app-wide user bean,
 * with rows that open other screens. setData builds the Glide options and registers with EventBus.
 * lazyLoadData draws the avatar and name and requests the balance, and success writes the result
 * into tv_piaobi. A BichangeEvent sends the same balance request again. The logout row asks for
 * confirmation through a reused QuerenDialog before signing out and returning to LoginActivity.
 */
package com.ralrevel.tpsbwz.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.CallbackActivity;
import com.ralrevel.tpsbwz.activity.InfomationActivity;
import com.ralrevel.tpsbwz.activity.JihuomaActivity;
import com.ralrevel.tpsbwz.activity.LoginActivity;
import com.ralrevel.tpsbwz.activity.OrderActivity;
import com.ralrevel.tpsbwz.base.ProjectBaseFragment;
import com.ralrevel.tpsbwz.dialog.QuerenDialog;
import com.ralrevel.tpsbwz.event.BichangeEvent;
import com.ralrevel.tpsbwz.net.bean.GetpiaobiBean;
import com.ralrevel.tpsbwz.net.request.GetpiaobiRequest;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends ProjectBaseFragment implements OnItemClickListener, View.OnClickListener {
    @BindView(R.id.tv_piaobi)
    TextView tv_piaobi;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_head)
    ImageView iv_head;

    /**
     * Built in setData and used in lazyLoadData, so setData has to run first or Glide receives
     * null options.
     */
    private RequestOptions headOptions;

    private QuerenDialog tuichuquerenDialog;

    @Override
    public int setLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void lazyLoadData() {
        // Loads the avatar URL into iv_head as a circle, showing the default head image while
        // loading and when the load fails.
        Glide.with(getCurrentContext())
                .load(ProjectApp.getInstance().getUserBean().getHeadimage())
                .apply(headOptions)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(headOptions)
                .into(iv_head);

        tv_name.setText(StringUtil.getUIStr(ProjectApp.getInstance().getUserBean().getNickname()));

        // The reply reaches success under CODE_GETPIAOBI.
        GetpiaobiRequest getpiaobiRequest = new GetpiaobiRequest(getCurrentContext(), this);
        getpiaobiRequest.getpiaobi(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken());
    }

    @Override
    public void initViews(View mView, Bundle mBundle) {
    }

    @Override
    public void setData(Bundle mBundle) {
        headOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .error(R.mipmap.ic_head_portrait)
                .placeholder(R.mipmap.ic_head_portrait);
        // Paired with the unregister in onDestroy; refreshPiaobi receives events only between the
        // two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void itemClickListener(View view, Class adapterClass, int position, Object bean) {
    }

    @Override
    public <T> void success(int code, String url, T data, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(code, url, data, resultstring, obj, tagMap, params, headMap);
        switch (code) {
            case R.id.CODE_GETPIAOBI:
                GetpiaobiBean getpiaobiBean = (GetpiaobiBean) data;
                // The label changes only when the status is 0 and data is present; otherwise the
                // previous text stays.
                if (getpiaobiBean.getStatue() == 0) {
                    if (getpiaobiBean.getData() != null) {
                        tv_piaobi.setText("剩余票币：" + getpiaobiBean.getData().getShopnumber());
                    }
                }
                break;
        }
    }

    @Override
    public void fail(int errCode, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(errCode, url, e, obj, tagMap, params, headMap);
    }

    @Override
    protected void mResume() {
    }

    @Override
    protected void mPause() {
    }

    @OnClick(R.id.tv_tuichudenglu)
    void tuichudenglu() {
        // Created on first use and then reused; the listener is set again on each click and
        // replaces the previous one.
        if (tuichuquerenDialog == null) {
            tuichuquerenDialog = new QuerenDialog(getCurrentContext(), R.style.common_dialog_base);
        }
        tuichuquerenDialog.setTitle("是否确认退出登录");
        tuichuquerenDialog.show();
        tuichuquerenDialog.setXuanzeListener(new QuerenDialog.XuanzeListener() {
            @Override
            public void confirmListener(Object data) {
                // Sign-out runs first, then LoginActivity is opened and the current host finished,
                // then every other activity except LoginActivity is closed.
                ProjectApp.getInstance().loginOut();
                goToAndFinish(LoginActivity.class);
                ProjectApp.getInstance().destoryOther(LoginActivity.class);
            }

            @Override
            public void cancleListener(Object data) {
            }
        });
    }

    @OnClick(R.id.rl_chongzhi)
    void chongzhi() {
        goTo(OrderActivity.class);
    }

    @OnClick(R.id.rl_jihuoma)
    void jihuoma() {
        goTo(JihuomaActivity.class);

    }

    @OnClick(R.id.rl_yijianfankui)
    void yijianfankui() {
        goTo(CallbackActivity.class);

    }

    @OnClick({R.id.rl_guanyuwomen, R.id.rl_kefu})
    void guanyuwomen(View view) {
        // Both rows share this handler. The customer service row opens InfomationActivity with
        // "type" 1, and the about row opens it with no extras.
        if (view.getId() == R.id.rl_guanyuwomen) {
            goTo(InfomationActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            goTo(InfomationActivity.class, bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPiaobi(BichangeEvent bichangeEvent) {
        // Any BichangeEvent re-queries the balance with the current user id and token, and the
        // reply goes through success like the first load.
        GetpiaobiRequest getpiaobiRequest = new GetpiaobiRequest(getCurrentContext(), this);
        getpiaobiRequest.getpiaobi(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken());
    }

    @Override
    protected void otherLogin() {
    }
}
