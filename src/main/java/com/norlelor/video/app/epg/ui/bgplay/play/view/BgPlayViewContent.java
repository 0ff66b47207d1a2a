/*
 * Builds and tears down the full-screen background-play layer. It holds a container found through
 * a ViewStub, a right-aligned player area sized PLAYER_WIDTH by PLAYER_HEIGHT, the cover
 * controller PlayerCoverContent, and the album detail views. loadView needs setContext with an
 * Activity first and creates whatever is missing. doStop removes every view, clears the shared
 * BitmapMemoryCache and nulls all view references, so the next loadView starts over. The data
 * model and key listener are kept in fields and handed to each new controller, and the start
 * animation hides the player area until it ends or is cancelled.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayDataModel;
import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayItemData;
import com.norlelor.video.component.utils.ValueAnimation;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class BgPlayViewContent {
    public interface ItemKeyListener {
        /**
         * Passed to the cover controller as its player state checker.
         */
        boolean onItemKey(int position);
    }

    /*播放器预览区域的宽度*/
    public static final int PLAYER_WIDTH = ResourceUtil.getPx(1530);
    /*播放器预览区域的高度*/
    public static final int PLAYER_HEIGHT = ResourceUtil.getPx(860);

    /*播放器窗口上边距*/
    public static final int PLAYER_TOP_MARGIN = ResourceUtil.getPx(110);

    private Context context;
    /* 背景播放全屏控件*/
    private FrameLayout homeFullScreenLayout;
    /*主界面右侧视频播放窗口区域*/
    private FrameLayout playerLayout;
    /*右侧封面加载控制类*/
    private PlayerCoverContent viewController;
    /*右侧专辑加载控制类*/
    private AlbumDetailContent albumDetailContent;

    /*创建专辑详情的右侧Views*/
    private void addDetailViews() {
        // Called from loadView after homeFullScreenLayout is set, since the details are built
        // inside it.
        if (albumDetailContent == null) {
            albumDetailContent = new AlbumDetailContent();
            albumDetailContent.initViews(homeFullScreenLayout);
        } else {
            LogUtils.e(logTag, "addDetailViews: albumDetailContent is null");
        }
    }

    /**
     * 创建一个新的全屏播放区域，并且把它添加到播放容器框中去.
     **/
    private void addPlayerLayout() {
        if (playerLayout == null) {
            playerLayout = new FrameLayout(context);
            // Right gravity plus the top margin place the player area on the right side, below the
            // top edge of the full-screen layer.
            FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(PLAYER_WIDTH, PLAYER_HEIGHT);
            flps.gravity = Gravity.RIGHT;
            flps.topMargin = PLAYER_TOP_MARGIN;
            playerLayout.setFocusable(false);
            homeFullScreenLayout.addView(playerLayout);
            playerLayout.setLayoutParams(flps);
        }
    }

    /**
     * 显示大播放窗口.
     */
    public void showPlayerLayout() {
        if (homeFullScreenLayout == null) {
            LogUtils.e(logTag, "HomeFullScreenLayout should not be null");
            return;
        }
        // playerLayout exists only between loadView and doStop, so this also covers calls made
        // after a stop.
        if (playerLayout == null) {
            LogUtils.e(logTag, "Player view should not be null");
            return;
        }
        playerLayout.setVisibility(View.VISIBLE);
        /*播放窗口不给予背景色*/
        playerLayout.setBackgroundColor(Color.TRANSPARENT);
        viewController.showPosterImage();
    }

    /**
     * 释放播放容器中的所有view.
     */
    public void doStop() {
        if (homeFullScreenLayout != null) {
            // The controller must be reset before the views are removed. doStop nulls it and the
            // next loadView creates it again.
            viewController.reset();
            homeFullScreenLayout.removeAllViews();
            LogUtils.i(logTag, "doStop: clearDisappearingChildren");
            /*清除界面*/
            homeFullScreenLayout.clearDisappearingChildren();
            homeFullScreenLayout.setVisibility(View.GONE);
            // The memory cache is a process-wide singleton, so this also drops bitmaps cached by
            // any other user of it.
            BitmapMemoryCache.getInstance().clearAll();


            // Nulling these lets loadView and addDetailViews build fresh objects next time instead
            // of reusing views already removed from the layout.
            playerLayout = null;
            viewController = null;
            homeFullScreenLayout = null;
            albumDetailContent = null;
            LogUtils.i(logTag, "doStop: removeAllViews");
        } else {
            // 会存在多次调用的情况出现这个接口，这中case就直接返回.
            LogUtils.i(logTag, "doStop: homeFullScreenLayout is null");
        }

    }

    /*为传入的position位置加载相应的封面*/
    public void updateFocus(int position) {
        // Call only while a controller exists: after construction or loadView, not between doStop
        // and the next loadView; the same holds for onVideoStarted and notifyPositionChanged.
        viewController.downloadCoverImage(position);
    }

    public FrameLayout getPlayerLayout() {
        return playerLayout;
    }

    /*用于在外部添加播放器用*/
    public void loadView() {
        if (homeFullScreenLayout == null) {
            // The cast needs the context passed to setContext to be an Activity.
            ViewStub fullScreenVs = ((Activity) context).findViewById(R.id.epg_vs_full_screen_player);
            if (fullScreenVs == null) {
                // After its first inflate a ViewStub is removed from the hierarchy, so a missing
                // stub means the layout was inflated earlier and is looked up by its own id.
                homeFullScreenLayout = ((Activity) context).findViewById(R.id.epg_layout_full_screen_player);
            } else {
                homeFullScreenLayout = (FrameLayout) fullScreenVs.inflate();
            }
        }
        if (homeFullScreenLayout == null) {
            LogUtils.e(logTag, "load view-home full screen view is null");
            return;
        }
        // FOCUS_AFTER_DESCENDANTS lets children take focus before the container itself.
        homeFullScreenLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        homeFullScreenLayout.setBackgroundColor(Color.TRANSPARENT);
        homeFullScreenLayout.setVisibility(View.VISIBLE);

        addPlayerLayout();

        // Only a controller nulled by doStop is recreated here; it gets the stored data model and
        // key listener again.
        if (viewController == null) {
            viewController = new PlayerCoverContent();
            viewController.setDataModel(dataModel);
            viewController.setPlayerStateChecker(keyListener);
        }
        // initView runs on every loadView, also for the controller made in the constructor.
        viewController.initView(context, homeFullScreenLayout);
        viewController.setAnimationListener(animationListener);
        addDetailViews();
        LogUtils.i(logTag, "loadView homeFullScreenLayout.getVisibility()=", homeFullScreenLayout.getVisibility());
    }

    public BgPlayViewContent() {
        // Created eagerly so setDataModel and setKeyListener can forward to it before the first
        // loadView.
        viewController = new PlayerCoverContent();
    }


    /*播放开始的动画播放监听*/
    private final ValueAnimation.AnimationListener animationListener = new ValueAnimation.AnimationListener() {
        @Override
        public void onAnimationCancel(ValueAnimation animation) {
            /*取消的话我们也应该把播放窗口显示出来*/
            if (playerLayout != null) {
                playerLayout.setVisibility(View.VISIBLE);
                LogUtils.d(logTag, "onAnimationCancel: show playerLayout");
            } else {
                LogUtils.i(logTag, "onAnimationCancel: playerLayout is null");
            }
        }

        @Override
        public void onAnimationEnd(ValueAnimation animation) {
            if (playerLayout != null) {
                playerLayout.setVisibility(View.VISIBLE);
                LogUtils.d(logTag, "onAnimationEnd: show playerLayout");
            } else {
                LogUtils.i(logTag, "onAnimationEnd: playerLayout is null");
            }
        }

        // Hides the player area for the length of the animation; onAnimationEnd or
        // onAnimationCancel shows it again.
        @Override
        public void onAnimationStart(ValueAnimation animation) {
            if (playerLayout != null) {
                playerLayout.setVisibility(View.INVISIBLE);
                LogUtils.d(logTag, "onAnimationStart: hide playerLayout");
            } else {
                LogUtils.i(logTag, "onAnimationStart: playerLayout is null");
            }
        }
    };


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Kept so a controller recreated by loadView gets the same model.
     */
    private BgPlayDataModel dataModel;

    public void setDataModel(BgPlayDataModel dataModel) {

        this.dataModel = dataModel;
        viewController.setDataModel(dataModel);
    }


    /**
     * Kept for the same reason as dataModel: loadView hands it to a recreated controller.
     */
    private ItemKeyListener keyListener;

    public void setKeyListener(final ItemKeyListener listener) {
        keyListener = listener;
        viewController.setPlayerStateChecker(listener);
    }

    public void onSwitchVideoPlay() {
        // Makes the player area visible when switching videos, such as after onAnimationStart left
        // it INVISIBLE.
        if (playerLayout != null && playerLayout.getVisibility() != View.VISIBLE) {
            playerLayout.setVisibility(View.VISIBLE);
            LogUtils.d(logTag, "onMsgSwitchVideoPlay: show playerLayout");
        }
    }

    /*onVideoStarted进行专辑背景隐藏*/
    public void onVideoStarted() {
        LogUtils.i(logTag, "onVideoStarted");
        viewController.hideAlbumPosterView();
    }

    /**
     * Field initializers run before the constructor body, so the tag is ready for every method
     * despite being declared late.
     */
    private final String logTag = LogRecordUtils.buildLogTag(this, "BgPlayViewContent");


    /**
     * 更新指定position位置的专辑详情.
     *
     * @param position 指定的位置
     */
    public void refreshDetails(int position) {
        if (albumDetailContent == null) {
            LogUtils.d(logTag, "refreshDetails: albumDetailContent is null");
            return;
        }
        // Missing data for the position clears the detail views instead of leaving the previous
        // album shown.
        if (dataModel == null || dataModel.getItemData(position) == null) {
            LogUtils.e(logTag, "refreshDetails: dataModel is null, position=", position);
            albumDetailContent.clear();
        } else {
            final BgPlayItemData itemData = dataModel.getItemData(position);
            albumDetailContent.bindData(itemData);
        }
        // homeFullScreenLayout is non-null here because albumDetailContent is only set by loadView
        // after the layout exists, and doStop nulls both together.
        LogUtils.d(logTag, "refreshDetails: position=", position, ", homeFullScreenLayout.getVisibility()=", homeFullScreenLayout.getVisibility());
    }

    public void notifyPositionChanged(int position) {
        viewController.showAlbumPoster(position);
    }
}
