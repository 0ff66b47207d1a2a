/*
 * Builds and drives the panel that lists recognition results as a row of tabs, with a detail card
 * below that changes layout by the selected item's type. setData stores the built tab items and
 * show() turns each entry of dataList into a tab, then selects the initial one. The tab listener
 * records selectedIndex and currentTabType and calls showItemDetail, which picks a card builder
 * for star, product, bgm, cartoon, collect, event H5 or any other type. Icon, background and
 * corner-mark images load asynchronously and apply only if their URL still matches the selected
 * item. Clicks send pingbacks and reach the item listener, a Handler delays the marquee start,
 * collect readiness and exposure pingbacks, and hide() clears the list, the tabs and any pending
 * messages.
 */
package com.norlelor.video.player.feature.airecognize.ui.relation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.base.ImageRequest.ScaleType;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.airecog.pingback.AiRecognizePingback;
import com.norlelor.video.player.airecog.pingback.AirecogPingbackSender;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeCallback;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeSettings;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeTextInfo;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResponse;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeResultHelper;
import com.norlelor.video.player.feature.airecognize.ui.CompletionCallback;
import com.norlelor.video.player.feature.airecognize.ui.viewcontroller.ActivityCardController;
import com.norlelor.video.player.feature.airecognize.ui.viewcontroller.AIRecognizeQRController;
import com.norlelor.video.player.feature.airecognize.ui.viewcontroller.AIRecognizeResultCampaignsViewController;
import com.norlelor.video.widget.IAnimationCallBack;
import com.norlelor.video.widget.TabGroupCenterLayout;
import com.norlelor.video.widget.TabGroupCenterLayout.OnScrollEndListener;
import com.norlelor.video.widget.TabGroupCenterLayout.OnTabListener;
import com.norlelor.video.widget.util.AnimationUtils;
import com.norlelor.video.widget.view.AIRecognizeGradientTabView;
import com.norlelor.video.widget.view.AIRecognizeStrokeImageView;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Views are built lazily by getView, so show, restoreFocus, focusIcon and handleKeyEvent need
 * getView to have run first because they use the views without null checks.
 */
public class AIRecognizeResultContent extends RelationContentBase implements ContentPanel<List<RecognizeResultBean>, AIRecognizeCallback>
{
    /**
     * The hash suffix tells apart log lines from separate instances of this panel.
     */
    private String logTag = "Player/Ui/AIRecognizeResultContent@" + Integer.toHexString(this.hashCode());
    private Context context;
    private int titleResId;
    /**
     * The type of the last tab selected through onTabSelected. Tab clicks and icon clicks branch
     * on it, not on the type of the clicked entry. Before any selection it is null, so a click
     * falls into the generic branch.
     */
    private String currentTabType;
    /**
     * Tab positions match list positions because addTabs adds entry i at position i. setData
     * replaces this list with the helper's result, and hide clears it in place.
     */
    private List<RecognizeResultBean> dataList = new CopyOnWriteArrayList<RecognizeResultBean>();
    /**
     * Ids recorded through recordStartedId. A star item is forwarded to the listener on click only
     * if its resource id is present here; otherwise the view shakes. hide() does not clear this
     * map, so recorded ids stay across sessions of the panel.
     */
    private Map<String, Boolean> startedIds = new HashMap<String, Boolean>();
    private View contentView;
    private ImageView adView;
    private TextView titleView, nameView, subTitleView;
    private LinearLayout nameContainer, nameLayout;
    private FrameLayout iconAndNameContainer;
    private TabGroupCenterLayout tabLayout;
    private View arrowView;
    private AIRecognizeStrokeImageView iconView;
    private ImageView cdView;
    private ImageView cornerMarkView;
    private ItemListener<AIRecognizeCallback> itemListener;
    /**
     * The two unfocused colours and the focused colour are swapped by the icon's focus listener.
     */
    private int colorUnfocusedName = ResourceUtil.getColor(R.color.color_f8f8f8);
    private int colorUnfocusedSubTitle = ResourceUtil.getColor(R.color.jumptip_txt_color);
    private int colorFocusedText = ResourceUtil.getColor(R.color.local_common_select_text_color);
    private ActivityCardController activityTabController;
    private AIRecognizeResultCampaignsViewController extraViewController;
    private AIRecognizeQRController bannerViewController;
    private CompletionCallback completionCallback;
    /**
     * -1 means no tab is selected. hide() resets it, and onTabSelected and onTabClicked set it.
     * Click handling, the completion callback and the DPAD_UP return to the tabs all read it.
     */
    private int selectedIndex = -1;
    /**
     * Read only by sendTabSwitchPingback, which fires only after an earlier selection has stored a
     * real time here.
     */
    private long lastTabSwitchTime = 0;
    /**
     * True after a tab is selected while a listener is set, and false once the icon gains focus,
     * so restoreFocus can return focus to the right place.
     */
    private boolean tabFocused = false;
    /**
     * The Handler is created without an explicit Looper, so it uses the looper of the thread that
     * builds this object. Code 2 starts the name marquee, code 3 marks collect readiness and code
     * 4 sends exposure pingbacks.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 2:
                // Selecting a TextView with MARQUEE ellipsize starts its scrolling. Bgm and
                // product cards post this 2 seconds after they are shown.
                if (nameView != null)
                    nameView.setSelected(true);
                break;
            case 3:
                // Posted by scheduleCollectReady 2500 ms after the call.
                if (activityTabController != null)
                    activityTabController.markCollectReady();
                break;
            case 4:
                // Posted by show() 500 ms after the tabs are rebuilt, so one exposure pingback
                // goes out for each tab.
                sendExposurePingbacks();
                break;
            }
        };
    };

    /**
     * Only the three controllers and the completion callback are created here. Views wait for
     * getView, and the controllers are bound to them in initViews.
     */
    public AIRecognizeResultContent(Context context) {
        this.context = context;
        activityTabController = new ActivityCardController(context);
        extraViewController = new AIRecognizeResultCampaignsViewController(context);
        bannerViewController = new AIRecognizeQRController(context);
        // Shared by the campaigns controller and the activity card controller. When either
        // finishes, the selected collect or event_H5 item is reported with source 3 (the detail),
        // just as an icon click would. Any other selected type is ignored.
        completionCallback = new CompletionCallback() {
            @Override
            public void onDone() {
                if (itemListener != null && selectedIndex != -1
                        && (TextUtils.equals(dataList.get(selectedIndex).getResType(), "collect")
                        || TextUtils.equals(dataList.get(selectedIndex).getResType(), "event_H5"))
                ) {
                    sendActivityCardClickPingback2(dataList.get(selectedIndex), 3);
                    itemListener.onItemClicked(dataList.get(selectedIndex), 3);
                }
            }
        };
    }

    /**
     * Background URL of the entry at the tab bar's selected index, or "" when that entry is not a
     * business item or has no background. showAdverBg compares against it to drop results that
     * arrive after the selection has changed.
     */
    private String getSelectedBpUrl() {
        if (!dataList.isEmpty() && tabLayout.getSelectedIndex() < dataList.size())
        {
            RecognizeResultBean item = dataList.get(tabLayout.getSelectedIndex());
            return item.isBusiness() && !TextUtils.isEmpty(item.getBackground()) ? item.getBackground() : "";
        }
        return "";
    }

    /**
     * Returns the same URL that the card builders pass to showIcon, so a finished load can be
     * matched. For example, a star entry with pic P yields getSmallImageUrl(P), as in
     * showStarCard, while a product entry yields P itself. A null pic gives "".
     */
    private String getSelectedIconUrl() {
        if (!dataList.isEmpty() && tabLayout.getSelectedIndex() < dataList.size())
        {
            String url = dataList.get(tabLayout.getSelectedIndex()).getPic();
            return url == null ? "" :
                    TextUtils.equals(dataList.get(tabLayout.getSelectedIndex()).getResType(), "star") ?
                            AIRecognizeResultHelper.getSmallImageUrl(url) : url;
        }
        return "";
    }

    /**
     * Reverses showCornerMark: the name goes back to full width with marquee scrolling, and the
     * corner mark is hidden.
     */
    private void resetNameWidth() {
        LayoutParams params = nameView.getLayoutParams();
        params.width = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
        nameView.setLayoutParams(params);
        nameView.setEllipsize(TruncateAt.MARQUEE);
        cornerMarkView.setVisibility(View.GONE);
    }

    /**
     * With no Context nothing is inflated, contentView stays null, and getView returns null.
     */
    private void initViews() {
        LogUtils.d(logTag, "initViews ");
        if (context == null)
            return;
        LogUtils.d(logTag, "initContentView => inflate");
        // No parent is given, so the layout root's own layout parameters are not applied here.
        contentView = LayoutInflater.from(context).inflate(R.layout.player_airecognize_result, null);
        titleView = (TextView) contentView.findViewById(R.id.player_airecognizing_result_title);
        Typeface typeface = FontManager.getInstance().getSerifTypeface();
        if (typeface != null)
            titleView.setTypeface(typeface);
        iconView = (AIRecognizeStrokeImageView) contentView.findViewById(R.id.player_airecognizing_result_icon);
        iconView.setStrokeWidth(2);
        cdView = (ImageView) contentView.findViewById(R.id.player_airecognizing_result_icon_bgm_cd);
        iconAndNameContainer = (FrameLayout) contentView.findViewById(R.id.player_airecognizing_result_icon_and_name_container);
        nameContainer = (LinearLayout) contentView.findViewById(R.id.player_airecognizing_result_name_container);
        nameView = (TextView) contentView.findViewById(R.id.player_airecognizing_result_name);
        nameLayout = (LinearLayout) contentView.findViewById(R.id.player_airecognizing_result_name_ll);
        cornerMarkView = (ImageView) contentView.findViewById(R.id.player_airecognize_result_cornermark);
        subTitleView = (TextView) contentView.findViewById(R.id.player_airecognizing_result_sub_title);
        subTitleView.setMaxLines(2);
        arrowView = contentView.findViewById(R.id.player_airecognizing_result_arrow);
        adView = (ImageView) contentView.findViewById(R.id.player_airecognizing_result_ad);
        // Both controllers report completion through completionCallback, which forwards the
        // selected collect or event_H5 item.
        if (extraViewController != null) {
            extraViewController.bindViews(contentView);
            extraViewController.setListener(completionCallback);
        }
        if (activityTabController != null) {
            activityTabController.setRootView(contentView);
            activityTabController.initViews();
            activityTabController.setClickListener(completionCallback);
        }
        bannerViewController.bindViews(contentView);
        tabLayout = (TabGroupCenterLayout) contentView.findViewById(R.id.player_airecognizing_result_tab);
        // By default focus moves down to the icon. handleKeyEvent overrides this for DPAD_DOWN
        // when an activity or campaigns view is showing.
        tabLayout.setNextFocusDownId(R.id.player_airecognizing_result_icon);
        tabLayout.initCutLine(context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp),
                context.getResources().getDimensionPixelSize(R.dimen.dimen_20dp),
                R.drawable.ai_recognize_tab_cut_line);
        // Clicks and selections ignore any index outside dataList.
        tabLayout.setOnTabListener(new OnTabListener() {
            @Override
            public void onTabClicked(int index) {
                LogUtils.d(logTag, "onTabClicked index = ", index, "; mListener = ", itemListener);
                if (itemListener != null && index != -1 && index < dataList.size()) {
                    selectedIndex = index;
                    // Collect and event H5 tabs open directly with source 2 (item), after their
                    // own pingback.
                    if (TextUtils.equals(currentTabType, "collect")
                            || TextUtils.equals(currentTabType, "event_H5"))
                    {
                        sendActivityCardClickPingback2(dataList.get(index), 2);
                        itemListener.onItemClicked(dataList.get(index), 2);
                    }
                    else if (TextUtils.equals(currentTabType, "star")) {
                        if (startedIds.containsKey((dataList.get(index)).getResId()))
                        {
                            sendCardClickPingback2(dataList.get(index), 2);
                            itemListener.onItemClicked(dataList.get(index), 2);
                        }
                        else
                            AnimationUtils.shakeAnimation(context, tabLayout.getSelectedView(), 66, 500, 3, 4.0f);
                    }
                    else {
                        sendCardClickPingback2(dataList.get(index), 2);
                        AnimationUtils.shakeAnimation(context, tabLayout.getSelectedView(), 66, 500, 3, 4.0f);
                    }
                }
            }

            @Override
            public void onTabSelected(int index) {
                LogUtils.d(logTag, "onTabSelected index = ", index, "; mListener = ", itemListener);
                if (index != -1 && index < dataList.size()) {
                    LogUtils.d(logTag, "onTabSelected isbp = ", dataList.get(index).isBusiness());
                    // This must run before selectedIndex and lastTabSwitchTime are updated. It
                    // compares the new index with the previous one and measures the time spent
                    // since the last switch.
                    sendTabSwitchPingback(index);
                    lastTabSwitchTime = System.currentTimeMillis();
                    selectedIndex = index;
                    currentTabType = dataList.get(index).getResType();
                    // Without a listener the card is not rebuilt and tabFocused stays unchanged.
                    if (itemListener != null) {
                        tabFocused = true;
                        itemListener.onItemFocusChanged(dataList.get(index), 1, false);
                        showItemDetail(dataList.get(index));
                    }
                }
            }
        });
        // Scrolling the tab bar moves the selected tab on screen, so the arrow is placed again
        // once scrolling ends.
        tabLayout.setmOnScrollChangeListener(new OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                updateArrowPosition(tabLayout.getSelectedView());
            }
        });
        tabLayout.setAnimationCallBack(new IAnimationCallBack() {
            @Override
            public void startAnimation(View v, int eventType, Object... params) {
                // Only event type 0 is animated, and params[0] must hold the Integer that
                // shakeAnimation takes.
                if (eventType == 0)
                    AnimationUtils.shakeAnimation(context, v, (Integer)params[0], 500, 3, 4.0f);
            }
        });
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(logTag, "icon onClick index = ", selectedIndex, "; mListener = ", itemListener);
                // A click before any selection (selectedIndex -1) does nothing.
                if (itemListener != null && selectedIndex != -1) {
                    if (TextUtils.equals(currentTabType, "star")) {
                        if (startedIds.containsKey((dataList.get(selectedIndex)).getResId()))
                        {
                            sendCardClickPingback2(dataList.get(selectedIndex), 3);
                            itemListener.onItemClicked(dataList.get(selectedIndex), 3);
                        }
                        else
                            AnimationUtils.shakeAnimation(context, iconView, 66, 500, 3, 4.0f);
                    }
                    else {
                        sendCardClickPingback2(dataList.get(selectedIndex), 3);
                        // Non-star types shake the selected tab, not the icon, and do not reach
                        // the listener.
                        AnimationUtils.shakeAnimation(context, tabLayout.getSelectedView(), 66, 500, 3, 4.0f);
                    }
                }
            }
        });
        iconView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d(logTag, "onFocusChange  hasFocus = ", hasFocus, "; v = ", v);
                // Gaining focus tells the listener with a null item and code 4, then highlights
                // and enlarges the icon and name by 5% over 300 ms. Losing focus reverses this.
                if (hasFocus) {
                    tabFocused = false;
                    if (itemListener != null)
                        itemListener.onItemFocusChanged(null, 4, false);
                    iconView.setBackgroundResource(R.drawable.ai_recognize_result_icon_bg);
                    nameView.setTextColor(colorFocusedText);
                    subTitleView.setTextColor(colorFocusedText);
                    AnimationUtils.zoomAnimation(iconAndNameContainer, true, 1.05f, 300, true, null);
                } else {
                    iconView.setBackgroundDrawable(null);
                    nameView.setTextColor(colorUnfocusedName);
                    subTitleView.setTextColor(colorUnfocusedSubTitle);
                    AnimationUtils.zoomAnimation(iconAndNameContainer, false, 1.05f, 300, true, null);
                }
            }
        });
    }

    /**
     * Guards the corner-mark callbacks. A result counts only if the selected entry's subDesc still
     * equals the URL that was requested.
     */
    private boolean isSelectedCornerMark(String url) {
        return selectedIndex != -1 && selectedIndex < dataList.size()
                && TextUtils.equals(dataList.get(selectedIndex).getSubDesc(), url);
    }

    /**
     * On failure the name width is restored only if this mark still belongs to the selected entry.
     * A late failure for an older tab leaves the current layout alone.
     */
    private void loadCornerMark(final String url) {
        ImageRequest request = new ImageRequest(url);
        Activity activity = GalaContextCompatHelper.toActivity(context);
        ImageProviderApi.getImageProvider().loadImage(request, activity, new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest request, Exception ex) {
                if (isSelectedCornerMark(url))
                    resetNameWidth();
            }

            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                if (cornerMarkView != null && isSelectedCornerMark(url)) {
                    cornerMarkView.setImageBitmap(bitmap);
                    cornerMarkView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Places the arrow under the middle of the selected tab. The on-screen x, minus the two
     * dimension offsets, plus half the tab width, minus the arrow width. For example, a tab at x
     * 700 that is 100 wide, with an arrow 20 wide and offsets of 431 and 18, gives 700 - 431 - 18
     * + 50 - 20 = 281.
     */
    private void updateArrowPosition(View selectedView) {
        LogUtils.d(logTag, "locationArrorView slectedView = ", selectedView);
        if (selectedView != null) {
            int[] location = new int[2];
            selectedView.getLocationOnScreen(location);
            arrowView.setX(location[0]);
            Rect visibleRect = new Rect();
            selectedView.getLocalVisibleRect(visibleRect);
            LogUtils.d(logTag, "locationArrorView = ", location[0], "mArrow.getWidth() = ", arrowView.getWidth());
            int positionX =
                    location[0]
                    - context.getResources().getDimensionPixelSize(R.dimen.dimen_431dp)
                    - context.getResources().getDimensionPixelSize(R.dimen.dimen_18dp)
                    + selectedView.getWidth() / 2
                    - arrowView.getWidth();
            LogUtils.d(logTag, "locationArrorView = ", location[0], "/", selectedView.getWidth(), "/", selectedView.getScaleX(), " positionX = ", positionX);
            arrowView.setX(positionX);
            // The arrow graphic follows the type at the tab bar's selected index: the activity
            // arrow for collect and the star arrow for everything else, including event_H5.
            int index = tabLayout.getSelectedIndex();
            LogUtils.d(logTag, "locationArrorView index = ", index);
            if (dataList != null && index > -1 && index < dataList.size()) {
                LogUtils.d(logTag, "locationArrorView curDataTYPE = ", dataList.get(index).getResType());
                if (TextUtils.equals(dataList.get(index).getResType(), "collect"))
                    arrowView.setBackgroundResource(R.drawable.ai_recognize_activity_tab_arrow);
                else
                    arrowView.setBackgroundResource(R.drawable.ai_recognize_star_arrow);
            }
        }
    }

    /**
     * sourceType 3 maps to "detail" and any other value maps to "item". Types other than collect
     * and event_H5 send nothing.
     */
    private void sendActivityCardClickPingback2(RecognizeResultBean resultInfo, int sourceType) {
        LogUtils.d(logTag, "sendActivityCardClickPingback()");
        if (TextUtils.equals(resultInfo.getResType(), "collect")) {
            String seat = sourceType == 3 ? "detail" : "item";
            // The pingbacks take the playing channel, tv id and album id (locals albumId, authorId, aiId
            // in that order); with no playing media each is reported as "0".
            String albumId = playingMedia != null ? playingMedia.getChannelId() : "0";
            String authorId = playingMedia == null ? "0" : playingMedia.getTvId();
            String aiId = playingMedia == null ? "0" : playingMedia.getAlbumId();
            AiRecognizePingback.sendCollectClickPingback(seat, albumId, authorId, aiId);
            AirecogPingbackSender.sendCollectClick(sourceType != 3 ? "item" : "detail");
        }
        else if (TextUtils.equals(resultInfo.getResType(), "event_H5")) {
            String seat = sourceType == 3 ? "detail" : "item";
            String albumId = playingMedia != null ? playingMedia.getChannelId() : "0";
            String authorId = playingMedia == null ? "0" : playingMedia.getTvId();
            String aiId = playingMedia == null ? "0" : playingMedia.getAlbumId();
            AiRecognizePingback.sendH5Pingback(seat, albumId, authorId, aiId);
            AirecogPingbackSender.sendEventH5Click(sourceType != 3 ? "item" : "detail");
        }
    }

    /**
     * The card name is type and short name, with "sg_" in front for business items. For example, a
     * business bgm item with short name S gives "sg_bgm_S", and a non-business one gives "bgm_S".
     */
    private void sendCardClickPingback2(RecognizeResultBean item, int sourceType) {
        LogUtils.d(logTag, "sendCardClickPingback()");
        String cardName;
        if (item.isBusiness())
            cardName = "sg_" + item.getResType() + "_" + item.getShortName();
        else
            cardName = item.getResType() + "_" + item.getShortName();
        String seat = sourceType == 3 ? "detail" : "item";
        String albumId = playingMedia != null ? playingMedia.getChannelId() : "0";
        String authorId = playingMedia == null ? "0" : playingMedia.getTvId();
        String aiId = playingMedia == null ? "0" : playingMedia.getAlbumId();
        AiRecognizePingback.sendPanelClickPingback(cardName, seat, albumId, authorId, aiId);
        AirecogPingbackSender.sendResultClick(sourceType != 3 ? "item" : "detail", cardName);
    }

    private void sendTabSwitchPingback(int index) {
        // Nothing is sent on the first selection or on reselecting the same tab. For example,
        // moving from tab 1 to tab 3 four seconds after the last switch sends "right" with
        // duration "4000".
        if (selectedIndex != -1 && index != selectedIndex) {
            String direction =
                    index > selectedIndex ?
                            "right" : "left";
            String duration =
                    (System.currentTimeMillis() - lastTabSwitchTime) + "";
            String albumId = playingMedia != null ? playingMedia.getChannelId() : "0";
            String authorId = playingMedia == null ? "0" : playingMedia.getTvId();
            String aiId = playingMedia == null ? "0" : playingMedia.getAlbumId();
            AiRecognizePingback.sendTabPingback(direction, duration, albumId, authorId, aiId);
        }
    }

    /**
     * One show pingback per entry. Collect and event_H5 are reported by type alone, and other
     * entries use the same name format as sendCardClickPingback2.
     */
    private void sendExposurePingbacks() {
        for (int i = 0; i < dataList.size(); i++)
        {
            StringBuilder stringBuilder = new StringBuilder();
            RecognizeResultBean item = dataList.get(i);
            if (TextUtils.equals(item.getResType(), "event_H5"))
                stringBuilder.append("event_H5");
            else if (TextUtils.equals(item.getResType(), "collect"))
                stringBuilder.append("collect");
            else {
                if (item.isBusiness())
                    stringBuilder.append("sg_");
                stringBuilder.append(item.getResType()).append("_").append(item.getShortName());
            }
            AirecogPingbackSender.sendTabResourceShow(stringBuilder.toString());
        }
    }

    /**
     * Only AIRecognizeTextInfo data switches to the activity card. For other data only the
     * campaigns controller is reset, and the card views are left as they were.
     */
    private void showActivityView(RecognizeResultBean data)
    {
        if (extraViewController != null)
            extraViewController.reset();
        if (data != null && data instanceof AIRecognizeTextInfo) {
            AIRecognizeTextInfo activityInfo = (AIRecognizeTextInfo)data;
            LogUtils.d(logTag, "showActivityView title = ", activityInfo.getTitleText());
            iconView.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            cdView.setVisibility(View.GONE);
            cornerMarkView.setVisibility(View.GONE);
            setNameLeftMargin(false);
            bannerViewController.hide();
            if (activityTabController != null)
                activityTabController.showActivityView(activityInfo);
        }
    }

    private void showAdverBg(String url) {
        LogUtils.d(logTag, "showAdverBG url = ", url);
        // The request is final so both callbacks can compare its URL with the current selection
        // and ignore results for tabs already left.
        final ImageRequest imageRequest = new ImageRequest(url);
        imageRequest.setScaleType(ScaleType.NO_CROP);
        imageRequest.setDecodeConfig(Config.ARGB_8888);
        Activity activity = GalaContextCompatHelper.toActivity(context);
        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest request, Exception ex) {
                LogUtils.d(logTag, "ImageProviderApi onFailure  request = ", request.getUrl());
                if (getSelectedBpUrl().equals(imageRequest.getUrl()))
                    adView.setImageResource(R.drawable.ai_recognize_adver_bg);
            }

            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                LogUtils.d(logTag, "ImageProviderApi onSuccess ", " curUrl = ", getSelectedBpUrl(), " imageRequest.getUrl() = ", imageRequest.getUrl());
                if (getSelectedBpUrl().equals(imageRequest.getUrl()))
                    adView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Used for event_H5 entries. It hides the activity card and every piece of the normal card,
     * clears the background, and shows the campaigns controller that showItemDetail has just given
     * its data.
     */
    private void resetCardViews() {
        if (activityTabController != null)
            activityTabController.stopAnimationsAndHide();
        adView.setImageBitmap(null);
        iconView.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
        nameView.setVisibility(View.GONE);
        cornerMarkView.setVisibility(View.GONE);
        cdView.setVisibility(View.GONE);
        setNameLeftMargin(false);
        bannerViewController.hide();
        if (extraViewController != null)
            extraViewController.show();
    }

    /**
     * The mark is made visible before its image arrives. The name shrinks to wrap_content with an
     * end ellipsis so the mark can sit beside it. A failed load undoes this through
     * resetNameWidth.
     */
    private void showCornerMark(String url) {
        cornerMarkView.setVisibility(View.VISIBLE);
        LayoutParams params = nameView.getLayoutParams();
        params.width = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
        nameView.setLayoutParams(params);
        loadCornerMark(url);
        nameView.setEllipsize(TruncateAt.END);
    }

    /**
     * Fallback card for any type that showItemDetail does not handle by name.
     */
    private void showNormalCard(RecognizeResultBean data) {
        if (activityTabController != null)
            activityTabController.stopAnimationsAndHide();
        if (extraViewController != null)
            extraViewController.reset();
        nameView.setVisibility(View.VISIBLE);
        LogUtils.i(logTag, "corner mark url:" + data.getSubDesc());
        if (!TextUtils.isEmpty(data.getSubDesc()))
            showCornerMark(data.getSubDesc());
        else
            resetNameWidth();
        nameView.setText(AIRecognizeResultHelper.getItemTitle(data));
        iconView.setFocusable(true);
        iconView.setShape(-1);
        // The placeholder is set first, so the previous item's icon does not show while the new
        // one loads.
        iconView.setImageResource(R.drawable.share_default_circle_image);
        iconView.setVisibility(View.VISIBLE);
        cdView.setVisibility(View.GONE);
        setNameLeftMargin(false);
        // The background is cleared first and reloaded only for business items that have a
        // background URL.
        adView.setImageBitmap(null);
        showIcon(data.getPic(), R.drawable.share_default_circle_image);
        showTitleAndSubTitle(data, AIRecognizeResultHelper.getQrRemind(data, context));
        if (data.isBusiness() && !TextUtils.isEmpty(data.getBackground()))
            showAdverBg(data.getBackground());
    }

    /**
     * Load recognize result's icon.
     */
    private void showIcon(final String iconUrl, final int defRes) {
        LogUtils.d(logTag, "showIcon getPic = ", iconUrl);
        // Loads at 110dp square with centre crop. The request is final so the callbacks can check
        // it against getSelectedIconUrl.
        final ImageRequest imageRequest = new ImageRequest(iconUrl);
        imageRequest.setTargetWidth(ResourceUtil.getDimen(R.dimen.dimen_110dp));
        imageRequest.setTargetHeight(ResourceUtil.getDimen(R.dimen.dimen_110dp));
        imageRequest.setScaleType(ScaleType.CENTER_CROP);
        imageRequest.setDecodeConfig(Config.ARGB_8888);
        Activity activity = GalaContextCompatHelper.toActivity(context);
        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest request, Exception ex) {
                LogUtils.d(logTag, "ImageProviderApi onFailure  request = ", request.getUrl());
                if (getSelectedIconUrl().equals(imageRequest.getUrl()))
                    iconView.setImageResource(defRes);
            }

            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                LogUtils.d(logTag, "ImageProviderApi onSuccess ", " curUrl = ", getSelectedIconUrl(), " imageRequest.getUrl() = ", imageRequest.getUrl());
                if (getSelectedIconUrl().equals(imageRequest.getUrl())) {
                    // The type is read from the entry selected when the load completes. Product
                    // and bgm icons keep their own shape, and all others are wrapped in a circular
                    // drawable.
                    String type = dataList
                            .get(tabLayout.getSelectedIndex())
                            .getResType();
                    if (TextUtils.equals(type, "product") || TextUtils.equals(type, "bgm"))
                        iconView.setImageBitmap(bitmap);
                    else {
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(
                                        context.getResources(),
                                        bitmap);
                        roundedBitmapDrawable.setCircular(true);
                        iconView.setImageDrawable(roundedBitmapDrawable);
                    }
                }
            }
        });
    }

    /**
     * Dispatches on currentTabType, not on the type of data. The two agree when called from
     * onTabSelected, which sets currentTabType from the same entry just before.
     */
    private void showItemDetail(RecognizeResultBean data)
    {
        if (TextUtils.equals(currentTabType, "collect"))
            showActivityView(data);
        else if (TextUtils.equals(currentTabType, "star"))
            showStarCard(data);
        else if (TextUtils.equals(currentTabType, "product"))
            showProductCard(data);
        else if (TextUtils.equals(currentTabType, "bgm"))
            showBgmCard(data);
        else if (TextUtils.equals(currentTabType, "cartoon"))
            showCartoonCard(data);
        else if (TextUtils.equals(currentTabType, "event_H5")) {
            if (extraViewController != null) {
                // The event H5 branch takes its data from dataList at selectedIndex and casts it
                // to AIRecognizeTextInfo. The data is handed over before resetCardViews shows the
                // campaigns view.
                extraViewController.setData((AIRecognizeTextInfo)dataList.get(selectedIndex));
                resetCardViews();
            }
        }
        else
            showNormalCard(data);
    }

    private void showBgmCard(RecognizeResultBean data)
    {
        if (activityTabController != null)
            activityTabController.stopAnimationsAndHide();
        if (extraViewController != null)
            extraViewController.reset();
        nameView.setVisibility(View.VISIBLE);
        // Clearing the selection stops any marquee, and the posted message 2 starts it again 2
        // seconds later.
        nameView.setSelected(false);
        nameView.setText(data.getLongName());
        LogUtils.i(logTag, "corner mark url:" + data.getSubDesc());
        if (!TextUtils.isEmpty(data.getSubDesc()))
            showCornerMark(data.getSubDesc());
        else
            resetNameWidth();
        if (!nameView.isSelected())
            messageHandler.sendEmptyMessageDelayed(2, 2 * 1000);
        iconView.setFocusable(true);
        iconView.setShape(-1);
        // The bgm cover stays as the icon's fallback if the loaded image does not apply. The CD
        // view is shown, and the name is pushed right to make room for it.
        iconView.setImageResource(R.drawable.ai_recognize_result_icon_bgm_cover);
        iconView.setVisibility(View.VISIBLE);
        cdView.setVisibility(View.VISIBLE);
        setNameLeftMargin(true);
        adView.setImageBitmap(null);
        showIcon(data.getPic(), R.drawable.ai_recognize_result_icon_bgm_cover);
        showTitleAndSubTitle(data, AIRecognizeResultHelper.getBgmRemind(data, context));
    }
    /**
     * Like the bgm card but without the CD view. Non-business products always get the default
     * advertisement background, while business products get theirs only when a background URL is
     * present.
     */
    private void showProductCard(RecognizeResultBean data) {
        if (activityTabController != null)
            activityTabController.stopAnimationsAndHide();
        if (extraViewController != null)
            extraViewController.reset();
        nameView.setVisibility(View.VISIBLE);
        nameView.setSelected(false);
        nameView.setText(data.getLongName());
        LogUtils.i(logTag, "corner mark url:" + data.getSubDesc());
        if (!TextUtils.isEmpty(data.getSubDesc()))
            showCornerMark(data.getSubDesc());
        else
            resetNameWidth();
        if (!nameView.isSelected())
            messageHandler.sendEmptyMessageDelayed(2, 2 * 1000);
        iconView.setFocusable(true);
        iconView.setShape(-1);
        iconView.setImageResource(R.drawable.share_default_circle_image);
        iconView.setVisibility(View.VISIBLE);
        cdView.setVisibility(View.GONE);
        setNameLeftMargin(false);
        showIcon(data.getPic(), R.drawable.share_default_circle_image);
        showTitleAndSubTitle(data, AIRecognizeResultHelper.getScanAndBugRemind(data, context));
        if (data.isBusiness())
        {
            adView.setImageBitmap(null);
            if (!TextUtils.isEmpty(data.getBackground()))
                showAdverBg(data.getBackground());
        }
        else
            adView.setImageResource(R.drawable.ai_recognize_adver_bg);
    }

    /**
     * The margin is 134dp when the CD view is shown and 125dp otherwise. The existing layout
     * params object is changed in place.
     */
    private void setNameLeftMargin(boolean isCd) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nameContainer.getLayoutParams();
        if (isCd)
            params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_134dp);
        else
            params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_125dp);
    }

    /**
     * Star cards load the small image URL, which matches getSelectedIconUrl for star entries, so
     * the completion check can succeed.
     */
    private void showStarCard(RecognizeResultBean data) {
        if (activityTabController != null)
            activityTabController.stopAnimationsAndHide();
        if (extraViewController != null)
            extraViewController.reset();
        LogUtils.i(logTag, "corner mark url:" + data.getSubDesc());
        if (!TextUtils.isEmpty(data.getSubDesc()))
            showCornerMark(data.getSubDesc());
        else
            resetNameWidth();
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(AIRecognizeResultHelper.getItemTitle(data));
        iconView.setFocusable(true);
        iconView.setShape(1);
        iconView.setImageResource(R.drawable.share_default_circle_image);
        iconView.setVisibility(View.VISIBLE);
        cdView.setVisibility(View.GONE);
        setNameLeftMargin(false);
        adView.setImageBitmap(null);
        showIcon(AIRecognizeResultHelper.getSmallImageUrl(data.getPic()), R.drawable.share_default_circle_image);
        showTitleAndSubTitle(data, AIRecognizeResultHelper.getQrRemind(data, context));
        if (data.isBusiness() && !TextUtils.isEmpty(data.getBackground()))
            showAdverBg(data.getBackground());
    }

    /**
     * A non-empty QR URL narrows the subtitle to 400dp and the name row to 405dp and shows the QR
     * with the given reminder text. Without one the subtitle takes 616dp, the name row fills the
     * width, and the banner is hidden.
     */
    private void showTitleAndSubTitle(RecognizeResultBean data, String qrRemind)
    {
        if (!TextUtils.isEmpty(data.getDesc())) {
            subTitleView.setText(data.getDesc());
            subTitleView.setVisibility(View.VISIBLE);
        }
        else
            subTitleView.setVisibility(View.GONE);
        LayoutParams subTitleParams = subTitleView.getLayoutParams();
        LayoutParams nameParams = nameLayout.getLayoutParams();
        if (!TextUtils.isEmpty(data.getQrUrl()))
        {
            subTitleParams.width = (int)context.getResources().getDimension(R.dimen.dimen_400dp);
            nameParams.width = (int)context.getResources().getDimension(R.dimen.dimen_405dp);
            bannerViewController.showQR(data.getQrUrl(), qrRemind, false);
        }
        else {
            subTitleParams.width = (int)context.getResources().getDimension(R.dimen.dimen_616dp);
            nameParams.width = LayoutParams.MATCH_PARENT;
            bannerViewController.hide();
        }
    }

    /**
     * Same flow as the star card except that the icon uses the full pic URL and the QR reminder
     * comes from getVcQrRemind.
     */
    private void showCartoonCard(RecognizeResultBean data) {
        if (activityTabController != null)
            activityTabController.stopAnimationsAndHide();
        if (extraViewController != null)
            extraViewController.reset();
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(data.getLongName());
        LogUtils.i(logTag, "corner mark url:" + data.getSubDesc());
        if (!TextUtils.isEmpty(data.getSubDesc()))
            showCornerMark(data.getSubDesc());
        else
            resetNameWidth();
        iconView.setFocusable(true);
        iconView.setVisibility(View.VISIBLE);
        iconView.setShape(1);
        iconView.setImageResource(R.drawable.share_default_circle_image);
        cdView.setVisibility(View.GONE);
        setNameLeftMargin(false);
        adView.setImageBitmap(null);
        showIcon(data.getPic(), R.drawable.share_default_circle_image);
        showTitleAndSubTitle(data, AIRecognizeResultHelper.getVcQrRemind(data, context));
        if (data.isBusiness() && !TextUtils.isEmpty(data.getBackground()))
            showAdverBg(data.getBackground());
    }

    /**
     * startPos offsets the insert positions, so entry i goes to tab position startPos + i. Each
     * tab is 44dp high and as wide as the helper measures for its text.
     */
    private void addTabs(List<RecognizeResultBean> list, int startPos) {
        LogUtils.d(logTag, "updateViewData ");
        int height = context.getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
        for (int i = 0; i < list.size(); i++) {
            AIRecognizeGradientTabView tabView = AIRecognizeResultHelper.createTabView(context);
            tabView.setText(list.get(i).getShortName());
            int width = AIRecognizeResultHelper.calcTabWidth(tabView, context);
            tabLayout.addTabView(tabView, startPos + i, width, height);
        }
        // Posted so the shadowing of the first and last tabs and the arrow placement run after
        // layout, when the new tabs have real positions and widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.shadowFirstAndLast();
                updateArrowPosition(tabLayout.getSelectedView());
            }
        });
    }

    /**
     * Handles D-pad key presses; returns true when the event is consumed.
     */
    public boolean handleKeyEvent(KeyEvent keyEvent)
    {
        LogUtils.d(logTag, "dispatchKeyEvent:" + keyEvent);
        // Only ACTION_DOWN events are handled. Anything not consumed returns false so the caller
        // can process it.
        switch (keyEvent.getAction())
        {
        case KeyEvent.ACTION_DOWN:
            switch (keyEvent.getKeyCode())
            {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right have nowhere to go from the icon or detail views, so the focused
                // view shakes and the key is consumed.
                if (iconView.hasFocus()) {
                    AnimationUtils.shakeAnimation(context, iconView, 17, 500, 3, 4.0f);
                    return true;
                }
                if (activityTabController != null && activityTabController.hasDetailFocus()) {
                    activityTabController.shakeDetailText();
                    return true;
                }
                if (extraViewController != null && extraViewController.hasFocus()) {
                    extraViewController.shake();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (iconView.hasFocus()) {
                    AnimationUtils.shakeAnimation(context, iconView, 66, 500, 3, 4.0f);
                    return true;
                }
                if (activityTabController != null && activityTabController.hasDetailFocus()) {
                    activityTabController.shakeDetailText();
                    return true;
                }
                if (extraViewController != null && extraViewController.hasFocus()) {
                    extraViewController.shake();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // UP on the tab bar is the top edge and shakes the selected tab. UP from the icon
                // or a detail view goes back to the tab bar by reselecting selectedIndex.
                if (tabLayout.hasFocus()) {
                    AnimationUtils.shakeAnimation(context, tabLayout.getSelectedView(), 33, 500, 3, 4.0f);
                    return true;
                }
                if (iconView.hasFocus()) {
                    tabLayout.setTabSelected(selectedIndex);
                    return true;
                }
                if ((activityTabController != null && activityTabController.hasDetailFocus())
                        || (extraViewController != null && extraViewController.hasFocus()))
                {
                    tabLayout.setTabSelected(selectedIndex);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN from the tabs moves focus to the activity card first, then to the campaigns
                // view, then to the icon. In each case the tab bar is marked as having lost focus.
                if (tabLayout.hasFocus()) {
                    if (activityTabController != null && activityTabController.isActivityTabShowing()) {
                        LogUtils.d(logTag, "dispatchKeyEvent:", "isActivityTabIsShowing");
                        activityTabController.requestDetailFocus();
                        tabLayout.setFocusLose(true);
                    }
                    else if (extraViewController != null && extraViewController.isShowing()) {
                        extraViewController.requestFocus();
                        tabLayout.setFocusLose(true);
                    }
                    else
                    {
                        LogUtils.d(logTag, "dispatchKeyEvent:", "not isActivityTabIsShowing");
                        iconView.requestFocus();
                        tabLayout.setFocusLose(true);
                    }
                    return true;
                }
                break;
            }
            break;
        }
        return false;
    }

    /**
     * Returns the tab index to select initially for the current data.
     */
    public int getInitialTabIndex()
    {
        // Uses the same helper that show() uses to choose the tab it selects.
        return AIRecognizeResultHelper.getTabSelection(dataList);
    }

    @Override
    public List<RecognizeResultBean> getContentData() {
        // Returns the live list. Callers see later in-place changes, such as the clear in hide().
        return dataList;
    }

    /**
     * Restores focus to the tab bar or to the icon, whichever had it last.
     */
    public void restoreFocus()
    {
        LogUtils.d(logTag, "requestFocus  ");
        // tabFocused remembers which of the two last had focus.
        if (tabFocused)
            tabLayout.requestFocus();
        else
            iconView.requestFocus();
    }

    public void focusIcon()
    {
        iconView.requestFocus();
    }

    public void setActivityData(RecognizeResponse recognizeResponse)
    {
        if (activityTabController != null)
            activityTabController.setActivityCardData(recognizeResponse);
    }

    public void setActivityTabItems(List<AIRecognizeSettings> collectList) {
        if (activityTabController != null)
            activityTabController.setActivityHasCollectCardData(collectList);
    }

    /**
     * Only replaces the list. The tabs are rebuilt on the next show().
     */
    @Override
    public void setData(List<RecognizeResultBean> value) {
        LogUtils.e(logTag, "setData data = ", value.toString());
        dataList = AIRecognizeResultHelper.buildTabItems(value);
    }

    @Override
    public void setSelection(AIRecognizeCallback value) {
        LogUtils.d(logTag, "setSelection");
        // The argument is not used. The first tab is selected once the views exist.
        if (tabLayout != null)
            tabLayout.setTabSelected(0);
    }

    public void setTitleResId(int titleResId)
    {
        this.titleResId = titleResId;
        // Non-positive ids fall back to the default result title. For example, passing 0 stores
        // R.string.airecognize_recognize_result.
        if (titleResId <= 0)
            this.titleResId = R.string.airecognize_recognize_result;
    }

    @Override
    public View getFocusableView() {
        return contentView;
    }

    @Override
    public int getHeight()
    {
        // The height is a fixed 300dp and does not depend on the content.
        return context.getResources().getDimensionPixelSize(R.dimen.dimen_300dp);
    }

    @Override
    public String getTitle()
    {
        return "";
    }

    @Override
    public View getView() {
        // The first call inflates and wires the views, and later calls return the same view.
        if (contentView == null)
            initViews();
        return contentView;
    }

    @Override
    public void hide(boolean isRight) {
        LogUtils.d(logTag, "hideView");
        // Clears the per-session state: the selection, the list, the tabs, the texts and the icon.
        // startedIds and currentTabType are left as they are.
        selectedIndex = -1;
        if (dataList != null)
            dataList.clear();
        if (tabLayout != null)
            tabLayout.clear();
        if (nameView != null)
            nameView.setText("");
        if (subTitleView != null) {
            subTitleView.setText("");
            subTitleView.setVisibility(View.GONE);
        }
        if (iconView != null)
            iconView.setImageResource(R.drawable.share_default_circle_image);
        if (nameView != null)
            nameView.setSelected(false);
        if (contentView != null)
            contentView.setVisibility(View.GONE);
        // Drops pending marquee, collect-ready and exposure messages so none of them fire after
        // the panel is hidden.
        messageHandler.removeCallbacksAndMessages(null);
        tabFocused = false;
        if (activityTabController != null)
            activityTabController.hide();
        if (extraViewController != null)
            extraViewController.reset();
        bannerViewController.reset();
    }

    /**
     * Notifies the activity card controller after a short delay.
     */
    public void scheduleCollectReady() {
        // hide() cancels this message if it runs before the 2500 ms have passed.
        messageHandler.sendEmptyMessageDelayed(3, 2500);
    }

    public void recordStartedId(String id)
    {
        LogUtils.d(logTag, "updateStartInfo id = ", id);
        if (startedIds != null) {
            // A repeated id is ignored. Only presence in the map matters to the click checks.
            if (!startedIds.containsKey(id))
                startedIds.put(id, true);
        }
    }

    @Override
    public void setItemListener(ItemListener<AIRecognizeCallback> listener)
    {
        this.itemListener = listener;
    }

    @Override
    public void show() {
        LogUtils.d(logTag, "AIRecognizeResultshow");
        // Steps in order: title, rebuild the tabs from dataList, refresh the activity limit state,
        // make the panel visible, select the helper's initial tab, then queue the exposure
        // pingbacks 500 ms later.
        titleView.setText(titleResId);
        tabLayout.clear();
        addTabs(dataList, 0);
        if (activityTabController != null)
            activityTabController.refreshLimitState();
        if (contentView != null)
            contentView.setVisibility(View.VISIBLE);
        int tabSelection = AIRecognizeResultHelper.getTabSelection(dataList);
        LogUtils.d(logTag, "AIRecognizeResultshow getActivityTabSelection = ", tabSelection);
        tabLayout.setTabSelected(tabSelection);
        messageHandler.sendEmptyMessageDelayed(4, 500);
    }
}
