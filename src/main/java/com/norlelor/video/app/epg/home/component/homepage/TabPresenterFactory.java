/*
 * Chooses the presenter class for a home tab from its model. With FeatureFlags.isFeatureOne on,
 * biz types 3 and 4 are handed to a module API, which must return a BaseHomeTabPresenter or the
 * tab falls back to BaseHomeTabPresenter. Every other tab goes through a local chain where the
 * first matching test wins.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;

public class TabPresenterFactory {
    @NonNull
    public static BaseTabPagePresenter create(@NonNull Context context, @NonNull TabModel tabModel) {
        BaseTabPagePresenter tabPagePresenter;
        if (!FeatureFlags.isFeatureOne() || (tabModel.getTabBizType() != 3 && tabModel.getTabBizType() != 4)) {
            // Id 0 is tested first, so a tab with id 0 gets a default presenter even if it is also
            // a look, PUGC or other special tab.
            if (tabModel.getId() == 0) {
                // Home builds show the launcher placeholder with its network check; other builds
                // use DefaultTabPresenter.
                if (Project.getInstance().getBuild().isHomeVersion()) {
                    tabPagePresenter = new LauncherDefaultTabPresenter(context, tabModel);
                } else {
                    tabPagePresenter = new DefaultTabPresenter(context, tabModel);
                }
            } else if (tabModel.isLookTab()) {
                tabPagePresenter = new AiWatchTabPresenter(context, tabModel);
            } else if (tabModel.getTabBizType() == 1) {
                tabPagePresenter = new DetailTabPagePresenter(context, tabModel);
            } else if (tabModel.isPUGCTab() || tabModel.isSuikeTab()) {
                tabPagePresenter = new PugcTabPagePresenter(context, tabModel);
            } else if (tabModel.isSuperMovieTab()) {
                tabPagePresenter = new SuperMovieTabPresenter(context, tabModel);
            } else if (tabModel.isMyTab() || tabModel.isVipTab()) {
                tabPagePresenter = new TabPagePresenter(context, tabModel);
            } else {
                tabPagePresenter = new BaseHomeTabPresenter(context, tabModel);
            }
            return tabPagePresenter;
        }
        Object bizPresenter = ModuleApiProvider.getAlDiffApi().getTabPagePresenter(tabModel.getTabBizType(), context, tabModel);
        // Anything that is not a BaseHomeTabPresenter, including null, is replaced, so the cast
        // below cannot fail.
        if (bizPresenter == null || !(bizPresenter instanceof BaseHomeTabPresenter)) {
            return new BaseHomeTabPresenter(context, tabModel);
        }
        return (BaseTabPagePresenter) bizPresenter;
    }
}
