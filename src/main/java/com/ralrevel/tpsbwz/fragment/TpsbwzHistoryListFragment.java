/*
 * Shows a paged list of history tasks for the task type given in the "type" argument. The first
 * lazy load and pull-to-refresh request page 1, and load-more requests the next page. Answers come
 * back through success or fail, matched by request code, and the tag sent with the request decides
 * whether the list is replaced or appended. EventBus handlers keep the same list in step with
 * tasks deleted or added elsewhere. Each change ends with notifyDataSetChanged on the adapter
 * built over that list.
 */
package com.ralrevel.tpsbwz.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.TpzwzTaskinfoActivity;
import com.ralrevel.tpsbwz.adapter.TpsbwzHistoryAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseFragment;
import com.ralrevel.tpsbwz.bean.TaskBean;
import com.ralrevel.tpsbwz.event.TaskAddEvent;
import com.ralrevel.tpsbwz.event.TaskDeleteEvent;
import com.ralrevel.tpsbwz.event.TaskDeleteSingleEvent;
import com.ralrevel.tpsbwz.net.bean.TpsbwzHistoryTaskBean;
import com.ralrevel.tpsbwz.net.request.HistoryTpsbwzRequest;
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

public class TpsbwzHistoryListFragment extends ProjectBaseFragment implements OnItemClickListener, View.OnClickListener {
    @BindView(R.id.srl_history)
    SmartRefreshLayout srl_history;
    @BindView(R.id.rv_history)
    RecyclerView rv_history;
    private TpsbwzHistoryAdapter historyAdapter;
    /**
     * Handed to the adapter when it is built in setData, so every change below is followed by
     * notifyDataSetChanged.
     */
    private List<TaskBean> tasks = new ArrayList<>();
    /**
     * Sent with each request and compared against event types. The event handlers treat -1 as a
     * list that accepts tasks of any type.
     */
    private int type; //类型

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setData. Without it the bus keeps a reference to the
        // destroyed fragment and goes on delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void mResume() {

    }

    @Override
    protected void mPause() {

    }

    @Override
    public int setLayout() {
        return R.layout.fragment_history_list;
    }

    @Override
    protected void otherLogin() {

    }

    @Override
    public void lazyLoadData() {
        // Uses the "refresh" tag, so the page resets to 1 and a successful answer replaces the
        // list.
        getDataFromNet("refresh");
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        rv_history.setLayoutManager(new LinearLayoutManager(getCurrentContext()));
    }

    @Override
    public void setData(Bundle savedInstanceState) {
        // currentPage and pageSize are inherited fields. pageSize also decides in success whether
        // more pages are offered.
        currentPage = 1;
        pageSize = 10;
        // The fragment must be created with an arguments bundle. If the "type" key is missing,
        // getInt returns 0.
        type = getArguments().getInt("type");
        historyAdapter = new TpsbwzHistoryAdapter(getCurrentContext(), tasks, this, this);
        rv_history.setAdapter(historyAdapter);
        // Registered only after the adapter exists, because every handler calls historyAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Any tag other than "load" resets to page 1. For example, on page 2 a "load" asks for page 3,
     * and if that fails, fail() moves currentPage back to 2.
     */
    private void getDataFromNet(String tag) {
        if ("load".equals(tag)) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        HistoryTpsbwzRequest request = new HistoryTpsbwzRequest(getCurrentContext(), this);
        request.setTag(tag);
        request.tupianlishi(ProjectApp.getInstance().getUserBean().getUserid(),
                ProjectApp.getInstance().getUserBean().getToken(),
                type, currentPage, pageSize);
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
    public void itemClickListener(View v, Class aClass, int position, Object flag) {
        // The position indexes tasks directly, so the adapter's positions must match this list.
        TaskBean task = tasks.get(position);
        // Uses integer division: type 301 gives 3 and opens the detail screen, while 201 gives 2
        // and the click is ignored.
        if (task.getType() / 100 == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", task);
            goTo(TpzwzTaskinfoActivity.class, bundle);
        }
    }

    @Override
    public <T> void success(int requestCode, String url, T data, String resultstring, Object tag, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(requestCode, url, data, resultstring, tag, tagMap, params, headMap);
        // Other requests may reach this callback, so only this request code is handled here.
        if (requestCode == R.id.CODE_HISTORYTUPIANZHUANWENZI) {
            srl_history.finishLoadMore();
            srl_history.finishRefresh();
            TpsbwzHistoryTaskBean historyTasks = (TpsbwzHistoryTaskBean) data;
            // A status of 0 is the only case that changes the list. Any other status leaves it as
            // it is and only rolls back a load-more page.
            if (historyTasks.getStatue() == 0) {
                // A refresh replaces the list, while a load-more appends to it.
                if (!"load".equals(tag)) {
                    tasks.clear();
                }
                // A full page suggests more data. With pageSize 10, 10 items keep load-more on,
                // and 7 items turn it off.
                if (historyTasks.getData().size() >= pageSize) {
                    srl_history.setEnableLoadMore(true);
                } else {
                    srl_history.setEnableLoadMore(false);
                }
                tasks.addAll(historyTasks.getData());
                historyAdapter.notifyDataSetChanged();
            } else {
                // Winds the page back so the next load-more asks for the same page again, never
                // going below 1.
                if ("load".equals(tag)) {
                    currentPage--;
                    if (currentPage < 1) {
                        currentPage = 1;
                    }
                }
            }
        }
    }

    @Override
    public void fail(int requestCode, String url, Exception exception, Object tag, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(requestCode, url, exception, tag, tagMap, params, headMap);
        if (requestCode == R.id.CODE_HISTORYTUPIANZHUANWENZI) {
            srl_history.finishLoadMore();
            srl_history.finishRefresh();
            // Same rollback as a non-zero status: a failed load-more retries the same page next
            // time.
            if ("load".equals(tag)) {
                currentPage--;
                if (currentPage < 1) {
                    currentPage = 1;
                }
            }
        }
    }

    //删除任务
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTask(TaskDeleteEvent event) {
        // An event type of -1, or one equal to this list's type, clears the whole list. A list of
        // any type (-1) drops only the matching entries, and any other list ignores the event.
        if (event.getType() == -1) {
            tasks.clear();
            historyAdapter.notifyDataSetChanged();
        } else if (event.getType() == type) {
            tasks.clear();
            historyAdapter.notifyDataSetChanged();
        } else if (type == -1 && tasks.size() > 0) {
            // Walks backwards so each removal shifts only indexes already visited.
            for (int i = tasks.size() -1; i >= 0; i--) {
                if (tasks.get(i).getType() == event.getType()) {
                    tasks.remove(i);
                }
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    //删除任务
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTaskSingle(TaskDeleteSingleEvent event) {
        // Stops at the first matching id found from the end, so at most one entry is removed per
        // event.
        for (int i = tasks.size() -1; i >= 0; i--) {
            if (tasks.get(i).getTaskid().equals(event.getTaskid())) {
                tasks.remove(i);
                break;
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    //添加任务
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addTask(TaskAddEvent event) {
        // A list of any type takes the whole batch in its given order at the top. Otherwise each
        // matching task is inserted at index 0 in turn, so a batch [A, B] ends up as B, A.
        if (event.getTasks() != null) {
            if (type == -1) {
                tasks.addAll(0, event.getTasks());
                historyAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < event.getTasks().size(); i++) {
                    if (event.getTasks().get(i).getType() == type) {
                        tasks.add(0, event.getTasks().get(i));
                    }
                }
                historyAdapter.notifyDataSetChanged();
            }
        }
    }
}
