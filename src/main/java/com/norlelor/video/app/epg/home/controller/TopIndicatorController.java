/*
 * Keeps the line image under the home tab bar in step with the current page. The line is visible
 * with the default drawable from construction. On each page change it takes the new tab's skin
 * drawable, falling back to the VIP or default drawable. hideIndicator and showIndicator change
 * only visibility and leave the drawable as it is.
 */
package com.norlelor.video.app.epg.home.controller;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TopIndicatorController extends BaseHomeController{

    private static final String  TAG = "TopIndicatorController";

    /**
     * Both drawables are loaded once, when the class is initialised, and shared by every instance.
     */
    private static final Drawable defaultIndicatorDrawable = ResourceUtil.getDrawable(R.drawable.share_tab_bar_decorated_line);
    private static final Drawable vipIndicatorDrawable = ResourceUtil.getDrawable(R.drawable.epg_tab_bar_decorated_vip_line);
    private final ImageView indicatorView;

    TopIndicatorController(final ImageView view){
        this.indicatorView = view;
        // The initial setup goes through RunUtil.runOnUiThread; the null check inside covers a
        // null view passed to the constructor.
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(indicatorView != null){
                    indicatorView.setVisibility(View.VISIBLE);
                    indicatorView.setImageDrawable(defaultIndicatorDrawable);
                }
            }
        });
    }

    @Override
    public void onPageChanged(final int newIndex, final int oldIndex, final PageManager newPage, final PageManager oldPage) {
        // The parent handler runs first; after that the method returns without touching the view
        // when the view, the page or its tab model is null.
        super.onPageChanged(newIndex,oldIndex,newPage,oldPage);

        if (indicatorView == null){
            LogUtils.d(TAG, "#onPageChanged, mIndicatorView == null");
            return;
        }

        if (newPage == null){
            return;
        }

        final TabModel mTabData = newPage.getTabModel();
        if (mTabData == null){
            LogUtils.d(TAG,"#onPageChanged, tabData == null");
            return;
        }

        // A skin drawable keyed by tab id wins; for example, a VIP tab with no skin line gets
        // vipIndicatorDrawable, and any other tab without one gets the default.
        Drawable drawable = SkinTransformUtils.getInstance().getIndicatorLineDrawable(mTabData.getId());
        if(drawable == null){
            if(mTabData.isVipTab()){
                drawable = vipIndicatorDrawable;
            }else {
                drawable = defaultIndicatorDrawable;
            }
        }

        LogUtils.d(TAG," is indicator view is visible? ",indicatorView.getVisibility());
        // A page change always makes the line visible again, undoing an earlier hideIndicator.
        indicatorView.setVisibility(View.VISIBLE);
        indicatorView.setImageDrawable(drawable);

    }

    public ImageView getIndicatorView() {
        return indicatorView;
    }

    /**
     * 隐藏顶部指示线
     */
    public void hideIndicator() {
        if (indicatorView != null){
            LogUtils.d(TAG,"hide top indicator");
            indicatorView.setVisibility(View.GONE);
        }

    }

    /**
     * 显示顶部指示线
     */
    public void showIndicator(){
        if (indicatorView != null){
            LogUtils.d(TAG,"show top indicator");
            indicatorView.setVisibility(View.VISIBLE);
        }
    }
}
