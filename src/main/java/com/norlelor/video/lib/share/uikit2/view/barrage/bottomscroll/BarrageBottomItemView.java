/*
 * Makes a focusable card whose subtitle cycles through a list of tab titles while the card has
 * focus. On focus gain it attaches a BottomScrollView over the subtitle tile and loads the
 * presenter's titles into it; on focus loss it copies the shown title back into the tile and the
 * presenter, then hides the scroll view. A bit set in status decides when scrolling may start:
 * there must be several titles, the card must be focused and showing the scroll view, the activity
 * must be resumed, and the title marquee must not be blocking. In this class, scrolling is started
 * only from the title marquee callbacks and from activity resume. onBind resets status and
 * registers the listeners, and onUnbind removes them.
 */
package com.norlelor.video.lib.share.uikit2.view.barrage.bottomscroll;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.PositionProvider;
import com.norlelor.video.lib.share.card.contract.TabView;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.uikit2.view.standard.wrapper.AbsStandardItemWrapperView;

public class BarrageBottomItemView extends AbsStandardItemWrapperView<TabView> implements PositionProvider, IActivityLifeCycle {
    /**
     * Includes the identity hash so that log lines from recycled instances of this card can be
     * told apart.
     */
    final String logTag = "BarrageBottomItemView@" + Integer.toHexString(hashCode());
    private BottomScrollView bottomScrollView;
    /**
     * Bit set built from the four flags below; onBind resets it to 0, which clears every flag.
     */
    private short status = 0;
    private static final short VISIBLE_TO_USER = 1;
    private static final short ACTIVITY_PAUSE = 1 << 1;
    /**
     * Set while the title tile reports that it can run its marquee, and cleared when that marquee
     * stops, so the subtitle scroll and the title marquee do not run together.
     */
    private static final short SCROLL_ANIM_MARQEE_STOP = 1 << 2;
    private static final short MULTI_SUB_TITLE = 1 << 3;

    public BarrageBottomItemView(@NonNull Context context) {
        super(context);
    }

    /**
     * Scrolling is allowed only with MULTI_SUB_TITLE and VISIBLE_TO_USER set and ACTIVITY_PAUSE
     * and SCROLL_ANIM_MARQEE_STOP clear; for example status 0b1001 passes, while 0b1101 fails on
     * the marquee bit.
     */
    private boolean canRunAnimation() {
        LogUtils.d(logTag, "canRunningAnim  status=", status);
        if ((status & MULTI_SUB_TITLE) == 0) {
            return false;
        }
        if ((status & VISIBLE_TO_USER) == 0) {
            return false;
        }
        if ((status & ACTIVITY_PAUSE) != 0) {
            return false;
        }
        if ((status & SCROLL_ANIM_MARQEE_STOP) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Hooked onto the title tile in onBind and removed in onUnbind; it uses the marquee lifecycle
     * to hold back or restart the subtitle scroll.
     */
    private TextTile.MarqueeEventListener marqueeListener = new TextTile.SimpleMarqueeEventListener() {
        @Override
        public void onMarqueeReady(TextTile textTile, boolean canRunMarquee) {
            // canRunMarquee true sets the blocking bit, so canRunAnimation below returns false and
            // nothing starts until onMarqueeStop clears it; false clears the bit and may start the
            // scroll right away.
            status = (short)(canRunMarquee?(status | SCROLL_ANIM_MARQEE_STOP):(status & ~SCROLL_ANIM_MARQEE_STOP));
            LogUtils.d(logTag, "onMarqueeReady canRunMarquee=", canRunMarquee, ",status=", status);
            if (bottomScrollView != null && canRunAnimation()) {
                bottomScrollView.startAnimation();
            }
        }

        @Override
        public void onMarqueeStop(TextTile textTile) {
            LogUtils.d(logTag, "onMarqueeStop ");
            status = (short)(status & ~SCROLL_ANIM_MARQEE_STOP);
            if (bottomScrollView != null && canRunAnimation()) {
                bottomScrollView.startAnimation();
            }
        }
    };

    @Override
    public int getLastPosition() {
        // Returns -1 while the card is not focused and showing the scroll view; otherwise it
        // reports the title index the scroll view currently shows.
        if ((status & VISIBLE_TO_USER) == 0) {
            return -1;
        } else {
            return bottomScrollView != null ? bottomScrollView.getCurrentShowPosition() : -1;
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {
        // The pause bit is cleared before the check, because canRunAnimation rejects any status
        // that still carries it.
        status = (short)(status & ~ACTIVITY_PAUSE);
        LogUtils.d(logTag, "onActivityResume ", canRunAnimation(), " ", status, "  ", hasFocus());
        if (hasFocus() && canRunAnimation()) {
            bottomScrollView.startAnimation();
        }
    }

    @Override
    public void onActivityPause() {
        // The check runs before the pause bit is set below; otherwise canRunAnimation would
        // already be false and a running scroll would never be stopped.
        LogUtils.d(logTag, "onActivityPause ", canRunAnimation(), " ", status, "  ", hasFocus());
        if (hasFocus() && canRunAnimation()) {
            bottomScrollView.stopAnimation();
        }
        status = (short)(status | ACTIVITY_PAUSE);
    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        LogUtils.d(logTag, "onFocusChange ", hasFocus);
        // With no titles there is nothing to scroll, so the card is marked not visible, which
        // keeps getLastPosition at -1 and canRunAnimation false.
        if (getPresenter() == null || getPresenter().getTabTitles() == null || getPresenter().getTabTitles().size() == 0) {
            LogUtils.e(logTag, "current type is BarrageBottomItem but barrage data is empty");
            status = (short)(status & ~VISIBLE_TO_USER);
            return;
        }

        if (mStandardItemView.getTextTile("ID_SUB_TITLE") == null) {
            LogUtils.e(logTag, "current item do not have subTile");
            status = (short)(status & ~VISIBLE_TO_USER);
            return;
        }

        if (hasFocus) {
            // -1 is passed while focused, because the position is only final once focus leaves and
            // the scroll view's index is reported.
            getPresenter().setTabSelected(true, -1);
            if (bottomScrollView == null) {
                bottomScrollView = new BottomScrollView(getContext());
                // The first focus adds the scroll view to this frame; later focuses only re-lay it
                // out over the subtitle tile, whose bounds may have changed after the card was
                // reused.
                bottomScrollView.addInTileGroup(mStandardItemView, this, true);
            } else {
                bottomScrollView.addInTileGroup(mStandardItemView, this, false);
            }
            // 1600 ms pause between transitions and 450 ms for each slide.
            bottomScrollView.setAnimationTime(1600, 450);
            bottomScrollView.setDataList(getPresenter().getTabTitles(), mStandardItemView, getPresenter().getCurrentPosition());
            // A single title leaves MULTI_SUB_TITLE clear, so the scroll view shows that title but
            // never starts animating.
            status = (short)(getPresenter().getTabTitles().size() > 1?(status | MULTI_SUB_TITLE):(status & ~MULTI_SUB_TITLE));
            if (bottomScrollView.getVisibility() != VISIBLE) {
                bottomScrollView.setVisibility(VISIBLE);
            }
            status = (short)(status | VISIBLE_TO_USER);
        } else {
            if (bottomScrollView != null) {
                // The static subtitle tile takes over again when the scroll view is hidden, so it
                // is given the title that was on screen at the moment focus left.
                TextTile textTile = mStandardItemView.getTextTile("ID_SUB_TITLE");
                if (textTile != null) {
                    textTile.setText(bottomScrollView.getCurrentSubTitle());
                }

                if (getPresenter() != null) {
                    // Saves the last shown index and title so that the next bind or focus resumes
                    // from them instead of from the start of the list.
                    getPresenter().setTabCount(bottomScrollView.getCurrentShowPosition());
                    getPresenter().setTabTitle(bottomScrollView.getCurrentSubTitle());
                }
                bottomScrollView.stopAnimation();
                bottomScrollView.setVisibility(GONE);
                getPresenter().setTabSelected(false, bottomScrollView.getCurrentShowPosition());
            }
            // Cleared on every focus loss, even when no scroll view was ever created.
            status = (short)(status & ~VISIBLE_TO_USER);
        }
    }


    @Override
    public void onBind(TabView data) {
        super.onBind(data);
        // Registered on each bind and unregistered in onUnbind, so that pause and resume reach
        // only bound cards.
        ActivityLifeCycleDispatcher.get().register(this);
        TextTile subTitle = mStandardItemView.getTextTile("ID_SUB_TITLE");
        TextTile title = mStandardItemView.getTextTile("ID_TITLE");
        if (subTitle != null) {
            // The subtitle gets the same colour and a single line in both focus states, matching
            // the TextViews that BottomScrollView draws.
            subTitle.getStyleFocusChangeListener().setPropertyByName("font_color", "#E65825", "#E65825");
            subTitle.getStyleFocusChangeListener().setPropertyByName("max_line", "1", "1");
            if (getPresenter() != null && getPresenter().getTabTitles() != null && !getPresenter().getTabTitles().isEmpty()) {
                // Uses the presenter's saved position, so a rebound card shows the title that was
                // last on screen.
                String titleStr = getPresenter().getTabTitles().get(getPresenter().getCurrentPosition());
                subTitle.setText(titleStr);
                getPresenter().setTabTitle(titleStr);
            }
        }
        if (title != null) {
            // The title marquee repeats twice, so onMarqueeStop eventually fires and clears the
            // blocking bit.
            title.getStyleFocusChangeListener().setFocusProperty("marquee_repeat", 2);
            title.setMarqueeEventListener(marqueeListener);
        }

        data.setPositionProvider(this);

        // The status is cleared because a reused view must not carry focus, pause or marquee bits
        // from its previous data.
        status = 0;
        //多路复用时需要移除原来的bottomScrollView，view相同但是data和焦点状态不同
        if (bottomScrollView != null && bottomScrollView.getVisibility() != GONE) {
            LogUtils.d(logTag, "bottomScrollView multiplexing");
            bottomScrollView.setVisibility(GONE);
        }
    }

    @Override
    public void onUnbind(TabView data) {
        // Undoes each registration made in onBind so that a recycled view gets no callbacks for
        // data it no longer shows.
        super.onUnbind(data);
        data.removePositionProvider(this);

        Tile tile = mStandardItemView.getTile("ID_TITLE");
        if (tile instanceof TextTile) {
            ((TextTile) tile).setMarqueeEventListener(null);
        }

        ActivityLifeCycleDispatcher.get().unregister(this);
    }
}
