/*
 * Feeds AI-recognized video entries into a strip of fixed-size poster items. Each item is an
 * AIRecognizeAlbumView that wraps an AlbumView. The entry, its image URL and a default-image flag
 * are stored as view tags instead of in a holder. Binding rebuilds text and image only when the
 * entry's tvQid changes, and posters are fetched through the shared image provider with the item
 * view held weakly as the request cookie. Results return through a static callback that reaches
 * the adapter weakly, are dropped if stale or canceled, and are applied on the main thread.
 * onCancelAllTasks and onReloadTasks toggle mCanceledTask, which gates both new requests and
 * delivered results.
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
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeAlbumView;
import com.norlelor.video.player.feature.ui.AlbumTypeUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Relies on the base class for dataList, context, viewType and getCount, and supplies item
 * creation, sizing and binding on top of them.
 */
public class RecognizeVideoScrollAdapter2 extends RecognizeVideoScrollAdapter<AIRecognizeVideoData>{

    private static final String TAG = "Player/ui/RecognizeVideoScrollAdapter";

    /**
     * Keys come from TagKeyUtil at class load, so they can sit on a view beside other tags;
     * because all binding state lives on the view, a recycled view still carries its last entry
     * and URL.
     */
    private static final int TAG_ALBUM_DATA_KEY = TagKeyUtil.generateTagKey();
    private static final int TAG_URL_KEY = TagKeyUtil.generateTagKey();
    private static final int TAG_SHOWING_DEFAULT_KEY = TagKeyUtil.generateTagKey();


    /**
     * Set by onCancelAllTasks and cleared by onReloadTasks; while true, loadBitmap sends no
     * requests and ImageLoadCallback discards what arrives.
     */
    private boolean mCanceledTask;
    /**
     * Every image and default-drawable change is posted here, so view updates run on the main
     * looper whatever thread the provider calls back on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IImageProvider mImageProvider = ImageProviderApi.getImageProvider();


    /**
     * Written as a side effect of getLeftAndRightDesc: true when AlbumTypeUtils does not count the
     * entry's channel as a common channel.
     */
    private boolean mIsOtherType;
    /**
     * Set in loadBitmap when a view's URL changes, so a request goes out even if the default-image
     * flag still reads false.
     */
    private boolean mNeedReload = false;

    public RecognizeVideoScrollAdapter2(Context context){
        super(context);
    }

    /**
     * Holds the adapter only weakly, so an outstanding request does not keep it reachable; the
     * request cookie is a WeakRefHolder around the item view.
     */
    private static class ImageLoadCallback extends IImageCallbackV2 {
        private WeakReference<RecognizeVideoScrollAdapter2> mAdapterRef;

        public ImageLoadCallback(RecognizeVideoScrollAdapter2 adapter) {
            this.mAdapterRef = new WeakReference<RecognizeVideoScrollAdapter2>(adapter);
        }
        @Override
        public void onFailure(ImageRequest request, Exception exception) {
            LogUtils.d(TAG, "loadBitmap >> onFailure ------- !! ");
            RecognizeVideoScrollAdapter2 adapter = this.mAdapterRef.get();
            WeakRefHolder refHolder = (WeakRefHolder) request.getCookie();
            // Failure carries no bitmap to release, so it simply stops when the adapter is gone,
            // tasks are canceled or the view has been collected.
            if (adapter == null || adapter.mCanceledTask || refHolder == null) {
                return;
            }

            Object cookie = refHolder.get();
            if (cookie == null) {
                return;
            }

            // Passed on with a null bitmap, so the corner is still redrawn while the default image
            // stays.
            adapter.onLoadFailed(request.getUrl(), cookie, exception);
        }

        @Override
        public void onSuccess(ImageRequest request, Bitmap netBitmap) {
            LogUtils.d(TAG, "loadBitmap >> onSuccess");
            if (netBitmap == null) {
                LogUtils.d(TAG, "loadBitmap >> onSuccess-------  netBitmap = null !! ");
                return;
            }

            RecognizeVideoScrollAdapter2 adapter = this.mAdapterRef.get();
            WeakRefHolder refHolder = (WeakRefHolder) request.getCookie();
            // In each early exit the delivered bitmap goes back through ImageUtils, because no
            // view will take it.
            if (adapter == null || adapter.mCanceledTask || refHolder == null) {
                releaseBitmapReference(netBitmap);
                return;
            }

            Object cookie = refHolder.get();
            if (cookie == null) {
                releaseBitmapReference(netBitmap);
                return;
            }

            adapter.requestBitmapSucc(request.getUrl(), netBitmap, cookie);
        }

    }

    /**
     * Called from the main-thread runnable in setAlbumDisplayData, after either a successful or a
     * failed load.
     */
    private void updateCorner(AIRecognizeAlbumView albumView){
        final AIRecognizeVideoData tag = (AIRecognizeVideoData) albumView.getTag(TAG_ALBUM_DATA_KEY);
        if (tag != null) {
            albumView.setCorner(tag);
        }else{
            LogUtils.e(TAG, "updateImage, data is null.");
        }
    }

    private void updateBottomName2(AIRecognizeAlbumView albumView) {
        if (albumView == null) {
            return;
        }

        final AIRecognizeVideoData tag = (AIRecognizeVideoData) albumView.getTag(TAG_ALBUM_DATA_KEY);
        if (tag != null) {
            LogUtils.d(TAG, ">> updateBottomName( album = ", tag.getData());
            final String name = tag.getText(3);
            LogUtils.d(TAG, ">> updateBottomName( name = ", name, ") albumView = ", albumView);
            final String subTitle = tag.getData().subTitle;
            // A non-empty subTitle wins; only when it is empty does the text from getText(3)
            // become the title.
            albumView.setTitle(!StringUtils.isEmpty(subTitle)?subTitle:name);
        }else{
            LogUtils.e(TAG, ">> updateBottomName info is null");
        }
    }

    /**
     * The default drawable is shown first so a recycled view does not keep the previous entry's
     * poster while the new one loads; missing data or an empty URL leave only the default.
     */
    private void updateImage(final AIRecognizeAlbumView albunmView){
        final AIRecognizeVideoData tag = (AIRecognizeVideoData) albunmView.getTag(TAG_ALBUM_DATA_KEY);
        if (tag == null) {
            LogUtils.e(TAG, "updateImage, data is null, reset to default.");
            showDefaultBitmap(albunmView);
            return;
        }

        final String imageUrl = tag.getImageUrl(2);

        if (StringUtils.isEmpty(imageUrl)) {
            LogUtils.e(TAG, "updateImage, url is null, reset to default.");
            showDefaultBitmap(albunmView);
            return;
        }

        showDefaultBitmap(albunmView);

        loadBitmap(albunmView, imageUrl);
    }

    @Override
    protected void bindItemView(int position, AIRecognizeAlbumView itemView) {
        LogUtils.d(TAG, "setAlbumViewContent(", position, ")");

        if (ListUtils.isEmpty(dataList) || position >= getCount()) {
            LogUtils.e(TAG, "setAlbumViewContent(", position, ") invalid position!");
            return;
        }

        AIRecognizeVideoData aiRecognizeVideoData = dataList.get(position);

        final AIRecognizeVideoData oldData = (AIRecognizeVideoData) itemView.getTag(TAG_ALBUM_DATA_KEY);
        itemView.setTag(TAG_ALBUM_DATA_KEY, aiRecognizeVideoData);

        // Playing state is refreshed on every bind, even when the entry is unchanged and the rest
        // is skipped.
        this.updatePlaying3(itemView);

        // Text and image are rebuilt only when tvQid differs; releaseData clears the view's old
        // content before the new fields are set.
        if (needRefreshAlbumView(aiRecognizeVideoData, oldData)) {
            itemView.releaseData();
            // PINGFEN is the marker getLeftAndRightDesc returns for a common-channel single video,
            // and it means show the album score instead of text.
            if("PINGFEN".equals(getLeftAndRightDesc(itemView, false))){
                itemView.setFilmScore(aiRecognizeVideoData.getAlbum().score);
            }else{
                itemView.setDescLine1Right(getLeftAndRightDesc(itemView, false));
            }
            updateImage(itemView);
            updateBottomName2(itemView);
        }
    }


    @Override
    protected void prepareItemView(View convertView) {
        final ViewGroup.LayoutParams itemParams = convertView.getLayoutParams();
        int _36dp = ResourceUtil.getDimen(R.dimen.dimen_36dp);//上边间距
        int _230dp = ResourceUtil.getDimen(R.dimen.dimen_230dp);//实际宽度
        int _129dp = ResourceUtil.getDimen(R.dimen.dimen_129dp);//实际高度
        int _15dp = ResourceUtil.getDimen(R.dimen.dimen_15dp);//下方间距
        int itemHeight = _36dp+_129dp+_15dp;
        itemParams.width = _230dp;
        itemParams.height = itemHeight;
        convertView.setLayoutParams(itemParams);

        LogUtils.d(TAG, "<< setItemParams, itemWidth=", _230dp, ", itemHeight=", itemHeight);
    }

    @Override
    protected AIRecognizeAlbumView createItemView() {
        LogUtils.d(TAG, ">> createAlbumView");
        AIRecognizeAlbumView albumView = new AIRecognizeAlbumView(context);
        albumView.setClipChildren(false);
        albumView.setClipToPadding(false);
        albumView.setTag(TAG_SHOWING_DEFAULT_KEY, true);
        AlbumView albumViewItem = new AlbumView(context.getApplicationContext(), viewType);
        albumViewItem.setBackgroundDrawable(new ColorDrawable());
        albumViewItem.setFocusable(false);
        albumView.addView(albumViewItem);
        return albumView;
    }


    /**
     * Accepts null, so callers need not check before releasing.
     */
    protected final static void releaseBitmapReference(Bitmap bitmap) {
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
        }
    }

    private void requestBitmapSucc(String url, Bitmap netBitmap, Object cookie) {
        setAlbumDisplayData(url, netBitmap, cookie);
    }


    /**
     * Joins two string resources, the second formatted with dateString; toString drops any spans,
     * so only plain text is returned.
     */
    private String buildIssueText(String dateString) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getString(R.string.horizontal_date_di));
        builder.append(ResourceUtil.getStr(R.string.horizontal_date_qi,dateString));
        return builder.toString();
    }

    /**
     * Chooses the right-hand description by VideoKind and SourceType. A missing view or entry, or
     * a case that ends in break, yields an empty string; with isForPlayingIndicator true, several
     * VIDEO_SOURCE branches break and give empty instead of text.
     */
    private String getLeftAndRightDesc(AIRecognizeAlbumView albumview, boolean isForPlayingIndicator) {
        if (albumview == null) {
            return "";
        }

        final AIRecognizeVideoData tag = (AIRecognizeVideoData) albumview.getTag(TAG_ALBUM_DATA_KEY);
        if (tag == null) {
            return "";
        }

        LogUtils.d(TAG, ">> updateLeftAndRightDesc video = ", tag.getData());
        final Album album = tag.getData();
        final SourceType sourceType = tag.getSourceType();
        final VideoKind videoKind;

        // Recomputed on every call, so the field reflects the entry most recently described.
        mIsOtherType = !AlbumTypeUtils.isCommonChannel(album.chnId);

        videoKind = tag.getVideoKind();
        LogUtils.d(TAG, ">> SourceType = ", sourceType, "; mIsOtherType = ", mIsOtherType,
                "; VideoKind = ", videoKind);
        switch (videoKind) {
            case ALBUM_EPISODE:
            case ALBUM_SOURCE:
                if (sourceType == SourceType.BO_DAN) {
                    return AlbumTypeUtils.getAlbumDesc(album);
                }
                return tag.getText(4);
            case VIDEO_SINGLE:
                if (mIsOtherType) {
                    return tag.getText(7);
                } else if (!mIsOtherType) {
                    return "PINGFEN";
                }
                break;
            case VIDEO_SOURCE:
                if (sourceType == SourceType.BO_DAN) {
                    // Inside a BO_DAN source, a single-episode feature film shows the issue text
                    // built from getText(5); anything else shows getText(7).
                    if(AlbumUtils2.isSingleEpisode(tag.getAlbum()) && tag.getAlbum().getContentType() == ContentType.FEATURE_FILM){
                        if(!isForPlayingIndicator){
                            return buildIssueText(tag.getText(5));
                        }
                        break;
                    } else {
                        if(!isForPlayingIndicator){
                            return tag.getText(7);
                        }
                        break;
                    }
                } else {
                    // For other sources a feature film also shows the issue text; otherwise, for
                    // the playing indicator, the initial issue time is returned only while the
                    // view is not playing.
                    if(album.getContentType() == ContentType.FEATURE_FILM) {
                        if(!isForPlayingIndicator){
                            return buildIssueText(tag.getText(5));
                        }
                        break;
                    }
                    LogUtils.d(TAG, "albumView album ", album, ", playing ", albumview.isPlaying());
                    if(isForPlayingIndicator) {
                        if(!albumview.isPlaying()) {
                            return album.getInitIssueTimeFormat();
                        }
                        break;
                    }
                    return tag.getText(7);
                }
            case VIDEO_EPISODE:
                // For channel 15, the play-order string is filled with album.order instead of
                // using getText(7).
                boolean isOfflineAlbum = album.chnId == 15;
                return isOfflineAlbum ? ResourceUtil.getStr(R.string.offline_album_play_order, album.order)
                        : tag.getText(7);
            default:
                break;
        }
        return "";
    }

    /**
     * With no old entry the comparison is against null, which equals returns false for, so the
     * first bind on a view, or the first after resetAlbumView, always refreshes.
     */
    private boolean needRefreshAlbumView(AIRecognizeVideoData newData, AIRecognizeVideoData oldData) {
        boolean needRefresh = !(newData.getData().tvQid).equals(oldData == null ? null : oldData.getData().tvQid);
        LogUtils.d(TAG, "<< needRefreshAlbumView, ret=", needRefresh);
        return needRefresh;
    }


    /**
     * Records the URL on the view as TAG_URL_KEY; setAlbumDisplayData checks that tag later to
     * drop results from an earlier binding.
     */
    private void loadBitmap(final View convertView, String imageUrl) {
        if (convertView == null) {
            LogUtils.e(TAG, "loadBitmap( return convertView == null !! imageUrl = ", imageUrl);
            return;
        }

        if (StringUtils.isEmpty(imageUrl)) {
            LogUtils.d(TAG, "loadBitmap( return imageUrl has null = ", imageUrl);
            showDefaultBitmap(convertView);
            return;
        }

        // A different URL means the view was rebound. showDefaultBitmap sets the default flag only
        // inside a posted runnable, so the flag read below may still be false, and mNeedReload
        // makes sure the request is sent anyway.
        if (!imageUrl.equals(convertView.getTag(TAG_URL_KEY))) {
            showDefaultBitmap(convertView);
            mNeedReload = true;
        }

        convertView.setTag(TAG_URL_KEY, imageUrl);

        LogUtils.d(TAG, "loadBitmap( mCanceledTask ", mCanceledTask, ", middle ", !isShowingDefault(convertView), ",end ", mNeedReload);
        // With the URL unchanged and a real image already shown, no request is made; for example,
        // reloadBitmap on a view still showing its poster is skipped unless mNeedReload is set.
        if (!mCanceledTask && (isShowingDefault(convertView) || mNeedReload)) {
            LogUtils.d(TAG, "loadBitmap( imageUrl = ", imageUrl);
            // The view goes in as a WeakRefHolder cookie, and the caller Activity is resolved from
            // the adapter's context for the provider.
            ImageRequest imageRequest = new ImageRequest(imageUrl, new WeakRefHolder(convertView));
            Activity callerActivity = GalaContextCompatHelper.toActivity(context);
            mImageProvider.loadImage(imageRequest, callerActivity, new ImageLoadCallback(this));
        } else {
            LogUtils.d(TAG, "loadBitmap( return ", imageUrl);
        }
    }

    /**
     * The cookie is the item view. A result whose URL differs from the view's current TAG_URL_KEY
     * belongs to an earlier binding, so its bitmap is released; a null url skips that check.
     */
    private void setAlbumDisplayData(final String url, final Bitmap netBitmap, final Object cookie) {
        final AIRecognizeAlbumView albumView = (AIRecognizeAlbumView)cookie;
        LogUtils.d(TAG,
                "setAlbumDisplayData url ", url, ", netBitmap ", netBitmap, ", ", "cookie ", cookie);
        if (albumView == null) {
            releaseBitmapReference(netBitmap);
            return;
        }

        String right = (String) albumView.getTag(TAG_URL_KEY);
        if ((url != null) && (!url.equals(right))) {
            LogUtils.d(TAG, "--return---current.url=", url, "---right.url=", right);
            releaseBitmapReference(netBitmap);
            return;
        }

        // View changes run on the main looper. A null bitmap, from the failure path, only updates
        // the corner and leaves the default image and flag as they are.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateCorner(albumView);

                if (netBitmap != null) {
                    albumView.setImageBitmap(netBitmap);
                    albumView.setTag(TAG_SHOWING_DEFAULT_KEY, false);
                }
            }
        });

    }

    /**
     * A view with no flag set counts as showing the default, so loadBitmap will still request for
     * it.
     */
    private boolean isShowingDefault(final View convertView) {
        if (convertView == null || convertView.getTag(TAG_SHOWING_DEFAULT_KEY) == null) {
            LogUtils.d(TAG, "isShowingDefault--wrong-convertView =", convertView);
            return true;
        }

        return (Boolean) convertView.getTag(TAG_SHOWING_DEFAULT_KEY);
    }

    /**
     * Reissues each view's stored URL; a view with no stored URL takes loadBitmap's empty-URL path
     * and gets the default image.
     */
    private void reloadBitmap(List<View> views) {
        LogUtils.e(TAG, "reloadBitmap ", views);
        for (View view : views) {
            loadBitmap(view, (String) view.getTag(TAG_URL_KEY));
        }
    }

    private void onLoadFailed(String url, Object cookie, Exception e) {
        setAlbumDisplayData(url, null, cookie);
    }

    /**
     * The playing state comes from the entry's isPending and not from any player state.
     */
    private void updatePlaying3(AIRecognizeAlbumView albumView) {
        if (albumView == null) {
            LogUtils.e(TAG, "updatePlaying，albumView is null.");
            return;
        }

        final AIRecognizeVideoData tag = (AIRecognizeVideoData) albumView.getTag(TAG_ALBUM_DATA_KEY);
        if (tag == null) {
            LogUtils.e(TAG, "updatePlaying，info is null.");
            return;
        }
        boolean isPending = tag.isPending();
        albumView.setPlaying(isPending);
        LogUtils.d(TAG, "updatePlaying() data=", tag, ", ", "playing=", isPending, ", view=", albumView);
    }

    /**
     * The flag is set before the provider's tasks are stopped, so any result that still arrives is
     * discarded by ImageLoadCallback.
     */
    public void onCancelAllTasks() {
        mCanceledTask = true;
        LogUtils.d(TAG, "onCancelAllTasks");
        mImageProvider.stopAllTasks();
    }

    /**
     * Clearing both tags makes the next bind treat the view as new: needRefreshAlbumView sees no
     * old entry and loadBitmap sees a changed URL.
     */
    public void resetAlbumView(final AIRecognizeAlbumView convertView) {
        convertView.setTag(TAG_ALBUM_DATA_KEY, null);
        convertView.setTag(TAG_URL_KEY, null);
    }
    /**
     * Uses the same top gap and poster height as prepareItemView, but adds dimen_6dp in place of
     * the dimen_15dp bottom gap.
     */
    public int getConsultHeight(){
        int _36dp = ResourceUtil.getDimen(R.dimen.dimen_36dp);//上边间距
        int _129dp = ResourceUtil.getDimen(R.dimen.dimen_129dp);//实际高度
        int _6dp = ResourceUtil.getDimen(R.dimen.dimen_6dp);
        int consultHeight = _129dp+_36dp+_6dp;
        LogUtils.d(TAG, " consultHeight height=", consultHeight);
        return consultHeight;
    }

    public int getItemWidth(){
        return ResourceUtil.getDimen(R.dimen.dimen_230dp);
    }

    /**
     * All changes are posted to the main thread, and views that are not AIRecognizeAlbumView are
     * only logged. The flag set here is the one isShowingDefault reads.
     */
    public void showDefaultBitmap(final View convertView) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (convertView != null && convertView instanceof AIRecognizeAlbumView){
                    final AIRecognizeAlbumView albumView = (AIRecognizeAlbumView)convertView;
                    albumView.setTag(TAG_SHOWING_DEFAULT_KEY, true);
                    albumView.releaseCorner();
                    LogUtils.d(TAG, "showDefaultBitmap---setImageDrawable albumView=", albumView);
                    albumView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_default_image));
                } else {
                    LogUtils.e(TAG, "showDefaultBitmap---convertView is null");
                }
            }
        });

    }

    /**
     * The cancel flag is cleared first, because loadBitmap sends nothing while it is set.
     */
    public void onReloadTasks(List<View> views) {
        mCanceledTask = false;
        LogUtils.d(TAG, "onReloadTasks");
        reloadBitmap(views);
    }
}
