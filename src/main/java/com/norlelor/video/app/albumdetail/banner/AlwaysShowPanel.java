/*
 * Inflates a detail panel from a ViewStub in the host view on first use, fills its title, info and
 * actor lines from the AlbumDetailViewModel of the host activity, and sizes and places it over the
 * screen. show inflates, makes the panel visible, then calls refresh, which draws only while the
 * panel is visible, so that order matters. The panel is then laid out around its background
 * padding, a show pingback is sent and event 27 is dispatched with the panel height. hide makes it
 * gone and dispatches event 28 only if it was visible. The intent supplies the knowledge-detail
 * flag used to pick text builders.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.utils.AlbumDataHelper;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.AlbumTextHelper;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.app.albumdetail.utils.VideoKind;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.utils.AlbumUIHelper;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.controller.HostContext;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

public class AlwaysShowPanel implements ShowablePanel
{
    private static final String TAG = "DetailAlwaysShowPanel";
    private IPingbackContext pingback;
    private Intent intent;
    /**
     * Holds the host activity; it is cast to Activity for every view-model, text-builder and event
     * lookup.
     */
    private Context context;
    /**
     * Searched for the panel's ViewStub each time initViews runs while panelView is still null.
     */
    private View hostView;
    private TextView infoView;
    private TextView actorView;
    private TextView titleView;
    private View panelView;

    public AlwaysShowPanel(HostContext host, View v)
    {
        hostView = v;
        context = host.getActivity();
        intent = host.getIntent();
        pingback = host.getPingbackContext();
    }

    /**
     * Inflates at most once: after the first inflate panelView is set and later calls skip
     * everything. If the stub is not found, the method logs and returns with panelView and the
     * text views still null.
     */
    private void initViews(View hostView)
    {
        if (panelView == null)
        {
            ViewStub panelStub = (ViewStub) hostView.findViewById(R.id.detail_always_show_panel);
            if (panelStub == null)
            {
                LogUtils.i(TAG, ">> stub is null");
                return;
            }
            panelView = panelStub.inflate();
            // Starts hidden so isShowing reports false until show makes it visible.
            panelView.setVisibility(View.GONE);

            titleView = (TextView) panelView.findViewById(R.id.player_detail_alwaysshow_area_title);
            float titleSize = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_30dp);
            // getDimensionPixelSize already returns pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid a second scaling.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setTypeface(FontManager.getInstance().getSerifTypeface());

            infoView = (TextView) panelView.findViewById(R.id.player_detail_alwaysshow_area_info);
            float infoSize = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp);
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);

            actorView = (TextView) panelView.findViewById(R.id.player_detail_alwaysshow_area_actor);
            float actorSize = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20dp);
            actorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, actorSize);

            panelView.findViewById(R.id.player_detail_info_area);
        }
    }

    /**
     * Any content type other than FEATURE_FILM counts as a trailer; a null album counts as not a
     * trailer.
     */
    private boolean isTrailerAlbum(Album album)
    {
        if (album == null)
        {
            return false;
        }
        else
        {
            return album.getContentType() != ContentType.FEATURE_FILM;
        }

    }

    /**
     * Hides the view instead of showing an empty line when StringUtils.isEmpty reports the text
     * empty, and makes it visible again otherwise.
     */
    private void setTextOrHide(TextView textView, CharSequence text)
    {
        if (StringUtils.isEmpty(text))
        {
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }

    }

    /**
     * Builds the title from the album's sub name, or its sub TV name when the sub name is null or
     * empty. Episode kinds may get an order suffix and source kinds a date suffix. The presale
     * wrap is applied last, so it includes any suffix.
     */
    private void updateTitle(Album album)
    {
        if (album == null)
        {
            return;
        }

        String subName = album.getAlbumSubName();
        String subTvName = album.getAlbumSubTvName();
        String title = (subName == null || subName.equals("")) ? subTvName : subName;

        StringBuilder titleSb = new StringBuilder(title);
        VideoKind videoKind = AlbumInfoTools.getVideoKind(album);

        Album sent = (Album) intent.getSerializableExtra("albumInfo");

        final AlbumDetailViewModel detailModel = DetailDataManager.getViewModel((Activity) context);
        Album fullAlbum = detailModel.getFullAlbum();
        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "showTitle inTrailer :", isTrailerAlbum(fullAlbum));
        }
        // The suffix is added only when the album's contentType is 1, the view model's full album
        // is not a trailer and the page is not a knowledge detail.
        if (videoKind == VideoKind.ALBUM_EPISODE || videoKind == VideoKind.VIDEO_EPISODE)
        {
            // 追加期数
            if (album.contentType == 1 && !isTrailerAlbum(fullAlbum)
                    && !DetailConfig.isKnowledgeDetail(intent))
            {
                titleSb.append(" ");
                // The playlist order wins when it is positive; otherwise the view model album's
                // own order is used. Example: playlist order 0 and album order 5 gives the order
                // string for 5; if both are zero or less, only the trailing space is appended.
                int order = AlbumInfoTools.getPlaylistOrder((Activity) context,
                        detailModel.getAlbum());
                if (LogUtils.mIsDebug)
                {
                    LogUtils.d(TAG, "showTitle order :", order);
                }
                if (order > 0 || detailModel.getAlbum() != null && detailModel.getAlbum().order > 0)
                {
                    titleSb.append(
                            ResourceUtil.getStr(R.string.offline_album_play_order, (order > 0 ? order : detailModel.getAlbum().order)));
                }
            }
        }
        else if (videoKind == VideoKind.ALBUM_SOURCE || videoKind == VideoKind.VIDEO_SOURCE)
        {
            // 追加更新时间
            if (detailModel.getAlbum() != null)
            {
                // This branch checks the view model's album, not the album passed in, and takes
                // the date from its time field.
                if (detailModel.getAlbum().contentType == 1
                        && !isTrailerAlbum(fullAlbum) && !DetailConfig.isKnowledgeDetail(intent))
                {
                    titleSb.append(" ");
                    titleSb.append(AlbumUIHelper.formatDate(detailModel.getAlbum().time));
                    titleSb.append(ResourceUtil.getStr(R.string.set2));

                }
            }
        }

        String titleStr = titleSb.toString();
        // The presale title format wraps the complete title, suffix included.
        if (detailModel.isTipEnabled())
        {
            titleStr = ResourceUtil.getStr(R.string.player_detail_presale_title, titleStr);
        }

        titleView.setText(titleStr);
    }

    /**
     * Prefixes the description with the detail_album_info_desc label, for use when there is no
     * performer or guest text.
     */
    private void setActorText(TextView textView, String desc)
    {
        StringBuffer buffer = new StringBuffer(ResourceUtil.getStr(R.string.detail_album_info_desc));
        buffer.append(desc);
        textView.setText(buffer.toString());
    }

    @Override
    public void onCreate()
    {
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onDestroy()
    {
        if (isShowing())
        {
            hide();
        }
    }

    /**
     * Does nothing until the panel is visible, so data that arrives before showPanel is drawn by
     * the refresh call inside show.
     */
    @Override
    public void refresh()
    {
        if (!isShowing())
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d(TAG, "always panel not showing");
            }
            return;
        }

        AlbumDetailViewModel detailModel = DetailDataManager.getViewModel((Activity) context);

        // 无视频数据时使用专辑信息
        Album viewAlbum = detailModel.getVideoData() == null ? detailModel.getAlbum()
                : detailModel.getVideoData().getAlbum();

        updateTitle(viewAlbum);

        VideoKind kind = AlbumInfoTools.getVideoKind(viewAlbum);

        if (LogUtils.mIsDebug)
        {
            LogUtils.d(TAG, "showOrUpdateBasicInfo(): kind -> " + kind);
        }
        // A previous refresh may have hidden the actor line; it is reset to visible first, and
        // each branch hides it again if it has nothing to show.
        if (actorView.getVisibility() != View.VISIBLE)
        {
            actorView.setVisibility(View.VISIBLE);
        }
        // The three branches differ only in which builders fill the info line and which text fills
        // the actor line. Each passes infoView's current height to the builder. The actor line
        // prefers performer or guest text, then the labelled description, and otherwise hides.
        if (kind == VideoKind.ALBUM_EPISODE || kind == VideoKind.VIDEO_EPISODE)
        {
            CharSequence infoText = "";

            // 信息区
            if (DetailConfig.isKnowledgeDetail(intent))
                infoText = AlbumTextHelper.buildAlbumInfoSimple(infoView.getHeight(), (Activity) context);
            else
                infoText = AlbumTextHelper.buildAlbumInfo(infoView.getHeight(), (Activity) context);
            setTextOrHide(infoView, infoText);

            // 演员区，无演员信息时显示描述
            String sb = AlbumTextHelper.buildPerformerText((Activity) context);
            String infoDesc = AlbumDataHelper.getAlbumDesc(viewAlbum);
            if (!StringUtils.isEmpty(sb))
            {
                setTextOrHide(actorView, sb);
            }
            else if (!StringUtils.isEmpty(infoDesc))
            {
                setActorText(actorView, infoDesc);
            }
            else
            {
                actorView.setVisibility(View.GONE);
            }
        }

        else if (kind == VideoKind.ALBUM_SOURCE || kind == VideoKind.VIDEO_SOURCE)
        {
            // Source kinds use the update-aware builder, or the basic one on knowledge-detail
            // pages.
            CharSequence infoText = "";

            // 信息区
            if (DetailConfig.isKnowledgeDetail(intent))
                infoText = AlbumTextHelper.buildAlbumInfoBasic(infoView.getHeight(), (Activity) context);
            else
                infoText = AlbumTextHelper.buildAlbumInfoWithUpdate(infoView.getHeight(), (Activity) context);
            setTextOrHide(infoView, infoText);

            // 演员区，无演员信息时显示描述
            String sb = AlbumTextHelper.buildGuestText(viewAlbum, context,
                    DetailConfig.isKnowledgeDetail(((Activity) context).getIntent()));
            String infoDesc = AlbumDataHelper.getAlbumDesc(viewAlbum);
            if (!StringUtils.isEmpty(sb))
            {
                setTextOrHide(actorView, sb);
            }
            else if (!StringUtils.isEmpty(infoDesc))
            {
                setActorText(actorView, infoDesc);
            }
            else
            {
                actorView.setVisibility(View.GONE);
            }
        }
        else
        {
            // Any other kind uses the summary builder, with no knowledge-detail variant.
            CharSequence infoText = "";
            // 信息区
            infoText = AlbumTextHelper.buildAlbumSummary(infoView.getHeight(), (Activity) context);
            setTextOrHide(infoView, infoText);

            // 演员区，无演员信息时显示描述
            String sb = AlbumTextHelper.buildPerformerText((Activity) context);
            String infoDesc = AlbumDataHelper.getAlbumDesc(viewAlbum);
            if (!StringUtils.isEmpty(sb))
            {
                setTextOrHide(actorView, sb);
            }
            else if (!StringUtils.isEmpty(infoDesc))
            {
                setActorText(actorView, infoDesc);
            }
            else
            {
                actorView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void show()
    {
        initViews(hostView);

        if (panelView.getVisibility() != View.VISIBLE)
        {
            panelView.setVisibility(View.VISIBLE);
        }

        // Must follow setting VISIBLE, since refresh returns early while the panel is hidden.
        refresh();

        // The drawable is loaded only to read its padding, so the panel's content area can line up
        // with the 56dp insets while the background extends past them.
        Drawable bg = context.getResources()
                .getDrawable(R.drawable.player_detail_always_window_bg_);
        Rect paddingRect = DetailTools.getBgDrawablePadding(bg);
        panelView.setBackgroundResource(R.drawable.player_detail_always_window_bg_);
        final int screenW = context.getResources().getDisplayMetrics().widthPixels;
        // Width is the screen width minus two 56dp insets plus the horizontal padding. Example: if
        // the screen is 1920 px, 56dp resolves to 84 px and the padding is 10 px per side, the
        // width is 1920 - 168 + 20 = 1772 and the left margin is 74.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                screenW - 2 * ResourceUtil.getDimen(R.dimen.dimen_56dp) + paddingRect.left
                        + paddingRect.right,
                getPanelHeight() + paddingRect.top + paddingRect.bottom);

        layoutParams.topMargin = ResourceUtil.getDimen(R.dimen.dimen_74dp);
        layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_56dp) - paddingRect.left;
        layoutParams.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_56dp) - paddingRect.right;

        panelView.setLayoutParams(layoutParams);

        Album info = (Album) ((Activity) context).getIntent().getSerializableExtra("albumInfo");

        final AlbumDetailViewModel detailModel = DetailDataManager.getViewModel((Activity) context);
        // The pingback reports the view model's album.
        DetailPingBackUtils.sendAlwaysPanelShowPingback((Activity) context, pingback,
                detailModel.getAlbum());
        // Event 27 carries getPanelHeight, the height without background padding.
        EventManager.getInstance().getEventController((Activity) context)
                .dispatchEvent(27, getPanelHeight());
    }

    @Override
    public void hide()
    {
        LogUtils.i(TAG, "closePanel.");
        // Guarded, so event 28 is dispatched only on a visible-to-gone change; repeated calls, or
        // calls before inflation, send nothing.
        if (panelView != null && panelView.getVisibility() == View.VISIBLE)
        {
            panelView.setVisibility(View.GONE);
            EventManager.getInstance().getEventController((Activity) context)
                    .dispatchEvent(28, null);
        }
    }

    /**
     * The panel's view, inflated from the host's stub on first use.
     */
    @Override
    public View getWindowView()
    {
        initViews(hostView);
        return panelView;
    }

    @Override
    public int getPanelHeight()
    {
        // A fixed height from resources; show adds the background's vertical padding to it for the
        // layout height.
        return ResourceUtil.getDimen(R.dimen.dimen_161dp);
    }

    @Override
    public boolean isShowing()
    {
        // False before inflation as well as while the panel is gone.
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onModeChanged(int modeType)
    {
    }
}
