/*
 * A focusable TV card that shows one hot-list entry: title, poster, rank with name, score with
 * tag, a fixed hint image and a play button overlay. A presenter drives it through the
 * IViewLifecycle callbacks and the RatingHotListView methods, pushing entries in through refreshUI
 * and focus state through onItemFocusChanged. itemData is shared state: when it is null or has an
 * empty name, the view shows the placeholder and keeps the play button and wave animation off. A
 * single ImageLoader fetches posters asynchronously and is released by recycle on hide and unbind.
 */
package com.norlelor.video.app.epg.opr.item.rating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.common.activity.ActivityStateHelper;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifDrawable;

public class RatingHotListItemView extends RelativeLayout implements IViewLifecycle<RatingHotListItemContract>,RatingHotListView,WaveAnimView.WaveAnimItem {
    /**
     * Log tag. initView replaces it with the same text plus '@' and this instance's hash code, so
     * log lines from several cards can be told apart.
     */
    private String tag="RatingHostListItemView";
    /**
     * Poster load callbacks post their view updates through this handler instead of touching the
     * ImageView inside the loader callback.
     */
    private CallbackHandler mainHandler = new CallbackHandler();
    /**
     * One loader per view, reused by every refreshUI call; releaseImageLoader recycles it.
     */
    private ImageLoader imageLoader = new ImageLoader();
    private ImageView playBtnView;
    private ImageView posterView;

    private TextView indexText;
    private TextView nameText;
    private TextView scoreText;
    private TextView tagText;
    private TextView titleText;
    private TextView dividerView;

    /**
     * Set in onBind. onHide and onShow skip the presenter call while it is still null.
     */
    private RatingHotListItemContract presenter;
    private Context context;
    /**
     * Last entry passed to refreshUI. isItemDataEmpty reads it to decide the placeholder, the play
     * button and the wave animation.
     */
    private HotListItemData itemData;

    public RatingHotListItemView(@NonNull Context context) {
        this(context, null);
    }

    public RatingHotListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingHotListItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    @Override
    public void onBind(RatingHotListItemContract model) {
        LogUtils.d(this.tag, "onBind");
        // Stored before onViewBind is called, so onHide and onShow can reach the presenter
        // afterwards.
        this.presenter = model;
        presenter.onViewBind(this);
        // Sets the card style's focus scale to 1.1, the same value getItemScale returns.
        this.presenter.getModel().getStyle().setScale(1.1F);
    }

    @Override
    public void onHide(RatingHotListItemContract model) {
        LogUtils.d(this.tag, "onHide");
        if (this.presenter != null) {
            this.presenter.onViewHide();
        }

        // Hiding also recycles the poster loader through recycle.
        this.recycle();
    }

    @Override
    public void onShow(RatingHotListItemContract model) {
        LogUtils.d(this.tag, "onShow");
        if (this.presenter != null) {
            this.presenter.onViewShown();
        }

    }

    @Override
    public void onUnbind(RatingHotListItemContract model) {
        LogUtils.d(this.tag, "onUnBind");
        // Unlike onHide, this calls the passed model rather than the stored presenter.
        model.onViewUnbind();
        this.recycle();
    }

    /**
     * Builds the row under the rank and name: score, a 1 by 22 px divider, then the tag, left to
     * right. The row is 37 px high at top margin 322, just under the index row, which spans 276 to
     * 318.
     */
    private void addScoreRow() {
        LinearLayout scoreRow = new LinearLayout(this.getContext());
        scoreRow.setGravity(15);
        scoreRow.setOrientation(0);
        // -2 is WRAP_CONTENT, so the row is as wide as its three children; addRule(14) centers it
        // horizontally in this card.
        LayoutParams scoreRowRlp = new LayoutParams(-2, ResourceUtil.getPx(37));
        scoreRowRlp.addRule(14);
        scoreRowRlp.topMargin = ResourceUtil.getPx(322);
        this.addView(scoreRow, scoreRowRlp);
        this.scoreText = new TextView(this.getContext());
        this.scoreText.setId(ViewUtils.generateViewId());
        this.scoreText.setSingleLine();
        // With a single line and END ellipsize, the score is capped at ten ems and cut with an
        // ellipsis beyond that.
        this.scoreText.setMaxEms(10);
        this.scoreText.setEllipsize(TextUtils.TruncateAt.END);
        this.scoreText.setTextColor(Color.parseColor("#CC273360"));
        this.scoreText.setTextSize(0, (float) ResourceUtil.getPx(26));
        this.scoreText.setGravity(17);
        LinearLayout.LayoutParams scoreTvLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scoreRow.addView(this.scoreText, scoreTvLlp);
        this.dividerView = new TextView(this.getContext());
        this.dividerView.setId(ViewUtils.generateViewId());
        this.dividerView.setBackgroundColor(Color.parseColor("#33273360"));
        LinearLayout.LayoutParams dividerVewLlp = new LinearLayout.LayoutParams(ResourceUtil.getPx(1), ResourceUtil.getPx(22));
        dividerVewLlp.gravity = Gravity.CENTER_VERTICAL;
        dividerVewLlp.leftMargin = ResourceUtil.getPx(12);
        dividerVewLlp.rightMargin = ResourceUtil.getPx(12);
        scoreRow.addView(this.dividerView, dividerVewLlp);
        // Hidden until refreshUI has real data; INVISIBLE still reserves its width and margins in
        // the row.
        this.dividerView.setVisibility(View.INVISIBLE);
        this.tagText = new TextView(this.getContext());
        this.tagText.setSingleLine();
        // The tag is capped at 207 px and ellipsized, so a long tag is cut instead of widening the
        // row further.
        this.tagText.setMaxWidth(ResourceUtil.getPx(207));
        this.tagText.setEllipsize(TextUtils.TruncateAt.END);
        this.tagText.setTextColor(Color.parseColor("#CC273360"));
        this.tagText.setTextSize(0, (float) ResourceUtil.getPx(26));
        this.tagText.setGravity(17);
        LinearLayout.LayoutParams descTvLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        descTvLlp.gravity = Gravity.CENTER_VERTICAL;
        scoreRow.addView(this.tagText, descTvLlp);
    }

    /**
     * Builds the row with the rank number and the entry name, 42 px high at top margin 276,
     * centered just below the poster, which spans 84 to 264.
     */
    private void addIndexRow() {
        LinearLayout indexRow = new LinearLayout(this.getContext());
        indexRow.setGravity(15);
        LayoutParams indexRlp = new LayoutParams(-2, ResourceUtil.getPx(42));
        indexRlp.addRule(14);
        indexRlp.topMargin = ResourceUtil.getPx(276);
        this.addView(indexRow, indexRlp);
        this.indexText = new TextView(this.getContext());
        this.indexText.setSingleLine();
        // Width is capped at one em with END ellipsize, so wider text is cut.
        this.indexText.setMaxEms(1);
        this.indexText.setEllipsize(TextUtils.TruncateAt.END);
        this.indexText.setTextColor(Color.parseColor("#CB57FF"));
        this.indexText.setTextSize(0, (float) ResourceUtil.getPx(40));
        this.indexText.setGravity(17);
        // Keeps the default typeface when getIndexTvTypeface returns null.
        Typeface indexTfc = this.getIndexTvTypeface();
        if (indexTfc != null) {
            this.indexText.setTypeface(indexTfc);
        }

        LinearLayout.LayoutParams indexTvLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        indexTvLlp.gravity = Gravity.CENTER_VERTICAL;
        indexRow.addView(this.indexText, indexTvLlp);
        this.nameText = new TextView(this.getContext());
        this.nameText.setEllipsize(TextUtils.TruncateAt.END);
        this.nameText.setSingleLine();
        this.nameText.setMaxLines(1);
        // Caps the name width so a long name ellipsizes, or scrolls as a marquee once focused (see
        // onItemFocusChanged).
        this.nameText.setMaxWidth(ResourceUtil.getDimen(R.dimen.dimen_200dp));
        this.nameText.setTextColor(Color.parseColor("#CC273360"));
        this.nameText.setTextSize(0, (float) ResourceUtil.getPx(30));
        this.nameText.setGravity(17);
        LinearLayout.LayoutParams nameTvLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        nameTvLlp.gravity = Gravity.CENTER_VERTICAL;
        nameTvLlp.leftMargin = ResourceUtil.getPx(9);
        indexRow.addView(this.nameText, nameTvLlp);
    }

    private void initView() {
        this.tag = "RatingHostListItemView" + '@' + this.hashCode();
        this.setClickable(true);
        this.setFocusable(true);
        // children never take focus; the item itself is the focus target
        this.setDescendantFocusability(393216);
        this.setBackgroundResource(R.drawable.epg_rating_hot_list_bg);
        // Stores, under CardFocusHelper's focus-resource key, the name of the background to use
        // while focused.
        this.setTag(CardFocusHelper.TAG_FOCUS_RES, "epg_rating_hot_list_bg_focused");

        // Child creation errors are logged instead of thrown, so construction itself does not
        // fail; any child not yet created stays null.
        try {
            this.initChildViews();
        } catch (Exception e) {
            LogUtils.e(this.tag, "initView: ", e);
        }

    }

    /**
     * Creates every child in a fixed order. RelativeLayout draws later children on top, so the
     * play button, added last, sits over the poster.
     */
    private void initChildViews() {
        this.titleText = new TextView(this.getContext());
        this.titleText.setSingleLine();
        this.titleText.setMaxLines(1);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setTextColor(ResourceUtil.getColor(R.color.white));
        this.titleText.setTextSize(0, (float) ResourceUtil.getPx(42));
        this.titleText.setGravity(17);
        // The title is 150dp wide, 7 px from the top and centered; longer titles are ellipsized.
        LayoutParams titleTvRlp = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_150dp), -2);
        titleTvRlp.topMargin = ResourceUtil.getPx(7);
        titleTvRlp.addRule(14);
        this.addView(this.titleText, titleTvRlp);
        this.posterView = new ImageView(this.getContext());
        this.posterView.setScaleType(ImageView.ScaleType.FIT_XY);
        // posterView already exists here, so the unfocused placeholder is applied before it is
        // added to the layout.
        this.setPlaceholder(false);
        LayoutParams posterIvRlp = new LayoutParams(ResourceUtil.getPx(320), ResourceUtil.getPx(180));
        posterIvRlp.topMargin = ResourceUtil.getPx(84);
        posterIvRlp.addRule(14);
        this.addView(this.posterView, posterIvRlp);
        this.addIndexRow();
        this.addScoreRow();
        // A fixed resource image near the bottom: addRule(12) aligns it to the parent bottom with
        // a 30 px margin, and it never changes with data.
        ImageView textView = new ImageView(this.getContext());
        textView.setImageResource(R.drawable.epg_rating_hot_list_text);
        textView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams tvRlp = new LayoutParams(ResourceUtil.getPx(234), ResourceUtil.getPx(42));
        tvRlp.bottomMargin = ResourceUtil.getPx(30);
        tvRlp.addRule(14);
        tvRlp.addRule(12);
        this.addView(textView, tvRlp);
        this.playBtnView = new ImageView(this.getContext());
        this.playBtnView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams playBtnRlp = new LayoutParams(ResourceUtil.getPx(84), ResourceUtil.getPx(84));
        // The 84 px button at top margin 138 spans 138 to 222, inside the poster's 84 to 264 band.
        playBtnRlp.topMargin = ResourceUtil.getPx(138);
        playBtnRlp.addRule(14);
        this.playBtnView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_item_play_btn));
        // Starts hidden; only focus or showPlayCuteImage make it visible.
        this.playBtnView.setVisibility(View.INVISIBLE);
        this.addView(this.playBtnView, playBtnRlp);
    }

    /**
     * Treats an entry with an empty name as no entry, even if other fields are filled. Example:
     * rank 2 and an image URL but name "" still counts as empty.
     */
    private boolean isItemDataEmpty() {
        return this.itemData == null || TextUtils.isEmpty(this.itemData.getName());
    }

    /**
     * Loads the font from assets on each call; only addIndexRow calls it, once per view. Returns
     * null when FunctionModeTool reports font setting unsupported.
     */
    private Typeface getIndexTvTypeface() {
        if (FunctionModeTool.get().isSupportFontSetting()) {
            return Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Uni-Sans-Heavy-Italic-5.ttf");
        } else {
            LogUtils.e(this.tag, "getPositionTypeface: isSupportFontSetting= false");
            return null;
        }
    }


    /**
     * Chooses the loader path by extension: URLs ending in ".gif" go through loadGif, all others
     * through the bitmap callback plus loadImage. Either way the view update is posted through
     * mainHandler. An empty URL restores the unfocused placeholder, and any exception is only
     * logged, leaving the current poster in place.
     */
    private void loadImage(String albumImageUrl, final ImageView imageView) {
        try {
            if (!TextUtils.isEmpty(albumImageUrl)) {
                if (albumImageUrl.endsWith(".gif")) {
                    imageLoader.loadGif(albumImageUrl, new ImageLoader.IGifLoadCallback() {
                        @Override
                        public void onSuccess(final GifDrawable drawable) {
                            LogUtils.d(RatingHotListItemView.this.tag, new Object[]{"onLoadGifSuccess: drawable = ", drawable});
                            if (RatingHotListItemView.this.mainHandler == null) {
                                return;
                            }

                            RatingHotListItemView.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (drawable != null) {
                                        // Rounds the GIF's corners with a 94 radius before showing
                                        // it.
                                        drawable.setCornerRadius(94.0F);
                                        imageView.setImageDrawable(drawable);
                                    }

                                }
                            });
                        }
                    });
                } else {
                    // The callback is registered on the shared loader before loadImage starts, so
                    // the result has a receiver. A failed load is only logged and the placeholder
                    // stays.
                    imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            LogUtils.d(RatingHotListItemView.this.tag, new Object[]{"onLoadBitmapSuccess: bitmap = ", bitmap});
                            if (RatingHotListItemView.this.mainHandler == null) {
                                return;
                            }

                            RatingHotListItemView.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageView != null) {
                                        imageView.setImageBitmap(bitmap);
                                    }

                                }
                            });
                        }

                        @Override
                        public void onFailed(String url) {
                            LogUtils.e(RatingHotListItemView.this.tag, new Object[]{"onLoadBitmapFailed: url = ", url});
                        }
                    });
                    // The loader gets the Activity only when the view's context is one; otherwise
                    // null is passed.
                    Activity activity = this.context instanceof Activity?(Activity)this.context:null;
                    imageLoader.loadImage(albumImageUrl, null, activity);
                }
            } else {
                LogUtils.e(this.tag, "loadImage: albumImageUrl is empty");
                this.setPlaceholder(false);
            }
        } catch (Exception e) {
            LogUtils.e(this.tag, "loadImage: exception ", e);
        }

    }

    /**
     * Skips the call when the loader is already recycled, so repeated onHide and onUnbind calls
     * recycle it once.
     */
    private void releaseImageLoader() {
        if (this.imageLoader != null && !this.imageLoader.isRecycled()) {
            this.imageLoader.recycle();
        }

    }

    /**
     * Shows the default image over a light grey background when focused and a translucent white
     * one otherwise. refreshUI, loadImage and onItemFocusChanged choose the state.
     */
    private void setPlaceholder(boolean isFocused) {
        if (isFocused) {
            this.posterView.setBackgroundColor(Color.parseColor("#EAEAEA"));
        } else {
            this.posterView.setBackgroundColor(Color.parseColor("#4DFFFFFF"));
        }

        this.posterView.setImageResource(R.drawable.share_default_image);
    }

    /**
     * Inserts insertValue just before the last dot. Example: ".../a.jpg" with "_480_270" becomes
     * ".../a_480_270.jpg". An empty URL or one with no dot yields "", which loadImage treats as
     * missing and answers with the placeholder.
     */
    private String insertSuffix(String imgUrl, String insertValue) {
        if (!StringUtils.isEmpty(imgUrl)) {
            int i = imgUrl.lastIndexOf(".");
            if (i >= 0) {
                StringBuilder s = new StringBuilder(imgUrl);
                s.insert(i, insertValue);
                return s.toString();
            }
        }

        return "";
    }

    /**
     * Takes the displayed rank, already one-based: 1, 2 and 3 get their own colors, and every
     * other value shares hot_list_index_other.
     */
    private void setIndexTvColor(int index) {
        if (index == 1) {
            this.indexText.setTextColor(ResourceUtil.getColor(R.color.hot_list_index_1));
        } else if (index == 2) {
            this.indexText.setTextColor(ResourceUtil.getColor(R.color.hot_list_index_2));
        } else if (index == 3) {
            this.indexText.setTextColor(ResourceUtil.getColor(R.color.hot_list_index_3));
        } else {
            this.indexText.setTextColor(ResourceUtil.getColor(R.color.hot_list_index_other));
        }

    }

    @Override
    public String getGlobalPlayingTheme() {
        return null;
    }

    public String getItemTheme() {
        return null;
    }

    @Override
    public float getItemScale() {
        return 1.1F;
    }

    /**
     * True only with a play button that is not INVISIBLE, has a drawable, and belongs to a
     * non-empty entry. The button is hidden at start, on focus loss and by hidePlayCuteImage, so
     * this is false in those states.
     */
    @Override
    public boolean enableWaveAnim() {
        return this.playBtnView != null && this.playBtnView.getVisibility() != View.INVISIBLE && this.playBtnView.getDrawable() != null && !this.isItemDataEmpty();
    }

    @Override
    public Drawable getPlayBtn() {
        return this.playBtnView.getDrawable();
    }

    @Override
    public float getPlayBtnCenterX() {
        // Center in this card's coordinates: right edge minus half the width. Example: right 202
        // and width 84 give 160. Without layout params it returns 0.
        return this.playBtnView.getLayoutParams() != null ? (float)this.playBtnView.getRight() - (float)this.playBtnView.getWidth() / 2.0F : 0.0F;
    }

    @Override
    public float getPlayBtnCenterY() {
        // Vertical center the same way: bottom minus half the height, e.g. bottom 222 and height
        // 84 give 180.
        return this.playBtnView.getLayoutParams() != null ? (float)this.playBtnView.getBottom() - (float)this.playBtnView.getHeight() / 2.0F : 0.0F;
    }

    @Override
    public int getWaveColor() {
        return ResourceUtil.getColor(R.color.uk_ripple_cor);
    }

    /**
     * Routes to "/rank/main" with the album's qpId and chnId. rankListType goes into both
     * headChart and focus, and the remaining keys are sent as empty strings.
     */
    @Override
    public void jumpToRankPageActivity(String rankListType, Album album) {
        String qipuId = album.qpId;
        String chnId = String.valueOf(album.chnId);
        String focus = rankListType;
        Postcard postcard = ARouter.getInstance().build("/rank/main").withString("ranklist", "").withString("qipuId", qipuId).withString("chnId", chnId).withString("headChart", rankListType).withString("tvs2", "").withString("s2", "").withString("s3", "").withString("s4", "").withString("focus", focus);
        // With no active activity the context may not be an Activity, and starting an activity
        // from such a context needs FLAG_ACTIVITY_NEW_TASK.
        if (!ActivityStateHelper.getInstance().hasActiveActivity()) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
            postcard.withFlags(335544320);
        }

        postcard.navigation(this.context);
    }

    @Override
    public void onItemFocusChanged(boolean isFocused) {
        // A MARQUEE ellipsize only scrolls while the view is selected; unfocusing clears the
        // selection.
        this.nameText.setSelected(isFocused);
        if (isFocused) {
            this.playBtnView.setVisibility(View.VISIBLE);
            this.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 repeats the marquee indefinitely.
            this.nameText.setMarqueeRepeatLimit(-1);
            this.nameText.setTextColor(Color.parseColor("#2B2B2B"));
            this.scoreText.setTextColor(Color.parseColor("#B32B2B2B"));
            this.dividerView.setBackgroundColor(Color.parseColor("#332B2B2B"));
            this.tagText.setTextColor(Color.parseColor("#B32B2B2B"));
        } else {
            this.playBtnView.setVisibility(View.INVISIBLE);
            this.nameText.setEllipsize(TextUtils.TruncateAt.END);
            this.nameText.setTextColor(Color.parseColor("#CC273360"));
            this.scoreText.setTextColor(Color.parseColor("#CC273360"));
            this.dividerView.setBackgroundColor(Color.parseColor("#33273360"));
            this.tagText.setTextColor(Color.parseColor("#CC273360"));
        }

        // Runs after the color changes, so an empty card keeps a placeholder matching its focus
        // and never shows the play button, even though the branch above made it visible.
        if (this.isItemDataEmpty()) {
            this.setPlaceholder(isFocused);
            this.playBtnView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void recycle() {
        // Called from onHide and onUnbind; it only releases the image loader.
        this.releaseImageLoader();
    }

    @Override
    public void hidePlayCuteImage() {
        this.playBtnView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the entry first so isItemDataEmpty checks it. For an empty entry it hides the texts
     * and shows the unfocused placeholder while leaving the poster visible. Otherwise it shows all
     * children, requests the _480_270 poster variant and fills the texts.
     */
    @Override
    public void refreshUI(HotListItemData viewData) {
        this.itemData = viewData;
        if (this.isItemDataEmpty()) {
            LogUtils.e(this.tag, "refreshUI itemData is null");
            this.titleText.setVisibility(View.INVISIBLE);
            this.setPlaceholder(false);
            this.indexText.setVisibility(View.INVISIBLE);
            this.nameText.setVisibility(View.INVISIBLE);
            this.scoreText.setVisibility(View.INVISIBLE);
            this.tagText.setVisibility(View.INVISIBLE);
            this.dividerView.setVisibility(View.INVISIBLE);
        } else {
            this.titleText.setVisibility(View.VISIBLE);
            this.posterView.setVisibility(View.VISIBLE);
            this.indexText.setVisibility(View.VISIBLE);
            this.nameText.setVisibility(View.VISIBLE);
            this.scoreText.setVisibility(View.VISIBLE);
            this.tagText.setVisibility(View.VISIBLE);
            this.dividerView.setVisibility(View.VISIBLE);
            String imgUrl = viewData.getImageUrl();
            String imgUrlPoint = this.insertSuffix(imgUrl, "_480_270");
            this.loadImage(imgUrlPoint, this.posterView);
            this.titleText.setText(viewData.getTitle());
            // rank is zero-based: rank 0 shows "1" and takes the first-place color.
            int index = viewData.getRank() + 1;
            this.indexText.setText(String.valueOf(index));
            this.setIndexTvColor(index);
            this.nameText.setText(viewData.getName());
            // The score is formatted into the epg_hot_list_host_score string resource rather than
            // shown raw.
            this.scoreText.setText(this.getResources().getString(R.string.epg_hot_list_host_score, viewData.getScore()));
            this.tagText.setText(viewData.getTag());
        }

    }

    @Override
    public void showPlayCuteImage() {
        // Refuses to show the button for an empty entry, which keeps it consistent with
        // enableWaveAnim.
        if (!this.isItemDataEmpty()) {
            this.playBtnView.setVisibility(View.VISIBLE);
        }
    }
}
