/*
 * Receives module messages as ModuleBean objects and routes them to the card and item registration
 * methods of IHomeUiKitEngineApi, which subclasses implement. Both public entry points first check
 * that the bean is addressed to this module, then act on its action code, and release the bean in
 * a finally block. Exceptions raised while handling a message, such as a failed argument cast, are
 * logged and swallowed, so a bad message never propagates back to the sender.
 */
package com.norlelor.video.app.epg.uikit.utils;

import android.content.Context;
import android.view.View;

import com.norlelor.video.lib.share.modulemanager.api.IHomeUiKitEngineApi;
import com.norlelor.video.module.icommunication.BaseCommunication;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.utils.LogUtils;

/**
 * UiKit引擎模块间通讯处理基类，分发卡片与条目的注册请求
 */
public abstract class BaseHomeUiKitEngineModule extends BaseCommunication<ModuleBean> implements
    IHomeUiKitEngineApi {

    /**
     * Shared tag for every log line written by this class and its subclasses.
     */
    protected static final String TAG = "HomeUiKitEngineModule";
    protected Context mContext;

    /**
     * Only beans whose module ID equals this constant are handled; a null bean or any other ID
     * makes both entry points return without acting.
     */
    protected boolean checkActionModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 901775360;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (!checkActionModule(moduleBean)) {
                return null;
            }
            // The value is cast to whatever type the caller expects without a runtime check, so a
            // type mismatch would surface at the caller rather than inside this try block.
            return (V) getData(moduleBean);
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            LogUtils.isDebug();
        } finally {
            // Runs on every path, including the early return and a caught exception, so callers
            // must not use the bean again after this method returns.
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (!checkActionModule(moduleBean)) {
                return;
            }
            doAction(moduleBean, callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            LogUtils.isDebug();
        } finally {
            // Same release-on-every-path rule as in getDataFromModule, so the bean is released
            // here even when the module check fails.
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public String getModuleName() {
        return "HomeUiKitEngine";
    }

    private Object getData(ModuleBean moduleBean) {
        moduleBean.getAction();
        return null;
    }


    /**
     * Arguments are read by the keys arg0, arg1 and arg2 and cast directly; a wrong argument type
     * throws, and sendDataToModule catches and logs it. Action codes other than 1 to 5 fall to the
     * default branch and do nothing.
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        int action = moduleBean.getAction();

        // Actions 2 and 4 take a type ID and a card class; 1 and 3 also take an item class; 5
        // passes a View instead of a class as its third argument, which selects the other
        // registerSpecialItem overload.
        switch (action) {
            case 2:
                /*Register card*/
                Integer cardType = (Integer) moduleBean.getArg("arg0");
                Class cardClass = (Class) moduleBean
                    .getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", cardType,
                    ", arg1=", cardClass);
                registerCommonCard(cardType, cardClass);
                break;
            case 1:
                /*Register item*/
                Integer rendertType = (Integer) moduleBean.getArg("arg0");
                Class card = (Class) moduleBean.getArg("arg1");
                Class item = (Class) moduleBean
                    .getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", rendertType,
                    ", arg1=", card, ", arg2=", item);
                registerCommonItem(rendertType, card, item);
                break;
            case 4:
                /*Register special card*/
                Integer cardType1 = (Integer) moduleBean.getArg("arg0");
                Class specialCardClass = (Class) moduleBean
                    .getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", cardType1,
                    ", arg1=", specialCardClass);
                registerSpecialCard(cardType1, specialCardClass);
                break;
            case 3:
                /*Register special item*/
                Integer rendertType1 = (Integer) moduleBean.getArg("arg0");
                Class specialCard = (Class) moduleBean
                    .getArg("arg1");
                Class itemRender1 = (Class) moduleBean
                    .getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=",
                    rendertType1, ", arg1=", specialCard, ", arg2=", itemRender1);
                registerSpecialItem(rendertType1, specialCard, itemRender1);
                break;
            case 5:
                /*Register special item with special card instance*/
                Integer rendertType2 = (Integer) moduleBean.getArg("arg0");
                Class specialCard1 = (Class) moduleBean
                    .getArg("arg1");
                View view = (View) moduleBean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=",
                    rendertType2, ", arg1=", specialCard1, ", arg2=", view);
                registerSpecialItem(rendertType2, specialCard1, view);
                break;
            default:
                break;
        }
    }

}
