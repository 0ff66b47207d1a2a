/*
 * Declares the GalaProvider module's GET and SEND methods. Most GETs return a JSONObject (user
 * info, play history, play info, build info, pingback info), while others return booleans or a
 * plugin version String. The SEND methods start a normal mode and open an album detail from a
 * Context. beginTransaction returns the member-less Transaction interface declared at the end.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.annotation.module.v2.Param;
import com.norlelor.video.IMMApi;

import org.json.JSONObject;

@Keep
@ModuleApi(id = 0x33800000, name = "GalaProvider")
public interface IGalaProviderApi extends IMMApi {

    /**
     * Transaction has no methods, so the caller can only hold or pass on the handle returned here
     * for a given id.
     */
    @Method(id = 0, type = MethodType.GET)
    Transaction beginTransaction(String id);

    @Method(id = 1, type = MethodType.GET)
    JSONObject getUserInfo();

    @Method(id = 2, type = MethodType.GET)
    JSONObject getVideoPlayHistory();

    @Method(id = 3, type = MethodType.GET)
    boolean putVideoPlayHistory(@Param("jsonHistory") JSONObject jsonObject);

    /**
     * isCache is boxed, so null is possible alongside true and false.
     */
    @Method(id = 4, type = MethodType.GET)
    boolean updateUser(Boolean isCache);

    @Method(id = 5, type = MethodType.GET)
    @NonNull
    JSONObject getVideoPlayInfo(@Nullable String videoId, @Nullable String extraInfo);

    @Method(id = 6, type = MethodType.GET)
    JSONObject getBuildInfo();

    @Method(id = 7, type = MethodType.GET)
    JSONObject getPingBackInfo();

    @Method(id = 8, type = MethodType.GET)
    boolean isSupportSmallWindow();

    @Method(id = 9, type = MethodType.SEND)
    void startNormalMode(Context context, boolean isFlatModel, int tabIndex, String from);

    @Method(id = 10, type = MethodType.SEND)
    void startAlbumDetailFromInside(Context context, String utf8String, String mChannelId, String sourceCode, String episodeJson, String eInputPackageName);

    @Method(id = 11, type = MethodType.GET)
    String getPluginVersion(Context ctx, String pluginName);

    /**
     * Empty marker type returned by beginTransaction.
     */
    interface Transaction {
    }
}
