package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.ShadowDataManagerImpl;
import com.norlelor.video.app.epg.HomeActivity;
import com.sccngitv.rzd.R;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** No stations (the station request's error path): no crash, the window keeps its start-up picture. */
public class HomeAiWatchNoStationsTest extends AiWatchHome {
    @Test
    public void emptyStationListKeepsTheWindowPicture() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("src/test/resources/epg-home/home_aiwatch_data.json")), "UTF-8");
        JSONObject noStations = JSON.parseObject(data).getJSONObject("aiWatch");
        noStations.put("stations", new JSONArray());
        ShadowDataManagerImpl.setAiWatchData(noStations.toJSONString());
        HomeActivity activity = home();
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        HomeServers.until(() -> picture(activity) != null);
        HomeServers.settle(3000);
        assertTrue(picture(activity) != null);
        assertEquals(null, windowTitle(activity));
    }

    /** The picture the window's player shows before a video (AIWatchAnimationView's first image), when shown. */
    private static ImageView picture(HomeActivity activity) {
        View container = activity.getWindow().getDecorView().findViewWithTag("ai_watch_view_tag");
        for (int id : new int[]{R.id.a_aiwatch_image_current, R.id.a_aiwatch_image_next_pre}) {
            View image = container.findViewById(id);
            if (image != null && image.isShown() && ((ImageView) image).getDrawable() != null) {
                return (ImageView) image;
            }
        }
        return null;
    }
}
