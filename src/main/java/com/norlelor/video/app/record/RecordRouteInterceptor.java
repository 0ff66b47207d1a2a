/*
 * Route interceptor for /album/record that rewrites the pageType extra when the build hides a
 * record page. A play-history request goes to favourites if those are visible, else to reminders,
 * and a favourites request goes to reminders when favourites are hidden. Routes without extras
 * pass through unchanged.
 */
package com.norlelor.video.app.record;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IUnitInterceptor;
import com.norlelor.video.lib.share.project.Project;

@Route(path = "/album/record", group = "unitInterceptor")
public class RecordRouteInterceptor implements IUnitInterceptor {
    public Postcard onIntercept(Context context, Postcard postcard) {
        Bundle extras = postcard.getExtras();
        if (extras == null) {
            return postcard;
        }

        redirectPageType(postcard, extras);

        return postcard;
    }

    private void redirectPageType(Postcard postcard, Bundle extras) {
        // The fallback checks favourite visibility first, so a hidden history page never lands on
        // a hidden favourite page.
        if (!Project.getInstance().getBuild().isVisiableHistoryAll()
                        && "FootPlayhistoryFragment".equals(extras.getString("pageType"))) {
            if (Project.getInstance().getBuild().isVisiableHistoryFavourite()) {
                postcard.withString("pageType", "FootFavouriteFragment");
            }
            else {
                postcard.withString("pageType", "FootRemindFragment");
            }
        }
        if (!Project.getInstance().getBuild().isVisiableHistoryFavourite()
                        && "FootFavouriteFragment".equals(extras.getString("pageType"))) {
            postcard.withString("pageType", "FootRemindFragment");
        }
    }
}
