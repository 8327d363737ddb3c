/*
 * Lists the keys and motor controllers of the vehicle passed as "data" in two sections, under a
 * header view with the vehicle's code and name. onResume calls refrush, which starts two
 * independent requests. Each result replaces its own list and rebuilds both sections with
 * showSections, so the titles show at once and the rows fill in as responses arrive, in either
 * order. Row clicks open the key or motor screens, and the title add buttons open the binding
 * screens. Unauthorize buttons confirm in a dialog, call the API, and then reload through
 * changeSuccess, which also sets the vehicle as the result.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleKeyResponse;
import com.lorvirio.cloud.apis.response.BicycleResponse;
import com.lorvirio.cloud.apis.response.ManagerCarSectionBean;
import com.lorvirio.cloud.apis.response.MotorResponse;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.vondear.rxtool.RxActivityTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * description:车辆管理（车主），分组显示车辆的钥匙和电机控制器
 */
public class ManagerCarActivity extends ActivityAdapterBase {

    // 钥匙和电机控制器都一次取完
    private static final String LIMIT = "100";

    /**
     * The section titles also act as markers: the add-button handler compares item.header against
     * them to tell the sections apart.
     */
    private static final String HEADER_KEY = "钥匙";
    private static final String HEADER_MOTOR = "电机控制器";

    RecyclerView recyclerView;
    ManagerCarV2Adapter adapter;
    List<ManagerCarSectionBean> dataArray;
    /**
     * Both lists start empty, so the first showSections can build the two titles before any
     * response arrives.
     */
    List<BicycleKeyResponse> keyList = new ArrayList<>();
    List<MotorResponse> motorList = new ArrayList<>();
    BicycleResponse currentResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_car);
        // 车辆由 CarFragment 通过 "data" 传入，之后的请求都用它的 id
        currentResponse = (BicycleResponse) getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView() {
        initBackButton(R.id.rxTitle, "车辆管理");

        recyclerView = findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        dataArray = new ArrayList<>();
        // The adapter is given dataArray, and showSections refills that same list in place.
        adapter = new ManagerCarV2Adapter(dataArray);
        adapter.addHeaderView(getCarMsgView());

        //点击钥匙进入钥匙授权，点击电机控制器进入电机管理
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ManagerCarSectionBean item = dataArray.get(position);
            Bundle bundle = new Bundle();
            // Only KEY and MOTOR items navigate; any other item type falls through without action.
            if (item.getItemType() == ManagerCarSectionBean.KEY) {
                // 钥匙里带上车辆 id，钥匙授权页面的请求要用
                item.keyResponse.setBicycleId(currentResponse.getId());
                bundle.putSerializable("data", item.keyResponse);
                RxActivityTool.skipActivity(this, ManagerKeyPermissionActivity.class, bundle);
            } else if (item.getItemType() == ManagerCarSectionBean.MOTOR) {
                bundle.putSerializable("data", item.motorResponse);
                RxActivityTool.skipActivity(this, ManagerMotorActivity.class, bundle);
            }
        });

        //标题的添加：绑定钥匙、新增电机控制器；行的取消授权
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            ManagerCarSectionBean item = dataArray.get(position);
            // The section is told apart by item.header. An item whose header matches neither title
            // does nothing.
            if (view.getId() == R.id.ll_add) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", currentResponse);
                if (HEADER_KEY.equals(item.header)) {
                    RxActivityTool.skipActivity(this, BindCarKeyActivity.class, bundle);
                } else if (HEADER_MOTOR.equals(item.header)) {
                    RxActivityTool.skipActivity(this, AddMotorActivity.class, bundle);
                }
            } else if (view.getId() == R.id.btn_unauth) {
                if (item.getItemType() == ManagerCarSectionBean.KEY) {
                    removeKey(item.keyResponse);
                } else if (item.getItemType() == ManagerCarSectionBean.MOTOR) {
                    removeMotor(item.motorResponse);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Builds the two empty sections right away, so the titles are visible before the lists
        // load.
        showSections();

        //授权使用车辆的用户
        findViewById(R.id.qrb_manager_user).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", currentResponse);
            RxActivityTool.skipActivity(this, ManagerCarUserActivity.class, bundle);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从钥匙授权、绑定钥匙、电机管理、新增电机、用户授权返回时都重新加载
        refrush();
    }

    /**
     * 加载钥匙和电机控制器列表，各自到达后刷新所在分组
     */
    @SuppressLint("CheckResult")
    private void refrush() {
        // Only page "1" with up to LIMIT keys and an empty filter is requested. On failure of
        // either request, the previously shown list stays.
        DaLinkAppV2Apis.bicyleKeysList("1", LIMIT, currentResponse.getId(), "")
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(keys -> {
                    // Each response replaces its list rather than appending to it, so a repeated
                    // refrush does not duplicate rows.
                    keyList = keys;
                    showSections();
                }, throwable -> {
                });
        DaLinkAppV2Apis.motorList(currentResponse.getId())
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(motors -> {
                    motorList = motors;
                    showSections();
                }, throwable -> {
                });
    }

    /**
     * 分组：钥匙标题、钥匙，电机控制器标题、电机控制器
     */
    private void showSections() {
        // 标题显示的钥匙数量以列表为准
        currentResponse.setKeyCount(String.valueOf(keyList.size()));
        // For example, 2 keys and 1 motor give 5 rows: the key title, 2 keys, the motor title and
        // 1 motor. With no data there are 2 rows.
        dataArray.clear();
        // Both titles carry the vehicle, whose key count was just set from keyList.
        dataArray.add(new ManagerCarSectionBean(HEADER_KEY, currentResponse));
        for (BicycleKeyResponse key : keyList) {
            dataArray.add(new ManagerCarSectionBean(key));
        }
        dataArray.add(new ManagerCarSectionBean(HEADER_MOTOR, currentResponse));
        for (MotorResponse motor : motorList) {
            dataArray.add(new ManagerCarSectionBean(motor));
        }
        adapter.setNewData(dataArray);
    }

    /**
     * 取消钥匙授权
     */
    @SuppressLint("CheckResult")
    private void removeKey(BicycleKeyResponse key) {
        // The request runs only after the dialog's button is clicked. The dialog is shown with the
        // vehicle and the key.
        new RemoveBicycleKeyDialog(this)
                .setOnClickListener(v -> DaLinkAppV2Apis.unBindKey(currentResponse.getId(), key.getId(), key.getKeyId(),
                        key.getName(), key.getUserId())
                        .map(ApiResult::getData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            AGCToast.success("取消授权成功");
                            changeSuccess();
                        }, throwable -> {
                        }))
                .show(currentResponse, key);
    }

    /**
     * 取消电机控制器授权
     */
    @SuppressLint("CheckResult")
    private void removeMotor(MotorResponse motor) {
        // Unlike unBindKey, the motorCancel result is not mapped through getData, so success does
        // not depend on the response carrying data.
        new MotorDialog(this)
                .setOnClickListener(v -> DaLinkAppV2Apis.motorCancel(currentResponse.getId(), motor.getBusinessCode(),
                        motor.getProductCode(), motor.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            AGCToast.success("取消授权成功");
                            changeSuccess();
                        }, throwable -> {
                        }))
                .show(MotorDialog.MOTORDELETE, currentResponse, motor);
    }

    /**
     * 钥匙或电机有变化：重新加载，并把车辆（"data"）返回给 CarFragment 显示
     */
    private void changeSuccess() {
        // Reloads both lists, and sets RESULT_OK with the vehicle on every change, so the caller
        // receives it when this screen closes.
        refrush();
        Intent intent = new Intent();
        intent.putExtra("data", currentResponse);
        setResult(RESULT_OK, intent);
    }

    //车辆信息
    private View getCarMsgView() {
        View inflate = View.inflate(this, R.layout.item_manager_car_message, null);
        TextView tv_car_num = inflate.findViewById(R.id.tv_car_num);
        TextView tv_product_name = inflate.findViewById(R.id.tv_product_name);
        TextView tv_product_color = inflate.findViewById(R.id.tv_product_color);
        // The header is filled once, when initView runs, so later changes to the vehicle do not
        // update these texts.
        tv_car_num.setText(currentResponse.getCode());
        tv_product_name.setText(currentResponse.getName());
        tv_product_color.setText("---");
        return inflate;
    }
}
