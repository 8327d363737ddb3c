/*
 * Shows a vehicle's details, loaded from the API by the number passed in the starting intent, and
 * binds that vehicle to the user after an SMS captcha check. skip() puts the number into the
 * launch bundle. onCreate binds the views, starts the detail request and wires CaptchaService. A
 * blank number, a failed request or an already-bound vehicle shows a toast and closes the screen.
 * Otherwise the loaded response is kept so that bindingBicycle can send its id with the typed
 * mobile and captcha. On success the id is returned to the caller as the activity result.
 */
package com.lorvirio.cloud.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.apis.response.BicycleViewResponse;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.kit.DimensionKit;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.lorvirio.cloud.ui.CaptchaService;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListSectionHeaderFooterView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class VehicleBindViewActivity extends ActivityAdapterBase {

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.groupListView)
    QMUIGroupListView groupListView;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.qmui_emptyView)
    QMUIEmptyView emptyView;
    @BindView(R.id.sv_content)
    View svContent;
    @BindView(R.id.qmui_section_title)
    QMUIGroupListSectionHeaderFooterView sectionTitle;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_captcha)
    EditText etCaptcha;
    @BindView(R.id.tv_captcha)
    TextView tvCaptcha;

    /**
     * Serves two roles: the key for the incoming vehicle number from skip(), and the key for the
     * outgoing result, which holds the loaded response's id rather than the scanned number.
     */
    private static final String EXTRA_BICYCLE_NUMBER = "_extra_bicycle_number_";

    /**
     * Equals 2561 in decimal; onActivityResult runs the binding only when this request code comes
     * back with RESULT_OK.
     */
    private final int REQUEST_IDENTITY_VERIFICATION = 0x0A01;

    /**
     * Assigned only when the loaded vehicle is not yet bound; bindingBicycle reads its id, so
     * binding relies on this load having completed.
     */
    private BicycleViewResponse response;

    /**
     * Created in initEvent and released in onDestroy, which checks for null in case initEvent
     * never ran.
     */
    private CaptchaService captchaService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_bind_view);
        // Must follow setContentView so the @BindView fields can be found in the inflated layout;
        // the binding class throws if any required view is absent.
        ButterKnife.bind(this);

        initBackButton(rxTitle, "车辆信息");
        sectionTitle.setText("验证身份");

        // The detail request runs asynchronously, so the captcha wiring below is set up before any
        // response arrives.
        initGroupListView();

        initEvent();
    }

    private void initEvent() {
        // The service gets the captcha label, mobile field, captcha field and submit button; init
        // supplies the SMS sender and a submit callback that ignores its argument and runs
        // bindingBicycle, and build is called only after both are set.
        captchaService = CaptchaService.create(tvCaptcha, etMobile, etCaptcha, btnSubmit)
                .init(DaLinkAppApis::sendSmsCaptcha, unused -> bindingBicycle());

        captchaService.build();
    }

    private QMUICommonListItemView createListItemView(CharSequence title, CharSequence text) {
        QMUICommonListItemView listItemView = groupListView.createItemView(title);
        // The row height is 50dp, converted to pixels for this screen's density.
        listItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionKit.dip2px(this, 50)));
        listItemView.setOrientation(QMUICommonListItemView.HORIZONTAL);
        listItemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        listItemView.setDetailText(text);
        return listItemView;
    }

    @SuppressLint("CheckResult")
    private void initGroupListView() {

        // StrUtil.isBlank treats null, empty and whitespace-only values alike, so a missing extra
        // also finishes the screen at once.
        String bicycleNumber = getIntent().getStringExtra(EXTRA_BICYCLE_NUMBER);
        if (StrUtil.isBlank(bicycleNumber)) {
            AGCToast.error("请扫描正确的车辆SN码");
            RxActivityTool.finishActivity(this);
        } else {
            // getData unwraps the ApiResult, and results are observed on the main thread because
            // the handlers touch views; a network error, or a null data value (RxJava 2 turns a
            // null map result into an error), reaches the error handler.
            DaLinkAppApis.getBicycleView(bicycleNumber)
                    .map(ApiResult::getData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isBinding()) {
                            AGCToast.error("车辆已经绑定，无需重复绑定");
                            RxActivityTool.finishActivity(this);
                        } else {
                            this.response = response;
                            // The content becomes visible and the empty view is hidden only on
                            // this branch; the other outcomes finish the activity instead.
                            this.svContent.setVisibility(View.VISIBLE);
                            this.emptyView.setVisibility(View.GONE);
                            QMUIGroupListView.Section section = QMUIGroupListView.newSection(this)
                                    .setTitle("基本信息")
                                    .addItemView(createListItemView("名称", response.getName()), null)
                                    .addItemView(createListItemView("颜色", response.getColor()), null)
                                    .addItemView(createListItemView("SN码", response.getSn()), null);

                            // An owner gets two extra rows, so the section has five rows for an
                            // owner and three for anyone else.
                            if (response.isOwner()) {
                                section.addItemView(createListItemView("CCU码", response.getCcuId()), null)
                                        .addItemView(createListItemView("电机号", response.getMotorNumber()), null);
                            }

                            section.addTo(groupListView);
                        }
                    }, throwable -> {
                        AGCToast.error("请扫描正确的车辆SN码");
                        RxActivityTool.finishActivity(this);
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_IDENTITY_VERIFICATION) {
            this.bindingBicycle();
        }
    }

    @SuppressLint("CheckResult")
    private void bindingBicycle() {
        // Sends the loaded vehicle id with whatever is currently typed in the two fields; the
        // success lambda's own parameter shadows the field, so the id is read through
        // this.response.
        DaLinkAppApis.bindingBicycle(response.getId(),
                etMobile.getText().toString(),
                etCaptcha.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    RxLogTool.i("=============================");
                    Intent intent = new Intent();
                    // The caller receives the loaded vehicle id under the same key that carried
                    // the number in.
                    intent.putExtra(EXTRA_BICYCLE_NUMBER, this.response.getId());
                    setResult(RESULT_OK, intent);
                    RxActivityTool.finishActivity(this);
                });
    }

    @Override
    protected void onDestroy() {
        if (captchaService != null) {
            captchaService.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Entry point for callers: the number travels in the bundle, and the caller's onActivityResult
     * later sees the given requestCode with the bound vehicle's id.
     */
    public static void skip(Activity activity, String bicycleNumber, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BICYCLE_NUMBER, bicycleNumber);
        RxActivityTool.skipActivityForResult(activity, VehicleBindViewActivity.class, bundle, requestCode);
    }


}
