/*
 * Implements the PingBackService stub for child mode in three ways: it reconciles the account
 * login state with a cookie kept in a local account database, persists ping-back JSON to a private
 * file, and assembles device and ping-back info as JSON. setSource stores the cookie that
 * syncChildData and reset later read. setPingBackUrl stores the child_uuid that getPingBackInfo
 * reports. syncChildData and reset act only when child mode is supported. sendPingBack writes
 * through one SharedDataFile, whose lock serializes direct and queued writes.
 */
package com.norlelor.video.lib.share.ifimpl.share;

import android.content.Context;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.share.partnerhistory.cache.AccountDbCache;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.features.pingback.PingBackService;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.storage.PreferencesFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ChildrenShareDataImpl extends PingBackService.Stub {
    private final static String TAG = "ChildrenShareDataHelper";
    /**
     * Built at construction from the history cache manager's SQLite helper; it holds the cookie
     * written by setSource.
     */
    private AccountDbCache cookieDao = new AccountDbCache(GetInterfaceTools.getIHistoryCacheManager().getCacheSQLiteHelper());
    /**
     * Not persistent, so each save replaces the file's whole content with the latest update
     * instead of merging. The path is resolved during construction, so the application context
     * must already exist.
     */
    private final SharedDataFile sharedFile = new SharedDataFile(getDataFilePath(), false);
    /**
     * Set only by setPingBackUrl; until then getPingBackInfo reports child_uuid as null.
     */
    private String childUuid;

    /**
     * Resolves share_child_data.pom inside the app's private "plugin_share" directory, which
     * getDir creates when absent.
     */
    private String getDataFilePath() {
        final Context context = AppRuntimeEnv.get().getApplicationContext();
        File file = new File(context.getDir("plugin_share", Context.MODE_PRIVATE), "share_child_data.pom");
        return file.getAbsolutePath();
    }

    /**
     * Reads user_boot from the "boot" preference store, defaulting to false; getPingBackInfo
     * reports it as autostartsetting.
     */
    public static boolean isUserBoot() {
        return PreferencesFactory.getStore("boot").getBoolean("user_boot", false);
    }

    /**
     * Copies map entries into the given object, or into a new one when null, skipping empty keys
     * and storing null values as "". Keys already present are overwritten.
     */
    private JSONObject putMapParams(final Map<String, String> params, JSONObject jsonObject) {
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        if (null == params) {
            return jsonObject;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                jsonObject.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return jsonObject;
    }

    /**
     * Turns a query string or full URL into JSON pairs, e.g. "a=1&b=" gives {"a":"1","b":""}.
     * Unregistered parameters are accepted and filtered only by the all-but-NUL sanitizer, so
     * values pass almost unchanged.
     */
    private JSONObject parseUrlParams(final String url, JSONObject jsonObject) {
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        if (TextUtils.isEmpty(url)) {
            return jsonObject;
        }
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        sanitizer.setAllowUnregisteredParamaters(true);
        sanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal());
        // With a "?" only the part after it is parsed as the query; otherwise the whole string is
        // taken as the query.
        if (url.contains("?")) {
            sanitizer.parseUrl(url);
        } else {
            sanitizer.parseQuery(url);
        }
        for (UrlQuerySanitizer.ParameterValuePair pair : sanitizer.getParameterList()) {
            if (!TextUtils.isEmpty(pair.mParameter)) {
                jsonObject.put(pair.mParameter, pair.mValue == null ? "" : pair.mValue);
            }
        }
        return jsonObject;
    }

    /**
     * Applies the cookie stored via setSource. The literal "logout" forces a passive logout when
     * logged in. A non-empty cookie that differs from the current auth cookie is installed and
     * user info refreshed. Both changes post the sticky "update_userinfo_share" event. An empty
     * cookie, or one equal to the current cookie, does nothing.
     */
    @Override
    public void syncChildData() {
        if (!isEnabled()) {
            return;
        }
        if (cookieDao != null) {
            String cookie = cookieDao.getCookie();
            LogUtils.d(TAG, "cookie = ", cookie);

            boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
            if ("logout".equals(cookie)) {
                if (isLogin) {
                    GetInterfaceTools.getIGalaAccountManager().logOut(AppRuntimeEnv.get().getApplicationContext(), "", "passive");
                    // Posted only when a logout really happened, so listeners are not notified
                    // when the user was already logged out.
                    ExtendDataBus.getInstance().postStickyName("update_userinfo_share");
                }
            } else if (!StringUtils.isEmpty(cookie) && !cookie.equals(GetInterfaceTools.getIGalaAccountManager().getAuthCookie())) {
                LogUtils.d(TAG, "update cookie: ", cookie);
                GetInterfaceTools.getIGalaAccountManager().setCookie(cookie);
                GetInterfaceTools.getIGalaAccountManager().updateUserInfo();

                ExtendDataBus.getInstance().postStickyName("update_userinfo_share");
            }
        }
    }

    /**
     * When async, the save runs as a queued job and an IOException is only printed; the
     * synchronous path throws it to the caller. overwrite becomes the file's reload flag, which
     * has no effect on this non-persistent file.
     */
    @Override
    public void sendPingBack(final JSONObject params, final boolean overwrite, boolean async) throws IOException {
        if (async) {
            JobManager.getInstance().enqueue(JobRequest.from(new Job() {

                @Override
                public void doWork() {
                    try {
                        sharedFile.saveData(params, overwrite, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }));
        } else {
            sharedFile.saveData(params, overwrite, true);
        }
    }

    /**
     * Stores the raw string as the cookie in the account database, where syncChildData and reset
     * read it back.
     */
    @Override
    public void setSource(String jsonData) {
        if (cookieDao != null) {
            LogUtils.d(TAG, "update cookie to db : ", jsonData);
            cookieDao.putCookie(jsonData);
        }
    }

    /**
     * Common params from the URL-style string go in first, then PingBackParams' map replaces any
     * duplicate keys, e.g. "p=1" plus {"p":"2"} leaves p as "2". The merged object is nested under
     * "pingback" beside the device fields.
     */
    @Override
    public JSONObject getPingBackInfo() {
        Context mContext = AppRuntimeEnv.get().getApplicationContext();
        String param = PingBack.getInstance().getCommonParams();
        JSONObject pingBack = new JSONObject();
        parseUrlParams(param,pingBack);
        putMapParams(PingBackParams.getCommonParams(),pingBack);


        JSONObject jsonObject = new JSONObject();
        jsonObject.put("apk_version", Project.getInstance().getBuild().getShowVersion());
        jsonObject.put("uuid", Project.getInstance().getBuild().getVrsUUID());
        jsonObject.put("device_id", TVApiConfig.get().getPassportId());
        jsonObject.put("u", TVApiConfig.get().getAnonymity());
        jsonObject.put("pingback",pingBack);
        jsonObject.put("package_name", mContext.getPackageName());
        jsonObject.put("child_uuid", childUuid);
        jsonObject.put("dfp",GetInterfaceTools.getFingerPrintHelper().getFingerPrint(mContext, null));

        jsonObject.put("autostartsetting", isUserBoot());

        return jsonObject;
    }

    /**
     * Gate for syncChildData and reset only; sendPingBack, setSource and getPingBackInfo do not
     * check it.
     */
    @Override
    public boolean isEnabled() {
        return FunctionModeTool.get().isSupportChildMode();
    }

    /**
     * Stores the value as the child_uuid that getPingBackInfo reports.
     */
    @Override
    public void setPingBackUrl(String jsonData) {
        childUuid = jsonData;
    }

    /**
     * Same cookie reconciliation as syncChildData, but it neither refreshes user info nor posts
     * the update event, so only the login state changes.
     */
    @Override
    public void reset() {
        if (!isEnabled()) {
            return;
        }
        if (cookieDao != null) {
            String cookie = cookieDao.getCookie();
            LogUtils.d(TAG, "cookie = ", cookie);

            boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
            if ("logout".equals(cookie)) {
                if (isLogin) {
                    GetInterfaceTools.getIGalaAccountManager().logOut(AppRuntimeEnv.get().getApplicationContext(), "", "passive");
                }
            } else if (!StringUtils.isEmpty(cookie) && !cookie.equals(GetInterfaceTools.getIGalaAccountManager().getAuthCookie())) {
                LogUtils.d(TAG, "update cookie: ", cookie);
                GetInterfaceTools.getIGalaAccountManager().setCookie(cookie);
            }
        }
    }
}
