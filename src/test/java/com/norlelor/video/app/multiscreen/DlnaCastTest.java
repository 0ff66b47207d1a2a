package com.norlelor.video.app.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landerel.gala.PsServiceManager;
import com.norlelor.video.app.epg.bootstrap.EpgInterfaceProvider;
import com.norlelor.video.app.epg.init.task.PushInitJob;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.ifmanager.InterfaceWrapperRegistry;

import control.bridge.PlayerBootstrap;
import control.bridge.ServiceProxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The casting services started by the app's push job (PushInitJob) from the DLNA config it writes bring
 * the renderer up; a URI pushed to it over SOAP reaches the app's side as the video to play.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the start fills the project and the multiscreen singletons
@Config(instrumentedPackages = {"com.norlelor.video.lib.share.project", "com.norlelor.video.app.multiscreen"})
public class DlnaCastTest {
    @After
    public void stopRenderer() {
        ServiceProxy.getInstance().invoke("stopQimoService");
    }

    @Test
    public void rendererStartedFromTheAppsConfigHandsThePushedUriOn() throws Exception {
        // nothing listens there: the source map fetch fails at once
        PsServiceManager.VideoSourceCache.configUrl = "http://127.0.0.1:9/uniform/cnf";
        Context app = RuntimeEnvironment.getApplication();
        // as AppInitializer.init6 starts the app: the runtime env, the epg factory (Project's build) and the cache
        AppRuntimeEnv.get().init(app);
        InterfaceWrapperRegistry.getInstance().register("epgInterfaceFactory", new EpgInterfaceProvider());
        CacheHelper.initCache(app);
        // the home's signals, as the start's AsyncInitTaskThree sets them up, and its "application completed",
        // which the phone-action module waits for before it takes a push: nothing in the build posts it yet (README)
        HomeObservableManager.getInstance().initObservables();
        HomeObservableManager.getInstance().replayState.call(true);
        // the start's deferred job (StartupJobs.createDeferredTaskRequest): the multiscreen plugin's module does not
        // load here (the plugin list is a fixed host), so the job starts the local multiscreen with its DLNA config
        new PushInitJob().doWork();
        // the casting services start on their own state thread
        // (the renderer's port, then its address)
        int port = 0;
        Object ip = null;
        for (long end = System.currentTimeMillis() + 20000; (port <= 0 || ip == null) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            port = PlayerBootstrap.getInstance().getPlayer().getHTTPPort();
            ip = ServiceProxy.getInstance().invoke("getLanderelIP");
        }
        assertTrue(port > 0);

        String base = "http://" + ip + ":" + port;
        soap(base, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>http://127.0.0.1/cast.mp4</CurrentURI>"
                + "<CurrentURIMetaData></CurrentURIMetaData>");
        soap(base, "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
        assertTrue(soap(base, "GetTransportInfo", "<InstanceID>0</InstanceID>")
                .contains("<CurrentTransportState>PLAYING</CurrentTransportState>"));
        assertEquals("http://127.0.0.1/cast.mp4", MultiScreenManager.getInstance().getCurrentMediaInfo().videoInfo.uri);
    }

    private static String soap(String base, String action, String args) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/AVTransport/control").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        OutputStream out = conn.getOutputStream();
        out.write(("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:"
                + action + " xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" + args + "</u:" + action
                + "></s:Body></s:Envelope>").getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
