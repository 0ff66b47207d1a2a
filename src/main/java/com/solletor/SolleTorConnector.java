/*
 * Java front end of a native network diagnosis library. The constructor loads the library, and
 * init stores the application context and sends the SDK level before native initialisation. The
 * native methods start, stop and configure detection, and progress and results go to a
 * SolleTorDetectListener. createHelper builds a SolleTorHelper from the stored context and returns
 * null until init has run.
 */
package com.solletor;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;

@Keep
public class SolleTorConnector {
    private Context context = null;

    @Keep
    public native boolean startNetDoctorDetect();
    @Keep
    public native void stopNetDoctorDetect();
    @Keep
    public native int getErrorType();
    @Keep
    public native void setNetDoctorDetectListener(SolleTorDetectListener listener);
    @Keep
    public native boolean setNetDoctor(int jobId, Object jobParam);
    @Keep
    public native String[] getQtpInfo();

    @Keep
    private native boolean JniInitNetDoctor();
    @Keep
    private native void JniUninitNetDoctor();
    @Keep
    private native void JniRecvPushMsg(final String pushMsg);
    @Keep
    private native String JniGetLibVersion();

    @Keep
    private SolleTorHelper createHelper() {
        Context context = this.context;
        if (context != null) {
            return new SolleTorHelper(context);
        }
        return null;
    }

    public String getVersion() {
        return JniGetLibVersion();
    }

    public void uninit() {
        JniUninitNetDoctor();
    }

    /**
     * Only the first context is kept. Option 7 (SYS_VER) is set to the SDK level on every call,
     * before JniInitNetDoctor runs.
     */
    public boolean init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        setNetDoctor(7, String.valueOf(Build.VERSION.SDK_INT));
        return JniInitNetDoctor();
    }

    public SolleTorConnector(String libPath) {
        System.load(libPath);
    }

    /**
     * If the first library name cannot be loaded, the second is tried. A failure there throws
     * UnsatisfiedLinkError to the caller.
     */
    public SolleTorConnector() {
        try {
            System.loadLibrary("netdoctor_safeshield");
        } catch (UnsatisfiedLinkError error) {
            System.loadLibrary("solletor");
        }
    }

    public void recvPushMessage(String val) {
        JniRecvPushMsg(val);
    }
}
