package com.norlelor.video.lib.share.network.netdiagnose.provider;

/**
 * A network diagnose that runs once and reports its text result. A cancelled provider reports nothing.
 */
public abstract class NDBaseProvider {

    public interface INetDiagnoseResultListener {
        void onReslut(String result);
    }

    private volatile boolean canceled;

    /** Does the checks (blocking) and returns their report. */
    protected abstract String diagnose();

    void cancel() {
        canceled = true;
    }

    void run(INetDiagnoseResultListener listener) {
        String result = diagnose();
        if (!canceled && listener != null) {
            listener.onReslut(result);
        }
    }
}
