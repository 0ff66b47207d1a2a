/*
 * Routes numbered action requests carried in ModuleBean objects to operations that this class does
 * not define itself and leaves to subclasses. Both public entry points first pass the bean through
 * checkActionModule. Accepted beans then go to getData for actions that return a value, or to
 * doAction for actions with no result. Each switch reads positional arguments named arg0, arg1 and
 * so on into typed locals and forwards them. Both entry points catch and log any exception, and
 * pass the bean to ModuleBean.release in a finally block whether it was accepted, handled or
 * threw.
 */
package com.norlelor.video.app.epg.modulemanager.impl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.modulemanager.api.IOprPluginApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseOprPluginModule extends BaseCommunication<ModuleBean> implements IOprPluginApi{
    /**
     * Log tag shared with subclasses. Every debug and error line from both dispatch paths uses it.
     */
    protected static final String TAG = "OprPluginModule";
    protected Context mContext;

    /**
     * Handles the actions that return nothing. It reads the action code, pulls each argument by
     * its position name, logs it, and calls the matching operation with the arguments in the same
     * order. Codes not listed here, including every code getData handles, match no case and do
     * nothing. Any exception raised while reading or handling arguments reaches sendDataToModule,
     * which catches and logs it.
     */
    private <V> void doAction(ModuleBean dataBean, Callback<V> callback) {
        int action = dataBean.getAction();
        switch (action) {
            // arg0 is the Context and arg1 the JSONObject payload, forwarded in that order.
            case 5: {
                Context context = dataBean.getArg("arg0");
                JSONObject param = dataBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", context, ", arg1=", param);
                sendFeedback(context, param);
                break;
            }
            // Codes 9 to 12 share one shape: a single Context in arg0 passed to a click operation.
            case 9: {
                Context context = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", context);
                onClickHomeBtn(context);
                break;
            }
            case 10: {
                Context context = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", context);
                onClickSearchBtn(context);
                break;
            }
            case 11: {
                Context context = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", context);
                onClickRecordBtn(context);
                break;
            }
            case 12: {
                Context context = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", context);
                onClickLoginBtn(context);
                break;
            }
            // Unlike codes 9 to 12, this action carries a second argument, an Integer in arg1,
            // kept boxed when forwarded.
            case 13: {
                Context context = dataBean.getArg("arg0");
                Integer vipType = dataBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", context, ", arg1=", vipType);
                onClickVipBtn(context, vipType);
                break;
            }
            // A Boolean in arg0 and a String in arg1 set the state. Reading it back is action 15,
            // handled in getData.
            case 14: {
                Boolean enable = dataBean.getArg("arg0");
                String arg1 = dataBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", enable, ", arg1=", arg1);
                setScreenSaverEnable(enable, arg1);
                break;
            }
            case 16: {
                String from = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", from);
                reStartScreenSaver(from);
                break;
            }
            // arg1 and arg2 are read as plain Object and passed through uncast, so onViewGotFocus
            // decides their types. Action 32 has the same argument layout but calls
            // onViewGotFocusNotScale instead.
            case 17: {
                View view = dataBean.getArg("arg0");
                Object arg1 = dataBean.getArg("arg1");
                Object arg2 = dataBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", view, ", arg1=", arg1, ", arg2=", arg2);
                onViewGotFocus(view, arg1, arg2);
                break;
            }
            case 18: {
                View view = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", view);
                onViewLostFocus(view);
                break;
            }
            case 19: {
                Map<String, String> map = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", map);
                postPingBack(map);
                break;
            }
            // Six positional arguments, arg0 through arg5, map in order onto the parameters of
            // onJumpToPurchaseVipPage. A sender must fill the slots in exactly this order.
            case 20: {
                Context context = dataBean.getArg("arg0");
                Integer sourceType = dataBean.getArg("arg1");
                Integer paying = dataBean.getArg("arg2");
                String ftype = dataBean.getArg("arg3");
                Integer productType = dataBean.getArg("arg4");
                Boolean isAutoContinue = dataBean.getArg("arg5");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", context
                        , ", arg1=", sourceType
                        , ", arg2=", paying
                        , ", arg3=", ftype
                        , ", arg4=", productType
                        , ", arg5=", isAutoContinue
                );
                onJumpToPurchaseVipPage(context, sourceType, paying, ftype, productType, isAutoContinue);
                break;
            }
            // Order differs from most actions here: the KeyEvent is arg0 and the Context is arg1.
            case 22: {
                KeyEvent event = dataBean.getArg("arg0");
                Context context = dataBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", event
                        , ", arg1=", context
                );
                dispatchFeedbackKeyEvent(event, context);
                break;
            }
            case 25: {
                View view = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action, ", arg0=", view);
                initCardFocus(view);
                break;
            }
            // Five arguments are forwarded in order to edgeEffect: Context, an Integer direction,
            // a Long start time and two Float values.
            case 26: {
                Context context = dataBean.getArg("arg0");
                Integer direction = dataBean.getArg("arg1");
                Long startTime = dataBean.getArg("arg2");
                Float requiredVelocity = dataBean.getArg("arg3");
                Float flingEdge = dataBean.getArg("arg4");
                LogUtils.d(TAG, "doAction# action=", action,
                    ", arg0=", context
                    , ", arg1=", direction
                    , ", arg2=", startTime
                    , ", arg3=", requiredVelocity
                    , ", arg4=", flingEdge
                );
                edgeEffect(context, direction, startTime, requiredVelocity, flingEdge);
                break;
            }
            // Takes no arguments; only the action code is read and logged.
            case 27:
                LogUtils.d(TAG, "doAction# action=", action);
                onLogOut();
                break;
            // Actions 28 and 29 read the same listener type from arg0. They pass it to
            // addLoginListener and removeLoginListener respectively.
            case 28: {
                LoginCallbackRecorder.LoginCallbackRecorderListener listener = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", listener);
                addLoginListener(listener);
                break;
            }
            case 29: {
                LoginCallbackRecorder.LoginCallbackRecorderListener listener = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", listener);
                removeLoginListener(listener);
                break;
            }
            case 30: {
                Context context = dataBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", context);
                goNetworkSettings(context);
                break;
            }
            case 32:{
                View view = dataBean.getArg("arg0");
                Object arg1 = dataBean.getArg("arg1");
                Object arg2 = dataBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", action,
                        ", arg0=", view, ", arg1=", arg1, ", arg2=", arg2);
                onViewGotFocusNotScale(view, arg1, arg2);
                break;
            }
        }
    }

    /**
     * Handles the actions that produce a value and returns whatever the matching getter returns.
     * Any code not listed, including all doAction codes, yields null. The caller cannot tell that
     * null apart from a getter that itself returned null.
     */
    private Object getData(ModuleBean dataBean) {
        int action = dataBean.getAction();
        switch (action) {
            // Actions 1 and 2 each take one String in arg0.
            case 1: {
                String arg0 = dataBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", action, ", arg0=", arg0);
                return saveVideoPlayHistory(arg0);
            }
            case 2: {
                String arg0 = dataBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", action, ", arg0=", arg0);
                return getVideoPlayHistory(arg0);
            }
            // Actions 3 and 4 use the same three String arguments, arg0 to arg2, in the same
            // order.
            case 3: {
                String arg0 = dataBean.getArg("arg0");
                String arg1 = dataBean.getArg("arg1");
                String arg2 = dataBean.getArg("arg2");
                LogUtils.d(TAG, "getData# action=", action, ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                return sendVoiceInfo(arg0, arg1, arg2);
            }
            case 4: {
                String arg0 = dataBean.getArg("arg0");
                String arg1 = dataBean.getArg("arg1");
                String arg2 = dataBean.getArg("arg2");
                LogUtils.d(TAG, "getData# action=", action, ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                return getVoiceInfo(arg0, arg1, arg2);
            }
            // Actions 6, 8, 15, 21, 23, 24, 31, 33 and 34 take no arguments; only the action code
            // is logged.
            case 6:
                LogUtils.d(TAG, "getData# action=", action);
                return getUserVipInfoJson();
            case 7: {
                String arg0 = dataBean.getArg("arg0");
                String arg1 = dataBean.getArg("arg1");
                LogUtils.d(TAG, "getData# action=", action, ", arg0=", arg0, ", arg1=", arg1);
                return getScnVodAuthBody(arg0, arg1);
            }
            case 8:
                LogUtils.d(TAG, "getData# action=", action);
                return isInsideRegion();
            case 15:
                LogUtils.d(TAG, "getData# action=", action);
                return getScreenSaverEnable();
            case 21:
                LogUtils.d(TAG, "getData# action=", action);
                return getRequestHeaders();
            case 23:
                LogUtils.d(TAG, "getData# action=", action);
                return isLogin();
            case 24:
                LogUtils.d(TAG, "getData# action=", action);
                return getSerifTypeface();
            case 31:
                LogUtils.d(TAG, "getData# action=", action);
                return getScnPluginConfig();
            case 33:
                LogUtils.d(TAG, "getData# action=", action);
                return getServerTimeMillis();
            case 34:
                LogUtils.d(TAG, "getData# action=", action);
                return getHighPerformanceFlag();
        }
        return null;
    }

    /**
     * Accepts a bean only if it is non-null and its module id equals this fixed constant. The null
     * check comes first, so a null bean is rejected without calling getModule on it. The method is
     * protected and non-final, so a subclass may override the match.
     */
    protected boolean checkActionModule(ModuleBean bean) {
        return bean != null && bean.getModule() == 960495616;
    }

    /**
     * Returns null in three cases: the bean is rejected, the action is not a getter code, or
     * handling threw. The cast to V is unchecked because of erasure. A caller that assigns the
     * result to the wrong type gets a ClassCastException at its own call site, outside this try
     * block.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean dataBean) {
        try {
            if (!checkActionModule(dataBean)) {
                return null;
            }
            return (V) getData(dataBean);
        } catch (Exception e) {
            LogUtils.e(TAG,"getDataFromModule# error=",e);
            LogUtils.isDebug();
        } finally {
            // Runs after the return value is computed, so the getter has finished reading
            // arguments before release. It is also reached for rejected beans, including a null
            // one.
            ModuleBean.release(dataBean);
        }
        return null;
    }

    /**
     * Uses the same gate and release pattern as getDataFromModule but returns no result. A
     * rejected bean is ignored without logging, and the callback is handed to doAction unchanged.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean dataBean, Callback<V> callback) {
        try {
            if (checkActionModule(dataBean)) {
                doAction(dataBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"sendDataToModule# error=",e);
            LogUtils.isDebug();
        } finally {
            ModuleBean.release(dataBean);
        }
    }

    @Override
    public String getModuleName() {
        // Fixed name, returned the same for every subclass.
        return "OprPlugin";
    }
}
