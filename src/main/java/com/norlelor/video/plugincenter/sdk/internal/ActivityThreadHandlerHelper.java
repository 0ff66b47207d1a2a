package com.norlelor.video.plugincenter.sdk.internal;

/**
 * Names of the ActivityThread handler's message codes, for the log.
 */
public class ActivityThreadHandlerHelper {

    private ActivityThreadHandlerHelper() {
    }

    public static String codeToString(int code) {
        switch (code) {
            case 100: return "LAUNCH_ACTIVITY";
            case 101: return "PAUSE_ACTIVITY";
            case 103: return "STOP_ACTIVITY_SHOW";
            case 107: return "RESUME_ACTIVITY";
            case 109: return "DESTROY_ACTIVITY";
            case 110: return "BIND_APPLICATION";
            case 113: return "RECEIVER";
            case 114: return "CREATE_SERVICE";
            case 115: return "SERVICE_ARGS";
            case 116: return "STOP_SERVICE";
            case 121: return "BIND_SERVICE";
            case 122: return "UNBIND_SERVICE";
            case 123: return "DUMP_SERVICE";
            case 126: return "RELAUNCH_ACTIVITY";
            case 159: return "EXECUTE_TRANSACTION";
            default: return Integer.toString(code);
        }
    }
}
