/*
 * Adds three bottom-menu buttons, for pop vote, interactive vote and lottery, to the multi-scene
 * overlay, and opens the matching H5 window using kinds 1, 2 and 3 as ScreamNightH5Manager does.
 * onLayoutReady creates the data manager and the H5 manager and registers the buttons. Data
 * callbacks then refresh the buttons, show tips or open an H5 on their own, and button clicks open
 * one directly. While an H5 is showing, the parent's guide and key interception are suppressed,
 * and the H5 show and dismiss callbacks move focus between the content view's children and the
 * menus.
 */
package com.norlelor.video.app.player.multiscene.screamnight;

import android.text.Html;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.video.app.player.multiscene.common.data.BottomMenuItem;
import com.norlelor.video.app.player.multiscene.common.ui.MultiSceneGuide;
import com.norlelor.video.app.player.multiscene.control.MultiSceneOverlay;
import com.norlelor.video.app.player.multiscene.pingback.MultiScenePingback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

public class ScreamNightOverlay extends MultiSceneOverlay {
    /**
     * The hex hash code tells the log lines of separate overlay instances apart.
     */
    private final String logTag3 = "ScreamNightOverlay@" + Integer.toHexString(hashCode());

    /**
     * Both managers are created together in onLayoutReady and set to null together in release(),
     * so callers check them for null first.
     */
    private ScreamNightDataManager dataManager;
    private ScreamNightH5Manager h5Manager;
    /**
     * Each index stays -1 until onLayoutReady stores the position returned by addMenuItem; clicks
     * are matched against these values.
     */
    private int popVoteBtnIndex = -1;
    private int interVoteBtnIndex = -1;
    private int lotteryBtnIndex = -1;

    public ScreamNightOverlay(OverlayContext overlayContext) {
        super(overlayContext);
    }

    /**
     * Types other than 1 to 3, or a missing manager, do nothing. The URL comes from the data
     * manager, and the H5 manager ignores an empty one.
     */
    private void openH5ByType(int type, boolean autoOpen) { //打开指定类型的H5
        if (h5Manager == null || dataManager == null) {
            return;
        }
        if (type == 1) {
            String baseUrl = dataManager.getPopVoteUrl();
            h5Manager.showPopVoteH5(overlayContext.getActivityContext(), baseUrl, autoOpen);
        } else if (type == 2) {
            String baseUrl = dataManager.getInterVoteUrl();
            h5Manager.showInterVoteH5(overlayContext.getActivityContext(), baseUrl, autoOpen);
        } else if (type == 3) {
            String baseUrl = dataManager.getLotteryUrl();
            h5Manager.showLotteryH5(overlayContext.getActivityContext(), baseUrl, autoOpen);
        }
    }

    //允许子View在自身之后获取焦点
    private void blockDescendantFocus() {
        // FOCUS_AFTER_DESCENDANTS lets the children take focus again; this runs after an H5 closes
        // on its own, not as part of a switch.
        contentView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    //清除子View焦点并阻止子View获取焦点
    private void restoreFocus() {
        // Clears the focused child and then blocks children, so no child of the content view holds
        // or gains focus while the H5 is up.
        contentView.requestChildFocus(null, null);
        contentView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    private boolean isH5Showing() {
        return h5Manager != null ? h5Manager.isH5Showing() : false;
    }

    @Override
    protected boolean canShowGuide() {
        // The guide is offered only when the parent allows it and no H5 is on screen.
        return super.canShowGuide() && !isH5Showing();
    }

    @Override
    protected boolean shouldSkipIntercept(KeyEvent event) {
        boolean h5Showing = isH5Showing();
        // While an H5 is showing this returns true, so the parent's key interception is skipped.
        return super.shouldSkipIntercept(event) || h5Showing;
    }

    //-------------------------------------------------------------------------
    // 覆写父类的方法
    //-------------------------------------------------------------------------
    @Override
    protected String getDebugStatus() {
        return super.getDebugStatus() +
                " H5Show=" + isH5Showing();
    }

    @Override
    protected CharSequence getGuideTips2() {
        return overlayContext.getActivityContext().getResources().getString(R.string.multi_scene_guide_tips2_scream_night);
    }

    @Override
    protected CharSequence getGuideTips3() {
        return Html.fromHtml(overlayContext.getActivityContext().getResources().getString(R.string.multi_scene_guide_tips3_scream_night));
    }

    @Override
    protected void onBottomMenuClicked(int index) {
        super.onBottomMenuClicked(index);

        String albumId;
        // Values for the pingback: tvId is the current video's, and albumId is a fixed string when
        // isNotLiveTrailer() is true, otherwise the current channel id.
        String tvId = overlayContext.getVideoProvider().getCurrent().getTvId();
        if (isNotLiveTrailer()) {
            albumId = "101221";
        } else {
            albumId = String.valueOf(overlayContext.getVideoProvider().getCurrent().getChannelId());
        }
        // Each button hides the bottom menu and opens its H5 with autoOpen false; the click is
        // reported even when a manager is missing.
        if (index == popVoteBtnIndex) { //点击公投按钮
            if (dataManager == null || h5Manager == null) {
                LogUtils.e(logTag3, "click PopularVoteBtn but mScreamNightDataManager or mScreamNightH5Manager == null");
            } else {
                hideBottomMenu();
                openH5ByType(1, false);
            }
            MultiScenePingback.reportPopVoteClick("rqvote", tvId, albumId);
        } else if (index == interVoteBtnIndex) { //点击互动投票按钮
            if (dataManager == null || h5Manager == null) {
                LogUtils.e(logTag3, "click InteractVoteBtn but mScreamNightDataManager or mScreamNightH5Manager == null");
            } else {
                hideBottomMenu();
                openH5ByType(2, false);
            }
            MultiScenePingback.reportPopVoteClick("hdvote", tvId, albumId);
        } else if (index == lotteryBtnIndex) { //点击抽奖按钮
            if (dataManager == null || h5Manager == null) {
                LogUtils.e(logTag3, "click LotteryBtn but mScreamNightDataManager or mScreamNightH5Manager == null");
            } else {
                hideBottomMenu();
                openH5ByType(3, false);
            }
            MultiScenePingback.reportPopVoteClick("lottery", tvId, albumId);
        }
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        // The null check runs setup once; after release() sets dataManager to null, the next
        // onLayoutReady would run it again.
        if (dataManager == null) {
            //创建DataManager
            dataManager = new ScreamNightDataManager(dataListener);

            //创建H5Manager
            h5Manager = new ScreamNightH5Manager(h5Listener);

            //添加菜单项
            popVoteBtnIndex = addMenuItem(dataManager.getPopVoteButtonItem());
            interVoteBtnIndex = addMenuItem(dataManager.getInterVoteButtonItem());
            lotteryBtnIndex = addMenuItem(dataManager.getLotteryButtonItem());

            //设置底部菜单默认焦点项
            setDefaultFocusIndex(popVoteBtnIndex);
        }
    }

    @Override
    protected void onViewSceneSelected(int faceIndex) {
        // Only face 1 reacts. The vote status code is used as an H5 kind, with 0 meaning none; for
        // example 3 goes to handleAutoOpenH5 as the lottery H5 with wakeup true.
        if (faceIndex == 1) {
            // 有待打开的H5则打开，否则重置焦点
            int wakeType = dataManager != null ? dataManager.getVoteStatusCode() : 0;
            if (wakeType != 0) {
                handleAutoOpenH5(wakeType, true);
            } else {
                resetFocusToFirst();
            }
        }
    }

    @Override
    protected void release() {
        super.release();
        if (dataManager != null) {
            dataManager.release();
            dataManager = null;
        }
        if (h5Manager != null) {
            h5Manager.release();
            h5Manager = null;
        }
    }

    @Override
    protected int getSceneType() {
        return 1;
    }

    //-------------------------------------------------------------------------
    // DataManager和H5Manager回调
    //-------------------------------------------------------------------------
    private void handleAutoOpenH5(int openH5Type, boolean wakeup) {
        LogUtils.i(logTag3, "handleAutoOpenH5 openH5Type=", openH5Type);
        // openH5Type is a kind from 1 to 3; 0 means the data asked for nothing.
        if (openH5Type == 0) { //没有响应，直接结束
            return;
        }

        // In mixed-stream mode, a wakeup call while guide 2 can still be shown opens nothing. Any
        // other call hides the menu panel if shown and opens the H5 with autoOpen true.
        if (isMixStreamMode()) { //混合流模式
            if (wakeup && MultiSceneGuide.canShowGuide2()) ; //暂不需要处理
            else {
                if (isMenuPanelShowing()) {
                    hideMenuPanel(); //隐藏菜单面板，直接打开H5
                }
                openH5ByType(openH5Type, true); //直接打开H5
            }
        } else {
            // Outside mixed-stream mode, the bottom menu, the menu panel (with its request flag
            // cleared) and the guide are each hidden if shown before the H5 opens.
            if (isBottomMenuShowing()) {
                hideBottomMenu(); //隐藏底部菜单，直接打开H5
            }
            if (isMenuPanelShowing()) {
                setMenuPanelRequested(false);
                hideMenuPanel(); //隐藏菜单面板，直接打开H5
            }
            if (isGuideShowing()) {
                hideGuide(); //隐藏引导，直接打开H5
            }
            openH5ByType(openH5Type, true); //直接打开H5
        }
    }

    private final ScreamNightDataManager.ScreamNightCallback dataListener = new ScreamNightDataManager.ScreamNightCallback() { // 底部菜单栏三个按钮数据变化回调
        @Override
        public void onDataReady(boolean success, int openH5Type) {
            LogUtils.i(logTag3, "mScreamNightDataListener onDataInitFinished mScreamNightDataManager=", dataManager, " init success=", success, " openH5Type=", openH5Type, " isMix=", isMixStreamMode(), " isReleased=", isReleased(), getDebugStatus());
            // A failed load or a released overlay gets no menu refresh and no auto-open.
            if (success == false) {
                return;
            }
            if (isReleased()) { //isReleased() == true，直接结束
                return;
            }
            // Refreshes the whole menu list, then opens whatever kind the data reports, treated as
            // a wakeup.
            notifyMenuListChanged();
            handleAutoOpenH5(openH5Type, true);
        }

        @Override
        public void onPopVoteChanged(BottomMenuItem item, boolean openH5) {
            LogUtils.i(logTag3, "mScreamNightDataListener onPopularVoteDataChanged item=", item, " needOpenPopVoteH5=", openH5, " isMix=", isMixStreamMode(), " isReleased=", isReleased(), getDebugStatus());
            if (isReleased()) { //isReleased() == true，直接结束
                return;
            }
            // Only the pop vote button is refreshed here; this path opens no H5.
            notifyMenuItemChangedAt(popVoteBtnIndex, true);

            // 非混合流模式且底部菜单和H5都未显示时才弹提示
            if (item.isShouldShowTipsOnClosedStatus() && !isMixStreamMode() && isBottomMenuShowing() == false && isH5Showing() == false) {
                // The menu panel request is cleared and the panel hidden, and the guide is hidden,
                // before the tip is shown on the pop vote button.
                if (isMenuPanelShowing()) {
                    setMenuPanelRequested(false);
                    hideMenuPanel();
                }
                if (isGuideShowing()) {
                    hideGuide();
                }
                showBottomMenuTips(popVoteBtnIndex);
            }
        }

        @Override
        public void onInterVoteChanged(BottomMenuItem item, boolean openH5) {
            LogUtils.i(logTag3, "mScreamNightDataListener onInteractVoteDataChanged item=", item, " needOpenInterVoteH5=", openH5, " isMix=", isMixStreamMode(), " isReleased=", isReleased(), getDebugStatus());
            if (isReleased()) { //isReleased() == true，直接结束
                return;
            }
            notifyMenuItemChangedAt(interVoteBtnIndex, true);
            // With wakeup false, mixed-stream mode opens this H5 even when guide 2 could be shown.
            if (openH5) {
                handleAutoOpenH5(2, false);
            }
        }

        @Override
        public void onLotteryChanged(BottomMenuItem item, boolean openH5) {
            LogUtils.i(logTag3, "mScreamNightDataListener onLotteryDataChanged item=", item, " needOpenLotteryH5=", openH5, " isMix=", isMixStreamMode(), " isReleased=", isReleased(), getDebugStatus());
            if (isReleased()) { //isReleased() == true，直接结束
                return;
            }
            notifyMenuItemChangedAt(lotteryBtnIndex, true);
            if (openH5) {
                handleAutoOpenH5(3, false);
            }
        }
    };

    //-------------------------------------------------------------------------
    // H5Manager回调
    //-------------------------------------------------------------------------
    private final ScreamNightH5Manager.H5Listener h5Listener = new ScreamNightH5Manager.H5Listener() {
        @Override
        public void onH5Show() {
            LogUtils.i(logTag3, "onScreamNightH5Show isMix=", isMixStreamMode());
            // Outside mixed-stream mode, focus is left unchanged when an H5 appears.
            if (isMixStreamMode()) { //混合流模式
                restoreFocus();
            }
        }

        @Override
        public void onH5Dismiss(boolean goingToShowNext) {
            LogUtils.i(logTag3, "onScreamNightH5Dismiss isGoingToShowNextH5=", goingToShowNext, " isMix=", isMixStreamMode(), " isReleased=", isReleased());
            // A switch to another H5 or a released overlay skips restoring. Otherwise children may
            // take focus again, and then mixed-stream mode restores focus while other modes show
            // the bottom menu list.
            if (goingToShowNext || isReleased()) { //isGoingToShowNextH5=true（要显示下一个）或 isReleased() == true，直接结束
                return;
            }
            blockDescendantFocus();
            if (isMixStreamMode()) { //混合流模式
                restoreFocusAfterDismiss();
            } else {
                showBottomMenuList();
            }
        }
    };


}
