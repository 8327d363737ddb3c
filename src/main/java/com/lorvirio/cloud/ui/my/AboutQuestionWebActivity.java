/*
 * FAQ page that gives its web base class the observable fetching the question content and the
 * screen title 常见问题.
 */
package com.lorvirio.cloud.ui.my;

import com.lorvirio.cloud.apis.DaLinkAppApis;
import com.lorvirio.cloud.okrx2.response.ApiResult;

import io.reactivex.Observable;

public class AboutQuestionWebActivity extends AbstractWebActivity {


    @Override
    protected Observable<ApiResult<String>> loadWebContent() {
        return DaLinkAppApis.loadQuestionAbout();
    }

    @Override
    protected String getActivityTitle() {
        return "常见问题";
    }
}
