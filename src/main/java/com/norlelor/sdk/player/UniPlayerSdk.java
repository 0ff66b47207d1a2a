/*
 * Java front end to a native player library, kept as one lazily created instance. initialize picks
 * a player looper: the main looper, a looper the caller supplies, or a new HandlerThread. It then
 * posts native_initialize onto that looper and blocks on mLock until native code reports back
 * through postEventFromNative and onInitialized. Many getters and actions check mInitizlizeSuccess
 * and return the input, an empty string, null, false or -1 until that succeeds. Native code calls
 * the static post* methods with the WeakReference given to it, and each forwards to a notify*
 * method that calls whichever listener was last set.
 */
package com.norlelor.sdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.feedback.FeedbackController;

import java.lang.ref.WeakReference;
import java.util.Map;

public class UniPlayerSdk
{
    private static final String TAG = "UniPlayerSdk";
    /**
     * Created on the first getInstance call; release does not clear it, so later calls get the
     * same object.
     */
    private static UniPlayerSdk sInstance;
    private OnNativePluginStateChangedListener mPluginStateChangedListener;
    /**
     * Monitor that initialize waits on and onInitialized notifies.
     */
    private final Object mLock = new Object();
    /**
     * Set from the native result code in onInitialized and cleared by release; it gates most calls
     * and lets a later initialize run again.
     */
    private boolean mInitizlizeSuccess;
    /**
     * Error reported by native code; initialize returns it when initialization did not succeed,
     * and it also ends the wait.
     */
    private SdkError mInitialError;
    private PlayerSdk.OnQosListener mOnQosListener;
    private PlayerSdk.OnPlayerCapabilityListener mOnPlayerCapabilityListener;
    private PlayerSdk.OnWhiteListListener mOnWhiteListListener;
    private OnAudioBufferListener mOnAudioBufferListener;
    private Context mContext;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Compared with the current thread id so that postOnMainThread runs a task inline on the main
     * thread.
     */
    private long mMainThreadId;
    /**
     * Id of the player looper's thread, used by invokeParams and postOnWorkThread to decide
     * between running inline and posting.
     */
    private long mWorkThreadId;
    /**
     * Built only on the first initialize and never reset, so a later initialize after release
     * reuses the same looper and ignores any looper choice in the new parameter.
     */
    private Handler mWorkHandler;
    private Looper mPlayerLooper;

    /**
     * Returned by getMediaProfile only after initialization succeeds.
     */
    private IMediaProfile mMediaProfile = new MediaProfile();

    /**
     * onInitialized treats only this code as success; any other result, such as INIT_ERR_UNKNOWN,
     * counts as failure.
     */
    public static final int INIT_OK = 0;
    public static final int INIT_ERR_UNKNOWN = -1;

    private UniPlayerSdk()
    {
    }

    public static synchronized UniPlayerSdk getInstance() {
        if (sInstance == null) {
            sInstance = new UniPlayerSdk();
        }
        return sInstance;
    }

    public IMedia correctMedia(IMedia input)
    {
        // Before initialization the media comes back unchanged rather than null.
        return !this.mInitizlizeSuccess ? input : native_correctMedia(input);
    }

    public boolean decodePauseAudioData(String fileName) {
        // Passes a WeakReference to this instance, the same kind of handle that the static post*
        // callbacks unwrap.
        return !this.mInitizlizeSuccess ? false : native_decodePauseAudioData(new WeakReference(this), fileName);
    }

    public AccountManagerImpl getAccountManager()
    {
        return !this.mInitizlizeSuccess ? null : AccountManagerImpl.getInstance();
    }

    public AdCacheManagerImpl getAdCacheManager() {
        return !this.mInitizlizeSuccess ? null : AdCacheManagerImpl.getInstance();
    }

    public PingbackCacheManagerImpl getPingbackCacheManager()
    {
        return !this.mInitizlizeSuccess ? null : PingbackCacheManagerImpl.getInstance();
    }

    public String getBuildJsParams()
    {
        return !this.mInitizlizeSuccess ? "" : native_getBuildJsParams();
    }

    public Context getContext() {
        return this.mContext;
    }

    public String getCurrentEventId()
    {
        return !this.mInitizlizeSuccess ? "" : native_getCurrentEventId();
    }

    public int getDefaultPlayerType()
    {
        return !this.mInitizlizeSuccess ? -1 : native_getDefaultPlayerType();
    }

    public long getElapsedRealtime() {
        // Not gated on initialization; it calls the native side directly.
        long elapsedRealtime = native_getElapsedRealtime();
        LogUtils.d("UniPlayerSdk", "getElapsedRealtime=" + elapsedRealtime);
        return elapsedRealtime;
    }
    public String getLog(int msec) {
        return !this.mInitizlizeSuccess ? "" : native_getLog(msec);
    }
    public IMediaProfile getMediaProfile() {
        return !this.mInitizlizeSuccess ? null : this.mMediaProfile;
    }
    /**
     * Always returns an empty string; native_getPbPublicFiledsForTvSdk is not called.
     */
    public String getPbPublicFiledsForTvSdk() {
        return "";
    }
    public Looper getPlayerSdkLooper() {
        // Null until the first initialize sets it.
        return this.mPlayerLooper;
    }
    public long getServerTimeMillis() {
        long serverTimeMillis = native_getServerTimeMillis();
        LogUtils.d("UniPlayerSdk", "getServerTimeMillis=" + serverTimeMillis);
        return serverTimeMillis;
    }

    public String getVersion() {
        return !this.mInitizlizeSuccess ? "" : native_getVersion();
    }
    public VideoPreloaderImpl getVideoProloader() {
        return !this.mInitizlizeSuccess ? null : VideoPreloaderImpl.getInstance();
    }
    public WhiteList getWhiteList() {
        return !this.mInitizlizeSuccess ? null : WhiteList.getInstance();
    }
    public void initNativeCrash() {
        native_InitNativeCrash();
    }
    public ISdkError initialize(final Context context, final Parameter parameter) {
        SdkError initialError = null;

        // A repeated call returns null, which is also what a successful run returns.
        if (this.mInitizlizeSuccess) {
            return initialError;
        }
        // Keeps the application context, not the caller's context, so the instance holds no
        // Activity.
        this.mContext = context.getApplicationContext();
        // Runs on every attempt that is not already initialized, before any looper setup.
        native_init();
        this.mMainThreadId = Looper.getMainLooper().getThread().getId();

        if (this.mWorkHandler == null) {
            // Main looper by default; it stays in use when parameter is null or
            // b_appoint_mediathread is false.
            this.mPlayerLooper = context.getMainLooper();

            if (parameter != null) {
                boolean bAppointThread = parameter.getBoolean("b_appoint_mediathread", true);
                // Writes the flag back, so the Parameter handed to native code always carries an
                // explicit value, true when the caller left it unset.
                parameter.setBoolean("b_appoint_mediathread", bAppointThread);

                if (bAppointThread) {
                    // The caller may supply a looper under o_playersdk_looper; any other type
                    // stored there throws ClassCastException.
                    Looper specialLooper = (Looper)parameter.getObject("o_playersdk_looper");

                    if (specialLooper == null) {
                        HandlerThread t = new HandlerThread("GalaMediaPlayer");
                        // The thread must be started before getLooper can return its looper.
                        t.start();
                        specialLooper = t.getLooper();
                    }
                    this.mPlayerLooper = specialLooper;
                }
            }

            this.mWorkThreadId = this.mPlayerLooper.getThread().getId();
            this.mWorkHandler = new Handler(this.mPlayerLooper);
        }

        // Native initialization runs on the player looper thread, and the WeakReference lets
        // native code find this instance for the result callback.
        this.mWorkHandler.post(new Runnable() {
            public void run() {
                UniPlayerSdk.this.native_initialize(new WeakReference(UniPlayerSdk.this), context, parameter);
            }
        });
        synchronized (this.mLock) {
            // Waits only if no result has arrived yet; if onInitialized already ran on the work
            // thread, the wait is skipped.
            if ((!this.mInitizlizeSuccess) && (this.mInitialError == null)) {
                try {
                    // There is no timeout; onInitialized's notifyAll ends the wait, and an
                    // interrupt is only printed before the method continues.
                    this.mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Success returns null and failure returns the native error. For example, result 0 returns
        // null, while result -1 with error e returns e.
        return !this.mInitizlizeSuccess ? this.mInitialError : initialError;
    }
    public void invokeParams(final Parameter parameter) {
        if (!this.mInitizlizeSuccess)
            return;
        if (parameter == null)
            return;

        // native_invokeParams always runs on the player looper thread, either inline or through a
        // posted task.
        if (Thread.currentThread().getId() == this.mWorkThreadId) {
            native_invokeParams(parameter);
        }
        else
            this.mWorkHandler.post(new Runnable() {
                public void run() {
                    UniPlayerSdk.this.native_invokeParams(parameter);
                }
            });
    }

    public boolean isSupportTimeShift()
    {
        // Not gated on initialization.
        return native_isSupportTimeShift();
    }

    /**
     * Called from native code through postEventFromNative. Only INIT_OK (0) counts as success.
     */
    private void onInitialized(int result, SdkError error) {
        LogUtils.d("UniPlayerSdk", "onInitialized(result=" + result + ", error=" + error + "), mLock=" + mLock + ", hashCode=" + Integer.toHexString(hashCode()));
        // Both fields are written before the lock is taken, so the waiting initialize sees them
        // once notifyAll wakes it.
        this.mInitizlizeSuccess = (result == INIT_OK);
        this.mInitialError = error;
        synchronized (this.mLock) {
            this.mLock.notifyAll();
            return;
        }
    }

    /**
     * The first argument is the WeakReference to the instance; a null buffer is dropped and
     * nothing is logged for it.
     */
    private static void postAudioBufferData(Object audioBufferData, AudioBuffer data) {
        if (data != null) {
            LogUtils.d("UniPlayerSdk", "postAudioBufferData() size = " + data.getLength());
            UniPlayerSdk sdk = (UniPlayerSdk)((WeakReference)audioBufferData).get();
            if (sdk != null) {
                // Passes the listener a new AudioBuffer built from the native buffer's length,
                // bytes and info.
                AudioBuffer ab = new AudioBuffer(data.getLength(), data.getBuffer(), data.getInfo());
                sdk.notifyAudioBufferReady(ab);
            }
        }
    }

    /**
     * The int argument named error carries the init result code and becomes onInitialized's
     * result; the object named result is the WeakReference passed to native_initialize.
     */
    private static void postEventFromNative(Object result, int error, SdkError e) {
        LogUtils.d("UniPlayerSdk", "postEventFromNative(result=" + error + ", error=" + e + ")");
        UniPlayerSdk sdk = (UniPlayerSdk)((WeakReference)result).get();
        // If the instance has already been collected, no notification reaches mLock.
        if (sdk != null)
            sdk.onInitialized(error, e);
    }

    private static void postLogUpload(Object logData, SdkError e) {
        LogUtils.d("UniPlayerSdk", "postLogUpload( error=" + e + ")");
        UniPlayerSdk sdk = (UniPlayerSdk)((WeakReference)logData).get();
        if (sdk != null)
            sdk.notifyLogUpload(e);
    }

    private static void postNdResultFinished(Object result, int error, String meg) {
        UniPlayerSdk sdk = (UniPlayerSdk)((WeakReference)result).get();
        if (sdk != null)
            sdk.notifyNdResultFinished(error, meg);
    }

    private static void postPlayerCapabilityUpdated(Object result, int error)
    {
        UniPlayerSdk sdk = (UniPlayerSdk)((WeakReference)result).get();
        if (sdk != null)
            sdk.notifyPlayerCapabilityUpdated(error);
    }

    /**
     * Acts only when the instance is still alive and err is an ISdkError, which is then cast to
     * SdkError; the int argument is not read.
     */
    private static void postPlaysdkInfoFromNative(Object result, int error, Object err) {
        LogUtils.d("UniPlayerSdk", "postPlaysdkInfoFromNative()");
        UniPlayerSdk sdk = (UniPlayerSdk)((WeakReference)result).get();
        if ((sdk != null) && ((err instanceof ISdkError))) {
            SdkError sdkError = (SdkError)err;
            LogUtils.e("UniPlayerSdk", "postPlaysdkInfoFromNative() error" + sdkError);
            // Auto upload is decided per error, keyed by its unique code in SdkConfig, and
            // FeedbackController starts a tracker record only when that is enabled.
            boolean enableAutoUpload = SdkConfig.getInstance().EnableAutoUploadLog(sdkError.toUniqueCode());
            if (enableAutoUpload)
                FeedbackController.getInstance().startTrackerRecord(sdkError);
        }
    }

    private static void postPluginOnLoadedEventFromNative(Object result, Map<String, String> paramMap)
    {
        LogUtils.d("UniPlayerSdk", "postPluginOnLoadedEventFromNative()");
        UniPlayerSdk sdk = (UniPlayerSdk)((WeakReference)result).get();
        // The map goes to the plugin listener's onLoaded unchanged.
        if (sdk != null)
            sdk.notifyPluginOnLoaded(paramMap);
    }

    private static void postPluginOnUpdateEventFromNative(Object result, Map<String, String> paramMap) {
        LogUtils.d("UniPlayerSdk", "postPluginOnUpdateEventFromNative()");
        UniPlayerSdk sdk = (UniPlayerSdk)((WeakReference)result).get();
        if (sdk != null)
            sdk.notifyPluginOnUpdate(paramMap);
    }

    private static void postWhiteListUpdated(Object result, int error) {
        UniPlayerSdk sdk = (UniPlayerSdk)((WeakReference)result).get();
        if (sdk != null)
            sdk.notifyWhiteListUpdated(error);
    }

    /**
     * Each notify method calls its listener on the caller's thread with no thread switch; if no
     * listener is set, the event is dropped.
     */
    public void notifyAudioBufferReady(AudioBuffer data) {
        if (this.mOnAudioBufferListener != null)
            this.mOnAudioBufferListener.onBufferReady(data);
    }

    public void notifyLogUpload(ISdkError error) {
        // Log upload and nd result events share the one QoS listener.
        if (this.mOnQosListener != null)
            this.mOnQosListener.onLogUpload(error);
    }

    public void notifyNdResultFinished(int result, String message) {
        if (this.mOnQosListener != null)
            this.mOnQosListener.onNdResultFinished(result, message);
    }

    private void notifyPluginOnLoaded(Map<String, String> paramMap)
    {
        if (this.mPluginStateChangedListener != null)
            this.mPluginStateChangedListener.onLoaded(paramMap);
    }

    private void notifyPluginOnUpdate(Map<String, String> paramMap)
    {
        if (this.mPluginStateChangedListener != null)
            this.mPluginStateChangedListener.onUpdated(paramMap);
    }

    public void notifyPlayerCapabilityUpdated(int status) {
        if (this.mOnPlayerCapabilityListener != null)
            this.mOnPlayerCapabilityListener.onUpdated(status);
    }

    private void notifyWhiteListUpdated(int status)
    {
        if (this.mOnWhiteListListener != null)
            this.mOnWhiteListListener.onUpdated(status);
    }

    public void postOnMainThread(Runnable task)
    {
        // mMainHandler is set when the field is declared, so only a null task returns early.
        if ((task == null) || (this.mMainHandler == null))
            return;

        // A task called from the main thread runs right away, before this method returns; from any
        // other thread it is queued.
        if (Thread.currentThread().getId() == this.mMainThreadId)
            task.run();
        else
            this.mMainHandler.post(task);
    }

    public void postOnWorkThread(Runnable task) {
        // Before the first initialize there is no work handler, so the task is dropped without
        // running.
        if ((task == null) || (this.mWorkHandler == null))
            return;

        if (Thread.currentThread().getId() == this.mWorkThreadId)
            task.run();
        else
            this.mWorkHandler.post(task);
    }

    public void release()
    {
        if (!this.mInitizlizeSuccess) {
            return;
        }

        // Only the native side is released; the work handler, looper and listeners stay in place.
        native_release();
        this.mInitizlizeSuccess = false;
    }

    public void setAudioBufferListener(OnAudioBufferListener listener) {
        // Each setter replaces the previous listener; passing null stops that kind of event from
        // being delivered.
        this.mOnAudioBufferListener = listener;
    }

    public void setLogLevel(int level) {
        // Ignored before initialization, so a log level set early has no effect.
        if (!this.mInitizlizeSuccess) {
            return;
        }

        native_setLogLevel(level);
    }

    public void setOnNativePluginStateChangedListener(OnNativePluginStateChangedListener listener) {
        this.mPluginStateChangedListener = listener;
    }

    public void setOnQosListener(PlayerSdk.OnQosListener listener) {
        this.mOnQosListener = listener;
    }

    public void setPlayerCapabilityListener(PlayerSdk.OnPlayerCapabilityListener listener) {
        this.mOnPlayerCapabilityListener = listener;
    }

    public void setWhiteListListener(PlayerSdk.OnWhiteListListener listener)
    {
        this.mOnWhiteListListener = listener;
    }

    private native IMedia native_correctMedia(IMedia paramIMedia);

    public native boolean native_decodePauseAudioData(Object paramObject, String paramString);

    public native long native_getElapsedRealtime();

    private native String native_getBuildJsParams();

    private native String native_getCurrentEventId();

    private native int native_getDefaultPlayerType();

    private native String native_getLog(int paramInt);

    private native MediaProfile native_getMediaProfile();

    private native String native_getPbPublicFiledsForTvSdk();

    private native long native_getServerTimeMillis();

    private native String native_getVersion();

    /**
     * Static, so it runs without an instance; initialize calls it on each attempt.
     */
    private static final native void native_init();

    private native void native_initialize(Object paramObject, Context paramContext, Parameter paramParameter);

    private native void native_invokeParams(Parameter paramParameter);

    private native void native_release();

    private native void native_setLogLevel(int paramInt);

    private native void native_setup(Object paramObject);

    public native boolean native_isSupportTimeShift();

    public native void native_InitNativeCrash();

    public static abstract interface OnAudioBufferListener
    {
        public abstract void onBufferReady(AudioBuffer paramAudioBuffer);
    }

    /**
     * Receives the string maps that native code sends for plugin load and plugin update events.
     */
    public static abstract interface OnNativePluginStateChangedListener
    {
        public static final String MODULE_JSON_PATH = "moduleJsonPath";
        public static final String CONFIG_PATH = "configPath";
        public static final String DATA_PATH = "dataPath";
        public static final String PLUGIN_ID = "pluginid";
        public static final String FINAL_TYPE = "finalType";
        public static final String NEW_VERSION = "newsdkv";
        public static final String OLD_VERSION = "oldsdkv";

        public abstract void onLoaded(Map<String, String> paramMap);

        public abstract void onUpdated(Map<String, String> paramMap);
    }
}
