/*
 * Lets the user type an invoice's code, number and date plus one extra field, and submits a
 * verification task once the user's coin balance and the task price are known. The intent extra
 * "type" chooses the title, whether the subtype spinner is shown, and what the extra field means;
 * picking a spinner entry relabels that field. Balance and price arrive asynchronously through
 * success(), which fills mineTotle and priceSingle. queren() will not submit while either is still
 * -1 and requests it again instead. A successful submit posts two EventBus events and closes the
 * screen.
 */
package com.ralrevel.tpsbwz.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.adapter.SpannerAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.bean.FapiaoleixingBean;
import com.ralrevel.tpsbwz.bean.InvoiceBean;
import com.ralrevel.tpsbwz.bean.SpannerBean;
import com.ralrevel.tpsbwz.dialog.QuerenDialog;
import com.ralrevel.tpsbwz.event.BichangeEvent;
import com.ralrevel.tpsbwz.event.TaskAddEvent;
import com.ralrevel.tpsbwz.net.bean.FpcyLuruXinzenRequestBean;
import com.ralrevel.tpsbwz.net.bean.GetpiaobiBean;
import com.ralrevel.tpsbwz.net.bean.PriceTaskBean;
import com.ralrevel.tpsbwz.net.bean.TaskAddBean;
import com.ralrevel.tpsbwz.net.request.FpcyLuruXinzenRequest;
import com.ralrevel.tpsbwz.net.request.GetpiaobiRequest;
import com.ralrevel.tpsbwz.net.request.PriceTaskRequest;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 发票查验---手工录入
 */

public class FpcyshouxieActivity extends ProjectBaseActivity {

    @BindView(R.id.et_fapiaodaima)
    EditText et_fapiaodaima;
    @BindView(R.id.et_fapiaohaoma)
    EditText et_fapiaohaoma;
    @BindView(R.id.et_kaipiaoriqi)
    EditText et_kaipiaoriqi;
    @BindView(R.id.et_leixing)
    EditText et_leixing;
    @BindView(R.id.tv_leixing)
    TextView tv_leixing;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.v_bar)
    View v_bar;
    @BindView(R.id.sp_type)
    Spinner sp_type;
    @BindView(R.id.ll_leixing)
    LinearLayout ll_leixing;

    @BindView(R.id.tv_pricesingle)
    TextView tv_pricesingle;
    @BindView(R.id.tv_pricetotle)
    TextView tv_pricetotle;
    @BindView(R.id.tv_minetotle)
    TextView tv_minetotle;

    /**
     * Intent code that drives all branching here: 203, 211 or 212. Any other value leaves the
     * title, spinner and extra field untouched, but the price request is still sent with it.
     */
    private int type;
    /**
     * Backing list for the spinner. It stays empty for 211 and for unknown codes, and it is only
     * indexed for 203 and 212.
     */
    private List<SpannerBean> types = new ArrayList<>();
    private SpannerAdapter typeAdapter;
    /**
     * Created on the first insufficient-balance tap and reused on later taps.
     */
    private QuerenDialog zhifuDialog;

    /**
     * -1 means "not loaded yet". queren() checks for negative values, so if the server never
     * returns data, submission stays blocked.
     */
    private int mineTotle = -1;
    private int priceSingle = -1;

    @Override
    protected int setContentView() {
        return R.layout.activity_fpcyshouxie;
    }

    @Override
    protected void intScreen() {
        // A translucent status bar lets content draw underneath it. initView() then sizes v_bar to
        // the status bar height so the header sits below it, under the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v_bar.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
        tv_right.setText("提交");
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is absent, and 0 matches none of the branches below.
        type = getIntent().getIntExtra("type", 0);
        if(type == 203) {
            tv_middle.setText("增值税发票查验");
        } else if(type == 211) {
            tv_middle.setText("增值税发票(卷票)查验");
        } else if(type == 212) {
            tv_middle.setText("购车发票查验");
        }

        // The spinner starts on its first entry. The label set here must therefore match what the
        // listener assigns for 2031 or 2121, because the listener also fires for that initial
        // selection.
        if(type == 203) {
            FapiaoleixingBean f1 = new FapiaoleixingBean(2031, "增值税专用发票");
            FapiaoleixingBean f2 = new FapiaoleixingBean(2032, "增值税普通发票");
            types.add(f1);
            types.add(f2);
            typeAdapter = new SpannerAdapter(getCurrentContext(), types);
            sp_type.setAdapter(typeAdapter);
            tv_leixing.setText("开具金额（不含税）");
            et_leixing.setHint("请输入开具金额（不含税）");
        } else if(type == 211) {
            // Roll invoices (211) have no subtype, so the spinner row is hidden and the extra
            // field is fixed to the check-code meaning.
            ll_leixing.setVisibility(View.GONE);
            tv_leixing.setText("校验码后六位");
            et_leixing.setHint("请输入校验码后六位");
        } else if(type == 212) {
            FapiaoleixingBean f1 = new FapiaoleixingBean(2121, "机动车销售统一发票");
            FapiaoleixingBean f2 = new FapiaoleixingBean(2122, "二手车销售统一发票");
            types.add(f1);
            types.add(f2);
            typeAdapter = new SpannerAdapter(getCurrentContext(), types);
            sp_type.setAdapter(typeAdapter);
            tv_leixing.setText("不含税价");
            et_leixing.setHint("请输入不含税价");
        }

        // Fetched once per creation. The reply sets priceSingle in success().
        new PriceTaskRequest(getCurrentContext(), this).priceTask(ProjectApp.APPID, type);
    }

    @Override
    protected void initListener() {
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was built from. The field is cleared
                // so a value typed under one meaning is not submitted under another.
                FapiaoleixingBean fapiaoleixingBean = (FapiaoleixingBean) types.get(position);
                et_leixing.setText("");
                if(fapiaoleixingBean.getActionType() == 2031) {
                    tv_leixing.setText("开具金额（不含税）");
                    et_leixing.setHint("请输入开具金额（不含税）");
                } else if(fapiaoleixingBean.getActionType() == 2032) {
                    tv_leixing.setText("校验码后六位");
                    et_leixing.setHint("请输入校验码后六位");
                } else if(fapiaoleixingBean.getActionType() == 2121) {
                    tv_leixing.setText("不含税价");
                    et_leixing.setHint("请输入不含税价");
                } else if(fapiaoleixingBean.getActionType() == 2122) {
                    tv_leixing.setText("车价合计");
                    et_leixing.setHint("请输入车价合计");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on every resume, for example after returning from OrderActivity,
        // so mineTotle reflects any coins bought there.
        new GetpiaobiRequest(getCurrentContext(), this).getpiaobi(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken());
    }

    @OnClick(R.id.ib_back)
    void back() {
        finish();
    }

    /**
     * Checks run in a fixed order: code, number, date, extra field, balance loaded, price loaded,
     * balance sufficient. The first failure shows a toast and returns.
     */
    @OnClick(R.id.tv_right)
    void queren() {
        String fapiaodaima = et_fapiaodaima.getText().toString().trim();
        if(StringUtil.isEmpty(fapiaodaima)) {
            ToastUtil.showToast(getCurrentContext(), "请输入发票代码");
            return;
        }
        String fapiaohaoma = et_fapiaohaoma.getText().toString().trim();
        if(StringUtil.isEmpty(fapiaohaoma)) {
            ToastUtil.showToast(getCurrentContext(), "请输入发票号码");
            return;
        }
        String kaipiaoriqi = et_kaipiaoriqi.getText().toString().trim();
        if(StringUtil.isEmpty(kaipiaoriqi)) {
            ToastUtil.showToast(getCurrentContext(), "请输入开票日期");
            return;
        }
        String leixing = et_leixing.getText().toString().trim();
        if(StringUtil.isEmpty(leixing)) {
            if(type == 211) {
                ToastUtil.showToast(getCurrentContext(), "请输入校验码后六位");
            } else if (type == 203 ||  type == 212){
                FapiaoleixingBean fapiaoleixingBean = (FapiaoleixingBean) types.get(sp_type.getSelectedItemPosition());
                if (fapiaoleixingBean.getActionType() == 2031) {
                    ToastUtil.showToast(getCurrentContext(), "请输入开具金额");
                } else if (fapiaoleixingBean.getActionType() == 2032) {
                    ToastUtil.showToast(getCurrentContext(), "请输入校验码后六位");
                } else if (fapiaoleixingBean.getActionType() == 2121) {
                    ToastUtil.showToast(getCurrentContext(), "请输入不含税价");
                } else if (fapiaoleixingBean.getActionType() == 2122) {
                    ToastUtil.showToast(getCurrentContext(), "请输入车价合计");
                }
            }
            return;
        }
        // While a value is still loading, a tap only triggers a refetch, so the user must tap
        // again after the reply. Example: balance 2 and price 3 opens the purchase dialog; balance
        // 5 and price 3 goes on to submit.
        if(mineTotle < 0) {
            ToastUtil.showToast(getCurrentContext(), "正在获取剩余票币");
            new GetpiaobiRequest(getCurrentContext(), this).getpiaobi(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken());
            return;
        }
        if(priceSingle < 0) {
            ToastUtil.showToast(getCurrentContext(), "正在获取任务价格");
            new PriceTaskRequest(getCurrentContext(), this).priceTask(ProjectApp.APPID, type);
            return;
        }
        if(mineTotle < priceSingle) {
            if(zhifuDialog == null) {
                zhifuDialog = new QuerenDialog(getCurrentContext(), R.style.common_dialog_base);
            }
            zhifuDialog.getTv_confirm().setText("查看价格");
            zhifuDialog.getTv_cancle().setText("取消");
            zhifuDialog.setTitle("票币不足，是否购买");
            zhifuDialog.show();
            zhifuDialog.setXuanzeListener(new QuerenDialog.XuanzeListener() {
                @Override
                public void confirmListener(Object obj) {
                    // Confirming opens OrderActivity. Cancelling only closes the dialog, and
                    // nothing is submitted either way.
                    goTo(OrderActivity.class);
                }
                @Override
                public void cancleListener(Object obj) {

                }
            });
            return;
        }
        FpcyLuruXinzenRequestBean requestBean = new FpcyLuruXinzenRequestBean();
        InvoiceBean invoiceBean = new InvoiceBean();
        invoiceBean.setInvoiceCode(fapiaodaima);
        // The extra field is sent as "additional" whatever its current meaning: amount, check
        // code, price or total.
        invoiceBean.setAdditional(leixing);
        invoiceBean.setInvoiceDate(kaipiaoriqi);
        invoiceBean.setInvoiceNo(fapiaohaoma);
        requestBean.setAppid(ProjectApp.APPID);
        requestBean.setInvoice(invoiceBean);
        requestBean.setToken(ProjectApp.getInstance().getUserBean().getToken());
        requestBean.setUserid(ProjectApp.getInstance().getUserBean().getUserid());
        requestBean.setType(type);
        // The loading dialog is shown only for the submit. Both success() and fail() hide it for
        // CODE_FPCYLURUXINZEN.
        showNetDialog();
        new FpcyLuruXinzenRequest(getCurrentContext(), this).luruxinzen(requestBean);
    }


    /**
     * Dispatches on requestCode. For each response, a statue of 0 marks success, and any other
     * statue leaves the stored values unchanged.
     */
    @Override
    public <T> void success(int requestCode, String url, T info, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(requestCode, url, info, resultstring, obj, tagMap, params, headMap);
        if(requestCode == R.id.CODE_FPCYLURUXINZEN) {
            hideNetDialog();
            TaskAddBean taskAddBean = (TaskAddBean)info;
            if(taskAddBean.getStatue() == 0) {
                ToastUtil.showToast(getCurrentContext(), "新增查验成功");
                // Notifies subscribers with a BichangeEvent and with a TaskAddEvent carrying the
                // returned task data, then closes the screen.
                EventBus.getDefault().post(new BichangeEvent());
                EventBus.getDefault().post(new TaskAddEvent(taskAddBean.getData()));
                finish();
            } else {
                // Shows the server's message and leaves the form filled in, so the user can
                // correct it and tap again.
                ToastUtil.showToast(getCurrentContext(), taskAddBean.getMessage());
            }
        } else if(requestCode == R.id.CODE_PRICETASK) {
            PriceTaskBean priceTaskBean = (PriceTaskBean)info;
            if(priceTaskBean.getStatue() == 0) {
                priceSingle = priceTaskBean.getData().getShopnumber();
                // Both price labels show the same value.
                tv_pricesingle.setText(priceSingle + "票币");
                tv_pricetotle.setText(priceSingle + "票币");
            }
        } else if(requestCode == R.id.CODE_GETPIAOBI) {
            GetpiaobiBean getpiaobiBean = (GetpiaobiBean)info;
            if(getpiaobiBean.getStatue() == 0) {
                // mineTotle changes only when data is present; otherwise it keeps its previous
                // value, possibly -1.
                if(getpiaobiBean.getData() != null) {
                    mineTotle = getpiaobiBean.getData().getShopnumber();
                    tv_minetotle.setText(StringUtil.getUIStr(getpiaobiBean.getData().getShopnumber()));
                }
            }
        }
    }

    @Override
    public void fail(int requestCode, String url, Exception exception, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(requestCode, url, exception, obj, tagMap, params, headMap);
        // Only the submit has a dialog to close. A failed price or balance request leaves its
        // field at -1, so the next tap retries it.
        if(requestCode == R.id.CODE_FPCYLURUXINZEN) {
            hideNetDialog();
        }
    }
}
