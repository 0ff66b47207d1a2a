/*
 * Replaces the card's server model with a single sell item and scales the page's block view as
 * focus crosses that item. setModel rewrites the body to hold one fixed-height item spanning the
 * body width, then locks the model against further uikit changes. SellCardActionPolicy reads the
 * old and new focus positions in scroll callbacks to decide whether focus is leaving one of the
 * card's items or arriving at one. It then asks SellCardZoomHelper to animate the block view
 * between 0.92 and full scale. During those animations the focus frame is hidden and each animated
 * value is passed to the page's full-screen view; focus returns without animation once scrolling
 * and zooming settle.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.uikit.Component;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.ui.supermovie.fullscreenbg.SuperMovieFullScreenView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;

import java.util.ArrayList;
import java.util.List;

public class SuperMovieSellCard extends Card {

    private static final String TAG = "superMovie/SuperMovieSellCard";

    @Override
    public UserActionPolicy createActionPolicy() {
        return new SellCardActionPolicy(this);
    }

    /**
     * release anim when the card stops
     */
    @Override
    protected void onStop() {
        super.onStop();

        // createActionPolicy returns a SellCardActionPolicy, which this cast relies on; a null
        // policy just skips cancelling.
        UserActionPolicy actionPolicy = getActionPolicy();
        if (actionPolicy != null) {
            ((SellCardActionPolicy) actionPolicy).onCardStop();
        }
    }

    @Override
    public void setModel(CardInfoModel model) {
        // The body is rebuilt before super.setModel so the base card only ever sees the single
        // sell item.
        buildSellItemModel(model);
        // make uikit can not modify model
        model.setNeedModify(false);
        super.setModel(model);
    }

    /**
     * Header items are cleared and the body's item list is replaced by one item. Its width is the
     * card width minus both paddings: w 1920, pd_l 60 and pd_r 60 give 1800. Its height is fixed,
     * and its data is the card's whole source data. Any exception, such as a missing header or
     * body, is only logged and can leave the model partly changed, and setModel carries on.
     */
    private void buildSellItemModel(CardInfoModel model) {
        try {
            // remove the items in the header
            List<ItemInfoModel> headerItems = model.getHeader().getItems();
            if (headerItems != null) {
                headerItems.clear();
            }

            // use style to calc the width of SellItem
            final CardStyle cardStyle = model.getBody().getStyle();
            int cardWidth = cardStyle.getW();
            int leftPadding = cardStyle.getPd_l();
            int rightPadding = cardStyle.getPd_r();
            int bodyWidth = cardWidth - (leftPadding + rightPadding);

            ItemInfoModel sellItemModel = new ItemInfoModel();
            sellItemModel.setType(2052);
            // fixed item height
            ItemStyle itemStyle = new ItemStyle();
            itemStyle.setH(ResUtils.getPx(706));
            itemStyle.setW(bodyWidth);
            sellItemModel.setStyle(itemStyle);
            sellItemModel.setData(model.getSourceData());

            // attach the SellItem to SellCard
            List<ItemInfoModel> bodyItemModels = new ArrayList<>(1);
            bodyItemModels.add(sellItemModel);
            model.getBody().setItems(bodyItemModels);
        } catch (Exception e) {
            LogUtils.e(TAG, "buildMovieSellItemInfoModel: error", e);
        }
    }

    /**
     * Runs one zoom-in and one zoom-out ValueAnimator on a single BlocksView, and starting either
     * direction first cancels the other so they never drive the view together. The cancelled flags
     * are set in onAnimationCancel, which the animator calls before onAnimationEnd, so end
     * handlers can tell a cancelled run from a finished one.
     */
    public static class SellCardZoomHelper {

        private ValueAnimator zoomInAnimator;
        private ValueAnimator zoomOutAnimator;
        private boolean zoomInCancelled;
        private boolean zoomOutCancelled;
        private BlocksView blocksView;

        public SellCardZoomHelper(BlocksView blocksView) {
            this.blocksView = blocksView;
        }

        private void cancelZoomIn() {
            if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
                zoomInAnimator.cancel();
            }
        }

        private void cancelZoomOut() {
            if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
                zoomOutAnimator.cancel();
            }
        }

        public void cancelAll() {
            cancelZoomIn();
            cancelZoomOut();
        }

        /**
         * True when no zoom-in has started or the last one is no longer running, whether it ended
         * or was cancelled.
         */
        public boolean isZoomInIdle() {
            return zoomInAnimator == null || (zoomInAnimator != null && !zoomInAnimator.isRunning());
        }

        public boolean isZoomInCancelled() {
            return zoomInCancelled;
        }

        public boolean isZoomOutCancelled() {
            return zoomOutCancelled;
        }

        /**
         * Returns without animating when the view is already at full scale, and a duration of zero
         * or less falls back to 300 ms. The factor runs from 0 to 1 and maps to scale 0.92 + 0.08
         * * factor, so 0.5 gives 0.96. The helper's own listeners are added before the caller's,
         * so for each event the helper updates its flag and scale first, and the caller then reads
         * the current isZoomInCancelled.
         */
        public void zoomIn(int duration, SellCardZoomListener listener) {
            cancelZoomOut();

            if (blocksView != null && blocksView.getScaleY() == 1f) {
                return;
            }

            if (duration <= 0) {
                duration = 300;
            }
            zoomInAnimator = ValueAnimator.ofFloat(0f, 1f);
            zoomInAnimator.setDuration(duration);
            zoomInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFactor = (float) animation.getAnimatedValue();
                    float scale = 0.92f + (1f - 0.92f) * animatedFactor;
                    scaleBlocksView(blocksView, scale);
                }
            });
            zoomInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.i(TAG, "zoom in: onAnimationStart");
                    // Reset on every start so that a cancel in an earlier run does not suppress
                    // this run's final scale.
                    zoomInCancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.i(TAG, "zoom in: onAnimationEnd");
                    // A cancelled run leaves the scale where the last update put it instead of
                    // snapping to 1.
                    if (!zoomInCancelled) {
                        scaleBlocksView(blocksView, 1f);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LogUtils.i(TAG, "zoom in: onAnimationCancel");
                    zoomInCancelled = true;
                }
            });
            zoomInAnimator.addUpdateListener(listener);
            zoomInAnimator.addListener(listener);
            zoomInAnimator.start();
        }

        /**
         * Mirrors zoomIn: the factor runs from 1 to 0, so the scale moves from 1 down to 0.92, and
         * a run that finishes snaps to 0.92.
         */
        public void zoomOut(int duration, SellCardZoomListener listener) {
            cancelZoomIn();

            if (blocksView != null && blocksView.getScaleY() == 0f) {
                return;
            }

            if (duration <= 0) {
                duration = 300;
            }
            zoomOutAnimator = ValueAnimator.ofFloat(1f, 0f);
            zoomOutAnimator.setDuration(duration);
            zoomOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedFactor = (float) animation.getAnimatedValue();
                    float scale = 0.92f + (1f - 0.92f) * animatedFactor;
                    scaleBlocksView(blocksView, scale);
                }
            });
            zoomOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.i(TAG, "zoom out: onAnimationStart");
                    zoomOutCancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtils.i(TAG, "zoom out: onAnimationEnd");
                    // Snaps to the 0.92 end value only when the run finished, matching zoomIn's
                    // handling of a cancel.
                    if (!zoomOutCancelled) {
                        scaleBlocksView(blocksView, 0.92f);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    LogUtils.i(TAG, "zoom out: onAnimationCancel");
                    zoomOutCancelled = true;
                }
            });
            zoomOutAnimator.addUpdateListener(listener);
            zoomOutAnimator.addListener(listener);
            zoomOutAnimator.start();
        }

        /**
         * Clamps scale to 0..1, scales both axes equally and sets translationY to half the height
         * lost. For example, a height of 1000 at scale 0.92 gives a translation of 40 px. A null
         * view only logs a warning, so a helper built without a block view animates with no
         * visible effect.
         */
        public static void scaleBlocksView(BlocksView blocksView, float scale) {
            if (blocksView == null) {
                LogUtils.w(TAG, "scaleBlocksView warn: blocksView is null");
                return;
            }

            if (scale < 0f) {
                scale = 0f;
            } else if (scale > 1f) {
                scale = 1f;
            }
            float yTrans = blocksView.getHeight();
            float y = yTrans * (1f - scale) / 2f;
            blocksView.setTranslationY(y);
            blocksView.setScaleX(scale);
            blocksView.setScaleY(scale);
        }

        /**
         * Lets one caller object act as both the update listener and the lifecycle listener of a
         * zoom; its update callback does nothing unless overridden.
         */
        private static class SellCardZoomListener extends AnimatorListenerAdapter implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        }
    }

    /**
     * Action policy for SellCard.
     * There are mainly three features:
     * 1. change anim of SellCard and triggerFocus when focus moves across SellCard such as scale the card
     * 2. invisible focus when card scrolling
     * 3. sync fullScreenView with recycleView scroll
     */
    private static class SellCardActionPolicy extends UserActionPolicy {

        private SuperMovieSellCard card;
        private SellCardZoomHelper zoomHelper;

        /**
         * The block view is looked up once, here, through the card's parent page; if the card has
         * no parent yet, the helper keeps null and each scale call only logs.
         */
        SellCardActionPolicy(SuperMovieSellCard card) {
            this.card = card;
            zoomHelper = new SellCardZoomHelper(getBlocksView());
        }

        /**
         * Running zooms are cancelled only while the parent page is still started.
         */
        public void onCardStop() {
            Component parentComp = card.getParent();
            if (parentComp != null && parentComp.isStart()) {
                LogUtils.i(TAG, "onCardStop: cancel anim");
                zoomHelper.cancelAll();
            }
        }

        /**
         * Passes the animator's current factor to the full-screen view: 0 to 1 during zoom in, 1
         * to 0 during zoom out. Without a full-screen view it only logs.
         */
        private void updateFullScreenAnim(SuperMovieFullScreenView fullScreenView, ValueAnimator animator) {
            if (fullScreenView != null) {
                fullScreenView.onScrollAnimationUpdate((float) animator.getAnimatedValue());
            } else {
                LogUtils.w(TAG, "animFullScreenView warn: fullScreenView is null");
            }
        }

        /**
         * The scroll duration becomes the zoom duration, so the scale change runs alongside the
         * scroll.
         */
        @Override
        public void onScrollInit(final ViewGroup group, int dx, int dy, final int duration) {
            LogUtils.i(TAG, "onScrollInit: dx=", dx, " dy=", dy, " duration=", duration);

            // isFocusEnteringCard holds when the previously focused item belongs to this card and
            // the new one does not; in that case the block view zooms up to full scale.
            if (isFocusEnteringCard(cast(group))) {
                // Resolved once before the animation, so every callback drives the same
                // full-screen view.
                final SuperMovieFullScreenView fullScreenView = getFullScreenView();
                zoomHelper.zoomIn(duration, new SellCardZoomHelper.SellCardZoomListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        forceInvisibleFocus(group.getContext());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Focus is not restored if the zoom was cancelled or the list is still
                        // scrolling; in the scrolling case onScrollStop shows it later.
                        if (zoomHelper.isZoomInCancelled() || cast(group).isScrolling()) {
                            return;
                        }

                        LogUtils.d(TAG, "onAnimationEnd: show focus and anim fullScreenView");
                        // Focus was hidden on every frame, so it reappears only here, and the
                        // final factor is pushed to the full-screen view.
                        triggerFocusNoAnim(group.findFocus());
                        updateFullScreenAnim(fullScreenView, (ValueAnimator) animation);
                    }

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        forceInvisibleFocus(group.getContext());
                        updateFullScreenAnim(fullScreenView, animation);
                    }
                });
            } else if (isFocusLeavingCard(cast(group))) {
                // The opposite case: focus moves from outside onto one of this card's items, and
                // the view shrinks back to 0.92 while the full-screen view follows. Focus is
                // hidden at the start and not shown again by this branch.
                final SuperMovieFullScreenView fullScreenView = getFullScreenView();
                zoomHelper.zoomOut(duration, new SellCardZoomHelper.SellCardZoomListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        forceInvisibleFocus(group.getContext());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!zoomHelper.isZoomOutCancelled()) {
                            updateFullScreenAnim(fullScreenView, (ValueAnimator) animation);
                        }
                    }

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateFullScreenAnim(fullScreenView, animation);
                    }
                });
            }
        }

        private void forceInvisibleFocus(Context context) {
            CardFocusHelper.forceInvisible(context);
        }

        private BlocksView getBlocksView() {
            Page page = card.getParent();
            if (page != null) {
                return page.getRoot();
            }
            return null;
        }

        private SuperMovieFullScreenView getFullScreenView() {
            Page page = card.getParent();
            BlocksView blocksView = getBlocksView();
            if (page != null && blocksView != null) {
                // Finds the full-screen view inside the block view by the page's hashCode in hex,
                // tying it to this page instance.
                return SuperMovieFullScreenView.findMe(blocksView, Integer.toHexString(page.hashCode()));
            }

            return null;
        }

        @Override
        public void onScrollStart(ViewGroup group) {
            LogUtils.i(TAG, "onScrollStart");

            // Both cases hide focus the same way; a scroll that crosses no card boundary leaves
            // focus alone.
            if (isFocusEnteringCard(cast(group))) {
                forceInvisibleFocus(group.getContext());
            } else if (isFocusLeavingCard(cast(group))) {
                forceInvisibleFocus(group.getContext());
            }
        }

        @Override
        public void onScrollStop(ViewGroup group) {
            LogUtils.i(TAG, "onScrollStop");

            // Shows focus when the entering case stops scrolling with no zoom-in running. This
            // covers a zoom that finished mid-scroll, whose end handler skipped focus, and a zoom
            // that returned early because the view was already at full scale.
            if (isFocusEnteringCard(cast(group)) && zoomHelper.isZoomInIdle()) {
                LogUtils.i(TAG, "onScrollStop: show focus");
                triggerFocusNoAnim(group.findFocus());
            }
        }

        /**
         * The no-anim tag is set only around the triggerFocus call and cleared right after, so
         * later focus changes on the same view still animate.
         */
        private void triggerFocusNoAnim(View focusView) {
            if (focusView == null) {
                return;
            }
            // indicate to cancel focus anim
            focusView.setTag(CardFocusHelper.TAG_NOT_ANIM, true);
            CardFocusHelper.triggerFocus(focusView, true);

            // indicate to reset anim on
            focusView.setTag(CardFocusHelper.TAG_NOT_ANIM, false);
        }

        private boolean isFocusEnteringCard(BlocksView blocksView) {
            return checkFocusChange(blocksView, true);
        }

        private boolean isFocusLeavingCard(BlocksView blocksView) {
            return checkFocusChange(blocksView, false);
        }

        /**
         * Checks run in order: more than one movie, a block view and parent page, then a started
         * page. The source is the item at the layout manager's old focused view and the target is
         * the item at the current focus position. For entering, the source must belong to this
         * card and the target must not; for leaving it is the reverse. A null item counts as
         * outside the card.
         */
        private boolean checkFocusChange(BlocksView blocksView, boolean isCheckingEntering) {
            if (!hasMultipleMovies()) {
                return false;
            }

            Page parentPage = card.getParent();
            if (blocksView == null || parentPage == null) {
                return false;
            }

            if (!parentPage.isStart()) {
                return false;
            }

            Item targetItem = parentPage.getItem(blocksView.getFocusPosition());
            Item srcItem = parentPage.getItem(blocksView.getChildViewPosition(blocksView.getLayoutManager().getOldFocused()));
            if (isCheckingEntering) {
                return containsItem(srcItem) && !containsItem(targetItem);
            }

            return !containsItem(srcItem) && containsItem(targetItem);
        }

        /**
         * Only the first item is checked, because setModel puts a single sell item in the body;
         * with one movie or none, focus changes never start a zoom.
         */
        private boolean hasMultipleMovies() {
            List<Item> items = card.getItems();
            if (ListUtils.isEmpty(items)) {
                return false;
            }

            Item singleItem = items.get(0);
            if (!(singleItem instanceof SuperMovieSellItem)) {
                return false;
            }

            SuperMovieSellItem movieSellItem = (SuperMovieSellItem) singleItem;
            return movieSellItem.getMovieCount() > 1;
        }

        private boolean containsItem(Item item) {
            List<Item> items = card.getItems();
            return item != null && items != null && items.contains(item);
        }
    }
}
