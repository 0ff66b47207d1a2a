package com.norlelor.uikit;

import com.norlelor.uikit.contract.PageContract;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page's engine: it holds the services (resolvers, context) that the builder registered,
 * makes the page, binds it to a BlocksView and hands the page its data and lifecycle.
 */
public class UIKitEngine implements com.norlelor.uikit.protocol.ServiceManager {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final int mId = sNextId.getAndIncrement();
    private final UIKitBuilder mBuilder;
    private final ConcurrentHashMap<Class<?>, Object> mServices = new ConcurrentHashMap<>();
    private Page mPage;
    private int mExtraPadding = -1;

    public UIKitEngine(UIKitBuilder builder) {
        mBuilder = builder;
    }

    public static UIKitEngine newInstance(UIKitBuilder builder) {
        return builder.build();
    }

    public int getId() {
        return mId;
    }

    public UIKitBuilder getUIKitBuilder() {
        return mBuilder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        return (T) mServices.get(serviceClass);
    }

    @Override
    public <T> void register(Class<T> serviceClass, T service) {
        if (service == null) {
            mServices.remove(serviceClass);
        } else {
            mServices.put(serviceClass, service);
        }
    }

    public synchronized Page getPage() {
        if (mPage == null) {
            mPage = new Page(this);
        }
        return mPage;
    }

    /**
     * Shows the page in the view: the view gets the page's adapter and blocks, and its events go
     * to the page's action policy.
     */
    public void bindView(final BlocksView view) {
        Page page = getPage();
        page.setView(new PageContract.View() {
            @Override
            public BlocksView get() {
                return view;
            }

            @Override
            public boolean isOnTop() {
                return view.getLayoutManager().isOnTop();
            }

            @Override
            public void setFocusPosition(int position) {
                view.setFocusPosition(position);
            }

            @Override
            public void setLayouts(List<BlockLayout> layouts) {
                view.getLayoutManager().setLayouts(layouts);
            }
        });
        view.setAdapter(page.getAdapter());
        page.getActionPolicy().attachTo(view);
        if (mExtraPadding >= 0) {
            view.getLayoutManager().setPreloadExtraPadding(mExtraPadding);
        }
    }

    public void setExtraPadding(int padding) {
        mExtraPadding = padding;
        Page page = mPage;
        if (page != null && page.getRoot() != null) {
            page.getRoot().getLayoutManager().setPreloadExtraPadding(padding);
        }
    }

    public void setData(PageInfoModel model) {
        getPage().setData(model);
    }

    public void setData(PageInfoModel model, int focusPosition) {
        getPage().setData(model, focusPosition);
    }

    public void setDataSync(PageInfoModel model) {
        getPage().setDataSync(model);
    }

    public void appendData(PageInfoModel model) {
        getPage().appendData(model);
    }

    public void appendItems(CardInfoModel model) {
        getPage().appendItems(model);
    }

    public void updateCardModel(CardInfoModel model) {
        getPage().updateCardModel(model);
    }

    public void updateCardModel(CardInfoModel model, boolean isNeedFocusPosition, boolean isAnimationRequired) {
        getPage().updateCardModel(model, isNeedFocusPosition, isAnimationRequired);
    }

    public void removeCardModel(CardInfoModel model) {
        getPage().removeCardModel(model, false);
    }

    public void removeCardModel(CardInfoModel model, boolean isAnimationRequired) {
        getPage().removeCardModel(model, isAnimationRequired);
    }

    public void removePageInfoModel(int fromIndex, int count, boolean isAnimationRequired) {
        getPage().removePageInfoModel(fromIndex, count, isAnimationRequired);
    }

    public void setFromPage(String fromPage) {
        getPage().setFromString(fromPage);
    }

    public void setIsDefaultPage(boolean isDefaultPage) {
        getPage().setIsDefaultPage(isDefaultPage);
    }

    public void start() {
        getPage().start();
    }

    public void stop() {
        getPage().stop();
    }

    public void pause() {
        getPage().pause();
    }

    public void hide() {
        getPage().hide();
    }

    public void recycle() {
        getPage().recycle();
    }

    public void destroy() {
        if (mPage != null) {
            mPage.destroy();
        }
    }
}
