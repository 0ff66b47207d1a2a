/*
 * Turns module messages into ITVCallback calls. A bean is accepted only when its module id
 * matches. The read path then serves action 14 by returning extendMethod's result, and the send
 * path maps actions 0 to 13 and 15 onto the callback methods, unpacking positional "arg0", "arg1"
 * and later values. Exceptions are logged under TAG rather than thrown, and the bean is released
 * in finally on every exit.
 */
package com.norlelor.video.app.multiscreen;

import android.content.Context;

import com.norlelor.video.lib.share.push.multiscreen.api.ITVCallback;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

public abstract class BaseTvCallbackModule extends BaseCommunication<ModuleBean> implements ITVCallback {

    protected static final String TAG = "TvCallbackModule";

    protected Context mContext;

    protected boolean checkActionModule(ModuleBean mb) {
        // Null beans or beans for another module make both entry points return early; the finally
        // block still runs release on them.
        return mb != null && mb.getModule() == 973078528;
    }

    private Object getData(ModuleBean mb) {
        int action = mb.getAction();
        switch (action) {
            // Only action 14 reads data; a send-path action such as 5 reaching here falls to
            // default and reads as null.
            case 14:
                String arg0 = (String) mb.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0);
                // Whatever extendMethod returns is handed back untouched, and the caller casts it
                // to its expected type.
                return extendMethod(arg0);
            default:
                return null;
        }
    }

    @Override // com.norlelor.video.module.icommunication.BaseCommunication
    public <V> V getDataFromModule(ModuleBean mb) {
        try {
            if (!checkActionModule(mb))
                return null;

            // The cast to V is unchecked, so a wrong expected type fails at the caller, not inside
            // this catch.
            return (V) getData(mb);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
            return null;
        } finally {
            ModuleBean.release(mb);
        }
    }

    /**
     * Each case reads the bean's arguments by key, casts them to the callback's types and calls
     * the matching ITVCallback method; action 14 and unknown actions do nothing here.
     */
    private <V> void doAction(ModuleBean mb, Callback<V> cb) {
        int action = mb.getAction();
        switch (action) {
            // Braces give each case its own scope, so arg0, arg1 and so on can be redeclared with
            // different types; cases 11 and 13 declare nothing and need none.
            case 0: {
                // If arg0 holds a Long instead of an Integer, the cast throws, sendDataToModule
                // logs it, and setMediaPlay is not called.
                Integer arg0 = (Integer) mb.getArg("arg0");
                String arg1 = (String) mb.getArg("arg1");
                String arg2 = (String) mb.getArg("arg2");
                String arg3 = (String) mb.getArg("arg3");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3);
                setMediaPlay(arg0, arg1, arg2, arg3);
                return;
            }
            case 1: {
                Integer arg0 = (Integer) mb.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0);
                setMediaPause(arg0);
                return;
            }
            case 2: {
                String arg0 = (String) mb.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0);
                setMediaStop(arg0);
                return;
            }
            case 3: {
                String arg0 = (String) mb.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0);
                setMediaFinish(arg0);
                return;
            }
            case 4: {
                Integer arg0 = (Integer) mb.getArg("arg0");
                Boolean arg1 = (Boolean) mb.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0, ", arg1=", arg1);
                changeDolby(arg0, arg1);
                return;
            }
            case 5: {
                Integer arg0 = (Integer) mb.getArg("arg0");
                Integer arg1 = (Integer) mb.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0, ", arg1=", arg1);
                changeDuration(arg0, arg1);
                return;
            }
            case 6: {
                Integer arg0 = (Integer) mb.getArg("arg0");
                // Needs a Float; a Double such as 1.5 stored under "arg1" fails the cast, and the
                // rate change is skipped after logging.
                Float arg1 = (Float) mb.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0, ", arg1=", arg1);
                changeRate(arg0, arg1);
                return;
            }
            case 7: {
                Integer arg0 = (Integer) mb.getArg("arg0");
                Integer arg1 = (Integer) mb.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0, ", arg1=", arg1);
                changeRes(arg0, arg1);
                return;
            }
            case 8: {
                Integer arg0 = (Integer) mb.getArg("arg0");
                // arg1 must be an int[]; an Integer[] fails the cast.
                int[] arg1 = (int[]) mb.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0, ", arg1=", arg1);
                changeResList(arg0, arg1);
                return;
            }
            // Action 9 is the widest case, with five values: an Integer, a Boolean, then three
            // Strings.
            case 9: {
                Integer arg0 = (Integer) mb.getArg("arg0");
                Boolean arg1 = (Boolean) mb.getArg("arg1");
                String arg2 = (String) mb.getArg("arg2");
                String arg3 = (String) mb.getArg("arg3");
                String arg4 = (String) mb.getArg("arg4");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4);
                changePurchase(arg0, arg1, arg2, arg3, arg4);
                return;
            }
            case 10: {
                Integer arg0 = (Integer) mb.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0);
                changePosition(arg0);
                return;
            }
            // Actions 11 and 13 carry no arguments; only the action number is logged.
            case 11:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()));
                onSeekFinish();
                return;
            case 12: {
                String arg0 = (String) mb.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0);
                setDeviceName(arg0);
                return;
            }
            case 13:
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()));
                stop();
                return;
            // Action 15 follows 13 because 14 is served by getData on the read path.
            case 15: {
                String arg0 = (String) mb.getArg("arg0");
                String arg1 = (String) mb.getArg("arg1");
                Integer arg2 = (Integer) mb.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", Integer.valueOf(mb.getAction()), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                changeViewList(arg0, arg1, arg2);
                return;
            }
            default:
                return;
        }
    }

    @Override // com.norlelor.video.module.icommunication.BaseCommunication
    public <V> void sendDataToModule(ModuleBean mb, Callback<V> cb) {
        try {
            if (!checkActionModule(mb))
                return;

            doAction(mb, cb);

        } catch (Exception e) {
            // Catching here keeps a bad argument or a failing callback from reaching the sender,
            // who gets no signal beyond the log.
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(mb);
        }
    }

    @Override
    public String getModuleName() {
        return "TvCallback";
    }
}
