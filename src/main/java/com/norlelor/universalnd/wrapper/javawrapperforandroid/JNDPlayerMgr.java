package com.norlelor.universalnd.wrapper.javawrapperforandroid;

import android.content.Context;

/**
 * Thin Java facade over a native manager; every public call forwards its arguments plus the stored
 * native handle to a private native method of the same name.
 */
public class JNDPlayerMgr {
    public abstract static class JNdMgr_Friend {
        /**
         * The one subclass permitted to construct this friend; any other subclass is refused at
         * construction time.
         */
        private static final Class<? extends JNdMgr_Friend> friend = JNDMgr.JNDPlayerMgr_Friend.class;

        // Only JNDMgr's friend class may be instantiated to create players
        public JNdMgr_Friend() {
            // Exact class comparison, so a further subclass of JNDMgr.JNDPlayerMgr_Friend is
            // rejected too.
            if (getClass() != friend) {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Instances of this class can only be obtained through here, because the constructor is
         * private.
         */
        protected JNDPlayerMgr CreateJNDPlayerMgr(long nativeMgr) {
            return new JNDPlayerMgr(nativeMgr);
        }
    }

    /**
     * The handle is stored as given and never checked or changed here; a zero or stale value
     * reaches native code unfiltered.
     */
    private JNDPlayerMgr(long nativeMgr) {
        this.nativeMgr = nativeMgr;
    }


    /**
     * 点播vrs 一级调用
     *
     * @param config   点播vrs点播参数配置,参考JNDVodVrsConfig
     * @param context  上下文，android 传入android.content.Context
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */

    public void checkVodVrs(JNDVodVrsConfig config, Context context, JNDBaseResult baseRet, JNDOperationCallback callback) {
        // The Context goes to native code typed as Object, so the native signature does not depend
        // on the Android class.
        checkVodVrs(config, context, baseRet, callback, nativeMgr);
    }

    /**
     * 点播vrs 全流程调用
     *
     * @param config   点播vrs点播参数配置,参考JNDVodVrsConfig
     * @param context  上下文，android 传入android.content.Context
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkVodVrsAsync(JNDVodVrsConfig config, Context context, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        // The Async variants take a player callback in place of a result object; what happens
        // afterwards is left entirely to native code.
        checkVodVrsAsync(config, context, callback, funccb, nativeMgr);
    }

    /**
     * 点播boss 一级接口调用
     *
     * @param config   点播boss点播参数配置,参考JNDVodBossConfig
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */

    public void checkVodBoss(JNDVodBossConfig config, JNDBaseResult baseRet, JNDOperationCallback callback) {
        // Boss calls take no Context, unlike the VRS and common-channel calls.
        checkVodBoss(config, baseRet, callback, nativeMgr);
    }

    /**
     * 点播boss 全流程调用
     *
     * @param config   点播boss点播参数配置,参考JNDVodBossConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */

    public void checkVodBossAsync(JNDVodBossConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkVodBossAsync(config, callback, funccb, nativeMgr);
    }

    /**
     * 点播 普通渠道调用
     *
     * @param config   点播注入参数配置,参考JNDVodConfig
     * @param context  上下文，android 传入android.content.Context
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkVod(JNDVodConfig config, Context context, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkVod(config, context, baseRet, callback, nativeMgr);
    }

    /**
     * 点播 全流程调用
     *
     * @param config   点播注入参数配置,参考JNDVodConfig
     * @param context  上下文，android 传入android.content.Context
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */

    public void checkVodAsync(JNDVodConfig config, Context context, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        // Overloads resolve on the static config type, so a JNDVodConfig reference selects this
        // path and not the JNDVodBaseConfig-plus-json overload.
        checkVodAsync(config, context, callback, funccb, nativeMgr);
    }

    /**
     * 回放vrs 一级调用
     *
     * @param config   回放vrs点播参数配置,参考JNDLiveVrsConfig
     * @param context  上下文，android 传入android.content.Context
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLiveVrs(JNDLiveVrsConfig config, Context context, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkLiveVrs(config, context, baseRet, callback, nativeMgr);
    }

    /**
     * 回放vrs 全流程调用
     *
     * @param config   回放vrs点播参数配置,参考JNDLiveVrsConfig
     * @param context  上下文，android 传入android.content.Context
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkLiveVrsAsync(JNDLiveVrsConfig config, Context context, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveVrsAsync(config, context, callback, funccb, nativeMgr);
    }

    /**
     * 回放boss 一级调用
     *
     * @param config   回放boss点播参数配置,参考JNDLiveBossConfig
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLiveBoss(JNDLiveBossConfig config, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkLiveBoss(config, baseRet, callback, nativeMgr);
    }

    /**
     * 回放boss 全流程调用
     *
     * @param config   回放boss点播参数配置,参考JNDLiveBossConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */

    public void checkLiveBossAsync(JNDLiveBossConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveBossAsync(config, callback, funccb, nativeMgr);
    }

    /**
     * 回放 调用
     *
     * @param config   回放注入参数配置,参考JNDLiveConfig
     * @param context  上下文，android 传入android.content.Context
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLive(JNDLiveConfig config, Context context, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkLive(config, context, baseRet, callback, nativeMgr);
    }

    /**
     * 回放 全流程调用
     *
     * @param config   回放接口注入参数配置,参考JNDLiveConfig
     * @param context  上下文，android 传入android.content.Context
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkLiveAsync(JNDLiveConfig config, Context context, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveAsync(config, context, callback, funccb, nativeMgr);
    }

    /**
     * 回放m3u8 文件调用
     *
     * @param config   回放注入参数配置,JNDLiveM3u8FileConfig
     * @param baseRet  m3u8 文件请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLiveM3u8File(JNDLiveM3u8FileConfig config, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkLiveM3u8File(config, baseRet, callback, nativeMgr);
    }

    /**
     * 回放m3u8文件 全流程调用
     *
     * @param config   回放注入参数配置,参考JNDLiveM3u8FileConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkLiveM3u8FileAsync(JNDLiveM3u8FileConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveM3u8FileAsync(config, callback, funccb, nativeMgr);
    }

    /**
     * 回放定制版请求
     *
     * @param config   回放注入参数配置,JNDLiveAutConfig
     * @param baseRet  回放定制版请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLiveAut(JNDLiveAutConfig config, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkLiveAut(config, baseRet, callback, nativeMgr);
    }

    /**
     * 回放定制版请求 全流程调用
     *
     * @param config   回放注入参数配置,参考JNDLiveAutConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkLiveAutAsync(JNDLiveAutConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveAutAsync(config, callback, funccb, nativeMgr);
    }

    /**
     * 点播定制版调用
     *
     * @param config   点播注入参数配置,参考JNDVodAutConfig
     * @param baseRet  点播定制版请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkVodAut(JNDVodAutConfig config, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkVodAut(config, baseRet, callback, nativeMgr);
    }

    /**
     * 点播定制版调用 全流程调用
     *
     * @param config   点播注入参数配置,参考JNDVodAutConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkVodAutAsync(JNDVodAutConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkVodAutAsync(config, callback, funccb, nativeMgr);
    }

    /**
     * 点播m3u8 文件调用
     *
     * @param config   点播注入参数配置,JNDVodM3u8FileConfig
     * @param baseRet  点播m3u8文件请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkVodM3u8File(JNDVodM3u8FileConfig config, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkVodM3u8File(config, baseRet, callback, nativeMgr);
    }

    /**
     * 点播m3u8 文件调用 全流程调用
     *
     * @param config   点播注入参数配置,参考JNDVodM3u8FileConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkVodM3u8FileAsync(JNDVodM3u8FileConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkVodM3u8FileAsync(config, callback, funccb, nativeMgr);
    }

    /**
     * 默认高码率点播
     *
     * @param json 配置信息
     */
    public void checkDefVod(String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        // Takes only a JSON string and no config object; the string is passed through unparsed.
        checkDefVod(json, baseRet, callback, nativeMgr);
    }

    /**
     * 默认高码率点播异步调用
     *
     * @param json 配置信息
     */
    public void checkDefVodAsync(String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkDefVodAsync(json, callback, funccb, nativeMgr);
    }


    /**
     * 点播vrs 一级调用
     *
     * @param config   点播vrs点播参数配置,参考JNDVodVrsBaseConfig
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkVodVrs(JNDVodVrsBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        // JSON overload: the base config and the raw JSON string are handed over together, and
        // nothing here checks that they agree.
        checkVodVrs(config, json, baseRet, callback, nativeMgr);
    }

    /**
     * 点播vrs 全流程调用
     *
     * @param config   点播vrs点播参数配置,参考JNDVodVrsBaseConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkVodVrsAsync(JNDVodVrsBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkVodVrsAsync(config, json, callback, funccb, nativeMgr);
    }

    /**
     * 点播boss 一级调用
     *
     * @param config   点播boss点播参数配置,参考JNDBossBaseConfig
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkVodBoss(JNDBossBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkVodBoss(config, json, baseRet, callback, nativeMgr);
    }

    /**
     * 点播boss 全流程调用
     *
     * @param config   点播boss点播参数配置,参考JNDBossBaseConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkVodBossAsync(JNDBossBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkVodBossAsync(config, json, callback, funccb, nativeMgr);
    }

    /**
     * 点播 普通渠道调用
     *
     * @param config   点播注入参数配置,参考JNDVodBaseConfig
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkVod(JNDVodBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        // Because JNDVodConfig extends JNDVodBaseConfig, which overload runs depends on the
        // declared type of the argument and the presence of the json parameter.
        checkVod(config, json, baseRet, callback, nativeMgr);
    }

    /**
     * 点播 全流程调用
     *
     * @param config   点播注入参数配置,参考JNDVodBaseConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */

    public void checkVodAsync(JNDVodBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkVodAsync(config, json, callback, funccb, nativeMgr);
    }

    /**
     * 回放vrs 一级调用
     *
     * @param config   回放vrs点播参数配置,参考JNDLiveVrsBaseConfig
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLiveVrs(JNDLiveVrsBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkLiveVrs(config, json, baseRet, callback, nativeMgr);
    }

    /**
     * 回放vrs 全流程调用
     *
     * @param config   回放vrs点播参数配置,参考JNDLiveVrsBaseConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkLiveVrsAsync(JNDLiveVrsBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveVrsAsync(config, json, callback, funccb, nativeMgr);
    }

    /**
     * 回放boss 一级调用
     *
     * @param config   回放boss点播参数配置,参考JNDBossBaseConfig
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLiveBoss(JNDBossBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkLiveBoss(config, json, baseRet, callback, nativeMgr);
    }

    /**
     * 回放boss 全流程调用
     *
     * @param config   回放boss点播参数配置,参考JNDBossBaseConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */

    public void checkLiveBossAsync(JNDBossBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveBossAsync(config, json, callback, funccb, nativeMgr);
    }

    /**
     * 回放 调用
     *
     * @param config   回放注入参数配置,参考JNDLiveBaseConfig
     * @param baseRet  请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLive(JNDLiveBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkLive(config, json, baseRet, callback, nativeMgr);
    }

    /**
     * 回放 全流程调用
     *
     * @param config   回放接口注入参数配置,参考JNDLiveBaseConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkLiveAsync(JNDLiveBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveAsync(config, json, callback, funccb, nativeMgr);
    }

    /**
     * 回放m3u8 文件调用
     *
     * @param config   回放注入参数配置,参考JNDBaseConfig
     * @param baseRet  m3u8 文件请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLiveM3u8File(JNDBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        // Several JSON overloads accept the plain JNDBaseConfig, so any config subclass will
        // compile here.
        checkLiveM3u8File(config, json, baseRet, callback, nativeMgr);
    }

    /**
     * 回放m3u8文件 全流程调用
     *
     * @param config   回放注入参数配置,参考JNDBaseConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkLiveM3u8FileAsync(JNDBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveM3u8FileAsync(config, json, callback, funccb, nativeMgr);
    }

    /**
     * 回放定制版请求
     *
     * @param config   回放注入参数配置,参考JNDBaseConfig
     * @param baseRet  回放定制版请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkLiveAut(JNDBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkLiveAut(config, json, baseRet, callback, nativeMgr);
    }

    /**
     * 回放定制版请求 全流程调用
     *
     * @param config   回放注入参数配置,参考JNDBaseConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkLiveAutAsync(JNDBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkLiveAutAsync(config, json, callback, funccb, nativeMgr);
    }

    /**
     * 点播定制版调用
     *
     * @param config   点播注入参数配置,参考JNDBaseConfig
     * @param baseRet  点播定制版请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkVodAut(JNDBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback) {
        checkVodAut(config, json, baseRet, callback, nativeMgr);
    }

    /**
     * 点播定制版调用 全流程调用
     *
     * @param config   点播注入参数配置,参考JNDBaseConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkVodAutAsync(JNDBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkVodAutAsync(config, json, callback, funccb, nativeMgr);
    }

    /**
     * 点播下载注册接口
     *
     * @param config   点播注入参数配置,参考JNDDownloadConfig
     * @param baseRet  下载注册请求返回信息，参考JNDBaseResult
     * @param callback 回调，参考JNDOperationCallback
     */
    public void checkDownload(JNDDownloadConfig config, JNDBaseResult baseRet, JNDOperationCallback callback) {
        // Download calls have only the typed form and no JSON overload.
        checkDownload(config, baseRet, callback, nativeMgr);
    }

    /**
     * 点播下载注册流程调用
     *
     * @param config   点播注入参数配置,参考JNDDownloadConfig
     * @param callback 回调，参考JNDPlayerCallback
     * @param funccb   回调，参考JNDOperationCallback
     */
    public void checkDownloadAsync(JNDDownloadConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb) {
        checkDownloadAsync(config, callback, funccb, nativeMgr);
    }

    /**
     * Native method names and parameter lists must stay in step with the registered native
     * symbols; renaming or reordering one breaks linking at call time.
     */
    private native void checkVodVrs(JNDVodVrsConfig config, Object context, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkVodVrsAsync(JNDVodVrsConfig config, Object context, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkVodBoss(JNDVodBossConfig config, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkVodBossAsync(JNDVodBossConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkVod(JNDVodConfig config, Object context, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkVodAsync(JNDVodConfig config, Object context, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkLiveVrs(JNDLiveVrsConfig config, Object context, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveVrsAsync(JNDLiveVrsConfig config, Object context, JNDPlayerCallback callback, JNDOperationCallback funccb,
                                          long nativeMgr);

    private native void checkLiveBoss(JNDLiveBossConfig config, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveBossAsync(JNDLiveBossConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkLive(JNDLiveConfig config, Object context, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveAsync(JNDLiveConfig config, Object context, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkLiveM3u8File(JNDLiveM3u8FileConfig config, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveM3u8FileAsync(JNDLiveM3u8FileConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkLiveAut(JNDLiveAutConfig config, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveAutAsync(JNDLiveAutConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkVodAut(JNDVodAutConfig config, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkVodAutAsync(JNDVodAutConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkVodM3u8File(JNDVodM3u8FileConfig config, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkVodM3u8FileAsync(JNDVodM3u8FileConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkLiveVrs(JNDLiveVrsBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveVrsAsync(JNDLiveVrsBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb,
                                          long nativeMgr);

    private native void checkLiveBoss(JNDBossBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveBossAsync(JNDBossBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb,
                                           long nativeMgr);

    private native void checkLive(JNDLiveBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveAsync(JNDLiveBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkLiveM3u8File(JNDBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveM3u8FileAsync(JNDBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkLiveAut(JNDBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkLiveAutAsync(JNDBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkVodAut(JNDBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkVodAutAsync(JNDBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkVodVrs(JNDVodVrsBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkVodVrsAsync(JNDVodVrsBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb,
                                         long nativeMgr);

    private native void checkVodBoss(JNDBossBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkVodBossAsync(JNDBossBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb,
                                          long nativeMgr);

    private native void checkVod(JNDVodBaseConfig config, String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkVodAsync(JNDVodBaseConfig config, String json, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkDefVod(String json, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkDefVodAsync(String json, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    private native void checkDownload(JNDDownloadConfig config, JNDBaseResult baseRet, JNDOperationCallback callback, long nativeMgr);

    private native void checkDownloadAsync(JNDDownloadConfig config, JNDPlayerCallback callback, JNDOperationCallback funccb, long nativeMgr);

    /**
     * Never changed after construction; the object has no release method, so freeing the handle is
     * done somewhere else.
     */
    private long nativeMgr;

    // The manager that frees the handle when collected; held so it lives as long as this object.
    JNDMgr owner;
}
