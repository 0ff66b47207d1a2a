/*
 * Host activity using "BlankActivity" as both its proxy name and its log tag.
 */
package com.norlelor.video.app.epg;

public class BlankActivity extends BaseActivity
{
    @Override
    protected String getProxyName()
    {
        return "BlankActivity";
    }


    @Override
    protected String getLogTag()
    {
        return "BlankActivity";
    }
}
