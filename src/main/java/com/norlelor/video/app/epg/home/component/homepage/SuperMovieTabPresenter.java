/*
 * Adapts the home-page tab lifecycle to a super-movie controller, forwarding each lifecycle
 * callback from the base presenter to it, some before the base handling and some after. The
 * controller is built in the constructor from the engine, blocks view and loader the base class
 * has already set up, and the blocks view starts hidden. Show and hide also send page-show and
 * duration pingbacks, with the show time taken from the elapsed-time clock. Loader events of type
 * 105 append detail data only to the page the controller currently shows, and only while the
 * engine page holds exactly one model.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.epg.ui.supermovie.SuperMovieController;
import com.norlelor.video.app.epg.ui.supermovie.SuperMoviePingback;
import com.norlelor.video.app.epg.ui.supermovie.SuperMoviePresenter;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

import java.util.List;

public class SuperMovieTabPresenter extends BaseHomeTabPresenter
{
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread calls
     * onBindModel.
     */
    private final Handler mainHandler;

    /**
     * Set in onShow and passed to the duration pingback in onHide; it is still 0 if onHide runs
     * before any onShow.
     */
    private long startTime;

    private SuperMovieController controller;

    public SuperMovieTabPresenter(Context context, TabModel model)
    {
        super(context, model);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.tag = LogRecordUtils.buildLogTag(this, "SuperMovieTabPresenter");
        // Built after the super constructor so that uiKitEngine, blocksView and loader are already set
        // when handed to the controller.
        this.controller = new SuperMoviePresenter(context, this.uiKitEngine, this.blocksView, this.loader);
        this.blocksView.setVisibility(View.GONE);
    }

    @Override
    public void onShow()
    {
        this.controller.bindData();
        this.controller.refreshData();
        // Taken after the controller has bound and refreshed its data, so the measured duration
        // starts once loading has been started.
        this.startTime = SystemClock.elapsedRealtime();
        SuperMoviePingback.sendPageShowPingback(true);
        super.onShow();
    }

    @Override
    public void onHide()
    {
        // Loading is hidden and views are detached before the duration pingback is sent, and base
        // hide handling runs last.
        this.controller.hideLoading();
        this.controller.detachViews();
        SuperMoviePingback.sendDurationPingback(true, this.startTime);
        super.onHide();
    }

    @Override
    public void onRecycle()
    {
        this.controller.recycle();
        super.onRecycle();
    }

    public void pausePlayer()
    {
        this.controller.onScrollIdle();
    }

    public void resumePlayer()
    {
        this.controller.onContentReady();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        this.controller.prepareViews();
    }

    @Override
    public void handleUikitEvent(CardUpdateMessage message)
    {
        super.handleUikitEvent(message);

        if (this.uiKitEngine == null)
        {
            return;
        }

        // 105: super movie detail data added by the loader
        if (message.type == 105)
        {
            String reqPageId = message.pageId;
            String showPageId = this.controller.getPageId();
            // message.pageId must not be null, since equals is called on it.
            boolean isSamePage = reqPageId.equals(showPageId);

            if (!isSamePage)
            {
                LogUtils.i(this.tag, new Object[] {"onUikitEvent LOADER_SUPER_MOVIE_DETAIL_ADD=", message.pageId, " return, reqPageId=", reqPageId, ", showPageId=", showPageId});
                return;
            }

            List<PageInfoModel> pageInfoModels = this.uiKitEngine.getPage().getModel();

            // Appends only when the page holds exactly one model: a null or empty list and a list
            // of two or more both reach the else branch, so size 2 is logged and nothing is
            // appended.
            if (!ListUtils.isEmpty(pageInfoModels) && pageInfoModels.size() <= 1)
            {
                LogUtils.i(this.tag, new Object[] {"onUikitEvent LOADER_SUPER_MOVIE_DETAIL_ADD=", message.pageId});
                this.appendPageData(message.pageInfoModel);
            }
            else
                LogUtils.i(this.tag, new Object[] {"onUikitEvent LOADER_SUPER_MOVIE_DETAIL_ADD=", message.pageId, " return, pageInfoModels.size()=", Integer.valueOf(pageInfoModels != null ? pageInfoModels.size() : 0)});
        }
    }

    @Override
    public void onPageForceStop(int newIndex, int preIndex)
    {
        // Only the selected tab scans its attached items.
        if (isSelected())
        {
            BlocksView root = this.uiKitEngine.getPage().getRoot();
            int firstAttachedPosition = root.getFirstAttachedPosition();
            int lastAttachedPosition = root.getLastAttachedPosition();
            int position = firstAttachedPosition;

            // Walks attached positions from first to last, and a negative position or a null item
            // ends the scan early.
            while (true)
            {
                if (position > lastAttachedPosition)
                {
                    return;
                }

                if (position < 0)
                {
                    LogUtils.w(this.tag, new Object[] {"initTimestamp. i <0 ;i = ", Integer.valueOf(position)});
                    return;
                }

                Item item = this.uiKitEngine.getPage().getItem(position);

                if (item == null)
                {
                    LogUtils.w(this.tag, new Object[] {"initTimestamp. item==null. i = ", Integer.valueOf(position)});
                    return;
                }

                int itemType = item.getType();

                // Type 2052 releases only when both indices are valid and differ: newIndex 3 with
                // preIndex 1 releases, but 2 with 2, or -1 with 0, does not. Release runs once for
                // each such item in range.
                if (itemType == 2052 && newIndex >= 0 && preIndex >= 0 && newIndex != preIndex)
                {
                    this.controller.release();
                }

                position += 1;
            }
        }
    }

    @Override
    public void onBindModel(TabModel model, int index)
    {
        // Posted rather than run inline, so the full-screen view is obtained on the main thread
        // after this method and the base bind below have returned.
        this.mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                SuperMovieTabPresenter.this.controller.obtainFullScreenView();
            }
        });
        super.onBindModel(model, index);
        // Set after the base bind, so the controller receives the loader as it stands after
        // super.onBindModel.
        this.controller.setDataLoader(this.loader);
    }

    @Override
    public void onReset()
    {
        // The base reset runs before the controller is recycled, the reverse of the order in
        // onRecycle.
        super.onReset();
        this.controller.recycle();
    }

    @Override
    public void onActivityIn()
    {
        super.onActivityIn();
        this.controller.onActivityResume();
    }

    @Override
    public void onActivityPaused()
    {
        super.onActivityPaused();
        this.controller.onActivityPause();
    }
}
