/*
 * Binds a list of RecomVideoItem entries to AlbumView tiles in a RecyclerView, filling each tile's
 * playing state, score or description, cover and title, and turning the final position into a
 * fixed "more" tile. Per-view state lives in view tags: the bound item, the last requested cover
 * URL and whether the placeholder image is showing. The cover path runs from updateCover through
 * loadBitmap to an async image request whose cookie weakly holds the view; ImageCallback hands the
 * result to setAlbumDisplayData, which discards results for a URL the view no longer wants and
 * posts the view update to the main looper. changeDataSet replaces the list and triggers a full
 * rebind.
 */
package com.norlelor.video.app.player.recommend.ui;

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
import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.player.data.RecomVideoItem;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.common.widget.roundedimageview.RoundedDrawable;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.norlelor.video.player.feature.airecognize.ui.AlbumUtils2;
import com.norlelor.video.player.feature.ui.AlbumTypeUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RetainingVideoAdapter extends RecyclerView.Adapter<RetainingVideoAdapter.AlbumViewHolder> {
    private static final String TAG = "Player/ui/RetainingVideoAdapter";
    /**
     * Replaced wholesale by changeDataSet, which clears and refills this same instance; positions
     * in onBindViewHolder index straight into it.
     */
    protected List<RecomVideoItem> dataList = new ArrayList();
    /**
     * Tag key for a Boolean on each AlbumView: true while the placeholder is showing, false once a
     * loaded bitmap has been set; loadBitmap only starts a request while it is true.
     */
    private static final int showingDefaultTagKey = TagKeyUtil.generateTagKey();
    /**
     * Tag key for the RecomVideoItem bound to a view; the update methods read the item back from
     * this tag instead of taking it as a parameter, so it must be set before they run.
     */
    private final static int albumDataTagKey = TagKeyUtil.generateTagKey();
    /**
     * Tag key for the URL most recently requested for a view, compared against the URL of each
     * arriving image so results meant for an earlier binding of a recycled view are dropped.
     */
    private final static int imageUrlTagKey = TagKeyUtil.generateTagKey();
    protected ViewConstant.AlbumViewType albumViewType = ViewConstant.AlbumViewType.AI_RECOGNIZE_RECOMMEND_VIEW;
    protected Context context;
    /**
     * When true, loadBitmap starts no requests and both callbacks discard their results, releasing
     * any delivered bitmap.
     */
    private boolean canceled;
    private IImageProvider imageProvider;
    /**
     * Recomputed from the album's channel on every getDescText call and only read within that
     * call.
     */
    private boolean mIsOtherType;
    private SourceType sourceType;

    /**
     * Image results and placeholder resets reach the views only through posts on this handler, so
     * they run on the main looper whichever thread calls them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public RetainingVideoAdapter(Context ctx, SourceType sourceType2) {
        this.imageProvider = ImageProviderApi.getImageProvider();
        this.context = ctx;
        this.sourceType = sourceType2;
    }

    /**
     * A missing view or a view with no flag tag counts as showing the placeholder, which lets a
     * load proceed; views from createAlbumView start with the flag set to true.
     */
    private boolean isShowingDefault(View convertView) {
        if (convertView == null || convertView.getTag(showingDefaultTagKey) == null) {
            LogUtils.d(TAG, "isShowingDefault--wrong-convertView =", convertView);
            return true;
        }
        return ((Boolean) convertView.getTag(showingDefaultTagKey)).booleanValue();
    }

    /**
     * Joins two string resources, the second formatted with period; the builder only concatenates,
     * and a plain String is returned.
     */
    private String formatPeriodText(String period) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(this.context.getString(R.string.horizontal_date_di));
        text.append(ResourceUtil.getStr(R.string.horizontal_date_qi, period));
        return text.toString();
    }

    /**
     * A null view only logs, an empty URL resets the view to the placeholder, and otherwise a
     * request is started unless blocked by the checks below.
     */
    private void loadBitmap(View convertView, String imageUrl) {
        if (convertView == null) {
            LogUtils.e(TAG, "loadBitmap( return convertView == null !! imageUrl = ", imageUrl);
        } else if (StringUtils.isEmpty(imageUrl)) {
            LogUtils.d(TAG, "loadBitmap( return imageUrl has null = ", imageUrl);
            showDefaultBitmap(convertView);
        } else {
            // The tag is written before the cancel and placeholder checks, so even a skipped
            // request becomes the expected URL and any older result still in flight for this view
            // is later rejected.
            convertView.setTag(imageUrlTagKey, imageUrl);
            LogUtils.d(TAG, "loadBitmap( mCanceledTask ", Boolean.valueOf(this.canceled), ", middle ", Boolean.valueOf(!isShowingDefault(convertView)), ",end ");
            // Skips when loading is cancelled or a real bitmap is already shown; updateCover sets
            // the flag to true just before calling, so on that path only cancellation blocks the
            // request.
            if (this.canceled || !isShowingDefault(convertView)) {
                LogUtils.d(TAG, "loadBitmap( return ", imageUrl);
                return;
            }
            LogUtils.d(TAG, "loadBitmap( imageUrl = ", imageUrl);
            // The view is held weakly as the request cookie, so a pending request does not keep a
            // recycled or detached view alive; the callbacks unwrap it again.
            ImageRequest imageRequest = new ImageRequest(imageUrl, new WeakRefHolder(convertView));
            imageRequest.setScaleType(ImageRequest.ScaleType.NO_CROP);
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha, e.g. a
            // 260x360 cover takes 187,200 bytes instead of 374,400.
            imageRequest.setDecodeConfig(Bitmap.Config.RGB_565);
            this.imageProvider.loadImage(imageRequest, GalaContextCompatHelper.toActivity(this.context), new ImageCallback(this));
        }
    }

    /**
     * Static and holding the adapter weakly, so outstanding requests do not keep the adapter, and
     * through it the context, reachable.
     */
    private static class ImageCallback extends IImageCallbackV2 {
        private WeakReference<RetainingVideoAdapter> adapterRef;

        public ImageCallback(RetainingVideoAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onFailure(ImageRequest request, Exception exception) {
            LogUtils.d(RetainingVideoAdapter.TAG, "loadBitmap >> onFailure ------- !! ");
            RetainingVideoAdapter adapter = this.adapterRef.get();
            WeakRefHolder cookie = (WeakRefHolder) request.getCookie();
            // A failure is forwarded only if the adapter still exists, is not cancelled and the
            // cookie still yields a view; setAlbumDisplayData then gets a null bitmap, so the
            // placeholder stays and only the corner is redrawn.
            if (!(adapter == null || adapter.canceled || cookie == null)) {
                Object target = cookie.get();
                if (target != null) {
                    adapter.onImageLoadFailed(request.getUrl(), target, exception);
                }
            }
        }

        @Override
        public void onSuccess(ImageRequest request, Bitmap netBitmap) {
            LogUtils.d(RetainingVideoAdapter.TAG, "loadBitmap >> onSuccess");
            // A null bitmap ends here without touching the view.
            if (netBitmap == null) {
                LogUtils.d(RetainingVideoAdapter.TAG, "loadBitmap >> onSuccess-------  netBitmap = null !! ");
                return;
            }
            RetainingVideoAdapter adapter = this.adapterRef.get();
            WeakRefHolder cookie = (WeakRefHolder) request.getCookie();
            // Every path that does not hand the bitmap to the adapter releases it through
            // releaseBitmapReference.
            if (adapter == null || adapter.canceled || cookie == null) {
                RetainingVideoAdapter.releaseBitmapReference(netBitmap);
                return;
            }
            Object target = cookie.get();
            if (target != null) {
                adapter.requestBitmapSucc(request.getUrl(), netBitmap, target);
            } else {
                RetainingVideoAdapter.releaseBitmapReference(netBitmap);
            }
        }
    }

    /**
     * Returns "" when the view or its bound item is missing; otherwise the VideoKind picks the
     * text, and the marker "PINGFEN" tells updateScoreOrDesc to show the album score instead.
     * Example: a VIDEO_SINGLE in a common channel yields the marker, in any other channel
     * info.getText(7); kinds not listed in the switch keep "".
     */
    private String getDescText(AlbumView albumView, boolean last) {
        if (albumView == null) {
            return "";
        }
        RecomVideoItem info = (RecomVideoItem) albumView.getTag(albumDataTagKey);
        if (info == null) {
            return "";
        }
        String desc = "";
        IVideo video = info.getData();
        LogUtils.d(TAG, ">> updateLeftAndRightDesc video = ", video);
        // The video and its album are dereferenced without null checks, so every bound item must
        // carry both.
        Album album = video.getAlbum();
        this.mIsOtherType = !AlbumTypeUtils.isCommonChannel(album.chnId);
        VideoKind kind = video.getKind();
        LogUtils.d(TAG, ">> SourceType = ", this.sourceType, "; mIsOtherType = ", Boolean.valueOf(this.mIsOtherType), "; VideoKind = ", kind);
        switch (kind) {
            case VIDEO_SINGLE:
                if (this.mIsOtherType) {
                    desc = info.getText(7);
                    break;
                } else {
                    desc = "PINGFEN";
                    break;
                }
            case ALBUM_EPISODE:
            case ALBUM_SOURCE:
                // Outside BO_DAN the item's own text at index 4 is used; in BO_DAN the description
                // comes from AlbumTypeUtils for the album.
                if (this.sourceType != SourceType.BO_DAN) {
                    desc = info.getText(4);
                    break;
                } else {
                    desc = AlbumTypeUtils.getAlbumDesc(album);
                    break;
                }
            case VIDEO_EPISODE:
                // Channel id 15 shows the formatted play order built from album.order; every other
                // channel uses info.getText(7).
                if (!(album.chnId == 15)) {
                    desc = info.getText(7);
                    break;
                } else {
                    desc = ResourceUtil.getStr(R.string.offline_album_play_order, Integer.valueOf(album.order));
                    break;
                }
            case VIDEO_SOURCE:
                // The content type and whether the source is BO_DAN choose the text: outside
                // BO_DAN a feature film gets the period text from index 5 and other types index 7;
                // in BO_DAN the period text is used only for a period album that is also a feature
                // film. With last set, several branches return "" instead, and outside BO_DAN a
                // non-film that is not playing shows the album's initial issue time.
                ContentTypeV2 type = video.getContentTypeV2();
                if (this.sourceType != SourceType.BO_DAN) {
                    if (type == ContentTypeV2.FEATURE_FILM) {
                        if (last) {
                            desc = "";
                            break;
                        } else {
                            desc = formatPeriodText(info.getText(5));
                            break;
                        }
                    } else {
                        LogUtils.d(TAG, "albumView album ", album, ", playing ", Boolean.valueOf(albumView.isPlaying()));
                        if (last) {
                            if (!albumView.isPlaying()) {
                                desc = album.getInitIssueTimeFormat();
                                break;
                            } else {
                                desc = "";
                                break;
                            }
                        } else {
                            desc = info.getText(7);
                            break;
                        }
                    }
                } else if (AlbumUtils2.isPeriodAlbum(info.getAlbum()) && type == ContentTypeV2.FEATURE_FILM) {
                    if (last) {
                        desc = "";
                        break;
                    } else {
                        desc = formatPeriodText(info.getText(5));
                        break;
                    }
                } else if (last) {
                    desc = "";
                    break;
                } else {
                    desc = info.getText(7);
                    break;
                }
        }
        return desc;
    }

    /**
     * Reuses the success path with a null bitmap, so the stale-URL check and corner refresh still
     * apply.
     */
    private void onImageLoadFailed(String url, Object target, Exception exception) {
        setAlbumDisplayData(url, null, target);
    }

    /**
     * The cookie is cast to AlbumView. A result is dropped, and its bitmap released, when the view
     * is gone or its current URL tag differs. Example: a view requests A, is rebound and requests
     * B; A then arrives, the tag reads B and A is discarded. A null url skips the comparison.
     */
    private void setAlbumDisplayData(final String url, final Bitmap netBitmap, Object cookie) {
        final AlbumView albumView = (AlbumView) cookie;
        LogUtils.d(TAG, "setAlbumDisplayData url ", url, ", netBitmap ", netBitmap, ", ", "cookie ", cookie);
        if (albumView == null) {
            releaseBitmapReference(netBitmap);
            return;
        }
        String right = (String) albumView.getTag(imageUrlTagKey);
        if (url != null && !url.equals(right)) {
            LogUtils.d(TAG, "--return---current.url=", url, "---right.url=", right);
            releaseBitmapReference(netBitmap);
            return;
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The corner is refreshed from the bound item even when no bitmap arrived.
                RetainingVideoAdapter.this.updateImage(albumView);
                if (netBitmap != null) {
                    albumView.setImageBitmap(netBitmap);
                    // Clearing the flag makes later loadBitmap calls for this view return early
                    // until the placeholder is shown again.
                    albumView.setTag(RetainingVideoAdapter.showingDefaultTagKey, Boolean.FALSE);
                }
            }
        });
    }

    /**
     * Null-safe wrapper, so callers can pass the bitmap on paths where it may be null.
     */
    protected static final void releaseBitmapReference(Bitmap bitmap) {
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
        }
    }

    private void requestBitmapSucc(String url, Bitmap netBitmap, Object target) {
        setAlbumDisplayData(url, netBitmap, target);
    }

    /**
     * Redraws the corner decoration from the item in the view's data tag; without an item it only
     * logs.
     */
    private void updateImage(AlbumView albumView) {
        RecomVideoItem info = (RecomVideoItem) albumView.getTag(albumDataTagKey);
        if (info == null) {
            LogUtils.e(TAG, "updateImage, data is null.");
        } else {
            albumView.setCorner(info);
        }
    }

    /**
     * Title priority: the fixed text on the "more" tile, then a non-empty album subTitle, then the
     * item's text at index 3.
     */
    private void updateBottomName(AlbumView albumView, boolean isShowMoreRecommend) {
        if (albumView == null) {
            return;
        }
        RecomVideoItem item = (RecomVideoItem) albumView.getTag(albumDataTagKey);
        if (item == null) {
            LogUtils.e(TAG, ">> updateBottomName info is null");
            return;
        }
        LogUtils.d(TAG, ">> updateBottomName( album = ", item.getData());
        String bottomStr = item.getText(3);
        LogUtils.d(TAG, ">> updateBottomName( name = ", bottomStr, ") albumView = ", albumView);
        String subTitle = item.getData().getAlbum().subTitle;
        if (!StringUtils.isEmpty(subTitle)) {
            bottomStr = subTitle;
        }
        albumView.setTitle(bottomStr);
        if (isShowMoreRecommend) {
            // Set after the normal title so it overrides whatever was chosen above.
            albumView.setTitle("更多推荐");
        }
    }

    /**
     * The description is always computed with last false; on the "more" tile both score and
     * description are cleared afterwards.
     */
    private void updateScoreOrDesc(AlbumView albumView, IVideo video, boolean isShowMoreRecommend) {
        String descTextRight = getDescText(albumView, false);
        // Only the exact marker shows the score; any other text, including an empty one, is the
        // right-hand description.
        if ("PINGFEN".equals(descTextRight)) {
            albumView.setFilmScore(video.getAlbum().score);
        } else {
            albumView.setDescLine1Right(descTextRight);
        }
        if (isShowMoreRecommend) {
            albumView.setFilmScore("");
            albumView.setDescLine1Right("");
        }
    }

    /**
     * The "more" tile gets a local drawable with rounded corners and no network request. Otherwise
     * album.pic is preferred over tvPic and mapped to the _260_360 size variant; a missing item or
     * an empty URL leaves the placeholder.
     */
    private void updateCover(AlbumView albumView, boolean isShowMoreRecommend) {
        if (isShowMoreRecommend) {
            RoundedDrawable roundDrawable = (RoundedDrawable) RoundedDrawable.fromDrawable(ResourceUtil.getDrawable(R.drawable.player_retaining_last_cover));
            roundDrawable.setCornerRadius(ResUtils.getPx(9));
            albumView.setImageDrawable(roundDrawable);
            return;
        }
        RecomVideoItem info = (RecomVideoItem) albumView.getTag(albumDataTagKey);
        if (info == null) {
            LogUtils.e(TAG, "updateImage, data is null, reset to default.");
            showDefaultBitmap(albumView);
            return;
        }
        Album album = info.getData().getAlbum();
        String url = !StringUtils.isEmpty(album.pic) ? album.pic : album.tvPic;
        url = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._260_360, url);
        if (StringUtils.isEmpty(url)) {
            LogUtils.e(TAG, "updateImage, url is null, reset to default.");
            showDefaultBitmap(albumView);
            return;
        }
        // The default is shown first and the flag is set here as well, because showDefaultBitmap
        // only sets it when its post runs while loadBitmap checks it immediately.
        showDefaultBitmap(albumView);
        albumView.setTag(showingDefaultTagKey, true);
        loadBitmap(albumView, url);
    }

    /**
     * The playing state comes from the bound item, but the "more" tile always ends up not playing.
     */
    private void updatePlaying(AlbumView albumView, boolean isShowMoreRecommend) {
        if (albumView == null) {
            LogUtils.e(TAG, "updatePlaying，albumView is null.");
            return;
        }
        RecomVideoItem info = (RecomVideoItem) albumView.getTag(albumDataTagKey);
        if (info == null) {
            LogUtils.e(TAG, "updatePlaying，info is null.");
            return;
        }
        boolean isPlaying = info.isPlaying();
        albumView.setPlaying(isPlaying);
        if (isShowMoreRecommend) {
            albumView.setPlaying(false);
        }
        LogUtils.d(TAG, "updatePlaying() data=", info, ", ", "playing=", Boolean.valueOf(isPlaying), ", view=", albumView);
    }

    @Override
    public int getCount() {
        return ListUtils.getCount(this.dataList);
    }

    /**
     * The argument must not be null, since its size is read for the log; its elements are copied
     * into the adapter's own list before the rebind is requested.
     */
    public void changeDataSet(List<RecomVideoItem> datas) {
        LogUtils.d(TAG, ">> changeDataSet, datas.size=", Integer.valueOf(datas.size()));
        this.dataList.clear();
        this.dataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Built with the application context; the placeholder flag starts true so the first cover load
     * may proceed, and the view is not focusable until bound with data.
     */
    protected AlbumView createAlbumView() {
        LogUtils.d(TAG, ">> createAlbumView");
        AlbumView albumView = new AlbumView(this.context.getApplicationContext(), this.albumViewType);
        albumView.setTag(showingDefaultTagKey, true);
        albumView.setBackgroundDrawable(new ColorDrawable());
        albumView.setFocusable(false);
        return albumView;
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Every position uses the same view type, so all holders are interchangeable.
     */
    @Override // com.norlelor.video.albumlist4.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Layout size is reapplied on every bind; with an empty list the recycled view is made
     * non-focusable and keeps its old content.
     */
    @Override // com.norlelor.video.albumlist4.widget.RecyclerView.Adapter
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        LogUtils.d(TAG, ">> onBindViewHolder, positioin=", Integer.valueOf(position));
        setItemParams(holder.itemView);
        AlbumView albumView = (AlbumView) holder.itemView;
        LogUtils.d(TAG, ">> onBindViewHolder, albumView=", albumView);
        if (ListUtils.isEmpty(this.dataList)) {
            albumView.setFocusable(false);
            return;
        }
        albumView.setFocusable(true);
        setAlbumViewContent3(position, albumView);
    }

    @Override // com.norlelor.video.albumlist4.widget.RecyclerView.Adapter
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumView albumView = createAlbumView();
        LogUtils.d(TAG, "parseViewType, viewType=", Integer.valueOf(viewType));
        return new AlbumViewHolder(albumView);
    }

    /**
     * Rejects an empty list or an out-of-range position. The item is tagged onto the view first
     * because each update method reads it from that tag.
     */
    protected void setAlbumViewContent3(int position, AlbumView albumView) {
        LogUtils.d(TAG, "setAlbumViewContent(", Integer.valueOf(position), ")");
        if (ListUtils.isEmpty(this.dataList) || position >= getCount()) {
            LogUtils.e(TAG, "setAlbumViewContent(", Integer.valueOf(position), ") invalid position!");
            return;
        }
        // the last item is shown as the "more recommendations" entry
        boolean isShowMoreRecommend = false;
        // The last position is the "more" tile: with 6 items position 5 is, and with a single item
        // that only item is.
        if (position == this.dataList.size() - 1) {
            isShowMoreRecommend = true;
        }
        RecomVideoItem item = this.dataList.get(position);
        albumView.setTag(albumDataTagKey, item);
        updatePlaying(albumView, isShowMoreRecommend);
        updateScoreOrDesc(albumView, item.getData(), isShowMoreRecommend);
        updateCover(albumView, isShowMoreRecommend);
        updateBottomName(albumView, isShowMoreRecommend);
    }

    /**
     * Runs in a post, so the placeholder flag is set only when the post runs; views that are not
     * AlbumView are ignored, and the corner is released before the placeholder drawable is set.
     */
    public void showDefaultBitmap(final View a) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (a == null || !(a instanceof AlbumView)) {
                    LogUtils.e(RetainingVideoAdapter.TAG, "showDefaultBitmap---convertView is null");
                    return;
                }
                AlbumView albumView = (AlbumView) a;
                albumView.setTag(RetainingVideoAdapter.showingDefaultTagKey, true);
                albumView.releaseCorner();
                LogUtils.d(RetainingVideoAdapter.TAG, "showDefaultBitmap---setImageDrawable albumView=", albumView);
                albumView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_default_image));
            }
        });
    }

    /**
     * Width is one dimension resource; height is the sum of three, a head space plus two more, and
     * both are written into the view's existing layout params.
     */
    protected void setItemParams(View itemView) {
        ViewGroup.LayoutParams itemLp = itemView.getLayoutParams();
        int headSpace = ResourceUtil.getDimen(R.dimen.dimen_36dp);
        int itemWidth = ResourceUtil.getDimen(R.dimen.dimen_167dp);
        int itemHeight = headSpace + ResourceUtil.getDimen(R.dimen.dimen_232dp) + ResourceUtil.getDimen(R.dimen.dimen_17dp);
        itemLp.width = itemWidth;
        itemLp.height = itemHeight;
        itemView.setLayoutParams(itemLp);
        LogUtils.d(TAG, "<< setItemParams, itemWidth=", Integer.valueOf(itemWidth), ", itemHeight=", Integer.valueOf(itemHeight));
    }
}
