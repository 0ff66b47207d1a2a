/*
 * Hosts the super movie page. It builds a BlocksView driven by a UIKitEngine, registers action
 * policies for focus placement, pingbacks and loading more, and wires a PageDataLoader whose
 * events fill the engine. onCreate runs a fixed sequence (intent extras, views and engine, loader,
 * presenter, window, loading) because the loader needs the engine id and the presenter needs both
 * engine and loader. Loader events arrive through mEventListener and are routed by type to
 * setPageData, appendPageData or appendItems; a placeholder page is shown if data is slow to
 * arrive. Lifecycle callbacks forward to the presenter and the engine. A network listener calls
 * startLoading again after reconnection when the page came back empty.
 */
package com.norlelor.video.app.epg.ui.supermovie;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.PageActionPolicy;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.network.NetworkPrompt;
import com.norlelor.video.lib.share.uikit.UikitEngineFactory;
import com.norlelor.video.lib.share.uikit.UikitEventListener;
import com.norlelor.video.lib.share.actionpolicy.LoadMoreActionPolicy;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimViewFinder;
import com.norlelor.video.lib.share.uikit2.item.BaseBtnItem;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.PageDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.Collections;
import java.util.List;

@Route(path = "/subject/superMovie")
public class SuperMovieActivity extends QMultiScreenActivity implements SuperMovieViewCallback
{
    private static final String TAG = "SuperMovieActivity";
    /**
     * Main-thread handler for posting engine updates and the delayed placeholder; onDestroy clears
     * its queue and nulls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private UIKitEngine mEngine;
    private BlocksView mBlocksView;
    private CardFocusHelper mCardFocusHelper;
    private LoadMoreActionPolicy mLoaderPolicy;
    private SuperMovieController mController;
    private SuperMovieActionPolicy mActionPolicy;
    private SuperMovieBlocksController mBlocksController;
    private UikitLoader mDataLoader;
    private String mPageId;
    private String mQipuId;
    /**
     * Timestamp from SystemClock.elapsedRealtime at the last onResume; onPause hands it to
     * sendDurationPingback, which subtracts it from the current time.
     */
    private long mResumeTime;
    /**
     * Set only by a set-cards event: true when the page came back with no cards. The connection
     * listener retries loading only while it is true.
     */
    private boolean mNoData;
    /**
     * True from showLoading until setPageData's posted runnable runs; the delayed placeholder is
     * applied only while it is still true.
     */
    private boolean mDataLoading;
    /**
     * Lets onResume skip the presenter and focus replay on the resume that directly follows
     * onCreate.
     */
    private boolean mFirstResume = true;
    private NetworkPrompt mNetworkPrompt;

    /**
     * Forwards loader events to onUikitEvent; each loader built by initDataLoader registers this
     * same listener.
     */
    private UikitEventListener mEventListener = new UikitEventListener()
    {
        @Override
        public void onGetUikitEvent(CardUpdateMessage event)
        {
            SuperMovieActivity.this.onUikitEvent(event);
        }
    };

    /**
     * Reads the pageId and qipuId extras. A null intent throws, while an exception during reading
     * finishes the activity and leaves the fields unset.
     */
    @ParamsType(String = {"pageId", "qipuId"})
    private void initIntentData()
    {
        Intent localIntent = getIntent();

        if(localIntent == null)
        {
            throw new IllegalArgumentException("MultiSubjectActivity.onCreate(), need a themeId");
        }

        try
        {
            mPageId = localIntent.getStringExtra("pageId");
            mQipuId = localIntent.getStringExtra("qipuId");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns early once the engine is gone, e.g. after onDestroy nulls it. Event types are
     * numeric codes, which the log labels name as set cards, add cards, add items and super movie
     * detail add; any other type is ignored.
     */
    private void onUikitEvent(CardUpdateMessage event)
    {
        if(mEngine == null)
        {
            return;
        }

        LogUtils.d(TAG, this, "event.engineId = ", event.pageVersion, "  ;mEngine.getId() = ", mEngine.getId());
        LogUtils.d(TAG, "receive loader event: ", event);

        switch(event.type)
        {

            case 32:
            {
                LogUtils.i(TAG, "onUikitEvent LOADER_SET_CARDS=", event.pageId);
                PageInfoModel pages = event.pageInfoModel;

                // A set-cards event without cards only sets mNoData. The engine and mDataLoading
                // are left unchanged, so a pending placeholder can still be shown.
                if(pages != null && !ListUtils.isEmpty(pages.getCards()))
                {
                    mNoData = false;
                    setPageData(event.pageInfoModel);
                }
                else
                {
                    mNoData = true;
                }
                break;
            }
            case 33:
            {
                LogUtils.i(TAG, "onUikitEvent LOADER_ADD_CARDS=", event.pageId, "-pageNo-", event.pageIndex);
                appendPageData(event.pageInfoModel);
                break;
            }
            case 38:
            {
                LogUtils.i(TAG, "onUikitEvent LOADER_ADD_ITEMS=", event.pageId, "-pageNo-", event.pageIndex);
                mEngine.appendItems(event.card);
                break;
            }
            case 105:
            {
                // Detail additions are accepted only for the page id the presenter currently
                // shows. equals is called on the event's page id, so it must be non-null here.
                String eventReqPageId = event.pageId;

                String currentPageId = mController.getPageId();

                if(!eventReqPageId.equals(currentPageId))
                {
                    LogUtils.i(TAG, "onUikitEvent LOADER_SUPER_MOVIE_DETAIL_ADD=", event.pageId, " return, reqPageId=", eventReqPageId,
                            ", showPageId=", currentPageId);
                    return;
                }

                List<PageInfoModel> pageInfoModels = mEngine.getPage().getModel();

                // The detail is appended only onto a page holding exactly one PageInfoModel; empty
                // models and models with several pages are skipped.
                if(ListUtils.isEmpty(pageInfoModels) || pageInfoModels.size() > 1)
                {
                    LogUtils.i(TAG, "onUikitEvent LOADER_SUPER_MOVIE_DETAIL_ADD=", event.pageId, " return, pageInfoModels.size()=",
                            pageInfoModels == null ? 0 : pageInfoModels.size());
                    return;
                }

                LogUtils.i(TAG, "onUikitEvent LOADER_SUPER_MOVIE_DETAIL_ADD=", event.pageId);
                appendPageData(event.pageInfoModel);
                break;
            }
        }
    }

    /**
     * Configures the loader with up to 3 retries, category "9", the intent's page id and qipu id,
     * and the engine id as page version (logged against event.pageVersion). Caching is on, and
     * prefetch and the enabled flag are off. The loader then gets the listener, registers, and is
     * wrapped in a LoadMoreActionPolicy registered on the page. It needs mEngine, so it must run
     * after initViews.
     */
    private void initDataLoader()
    {
        LogUtils.d(TAG, "initDataLoader, Engine id:", mEngine.getId());

        UikitLoaderSetting settings = UikitLoaderSetting.create();

        settings.setMaxRetry(3);

        settings.setCategory(String.valueOf(9));
        settings.setPageId(mPageId);

        settings.setChannelId(mQipuId);
        settings.setPageVersion(mEngine.getId());

        settings.setCacheable(true);

        settings.setPrefetch(false);

        settings.setEnabled(false);


        mDataLoader = new PageDataLoader(settings);

        mDataLoader.addEventListener(mEventListener);
        mDataLoader.register();

        LoadMoreActionPolicy mLoadMoreActionPolicy = new LoadMoreActionPolicy(mEngine,
                LoadMoreActionPolicy.createLoaderListener(mDataLoader));
        setLoaderPolicy(mLoadMoreActionPolicy);
    }

    /**
     * Creates the presenter from the engine, blocks view and loader, so it must follow initViews
     * and initDataLoader. The qipu id is set before bindData and refreshData run.
     */
    private void initController()
    {
        mController = new SuperMoviePresenter(this, mEngine, mBlocksView, mDataLoader);
        mController.setQipuId(mQipuId);
        mController.bindData();
        mController.refreshData();
    }

    /**
     * Keeps at most one SuperMovieActionPolicy registered by unregistering the previous one first.
     * With no engine or page, the call does nothing and the field is not updated.
     */
    private void setActionPolicy(SuperMovieActionPolicy fullScreenBgActionPolicy)
    {
        if(mEngine == null || mEngine.getPage() == null)
        {
            return;
        }

        if(mActionPolicy != null)
        {
            mEngine.getPage().unregisterActionPolicy(mActionPolicy);
        }

        mActionPolicy = fullScreenBgActionPolicy;

        mEngine.getPage().registerActionPolicy(mActionPolicy);
    }

    /**
     * The parent is cast to ViewGroup, so the blocks view must be attached inside one before this
     * runs.
     */
    private void disableClipping(BlocksView blocksView)
    {
        blocksView.setClipCanvas(false);

        ((ViewGroup) blocksView.getParent()).setClipToPadding(false);
        ((ViewGroup) blocksView.getParent()).setClipChildren(false);
    }

    /**
     * Placeholder page with a single card using the list layout, type 999 and a scaled height of
     * 748 pixels; no items are added here.
     */
    private PageInfoModel buildLoadingPageModel()
    {
        CardInfoModel cardInfoModel = new CardInfoModel();

        cardInfoModel.setBody(new CardBody());

        cardInfoModel.getBody().getStyle().setLayout("list");
        cardInfoModel.setType(999);
        cardInfoModel.getBody().getStyle().setH(ResourceUtil.getPxShort(748));

        PageInfoModel pageInfoModel = new PageInfoModel();

        pageInfoModel.setCards(Collections.singletonList(cardInfoModel));

        return pageInfoModel;
    }

    /**
     * Posts to the main handler so the engine is updated on the main thread. Clearing mDataLoading
     * inside the same runnable stops a still-pending placeholder from running; if the placeholder
     * already ran, this data replaces it.
     */
    private void setPageData(PageInfoModel data)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mDataLoading = false;
                mEngine.setData(data);
            }
        });
    }

    /**
     * Appends on the calling thread, unlike setPageData, which posts to the handler.
     */
    public void appendPageData(PageInfoModel data)
    {
        mEngine.appendData(data);
    }

    /**
     * Casts the page's action policy to PageActionPolicy. Here it is only called with true, which
     * centres focus; SuperMovieActionPolicy later switches between top and centre per focused
     * card.
     */
    private void initFocusPlace(final UIKitEngine engine, BlocksView blocksView, boolean needScaleToEdge)
    {
        PageActionPolicy pageActionPolicy = (PageActionPolicy) engine.getPage().getActionPolicy();

        if(!needScaleToEdge)
        {
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_EDGE);
            pageActionPolicy.keepFocusOnTop(true);
        }
        else
        {
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
            pageActionPolicy.keepFocusOnTop(false);
        }
    }

    /**
     * Same single-registration rule as setActionPolicy, applied to the load-more policy.
     */
    private void setLoaderPolicy(LoadMoreActionPolicy loadMoreActionPolicy)
    {
        if(mEngine == null || mEngine.getPage() == null)
        {
            return;
        }

        if(mLoaderPolicy != null)
        {
            mEngine.getPage().unregisterActionPolicy(mLoaderPolicy);
        }

        mLoaderPolicy = loadMoreActionPolicy;

        mEngine.getPage().registerActionPolicy(mLoaderPolicy);
    }

    /**
     * Same single-registration rule, applied to the pingback blocks controller.
     */
    private void setBlocksController(SuperMovieBlocksController blocksController)
    {
        if(mEngine == null || mEngine.getPage() == null)
        {
            return;
        }

        if(mBlocksController != null)
        {
            mEngine.getPage().unregisterActionPolicy(mBlocksController);
        }

        mBlocksController = blocksController;

        mEngine.getPage().registerActionPolicy(mBlocksController);
    }

    /**
     * The engine is created and bound before any policy is registered, since the set* helpers do
     * nothing without an engine page. The 113-pixel top padding is also handed to
     * SuperMovieActionPolicy as its tab offset.
     */
    public void initViews()
    {
        mBlocksView = (BlocksView) findViewById(R.id.epg_super_movie_blocks_view);

        int paddingTop = ResourceUtil.getPx(113);
        int paddingBottom = ResourceUtil.getPx(60);

        mBlocksView.setPadding(0, paddingTop, 0, paddingBottom);

        mEngine = UikitEngineFactory.createEngine(this);

        mEngine.bindView(mBlocksView);

        setActionPolicy(new SuperMovieActionPolicy(this, mEngine, paddingTop));

        setBlocksController(new SuperMovieBlocksController(mEngine.getPage(), mBlocksView));

        initFocusPlace(mEngine, mBlocksView, true);

        disableClipping(mBlocksView);

        mEngine.getUIKitBuilder().registerSpecialItem(283, BaseBtnItem.class, StandardItemView.class);

        mCardFocusHelper = CardFocusHelper.create(findViewById(R.id.card_focus));

        mCardFocusHelper.setVersion(2);

        ViewGroup.LayoutParams layoutParams = mBlocksView.getLayoutParams();
        // The focus helper learns the blocks view's top margin only when its layout params carry
        // margins.
        if(layoutParams instanceof ViewGroup.MarginLayoutParams)
        {
            int blockTopMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
            mCardFocusHelper.setInvisibleMarginTop(blockTopMargin);
        }
        WaveAnimViewFinder.addWaveAnimViewToDecorViewEnd(this);
    }

    /**
     * Arms the delayed placeholder, then calls stopLoading on the loader; it runs at the end of
     * onCreate and again on reconnection.
     */
    public void startLoading()
    {
        showLoading();
        mDataLoader.stopLoading();
    }

    @Override
    public void onBackPressed()
    {
        // While the presenter reports it cannot exit, Back scrolls the page to the top instead of
        // closing the activity.
        if(!mController.canExit())
        {
            mEngine.getPage().backToTop();
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void setupWindow()
    {
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundDrawable(
                GetInterfaceTools.getIBackgroundManager().getDefaultGradientDrawable());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setPingbackPage(PingbackPage.SuperMovie);
        setContentView(R.layout.epg_activity_super_movie);
        initIntentData();
        initViews();
        initDataLoader();
        initController();
        setupWindow();
        startLoading();
    }

    /**
     * Tears down in order: presenter release, recycle and view detach, then pending handler work,
     * engine, focus helper and loader. Nulling mEngine makes any later loader event return early.
     * The network prompt was already unregistered in onPause.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(mController != null)
        {
            mController.release();
            mController.recycle();
            mController.detachViews();
        }

        mNetworkPrompt = null;

        if(mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if(mEngine != null)
        {
            mEngine.destroy();
        }

        if(mCardFocusHelper != null)
        {
            mCardFocusHelper.destroy();
        }

        if(mDataLoader != null)
        {
            mDataLoader.unregister();
            mDataLoader = null;
        }

        mEngine = null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();


        if(mController != null)
        {
            mController.onActivityPause();
        }

        if(mNetworkPrompt != null)
        {
            mNetworkPrompt.unregisterNetworkListener();
        }

        // Reports focus loss for the current focus view to the pingback controller, then sends the
        // visit duration measured from mResumeTime.
        if(mBlocksController != null)
        {
            View view = mBlocksView.getFocusView();

            mBlocksController.onFocusLost(mBlocksView, mBlocksView.getViewHolder(view));
        }
        SuperMoviePingback.sendDurationPingback(false, mResumeTime);
    }

    @Override
    protected void onResume()
    {
        super.onResume();


        if(mEngine != null)
        {
            mEngine.start();
        }

        // The prompt is created once, but a new ConnectionListener is registered on every resume,
        // pairing with the unregister in onPause.
        if(mNetworkPrompt == null)
        {
            mNetworkPrompt = new NetworkPrompt(ResourceUtil.getContext());
        }
        mNetworkPrompt.registerNetworkListener(new ConnectionListener());

        // On later resumes, replays the current focus position to the blocks controller, mirroring
        // the onFocusLost sent in onPause.
        if(!mFirstResume)
        {
            if(mController != null)
            {
                mController.onActivityResume();
            }

            if(mBlocksController != null)
            {
                View focusView = mBlocksView.getFocusView();

                if(focusView != null)
                {
                    int position = mBlocksView.getViewPosition(focusView);

                    mBlocksController.onFocusPositionChanged(mBlocksView, position, true);
                }
            }
        }
        mFirstResume = false;

        mResumeTime = SystemClock.elapsedRealtime();
        SuperMoviePingback.sendPageShowPingback(false);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if(mEngine != null)
        {
            mEngine.stop();
        }
    }

    /**
     * SuperMovieViewCallback hooks invoked by SuperMovieActionPolicy; both need initController to
     * have run.
     */
    @Override
    public void onScrollIdle()
    {
        mController.onScrollIdle();
    }

    @Override
    public void onContentReady()
    {
        mController.onContentReady();
    }

    @Override
    public boolean shouldShowBrandLogo()
    {
        return false;
    }

    /**
     * Each call posts its own one-shot runnable, so repeated calls can each apply the placeholder
     * if data is still missing when they fire.
     */
    private void showLoading()
    {
        LogUtils.d(TAG, "showLoading");

        mDataLoading = true;
        // Show the placeholder page only if the data has not arrived within 350 ms
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtils.d(TAG, "showLoading delay, mDataLoading:", mDataLoading, " mNoData:", mNoData);
                if(mDataLoading)
                {
                    mEngine.setData(buildLoadingPageModel());
                }
            }
        }, 350);

    }

    /**
     * Acts only on a connected callback while mNoData is set. It rebuilds the loader if none
     * exists, then calls startLoading; disconnections, and connections once data has arrived, do
     * nothing.
     */
    private class ConnectionListener implements NetworkPrompt.INetworkStateListener
    {
        @Override
        public void onConnected(boolean isConnected)
        {
            LogUtils.i(TAG, "onConnected() isChanged：", isConnected);

            if(isConnected && mNoData)
            {
                if(mDataLoader == null)
                {
                    initDataLoader();
                }

                startLoading();
            }
        }
    }


}
