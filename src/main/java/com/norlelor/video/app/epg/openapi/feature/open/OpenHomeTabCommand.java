/*
 * Open-API task that opens the home screen on a chosen tab. onProcess reads the tab type from the
 * request, rejects it with code 6 unless the static table sTabBinder maps it to a home tab id, and
 * otherwise calls openHomePage. That method builds the home intent, adds the mapped id and a
 * preview-disable extra, and starts it as a new task. The table is filled once in the static block
 * and only read afterwards.
 */
package com.norlelor.video.app.epg.openapi.feature.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;

import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.ifimpl.openplay.service.BaseTask;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.utils.OpenApiResultCreator;

public class OpenHomeTabCommand extends BaseTask<Intent> {
    public OpenHomeTabCommand(Context context) {
        super(context, 10801, 20001, 30000);
        // Unlike most other commands here, this task turns the network requirement off.
        setNeedNetwork(false);
    }

    private void openHomePage(int tabType, Bundle arg) {
        Log.d("openapi/OpenHomeTab", "start open homepage = " + tabType);
        // onProcess has already checked the mapping, so the -1 default is not expected here.
        int homeTabTargetId = sTabBinder.get(tabType, -1);
        Intent intent = HomeIntentFactory.createHomeIntent();
        //switch to disable start preview
        intent.putExtra("disable_start_preview", true);
        intent.putExtra("home_target_page", homeTabTargetId);
        // Replaces any flags the factory set, so that starting from a non-activity context works.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    protected Bundle onProcess(Bundle arg) {
        int homeTabId = MediaBundleHelper.getHomeTabId(arg);
        // Zero and any type missing from the table are rejected; for example type 6 maps to 70006
        // and is opened, while type 11 maps to nothing, so get returns -1 and the result is code
        // 6.
        if (homeTabId == 0 || -1 == sTabBinder.get(homeTabId, -1)) {
            return OpenApiResultCreator.createBundle(6);
        }
        openHomePage(homeTabId, arg);
        Bundle result = OpenApiResultCreator.createBundle(0);
        MediaBundleHelper.setResultCallback(result, false);
        increaseAccessCount();
        return result;
    }

    private static final int HOME_ID = 70001;
    private static final int CAROUSEL_ID = 50001;
    private static final int VIP_ID = 70002;
    //提供的动画
    private static final int ANIMATION_HOUSE_ID = 212697412;
    private static final int EPISODE_ID = 70007;
    private static final int MOVIE_ID = 70006;
    private static final int VARIETY_ID = 70008;
    private static final int KIDS_ID = 70011;
    private static final int CARTOON_ID = 70014;
    private static final int CHANNEL_ID = 70003;// 栏目

    /**
     * Holds ten pairs, keyed by the caller's tab types 1 to 10; the capacity of 12 leaves room for
     * two more.
     */
    private static SparseIntArray sTabBinder = new SparseIntArray(12);
    private static final String TAG = "openapi/OpenHomeTab";

    // maps the tab type requested by the caller to the home page tab id
    static {
        sTabBinder.append(2, HOME_ID);
        // Key 1 comes after key 2, and append then falls back to a sorted insert, so lookups still
        // work.
        sTabBinder.append(1, CAROUSEL_ID);
        sTabBinder.append(3, VIP_ID);
        sTabBinder.append(4, ANIMATION_HOUSE_ID);
        sTabBinder.append(5, EPISODE_ID);
        sTabBinder.append(6, MOVIE_ID);
        sTabBinder.append(7, VARIETY_ID);
        sTabBinder.append(8, KIDS_ID);
        sTabBinder.append(9, CARTOON_ID);
        sTabBinder.append(10, CHANNEL_ID);
    }
}
