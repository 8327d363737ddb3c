/*
 * Lets the user pick a vehicle from a paged, searchable list and hands it back to the caller as
 * the "data" extra with RESULT_OK. The field index always holds the next page to ask for. Search
 * and onResume reset it to 1 and reload, and load-more asks for the current index. refreshData
 * clears the list on page 1, appends each page and then advances index. A page shorter than LIMIT
 * ends load-more, and the title's right icon opens AddBicycleActivity.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarActivity extends ActivityAdapterBase {
    /**
     * Page size sent with every request, and also the threshold refreshData uses to decide that
     * the last page was reached.
     */
    public static int LIMIT = 20;

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    EditText et_search;
    /**
     * 列表显示的数据内容
     */
    List<BicycleResponse> dataArray;
    /**
     * 数据适配器
     */
    ChooseCarAdapter adapter;
    /**
     * 当前显示的列表页
     */
    int index;
    /**
     * 搜索-文本框内容
     */
    String s_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car);
        ButterKnife.bind(this);
        // onResume follows onCreate and makes the first request, so these must hold page 1 and an
        // empty filter before then.
        index = 1;
        s_edit = "";
        initView();
        initData();
    }


    /**
     * @Description: 点击搜索，过滤列表
     */
    @OnClick(R.id.tv_search)
    protected void search() {
        // Kept in a field so that later load-more pages are requested with the same filter as the
        // first.
        s_edit = et_search.getText().toString().trim();
        // Resetting to 1 makes refreshData replace the list instead of appending to it.
        index = 1;
        loadHomeList(index);
    }

    /**
     * @Description: 初始化界面控件
     */
    private void initView() {
        rxTitle.setTitle("选择车辆");
        rxTitle.setRightIcon(R.drawable.ic_add);
        rxTitle.setRightIconVisibility(true);
        rxTitle.setLeftOnClickListener(v -> RxActivityTool.finishActivity(this));
        rxTitle.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxActivityTool.skipActivity(ChooseCarActivity.this, AddBicycleActivity.class);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // This is the same list object the adapter holds. refreshData mutates it and hands it back
        // through setNewData.
        dataArray = new ArrayList<>();
        adapter = new ChooseCarAdapter(R.layout.item_choose_bicycle, dataArray);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i = new Intent();
                // position indexes dataArray directly because the adapter displays that very list.
                i.putExtra("data", dataArray.get(position));
                ChooseCarActivity.this.setResult(Activity.RESULT_OK, i);
                RxActivityTool.finishActivity(ChooseCarActivity.this);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the field index, which the previous successful page already advanced to the
                // next page number.
                loadHomeList(index);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);


    }

    /**
     * @Description: 读取车辆首页列表数据
     * index 页码
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the screen returns to the foreground, reloading
        // from page 1 with the current search text.
        index = 1;
        loadHomeList(index);
    }

    /**
     * The parameter shadows the field; it is only the page number sent. Results are delivered on
     * the main thread before the adapter is touched.
     */
    @SuppressLint("CheckResult")
    private void loadHomeList(int index) {
        // The "1" argument is passed unchanged to every page request; a failed page shows nothing
        // new, and its load-more footer offers to try again.
        DaLinkAppV2Apis.loadHomeList(Integer.toString(index), Integer.toString(LIMIT), "1", s_edit)
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                })
                .subscribe(this::refreshData, e -> adapter.loadMoreFail());
    }


    /**
     * @Description: 刷新车辆数据
     */
    private void refreshData(List<BicycleResponse> datas) {
        // Reads the field index, not the parameter, to decide between replacing and appending.
        if (index == 1) {
            dataArray.clear();
        }
        dataArray.addAll(datas);
        adapter.setNewData(dataArray);


        // With LIMIT 20, a page of 20 keeps load-more open, while a page of 7 calls loadMoreEnd. A
        // full last page costs one extra request that comes back short and then ends the list.
        if (datas.size() < LIMIT) {
            adapter.loadMoreEnd();
        } else {
            adapter.setEnableLoadMore(true);
            adapter.loadMoreComplete();
        }
        // Advanced only on success, so a failed page is asked for again with the same number.
        index++;
    }

    private void initData() {
    }
}
