/*
 * Shows history as a horizontal strip of type tabs above a ViewPager that holds one list page per
 * type, with the two kept in step by index. setData builds the type list as the image types
 * followed by the recognition types. lazyLoadData then creates one page per entry in the same
 * order, so position n is the same type in both. The clear button asks for confirmation and sends
 * a delete request for the current page's type, choosing the request class by type / 100; a
 * successful reply posts TaskDeleteEvent with that type.
 */
package com.ralrevel.tpsbwz.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.ExportActivity;
import com.ralrevel.tpsbwz.adapter.LeixingxuanzeAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseFragment;
import com.ralrevel.tpsbwz.bean.TypeBean;
import com.ralrevel.tpsbwz.dialog.QuerenDialog;
import com.ralrevel.tpsbwz.event.TaskDeleteEvent;
import com.ralrevel.tpsbwz.net.bean.BaseBean;
import com.ralrevel.tpsbwz.net.request.TaskDeleteRequest;
import com.ralrevel.tpsbwz.net.request.TpzwzTaskDeleteRequest;
import com.gy.mbaselibrary.adapter.FragmentAdapter;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HistoryFragment extends ProjectBaseFragment implements OnItemClickListener, View.OnClickListener {

    @BindView(R.id.rv_leixing)
    RecyclerView rv_leixing;
    @BindView(R.id.v_bar)
    View v_bar;
    @BindView(R.id.vp_history)
    ViewPager vp_history;

    /**
     * Pages are kept in the same order as types, so a position is a shared key between them.
     */
    private List<Fragment> frags = new ArrayList<>();
    private FragmentAdapter fragAdapter;
    private List<TypeBean> types = new ArrayList<>();
    private LeixingxuanzeAdapter leixingxuanzeAdapter;

    /**
     * Built on the first clear and reused after that.
     */
    private QuerenDialog querenDialog;

    @Override
    public int setLayout() {
        return R.layout.fragment_history;
    }

    @Override
    protected void mPause() {

    }

    @Override
    protected void mResume() {

    }

    @Override
    public void lazyLoadData() {
        // Relies on setData having filled types; with an empty list the pager gets no pages.
        for (int i = 0; i < types.size(); i++) {
            TypeBean bean = types.get(i);
            Bundle bundle = new Bundle();
            bundle.putInt("type", bean.getType());
            // Integer division picks the page class: 301 / 100 is 3, giving a
            // TpsbwzHistoryListFragment, while 205 / 100 is 2, giving a HistoryListFragment.
            if (types.get(i).getType() / 100 == 3) {
                TpsbwzHistoryListFragment frag = new TpsbwzHistoryListFragment();
                frag.setArguments(bundle);
                frags.add(frag);
            } else {
                HistoryListFragment frag = new HistoryListFragment();
                frag.setArguments(bundle);
                frags.add(frag);
            }
        }
        fragAdapter = new FragmentAdapter(frags, getChildFragmentManager());
        vp_history.setAdapter(fragAdapter);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sizes the spacer view to the status bar height on Lollipop and later.
            v_bar.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
        rv_leixing.setLayoutManager(new LinearLayoutManager(getCurrentContext(), LinearLayoutManager.HORIZONTAL, false));
        // The export button uses this fragment's onClick, which opens the export screen for any
        // view it is given.
        view.findViewById(R.id.tv_export).setOnClickListener(this);
    }

    @Override
    public void setListeners() {
        vp_history.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the strip in step: the tab is scrolled into view and redrawn with
                // the new highlighted position.
                rv_leixing.smoothScrollToPosition(position);
                leixingxuanzeAdapter.setChosePosition(position);
                leixingxuanzeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setData(Bundle bundle) {
        // Order matters: image types come first and recognition types second, matching the page
        // order built in lazyLoadData.
        types.addAll(ProjectApp.getInstance().getTupianshibies());
        types.addAll(ProjectApp.getInstance().getShibies());
        leixingxuanzeAdapter = new LeixingxuanzeAdapter(getCurrentContext(), types, this, this);
        rv_leixing.setAdapter(leixingxuanzeAdapter);
    }

    @Override
    public void itemClickListener(View view, Class adapterClass, int position, Object data) {
        if (LeixingxuanzeAdapter.class == adapterClass) {
            // Tapping a tab moves the pager, and onPageSelected then updates the highlight.
            vp_history.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        goTo(ExportActivity.class);
    }

    @Override
    public <T> void success(int id, String url, T bean, String resultstring, Object extra,
                            Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(id, url, bean, resultstring, extra, tagMap, params, headMap);
        // Both delete replies are handled alike: status 0 means the data was deleted, and
        // TaskDeleteEvent carries the type to listeners; any other status shows the server's
        // message.
        if (id == R.id.CODE_TASKDELETE) {
           hideNetDialog();
           BaseBean baseBean = (BaseBean) bean;
           if (baseBean.getStatue() == 0){
               ToastUtil.showToast(getCurrentContext(), "删除成功");
               // extra is cast to TypeBean, the kind of object set as the request's tag in
               // qingchujilu.
               TypeBean type = (TypeBean) extra;
               EventBus.getDefault().post(new TaskDeleteEvent(type.getType()));
           }else{
               ToastUtil.showToast(getCurrentContext(), baseBean.getMessage());
           }
        }else if (id == R.id.CODE_TPZWZTASKDELETE){
            hideNetDialog();
            BaseBean baseBean = (BaseBean) bean;
            if (baseBean.getStatue() == 0){
                ToastUtil.showToast(getCurrentContext(), "删除成功");
                TypeBean type = (TypeBean) extra;
                EventBus.getDefault().post(new TaskDeleteEvent(type.getType()));
            }else{
                ToastUtil.showToast(getCurrentContext(), baseBean.getMessage());
            }
        }
    }

    @Override
    public void fail(int id, String url, Exception e, Object extra,
                     Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(id, url, e, extra, tagMap, params, headMap);
        // After the base class handles the failure, only the progress dialog is closed here, with
        // no message.
        if (id == R.id.CODE_TASKDELETE){
            hideNetDialog();
        }else if (id == R.id.CODE_TPZWZTASKDELETE){
            hideNetDialog();
        }
    }

    @OnClick(R.id.tv_right)
    void qingchujilu() {
        if (querenDialog == null) {
            querenDialog = new QuerenDialog(getCurrentContext(), R.style.common_dialog_base);
        }
        // The current pager item indexes types directly, since tabs and pages share the same
        // order.
        querenDialog.setTag(types.get(vp_history.getCurrentItem()));
        querenDialog.setTitle("是否确认删除\n"
                + "\"" + types.get(vp_history.getCurrentItem()).getAbbreviation() + "\"\n历史数据");
        querenDialog.show();
        querenDialog.setXuanzeListener(new QuerenDialog.XuanzeListener() {
            @Override
            public void confirmListener(Object tag) {
                if (tag instanceof TypeBean){
                    TypeBean type = (TypeBean) tag;
                    showNetDialog();
                    // Same rule as in lazyLoadData: types in the 300s use the Tpzwz delete request
                    // and all others use the general one; both send the user id, token and type.
                    if (type.getType()/100 == 3){
                        TpzwzTaskDeleteRequest req = new TpzwzTaskDeleteRequest(getCurrentContext(), HistoryFragment.this);
                        req.setTag(type);
                        req.taskDelete(ProjectApp.getInstance().getUserBean().getUserid(),
                                ProjectApp.getInstance().getUserBean().getToken(), type.getType());
                    }else {
                        TaskDeleteRequest req = new TaskDeleteRequest(getCurrentContext(), HistoryFragment.this);
                        req.setTag(type);
                        req.taskDelete(ProjectApp.getInstance().getUserBean().getUserid(),
                                ProjectApp.getInstance().getUserBean().getToken(), type.getType());
                    }
                }

            }

            @Override
            public void cancleListener(Object tag) {

            }
        });
    }
}
