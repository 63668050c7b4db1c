/*
 * Purchase screen for the 图币 balance. initData registers for EventBus events, loads the user's
 * avatar and nickname, creates the WeChat API, and fires two requests: one for the balance and one
 * for the price list. success dispatches on the request code. The price list fills the grid
 * adapter and shows the first price, the balance updates tv_piaobi, and a created order becomes a
 * WeChat PayReq. confirm orders the price the adapter marks as chosen, and item clicks change that
 * choice and the shown price. payChange, triggered by a PayEvent, hides the dialog, posts
 * BichangeEvent and closes the screen.
 */
package com.ralrevel.tpsbwz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.adapter.JiageAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.event.BichangeEvent;
import com.ralrevel.tpsbwz.event.PayEvent;
import com.ralrevel.tpsbwz.net.bean.GetpiaobiBean;
import com.ralrevel.tpsbwz.net.bean.GetpricelistBean;
import com.ralrevel.tpsbwz.net.bean.OrderCreateBean;
import com.ralrevel.tpsbwz.net.request.CreateOrderRequest;
import com.ralrevel.tpsbwz.net.request.GetpiaobiRequest;
import com.ralrevel.tpsbwz.net.request.GetpricelistRequest;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderActivity extends ProjectBaseActivity implements View.OnClickListener, OnItemClickListener {
    @BindView(R.id.v_bar)
    View v_bar;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.rv_jiage)
    RecyclerView rv_jiage;
    @BindView(R.id.tv_price)
    TextView tv_price;
    private JiageAdapter jiageAdapter;
    /**
     * The same list object is handed to JiageAdapter, so it is cleared and refilled in place
     * rather than replaced. That way the adapter sees new data after notifyDataSetChanged.
     */
    private List<GetpricelistBean.DataBean> prices = new ArrayList<>();
    private RequestOptions headOptions;
    @BindView(R.id.tv_piaobi)
    TextView tv_piaobi;

@Override
protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
}

    @Override
    protected void intScreen() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            v_bar.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
        // Two columns of price options.
        rv_jiage.setLayoutManager(new GridLayoutManager(getCurrentContext(),2));
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData(Bundle bundle) {
        EventBus.getDefault().register(this);
        // The avatar is circle-cropped, and the default head image is shown while loading and when
        // the load fails.
        headOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .error(R.mipmap.ic_head_portrait)
                .placeholder(R.mipmap.ic_head_portrait);
        Glide.with(getCurrentContext())
        .load(ProjectApp.getInstance().getUserBean().getHeadimage())
        .apply(headOptions)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .apply(headOptions)
        .into(iv_head);
        tv_nickname.setText(StringUtil.getUIStr(ProjectApp.getInstance().getUserBean().getNickname()));
        // The activity is passed as both listener arguments, so item clicks come back to
        // itemClickListener here.
        jiageAdapter = new JiageAdapter(getCurrentContext(), prices, this,this);
        rv_jiage.setAdapter(jiageAdapter);
        // api is created here because the CODE_CREATEORDER branch of success calls api.sendReq, so
        // it must exist before any order can be created.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        new GetpiaobiRequest(getCurrentContext(),this)
                .getpiaobi(ProjectApp.getInstance().getUserBean().getUserid(),ProjectApp.getInstance().getUserBean().getToken());

        new GetpricelistRequest(getCurrentContext(),this)
                .getpricelist("0BJ7V258",1);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public <T> void success(int code, String url, T bean, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(code, url, bean, resultstring, obj, tagMap, params, headMap);
        if (code == R.id.CODE_GETPRICELIST){
            GetpricelistBean getpricelistBean = (GetpricelistBean) bean;
            if (getpricelistBean.getStatue() == 0){
                // A non-zero status leaves the previous list and price untouched.
                prices.clear();
                prices.addAll(getpricelistBean.getData());
                jiageAdapter.notifyDataSetChanged();
                if (prices.size() > 0){
                    // Prices arrive in hundredths. For example, 1990 becomes 19.9 after the
                    // division by 100f and is shown with a ￥ prefix. The first entry is shown
                    // because the adapter's choice starts there, unless it is set elsewhere.
                    tv_price.setText("￥"+StringUtil.getUIStr(getpricelistBean.getData().get(0).getPrice()/100f));
                }
            }
        }else if (code == R.id.CODE_GETPIAOBI){
            GetpiaobiBean getpiaobiBean = (GetpiaobiBean) bean;
            if (getpiaobiBean.getStatue() == 0){
                // A zero status with no data keeps the label unchanged instead of failing.
                if (getpiaobiBean.getData() != null) {
                    tv_piaobi.setText("剩余图币：" + getpiaobiBean.getData().getShopnumber());
                }
            }
        }else if (code == R.id.CODE_CREATEORDER){
            OrderCreateBean orderCreateBean = (OrderCreateBean) bean;
            if (orderCreateBean.getStatue() == 0){
                // This dialog replaces the order-creation one and stays up until payChange hides
                // it.
                showNetDialog("正在调用微信支付",true);
                final PayReq request = new PayReq();
                request.appId = orderCreateBean.getData().getAppId();
                request.partnerId = orderCreateBean.getData().getPartnerId();
                request.prepayId = orderCreateBean.getData().getPrepayId();
                // Every PayReq field except packageValue is copied unchanged from the server's
                // order data. packageValue is the fixed string the WeChat Pay request takes. The
                // server's sign is computed over these values, so none of them may be altered.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = orderCreateBean.getData().getNonceStr();
                request.timeStamp = orderCreateBean.getData().getTimeStamp();
                request.sign = orderCreateBean.getData().getSign();
                api.sendReq(request);
            }else{
                hideNetDialog();
            }
        }
    }

    @Override
    public void fail(int code, String url, Exception exception, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(code, url, exception, obj, tagMap, params, headMap);
        // Balance and price-list failures leave the screen as it is. Only an order failure has a
        // dialog open that needs hiding.
        if (code == R.id.CODE_GETPIAOBI){

        }else if (code == R.id.CODE_GETPRICELIST){

        }else if (code == R.id.CODE_CREATEORDER){
            hideNetDialog();
        }
    }

    @OnClick(R.id.ib_back)
    void back(){
        finish();
    }

    private IWXAPI api;

    @OnClick(R.id.bt_confirm)
    void confirm(){
        // Without a loaded price list there is nothing to order. Otherwise the adapter's chosen
        // position indexes prices, so that position must be within the list's current size.
        if (prices.size()>=1) {
            showNetDialog("正在创建订单");
            new CreateOrderRequest(getCurrentContext(), this)
                    .createOrder(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken(), prices.get(jiageAdapter.getChoseposition()).getPriceid(), 1);
        }else{
            ToastUtil.showToast(getCurrentContext(),"价格未获取到");
        }
    }

    @Override
    public void itemClickListener(View view, Class aClass, int position, Object o) {
        // The choice is stored in the adapter, the grid is redrawn to show it, and that item's
        // price is displayed, so confirm orders exactly the price on screen.
        jiageAdapter.setChoseposition(position);
        jiageAdapter.notifyDataSetChanged();
        tv_price.setText("￥"+StringUtil.getUIStr(prices.get(position).getPrice()/100f));
    }

    @Override
    public void onClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payChange(PayEvent event){
        // Runs on the main thread because it touches the dialog and finishes the activity.
        // BichangeEvent is posted for subscribers, the same way JihuomaActivity posts it after a
        // code is used.
        hideNetDialog();
        EventBus.getDefault().post(new BichangeEvent());
        finish();
    }
}
