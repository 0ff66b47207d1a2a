/*
 * Startup Runnable that, in order, pre-creates the WebView provider by reflection, writes launcher
 * identity system properties, makes OkHttp debug logging follow the debug flag, and runs the init
 * Runnable from ChooserManager. hookWebView fills WebViewFactory's static sProviderInstance only
 * when it is still null. The provider class comes from getFactoryClass on SDK 22 and
 * getProviderClass above it; below 26 it is built through a constructor taking a WebViewDelegate,
 * from 26 through a static factory method. Below 22 nothing is done, and failures in hookWebView
 * are logged and swallowed so run continues.
 */
package com.norlelor.video.app.opr.task;

import android.os.Build;

import com.norlelor.video.app.opr.chooser.ChooserManager;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpClientWrapper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.project.Project;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OprProjectInitTask implements Runnable {

    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            // The field is static, hence get(null); an existing provider is kept by returning
            // early.
            Object sProviderInstance = field.get(null);
            if (sProviderInstance != null) {
                LogUtils.e("OprProjectInitTask", "sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod = null;
            if (sdkInt > 22) {//5.1以上
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {//5.1版本的方法名不同
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                LogUtils.e("OprProjectInitTask", "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            // getProviderClassMethod is static, so the receiver passed to invoke is ignored.
            Class<?> providerClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            // setAccessible lets newInstance call the constructor even though it is looked up with
            // getDeclaredConstructor rather than as a public member.
            delegateConstructor.setAccessible(true);
            if (sdkInt < 26) {//小于26，也就是小于8.0
                Constructor<?> providerConstructor = providerClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                // The factory method name comes from WebViewFactory itself, with "create" used
                // when the field holds null.
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create"; //default method name
                }
                Method staticFactory = providerClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                // The field is static, so the first argument is ignored and the instance lands in
                // the same field checked at the start.
                field.set("sProviderInstance", sProviderInstance);
                LogUtils.e("OprProjectInitTask", "Hook success!");
            } else {
                LogUtils.e("OprProjectInitTask", "Hook failed!");
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } catch (Throwable throwable) {
            LogUtils.e("OprProjectInitTask", throwable);
        }
    }

    /**
     * Writes three persist.sys.launcher properties from the build's UUID, version string and
     * package name, and returns the UUID.
     */
    private String setLauncherSysProps() {
        final String uuid = Project.getInstance().getBuild().getVrsUUID();
        SysPropUtils.set("persist.sys.launcher.uuid", uuid);
        SysPropUtils.set("persist.sys.launcher.appver", Project.getInstance().getBuild().getVersionString());
        SysPropUtils.set("persist.sys.launcher.pkgname", Project.getInstance().getBuild().getPackageName());

        return uuid;
    }

    @Override
    public void run() {
        LogUtils.d("OprProjectInitTask", "run()");
        hookWebView();
        setLauncherSysProps();
        OkHttpClientWrapper.openDebugLog(LogUtils.mIsDebug);
        // Runs last, synchronously on this thread; with the default provider this is WsPayer init
        // and login, and a null Runnable is skipped.
        Runnable initRunable = ChooserManager.getInstance().getInitRunable();
        if (null != initRunable) {
            initRunable.run();
        }
    }
}
