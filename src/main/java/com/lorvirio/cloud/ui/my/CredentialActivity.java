/*
 * Shows the user's stored identity certificate as a read-only list of six labelled rows. onCreate
 * binds the views, builds the rows in initView and then calls loadCertInfo. loadCertInfo fetches
 * the record off the main thread and writes each value into its row's detail text. initView has to
 * run first, because the fetch callback writes into the row fields.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CredentialActivity extends ActivityAdapterBase {

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.qmui_groupList)
    QMUIGroupListView groupListView;

    /**
     * Kept as fields so the load callback can fill each row's detail text after the list is built.
     */
    private QMUICommonListItemView name;
    private QMUICommonListItemView gender;
    private QMUICommonListItemView nativePlace;
    private QMUICommonListItemView type;
    private QMUICommonListItemView idNumber;
    private QMUICommonListItemView endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credential);
        ButterKnife.bind(this);
        initBackButton(rxTitle, "实名认证");

        initView();
        loadCertInfo();
    }

    /**
     * Rows place the label and the value side by side, carry no accessory arrow and are 50 dp
     * tall, converted to pixels.
     */
    private QMUICommonListItemView createItemView(String text) {
        return groupListView.createItemView(null, text, null,
                QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE, QMUIDisplayHelper.dp2px(this, 50));
    }


    private void initView() {
        name = createItemView("姓名");
        gender = createItemView("性别");
        nativePlace = createItemView("住址");
        type = createItemView("证件类型");
        idNumber = createItemView("证件号码");
        endTime = createItemView("证件有效期");
        // A titled section whose rows get no click handler.
        QMUIGroupListView.newSection(this)
                .setTitle("个人信息")
                .addItemView(name, null)
                .addItemView(gender, null)
                .addItemView(nativePlace, null)
                .addItemView(type, null)
                .addItemView(idNumber, null)
                .addItemView(endTime, null)
                .addTo(groupListView);
    }

    @SuppressLint("CheckResult")
    private void loadCertInfo() {
        // The request runs on the IO scheduler, and its result is unwrapped to its data. It is
        // then delivered on the main thread, so the row views can be updated there.
        DaLinkAppApis.loadCertInfo()
                .map(ApiResult::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    name.setDetailText(resp.getName());
                    gender.setDetailText(resp.getGender());
                    nativePlace.setDetailText(resp.getNativePlace());
                    type.setDetailText(resp.getType());
                    idNumber.setDetailText(resp.getIdNumber());
                    endTime.setDetailText(resp.getEndTime());
                });
    }
}
