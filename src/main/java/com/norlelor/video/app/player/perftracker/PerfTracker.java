/*
 * Shows playback debug information in two floating windows. The main window holds the player mode,
 * bitstream details, delivery info and a CPU / memory line; the ad window holds ad cache details.
 * One lazily created instance is shared, and init must run before the setters and show methods
 * have any effect, since each of them first checks that the windows exist; release drops the
 * windows again. setDebugInfo and setBitStream turn incoming maps, JSON and bitstream codes into
 * text through the name lookup methods. Meanwhile a timer thread samples /proc/self/stat and the
 * runtime heaps and posts the results to a main-thread handler. The two windows are switched
 * against each other: showAd hides the main window and hideAd brings it back.
 */
package com.norlelor.video.app.player.perftracker;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.PlayerAdapterSettingActivity;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PerfTracker {

    /**
     * Set by init: on Android O and later it is the caller's context, before that the application
     * context from AppRuntimeEnv.
     */
    private Context context = null;
    /**
     * Null until init and again after release, which turns every setter and the show and hide
     * methods into no-ops.
     */
    private FloatingWindow mainWindow = null;
    /**
     * Holds only the ad info view; showAd hides the main window while this one is up.
     */
    private FloatingWindow adWindow = null;

    // View info
    private TextView playerModeView = null;
    private TextView bitstreamView = null;
    private TextView cpuRamView = null;
    private TextView extraInfoView = null;
    private TextView adInfoView = null;

    /**
     * Static but assigned in the constructor, so it is null until getInstance first creates the
     * tracker; the static readCpuTicks logs with it too.
     */
    private static String TAG = null;
    /**
     * Guards init so a second call keeps the existing windows and sampling task; release clears
     * it.
     */
    private boolean initialized = false;

    /**
     * Created on the first getInstance call; the shown code never resets it.
     */
    private static PerfTracker instance = null;

    /** Samples the process's CPU and memory use each second while the tracker is initialised. */
    private final Timer timer;
    /** Shows (what 0) or clears (what 1) the CPU / memory line on the main thread. */
    private final Handler handler;
    /**
     * release cancels this task, and a later init schedules a new one on the same timer.
     */
    private TimerTask sampleTask = null;
    /**
     * Tick total from the previous sample, or -1 when there is no baseline, in which case the next
     * sample only records one.
     */
    private long lastCpuTicks = -1;
    /**
     * elapsedRealtime in ms of the previous sample, paired with lastCpuTicks; both are written on
     * the timer thread.
     */
    private long lastSampleTime = 0;
    /**
     * True once a CPU / memory line has been posted, so turning the switch off sends one clear
     * message rather than one every second.
     */
    private boolean cpuRamShown = false;

    /**
     * Creates the tracker on the first call; every later call returns that same object.
     */
    public static PerfTracker getInstance() {
        if (instance == null)
            instance = new PerfTracker();

        return instance;
    }

    /**
     * The Timer samples the CPU and memory use while the tracker is initialised and sends it to
     * the Handler (see startSampling).
     */
    private PerfTracker() {
        // The timer's thread runs the sampling task; the timer is created once here and release
        // does not replace it.
        timer = new Timer();

        // Updates the CPU / memory text on the main thread
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.d(TAG, "before settext startTimer---------");
                // Messages with any other what value are ignored.
                switch (msg.what) {
                    case 0:
                        cpuRamView.setText("\n Cpu Usage:" + msg.arg2 + "\n Memory Usage: " + msg.arg1);
                        LogUtils.d(TAG, "after settext startTimer---------");
                        super.handleMessage(msg);
                        break;
                    case 1:
                        cpuRamView.setText("");
                        super.handleMessage(msg);
                        break;
                }

            }
        };

        // Object's identity hash in hex tells this tracker apart in the log tag.
        TAG = "Player/Perf/DebugFloatingWindow@" + Integer.toHexString(super.hashCode());
    }

    /**
     * Inflated without a parent, since the view is handed to FloatingWindow rather than added to a
     * layout.
     */
    private View inflateAdView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.player_floating_view_ad_debug, null);
    }

    private View inflatePlayerView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.player_floating_view_debug, null);
    }

    /**
     * The ad text is cleared before hiding, so a later showAd keeps the ad window closed until new
     * ad cache info arrives.
     */
    public void hide() {
        LogUtils.d(TAG, "hide");
        if (adWindow != null) {
            if (adWindow.isShowing()) {
                if (adInfoView.getText().length() != 0) {
                    adInfoView.setText("");
                }
                adWindow.hide();
            }
        }

        if (mainWindow != null) {
            if (mainWindow.isShowing()) {
                mainWindow.hide();
            }
        }
    }

    /**
     * Ends the ad phase: clears and hides the ad window, then brings the main window back if it
     * was hidden.
     */
    public void hideAd() {
        LogUtils.d(TAG, "hideAd");
        if (adWindow != null) {
            if (adWindow.isShowing()) {
                if (adInfoView.getText().length() != 0) {
                    adInfoView.setText("");
                }
                adWindow.hide();
            }
        }
        if (mainWindow != null) {
            if (!mainWindow.isShowing()) {
                mainWindow.show();
            }
        }
    }

    /**
     * A second call while initialised does nothing; otherwise it inflates both layouts, wires the
     * text views and starts sampling.
     */
    public void init(Context appContext) {
        if (!initialized) {
            LogUtils.d(TAG, "init");
            // Android O and later use the passed context; older versions fall back to the
            // application context from AppRuntimeEnv.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context = appContext;
            } else {
                context = AppRuntimeEnv.get().getApplicationContext();
            }

            //Floating Window init
            View viewMain = inflatePlayerView(context);
            mainWindow = new FloatingWindow(context, viewMain);
            mainWindow.setGravity(Gravity.LEFT | Gravity.TOP);
            playerModeView = (TextView) viewMain.findViewById(R.id.txt_debug_player_mode);
            bitstreamView = (TextView) viewMain.findViewById(R.id.txt_debug_bitstream);
            cpuRamView = (TextView) viewMain.findViewById(R.id.txt_debug_CpuRam_info);
            extraInfoView = (TextView) viewMain.findViewById(R.id.txt_debug_extra_info);

            View adViewMain = inflateAdView(context);
            adWindow = new FloatingWindow(context, adViewMain);
            adWindow.setGravity(Gravity.LEFT | Gravity.TOP);
            adInfoView = (TextView) adViewMain.findViewById(R.id.txt_debug_ad_info);

            initialized = true;
            // init only runs while uninitialised, and release cancels the task, so at most one
            // sampling task from init runs at a time.
            startSampling();
        }
    }

    /**
     * Each second while the settings page's "cpu / ram info" switch is on, the timer sends the
     * process's CPU use (percent of the device's CPU time since the last sample, from
     * /proc/self/stat) as arg2 and its memory use (MB: the Java heap in use and the native heap)
     * as arg1 (what 0); when the switch goes off it sends what 1 once, to clear the line.
     */
    private void startSampling() {
        // Reset so the first tick after a start only takes a baseline and no earlier line is
        // assumed to be shown.
        lastCpuTicks = -1;
        cpuRamShown = false;
        sampleTask = new TimerTask() {
            @Override
            public void run() {
                // The switch is read on every tick, so flipping it takes effect within a second
                // without restarting the task.
                if (!PlayerAdapterSettingActivity.isShowCpuRamInfo()) {
                    // Clears the line only on the on-to-off change, not on every tick while the
                    // switch is off.
                    if (cpuRamShown) {
                        cpuRamShown = false;
                        handler.sendEmptyMessage(1);
                    }
                    // Dropping the baseline means that when the switch comes back on, the first
                    // tick only records ticks instead of averaging over the whole time it was off.
                    lastCpuTicks = -1;
                    return;
                }
                long ticks = readCpuTicks();
                long now = android.os.SystemClock.elapsedRealtime();
                // A failed read skips the tick and keeps the old baseline, so the next good sample
                // averages over the longer interval.
                if (ticks < 0) {
                    return;
                }
                // Needs a baseline, and a positive interval so the division below never divides by
                // zero.
                if (lastCpuTicks >= 0 && now > lastSampleTime) {
                    // clock ticks are 10 ms (USER_HZ 100)
                    long cpuMs = (ticks - lastCpuTicks) * 10;
                    // Example: 50 ticks since the last sample give 500 ms; over 1000 ms on 4 cores
                    // that is 500 * 100 / (1000 * 4) = 12 percent of the whole device, with
                    // integer division dropping the fraction.
                    int cpu = (int) (cpuMs * 100 / ((now - lastSampleTime) * Runtime.getRuntime().availableProcessors()));
                    Runtime runtime = Runtime.getRuntime();
                    // Java heap in use (total minus free) plus the allocated native heap, in
                    // bytes.
                    long usedBytes = runtime.totalMemory() - runtime.freeMemory()
                            + android.os.Debug.getNativeHeapAllocatedSize();
                    cpuRamShown = true;
                    // arg1 carries memory in MB and arg2 the CPU percent; for example 157286400
                    // bytes / 1048576 = 150 MB.
                    handler.obtainMessage(0, (int) (usedBytes / (1024 * 1024)), cpu).sendToTarget();
                }
                // Each successful read becomes the baseline for the next tick, whether or not a
                // line was posted.
                lastCpuTicks = ticks;
                lastSampleTime = now;
            }
        };
        // The first run is immediate, then every 1000 ms on the timer thread.
        timer.schedule(sampleTask, 0, 1000);
    }

    /** The process's user and system CPU time in clock ticks (/proc/self/stat fields 14 and 15), or -1. */
    private static long readCpuTicks() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"));
            try {
                String stat = reader.readLine();
                // the fields after the command name, which is in parentheses and may hold blanks
                String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
                return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            } finally {
                reader.close();
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.d(TAG, "readCpuTicks failed: " + e);
            return -1;
        }
    }

    /**
     * After this the setters and the show and hide methods do nothing until init runs again; the
     * timer itself stays alive for the next task.
     */
    public void release() {
        if (sampleTask != null) {
            sampleTask.cancel();
            sampleTask = null;
        }
        initialized = false;
        context = null;
        mainWindow = null;
        adWindow = null;
    }

    /**
     * Writes one line per property into the bitstream view, mapping codes to names with the lookup
     * methods below; a null bitstream or a tracker without init does nothing.
     */
    public void setBitStream(ILevelBitStream bitStream, String tvId) {
        LogUtils.d(TAG, "setBitSream bitStream=" + bitStream);
        if (mainWindow != null && bitStream != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("tvid: ");
            sb.append(tvId);
            sb.append("\n");

            sb.append("清晰度: ");
            String resolutionName = PlayerDataUtils.getBitStreamName(context, bitStream);
            sb.append(resolutionName);
            sb.append("\n");

            sb.append("视频编码: ");
            String codecName = getCodecName(bitStream.getCodecType());
            sb.append(codecName);
            sb.append("\n");

            sb.append("音频类型: ");
            String audioTypeName = getAudioTypeName(bitStream.getAudioType());
            sb.append(audioTypeName);
            sb.append("\n");

            sb.append("HDR类型: ");
            String hdrName = getDynamicRangeName(bitStream.getDynamicRangeType());
            sb.append(hdrName);
            sb.append("\n");

            sb.append("format_id: ");
            sb.append(bitStream.getVid());
            sb.append("\n");

            sb.append("bitrate: ");
            sb.append(bitStream.getBitRate());
            sb.append("\n");

            sb.append("framerate: ");
            sb.append(bitStream.getFrameRate());
            sb.append("\n");

            sb.append("Audio Channel: ");
            String channelName = getChannelName(bitStream.getChannelType());
            sb.append(channelName);

            if (bitstreamView != null)
                bitstreamView.setText(sb.toString());

            // Clears a CPU / memory line left over from before the switch went off, alongside the
            // clear message from the sampling task.
            if(!PlayerAdapterSettingActivity.isShowCpuRamInfo()) {
                cpuRamView.setText("");
            }
        }
    }

    /**
     * Routes each entry by key: player_mode goes to setPlayerMode, while extra_info and
     * ad_cache_info are JSON texts for the extra and ad views; other keys are only logged. The
     * JSON is parsed before the window check, so it is read even before init.
     */
    public void setDebugInfo(Map<String, String> debugInfo) {
        for (Map.Entry<String, String> entry : debugInfo.entrySet()) {
            LogUtils.d(TAG, "setDebugInfo ", entry.getKey(), " ", entry.getValue());

            if ("player_mode".equals(entry.getKey()))
                setPlayerMode(entry.getValue());
            else if ("extra_info".equals(entry.getKey())) {
                JSONObject extraInfo = JSON.parseObject(entry.getValue());
                boolean useHcdn = extraInfo.getBoolean("useHcdn");
                if (mainWindow != null) {
                    StringBuilder sb = new StringBuilder();

                    sb.append("DRM类型: ");
                    String drmName = getDrmName(extraInfo.getInteger("drmType"));
                    sb.append(drmName);

                    if (useHcdn) {
                        sb.append("\nHCDN: ");
                        sb.append("Valid");
                    } else {
                        sb.append("\nHCDN: ");
                        sb.append("Invalid");
                    }

                    // Only the URL's authority (host and any port) is shown; an empty URL gives
                    // Unknown.
                    String url = extraInfo.getString("url");
                    if (!StringUtils2.isEmpty(url)) {
                        String host = Uri.parse(url).getAuthority();
                        sb.append("\nServer: ");
                        sb.append(host);
                    } else {
                        sb.append("\nServer: ");
                        sb.append("Unknown");
                    }

                    if (extraInfoView != null)
                        extraInfoView.setText(sb.toString());
                }
            } else if ("ad_cache_info".equals(entry.getKey())) {
                JSONObject adCacheInfo = JSON.parseObject(entry.getValue());
                boolean adCached = adCacheInfo.getBoolean("ad_cached");
                // fastjson's getIntValue yields 0 for a missing key, which maps to the first ad
                // type below.
                int adType = adCacheInfo.getIntValue("ad_type");
                if (adWindow != null) {
                    StringBuilder sb = new StringBuilder();

                    sb.append("广告命中缓存: ");
                    if (adCached) {
                        sb.append("是。");
                    } else {
                        sb.append("否。");
                    }

                    sb.append("广告类型：");
                    // Codes outside 0 to 5 leave the type label with nothing after it.
                    switch (adType) {
                        case 0:
                            sb.append("本地TS");
                            break;
                        case 1:
                            sb.append("实时转封装");
                            break;
                        case 2:
                            sb.append("本地F4V");
                            break;
                        case 3:
                            sb.append("在线F4V");
                            break;
                        case 4:
                            sb.append("在线TS");
                            break;
                        case 5:
                            sb.append("HCDN缓存TS");
                            break;
                        default:
                            break;
                    }

                    // Non-empty text here is what lets showAd open the ad window.
                    if (adInfoView != null)
                        adInfoView.setText(sb.toString());
                }
            }
        }
    }

    /**
     * Only native_advance and system have names; any other value, including null, shows Unknown.
     */
    public void setPlayerMode(String mode) {
        if (mainWindow != null) {
            String playerModeName;

            if ("native_advance".equals(mode)) {
                playerModeName = "大播放高级模式";
            } else if ("system".equals(mode)) {
                playerModeName = "系统播放器";
            } else {
                playerModeName = "Unknown";
            }

            if (playerModeView != null)
                playerModeView.setText("播放器类型: " + playerModeName);
        }
    }

    /**
     * Shows only the main window; the ad window is left as it is.
     */
    public void show() {
        LogUtils.d(TAG, "show");
        if (mainWindow != null) {
            if (!mainWindow.isShowing()) {
                mainWindow.show();
            }
        }
    }

    /**
     * The main window is hidden either way, but the ad window opens only when its text is
     * non-empty, so ad cache info must be set first.
     */
    public void showAd() {
        LogUtils.d(TAG, "showAd");
        if (mainWindow != null) {
            if (mainWindow.isShowing()) {
                mainWindow.hide();
            }
        }
        if (adWindow != null) {
            if (adInfoView.getText().length() != 0) {
                if (!adWindow.isShowing()) {
                    adWindow.show();
                }
            }
        }
    }

    /**
     * Unmapped channel codes, like unmapped DRM and dynamic range codes below, fall back to
     * Unknown.
     */
    public String getChannelName(int channel) {
        switch (channel) {
            case 1:
                return "Stereo";
            case 2:
                return "5.1";
            case 3:
                return "7.1";
            case 4:
                return "Atoms";
            default:
                return "Unknown";
        }
    }

    /**
     * Only code 1 is named; every other value, including 0, reads as AAC.
     */
    public String getAudioTypeName(int audioType) {
        switch (audioType) {
            case 1:
                return "Dolby Audio";
            default:
                return "AAC";
        }
    }

    /**
     * DRM codes start at 100, unlike the other lookups, which start at 0 or 1.
     */
    public String getDrmName(int type) {
        switch (type) {
            case 100:
                return "None";
            case 101:
                return "Intertrust DRM";
            case 102:
                return "China DRM";
            default:
                return "Unknown";
        }
    }

    public String getDynamicRangeName(int dynamicRange) {
        switch (dynamicRange) {
            case 0:
                return "None";
            case 1:
                return "Dolby Vision Master";
            case 2:
                return "HDR10";
            case 3:
                return "Dolby Vision";
            case 4:
                return "EDR";
            default:
                return "Unknown";
        }
    }

    /**
     * Only code 1 is named; every other value, including 0, reads as H264.
     */
    public String getCodecName(int codecType) {
        switch (codecType) {
            case 1:
                return "H265";
            default:
                return "H264";
        }
    }
}
