/*
 * Lets the owner search for a user and pages through the matching users from the server. Tapping a
 * user asks for confirmation first, then moves to TransferOwnerCredentialsFragment with the
 * bicycle and that user. A tap on tv_search resets paging and loads page 1, and the adapter's
 * load-more callback loads the next page. The fields index and s_edit carry state between these
 * calls: refreshData appends each page and advances index, and every request reuses the text from
 * the last search tap.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.lorvirio.cloud.apis.response.TransferBicycleResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TransferOwnerUserFragment extends BaseFragment {
    /**
     * Page size. A page shorter than this ends paging.
     */
    public static int LIMIT = 20;
    List<BicycleKeyUserResponse> dataArray;
    /**
     * Next page to request, starting at 1. refreshData also checks it to decide whether to clear
     * the list.
     */
    int index;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    EditText et_search;

    TransferOwnerUserAdapter adapter;
    TransferBicycleResponse currentResponse;
    /**
     * Search text from the last search tap. Load-more keeps using it even if the field has been
     * edited since.
     */
    String s_edit;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfer_owner_user, null);
        ButterKnife.bind(this, rootView);
        index = 1;
        s_edit = "";
        currentResponse = (TransferBicycleResponse) getArguments().getSerializable("data");
        initView();
        initData();
        return rootView;
    }

    private void initData() {

    }

    private void initView() {
        mTopBar.setTitle("选择转让用户");
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        dataArray = new ArrayList<>();
        adapter = new TransferOwnerUserAdapter(R.layout.item_transfer_owner_user, dataArray);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // show runs before setOnClickListener, which works because the dialog reads the
                // listener only when confirm is tapped.
                new TransferOwnerSubmitDialog(getActivity(), currentResponse, dataArray.get(position))
                        .show(TransferOwnerSubmitDialog.TRANSFEROWNERUSER).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void onClick(View v) {
                        QMUIFragment fragment = new TransferOwnerCredentialsFragment();
                        BicycleKeyUserResponse userResponse = (BicycleKeyUserResponse) adapter.getData().get(position);
                        Bundle bundle = new Bundle();
                        // The bicycle and the chosen user go under the keys that
                        // TransferOwnerCredentialsFragment reads, "data" and "userData".
                        bundle.putSerializable("data", currentResponse);
                        bundle.putSerializable("userData", userResponse);
                        fragment.setArguments(bundle);
                        startFragment(fragment);
                    }
                });
            }
        });
        // Load-more requests the page stored in index. Nothing is loaded until a search has set
        // s_edit, because loadHomeList returns early on empty text.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadHomeList(index);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.tv_search)
    protected void search() {
        s_edit = et_search.getText().toString().trim();
        // A new search restarts at page 1, which makes refreshData replace the list instead of
        // appending to it.
        index = 1;
        loadHomeList(index);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("CheckResult")
    private void loadHomeList(int index) {
        // Empty text only shows a toast asking for a user name, and no request is made.
        if (TextUtils.isEmpty(s_edit)) {
            RxToast.info("请输入搜索用户名。");
            return;
        }
        // Paging values are sent as strings. A failed request leaves the list and index unchanged
        // and the load-more footer ready for a retry tap.
        DaLinkAppV2Apis.getTransferUser(Integer.toString(index), Integer.toString(LIMIT), s_edit)
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                })
                .subscribe(userList -> refreshData(userList), throwable -> adapter.loadMoreFail());
    }

    /**
     * Example with LIMIT 20: page 1 returns 20 rows, so loading stays enabled and index becomes 2.
     * Page 2 then returns 7 rows, which are appended for 27 in all; loading ends and index becomes
     * 3.
     */
    private void refreshData(List<BicycleKeyUserResponse> bicycleKeyUserResponseList) {
        if (index == 1) {
            dataArray.clear();
        }
        dataArray.addAll(bicycleKeyUserResponseList);
        adapter.setNewData(dataArray);
        if (bicycleKeyUserResponseList.size() < LIMIT) {
            adapter.loadMoreEnd();
        } else {
            adapter.setEnableLoadMore(true);
            adapter.loadMoreComplete();
        }
        // index moves on only after a successful page, so a failed page is requested again with
        // the same number.
        index++;
    }
}
