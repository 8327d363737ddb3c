/*
 * Shows a paged, searchable list of users for the vehicle passed as "data" and grants the chosen
 * user access. index holds the next page to request. refrush, the swipe gesture and search reset
 * it to 1, load-more requests the current value, and refreshData increments it only after a page
 * arrives. s_edit holds the last submitted search text and is sent with every page request, so
 * paging stays within the same search. After the confirm dialog, bindUser calls the API and, on
 * success, finishes with RESULT_OK.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * description:添加用户授权
 * <p>
 * 列出可授权的普通用户（支持搜索），点击用户确认后授权其使用当前车辆，成功后返回 RESULT_OK。
 */
public class AddUserPermissionActivity extends ActivityAdapterBase {

    /**
     * 每页条数，返回不足一页即为最后一页
     */
    public static int LIMIT = 20;

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.swipe_ly)
    SwipeRefreshLayout mSwipeLayout;

    /**
     * 下一次请求的页码，从 1 开始
     */
    int index;

    /**
     * Starts empty and changes only when search runs, not while the user types.
     */
    String s_edit;

    List<BicycleKeyUserResponse> dataArray;

    ChangeKeyOwnerAdapter adapter;

    BicycleResponse currentResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_permission);
        ButterKnife.bind(this);

        //当前车辆
        currentResponse = (BicycleResponse) getIntent().getSerializableExtra("data");

        index = 1;
        s_edit = "";
        initView();
        refrush();
    }

    private void initView() {
        //初始化导航栏
        initBackButton(rxTitle, "添加用户");

        mSwipeLayout.setOnRefreshListener(() -> {
            index = 1;
            loadUserList(index);
        });

        //初始化列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        dataArray = new ArrayList<>();
        adapter = new ChangeKeyOwnerAdapter(R.layout.item_bicycle_key_user, dataArray);

        //点击用户，确认后授权
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // position is used as an index into dataArray, the same list handed to the adapter
            // through setNewData.
            BicycleKeyUserResponse user = dataArray.get(position);
            new UserPermissionDialog(AddUserPermissionActivity.this, currentResponse, user)
                    .show(UserPermissionDialog.USERPERMISSIONADD)
                    .setOnClickListener(v -> bindUser(user));
        });

        // Load-more asks for index, which already points one past the last page received.
        adapter.setOnLoadMoreListener(() -> loadUserList(index), recyclerView);
        recyclerView.setAdapter(adapter);

        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            // Returning false lets the editor also apply its default handling of the action.
            return false;
        });
    }

    /**
     * 刷新数据
     */
    private void refrush() {
        index = 1;
        // Shows the spinner here so that refreshData can turn it off when the page arrives.
        mSwipeLayout.setRefreshing(true);
        loadUserList(index);
    }

    /**
     * 搜索
     */
    @OnClick({R.id.tv_search})
    protected void search() {
        s_edit = et_search.getText().toString().trim();
        refrush();
    }

    /**
     * 数据请求
     */
    @SuppressLint("CheckResult")
    private void loadUserList(int page) {
        // On error only the spinner is stopped and index is unchanged, so the next swipe or
        // load-more requests the same page again.
        DaLinkAppV2Apis.getBicycleMyOrdinaryUser(Integer.toString(page), Integer.toString(LIMIT), currentResponse.getId(), s_edit)
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> mSwipeLayout.setRefreshing(false))
                .subscribe(data -> refreshData(data));
    }

    /**
     * 刷新列表
     *
     * @param lists 刷新的数据
     */
    private void refreshData(List<BicycleKeyUserResponse> lists) {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }

        //第一页替换列表，之后的页追加
        if (index == 1) {
            dataArray.clear();
        }
        // With LIMIT 20, a full page of 20 keeps load-more enabled, and a shorter page ends it.
        // For example, page 1 with 20 rows and then page 2 with 7 rows leaves 27 rows, ends
        // loading, and sets index to 3.
        dataArray.addAll(lists);
        adapter.setNewData(dataArray);

        if (lists.size() < LIMIT) {
            adapter.loadMoreEnd();
        } else {
            adapter.setEnableLoadMore(true);
            adapter.loadMoreComplete();
        }

        //请求成功后才翻页，失败时下次重试同一页
        index++;
    }

    /**
     * 授权用户使用当前车辆
     */
    @SuppressLint("CheckResult")
    private void bindUser(BicycleKeyUserResponse user) {
        //返回的 data 不读取，只要请求成功即可（data 可能为空，故不做 map）
        DaLinkAppV2Apis.userBind(currentResponse.getId(), user.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                })
                .subscribe(result -> bindSuccess());
    }

    private void bindSuccess() {
        AGCToast.success("授权成功");
        //返回用户列表，列表在 onResume 中刷新
        setResult(RESULT_OK);
        RxActivityTool.finishActivity(this);
    }
}
