/*
 * A card view that rotates through up to six short-video recommendations taken from a
 * ShortVideoContract, showing a title, poster, subtitle, a bottom badge and a play button. onBind
 * registers the view with the contract and reads its model. onShow and refreshShortVideoData set
 * currentPos to -1 and post an immediate message to a main-looper handler, which advances the
 * index and calls showCurrentItem to fill the views and re-post itself every 5000 ms. Gaining
 * focus stops the rotation and losing focus restarts it, so a click opens the item that is on
 * screen. onHide and onUnbind stop the loop and restore the default poster.
 */
package com.norlelor.video.app.epg.uikit.view.timeshortvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.contract.ShortVideoContract;
import com.norlelor.video.app.epg.contract.ShortVideoView;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.eldermode.timesharing.TimeSharingPingbackUtils;
import com.norlelor.video.app.epg.item.TimelyShortVideoItem;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ShortVideoModel;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements the item lifecycle callbacks, the view side of ShortVideoContract, and the
 * WaveAnimItem hooks that give the ripple animation the play button's position, drawable and
 * color.
 */
public class TimelyShortVideoItemView extends RelativeLayout
        implements IViewLifecycle<ShortVideoContract>, ShortVideoView, WaveAnimView.WaveAnimItem {
    /**
     * init replaces this with a value that has the instance hashCode appended, so log lines from
     * several cards can be told apart.
     */
    private String logTag = "TimelyShortVideoItemView";

    /**
     * Image-loader callbacks hand their view updates to this executor instead of setting drawables
     * directly inside the callback.
     */
    private CallbackHandler mainThreadExecutor = new CallbackHandler();
    private Context context;

    /**
     * Only identifies the rotation message; the rotation delay is the separate 5000 ms literal
     * used wherever the message is re-posted.
     */
    private static final int MSG_TIMELYACTIVITY_LOOPTIME = 100000;
    // rec data info index
    private int currentPos = -1;

    /**
     * Mirrors the last shortVideoViewFocusChanged value; showCurrentItem reads it so that no next
     * rotation is scheduled while the card has focus.
     */
    private boolean focused;

    /**
     * Loaded once in init; setItemBg falls back to the unfocused resource when this is null.
     */
    private Drawable focusedBackground;
    private TextView titleView;
    private TextView titleIconText;
    private ImageView posterView;
    private TextView subtitleView;
    private ImageView titleIconView;
    private ImageView playButtonView;
    /**
     * Re-read from the contract in onBind, onShow and refreshShortVideoData; epgs and recElement
     * are paired by index, so both are read at the same position.
     */
    private ShortVideoModel shortVideoModel;

    /**
     * Set in onBind; refreshShortVideoData and reportRecItem do nothing while it is null, and it
     * is cast to Item for the pingback calls.
     */
    private ShortVideoContract contract;

    /**
     * Bound to the main looper, so each rotation step touches the views on the UI thread whichever
     * thread posted the message.
     */
    private Handler rotationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Ignores any other message code, so only rotation messages drive the index.
            if (msg.what != MSG_TIMELYACTIVITY_LOOPTIME) {
                return;
            }
            // The index is incremented before showCurrentItem, so the first message after a reset
            // to -1 shows position 0.
            if (!isModelEmpty(shortVideoModel)) {
                currentPos++;
                showCurrentItem();
            } else {
                //show default image
                LogUtils.i(logTag, "shortVideo_Handler---ListUtils.isEmpty(mDailyNewsData)");
                // With no data the default poster is shown and nothing is re-posted, so the loop
                // stays stopped until onShow or refreshShortVideoData posts again.
                if (posterView != null) {
                    posterView.setImageDrawable(ResourceUtil
                            .getDrawable(R.drawable.time_short_video_default_icon_unfocused));
                }
            }
        }
    };
    private TimeSharingPingbackUtils timeSharingReporter;
    private ImageLoader imageLoader = new ImageLoader();

    public TimelyShortVideoItemView(@NonNull Context context) {
        this(context, null);
    }

    public TimelyShortVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the context is kept for the Activity check in loadImage.
     */
    public TimelyShortVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Reads the badge text from dynamic configuration; addChildViews shows a default image badge
     * when this is empty and a text badge otherwise.
     */
    public static String getItemTitleIcon() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getShortVideoTitleIcon();
    }

    private void init() {
        logTag = "TimelyShortVideoItemView" + hashCode();
        setClickable(true);
        setFocusable(true);
        // The card takes focus itself and its children never do, so focus and click events arrive
        // at this view alone.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setBackgroundResource(R.drawable.time_short_video_bg_unfocused);
        // Names the focus resource for CardFocusHelper, which reads it through this tag key.
        setTag(CardFocusHelper.TAG_FOCUS_RES, "time_short_video_focus_bg");
        initFocusBackground();
        addChildViews();
    }

    /**
     * Builds every child in code, each centered horizontally, with vertical placement set by pixel
     * margins converted through ResourceUtil.getPx. The poster spans 118 to 319 (118 + 201), which
     * is exactly where the 70-high subtitle starts, and the 84-high play button at 186 lies inside
     * the poster area.
     */
    private void addChildViews() {
        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.setMaxEms(5);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ResourceUtil.getColor(R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(42));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ResourceUtil.getPx(12);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(titleView, titleParams);

        posterView = new ImageView(getContext());
        posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams posterParams = new LayoutParams(ResourceUtil.getPx(357),
                ResourceUtil.getPx(201));
        posterParams.topMargin = ResourceUtil.getPx(118);
        posterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(posterView, posterParams);

        subtitleView = new TextView(getContext());
        subtitleView.setSingleLine();
        subtitleView.setMaxEms(10);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextColor(ResourceUtil.getColor(R.color.color_epg_elder_mode_short_video_secondary_title));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(34));
        subtitleView.setPadding(ResourceUtil.getPx(6), 0, ResourceUtil.getPx(6), 0);
        subtitleView.setGravity(Gravity.CENTER);
        LayoutParams subTitleParams = new LayoutParams(ResourceUtil.getPx(357),
                ResourceUtil.getPx(70));
        subTitleParams.topMargin = ResourceUtil.getPx(319);
        subTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(subtitleView, subTitleParams);

        String itemTitleIcon = getItemTitleIcon();
        if (StringUtils.isEmpty(itemTitleIcon)) {
            titleIconView = new ImageView(getContext());
            titleIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            titleIconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.time_short_video_default_title_icon));
            LayoutParams titleIconParams = new LayoutParams(ResourceUtil.getPx(232),
                    ResourceUtil.getPx(74));
            titleIconParams.bottomMargin = ResourceUtil.getPx(20);
            titleIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(titleIconView, titleIconParams);
        } else {
            titleIconText = new TextView(getContext());
            titleIconText.setSingleLine();
            // Badge texts longer than five characters are capped at a width of four ems with an
            // end ellipsis; shorter texts are not capped.
            if (itemTitleIcon.length() > 5) {
                titleIconText.setMaxEms(4);
                titleIconText.setEllipsize(TextUtils.TruncateAt.END);
            }
            titleIconText.setGravity(Gravity.CENTER);
            titleIconText.setTextColor(ResourceUtil.getColor(R.color.color_btn_common));
            titleIconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(50));
            titleIconText.setTypeface(FontManager.getInstance().getSerifTypeface(), Typeface.BOLD);
            titleIconText.setText(itemTitleIcon);
            LayoutParams titleIconParams = new LayoutParams(ResourceUtil.getPx(250),
                    LayoutParams.WRAP_CONTENT);
            titleIconParams.bottomMargin = ResourceUtil.getPx(27);
            titleIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(titleIconText, titleIconParams);
        }


        playButtonView = new ImageView(getContext());
        playButtonView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams playbtnParams = new LayoutParams(ResourceUtil.getPx(84), ResourceUtil.getPx(84));
        playbtnParams.topMargin = ResourceUtil.getPx(186);
        playbtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        playButtonView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_item_play_btn));
        // Hidden until the card gains focus or showPlayCuteImage is called with data present.
        playButtonView.setVisibility(INVISIBLE);
        addView(playButtonView, playbtnParams);
    }

    private void initFocusBackground() {
        focusedBackground = ResourceUtil.getDrawable(R.drawable.time_short_video_bg_focused);
    }

    /**
     * Both lists must be non-empty because showCurrentItem, the click handler and the pingback
     * read the same index from each.
     */
    private boolean isModelEmpty(ShortVideoModel shortVideoModel) {
        return shortVideoModel == null || ListUtils.isEmpty(shortVideoModel.epgs) || ListUtils.isEmpty(shortVideoModel.recElement);
    }

    /**
     * Chooses the GIF or the bitmap path from the URL. Both paths post the result through
     * mainThreadExecutor before setting the image, and any exception is logged rather than thrown.
     * A null or empty URL only logs and leaves the current poster; appendImageSuffix returns an
     * empty string for URLs without a dot, so those images never load.
     */
    private void loadImage(String url, ImageView imageView) {
        final ImageView imageView1 = imageView;
        final String posterUrl = url;
        try {
            if (url != null && !url.equals("")) {
                if (StringUtils.isGif(posterUrl)) {
                    imageLoader.loadGif(url, new ImageLoader.IGifLoadCallback() {
                        @Override
                        public void onSuccess(final GifDrawable drawable) {
                            LogUtils.d(logTag, "onLoadGifSuccess: drawable = ", drawable);
                            if (mainThreadExecutor == null) {
                                return;
                            }
                            mainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (drawable != null) {
                                        // The corner radius is set on the GIF drawable before it
                                        // is attached; the bitmap path applies no rounding.
                                        drawable.setCornerRadius(94);
                                        imageView1.setImageDrawable(drawable);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The callback is registered on the shared loader before loadImage is called;
                    // a failure only logs, so the previous poster stays on screen.
                    imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            LogUtils.d(logTag, "onLoadBitmapSuccess: bitmap = ", bitmap);
                            if (mainThreadExecutor == null) {
                                return;
                            }
                            mainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageView1 != null) {
                                        imageView1.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(String url) {
                            LogUtils.e(logTag, "onLoadBitmapFailed: url = ", url);
                        }
                    });
                    // An Activity is passed to the loader only when the view's context is one;
                    // otherwise null is passed.
                    Activity activity;
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    } else {
                        activity = null;
                    }
                    imageLoader.loadImage(url, null, activity);
                }
            } else {
                LogUtils.i(logTag, "loadImage url is null!");
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "loadImage: exception ", e);
        }
    }

    /**
     * Called only while the model is empty, so the placeholder poster follows the focus state.
     */
    private void updateDefaultIcon(boolean hasFocus) {
        if (hasFocus) {
            posterView.setImageDrawable(ResourceUtil
                    .getDrawable(R.drawable.time_short_video_default_icon_focused));
        } else {
            posterView.setImageDrawable(ResourceUtil
                    .getDrawable(R.drawable.time_short_video_default_icon_unfocused));
        }
    }

    /**
     * Recycles the loader unless it is already recycled, then shows the unfocused placeholder
     * whatever the focus state.
     */
    private void resetImage() {
        if (imageLoader != null && !imageLoader.isRecycled()) {
            imageLoader.recycle();
        }
        posterView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.time_short_video_default_icon_unfocused));
    }

    /**
     * Inserts the suffix before the last dot. For example, "a/pic.jpg" with "_480_270" gives
     * "a/pic_480_270.jpg". An empty URL or one with no dot gives "".
     */
    private String appendImageSuffix(String url, String suffix) {
        int index;
        if (!StringUtils.isEmpty(url)) {
            index = url.lastIndexOf(".");
            if (index >= 0) {
                StringBuilder sb = new StringBuilder(url);
                sb.insert(index, suffix);
                return sb.toString();
            }
        }

        return "";
    }

    /**
     * Order matters: the style scale is set from the item model first, the contract then receives
     * this view, onRecycle runs on the contract before the model is read, and the reporter is
     * created once per view and kept across rebinds. The contract must also be an Item, and the
     * view's layout params must already be BlocksView.LayoutParams.
     */
    @Override
    public void onBind(ShortVideoContract shortVideoContract) {
        LogUtils.d(logTag, "onBind");
        setViewParams(shortVideoContract.getModel());
        contract = shortVideoContract;
        shortVideoContract.setShortVideoView(this);
        shortVideoContract.onRecycle();
        shortVideoModel = shortVideoContract.getShortVideoModel();
        if (timeSharingReporter == null) {
            timeSharingReporter = new TimeSharingPingbackUtils(((Item) shortVideoContract).getParent(), getContext());
        }
    }

    /**
     * Sends both a tab-click and a button-click pingback for positions 0 to 5, using block
     * "reclist" and a position label such as "3_2" for index 2.
     */
    private void reportRecItem() {
        if (timeSharingReporter != null && contract != null) {
            if (currentPos >= 0 && currentPos < 6) {
                String albumId = String.valueOf(shortVideoModel.epgs.get(currentPos).albumId);
                String qId = String.valueOf(shortVideoModel.epgs.get(currentPos).qipuId);
                String block = "reclist";

                timeSharingReporter.postTabClickPingback(block, albumId, qId, (Item) contract, "3_" + currentPos);
                timeSharingReporter.postBtClickPingback(block, albumId, qId, (Item) contract, "3_" + currentPos);
            }
        }
    }

    /**
     * Asks the contract to refresh its data, then stops the rotation and resets the poster.
     */
    @Override
    public void onUnbind(ShortVideoContract shortVideoContract) {
        LogUtils.d(logTag, "onUnBind");
        shortVideoContract.refreshData();
        recycle();
    }

    /**
     * With data, the index is reset and an immediate message starts the loop at position 0; with
     * no data it only logs and no loop runs.
     */
    @Override
    public void onShow(ShortVideoContract shortVideoContract) {
        LogUtils.d(logTag, "onShow");
        shortVideoModel = shortVideoContract.getShortVideoModel();
        if (isModelEmpty(shortVideoModel)) {
            LogUtils.e(logTag, "short video data is null!");
        } else {
            currentPos = -1;
            Message msgBnner = rotationHandler.obtainMessage();
            msgBnner.what = MSG_TIMELYACTIVITY_LOOPTIME;
            // Pending messages are removed first so that only one loop runs; two queued messages
            // would advance the index twice per period.
            rotationHandler.removeMessages(MSG_TIMELYACTIVITY_LOOPTIME);
            rotationHandler.sendMessage(msgBnner);
        }
    }

    @Override
    public void onHide(ShortVideoContract shortVideoContract) {
        LogUtils.d(logTag, "onHide");
        recycle();
    }

    /**
     * Gaining focus shows the play button, starts an endless subtitle marquee and stops rotation,
     * so a click opens the item on screen. Losing focus restores the ellipsis and color and
     * restarts rotation after 5000 ms. With an empty model the placeholder follows focus, and the
     * play button is forced hidden.
     */
    @Override
    public void shortVideoViewFocusChanged(boolean b) {
        subtitleView.setSelected(b);
        focused = b;
        setItemBg(b);
        if (isModelEmpty(shortVideoModel)) {
            updateDefaultIcon(b);
        }
        if (b) {
            playButtonView.setVisibility(VISIBLE);
            subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleView.setMarqueeRepeatLimit(-1);
            subtitleView.setTextColor(ResourceUtil.getColor(R.color.color_epg_elder_mode_quit_dialog_bg));
            rotationHandler.removeMessages(MSG_TIMELYACTIVITY_LOOPTIME);
        } else {
            playButtonView.setVisibility(INVISIBLE);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTextColor(ResourceUtil.getColor(R.color.color_epg_elder_mode_short_video_secondary_title));
            // This is posted even with an empty model; handleMessage then shows the default poster
            // and stops.
            rotationHandler.sendEmptyMessageDelayed(MSG_TIMELYACTIVITY_LOOPTIME, 5000);
        }
        if (isModelEmpty(shortVideoModel)) {
            playButtonView.setVisibility(INVISIBLE);
        }
    }

    /**
     * The play button appears only when there is data to play.
     */
    @Override
    public void showPlayCuteImage() {
        if (!isModelEmpty(shortVideoModel)) {
            playButtonView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hidePlayCuteImage() {
        playButtonView.setVisibility(INVISIBLE);
    }

    /**
     * Stops the rotation and restores the placeholder poster; currentPos is left as it was.
     */
    @Override
    public void recycle() {
        rotationHandler.removeMessages(MSG_TIMELYACTIVITY_LOOPTIME);
        resetImage();
    }

    /**
     * Uses the preloaded focused drawable when focused, and the unfocused resource in every other
     * case.
     */
    private void setItemBg(boolean z) {
        if (z && focusedBackground != null) {
            setBackgroundDrawable(focusedBackground);
        } else {
            setBackgroundResource(R.drawable.time_short_video_bg_unfocused);
        }
    }

    /**
     * Works like onShow but without the emptiness check; an empty model is handled when the
     * message arrives, which shows the default poster.
     */
    @Override
    public void refreshShortVideoData() {
        LogUtils.d(logTag, "refreshShortVideoData");

        if (contract != null) {
            shortVideoModel = contract.getShortVideoModel();
            currentPos = -1;

            Message msgBnner = rotationHandler.obtainMessage();
            msgBnner.what = MSG_TIMELYACTIVITY_LOOPTIME;
            rotationHandler.removeMessages(MSG_TIMELYACTIVITY_LOOPTIME);
            rotationHandler.sendMessage(msgBnner);
        }
    }

    /**
     * Wraps the index to 0 when it reaches 6 or the size of either list. For example, with 4 epgs
     * and 5 recElements the positions run 0, 1, 2, 3, then 4 wraps to 0. After showing the item it
     * schedules the next step in 5000 ms unless the card is focused.
     */
    private void showCurrentItem() {
        if (currentPos >= 6 || currentPos >= shortVideoModel.epgs.size() || currentPos >= shortVideoModel.recElement.size()) {
            currentPos = 0;
        }
        // The bounds check guards both lists again before reading, so a bad index skips the update
        // but keeps the rotation going.
        if (ListUtils.isLegal(shortVideoModel.recElement, currentPos) && ListUtils.isLegal(shortVideoModel.epgs, currentPos)) {
            ShortVideoModel.RecElement recElement = shortVideoModel.recElement.get(currentPos);
            EPGData epgData = shortVideoModel.epgs.get(currentPos);
            setData(recElement.father_title, epgData);
        }

        if (currentPos != -1 && rotationHandler != null && !focused) {
            rotationHandler.removeMessages(MSG_TIMELYACTIVITY_LOOPTIME);
            rotationHandler.sendEmptyMessageDelayed(MSG_TIMELYACTIVITY_LOOPTIME, 5000);
        }
    }

    /**
     * The title comes from the caller, the subtitle prefers shortName and falls back to name, and
     * the poster URL gets the "_480_270" suffix before loading.
     */
    public void setData(String title, EPGData epgData) {
        titleView.setText(title);
        String secondTitle = StringUtils.isEmpty(epgData.shortName) ? epgData.name : epgData.shortName;
        subtitleView.setText(secondTitle);
        String imgUrl = appendImageSuffix(epgData.albumPic, "_480_270");
        loadImage(imgUrl, posterView);
    }

    /**
     * Copies currentPos into a local so that the route and the logs use one index. It acts only
     * with data and an index from 0 to 5, routes with request code 3, and requires the view's
     * context to be an Activity. Rotation then stops so the card keeps the clicked item, and
     * pingbacks are sent last.
     */
    @Override
    public void shortVideoViewClick() {
        LogUtils.d(logTag, "short video onclick");
        int curPosition = currentPos;
        LogUtils.d(logTag, "mCurrenPos in shortVideo is :", curPosition);
        if (!isModelEmpty(shortVideoModel) && curPosition < 6 && curPosition >= 0) {
            ARouter.getInstance().build("/subject/compoundTopic")
                    .withString("showLevel", "2")
                    .withString("defaultTypeL2", "pls")
                    .withString("groupdetailId", shortVideoModel.recElement.get(curPosition).resource_group_id)
                    .withString("defaultIdTvId", shortVideoModel.recElement.get(curPosition).tv_id)
                    .withString("defaultResId", shortVideoModel.recElement.get(curPosition).resource_id)
                    .withString("defaultPlsId", "")
                    .withString("defaultAlbumId", "" + shortVideoModel.epgs.get(curPosition).albumId)
                    .withString("from", HomePingbackHelper.getInstance().getCurrentTabName())
                    .withString("tvShowName", shortVideoModel.recElement.get(curPosition).father_title)
                    .withString("tab_src", "tab_" + HomePingbackHelper.getInstance().getCurrentTabName())
                    .navigation((Activity) getContext(), 3);
            rotationHandler.removeMessages(MSG_TIMELYACTIVITY_LOOPTIME);
            LogUtils.d(logTag, "short video click data , resource_group_id : ", shortVideoModel.recElement.get(curPosition).resource_group_id,
                    " tv_id : ", shortVideoModel.recElement.get(curPosition).tv_id,
                    " resource_id : ", shortVideoModel.recElement.get(curPosition).resource_id,
                    " albumId : ", shortVideoModel.epgs.get(curPosition).albumId,
                    " father_title : ", shortVideoModel.recElement.get(curPosition).father_title);
            reportRecItem();
        }
    }

    /**
     * Sets this card's left margin from TimelyShortVideoItem.sideMarginPx and writes getItemScale
     * into the item style; the layout params must already exist.
     */
    private void setViewParams(ItemInfoModel itemInfoModel) {
        BlocksView.LayoutParams p = (BlocksView.LayoutParams) getLayoutParams();
        p.leftMargin = TimelyShortVideoItem.sideMarginPx;
        itemInfoModel.getStyle().setScale(getItemScale());
    }

    @Override
    public float getItemScale() {
        return 1.1f;
    }

    /**
     * The wave runs only when the play button is not INVISIBLE, has a drawable and the model has
     * data.
     */
    @Override
    public boolean enableWaveAnim() {
        return playButtonView != null && playButtonView.getVisibility() != INVISIBLE && playButtonView.getDrawable() != null && !isModelEmpty(shortVideoModel);
    }

    @Override
    public int getWaveColor() {
        return ResourceUtil.getColor(R.color.uk_ripple_cor);
    }

    /**
     * Right edge minus half the width gives the center in parent coordinates: a button with right
     * edge 184 and width 84 is centered at 142. Returns 0 when the button has no layout params.
     */
    @Override
    public float getPlayBtnCenterX() {
        if (playButtonView.getLayoutParams() != null) {
            return playButtonView.getRight() - (float) playButtonView.getWidth() / 2.0f;
        } else {
            return 0;
        }
    }

    /**
     * Bottom edge minus half the height gives the vertical center, in the same way as the X value.
     */
    @Override
    public float getPlayBtnCenterY() {
        if (playButtonView.getLayoutParams()  != null) {
            return playButtonView.getBottom() - (float) playButtonView.getHeight() / 2.0f;
        } else {
            return 0;
        }
    }

    @Override
    public Drawable getPlayBtn() {
        return playButtonView.getDrawable();
    }

    /**
     * This card always returns null.
     */
    @Override
    public String getGlobalPlayingTheme() {
        return null;
    }
}
