/*
 * Runs an HEVC detection job on the shared HevcDetector singleton for clients that bind to the
 * service and talk to it through a Messenger. Clients register a reply Messenger, push render
 * mode, detection intervals and device info, and then send start and stop commands. All commands
 * are queued on one Handler, and progress goes back to every registered client as MSG_DETECTION_*
 * messages. A start first prepares the detector, which in modes 0 and 3 happens only after a
 * floating SurfaceView reports its surface, and then starts it; the detector's listener reports
 * the end of the job. The state field and the detector's monitor are shared between the handler,
 * the surface callback and the listener, and stopping a running job blocks on that monitor until
 * the listener calls notifyAll.
 */
package com.norlelor.video.app.player.hevcdetector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.stream.HevcDetector;
import app.stream.StreamListener;

import com.norlelor.video.app.player.perftracker.FloatingSurfaceWindow;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("LongLogTag")
public class HevcDetectionService extends Service {
    private static final String TAG = "Player/hevc/DetectionService";

    /**
     * Command codes that clients put in msg.what; CMD_STOP_DETECTION and CMD_SET_RENDER_MODE read
     * their value from arg2, and the two setters read the Bundle keys below.
     */
    public static final int CMD_REGISTER_CLIENT = 101;
    public static final int CMD_UNREGISTER_CLIENT = 102;
    public static final int CMD_START_DETECTION = 103;
    public static final int CMD_STOP_DETECTION = 104;
    public static final int CMD_SET_RENDER_MODE = 105;
    public static final int CMD_SET_DETECTION_INTERVALS = 106;
    public static final int CMD_SET_DEVICE_INFO = 107;

    /**
     * Bundle keys for CMD_SET_DETECTION_INTERVALS (long values in msec) and CMD_SET_DEVICE_INFO
     * (all read as strings, the SDK level included).
     */
    public static final String KEY_INTERVAL_WHEN_SUCCESS = "key_interval_when_success";
    public static final String KEY_INTERVAL_WHEN_FAILED = "key_interval_when_failed";
    public static final String KEY_DEVICE_INFO_BRAND = "key_device_info_brand";
    public static final String KEY_DEVICE_INFO_MODEL = "key_device_info_model";
    public static final String KEY_DEVICE_INFO_MPI = "key_device_info_mpi";
    public static final String KEY_DEVICE_INFO_CPU_HARDWARE = "key_device_info_cpu_hardware";
    public static final String KEY_DEVICE_INFO_SDK_INT = "key_device_info_sdk_int";
    public static final String KEY_DEVICE_INFO_DEVICE_ID = "key_device_info_device_id";

    /**
     * Codes sent back to clients in msg.what; COMPLETED and ERROR carry the detector's status in
     * arg1, and the others carry zeros.
     */
    public static final int MSG_DETECTION_STARTED = 201;
    public static final int MSG_DETECTION_COMPLETED = 202;
    public static final int MSG_DETECTION_ERROR = 203;
    public static final int MSG_DETECTION_STOPPED = 204;

    private Context appContext;
    /**
     * Holder of the floating window's surface, kept after surfaceCreated so that a later start in
     * mode 0 or 3 reuses it instead of opening a new window.
     */
    private SurfaceHolder surfaceHolder;
    private FloatingSurfaceWindow floatingSurface;
    /**
     * The defaults are 7 * 24 * 3600 * 1000 = 604,800,000 ms (seven days) and 86,400,000 ms (one
     * day); 7 * 24 * 3600 is computed as an int first, and the L on 1000 makes the last product a
     * long. These values reach the detector only in initializeChecker, so a change applies from
     * the next start.
     */
    private long intervalWhenSuccess = 7 * 24 * 3600 * 1000L; // unit: msec
    private long intervalWhenFailed = 24 * 3600 * 1000L; // unit: msec

    /**
     * These stay null until CMD_SET_DEVICE_INFO arrives, and are passed as they are to
     * setDeviceInfo at the next start.
     */
    private String deviceBrand;
    private String deviceModel;
    private String deviceMpi;
    private String cpuHardware;
    private String deviceSdkInt;
    private String deviceId;

    /**
     * The Handler takes the looper of the thread constructing the service, and the Messenger wraps
     * it, so every client command is handled on that one thread in arrival order.
     */
    private Handler handler = new HevcHandler();
    private final Messenger messenger = new Messenger(handler);

    /**
     * Read when a start prepares the detector: modes 0 and 3 get a floating surface, mode 2 gets
     * none, and any other value sets nothing up.
     */
    private int renderMode = 2;
    /**
     * Copy-on-write list: sendMessageToClients iterates a snapshot, so registering or
     * unregistering during a broadcast does not disturb the loop.
     */
    private List<Messenger> clients = new CopyOnWriteArrayList<Messenger>();

    /**
     * Installed on the detector in initializeChecker. Both callbacks end a job the same way:
     * report the result, mark STOPPED, tell clients, and wake any stopDetection waiting on the
     * detector's monitor.
     */
    private StreamListener checkerListener = new StreamListener() {

        @Override
        public void onMessage(int arg0, String url) {
            Log.i(TAG, "onCompleted: status=" + arg0 + ", url=" + url);
            synchronized (HevcDetector.getInstance()) {
                sendMessageToClients(MSG_DETECTION_COMPLETED, arg0, 0);
                // After a normal completion the state becomes STOPPED, so a later stopDetection
                // only uninitializes, re-sends MSG_DETECTION_STOPPED and returns without waiting.
                state = State.STOPPED;

                sendMessageToClients(MSG_DETECTION_STOPPED, 0, 0);
                // notifyAll is called while the monitor is still held, so a stopDetection in
                // wait() resumes only after the state is STOPPED and both messages are sent.
                HevcDetector.getInstance().notifyAll();
            }
        }

        @Override
        public void onError(int arg) {
            Log.i(TAG, "onError: status=" + arg);
            synchronized (HevcDetector.getInstance()) {
                // Same sequence as onMessage, with the error code sent as arg1 of
                // MSG_DETECTION_ERROR.
                sendMessageToClients(MSG_DETECTION_ERROR, arg, 0);
                state = State.STOPPED;

                sendMessageToClients(MSG_DETECTION_STOPPED, 0, 0);
                HevcDetector.getInstance().notifyAll();
            }
        }

    };
    /**
     * Read and written by the handler thread, the surface callback and the detector's listener;
     * the listener and onReady change it only while holding the detector's monitor.
     */
    private State state = State.UNINITIALIZED;

    @SuppressLint("HandlerLeak")
    private class HevcHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case CMD_REGISTER_CLIENT:
                    Log.i(TAG, "HevcHandler<CMD_REGISTER_CLIENT>: client=" + msg.replyTo);
                    Messenger client = msg.replyTo;
                    // Duplicate registrations of the same Messenger are skipped, so a client gets
                    // each broadcast once.
                    if (!clients.contains(client)) {
                        clients.add(client);
                    }
                    break;
                case CMD_UNREGISTER_CLIENT:
                    Log.i(TAG, "HevcHandler<CMD_UNREGISTER_CLIENT>: client=" + msg.replyTo);
                    clients.remove(msg.replyTo);
                    break;
                case CMD_START_DETECTION:
                    Log.i(TAG, "HevcHandler<CMD_START_DETECTION>");
                    startDetection();
                    break;
                case CMD_STOP_DETECTION:
                    Log.i(TAG, "HevcHandler<CMD_STOP_DETECTION>: stopMode=" + msg.arg2);
                    // arg2 goes unchanged to the detector's forceStop, and arg1 is ignored. If a
                    // job is running, this call blocks the handler thread until the listener
                    // reports, and later commands wait behind it.
                    stopDetection(msg.arg2);
                    break;
                case CMD_SET_RENDER_MODE:
                    Log.i(TAG, "HevcHandler<CMD_SET_RENDER_MODE>: mode=" + msg.arg2);
                    // Takes effect on the next start, because initializeChecker reads it; a
                    // running job keeps its mode.
                    renderMode = msg.arg2;
                    break;
                case CMD_SET_DETECTION_INTERVALS:
                    if (data != null) {
                        // getLong yields 0 for a key the client left out, so a message carrying
                        // only one key sets the other interval to 0.
                        intervalWhenSuccess = data.getLong(KEY_INTERVAL_WHEN_SUCCESS);
                        intervalWhenFailed = data.getLong(KEY_INTERVAL_WHEN_FAILED);
                        Log.i(TAG, "HevcHandler<CMD_SET_DETECTION_INTERVALS>: mIntervalWhenSuccess=" + intervalWhenSuccess
                                + ", mIntervalWhenFailed=" + intervalWhenFailed);
                    } else {
                        Log.i(TAG, "HevcHandler<CMD_SET_DETECTION_INTERVALS>: data=NULL");
                    }
                    break;
                case CMD_SET_DEVICE_INFO:
                    if (data != null) {
                        deviceBrand = data.getString(KEY_DEVICE_INFO_BRAND);
                        deviceModel = data.getString(KEY_DEVICE_INFO_MODEL);
                        deviceMpi = data.getString(KEY_DEVICE_INFO_MPI);
                        cpuHardware = data.getString(KEY_DEVICE_INFO_CPU_HARDWARE);
                        deviceSdkInt = data.getString(KEY_DEVICE_INFO_SDK_INT);
                        deviceId = data.getString(KEY_DEVICE_INFO_DEVICE_ID);
                        Log.i(TAG, "HevcHandler<CMD_SET_DEVICE_INFO>: brand=" + deviceBrand
                                + ", model=" + deviceModel + ", mpi=" + deviceMpi
                                + ", cpu=" + cpuHardware + ", sdk_int=" + deviceSdkInt
                                + ", deviceId=" + deviceId);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: intent=" + intent);
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        // A running job is force-stopped with mode 0, and this call waits for the listener before
        // the service goes away; in any other state it only cleans up and notifies clients.
        stopDetection(0);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        // Drops every command still queued on the handler, so commands sent just before unbinding
        // may never run.
        handler.removeCallbacksAndMessages(null);
        return super.onUnbind(intent);
    }

    private void hideFloatingSurfaceView() {
        Log.d(TAG, "hideFloatingSurfaceView");
        if (floatingSurface != null) {
            floatingSurface.hide();
        }
    }

    /**
     * Pushes the current render mode, intervals, listener and device info into the shared
     * detector; this must happen before startDetect.
     */
    private void initializeChecker(Context ctx, WeakReference<Activity> activityRef, SurfaceHolder holder) {
        Log.d(TAG, "initializeChecker: renderMode=" + renderMode
                + ", interval(success)=" + intervalWhenSuccess
                + ", interval(failed)=" + intervalWhenFailed
                + ", activityRef=" + activityRef + ", holder=" + holder
                + ", checker version=" + HevcDetector.getInstance().getVersion());
        HevcDetector.getInstance().setRenderMode(renderMode, ctx, null, holder);
        HevcDetector.getInstance().setDetectIntervals(intervalWhenSuccess, intervalWhenFailed);
        HevcDetector.getInstance().setListener(checkerListener);
        HevcDetector.getInstance().setDeviceInfo(deviceBrand, deviceModel, deviceMpi, cpuHardware, deviceSdkInt, deviceId);
    }

    /**
     * Prepares the detector for the current render mode and calls callback.onReady once it is
     * ready. That happens at once, or later from surfaceCreated when a new floating surface is
     * needed. For a mode other than 0, 2 or 3 nothing happens, onReady is not called, and the
     * state stays STARTING.
     */
    private void initializeDetector(final ReadyCallback callback) {
        Log.d(TAG, "initializeDetector: mCurrentState=" + state);
        if (state == State.INITIALIZED) {
            return;
        }

        switch (renderMode) {
            // modes 0 and 3 render onto a floating surface
            case 0:
            case 3:
                // There is no live surface yet, so open the floating window and put off setup and
                // onReady until surfaceCreated delivers one.
                if (surfaceHolder == null) {
                    showFloatingSurfaceView(new SurfaceHolder.Callback() {
                        // May run after initializeDetector has returned; this is where a deferred
                        // start actually happens.
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            Log.d(TAG, "surfaceCreated: holder=" + holder);
                            surfaceHolder = holder;
                            initializeChecker(appContext, null, holder);
                            state = State.INITIALIZED;
                            if (callback != null) {
                                callback.onReady();
                            }
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                            Log.d(TAG, "surfaceChanged: format=" + format + ", w/h=" + w + "/" + h);
                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {
                            Log.d(TAG, "surfaceDestroyed");
                            // Clearing the holder makes the next start open a fresh floating
                            // window instead of reusing a destroyed surface.
                            surfaceHolder = null;
                        }
                    });
                } else {
                    initializeChecker(appContext, null, surfaceHolder);
                    state = State.INITIALIZED;
                    if (callback != null) {
                        callback.onReady();
                    }
                }
                break;
            // mode 2 needs no surface
            case 2:
                initializeChecker(appContext, null, null);
                state = State.INITIALIZED;
                if (callback != null) {
                    callback.onReady();
                }
                break;
        }
    }

    /**
     * Each client gets its own Message from obtain, because one Message cannot be sent twice. A
     * client whose process has died throws RemoteException, which is logged and skipped, and that
     * client stays in the list.
     */
    private void sendMessageToClients(int what, int arg1, int arg2) {
        for (Messenger client : clients) {
            try {
                client.send(Message.obtain(null, what, arg1, arg2));
            } catch (RemoteException e) {
                Log.w(TAG, "sendMessageToClient: client is dead.", e);
            }
        }
    }

    /**
     * Hides any earlier window first so only one floating surface is on screen, and adds the
     * callback before show() so the first surfaceCreated is not missed.
     */
    private void showFloatingSurfaceView(SurfaceHolder.Callback callback) {
        Log.d(TAG, "showFloatingSurfaceView");
        if (floatingSurface != null) {
            floatingSurface.hide();
        }
        SurfaceView surfaceView = new SurfaceView(appContext);
        surfaceView.getHolder().addCallback(callback);
        floatingSurface = new FloatingSurfaceWindow(appContext, surfaceView);
        floatingSurface.show();
    }

    /**
     * Returns false without calling the detector when the state is already STARTED; otherwise it
     * returns whatever startDetect reports.
     */
    private boolean startChecker() {
        Log.d(TAG, "startChecker: mCurrentState=" + state);
        if (state == State.STARTED) {
            return false;
        }
        boolean startSuccess = HevcDetector.getInstance().startDetect();
        if (!startSuccess) {
            Log.e(TAG, "startChecker: H265Checker start failed");
        }
        return startSuccess;
    }

    /**
     * A start is ignored while another is STARTING or STARTED. Setting STARTING before
     * initializeDetector marks the request as in progress, because in modes 0 and 3 the real start
     * waits for the surface.
     */
    private void startDetection() {
        Log.d(TAG, "startDetection: current state=" + state);
        if (state == State.STARTING || state == State.STARTED) {
            return;
        }
        state = State.STARTING;

        // The state becomes STARTED only if startDetect succeeds. On failure it returns to
        // INITIALIZED, so a later start command tries again.
        initializeDetector(new ReadyCallback() {
            @Override
            public void onReady() {
                // Holding the detector's monitor makes startDetect and the state update one step
                // with respect to the listener and stopDetection.
                synchronized (HevcDetector.getInstance()) {
                    if (startChecker()) {
                        sendMessageToClients(HevcDetectionService.MSG_DETECTION_STARTED, 0, 0);
                        state = State.STARTED;
                    } else {
                        state = State.INITIALIZED;
                    }
                }
            }
        });
    }

    private void stopChecker(int stopMode) {
        Log.d(TAG, "stopChecker: stopMode=" + stopMode);
        HevcDetector.getInstance().forceStop(stopMode);
    }

    /**
     * Only a STARTED job is actually force-stopped; every other state takes the early branch
     * below.
     */
    private void stopDetection(int stopMode) {
        Log.d(TAG, "stopDetection: current state=" + state);
        synchronized (HevcDetector.getInstance()) {
            // Repeated or early stops do not stop the detector, but clients still get
            // MSG_DETECTION_STOPPED so every stop request gets a reply.
            if (state == State.STOPPING || state == State.STOPPED || state == State.UNINITIALIZED
                    || state == State.STARTING || state == State.INITIALIZED) {
                // STOPPING means another stop is already waiting, and UNINITIALIZED has nothing to
                // release, so only the remaining states are torn down here.
                if (state != State.STOPPING && state != State.UNINITIALIZED) {
                    uninitializeDetector();
                }
                sendMessageToClients(HevcDetectionService.MSG_DETECTION_STOPPED, 0, 0);
                return;
            }
            state = State.STOPPING;

            stopChecker(stopMode);

            // wait until the listener reports completion or error
            try {
                // wait() releases the monitor, so the listener can enter, set STOPPED and call
                // notifyAll. An interrupt also ends the wait, and cleanup runs either way.
                HevcDetector.getInstance().wait();
            } catch (InterruptedException e) {}
        }

        // Runs after the monitor is released, and leaves the state UNINITIALIZED whichever way the
        // wait ended.
        uninitializeDetector();
    }

    /**
     * Detaches the detector's surface, hides the floating window and returns to UNINITIALIZED, so
     * the next start runs initializeChecker again.
     */
    private void uninitializeDetector() {
        Log.d(TAG, "unInitializeDetector");
        HevcDetector.getInstance().removeRootSurfaceView(null);
        hideFloatingSurfaceView();
        state = State.UNINITIALIZED;
    }

    /**
     * A start goes UNINITIALIZED to STARTING to INITIALIZED, and then to STARTED, or back to
     * INITIALIZED if startDetect fails. A job ends STARTED to STOPPING to STOPPED through the
     * listener (or straight to STOPPED), and then to UNINITIALIZED on teardown.
     */
    private enum State {
        STARTING,
        INITIALIZED,
        STARTED,
        STOPPING,
        STOPPED,
        UNINITIALIZED
    }

    /**
     * Lets initializeDetector signal readiness either at once or later from surfaceCreated.
     */
    private interface ReadyCallback {
        void onReady();
    }

}
