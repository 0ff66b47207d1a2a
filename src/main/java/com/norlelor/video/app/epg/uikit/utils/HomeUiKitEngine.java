/*
 * Keeps one shared UI-kit builder for home pages, fills it with a fixed table of card and item
 * type ids plus any registrations other modules send in, and hands out engines that use it.
 * Registrations that arrive while no builder exists are queued as small holder objects and
 * replayed once the builder is initialised. createEngine creates the builder on first use and
 * posts a job to initialise it. Each returned engine is a wrapper whose setData calls also run
 * that initialisation if it has not happened yet, so whichever path comes first does the work.
 * builderInitLock guards the static builder, the queue and the hasInit flag, and destroy resets
 * all three so the next createEngine starts over.
 */
package com.norlelor.video.app.epg.uikit.utils;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.uikit.UIKitBuilder;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.giantscreen.oldgiant.GiantAdCard;
import com.norlelor.video.app.epg.giantscreen.oldgiant.GiantAdItem;
import com.norlelor.video.app.epg.giantscreen.oldgiant.GiantScreenAdItemView;
import com.norlelor.video.app.epg.home.component.card.CardContainer;
import com.norlelor.video.app.epg.home.component.card.NCarouselCard;
import com.norlelor.video.app.epg.home.component.card.NonNetworkCard;
import com.norlelor.video.app.epg.home.component.card.SLVideoCard;
import com.norlelor.video.app.epg.home.component.card.VideoGuideCard;
import com.norlelor.video.app.epg.home.component.card.SmallWindowCard;
import com.norlelor.video.app.epg.home.component.card.StarRecommendCard;
import com.norlelor.video.app.epg.home.component.card.TabGroupCard;
import com.norlelor.video.app.epg.home.component.card.UnorderedFeedCard;
import com.norlelor.video.app.epg.home.component.item.FocusedPlayItem;
import com.norlelor.video.app.epg.home.component.item.FocusedPlayView;
import com.norlelor.video.app.epg.home.component.item.FocusedPreviewItemView;
import com.norlelor.video.app.epg.home.component.item.MultiDimensionSmallWindowItemView;
import com.norlelor.video.app.epg.home.component.item.NCarouselPresenter;
import com.norlelor.video.app.epg.home.component.item.NCarouselView;
import com.norlelor.video.app.epg.home.component.item.NonNetworkItemView;
import com.norlelor.video.app.epg.home.component.item.SLVideoGuideView;
import com.norlelor.video.app.epg.home.component.item.SLVideoInfoItemView;
import com.norlelor.video.app.epg.home.component.item.SLVideoItemView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowSourceView;
import com.norlelor.video.app.epg.home.component.item.SmallWindowView;
import com.norlelor.video.app.epg.home.component.item.SLVideoItem;
import com.norlelor.video.app.epg.home.component.item.SmallWindowItem;
import com.norlelor.video.app.epg.home.component.item.feed.FeedItem;
import com.norlelor.video.app.epg.home.component.item.feed.FeedItemView;
import com.norlelor.video.app.epg.home.component.item.feed.FeedRowItemView;
import com.norlelor.video.app.epg.home.component.item.feed.FeedRow;
import com.norlelor.video.app.epg.home.component.item.SmallWindowSourceItem;
import com.norlelor.video.app.epg.home.component.item.FocusedPreviewItem;
import com.norlelor.video.app.epg.home.component.item.MultiDimensionSmallWindowItem;
import com.norlelor.video.app.epg.home.component.item.NonNetworkItemPresenter;
import com.norlelor.video.app.epg.home.component.item.SLVideoGuidePresenter;
import com.norlelor.video.app.epg.home.component.item.VideoInfoItem;
import com.norlelor.video.app.epg.home.component.sports.newlive.NewLiveCard;
import com.norlelor.video.app.epg.home.component.sports.newlive.NewLiveItem;
import com.norlelor.video.app.epg.home.component.sports.newlive.NewLiveItemView;
import com.norlelor.video.app.epg.home.suikevideo.SuikeVideoCard;
import com.norlelor.video.app.epg.home.suikevideo.SuikeVideoListItem;
import com.norlelor.video.app.epg.home.suikevideo.SuikeVideoListView;
import com.norlelor.video.app.epg.home.suikevideo.SuikeVideoWindowView;
import com.norlelor.video.app.epg.home.suikevideo.SuikeVideoWindowItem;
import com.norlelor.video.app.epg.fullscreen.card.FullScreenPlayCard;
import com.norlelor.video.app.epg.fullscreen.card.SportUserInfoCard;
import com.norlelor.video.app.epg.item.FullScreenPlayItem;
import com.norlelor.video.app.epg.item.ShortToLongEnterItem;
import com.norlelor.video.app.epg.item.SportUserInfoItem;
import com.norlelor.video.app.epg.opr.OprDiffHelper;
import com.norlelor.video.app.epg.ui.bgplay.BgPlayCard;
import com.norlelor.video.app.epg.ui.bgplay.BgPlayHScrollView;
import com.norlelor.video.app.epg.ui.bgplay.BgPlayItem;
import com.norlelor.video.app.epg.ui.bgplay.BgPlayListItemView;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieSellCard;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieSellItem;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.view.SuperMovieSellItemView;
import com.norlelor.video.app.epg.uikit.view.FullScreenPlayItemView;
import com.norlelor.video.app.epg.uikit.view.ShortToLongEnterView;
import com.norlelor.video.app.epg.uikit.view.SportUserInfoItemView;
import com.norlelor.video.app.epg.uikit.view.VipChannelPlayCouponItemView;
import com.norlelor.video.app.epg.uikit.view.VipChannelUserInfoItemView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.api.IHomeUiKitEngineApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit.AppUIKitBuilder;
import com.norlelor.video.lib.share.card.AiLookCard;
import com.norlelor.video.lib.share.card.PlainCard;
import com.norlelor.video.lib.share.actionpolicy.FocusActionPolicy;
import com.norlelor.video.lib.share.uikit2.item.AILookBottomItem;
import com.norlelor.video.lib.share.uikit2.item.BaseBtnItem;
import com.norlelor.video.lib.share.uikit2.item.VipTabItem;
import com.norlelor.video.lib.share.uikit2.view.AILookBottomView;
import com.norlelor.video.lib.share.uikit2.view.ButtomQiyiLogoItemView;
import com.norlelor.video.lib.share.uikit2.view.NonPlayStandardItemView;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Module(process = "ALL", api = {IHomeUiKitEngineApi.class}, value = "HomeUiKitEngine")
@Keep
public class HomeUiKitEngine extends BaseHomeUiKitEngineModule {
    private static final String TAG = "HomeUiKitEngine";
    // volatile so the double-checked locking in getInstance never hands out a reference to a
    // partly constructed object.
    private static volatile HomeUiKitEngine instance = null;
    // Static and shared by every engine createEngine returns. It is null until the first
    // createEngine and again after destroy, and every read and write of it in this class happens
    // under builderInitLock.
    private static UIKitBuilder uiKitBuilder = null;
    // Registrations made before the builder exists; replayed in initUiKitBuilder().
    private static List<ComponentBase> components = new CopyOnWriteArrayList();
    // Guards against running the full registration twice for one builder, since both the job
    // posted by createEngine and ensureBuilderInit call initUiKitBuilder.
    private boolean hasInit = false;
    // One monitor covers uiKitBuilder, components, hasInit and createEngine's page setup. Java
    // monitors are reentrant, so ensureBuilderInit can hold it while initUiKitBuilder takes it
    // again.
    private final Object builderInitLock = new Object();

    // Queued form of registerCommonCard, replayed through uiKitBuilder.registerCommonCard.
    private static class CommonCardComponent extends ComponentBase {
        Class<? extends Card> cardClass;

        CommonCardComponent(int id, Class<? extends Card> cardClass) {
            super(id);
            this.cardClass = cardClass;
        }
    }

    // Queued form of registerCommonItem; keeps the item and view classes so the replay can pass
    // them back unchanged.
    private static class CommonItemComponent<V extends View> extends ComponentBase {
        Class<? extends Item> itemClass;
        Class<V> viewClass;

        CommonItemComponent(int id, Class<? extends Item> itemClass, Class<V> viewClass) {
            super(id);
            this.itemClass = itemClass;
            this.viewClass = viewClass;
        }
    }

    // Common parent of the five queue entry kinds. Only the type id lives here, and the replay
    // loop picks the registration call by subclass, so a bare ComponentBase in the queue would
    // match no branch and be skipped.
    private static class ComponentBase {
        int id;

        ComponentBase(int id) {
            this.id = id;
        }
    }

    // Queued form of registerSpecialCard.
    private static class SpecialCardComponent extends ComponentBase {
        Class<? extends Card> cardClass;

        SpecialCardComponent(int id, Class<? extends Card> cardClass) {
            super(id);
            this.cardClass = cardClass;
        }
    }

    // Queued form of the registerSpecialItem overload that takes a view class.
    private static class SpecialItemComponent<V extends View> extends ComponentBase {
        Class<? extends Item> itemClass;
        Class<V> viewClass;

        SpecialItemComponent(int id, Class<? extends Item> itemClass, Class<V> viewClass) {
            super(id);
            this.itemClass = itemClass;
            this.viewClass = viewClass;
        }
    }

    // Queued form of the registerSpecialItem overload that takes a view instance; the caller's
    // object is held here and stays referenced until replay or destroy.
    private static class SpecialViewComponent<V extends View> extends ComponentBase {
        Class<? extends Item> itemClass;
        V view;

        SpecialViewComponent(int id, Class<? extends Item> itemClass, V view) {
            super(id);
            this.itemClass = itemClass;
            this.view = view;
        }
    }

    // Only forwards the context to AppUIKitBuilder; it gives this module a builder type of its
    // own.
    private static class HomeUiKitBuilder extends AppUIKitBuilder {
        HomeUiKitBuilder(Context context) {
            super(context);
        }
    }

    // Delegates to a real engine and makes sure all components are registered before data is set.
    public class UIKitEngineWrapper extends UIKitEngine {
        /**
         * A separate engine built from the same builder. Every override below forwards to it and
         * none calls super, so the wrapper's own superclass state is not used by these methods.
         */
        private UIKitEngine delegate;

        /**
         * super gets the builder and the delegate is created from it as well, so both are tied to
         * the builder that createEngine passes in.
         */
        public UIKitEngineWrapper(UIKitBuilder builder) {
            super(builder);
            this.delegate = UIKitEngine.newInstance(builder);
        }

        /**
         * The lock is taken before hasInit is checked, so a setData that races the posted init job
         * waits until that job finishes instead of running against a half-registered builder.
         */
        private void ensureBuilderInit() {
            synchronized (HomeUiKitEngine.this.builderInitLock) {
                // hasInit is set only at the end of a successful init, so once it is true every
                // later setData skips the work until destroy() resets it.
                if (HomeUiKitEngine.this.hasInit) {
                    return;
                }
                // If uiKitBuilder is null here, for example after destroy, this returns without
                // registering anything and setData still goes on to the delegate.
                HomeUiKitEngine.this.initUiKitBuilder();
            }
        }

        /**
         * Append, update and remove calls skip ensureBuilderInit. From the wrapper side, only the
         * three setData variants trigger registration; otherwise it waits for the job posted by
         * createEngine.
         */
        @Override
        public void appendData(PageInfoModel model) {
            this.delegate.appendData(model);
        }

        @Override
        public void appendItems(CardInfoModel model) {
            this.delegate.appendItems(model);
        }

        @Override
        public void bindView(BlocksView view) {
            this.delegate.bindView(view);
        }

        /**
         * Destroys only the delegate. The shared builder, the queue and hasInit stay as they are
         * until HomeUiKitEngine.destroy is called.
         */
        @Override
        public void destroy() {
            this.delegate.destroy();
        }

        @Override
        public int getId() {
            return this.delegate.getId();
        }

        @Override
        public Page getPage() {
            return this.delegate.getPage();
        }

        @Override
        public <T> T getService(Class<T> serviceClass) {
            return this.delegate.getService(serviceClass);
        }

        @Override
        public UIKitBuilder getUIKitBuilder() {
            return this.delegate.getUIKitBuilder();
        }

        @Override
        public void hide() {
            this.delegate.hide();
        }

        @Override
        public void pause() {
            this.delegate.pause();
        }

        @Override
        public void recycle() {
            this.delegate.recycle();
        }

        @Override
        public <T> void register(Class<T> serviceClass, T service) {
            this.delegate.register(serviceClass, service);
        }

        @Override
        public void removeCardModel(CardInfoModel model, boolean refresh) {
            this.delegate.removeCardModel(model, refresh);
        }

        @Override
        public void removePageInfoModel(int start, int count, boolean refresh) {
            this.delegate.removePageInfoModel(start, count, refresh);
        }

        @Override
        public void setData(PageInfoModel model) {
            ensureBuilderInit();
            this.delegate.setData(model);
        }

        @Override
        public void setDataSync(PageInfoModel model) {
            ensureBuilderInit();
            this.delegate.setDataSync(model);
        }

        @Override
        public void setExtraPadding(int padding) {
            this.delegate.setExtraPadding(padding);
        }

        @Override
        public void setFromPage(String fromPage) {
            this.delegate.setFromPage(fromPage);
        }

        @Override
        public void setIsDefaultPage(boolean isDefaultPage) {
            this.delegate.setIsDefaultPage(isDefaultPage);
        }

        @Override
        public void start() {
            this.delegate.start();
        }

        @Override
        public void stop() {
            this.delegate.stop();
        }

        @Override
        public void updateCardModel(CardInfoModel model) {
            this.delegate.updateCardModel(model);
        }

        @Override
        public void removeCardModel(CardInfoModel model) {
            this.delegate.removeCardModel(model);
        }

        @Override
        public void updateCardModel(CardInfoModel model, boolean refresh, boolean force) {
            this.delegate.updateCardModel(model, refresh, force);
        }

        /**
         * Same as setData(model) but passes the index through; init runs first here as well.
         */
        @Override
        public void setData(PageInfoModel model, int index) {
            ensureBuilderInit();
            this.delegate.setData(model, index);
        }
    }

    private HomeUiKitEngine() {
    }

    @SingletonMethod(false)
    public static HomeUiKitEngine getInstance() {
        // The first check, without the lock, keeps later calls cheap. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (HomeUiKitEngine.class) {
                if (instance == null) {
                    instance = new HomeUiKitEngine();
                }
            }
        }
        return instance;
    }

    // Does nothing while uiKitBuilder is null or hasInit is already true; a null builder leaves it
    // to a later call, and hasInit stays false so each setData tries again.
    private void initUiKitBuilder() {
        // Held for the whole registration, so the posted job and ensureBuilderInit cannot run it
        // at the same time, and register calls made meanwhile block instead of racing the replay.
        synchronized (this.builderInitLock) {
            if (uiKitBuilder != null && !this.hasInit) {
                // The live-item registration from OprDiffHelper runs before the fixed table, and
                // only when the build supports live cards.
                if (Project.getInstance().getBuild().isSupportLiveCard()) {
                    new OprDiffHelper().getDiff().registerSpecialLiveItem(uiKitBuilder);
                }
                // Fixed table: each call binds a numeric type id either to a card class or to an
                // item class plus a view class. Several ids share one pair; for example 250, 254,
                // 300, 301 and 302 all map BaseBtnItem to StandardItemView.
                uiKitBuilder.registerCommonItem(Integer.valueOf(214), NCarouselPresenter.class, NCarouselView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(108), NCarouselCard.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(140), GiantAdCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2028), GiantAdItem.class, GiantScreenAdItemView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(135), SuikeVideoCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(284), SuikeVideoListItem.class, SuikeVideoListView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(285), SuikeVideoWindowItem.class, SuikeVideoWindowView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(248), SmallWindowSourceItem.class, SmallWindowSourceView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(246), SmallWindowItem.class, SmallWindowView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(120), SmallWindowCard.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(122), TabGroupCard.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(132), StarRecommendCard.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(1006), AiLookCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2012), AILookBottomItem.class, AILookBottomView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(250), BaseBtnItem.class, StandardItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(254), BaseBtnItem.class, StandardItemView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(127), CardContainer.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2026), MultiDimensionSmallWindowItem.class, MultiDimensionSmallWindowItemView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(1011), PlainCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2027), VipTabItem.class, ButtomQiyiLogoItemView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(128), FullScreenPlayCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2033), FullScreenPlayItem.class, FullScreenPlayItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(270), FocusedPlayItem.class, FocusedPlayView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(283), FocusedPreviewItem.class, FocusedPreviewItemView.class);
                // 277 and 279 both use BaseBtnItem as the item, so only the view class tells them
                // apart.
                uiKitBuilder.registerCommonItem(Integer.valueOf(277), BaseBtnItem.class, VipChannelUserInfoItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(279), BaseBtnItem.class, VipChannelPlayCouponItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(289), ShortToLongEnterItem.class, ShortToLongEnterView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(133), NewLiveCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2038), NewLiveItem.class, NewLiveItemView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(134), SportUserInfoCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2039), SportUserInfoItem.class, SportUserInfoItemView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(142), SLVideoCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2048), SLVideoItem.class, SLVideoItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2049), VideoInfoItem.class, SLVideoInfoItemView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(147), VideoGuideCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2051), SLVideoGuidePresenter.class, SLVideoGuideView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(148), UnorderedFeedCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(297), FeedItem.class, FeedItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(298), FeedRow.class, FeedRowItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(300), BaseBtnItem.class, StandardItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(301), BaseBtnItem.class, StandardItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(302), BaseBtnItem.class, StandardItemView.class);
                uiKitBuilder.registerCommonCard(Integer.valueOf(149), SuperMovieSellCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(2052), SuperMovieSellItem.class, SuperMovieSellItemView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(4001), BaseBtnItem.class, NonPlayStandardItemView.class);
                // NonNetworkCard (1999) and its item (2999) are registered here only in
                // home-version builds; in other builds this method does not register those ids.
                if (Project.getInstance().getBuild().isHomeVersion()) {
                    uiKitBuilder.registerCommonCard(Integer.valueOf(1999), NonNetworkCard.class);
                    uiKitBuilder.registerCommonItem(Integer.valueOf(2999), NonNetworkItemPresenter.class, NonNetworkItemView.class);
                }
                uiKitBuilder.registerCommonCard(Integer.valueOf(145), BgPlayCard.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(3011), BgPlayItem.class, BgPlayHScrollView.class);
                uiKitBuilder.registerCommonItem(Integer.valueOf(3012), BaseBtnItem.class, BgPlayListItemView.class);
                // Queued registrations are replayed after the fixed table, in the order they were
                // queued. An id already used above is registered a second time rather than
                // skipped.
                for (ComponentBase component : components) {
                    if (component instanceof CommonItemComponent) {
                        uiKitBuilder.registerCommonItem(Integer.valueOf(component.id), ((CommonItemComponent) component).itemClass, ((CommonItemComponent) component).viewClass);
                    } else if (component instanceof CommonCardComponent) {
                        uiKitBuilder.registerCommonCard(Integer.valueOf(component.id), ((CommonCardComponent) component).cardClass);
                    } else if (component instanceof SpecialItemComponent) {
                        uiKitBuilder.registerSpecialItem(Integer.valueOf(component.id), ((SpecialItemComponent) component).itemClass, ((SpecialItemComponent) component).viewClass);
                    } else if (component instanceof SpecialCardComponent) {
                        uiKitBuilder.registerSpecialCard(Integer.valueOf(component.id), ((SpecialCardComponent) component).cardClass);
                    } else if (component instanceof SpecialViewComponent) {
                        // A SpecialViewComponent replays through the instance-taking overload and
                        // passes the stored view instead of a class.
                        uiKitBuilder.registerSpecialItem(Integer.valueOf(component.id), ((SpecialViewComponent) component).itemClass, ((SpecialViewComponent) component).view);
                    }
                }
                // Logged before the clear, so the size is the number of entries just replayed.
                LogUtils.d(TAG, "components size: " + components.size());
                // After this, uiKitBuilder is non-null, so later register calls go straight to it.
                // Nothing is queued again until destroy sets the builder back to null.
                components.clear();
                // Set last, so if any registration above throws, hasInit stays false and the next
                // setData or posted job runs the whole table again.
                this.hasInit = true;
            }
        }
    }

    // Each call returns a new wrapper. Only the first call after start-up or after destroy creates
    // the builder and posts init; later calls reuse the same builder. isVip only chooses which
    // default loading layout the page shows.
    public UIKitEngine createEngine(Context context, boolean isVip) {
        UIKitEngine engine;
        synchronized (this.builderInitLock) {
            if (uiKitBuilder == null) {
                uiKitBuilder = new HomeUiKitBuilder(context);
                // The posted job takes builderInitLock, so it cannot start registering until
                // createEngine releases the lock. If a setData has already initialised the
                // builder, the hasInit check makes the job do nothing.
                JM.postAsync(new Runnable() {
                    @Override
                    public void run() {
                        HomeUiKitEngine.this.initUiKitBuilder();
                    }
                });
            }
            // Every wrapper gets the same static builder, so pages from all engines resolve type
            // ids through one set of registrations.
            engine = new UIKitEngineWrapper(uiKitBuilder);
            // getPage is forwarded to the delegate, so the focus policy and the loading layout are
            // set on the delegate's page.
            Page page = engine.getPage();
            page.registerActionPolicy(new FocusActionPolicy(page));
            page.addDefaultLoading(isVip ? R.layout.share_uikit_loading_vip : R.layout.share_uikit_loading);
        }
        return engine;
    }

    // Drops the builder and the queue; the next createEngine builds a new builder and posts a new
    // init job, and hasInit is reset, so setData on later wrappers waits for it.
    public void destroy() {
        synchronized (this.builderInitLock) {
            uiKitBuilder = null;
            // Entries queued but not yet replayed are dropped here and are never registered.
            components.clear();
            this.hasInit = false;
        }
    }

    // The builder made here is not stored. uiKitBuilder stays null, so registrations still queue
    // and createEngine still builds its own; any effect comes from the AppUIKitBuilder constructor
    // alone.
    public void preInit(Context context) {
        new HomeUiKitBuilder(context);
    }

    // Same pattern as the other four register methods: with no builder the call is queued for
    // replay, otherwise it goes straight to the builder. For example, registerCommonCard(500, C)
    // before any createEngine queues a CommonCardComponent with id 500, and the first init then
    // calls registerCommonCard(500, C) after the built-in table. A card registered directly,
    // before the posted init job runs, reaches the builder ahead of that table.
    @Override
    public void registerCommonCard(Integer cardType, Class<? extends Card> cardClass) {
        synchronized (this.builderInitLock) {
        // Read once into a local under the lock, so the null check and the call use the same
        // builder.
        UIKitBuilder builder = uiKitBuilder;
        if (builder == null) {
            components.add(new CommonCardComponent(cardType.intValue(), cardClass));
        } else {
            builder.registerCommonCard(cardType, cardClass);
        }
        }
    }

    @Override
    public <V extends View> void registerCommonItem(Integer itemType, Class<? extends Item> itemClass, Class<V> viewClass) {
        synchronized (this.builderInitLock) {
        UIKitBuilder builder = uiKitBuilder;
        if (builder == null) {
            components.add(new CommonItemComponent(itemType.intValue(), itemClass, viewClass));
        } else {
            builder.registerCommonItem(itemType, itemClass, viewClass);
        }
        }
    }

    @Override
    public void registerSpecialCard(Integer itemType, Class<? extends Card> cardClass) {
        synchronized (this.builderInitLock) {
        UIKitBuilder builder = uiKitBuilder;
        if (builder == null) {
            components.add(new SpecialCardComponent(itemType.intValue(), cardClass));
        } else {
            builder.registerSpecialCard(itemType, cardClass);
        }
        }
    }

    @Override
    public <V extends View> void registerSpecialItem(Integer itemType, Class<? extends Item> itemClass, Class<V> viewClass) {
        synchronized (this.builderInitLock) {
        UIKitBuilder builder = uiKitBuilder;
        if (builder == null) {
            components.add(new SpecialItemComponent(itemType.intValue(), itemClass, viewClass));
        } else {
            // This direct path hands the builder the unboxed int, while the card and common-item
            // paths pass the Integer itself.
            builder.registerSpecialItem(itemType.intValue(), itemClass, viewClass);
        }
        }
    }

    @Override
    public <V extends View> void registerSpecialItem(Integer itemType, Class<? extends Item> itemClass, V view) {
        synchronized (this.builderInitLock) {
        UIKitBuilder builder = uiKitBuilder;
        if (builder == null) {
            components.add(new SpecialViewComponent(itemType.intValue(), itemClass, view));
        } else {
            builder.registerSpecialItem(itemType.intValue(), itemClass, view);
        }
        }
    }
}
