/*
 * Checks whether the device can decode an HEVC test stream, optionally runs an H264 playback test,
 * and uploads the findings as zip archives. startDetect validates state and the stored detection
 * intervals, binds a new PlayerController to a surface chosen by the render mode, and submits
 * HevcCheckTask. That task downloads the test stream, feeds it to the player in chunks and, once
 * stopped, uploads the captured frames with a device-info JSON. The player callbacks, forceStop
 * and the upload callback pass information to the task through shared fields such as detectResult,
 * hevcResult, streamState and the task references, and a semaphore makes the HEVC task wait for
 * the H264 task before it reports to the listener. Detection times are written to the "Config"
 * shared preferences so that later runs can be skipped until an interval has passed, and callers
 * must set the render mode, which stores the context, and the intervals before calling
 * startDetect.
 */
package app.stream;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.log.Logger2;
import app.player.config.DecoderConfig;
import app.player.config.PlayerController;
import app.player.config.StateListener;
import app.task.StoppableTask;
import app.task.TaskManager2;
import video.cache.CacheSlot;

import com.ixvedor.detect.hevcchecker.render.HevcCloudUpload;
import com.ixvedor.detect.hevcchecker.render.FrameGrabber;
import com.ixvedor.detect.hevcchecker.render.TextureFrameSource;
import com.ixvedor.detect.hevcchecker.render.UploadCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through getInstance, and every run changes the same fields, so
 * only one run at a time is supported: startDetect refuses while released is false or while a
 * check task is still recorded.
 */
public class HevcDetector {

    /**
     * Reported as "Version" in both uploaded info JSONs and returned by getVersion; it is public
     * and not final, so outside code can change what is reported.
     */
    public static String version = "1.2.2";
    private static HevcDetector instance;
    /**
     * Set by setDeviceInfo. At report time a null brand, model or manufacturer falls back to the
     * Build value, while child model, SDK version and UUID are sent as they are; a null one is
     * left out, because JSONObject.put with a null value removes the key.
     */
    String deviceBrand;
    String deviceModel;
    String deviceManufacturer;
    String deviceChildModel;
    String systemSdkVersion;
    String deviceUuid;
    /**
     * Player for the H264 test, created, started and stopped inside H264CheckTask.
     */
    private StreamPlayer streamTester;
    private StreamListener listener;
    private WeakReference<Context> contextRef;
    /**
     * Non-null while an HEVC check task is submitted; startDetect refuses to start another, and
     * forceStopCheckTask clears it.
     */
    private StoppableTask<?> checkTask = null;
    /**
     * Non-null while an H264 test task is submitted; HevcCheckTask starts a new one only when this
     * is null, and every exit of that task clears it.
     */
    private StoppableTask<?> h264CheckTask = null;

    /**
     * Player that decodes the downloaded HEVC stream; startDetect creates it for each run and
     * releaseChecker releases and clears it.
     */
    private PlayerController demuxer;
    /**
     * Set only in render modes 1 and 3; the player draws into its texture, and it shares
     * hevcFrames with this class.
     */
    private TextureFrameSource hevcRenderer;
    private FrameGrabber h264Renderer;
    /**
     * Used only in off-screen mode; it shares hevcFrames and reportEntries and is reused by a
     * later run only if releaseChecker has not cleared it.
     */
    private FrameGrabber offScreenRenderer;
    /**
     * Chunk holder taken from the player and handed back filled; it is cleared after each hand-off
     * so the next chunk asks for a new holder, but it stays set if the copy throws, so the same
     * holder is then reset and reused.
     */
    private CacheSlot sampleBuffer;
    /**
     * Set by the player's ready callback once decoding has started and read on the check task's
     * thread, hence volatile; together with isRendering it decides whether detectResult becomes 3.
     */
    private volatile boolean demuxerReady = false;
    /**
     * Set once the last chunk of the test stream has been queued; it ends the feeding.
     */
    private boolean endOfStream = false;
    private boolean demuxerStopped = false;
    /**
     * Outcome code passed to onMessage: 1 after a player error, 2 when fewer than seven frames
     * were captured (set in uploadHevcReport), 3 when the player stopped or was released after
     * becoming ready while the renderer reports no valid video, and 0 when none of these applied.
     */
    private int detectResult = 0;

    /**
     * Loaded by loadConfig. A nonzero flag together with its time and interval makes startDetect
     * skip runs; this set is written after a run whose upload succeeded.
     */
    private int hevcDetectDone = 0;
    private long hevcDetectTime = 0;
    /**
     * Stays -1 unless a stored value is found, and a negative value makes startDetect fail, so
     * setDetectIntervals must have been called at least once on this device.
     */
    private long hevcDetectInterval = -1;

    /**
     * Same scheme as the success set, but written after runs that did not reach a successful
     * upload, failed starts included, so a failure postpones the next attempt by the min interval.
     */
    private int hevcDetectMinDone = 0;
    private long hevcDetectMinTime = 0;
    private long hevcDetectMinInterval = -1;

    /**
     * One of the RENDER_MODE constants, set only through setRenderMode; for any other value
     * startDetect goes on without binding a surface to the player.
     */
    private int renderMode;

    /**
     * Frames captured in the HEVC run, shared with the renderers and cleared by the upload
     * callback thread, hence the synchronized list. It is cleared at each start and after each
     * upload attempt, and its size drives the fewer-than-seven rule.
     */
    private List<byte[]> hevcFrames = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * Named byte entries for the H264 archive; both grabbers receive it, and uploadH264Report adds
     * the two JSON entries under the keys json1 and json2 before zipping.
     */
    private ConcurrentHashMap<String, byte[]> reportEntries = new ConcurrentHashMap<String, byte[]>();
    /**
     * Hidden view created by setRenderMode in mode 1; startDetect fails with code 4 in that mode
     * while it is null.
     */
    private SurfaceView onScreenView = null;
    /**
     * Caller's holder kept in modes 0 and 3; H264CheckTask also uses it to choose between drawing
     * straight to the screen and using an off-screen grabber.
     */
    private SurfaceHolder surfaceHolder = null;

    /**
     * Set by forceStop and cleared at each start. The tasks and uploadHevcReport poll these flags
     * to end early: an HEVC stop ends with event 8 and an H264 stop with event 9.
     */
    private boolean forceStopHevc = false;
    private boolean forceStopH264 = false;

    // result definition:
    // 1 waiting for result
    // 2 get result
    // 3 upload failed
    private int hevcResult = 0;

    /**
     * True while no run is in progress; startDetect sets it to false, and only
     * releaseChecker(true) or the H264 force-stop branch of the report wait loop set it back.
     */
    private boolean released = true;
    /**
     * Server result handed to the listener's onMessage; set by the upload callback on success.
     */
    private String resultPath;

    /**
     * Passed to each upload thread.
     */
    boolean debugMode = false;


    /**
     * Frames captured by the H264 grabber; cleared before the test and when its upload returns.
     */
    private List<byte[]> h264Frames = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * Token from the H264 player's onStreamReady. Its arrival ends the test's wait loop; it is
     * then uploaded as info2.json and cleared.
     */
    private String onScreenResult = null;

    /**
     * Starts with no permits. HevcCheckTask drains it at start and takes one permit before
     * reporting; the permit comes from H264CheckTask when it exits, or from HevcCheckTask itself
     * when no H264 test is run, so reporting waits for the H264 test to finish.
     */
    private Semaphore taskSemaphore = new Semaphore(0);

    /**
     * HevcCheckTask resets it to 0 and H264CheckTask moves it to 1 and then 2; the report wait
     * loop keeps polling while it is 0 or 1.
     */
    private int streamState = 0;  //0 init; 1 ready; 2 finished
    /**
     * Sent as "H264 Type" to say why the H264 test ran: 1, 2 or 4 for detectResult 1, 2 or 3, 3
     * for a random sample, and 0 when the test was not run.
     */
    private int h264Type = 0;

    /**
     * Counts successful HEVC uploads. Its parity picks which of the two test streams the next run
     * downloads, so the streams alternate after each success and the same one repeats after a
     * failure.
     */
    private long testRound;
    /**
     * Replaced at the start of every HevcCheckTask run by the address of the chosen test stream;
     * both info JSONs report it as "Test Url".
     */
    private String testUrl = "http://detect-host.example:8080/webp2p/static/HevcTestIDR.apk";

    /**
     * Asks whichever HEVC renderer exists whether valid video came through: the texture renderer
     * through stopDetect, whose call also ends its detection, or the off-screen grabber through
     * isVideoValid. Returns false when neither exists; both callers are teardown paths.
     */
    private boolean isRendering() {
        boolean result = false;
        if (hevcRenderer != null) {
            result = hevcRenderer.stopDetect() >= 0;
        } else if (offScreenRenderer != null) {
            result = offScreenRenderer.isVideoValid();
        }

        return result;
    }

    /**
     * Builds the HEVC archive from the captured frames plus a device-info JSON with "Test H264"
     * set to 0, and uploads it on a new thread. When either force stop is set it returns at once
     * without touching hevcResult, which leaves hevcResult at 0, so HevcCheckTask skips its report
     * wait loop.
     */
    private void uploadHevcReport() {
        if (forceStopH264 || forceStopHevc) {
            return;
        }
        String brand = deviceBrand == null ? getBrand() : deviceBrand;
        String model = deviceModel == null ? getModel() : deviceModel;
        String manufacturer = deviceManufacturer == null ? getManufacturer() : deviceManufacturer;
        String deviceChildModel = this.deviceChildModel;
        String deviceUuid = this.deviceUuid;
        String systemSdkVersion = this.systemSdkVersion;
        String systemVersion = getSystemVersion();
        String cpuAbi = getCpuAbi();
        String chipManufacturer = getHardware();

        JSONObject deviceInfoBody = new JSONObject();
        try {
            deviceInfoBody.put("Version", version);
            deviceInfoBody.put("Test Url", testUrl);
            deviceInfoBody.put("Device Brand", brand);
            deviceInfoBody.put("Device Model", model);
            deviceInfoBody.put("Device child Model", deviceChildModel);
            deviceInfoBody.put("Device manufacture", manufacturer);
            deviceInfoBody.put("System Version", systemVersion);
            deviceInfoBody.put("System SDK Version", systemSdkVersion);
            deviceInfoBody.put("Device UUID", deviceUuid);

            deviceInfoBody.put("Test H264", 0);

            JSONObject chipInfo = new JSONObject();
            chipInfo.put("Chip Manufacturer", chipManufacturer);
            chipInfo.put("Chip Architecture", cpuAbi);
            deviceInfoBody.put("Chip Info", chipInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] data = null;
        try {
            data = deviceInfoBody.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = null;
        }

        // Fewer than seven frames turns the code into 2 and overrides 0, 1 and 3 alike, because
        // every code this class sets is at most 4; for example, a player error (1) with three
        // frames is reported as 2.
        if(hevcFrames.size() < 7 && detectResult <= 4) {
            detectResult = 2;
        }

        Logger2.debug("[H265 detect] Device brand = " + brand + ",model =" + model + ",childModel =" + deviceChildModel + ",system version =" + systemVersion + ",uuid = " + deviceUuid);
        // Frames go in first as numbered images and the JSON last; see buildZip.
        byte[] zipData = buildZip(hevcFrames, data, null);

        // Set before the upload thread starts; the callback moves this to 2 on success or 3 on
        // failure, which the check task polls.
        hevcResult = 1;


        // Runs on the upload thread. The result is stored only when a listener is set, so without
        // one hevcResult stays 1; a success also advances testRound, which switches the next run's
        // test stream.
        new HevcCloudUpload.UploadThread(zipData, new UploadCallback() {
            @Override
            public void onResult(boolean ret, String result) {
                if (listener != null) {
                    if (ret) {
                        hevcResult = 2;
                        resultPath = result;
                        testRound += 1;
                    } else {
                        hevcResult = 3;
                    }
                }
                // The frames are cleared whether or not the upload succeeded.
                if (hevcFrames != null) {
                    hevcFrames.clear();
                }
            }
        }, debugMode).start();

    }

    /**
     * Writes each non-empty frame as an entry named after its list index plus .jpg, then info as
     * info.json, into an in-memory zip and, when outPutPath is given, with the same layout to
     * disk; both callers pass null. The index names keep gaps, so frames [a, empty, b] give 0.jpg
     * and 2.jpg. Any exception, a null info included, is printed, and the bytes written so far are
     * returned.
     */
    private static byte[] buildZip(List<byte[]> list, byte[] info, String outPutPath) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ZipOutputStream fileZip = null;
        ZipOutputStream memoryZip = null;
        File targetFile = null;
        try {
            if (outPutPath != null) {
                targetFile = new File(outPutPath);
                try {
                    if (!targetFile.exists()) {
                        targetFile.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != outPutPath) {
                fileZip = new ZipOutputStream(new FileOutputStream(targetFile));
            }
            memoryZip = new ZipOutputStream(outputStream);

            for (int index = 0; index < list.size(); index++) {
                byte[] data = list.get(index);
                if (data.length > 0) {
                    String name = Integer.toString(index) + ".jpg";
                    if (null != outPutPath) {
                        fileZip.putNextEntry(new ZipEntry(name));
                        fileZip.write(data, 0, data.length);
                        fileZip.closeEntry();
                    }
                    memoryZip.putNextEntry(new ZipEntry(name));
                    memoryZip.write(data, 0, data.length);
                    memoryZip.closeEntry();
                }
            }

            if (null != outPutPath) {
                fileZip.putNextEntry(new ZipEntry("info.json"));
                fileZip.write(info, 0, info.length);
                fileZip.closeEntry();
            }
            memoryZip.putNextEntry(new ZipEntry("info.json"));
            memoryZip.write(info, 0, info.length);
            memoryZip.closeEntry();

            if (null != outPutPath) {
                fileZip.close();
            }
            memoryZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * Stops the HEVC task's feeding loop through its running flag, cancels the task in
     * TaskManager2 and clears checkTask so a later startDetect may submit a new one. Does nothing
     * when no task is recorded; it is called from the player callbacks, from the task itself on a
     * failed download, and from forceStop.
     */
    private synchronized void forceStopCheckTask() {
        if (checkTask != null) {
            Logger2.debug("[H265 detect] force stop check task");
            checkTask.setRunning(false);
            TaskManager2.getInstance().cancel(checkTask);
            checkTask = null;
        }
    }

    /**
     * Forwards an H264 progress tag to the grabber; the tag is dropped when the test draws to the
     * caller's holder and no grabber exists.
     */
    private void notifyOnScreen(String s) {
        if (h264Renderer != null) {
            h264Renderer.pushTag(s);
        }
    }

    private String getCpuAbi() {
        return android.os.Build.CPU_ABI;
    }

    private String getBrand() {
        return android.os.Build.BRAND;
    }

    private String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    private String getHardware() {
        return android.os.Build.HARDWARE;
    }

    /**
     * Creates the shared instance lazily. It locks on the class only while no instance exists yet
     * and checks again inside the lock, so two first callers still end up with one instance.
     */
    public static HevcDetector getInstance() {
        if (null == instance) {
            synchronized (HevcDetector.class) {
                if (null == instance) {
                    instance = new HevcDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Detaches the hidden surface when an activity is given and always forgets onScreenView, so
     * the next setRenderMode in mode 1 finds or builds the surface again.
     */
    public void removeRootSurfaceView(WeakReference<Activity> activityRef) {
        if (activityRef != null) {
            removeRootSurface(activityRef);
        }
        onScreenView = null;
    }

    /**
     * Returns the hidden SurfaceView used as the HEVC render target in mode 1, or null when there
     * is no live activity.
     */
    private SurfaceView createRootSurface(WeakReference<Activity> activityRef, int viewWidth, int viewHeight) {
        if (activityRef == null || activityRef.get() == null) {
            Logger2.info("activity == null when get root View ");
            return null;
        }

        // reuse the surface view added by an earlier call
        ViewGroup contentView = (ViewGroup) activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView.getChildCount() > 0 && contentView.getChildAt(0) instanceof RootSurfaceLayout) {
            LinearLayout surfaceViewWrapper = (LinearLayout) contentView.getChildAt(0);
            if (surfaceViewWrapper.getChildCount() > 0 && surfaceViewWrapper.getChildAt(0) instanceof SurfaceView) {
                return (SurfaceView) surfaceViewWrapper.getChildAt(0);
            }
        }
        final SurfaceView surfaceView = new SurfaceView(activityRef.get());
        LinearLayout rootLayout = new RootSurfaceLayout(activityRef.get());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);

        // The wrapper sits at -1000,-1000, so with the 1280 by 720 size from setRenderMode its
        // bottom edge is at y -280, above the window's top edge, while it still has a real
        // surface.
        rootLayout.setX(-1000);
        rootLayout.setY(-1000);
        rootLayout.setLayoutParams(layoutParams);

        rootLayout.addView(surfaceView);
        // Inserted at index 0, the position where both the reuse check and removeRootSurface look
        // for it; index 0 is also drawn first, beneath the other content.
        contentView.addView(rootLayout, 0);
        Logger2.info("[H265 detect]create root player surface success !!");

        return surfaceView;
    }


    /**
     * Removes a view only when a RootSurfaceLayout sits at index 0 of the content view; any other
     * child is left in place.
     */
    private void removeRootSurface(WeakReference<Activity> activityRef) {
        if (activityRef == null || activityRef.get() == null) {
            Logger2.info("activity == null when remove root surface ");
            return;
        }

        ViewGroup contentView = (ViewGroup) activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView.getChildCount() > 0 && contentView.getChildAt(0) instanceof RootSurfaceLayout) {
            contentView.removeViewAt(0);
            Logger2.info("[H265 detect]removeRootSurface success !! ");
        }
    }

    private String getModel() {
        return android.os.Build.MODEL;
    }

    private String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Adds the device-info JSON, with "Test H264" set to 1 and the current h264Type, and the
     * player's token to reportEntries, zips all entries and uploads them on a new thread. Frames
     * and entries are cleared when the upload returns, whatever its outcome; unlike
     * uploadHevcReport it ignores the force-stop flags and sets no result field.
     */
    private void uploadH264Report(String onScreenResult) {

        String brand = deviceBrand == null ? getBrand() : deviceBrand;
        String model = deviceModel == null ? getModel() : deviceModel;
        String manufacturer = deviceManufacturer == null ? getManufacturer() : deviceManufacturer;
        String deviceChildModel = this.deviceChildModel;
        String deviceUuid = this.deviceUuid;
        String systemSdkVersion = this.systemSdkVersion;
        String systemVersion = getSystemVersion();
        String cpuAbi = getCpuAbi();
        String chipManufacturer = getHardware();

        JSONObject deviceInfoBody = new JSONObject();
        try {
            deviceInfoBody.put("Version", version);
            deviceInfoBody.put("Test Url", testUrl);
            deviceInfoBody.put("Device Brand", brand);
            deviceInfoBody.put("Device Model", model);
            deviceInfoBody.put("Device child Model", deviceChildModel);
            deviceInfoBody.put("Device manufacture", manufacturer);
            deviceInfoBody.put("System Version", systemVersion);
            deviceInfoBody.put("System SDK Version", systemSdkVersion);
            deviceInfoBody.put("Device UUID", deviceUuid);

            deviceInfoBody.put("Test H264", 1);
            deviceInfoBody.put("H264 Type", h264Type);

            JSONObject chipInfo = new JSONObject();
            chipInfo.put("Chip Manufacturer", chipManufacturer);
            chipInfo.put("Chip Architecture", cpuAbi);
            deviceInfoBody.put("Chip Info", chipInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] deviceInfo = null;
        try {
            deviceInfo = deviceInfoBody.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            deviceInfo = null;
        }


        Logger2.debug("[H264 detect]:::::::::::" + h264Frames.size() + ".." + reportEntries.size());

        reportEntries.put("json1", deviceInfo);
        // getBytes without a charset uses the platform default encoding, which is UTF-8 on
        // Android.
        reportEntries.put("json2", onScreenResult.getBytes());


        byte[] zipData = buildH264Zip(reportEntries, null);

        new HevcCloudUpload.UploadThread(zipData, new UploadCallback() {
            @Override
            public void onResult(boolean ret, String result) {
                if (h264Frames != null) {
                    h264Frames.clear();
                }

                if (reportEntries != null) {
                    reportEntries.clear();
                }
            }
        }, debugMode).start();

    }

    /**
     * Same scheme as buildZip, but entry names come from the map keys: keys containing json1 or
     * json2 become info1.json and info2.json, any other key becomes the key plus .jpg, and empty
     * values are skipped. Entries follow the map's iteration order, which ConcurrentHashMap does
     * not fix.
     */
    private static byte[] buildH264Zip(ConcurrentHashMap<String, byte[]> map, String outPutPath) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ZipOutputStream fileZip = null;
        ZipOutputStream memoryZip = null;
        File targetFile = null;
        try {
            if (outPutPath != null) {
                targetFile = new File(outPutPath);
                try {
                    if (!targetFile.exists()) {
                        targetFile.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != outPutPath) {
                fileZip = new ZipOutputStream(new FileOutputStream(targetFile));
            }
            memoryZip = new ZipOutputStream(outputStream);

            for (String key : map.keySet()) {
                byte[] data = map.get(key);
                if (data.length > 0) {
                    String name;
                    if (key.contains("json1")) {
                        name = "info1.json";
                    } else if (key.contains("json2")) {
                        name = "info2.json";
                    } else name = key + ".jpg";

                    if (null != outPutPath) {
                        fileZip.putNextEntry(new ZipEntry(name));
                        fileZip.write(data, 0, data.length);
                        fileZip.closeEntry();
                    }
                    memoryZip.putNextEntry(new ZipEntry(name));
                    memoryZip.write(data, 0, data.length);
                    memoryZip.closeEntry();
                }
            }

            if (null != outPutPath) {
                fileZip.close();
            }
            memoryZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    public String getVersion() {
        return version;
    }

    /**
     * Must run before setDetectIntervals and startDetect, because it is the only place contextRef
     * is set. Modes 0 and 3 keep the caller's holder, mode 1 finds or builds the hidden 1280 by
     * 720 surface unless onScreenView is already set, and mode 2 needs nothing here because
     * startDetect creates its grabber.
     */
    public void setRenderMode(int renderMode, Context context, WeakReference<Activity> activityRef, SurfaceHolder holder) {
        this.renderMode = renderMode;
        this.contextRef = new WeakReference<Context>(context);
        if (renderMode == RENDER_MODE_SURFACE_HOLDER_ONLY) {
            surfaceHolder = holder;
        } else if (renderMode == RENDER_MODE_ON_SCREEN) {
            if (null != activityRef && onScreenView == null) {
                Logger2.debug("[H265 detect] hevcTestView is null");
                this.onScreenView = createRootSurface(activityRef, 1280, 720);
            }
        } else if (renderMode == RENDER_MODE_OFF_SCREEN) {

        } else if (renderMode == RENDER_MODE_ON_SCREEN_HOLDER_ONLY) {
            surfaceHolder = holder;
        }
    }

    /**
     * Overrides the device values sent in both reports; productor is sent as the manufacturer.
     */
    public void setDeviceInfo(String brand, String model, String childModel, String productor, String sdkVersion, String uuid) {
        this.deviceBrand = brand;
        this.deviceModel = model;
        this.deviceChildModel = childModel;
        this.deviceManufacturer = productor;
        this.systemSdkVersion = sdkVersion;
        this.deviceUuid = uuid;
    }

    /**
     * Stores both intervals in milliseconds, since startDetect compares them with differences of
     * System.currentTimeMillis; it does nothing once the context has been collected. commit writes
     * synchronously, so the next loadConfig sees the values.
     */
    public void setDetectIntervals(long hevcDetectInterval, long hevcDetectMinInterval) {
        Context context = contextRef.get();
        if (context != null) {
            SharedPreferences config = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putLong("hevc_detect_interval", hevcDetectInterval);
            editor.putLong("hevc_detect_min_interval", hevcDetectMinInterval);

            editor.commit();
        }
    }

    public void setListener(StreamListener listener) {
        this.listener = listener;
    }


    /**
     * Render modes: 0 lets the player draw straight into the caller's holder; 1 and 3 route the
     * picture through a texture renderer that draws onto the hidden view or the caller's holder; 2
     * renders into an off-screen grabber.
     */
    private static final int RENDER_MODE_SURFACE_HOLDER_ONLY = 0;
    private static final int RENDER_MODE_ON_SCREEN = 1;
    private static final int RENDER_MODE_OFF_SCREEN = 2;
    private static final int RENDER_MODE_ON_SCREEN_HOLDER_ONLY = 3;

    /**
     * Callbacks from the H264 test player: the token from onStreamReady ends H264CheckTask's wait,
     * and onProgress sends a tag such as 1500_30 (1500 ms, 30 percent) to the grabber.
     */
    private PlaybackCallback screenCallback = new PlaybackCallback() {

        @Override
        public void onStreamReady(String token, boolean isLiveStream) {
            onScreenResult = token;
        }

        @Override
        public void onProgress(long currentMs, int progressPercent) {
            Logger2.debug("[H264 detect] onScreen," + currentMs + "_" + progressPercent);
            notifyOnScreen(currentMs + "_" + progressPercent);
        }
    };


    /**
     * Validates state and starts one HEVC detection run; it returns true only when the check task
     * was submitted. After the listener check, every refusal is also sent to onError, with code 4
     * for setup problems and code 5 for an interval skip, and the run's results reach the listener
     * later from HevcCheckTask.
     */
    public boolean startDetect() {
        if (listener == null) {
            Logger2.error("[H265 detect] event listener is null !!!");
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Logger2.error("[H265 detect] android sdk version < 17!!!");
            listener.onError(EVENT_LOAD_H265_LIB_ERROR);
            return false;
        }

        if (!released) {
            Logger2.error("[H265 detect] hevc checker not released !!!");
            listener.onError(EVENT_LOAD_H265_LIB_ERROR);
            return false;
        }

        // The decoder configuration is loaded before any PlayerController is created.
        DecoderConfig.getInstance().setContext(contextRef.get());
        DecoderConfig.getInstance().loadConfig(contextRef.get());

        // Reads the stored flags, times and intervals; with none stored, both intervals stay -1
        // and the check below fails.
        loadConfig(contextRef.get());
        if (hevcDetectInterval < 0 || hevcDetectMinInterval < 0) {
            Logger2.error("[H265 detect] hevc_detect_interval or hevc_detect_min_interval invalid !!!");
            if (listener != null) {
                listener.onError(EVENT_LOAD_H265_LIB_ERROR);
            }
            return false;
        }

        // skip unless no detection was recorded or its interval has passed
        if (hevcDetectDone != 0 && (hevcDetectDone <= 0 || (System.currentTimeMillis() - hevcDetectTime) <= hevcDetectInterval)) {
            if (listener != null) {
                listener.onError(EVENT_DETECT_INTERVAL_SKIP);
            }
            Logger2.debug("[H265 detect] not start HevcChecker for complete detect interval");
            return false;
        }

        // Example: a run that failed at time T with a min interval of 600000 makes any start
        // before T + 600000 stop here with code 5.
        if (hevcDetectMinDone != 0 && (hevcDetectMinDone <= 0 || (System.currentTimeMillis() - hevcDetectMinTime) <= hevcDetectMinInterval)) {
            if (listener != null) {
                listener.onError(EVENT_DETECT_INTERVAL_SKIP);
            }
            Logger2.debug("[H265 detect] not start HevcChecker for error detect interval");
            return false;
        }


        // Per-run state is reset only after every check has passed, so a refused call leaves the
        // previous run's values as they were.
        released = false;
        demuxerStopped = false;
        hevcResult = 0;
        resultPath = null;
        demuxerReady = false;
        endOfStream = false;
        detectResult = 0;
        forceStopHevc = false;
        forceStopH264 = false;
        if (hevcFrames != null) {
            hevcFrames.clear();
        }
        if (reportEntries != null) {
            reportEntries.clear();
        }

        Logger2.debug("[H265 detect] start HevcChecker");

        // The player reports its state through playerListener, which starts decoding on ready and
        // stops the check task on stop or error.
        demuxer = new PlayerController(playerListener);

        if (renderMode == RENDER_MODE_SURFACE_HOLDER_ONLY) {
            if (null == surfaceHolder) {
                // Failures from here on go through releaseChecker(true), which marks the instance
                // released and records a min-done time because hevcResult is still 0, so the next
                // start waits out the min interval.
                releaseChecker(true);
                if (listener != null) {
                    listener.onError(EVENT_LOAD_H265_LIB_ERROR);
                }
                return false;
            }
            demuxer.setDisplay(surfaceHolder);
            Logger2.debug("[H265 detect] RENDER_MODE_SURFACE_HOLDER_ONLY");
        } else if (renderMode == RENDER_MODE_ON_SCREEN) {
            if (null == onScreenView) {
                releaseChecker(true);
                if (listener != null) {
                    listener.onError(EVENT_LOAD_H265_LIB_ERROR);
                }
                return false;
            }
            SurfaceHolder holder = onScreenView.getHolder();
            try {
                // The player decodes into a Surface built on the renderer's texture, and the
                // renderer receives the view's surface to draw on.
                hevcRenderer = new TextureFrameSource(holder.getSurface(), hevcFrames);
                SurfaceTexture st = hevcRenderer.awaitSurfaceTexture();
                Surface surface = new Surface(st);
                demuxer.setSurface(surface);
            } catch (Exception e) {
                releaseChecker(true);
                if (listener != null) {
                    listener.onError(EVENT_LOAD_H265_LIB_ERROR);
                }
                return false;
            }
            Logger2.debug("[H265 detect] RENDER_MODE_ON_SCREEN");
        } else if (renderMode == RENDER_MODE_OFF_SCREEN) {
            // The grabber is created and started only when none is left from an earlier run;
            // releaseChecker clears it, so a fresh one is normally made here.
            if (offScreenRenderer == null) {
                offScreenRenderer = new FrameGrabber(hevcFrames, reportEntries);
                offScreenRenderer.setFrameSize(1280, 720);
                offScreenRenderer.startRender();

            }


            try {
                Surface surface = new Surface(offScreenRenderer.createSurfaceTexture());
                demuxer.setSurface(surface);
            } catch (Exception e) {
                releaseChecker(true);
                if (listener != null) {
                    listener.onError(EVENT_LOAD_H265_LIB_ERROR);
                }
                return false;
            }
            Logger2.debug("[H265 detect] RENDER_MODE_OFF_SCREEN");
        } else if (renderMode == RENDER_MODE_ON_SCREEN_HOLDER_ONLY) {
            if (null == surfaceHolder) {
                releaseChecker(true);
                if (listener != null) {
                    listener.onError(EVENT_LOAD_H265_LIB_ERROR);
                }
                return false;
            }
            try {
                hevcRenderer = new TextureFrameSource(surfaceHolder.getSurface(), hevcFrames);
                SurfaceTexture st = hevcRenderer.awaitSurfaceTexture();
                Surface surface = new Surface(st);
                demuxer.setSurface(surface);
            } catch (Exception e) {
                releaseChecker(true);
                if (listener != null) {
                    listener.onError(EVENT_LOAD_H265_LIB_ERROR);
                }
                return false;
            }
            Logger2.debug("[H265 detect] RENDER_MODE_ON_SCREEN_HOLDER_ONLY");
        }

        // A task that is still recorded means a previous run has not been torn down, so this run's
        // player is released and the call fails with code 4.
        if ((checkTask) == null) {

            HevcCheckTask task = new HevcCheckTask();
            TaskManager2.getInstance().submit(task);
            checkTask = task;
            Logger2.debug("[H265 detect]Hevc checker started ....");

        } else {
            releaseChecker(true);
            if (listener != null) {
                listener.onError(EVENT_LOAD_H265_LIB_ERROR);
            }
            return false;
        }

        return true;
    }


    /**
     * Starts frame capture on whichever HEVC renderer exists once the player is ready. Returns
     * false in mode 0, where no renderer is made; the caller ignores the result.
     */
    private boolean startDecoding() {
        if (hevcRenderer != null) {
            hevcRenderer.startDetect();
            return true;
        } else if (offScreenRenderer != null) {
            offScreenRenderer.flushRenderer();
            return true;
        }
        return false;
    }

    /**
     * Type 0 marks an HEVC stop and type 1 an H264 stop, and each also stops the HEVC check task;
     * any type, an unknown one included, cancels a running H264 task. The tasks read the flags and
     * choose the exit event from them.
     */
    public synchronized void forceStop(int type) {
        Logger2.debug("[H264 detect] forceStop");
        if (type == 0) {
            forceStopHevc = true;
            forceStopCheckTask();
        } else if (type == 1) {
            forceStopH264 = true;
            forceStopCheckTask();
        }

        if ((h264CheckTask) != null) {
            Logger2.debug("[H264 detect] force stop check task");
            h264CheckTask.setRunning(false);
            TaskManager2.getInstance().cancel(h264CheckTask);
            h264CheckTask = null;
        }

    }

    /**
     * Tears down the player and the renderers. With setDetect it also marks the instance released
     * and records the run's time, under the success keys when hevcResult is 2 and under the min
     * keys otherwise; a teardown error is printed and does not stop the finally block from
     * recording.
     */
    private void releaseChecker(boolean setDetect) {
        try {
            if (demuxer != null) {
                demuxer.release();
                demuxer.setDisplay(null);
                demuxer = null;
            }

            Logger2.debug("[H265 detect] release interval" + ", setDetect = " + setDetect);

            // A run that reached ready but whose renderer reports no valid video is marked 3;
            // demuxerReady is cleared so a later call does not test it again.
            if (demuxerReady) {
                if (!isRendering()) {
                    if (demuxerReady) {
                        detectResult = 3;
                    }
                }
                demuxerReady = false;
            }

            if (hevcRenderer != null) {
                hevcRenderer.stopLoop();
                hevcRenderer = null;
            }

            if (offScreenRenderer != null) {
                try {
                    offScreenRenderer.stopRender();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    offScreenRenderer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (setDetect) {
                released = true;
                if (hevcResult != 2) {
                    setHevcDetectMinDone(1);
                    setHevcDetectMinTime(System.currentTimeMillis());
                } else {
                    setHevcDetectDone(1);
                    setHevcDetectTime(System.currentTimeMillis());
                }
            }
        }

    }

    /**
     * Codes passed to listener.onError: 4 setup failure, 5 interval skip, 6 failed upload or no
     * result in time, 7 download problem with the test stream, 8 HEVC force stop, 9 H264 force
     * stop.
     */
    private static final int EVENT_LOAD_H265_LIB_ERROR = 4;
    private static final int EVENT_DETECT_INTERVAL_SKIP = 5;
    private static final int EVENT_HEVC_CHECKER_FAILED = 6;
    private static final int EVENT_HEVC_DATA_ERROR = 7;
    private static final int EVENT_HEVC_CHECKER_G_SENSOR = 8;
    private static final int EVENT_HEVC_CHECKER_EXIT = 9;

    // player states: 1 ready, 2 start, 6 stop, 7 error
    private StateListener playerListener = new StateListener() {
        @Override
        public void stateChange(int state, Object st, int msg) {
            // Decoding starts at most once per run, and a ready state that arrives after a stop is
            // ignored.
            if (state == 1) {
                Logger2.debug("[H265 detect] demuxer ready");
                if (!demuxerReady && !demuxerStopped) {
                    startDecoding();
                    demuxerReady = true;
                }
            }

            if (state == 2) {
                Logger2.debug("[H265 detect] demuxer start");
            }

            // On stop the player is reset and the check task is stopped, which ends the feeding
            // loop and sends HevcCheckTask into its reporting finally block.
            if (state == 6) {
                demuxer.reset(true);
                demuxerStopped = true;
                Logger2.debug("[H265 detect] demuxer stop");
                if (!isRendering()) {
                    if (demuxerReady) {
                        detectResult = 3;
                    }
                }
                demuxerReady = false;
                forceStopCheckTask();
            }

            // A player error marks the run 1, which uploadHevcReport may still turn into 2 when
            // too few frames were captured.
            if (state == 7) {
                detectResult = 1;
                Logger2.error("[H265 detect] demuxer error");
                forceStopCheckTask();
            }
        }
    };

    /**
     * Plays a test stream for the H264 check into a grabber or the caller's holder, waits for the
     * player's token and then uploads it with the captured entries. Every exit releases one permit
     * on taskSemaphore, which HevcCheckTask waits for before it reports.
     */
    private class H264CheckTask implements StoppableTask<Boolean> {

        private volatile boolean runing = true;

        @Override
        public Boolean call() {
            Thread.currentThread().setName("H264CheckerTask");

            if (!forceStopHevc && !forceStopH264) {

                Logger2.debug("[H264 detect] start H264 test");

                // Without a caller's holder the picture goes to an off-screen 1280 by 720 grabber
                // that shares h264Frames and reportEntries.
                if (surfaceHolder == null) {
                    if (h264Frames != null) {
                        h264Frames.clear();
                    }
                    if (h264Renderer == null) {
                        h264Renderer = new FrameGrabber(h264Frames, reportEntries);
                        h264Renderer.setFrameSize(1280, 720);
                        h264Renderer.startRender();
                    }
                    try {
                        Surface surface = new Surface(h264Renderer.createSurfaceTexture());
                        Logger2.debug("[H264 detect] after createInputSurfaceTexture");
                        streamTester = new StreamPlayer(surface, screenCallback);

                    } catch (Exception e) {
                        Logger2.debug("[H264 detect] error");
                        e.printStackTrace();
                        h264CheckTask = null;
                        taskSemaphore.release();
                        return false;
                    }

                    Logger2.debug("[H264 detect] before startVideoDetection");

                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {

                    }
                } else {
                    Logger2.debug("[H264 detect] debugHolder......");
                    if (surfaceHolder == null) {
                        h264CheckTask = null;
                        taskSemaphore.release();
                        return false;
                    }

                    streamTester = new StreamPlayer(surfaceHolder, screenCallback);
                }

                Logger2.debug("[H264 detect] streamTest before start");
                streamTester.start();

                streamState = 1;
                // Polls once a second until the token arrives or the task is stopped or
                // interrupted; if none of these happens, it keeps waiting.
                while (isRunning() && !Thread.interrupted() && onScreenResult == null) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e) {

                    }
                }
                try {
                    // One more second passes after the token before the player is stopped.
                    Thread.sleep(1 * 1000);
                } catch (Exception e) {

                }

                if (streamTester != null) {
                    streamTester.stop();
                }
                streamTester = null;

                // The empty catch also covers the holder branch, where no grabber was created.
                try {
                    h264Renderer.stopRender();
                } catch (Exception e) {
                }
                h264Renderer = null;
                if (onScreenResult != null) {
                    Logger2.debug("[H264 detect] onDown," + onScreenResult);
                    uploadH264Report(onScreenResult);
                }

                // now, detect end
                streamState = 2;
                h264CheckTask = null;
                onScreenResult = null;
            }
            // also when a force stop came first and the test was skipped: a task left here would
            // keep the next run from starting one, and its wait for the permit would never end
            h264CheckTask = null;
            taskSemaphore.release();
            return true;
        }

        @Override
        public boolean isRunning() {
            return runing;
        }

        @Override
        public void setRunning(boolean isRunning) {
            runing = isRunning;
        }

        @Override
        public void cleanup() {

        }
    }


    /**
     * Downloads the HEVC test stream and feeds it to the player until stopped, then uploads the
     * HEVC report, may start the H264 test and finally reports to the listener. The reporting
     * logic lives in the finally block, so it runs on every exit from the feeding stage except a
     * failed download.
     */
    private class HevcCheckTask implements StoppableTask<Boolean> {
        private volatile boolean runing = true;

        @Override
        public Boolean call() {
            Thread.currentThread().setName("HevcCheckerTask");
            byte[] hevcHeader;
            byte[] readBuffer = new byte[2048];
            // Permits left from an earlier run are dropped, so the acquire calls below wait for
            // this run's H264 task.
            taskSemaphore.drainPermits();

            streamState = 0;
            boolean downloadFailed = false;
            try {
                int contentLength = 0;

                demuxerReady = false;

                // Even rounds use the first test stream with a 2 MiB buffer (2097152 bytes), and
                // odd rounds the second stream with a 3 MiB buffer.
                if (testRound % 2 == 0) {
                    testUrl = "http://video-cdn.example/cdn/hevc/20200721/b264050df188ddb6b86a27082128830f/HevcTestIDR.zip";
                    hevcHeader = new byte[2 * 1024 * 1024];
                } else if (testRound % 2 == 1) {
                    testUrl = "http://video-cdn.example/cdn/hevc/20200721/cc4505656d6840a9042a013324cb8855/HevcTestCRA.zip";
                    hevcHeader = new byte[3 * 1024 * 1024];
                } else {
                    hevcHeader = null;
                }

                BufferedInputStream in = null;
                try {
                    //建立一个新的连接
                    HttpURLConnection httpConnection = (HttpURLConnection) new URL(testUrl).openConnection();
                    httpConnection.setRequestMethod("GET");
                    httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
                    httpConnection.setDoInput(true);
                    httpConnection.setReadTimeout(5000);
                    httpConnection.setConnectTimeout(5000);
                    httpConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpConnection.connect();
                    contentLength = httpConnection.getContentLength();
                    Logger2.debug("[H265 detect] test file length  " + contentLength);

                    // The advertised length must lie between 1 MiB and the buffer size, so an
                    // unknown length of -1 fails too. Example: 2500000 bytes on an even round is
                    // more than 2097152 and ends with code 7.
                    if (contentLength < 1024 * 1024 || contentLength > hevcHeader.length) {
                        releaseChecker(true);
                        if (listener != null) {
                            listener.onError(EVENT_HEVC_DATA_ERROR);
                        }
                        Logger2.error("[H265 detect] read h265 data error 1");
                        downloadFailed = true;
                        forceStopCheckTask();
                        return false;
                    }
                    int writePoint = 0;
                    in = new BufferedInputStream(httpConnection.getInputStream());
                    int bytesReadCount = 0;

                    // Reads in pieces of 2048 bytes; a body longer than the buffer throws and is
                    // handled as read error 3.
                    while (true) {
                        bytesReadCount = in.read(readBuffer);
                        if (bytesReadCount < 0) {
                            break;
                        } else {
                            if (bytesReadCount > hevcHeader.length - writePoint) {
                                throw new IOException("test stream larger than buffer");
                            }
                            System.arraycopy(readBuffer, 0, hevcHeader, writePoint, bytesReadCount);
                            writePoint = writePoint + bytesReadCount;
                            continue;
                        }
                    }

                    // A body shorter than the advertised length counts as read error 2.
                    if (writePoint < contentLength) {
                        releaseChecker(true);
                        if (listener != null) {
                            listener.onError(EVENT_HEVC_DATA_ERROR);
                        }
                        Logger2.error("[H265 detect] read h265 data error 2");
                        downloadFailed = true;
                        forceStopCheckTask();
                        return false;
                    }
                } catch (Exception e) {
                    releaseChecker(true);
                    if (listener != null) {
                        listener.onError(EVENT_HEVC_DATA_ERROR);
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e1) {

                        }
                    }
                    Logger2.error("[H265 detect] read h265 data error 3");
                    downloadFailed = true;
                    e.printStackTrace();
                    forceStopCheckTask();
                    return false;
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {

                    }
                }
                PlayerController testDemuxer = demuxer;
                if (testDemuxer != null) {
                    try {
                        // The player stays paused while the stream is queued and is resumed once
                        // the last chunk has been handed over.
                        demuxer.reset(false);

                        demuxer.pause();

                        long lastMonitorTime = System.currentTimeMillis();
                        int readIndex = 0;

                        while (isRunning() && !Thread.interrupted()) {
                            // monitorPlayback runs once more than 5 ms have passed. After the end
                            // of the stream the continue below skips the 40 ms sleep, so the loop
                            // keeps calling it at about that rate until the task is stopped, for
                            // example by the player's stop state.
                            if ((System.currentTimeMillis() - lastMonitorTime) > 5) {
                                demuxer.monitorPlayback();
                                lastMonitorTime = System.currentTimeMillis();
                            }


                            if (endOfStream) {
                                continue;
                            }

                            if (isRunning() && demuxer != null) {
                                demuxer.logState(-1);

                                // feed up to four chunks of the test stream per pass
                                int writeFrameDataFailedTime = 4;
                                // The counter only goes down after a slice is tried; a null
                                // buffer from the demuxer ends this pass, and the outer loop
                                // retries after its sleep.
                                while (writeFrameDataFailedTime > 0 && !endOfStream) {
                                    if (sampleBuffer == null) {
                                        sampleBuffer = demuxer.getSourceListener();
                                    }

                                    if (sampleBuffer == null) {
                                        break;
                                    }

                                    sampleBuffer.reset();

                                    int remianBytes = contentLength - readIndex;
                                    // Chunks are 33088 bytes. Example: a 2000000-byte stream gives
                                    // 60 full chunks and a last chunk of 14720 bytes, queued over
                                    // 16 passes of up to four chunks each.
                                    int postLen = 33088;

                                    if (remianBytes > postLen) {
                                        remianBytes = postLen;
                                    }

                                    try {

                                        System.arraycopy(hevcHeader, readIndex, sampleBuffer.data, 0, remianBytes);

                                        readIndex = readIndex + remianBytes;

                                        // The chunk that reaches contentLength marks the end, and
                                        // only that chunk has chunkDown set to true.
                                        if (readIndex >= contentLength) {
                                            endOfStream = true;
                                            demuxer.resume();
                                        }

                                        sampleBuffer.size = remianBytes;
                                        sampleBuffer.chunkOffset = 0;
                                        sampleBuffer.sourceId = "hevcTest";
                                        sampleBuffer.streamKey = "hevcTest";
                                        sampleBuffer.startTime = -1;

                                        if (!endOfStream) {
                                            sampleBuffer.chunkDown = false;
                                        } else {
                                            sampleBuffer.chunkDown = true;
                                        }
                                        sampleBuffer.trackId = 1;

                                        if (sampleBuffer.size > 0) {
                                            demuxer.setSourceListener(sampleBuffer);
                                        }

                                        if (endOfStream) {
                                            demuxer.resume();
                                        }
                                        // Cleared so the next chunk asks the player for a new
                                        // holder.
                                        sampleBuffer = null;

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    writeFrameDataFailedTime--;
                                }
                            }

                            Thread.sleep(40);
                        }
                        Logger2.debug("[H265 detect] checker out");
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            } finally {
                // A failed download has already released the player and reported code 7, so
                // nothing more runs.
                if (downloadFailed) {
                    return false;
                }
                long releaseStartTime = System.currentTimeMillis();

                // On an H264 force stop, the player is released and the timestamps are written here.
                if (forceStopH264) {
                    // The time is recorded under the same keys releaseChecker(true) uses; without
                    // a listener the code goes on along the normal path below.
                    releaseChecker(true);
                    if (hevcResult != 2) {
                        setHevcDetectMinDone(1);
                        setHevcDetectMinTime(System.currentTimeMillis());
                    } else {
                        setHevcDetectDone(1);
                        setHevcDetectTime(System.currentTimeMillis());
                    }

                    if (listener != null) {
                        listener.onError(EVENT_HEVC_CHECKER_EXIT);
                        return true;
                    }
                }
                // The player is released without recording a time, because the keys depend on the
                // upload result, which a later releaseChecker(true) reads.
                releaseChecker(false);
                uploadHevcReport();

                long consumeTime = System.currentTimeMillis();
                Logger2.debug("[H265 detect] decoder release..." + (consumeTime - releaseStartTime) + "ms");
                // isTest lies between 0 and 99, and the range 36 to 69 covers 34 of those values,
                // so about a third of runs with detectResult 0 also run the H264 test.
                long isTest = (long) Math.floor(Math.random() * 100);
                Logger2.debug("[H264 detect]..............." + isTest + "..." + detectResult);

                // run the H264 test for a known HEVC outcome or a random sample of devices
                if (detectResult == 1 || detectResult == 2 || detectResult == 3 || (isTest > 35 && isTest < 70)) {
                    if (detectResult == 1) {
                        h264Type = 1;
                    } else if (detectResult == 2) {
                        h264Type = 2;
                    } else if (detectResult == 3) {
                        h264Type = 4;
                    } else {
                        h264Type = 3;
                    }

                    // When an H264 task is still recorded, no new task is started and no permit is
                    // released here.
                    if ((h264CheckTask) == null) {

                        H264CheckTask task = new H264CheckTask();
                        TaskManager2.getInstance().submit(task);
                        h264CheckTask = task;
                        Logger2.debug("[H264 detect]H264 checker started ....");
                    }
                } else {
                    h264Type = 0;
                    Logger2.debug("[H264 detect]H264 checker not started ....");
                    taskSemaphore.release();
                }

                // The listener is told the outcome only when one is set.
                if (listener != null) {
                    // After an HEVC force stop the upload was skipped; the task waits for the H264
                    // permit, releases the player and reports code 8.
                    if (forceStopHevc) {
                        try {
                            taskSemaphore.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        releaseChecker(true);
                        listener.onError(EVENT_HEVC_CHECKER_G_SENSOR);
                    } else if (hevcResult >= 1) {
                        long onScreenCheckTimeBegin = System.currentTimeMillis();
                        // Loops while the H264 test has not finished or while fewer than 10
                        // seconds have passed. It normally ends when the upload callback moves
                        // hevcResult past 1, and falls through only when streamState is 2, 10
                        // seconds have passed and the upload is still pending.
                        while ((streamState <= 1) || (System.currentTimeMillis() - onScreenCheckTimeBegin < 10 * 1000)) {
                            if (forceStopHevc) {
                                try {
                                    taskSemaphore.acquire();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                releaseChecker(true);
                                listener.onError(EVENT_HEVC_CHECKER_G_SENSOR);
                                return false;
                            }

                            // The player was already torn down by releaseChecker(false), so this
                            // branch only sets released and records the time before it reports
                            // code 9.
                            if (forceStopH264) {
                                released = true;
                                if (hevcResult != 2) {
                                    setHevcDetectMinDone(1);
                                    setHevcDetectMinTime(System.currentTimeMillis());
                                } else {
                                    setHevcDetectDone(1);
                                    setHevcDetectTime(System.currentTimeMillis());
                                }

                                if (listener != null) {
                                    listener.onError(EVENT_HEVC_CHECKER_EXIT);
                                    return true;
                                }
                            }

                            // The upload has finished: the task releases the player, records the
                            // time, waits for the H264 permit and then reports. Codes 0 to 3 are
                            // passed on unchanged and any other code as 3, while a failed upload
                            // gives code 6.
                            if (hevcResult > 1) {
                                releaseChecker(true);

                                try {
                                    taskSemaphore.acquire();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (hevcResult == 2) {
                                    if (detectResult == 1) {
                                        listener.onMessage(1, resultPath);
                                    } else if (detectResult == 2) {
                                        listener.onMessage(2, resultPath);
                                    } else if (detectResult == 3) {
                                        listener.onMessage(3, resultPath);
                                    } else if (detectResult == 0) {
                                        listener.onMessage(0, resultPath);
                                    } else {
                                        listener.onMessage(3, resultPath);
                                    }
                                } else if (hevcResult == 3) {
                                    listener.onError(EVENT_HEVC_CHECKER_FAILED);
                                }
                                return false;
                            } else {
                                try {
                                    Thread.sleep(40);
                                } catch (Exception e) {
                                    if (forceStopHevc) {
                                        try {
                                            taskSemaphore.acquire();
                                        } catch (InterruptedException ev) {
                                            ev.printStackTrace();
                                        }
                                        releaseChecker(true);
                                        listener.onError(EVENT_HEVC_CHECKER_G_SENSOR);
                                        return false;
                                    }
                                }
                            }
                        }

                        // Reached only when the wait ended while the upload was still pending;
                        // this is reported as code 6.
                        if (hevcResult == 1) {
                            releaseChecker(true);
                            listener.onError(EVENT_HEVC_CHECKER_FAILED);
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean isRunning() {
            return runing;
        }

        @Override
        public void setRunning(boolean isRunning) {
            runing = isRunning;
        }

        @Override
        public void cleanup() {

        }
    }

    /**
     * Copies the stored flags, times and intervals into the fields. The success flag and time are
     * set to 0 first, so a missing preference counts as no recorded run, while the min fields and
     * the intervals keep their earlier values when their keys are missing. The casts match the
     * putInt and putLong calls in the setters, so a value of another type under these keys would
     * throw ClassCastException.
     */
    private void loadConfig(Context context) {
        hevcDetectDone = 0;
        hevcDetectTime = 0;
        SharedPreferences config = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
        Map<String, ?> configList = config.getAll();
        for (Map.Entry<String, ?> item : configList.entrySet()) {
            if (item.getKey().equals("hevc_detect_done")) {
                hevcDetectDone = (Integer) item.getValue();
            }
            if (item.getKey().equals("hevc_detect_time")) {
                hevcDetectTime = (Long) item.getValue();
            }
            if (item.getKey().equals("hevc_detect_interval")) {
                hevcDetectInterval = (Long) item.getValue();
            }

            if (item.getKey().equals("hevc_detect_min_done")) {
                hevcDetectMinDone = (Integer) item.getValue();
            }
            if (item.getKey().equals("hevc_detect_min_time")) {
                hevcDetectMinTime = (Long) item.getValue();
            }
            if (item.getKey().equals("hevc_detect_min_interval")) {
                hevcDetectMinInterval = (Long) item.getValue();
            }
        }
    }

    /**
     * Each setter below writes one key to the "Config" preferences with commit, which is
     * synchronous, and does nothing once the context has been collected.
     */
    private void setHevcDetectTime(long time) {
        Context context = contextRef.get();
        if (context != null) {
            SharedPreferences config = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putLong("hevc_detect_time", time);
            editor.commit();
        }
    }

    /**
     * Only ever called with 1; startDetect compares the time against the interval for a positive
     * flag and skips the run for a negative one.
     */
    private void setHevcDetectDone(int done) {
        Logger2.debug("[H265 detect] setHevcDetectDone");
        Context context = contextRef.get();
        if (context != null) {
            SharedPreferences config = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putInt("hevc_detect_done", done);
            editor.commit();
        }
    }

    private void setHevcDetectMinDone(int done) {
        Logger2.debug("[H265 detect] setHevcDetectMinDone");
        Context context = contextRef.get();
        if (context != null) {
            SharedPreferences config = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putInt("hevc_detect_min_done", done);
            editor.commit();
        }
    }

    private void setHevcDetectMinTime(long time) {
        Context context = contextRef.get();
        if (context != null) {
            SharedPreferences config = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putLong("hevc_detect_min_time", time);
            editor.commit();
        }
    }

    /**
     * Marker subclass by which createRootSurface and removeRootSurface recognise the hidden
     * surface wrapper at index 0 of the content view.
     */
    class RootSurfaceLayout extends LinearLayout {

        public RootSurfaceLayout(Context context) {
            super(context);
        }
    }

}
