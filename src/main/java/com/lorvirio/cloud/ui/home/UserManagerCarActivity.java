/*
 * Lists the keys of one bicycle page by page in a recycler view, with a header that shows the
 * bicycle and a footer below the rows. onCreate reads the bicycle from the intent extra "data",
 * binds the views, builds the adapter and then requests page 1. Each successful response goes to
 * refreshData, which appends the items, decides whether more pages exist and advances the index
 * field that the load-more callback requests next. Tapping a key opens the key detail screen with
 * the bicycle id attached.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleKeyResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.base.BaseFragmentActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserManagerCarActivity extends BaseFragmentActivity {
    /**
     * Page size sent to the server; a page shorter than this is taken as the last one.
     */
    public static int LIMIT = 20;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    ManagerCarAdapter adapter;
    List<BicycleKeyResponse> dataArray;
    BicycleResponse currentResponse;
    /**
     * Next page to request, starting at 1; only refreshData advances it, so after a failed load
     * the next load-more asks for the same page again.
     */
    int index;
    View footerView;
    TextView tv_car_num;
    TextView tv_product_name;
    TextView tv_product_color;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager_car);
        index = 1;
        dataArray = new ArrayList<>();
        // Must be read before initView and initData, which both dereference it; a missing extra
        // makes them throw.
        currentResponse = (BicycleResponse) getIntent().getSerializableExtra("data");
        ButterKnife.bind(this);
        initTopBar();
        initView();
        initData();
    }

    private void initData() {
        loadBicycleList(index);
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Replaces the list made in onCreate; the adapter holds this new list, and refreshData
        // works on it.
        dataArray = new ArrayList<>();
        adapter = new ManagerCarAdapter(R.layout.item_manager_car_key, dataArray, true);
        // Inflating the header here assigns tv_car_num and the other header fields before they are
        // set further down.
        adapter.addHeaderView(getCarMsgView());

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Bundle bundle = new Bundle();
            BicycleKeyResponse key = (BicycleKeyResponse) adapter1.getData().get(position);
            // The key is changed in place before it is serialized into the extras, so the detail
            // screen receives the bicycle id too.
            key.setBicycleId(currentResponse.getId());
            bundle.putSerializable("data",key);
            RxActivityTool.skipActivity(this, UserKeyWatchActivity.class,bundle);
        });

        adapter.addFooterView(getFooterView());
        // Passes the index field, which refreshData has already moved on to the next page.
        adapter.setOnLoadMoreListener(() -> { //加载
            loadBicycleList(index);
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        tv_car_num.setText(currentResponse.getCode());
        tv_product_name.setText(currentResponse.getName());
        tv_product_color.setText("---");
    }

    @SuppressLint("CheckResult")
    private void loadBicycleList(int index) {
        String page = Integer.toString(index);
        String limit = Integer.toString(LIMIT);
        String bicycleId = currentResponse.getId();
        String userName = "";
        DaLinkAppV2Apis.bicyleKeysList(page, limit, bicycleId, userName)
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshData, e -> adapter.loadMoreFail());
    }


    private void refreshData(List<BicycleKeyResponse> list) {
        // Page 1 replaces the rows and later pages append. With LIMIT at 20, a first page of 20
        // keys keeps load-more on, and a second page of 7 ends it with 27 rows.
        if (index == 1) {
            dataArray.clear();
        }
        dataArray.addAll(list);
        adapter.setNewData(dataArray);
        if (list.size() < LIMIT)
            adapter.loadMoreEnd();
        else {
            adapter.setEnableLoadMore(true);
            adapter.loadMoreComplete();
        }
        //隐藏尾部
        if (dataArray.size() == 0)
            adapter.removeAllFooterView();
        // Incremented after every successful page, including the last one.
        index++;
    }

    private void initTopBar() {
        mTopBar.setTitle("车辆管理");
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> RxActivityTool.finishActivity(this));
    }

    //车辆信息
    private View getCarMsgView() {
        View inflate = View.inflate(this, R.layout.item_manager_car_message, null);
        tv_car_num = inflate.findViewById(R.id.tv_car_num);
        tv_product_name = inflate.findViewById(R.id.tv_product_name);
        tv_product_color = inflate.findViewById(R.id.tv_product_color);
        return inflate;
    }

    //底部视图
    private View getFooterView() {
        footerView = View.inflate(this, R.layout.item_manager_car_key_footer, null);
        return footerView;
    }

    @Override
    protected int getContextViewId() {
        return R.layout.activity_user_manager_car;
    }
}
