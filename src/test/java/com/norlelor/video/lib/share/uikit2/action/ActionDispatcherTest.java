package com.norlelor.video.lib.share.uikit2.action;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {


    /** A found route as ARouter hands it to UikitRouter's callback. */
    private static Postcard foundRoute(String uri) {
        Uri routeUri = Uri.parse(uri);
        Postcard postcard = new Postcard(routeUri.getPath(), routeUri.getPathSegments().get(0), routeUri, null);
        postcard.setType(RouteType.ACTIVITY);
        return postcard;
    }

    @Test
    public void aRouteIsStoppedByTheProcessorOfItsPathAndOtherRoutesGoOn() {
        Postcard elderMode = foundRoute("gala://route/ukEvent/elderModeJump");
        Postcard detail = foundRoute("gala://route/projection/detailPage?qipuId=1");

        ActionDispatcher.getInstance().dispatch(RuntimeEnvironment.getApplication(), elderMode, null, false);
        ActionDispatcher.getInstance().dispatch(RuntimeEnvironment.getApplication(), detail, null, false);

        // the elder-mode processor opens its page itself (none for a click without an item): ARouter starts nothing
        assertEquals(RouteType.UNKNOWN, elderMode.getType());
        // no processor for the detail page: ARouter goes on to it
        assertEquals(RouteType.ACTIVITY, detail.getType());
    }
}
