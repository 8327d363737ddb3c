/*
 * Shows a paged, searchable list of the users authorised on one bicycle, which arrives as the
 * "data" extra. From this screen the owner can revoke a user or open the screen that adds one.
 * Every load goes through loadHomeList, which fetches one page of LIMIT rows for the current
 * bicycle and search text on an IO thread. It then hands the rows to refreshData on the main
 * thread. The shared index field is the next page to request: refresh and search reset it to 1,
 * and each successful page advances it. onResume triggers a full refresh, so the list reloads on
 * first show and whenever the user returns from another screen.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * description:用户授权列表
 */
public class ManagerCarUserActivity extends ActivityAdapterBase {

    /**
     * Page size sent with every request; a page that returns fewer rows than this is treated as
     * the last one.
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
     * Next page number to request; the value 1 means the next result replaces the list instead of
     * extending it.
     */
    int index;

    /**
     * Search filter sent with each request; it stays in effect for refreshes and load-more until
     * another search changes it.
     */
    String s_edit;

    List<BicycleKeyUserResponse> dataArray;

    ManagerCarUserAdapter adapter;

    BicycleResponse currentResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_car_user);
        ButterKnife.bind(this);

        // Bicycle whose users are listed; its id goes into every list and unbind request, and the
        // object is passed on to the add screen and the permission dialog.
        currentResponse = (BicycleResponse) getIntent().getSerializableExtra("data");

        index = 1;
        s_edit = "";
        // No data is requested here; the first load comes from onResume, which runs right after
        // creation.
        initView();


    }

    private void initView() {
        //初始化导航栏
        rxTitle.setTitle("选择用户");
        rxTitle.setLeftOnClickListener(v -> RxActivityTool.finishActivity(ManagerCarUserActivity.this));

        mSwipeLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh restarts at page 1 so that refreshData clears the old rows before
            // adding the new ones.
            index = 1;
            loadHomeList(index);
        });


        //初始化刷新列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //创建 LayoutManager 后，将其传递给 setLayoutManager()
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Adapter
        dataArray = new ArrayList<>();

        adapter = new ManagerCarUserAdapter(R.layout.item_manager_user, dataArray);
        // The header row opens the add-user screen; see getAddView.
        adapter.addHeaderView(getAddView());

        adapter.setOnItemClickListener((adapter, view, position) -> {
        });

        // Child clicks on a row, such as the cancel button the adapter registers, open a
        // confirmation dialog. Confirming sends an unbind request with the bicycle id and that
        // row's user id and record id, and unBindSuccess then reloads the list.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                new UserPermissionDialog(ManagerCarUserActivity.this, currentResponse, dataArray.get(position)).
                        show(UserPermissionDialog.USERPERMISSIONDELETE).setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onClick(View v) {
                        DaLinkAppV2Apis.userUnBind(currentResponse.getId(),
                                dataArray.get(position).getUserId(),
                                dataArray.get(position).getId())
                                .map(ApiResult::getData)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(throwable -> {
                                })
                                .subscribe(o -> unBindSuccess(o));
                    }
                });
            }
        });

        // Load-more asks for whatever page index now holds, which refreshData has already moved
        // past the last page shown.
        adapter.setOnLoadMoreListener(() -> {
            loadHomeList(index);
        }, recyclerView);

        recyclerView.setAdapter(adapter);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the editor action unconsumed, so the keyboard still
                // applies its default handling.
                return false;
            }
        });
    }

    private void unBindSuccess(Object o) {
        AGCToast.success("取消授权成功");
        // Reloads from page 1 so that the revoked user drops out of the list.
        refrush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refrush();
    }

    private void initData() {
        mSwipeLayout.setRefreshing(true);
        loadHomeList(index);
    }

    /**
     * 刷新数据
     */
    private void refrush() {
        index = 1;
        mSwipeLayout.setRefreshing(true);
        loadHomeList(index);
    }

    /**
     * 搜索
     */
    @OnClick({R.id.tv_search})
    protected void search() {
        // A search restarts at page 1, so the filtered result replaces the list rather than being
        // appended to it.
        s_edit = et_search.getText().toString().trim();
        index = 1;
        loadHomeList(index);
    }

    /**
     * 数据请求
     */
    @SuppressLint("CheckResult")
    private void loadHomeList(int page) {
        // Page and size are sent as strings; for example, the second page goes out as "2" with
        // "20".
        DaLinkAppV2Apis.getBicycleUser(Integer.toString(page), Integer.toString(LIMIT), currentResponse.getId(), s_edit)
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                })
                .subscribe(data -> {
                    refreshData(data);
                }, throwable -> {
                    // On failure the spinner stops and load-more is marked as failed; index is not
                    // advanced, so a retry asks for the same page again.
                    mSwipeLayout.setRefreshing(false);
                    adapter.loadMoreFail();
                });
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

        //判断刷新的数据加载到什么地方
        if (index == 1) {//下拉刷新时要加载的数据
            dataArray.clear();
        }
        dataArray.addAll(lists);
        adapter.setNewData(dataArray);

        // Worked example: a refresh with index 1 that returns 20 rows clears the list, shows those
        // 20, keeps load-more on and sets index to 2. If page 2 then returns 7 rows, they are
        // appended (27 in all), load-more ends and index becomes 3.
        if (lists.size() < LIMIT) {
            adapter.loadMoreEnd();
        } else {
            adapter.setEnableLoadMore(true);
            adapter.loadMoreComplete();
        }

        // Advanced only after a successful page, so index always points at the next page not yet
        // loaded.
        index++;
    }

    /**
     * Builds the list header; tapping it opens AddUserPermissionActivity with the same bicycle
     * under "data", the key this screen itself reads in onCreate.
     */
    private View getAddView() {
        View view = View.inflate(this, R.layout.item_manager_user_add, null);
        view.findViewById(R.id.ll_manager_user_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", currentResponse);
                RxActivityTool.skipActivity(ManagerCarUserActivity.this, AddUserPermissionActivity.class, bundle);
            }
        });
        return view;
    }

}
