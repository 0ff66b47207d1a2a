package com.norlelor.uikit.actionpolicy;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;

/**
 * The page's policy on its BlocksView: each event goes to the policy of the card that holds the
 * item, then to the user policies registered on the page; a click goes to the user policies
 * first, and to the card's policy (its action) unless one of them consumed it. It also keeps the focused item where
 * the page wants it (at the top, in the centre or at a given offset; else where the view's own place puts it).
 */
public class PageActionPolicy extends ActionPolicy {
    private final Page mPage;
    private boolean mKeepFocusOnTop;
    private boolean mKeepFocusCenter;
    private int mTopBarHeight;
    private int mFocusPlaceTop = -1;
    private int mFocusChoose;

    public PageActionPolicy(Page page) {
        mPage = page;
    }

    public void keepFocusOnTop(boolean keep) {
        mKeepFocusOnTop = keep;
        mKeepFocusCenter = mKeepFocusCenter && !keep;
    }

    public void keepFocusCenter(boolean keep) {
        mKeepFocusCenter = keep;
        mKeepFocusOnTop = mKeepFocusOnTop && !keep;
    }

    public void setTopBarHeight(int height) {
        mTopBarHeight = height;
    }

    public int getTopBarHeight() {
        return mTopBarHeight;
    }

    public boolean isKeepFocusOnTop() {
        return mKeepFocusOnTop;
    }

    public boolean isKeepFocusCenter() {
        return mKeepFocusCenter;
    }

    public void setFocusPlace(int top, int focusChoose) {
        mFocusPlaceTop = top;
        mFocusChoose = focusChoose;
    }

    private UserActionPolicy getCardPolicy(BlocksView.ViewHolder holder) {
        Item item = holder == null ? null : mPage.getItem(holder.getLayoutPosition());
        Card card = item == null ? null : item.getParent();
        return card == null ? null : card.getActionPolicy();
    }

    private void applyFocusPlace(ViewGroup parent) {
        BlocksView view = cast(parent);
        if (mFocusPlaceTop >= 0) {
            view.setFocusPlace(mFocusPlaceTop, mFocusChoose);
        } else if (mKeepFocusOnTop) {
            view.setFocusStartPlace(mTopBarHeight);
        } else if (mKeepFocusCenter) {
            view.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
        // the page's user policies first: one that consumes the click (a card's "more", an
        // in-page play) keeps it from the card's own action
        if (Boolean.TRUE.equals(mPage.dispatchUserActionPolicy("onItemClick", parent, holder))) {
            return;
        }
        UserActionPolicy policy = getCardPolicy(holder);
        if (policy != null) {
            policy.onItemClick(parent, holder);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
        UserActionPolicy policy = getCardPolicy(holder);
        if (policy != null) {
            policy.onItemFocusChanged(parent, holder, hasFocus);
        }
        mPage.dispatchUserActionPolicy("onItemFocusChanged", parent, holder, hasFocus);
    }

    @Override
    public void recomputeScrollPlace(ViewGroup parent, BlocksView.ViewHolder holder) {
        UserActionPolicy policy = getCardPolicy(holder);
        if (policy != null) {
            policy.recomputeScrollPlace(parent, holder);
        }
        mPage.dispatchUserActionPolicy("recomputeScrollPlace", parent, holder);
        // the place the policies chose for this focus change
        applyFocusPlace(parent);
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder, View view, int direction) {
        UserActionPolicy policy = getCardPolicy(holder);
        if (policy != null) {
            policy.onMoveToTheBorder(parent, view, direction);
        }
        mPage.dispatchUserActionPolicy("onMoveToTheBorder", parent, view, direction);
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {
        UserActionPolicy policy = getCardPolicy(holder);
        if (policy != null) {
            policy.onFocusLost(parent, holder);
        }
        mPage.dispatchUserActionPolicy("onFocusLost", parent, holder);
    }

    @Override
    public void onFocusGet(ViewGroup parent, BlocksView.ViewHolder holder) {
        UserActionPolicy policy = getCardPolicy(holder);
        if (policy != null) {
            policy.onFocusGet(parent, holder);
        }
        mPage.dispatchUserActionPolicy("onFocusGet", parent, holder);
    }

    @Override
    public void onItemAttached(ViewGroup parent, BlocksView.ViewHolder holder) {
        UserActionPolicy policy = getCardPolicy(holder);
        if (policy != null) {
            policy.onItemAttached(parent, holder);
        }
        mPage.dispatchUserActionPolicy("onItemAttached", parent, holder);
    }

    @Override
    public void onItemDetached(ViewGroup parent, BlocksView.ViewHolder holder) {
        UserActionPolicy policy = getCardPolicy(holder);
        if (policy != null) {
            policy.onItemDetached(parent, holder);
        }
        mPage.dispatchUserActionPolicy("onItemDetached", parent, holder);
    }

    @Override
    public void onFocusPositionChanged(ViewGroup parent, int position, boolean hasFocus) {
        mPage.dispatchUserActionPolicy("onFocusPositionChanged", parent, position, hasFocus);
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
        mPage.sendOnScrollStartToAttachedCards(parent);
        mPage.dispatchUserActionPolicy("onScrollStart", parent);
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        mPage.sendOnScrollStopToAttachedCards(parent);
        mPage.dispatchUserActionPolicy("onScrollStop", parent);
        // the items in view are shown again (Page.show), as a row's own scroll stop shows its items
        mPage.show();
    }

    @Override
    public void onScroll(ViewGroup parent, int delta) {
        mPage.dispatchUserActionPolicy("onScroll", parent, delta);
    }

    @Override
    public void onFirstLayout(ViewGroup parent) {
        applyFocusPlace(parent);
        mPage.sendOnFirstLayoutToAttachedCards(parent);
        mPage.dispatchUserActionPolicy("onFirstLayout", parent);
    }

    @Override
    public void onLayoutStart(ViewGroup parent) {
        mPage.sendOnLayoutStartToAttachedCards(parent);
        mPage.dispatchUserActionPolicy("onLayoutStart", parent);
    }

    @Override
    public void onLayoutFinished(ViewGroup parent) {
        mPage.sendOnLayoutFinishedToAttachedCards(parent);
        mPage.dispatchUserActionPolicy("onLayoutFinished", parent);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        mPage.dispatchUserActionPolicy("onViewAttachedToWindow", view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        mPage.dispatchUserActionPolicy("onViewDetachedFromWindow", view);
    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focused, View searched, int direction) {
        Object result = mPage.dispatchUserActionPolicy("onFocusSearch", parent, focused, searched, direction);
        return result instanceof View ? (View) result : null;
    }
}
