/*
 * Final step of an owner transfer. It shows both parties' mobiles masked, and lets each side
 * request an SMS captcha through its own CaptchaTransferService. It then submits the transfer with
 * both codes and the photos. The vehicle, the receiving user and the image list arrive through the
 * fragment arguments. On success it posts a MessageTransferBicycle event and closes the activity,
 * and cancel closes it as well.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.StrUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppV2Apis;
import com.lorvirio.cloud.apis.response.BicycleKeyUserResponse;
import com.lorvirio.cloud.apis.response.PersonInfoBean;
import com.lorvirio.cloud.apis.response.TransferBicycleResponse;
import com.lorvirio.cloud.okrx2.response.ApiResult;
import com.lorvirio.cloud.room.entity.MessageTransferBicycle;
import com.lorvirio.cloud.ui.base.BaseFragment;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransferOwnerAuthInfoFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;


    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.et_captcha)
    EditText et_captcha;
    @BindView(R.id.tv_captcha)
    Button tv_captcha;
    @BindView(R.id.et_user_mobile)
    EditText et_user_mobile;
    @BindView(R.id.et_user_captcha)
    EditText et_user_captcha;
    @BindView(R.id.tv_user_captcha)
    Button tv_user_captcha;
    @BindView(R.id.btn_admin)
    QMUIRoundButton btn_admin;
    @BindView(R.id.btn_cancel)
    QMUIRoundButton btn_cancel;

    TransferBicycleResponse currentResponse;
    BicycleKeyUserResponse userResponse;
    private List<LocalMedia> imagePaths = new ArrayList<>();

    private CaptchaTransferService captchaService;
    private CaptchaTransferService captchaUserService;
    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfer_owner_auth_info, null);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
         // The arguments must hold "data", "userData" and a non-null "images" list; a missing
         // bundle or list throws here or at the size call below.
         currentResponse = (TransferBicycleResponse)bundle.getSerializable("data");
         userResponse = (BicycleKeyUserResponse) bundle.getSerializable("userData");
        imagePaths = (List<LocalMedia>) bundle.getSerializable("images");
        Log.i("tag","imagesize = "+imagePaths.size());

        initView();
        initData();
        return view;
    }
    private void initView() {
        mTopBar.setTitle("验证信息");
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });

        // Masking is for display only; the services and the submit call read the unmasked mobiles
        // again from the same sources.
        String mobile = PersonInfoBean.getInstance().getDetailBean().getMobile();

        if (mobile.length()==11){
            // Only 11-character numbers are masked: "12345678901" keeps the first three characters
            // and everything from index 7, giving "123****8901". Other lengths show unchanged.
            mobile = StrUtil.format("{}****{}", mobile.substring(0, 3), mobile.substring(7));
        }

        et_mobile.setText(mobile);

        String userMobile = userResponse.getMobile();
        if (userMobile.length()==11){
            userMobile = StrUtil.format("{}****{}", userMobile.substring(0, 3), userMobile.substring(7));
        }
      et_user_mobile.setText(userMobile);


        // Both services get the same code and mobiles and differ only in their button and type
        // string, "1" here and "2" for the user's button, so each runs its own countdown.
        captchaService = CaptchaTransferService.create(tv_captcha,currentResponse.getCode(),PersonInfoBean.getInstance().getDetailBean().getMobile(),userResponse.getMobile(),"1")
                .init(DaLinkAppV2Apis::sendTransferSmsCaptcha);//验证码
        captchaService.build();


        captchaUserService = CaptchaTransferService.create(tv_user_captcha,currentResponse.getCode(),PersonInfoBean.getInstance().getDetailBean().getMobile(),userResponse.getMobile(),"2")
                .init(DaLinkAppV2Apis::sendTransferSmsCaptcha);//验证码
        captchaUserService.build();
        btn_admin.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {

                String adminCode = et_captcha.getText().toString().trim();

                String userCode = et_user_captcha.getText().toString().trim();

                // Sends the transfer id, owner id, receiving user id, both codes, CCU code,
                // vehicle code, both unmasked mobiles and the images; the request runs on the IO
                // scheduler and the result is handled on the main thread.
                DaLinkAppV2Apis.transferSubmit(currentResponse.getId(),currentResponse.getVehicleOwnerId(),userResponse.getId(),adminCode,userCode,currentResponse.getCcuCode(),currentResponse.getCode(),PersonInfoBean.getInstance().getDetailBean().getMobile(),userResponse.getMobile(),imagePaths)
                        .map(ApiResult::getData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {

                        })
                        .subscribe(response -> {
                            refreshData(response);
                        });
            }

            // The response payload is not read; reaching here alone signals success.
            private void refreshData(Object response) {
                RxToast.success("转移成功");
                // Posted before the activity closes so listeners elsewhere learn that a transfer
                // finished.
                EventBus.getDefault().post(MessageTransferBicycle.getInstance(""));

                RxActivityTool.finishActivity(getActivity());
            }
        });
        btn_cancel.setOnClickListener(view -> {

            RxActivityTool.finishActivity(getActivity());
        });

    }

    private void initData() {
    }



    @Override
    public void onDestroy() {
        // Disposing stops any countdown that would otherwise keep updating its button after the
        // fragment is gone.
        if (captchaService != null) {
            captchaService.onDestroy();
        }
        if (captchaUserService != null) {
            captchaUserService.onDestroy();
        }
        super.onDestroy();
    }
}
