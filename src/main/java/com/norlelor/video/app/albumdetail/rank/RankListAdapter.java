/*
 * Drives a ranked list screen. It binds one row per rank entry plus an optional trailing loading
 * row, mirrors the selected entry into a detail panel, and runs a small-window preview player for
 * that entry. Focus changes and long-press releases go through handleItemFocus or showItemDetail,
 * which move selectedPosition and the wave animation. playEpg posts playRunnable, which creates
 * the player once and later only switches its video. Player callbacks fade the mask image and call
 * playNext, so playback walks down the list. Both autoNextRunnable and playRunnable are posted on
 * host.getRankConfig(), so every cancel must go through that same object.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.corner.ItemResourceType;
import com.norlelor.corner.ItemUtils2;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumdetail.rank.data.source.RankRepository;
import com.norlelor.video.app.albumdetail.rank.model.RankChart;
import com.norlelor.video.app.albumdetail.rank.model.RankModel;
import com.norlelor.video.app.albumdetail.rank.pingback.ItemClickPingBack;
import com.norlelor.video.app.albumdetail.rank.support.RankHelper;
import com.norlelor.video.app.albumdetail.rank.wiget.RankMaskFrameLayout;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.DataHelper;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.DataHelper.VideoKind;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightTextProvider;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.utils.AnimationUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.cormrk.CormrkHelper;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.detail.utils.AlbumUIHelper;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.ShareCornerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.PingbackBizType;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.utils.CornerUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ItemUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SmallWindowPingUtils;
import com.sccngitv.rzd.R;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BlocksView.Adapter<BlocksView.ViewHolder> implements BlocksView.OnItemClickListener,
        OnPlayerStateChangedListener, BlocksView.OnItemFocusChangedListener, SpecialEventSender {
    /**
     * View type returned for the trailing loading row. Any other position gets COMMON_ITEM_ID, and
     * onCreateViewHolder inflates a different layout for each.
     */
    private static final int LOAD_MORE_ITEM_ID = -2;
    private static final int COMMON_ITEM_ID = -1;

    /**
     * Delay in milliseconds before auto-advancing after a playback error, or after a play request
     * that had no EPG to play.
     */
    private static final int AUTO_NEXT_DELAYED_TIME = 5000;
    /**
     * Delay in milliseconds between a playEpg request and the actual start, so fast focus moves
     * replace a pending start instead of stacking player calls.
     */
    private static final int AUTO_PLAY_DELAYED_TIME = 1000;
    @NonNull
    private RankPresenter host;
    private final Context context;
    /**
     * Backing list for all data rows. It is updated in place by updateChart and the append
     * methods, and may be created lazily when the chart had none.
     */
    private List<RankModel> rankModels;

    /**
     * Both typefaces are loaded only when font setting is supported. When they stay null, the
     * detail title and rank numbers keep the font from their layout.
     */
    private Typeface serifTypeface;
    private Typeface italicTypeface;

    private String chartName;
    private String chartId;

    /**
     * The list view itself, found inside the container passed to the constructor. It is used for
     * focus moves and for looking up live view holders by position.
     */
    private final RankListView rankListView;

    // 顶部tag
    private final ImageView topImage;

    // 排名数字
    private final TextView rankNumView;
    // 节目标题
    private final TextView titleView;

    // 明星演员
    private final TextView actionView;

    // vip标识
    private final TextView vipView;
    /**
     * Detail panel that hosts the video frame and the background image. The player callbacks fade
     * its image out when video starts and back in when video stops.
     */
    private RankMaskFrameLayout maskLayout;
    private FrameLayout videoFrameLayout;


    // 当前选中的下标
    private int selectedPosition = 0;
    /**
     * Focus position recorded on each up/down key repeat. On release, the detail is refreshed only
     * when focus has moved away from this value.
     */
    public int lastFocusPosition = -1;

    /**
     * EPG waiting to be played by playRunnable. It is replaced on every playEpg call, so only the
     * latest request runs.
     */
    private EPGData currentEpg;

    /**
     * Runs AUTO_PLAY_DELAYED_TIME after playEpg. With no EPG it schedules auto-advance instead, so
     * the list keeps moving even when an entry has nothing to play.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentEpg != null) {
                Album album = currentEpg.toAlbum();
                Bundle bundle = buildPlayBundle(album);
                startPlayback(bundle, album, RankListAdapter.this, RankListAdapter.this);
            } else {
                host.getRankConfig().postDelayed(autoNextRunnable, AUTO_NEXT_DELAYED_TIME);
            }
        }
    };

    /**
     * Posted after errors, after empty play requests and by postNextDelayed. Each post is removed
     * again by cancelNextCallback when the selection changes by hand.
     */
    private Runnable autoNextRunnable = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };

    /**
     * Created lazily by the first successful startPlayback and reused for later videos through
     * switchVideo. destroyPlayer releases it and sets it to null, so the next start builds a new
     * one.
     */
    private IGalaVideoPlayer player;

    // 小窗口是否已开始播放
    private boolean isPlayStarted = false;

    public RankListAdapter(Context context, @NonNull RankChart rankChart, ViewGroup container,
                           @NonNull RankPresenter host, RankMaskFrameLayout maskFrameLayout, RankRepository mDataRepository) {
        this.context = context;
        this.host = host;
        this.rankModels = rankChart.data;
        this.chartName = rankChart.chart;
        this.chartId = rankChart.chnid;
        // The typeface fields are still null at this point, so in practice only the font-setting
        // support check decides whether a font is loaded.
        if (serifTypeface == null && FunctionModeTool.get().isSupportFontSetting()) {
            serifTypeface = FontManager.getInstance().getSerifTypeface();
        }
        if (italicTypeface == null && FunctionModeTool.get().isSupportFontSetting()) {
            italicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Uni-Sans-Heavy-Italic-5.ttf");
        }
        this.rankListView = container.findViewById(R.id.rank_list);
        // While up/down is held, handleItemFocus skips detail updates. This callback catches up on
        // release so that only the final resting row is shown and animated.
        rankListView.setUpDownKeyLongPressedFinishedCallback(new RankListView.UpDownKeyLongPressedCallback() {
            @Override
            public void onLeftRightRepeat() {
            }

            @Override
            public void onLeftRightRelease() {

            }

            @Override
            public void onUpDownRepeat() {
                // Repeat events fire many times during a hold, so this keeps overwriting the value
                // with the newest focus position.
                lastFocusPosition = rankListView.getFocusPosition();
            }

            @Override
            public void onUpDownRelease() {
                int focusPosition = rankListView.getFocusPosition();
                // Skips a redundant refresh when the last repeat already landed on the current
                // row.
                if (lastFocusPosition != focusPosition) {
                    showItemDetail(focusPosition);
                    updateGifAt(focusPosition);
                }
            }
        });
        this.topImage = container.findViewById(R.id.rank_top);
        this.rankNumView = container.findViewById(R.id.rank_num);

        this.titleView = container.findViewById(R.id.detail_title);
        if (this.serifTypeface != null) {
            this.titleView.setTypeface(this.serifTypeface);
        }
        if (this.italicTypeface != null) {
            rankNumView.setTypeface(this.italicTypeface);
        }
        this.vipView = container.findViewById(R.id.vip);
        this.actionView = container.findViewById(R.id.main_action);
        this.maskLayout = maskFrameLayout;
        // The player is attached to this frame. Its layout params become the window params passed
        // to the player in createPlayer.
        videoFrameLayout = maskFrameLayout.getVideoFrameLayout();
    }

    /**
     * Returns an empty string for a null album. Otherwise the text depends on the video kind
     * computed by DataHelper, as handled in getSubtitleText.
     */
    private String getAlbumSubtitle(Album album) {
        if (album != null) {
            VideoKind videoKind = DataHelper.getVideoKind(album);
            return getSubtitleText(context, album, videoKind);
        }
        return "";
    }

    /**
     * Uses shortName when it is non-empty and falls back to name. Returns "" when both are
     * missing, so setText never receives null from here.
     */
    private String getShortTitle(Album album) {
        if (album == null) {
            return "";
        }
        String text = album.shortName;
        if (StringUtils.isEmpty(text)) {
            text = album.name;
        }
        if (text != null) {
            return text;
        }
        return "";
    }

    //创建player的Bundle
    private Bundle buildPlayBundle(Album album) {
        PlayParams playParams = new PlayParams();
        List<Album> playlist = new ArrayList<Album>(1);
        playlist.add(album);
        playParams.continuePlayList = playlist;
        playParams.playIndex = 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("from", host.getRankExtra().playerFrom);
        bundle.putSerializable("videoType", SourceType.SHORT_TO_FEATURE);
        bundle.putSerializable("play_list_info", playParams);
        bundle.putString("playlocation", "rank");
        bundle.putString("start_plyert", "rank");
        bundle.putSerializable("pingbackBizType", PingbackBizType.REPLACE_EXT1_FOR_VV);
        bundle.putBoolean("delay_surface_release", false);
        Bundle featureBundle = new Bundle();
        featureBundle.putBoolean("support_history_record", false);
        featureBundle.putBoolean("SUPPORT_SCORE", true);
        featureBundle.putBoolean("disable_start_after_create", false);

        bundle.putBundle("player_feature_config", featureBundle);
        return bundle;
    }

    /**
     * Builds the windowed player through the provider's generator with a 0.54 zoom ratio. The
     * listener and event sender passed in are this adapter, so all callbacks below come back here.
     */
    private void createPlayer(Context context, FrameLayout videoFrameLayout, ViewGroup.LayoutParams layoutParams, Bundle bundle,
                              OnPlayerStateChangedListener listener, SpecialEventSender specialEventSender) {
        IMultiEventHelper multiEventHelper = GetInterfaceTools.getPlayerProvider().createMultiEventHelper();
        PlayerWindowParams playerWindowParams = new PlayerWindowParams(ScreenMode.WINDOWED, layoutParams);
        playerWindowParams.setSupportWindowMode(true);
        player = GetInterfaceTools.getPlayerProvider()
                .getGalaVideoPlayerGenerator(SourceType.MULTI_DIM_CARD)
                .setContext(context)
                .setViewGroup(videoFrameLayout)
                .setBundle(bundle)
                .setOnPlayerStateChangedListener(listener)
                .setPlayerWindowParams(playerWindowParams)
                //设置小窗口的缩放比例
                .setWindowZoomRatio(new WindowZoomRatio(true, 0.54f))
                .setMultiEventHelper(multiEventHelper)
                .setOnSpecialEventListener(specialEventSender)
                .create();
        if (LogUtils.mIsDebug) {
            Log.d("RankLadingListAdapter", "start Play");
        }
    }

    /**
     * Detail refresh is suppressed during a long press and when the row is already selected. This
     * avoids rebinding the panel and wave for every row passed during a fast scroll.
     */
    private void handleItemFocus(RankItemViewHolder rankItemViewHolder, boolean hasFocus, int position) {
        if (!rankListView.isUpDownKeyLongPressed() &&
                hasFocus &&
                selectedPosition != position) {
            showItemDetail(position);
            updateGifAt(position);
        }
        if (hasFocus) {
            setItemFocusedStyle(rankItemViewHolder);
        } else {
            setItemNormalStyle(rankItemViewHolder);
        }
        //播放动画
        AnimationUtils.zoomAnimation(rankItemViewHolder.itemView, hasFocus,
                1.1f, hasFocus ? 300 : 0, false);
    }

    /**
     * Picks a picture in this order: kvPairs.extraImage, then resPic (only when kvPairs is
     * present), then a type-specific field with "_1080_608" inserted. Types not listed in the
     * switch give "".
     */
    public static String getItemImageUrl(EPGData epgData) {
        String url = "";

        if (epgData == null) {
            return url;
        }

        if (epgData.kvPairs != null && !TextUtils.isEmpty(epgData.kvPairs.extraImage)) {
            return epgData.kvPairs.extraImage;
        } else if (epgData.kvPairs != null && !TextUtils.isEmpty(epgData.resPic)) {
            return epgData.resPic;
        } else {
            ItemResourceType t = ItemResourceType.getTypeByTv(epgData);

            switch (t) {
                case ALBUM:
                case VIDEO:
                    url = ItemUtils2.insertSuffix(epgData.albumPic, "_1080_608");
                    break;
                case LIVE:
                    url = ItemUtils2.insertSuffix(epgData.livePic, "_1080_608");
                    break;
                case LIVE_CHANNEL:
                    url = ItemUtils2.insertSuffix(epgData.logo, "_1080_608");
                    break;
                case PERSON:
                case PLAY_LIST:
                    url = ItemUtils2.insertSuffix(epgData.coverPic, "_1080_608");
                    break;
            }
        }
        return url;
    }

    private void startPlayback(Bundle bundle, Album album, OnPlayerStateChangedListener playerStateChangedListener,
                               SpecialEventSender specialEventSender) {
        // The provider initializes asynchronously. Player creation or video switching happens only
        // in onSuccess, and isPlayStarted is set there once the call has been issued.
        GetInterfaceTools.getPlayerProvider().initialize(context, new IPlayerProvider.OnStateChangedListener() {
            @Override
            public void onSuccess() {
                // The first play creates the player with this bundle. Later plays keep the same
                // player and only replace its playlist and video, so bundle options apply only at
                // creation.
                if (player == null) {
                    createPlayer(context, videoFrameLayout, videoFrameLayout.getLayoutParams(), bundle, playerStateChangedListener, specialEventSender);
                } else {
                    List<Album> playlist = new ArrayList<Album>();
                    playlist.add(album);
                    player.setPlaylist(playlist);
                    IVideo video = GetInterfaceTools.getPlayerProvider().getVideoItemFactory()
                            .createVideoItem(player.getSourceType(), album);
                    player.switchVideo(video);
                }
                LogUtils.i("RankLadingListAdapter", "onSuccess: thread: " + Thread.currentThread().getName());
                isPlayStarted = true;
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onCanceled() {

            }
        }, false);
    }

    /**
     * A corner mark with an http URL is only stored in the view's tag, and nothing in this method
     * loads it. Any other value is turned into a local drawable when possible.
     */
    private void bindItemIcon(RankModel item, RankItemViewHolder holder) {
        String cornerUrl = null;
        cornerUrl = CormrkHelper.getCormrk(item.epg);
        // Cleared first so a recycled row never keeps the previous entry's corner mark.
        holder.cornerImage.setImageDrawable(null);
        if (CornerUtil.isHttpUrl(cornerUrl)) {
            holder.cornerImage.setTag(CormrkHelper.getCormrk(item.epg));
        } else {
            holder.cornerImage.setTag(null);
            Drawable drawable = CornerUtil.getDrawableFromUri(cornerUrl);
            if (drawable != null) {
                holder.cornerImage.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Trims album.focus and cuts it with a limit of 30. When truncate changed the text, the
     * rank_ellipsize format wraps it; otherwise the text is shown as is.
     */
    private void bindDescription(RankItemViewHolder holder, Album album) {
        if (album == null) {
            return;
        }
        String description = (TextUtils.isEmpty(album.focus)) ? "" : album.focus.trim();
        String txt = SmallWindowPingUtils.truncate(description, 30);
        if (!TextUtils.equals(txt, description)) {
            holder.descriptionView.setText(ResourceUtil.getStr(R.string.rank_ellipsize, txt));
        } else {
            holder.descriptionView.setText(txt);
        }
    }

    /**
     * Focused rows show the play icon and switch every text and the divider to the same focus
     * color. setItemNormalStyle restores the separate title, text and divider colors.
     */
    private void setItemFocusedStyle(RankItemViewHolder holder) {
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.titleView.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_color_focus));
        holder.descriptionView.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_color_focus));
        holder.heatView.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_color_focus));
        holder.divisionView.setBackgroundColor(ResourceUtil.getColor(R.color.rank_item_text_color_focus));
        holder.seriesView.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_color_focus));
    }

    /**
     * The default image is set before any early return, so a recycled row never shows a stale
     * poster. When album is null the tag is also cleared.
     */
    private void bindPoster(RankItemViewHolder itemViewHolder, Album album) {
        // 默认图片是一样的
        itemViewHolder.picture.setImageResource(R.drawable.share_default_image_round);
        if (album == null) {
            itemViewHolder.picture.setTag(null);
            return;
        }

        String posterUrl;
        String picUrl = album.pic;

        // Falls back to tvPic when pic is empty. The chosen URL is then resized to the 480x270
        // variant and stored in the tag, not loaded here.
        if (StringUtils.isEmpty(picUrl)) {
            picUrl = album.tvPic;
        }

        posterUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, picUrl);
        itemViewHolder.picture.setTag(posterUrl);
    }

    /**
     * num is the 1-based rank. Ranks 1, 2 and 3 each get their own color, and every other rank
     * shares ran_num_other.
     */
    private void setRankNumColor(TextView textView, int num) {
        if (num == 1) {
            textView.setTextColor(ResourceUtil.getColor(R.color.ran_num1));
        } else if (num == 2) {
            textView.setTextColor(ResourceUtil.getColor(R.color.ran_num2));
        } else if (num == 3) {
            textView.setTextColor(ResourceUtil.getColor(R.color.ran_num3));
        } else {
            textView.setTextColor(ResourceUtil.getColor(R.color.ran_num_other));
        }
    }

    private void bindTitle(RankItemViewHolder holder, Album album) {
        if (album == null) {
            return;
        }
        String title = album.shortName;
        if (StringUtils.isEmpty(title)) {
            title = album.name;
        }
        String txt = SmallWindowPingUtils.truncate(title, 16);
        if (!TextUtils.equals(txt, title)) {
            holder.titleView.setText(ResourceUtil.getStr(R.string.rank_ellipsize, txt));
        } else {
            holder.titleView.setText(txt);
        }
    }

    /**
     * Uses the same 1/2/3/other tiers as setRankNumColor, pairing each begin_ color with its end
     * color. A new gradient bitmap is made on every call.
     */
    private void setRankTopImage(int num, ImageView textView) {
        if (num == 1) {
            textView.setImageBitmap(createGradientBitmap(ResourceUtil.getColor(R.color.begin_ran_num1),
                    ResourceUtil.getColor(R.color.ran_num1)));
        } else if (num == 2) {
            textView.setImageBitmap(createGradientBitmap(ResourceUtil.getColor(R.color.begin_ran_num2),
                    ResourceUtil.getColor(R.color.ran_num2)));
        } else if (num == 3) {
            textView.setImageBitmap(createGradientBitmap(ResourceUtil.getColor(R.color.begin_ran_num3),
                    ResourceUtil.getColor(R.color.ran_num3)));
        } else {
            textView.setImageBitmap(createGradientBitmap(ResourceUtil.getColor(R.color.begin_ran_num_other),
                    ResourceUtil.getColor(R.color.ran_num_other)));
        }
    }

    private void setItemNormalStyle(RankItemViewHolder holder) {
        holder.playIcon.setVisibility(View.GONE);
        holder.titleView.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_title_normal));
        holder.descriptionView.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_color_normal));
        holder.heatView.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_color_normal));
        holder.divisionView.setBackgroundColor(ResourceUtil.getColor(R.color.rank_item_divider));
        holder.seriesView.setTextColor(ResourceUtil.getColor(R.color.rank_item_text_color_normal));
    }

    /**
     * The animation resource depends on both GIF support and small-window support. A holder that
     * is not a rank row, such as the loading row or null, is ignored.
     */
    private void showGifPlaying(BlocksView.ViewHolder holder) {
        if (holder instanceof RankItemViewHolder) {
            if (FunctionModeTool.get().isSupportGif() && RankHelper.isSmallWindowSupported()) {
                ((RankItemViewHolder) holder).playGifAnimation(R.drawable.share_episode_playing_selected);
            } else {
                ((RankItemViewHolder) holder).playGifAnimation(R.drawable.share_detail_gif_playing_selected_1);
            }
        }
    }

    /**
     * getViewHolder may give null or a loading holder for this position. The instanceof check
     * makes both cases a no-op.
     */
    private void stopGifAt(int position) {
        BlocksView.ViewHolder holder = rankListView.getViewHolder(position);
        if (holder instanceof RankItemViewHolder) {
            ((RankItemViewHolder) holder).stopGifAnimation();
        }
    }

    private void stopGif(BlocksView.ViewHolder holder) {
        if (holder instanceof RankItemViewHolder) {
            ((RankItemViewHolder) holder).stopGifAnimation();
        }
    }

    /**
     * Values under 5 digits are shown whole after the hot-count prefix. Longer values become
     * ten-thousands with one decimal: "123456" gives "12" + "." + "3" + unit, and "98765" gives
     * "9.8" + unit. The extra digits are cut, not rounded.
     */
    private String getHotText(Album album, Context context) {
        StringBuilder hotBuilder = new StringBuilder();
        if (album != null) {
            String hot = album.hot;
            if (!StringUtils.isEmpty(hot)) {
                int length = hot.length();
                hotBuilder.append(context.getString(R.string.detail_album_info_hot_count));
                // Checks length only, so hot is assumed to hold digits.
                if (length < 5) {
                    hotBuilder.append(hot);
                } else {
                    hotBuilder.append(hot, 0, length - 4);
                    hotBuilder.append(".");
                    hotBuilder.append(hot, length - 4, length - 3);
                    hotBuilder.append(context.getString(R.string.detail_album_info_utils_wan));
                }
            }
        }
        return hotBuilder.toString();
    }

    /**
     * With the loading row shown, it sits after all data rows. For example, 10 models give a count
     * of 11 and a last index of 10. Returns -1 when the loading row is hidden, so no position
     * matches it.
     */
    private int getLastIndex() {
        if (showLoadingItem) {
            return getCount() - 1;
        } else {
            return -1;
        }
    }

    /**
     * Source-type kinds show an update date when the corner provider has one. Single videos show
     * the default info text. Any other kind, or a missing value, gives "".
     */
    private String getSubtitleText(Context context, Album album, VideoKind videoKind) {
        switch (videoKind) {
            case ALBUM_SOURCE:
            case VIDEO_SOURCE:
            case VideoKind:
                String updateShort = ShareCornerProvider.getConerDateShort(album);
                if (!StringUtils.isEmpty(updateShort)) {
                    return ResourceUtil.getStr(R.string.share_album_item_update, updateShort);
                }
                break;
            case ALBUM_EPISODE:
            case VIDEO_EPISODE:
                // Example: tvsets 40 and tvCount 12 gives the tvcount string with 12, while tvsets
                // and tvCount both 40 gives the tvset string with 40. If tvCount is 0, the first
                // check fails, and the second passes only when tvsets is also 0, which that check
                // rejects, so "" is returned.
                if (album.tvsets != album.tvCount && album.tvCount != 0) {
                    return ResourceUtil.getStr(R.string.share_album_item_tvcount, album.tvCount);
                }
                if (album.tvsets == album.tvCount && album.tvsets != 0) {
                    return ResourceUtil.getStr(R.string.share_album_item_tvset, album.tvsets);
                }
                break;
            case VIDEO_SINGLE:
                return OffLightTextProvider.buildDefaultInfo(new AlbumDetailInfo(album), context).toString();
        }
        return "";
    }

    /**
     * Moves focus to the next row and starts its wave animation. When focus is not in the list,
     * the focus callback will not update the detail, so it is updated here. On the last row, the
     * host is told the playlist ended only if both host checks on 66 are false. Only data rows
     * count here, never the loading row.
     */
    public void playNext() {
        if (selectedPosition < (getDataSize() - 1)) {
            stopGifAt(selectedPosition);
            int nextPosition = selectedPosition + 1;
            // Moving list focus normally fires the focus callback, which refreshes the detail for
            // the new row.
            rankListView.setFocusPosition(nextPosition, true);
            if (!rankListView.hasFocus()) {
                showItemDetail(nextPosition);
            }
            updateGifAt(nextPosition);
        } else {
            if (!host.isTabSelected(66) && !host.isPositionValid(66)) {
                host.onPlayListEnd();
            }
        }
    }

    /**
     * Used by getItemViewType, so the loading row is always bound with LoadingViewHolder and never
     * indexes into rankModels.
     */
    boolean isLoadingPosition(int position) {
        return showLoadingItem && (position == getLastIndex());
    }

    /**
     * Replaces the contents of the existing list instead of swapping the reference. The layout
     * count is set before notifying, so the view sees the new size when it rebinds.
     */
    public void updateChart(RankChart rankChart, ListLayout layout) {
        if (rankChart == null) {
            return;
        }
        chartName = rankChart.chart;
        chartId = rankChart.chnid;
        if (rankModels == null) {
            rankModels = new ArrayList<>();
        } else {
            rankModels.clear();
        }
        rankModels.addAll(rankChart.data);
        layout.setItemCount(getCount());
        notifyDataSetChanged();
    }

    /**
     * Stops the old row's wave, cancels pending auto-advance and the mask's request, then moves
     * selectedPosition. position must be a data index, since rankModels.get does no bounds
     * handling for the loading row.
     */
    public void showItemDetail(int position) {
        stopGifAt(selectedPosition);
        cancelNextCallback();
        cancelBiRequest();
        selectedPosition = position;
        RankModel model = rankModels.get(position);
        if (model != null && model.epg != null) {
            Album currentAlbum = model.epg.toAlbum();
            // Hands the mask the image chosen by getItemImageUrl together with the model. The mask
            // needs the host and adapter as well as the image.
            maskLayout.bind(host, this, getItemImageUrl(model.epg), model);
            int pos = position + 1;
            // 第一步set排名背景图。
            topImage.setVisibility(View.VISIBLE);
            setRankTopImage(pos, topImage);
            // 第二步set排名之数字
            setRankNumColor(rankNumView, pos);
            rankNumView.setVisibility(View.VISIBLE);
            rankNumView.setText(String.valueOf(pos));

            //第三步set标题
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getShortTitle(currentAlbum));

            // 次标题
            String star = RankHelper.getSubtitle(context, model.epg);
            if (TextUtils.isEmpty(star)) {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(star);
            }
            // The subtitle's left margin depends on whether the mark label is shown beside it.
            // When the subtitle is hidden, the label is hidden as well.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) actionView.getLayoutParams();
            if (actionView.getVisibility() == View.VISIBLE) {
                String marktxt = AlbumUIHelper.getMarkText(currentAlbum);
                // 有标记文案时显示VIP标签，并给次标题留出左边距
                if (!TextUtils.isEmpty(marktxt)) {
                    layoutParams.leftMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_10dp);
                    vipView.setVisibility(View.VISIBLE);
                    vipView.setText(marktxt);
                } else {
                    layoutParams.leftMargin = 0;
                    vipView.setVisibility(View.GONE);
                }
            } else {
                vipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plays the first short EPG of the selected model. Nothing is played when that model has none.
     */
    public void refreshPlayer() {
        LogUtils.i("RankLadingListAdapter", "refreshDetailPlayer: ");
        List<EPGData> shortEpgs = getCurrentShortEpgs();
        if (!ListUtils.isEmpty(shortEpgs)) {
            playEpg(shortEpgs.get(0));
        }
    }

    /**
     * Same as refreshPlayer, but the EPG list is supplied by the caller.
     */
    public void refreshPlayerList(List<EPGData> epgs) {
        LogUtils.i("RankLadingListAdapter", "refreshDetailPlayer: ");
        if (!ListUtils.isEmpty(epgs)) {
            playEpg(epgs.get(0));
        }
    }

    public void postNextDelayed(long delay) {
        host.getRankConfig().postDelayed(autoNextRunnable, delay);
    }

    /**
     * Nulling the field makes the next startPlayback create a fresh player instead of switching
     * videos on a released one.
     */
    public void destroyPlayer() {
        LogUtils.i("RankLadingListAdapter", "destroyPlayer");
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Delegates to the mask layout. showItemDetail calls it so a request for the previous row is
     * dropped before the new row is bound.
     */
    public void cancelBiRequest() {
        maskLayout.removeBiRequest();
    }

    public void cancelNextCallback() {
        host.getRankConfig().removeCallbacks(autoNextRunnable);
    }

    /**
     * getLastPosition comes from the base adapter. The removal is signalled only when that
     * position is the loading row.
     */
    public void removeLoadingItem() {
        int lastIndex = getLastPosition();
        if (isLoadingPosition(lastIndex)) {
            notifyDataSetRemoved(lastIndex);
        }
    }

    /**
     * Adds to the currently selected model's short-EPG list and creates the list on first use.
     * Calls made after the selection has moved go to the new row.
     */
    public void appendShortEpg(final List<EPGData> epgData) {
        RankModel currentModel = rankModels.get(selectedPosition);
        if (currentModel != null) {
            if (currentModel.shortEpg == null) {
                currentModel.shortEpg = new ArrayList<>();
            }
            currentModel.shortEpg.addAll(epgData);
        }
    }

    /**
     * Order matters here. stopPlay first cancels any pending start and stops the current video,
     * and only then is the new start posted.
     */
    public void playEpg(EPGData currentEpg) {
        this.currentEpg = currentEpg;
        stopPlay();
        boolean delayed = host.getRankConfig().postDelayed(playRunnable, AUTO_PLAY_DELAYED_TIME);
        // If posting reports failure, the runnable is run at once, so the request is never lost.
        if (!delayed) {
            playRunnable.run();
        }
    }

    public void updateGifAt(int i) {
        showGifPlaying(rankListView.getViewHolder(i));
    }

    public void unbindDetail() {
        maskLayout.unbind();
    }

    /**
     * The pending start is always removed. The player is stopped, and the flag reset, only when a
     * play had begun and a player exists.
     */
    public void stopPlay() {
        LogUtils.i("RankLadingListAdapter", "stopPlay: ");
        host.getRankConfig().removeCallbacks(playRunnable);
        LogUtils.i("RankLadingListAdapter", "isStartedPlay: " + isPlayStarted + " videoPlayer:" + player);
        if (isPlayStarted) {
            if (player != null) {
                player.stop();
                isPlayStarted = false;
            }
        }
    }

    @Override
    public void onScreenModeSwitched(ScreenMode screenMode) {
    }

    @Override
    public void onSpecialEvent(SpecialEventConstants specialEventConstants, Object obj) {

    }

    /**
     * Counts all data rows plus one when the loading row is shown. A null list counts as empty
     * even if the loading flag is set.
     */
    @Override
    public int getCount() {
        if (rankModels == null) {
            return 0;
        }
        int count = rankModels.size();
        if (showLoadingItem) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadingPosition(position)) {
            return LOAD_MORE_ITEM_ID;
        } else {
            return COMMON_ITEM_ID;
        }
    }

    /**
     * 创建一张渐变的图像
     */
    public Bitmap createGradientBitmap(int beginRan, int ran) {
        // Draws the tag image, then fills its bounds with a left-to-right gradient using SRC_IN.
        // The gradient therefore keeps only the tag's opaque pixels, giving a recolored tag of the
        // same shape.
        Bitmap img = ResourceUtil.getBitmap(R.drawable.rank_activity_top_tag);

        int w = img.getWidth();
        int h = img.getHeight();

        Bitmap newimage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newimage);
        canvas.drawBitmap(img, 0, 0, null);
        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, 0, w, 0,
                beginRan, ran, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, w, h, paint);

        return newimage;
    }

    @Override
    public void onAdEnd(boolean b, int i) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("RankLadingListAdapter", "onAdEnd: ");
        }
    }

    /**
     * Playback counts as started once an ad begins, so stopPlay will stop the player during the ad
     * as well.
     */
    @Override
    public void onAdStarted(IVideo iVideo, boolean b) {
        maskLayout.fadeOutImg();
        isPlayStarted = true;
        if (LogUtils.mIsDebug) {
            LogUtils.d("RankLadingListAdapter", "onAdStarted: ");
        }
    }

    /**
     * The focus listener captures the bound position. The rank number and wave state are
     * recomputed on every bind, because holders are reused across rows.
     */
    @Override
    public void onBindViewHolder(final BlocksView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RankItemViewHolder) {
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    RankItemViewHolder itemViewHolder = (RankItemViewHolder) viewHolder;
                    handleItemFocus(itemViewHolder, hasFocus, position);
                }
            });

            // Only reached for rank rows, which are never at the loading position, so the index is
            // within rankModels.
            RankModel data = rankModels.get(position);

            RankItemViewHolder itemViewHolder = (RankItemViewHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (data == null || data.epg == null) {
                return;
            }

            int pos = position + 1;
            setRankNumColor(itemViewHolder.rankNumView, pos);
            itemViewHolder.rankNumView.setText(String.valueOf(pos));

            Album album = data.epg.toAlbum();

            // Only the selected row shows the wave. Every other bound row is explicitly stopped so
            // a recycled view cannot keep an old animation.
            if (selectedPosition == position) {
                showGifPlaying(viewHolder);
            } else {
                stopGif(viewHolder);
            }
            //标题
            bindTitle(itemViewHolder, album);

            //描述
            bindDescription(itemViewHolder, album);

            //海报
            bindPoster(itemViewHolder, album);

            //热度
            String hot = getHotText(album, context);
            if (TextUtils.isEmpty(hot)) {
                itemViewHolder.divisionView.setVisibility(View.GONE);
            } else {
                itemViewHolder.divisionView.setVisibility(View.VISIBLE);
                itemViewHolder.heatView.setText(hot);
            }

            // 几集全部
            String videoKind = getAlbumSubtitle(album);
            if (TextUtils.isEmpty(videoKind)) {
                itemViewHolder.divisionView.setVisibility(View.GONE);
            } else {
                itemViewHolder.divisionView.setVisibility(View.VISIBLE);
                itemViewHolder.seriesView.setText(videoKind);
            }

            // 角标
            bindItemIcon(data, itemViewHolder);
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            // Called on every bind of the loading row.
            loadingViewHolder.progressBar.init(1);
        }
    }

    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOAD_MORE_ITEM_ID) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_list_loading, parent, false);
            return new LoadingViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_item, parent, false);
            return new RankItemViewHolder(itemView, italicTypeface);
        }
    }

    /**
     * Shows the image again and schedules an advance after 5 seconds. Returning false leaves the
     * error to the player's own handling.
     */
    @Override
    public boolean onError(IVideo iVideo, ISdkError iSdkError) {
        maskLayout.fadeInImg();
        host.getRankConfig().postDelayed(autoNextRunnable, AUTO_NEXT_DELAYED_TIME);
        if (LogUtils.mIsDebug) {
            LogUtils.d("RankLadingListAdapter", "onError");
        }
        return false;
    }

    @Override
    public void onItemClick(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder) {
        // The layout position is used directly as the data index. The ranking pingback reports it
        // 1-based as rseatName.
        int position = viewHolder.getLayoutPosition();
        RankModel data = rankModels.get(position);
        if (data == null || data.epg == null) {
            return;
        }
        String from = host.getRankExtra().tvs2;
        // When the host extra gives no source, "detail_rank" is used.
        if (TextUtils.isEmpty(from)) {
            from = "detail_rank";
        }
        String qipuidOrChannelId = host.getRankExtra().qipuId;
        String pageLabel = host.getRankExtra().frHomePageLabel;
        ItemUtils.openDetailOrPlay(viewGroup.getContext(), data.epg.toAlbum(), from, null, null);
        // Reuses the helper object from the host and overwrites its fields before every send.
        ItemClickPingBack levePingback = host.getLevel1Helper();
        levePingback.blockName = chartName;
        levePingback.pageName = chartId;
        levePingback.rValue = qipuidOrChannelId;
        levePingback.rseatName = (position + 1) + "";
        levePingback.frHomePageLabel = pageLabel;
        levePingback.startTime = host.getStartTime();
        levePingback.sendPingBack();
    }

    @Override
    public void onItemFocusChanged(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder, boolean hasFocus) {
        int position = viewHolder.getLayoutPosition();
        // Assumes the focused holder is a rank row. The cast is not checked.
        RankItemViewHolder itemViewHolder = (RankItemViewHolder) viewHolder;
        handleItemFocus(itemViewHolder, hasFocus, position);
    }


    @Override
    public void onPlaybackFinished() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("RankLadingListAdapter", "onPlaybackFinished: ");
        }
        playNext();
    }

    @Override
    public void onStartRending(IVideo video) {

    }

    /**
     * Only fades the image back in. Advancing happens through onPlaybackFinished or an error.
     */
    @Override
    public void onVideoCompleted(IVideo iVideo) {
        maskLayout.fadeInImg();
        if (LogUtils.mIsDebug) {
            LogUtils.d("RankLadingListAdapter", "onVideoCompleted: ");
        }
    }

    @Override
    public void onVideoStarted(IVideo iVideo) {
        maskLayout.fadeOutImg();
        if (LogUtils.mIsDebug) {
            LogUtils.d("RankLadingListAdapter", "onVideoStarted:::");
        }
    }

    @Override
    public void onVideoSwitched(IVideo iVideo, boolean b, VideoSource videoSource, VideoSource videoSource1) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("RankLadingListAdapter", "onVideoSwitched: ");
        }
        maskLayout.fadeInImg();
    }

    class LoadingViewHolder extends BlocksView.ViewHolder {
        public ProgressBarGlobal progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Holds the views of one rank row. waveView is private and is driven only through the two
     * animation methods below.
     */
    public class RankItemViewHolder extends BlocksView.ViewHolder {
        public ImageView picture;
        public ImageView cornerImage;
        public ImageView playIcon;
        public TextView titleView;
        public TextView rankNumView;
        public TextView descriptionView;
        public TextView heatView;
        public View divisionView;
        public TextView seriesView;
        private final ImageView waveView;

        public RankItemViewHolder(View itemView, Typeface rankNumTypeface) {
            super(itemView);
            this.picture = itemView.findViewById(R.id.album_picture);
            this.cornerImage = itemView.findViewById(R.id.corner);
            this.playIcon = itemView.findViewById(R.id.play_icon);
            this.titleView = itemView.findViewById(R.id.title);
            this.rankNumView = itemView.findViewById(R.id.rank_num);
            // Receives the adapter's italic typeface, so rank numbers in rows match the one in the
            // detail panel.
            if (rankNumTypeface != null) {
                rankNumView.setTypeface(rankNumTypeface);
            }
            this.descriptionView = itemView.findViewById(R.id.description);
            this.heatView = itemView.findViewById(R.id.heat);
            this.divisionView = itemView.findViewById(R.id.division);
            this.seriesView = itemView.findViewById(R.id.series);
            waveView = itemView.findViewById(R.id.wave);

        }

        /**
         * The resource is set as the background and started only when it turns out to be an
         * AnimationDrawable. A static drawable is just shown.
         */
        public void playGifAnimation(int res) {
            waveView.setVisibility(View.VISIBLE);
            waveView.setBackgroundResource(res);
            Drawable background = waveView.getBackground();
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).start();
            }
        }

        /**
         * The background is cleared only when an animation was running. The view is hidden in
         * every case.
         */
        public void stopGifAnimation() {
            if ((waveView.getBackground() instanceof AnimationDrawable)) {
                AnimationDrawable anim = (AnimationDrawable) waveView
                        .getBackground();
                anim.stop();
                waveView.setBackgroundResource(0);
            }
            waveView.setVisibility(View.GONE);
        }
    }

    /**
     * The loading row is removed before the null check, so even an empty result clears the
     * spinner. New rows are appended after the existing ones.
     */
    public void appendChart(RankChart rankChart, ListLayout layout) {
        removeLoadingItem();
        if (rankChart == null) {
            return;
        }
        if (rankModels == null) {
            rankModels = new ArrayList<>();
        }
        rankModels.addAll(rankChart.data);
        layout.setItemCount(getCount());
        notifyDataSetAdd();
    }

    /**
     * Same flow as appendChart, with ready models instead of a chart. models must not be null.
     */
    public void appendModels(List<RankModel> models, ListLayout layout) {
        removeLoadingItem();
        if (rankModels == null) {
            rankModels = new ArrayList<>();
        }
        rankModels.addAll(models);
        layout.setItemCount(getCount());
        notifyDataSetAdd();
    }

    /**
     * Never returns null. A missing chart name or id becomes "".
     */
    public String getChartName() {
        return chartName != null ? chartName : "";
    }

    public String getChartId() {
        return chartId != null ? chartId : "";
    }

    /**
     * Returns the selected entry's numeric id as text, or "" when the model or its EPG is missing.
     */
    public String getCurrentQipuId() {
        RankModel model = rankModels.get(selectedPosition);
        if (model != null && model.epg != null) {
            return Long.toString(model.epg.qipuId);
        } else {
            return "";
        }
    }

    public List<EPGData> getCurrentShortEpgs() {
        RankModel model = rankModels.get(selectedPosition);
        if (model != null) {
            return model.shortEpg;
        } else {
            return null;
        }
    }


    /**
     * Starts true, so a new adapter counts and shows a loading row after its data until it is
     * turned off.
     */
    private boolean showLoadingItem = true;


    /**
     * Notifies only on a real change, since toggling changes getCount by one.
     */
    public void setLoadingItemVisible(boolean loadingItemVisible) {
        if (showLoadingItem != loadingItemVisible) {
            showLoadingItem = loadingItemVisible;
            notifyDataSetChanged();
        }
    }

    /**
     * Counts data rows only. playNext uses it so auto-advance never lands on the loading row.
     */
    public int getDataSize() {
        return rankModels.size();
    }
}
