package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.norlelor.video.component.widget.BlocksView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list screens' focus grid: the BlocksView with the listener forms these screens use, and
 * item animations when the data changes (new items fade in, items that moved slide from where
 * they were).
 */
public class RecyclerView extends BlocksView {
    final ItemAnimationInfoStore mInfoStore = new ItemAnimationInfoStore();
    ItemAnimator mItemAnimator = new DefaultItemAnimator();
    boolean mPostedAnimatorRunner;
    boolean mItemsAnimating;
    OnItemAnimatorFinishListener mOnItemAnimatorFinishListener;
    private OnItemRecycledListener mOnItemRecycledListener;
    private boolean mPreInfoRecorded;
    private final Set<ViewHolder> mAnimating = new HashSet<>();
    private final Set<ViewHolder> mRemoved = new HashSet<>();

    public RecyclerView(Context context) {
        super(context);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // focusable as the platform's RecyclerView: a list asked for the focus before its items exist
        // holds it and hands it to the focus position's item at layout (BlocksView.onLayout)
        setFocusableInTouchMode(true);
        mItemAnimator.setListener(new ItemAnimatorCallback(this));
    }

    // ---------------------------------------------------------------- listeners in this form

    public abstract static class OnScrollListener {
        public void onScrollBefore(int position) {
        }

        public void onScrollStart() {
        }

        public void onScrollStop() {
        }

        /**
         * The attached range and the item count after a scroll.
         */
        public void onScroll(ViewParent parent, int firstAttached, int lastAttached, int totalCount) {
        }
    }

    public interface OnItemRecycledListener {
        void onItemRecycled(ViewGroup parent, ViewHolder holder);
    }

    public interface OnItemAnimatorFinishListener {
        void onItemAnimatorFinished();
    }

    public interface OnFirstLayoutListener {
        void onFirstLayout();
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        if (listener == null) {
            setOnScrollListener((BlocksView.OnScrollListener) null);
            return;
        }
        setOnScrollListener(new BlocksView.OnScrollListener() {
            @Override
            public void onScrollStart(ViewGroup parent) {
                listener.onScrollBefore(getFocusPosition());
                listener.onScrollStart();
            }

            @Override
            public void onScroll(ViewGroup parent, int delta) {
                listener.onScroll(RecyclerView.this, getFirstAttachedPosition(), getLastAttachedPosition(), getCount());
            }

            @Override
            public void onScrollStop(ViewGroup parent) {
                listener.onScrollStop();
            }
        });
    }

    public void setOnFirstLayoutListener(final OnFirstLayoutListener listener) {
        setOnFirstLayoutListener(listener == null ? null : new BlocksView.OnFirstLayoutListener() {
            @Override
            public void onFirstLayout(ViewGroup parent) {
                listener.onFirstLayout();
            }
        });
    }

    public void setOnItemRecycledListener(OnItemRecycledListener listener) {
        mOnItemRecycledListener = listener;
    }

    public void setOnItemAnimatorFinishListener(OnItemAnimatorFinishListener listener) {
        mOnItemAnimatorFinishListener = listener;
    }

    // ---------------------------------------------------------------- item animations

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
        if (animator != null) {
            animator.setListener(new ItemAnimatorCallback(this));
        }
    }

    private static ItemInfo infoOf(View view) {
        ItemInfo info = new ItemInfo();
        info.left = view.getLeft();
        info.top = view.getTop();
        info.right = view.getRight();
        info.bottom = view.getBottom();
        return info;
    }

    /**
     * Before the data changes, where each attached item is.
     */
    @Override
    protected void onItemsChanging() {
        if (mItemAnimator == null || getWidth() == 0) {
            return;
        }
        for (int position = getFirstAttachedPosition(); position >= 0 && position <= getLastAttachedPosition(); position++) {
            ViewHolder holder = getViewHolder(position);
            if (holder != null) {
                mInfoStore.recordPreInfo(holder, infoOf(holder.itemView));
            }
        }
        mPreInfoRecorded = true;
    }

    /**
     * After the new layout, where each item is now; the animations are worked out next.
     */
    @Override
    protected void onItemsLaidOut() {
        if (!mPreInfoRecorded) {
            return;
        }
        mPreInfoRecorded = false;
        for (int position = getFirstAttachedPosition(); position >= 0 && position <= getLastAttachedPosition(); position++) {
            ViewHolder holder = getViewHolder(position);
            if (holder != null) {
                mInfoStore.recordPostInfo(holder, infoOf(holder.itemView));
            }
        }
        post(new RecyclerViewUpdateRunnable(this));
    }

    @Override
    protected void onHolderDetached(ViewHolder holder) {
        if (mPreInfoRecorded) {
            // it disappears with this change
            markRemoved(holder);
        } else {
            recycleHolder(holder);
        }
    }

    /**
     * Hands each recorded item to the animator and has its animations run next.
     */
    void dispatchItemAnimations() {
        mInfoStore.dispatchInfos(new RecyclerViewInfoProcessor(this));
        if (!mPostedAnimatorRunner && mItemAnimator != null) {
            mPostedAnimatorRunner = true;
            post(new DeferredAnimationRunnable(this));
        }
    }

    void animateAppearance(ViewHolder holder, ItemInfo pre, ItemInfo post) {
        startAnimation(holder, mItemAnimator != null && mItemAnimator.animateAppearance(holder, pre, post));
    }

    void animateChange(ViewHolder holder, ItemInfo pre, ItemInfo post) {
        startAnimation(holder, mItemAnimator != null && mItemAnimator.animateChange(holder, pre, post));
    }

    void animateDisappearance(ViewHolder holder, ItemInfo pre, ItemInfo post) {
        startAnimation(holder, mItemAnimator != null && mItemAnimator.animateDisappearance(holder, pre, post));
    }

    private void startAnimation(ViewHolder holder, boolean pending) {
        if (pending) {
            mAnimating.add(holder);
            mItemsAnimating = true;
        } else if (isRemoved(holder)) {
            clearRemoved(holder);
            recycleHolder(holder);
        }
    }

    void markRemoved(ViewHolder holder) {
        mRemoved.add(holder);
    }

    boolean isRemoved(ViewHolder holder) {
        return mRemoved.contains(holder);
    }

    void clearRemoved(ViewHolder holder) {
        mRemoved.remove(holder);
    }

    void clearAnimating(ViewHolder holder) {
        mAnimating.remove(holder);
    }

    /**
     * The holder's view is no longer shown; its listener is told.
     */
    void recycleHolder(ViewHolder holder) {
        if (mOnItemRecycledListener != null) {
            mOnItemRecycledListener.onItemRecycled(this, holder);
        }
    }

    @Override
    public boolean isAnimatorStart() {
        return mItemsAnimating;
    }

    /**
     * Animates items between the layouts before and after a data change. Each animate call
     * returns true when it queued an animation; runPendingAnimations starts the queued ones, and
     * the listener hears of each end and of the end of all.
     */
    public abstract static class ItemAnimator {
        private ItemAnimatorListener mListener;

        /** onAnimationFinished(holder): one holder's animation ended; onAnimatorFinished(): all animations ended. */
        public interface ItemAnimatorListener {
            void onAnimationFinished(ViewHolder holder);

            void onAnimatorFinished();
        }

        void setListener(ItemAnimatorListener listener) {
            mListener = listener;
        }

        protected void dispatchAnimationFinished(ViewHolder holder) {
            if (mListener != null) {
                mListener.onAnimationFinished(holder);
            }
        }

        protected void dispatchAnimatorFinished() {
            if (mListener != null) {
                mListener.onAnimatorFinished();
            }
        }

        public abstract boolean animateAppearance(ViewHolder holder, ItemInfo pre, ItemInfo post);

        public abstract boolean animateChange(ViewHolder holder, ItemInfo pre, ItemInfo post);

        public abstract boolean animateDisappearance(ViewHolder holder, ItemInfo pre, ItemInfo post);

        public abstract void runPendingAnimations();
    }

    /**
     * Fades new items in and slides moved items from their old place; items that go are not
     * animated.
     */
    public static class DefaultItemAnimator extends ItemAnimator {
        private static final long DURATION = 200L;
        private final List<Runnable> mPending = new ArrayList<>();
        private int mRunning;

        @Override
        public boolean animateAppearance(final ViewHolder holder, ItemInfo pre, ItemInfo post) {
            holder.itemView.setAlpha(0f);
            mPending.add(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.animate().alpha(1f).setDuration(DURATION).withEndAction(end(holder));
                }
            });
            return true;
        }

        @Override
        public boolean animateChange(final ViewHolder holder, ItemInfo pre, ItemInfo post) {
            int dx = pre.left - post.left;
            int dy = pre.top - post.top;
            if (dx == 0 && dy == 0) {
                return false;
            }
            holder.itemView.setTranslationX(dx);
            holder.itemView.setTranslationY(dy);
            mPending.add(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.animate().translationX(0f).translationY(0f).setDuration(DURATION)
                            .withEndAction(end(holder));
                }
            });
            return true;
        }

        @Override
        public boolean animateDisappearance(ViewHolder holder, ItemInfo pre, ItemInfo post) {
            return false;
        }

        private Runnable end(final ViewHolder holder) {
            return new Runnable() {
                @Override
                public void run() {
                    dispatchAnimationFinished(holder);
                    if (--mRunning == 0) {
                        dispatchAnimatorFinished();
                    }
                }
            };
        }

        @Override
        public void runPendingAnimations() {
            List<Runnable> pending = new ArrayList<>(mPending);
            mPending.clear();
            mRunning += pending.size();
            for (Runnable runnable : pending) {
                runnable.run();
            }
        }
    }
}
