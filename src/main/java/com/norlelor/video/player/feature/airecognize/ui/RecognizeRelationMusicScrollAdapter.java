/*
 * Binds AIRecognizeVideoData items into AIRecognizeAlbumView cells for a scrolling list and loads
 * each cell's poster image asynchronously. bindItemView stores the item in the view's DATA_TAG_KEY
 * tag, and the other helpers (playing state, description, image, corner, title) read the item back
 * from that tag rather than from the list. Image loading goes through loadBitmap, which records
 * the requested URL under URL_TAG_KEY and passes the image provider a request holding a weak
 * reference to the view. The static callback routes results to setAlbumDisplayData, which drops a
 * result if the view's URL has changed since the request and otherwise applies it on the main
 * thread. onCancelAllTasks sets a flag that blocks new loads and discards results until
 * onReloadTasks clears it and reissues loads for the given views.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.norlelor.video.player.feature.ui.AlbumTypeUtils;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeAlbumView;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecognizeRelationMusicScrollAdapter extends RecognizeVideoScrollAdapter<AIRecognizeVideoData>
{
    private static final String TAG = "Player/ui/RecognizeRelationMusicScrollAdapter";

    /**
     * Per-view tag keys: DATA_TAG_KEY holds the bound item, URL_TAG_KEY holds the last requested
     * image URL, and DEFAULT_TAG_KEY holds a Boolean that is true while the placeholder drawable
     * is shown.
     */
    private static final int DATA_TAG_KEY = TagKeyUtil.generateTagKey();
    private static final int URL_TAG_KEY = TagKeyUtil.generateTagKey();
    private static final int DEFAULT_TAG_KEY = TagKeyUtil.generateTagKey();

    /**
     * Main-thread handler; both the placeholder path and the loaded-bitmap path post their view
     * updates through it, so image callbacks never set drawables from their own thread.
     */
    private Handler mHandler;
    private IImageProvider mImageProvider;
    
    /**
     * Set to true when loadBitmap sees a URL that differs from the one stored on the view; while
     * true, it lets loadBitmap issue a request even when the view is not showing the placeholder.
     */
    private boolean mUrlChanged;
    /**
     * True from onCancelAllTasks until onReloadTasks; while set, loadBitmap starts no requests and
     * the callback discards any results that arrive.
     */
    private boolean mCanceledTask;
    /**
     * Recomputed from the item's channel id on every updateLeftAndRightDesc call.
     */
    private boolean mIsOtherType;
    
    public RecognizeRelationMusicScrollAdapter(Context context)
    {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
        mImageProvider = ImageProviderApi.getImageProvider();
        mUrlChanged = false;
    }

    /**
     * Builds a cell with an AlbumView child and turns clipping off so children may draw beyond the
     * cell bounds. The cell starts tagged as showing the default image, so the first loadBitmap
     * call counts it as needing a load.
     */
    @Override
    protected AIRecognizeAlbumView createItemView()
    {
        LogUtils.d(TAG, ">> createAlbumView");
        AIRecognizeAlbumView albumview = new AIRecognizeAlbumView(context);
        albumview.setClipChildren(false);
        albumview.setClipToPadding(false);
        
        albumview.setTag(DEFAULT_TAG_KEY, true);
        
        AlbumView albumIconView = new AlbumView(context.getApplicationContext(), viewType);
        albumIconView.setBackgroundDrawable(new ColorDrawable());
        albumIconView.setFocusable(false);
        albumview.addView(albumIconView);
        return albumview;
    }

    /**
     * Fixes each cell at the 230dp width; the height is the 129dp base plus the 36dp name height
     * plus a 15dp gap, giving 180dp, all read from dimension resources.
     */
    @Override
    protected void prepareItemView(View view)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int nameHeight = ResourceUtil.getDimen(R.dimen.dimen_36dp);
        int itemWidth = ResourceUtil.getDimen(R.dimen.dimen_230dp);

        int itemHeight = ResourceUtil.getDimen(R.dimen.dimen_129dp);
        itemHeight += nameHeight + ResourceUtil.getDimen(R.dimen.dimen_15dp);
        
        params.width = itemWidth;
        params.height = itemHeight;
        view.setLayoutParams(params);
        LogUtils.d(TAG, "<< setItemParams, itemWidth=", itemWidth, ", itemHeight=", itemHeight);
    }

    /**
     * The view is tagged with its new item before anything else, because every helper reads the
     * item from that tag. The playing state is refreshed on every bind, but the description, image
     * and title are rebuilt only when the tvQid differs from the previously bound item, so
     * rebinding the same item does not reload its image.
     */
    @Override
    protected void bindItemView(int position, AIRecognizeAlbumView albumView)
    {
        LogUtils.d(TAG, "setAlbumViewContent(", position, ")");
        // An empty list or an out-of-range position only logs an error and leaves the view
        // unchanged.
        if (!ListUtils.isEmpty(dataList) && position < getCount())
        {
            AIRecognizeVideoData info = dataList.get(position);
            // Read before the tag is overwritten so that needRefreshAlbumView can compare the old
            // item with the new one.
            final AIRecognizeVideoData convertViewInfo = (AIRecognizeVideoData) albumView
                    .getTag(DATA_TAG_KEY);
            albumView.setTag(DATA_TAG_KEY, info);
            
            updatePlaying4(albumView);
            if (needRefreshAlbumView(info, convertViewInfo))
            {
                albumView.releaseData();
                // The marker string "PINGFEN" returned by updateLeftAndRightDesc makes the cell
                // show the album score instead of a right-hand text.
                if("PINGFEN".equals(updateLeftAndRightDesc(albumView, false))){
                    albumView.setFilmScore(info.getAlbum().score);
                }else{
                    albumView.setDescLine1Right(updateLeftAndRightDesc(albumView, false));
                }
                updateImage(albumView);
                updateBottomName3(albumView);
            }
        }
        else
        {
            LogUtils.e(TAG, "setAlbumViewContent(", position, ") invalid position!");
        }
    }
    
    /**
     * A recycled view with no previous item (d2 null) always refreshes, because a non-null tvQid
     * never equals null. d1 and its tvQid must be non-null, or the equals call throws.
     */
    private boolean needRefreshAlbumView(AIRecognizeVideoData d1, AIRecognizeVideoData d2) {
        boolean ret = !d1.getData().tvQid.equals(d2 == null ? null : d2.getData().tvQid);
        LogUtils.d(TAG, "<< needRefreshAlbumView, ret=", ret);
        return ret;
    }
    
    private void updatePlaying4(AIRecognizeAlbumView albumView) {
        if (albumView != null) {
            final AIRecognizeVideoData data = (AIRecognizeVideoData) albumView.getTag(DATA_TAG_KEY);
            if (data == null) {
                LogUtils.e(TAG, "updatePlaying，info is null.");
                return;
            }
            
            // The view's playing indicator follows the item's isPending flag.
            boolean playing = data.isPending();
            albumView.setPlaying(playing);
            LogUtils.d(TAG, "updatePlaying() data=", data, ", ", "playing=", playing, ", view=", albumView);
        } else {
            LogUtils.e(TAG, "updatePlaying，albumView is null.");
        }
    }
    
    /**
     * Clears the cancel flag first, so that loadBitmap, called once per pending view with the URL
     * stored in its tag, issues requests again.
     */
    public void onReloadTasks(List<View> pendingImageViews)
    {
        mCanceledTask = false;
        LogUtils.d(TAG, "onReloadTasks");
        reloadBitmap(pendingImageViews);
    }

    /**
     * The flag is set before the provider tasks are stopped, so callbacks from requests already in
     * flight see it and discard their results.
     */
    public void onCancelAllTasks()
    {
        mCanceledTask = true;
        LogUtils.d(TAG, "onCancelAllTasks");
        mImageProvider.stopAllTasks();
    }

    /**
     * With both tags cleared, the next bind treats the view as fresh (needRefreshAlbumView returns
     * true) and the next loadBitmap sees a changed URL.
     */
    public void clearItemTags(AIRecognizeAlbumView albumView)
    {
        albumView.setTag(DATA_TAG_KEY, null);
        albumView.setTag(URL_TAG_KEY, null);
    }

    /**
     * Sums 36dp, 129dp and a 6dp gap, which is 171dp.
     */
    public int getConsultHeight()
    {
        int bottonHeight = ResourceUtil.getDimen(R.dimen.dimen_36dp);
        bottonHeight += ResourceUtil.getDimen(R.dimen.dimen_129dp);
        bottonHeight += ResourceUtil.getDimen(R.dimen.dimen_6dp);
        LogUtils.d(TAG, " consultHeight height=", bottonHeight);
        return bottonHeight;
    }

    public int getItemWidth()
    {
        return ResourceUtil.getDimen(R.dimen.dimen_230dp);
    }

    /**
     * Reads the DEFAULT_TAG_KEY flag. A null view or a missing tag counts as showing the default,
     * so such views are treated as needing a load.
     */
    private final boolean isShowingDefault(View convertView)
    {
        if (convertView != null)
        {
            if (convertView.getTag(DEFAULT_TAG_KEY) != null)
            {
                return (Boolean) convertView.getTag(DEFAULT_TAG_KEY);
            }
        }
        LogUtils.d(TAG, "isShowingDefault--wrong-convertView =", convertView);
        return true;
    }

    /**
     * The work is posted to the main thread, so the placeholder and the true DEFAULT_TAG_KEY flag
     * only appear after the current call returns. Views that are not AIRecognizeAlbumView are
     * ignored. The corner is released before the placeholder drawable is set.
     */
    public void showDefaultBitmap(final View convertView)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (convertView != null && convertView instanceof AIRecognizeAlbumView)
                {
                    AIRecognizeAlbumView albumView = (AIRecognizeAlbumView) convertView;
                    albumView.setTag(DEFAULT_TAG_KEY, true);
                    albumView.releaseCorner();
                    LogUtils.d(TAG, "showDefaultBitmap---setImageDrawable albumView=", albumView);
                    albumView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_default_image));
                }
                else
                {
                    LogUtils.e(TAG, "showDefaultBitmap---convertView is null");
                }
            }
        });
    }

    /**
     * An empty URL shows the placeholder and stops. A URL that differs from the view's stored one
     * shows the placeholder and sets mUrlChanged, and the URL is then stored on the view. A
     * request starts only when loads are not cancelled and the view either counts as showing the
     * default or mUrlChanged is set. Example: with mUrlChanged still false and a bitmap already
     * applied, rebinding to the same URL starts no request.
     */
    private void loadBitmap(View convertView, final String imageUrl)
    {
        if (convertView == null)
        {
            LogUtils.e(TAG, "loadBitmap( return convertView == null !! imageUrl = ", imageUrl);
            return;
        }
        
        if(StringUtils.isEmpty(imageUrl)){
            LogUtils.d(TAG, "loadBitmap( return imageUrl has null = ", imageUrl);
            showDefaultBitmap(convertView);
            return;
        }
        
        //避免重复加载
        if (!imageUrl.equals(convertView.getTag(URL_TAG_KEY)))
        {
            showDefaultBitmap(convertView);
            mUrlChanged = true;
        }
        convertView.setTag(URL_TAG_KEY, imageUrl);
        
        LogUtils.d(TAG, "loadBitmap( mCanceledTask ", mCanceledTask, ", middle ",
                !isShowingDefault(convertView), ",end ",mUrlChanged);
        
        if (!mCanceledTask && (isShowingDefault(convertView) || mUrlChanged))
        {
            LogUtils.d(TAG, "loadBitmap( imageUrl = ", imageUrl);
            
            // The view is passed as a weak-reference cookie, so a pending request does not keep a
            // scrolled-off view alive. The callback later checks whether the view has been
            // collected.
            ImageRequest request = new ImageRequest(imageUrl, new WeakRefHolder(convertView));
            
            Activity activity = GalaContextCompatHelper.toActivity(context);
            mImageProvider.loadImage(request, activity, new AlbumImageCallback(this));
        }
        else
        {
            LogUtils.d(TAG, "loadBitmap( return ", imageUrl);
        }
    }
    
    /**
     * Static, and it holds only a weak reference to the adapter, so queued image callbacks do not
     * keep the adapter alive.
     */
    private static class AlbumImageCallback extends IImageCallbackV2
    {
        private WeakReference<RecognizeRelationMusicScrollAdapter> adapterRef;
        public AlbumImageCallback(RecognizeRelationMusicScrollAdapter adapter)
        {
            adapterRef = new WeakReference<RecognizeRelationMusicScrollAdapter>(adapter);
        }

        @Override
        public void onSuccess(ImageRequest request, Bitmap netBitmap)
        {
            LogUtils.d(TAG, "loadBitmap >> onSuccess");
            if (netBitmap == null)
            {
                LogUtils.d(TAG, "loadBitmap >> onSuccess-------  netBitmap = null !! ");
                return;
            }
            
            RecognizeRelationMusicScrollAdapter adapter = adapterRef.get();
            WeakRefHolder weakCookieHolder = (WeakRefHolder) request.getCookie();
            // A bitmap that will not be shown, because the adapter is gone, loads are cancelled or
            // there is no cookie, is passed to releaseBitmapReference before returning.
            if (adapter == null || adapter.mCanceledTask || weakCookieHolder == null)
            {
                releaseBitmapReference(netBitmap);
                return;
            }
            
            Object cookie = weakCookieHolder.get();
            if (cookie == null)
            {
                releaseBitmapReference(netBitmap);
            }
            else
            {
                adapter.requestBitmapSucc(request.getUrl(), netBitmap, cookie);
            }
        }

        /**
         * A failure still goes through setAlbumDisplayData, with a null bitmap. The corner is
         * therefore applied and the placeholder stays.
         */
        @Override
        public void onFailure(ImageRequest request, Exception exception)
        {
            LogUtils.d(TAG, "loadBitmap >> onFailure ------- !! ");
            RecognizeRelationMusicScrollAdapter adapter = adapterRef.get();
            WeakRefHolder weakCookieHolder = (WeakRefHolder) request.getCookie();
            if (adapter == null || adapter.mCanceledTask || weakCookieHolder == null)
            {
                return;
            }
            
            Object cookie = weakCookieHolder.get();
            if (cookie != null)
            {
                adapter.onBitmapLoadFailed(request.getUrl(), cookie, exception);
            }
        }
    }
    
    /**
     * A null-safe wrapper around ImageUtils.releaseBitmapReference, used wherever a loaded bitmap
     * is dropped instead of displayed.
     */
    protected static final void releaseBitmapReference(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            ImageUtils.releaseBitmapReference(bitmap);
        }
    }

    /**
     * Re-requests each view's image using the URL in its URL_TAG_KEY tag. Because that URL equals
     * the stored one, loadBitmap does not reset the view to the placeholder; a view with no stored
     * URL gets the placeholder.
     */
    private void reloadBitmap(List<View> pendingImageViews)
    {
        LogUtils.e(TAG, "reloadBitmap ", pendingImageViews);
        for (View view : pendingImageViews)
        {
            String url = (String) view.getTag(URL_TAG_KEY);
            loadBitmap(view, url);
        }
    }
    
    private void requestBitmapSucc(String url, Bitmap netBitmap, Object cookie)
    {
        setAlbumDisplayData(url, netBitmap, cookie);
    }
    
    private void onBitmapLoadFailed(String url, Object cookie, Exception exception)
    {
        setAlbumDisplayData(url, null, cookie);
    }
    
    /**
     * The URL comparison guards against recycled views. Example: a request for A starts, the view
     * is rebound to B, and the result for A arrives; A no longer matches, so the bitmap is
     * released instead of shown. A null url skips this check.
     */
    private void setAlbumDisplayData(String url, final Bitmap netBitmap,
            Object cookie)
    {
        final AIRecognizeAlbumView albumView = (AIRecognizeAlbumView) cookie;
        LogUtils.d(TAG, "setAlbumDisplayData url ", url, ", netBitmap ", netBitmap, ", ",
                "cookie ", cookie);
        if (albumView == null)
        {
            releaseBitmapReference(netBitmap);
            return;
        }
        
        String rightUrl = (String) albumView.getTag(URL_TAG_KEY);
        if (url != null && !url.equals(rightUrl))
        {
            LogUtils.d(TAG, "--return---current.url=", url, "---right.url=", rightUrl);
            releaseBitmapReference(netBitmap);
            return;
        }

        // DEFAULT_TAG_KEY is set to false only when a bitmap arrives. A failed load therefore
        // leaves the view counted as showing the default, so a later loadBitmap or reload requests
        // it again.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                applyCorner(albumView);

                if (netBitmap != null)
                {
                    albumView.setImageBitmap(netBitmap);
                    albumView.setTag(DEFAULT_TAG_KEY, false);
                }
            }
        });
    }
    
    /**
     * The corner comes from the item in the DATA tag at the time the image arrives, so it reflects
     * whatever item is bound then.
     */
    private void applyCorner(AIRecognizeAlbumView albumView)
    {
        AIRecognizeVideoData info = (AIRecognizeVideoData) albumView.getTag(DATA_TAG_KEY);
        if (info == null) {
            LogUtils.e(TAG, "updateImage, data is null.");
            return;
        }

        albumView.setCorner(info);
    }

    /**
     * Every path first shows the placeholder. Only when there is a bound item and a non-empty URL
     * from getImageUrl(2) does it go on to start a load.
     */
    private void updateImage(AIRecognizeAlbumView albumView) {
        AIRecognizeVideoData info = (AIRecognizeVideoData) albumView.getTag(DATA_TAG_KEY);
        if (info == null) {
            LogUtils.e(TAG, "updateImage, data is null, reset to default.");
            showDefaultBitmap(albumView);
            return;
        }

        String url = info.getImageUrl(2);
        if (StringUtils.isEmpty(url)) {
            LogUtils.e(TAG, "updateImage, url is null, reset to default.");
            showDefaultBitmap(albumView);
            return;
        }
        
        showDefaultBitmap(albumView);
        loadBitmap(albumView, url);
    }

    /**
     * Picks the text from the item's VideoKind, then its source type and content type. Within
     * VIDEO_SOURCE, isLeft selects the left-hand text, which only the non-feature, non-BO_DAN
     * branch fills, with the issue time when the item is not playing. VIDEO_SINGLE in a common
     * channel returns the marker "PINGFEN". A null view, a null item or an unhandled kind yields
     * an empty string.
     */
    private String updateLeftAndRightDesc(AIRecognizeAlbumView albumView, boolean isLeft)
    {
        String str = "";
        if (albumView == null)
        {
            return str;
        }

        AIRecognizeVideoData video = (AIRecognizeVideoData) albumView.getTag(DATA_TAG_KEY);

        if (video == null)
        {
            return "";
        }
        LogUtils.d(TAG, ">> updateLeftAndRightDesc video = ", video.getData());
        boolean playing = albumView.isPlaying();
        Album album = video.getData();
        SourceType sourceType = video.getSourceType();
        int channelId = album.chnId;
        mIsOtherType = !AlbumTypeUtils.isCommonChannel(channelId);
        VideoKind videoKind = video.getVideoKind();
        LogUtils.d(TAG, ">> SourceType = ", sourceType,
                "; mIsOtherType = ", mIsOtherType,
                "; VideoKind = ", videoKind);
        switch (videoKind)
        {
            case VIDEO_SINGLE:
                if (mIsOtherType)
                {
                    return video.getText(7);
                }
                else if (!mIsOtherType)
                {
                    return "PINGFEN";
                }
                break;
            case VIDEO_SOURCE:
                if (sourceType == SourceType.BO_DAN)
                {
                    // For BO_DAN sources, a single-episode feature film gets the built episode
                    // text; other BO_DAN items get getText(7).
                    if (AlbumUtils2.isSingleEpisode(video.getAlbum())
                            && video.getAlbum().getContentType() == ContentType.FEATURE_FILM)
                    {
                        if (!isLeft)
                        {
                            str = buildEpisodeText(video.getText(5));
                        }
                    }
                    else if (!isLeft)
                    {
                        str = video.getText(7);
                    }
                }
                else if (album.getContentType() == ContentType.FEATURE_FILM)
                {
                    if (!isLeft)
                    {
                        str = buildEpisodeText(video.getText(5));
                    }
                }
                else
                {
                    LogUtils.d(TAG, "albumView album ", album, ", playing ", playing);
                    if (isLeft)
                    {
                        if (!playing)
                        {
                            str = album.getInitIssueTimeFormat();
                        }
                    }
                    else
                    {
                        str = video.getText(7);
                    }
                }
                break;
            case ALBUM_EPISODE:
            case ALBUM_SOURCE:
                if (sourceType == SourceType.BO_DAN)
                {
                    // ALBUM_EPISODE and ALBUM_SOURCE return right away, so isLeft has no effect
                    // for them.
                    return AlbumTypeUtils.getAlbumDesc(album);
                }
                else
                {
                    return video.getText(4);
                }
            case VIDEO_EPISODE:
                // Channel 15 shows the play order from album.order; any other channel falls back
                // to getText(7).
                if(album.chnId == 15 ? true:false)
                {
                    return ResourceUtil.getStr(R.string.offline_album_play_order,
                            album.order);
                }
                return video.getText(7);
            default:
                break;
        }
        
        return str;
    }

    /**
     * Appends the horizontal_date_di string, then horizontal_date_qi formatted with the episode
     * text. The builder carries no spans, so the result is plain text.
     */
    private String buildEpisodeText(String episodeText)
    {
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append(context.getString(R.string.horizontal_date_di));
        content.append(ResourceUtil.getStr(R.string.horizontal_date_qi, episodeText));
        return content.toString();
    }
    
    // Shows the album subtitle as the bottom title, falling back to the album name
    private void updateBottomName3(AIRecognizeAlbumView albumView){
        if(albumView == null){
            return;
        }
        
        AIRecognizeVideoData info = (AIRecognizeVideoData) albumView
                .getTag(DATA_TAG_KEY);
        if (info == null)
        {
            LogUtils.e(TAG, ">> updateBottomName info is null");
            return;
        }
        LogUtils.d(TAG, ">> updateBottomName( album = ", info.getData());
        String name = info.getText(3);
        
        LogUtils.d(TAG, ">> updateBottomName( name = ", name, ") albumView = ", albumView);
        
        // subTitle is read directly from the item's Album, so getData() must be non-null here.
        String subname = info.getData().subTitle;
        albumView.setTitle(StringUtils.isEmpty(subname) ? name : subname);
    }
}
