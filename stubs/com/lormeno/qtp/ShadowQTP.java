package com.lormeno.qtp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native qtpclient library (libqtpclient.so) behind QTP, which can't be had here:
 * a Robolectric shadow (list it in @Config(shadows=...)) that hands each call to its own QtpTransfer,
 * which does the library's HTTP transfer in Java, on this machine only (see there: request options,
 * callbacks, curl's error codes, connect-to rules "HOST:PORT:CONNECT-TO-HOST:CONNECT-TO-PORT").
 * Global configuration (conf_init, conf_reset, start, stop, set_network) and the unused set_opt form have nothing
 * to do here: Robolectric answers a native method that has no shadow method with its default value.
 */
@Implements(QTP.class)
public class ShadowQTP {
    private static final QtpTransfer CORE = new QtpTransfer(false, false);

    @Resetter
    public static void reset() {
        CORE.reset();
    }

    /** Sends every request for host:port to the given loopback host:port. */
    public static void connectTo(String rule) {
        CORE.connectTo(rule);
    }

    @Implementation
    protected static long create_req() {
        return CORE.createReq();
    }

    @Implementation
    protected static void destroy_req(long reqid) {
        CORE.destroyReq(reqid);
    }

    @Implementation
    protected static void set_opt(long reqid, int opt, long value) {
        CORE.setOpt(reqid, opt, value);
    }

    @Implementation
    protected static void set_opt(long reqid, int opt, String value) {
        CORE.setOpt(reqid, opt, value);
    }

    @Implementation
    protected static void set_opt(long reqid, int opt, byte[] value) {
        CORE.setOpt(reqid, opt, value);
    }

    @Implementation
    protected static void execute(long reqid, QtpRequest request, QtpCallback cb, int method,
                                  boolean async, boolean fragment) {
        CORE.execute(reqid, QtpTransfer.forward(cb), method, fragment);
    }

    @Implementation
    protected static void stop_req(long reqid, boolean immediately) {
        CORE.stopReq(reqid);
    }

    @Implementation
    protected static byte[] get_info_byte(long tid, long uid, long reqid, int info, long len) {
        return CORE.infoByte(tid, info, len);
    }

    @Implementation
    protected static String get_info_str(long tid, long uid, long reqid, int info) {
        return CORE.infoStr(tid, info);
    }

    @Implementation
    protected static long get_info_long(long tid, long uid, long reqid, int info) {
        return CORE.infoLong(tid, info);
    }

    @Implementation
    protected static double get_info_double(long tid, long uid, long reqid, int info) {
        return CORE.infoDouble(tid, info);
    }

    @Implementation
    protected static String status_msg(long reqid) {
        return CORE.statusMsg(reqid);
    }

    @Implementation
    protected static String error_msg(int qtpErrno) {
        return QtpTransfer.errorMsg(qtpErrno);
    }

    @Implementation
    protected static int realtime_speed() {
        return CORE.realtimeSpeed();
    }

    @Implementation
    protected static String version() {
        return "java-" + ShadowQTP.class.getSimpleName();
    }
}
