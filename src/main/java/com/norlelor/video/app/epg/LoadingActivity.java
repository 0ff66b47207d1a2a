/*
 * Supplies BaseActivity with a log tag and a proxy name that differ here: "LoadingActivity" versus
 * "LoadingActivityProxy".
 */
package com.norlelor.video.app.epg;

public class LoadingActivity extends BaseActivity {
    @Override
    protected String getLogTag() {
        return "LoadingActivity";
    }

    @Override
    protected String getProxyName() {
        return "LoadingActivityProxy";
    }
}
