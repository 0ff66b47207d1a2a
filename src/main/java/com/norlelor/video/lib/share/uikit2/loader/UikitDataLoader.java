/*
 * Base for a page's card loader. The constructor builds a handler on a thread from
 * ThreadHandlerFactory, a job queue, a card refresh controller, page state and an event bus keyed
 * by page version and "tabName-pageId". Bus events pass through EventForwarder, which filters them
 * and posts new messages built from them to LoaderHandler, so subclasses handle them in
 * handleEvent on that handler's looper. destroy clears page data and caches. unregister cancels
 * jobs, releases the refresh controller and, for cacheable settings, stops the thread.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.model.ContentKey;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit.UikitEventHandler;
import com.norlelor.video.lib.share.uikit.UikitEventListener;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.cache.CardRecordSource;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;

public abstract class UikitDataLoader implements UikitLoader {
    private UikitEventHandler eventBus;
    protected UikitLoaderSetting config;
    private HandlerThread handlerThread;
    protected LoaderHandler handler;
    protected JobQueue jobQueue;
    protected PageViewController loaderView;
    protected PageLoadConfig pageState;

    UikitDataLoader(UikitLoaderSetting config) {
        // A null setting falls back to UikitLoaderSetting.create() and is logged as an error.
        if (config == null) {
            LogUtils.e("UikitDataLoader", "Setting is null! Create a default setting.");
            this.config = UikitLoaderSetting.create();
        } else {
            this.config = config;
        }
        // The thread choice depends on isCacheable, and unregister reads the same flag to decide
        // whether to stop this thread and drop the handler.
        this.handlerThread = ThreadHandlerFactory.createThread(this.config.isCacheable());
        this.handler = new LoaderHandler(this.handlerThread.getLooper());
        this.jobQueue = JobQueue.create();
        this.loaderView = new CardRefreshManagerImpl(this.config, this);
        this.pageState = new PageLoadConfig();
        // The bus key joins tab name and page id with a dash; for example, tab "home" and page
        // "12" give "home-12". updateSetting rebuilds the key the same way.
        this.eventBus = new UikitEventHandler(this.config.getPageVersion(), this.config.getTabName() + "-" + this.config.getPageId());
        this.eventBus.addSubscriber(new EventForwarder());
    }

    @Override
    public void register() {
        LogUtils.d("UikitDataLoader", "register,", this.config.getTabName());
    }

    @Override
    public void sendEvent(CardUpdateMessage event, boolean isFocused) {
        this.eventBus.postNotify(event, isFocused);
    }

    @Override
    public void addEventListener(UikitEventListener subscriber) {
        this.eventBus.addSubscriber(subscriber);
    }

    @Override
    public PageViewController getLoaderView() {
        return this.loaderView;
    }

    @Override
    public void cancelEvent(CardUpdateMessage event) {
        this.eventBus.notifyObservers(event);
    }

    @Override
    public PageLoadConfig getPageState() {
        return this.pageState;
    }

    @Override
    public void updateSetting(UikitLoaderSetting setting) {
        // The new setting replaces the old one, and the bus is reset with its version and page key.
        this.config = setting;
        this.eventBus.reset(this.config.getPageVersion(), this.config.getTabName() + "-" + this.config.getPageId());
    }

    @Override
    public JobQueue getJobQueue() {
        return this.jobQueue;
    }

    @Override
    public UikitLoaderSetting getSetting() {
        return this.config;
    }

    /**
     * Once unregister has nulled the handler, messages sent here are silently dropped.
     */
    protected void sendToHandler(Message msg) {
        Handler mHandler = this.handler;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    public void requestRefresh() {
        // Skipped when getMaxRetry() returns 3. Otherwise a type-83, action-2 event for the
        // current page id and version goes straight to the handler, bypassing EventForwarder's
        // refreshable and empty-page checks.
        if (this.config.getMaxRetry() != 3) {
            CardUpdateMessage msg = new CardUpdateMessage();
            msg.type = 83;
            msg.action = 2;
            msg.pageId = this.config.getPageId();
            msg.pageVersion = this.config.getPageVersion();
            if (this.handler != null) {
                Message update = Message.obtain();
                update.obj = msg;
                this.handler.sendMessage(update);
            }
        }
    }

    /**
     * Re-registers the bus and marks the page refreshable, which EventForwarder requires for every
     * event except type 99.
     */
    public void onPageHidden(int paneIndex) {
        this.eventBus.register();
        this.pageState.setRefreshable(true);
    }

    /**
     * Marks the page unrefreshable first so EventForwarder stops passing events. It then cancels
     * jobs and recycles the refresh controller before clearing this page's cached pages, card
     * records and ad errors and unregistering the bus. The handler thread is left running;
     * unregister handles that for cacheable settings.
     */
    public void destroy() {
        this.pageState.setRefreshable(false);
        this.pageState.setPageInfo(null);
        this.jobQueue.cancelAll();
        this.loaderView.recycle();
        CardCacheManager.getInstance().removePagesFrom(this.config.getMaxRetry(), this.config.getPageId(), 1, this.config.getPageVersion());
        CardRecordSource.removeCards(StringUtils.parseInt(this.config.getPageId()));
        AdsClientUtils.clearErrorAd(this.config.getPageId());
        UikitEventHandler uikitEventHandler = this.eventBus;
        if (uikitEventHandler != null) {
            uikitEventHandler.unregister();
        }
        if (Project.getInstance().getBuild().isOprHomeFusion()) {
            ExtendDataBus extendDataBus = ExtendDataBus.getInstance();
            extendDataBus.postValue(new ContentKey(this.config.getPageId()));
        }
    }

    /**
     * Called on the handler's looper for forwarded events and refresh requests. For type 99 events
     * that pass EventForwarder's enabled and force-refresh check, it is called directly on the
     * posting thread instead.
     */
    protected abstract void handleEvent(CardUpdateMessage cardUpdateMessage);

    @Override
    public void unregister() {
        LogUtils.d("UikitDataLoader", "unregister,", this.config.getTabName());
        JobQueue jobQueue = this.jobQueue;
        if (jobQueue != null) {
            jobQueue.cancelAll();
        }
        PageViewController pageViewController = this.loaderView;
        if (pageViewController != null) {
            pageViewController.release();
        }
        // For cacheable settings, pending messages are removed and the handler is nulled before
        // the thread is destroyed, so later sendToHandler calls and forwarded events are dropped.
        // Non-cacheable loaders keep their handler and thread.
        if (this.config.isCacheable()) {
            Handler h = this.handler;
            if (h != null) {
                h.removeCallbacksAndMessages(null);
                this.handler = null;
            }
            ThreadHandlerFactory.destroyThread(this.handlerThread);
        }
        UikitEventHandler uikitEventHandler = this.eventBus;
        if (uikitEventHandler != null) {
            uikitEventHandler.unregister();
        }
    }

    private class EventForwarder implements UikitEventListener {
        private EventForwarder() {
        }

        @Override
        public void onGetUikitEvent(CardUpdateMessage msg) {
            // Type 99 events skip the refreshable and empty-page checks and the thread hop. They
            // run handleEvent synchronously, and only when the setting is enabled and force
            // refresh is on.
            if (msg.type == 99) {
                if (UikitDataLoader.this.config.isEnabled() && UikitDataLoader.this.config.isForceRefresh()) {
                    UikitDataLoader.this.handleEvent(msg);
                    return;
                }
                return;
            }
            if (!UikitDataLoader.this.pageState.isRefreshable()) {
                return;
            }
            if (UikitDataLoader.this.config.isEmptyPage()) {
                return;
            }
            // Page events of type 17 need a page model with a base. page_index + 1 is compared
            // with the page state: with page_index 2 the number is 3, and the event is dropped
            // when getPageType() is 3 or when getTimeout() is below 3.
            if (msg.type == 17) {
                PageInfoModel temp = msg.pageInfoModel;
                if (temp == null || temp.getBase() == null) {
                    LogUtils.w("UikitDataLoader", "Ignore the event, because the page is null");
                    return;
                } else if (UikitDataLoader.this.pageState.getPageType() == msg.pageInfoModel.getBase().getPage_index() + 1) {
                    LogUtils.w("UikitDataLoader", "Ignore the event, because the page number ", Integer.valueOf(UikitDataLoader.this.pageState.getPageType()), " has been loaded");
                    return;
                } else if (UikitDataLoader.this.pageState.getTimeout() < msg.pageInfoModel.getBase().getPage_index() + 1) {
                    LogUtils.w("UikitDataLoader", "Ignore the event, because last page no is ", Integer.valueOf(UikitDataLoader.this.pageState.getTimeout()));
                    return;
                }
            }
            Handler h = UikitDataLoader.this.handler;
            if (h != null) {
                // A new CardUpdateMessage is built from the event before posting, so the handler
                // does not receive the bus's own instance.
                CardUpdateMessage event = new CardUpdateMessage(msg);
                Message forward = Message.obtain();
                forward.obj = event;
                h.sendMessage(forward);
            }
        }
    }

    public class LoaderHandler extends Handler {
        public LoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message sent to this handler is cast to CardUpdateMessage, so senders must put
            // one in obj; a null obj is ignored.
            CardUpdateMessage event = (CardUpdateMessage) msg.obj;
            if (event != null) {
                UikitDataLoader.this.handleEvent(event);
            }
        }
    }
}
