/*
 * Shows a paged list of tasks filtered by an integer type read from the fragment arguments, inside
 * a SmartRefreshLayout that supports pull-to-refresh and load-more. The pull gesture, the load
 * gesture and the first lazy load all call getDataFromNet. That method adjusts the inherited
 * currentPage and tags the request with "refresh" or "load". success and fail compare their obj
 * argument with "load" to decide whether to replace or append rows, or to roll the page number
 * back. The adapter and three EventBus handlers share the tasks list and change it in place, so
 * each change is followed by notifyDataSetChanged.
 */
package com.ralrevel.tpsbwz.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.TaskinfoActivity;
import com.ralrevel.tpsbwz.adapter.HistoryAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseFragment;
import com.ralrevel.tpsbwz.bean.TaskBean;
import com.ralrevel.tpsbwz.event.TaskAddEvent;
import com.ralrevel.tpsbwz.event.TaskDeleteEvent;
import com.ralrevel.tpsbwz.event.TaskDeleteSingleEvent;
import com.ralrevel.tpsbwz.net.bean.HistoryTaskBean;
import com.ralrevel.tpsbwz.net.request.HistoryTaskRequest;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryListFragment extends ProjectBaseFragment implements OnItemClickListener, View.OnClickListener {
    @BindView(R.id.srl_history)
    SmartRefreshLayout srl_history;
    @BindView(R.id.rv_history)
    RecyclerView rv_history;

    private HistoryAdapter historyAdapter;
    /**
     * Same list instance handed to HistoryAdapter; it is only changed in place, never reassigned,
     * so the adapter always sees the current rows.
     */
    private List<TaskBean> tasks = new ArrayList<>();

    /**
     * Filter read from the "type" argument. A value of -1 makes addTask accept every type and
     * makes deleteTask remove only the matching rows.
     */
    private int type;

    @Override
    public int setLayout() {
        return R.layout.fragment_history_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in setData, so the bus stops delivering task events once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void lazyLoadData() {
        getDataFromNet("refresh");
    }

    @Override
    public void initViews(View mView, Bundle mBundle) {
        rv_history.setLayoutManager(new LinearLayoutManager(getCurrentContext()));
    }

    @Override
    public void setData(Bundle mBundle) {
        currentPage = 1;
        pageSize = 10;
        // The arguments must carry an int "type"; without an arguments bundle this line throws.
        type = getArguments().getInt("type");

        historyAdapter = new HistoryAdapter(getCurrentContext(), tasks, this, this);
        rv_history.setAdapter(historyAdapter);
        EventBus.getDefault().register(this);
    }

    /**
     * "load" advances one page and any other tag resets to page 1. The tag goes out with the
     * request so the callbacks can tell an append from a replace.
     */
    private void getDataFromNet(String what) {
        if ("load".equals(what)) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        HistoryTaskRequest historyTaskRequest = new HistoryTaskRequest(getCurrentContext(), this);
        historyTaskRequest.setTag(what);
        historyTaskRequest.historyTask(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken(), type, currentPage, pageSize);
    }

    @Override
    public void setListeners() {
        srl_history.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDataFromNet("refresh");
            }
        });
        srl_history.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getDataFromNet("load");
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void itemClickListener(View view, Class adapterClass, int position, Object bean) {
        TaskBean taskBean = tasks.get(position);
        // Only the hundreds digit of the type is checked. For example, 105 / 100 = 1 and 230 / 100
        // = 2 open TaskinfoActivity, while 305 / 100 = 3 does nothing.
        if (taskBean.getType() / 100 == 1 || taskBean.getType() / 100 == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", taskBean);
            goTo(TaskinfoActivity.class, bundle);
        }

    }

    @Override
    public <T> void success(int code, String url, T data, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(code, url, data, resultstring, obj, tagMap, params, headMap);
        switch (code) {
            case R.id.CODE_HISTORYTASK:
                // Both indicators are stopped whichever gesture started the request.
                srl_history.finishLoadMore();
                srl_history.finishRefresh();
                HistoryTaskBean historyTaskBean = (HistoryTaskBean) data;
                if (historyTaskBean.getStatue() == 0) {
                    // A refresh replaces the rows; a load appends to them.
                    if (!"load".equals(obj)) {
                        tasks.clear();
                    }
                    // A full page means more rows may exist. With pageSize 10, a 10-item response
                    // keeps load-more enabled and a 7-item response disables it.
                    if (historyTaskBean.getData().size() >= pageSize) {
                        srl_history.setEnableLoadMore(true);
                    } else {
                        srl_history.setEnableLoadMore(false);
                    }
                    tasks.addAll(historyTaskBean.getData());
                    historyAdapter.notifyDataSetChanged();
                } else {
                    // A rejected load undoes the increment from getDataFromNet, so the next load
                    // asks for the same page again; the floor keeps the page at 1 or above.
                    if ("load".equals(obj)) {
                        currentPage--;
                        if (currentPage < 1) {
                            currentPage = 1;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void fail(int errCode, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(errCode, url, e, obj, tagMap, params, headMap);
        switch (errCode) {
            case R.id.CODE_HISTORYTASK:
                srl_history.finishLoadMore();
                srl_history.finishRefresh();
                // Same rollback as a rejected response: a failed load of page 3 sets currentPage
                // back to 2.
                if ("load".equals(obj)) {
                    currentPage--;
                    if (currentPage < 1) {
                        currentPage = 1;
                    }
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTask(TaskDeleteEvent taskDeleteEvent) {
        // An event type of -1 clears every list, and an event matching this fragment's own type
        // also clears it; only a type -1 fragment drops just the matching rows.
        if (taskDeleteEvent.getType() == -1) {
            tasks.clear();
            historyAdapter.notifyDataSetChanged();
        } else if (taskDeleteEvent.getType() == type) {
            tasks.clear();
            historyAdapter.notifyDataSetChanged();
        } else if (type == -1 && tasks.size() > 0) {
            // Walks backwards so that removing index i does not shift entries still to be checked.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i).getType() == taskDeleteEvent.getType()) {
                    tasks.remove(i);
                }
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTaskSingle(TaskDeleteSingleEvent taskDeleteSingleEvent) {
        // Removes at most one entry, the last one whose taskid matches.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).getTaskid().equals(taskDeleteSingleEvent.getTaskid())) {
                tasks.remove(i);
                break;
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addTask(TaskAddEvent taskAddEvent) {
        if (taskAddEvent.getTasks() != null) {
            if (type == -1) {
                // The type -1 list takes the whole batch at the top in its original order.
                tasks.addAll(0, taskAddEvent.getTasks());
                historyAdapter.notifyDataSetChanged();
            } else {
                // Each matching task is inserted at index 0 in turn, so a batch [a, b] ends up as
                // b, a at the top.
                for (int i = 0; i < taskAddEvent.getTasks().size(); i++) {
                    if (taskAddEvent.getTasks().get(i).getType() == type) {
                        tasks.add(0, taskAddEvent.getTasks().get(i));
                    }
                }
                historyAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void mResume() {
    }

    @Override
    protected void mPause() {
    }

    @Override
    protected void otherLogin() {
    }
}
