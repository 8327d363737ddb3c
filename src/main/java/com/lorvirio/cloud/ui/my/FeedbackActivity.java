/*
 * Builds a feedback form in code and submits it. initView fills the grouped list with two
 * sections: a radio group that picks one of three question types, and a multi-line text editor
 * above a wrapping grid of chosen images. notifyImagePaths redraws that grid from imagePaths, the
 * list shared by the thumbnails, the gallery picker, the preview screen and the submit handler.
 * The picker and the preview both return under the same request code, and onActivityResult then
 * replaces imagePaths and redraws. Submitting needs both text and at least one image; it sends the
 * description, type and images, then closes the screen on success.
 */
package com.lorvirio.cloud.ui.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.anmada.widget.grouplist.AMUIGroupListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.kit.AGCToast;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.lorvirio.cloud.ui.imagepicker.GlideEngine;
import com.lorvirio.cloud.ui.imagepicker.ImagePreviewActivity;
import com.jakewharton.rxbinding3.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListSectionHeaderFooterView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FeedbackActivity extends ActivityAdapterBase {

    @BindView(R.id.amui_groupList)
    AMUIGroupListView groupListView;


    @BindView(R.id.btn_submit)
    Button btnSubmit;

    private QMUIFloatLayout mFloatLayout;
    /**
     * Chosen images in picker order. onActivityResult replaces the whole list, notifyImagePaths
     * reads it to draw tiles, and submit reads it and refuses an empty list.
     */
    private List<LocalMedia> imagePaths = new ArrayList<>();
    private EditText feedbackEditor;
    private RxTitle rxTitle;

    /**
     * Choices shown as radio buttons. Each type also serves as its button's view id, so the three
     * types must stay distinct for checkedId to tell them apart.
     */
    private final Question[] questions = new Question[]{
            new Question("电动车问题", 1),
            new Question("手机软件问题", 2),
            new Question("其他问题", 3),
    };
    /**
     * Starts at 1 to match the first question. initView checks that button before the change
     * listener is attached, so no callback sets this value for the default choice.
     */
    private int questionType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        rxTitle = initBackButton(R.id.rxTitle, "意见反馈");
        initView();
        initEvent();
    }

    /**
     * Section header 40dp tall with a light grey background and 13sp grey text, used for both
     * sections of the form.
     */
    private QMUIGroupListSectionHeaderFooterView createTitleView(CharSequence title) {
        QMUIGroupListSectionHeaderFooterView result = new QMUIGroupListSectionHeaderFooterView(this, title);
        result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(this, 40)));
        result.setBackgroundColor(Color.parseColor("#f5f5f5"));
        TextView textView = result.getTextView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#999999"));
        return result;
    }

    private void initView() {
        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(RadioGroup.VERTICAL);

        // One LayoutParams is shared by every button: full width, 50dp tall, with a 16dp left
        // margin.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , QMUIDisplayHelper.dp2px(this, 50));
        params.setMargins(QMUIDisplayHelper.dp2px(this, 16), 0, 0, 0);

        int size = questions.length;
        // Adds one button per question. Only index 0 starts checked; the first row uses the
        // double-border background and the rest use the bottom-border one.
        for (int i = 0; i < size; i++) {
            Question q = questions[i];
            RadioButton rd = new RadioButton(this);
            rd.setId(q.type);
            rd.setText(q.name);
            rd.setButtonDrawable(R.drawable.ic_radio_selector_blue_0);
            rd.setChecked(i == 0);
            rd.setPadding(QMUIDisplayHelper.dp2px(this, 14), 0, 0, 0);
            QMUIViewHelper.setBackgroundKeepingPadding(rd, i == 0 ? R.drawable.qmui_s_list_item_bg_with_border_double
                    : R.drawable.qmui_s_list_item_bg_with_border_bottom);
            radioGroup.addView(rd, params);
        }
        // each radio button's id is its question type
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RxLogTool.i("RadioGroup", checkedId);
            this.questionType = checkedId;
        });

        AMUIGroupListView.newSection(this)
                .setTitle(createTitleView("问题分类"))
                .addItemView(radioGroup, null)
                .addTo(groupListView);


        // Body of the second section: the editor on top, then the image grid, both using lp.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        QMUIViewHelper.setBackgroundColorKeepPadding(ll, Color.WHITE);
        feedbackEditor = new EditText(this);


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        int paddingDp = QMUIDisplayHelper.dp2px(this, 16);
        int paddingx = QMUIDisplayHelper.dp2px(this, 18);
        feedbackEditor.setPadding(paddingx, paddingDp, paddingx, paddingDp);
        feedbackEditor.setBackground(null);
        feedbackEditor.setHint("请输入详细问题描述");
        feedbackEditor.setHintTextColor(Color.parseColor("#999999"));
        feedbackEditor.setTextColor(Color.parseColor("#333333"));
        feedbackEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        feedbackEditor.setGravity(Gravity.LEFT | Gravity.TOP);
        // The editor stays at least five lines tall even when empty, and its text is anchored
        // top-left.
        feedbackEditor.setMinLines(5);
        ll.addView(feedbackEditor, lp);

        mFloatLayout = new QMUIFloatLayout(this);
        mFloatLayout.setChildHorizontalSpacing(QMUIDisplayHelper.dp2px(this, 4));
        mFloatLayout.setChildVerticalSpacing(QMUIDisplayHelper.dp2px(this, 4));
        mFloatLayout.setGravity(Gravity.LEFT);
        paddingx = QMUIDisplayHelper.dp2px(this, 18);
        mFloatLayout.setPadding(paddingx, 0, paddingx, QMUIDisplayHelper.dp2px(this, 16));

        // Fills the grid before it is attached. imagePaths is still empty here, so only the add
        // tile appears.
        notifyImagePaths();

        ll.addView(mFloatLayout, lp);

        AMUIGroupListView.newSection(this)
                .setTitle(createTitleView("问题描述"))
                .addItemView(ll, null)
                .addTo(groupListView);
    }

    @SuppressLint("CheckResult")
    private void notifyImagePaths() {
        // Rebuilds every tile from scratch, so calling this again after imagePaths changes leaves
        // no stale thumbnails. Each tile is 110dp square.
        mFloatLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(QMUIDisplayHelper.dp2px(this, 110)
                , QMUIDisplayHelper.dp2px(this, 110));
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageView imageView = new ImageView(this);
            int ps = QMUIDisplayHelper.dp2px(this, 1);
            imageView.setPadding(ps, ps, ps, ps);
            QMUIViewHelper.setBackgroundKeepingPadding(imageView, R.drawable.ic_image_border_d8d8d8);
            // Thumbnails load from each item's compressed file path; the picker below is opened
            // with compression on.
            Glide.with(this).asBitmap().load(new File(imagePaths.get(i).getCompressPath()))
                    .apply(RequestOptions.centerCropTransform()).into(imageView);

            // Copied into a final local so each click handler opens the preview at its own tile's
            // index.
            final int position = i;
            // throttleFirst keeps only the first tap in each second, so a double tap does not open
            // two preview screens.
            RxView.clicks(imageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                Bundle bundle = new Bundle();
                // Passes the live list to the preview screen under CHOOSE_REQUEST, the same code
                // the picker uses, so onActivityResult replaces imagePaths from either result.
                bundle.putSerializable("previewSelectList", (Serializable) imagePaths);
                bundle.putInt("position", position);
                RxActivityTool.skipActivityForResult(FeedbackActivity.this, ImagePreviewActivity.class, bundle, PictureConfig.CHOOSE_REQUEST);
            });
            mFloatLayout.addView(imageView, params);

        }
        // "add picture" tile while fewer than 9 images are selected
        if (imagePaths.size() < 9) {
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(getResources().getDrawable(R.drawable.ic_add_picture_0)).into(imageView);
            RxView.clicks(imageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                // Opens the gallery with the camera allowed, at most 9 images, and the current
                // list preselected. The returned list is therefore the whole new selection, which
                // is why onActivityResult clears imagePaths before adding to it.
                PictureSelector.create(FeedbackActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .compress(true)
                        .isCamera(true)
                        .maxSelectNum(9)
                        .selectionMedia(imagePaths)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            });
            mFloatLayout.addView(imageView, params);
        }
    }

    @SuppressLint("CheckResult")
    private void initEvent() {
        // Checks run in order: empty text first, then no images. Each shows an error and stops.
        // Text made only of spaces is not empty, so it passes.
        RxView.clicks(btnSubmit).throttleFirst(1, TimeUnit.SECONDS).subscribe(o->{
            String desc = feedbackEditor.getText().toString();
            if (TextUtils.isEmpty(desc)) {
                AGCToast.error("请输入问题描述");
                return;
            }
            if (imagePaths.size() == 0) {
                AGCToast.error("请上传问题图片");
                return;
            }
            // The result is observed on the main thread, where the success toast shows and the
            // activity finishes.
            DaLinkAppApis.feedback(desc,questionType,imagePaths).observeOn(AndroidSchedulers.mainThread())
            .subscribe(s -> {
                AGCToast.success("提交成功");
                RxActivityTool.finishActivity(FeedbackActivity.this);
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change anything. Backing out of the picker or the preview keeps
        // the current images.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    // The result is taken as the full new selection: the old list is cleared, then
                    // each returned item is added in order, synchronously, before the grid is
                    // redrawn.
                    imagePaths.clear();
                    final List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    Observable.fromIterable(localMedias).subscribe(localMedia -> {
                        imagePaths.add(localMedia);
                    });
                    RxLogTool.i(JSON.toJSONString(imagePaths));
                    notifyImagePaths();
                    break;
            }
        }
    }

    /**
     * Pairs a label with its type code. The code is sent as questionType and is also used as the
     * radio button's id.
     */
    class Question {

        public Question(String name, Integer type) {
            this.name = name;
            this.type = type;
        }

        String name;
        Integer type;
    }
}
