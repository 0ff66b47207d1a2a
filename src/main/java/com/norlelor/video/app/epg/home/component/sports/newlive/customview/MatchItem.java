/*
 * A focusable card slot that shows one or more match schedules and rotates through them one at a
 * time with a vertical slide. Callers queue models with addModel, which also records the slot
 * position, and then call setupList. setupList builds one ScheduleFootballView or ScheduleView per
 * model, and each child gets an id and an Integer tag from getViewId(position, index); moveToNext
 * and onFocusChanged use that tag to find the current card again. A click acts on the model at
 * curInd, either showing a toast for certain match states or sending a pingback and routing to the
 * play or live page. clearView, cleanImgView and loadImgView forward release or reload calls to
 * the built children.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.app.epg.home.component.layout.SportsStyles;
import com.norlelor.video.app.epg.home.component.sports.beans.ScheduleModel;
import com.norlelor.video.app.epg.home.pingback2.PingbackHelper;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class MatchItem extends FrameLayout implements View.OnClickListener {
    private Context context;
    /**
     * This is the slot index set by the latest addModel call. It picks the id row in getViewId
     * and, in launchRoute, the pingback label: below 2 versus 2 and above.
     */
    private int position;
    /**
     * Holds the card that slid in on the latest moveToNext; it stays null until the first
     * rotation.
     */
    public FrameLayout subView = null;
    public ArrayList<ScheduleModel> list = new ArrayList<>();
    /**
     * Index into list of the card currently shown; setupList resets it to 0 and moveToNext wraps
     * it back to 0.
     */
    public int curInd = 0;
    public ValueAnimator anim = null;
    /**
     * Card size in design units, converted with SportsStyles.toPx wherever it is used; one item
     * height is also the distance each slide travels.
     */
    private int itemWidth = 689;
    private int itemHeight = 180;
    /**
     * Holds the children built by setupList in list order, so itemViews.get(i) displays
     * list.get(i).
     */
    private ArrayList<View> itemViews = new ArrayList<>();

    public MatchItem(Context context) {
        super(context);
        this.context = context;
        setClipChildren(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Children cannot take focus, so the whole slot is one focus target and onFocusChanged
        // forwards the focus state to the current card itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnClickListener(this);
    }

    private void launchRoute(String route, String qipuId, boolean isHF) {
        // Positions 0 and 1 report under the schedule label, and 2 and above report under the data
        // label; qipuId is passed through to the pingback.
        if (this.position < 2) {
            PingbackHelper.sendTabClickPingBack("card_最新直播（所有赛程）", "所有赛程", "17", qipuId);
        } else {
            PingbackHelper.sendTabClickPingBack("card_最新直播（比赛数据）", "比赛数据", "17", qipuId);
        }
        Postcard postcardBuild = ARouter.getInstance().build(route).withString("qipuId", qipuId);
        // Every route receives qipuId, but only the play route also receives the isHF flag.
        if (route.equals("/xassports/play")) {
            postcardBuild.withBoolean("isHF", isHF);
        }
        postcardBuild.navigation(getContext());
    }

    /**
     * Appends the model without touching the views, so nothing is shown until setupList runs. Each
     * call overwrites position, so the last position passed applies to every queued card.
     */
    public void addModel(ScheduleModel scheduleModel, int position) {
        LogUtils.d(SportsStyles.moduleName, "addModel position=" + position);
        this.list.add(scheduleModel);
        this.position = position;
    }

    public void cleanImgView() {
        LogUtils.d(SportsStyles.moduleName, "cleanImgView =");
        for (int i = 0; i < this.itemViews.size(); i++) {
            View view = this.itemViews.get(i);
            // Only football cards are asked to release images; ScheduleView children are skipped.
            if (view instanceof ScheduleFootballView) {
                ((ScheduleFootballView) view).cleanImgView();
            }
        }
    }

    public void clearView() {
        LogUtils.d(SportsStyles.moduleName, "clearView ");
        for (int i = 0; i < this.itemViews.size(); i++) {
            View view = this.itemViews.get(i);
            if (view instanceof ScheduleView) {
                ((ScheduleView) view).cleanView();
            } else if (view instanceof ScheduleFootballView) {
                ((ScheduleFootballView) view).cleanView();
            }
        }
        // Both lists and all children are reset, so the item needs new addModel calls and a
        // setupList call before it shows anything again.
        this.itemViews.clear();
        this.list.clear();
        removeAllViews();
    }

    public void endAnimator() {
        ValueAnimator valueAnimator = this.anim;
        // Does nothing when there is no animation or it has already finished; end() jumps to the
        // final frame, leaving both cards at their end margins.
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            return;
        }
        this.anim.end();
    }

    /**
     * Maps a slot from 0 to 3 and a card index from 0 to 3 to a fixed resource id; for example,
     * slot 2 and card 1 give xassports_newlive_item_card_veiw_2_1. Any other slot or index gives
     * -1, so only the first four cards of a slot get distinct ids and tags.
     */
    public int getViewId(int slot, int cardIndex) {
        if (slot != 0) {
            if (slot != 1) {
                if (slot != 2) {
                    if (slot != 3) {
                        return -1;
                    }
                    if (cardIndex == 0) {
                        return R.id.xassports_newlive_item_card_veiw_3_0;
                    }
                    if (cardIndex == 1) {
                        return R.id.xassports_newlive_item_card_veiw_3_1;
                    }
                    if (cardIndex == 2) {
                        return R.id.xassports_newlive_item_card_veiw_3_2;
                    }
                    if (cardIndex == 3) {
                        return R.id.xassports_newlive_item_card_veiw_3_3;
                    }
                    return -1;
                }
                if (cardIndex == 0) {
                    return R.id.xassports_newlive_item_card_veiw_2_0;
                }
                if (cardIndex == 1) {
                    return R.id.xassports_newlive_item_card_veiw_2_1;
                }
                if (cardIndex == 2) {
                    return R.id.xassports_newlive_item_card_veiw_2_2;
                }
                if (cardIndex == 3) {
                    return R.id.xassports_newlive_item_card_veiw_2_3;
                }
                return -1;
            }
            if (cardIndex == 0) {
                return R.id.xassports_newlive_item_card_veiw_1_0;
            }
            if (cardIndex == 1) {
                return R.id.xassports_newlive_item_card_veiw_1_1;
            }
            if (cardIndex == 2) {
                return R.id.xassports_newlive_item_card_veiw_1_2;
            }
            if (cardIndex == 3) {
                return R.id.xassports_newlive_item_card_veiw_1_3;
            }
            return -1;
        }
        if (cardIndex == 0) {
            return R.id.xassports_newlive_item_card_veiw_0_0;
        }
        if (cardIndex == 1) {
            return R.id.xassports_newlive_item_card_veiw_0_1;
        }
        if (cardIndex == 2) {
            return R.id.xassports_newlive_item_card_veiw_0_2;
        }
        if (cardIndex == 3) {
            return R.id.xassports_newlive_item_card_veiw_0_3;
        }
        return -1;
    }

    public void loadImgView() {
        LogUtils.d(SportsStyles.moduleName, "loadImgView =");
        for (int i = 0; i < this.itemViews.size(); i++) {
            View view = this.itemViews.get(i);
            // Views are matched to models by index, and the size check skips any view that has no
            // model at that index.
            if (view instanceof ScheduleFootballView && this.list.size() > i) {
                ScheduleModel scheduleModel = this.list.get(i);
                if (scheduleModel != null) {
                    ((ScheduleFootballView) view).loadImgView(scheduleModel);
                }
            }
        }
    }

    public void moveToNext() {
        // With zero or one model there is nothing to rotate.
        if (this.list.size() <= 1) {
            return;
        }
        final FrameLayout outgoingCard = (FrameLayout) findViewWithTag(Integer.valueOf(getViewId(this.position, this.curInd)));
        // curInd wraps cyclically: with three models it goes 0, 1, 2, 0.
        if (this.curInd >= this.list.size() - 1) {
            this.curInd = 0;
        } else {
            this.curInd++;
        }
        final FrameLayout incomingCard = (FrameLayout) findViewWithTag(Integer.valueOf(getViewId(this.position, this.curInd)));
        this.subView = incomingCard;
        if (outgoingCard != null) {
            // The outgoing card is reset to the top position. The incoming card starts one item
            // height lower, matching the animator's first frame.
            outgoingCard.setLayoutParams(SportsStyles.createFrameLayoutParams(SportsStyles.toPx(this.itemWidth), SportsStyles.toPx(this.itemHeight), 0, 0, 0, 0, 0));
        }
        if (incomingCard != null) {
            incomingCard.setLayoutParams(SportsStyles.createFrameLayoutParams(SportsStyles.toPx(this.itemWidth), SportsStyles.toPx(this.itemHeight), 0, SportsStyles.toPx(this.itemHeight), 0, 0, 0));
        }
        ValueAnimator valueAnimator = this.anim;
        // A previous slide that is still running is cancelled and its listeners removed, so it
        // stops writing margins to cards that are no longer current.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.anim.removeAllUpdateListeners();
            this.anim = null;
        }
        // Over 1000 ms the offset runs from 0 to one item height in pixels. Each frame sets the
        // outgoing top margin to -offset and the incoming one to height - offset, so both cards
        // move up together. With a pixel height of 180 and an offset of 90, they sit at -90 and
        // 90.
        ValueAnimator valueAnimatorOfInt = ValueAnimator.ofInt(0, SportsStyles.toPx(this.itemHeight));
        this.anim = valueAnimatorOfInt;
        valueAnimatorOfInt.setDuration(1000L);
        this.anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                // An exception in a frame, such as a ClassCastException from layout params that
                // are not FrameLayout.LayoutParams, is printed and that frame is skipped.
                try {
                    int offset = ((Integer) animation.getAnimatedValue()).intValue();
                    if (outgoingCard != null) {
                        ((FrameLayout.LayoutParams) outgoingCard.getLayoutParams()).topMargin = 0 - offset;
                        outgoingCard.requestLayout();
                    }
                    if (incomingCard != null) {
                        ((FrameLayout.LayoutParams) incomingCard.getLayoutParams()).topMargin = SportsStyles.toPx(MatchItem.this.itemHeight) - offset;
                        incomingCard.requestLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.anim.start();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ScheduleModel scheduleModel;
        ArrayList<ScheduleModel> arrayList = this.list;
        // The click always acts on the card currently shown, at curInd.
        if (arrayList == null || (scheduleModel = arrayList.get(this.curInd)) == null) {
            return;
        }
        try {
            // State 2 with an empty dbQPID and state 3 each show a toast and return. A state below
            // 2 with an empty liveQPID shows a toast and returns when canBuy is false.
            if (scheduleModel.matchSate == 2 && "".equals(scheduleModel.dbQPID)) {
                IQToast.showText("集锦视频处理中", 3500);
                return;
            }
            if (scheduleModel.matchSate == 3) {
                IQToast.showText("直播延期, 请关注赛程变化", 3500);
                return;
            }
            if (scheduleModel.matchSate < 2 && "".equals(scheduleModel.liveQPID)) {
                if (!scheduleModel.canBuy) {
                    IQToast.showText("直播视频准备中", 3500);
                    return;
                } else if (this.context != null) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // State 2 opens the play route with isHF true, and every other state opens the live route;
        // both pass liveQPID.
        if (scheduleModel.matchSate == 2) {
            launchRoute("/xassports/play", scheduleModel.liveQPID, true);
        } else {
            launchRoute("/xassports/live", scheduleModel.liveQPID, false);
        }
    }

    @Override // android.view.View
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        LogUtils.d(SportsStyles.moduleName, "onFocusChanged: gaiFocus=", Boolean.valueOf(gainFocus), " direction=", Integer.valueOf(direction));
        SportsStyles.applyFocusStyle(this, gainFocus);
        // The current card is found by its tag, so only the card at curInd receives the focus
        // change.
        FrameLayout frameLayout = (FrameLayout) findViewWithTag(Integer.valueOf(getViewId(this.position, this.curInd)));
        if (frameLayout != null) {
            if (frameLayout instanceof ScheduleFootballView) {
                ((ScheduleFootballView) frameLayout).onFocusChanged(gainFocus);
            } else {
                ((ScheduleView) frameLayout).onFocusChanged(gainFocus);
            }
        }
    }

    public void setupList() {
        LogUtils.i(SportsStyles.moduleName, "setupList list");
        // An empty list clears any old cards and hides the slot instead of showing an empty frame.
        if (this.list.size() <= 0) {
            LogUtils.i(SportsStyles.moduleName, "setupList list null");
            clearView();
            setVisibility(GONE);
            return;
        }
        LogUtils.i(SportsStyles.moduleName, "setupList list" + this.list.size());
        // Rebuilding from scratch discards the previous cards and restarts rotation at the first
        // model.
        removeAllViews();
        setVisibility(VISIBLE);
        this.curInd = 0;
        this.itemViews.clear();
        for (int i = 0; i < this.list.size(); i++) {
            ScheduleModel scheduleModel = this.list.get(i);
            // leagueType 1 gets a ScheduleFootballView, and every other value gets a ScheduleView.
            // Both get the same size, and card i passes itemWidth * i as its third layout
            // argument.
            if (scheduleModel.leagueType == 1) {
                ScheduleFootballView scheduleFootballView = new ScheduleFootballView(this.context);
                scheduleFootballView.setLayoutParams(SportsStyles.createFrameLayoutParams(SportsStyles.toPx(this.itemWidth), SportsStyles.toPx(this.itemHeight), SportsStyles.toPx(this.itemWidth * i), 0, 0, 0, 0));
                scheduleFootballView.setData(scheduleModel);
                // The id and tag both come from getViewId, and findViewWithTag in moveToNext and
                // onFocusChanged relies on that tag.
                scheduleFootballView.setId(getViewId(this.position, i));
                scheduleFootballView.setTag(Integer.valueOf(getViewId(this.position, i)));
                addView(scheduleFootballView);
                this.itemViews.add(scheduleFootballView);
            } else {
                ScheduleView scheduleView = new ScheduleView(this.context);
                scheduleView.setLayoutParams(SportsStyles.createFrameLayoutParams(SportsStyles.toPx(this.itemWidth), SportsStyles.toPx(this.itemHeight), SportsStyles.toPx(this.itemWidth * i), 0, 0, 0, 0));
                scheduleView.setData(scheduleModel);
                scheduleView.setId(getViewId(this.position, i));
                scheduleView.setTag(Integer.valueOf(getViewId(this.position, i)));
                addView(scheduleView);
                this.itemViews.add(scheduleView);
            }
        }
    }
}
