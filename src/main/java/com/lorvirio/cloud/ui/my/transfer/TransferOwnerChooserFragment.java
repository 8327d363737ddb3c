/*
 * Paged, searchable list of vehicles to transfer; picking one opens TransferOwnerUserFragment with
 * the chosen item under "data". The index field is the next page to request and starts at 1.
 * onResume, a search and the load-more callback all call loadHomeList, and its refreshData clears
 * the list when the page was 1. It then appends the rows, updates the load-more state and advances
 * index.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.TransferBicycleResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.base.BaseFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TransferOwnerChooserFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    TransferOwnerChooseCarAdapter adapter;
    List<TransferBicycleResponse> dataArray;
    /**
     * Next page number to request; starts at 1 and rises after each successful page.
     */
    int index;
    /**
     * Search text sent with every page request; empty until a search is made.
     */
    String s_edit;
    public static int LIMIT = 20;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfer_owner_choose_car, null);
        ButterKnife.bind(this, view);

        index = 1;
        s_edit = "";
        initView();
        initData();
        return view;
    }

    private void initView() {
        mTopBar.setTitle("车辆管理");
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            RxActivityTool.finishActivity(getActivity());
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        dataArray = new ArrayList<>();
        adapter = new TransferOwnerChooseCarAdapter(R.layout.item_choose_bicycle, dataArray);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            TransferBicycleResponse bicycleResponse = (TransferBicycleResponse) adapter.getData().get(position);
            QMUIFragment fragment = new TransferOwnerUserFragment();

            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bicycleResponse);
            fragment.setArguments(bundle);
            startFragment(fragment);

        });
        // Requests the page held in index when the list reaches its end, continuing from the last
        // successful page.
        adapter.setOnLoadMoreListener(() -> loadHomeList(index),recyclerView);

        recyclerView.setAdapter(adapter);
    }
    @OnClick(R.id.tv_search)
    protected void search() {
        s_edit = et_search.getText().toString().trim();
        // A new filter changes the result set, so paging restarts and the first page replaces the
        // old rows.
        index = 1;
        loadHomeList(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume rebuilds the list whenever the fragment comes back
        // into view.
        index = 1;
        loadHomeList(index);
    }

    @SuppressLint("CheckResult")
    private void loadHomeList(int index) {
        // On failure loadMoreFail is shown and index is left unchanged, so the next attempt
        // requests the same page again.
        DaLinkAppV2Apis.transferBicycle(Integer.toString(index), Integer.toString(LIMIT),"1",s_edit)
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                })
                .subscribe(responseList -> {
                    refreshData(responseList);
                }, throwable -> adapter.loadMoreFail());


    }
  /*
  * 刷新页面
  * */

    private void refreshData(List<TransferBicycleResponse> responseList) {
        if (this.index == 1) {
            dataArray.clear();
        }
        dataArray.addAll(responseList);
        //如果长度小于limt ，不加载更多
        adapter.setNewData(dataArray);
        // Example with LIMIT 20: page 1 returns 20 rows, so more may follow and index becomes 2;
        // page 2 returns 12, fewer than 20, so loading ends and index becomes 3.
        if (responseList.size() < LIMIT) {
            adapter.loadMoreEnd();
        } else {
            adapter.setEnableLoadMore(true);
            adapter.loadMoreComplete();
        }
        this.index++;
    }

    private void initData() {
    }

}
