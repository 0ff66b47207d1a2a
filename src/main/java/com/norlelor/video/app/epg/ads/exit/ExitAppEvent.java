/*
 * Four exit-dialog event keys, each holding a fixed lowercase string that getValue returns.
 */
package com.norlelor.video.app.epg.ads.exit;

public enum ExitAppEvent
{
    AD_REQUEST("ad_request"),  OPERATE_DETAIL_DATA("operate_detail_data"),  OPERATE_DATA("operate_data"),  PROMOTION_DATA("promotion_data");
    
    private String value;

    private ExitAppEvent(String value)
    {
        this.value = value;
    }

    /**
     * @return the value
     */
    public String getValue()
    {
        return value;
    }
}
