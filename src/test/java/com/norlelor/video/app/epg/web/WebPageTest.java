package com.norlelor.video.app.epg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.albumlist.imsg.action.MsgActionHandler;
import com.norlelor.video.app.epg.ui.search.QSearchActivity;
import com.norlelor.video.lib.share.push.pushservice.MessageConstants;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The web page: after the start (HostApp, its init registering the routes), a message-center H5
 * message opens its page (MsgActionHandler, route /web/common); the page's web view loads the
 * message's local page with the page's JS object under "Android", and a call the page's script
 * makes on it (gotoSearch) reaches the bridge, which starts the search page's action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper"})
public class WebPageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anH5MessageOpensItsPageAndThePageReachesTheBridge() throws Exception {
        File page = folder.newFile("offer.html");
        Files.write(page.toPath(), "<html><body><script>Android.gotoSearch();</script></body></html>".getBytes("UTF-8"));
        String url = page.toURI().toString();
        Application app = RuntimeEnvironment.getApplication();
        IMsgContent message = new IMsgContent();
        message.page_jumping = MessageConstants.JumpPage.H5;
        message.extraData.put("url", url);

        MsgActionHandler.handleClick(app, Collections.singletonList(message), true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebCommonActivity.class.getName(), intent.getComponent().getClassName());
        WebCommonActivity activity = Robolectric.buildActivity(WebCommonActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        WebView webView = webViewIn(activity.getWindow().getDecorView());
        assertNotNull(webView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.startsWith(url));

        // what the page's script calls: Android.gotoSearch()
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        assertNotNull(bridge);
        Method gotoSearch = bridge.getClass().getMethod("gotoSearch");
        assertNotNull(gotoSearch.getAnnotation(android.webkit.JavascriptInterface.class));
        gotoSearch.invoke(bridge);
        ShadowLooper.idleMainLooper();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertNotNull(search);
        // the search page's action (its class name)
        assertEquals(QSearchActivity.class.getName(), search.getAction());
    }

    @Test
    public void aWeChatBindResultWithoutItsTypeStillClosesThePage() throws Exception {
        File page = folder.newFile("bind.html");
        Files.write(page.toPath(), "<html><body></body></html>".getBytes("UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        IMsgContent message = new IMsgContent();
        message.page_jumping = MessageConstants.JumpPage.H5;
        message.extraData.put("url", page.toURI().toString());
        MsgActionHandler.handleClick(app, Collections.singletonList(message), true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebCommonActivity activity = Robolectric.buildActivity(WebCommonActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // what the page's script calls with a bind result that has no bindWxType: Android.onBindWechatSuccess(json)
        Object bridge = shadowOf(webViewIn(activity.getWindow().getDecorView())).getJavascriptInterface("Android");
        bridge.getClass().getMethod("onBindWechatSuccess", String.class).invoke(bridge, "{\"qpid\":\"1001\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
