/*
 * Classifies tab models and prepares their titles and images. A tab is a BI tab when
 * HomeTabConstants accepts its function type, and a custom business tab when its business type is
 * 1. Titles are length-limited by type, and image loads go through the shared image provider,
 * using the context converted to an activity.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.HomeTabConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.TextLengthUtils;

class TabModelHelper {
    static boolean isBiTab(@NonNull TabModel tabModel) {
        return HomeTabConstants.isBiTab(tabModel.getTabFunType());
    }

    static boolean isCustomBizTab(@NonNull TabModel tabModel) {
        return tabModel.getTabBizType() == 1;
    }

    static boolean hasAllImages(TabModel tabModel) {
        // True only when none of the default, select and focus URLs is empty.
        return !StringUtils.hasEmpty(tabModel.getDefaultImage(),
                tabModel.getSelectImage(), tabModel.getFocusImage());
    }

    static void loadBitmap(Context context, String url, TabImageCallback callback) {
        LogUtils.d("TabLayout-TabHelper", "loadBitmap");
        ImageRequest imageRequest = new ImageRequest(url);
        // The request is marked not to be killed, and the result goes to the given callback.
        imageRequest.setShouldBeKilled(false);
        Activity activity = GalaContextCompatHelper.toActivity(context);
        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, callback);
    }

    static String getDisplayTitle(TabModel tabModel) {
        // The BI check comes first, so a tab that is both kinds is limited to 6 rather than 8; any
        // other tab keeps its full title.
        if (isBiTab(tabModel)) {
            return TextLengthUtils.limitLength(tabModel.getTitle(), 6);
        }
        if (isCustomBizTab(tabModel)) {
            return TextLengthUtils.limitLength(tabModel.getTitle(), 8);
        }
        return tabModel.getTitle();
    }
}
