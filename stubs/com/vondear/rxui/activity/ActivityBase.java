/* Stand-in for RxTool (com.vondear.rxui.activity): base activity that joins RxActivityTool's stack; the library is not served, see README. */
package com.vondear.rxui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vondear.rxtool.RxActivityTool;

public class ActivityBase extends AppCompatActivity {
    /** This activity, set in onCreate. */
    public ActivityBase mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        RxActivityTool.addActivity(this);
    }
}
