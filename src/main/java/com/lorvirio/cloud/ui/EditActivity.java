/*
 * Edits one text value passed in by another screen and returns the edited text as an activity
 * result. A caller starts it through skip with a title, the initial value and a single-line flag,
 * then reads the text from the result intent with obtainResult. The save action in the title bar
 * is shown only while the text differs from the initial value.
 */
package com.lorvirio.cloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Dimension;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxui.view.RxTitle;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 编辑页面，适用于字符型内容编辑
 */
@SuppressLint("CheckResult")
public class EditActivity extends ActivityAdapterBase {
    public static final String ET_EXTRA_TITLE = "et_title";
    public static final String ET_EXTRA_VALUE = "et_value";
    public static final String ET_EXTRA_SINGLE = "et_single";
    public static final String ET_RESULT = "et_result";

    @BindView(R.id.rxTitle)
    RxTitle rxTitle;
    @BindView(R.id.et_input)
    EditText etInput;

    private String value;
    private String original;

    /**
     * Reads the text that the save action put into the result intent.
     */
    public static String obtainResult(Intent data) {
        return data.getStringExtra(ET_RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_form);
        ButterKnife.bind(this);
        initBackButton(rxTitle, getIntent().getStringExtra(ET_EXTRA_TITLE));
        rxTitle.setRightText("保存");
        rxTitle.getTvRight().setTextSize(Dimension.SP, 16);
        // Returns the latest debounced text, so a tap within 100 ms of typing can return the text
        // from before that edit.
        rxTitle.setRightOnClickListener(view -> {
            Intent result = new Intent();
            result.putExtra(ET_RESULT, value);
            setResult(RESULT_OK, result);
            RxActivityTool.finishActivity(this);
        });

        // original stays fixed for comparison, while value follows the edits.
        original = value = getIntent().getStringExtra(ET_EXTRA_VALUE);
        etInput.setText(value);
        if (getIntent().getBooleanExtra(ET_EXTRA_SINGLE, false)) {
            etInput.setSingleLine(true);
            etInput.setMaxLines(1);
        }

        // textChanges also emits the current text on subscribe, so the save action is hidden once
        // the initial value settles. If no value extra was passed, original is null and equals
        // never matches, so save stays visible even for empty text.
        RxTextView.textChanges(etInput)
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .subscribe(text -> {
                    RxLogTool.i("textChanges : " + text);
                    value = text;
                    rxTitle.setRightTextVisibility(!value.equals(original));
                });
    }

    /**
     * @param single      是否为单行内容编辑
     * @param requestCode 请求码
     */
    public static void skip(String title, String value, boolean single, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(ET_EXTRA_TITLE, title);
        bundle.putString(ET_EXTRA_VALUE, value);
        bundle.putBoolean(ET_EXTRA_SINGLE, single);
        // Launched for a result from the activity that RxActivityTool.currentActivity returns,
        // with the given request code.
        RxActivityTool.skipActivityForResult(
                RxActivityTool.currentActivity(),
                EditActivity.class,
                bundle,
                requestCode);
    }
}
