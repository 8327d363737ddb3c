/*
 * Privacy policy page that gives its web base class the observable fetching the policy content and
 * the screen title 隐私政策.
 */
package com.lorvirio.cloud.ui.my;

import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.okrx2.response.ApiResult;

import io.reactivex.Observable;

public class AboutPolicyWebActivity extends AbstractWebActivity {


    @Override
    protected Observable<ApiResult<String>> loadWebContent() {
        return DaLinkAppApis.loadPolicyAbout();
    }

    @Override
    protected String getActivityTitle() {
        return "隐私政策";
    }
}
