/*
 * A focusable card that shows the presenter's selected movie in one of four layouts, picked by
 * whether the movie has detail data and by its sale state, and sends button clicks to the cashier,
 * the player or a movie switch. onBind stores the presenter, binds the full-screen background view
 * found for the presenter's page, starts cashier listening and renders. onUnbind reverses this and
 * nulls the presenter, which many methods test first. A left or right focus move fades the card
 * out through SellItemAnimator and, once the fade ends, asks the presenter to select the
 * neighbouring movie; the presenter then calls onSelectMovieAt to redraw. Pingbacks report show,
 * click and switch events, each tagged with whether the host context is a SuperMovieActivity.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.action.PlayerNavigator;
import com.norlelor.video.app.epg.ui.supermovie.SuperMovieActivity;
import com.norlelor.video.app.epg.ui.supermovie.SuperMoviePingback;
import com.norlelor.video.app.epg.ui.supermovie.fullscreenbg.SuperMovieFullScreenView;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.Movie;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.MovieTextUtils;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieCashierController;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieSellCard;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SellItemPresenter;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SellItemView;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.view.SuperMovieBuyBtn.BtnType;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.view.SuperMovieBuyBtn.ButtonListener;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.uikit2.action.server.data.play.PlayActionData;
import com.norlelor.video.lib.share.utils.FontManager;
import com.sccngitv.rzd.R;

@SuppressLint("SetTextI18n")
public class SuperMovieSellItemView extends FrameLayout implements IViewLifecycle<SellItemPresenter>, SellItemView, ButtonListener {
    public static final String TAG = "superMovie/SuperMovieSellItemView";
    private LinearLayout notBuyGroup;
    private TextView movieNameNotBuy;
    private TextView onlineTimeNotBuy;
    private TextView subscribeInfo;
    private TextView movieInfo;
    private TextView movieDescription;
    private LinearLayout hasBuyGroup;
    private TextView movieNameHasBuy;
    private TextView onlineTimeHasBuy;
    private TextView valideTimeHasBuy;
    private TextView hotInfo;
    private LinearLayout scoreGroup;
    private TextView score;
    private ScoreRatingStarBar scoreStar;
    private LinearLayout onlyFlowerGroup;
    private TextView movieNameOnlyFlower;
    private TextView movieDescOnlyFlower;
    /**
     * Set in onBind from the presenter's context type; passed to every pingback and to the cashier
     * as its enter-from-special flag.
     */
    private boolean notInSuperMovieActivity;
    private SuperMovieBuyBtn buyBtn;
    private SellItemPresenter presenter;
    /**
     * Shared by movie switching and fadeIn; its isRunning result also gates clicks, focus moves
     * and the up key.
     */
    private final SellItemAnimator sellAnimator = new SellItemAnimator();
    /**
     * Cached background view; getBgView replaces it when it is detached or GONE.
     */
    private SuperMovieFullScreenView fullScreenBgView;
    private final SuperMovieCashierController cashierManager;

    public SuperMovieSellItemView(@NonNull Context context) {
        this(context, (AttributeSet)null);
    }

    public SuperMovieSellItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SuperMovieSellItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.cashierManager = new SuperMovieCashierController(this.getContext());
        this.initViews();
    }

    /**
     * Used for the PreSaleCantBuy and PreSaleNotBuy states: fills the not-bought group with a
     * pre-sale name prefix, the online time and the subscriber count, and hides the score and hot
     * rows.
     */
    private void setPreSaleUi(Movie movie) {
        this.notBuyGroup.setVisibility(VISIBLE);
        this.hasBuyGroup.setVisibility(GONE);
        this.onlyFlowerGroup.setVisibility(GONE);
        this.movieNameNotBuy.setText(this.getResString(R.string.epg_super_movie_pre_sale) + movie.getName());
        this.onlineTimeNotBuy.setVisibility(VISIBLE);
        this.onlineTimeNotBuy.setText(movie.getTvscUpTime());
        this.scoreGroup.setVisibility(GONE);
        boolean hasSubscribers = movie.hasSubscribers();
        if (hasSubscribers) {
            this.subscribeInfo.setVisibility(VISIBLE);
            this.subscribeInfo.setText(MovieTextUtils.formatSubscribeCount(movie.getSubscribeCount()));
        } else {
            this.subscribeInfo.setVisibility(GONE);
        }

        this.hotInfo.setVisibility(GONE);
        // Passing hasSubscribers makes the info line start with a " | " separator only when the
        // subscriber text is shown before it.
        this.setMovieInfo(hasSubscribers, movie);
        this.movieDescription.setText(MovieTextUtils.trimLineBreaks(movie.getDescription()));
    }

    /**
     * If the background presenter carries a non-empty tag, it is used as a qipu id to move the
     * presenter's selection first, so the card and the background start on the same movie. A
     * missing background view is only logged, with a NullPointerException object passed as a log
     * argument rather than thrown.
     */
    private void bindBgView(SellItemPresenter presenter) {
        SuperMovieFullScreenView bgView = this.getBgView();
        if (bgView == null) {
            LogUtils.e("superMovie/SuperMovieSellItemView", new Object[]{"bindBgView: ", new NullPointerException("super movie bgView not find")});
        } else {
            if (!TextUtils.isEmpty(bgView.getPresenter().getTag())) {
                presenter.initSelectMovieByQipuid(bgView.getPresenter().getTag());
            }

            bgView.bindSellItemView(this, presenter.getMovies(), presenter.getSelectedIndex());
        }
    }

    /**
     * Releases the background presenter; called just before a fade-out starts.
     */
    private void resetBgView() {
        SuperMovieFullScreenView bgView = this.getBgView();
        if (bgView != null) {
            bgView.getPresenter().release();
        }
    }

    /**
     * Order matters: the background is released, the animator is rebound to the current blocks and
     * background views because either may have changed, and the selection changes only when the
     * fade-out ends. If the view was unbound during the fade, presenter is null and nothing is
     * selected.
     */
    private void animateToMovie(final int targetIndex, final int direction) {
        this.resetBgView();
        this.sellAnimator.bindViews(this.getBlocksView(), this.getBgView());
        this.sellAnimator.fadeOut(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (SuperMovieSellItemView.this.presenter != null) {
                    SuperMovieSellItemView.this.presenter.selectMovieAt(targetIndex, direction);
                }
            }
        });
    }

    /**
     * Only an OnSaleHasBuy movie with detail data plays its detail EPG; the listed states and
     * movies without detail use the summary EPG, and a state not listed returns null.
     */
    private EPGData chooseEpgData(Movie movie) {
        EPGData epgData = null;
        if (!movie.hasDetail()) {
            epgData = movie.getEpg();
        } else {
            switch(movie.getState()) {
                case None:
                case PreSaleCantBuy:
                case PreSaleNotBuy:
                case PreSaleHasBuy:
                case OnSaleNotBuy:
                    epgData = movie.getEpg();
                    break;
                case OnSaleHasBuy:
                    epgData = movie.getDetailEpg();
            }
        }

        return epgData;
    }

    /**
     * Returns null without a presenter. The cached view is reused only while it has a parent and
     * is not GONE; otherwise findMe is searched with the page's hashCode in hex, e.g. a hashCode
     * of 255 gives the key "ff".
     */
    private SuperMovieFullScreenView getBgView() {
        boolean isEnoughView = false;
        if (this.presenter == null) {
            return null;
        } else {
            if (this.fullScreenBgView != null && this.fullScreenBgView.getParent() != null) {
                isEnoughView = this.fullScreenBgView.getVisibility() != GONE;
            }

            // the cached background view is stale, look it up again for the current page
            if (!isEnoughView) {
                this.fullScreenBgView = SuperMovieFullScreenView.findMe(this, Integer.toHexString(this.presenter.getPage().hashCode()));
            }

            return this.fullScreenBgView;
        }
    }

    /**
     * The blocks view is the root of the presenter's page; this is what gets faded and scaled.
     */
    private BlocksView getBlocksView() {
        return this.presenter == null ? null : this.presenter.getPage().getRoot();
    }

    private String getResString(int resId) {
        return this.getResources().getString(resId);
    }

    /**
     * Both callbacks refresh the buy info and return focus to the buy button, even when the
     * presenter is gone. On success for an on-sale movie, playback of the detail EPG starts right
     * away.
     */
    private void startBuy(Movie movie) {
        this.cashierManager.setEnterFromSpecial(this.notInSuperMovieActivity);
        this.cashierManager.showCashier(movie, new SuperMovieCashierController.CashierResultCallback() {
            @Override
            public void onBuySuccess(Movie movie) {
                if (SuperMovieSellItemView.this.presenter != null) {
                    if (movie.isOnSale()) {
                        SuperMovieSellItemView.this.playAlbum(movie.getDetailEpg());
                    }

                    SuperMovieSellItemView.this.presenter.requestBuyInfo(movie);
                }

                SuperMovieSellItemView.this.requestBuyBtnFocus();
            }

            @Override
            public void onBuyFail(Movie movie) {
                if (SuperMovieSellItemView.this.presenter != null) {
                    SuperMovieSellItemView.this.presenter.requestBuyInfo(movie);
                }

                SuperMovieSellItemView.this.requestBuyBtnFocus();
            }
        });
    }

    /**
     * Builds play data from the EPG entry against this context, then launches the base player with
     * the "super_cinema_full" source tag.
     */
    private void playAlbum(EPGData epgData) {
        PlayActionData playData = new PlayActionData(epgData);
        playData.build(this.getContext());
        Album album = playData.getAlbum();
        PlayParams playParams = playData.getPlayParams();
        String playlistCode = playData.getPlaylistCode();
        PlayerNavigator.startBasePlayer(this.getContext(), album, null, "super_cinema_full", playParams, playlistCode, null);
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.epg_super_movie_sell_item_view, this, true);
        // Clipping is turned off so child views may draw beyond this card's bounds.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setFocusable(true);
        this.setFocusableInTouchMode(false);
        // 262144 equals ViewGroup.FOCUS_AFTER_DESCENDANTS: child buttons are offered focus first,
        // and the card takes it only when none of them does.
        this.setDescendantFocusability(262144);
        this.notBuyGroup = (LinearLayout)this.findViewById(R.id.notBuyGroup);
        this.movieNameNotBuy = (TextView)this.findViewById(R.id.movieNameNotBuy);
        this.onlineTimeNotBuy = (TextView)this.findViewById(R.id.onlineTimeNotBuy);
        this.scoreGroup = (LinearLayout)this.findViewById(R.id.scoreGroup);
        this.score = (TextView)this.findViewById(R.id.score);
        this.scoreStar = (ScoreRatingStarBar)this.findViewById(R.id.scoreStar);
        ImageView cornerView = (ImageView)this.findViewById(R.id.superMovieCorner);
        this.hotInfo = (TextView)this.findViewById(R.id.hotInfo);
        this.subscribeInfo = (TextView)this.findViewById(R.id.subscribeInfo);
        this.movieInfo = (TextView)this.findViewById(R.id.movieInfo);
        this.movieDescription = (TextView)this.findViewById(R.id.movieDescription);
        this.hasBuyGroup = (LinearLayout)this.findViewById(R.id.hasBuyGroup);
        ImageView hasBuyIconView = (ImageView)this.findViewById(R.id.hasBuyIcon);
        this.movieNameHasBuy = (TextView)this.findViewById(R.id.movieNameHasBuy);
        this.onlineTimeHasBuy = (TextView)this.findViewById(R.id.onlineTimeHasBuy);
        this.valideTimeHasBuy = (TextView)this.findViewById(R.id.valideTimeHasBuy);
        this.onlyFlowerGroup = (LinearLayout)this.findViewById(R.id.onlyFlowerGroup);
        ImageView logoView = (ImageView)this.findViewById(R.id.superMovieLogo);
        this.movieNameOnlyFlower = (TextView)this.findViewById(R.id.movieNameOnlyFlower);
        this.movieDescOnlyFlower = (TextView)this.findViewById(R.id.movieDescOnlyFlower);
        this.buyBtn = (SuperMovieBuyBtn)this.findViewById(R.id.buyBtn);
        // The buy button reports clicks, focus changes, focus moves and keys back to this view
        // through ButtonListener.
        this.buyBtn.setButtonListener(this);
        this.movieNameNotBuy.setTypeface(FontManager.getInstance().getSerifTypeface());
        this.onlineTimeNotBuy.setTypeface(FontManager.getInstance().getSerifTypeface());
        this.movieNameHasBuy.setTypeface(FontManager.getInstance().getSerifTypeface());
        this.movieNameOnlyFlower.setTypeface(FontManager.getInstance().getSerifTypeface());
    }

    /**
     * Focus is requested only while the button is visible.
     */
    private void requestBuyBtnFocus() {
        if (this.buyBtn.getVisibility() == VISIBLE) {
            this.buyBtn.requestFocus();
        }

    }

    /**
     * Makes the background presenter reload its movie list when the card is bound.
     */
    private void notifyItemBind() {
        SuperMovieFullScreenView bgView = this.getBgView();
        if (bgView == null) {
            LogUtils.e("superMovie/SuperMovieSellItemView", new Object[]{"notifyItemBind, super movie bgView is not find"});
        } else {
            bgView.getPresenter().reloadMovies();
        }
    }

    /**
     * Pauses the background's auto switch; called from onUnbind while the presenter is still set,
     * since getBgView needs it.
     */
    private void notifyItemUnBind() {
        SuperMovieFullScreenView bgView = this.getBgView();
        if (bgView == null) {
            LogUtils.e("superMovie/SuperMovieSellItemView", new Object[]{"notifyItemUnBind, super movie bgView is not find"});
        } else {
            bgView.getPresenter().pauseAutoSwitch();
        }
    }

    /**
     * Sends a seat and a mirror pingback with action pre_buy for PreSaleNotBuy, buy for
     * OnSaleNotBuy and watch for every other state; the full-screen button adds a preview pair.
     * E.g. OnSaleNotBuy clicked on the full-screen button sends buy twice, then preview twice.
     */
    private void reportClickEvent(Movie movie, BtnType btnType) {
        if (this.presenter != null && movie != null) {
            switch(movie.getState()) {
                case PreSaleNotBuy:
                    SuperMoviePingback.sendSeatPingback(this.notInSuperMovieActivity, "card_bgplayer", "pre_buy", movie.getChannelId() + "", movie.getQipuId() + "");
                    SuperMoviePingback.sendSeatMirrorPingback(this.notInSuperMovieActivity, "card_bgplayer", "pre_buy", movie.getChannelId() + "", movie.getQipuId() + "");
                    break;
                case OnSaleNotBuy:
                    SuperMoviePingback.sendSeatPingback(this.notInSuperMovieActivity, "card_bgplayer", "buy", movie.getChannelId() + "", movie.getQipuId() + "");
                    SuperMoviePingback.sendSeatMirrorPingback(this.notInSuperMovieActivity, "card_bgplayer", "buy", movie.getChannelId() + "", movie.getQipuId() + "");
                    break;
                default:
                    SuperMoviePingback.sendSeatPingback(this.notInSuperMovieActivity, "card_bgplayer", "watch", movie.getChannelId() + "", movie.getQipuId() + "");
                    SuperMoviePingback.sendSeatMirrorPingback(this.notInSuperMovieActivity, "card_bgplayer", "watch", movie.getChannelId() + "", movie.getQipuId() + "");
            }

            if (btnType == BtnType.FullScreenBtn) {
                SuperMoviePingback.sendSeatPingback(this.notInSuperMovieActivity, "card_bgplayer", "preview", movie.getChannelId() + "", movie.getQipuId() + "");
                SuperMoviePingback.sendSeatMirrorPingback(this.notInSuperMovieActivity, "card_bgplayer", "preview", movie.getChannelId() + "", movie.getQipuId() + "");
            }

        }
    }

    /**
     * Always sends a block pingback with the selected index, then per-state card and seat-show
     * pingbacks for the three listed states. OnSaleNotBuy also sends a second block pingback under
     * "card_bgplayer_buy", and a visible full-screen button adds preview pingbacks.
     */
    private void reportShowEvent(Movie movie) {
        if (this.presenter != null && movie != null) {
            SuperMoviePingback.sendBlockPingback(this.notInSuperMovieActivity, "card_bgplayer", this.presenter.getSelectedIndex() + "", movie.getChannelId() + "", movie.getQipuId() + "");
            switch(movie.getState()) {
                case PreSaleNotBuy:
                    SuperMoviePingback.sendCardPingback(this.notInSuperMovieActivity, "card_bgplayer_pre_buy", movie.getChannelId() + "", movie.getQipuId() + "");
                    SuperMoviePingback.sendSeatShowPingback(this.notInSuperMovieActivity, "card_bgplayer", "pre_buy", movie.getChannelId() + "", movie.getQipuId() + "");
                    break;
                case OnSaleNotBuy:
                    SuperMoviePingback.sendCardPingback(this.notInSuperMovieActivity, "card_bgplayer_buy", movie.getChannelId() + "", movie.getQipuId() + "");
                    SuperMoviePingback.sendSeatShowPingback(this.notInSuperMovieActivity, "card_bgplayer", "buy", movie.getChannelId() + "", movie.getQipuId() + "");
                    SuperMoviePingback.sendBlockPingback(this.notInSuperMovieActivity, "card_bgplayer_buy", this.presenter.getSelectedIndex() + "", movie.getChannelId() + "", movie.getQipuId() + "");
                    break;
                case OnSaleHasBuy:
                    SuperMoviePingback.sendCardPingback(this.notInSuperMovieActivity, "card_bgplayer_watch", movie.getChannelId() + "", movie.getQipuId() + "");
                    SuperMoviePingback.sendSeatShowPingback(this.notInSuperMovieActivity, "card_bgplayer", "watch", movie.getChannelId() + "", movie.getQipuId() + "");
            }

            if (this.buyBtn.isShowFullScreenBtn()) {
                SuperMoviePingback.sendCardPingback(this.notInSuperMovieActivity, "card_bgplayer_preview", movie.getChannelId() + "", movie.getQipuId() + "");
                SuperMoviePingback.sendSeatShowPingback(this.notInSuperMovieActivity, "card_bgplayer", "preview", movie.getChannelId() + "", movie.getQipuId() + "");
            }

        }
    }

    /**
     * skipReport lets a caller switch movies without a pingback. Left and right map to their event
     * ids; any other direction sends an empty id.
     */
    private void reportSwitchEvent(int direction, Movie movie, boolean skipReport) {
        if (this.presenter != null && movie != null && !skipReport) {
            String eventId = "";
            if (direction == FOCUS_LEFT) {
                eventId = "swich_to_left";
            } else if (direction == FOCUS_RIGHT) {
                eventId = "swich_to_right";
            }

            SuperMoviePingback.sendSeatPingback(this.notInSuperMovieActivity, "card_bgplayer", eventId, movie.getChannelId() + "", movie.getQipuId() + "");
            SuperMoviePingback.sendSeatMirrorPingback(this.notInSuperMovieActivity, "card_bgplayer", eventId, movie.getChannelId() + "", movie.getQipuId() + "");
        }
    }

    /**
     * Resumes the background's auto switch; reached when a button gets focus for the first time.
     */
    private void notifyTopViewHidden() {
        SuperMovieFullScreenView bgView = this.getBgView();
        if (bgView == null) {
            LogUtils.e("superMovie/SuperMovieSellItemView", new Object[]{"onTopViewHide: ", new NullPointerException("super movie bgView not find")});
        } else {
            bgView.getPresenter().resumeAutoSwitch();
        }
    }

    /**
     * Asks the background presenter to prepare its views; reached from the up key and from left on
     * a single-movie card.
     */
    private void notifyTopViewShown() {
        SuperMovieFullScreenView bgView = this.getBgView();
        if (bgView == null) {
            LogUtils.e("superMovie/SuperMovieSellItemView", new Object[]{"onTopViewShow: ", new NullPointerException("super movie bgView not find")});
        } else {
            bgView.getPresenter().prepareViews();
        }
    }

    /**
     * Shrinks the blocks view to 92% only when there is more than one movie, the blocks are not
     * scrolling and the presenter reports itself visible; each failing check logs a warning and
     * returns.
     */
    private void scaleUIIfNeeded() {
        if (this.presenter != null && this.presenter.getMovies() != null) {
            if (this.presenter.getMovies().size() <= 1) {
                LogUtils.w(TAG, new Object[]{"scaleUIIfNeeded warn: mPresenter is null or mPresenter.getMovieList() size <= 1"});
                return;
            }

            if (this.getBlocksView() != null && this.getBlocksView().isScrolling()) {
                LogUtils.w(TAG, new Object[]{"scaleUIIfNeeded warn: isScrolling"});
                return;
            }

            if (!this.presenter.isVisible(true)) {
                LogUtils.w(TAG, new Object[]{"scaleUIIfNeeded warn: mPresenter is null or mPresenter.getMovieList() size <= 1"});
                return;
            }

            SuperMovieSellCard.SellCardZoomHelper.scaleBlocksView(this.getBlocksView(), 0.92F);
        } else {
            LogUtils.w(TAG, new Object[]{"scaleUIIfNeeded warn: mPresenter is null or mPresenter.getMovieList() is null"});
        }

    }

    /**
     * E.g. with hot text shown, the info line reads " | " followed by the publish time, length and
     * tag line, so it follows the hot text with a separator.
     */
    private void setMovieInfo(boolean hasHotOrSubscribers, Movie movie) {
        StringBuilder builder = new StringBuilder();
        if (hasHotOrSubscribers) {
            builder.append(" | ");
        }

        builder.append(MovieTextUtils.buildInfoLine(movie.getPublishTime(), movie.getLength(), movie.getTag()));
        this.movieInfo.setText(builder.toString());
    }

    /**
     * Reads the cached field directly because onUnbind has already nulled the presenter, which
     * makes getBgView return null.
     */
    private void unbindBgView() {
        if (this.fullScreenBgView != null) {
            this.fullScreenBgView.unbindSellItemView();
            this.fullScreenBgView = null;
        }

    }

    /**
     * Each layout method sets all three group visibilities, so only one group shows whatever was
     * visible before. The valid-time line wraps getExpire2 between two resource strings.
     */
    private void showHasBuyUi(Movie movie) {
        this.notBuyGroup.setVisibility(GONE);
        this.hasBuyGroup.setVisibility(VISIBLE);
        this.onlyFlowerGroup.setVisibility(GONE);
        this.movieNameHasBuy.setText(movie.getName());
        this.onlineTimeHasBuy.setVisibility(GONE);
        this.valideTimeHasBuy.setText(this.getResString(R.string.epg_super_movie_valide_time) + movie.getExpire2() + this.getResString(R.string.epg_super_movie_no_limit));
    }

    /**
     * The score row shows only for a non-empty score, and the hot row only for non-empty hot text;
     * hasHotInfo then decides the info line separator.
     */
    private void showOnSaleUi(Movie movie) {
        this.notBuyGroup.setVisibility(VISIBLE);
        this.hasBuyGroup.setVisibility(GONE);
        this.onlyFlowerGroup.setVisibility(GONE);
        this.movieNameNotBuy.setText(movie.getName());
        this.onlineTimeNotBuy.setVisibility(GONE);
        if (!TextUtils.isEmpty(movie.getScore())) {
            this.scoreGroup.setVisibility(VISIBLE);
            this.score.setText(this.getResString(R.string.epg_super_movie_score) + movie.getScore());
            this.scoreStar.setScore(movie.getScore());
        } else {
            this.scoreGroup.setVisibility(GONE);
        }

        this.subscribeInfo.setVisibility(GONE);
        boolean hasHotInfo = !TextUtils.isEmpty(movie.getHot());
        if (hasHotInfo) {
            this.hotInfo.setVisibility(VISIBLE);
            this.hotInfo.setText(this.getResString(R.string.detail_album_info_hot_count) + movie.getHot());
        } else {
            this.hotInfo.setVisibility(GONE);
        }

        this.setMovieInfo(hasHotInfo, movie);
        this.movieDescription.setText(MovieTextUtils.trimLineBreaks(movie.getDescription()));
    }

    /**
     * Used when the movie has no detail data or its state is None; the description is set as is,
     * without the line-break trimming the other layouts apply.
     */
    private void showOnlyFlowerUi(Movie movie) {
        this.notBuyGroup.setVisibility(GONE);
        this.hasBuyGroup.setVisibility(GONE);
        this.onlyFlowerGroup.setVisibility(VISIBLE);
        this.movieNameOnlyFlower.setText(movie.getName());
        this.movieDescOnlyFlower.setText(movie.getDescription());
    }

    /**
     * The online time here comes from the pre-sale deadline, run through
     * MovieTextUtils.formatTime.
     */
    private void showPreSaleHasBuyUi(Movie movie) {
        this.notBuyGroup.setVisibility(GONE);
        this.hasBuyGroup.setVisibility(VISIBLE);
        this.onlyFlowerGroup.setVisibility(GONE);
        this.movieNameHasBuy.setText(this.getResString(R.string.epg_super_movie_pre_sale) + movie.getName());
        this.onlineTimeHasBuy.setVisibility(VISIBLE);
        this.onlineTimeHasBuy.setText(this.getResString(R.string.epg_super_movie_online_time) + MovieTextUtils.formatTime(movie.getPresaleDeadline()));
        this.valideTimeHasBuy.setText(this.getResString(R.string.epg_super_movie_valide_time) + movie.getPresaleExpire() + this.getResString(R.string.epg_super_movie_no_limit));
    }

    /**
     * The presenter must be stored before bindBgView, since getBgView returns null without it.
     * bindBgView may move the selection to the background's tagged movie before the state fetch
     * and the first render, so updateUi(true) shows and reports that movie.
     */
    @Override
    public void onBind(SellItemPresenter presenter) {
        LogUtils.i("superMovie/SuperMovieSellItemView", new Object[]{"onBind"});
        this.notInSuperMovieActivity = presenter.getContext() instanceof SuperMovieActivity ? false : true;
        this.presenter = presenter;
        this.presenter.attachView(this);
        this.bindBgView(presenter);
        this.notifyItemBind();
        this.cashierManager.startListening();
        this.presenter.fetchSelectedMovieState();
        this.updateUi(true);
    }

    @Override
    public void onHide(SellItemPresenter presenter) {
    }

    @Override
    public void onShow(SellItemPresenter presenter) {
        LogUtils.i("superMovie/SuperMovieSellItemView", new Object[]{"onShow"});
        this.scaleUIIfNeeded();
    }

    /**
     * The background is notified before the presenter is nulled because getBgView needs the
     * presenter; the cached background is unbound afterwards from the field.
     */
    @Override
    public void onUnbind(SellItemPresenter presenter) {
        LogUtils.i("superMovie/SuperMovieSellItemView", new Object[]{"onUnbind"});
        this.notifyItemUnBind();
        this.presenter.detachView(this);
        this.presenter = null;
        this.unbindBgView();
        this.cashierManager.stopListening();
    }

    /**
     * Views are rebound first because the page root or the background view may have changed since
     * the last fade.
     */
    public void fadeIn() {
        this.sellAnimator.bindViews(this.getBlocksView(), this.getBgView());
        this.sellAnimator.fadeIn();
    }

    public boolean isAnimatorRunning() {
        return this.sellAnimator.isRunning();
    }

    public boolean isCashierShowing() {
        return this.cashierManager.isCashierShowing();
    }

    /**
     * Clicks are dropped while the animator is busy, which includes the delayed-reset window after
     * a fade-out. Buy opens the cashier, full screen plays the summary EPG, and any other button
     * plays the EPG chosen by sale state; a click pingback follows in every case.
     */
    @Override
    public void onClick(BtnType btnType, Movie movie) {
        if (!this.sellAnimator.isRunning()) {
            if (btnType == BtnType.BuyBtn) {
                this.startBuy(movie);
            } else if (btnType == BtnType.FullScreenBtn) {
                this.playAlbum(movie.getEpg());
            } else {
                this.playAlbum(this.chooseEpgData(movie));
            }

            this.reportClickEvent(movie, btnType);
        }
    }

    /**
     * Only the first button's focus change triggers notifyTopViewHidden.
     */
    @Override
    public void onFocusChanged(BtnType btnType, boolean hasFocused, boolean isFirst, Movie movie) {
        if (isFirst) {
            this.notifyTopViewHidden();
        }

    }

    /**
     * Returning true consumes the move. A busy animator swallows it, and a single-movie list or
     * missing presenter lets focus move normally. Non-first buttons and the play button always try
     * a switch; among first buttons, buy switches on left and full screen on right, e.g. buy
     * moving right returns false.
     */
    @Override
    public boolean onFocusMove(BtnType btnType, int direction, boolean isFirst, Movie movie, boolean skipReport) {
        if (this.presenter == null) {
            return false;
        } else if (this.sellAnimator.isRunning()) {
            return true;
        } else if (this.presenter.getMovies().size() <= 1) {
            return false;
        } else if (!isFirst || btnType == BtnType.BuyBtn && direction == FOCUS_LEFT || btnType == BtnType.FullScreenBtn && direction == FOCUS_RIGHT || btnType == BtnType.PlayBtn) {
            return this.switchMovie(direction, movie, skipReport);
        } else {
            return false;
        }
    }

    /**
     * With one movie there is nothing to switch to, so left on the buy or play button shows the
     * top view instead.
     */
    @Override
    public void onKeyLeftDown(BtnType btnType) {
        if (this.presenter.getMovies().size() <= 1 && (btnType == BtnType.BuyBtn || btnType == BtnType.PlayBtn)) {
            this.notifyTopViewShown();
        }

    }

    @Override
    public void onKeyUpDown(BtnType btnType) {
        if (!this.sellAnimator.isRunning()) {
            this.notifyTopViewShown();
        }

    }

    /**
     * Redraws without a show pingback, keeps focus on the first button, and reports the new index
     * and direction to the background presenter.
     */
    @Override
    public void onSelectMovieAt(int index, int direction) {
        this.updateUi(false);
        this.buyBtn.keepFocusInFirstView();
        SuperMovieFullScreenView bgView = this.getBgView();
        if (bgView == null) {
            LogUtils.e("superMovie/SuperMovieSellItemView", new Object[]{"selectMovieAt: ", new NullPointerException("super movie bgView not find")});
        } else {
            bgView.getPresenter().reportMovieSelected(index, direction);
        }

    }

    /**
     * Target index is the movie's own index plus or minus one, e.g. index 2 moving left targets 1.
     * Returns true while busy or switching so the focus move is consumed, and false for up or
     * down.
     */
    public boolean switchMovie(int direction, Movie movie, boolean skipReport) {
        if (this.sellAnimator.isRunning()) {
            return true;
        } else if (direction == FOCUS_LEFT) {
            this.animateToMovie(movie.getIndex() - 1, direction);
            this.reportSwitchEvent(direction, movie, skipReport);
            return true;
        } else if (direction == FOCUS_RIGHT) {
            this.animateToMovie(movie.getIndex() + 1, direction);
            this.reportSwitchEvent(direction, movie, skipReport);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A movie without detail data always gets the only-flower layout whatever its state. The buy
     * button is rebound after every layout change, and the show pingback is sent only when
     * reportShow is true, as on bind.
     */
    @Override
    public void updateUi(boolean reportShow) {
        if (this.presenter != null) {
            Movie movie = this.presenter.getSelectedMovie();
            if (movie == null) {
                LogUtils.e("superMovie/SuperMovieSellItemView", new Object[]{"updateUiByMovie: movie = null"});
            } else {
                if (!movie.hasDetail()) {
                    this.showOnlyFlowerUi(movie);
                } else {
                    switch(movie.getState()) {
                        case None:
                            this.showOnlyFlowerUi(movie);
                            break;
                        case PreSaleCantBuy:
                        case PreSaleNotBuy:
                            this.setPreSaleUi(movie);
                            break;
                        case PreSaleHasBuy:
                            this.showPreSaleHasBuyUi(movie);
                            break;
                        case OnSaleNotBuy:
                            this.showOnSaleUi(movie);
                            break;
                        case OnSaleHasBuy:
                            this.showHasBuyUi(movie);
                    }
                }

                this.buyBtn.bindData(movie);
                if (reportShow) {
                    this.reportShowEvent(movie);
                }

            }
        }
    }
}
