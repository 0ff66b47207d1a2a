/*
 * Builds the content view for one guide kind and hands it to the shared GuideManager, which closes
 * any other tracked guide before showing this one. Each instance wraps a single Guide. Show,
 * dismiss and isShowing go through the manager so it can track which guide is current, while
 * canShow and getShowTimes ask the wrapped guide directly.
 */
package com.norlelor.video.app.albumdetail.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.widget.PopupWindowHelper;
import com.sccngitv.rzd.R;

public class GuideFactory {
    private Context context;
    private GuideManager manager;
    private Guide guide;
    private final LayoutInflater inflater;

    public GuideFactory(Context context, GuideManager manager, Guide guide) {
        this.context = context;
        this.manager = manager;
        this.guide = guide;
        this.inflater = LayoutInflater.from(context);
    }

    public boolean canShow() {
        return this.guide.shouldShow();
    }

    /**
     * Dismisses whatever guide the manager holds as current, which need not be this factory's
     * guide; a positive delay schedules the dismissal instead of doing it now.
     */
    public void dismiss(long delay)
    {
        this.manager.dismissGuideWindow(delay);
    }

    public int getShowTimes() {
        return this.guide.getShowTimes();
    }

    /**
     * True only when the manager's current guide has the same name as this one and its popup is
     * up.
     */
    public boolean isShowing()
    {
        return this.manager.isGuideShowing(this.guide);
    }

    public void showSubscribeGuide(PopupWindowHelper.PopupClickListener clickListener, int xoff, int yoff, int mStringId) {
        inflateSubscribeGuide(clickListener, xoff, yoff, mStringId);
    }

    /**
     * Inflating with a null parent leaves the view detached for the popup to take; guideTextId
     * must be a string resource id, since it goes to setText(int).
     */
    public void inflateSubscribeGuide(PopupWindowHelper.PopupClickListener clickListener, int offsetX, int offsetY, int guideTextId) {
        View popupContentView = this.inflater.inflate(R.layout.player_detail_subscribe, null);
        TextView txt = (TextView) popupContentView.findViewById(R.id.detail_subscribe_guide);
        txt.setText(guideTextId);

        this.manager.showGuideDropDownCenter(this.guide, clickListener, popupContentView, offsetX, offsetY);
    }

    public void showHomeTopbarGuide(PopupWindowHelper.PopupClickListener clickListener, int offsetX, int offsetY, String title) {
        View popupContentView = this.inflater.inflate(R.layout.player_detail_home_topbar_guide, null);
        TextView textView = (TextView) popupContentView.findViewById(R.id.detail_home_topbar_guide_txt);
        textView.setText(title);

        this.manager.showGuideDropDownCenter(this.guide, clickListener, popupContentView, offsetX, offsetY);
    }

    public void showFullscreenGuide(PopupWindowHelper.PopupClickListener clickListener) {
        View popupContentView = this.inflater.inflate(R.layout.player_detail_interact_fullscreen_guide, null);
        TextView txt = (TextView) popupContentView.findViewById(R.id.detail_interact_guide);
        // Placement offsets for this guide come from dimension resources rather than from the
        // caller, and it uses the manager's drop-down placement, not the centred one.
        int offX = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_0110dp);
        int offY = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_1dp);
        this.manager.showGuideDropDown(this.guide, clickListener, popupContentView, offX, offY);
    }
}
