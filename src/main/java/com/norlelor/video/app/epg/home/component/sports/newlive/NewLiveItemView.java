/*
 * Shows scheduled matches in a 2x2 grid of MatchItem views next to two IconViews, and moves each
 * slot on to its next match every five seconds. On bind it pulls rows from the presenter and deals
 * them round-robin into the four slots. onShow loads images and starts the timer, onHide stops the
 * timer and drops images, and onUnbind stops the timer and clears the slots. Each timed step is
 * skipped while any match slot holds focus.
 */
package com.norlelor.video.app.epg.home.component.sports.newlive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.home.component.layout.SportsStyles;
import com.norlelor.video.app.epg.home.component.sports.beans.ScheduleModel;
import com.norlelor.video.app.epg.home.component.sports.newlive.customview.IconView;
import com.norlelor.video.app.epg.home.component.sports.newlive.customview.MatchItem;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class NewLiveItemView extends RelativeLayout implements IViewLifecycle<NewLivePresenter>, NewLiveThemeProvider {

    private NewLivePresenter presenter;
    /**
     * matchItems and layoutParamsList are both built in initViews with four entries each. Index i
     * in one matches slot i in the other, and the loops below index matchItems by
     * layoutParamsList's size.
     */
    private List<MatchItem> matchItems;
    private ArrayList<LayoutParams> layoutParamsList;
    private IconView scheduleIcon;
    private IconView dataRankIcon;
    private Handler loopHandler;
    private Runnable loopRunnable;
    /**
     * Set true by startLoopMatch and false by stopLoopMatch; nothing in this class reads it.
     */
    public boolean isRunningTask = false;

    public NewLiveItemView(Context context) {
        super(context);
        initViews(context);
    }

    public NewLiveItemView(Context context,AttributeSet att) {
        super(context,att);
        initViews(context);
    }

    public NewLiveItemView(Context context,AttributeSet att,int defStyleAttr) {
        super(context,att,defStyleAttr);
        initViews(context);
    }

    private void fetchData(List<ScheduleModel> listScheduleModel) {
        LogUtils.d(SportsStyles.moduleName, " fetchData  listScheduleModel=" + listScheduleModel);
        if (listScheduleModel != null && listScheduleModel.size() > 0) {
            setData(listScheduleModel);
        }
    }

    private void initViews(Context context) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Children get focus first; the container takes focus only when none of its children can.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        initLayoutParams();

        matchItems = new ArrayList<>();

        for (int i = 0; i < layoutParamsList.size(); i++) {

            MatchItem matchItem = new MatchItem(context);
            matchItem.setLayoutParams(layoutParamsList.get(i));
            // The same value serves as id and tag: refMatchView finds slots by tag, and the focus
            // links in setData refer to the ids.
            matchItem.setId(getId(i));
            matchItem.setTag(getId(i));
            matchItem.setOnFocusChangeListener(focusChangeListener);
            matchItem.setVisibility(View.INVISIBLE);

		matchItems.add(matchItem);
            addView(matchItem);
        }

        scheduleIcon = new IconView(context);
        scheduleIcon.setId(R.id.xassports_newlive_item_schedule);
        scheduleIcon.setTitleName(R.string.uk_xassports_schedule_title);
        scheduleIcon.setDataType(1);
        scheduleIcon.setBackgroundImageView(R.drawable.xassports_iv_newlive_item_schedule_bg, SportsStyles.toPx(9));
        scheduleIcon.setBackgroundColor("#00C7FF", "#0088FF", SportsStyles.toPx(9));
        // The icons form a column right of the grid at x 1510: schedule at the top and data rank
        // 204 below, with the same 180 height as the match rows.
        scheduleIcon.setLayoutParams(SportsStyles.createRelativeLayoutParams(SportsStyles.toPx(326), SportsStyles.toPx(180), SportsStyles.toPx(1510), SportsStyles.toPx(0), SportsStyles.toPx(0), 0, 0));
        addView(scheduleIcon);

        dataRankIcon = new IconView(context);
        dataRankIcon.setId(R.id.xassports_newlive_item_dataRank);
        dataRankIcon.setTitleName(R.string.uk_xassports_dataRank_title);
        dataRankIcon.setDataType(2);
        dataRankIcon.setBackgroundImageView(R.drawable.xassports_iv_newlive_item_datarank_bg, SportsStyles.toPx(9));
        dataRankIcon.setBackgroundColor("#FF724E","#D95F31", SportsStyles.toPx(9));
        dataRankIcon.setLayoutParams(SportsStyles.createRelativeLayoutParams(SportsStyles.toPx(326), SportsStyles.toPx(180), SportsStyles.toPx(1510), SportsStyles.toPx(204), SportsStyles.toPx(0), 0, 0));
        addView(dataRankIcon);
    }

    /**
     * When focus lands on any match slot, the animators in every slot are ended, including the one
     * just focused.
     */
    private final OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (matchItems == null)
                return;
            if (hasFocus) {
                if (v instanceof MatchItem) {
                    for (int i = 0; i < matchItems.size(); i++)
                        matchItems.get(i).endAnimator();
                }
            }
        }
    };

    /**
     * Four fixed 689x180 slots. The columns sit at x 84 and 797 (84+689 plus a 24 gap), and the
     * rows at y 0 and 204 (180 plus 24). Slots are added row by row, so indices 0 and 1 are on top
     * and 2 and 3 below.
     */
    private void initLayoutParams() {

        layoutParamsList = new ArrayList<>();

        LayoutParams mLayoutParams1 = SportsStyles.createRelativeLayoutParams(SportsStyles.toPx(689), SportsStyles.toPx(180), SportsStyles.toPx(84), SportsStyles.toPx(0), 0, 0, 0);
        layoutParamsList.add(mLayoutParams1);

        LayoutParams mLayoutParams2 = SportsStyles.createRelativeLayoutParams(SportsStyles.toPx(689), SportsStyles.toPx(180), SportsStyles.toPx(797), SportsStyles.toPx(0), 0, 0, 0);
        layoutParamsList.add(mLayoutParams2);

        LayoutParams mLayoutParams3 = SportsStyles.createRelativeLayoutParams(SportsStyles.toPx(689), SportsStyles.toPx(180), SportsStyles.toPx(84), SportsStyles.toPx(204), 0, 0, 0);
        layoutParamsList.add(mLayoutParams3);

        LayoutParams mLayoutParams4 = SportsStyles.createRelativeLayoutParams(SportsStyles.toPx(689), SportsStyles.toPx(180), SportsStyles.toPx(797), SportsStyles.toPx(204), 0, 0, 0);
        layoutParamsList.add(mLayoutParams4);
    }

    /**
     * Works with loadImgView: onHide drops images and onShow loads them again.
     */
    public void cleanImgView() {
        if (layoutParamsList == null || matchItems == null)
            return;

        for (int i = 0; i < layoutParamsList.size(); i++) {
            matchItems.get(i).cleanImgView();
        }
    }

    public void loadImgView() {
        if (layoutParamsList == null || matchItems == null)
            return;

        for (int i = 0; i < layoutParamsList.size(); i++) {
            matchItems.get(i).loadImgView();
        }
    }

    public void cleanView() {
        if (layoutParamsList == null || matchItems == null)
            return;
        for (int i = 0; i < layoutParamsList.size(); i++) {
            matchItems.get(i).clearView();
        }
    }

    @Override
    public String getTheme() {
        if (presenter != null) {
            return presenter.getTheme();
        }
        return "";
    }

    /**
     * Moves every slot to its next match, but returns without change while any slot has focus, so
     * a focused slot's content is not swapped out.
     */
    public void refMatchView() {
        if (matchItems == null || matchItems.size() == 0)
            return;

        for (int i = 0; i < matchItems.size(); i++) {
            if (matchItems.get(i).hasFocus()) {
                return;
            }
        }

        for (int i = 0; i < layoutParamsList.size(); i++) {
            // The tag lookup finds the same views held in matchItems, through the ids from getId.
            MatchItem matchItem = (MatchItem) findViewWithTag(getId(i));
            if (matchItem != null)
                matchItem.moveToNext();
        }
    }

    /**
     * Re-applies the icon backgrounds, then rebuilds the slots in order: clear each one, set the
     * focus links, deal out the models, and call setupList on each.
     */
    public void setData(List<ScheduleModel> listScheduleModel) {
        LogUtils.i(SportsStyles.moduleName, "NewLiveItemView setData listScheduleModel =");
        if (scheduleIcon != null) {
            scheduleIcon.setBackgroundImageView(R.drawable.xassports_iv_newlive_item_schedule_bg, SportsStyles.toPx(9));
            scheduleIcon.setBackgroundColor("#00C7FF", "#0088FF", SportsStyles.toPx(9));
        }

        if (dataRankIcon != null) {
            dataRankIcon.setBackgroundImageView(R.drawable.xassports_iv_newlive_item_datarank_bg, SportsStyles.toPx(9));
            dataRankIcon.setBackgroundColor("#FF724E","#D95F31", SportsStyles.toPx(9));
        }

        int count = 0;
        if (listScheduleModel != null && listScheduleModel.size() > 0) {
            LogUtils.i(SportsStyles.moduleName, "NewLiveItemView setData listScheduleModel =" + listScheduleModel.size());
            // count is the row count capped at 4: two rows give 2, and nine rows give 4.
            count = 4 > listScheduleModel.size() ? listScheduleModel.size() : 4;

            if (layoutParamsList == null || matchItems == null)
                return;

            for (int i = 0; i < layoutParamsList.size(); i++) {
                matchItems.get(i).clearView();
            }
            // With one or two rows, the two icons link to each other. With three or more,
            // schedule's right goes to the bottom-left slot and that slot's left comes back, a
            // wrap between the grid and the icon column. NewLiveCard only passes four or more
            // rows, so on that path the second branch applies.
            if (count == 1 || count == 2) {
                scheduleIcon.setNextFocusRightId(R.id.xassports_newlive_item_dataRank);
                dataRankIcon.setNextFocusLeftId(R.id.xassports_newlive_item_schedule);
            } else {
                scheduleIcon.setNextFocusRightId(R.id.xassports_newlive_item_card_2_1);
                dataRankIcon.setNextFocusLeftId(View.NO_ID);
                matchItems.get(2).setNextFocusLeftId(R.id.xassports_newlive_item_schedule);
            }
            // Round-robin: row i goes to slot i%4. With seven rows, slot 0 gets 0 and 4, slot 1
            // gets 1 and 5, slot 2 gets 2 and 6, and slot 3 gets only 3.
            for (int i = 0; i < listScheduleModel.size(); i++) {
                ScheduleModel model = listScheduleModel.get(i);
                if (i % 4 == 0) {
                    matchItems.get(0).addModel(model, 0);
                } else if (i % 4 == 1) {
                    matchItems.get(1).addModel(model, 1);
                } else if (i % 4 == 2) {
                    matchItems.get(2).addModel(model, 2);
                } else if (i % 4 == 3) {
                    matchItems.get(3).addModel(model, 3);
                }
            }

            // setupList runs only after every addModel call, so each slot sees its full list.
            for (int i = 0; i < layoutParamsList.size(); i++) {
                matchItems.get(i).setupList();
            }

        } else {
            LogUtils.i(SportsStyles.moduleName, "NewLiveItemView setData listScheduleModel = null");
            if (matchItems == null)
                return;
            for (int i = 0; i < matchItems.size(); i++) {
                matchItems.get(i).clearView();
            }
        }
    }

    public void startLoopMatch() {
        // The handler and runnable are created lazily and dropped by stopLoopMatch, so a start
        // after a stop builds fresh ones.
        if (loopHandler == null) {
            loopHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 10001)
                        refMatchView();
                }
            };
        }

        if (loopRunnable == null) {
            loopRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each run signals a refresh and reposts itself, which gives a 5000 ms cycle
                    // until its callbacks are removed.
                    loopHandler.sendEmptyMessage(10001);
                    loopHandler.postDelayed(this, 5000);
                }
            };
        }
        isRunningTask = true;
        // Clearing pending callbacks first stops repeated starts from stacking several loops; the
        // first refresh comes 5000 ms after the start.
        loopHandler.removeCallbacksAndMessages(null);
        loopHandler.postDelayed(loopRunnable, 5000);
    }

    public void stopLoopMatch() {
        isRunningTask = false;
        try {
            if (loopHandler != null)
                loopHandler.removeCallbacksAndMessages(null);
            // Nulling both makes the next startLoopMatch recreate them.
            loopRunnable = null;
            loopHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter first gets this view as its theme provider, then supplies the rows. A null
     * presenter leaves the view as it is, and fetchData skips a null or empty list, so the earlier
     * content stays.
     */
    @Override
    public void onBind(NewLivePresenter p) {
        LogUtils.d(SportsStyles.moduleName, " onBind");
        this.presenter = p;
        if (presenter == null) {
            return;
        }
        presenter.bindView(this);
        fetchData(presenter.getScheduleModels());
    }

    @Override
    public void onHide(NewLivePresenter p) {
        LogUtils.d(SportsStyles.moduleName, " onHide");
        stopLoopMatch();
        cleanImgView();
    }

    @Override
    public void onShow(NewLivePresenter p) {
        LogUtils.d(SportsStyles.moduleName, " onShow");
        loadImgView();
        startLoopMatch();
    }

    @Override
    public void onUnbind(NewLivePresenter p) {
        LogUtils.d(SportsStyles.moduleName, " onUnbind");
        stopLoopMatch();
        cleanView();
    }

    /**
     * Maps slots 0 to 3 to card ids row by row; any other position gives -1.
     */
    public int getId(int position) {
        switch (position) {
            case 0:
                return R.id.xassports_newlive_item_card_1_1;
            case 1:
                return R.id.xassports_newlive_item_card_1_2;
            case 2:
                return R.id.xassports_newlive_item_card_2_1;
            case 3:
                return R.id.xassports_newlive_item_card_2_2;
            default:
                return -1;
        }
    }
}
