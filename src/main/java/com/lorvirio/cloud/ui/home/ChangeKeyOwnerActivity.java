/*
 * Paged, searchable list of key users for the bicycle whose id arrives in the bicycleId extra.
 * Tapping a row returns that user to the caller as the data extra with RESULT_OK and closes the
 * screen. Pages of LIMIT rows are loaded through DaLinkAppV2Apis.getBicycleUser, and the index
 * field holds the next page number: refreshData clears the list only when it is 1 and then
 * advances it. A search, from the button or the keyboard search action, stores the trimmed text
 * and restarts from page 1.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChangeKeyOwnerActivity extends ActivityAdapterBase {
    public static int LIMIT = 20;
    int index;
    ChangeKeyOwnerAdapter adapter;
    List<BicycleKeyUserResponse> dataArray;
    String bicycleId;
    /**
     * Trimmed search text sent with every page request; empty until the first search.
     */
    String s_edit;

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_key_owner);
        ButterKnife.bind(this);
        bicycleId = getIntent().getStringExtra("bicycleId");
        index = 1;
        s_edit = "";
        initView();
        initData();
    }

    private void initView() {
        rxTitle.setTitle("变更持有人");
        rxTitle.setLeftOnClickListener(v -> RxActivityTool.finishActivity(this));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        dataArray = new ArrayList<>();
        adapter = new ChangeKeyOwnerAdapter(R.layout.item_bicycle_key_user, dataArray);
        // The position indexes dataArray, which is also the list the adapter shows.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("data", dataArray.get(position));
            setResult(RESULT_OK, intent);
            RxActivityTool.finishActivity(this);
        });
        // Load-more passes the current index, which refreshData has already advanced past the last
        // page received.
        adapter.setOnLoadMoreListener(() -> loadHomeList(index), recyclerView);
        recyclerView.setAdapter(adapter);
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId==EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            // Returning false leaves the key event to the default editor handling, even after a
            // search.
            return false;
        });
    }

    private void initData() {
        loadHomeList(index);
    }

    @OnClick(R.id.tv_search)
    protected void search() {
        s_edit = et_search.getText().toString().trim();
        index = 1;
        loadHomeList(index);
    }

    @SuppressLint("CheckResult")
    private void loadHomeList(int index) {
        DaLinkAppV2Apis.getBicycleUser(Integer.toString(index), Integer.toString(LIMIT), bicycleId, s_edit)
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {

                }).subscribe(data -> {
                    refreshData(data);
                }, e -> adapter.loadMoreFail());
    }

    private void refreshData(List<BicycleKeyUserResponse> data) {
        if (this.index == 1) {
            dataArray.clear();
        }
        this.dataArray.addAll(data);
        this.adapter.setNewData(this.dataArray);
        // A short page ends paging. For example, 20 rows keep load-more on and move index from 1
        // to 2, then 7 rows call loadMoreEnd and move it to 3.
        if (data.size() < LIMIT) {
            this.adapter.loadMoreEnd();
        } else {
            this.adapter.setEnableLoadMore(true);
            this.adapter.loadMoreComplete();
        }
        index++;
    }
}
