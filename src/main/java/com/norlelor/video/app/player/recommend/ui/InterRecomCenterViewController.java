/*
 * Drives the center panel of the in-player recommendation view. Once a layout is bound, it fills a
 * cover image, a title, an info line, two buttons and a row of tag chips from a RecommendVideo,
 * and moves D-pad focus among them. The host calls bindCenterView first, then setRecomVideoData to
 * load the cover and build the tags, then show to fill the text and focus the jump button; hide,
 * fadeOutCover and showVipHint change visibility afterwards. Subscribe requests go to
 * PlayerUiController, and its callback is passed through a Handler before the button state
 * changes. Center or Enter on a button or tag starts playback, toggles the subscription or opens a
 * star or rank page, each followed by analytics calls that report elapsed times.
 */
package com.norlelor.video.app.player.recommend.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.recommend.AIRecommendBabelPingbackUtils;
import com.norlelor.video.app.player.recommend.PlayerInterRecomPingbackUtils;
import com.norlelor.video.app.player.recommend.data.AIRecommendData.RecommendVideo;
import com.norlelor.video.app.player.recommend.data.AIRecommendVideoListResult.Tag;
import com.norlelor.video.app.player.ui.controller.PlayerUiController;
import com.norlelor.video.app.player.ui.config.PlayerUiConfig;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.PlayerUIHelper;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.activity.ActivityStateHelper;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.sccngitv.rzd.R;

import java.util.Map;

/**
 * Holds no views of its own until bindCenterView runs; each public method that touches a view
 * checks mHasSetCenterView first.
 */
public class InterRecomCenterViewController {
    private static final String TAG = "player/ui/InterRecomCenterViewController";

    /**
     * Message code for subscription results posted to mHandler; it shares the value 1 with
     * SUBSCRIBED and EVENT_SUBSCRIBE, but each is compared in a separate place.
     */
    private static final int ON_SUBSCRIBE = 1;

    /**
     * Local subscription state kept in mSubScribeState; it decides whether Center on the subscribe
     * button sends EVENT_ADD_COLLECT (when UNSUBSCRIBED) or EVENT_UNSUBSCRIBE (when SUBSCRIBED).
     */
    private static final int SUBSCRIBED = 1;
    private static final int UNSUBSCRIBED = 2;

    /**
     * Event codes passed to PlayerUiController.onSubscribeAction and echoed back through
     * mEventCallback; EVENT_SUBSCRIBE is the query sent from show, and its result updates the
     * button without a toast.
     */
    private static final int EVENT_SUBSCRIBE = 1;
    private static final int EVENT_UNSUBSCRIBE = 2;
    private static final int EVENT_ADD_COLLECT = 3;

    /**
     * Reason code handed to onStopPlay before onPlayRecommend when the jump button is pressed.
     */
    private static final int STOP_EVENT_SWITCH_RECOMMENT_VIDEO = 2;

    /**
     * Per-instance key for View.setTag(int, Object), used to store the requested image URL on the
     * cover and tag views; it is separate from the plain tag, which the tag chips use for their
     * Tag object.
     */
    private final int mTagKey = TagKeyUtil.generateTagKey();

    private Context mContext;

    /**
     * Set only by bindCenterView; while it is false the view fields are null, so the guarded
     * methods do nothing.
     */
    private boolean mHasSetCenterView;

    private RecommendVideo mRecomVideoData;
    /**
     * Reset to UNSUBSCRIBED by show and otherwise changed only in handleSubscribeMessage, on the
     * Handler's thread.
     */
    private int mSubScribeState;

    /**
     * Zero-based position of the recommendation; analytics receive mIndex + 1.
     */
    private int mIndex;
    private ViewGroup mCenterContainer;
    private ImageView mCoverImage;
    private TextView mNameTextView;
    private TextView mInfoTextView;
    private IQButton mJumpButton;
    private IQButton mSubScribeButton;
    private FrameLayout mCustomContainer;
    private View mCustomView;
    private TextView mVipTextView;

    private LinearLayout mTagContainer;

    /**
     * Must be set before a tag chip is activated, since openTagPage calls it without a null check.
     */
    private TagClickListener mTagClickListener;

    /**
     * The currently playing video; its TV id and channel are read by the pingback helpers and by
     * the rank-page route, so it must be set before a button or tag is pressed.
     */
    private IVideo mVideo;

    /**
     * Set by recordPageStart; pingbacks report the current time minus this value.
     */
    private long mCreateTime;

    /**
     * Set by the host through setStartTime and used as the other elapsed-time base; a start of
     * 1000 and a click at 4500 give the string "3500".
     */
    private long mStartTime;

    /**
     * Index of the tag chip that last got focus through the Left and Right keys; buildTagViews
     * resets it to 0, and Down from the subscribe button returns focus to it.
     */
    private int mFocusedTagIndex = 0;

    private PlayerUiController mUiController;

    /**
     * Extra attributes forwarded as they are to the attrs variant of the click pingback.
     */
    private Map<String, Object> mInfoMap;

    /**
     * 动画
     */
    private ObjectAnimator mCoverAnimator;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this controller; subscription results are posted here so that the view changes
     * run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case ON_SUBSCRIBE:
                    handleSubscribeMessage(msg);
                    break;
            }
        }
    };

    /**
     * Shared by both buttons and every tag chip: scales the view to 1.1 over 200 ms on focus and
     * back when focus is lost.
     */
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 200, false);
        }
    };


    /**
     * Handed to every onSubscribeAction call. Both callbacks end in onEventResult, which copies
     * the album id, event and result into a Bundle and posts them; a null album is dropped and no
     * message is sent.
     */
    private PlayerEventCallback mEventCallback = new PlayerEventCallback() {
        @Override
        public void onAlbumEvent(Album album, int event, boolean result) {
            onEventResult(album, event, result);
        }

        @Override
        public void onEventResult(Album album, int event, boolean result) {
            LogUtils.d(TAG, "sonEventResult event = " + event + ", result = " + result);
            if(album != null){
                // 订阅
                Message msg = mHandler.obtainMessage();
                msg.what = ON_SUBSCRIBE;
                Bundle b = new Bundle();
                b.putString("id", album.qpId);
                b.putInt("event", event);
                b.putBoolean("result", result);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Applies a posted subscription result. It acts only when the view is bound, data is set and
     * the album id in the message matches the current feature album, so a result that arrives
     * after setRecomVideoData switched videos is ignored. Subscribe results set the state and
     * selection silently; unsubscribe and add-collect results show a toast, and a failed
     * unsubscribe or add-collect leaves the state as it was.
     */
    private void handleSubscribeMessage(Message msg){
        String id = msg.getData().getString("id");
        int event = msg.getData().getInt("event");
        boolean result = msg.getData().getBoolean("result");
        LogUtils.d(TAG, "handleSubscribeMsg event = " + event + ", result = " + result);
        if (mSubScribeButton != null && mRecomVideoData != null
                && TextUtils.equals(mRecomVideoData.mFeatureVideo.getAlbumId(), id)) {
            switch (event) {
            case EVENT_SUBSCRIBE:
                if (result) {
                    mSubScribeState = SUBSCRIBED;
                    mSubScribeButton.setSelected(true);
                } else {
                    mSubScribeState = UNSUBSCRIBED;
                    mSubScribeButton.setSelected(false);
                }
                break;
            case EVENT_UNSUBSCRIBE:
                if (result) {
                    mSubScribeState = UNSUBSCRIBED;
                    ToastManager.getInstance().showUnqueuedToastById(mContext, R.string.player_recom_subscribe_cancle_success, Toast.LENGTH_SHORT);
                    mSubScribeButton.setSelected(false);
                } else {
                    ToastManager.getInstance().showUnqueuedToastById(mContext, R.string.player_recom_subscribe_cancle_fail, Toast.LENGTH_SHORT);
                }
                break;
            case EVENT_ADD_COLLECT:
                if (result) {
                    PlayerPingbackUtils.sendAddFavSuccessPingback();
                    mSubScribeState = SUBSCRIBED;
                    ToastManager.getInstance().showUnqueuedToastById(mContext, R.string.player_recom_subscribe_success, Toast.LENGTH_SHORT);
                    mSubScribeButton.setSelected(true);
                } else {
                    ToastManager.getInstance().showUnqueuedToastById(mContext, R.string.player_recom_subscribe_fail, Toast.LENGTH_SHORT);
                }
                break;
            }
        }
    }

    public InterRecomCenterViewController(Context context){
        mContext = context;
    }

    /**
     * Stores the index, data and info map even when no view is bound, but it loads the cover and
     * builds the tags only when bound and the data is non-null. The host must therefore bind
     * before calling this for images and tags to appear. Passing null keeps the previous cover and
     * tags on screen.
     */
    public void setRecomVideoData(int index, RecommendVideo recomVideoData, Map<String, Object> info) {
        // mCoverImage is read for the log only once bindCenterView has run.
        if (mHasSetCenterView) {
            LogUtils.d(TAG, "setRecomVideoData index=", index, " recomVideoData = ", recomVideoData, "/", mCoverImage.getVisibility(), "/", mCoverImage.getAlpha());
        }
        mIndex = index;
        mRecomVideoData = recomVideoData;
        mInfoMap = info;
        if (!mHasSetCenterView || recomVideoData == null) {
            return;
        }

        loadCoverImage();

        buildTagViews();
    }

    /**
     * 用来生成播放信息
     */
    private String filterAlbumTags(String tags, int channelId) {
        // Keeps only the comma-separated tags that carry the channel's prefix and strips that
        // prefix. With channel 1 and "TypeDy_A,Other,TypeDy_B", the loop builds "A,B," and the
        // trailing comma is cut, giving "A,B". For any channel other than 1, 2 or 6 the prefix is
        // empty, and since every string starts with the empty string, all tags are kept unchanged.
        // Empty or null input returns an empty string.
        LogUtils.d(TAG, "getAlbumTAG str = " + tags);
        if (TextUtils.isEmpty(tags)) {
            return "";
        }
        String extraTagPrefix;
        String str = "";
        switch (channelId) {
            case 1:
                extraTagPrefix = "TypeDy_";
                break;
            case 2:
                extraTagPrefix = "TypeDsj_";
                break;
            case 6:
                extraTagPrefix = "Type_";
                break;
            default:
                extraTagPrefix = "";
                break;
        }
        String[] tagArray = tags.split(",");
        int length;
        if (tagArray != null && (length = tagArray.length) > 0) {
            for (int i = 0; i < length; i++) {
                if (tagArray[i].startsWith(extraTagPrefix)) {
                    str += tagArray[i].substring(extraTagPrefix.length()) + ",";
                }
            }
            // Only the final separator is removed; if no tag matched, str stays empty.
            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    public void setVideo(IVideo video) {
        mVideo = video;
    }

    /**
     * Makes no visible change unless the view is bound and data is set. The jump button is zoomed
     * in and the subscribe button zoomed out before focus moves, matching the scales
     * mFocusListener gives them. The subscription state is reset to UNSUBSCRIBED, then a subscribe
     * query goes to the controller; its answer arrives later through mHandler and sets the state
     * and button selection.
     */
    public void show() {
        if (mHasSetCenterView && mRecomVideoData != null) {
            AnimationUtil.zoomAnimation(mJumpButton, true, 1.1f, 200, false);
            AnimationUtil.zoomAnimation(mSubScribeButton, false, 1.1f, 200, false);
            mJumpButton.requestFocus();
            mSubScribeState = UNSUBSCRIBED;
            mJumpButton.setText(R.string.aiwatch_menupanel_jumpdetail);
            mSubScribeButton.setText(R.string.player_recom_subscribe_later);
            mNameTextView.setText(mRecomVideoData.mFeatureVideo.getAlbumName());
            if (mUiController != null) {
                mUiController.onSubscribeAction(mRecomVideoData.mFeatureVideo.getAlbum(), EVENT_SUBSCRIBE, mEventCallback);
            }
            mInfoTextView.setText(buildInfoText());
            mCenterContainer.setVisibility(View.VISIBLE);
            mCoverImage.setVisibility(View.VISIBLE);
            mCustomContainer.setVisibility(View.VISIBLE);
            // The custom view is attached only when it has no parent, because adding a view that
            // already has one throws IllegalStateException; hide empties the container, so the
            // next show attaches it again.
            if (mCustomView != null && mCustomView.getParent() == null) {
                FrameLayout.LayoutParams customParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                customParams.gravity = Gravity.CENTER;

                mCustomContainer.addView(mCustomView, customParams);
            }

        }
        // These logs run only when the view has been bound.
        if (mHasSetCenterView) {
            LogUtils.d(TAG, "show  SIZE  = " + mJumpButton.getTextSize());
            LogUtils.d(TAG, "info textsize  = " + mInfoTextView.getTextSize());
        }
    }

    /**
     * Picks the info builder by channel: 1, 2 and 6 each use a different PlayerUIHelper method,
     * and any other channel returns an empty builder. The 20dp dimension is passed to the builder
     * as its lastIndex argument.
     */
    private SpannableStringBuilder buildInfoText(){
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Album itemAlbum = mRecomVideoData.mFeatureVideo.getAlbum();
        // The filtered tags are placed in the shared Album only while the info text is built; the
        // original tags are put back before returning.
        String originalTag = itemAlbum.tag;
        itemAlbum.tag = filterAlbumTags(itemAlbum.tag, itemAlbum.chnId);
        LogUtils.d(TAG, "generateInfo album = " + itemAlbum.tag);
        // The detail is built from the Album while it holds the filtered tags; hotSwitch and hot
        // are then set on it directly.
        AlbumDetailInfo detail = new AlbumDetailInfo(itemAlbum);
        detail.hotSwitch = itemAlbum.hotSwitch;
        detail.hot = itemAlbum.hot;
        int lastIndex = (int) mContext.getResources().getDimension(R.dimen.dimen_20dp);
        switch (itemAlbum.chnId) {
            case 1:
                sb = PlayerUIHelper.buildAlbumInfoBrief(detail, lastIndex, mContext);
                break;
            case 2:
                sb = PlayerUIHelper.buildFullAlbumInfo(detail, lastIndex, mContext);
                break;
            case 6:
                sb = PlayerUIHelper.buildAlbumSubtitle(detail, lastIndex, mContext);
                break;
        }
        itemAlbum.tag = originalTag;
        return sb;
    }

    /**
     * Shows the hint view with a background chosen by whether the trailer video is VIP; missing
     * data or a missing trailer counts as not VIP.
     */
    public void showVipHint() {
        if (mHasSetCenterView) {
            boolean isvip = mRecomVideoData != null && mRecomVideoData.mTrailerVideo != null ?
                    mRecomVideoData.mTrailerVideo.isVip() : false;
            mVipTextView.setBackgroundDrawable(PlayerUiConfig.getInstance().getVipBackground(isvip));
            mVipTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the custom container visible and fades the cover from opaque to transparent over 600
     * ms. Both end and cancel set the cover GONE and restore alpha to 1, so the next show starts
     * with an opaque cover; the animator is kept in a field so hide can cancel it.
     */
    public void fadeOutCover() {
        LogUtils.d(TAG, "showPlayer mHasSetCenterView = " + mHasSetCenterView);
        if (mHasSetCenterView) {
            mCustomContainer.setVisibility(View.VISIBLE);
            mCoverAnimator = ObjectAnimator.ofFloat(mCoverImage, "alpha", 1, 0);
            mCoverAnimator.setDuration(600);
            mCoverAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mCoverImage.setVisibility(View.GONE);
                    mCoverImage.setAlpha(1.0F);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCoverImage.setVisibility(View.GONE);
                    mCoverImage.setAlpha(1.0F);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mCoverAnimator.start();
        }

    }

    /**
     * Handles keys only while the view is bound, the panel is not GONE, data is set and the key is
     * going down; every other event, including the matching key-up, returns false so the host
     * keeps handling it. Returning true marks the key as consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mHasSetCenterView && mCenterContainer.getVisibility() != View.GONE) {
            if (mRecomVideoData != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                boolean result = false;
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right and Left move along the tag row only while it holds focus and the
                    // index stays within 0 to childCount - 1. At either end, or when a button has
                    // focus, false is returned and the key is not consumed; with three chips at
                    // index 2, Right returns false.
                    if (mTagContainer.hasFocus() && mTagContainer.getChildCount() >= 1 &&
                            mFocusedTagIndex < mTagContainer.getChildCount() - 1) {
                        mTagContainer.getChildAt(++mFocusedTagIndex).requestFocus();
                    } else {
                        return false;
                    }
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mTagContainer.hasFocus() && mTagContainer.getChildCount() >= 1 &&
                            mFocusedTagIndex > 0) {
                        mTagContainer.getChildAt(--mFocusedTagIndex).requestFocus();
                    } else {
                        return false;
                    }
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    //右下 下
                    if (mSubScribeButton.hasFocus()) {
                        View view = mTagContainer.getChildAt(mFocusedTagIndex);
                        if (view != null) {
                            mTagContainer.getChildAt(mFocusedTagIndex).requestFocus();
                        } else {
                            AnimationUtil.shakeAnimation(mContext, mSubScribeButton, View.FOCUS_UP, 500, 3F, 4F);
                        }
                    } else if (mJumpButton.hasFocus()) {
                        mSubScribeButton.requestFocus();
                    } else if (mTagContainer.hasFocus()) {
                        AnimationUtil.shakeAnimation(mContext, mTagContainer.getFocusedChild(), View.FOCUS_UP, 500, 3F, 4F);
                    }
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    //左上 上
                    if (mJumpButton.hasFocus()) {
                        AnimationUtil.shakeAnimation(mContext, mJumpButton, View.FOCUS_UP, 500, 3F, 4F);
                    } else if (mSubScribeButton.hasFocus()) {
                        mJumpButton.requestFocus();
                    } else if (mTagContainer.hasFocus()) {
                        mSubScribeButton.requestFocus();
                    }
                    result = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // 跳转按钮
                    if (mJumpButton.hasFocus() && mUiController != null && mRecomVideoData != null) {
                        sendJumpPingback();
                        mUiController.onStopPlay(STOP_EVENT_SWITCH_RECOMMENT_VIDEO);
                        mUiController.onPlayRecommend(mRecomVideoData);
                        result = true;
                    }

                    // 订阅按钮
                    if (mSubScribeButton.hasFocus() && mUiController != null && mRecomVideoData != null) {
                        LogUtils.d(TAG, "dispatchKeyEvent mSubScribeState=" + mSubScribeState);
                        // The action sent depends on the last confirmed state. The state changes
                        // only when the controller's result arrives through mHandler, so a second
                        // press before then sends the same action again.
                        if (mSubScribeState == UNSUBSCRIBED) {
                            mUiController.onSubscribeAction(mRecomVideoData.mFeatureVideo.getAlbum(),
                                    EVENT_ADD_COLLECT, mEventCallback);
                        } else if (mSubScribeState == SUBSCRIBED) {
                            mUiController.onSubscribeAction(mRecomVideoData.mFeatureVideo.getAlbum(),
                                    EVENT_UNSUBSCRIBE, mEventCallback);
                        }
                        sendLaterPingback();
                        result = true;
                    }
                    // tagContainer
                    if (mTagContainer.hasFocus()) {
                        openTagPage();
                        result = true;
                    }
                    break;
                default:
                    break;
                }
                return result;
            }

        }

        return false;
    }

    /**
     * Notifies the listener with the Tag, then branches on tag_type. Type 2 opens the star page
     * with a JSON object holding the name plus a ranking suffix string, the avatar and the actor
     * id. Type 1 builds an ARouter route to /rank/main focused on "tag_" plus the tag id. Other
     * types reach only the listener. Both page branches send the two click pingbacks, with the
     * time elapsed since mStartTime and the one-based position.
     */
    private void openTagPage() {
        Tag tag = (Tag) mTagContainer.getFocusedChild().getTag();
        mTagClickListener.onTagClick(tag);
        if (tag.tag_type == 2) {
            // 明星
            sendTagPingback("star");
            AIRecommendBabelPingbackUtils.sendFocusClickPingback("star", String.valueOf(System.currentTimeMillis() - mStartTime),
                String.valueOf(mIndex + 1), mRecomVideoData.mFeatureVideo);
            JSONObject starInfo = new JSONObject();
            starInfo.put("tv_itemSource", "TV");
            PingbackRouterBase pingbackRouterBase = new PingbackRouterBase();
            pingbackRouterBase.setFrom("player_recom_star");

            starInfo.put("name", tag.tag_name + mContext.getString(R.string.rank));
            starInfo.put("pic", tag.actor_avatar);
            starInfo.put("qipuId", tag.actor_id);
            ActionUtils.toStarPage(mContext, pingbackRouterBase, starInfo);
        } else if (tag.tag_type == 1) {
            // 片单
            sendTagPingback("tag");
            AIRecommendBabelPingbackUtils.sendFocusClickPingback("tag", String.valueOf(System.currentTimeMillis() - mStartTime),
                    String.valueOf(mIndex + 1), mRecomVideoData.mFeatureVideo);
            Postcard postcard = ARouter.getInstance().build("/rank/main")
                .withString("facebook", "0")
                .withString("focusChart", "tag_" + tag.tag_id)
                .withString("focusChnId", "" + mVideo.getChannelId())
                .withString("ranklist", buildRankList(tag))
                .withString("s2", "recommend")
                .withString("s3", "focus")
                .withString("s4", "tag")
                .withString("player_from", "player_recom_tag")
                .withString("qipuId", mRecomVideoData.mFeatureVideo.getAlbumId())
                .withString("tvs2", "player_recom_tag");
            // Without an active Activity, navigation runs from a context that may not be an
            // Activity, and starting an Activity from such a context needs FLAG_ACTIVITY_NEW_TASK;
            // CLEAR_TOP is set along with it.
            if (!ActivityStateHelper.getInstance().hasActiveActivity()) {
                postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            postcard.navigation(mContext);
        }
    }

    /**
     * Rebuilds the tag row from extension.tags, clearing old chips and resetting the focus index
     * even when the new list is empty. Chips are added left to right with a 13dp gap while the
     * running width (the first chip's width plus each later width and margin) stays under the
     * 555dp limit. The first chip is always added and has no left margin. With widths 200, 180 and
     * 190, a margin of 13 and a limit of 555, the sums are 200, 393 and 596, so the third chip and
     * every chip after it are dropped.
     */
    private void buildTagViews() {
        LogUtils.d(TAG, "generateTagView");
        mTagContainer.removeAllViews();
        mFocusedTagIndex = 0;
        if (mRecomVideoData.extension == null || ListUtils.isEmpty(mRecomVideoData.extension.tags)) {
            return;
        }
        int maxWidth = (int) mContext.getResources().getDimension(R.dimen.dimen_555dp);
        int margin = (int) mContext.getResources().getDimension(R.dimen.dimen_13dp);
        LogUtils.d(TAG, "generateTagView ", "maxWidth = ", maxWidth, ", margin = ", margin);

        int fullLength = 0;
        AIRecommendTagView view;
        for (int i = 0; i < mRecomVideoData.extension.tags.size(); i++) {
            Tag tag = mRecomVideoData.extension.tags.get(i);
            view = new AIRecommendTagView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) mContext.getResources().getDimension(R.dimen.dimen_36dp));
            params.leftMargin = margin;
            // tag_type 1 chips use view type 2 and every other type uses view type 1; loadTagImage
            // branches on the same tag_type.
            if (tag.tag_type == 1) {
                view.setType(2);
            } else {
                view.setType(1);
            }
            view.setText(tag.tag_name);
            // The chip is measured before it is attached so that its width can be checked against
            // the limit below.
            view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int currentWidth = view.getMeasuredWidth();
            LogUtils.d(TAG, "generateTagView", currentWidth + "SS" + fullLength);
            LogUtils.d(TAG, "generateTagView", "text size = ", view.getTextView().getTextSize());
            if (i == 0) {
                fullLength = currentWidth;
                params.leftMargin = 0;
            } else {
                fullLength += currentWidth + margin;
                // This returns rather than continues: once one chip overflows, no later chip is
                // tried, even a shorter one.
                if (fullLength >= maxWidth) {
                    // 不能添加了
                    return;
                }
            }

            // The Tag object is stored as the plain tag for openTagPage, while the image URL is
            // stored under mTagKey, so neither overwrites the other.
            view.setTag(tag);
            view.setOnFocusChangeListener(mFocusListener);
            mTagContainer.addView(view, params);
            loadTagImage(tag, view);
        }

    }

    /**
     * Builds the ranklist extra: a JSON array holding one object, with the tag name as title and
     * "tag_" plus the tag id as chart, the same chart value that is passed as focusChart.
     */
    private String buildRankList(Tag tag) {
        JSONArray rankList = new JSONArray();
        JSONObject info = new JSONObject();
        info.put("title", tag.tag_name);
        info.put("chart", "tag_" + tag.tag_id);

        rankList.add(info);
        LogUtils.d(TAG, "getRankList = ", info.toJSONString(), "chnnel id = ", mVideo.getChannelId());
        return rankList.toJSONString();
    }


    /**
     * tag_type 1 chips get a fixed icon. Other chips first show a placeholder circle, store the
     * sized avatar URL under mTagKey and request the image. On success the image is drawn as a
     * circular RoundedBitmapDrawable; on failure the placeholder is set again.
     */
    private void loadTagImage(final Tag tag, final AIRecommendTagView tagView) {
        if (tag.tag_type == 1) {
            // 片单
            tagView.setImageResource(R.drawable.player_airecom_top_icon);
        } else {
            String url = PicSizeUtils.getStarUrlWithSize(tag.actor_avatar);
            // 明星
            tagView.setImageResource(R.drawable.share_default_circle_image);
            tagView.setTag(mTagKey, url);
            ImageRequest imageRequest = new ImageRequest(url, new WeakRefHolder(tagView));
            imageRequest.setScaleType(ImageRequest.ScaleType.NO_CROP);
            imageRequest.setDecodeConfig(Bitmap.Config.RGB_565);
            Activity activity = GalaContextCompatHelper.toActivity(mContext);
        ImageProviderApi.getImageProvider().loadImage(
                imageRequest, activity,
                        new IImageCallbackV2() {
                            @Override
                            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                                // The request's cookie is the holder created above; when it no
                                // longer yields the view, nothing is drawn.
                                WeakRefHolder holder = (WeakRefHolder) request.getCookie();
                                LogUtils.d(TAG, "ImageProviderApi onSuccess = " + request + "/" + holder.get() + "/");
                                if (null == holder.get()) {
                                    return;
                                }
                                AIRecommendTagView tempView = (AIRecommendTagView) holder.get();
                                // Drops the result when the chip now holds a different URL under
                                // mTagKey, so a late response cannot overwrite a newer image.
                                if (!TextUtils.equals((String) tempView.getTag(mTagKey), request.getUrl())) {
                                    return;
                                }
                                LogUtils.d(TAG, "ImageProviderApi setbitmap ");

                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                                drawable.setCircular(true);
                                tempView.setImageDrawable(drawable);
                            }

                            @Override
                            public void onFailure(ImageRequest request, Exception e) {
                                LogUtils.d(TAG, "ImageProviderApi onFailure = " + request);
                                WeakRefHolder holder = (WeakRefHolder) request.getCookie();
                                if (null == holder || null == holder.get()) {
                                    return;
                                }

                                AIRecommendTagView tempView = (AIRecommendTagView) holder.get();
                                if (!TextUtils.equals((String) tempView.getTag(mTagKey), request.getUrl())) {
                                    return;
                                }
                                tempView.setImageResource(R.drawable.share_default_circle_image);
                            }
                        });
        }
    }

    /**
     * Loads the cover for the feature album from pic, or from tvPic when pic is empty, sized with
     * the _480_270 PicSizeUtils size. The placeholder is set and the URL stored under mTagKey
     * before the request, so the callbacks can tell whether the cover still wants this URL. A
     * later setRecomVideoData replaces the stored URL, and responses to older requests are then
     * dropped.
     */
    private void loadCoverImage() {
        Album album = mRecomVideoData.mFeatureVideo.getAlbum();
        String url = StringUtils.isEmpty(album.pic) ? album.tvPic : album.pic;
        url = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, url);
        mCoverImage.setImageResource(R.drawable.share_default_image);
        mCoverImage.setTag(mTagKey, url);
        ImageRequest imageRequest = new ImageRequest(url, new WeakRefHolder(mCoverImage));
        imageRequest.setScaleType(ImageRequest.ScaleType.NO_CROP);
        imageRequest.setDecodeConfig(Bitmap.Config.RGB_565);
        Activity activity = GalaContextCompatHelper.toActivity(mContext);
        ImageProviderApi.getImageProvider().loadImage(
                imageRequest, activity,
                new IImageCallbackV2() {
                    @Override
                    public void onSuccess(ImageRequest request, Bitmap bitmap) {
                        WeakRefHolder holder = (WeakRefHolder) request.getCookie();

                        LogUtils.d(TAG, "ImageProviderApi onSuccess = " + request + "/" + holder.get() + "/");
                        if (null == holder.get()) {
                            return;
                        }

                        ImageView tempView = (ImageView) holder.get();
                        if (!TextUtils.equals((String) tempView.getTag(mTagKey), request.getUrl())) {
                            return;
                        }
                        LogUtils.d(TAG, "ImageProviderApi setbitmap ");

                        tempView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(ImageRequest request, Exception e) {
                        LogUtils.d(TAG, "ImageProviderApi onFailure = " + request);
                        WeakRefHolder holder = (WeakRefHolder) request.getCookie();
                        if (null == holder || null == holder.get()) {
                            return;
                        }

                        ImageView tempView = (ImageView) holder.get();
                        if (!TextUtils.equals((String) tempView.getTag(mTagKey), request.getUrl())) {
                            return;
                        }
                        // On failure the placeholder is restored only if the view still expects
                        // this URL.
                        tempView.setImageResource(R.drawable.share_default_image);
                    }
                });
    }

    /**
     * Cancels a running fade first: the cancel listener sets the cover GONE with alpha 1, and the
     * lines below then make it VISIBLE again, so after hide the cover is opaque and ready for the
     * next show. The custom view is detached here, which lets show add it again.
     */
    public void hide() {
        LogUtils.d(TAG, "hide  mHasSetCenterView = ", mHasSetCenterView);
        if (mCoverAnimator != null && mCoverAnimator.isRunning()) {
            mCoverAnimator.cancel();
        }
        if (mHasSetCenterView) {
            mCenterContainer.setVisibility(View.GONE);
            mCoverImage.setVisibility(View.VISIBLE);
            mVipTextView.setVisibility(View.GONE);
            mCustomContainer.removeAllViews();
            mCustomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the clock that the pingback helpers subtract from the current time.
     */
    public void recordPageStart() {
        mCreateTime = System.currentTimeMillis();
    }

    /**
     * Hides only the hint view that showVipHint shows.
     */
    public void hideError() {
        if (mHasSetCenterView) {
            mVipTextView.setVisibility(View.GONE);
        }
    }

    public void reset() {
        LogUtils.d(TAG, "reset ");
    }

    /**
     * Looks up each child view by id, marks the panel as bound and sets up focus: both buttons
     * become focusable in touch mode and share mFocusListener. The serif typeface is applied to
     * the title only when FontManager returns one, and the info text size is fixed at 16 scaled
     * pixels. It loads no images or tags; setRecomVideoData must be called afterwards for those.
     */
    public void bindCenterView(ViewGroup centerView) {
        mHasSetCenterView = true;
        mCenterContainer = centerView;
        mCoverImage = (ImageView) centerView.findViewById(R.id.player_layout_recom_center_cover);
        mNameTextView = (TextView) centerView.findViewById(R.id.player_layout_recom_center_name);
        mInfoTextView = (TextView) centerView.findViewById(R.id.player_layout_recom_center_info);
        mJumpButton = (IQButton) centerView.findViewById(R.id.player_layout_recom_center_jump);
        mSubScribeButton = (IQButton) centerView.findViewById(R.id.player_layout_recom_center_subscribe);
        mCustomContainer = (FrameLayout) centerView.findViewById(R.id.player_layout_recom_center_container);
        mVipTextView = (TextView) centerView.findViewById(R.id.player_layout_recom_center_error);

        // tag
        mTagContainer = (LinearLayout) centerView.findViewById(R.id.player_layout_recom_center_tag_container);

        Typeface typeface = FontManager.getInstance().getSerifTypeface();
        if (typeface != null) {
            mNameTextView.setTypeface(typeface);
        }

        mJumpButton.setFocusableInTouchMode(true);
        mSubScribeButton.setFocusableInTouchMode(true);
        mJumpButton.setOnFocusChangeListener(mFocusListener);
        mSubScribeButton.setOnFocusChangeListener(mFocusListener);
        mInfoTextView.setTextSize(16);
    }

    public void setTagClickListener(TagClickListener tagClickListener) {
        mTagClickListener = tagClickListener;
    }

    /**
     * Called with a chip's Tag before its page opens.
     */
    public interface TagClickListener {
        void onTagClick(Tag tag);
    }

    /**
     * Added to the custom container on the next show, filling it and centered.
     */
    public void setCustomView(View customView) {
        mCustomView = customView;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    /**
     * Without a controller, the subscribe query in show and the Center actions on both buttons are
     * skipped.
     */
    public void setPlayController(
            PlayerUiController controller) {
        mUiController = controller;
    }

    /**
     * Sends two click reports for the jump button. The first carries the times elapsed since
     * mStartTime and mCreateTime, the feature and current video ids and channels, and mInfoMap;
     * the second carries the one-based position. Both elapsed values come from a single
     * currentTimeMillis reading.
     */
    private void sendJumpPingback(){
        long currentTime = System.currentTimeMillis();
        PlayerInterRecomPingbackUtils.sendAIRecomListFocusClickWithAttrsPingback("focus", "正片",
                String.valueOf(currentTime - mStartTime),
                String.valueOf(currentTime - mCreateTime),
                String.valueOf(mRecomVideoData.mFeatureVideo.getChannelId()),
                mRecomVideoData.mFeatureVideo.getTvId(),
                mVideo.getTvId(),
                String.valueOf(mVideo.getChannelId()),
                mInfoMap);
        AIRecommendBabelPingbackUtils.sendFocusClickPingback("正片",
                String.valueOf(currentTime - mStartTime),
                String.valueOf(mIndex + 1), mRecomVideoData.mFeatureVideo);
    }

    /**
     * Reports a subscribe-button press with the label "later", whichever action was sent; unlike
     * the jump report, it reads the clock once for each helper.
     */
    private void sendLaterPingback(){
        PlayerInterRecomPingbackUtils.sendAIRecomListFocusClickPingback2("focus", "later",
                String.valueOf(System.currentTimeMillis() - mCreateTime),
                String.valueOf(mRecomVideoData.mFeatureVideo.getChannelId()),
                mRecomVideoData.mFeatureVideo.getTvId(),
                mVideo.getTvId(),
                String.valueOf(mVideo.getChannelId()));
        AIRecommendBabelPingbackUtils.sendFocusClickPingback("later",
                String.valueOf(System.currentTimeMillis() - mStartTime),
                String.valueOf(mIndex + 1), mRecomVideoData.mFeatureVideo);
    }

    /**
     * Sends the attrs click report for a tag, with object set to "star" or "tag" by openTagPage;
     * openTagPage sends the AIRecommendBabelPingbackUtils report itself.
     */
    private void sendTagPingback(String object) {
        long currentTime = System.currentTimeMillis();
        PlayerInterRecomPingbackUtils.sendAIRecomListFocusClickWithAttrsPingback("focus", object,
                String.valueOf(currentTime - mStartTime),
                String.valueOf(currentTime - mCreateTime),
                String.valueOf(mRecomVideoData.mFeatureVideo.getChannelId()),
                mRecomVideoData.mFeatureVideo.getTvId(),
                mVideo.getTvId(),
                String.valueOf(mVideo.getChannelId()),
                mInfoMap);
    }
}
