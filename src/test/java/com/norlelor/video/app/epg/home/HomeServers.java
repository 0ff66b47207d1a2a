package com.norlelor.video.app.epg.home;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.WechatApi;
import com.landerel.gala.PsServiceManager;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for the home's tests, as ProgramStartTest does it: the stand-in TV API and data
 * server with the home's data file, reached through the client's local-prefix host setting (the
 * WeChat-bind and video-source config hosts through their clients' fields), and
 * the build's VRS UUID as a saved build parameter; set before the app starts.
 */
public final class HomeServers {
    private HomeServers() {
    }

    public static TvApiStubServer start() throws Exception {
        return start("home_server_data.json");
    }

    /** The same with another data file of src/test/resources/epg-home, or of another folder there ("epg/x.json"). */
    public static TvApiStubServer start(String dataFile) throws Exception {
        TvApiStubServer server = new TvApiStubServer(new String(Files.readAllBytes(Paths.get("src/test/resources/"
                + (dataFile.contains("/") ? "" : "epg-home/") + dataFile)), "UTF-8"));
        CacheProvider.getInstance().putValue("APK_VRS_UUID", "uuid-1");
        for (String host : new String[]{"itv.ptqy.gitv.tv", "itv-data.example", "epg.example", "api.vendor.example",
                "community.ivendor.example", "community.vendor.example", "community.api.tvservice.example",
                "static.vendor.example"}) {
            TVApiConfig.get().addLocalPrefixUrl(host, server.host());
            TvApiConfig.get().addLocalPrefixUrl(host, server.host());
        }
        // the WeChat-bind and config hosts: the fields their clients read them from
        ReflectionHelpers.setStaticField(WechatApi.class, "wechatHost", server.host());
        PsServiceManager.VideoSourceCache.configUrl = "http://" + server.host() + "/uniform/cnf";
        return server;
    }

    /** The same, with another stand-in (the search or uploader service) answering on the data host. */
    public static TvApiStubServer start(String dataFile, String dataHost) throws Exception {
        TvApiStubServer server = start(dataFile);
        TVApiConfig.get().addLocalPrefixUrl("epg.example", dataHost);
        TvApiConfig.get().addLocalPrefixUrl("epg.example", dataHost);
        return server;
    }

    /** Lets the home's worker jobs (data requests, page builds) run, in real time, with the main looper. */
    public static void settle(int millis) throws InterruptedException {
        for (int waited = 0; waited < millis; waited += 50) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The same until the condition holds (a loaded machine may take long): at most 60 s. */
    public static void until(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            settle(100);
        }
    }

    /** What a view and its shown children show, in order: texts, and the titles items give as their description. */
    public static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view.getContentDescription() != null) {
            out.add(String.valueOf(view.getContentDescription()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
