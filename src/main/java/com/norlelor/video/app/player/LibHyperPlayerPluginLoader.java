/*
 * Loads the hyper player native-library plugin in the background and tells the unified player SDK
 * where its libraries are and which version they have. load() posts a job that asks the module
 * loader for the plugin API. Once an API arrives, the library path and version come from the
 * installed plugin's info. When that info is missing, the path is the first directory in a
 * semicolon-separated list that holds all four required libraries, and the version is left empty.
 * An atomic flag keeps later load() calls from posting the job again.
 */
package com.norlelor.video.app.player;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.video.app.player.feature.AppInfoHelper;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.plugin.center.PluginInfoHelper;
import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;
import com.norlelor.video.share.player.libhyperplayer.ILibHyperPlayerApi;
import com.norlelor.video.share.player.module.ModuleLoader;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class LibHyperPlayerPluginLoader {

    private static final String TAG = "Player/LibHyperPlayerPluginLoader";
    private static final String PATH_SEPARATOR_REGEX = ";";
    private AtomicBoolean mSdkLoaded = new AtomicBoolean(false);
    private static LibHyperPlayerPluginLoader instance;

    /**
     * A directory is chosen as the library path only if every one of these files exists in it.
     */
    private final String[] libNames = new String[]{"libCube.so", "libhyperplayer.so", "libmctoffmpeg.so", "libWatermarkingproce.so"};

    private boolean isLibExists(String fullPath) {
        // Empty or null paths are reported missing without touching the file system.
        if (StringUtils.isEmpty(fullPath)) {
            return false;
        }
        File libFile = new File(fullPath);
        boolean isExists = libFile.exists();
        LogUtils.d(TAG, "checkExist return " + isExists + ", path=" + fullPath);
        return isExists;
    }

    public static LibHyperPlayerPluginLoader getInstance() {
        if (instance == null) {
            instance = new LibHyperPlayerPluginLoader();
        }
        return instance;
    }

    /**
     * Returns the first entry whose directory holds all libNames, adding a trailing slash if it
     * has none; returns empty when the input is empty or no entry matches. Example: with "/a;/b/"
     * and the libraries only under /b/, /a fails at its first missing library and "/b/" is
     * returned as it is.
     */
    private String getValidPath2(String requestPaths) {
        if (!StringUtils.isEmpty(requestPaths)) {
            String[] paths = requestPaths.split(PATH_SEPARATOR_REGEX);
            for (String path : paths) {
                if (checkPathValid(path)) {
                    return !StringUtils.isEmpty(path) && !path.endsWith("/") ? path + "/" : path;
                }
            }
        }
        LogUtils.d(TAG, "getValidPath()= " + "");
        return "";
    }

    private boolean checkPathValid(String path) {
        // The slash is added only for these existence checks; getValidPath2 adds its own to the
        // value it returns.
        boolean needsSeparator = !StringUtils.isEmpty(path) && !path.endsWith("/");
        if (needsSeparator) {
            path = path + "/";
        }
        // Stops at the first missing library, so a directory lacking libCube.so is rejected after
        // a single check.
        for (int i = 0; i < libNames.length; i+= 1) {
            if (!isLibExists(path + libNames[i])) {
                return false;
            }
        }
        return true;
    }

    public void load() {
        LogUtils.i(TAG, new Object[]{"load mSdkLoaded = ", Boolean.valueOf(mSdkLoaded.get())});
        if (!mSdkLoaded.get()) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    ModuleLoader.loadModule(ILibHyperPlayerApi.class, new ValueCallback<ILibHyperPlayerApi>() {
                        @Override
                        public void accept(ILibHyperPlayerApi apiData) {
                            LogUtils.i(TAG, new Object[]{"startLoad accept ", apiData});
                            if (apiData != null) {
                                // The flag is already true from the post below; this sets it again
                                // once an API has actually arrived.
                                mSdkLoaded.set(true);
                                String libPath = "";
                                String version = "";
                                PluginLiteInfo pluginLiteInfo = PluginInfoHelper.getLoadedPluginInfo(AppRuntimeEnv.get().getApplicationContext(), "com.norlelor.video.plugin.libhyperplayer");
                                if (pluginLiteInfo != null) {
                                    version = pluginLiteInfo.pluginVersion;
                                    libPath = PluginInfoHelper.getPluginLibraryPath("com.norlelor.video.plugin.libhyperplayer");
                                    LogUtils.i(TAG, new Object[]{"pluginLiteInfo version ", pluginLiteInfo.pluginVersion});
                                } else {
                                    LogUtils.i(TAG, "pluginLiteInfo version failed");
                                    libPath = getValidPath2(AppInfoHelper.getVersionInfo());
                                }
                                LogUtils.i(TAG, new Object[]{"libpathparent", libPath});
                                Parameter para = Parameter.createInstance();
                                para.setString("s_hyper_player_lib_path", libPath);
                                para.setString("s_hyper_player_lib_version", version);
                                para.setInvokeType(79);
                                UniPlayerSdk.getInstance().invokeParams(para);
                            }
                        }
                    });

                }
            });
            // Set as soon as the job is posted, so a later call made before the callback runs does
            // not post a second job.
            mSdkLoaded.set(true);
        }
    }
}
