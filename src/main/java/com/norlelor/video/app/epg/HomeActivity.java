/*
 * Supplies BaseActivity with the same string, "HomeActivity", as both log tag and proxy name.
 */
package com.norlelor.video.app.epg;

public class HomeActivity extends BaseActivity {
    @Override
    protected String getLogTag() {
        return "HomeActivity";
    }

    @Override
    protected String getProxyName() {
        return "HomeActivity";
    }
}
