/*
 * Singleton provider that gives callers app, build, device and account data as JSONObject values,
 * and starts app screens for them. It mostly delegates to shared helpers reached through
 * GetInterfaceTools, Project, TVApiConfig and PingBack. getPingBackInfo merges two parameter
 * sources into one object through parseJsonFromUri and parseJsonFromMap. Both helpers skip empty
 * keys and store null values as empty strings. The class keeps no field besides the lazily created
 * instance, and each call builds fresh result objects.
 */
package com.norlelor.video.app.epg.modulemanager.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.epg.ui.ucenter.account.AccountDataImpl;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.modulemanager.api.IGalaProviderApi;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.plugin.center.PluginInfoHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Module(api = IGalaProviderApi.class, v2 = true, value = "GalaProvider", process = "ALL")
@Keep
public class GalaProviderImpl extends BaseGalaProviderModule {
    /**
     * Returned by beginTransaction. Each call yields a new instance with its own empty maps, so
     * nothing is shared between transactions.
     */
    private class TransactionImpl implements IGalaProviderApi.Transaction {
        private Map<String, String> mParams = new HashMap<String, String>();
        private Map<String, Object> mPreferenceMap = new HashMap<String, Object>();

        private TransactionImpl(String tag) {
        }
    }

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    private static GalaProviderImpl sInstance;

    /**
     * Private, so outside code obtains the instance only through getInstance.
     */
    private GalaProviderImpl() {
    }

    /**
     * 单例
     * @return 实例
     */
    @SingletonMethod(false)
    public static GalaProviderImpl getInstance() {
        // The unlocked check lets later calls skip synchronization. The second check under the
        // class lock stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (GalaProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new GalaProviderImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Copies every entry with a non-empty key into obj as a string and returns obj, creating it
     * when null. A null value becomes an empty string, and a put that throws JSONException skips
     * only that entry. Example: a map with a to null and b to 1 gives a as an empty string and b
     * as "1". Existing keys in obj are overwritten, because JSONObject.put replaces values.
     */
    private static JSONObject parseJsonFromMap(Map<String, String> paramsMap, JSONObject obj) {
        if (obj == null) {
            obj = new JSONObject();
        }
        if (paramsMap == null) {
            return obj;
        }
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                obj.put(key, value);
            } catch (JSONException e) {
                continue;
            }
        }
        return obj;
    }

    /**
     * Parses the input as a URL when it contains '?', otherwise as a bare query. It then copies
     * each named parameter into obj with the same empty-key and null-value rules as
     * parseJsonFromMap. Unregistered parameter names are accepted, so every name in the string is
     * considered. Example: "a=1&b=2" goes to parseQuery and yields a as "1" and b as "2"; "p?a=1"
     * goes to parseUrl and yields a as "1". A repeated name keeps whichever value is put last.
     */
    private static JSONObject parseJsonFromUri(String uriStr, JSONObject obj) {
        if (obj == null) {
            obj = new JSONObject();
        }
        if (TextUtils.isEmpty(uriStr)) {
            return obj;
        }
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        sanitizer.setAllowUnregisteredParamaters(true);
        sanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal());
        if (uriStr.contains("?")) {
            sanitizer.parseUrl(uriStr);
        } else {
            sanitizer.parseQuery(uriStr);
        }
        List<UrlQuerySanitizer.ParameterValuePair> paramsList = sanitizer.getParameterList();
        for (UrlQuerySanitizer.ParameterValuePair param : paramsList) {
            if (TextUtils.isEmpty(param.mParameter)) {
                continue;
            }
            String value = param.mValue == null ? "" : param.mValue;
            try {
                obj.put(param.mParameter, value);
            } catch (JSONException e) {
                continue;
            }
        }
        return obj;
    }

    @Override
    public IGalaProviderApi.Transaction beginTransaction(String tag) {
        return new TransactionImpl(tag);
    }

    /**
     * Holds at most the single VRS_UUID key. If that put fails, the error is printed and an empty
     * object is returned.
     */
    @Override
    public JSONObject getBuildInfo() {
        final JSONObject info = new JSONObject();
        final Project project = Project.getInstance();
        try {
            info.put("VRS_UUID", project.getBuild().getVrsUUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * The URI-style common string is merged first and PingBackParams.getCommonParams second, so a
     * key present in both ends with the map's value. The merged object is nested under "pingback",
     * beside build, device and package fields. All puts share one try, so a JSONException stops
     * the remaining puts but keeps the keys already added.
     */
    @Override
    public JSONObject getPingBackInfo() {
        final Context context = AppRuntimeEnv.get().getApplicationContext();
        final PingBack pingback = PingBack.getInstance();
        final String pingBackString = pingback.getCommonParams();
        final JSONObject pingParamJson = new JSONObject();
        parseJsonFromUri(pingBackString, pingParamJson);
        parseJsonFromMap(PingBackParams.getCommonParams(), pingParamJson);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pingback", pingParamJson);
            jsonObject.put("apk_version", Project.getInstance().getBuild().getShowVersion());
            jsonObject.put("uuid", Project.getInstance().getBuild().getVrsUUID());
            jsonObject.put("device_id", TVApiConfig.get().getPassportId());
            jsonObject.put("u", TVApiConfig.get().getAnonymity());
            jsonObject.put("package_name", context.getPackageName());
            jsonObject.put("dfp", GetInterfaceTools.getFingerPrintHelper().getFingerPrint(context, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns an empty string rather than null when no loaded plugin info exists for the package.
     */
    @Override
    public String getPluginVersion(Context context, String packageName) {
        String ret = "";
        PluginLiteInfo liteInfo = PluginInfoHelper.getLoadedPluginInfo(context, packageName);
        if (liteInfo != null) {
             ret = liteInfo.pluginVersion;
        }
        return ret;
    }

    @Override
    public JSONObject getUserInfo() {
        // Builds a new AccountDataImpl on each call and returns its JSON form.
        return new AccountDataImpl().toJson();
    }

    @Override
    public JSONObject getVideoPlayHistory() {
        return null;
    }

    /**
     * Always returns a non-null object. It holds "timems" only when tvId is non-empty and the
     * cached record exists with an album; otherwise it is empty.
     */
    @Override
    @NonNull
    public JSONObject getVideoPlayInfo(@Nullable String qpId, @Nullable String tvId) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(tvId)) {
            //只查询TvId的记录
            HistoryInfo historyInfo = GetInterfaceTools.getIHistoryCacheManager().getTvHistory(tvId);
            if (historyInfo != null && historyInfo.getAlbum() != null) {
                try {
                    jsonObject.put("timems", historyInfo.getPlayTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    @Override
    public boolean isSupportSmallWindow() {
        Project project = Project.getInstance();
        return project.getBuild().isSupportSmallWindowPlay();
    }

    /**
     * Returns false only for a null argument. Missing fields fall back through optInt and
     * optString to 0 and empty strings. So an object with none of the three keys still triggers an
     * upload with those defaults and returns true.
     */
    @Override
    public boolean putVideoPlayHistory(JSONObject playHistory) {
        if (playHistory == null) {
            return false;
        }
        int timems = playHistory.optInt("timems");
        String qipuId = playHistory.optString("qipuid");
        String tvId = playHistory.optString("tvid");
        GetInterfaceTools.getIHistoryCacheManager().uploadHistory(timems, qipuId, tvId);
        return true;
    }

    @Override
    public void startAlbumDetailFromInside(Context context,
                                           String qpId,
                                           String collectionId,
                                           String playFrom,
                                           String channelId,
                                           String from) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Only qpId, and collectionId as tvQid, are set on the album. The builder marks it not
        // complete, and playFrom and channelId go in as the buy and tab sources.
        Album album = new Album();
        album.qpId = qpId;
        album.tvQid = collectionId;

        AlbumDetailPlayParamBuilder builder = new AlbumDetailPlayParamBuilder();
        builder.setAlbumInfo(album);
        builder.setIsComplete(false);
        builder.setFrom(from);
        builder.setBuySource(playFrom);
        builder.setTabSource(channelId);

        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(context, builder);
    }

    @Override
    public void startNormalMode(Context context,
                                boolean addStack,
                                int sourceType,
                                String channelLabels) {
        // Forwards all four arguments unchanged to the EPG entry created on each call.
        CreateInterfaceTools.createEpgEntry().startNormalModeSingleTab(context, addStack, sourceType, channelLabels);
    }

    /**
     * Requests a user info update and echoes needToast back. The return value does not depend on
     * the update's outcome.
     */
    @Override
    public boolean updateUser(Boolean needToast) {
        GetInterfaceTools.getIGalaAccountManager().updateUserInfo();
        return needToast;
    }
}
