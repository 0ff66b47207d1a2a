/*
 * Pingback fields for the exit dialog: ce, qtcurl and rpage are static and shared by every
 * instance, while block and the other fields belong to a single report.
 */
package com.norlelor.video.app.epg.ads.exit;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;

public class ExitPingbackModel
{
    /**
     * No code here assigns ce, so it stays empty and getCe creates a new event id on every call.
     */
    private static String ce = "";
    private static String qtcurl = "exit";
    private static String rpage = "exit";
    /**
     * An instance keeps block "default" unless setBlock is called; the dialog sets it before each
     * report.
     */
    private String block = "default";
    private String r = "";
    private String qpid = "";
    private String c1 = "";
    private String ctp = "";

    public static String getCe() {
        return TextUtils.isEmpty(ce) ? PingBackUtils.createEventId() : ce;
    }

    public static String getQtcurl()
    {
        return qtcurl;
    }

    public static String getRpage()
    {
        return rpage;
    }

    public static void setQtcurl(String qtcurl)
    {
        ExitPingbackModel.qtcurl = qtcurl;
    }

    public static void setRpage(String rpage)
    {
        ExitPingbackModel.rpage = rpage;
    }

    public String getBlock()
    {
        return block;
    }

    public String getC1()
    {
        return c1;
    }

    public String getCtp()
    {
        return ctp;
    }

    public String getQpid()
    {
        return qpid;
    }

    public String getR()
    {
        return r;
    }

    public void setBlock(String block)
    {
        this.block = block;
    }

    public void setC1(String c1)
    {
        this.c1 = c1;
    }

    public void setCtp(String ctp)
    {
        this.ctp = ctp;
    }

    public void setQpid(String qpid)
    {
        this.qpid = qpid;
    }

    public void setR(String r)
    {
        this.r = r;
    }
}
