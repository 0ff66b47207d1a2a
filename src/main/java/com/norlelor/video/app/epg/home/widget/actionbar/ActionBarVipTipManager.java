/*
 * Decides when the home action bar's VIP tip data must be reloaded, and triggers that reload. The
 * check methods compare old and new JSON for the user id and for VIP type, auto-renew flag and
 * deadlines, and store the results in change flags. refreshVipTip reads those flags under vipLock
 * and, if any is set, submits the light home-data job and a navigation task. appLaunch arms a
 * main-thread timer for the server day end and subscribes to login events, and appExit undoes
 * both. Each login or logout marks the user as changed and refreshes at once, while the timer
 * refreshes and then re-arms itself through appLaunch.
 */
package com.norlelor.video.app.epg.home.widget.actionbar;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.epg.home.data.hdata.HomeDataJobs;
import com.norlelor.video.app.epg.home.data.hdata.task.HomeDataTasks;
import com.norlelor.video.app.epg.home.data.request.HomeDataRequests;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.actionbar.ActionBarEvents;
import com.norlelor.video.lib.share.utils.TimeUtils;

import java.util.Calendar;

/**
 * One shared instance is built eagerly in the static block and returned by getInstance, so the
 * flags below are state shared by every caller of that instance.
 */
public class ActionBarVipTipManager extends ActionBarEvents.Stub
{
    private static ActionBarVipTipManager instance;
    /**
     * Set by checkUserInfoChange when the uids differ, and forced true by the login listener;
     * refreshVipTip reads it but does not reset it.
     */
    private boolean isUserInfoChange;
    /**
     * Holds the result of the most recent checkVipInfoChange and is overwritten on every call.
     */
    private boolean isVipInfoChange;
    /**
     * Sticky request: once a VIP change is seen it stays true until refreshVipTip runs, even if a
     * later check finds no change. It is volatile because the log lines read it outside vipLock.
     */
    private volatile boolean isVipInfoNeedRefresh;
    /**
     * Guards the write of isVipInfoChange and the setting of isVipInfoNeedRefresh against
     * refreshVipTip reading and clearing them.
     */
    private Object vipLock;
    /**
     * Bound to the main looper, so the midnight task runs on the main thread.
     */
    private Handler handler;
    private final Runnable midnightRefreshTask;
    private final LoginCallbackRecorder.LoginCallbackRecorderListener loginCallbackListener;
    
    static {
        ActionBarVipTipManager.instance = new ActionBarVipTipManager();
    }
    
    public ActionBarVipTipManager() {
        this.isUserInfoChange = false;
        this.isVipInfoChange = false;
        this.isVipInfoNeedRefresh = false;
        this.vipLock = new Object();
        this.handler = new Handler(Looper.getMainLooper());
        // Refreshes, then calls appLaunch to remove itself and post again for the next day end;
        // that call also adds the login listener again.
        this.midnightRefreshTask = new Runnable() {
            @Override
            public void run() {
                LogUtils.d("ActionBarVipTipManager", "midnight execute refreshVipTip Task");
                ActionBarVipTipManager.this.refreshVipTip();
                ActionBarVipTipManager.this.appLaunch();
            }
        };
        // Login and logout both force the user flag, so refreshVipTip submits jobs whatever the
        // last uid comparison found.
        this.loginCallbackListener = new LoginCallbackRecorder.LoginCallbackRecorderListener() {
            @Override
            public void onLogin(final String s) {
                LogUtils.i("ActionBarVipTipManager", "onLogin =" + s);
                ActionBarVipTipManager.this.setUserInfoChange(true);
                ActionBarVipTipManager.this.refreshVipTip();
            }
            
            @Override
            public void onLogout(final String s) {
                LogUtils.i("ActionBarVipTipManager", "onLogout =" + s);
                ActionBarVipTipManager.this.setUserInfoChange(true);
                ActionBarVipTipManager.this.refreshVipTip();
            }
        };
    }
    
    public static ActionBarVipTipManager getInstance() {
        return ActionBarVipTipManager.instance;
    }
    
    // Minutes and seconds of the current time, in milliseconds
    private static long getMidnightDelay() {
        // Calendar field 12 is MINUTE and 13 is SECOND, and the hour is not used. At 10:25:30 this
        // returns 25*60000 + 30*1000 = 1,530,000 ms.
        final Calendar instance = Calendar.getInstance();
        final int value = instance.get(12);
        final int value2 = instance.get(13);
        LogUtils.d("ActionBarVipTipManager", new Object[] { "getDelay of ", value, ":", value2 });
        return value * 60 * 1000 + value2 * 1000;
    }
    
    /**
     * Compares two VIP JSON strings, s old and s2 new, on the t values under
     * data.live_vip_info.deadline and data.scn_vod_vip_info.deadline. Each value starts at -1 and
     * keeps it when the string is empty, a level is absent or parsing fails. Two empty inputs
     * therefore give -1 against -1 and report no change, while a deadline present on only one side
     * reports a change.
     */
    private boolean checkDeadlineChange(final String s, final String s2) {
        long oldLiveDeadline = -1L;
        long oldScnDeadline = -1L;
        long newLiveDeadline = -1L;
        long newScnDeadline = -1L;
        if (!StringUtils.isEmpty(s)) {
            try {
                final JSONObject parseOldVipJson = JSON.parseObject(s);
                if (parseOldVipJson != null) {
                    final JSONObject jsonObject = parseOldVipJson.getJSONObject("data");
                    if (jsonObject != null) {
                        LogUtils.d("ActionBarVipTipManager", "data != null");
                        final JSONObject jsonObject2 = jsonObject.getJSONObject("live_vip_info");
                        if (jsonObject2 != null) {
                            LogUtils.d("ActionBarVipTipManager", "live_vip_info != null");
                            final JSONObject jsonObject3 = jsonObject2.getJSONObject("deadline");
                            if (jsonObject3 != null) {
                                LogUtils.d("ActionBarVipTipManager", "deadLineObject != null");
                                oldLiveDeadline = jsonObject3.getLong("t");
                            }
                        }
                        final JSONObject jsonObject4 = jsonObject.getJSONObject("scn_vod_vip_info");
                        if (jsonObject4 != null) {
                            LogUtils.d("ActionBarVipTipManager", "scn_vod_vip_info != null");
                            final JSONObject jsonObject5 = jsonObject4.getJSONObject("deadline");
                            if (jsonObject5 != null) {
                                LogUtils.d("ActionBarVipTipManager", "deadLineObject != null");
                                oldScnDeadline = jsonObject5.getLong("t");
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                // An exception stops reading this string, and any value not yet read stays -1.
                LogUtils.e("ActionBarVipTipManager", new Object[] { "parseOldVipJson exception: ", ex.toString() });
            }
        }
        if (!StringUtils.isEmpty(s2)) {
            try {
                final JSONObject parseNewVipJson = JSON.parseObject(s2);
                if (parseNewVipJson != null) {
                    final JSONObject jsonObject6 = parseNewVipJson.getJSONObject("data");
                    if (jsonObject6 != null) {
                        LogUtils.d("ActionBarVipTipManager", "data != null");
                        final JSONObject jsonObject7 = jsonObject6.getJSONObject("live_vip_info");
                        if (jsonObject7 != null) {
                            LogUtils.d("ActionBarVipTipManager", "live_vip_info != null");
                            final JSONObject jsonObject8 = jsonObject7.getJSONObject("deadline");
                            if (jsonObject8 != null) {
                                LogUtils.d("ActionBarVipTipManager", "deadLineObject != null");
                                newLiveDeadline = jsonObject8.getLong("t");
                            }
                        }
                        final JSONObject jsonObject9 = jsonObject6.getJSONObject("scn_vod_vip_info");
                        if (jsonObject9 != null) {
                            LogUtils.d("ActionBarVipTipManager", "scn_vod_vip_info != null");
                            final JSONObject jsonObject10 = jsonObject9.getJSONObject("deadline");
                            if (jsonObject10 != null) {
                                LogUtils.d("ActionBarVipTipManager", "deadLineObject != null");
                                newScnDeadline = jsonObject10.getLong("t");
                            }
                        }
                    }
                }
            }
            catch (Exception ex2) {
                LogUtils.e("ActionBarVipTipManager", new Object[] { "parseOldVipJson exception: ", ex2.toString() });
            }
        }
        LogUtils.d("ActionBarVipTipManager", new Object[] { "oldOprVip liveDeadLineOld:", oldLiveDeadline, ",scnDeadLineOld:", oldScnDeadline });
        LogUtils.d("ActionBarVipTipManager", new Object[] { "newOprVip liveDeadLineNew:", newLiveDeadline, ",scnDeadLineNew:", newScnDeadline });
        // True if either deadline differs. For example, live 100 vs 100 with scn -1 vs 200 returns
        // true.
        return oldLiveDeadline != newLiveDeadline || oldScnDeadline != newScnDeadline;
    }
    
    @Override
    public void appExit() {
        // Cancels the pending day-end refresh and stops reacting to logins; appLaunch restores
        // both.
        this.handler.removeCallbacks(this.midnightRefreshTask);
        LoginCallbackRecorder.getInstance().removeListener(this.loginCallbackListener);
    }
    
    @Override
    public void appLaunch() {
        // Removing first keeps at most one pending copy of the task when appLaunch runs again,
        // including when the task itself calls it.
        this.handler.removeCallbacks(this.midnightRefreshTask);
        // The delay is the time left to the server's day end plus the current minutes and seconds.
        this.handler.postDelayed(this.midnightRefreshTask, TimeUtils.getDistanceToServerDayEnd() + getMidnightDelay());
        LoginCallbackRecorder.getInstance().addListener(this.loginCallbackListener);
    }
    
    @Override
    public void checkUserInfoChange(final String s, final String s2) {
        String string = "";
        String string2 = "";
        LogUtils.d("ActionBarVipTipManager", new Object[] { "checkUserInfoChange newUserInfo: ", s2 });
        LogUtils.d("ActionBarVipTipManager", new Object[] { "checkUserInfoChange oldUserInfo: ", s });
        if (!StringUtils.isEmpty(s2)) {
            try {
                final JSONObject jsonObject = JSON.parseObject(s2).getJSONObject("data");
                JSONObject jsonObject2 = null;
                if (jsonObject != null) {
                    jsonObject2 = jsonObject.getJSONObject("userinfo");
                }
                if (jsonObject2 != null) {
                    string = jsonObject2.getString("uid");
                }
            }
            catch (Exception ex) {
                LogUtils.d("ActionBarVipTipManager", new Object[] { "checkUserInfoChange exception: ", ex.toString() });
            }
        }
        if (!StringUtils.isEmpty(s)) {
            try {
                final JSONObject jsonObject3 = JSON.parseObject(s).getJSONObject("data");
                JSONObject jsonObject4 = null;
                if (jsonObject3 != null) {
                    jsonObject4 = jsonObject3.getJSONObject("userinfo");
                }
                if (jsonObject4 != null) {
                    string2 = jsonObject4.getString("uid");
                }
            }
            catch (Exception ex2) {
                LogUtils.d("ActionBarVipTipManager", new Object[] { "checkUserInfoChange exception: ", ex2.toString() });
            }
        }
        LogUtils.d("ActionBarVipTipManager", "userInfo taken success");
        LogUtils.d("ActionBarVipTipManager", new Object[] { "newUserInfo: ", "uid: " + string });
        LogUtils.d("ActionBarVipTipManager", new Object[] { "oldUserInfo: ", "uid: " + string2 });
        // The flag is assigned inside the log call and is true when the uids differ. Two empty or
        // unreadable inputs give false and so clear the flag.
        LogUtils.d("ActionBarVipTipManager", new Object[] { "checkUserInfoChange checkChange: ", this.isUserInfoChange = !StringUtils.equals(string, string2) });
    }
    
    @Override
    public void checkVipInfoChange(final String s, final String s2) {
        String string = "";
        String string2 = "";
        String string3 = "";
        String string4 = "";
        String string5 = "";
        String string6 = "";
        LogUtils.d("ActionBarVipTipManager", new Object[] { "checkVipInfoChange oldVipJson: ", s });
        LogUtils.d("ActionBarVipTipManager", new Object[] { "checkVipInfoChange newVipJson: ", s2 });
        if (!StringUtils.isEmpty(s)) {
            try {
                final JSONObject parseOldVipJson = JSON.parseObject(s);
                if (parseOldVipJson != null) {
                    final JSONObject jsonObject = parseOldVipJson.getJSONObject("data");
                    if (jsonObject != null) {
                        LogUtils.d("ActionBarVipTipManager", "data != null");
                        final JSONObject jsonObject2 = jsonObject.getJSONObject("tv_vip_info");
                        if (jsonObject2 != null) {
                            LogUtils.d("ActionBarVipTipManager", "tv_vip_info != null");
                            string = jsonObject2.getString("autoRenew");
                            string2 = jsonObject2.getString("vipType");
                            final JSONObject jsonObject3 = jsonObject2.getJSONObject("deadline");
                            if (jsonObject3 != null) {
                                LogUtils.d("ActionBarVipTipManager", "deadLineObject != null");
                                string3 = jsonObject3.getString("date");
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                LogUtils.e("ActionBarVipTipManager", new Object[] { "parseOldVipJson exception: ", ex.toString() });
            }
        }
        if (!StringUtils.isEmpty(s2)) {
            try {
                final JSONObject parseNewVipJson = JSON.parseObject(s2);
                if (parseNewVipJson != null) {
                    final JSONObject jsonObject4 = parseNewVipJson.getJSONObject("data");
                    if (jsonObject4 != null) {
                        LogUtils.d("ActionBarVipTipManager", "data != null");
                        final JSONObject jsonObject5 = jsonObject4.getJSONObject("tv_vip_info");
                        if (jsonObject5 != null) {
                            LogUtils.d("ActionBarVipTipManager", "tv_vip_info != null");
                            string4 = jsonObject5.getString("autoRenew");
                            string5 = jsonObject5.getString("vipType");
                            final JSONObject jsonObject6 = jsonObject5.getJSONObject("deadline");
                            if (jsonObject6 != null) {
                                LogUtils.d("ActionBarVipTipManager", "deadLineObject != null");
                                string6 = jsonObject6.getString("date");
                            }
                        }
                    }
                }
            }
            catch (Exception ex2) {
                LogUtils.e("ActionBarVipTipManager", new Object[] { "parseNewVipJson exception: ", ex2.toString() });
            }
        }
        LogUtils.d("ActionBarVipTipManager", new Object[] { "oldVip: ", "VipTypeOld: " + string2 + ",autoRenewOld: " + string + ",deadLineOld: " + string3 });
        LogUtils.d("ActionBarVipTipManager", new Object[] { "oldVip: ", "VipTypeNew: " + string5 + ",autoRenewNew: " + string4 + ",deadLineNew: " + string6 });
        // Any one of the three fields differing counts as a change. For example, the same vipType
        // and date with a different autoRenew is still a change.
        final boolean b = !StringUtils.equals(string2, string5) || !StringUtils.equals(string3, string6) || !StringUtils.equals(string, string4);
        // Non-short-circuit: the deadline comparison always runs
        final boolean checkChange = this.checkDeadlineChange(s, s2) | b;
        // This block only ever sets the need-refresh flag; clearing it is left to refreshVipTip.
        synchronized (this.vipLock) {
            this.isVipInfoChange = checkChange;
            if (this.isVipInfoChange && !this.isVipInfoNeedRefresh) {
                this.isVipInfoNeedRefresh = true;
            }
        }
        LogUtils.d("ActionBarVipTipManager", new Object[] { "checkVipInfoChange checkChange: ", checkChange, ", isVIPInfoNeedRefresh = ", this.isVipInfoNeedRefresh });
    }
    
    @Override
    public void loadElderVipTip() {
        // Submits only the light job, with no navigation task and no flag check.
        HomeDataJobs.execute(HomeDataRequests.createLightJob());
    }
    
    @Override
    public void refreshVipTip() {
        LogUtils.d("ActionBarVipTipManager", new Object[] { "refreshVipTip isUserInfoChange = ", this.isUserInfoChange, " ; isVIPInfoChange = ", this.isVipInfoChange, ", isVIPInfoNeedRefresh = ", this.isVipInfoNeedRefresh });
        // If any flag is set, submits the light job and then the navigation task. The need-refresh
        // flag is cleared either way. isUserInfoChange and isVipInfoChange stay as they are, so
        // they keep causing refreshes until the next check or setUserInfoChange resets them.
        synchronized (this.vipLock) {
            if (this.isUserInfoChange || this.isVipInfoChange || this.isVipInfoNeedRefresh) {
                LogUtils.d("ActionBarVipTipManager", "refreshVipTip");
                HomeDataJobs.execute(HomeDataRequests.createLightJob());
                HomeDataJobs.execute(JobRequest.from(HomeDataTasks.createNavigationTask()));
            }
            this.isVipInfoNeedRefresh = false;
        }
    }
    
    /**
     * Lets callers set or reset the user flag directly; the login listener uses it to force a
     * refresh.
     */
    public void setUserInfoChange(final boolean isUserInfoChange) {
        this.isUserInfoChange = isUserInfoChange;
    }
}
