package com.landerel.gala;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;

/** The video-source map is fetched from its config host (here 127.0.0.1), matched, and kept on disk. */
@RunWith(RobolectricTestRunner.class)
public class VideoSourceCacheTest {

    @Test
    public void mapIsFetchedMatchedAndReloadedFromDisk() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uniform/cnf", exchange -> {
            byte[] body = "{\"data\":{\"keyword\":[{\"key\":\"empty\",\"value\":\"\"},{\"key\":\"yk\",\"value\":\"youku.com|ykimg\"}]}}"
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        PsServiceManager.VideoSourceCache.configUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/uniform/cnf";
        WeakReference<Context> context = new WeakReference<Context>(RuntimeEnvironment.getApplication());

        PsServiceManager.VideoSourceCache cache = new PsServiceManager.VideoSourceCache();
        cache.loadCache(context);
        String source = "";
        for (int i = 0; i < 1200 && source.isEmpty(); i++) {
            Thread.sleep(50);
            source = cache.lookupSource("http://cdn.ykimg.example/a.mp4");
        }
        assertEquals("yk", source);
        File saved = new File(RuntimeEnvironment.getApplication().getDir("psp_sdk_configs", Context.MODE_PRIVATE), "video_source");
        for (int i = 0; i < 1200 && !saved.exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals("unknown", cache.lookupSource("http://other.example/a.mp4"));
        assertEquals("", cache.lookupSource(""));
        server.stop(0);

        PsServiceManager.VideoSourceCache reloaded = new PsServiceManager.VideoSourceCache();
        reloaded.loadCache(context);
        assertEquals("yk", reloaded.lookupSource("http://www.youku.com/v"));
    }
}
