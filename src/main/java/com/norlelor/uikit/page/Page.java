/*
 * Keeps a page of cards built from PageInfoModel data and feeds their flattened items and block
 * layouts to a PageAdapter and a BlocksView. Most public calls, such as setData, appendData,
 * updateCardModel and removeCard, only post a message to a ThreadHandler on a shared page-thread
 * pool. That handler rebuilds the card lists while holding mLock, then posts a message to the
 * main-thread MainHandler and waits on mCondition until the main side has pushed items and layouts
 * into the adapter and view and signalled. mCardList holds every parsed card; transformItems and
 * addCards derive mCardShown, mCards, mItems and mLayouts from it, stopping after the first card
 * that still has more data. setView must be called before any method that reads mView.
 */
package com.norlelor.uikit.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.Component;
import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.actionpolicy.PageActionPolicy;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.adapter.GroupBaseAdapter;
import com.norlelor.uikit.adapter.PageAdapter;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.card.LoadingCard;
import com.norlelor.uikit.contract.PageContract;
import com.norlelor.uikit.core.BinderViewHolder;
import com.norlelor.uikit.dataparser.GroupParser;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.item.LoadingItem;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.protocol.ServiceManager;
import com.norlelor.uikit.resolver.ItemBinderResolver;
import com.norlelor.uikit.utils.HandlerThreadPool;
import com.norlelor.uikit.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.uikit.view.LoadingView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.utils.AnimationUtils;
import com.norlelor.video.component.utils.DensityUtil;
import com.norlelor.video.component.utils.LOG;
import com.norlelor.video.component.widget.BlocksView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Page is also the presenter behind PageContract.View, which setView supplies, and every method
 * that dereferences mView needs that call first.
 */
public class Page extends Component implements PageContract.Presenter {
    private static final String TAG = "UIKit-Page";

    /**
     * FOCUS_POSITION, IS_ANIMATION_REQUIRED and UPDATE_FOCUS_POSITION are keys into a LocalBundle
     * map that carries the flags of one card update request; they only need to differ from each
     * other.
     */
    private static final int FOCUS_POSITION = 3;
    private static final int IS_ANIMATION_REQUIRED = 2;

    /**
     * Given in dip; initLoading converts it to pixels with DensityUtil.dip2px before setting the
     * loading item's height.
     */
    private static final int LOADING_HEIGHT = 300;

    /**
     * Message codes shared by both handlers: the ThreadHandler receives a request under a code and
     * usually answers by sending the MainHandler a message with the same or a related code, so the
     * two switch statements must stay in step.
     */
    private static final int MSG_ADD_ITEMS = 16;
    private static final int MSG_BACK_TO_TOP = 6;
    private static final int MSG_BEFORE_PAGE_INIT = 5;
    private static final int MSG_CARD_ADD = 10;
    private static final int MSG_CARD_CHANGED = 12;
    private static final int MSG_CARD_REMOVE = 11;
    private static final int MSG_CARD_UPDATE = 13;
    private static final int MSG_CHANGE_FOCUS = 15;
    private static final int MSG_HIDE_ALL = 7;
    private static final int MSG_HIDE_LOADING = 9;
    private static final int MSG_PAGE_APPEND = 2;
    private static final int MSG_PAGE_CHANGED = 3;
    private static final int MSG_PAGE_INIT = 1;
    private static final int MSG_PAGE_REMOVE = 4;
    private static final int MSG_SHOW_LOADING = 8;
    private static final int MSG_TRIGGER_UPDATE = 14;

    private static final int UPDATE_FOCUS_POSITION = 1;

    // page-thread, thread size 3
    private static final HandlerThreadPool sHandlerThreadPool = new HandlerThreadPool("page-thread", 3);

    /**
     * Keyed by method name only, so for overloaded names only the last Method returned by
     * getMethods is kept; dispatchUserActionPolicy looks methods up here instead of resolving them
     * on each call.
     */
    private static HashMap<String, Method> sUserActionPolicyMethods = new HashMap<String, Method>();
    static {
        // 把用户滑动时的回调函数放到map中
        Method[] methods = UserActionPolicy.class.getMethods();
        for (Method method : methods) {
            sUserActionPolicyMethods.put(method.getName(), method);
        }
    }

    /**
     * Created lazily by getAdapter; onDestroy releases it and sets it back to null.
     */
    private PageAdapter mBaseAdapter;

    private ServiceManager mServiceManager;

    /**
     * The page passed to the last setData or setDataSync; backToTop rebuilds from it alone, and
     * the theme and skin getters read it.
     */
    private PageInfoModel mFirstPageInfoModel;

    /**
     * Runs on the main looper of the Context from the ServiceManager and is the only place that
     * pushes data into the adapter and view.
     */
    private MainHandler mMainHandler;

    /**
     * Registered with sHandlerThreadPool in initHandler and unregistered in onDestroy; all data
     * rebuilding for asynchronous calls runs through it.
     */
    private ThreadHandler mThreadHandler;

    private PageContract.View mView;

    private PageActionPolicy mPageActionPolicy;

    /**
     * When true, addCards appends the loading item and layout after the cards; the ThreadHandler
     * sets it from mNeedLoadMore or from show and hide loading requests.
     */
    private boolean mShowLoading = false;

    private boolean mIsDefaultPage = false;

    /**
     * Held for the whole of each handler message, as well as by onDestroy and recycle, so at most
     * one of these works on the lists at a time; the waiting side releases it inside
     * mCondition.await.
     */
    private Lock mLock = new ReentrantLock();

    /**
     * The ThreadHandler waits on this after posting to the MainHandler, and the MainHandler
     * signals it when its part is done; signal and await both require mLock to be held.
     */
    private final Condition mCondition = mLock.newCondition();

    /**
     * 是否有数据更新
     */
    private boolean mDataSetChanged = false;

    /**
     * 是否需要拉取数据.
     */
    private boolean mNeedLoadMore = false;

    /**
     * 页面来源.
     */
    private String mFromPage = "";

    /**
     * A copy-on-write list, so dispatchUserActionPolicy can iterate while policies are registered
     * or removed from another thread.
     */
    private final List<UserActionPolicy> mUserActionPolicies = new CopyOnWriteArrayList<>();

    private GroupParser mDataParser;

    /**
     * -1 means no loading resource; addLoadingView does nothing while this is 0 or less, and the
     * value is also handed to LoadingItem and every LoadingCard.
     */
    private int mLoadingResource = -1;

    @Data
    private List<PageInfoModel> mPageInfoModels = new ArrayList<>();

    /**
     * Pending card updates keyed by card model id; SparseArray.append replaces the bundle of an id
     * that is already queued, so only the newest request for a card survives.
     */
    @Data
    private SparseArray<LocalBundle> mUpdateCards = new SparseArray<>();

    /**
     * Every parsed card in display order, including cards after one that still has more data; the
     * derived lists below are rebuilt from it.
     */
    @Data
    private List<Card> mCardList = new ArrayList<>();

    /**
     * Cards that contributed at least one item, in display order; a card's index here is the card
     * index used by focus handling and getCardIndex.
     */
    @Data
    private List<Card> mCardShown = new ArrayList<>();

    /**
     * Id to card for every non-null card addCards walked, whether or not it produced items; most
     * id lookups go through this.
     */
    @Data
    private SparseArray<Card> mCards = new SparseArray<>();

    /**
     * Flattened header and body layouts, plus the loading layout when shown, handed to the view in
     * setData.
     */
    @Data
    private List<BlockLayout> mLayouts = new ArrayList<>();

    /**
     * Flattened header and body items, plus the loading item when shown, handed to the adapter in
     * setData; an item's index here is its adapter position.
     */
    @Data
    private List<Item> mItems = new ArrayList<>();

    /**
     * Single-item layout for the loading row, created once in initLoading and found again by
     * equals in removeLoadingView.
     */
    private ListLayout mLoadingLayout;

    private LoadingItem mLoadingItem;

    /**
     * The ServiceManager must supply a Context, whose main looper drives the MainHandler; focus is
     * not kept on top unless keepFocusOnTop(true) is called later.
     */
    public Page(ServiceManager serviceManager) {
        mPageActionPolicy = new PageActionPolicy(this);
        mServiceManager = serviceManager;
        mDataParser = new GroupParser(serviceManager);
        mPageActionPolicy.keepFocusOnTop(false);
        Context context = serviceManager.getService(Context.class);
        initHandler(context);
    }

    /**
     * Sets the resource the loading item and LoadingCard instances use; values of 0 or less keep
     * addLoadingView from adding a loading row.
     */
    public void addDefaultLoading(int viewId) {
        mLoadingResource = viewId;
    }

    /**
     * 添加Page数据.
     * @param pageInfoModel 需要往Page数据中添加的数据
     */
    public void appendData(PageInfoModel pageInfoModel) {
        // Asynchronous: the ThreadHandler's MSG_PAGE_APPEND case adds the page, parses its cards
        // and appends them after the current ones.
        Log.d(TAG, "appendData this=" + this.hashCode() +",page=" + pageInfoModel);
        Message msg = mThreadHandler.get().obtainMessage(MSG_PAGE_APPEND);
        msg.obj = pageInfoModel;
        mThreadHandler.get().sendMessage(msg);
    }

    /**
     * 更改数据，往已存在的Card数据中添加Item.
     */
    public void appendItems(CardInfoModel cardInfoModel) {
        // Asynchronous: MSG_ADD_ITEMS finds the card with the model's id anywhere in mCardList and
        // adds the model's data to it.
        Log.d(TAG, "appendItems this="+ this.hashCode() +",card="+cardInfoModel);
        Message msg=mThreadHandler.get().obtainMessage(MSG_ADD_ITEMS);
        msg.obj=cardInfoModel;
        mThreadHandler.get().sendMessage(msg);
    }

    /**
     * 回到页面顶部.
     */
    public void backToTop() {
        backToTop(0);
    }

    /**
     * For methods returning boolean, stops at the first policy that returns true and returns
     * Boolean.TRUE; otherwise every policy is called. Example: with policies A and B both
     * returning false the result is Boolean.FALSE from B, and with no policies it is null. Void
     * methods always yield null. methodName must name a UserActionPolicy method, and invocation
     * errors are printed and skipped.
     */
    public Object dispatchUserActionPolicy(String methodName, Object... objects) {
        synchronized (this) {
            Method method = sUserActionPolicyMethods.get(methodName);
            Object result = null;
            for (UserActionPolicy userActionPolicy : mUserActionPolicies) {
                if (userActionPolicy == null) {
                    continue;
                }

                try {
                    if (method.getReturnType() == boolean.class) {
                        result = method.invoke(userActionPolicy, objects);
                        if (result != null && ((Boolean) result).booleanValue()) {
                            return Boolean.TRUE;
                        }
                    } else
                        method.invoke(userActionPolicy, objects);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    @Override
    public ActionPolicy getActionPolicy() {
        return mPageActionPolicy;
    }

    /**
     * Lazily creates the adapter on first use, so the ServiceManager must supply an
     * ItemBinderResolver by then.
     */
    @Override
    public GroupBaseAdapter getAdapter() {
        if (mBaseAdapter == null) {
            mBaseAdapter = newAdapter();
        }

        return mBaseAdapter;
    }

    /**
     * Finds the card by model id in mCards, so only cards walked by the last addCards are found.
     */
    public Card getCard(CardInfoModel cardInfoModel) {
        return mCards.get(cardInfoModel.getId());
    }

    public Card getCardById(int viewId) {
        synchronized (this) {
            return mCards.get(viewId);
        }
    }

    /**
     * Returns -1 for a card that produced no items or has not been added yet.
     */
    public int getCardIndex(Card card) {
        return mCardShown.indexOf(card);
    }

    /**
     * 获取Card列表.
     * @return
     */
    public List<Card> getCardList() {
        return mCardList;
    }

    /**
     * 已经展示出来的Card列表.
     * @return
     */
    public List<Card> getCards() {
        return mCardShown;
    }

    public Context getConext() {
        return mServiceManager.getService(Context.class);
    }

    public String getFromString() {
        return mFromPage;
    }

    /**
     * Scans mCardList in order and returns the first card whose hasMore is true, or null.
     */
    public Card getHasNextCard() {
        int count = mCardList.size();
        for (int i = 0; i < count; i++) {
            Card card = mCardList.get(i);
            if (card != null && card.hasMore()) {
                return card;
            }
        }
        return null;
    }

    /**
     * index is an adapter position; returns null while the adapter is missing or empty.
     */
    public Item getItem(int index) {
        GroupBaseAdapter adapter = mBaseAdapter;
        if (adapter == null || adapter.getCount() <= 0) {
            return null;
        }
        return mBaseAdapter.getComponent(index);
    }

    public int getItemCount() {
        if(mBaseAdapter != null) {
            return mBaseAdapter.getCount();
        }
        return 0;
    }

    public PageInfoModel getLastPageInfoModel() {
        int pageSize = mPageInfoModels.size();
        PageInfoModel pageInfoModel = null;
        if (pageSize > 0) {
            pageInfoModel = mPageInfoModels.get(pageSize - 1);
        }
        return pageInfoModel;
    }

    @Override
    public List<PageInfoModel> getModel() {
        return mPageInfoModels;
    }

    /**
     * Uses List.contains, so the match is by the model's equals, and the first page holding it
     * wins.
     */
    public PageInfoModel getPageInfoModel(CardInfoModel cardInfoModel) {
        PageInfoModel targetPageInfoModel;
        for (int pageIndex = 0, pageSize = ListUtils.getCount(mPageInfoModels); pageIndex < pageSize; pageIndex++) {
            targetPageInfoModel = mPageInfoModels.get(pageIndex);
            if (targetPageInfoModel != null) {
                List<CardInfoModel> cardInfoModels = targetPageInfoModel.getCards();
                if (cardInfoModels != null && cardInfoModels.contains(cardInfoModel)) {
                    return targetPageInfoModel;
                }
            }
        }

        return null;
    }

    /**
     * 获取Page对应的View.
     * @return
     */
    public BlocksView getRoot() {
        return mView.get();
    }

    public String getSkinEndsWith() {
        if(mFirstPageInfoModel == null){
            return null;
        }

        return mFirstPageInfoModel.getSkinEndsWith();
    }

    public String getTheme() {
        PageInfoModel pageInfoModel = mFirstPageInfoModel;
        return pageInfoModel == null ? "" : pageInfoModel.getTheme();
    }

    public List<UserActionPolicy> getUserActionPolicies() {
        return mUserActionPolicies;
    }

    /**
     * Walks the attached positions and hands the event to the card of each item; after a card is
     * called, positions for which its body layout's isOutRang is false are skipped, so a card is
     * not called again for each body item. Returns true if any card returned true, and every such
     * card still receives the event.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent pKeyEvent) {
        boolean unHandled = false;
        if (this.mView != null) {
            BlocksView root = this.mView.get();
            int firstAttachedPosition = root.getFirstAttachedPosition();
            int lastAttachedPosition = root.getLastAttachedPosition();

            // 缓存上次处理过得本地BlockLayout实例，以提高遍历效率
            BlockLayout blockLayout = null;
            if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
                for (int position = firstAttachedPosition; position <= lastAttachedPosition; ++position) {
                    if (blockLayout == null || blockLayout.isOutRang(position)) {
                        Item item = getItem(position);
                        if (item != null) {
                            Card card = item.getParent();
                            if (card != null) {
                                unHandled |= card.handleKeyEvent(pKeyEvent);
                                blockLayout = card.getBody().getBlockLayout();
                            }
                        }
                    }
                }
            }
        }

        return unHandled;
    }

    /**
     * page被隐藏时的回调.
     */
    public void hide() {
        Log.d(TAG, "onHide");
        hideAllItems();
    }

    public void hideLoading() {
        mThreadHandler.get().sendEmptyMessage(MSG_HIDE_LOADING);
    }

    /**
     * The item's position is its index in mItems, so an item not on the page gives -1 to
     * getViewByPosition.
     */
    public boolean isChildVisible(Item item, boolean isAllVisible) {
        BlocksView contentView = mView.get();
        return contentView.isChildVisibleToUser(contentView.getViewByPosition(mItems.indexOf(item)), isAllVisible);
    }

    public boolean isDefaultPage() {
        return mIsDefaultPage;
    }

    public boolean isOnTop() {
        return mView.isOnTop();
    }

    public void keepFocusCenter(boolean z) {
        mPageActionPolicy.keepFocusCenter(z);
    }

    public void keepFocusOnTop(boolean z) {
        mPageActionPolicy.keepFocusOnTop(z);
    }

    public boolean needLoadMore() {
        return mNeedLoadMore;
    }

    /**
     * Posts straight to the MainHandler, whose MSG_CARD_UPDATE case runs doCardModelChange on the
     * main thread with a null model, recomputing items from the card's current data.
     */
    public void notifyCardUpdate(Card card) {
        if(card == null || card.getModel() == null) {
            return;
        }

        Message msg = mMainHandler.obtainMessage(MSG_CARD_UPDATE);
        msg.obj = card;
        mMainHandler.sendMessage(msg);
    }

    /**
     * While the page is not started, only the flag is set, and onStart performs the change later.
     */
    public void notifyPageChanged() {
        mDataSetChanged = true;
        if (isStart()) {
            doDataSetChanged();
        }
    }

    /**
     * Takes mLock so no handler message is mid-way through the lists; signal must run while
     * holding it, and it wakes a ThreadHandler that is waiting on the main side. Clearing the page
     * references makes messages still queued return at once, and cards are stopped before they are
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy " + this.hashCode());
        mLock.lock();
        signal();
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.setPage(null);
        mThreadHandler.setPage(null);
        sHandlerThreadPool.unregisterHandler(mThreadHandler);

        if (mView != null && mView.get() != null) {
            mView.get().release();
        }
        sendStopEventToCards();
        sendDestroyEventToCards(true);
        unregisterAllActionPolicy();
        if (mBaseAdapter != null) {
            mBaseAdapter.release();
            mBaseAdapter = null;
        }
        clearList();
        mNeedLoadMore = false;
        mLock.unlock();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause " + this.hashCode());
        sendPauseEventToCards();
    }

    /**
     * A queued MSG_HIDE_ALL is dropped so it cannot hide items after the page starts again; then
     * either a deferred notifyPageChanged runs or queued card updates are drained, since
     * canUpdateData refuses them while stopped.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "onStart " + this.hashCode());
        mMainHandler.removeMessages(MSG_HIDE_ALL);
        sendStartEventToCards();
        show();
        if (mDataSetChanged) {
            doDataSetChanged();
        } else {
            triggerUpdate();
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop " + this.hashCode());
        sendStopEventToCards();
        hide();
    }

    public void recycle() {
        mLock.lock();
        if (mView != null && mView.get() != null) {
            mView.get().release();
            getAdapter().clear();
        }
        mFirstPageInfoModel = null;
        clearData();
        mNeedLoadMore = false;
        mLock.unlock();
    }

    /**
     * Duplicates are ignored, so a policy registered twice is still called once per dispatch.
     */
    public void registerActionPolicy(UserActionPolicy userActionPolicy) {
        if (!mUserActionPolicies.contains(userActionPolicy)) {
            mUserActionPolicies.add(userActionPolicy);
        }
    }

    /**
     * The animation flag travels as 1 or 0 in arg1 and is turned back into a Boolean by
     * doRemoveCard.
     */
    public void removeCard(Card target, boolean isAnimationRequired) {
        if (target == null) {
            return;
        }

        Message msg = mThreadHandler.get().obtainMessage(MSG_CARD_REMOVE);
        msg.arg1 = isAnimationRequired ? 1 : 0;
        msg.obj = target;
        mThreadHandler.get().sendMessage(msg);
    }

    /**
     * A model whose card is not in mCards gives null, which removeCard ignores.
     */
    public void removeCardModel(CardInfoModel cardInfoModel, boolean isAnimationRequired) {
        if (cardInfoModel == null) {
            LogUtils.w(TAG, "removeCardModel: cardInfoModel is null");
            return;
        }

        removeCard(getCard(cardInfoModel), isAnimationRequired);
    }

    /**
     * doRemovePageInfoModel rejects an index of 0 or less, so the first page cannot be removed
     * this way, and count is clipped to the pages that exist.
     */
    public void removePageInfoModel(int fromIndex, int count, boolean isAnimationRequired) {
        Log.d(TAG, "removePageInfoModel this=" + hashCode() + ",index=" + fromIndex + ",count=" + count + ",isAnimationRequired=" + isAnimationRequired);
        Message msg = mThreadHandler.get().obtainMessage(MSG_PAGE_REMOVE);
        msg.arg1 = fromIndex;
        msg.arg2 = count;
        msg.obj = isAnimationRequired;
        mThreadHandler.get().sendMessage(msg);
    }

    /**
     * Same walk over attached positions as handleKeyEvent, calling onFirstLayout on the action
     * policy of each card found; cards without an action policy are skipped and do not update the
     * cached layout.
     */
    public void sendOnFirstLayoutToAttachedCards(ViewGroup pContainer) {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        BlockLayout bodyBlockLayout = null;
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            for (int pos = firstAttachedPosition; pos <= lastAttachedPosition; pos++) {
                if (bodyBlockLayout == null || bodyBlockLayout.isOutRang(pos)) {
                    Item item = getItem(pos);
                    if (item != null) {
                        Card card = item.getParent();
                        if (card != null && card.getActionPolicy() != null) {
                            card.getActionPolicy().onFirstLayout(pContainer);
                            bodyBlockLayout = card.getBody().getBlockLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same attached-position walk, calling onItemAnimatorFinished on each card's action policy.
     */
    public void sendOnItemAnimatorFinishedToAttachedCards(ViewGroup pContainer) {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        BlockLayout bodyBlockLayout = null;
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            for (int pos = firstAttachedPosition; pos <= lastAttachedPosition; pos++) {
                if (bodyBlockLayout == null || bodyBlockLayout.isOutRang(pos)) {
                    Item item = getItem(pos);
                    if (item != null) {
                        Card card = item.getParent();
                        if (card != null && card.getActionPolicy() != null) {
                            card.getActionPolicy().onItemAnimatorFinished(pContainer);
                            bodyBlockLayout = card.getBody().getBlockLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same attached-position walk, calling onItemAnimatorStart on each card's action policy.
     */
    public void sendOnItemAnimatorStartToAttachedCards(ViewGroup pContainer) {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        BlockLayout bodyBlockLayout = null;
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            for (int pos = firstAttachedPosition; pos <= lastAttachedPosition; pos++) {
                if (bodyBlockLayout == null || bodyBlockLayout.isOutRang(pos)) {
                    Item item = getItem(pos);
                    if (item != null) {
                        Card card = item.getParent();
                        if (card != null && card.getActionPolicy() != null) {
                            card.getActionPolicy().onItemAnimatorStart(pContainer);
                            bodyBlockLayout = card.getBody().getBlockLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same attached-position walk, calling onLayoutFinished on each card's action policy.
     */
    public void sendOnLayoutFinishedToAttachedCards(ViewGroup pContainer) {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        BlockLayout bodyBlockLayout = null;
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            for (int pos = firstAttachedPosition; pos <= lastAttachedPosition; ++pos) {
                if (bodyBlockLayout == null || bodyBlockLayout.isOutRang(pos)) {
                    Item item = getItem(pos);
                    if (item != null) {
                        Card card = item.getParent();
                        if (card != null && card.getActionPolicy() != null) {
                            card.getActionPolicy().onLayoutFinished(pContainer);
                            bodyBlockLayout = card.getBody().getBlockLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same attached-position walk, calling onLayoutStart on each card's action policy.
     */
    public void sendOnLayoutStartToAttachedCards(ViewGroup pContainer) {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        BlockLayout bodyBlockLayout = null;
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            for (int pos = firstAttachedPosition; pos <= lastAttachedPosition; ++pos) {
                if (bodyBlockLayout == null || bodyBlockLayout.isOutRang(pos)) {
                    Item item = getItem(pos);
                    if (item != null) {
                        Card card = item.getParent();
                        if (card != null && card.getActionPolicy() != null) {
                            card.getActionPolicy().onLayoutStart(pContainer);
                            bodyBlockLayout = card.getBody().getBlockLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same attached-position walk, passing the start and target positions and the time unchanged
     * to each card's onScrollInit.
     */
    public void sendOnScrollInitToAttachedCards(ViewGroup pContainer, int pStartPosition, int pTargetPosition, int pTime) {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        BlockLayout bodyBlockLayout = null;
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            for (int pos = firstAttachedPosition; pos <= lastAttachedPosition; ++pos) {
                if (bodyBlockLayout == null || bodyBlockLayout.isOutRang(pos)) {
                    Item item = getItem(pos);
                    if (item != null) {
                        Card card = item.getParent();
                        if (card != null && card.getActionPolicy() != null) {
                            card.getActionPolicy().onScrollInit(pContainer, pStartPosition, pTargetPosition, pTime);
                            bodyBlockLayout = card.getBody().getBlockLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same attached-position walk, calling onScrollStart on each card's action policy.
     */
    public void sendOnScrollStartToAttachedCards(ViewGroup pContainer) {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        BlockLayout bodyBlockLayout = null;
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            for (int pos = firstAttachedPosition; pos <= lastAttachedPosition; ++pos) {
                if (bodyBlockLayout == null || bodyBlockLayout.isOutRang(pos)) {
                    Item item = getItem(pos);
                    if (item != null) {
                        Card card = item.getParent();
                        if (card != null && card.getActionPolicy() != null) {
                            card.getActionPolicy().onScrollStart(pContainer);
                            bodyBlockLayout = card.getBody().getBlockLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same attached-position walk, calling onScrollStop on each card's action policy.
     */
    public void sendOnScrollStopToAttachedCards(ViewGroup pContainer) {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        BlockLayout bodyBlockLayout = null;
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            for (int pos = firstAttachedPosition; pos <= lastAttachedPosition; ++pos) {
                if (bodyBlockLayout == null || bodyBlockLayout.isOutRang(pos)) {
                    Item item = getItem(pos);
                    if (item != null) {
                        Card card = item.getParent();
                        if (card != null && card.getActionPolicy() != null) {
                            card.getActionPolicy().onScrollStop(pContainer);
                            bodyBlockLayout = card.getBody().getBlockLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Covers every card in mCards, including cards that produced no items, and runs under the page
     * monitor that addCards and transformItems also use.
     */
    public void sendPauseEventToCards() {
        synchronized (this) {
            Component component;
            for (int cardPosition = 0, cardSize = ListUtils.getCount(mCards); cardPosition < cardSize; cardPosition++) {
                int viewId = mCards.keyAt(cardPosition);
                component = mCards.get(viewId);
                if (component != null) {
                    component.pause();
                }
            }
        }
    }

    /**
     * Does nothing unless the page is started, so cards built while stopped are started by
     * onStart.
     */
    public void sendStartEventToCards() {
        if (isStart()) {
            synchronized (this) {
                Component component;
                for (int cardPosition = 0, cardSize = ListUtils.getCount(mCards); cardPosition < cardSize; cardPosition ++) {
                    int viewId = mCards.keyAt(cardPosition);
                    component = mCards.get(viewId);
                    if (component != null) {
                        component.start();
                    }
                }
            }
        }
    }

    public void sendStopEventToCards() {
        synchronized (this) {
            Component component;
            for (int cardPosition = 0, cardSize = ListUtils.getCount(mCards); cardPosition < cardSize; cardPosition++) {
                int viewId = mCards.keyAt(cardPosition);
                component = mCards.get(viewId);
                if (component != null) {
                    component.stop();
                }
            }
        }
    }

    /**
     * -1 means no requested focus position, so the current focus is saved and restored across the
     * change.
     */
    public void setData(PageInfoModel pageInfoModel) {
        setData(pageInfoModel, -1);
    }

    /**
     * Runs entirely on the caller's thread without the handlers or mLock: it stops and destroys
     * replaced cards, rebuilds from the page and refreshes the adapter at once. A page with no
     * card list gets an empty one first.
     */
    public void setDataSync(PageInfoModel pageInfoModel) {
        if (pageInfoModel == null) {
            return;
        }
        if (ListUtils.isEmpty(pageInfoModel.getCards())) {
            pageInfoModel.setCards(new ArrayList<>(4));
        }
        doSetData(pageInfoModel);
        setData(this, mItems, mLayouts, true);
        getAdapter().notifyDataSetChanged();
    }

    public void setFocusPlace(int top, int focusChoose) {
        this.mPageActionPolicy.setFocusPlace(top, focusChoose);
    }

    public void setFromString(String fromPage) {
        this.mFromPage = fromPage;
    }

    public void setIsDefaultPage(boolean isDefaultPage) {
        this.mIsDefaultPage = isDefaultPage;
    }

    public void setTopBarHeight(int height) {
        mPageActionPolicy.setTopBarHeight(height);
    }

    @Override
    public void setView(PageContract.View view) {
        mView = view;
    }

    /**
     * Same value as needLoadMore, recomputed by the ThreadHandler on init, append, add-items and
     * back-to-top.
     */
    public boolean shouldLoadMore() {
        return mNeedLoadMore;
    }

    /**
     * page被展示出来时的回调.
     */
    public void show() {
        show(false);
    }

    public void showLoading() {
        mThreadHandler.get().sendEmptyMessage(MSG_SHOW_LOADING);
    }

    /**
     * Each MSG_TRIGGER_UPDATE applies at most one queued card update and posts another trigger, so
     * the queue drains one card per message.
     */
    public void triggerUpdate() {
        mThreadHandler.get().sendEmptyMessage(MSG_TRIGGER_UPDATE);
    }

    public void unregisterActionPolicy(UserActionPolicy userActionPolicy) {
        mUserActionPolicies.remove(userActionPolicy);
    }

    public void unregisterAllActionPolicy() {
        mUserActionPolicies.clear();
    }

    /**
     * 更新Card数据，该方法会根据CardInfoModel的Id去寻找对应的Card，重新加载其中的数据.
     * @param cardInfoModel
     */
    public void updateCardModel(CardInfoModel cardInfoModel) {
        // Uses no explicit focus position, no focus update on add and animated insertion.
        updateCardModel(cardInfoModel, -1, false, true);
    }

    /**
     * 通过反射清空List和SparseArray字段.
     * @param onlyData true:只清空被@Data标注的字段
     *                 false:清空所有List和SparseArray字段
     */
    private void clearList(boolean onlyData) {
        synchronized (this) {
            Field[] fields = getClass().getDeclaredFields();
            for (int fieldIndex = 0, size = ListUtils.getArraySize(fields); fieldIndex < size; fieldIndex++) {
                try {
                    Field field = fields[fieldIndex];
                    if ((field.getType() == List.class || field.getType() == SparseArray.class)
                            && (field.getAnnotation(Data.class) != null || !onlyData)) {
                        field.setAccessible(true);
                        if (field.getType() == List.class) {
                            ((List) field.get(this)).clear();
                        } else {
                            ((SparseArray) field.get(this)).clear();
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean hasNext(PageInfoModel pageInfoModel) {
        return hasNext(pageInfoModel, null);
    }

    /**
     * The fling is stopped at once on the caller's thread; the ThreadHandler then decides between
     * rebuilding the first page and only moving focus, with focusPosition treated as an absolute
     * adapter position.
     */
    public void backToTop(int focusPosition) {
        Log.d(TAG, "backToTop");
        mView.get().stopViewFlinger();
        Message msg = mThreadHandler.get().obtainMessage(MSG_BACK_TO_TOP);
        msg.arg1 = focusPosition;
        mThreadHandler.get().sendMessage(msg);
    }

    /**
     * index is a card index into mCardShown; an index at or past the end gives null.
     */
    public Card getCard(int index) {
        synchronized (this) {
            if (mCardShown.size() > index) {
                return mCardShown.get(index);
            }
            return null;
        }
    }

    /**
     * Unlike doSetData this does not stop or destroy old cards, because MSG_BEFORE_PAGE_INIT
     * already did that on the main thread before it is called.
     */
    private void changeData(PageInfoModel pageInfoModel) {
        initDataList(pageInfoModel);
        List<Card> cards = parserCard(pageInfoModel);
        changeCards(cards);
    }

    private void clearData() {
        sendStopEventToCards();
        sendDestroyEventToCards(true);
        clearList(true);
    }

    private void clearList() {
        clearList(false);
    }

    /**
     * Only cards whose model needs modifying are destroyed, so unchanged cards survive for
     * parserCard to reuse.
     */
    private void doBeforeSetData() {
        Log.d(TAG, "do before setCards");
        sendStopEventToCards();
        sendDestroyEventToCards(false);
    }

    /**
     * Used when the card had no items before: the body's first position is read before the new
     * model is set. The main side inserts header plus body items at that position, and focus can
     * move to the first body item. Example: a body starting at 20 with 1 header item and 4 items
     * sends arg1 20 and arg2 5, and the bundle holds header count 1 as item index so focus lands
     * one past the card's first position.
     */
    private void doCardModelAdd(Card oldCard, CardInfoModel cardInfoModel, boolean isNeedFocusPosition, boolean isAnimationRequired) {
        int pos = oldCard.getBody().getBlockLayout().getFirstPosition();
        // 更新model数据
        oldCard.setModel(cardInfoModel);
        if (oldCard.getItemCount() > 0) {
            int headerItemCount = oldCard.getHeaderItemCount();
            int itemCount = oldCard.getItemCount();
            itemCount += headerItemCount;
            if (itemCount <= 0) {
                return;
            }

            transformItems();
            int cardIndex = getCardIndex(oldCard);

            final LocalBundle localBundle = new LocalBundle();
            localBundle.arg1 = headerItemCount;
            localBundle.arg2 = cardIndex;
            localBundle.put(UPDATE_FOCUS_POSITION, isNeedFocusPosition);
            localBundle.put(IS_ANIMATION_REQUIRED, isAnimationRequired);
            Message msg = mMainHandler.obtainMessage(MSG_CARD_ADD);
            msg.arg1 = pos;
            msg.arg2 = itemCount;
            msg.obj = localBundle;

            // On the ThreadHandler this waits for the main side to apply the change; on the main
            // thread it only posts.
            sendMessageAndCheckThread(msg);
        }
    }

    /**
     * Focus details are captured before the model is replaced, because transformItems moves
     * positions. When focus was inside this card and its item count is unchanged, the same offset
     * is kept; otherwise the focused card and item are found again by id. Example: card at 10 to
     * 19 with focus on 13 shrinks to 8 items and the focused item now has index 2, so arg1 becomes
     * 2 and the main side focuses 12.
     */
    private void doCardModelChange(Card card, CardInfoModel cardInfoModel, int focusPosition) {
        int cardFirstPosition = getCardFirstPosition(card);
        int cardLastPosition = card.getBody().getBlockLayout().getLastPosition();
        int cardOldItemCount = card.getHeaderItemCount() + card.getItemCount();
        int focusedCardId = getFocusCardId();
        int focusedItemId = getFocusItemId();
        // True only when focus lies within the card's old range, from its first position (header
        // included) to its body's last position.
        final boolean isUpdateFocusPosition = this.mView.get().getFocusPosition() >= cardFirstPosition
                && this.mView.get().getFocusPosition() <= cardLastPosition;
        int focusedItemIndex = isUpdateFocusPosition ? getFocusedItemIndex() : -1;
        int focusedCardIndex = isUpdateFocusPosition ? getFocusedCardIndex() : -1;
        if (cardInfoModel != null) {
            card.setModel(cardInfoModel);
        }

        transformItems();
        // Compares header plus body counts before and after the model change; an equal count keeps
        // the focused offset without searching by id.
        boolean dataChanged = card.getHeaderItemCount() + card.getItemCount() != cardOldItemCount ? true : false;
        // 新的焦点Item下标，找不到对应的Card时保持为0
        int targetItemIndex = 0;
        if (isUpdateFocusPosition) {
            if (!dataChanged) {
                targetItemIndex = focusedItemIndex;
            } else if (focusedCardId > 0 && focusedItemId > 0) {
                int newFocusedCardIndex = getCardPositionByCardId(focusedCardId);
                if (newFocusedCardIndex >= 0) {
                    int newFocusedItemIndex = getItemPositionByItemId(focusedCardId, focusedItemId);
                    if (newFocusedItemIndex >= 0) {
                        focusedItemIndex = newFocusedItemIndex;
                    }
                    focusedCardIndex = newFocusedCardIndex;
                    targetItemIndex = focusedItemIndex;
                }
            }
        } else if (focusedCardId > 0 && focusedItemId > 0) {
            int newFocusedCardIndex = getCardPositionByCardId(focusedCardId);
            if (newFocusedCardIndex >= 0) {
                int newFocusedItemIndex = getItemPositionByItemId(focusedCardId, focusedItemId);
                if (newFocusedItemIndex >= 0) {
                    targetItemIndex = newFocusedItemIndex;
                }
                focusedCardIndex = newFocusedCardIndex;
            } else {
                targetItemIndex = focusedItemIndex;
            }
        } else {
            targetItemIndex = focusedItemIndex;
        }

        Message msg = mMainHandler.obtainMessage(MSG_CARD_CHANGED);
        LocalBundle localBundle = new LocalBundle();
        localBundle.arg1 = cardFirstPosition;
        localBundle.arg2 = cardLastPosition;
        // An explicit focusPosition is honoured only when focus was inside this card; otherwise -1
        // makes the main side derive focus from arg1 and arg2.
        localBundle.arg3 = isUpdateFocusPosition && focusPosition >= 0 ? focusPosition : -1;
        msg.obj = localBundle;
        msg.arg1 = targetItemIndex;
        msg.arg2 = focusedCardIndex;
        sendMessageAndCheckThread(msg);
    }

    /**
     * arg1 -1 tells MSG_PAGE_CHANGED to restore focus by card and item id rather than to a fixed
     * position.
     */
    private void doDataSetChanged() {
        mDataSetChanged = false;
        Message msg = mThreadHandler.get().obtainMessage(MSG_PAGE_CHANGED);
        msg.arg1 = -1;
        mThreadHandler.get().sendMessage(msg);
    }

    /**
     * The card's model is removed from the first page that holds it by identity, not equals. Its
     * first and last positions are read before transformItems rebuilds the layouts. Example: a
     * card covering positions 12 to 17 gives arg1 12 and arg2 6 for the removal.
     */
    private Message doRemoveCard(Card oldCard, int isAnimationRequired) {
        synchronized (this.mPageInfoModels) {
            boolean removed = false;
            for (int pageInfoModelsIndex = 0, pageInfoModelsSize = this.mPageInfoModels.size(); pageInfoModelsIndex < pageInfoModelsSize; pageInfoModelsIndex++) {
                PageInfoModel pageInfoModel = this.mPageInfoModels.get(pageInfoModelsIndex);
                if (pageInfoModel != null) {
                    List<CardInfoModel> cardInfoModels = pageInfoModel.getCards();
                    if (cardInfoModels != null) {
                        for (int cardInfoModelIndex = 0, cardInfoModelSize = cardInfoModels.size(); cardInfoModelIndex < cardInfoModelSize; cardInfoModelIndex++) {
                            CardInfoModel cardInfoModel = cardInfoModels.get(cardInfoModelIndex);
                            if (cardInfoModel == oldCard.getModel()) {
                                cardInfoModels.remove(cardInfoModelIndex);
                                removed = true;
                                break;
                            }
                        }
                    }
                }
                if (removed)
                    break;
            }

            final int cardFirstPosition = getCardFirstPosition(oldCard);
            final int cardLastPosition = oldCard.getBody().getBlockLayout().getLastPosition();
            this.mCardList.remove(oldCard);
            oldCard.destroy();

            transformItems();

            final Message msg = mMainHandler.obtainMessage(MSG_CARD_REMOVE);
            msg.arg1 = cardFirstPosition;
            msg.arg2 = cardLastPosition - cardFirstPosition + 1;
            msg.obj = isAnimationRequired == 1 ? true : false;

            return msg;
        }
    }

    /**
     * Removes pages from index on, count clipped to what exists; index 0 or less, a non-positive
     * count or an index past the end gives null. Example: with 5 pages, index 3 and count 4, count
     * becomes 2 and pages 3 and 4 are removed. The span removed from the view runs from the first
     * card with items in those pages to the last one; if none has items, nothing is removed and
     * null is returned.
     */
    private Message doRemovePageInfoModel(int index, int count, boolean isAnimationRequired) {
        synchronized (mPageInfoModels) {
            int pageInfoModelsSize = mPageInfoModels.size();
            if (count <= 0 || index <= 0 || index >= pageInfoModelsSize) {
                return null;
            }

            if (index + count >= mPageInfoModels.size()) {
                count = mPageInfoModels.size() - index;
            }

            PageInfoModel pageInfoModelTemp = null;
            Card startCard = null;
            Card endCard = null;

            // 寻找需要移除的第一个Card以及Position
            for (int pageIndex = index; pageIndex < (index + count); pageIndex++) {
                pageInfoModelTemp = mPageInfoModels.get(pageIndex);
                if (pageInfoModelTemp != null && pageInfoModelTemp.getCards() != null) {
                    for (int pageInfoModelIndex = 0; pageInfoModelTemp != null
                            && pageInfoModelIndex < pageInfoModelTemp.getCards().size(); pageInfoModelIndex++) {
                        // Cards are looked up through mCards, so a model whose card was never
                        // walked by addCards is skipped.
                        Card card = getCard(pageInfoModelTemp.getCards().get(pageInfoModelIndex));
                        if (card != null && card.getItemCount() > 0) {
                            startCard = card;
                            break;
                        }
                    }

                    if (startCard != null) {
                        break;
                    }
                }
            }

            // 寻找需要移除的最后一个Card以及Position
            for (int pageIndex = index + count - 1; pageIndex >= index; pageIndex--) {
                pageInfoModelTemp = mPageInfoModels.get(pageIndex);
                if (pageInfoModelTemp != null && pageInfoModelTemp.getCards() != null) {
                    for (int pageInfoModelIndex = pageInfoModelTemp.getCards().size() - 1; pageInfoModelTemp != null && pageInfoModelIndex >= 0; pageInfoModelIndex--) {
                        Card card = getCard(pageInfoModelTemp.getCards().get(pageInfoModelIndex));
                        if (card != null && card.getItemCount() > 0) {
                            endCard = card;
                            break;
                        }
                    }

                    if (endCard != null) {
                        break;
                    }
                }
            }

            if (startCard == null || endCard == null) {
                return null;
            }

            int startCardIndex = mCardList.indexOf(startCard);
            int endCardIndex = mCardList.indexOf(endCard);
            Card card;
            // Removes every card in mCardList from the start card to the end card inclusive,
            // walking backwards so earlier indexes stay valid.
            for (int pageIndex = endCardIndex; pageIndex >= startCardIndex; pageIndex--) {
                card = mCardList.get(pageIndex);
                mCardList.remove(card);
            }

            // After the clipping above, index + count never exceeds the list size, so this is the
            // last index of the removed range.
            pageInfoModelsSize = (index + count) > mPageInfoModels.size() ? mPageInfoModels.size() - 1 : (index + count - 1);
            for (int pageIndex = pageInfoModelsSize; pageIndex >= index; pageIndex--) {
                mPageInfoModels.remove(pageIndex);
            }

            // Positions come from the removed cards' layouts before transformItems runs, so they
            // still describe the rows on screen.
            final int cardFirstPosition = getCardFirstPosition(startCard);
            final int cardLastPosition = endCard.getBody().getBlockLayout().getLastPosition();

            transformItems();

            final Message msg = mMainHandler.obtainMessage(MSG_PAGE_REMOVE);
            msg.arg1 = cardFirstPosition;
            msg.arg2 = cardLastPosition - cardFirstPosition + 1;
            msg.obj = isAnimationRequired;

            return msg;
        }
    }

    private void doSetData(PageInfoModel targetPageInfoModel) {
        initDataList(targetPageInfoModel);
        List<Card> cards = parserCard(targetPageInfoModel);
        setCards(cards);
    }

    /**
     * A card with no items takes the insert path and any other card the change path; a model that
     * is not flagged as needing modification, or whose card is not in mCards, is ignored.
     */
    private void doUpdateCardModel(LocalBundle localBundle) {
        CardInfoModel cardInfoModel = ((CardInfoModel) localBundle.obj);
        if (cardInfoModel == null) {
            Log.w(TAG, "do update card model warn: cardModel is null");
            return;
        }

        Card card = getCard(cardInfoModel);

        // 只有原本有模型数据，而且新的模型数据是需要刷新的，才做相应的刷新操作
        if (card == null || !cardInfoModel.isNeedModify()) {
            Log.w(TAG, "do update card model warn: card is null or can not modify");
            return;
        }

        if (card.getItemCount() == 0) {
            doCardModelAdd(card, cardInfoModel, localBundle.getBoolean(UPDATE_FOCUS_POSITION), localBundle.getBoolean(IS_ANIMATION_REQUIRED));
        } else {
            doCardModelChange(card, cardInfoModel, localBundle.getInt(FOCUS_POSITION, -1));
        }
    }

    /**
     * Searches all of mCardList from the end, so it also finds cards held back after a card with
     * more data, and of duplicate ids the last one wins.
     */
    private Card getCardByIdFromAll(final int cardId) {
        Card card;
        for (int cardIndex = mCardList.size() - 1; cardIndex >= 0; cardIndex--) {
            card = mCardList.get(cardIndex);
            if (card != null && card.getId() == cardId) {
                return card;
            }
        }

        return null;
    }

    /**
     * Header position first when the card has header items and a header layout, else the body's;
     * -1 when neither applies or card is null.
     */
    private int getCardFirstPosition(Card card) {
        if (card == null) {
            Log.d(TAG, "getCardFirstPosition: card is null");
            return -1;
        }

        if (card.getHeaderItemCount() > 0 && card.getHeader().getBlockLayout() != null) {
            return card.getHeader().getBlockLayout().getFirstPosition();
        } else if (card.getBody().getBlockLayout() != null) {
            return card.getBody().getBlockLayout().getFirstPosition();
        }

        return -1;
    }

    /**
     * card index is into mCardShown; 0 stands for no card.
     */
    private int getCardIdByPosition(int position) {
        Card card = getCard(position);
        return card != null ? card.getId() : 0;
    }

    /**
     * Ids of 0 or less are treated as no card, which matches the 0 that getFocusCardId returns
     * when nothing is focused.
     */
    private int getCardPositionByCardId(int cardId) {
        if (cardId > 0) {
            synchronized (this) {
                Card card = mCards.get(cardId);
                return card != null ? mCardShown.indexOf(card) : -1;
            }
        }

        return -1;
    }

    private Card getFocusCard() {
        Item item = getFocusItem();
        return item != null ? item.getParent() : null;
    }

    private int getFocusCardId() {
        Card card = getFocusCard();
        return card != null ? card.getId() : 0;
    }

    private Item getFocusItem() {
        return getItem(mView.get().getFocusPosition());
    }

    /**
     * 0 when nothing is focused or the focused item has no model, which the id-based focus lookups
     * treat as unknown.
     */
    private int getFocusItemId() {
        Item focusedItem = getFocusItem();
        return focusedItem != null && focusedItem.getModel() != null ? focusedItem.getModel().getId() : 0;
    }

    /**
     * With a card index, the result is that card's first position plus itemIndex, capped at its
     * body's last position; a card index past the end means the last shown card's last position.
     * Without a card index, a non-negative itemIndex is an absolute position, and otherwise the
     * current focus is kept. Example: card 2 spanning 30 to 39 with itemIndex 15 gives 45, capped
     * to 39.
     */
    private int getFocusPosition(int itemIndex, int cardIndex) {
        int focusPosition = mView.get().getFocusPosition();
        if (cardIndex >= 0 && this.mCardShown.size() > 0) {
            if (cardIndex >= this.mCardShown.size()) {
                focusPosition = this.mCardShown.get(this.mCardShown.size() - 1).getBody().getBlockLayout().getLastPosition();
            } else {
                Card card = this.mCardShown.get(cardIndex);
                if (card.getBody().getBlockLayout() != null) {
                    focusPosition = getCardFirstPosition(card) + itemIndex;
                    if (focusPosition > card.getBody().getBlockLayout().getLastPosition()) {
                        focusPosition = card.getBody().getBlockLayout().getLastPosition();
                    }
                }
            }
        } else if (itemIndex >= 0) {
            focusPosition = itemIndex;
        }
        return focusPosition;
    }

    private int getFocusedCardIndex() {
        Card card = getFocusCard();
        return card != null ? mCardShown.indexOf(card) : -1;
    }

    /**
     * Offset of focus from the focused card's first position, header rows included; example: focus
     * 34 in a card starting at 30 gives 4. Returns -1 when the focused card is not shown.
     */
    private int getFocusedItemIndex() {
        Card card = getFocusCard();
        if (card != null && mCardShown.indexOf(card) >= 0) {
            int pos = getCardFirstPosition(card);
            if (pos >= 0) {
                return mView.get().getFocusPosition() - pos;
            }
        }

        return -1;
    }

    /**
     * Returns the first card model of the page that has more data and is not the given
     * already-updated card, compared by id.
     */
    private CardInfoModel getHasNextDataCardInfoModel(PageInfoModel pageInfoModel, Card alreadyUpdateCard) {
        // pageInfoModel不为null
        if (pageInfoModel != null && pageInfoModel.getCards() != null) {
            for (CardInfoModel targetCardInfoModel : pageInfoModel.getCards()) {
                if (targetCardInfoModel != null && targetCardInfoModel.hasMore()) {
                    // 确保Card没有被更新过
                    if (alreadyUpdateCard == null || alreadyUpdateCard.getId() != targetCardInfoModel.getId()) {
                        return targetCardInfoModel;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Header items are searched first and return their own index; body items are offset by the
     * header count, so an item at body index 2 under 1 header row gives 3. -1 when not found or
     * cardId is 0 or less.
     */
    private int getItemPositionByItemId(int cardId, int itemId) {
        if (cardId > 0) {
            synchronized (this) {
                Card card = mCards.get(cardId);
                if (card != null) {
                    int headerItemCount = card.getHeaderItemCount();
                    Item item;
                    int itemPosition, itemSize;
                    if(headerItemCount > 0) {
                        List<Item> headerItems = card.getHeaderItems();
                        for (itemPosition = 0; itemPosition < headerItems.size(); itemPosition++) {
                            item = headerItems.get(itemPosition);
                            if (item != null && item.getModel() != null && item.getModel().getId() == itemId) {
                                return itemPosition;
                            }
                        }
                    }

                    List<Item> items = card.getItems();
                    if(items != null) {
                        for (itemPosition = 0, itemSize = items.size(); itemPosition < itemSize; itemPosition++) {
                            item = items.get(itemPosition);
                            if (item != null && item.getModel() != null && item.getModel().getId() == itemId) {
                                return headerItemCount + itemPosition;
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * A page has more when its base says so or any of its card models still has more data, apart
     * from the excluded card.
     */
    private boolean hasNext(PageInfoModel pageInfoModel, Card alreadyUpdateCard) {
        return isPageHasNext(pageInfoModel) || isCardHasNext(pageInfoModel, alreadyUpdateCard);
    }

    /**
     * Hides view holders at attached positions and every holder in the view's preload cache; each
     * holder is cast to BinderViewHolder.
     */
    private void hideAllItems() {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            for (int position = firstAttachedPosition; position <= lastAttachedPosition; position++) {
                BlocksView.ViewHolder viewHolder = contentView.getViewHolder(position);
                if (viewHolder != null) {
                    ((BinderViewHolder) viewHolder).hide();
                }
            }
        }
        SparseArray<SparseArray<BlocksView.ViewHolder>> targetSparseArray = mView.get().getPreloadCache();
        for (int key = 0; key < targetSparseArray.size(); key++) {
            SparseArray<BlocksView.ViewHolder> viewHolderSparseArray = targetSparseArray.valueAt(key);
            if (viewHolderSparseArray == null || viewHolderSparseArray.size() <= 0) {
                continue;
            }
            for (int index = viewHolderSparseArray.size() - 1; index >= 0; index--) {
                BlocksView.ViewHolder viewHolder = viewHolderSparseArray.valueAt(index);
                if (viewHolder != null) {
                    ((BinderViewHolder) viewHolder).hide();
                }
            }
        }
    }

    /**
     * Replaces all pages with this one, so appended pages are dropped on every full rebuild.
     */
    private void initDataList(PageInfoModel pageInfoModel) {
        synchronized (mPageInfoModels) {
            mPageInfoModels.clear();
            mPageInfoModels.add(pageInfoModel);
            mFirstPageInfoModel = pageInfoModel;
        }
    }

    /**
     * Binds the main handler to the Context's main looper and registers the thread handler with
     * the shared pool; both hold a back reference that onDestroy clears.
     */
    private void initHandler(Context pContext) {
        mMainHandler = new MainHandler(pContext.getMainLooper());
        mMainHandler.setPage(this);
        mThreadHandler = new ThreadHandler();
        mThreadHandler.setPage(this);
        sHandlerThreadPool.registerHandler(mThreadHandler);
    }

    /**
     * Item and layout are created once and reused so removeLoadingView can find them by equals;
     * the resource is refreshed on each call.
     */
    private void initLoading() {
        if (mLoadingItem == null) {
            mLoadingItem = new LoadingItem();
            mLoadingItem.setHeight(DensityUtil.dip2px(getConext(), LOADING_HEIGHT));
        }
        mLoadingItem.setLoadingResource(mLoadingResource);
        if (mLoadingLayout == null) {
            mLoadingLayout = new ListLayout();
            mLoadingLayout.setItemCount(1);
        }
    }

    private boolean isCardHasNext(PageInfoModel pageInfoModel, final Card alreadyUpdateCard) {
        return getHasNextDataCardInfoModel(pageInfoModel, alreadyUpdateCard) != null;
    }

    private boolean isHasNextCard() {
        return getHasNextCard() != null;
    }

    /**
     * The loading row counts as shown only when the view at the last attached position is a
     * LoadingView.
     */
    private boolean isLoadingShown() {
        BlocksView contentView = mView.get();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        View lastAttachedView = contentView.getViewByPosition(lastAttachedPosition);
        return lastAttachedView != null && lastAttachedView instanceof LoadingView;
    }

    private boolean isPageHasNext(PageInfoModel pageInfoModel) {
        return pageInfoModel != null && pageInfoModel.getBase() != null && pageInfoModel.getBase().getHasnext();
    }

    /**
     * True only when loading is enabled and the last adapter item's type is 2004.
     */
    private boolean isShowLoading() {
        boolean result = false;
        if (mShowLoading && mBaseAdapter != null) {
            Item targetItem = getItem(getAdapter().getLastPosition());
            if (targetItem != null && targetItem.getType() == 2004) {
                result = true;
            }
        }
        return result;
    }

    private PageAdapter newAdapter() {
        ItemBinderResolver itemBinderResolver = mServiceManager.getService(ItemBinderResolver.class);
        return new PageAdapter(getConext(), itemBinderResolver);
    }

    /**
     * Cards whose model is not flagged for modification are reused by id and taken out of
     * mCardList; the rest, and any unchanged model without an existing card, are parsed anew.
     */
    private List<Card> parserCard(PageInfoModel pageInfoModel) {
        List<Card> cards = new ArrayList<Card>();
        if (pageInfoModel != null && !ListUtils.isEmpty(pageInfoModel.getCards())) {
            Card card;
            for (CardInfoModel target : pageInfoModel.getCards()) {
                card = null;
                if (!target.isNeedModify()) {
                    card = popCard(target);
                    if(card != null) {
                        // The reused card's model flag is cleared so later destroy passes with
                        // forceDestroy false leave it alive.
                        card.getModel().setNeedModify(false);
                    }
                    LOG.d(TAG, "not Modify card = " + card);
                }
                if (card == null) {
                    card = mDataParser.parserCard(this, pageInfoModel.getId(), target);
                }
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * Taking the card out of mCardList lets it be reinserted in its new order without a duplicate.
     */
    private Card popCard(CardInfoModel target) {
        Card card = mCards.get(target.getId());
        if (card != null) {
            mCardList.remove(card);
        }
        return card;
    }

    /**
     * Removes the last matching loading layout and item, found by equals, from the flattened
     * lists.
     */
    private void removeLoadingView() {
        if (mLoadingLayout != null) {
            for (int layoutIndex = mLayouts.size() - 1; layoutIndex >= 0; layoutIndex--) {
                BlockLayout layout = mLayouts.get(layoutIndex);
                if (mLoadingLayout.equals(layout)) {
                    mLayouts.remove(layoutIndex);
                    break;
                }
            }
        }

        if (mLoadingItem != null) {
            for (int itemIndex = mItems.size() - 1; itemIndex >= 0; itemIndex--) {
                Item item = mItems.get(itemIndex);
                if (mLoadingItem.equals(item)) {
                    mItems.remove(itemIndex);
                    break;
                }
            }
        }
    }

    /**
     * Replaces the saved indexes only when both the focused card and item are found again by id
     * after the rebuild; otherwise the old indexes stand.
     */
    private static void saveFocusInfoAfterChangeData(Page page, FocusBean focusBean) {
        if (focusBean.focusedCardId > 0 && focusBean.focusedItemId > 0) {
            int cardPosition = page.getCardPositionByCardId(focusBean.focusedCardId);
            int itemPosition = page.getItemPositionByItemId(focusBean.focusedCardId, focusBean.focusedItemId);
            if (cardPosition >= 0 && itemPosition >= 0) {
                focusBean.cardIndex = cardPosition;
                focusBean.itemIndex = itemPosition;
            }
        }
    }

    /**
     * With no requested position, both arguments are negative and focus is captured from the view:
     * card and item index plus ids when both are known, or the raw focus position as an absolute
     * index when neither is. Example: setData with focusPosition 5 sets arg1 5 and arg2 -1, so
     * itemIndex 5 and cardIndex -1 mean absolute position 5.
     */
    private static FocusBean saveFocusInfoBeforeChangeData(Message msg, Page page) {
        FocusBean focusBean = new FocusBean();
        if (msg.arg1 < 0 && msg.arg2 < 0) {
            focusBean.itemIndex = page.getFocusedItemIndex();
            focusBean.cardIndex = page.getFocusedCardIndex();
            if (focusBean.itemIndex < 0 && focusBean.cardIndex < 0) {
                focusBean.itemIndex = page.mView.get().getFocusPosition();
                focusBean.cardIndex = -1;
            } else if (focusBean.itemIndex >= 0 && focusBean.cardIndex >= 0) {
                focusBean.focusedItemId = page.getFocusItemId();
                focusBean.focusedCardId = page.getFocusCardId();
            }
        } else {
            focusBean.itemIndex = msg.arg1;
            focusBean.cardIndex = msg.arg2;
        }
        return focusBean;
    }

    /**
     *
     * @param forceDestroy true:所有Card都需要调用destroy()方法
     *                     false:只有需要被替换的Card才需要调用destroy()方法
     */
    private void sendDestroyEventToCards(boolean forceDestroy) {
        Card card;
        synchronized (this) {
            for (int cardPosition = 0, size = ListUtils.getCount(mCards); cardPosition < size; cardPosition++) {
                int viewId = mCards.keyAt(cardPosition);
                card = mCards.get(viewId);
                if (card != null && card.getModel() != null && (card.getModel().isNeedModify() || forceDestroy)) {
                    card.destroy();
                }
            }
        }
    }

    /**
     * On the main thread it only posts, because waiting there would block the thread that must
     * handle the message; elsewhere it posts and waits on mCondition, so the caller must hold
     * mLock. An uptime of 0 puts the message ahead of those queued for later times.
     */
    private void sendMessageAndCheckThread(Message msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mMainHandler.sendMessageAtTime(msg, 0);
        } else {
            mThreadHandler.sendMessageAndWait(this, msg);
        }
    }

    /**
     * Starts only the cards shown after the given card, which addCards could not reach while that
     * card still had more data.
     */
    private void sendStartEventAfterAddItems(Card card) {
        ArrayList arrayList = new ArrayList();
        synchronized (this) {
            int index = this.mCardShown.indexOf(card);
            while (true) {
                index++;
                if (index >= this.mCardShown.size()) {
                    break;
                }
                arrayList.add(this.mCardShown.get(index));
            }
        }
        sendStartEventToCards(arrayList);
    }

    /**
     * Full replace: stops all cards and destroys those being replaced before swapping in the new
     * list and starting the result.
     */
    private void setCards(List<Card> cards) {
        Log.d(TAG, "setCards");
        sendStopEventToCards();
        sendDestroyEventToCards(false);
        mCardList.clear();
        mCardList.addAll(cards);
        transformItems();
        sendStartEventToCards();
    }

    /**
     * 显示Page里所有的Item.
     * @param showPreloaded 是否显示已预加载出来的Item
     */
    private void showAllItems(boolean showPreloaded) {
        BlocksView contentView = mView.get();
        int firstAttachedPosition = contentView.getFirstAttachedPosition();
        int lastAttachedPosition = contentView.getLastAttachedPosition();
        if (firstAttachedPosition >= 0 && lastAttachedPosition >= 0) {
            boolean isVisible = false;
            for (int position = firstAttachedPosition; position <= lastAttachedPosition; position ++) {
                BlocksView.ViewHolder viewHolder = contentView.getViewHolder(position);
                if (viewHolder != null) {
                    if (!isVisible && !contentView.isChildVisible(viewHolder.itemView, false)) {
                        continue;
                    }
                    isVisible = true;
                    ((BinderViewHolder) viewHolder).show();
                }
            }
        }
        if (showPreloaded) {
            SparseArray<SparseArray<BlocksView.ViewHolder>> preloadCache = mView.get().getPreloadCache();
            for (int key = 0; key < preloadCache.size(); key++) {
                SparseArray<BlocksView.ViewHolder> viewHolderSparseArray = preloadCache.valueAt(key);
                if (viewHolderSparseArray != null && viewHolderSparseArray.size() > 0) {
                    for (int index = viewHolderSparseArray.size() - 1; index >= 0; index--) {
                        try {
                            BlocksView.ViewHolder viewHolder = viewHolderSparseArray.valueAt(index);
                            if (viewHolder != null && viewHolder.getLayoutPosition() > lastAttachedPosition) {
                                ((BinderViewHolder) viewHolder).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Wakes the ThreadHandler waiting in sendMessageAndWait; the caller must hold mLock, and with
     * no waiter the signal has no effect.
     */
    private void signal() {
        Log.d(TAG, "before notify " + hashCode());
        mCondition.signal();
        Log.d(TAG, "after notify " + hashCode());
    }

    private void transformAndAppendDatas(List<Card> cards) {
        final List<Card> cardShown;

        synchronized (this) {
            Card lastCardShown = null;
            if (this.mCardShown.size() > 0) {
                lastCardShown = this.mCardShown.get(this.mCardShown.size() - 1);
            }
            if (lastCardShown == null || !lastCardShown.hasMore()) {
                final int lastCardIndex = lastCardShown != null ? lastCardShown.getLine() : 0;
                removeLoadingView();
                cardShown = addCards(cards, lastCardIndex + 1);
            } else {
                return;
            }
        }

        sendStartEventToCards(cardShown);
    }

    /**
     * Rebuilds all derived lists from mCardList with line numbers from 0, under the page monitor.
     */
    private void transformItems() {
        synchronized (this) {
            mLayouts.clear();
            mItems.clear();
            mCards.clear();
            mCardShown.clear();

            addCards(mCardList, 0);
        }
    }

    private List<Card> addCards(List<Card> cardList, int line){
        List<Card> cards = new ArrayList<>();
        Card targetCard;
        for (int index = 0, size = ListUtils.getCount(cardList); index < size; index++) {
            targetCard = cardList.get(index);
            if (targetCard == null) {
                continue;
            }

            mCards.append(targetCard.getId(), targetCard);

            // Item count before this card, to tell afterwards whether the card added any items.
            int count1 = mItems.size();

            if(targetCard.getHeaderItemCount() > 0){
                mItems.addAll(targetCard.getHeaderItems());
                mLayouts.add(targetCard.getHeaderLayout());
            }

            mItems.addAll(targetCard.getItems());

            BlockLayout blockLayout = targetCard.getBody().getBlockLayout();
            if (blockLayout != null) {
                mLayouts.add(blockLayout);
            }

            int addItemSize = mItems.size();
            if (count1 != addItemSize) {
                targetCard.setLine(line);
                mCardShown.add(targetCard);

                line++;
            }

            cards.add(targetCard);

            if (targetCard instanceof LoadingCard) {
                ((LoadingCard) targetCard).setLoadingResource(mLoadingResource);
            }

            if (targetCard.hasMore()) {
                break;
            }
        }

        // The loading row is appended after the cards whenever loading is enabled, on every
        // rebuild.
        if (mShowLoading) {
            Log.d(TAG, "add loading");
            initLoading();
            addLoadingView();
        }
        return cards;
    }

    /**
     * Skipped when no loading resource is set or any shown card has type 999; otherwise adds the
     * loading layout and item once each.
     */
    private void addLoadingView() {
        if (mLoadingResource <= 0) {
            return;
        }

        Card cardSub;
        for (int cardIndex = 0, size = ListUtils.getCount(getCards()); cardIndex < size; cardIndex++) {
            cardSub = getCards().get(cardIndex);
            if (cardSub != null && cardSub.getType() == 999) {
                return;
            }
        }

        if (!mLayouts.contains(mLoadingLayout)) {
            mLayouts.add(mLoadingLayout);
        }

        if (!mItems.contains(mLoadingItem)) {
            mItems.add(mLoadingItem);
        }
    }

    // 增加数据
    private void appendCards(List<Card> cards) {
        Log.d(TAG, "appendCards cards, cards.size = " + (cards == null ? 0 : cards.size()));
        mCardList.addAll(cards);
        transformAndAppendDatas(cards);
    }

    // 直接更新所有数据
    private void changeCards(List<Card> cards) {
        Log.d(TAG, "changeCards");
        mCardList.clear();
        mCardList.addAll(cards);
        transformItems();
    }

    /**
     * Carries focus and start information to the MainHandler's MSG_PAGE_INIT case; column becomes
     * itemIndex and row becomes cardIndex, and dataChanged makes that case start all cards.
     */
    private static class DataChangeBean {
        int cardIndex;
        boolean dataChanged;
        int itemIndex;

        private DataChangeBean(int column, int row, boolean datachanged) {
            this.itemIndex = column;
            this.cardIndex = row;
            this.dataChanged = datachanged;
        }

        public static DataChangeBean obtain(int column, int row, boolean datachanged) {
            return new DataChangeBean(column, row, datachanged);
        }
    }

    /**
     * Ids start at -1 so saveFocusInfoAfterChangeData leaves the indexes alone unless both ids
     * were captured.
     */
    private static class FocusBean {
        int cardIndex;
        int itemIndex;
        int focusedItemId = -1;
        int focusedCardId = -1;

        private FocusBean() {
        }
    }

    /**
     * A small typed map for passing several values in one Message; the arg fields default to -1,
     * which the handlers read as no value.
     */
    private static class LocalBundle {
        private SparseArray<Object> mMap = new SparseArray<Object>();
        public Object obj;

        public int arg1 = -1;
        public int arg2 = -1;
        public int arg3 = -1;

        public boolean getBoolean(int key) {
            return getBoolean(key, false);
        }

        public int getInt(int key) {
            return getInt(key, 0);
        }

        public void put(int key, Object value) {
            mMap.put(key, value);
        }

        /**
         * A missing key gives the default, and a value of another type logs a warning and gives
         * the default too; example: an Integer stored under FOCUS_POSITION read with getBoolean
         * returns false.
         */
        public boolean getBoolean(int key, boolean defaultValue) {
            Object targetObject = mMap.get(key);
            if (targetObject == null) {
                return defaultValue;
            } else {
                try {
                    boolean result = (Boolean) targetObject;
                    return result;
                } catch (ClassCastException e) {
                    typeWarning(key, targetObject, "Boolean", defaultValue, e);
                    return defaultValue;
                }
            }
        }

        /**
         * Same rules as getBoolean for Integer values; doUpdateCardModel passes -1 as the default
         * for the focus position.
         */
        public int getInt(int key, int defaultValue) {
            Object targetObject = mMap.get(key);
            if(targetObject == null) {
                return defaultValue;
            }

            try {
                int i = (Integer) targetObject;
                return i;
            } catch (ClassCastException e) {
                typeWarning(key, targetObject, "Integer", defaultValue, e);
                return defaultValue;
            }
        }

        void typeWarning(int key, Object value, String type, Object defaultValue, ClassCastException e) {
            Log.w(TAG, "Key " + key + " expected " + type + " but value was a " + value.getClass().getName() + ".  The default value " + defaultValue + " was returned.");
            Log.w(TAG, "Attempt to cast generated internal exception:", e);
        }

        void typeWarning(int key, Object value, String type, ClassCastException e) {
            typeWarning(key, value, type, "<null>", e);
        }
    }

    /**
     * The main-thread half of the pipeline: each message runs under mLock and ends with signal
     * when the ThreadHandler waits for it.
     */
    private static class MainHandler extends Handler {
        public Page mPage;

        public MainHandler(Looper looper) {
            super(looper);
        }

        /**
         * Removes the row at the last attached position only when it holds a LoadingView.
         */
        private void hideLoading(Page page) {
            if (page.isLoadingShown()) {
                final int position = page.mView.get().getLastAttachedPosition();
                // 数据在子线程中被修改，主线程进行刷新
                page.getAdapter().notifyDataSetRemoved(position);
                Log.d(TAG, "remove loading position = " + position);
            } else {
                Log.d(TAG, "loading is not showing.");
            }
        }

        /**
         * Returns at once after onDestroy has cleared mPage or once the page is destroyed. Because
         * the waiting ThreadHandler releases mLock inside await, this handler can take it while
         * that thread is blocked.
         */
        @Override
        public void handleMessage(Message msg) {
            PageContract.View view;
            Page page = mPage;
            if (page == null) {
                Log.d(TAG, "MainHandler handleMessage return!");
                return;
            }

            boolean hasFocus = false;
            Log.d(TAG, "MainHandler start msg = " + msg.what + " page = " + page.hashCode());
            page.mLock.lock();
            if (page.isDestroy()) {
                page.mLock.unlock();
                return;
            }

            switch (msg.what) {
                // needClear false keeps the layout manager's state so appended rows join the
                // existing ones.
                case MSG_PAGE_APPEND:
                    hideLoading(page);
                    page.setData(page, page.mItems, page.mLayouts, false);
                    page.getAdapter().notifyDataSetAdd();
                    page.signal();
                    break;
                case MSG_BEFORE_PAGE_INIT:
                    page.doBeforeSetData();
                    page.signal();
                    break;
                // Drops the zoom left on the focus view when the view has lost focus, then
                // replaces all data and restores focus from the DataChangeBean.
                case MSG_PAGE_INIT:
                    if (!page.mView.get().hasFocus()) {
                        AnimationUtils.clearZoomAnimation(page.mView.get().getFocusView());
                    }
                    page.mDataSetChanged = false;
                    page.setData(page, page.mItems, page.mLayouts, true);
                    if (msg.obj != null && (msg.obj instanceof DataChangeBean)) {
                        DataChangeBean targetDataChangeBean = (DataChangeBean) msg.obj;
                        if (targetDataChangeBean.dataChanged) {
                            page.sendStartEventToCards();
                        }

                        view = page.mView;
                        view.get().setFocusPosition(page.getFocusPosition(
                                targetDataChangeBean.itemIndex,
                                targetDataChangeBean.cardIndex));
                        page.getAdapter().notifyDataSetChanged();
                    }
                    page.signal();
                    break;
                // Sent without waiting, so this case does not signal; msg.obj, when present, says
                // whether the view should request focus.
                case MSG_CHANGE_FOCUS:
                    int focusPosition = page.getFocusPosition(msg.arg1, msg.arg2);
                    page.mView.get().setFocusPosition(focusPosition);
                    if (msg.obj != null) {
                        hasFocus = (Boolean) msg.obj;
                    }
                    if (hasFocus) {
                        page.mView.get().requestFocus();
                    }
                    break;
                // While the view is focused or moving, focus moves to the inserted card only when
                // asked; otherwise focus is reset to position 0.
                case MSG_CARD_ADD:
                    LocalBundle localBundle = (LocalBundle) msg.obj;
                    page.setData(page, page.mItems, page.mLayouts, true);
                    boolean isUpdateFocusPosition = localBundle.getBoolean(UPDATE_FOCUS_POSITION);
                    boolean isAnimationRequired = localBundle.getBoolean(IS_ANIMATION_REQUIRED);
                    if (page.mView.get().hasFocus() || page.mView.get().isScrolling() || page.mView.get().isQuickSmooth()) {
                        if (isUpdateFocusPosition) {
                            page.mView.get().setFocusPosition(
                                    page.getFocusPosition(localBundle.arg1, localBundle.arg2), false);
                        }
                    } else {
                        page.mView.get().setFocusPosition(0);
                    }
                    page.getAdapter().notifyDataSetAdd(msg.arg1, msg.arg2, isAnimationRequired);
                    page.signal();
                    break;
                // arg1 is the first removed position and arg2 the count, computed before the lists
                // were rebuilt.
                case MSG_PAGE_REMOVE:
                case MSG_CARD_REMOVE:
                    page.setData(page, page.mItems, page.mLayouts, true);
                    page.getAdapter().notifyItemRemoved(msg.arg1, msg.arg2, (Boolean) msg.obj);
                    page.signal();
                    break;
                // Posted by notifyCardUpdate without a waiter, so there is nothing to signal here.
                case MSG_CARD_UPDATE:
                    Object topObj = msg.obj;
                    if (msg.obj != null) {
                        page.doCardModelChange((Card) topObj, null, -1);
                    }
                    break;
                // arg3 holds an explicit focus position; -1 falls back to deriving focus from item
                // index arg1 and card index arg2.
                case MSG_CARD_CHANGED:
                    localBundle = (LocalBundle) msg.obj;
                    page.setData(page, page.mItems, page.mLayouts, true);
                    if (localBundle.arg3 != -1) {
                        page.mView.get().setFocusPosition(localBundle.arg3);
                    } else {
                        page.mView.get().setFocusPosition(page.getFocusPosition(msg.arg1, msg.arg2));
                    }
                    page.getAdapter().notifyDataSetChanged();
                    page.signal();
                    break;
                case MSG_SHOW_LOADING:
                    page.setData(page, page.mItems, page.mLayouts, false);
                    page.getAdapter().notifyDataSetAdd();
                    page.signal();
                    break;
                case MSG_HIDE_LOADING:
                    hideLoading(page);
                    page.setData( page, page.mItems, page.mLayouts, true);
                    page.signal();
                    break;
                case MSG_HIDE_ALL:
                    page.hide();
                    break;
            }

            page.mLock.unlock();
            Log.d(TAG, "MainHandler end");
        }

        public void setPage(Page page) {
            this.mPage = page;
        }
    }

    /**
     * Drops messages still queued on the thread handler, such as earlier appends or update
     * triggers, since the new page replaces their data; 1 is MSG_PAGE_INIT and arg2 -1 means no
     * card index.
     */
    public void setData(PageInfoModel pageInfoModel, int focusPosition){
        Log.d(TAG, "setData this=" + this.hashCode() + ",position=" + focusPosition + ",page=" + pageInfoModel);
        mThreadHandler.get().removeCallbacksAndMessages(null);
        Message msg = mThreadHandler.get().obtainMessage(1);
        msg.obj = pageInfoModel;
        msg.arg1 = focusPosition;
        msg.arg2 = -1;
        mThreadHandler.get().sendMessage(msg);
    }

    /**
     * Only acts while started; showPreloaded also reveals preloaded holders beyond the attached
     * ones.
     */
    public void show(boolean showPreloaded) {
        Log.d(TAG, "onShow");
        if (!isStart()) {
            return;
        }
        showAllItems(showPreloaded);
    }

    public void updateCardModel(CardInfoModel cardInfoModel, int focusPosition) {
        updateCardModel(cardInfoModel, focusPosition, false, true);
    }

    public void updateCardModel(CardInfoModel cardInfoModel, boolean isNeedFocusPosition, boolean isAnimationRequired) {
        updateCardModel(cardInfoModel, -1, isNeedFocusPosition, isAnimationRequired);
    }

    /**
     * Requests are queued by card id and applied one at a time by MSG_TRIGGER_UPDATE; a null model
     * is ignored.
     */
    public void updateCardModel(CardInfoModel cardInfoModel, int focusPosition, boolean isNeedFocusPosition, boolean isAnimationRequired) {
        if (cardInfoModel == null) {
            return;
        }

        Log.d(TAG, "updateCardModel this=" + this.hashCode() + ",cardModel=" + cardInfoModel + ",focusPosition=" + focusPosition + ",updateFocusPosition=" + isNeedFocusPosition + ",isAnimationRequired=" + isAnimationRequired);
        LocalBundle localBundle = new LocalBundle();
        localBundle.obj = cardInfoModel;
        localBundle.put(UPDATE_FOCUS_POSITION, isNeedFocusPosition);
        localBundle.put(IS_ANIMATION_REQUIRED, isAnimationRequired);
        localBundle.put(FOCUS_POSITION, focusPosition);
        synchronized (mUpdateCards) {
            mUpdateCards.append(cardInfoModel.getId(), localBundle);
        }
        triggerUpdate();
    }

    /**
     * Starts only the given cards and only while the page is started.
     */
    private void sendStartEventToCards(List<Card> cards) {
        if (isStart()) {
            Card targetCard;
            for (int cardPosition = 0, size = ListUtils.getCount(cards); cardPosition < size; cardPosition++) {
                targetCard = cards.get(cardPosition);
                if (targetCard != null) {
                    targetCard.start();
                }
            }
        }
    }

    /**
     * Every caller passes the receiver itself as page. needClear resets the layout manager before
     * the new items and layouts are set.
     */
    private void setData(Page page, List<Item> mItems, List<BlockLayout> mLayouts, boolean needClear) {
        synchronized (page) {
            if (needClear) {
                mView.get().getLayoutManager().clear();
            }

            page.getAdapter().setData(mItems);
            page.mView.setLayouts(mLayouts);
        }
    }

    /**
     * The background half of the pipeline: it rebuilds lists under mLock and hands each result to
     * the MainHandler, waiting until that is applied.
     */
    private static class ThreadHandler extends HandlerThreadPool.ThreadHandler {
        public Page mPage;

        /**
         * Updates wait while stopped, while the queue is empty, or while the view scrolls; a later
         * triggerUpdate, such as the one in onStart, retries.
         */
        private boolean canUpdateData(Page page) {
            return page.isStart() && page.mUpdateCards.size() > 0 && !page.mView.get().isScrolling();
        }

        /**
         * Only acts when loading is enabled and the last adapter item is the loading item, so a
         * repeated request does nothing.
         */
        private void hideLoading(Page page){
            if (page.isShowLoading()) {
                Log.d(TAG, "hide loading");
                page.mShowLoading = false;
                page.removeLoadingView();
                sendMessageAndWait(page, MSG_HIDE_LOADING);
            }
        }

        private void sendMessageAndWait(Page page, int msgWhat) {
            Message msg = page.mMainHandler.obtainMessage(msgWhat);
            sendMessageAndWait(page, msg);
        }

        /**
         * Holds mLock for the whole message; sendMessageAndWait releases it only while awaiting
         * the main side.
         */
        @Override
        public void handleMessage(android.os.Handler handler, Message msg) {
            Page page = mPage;
            if (page == null) {
                Log.d(TAG, "ThreadHandler handleMessage return!");
                return;
            }

            Log.d(TAG, "ThreadHandler start msg = " + msg.what + " page = " + page.hashCode());
            page.mLock.lock();
            if (page.isDestroy()) {
                page.mLock.unlock();
                return;
            }
            switch (msg.what) {
                // Order matters: focus is saved, the main thread stops and destroys replaced
                // cards, the lists are rebuilt, focus is found again by id, and the main thread
                // applies the result.
                case MSG_PAGE_INIT: {
                    FocusBean focusBean = Page.saveFocusInfoBeforeChangeData(msg, page);
                    PageInfoModel targetPageInfoModel = (PageInfoModel) msg.obj;
                    page.mShowLoading = false;
                    page.mNeedLoadMore = page.hasNext(targetPageInfoModel);
                    sendMessageAndWait(page, MSG_BEFORE_PAGE_INIT);
                    // The page can be destroyed while this thread waits, so it is checked again
                    // before the rebuild.
                    if(!page.isDestroy()) {
                        page.changeData(targetPageInfoModel);
                        Page.saveFocusInfoAfterChangeData(page, focusBean);
                        Message newMsg = page.mMainHandler.obtainMessage(MSG_PAGE_INIT);
                        newMsg.obj = DataChangeBean.obtain(focusBean.itemIndex, focusBean.cardIndex, true);
                        sendMessageAndWait(page, newMsg);
                    }
                    break;
                }
                // A page with no cards only updates the load-more state, hiding the loading row
                // when nothing more is expected.
                case MSG_PAGE_APPEND: {
                    PageInfoModel pageInfoModel = (PageInfoModel) msg.obj;
                    if (pageInfoModel != null) {
                        page.mPageInfoModels.add(pageInfoModel);
                        page.mNeedLoadMore = page.hasNext(pageInfoModel) || page.isHasNextCard();
                        if (pageInfoModel.getCards() != null && !pageInfoModel.getCards().isEmpty()) {
                            page.mShowLoading = page.mNeedLoadMore;
                            page.appendCards(page.mDataParser.parserGroup(page, pageInfoModel));
                            sendMessageAndWait(page, MSG_PAGE_APPEND);
                        } else if (!page.mNeedLoadMore) {
                            hideLoading(page);
                        }
                    }
                    break;
                }
                // Focus is captured before transformItems. With arg1 below 0, the focused card and
                // item are found again by id, else the old indexes are kept; a non-negative arg1
                // is used as the item index with card index -1, an absolute position. Example:
                // focus on item id 7 of card id 3 moves with that card wherever it now sits.
                case MSG_PAGE_CHANGED: {
                    int lastFocusItemIndex = page.getFocusedItemIndex();
                    int lastFocusCardIndex = page.getFocusedCardIndex();
                    int lastFocusItemId = page.getFocusItemId();
                    int lastFocusCardId = page.getFocusCardId();
                    page.transformItems();
                    int newFocusCardIndex = -1;
                    if (msg.arg1 < 0) {
                        if (lastFocusCardId > 0 && lastFocusItemId > 0) {
                            newFocusCardIndex = page.getCardPositionByCardId(lastFocusCardId);
                            int newFocusItemIndex = page.getItemPositionByItemId(lastFocusCardId, lastFocusItemId);
                            if (newFocusCardIndex >= 0 && newFocusItemIndex >= 0) {
                                lastFocusItemIndex = newFocusItemIndex;
                            } else {
                                newFocusCardIndex = lastFocusCardIndex;
                            }
                        } else {
                            newFocusCardIndex = lastFocusCardIndex;
                        }
                    } else {
                        lastFocusItemIndex = msg.arg1;
                    }
                    Message newMsg = page.mMainHandler.obtainMessage(MSG_PAGE_INIT);
                    newMsg.obj = DataChangeBean.obtain(lastFocusItemIndex, newFocusCardIndex, false);
                    sendMessageAndWait(page, newMsg);
                    break;
                }
                // Takes the queued update with the lowest id, applies it and re-triggers, so the
                // queue drains one card per message until canUpdateData refuses.
                case MSG_TRIGGER_UPDATE: {
                    if (canUpdateData(page)) {
                        LocalBundle localBundle;
                        synchronized (page.mUpdateCards) {
                            int key = page.mUpdateCards.keyAt(0);
                            localBundle = page.mUpdateCards.get(key);
                            page.mUpdateCards.remove(key);
                        }
                        if (localBundle != null) {
                            page.doUpdateCardModel(localBundle);
                        }
                        page.triggerUpdate();
                    }
                    break;
                }
                case MSG_ADD_ITEMS: {
                    final CardInfoModel cardInfoModel1 = (CardInfoModel) msg.obj;
                    if (cardInfoModel1 != null) {
                        final Card target = page.getCardByIdFromAll(cardInfoModel1.getId());
                        if (target != null) {
                            // Read before addModel so a card whose extra data has just been
                            // completed can be detected below.
                            final boolean hadNext = target.hasMore();
                            target.addModel(cardInfoModel1);
                            // More data is expected when the last page or any card other than this
                            // one has more, or this card still has more.
                            page.mNeedLoadMore = page.hasNext(page.getLastPageInfoModel(), target) || target.hasMore();
                            page.mShowLoading = page.mNeedLoadMore;
                            page.transformItems();
                            // card 刚加载完成，现在page start 了，但是之前card stop 了，所以现在启动
                            if (hadNext && !target.hasMore()) {
                                page.sendStartEventAfterAddItems(target);
                            }
                            sendMessageAndWait(page, MSG_PAGE_APPEND);
                        }
                    }
                    break;
                }
                // When the list can scroll, the page is rebuilt from the first page alone,
                // dropping appended pages, and focus goes to absolute position arg1; otherwise
                // only focus moves, without waiting.
                case MSG_BACK_TO_TOP: {
                    Log.d(TAG, "MSG_BACK_TO_TOP, page = " + page.hashCode());
                    final boolean canScroll = page.mView != null && page.mView.get().getLayoutManager().isCanScroll(false);
                    if (canScroll) {
                        page.mShowLoading = false;
                        page.mNeedLoadMore = page.hasNext(page.mFirstPageInfoModel);
                        sendMessageAndWait(page, MSG_BEFORE_PAGE_INIT);
                        if (!page.isDestroy()) {
                            page.changeData(page.mFirstPageInfoModel);
                            final Message m = page.mMainHandler.obtainMessage(MSG_PAGE_INIT);
                            m.obj = DataChangeBean.obtain(msg.arg1, -1, true);
                            sendMessageAndWait(page, m);
                        }
                    } else {
                        final Message m = page.mMainHandler.obtainMessage(MSG_CHANGE_FOCUS);
                        m.arg1 = msg.arg1;
                        m.arg2 = -1;
                        page.mMainHandler.sendMessageAtTime(m, 0);
                    }
                    break;
                }
                // A null result means nothing was removed, so there is nothing to wait for.
                case MSG_PAGE_REMOVE: {
                    final Message m = page.doRemovePageInfoModel(msg.arg1, msg.arg2, (boolean) msg.obj);
                    if (m != null) {
                        sendMessageAndWait(page, m);
                    }
                    break;
                }
                case MSG_CARD_REMOVE:
                    sendMessageAndWait(page, page.doRemoveCard((Card) msg.obj, msg.arg1));
                    break;
                // Enables loading and appends the loading row before asking the main side to
                // refresh without clearing the layout.
                case MSG_SHOW_LOADING:
                    page.mShowLoading = true;
                    page.initLoading();
                    page.addLoadingView();
                    sendMessageAndWait(page, MSG_SHOW_LOADING);
                    break;
                case MSG_HIDE_LOADING:
                    hideLoading(page);
                    break;
            }

            page.mLock.unlock();
            Log.d(TAG, "ThreadHandler end page = " + page);
        }

        public void setPage(Page page) {
            this.mPage = page;
        }

        /**
         * Does nothing once the page is destroyed. await releases mLock until the MainHandler
         * signals; an interrupt is only logged, and the handler then continues.
         */
        private void sendMessageAndWait(Page page, Message msg) {
            if (page.isDestroy()) {
                Log.d(TAG, "send message and wait return, page is destroyed");
                return;
            }

            page.mMainHandler.sendMessageAtTime(msg, 0);
            Log.d(TAG, "before await " + page.hashCode());
            try {
                page.mCondition.await();
            } catch (InterruptedException e) {
                Log.d(TAG, e.toString());
            }
            Log.d(TAG, "after await " + page.hashCode());
        }
    }
}
