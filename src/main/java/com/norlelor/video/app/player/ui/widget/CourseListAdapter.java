/*
 * Builds a one-line course card from a list of IVideo and serves it to a BlocksView: each video
 * becomes an ItemModel carrying a playing flag, a size and badge data, and
 * onCreateViewHolder/onBindViewHolder create and size a MultiSubjectItem for each one. A separate
 * poster path loads images by URL through the image provider. It tags each AlbumView with its URL
 * and a default-image flag, and applies a result on the main thread only if the view still carries
 * that URL. The canceled flag is set by onCancelAllTasks and cleared by reloadTasks, and while it
 * is set, late callbacks drop their results.
 */
package com.norlelor.video.app.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.player.common.JumpTypeKeys;
import com.norlelor.video.app.player.data.RecomVideoItem;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.MultiSubjectItem;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.source.ItemDataSource;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BlocksView.Adapter<CourseListAdapter.CourseViewHolder> {

    private static final String TAG = "Player/UI/CourseListAdapter";

    /**
     * View tag keys: this one holds the RecomVideoItem that updateImage reads to draw corner
     * marks.
     */
    private final static int albumDataTagKey = TagKeyUtil.generateTagKey();

    /**
     * Holds the URL a view was last asked to show; a result for any other URL is discarded.
     */
    private final static int urlTagKey = TagKeyUtil.generateTagKey();

    /**
     * Boolean tag that is true while the placeholder is shown and false once a loaded bitmap is
     * set.
     */
    private final static int defaultTagKey = TagKeyUtil.generateTagKey();

    private Context context;

    /**
     * Set by onCancelAllTasks and cleared by reloadTasks; while true, no new requests are sent and
     * callbacks ignore their results.
     */
    private boolean canceled;

    /**
     * Chooses which placeholder drawable showDefaultBitmap uses.
     */
    private ViewConstant.AlbumViewType albumViewType;

    private IImageProvider imageProvider = ImageProviderApi.getImageProvider();

    /**
     * View changes from image results and placeholders all go through this handler, so they run on
     * the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the adapter only weakly, so a pending request does not keep it reachable; the request
     * cookie is a WeakRefHolder of the target view.
     */
    private static class AlbumImageCallback extends IImageCallbackV2 {

        private WeakReference<CourseListAdapter> adapterRef;

        public AlbumImageCallback(CourseListAdapter adapter) {
            this.adapterRef = new WeakReference<CourseListAdapter>(adapter);
        }

        @Override
        public void onSuccess(ImageRequest request, Bitmap bitmap) {
            LogUtils.d(TAG, "loadBitmap >> onSuccess");
            if (bitmap != null) {
                CourseListAdapter adapter = adapterRef.get();
                WeakRefHolder holder = (WeakRefHolder) request.getCookie();
                // The result is dropped when the adapter is gone, loading was canceled or the view
                // was collected.
                if (adapter != null && !adapter.canceled && holder != null) {
                    Object albumView = holder.get();
                    if (albumView != null) {
                        adapter.displayAlbumBitmap(request.getUrl(), bitmap, albumView);
                        // Clearing the local skips the release below; setAlbumDisplayData now owns
                        // the bitmap and frees it itself if the view has moved on to another URL.
                        bitmap = null;
                    }
                }
            } else {
                LogUtils.d(TAG, "loadBitmap >> onSuccess-------  netBitmap = null !! ");
            }
            // 如果bitmap有值，而执行到此处，表示bitmap没有被使用情况，需要释放
            releaseBitmap(bitmap);
        }

        @Override
        public void onFailure(ImageRequest request, Exception e) {
            LogUtils.d(TAG, "loadBitmap >> onFailure ------- !! ");
            CourseListAdapter adapter = adapterRef.get();
            WeakRefHolder holder = (WeakRefHolder) request.getCookie();
            if (adapter != null && !adapter.canceled && holder != null) {
                Object albumView = holder.get();
                if (albumView != null) {
                    // A failure still passes the URL check and refreshes the corners, but it
                    // leaves the placeholder image in place.
                    adapter.displayAlbumFailure(request.getUrl(), albumView, e);
                }
            }
        }
    }

    /**
     * Declared as an inner class because the item view is created with the adapter's context.
     */
    public class CourseViewHolder extends BlocksView.ViewHolder{
        public MultiSubjectItem content;

        public CourseViewHolder(MultiSubjectItem content){
            super(content.createView(context));
            this.content = content;
        }
    }

    /**
     * Built by convertDataToCard; while it is null, getCount returns 0.
     */
    CardModel cardModel;
    /**
     * Must be set before conversion, because convertToItemModels reads it to flag the playing
     * item.
     */
    private int playingIndex;

    /**
     * Only the context and the view type are kept; the other arguments do not affect this adapter.
     */
    public CourseListAdapter(Context context, boolean isUseComFolder, ViewConstant.AlbumViewType type, SourceType sourceType) {
        this.context = context;
        this.albumViewType = type;
    }

    private CardModel convertDataToCard(List<IVideo> videoList) {
        LogUtils.d(TAG, ">> convertDataAndPostToCard");


        return convertEpisodeListToCardModel(videoList);
    }

    /**
     * A null view, or one with no default tag yet, counts as showing the placeholder, so it gets
     * loaded.
     */
    private boolean isShowingDefault(View convertView) {
        if (convertView != null && (convertView.getTag(defaultTagKey) != null)) {
            return (Boolean) ((AlbumView) convertView).getTag(defaultTagKey);
        } else {
            LogUtils.d(TAG, "isShowingDefault--wrong-convertView =", convertView);
        }
        return true;
    }

    /**
     * 加载view上的bitmap
     *
     */
    private void loadBitmap2(View convertView, String imageUrl) {
        // A null view is skipped and an empty URL shows the placeholder. Otherwise a changed URL
        // first resets the view to the placeholder, the URL is stored on the view, and a request
        // is sent unless loading is canceled.
        if (convertView == null) {
            LogUtils.d(TAG, "loadBitmap( return convertView == null !! imageUrl = ", imageUrl);
            return;
        }

        boolean urlHasNull = StringUtils.isEmpty(imageUrl);
        if (urlHasNull) {
            LogUtils.d(TAG, "loadBitmap( return imageUrl has null = ", imageUrl);
            showDefaultBitmap(convertView);
            return;
        }

        // 1 -- 当前view显示的url与中途传人的imageurl是否相同

        if (!imageUrl.equals(convertView.getTag(urlTagKey))) {
            showDefaultBitmap(convertView);
            urlChanged = true;
        }

        // The tag is written before the request so that setAlbumDisplayData can compare the
        // returning URL against it.
        convertView.setTag(urlTagKey, imageUrl);

        // 是现实默认图片，或者is changed,执行加载图片
        LogUtils.d(TAG, "loadBitmap( mCanceledTask ", canceled, ", middle ", !isShowingDefault(convertView), ",end ", urlChanged);
        if (!canceled && (isShowingDefault(convertView) || urlChanged)) {
            LogUtils.d(TAG, "loadBitmap( imageUrl = ", imageUrl);
            // The cookie holds the view weakly, so a detached view can be collected while its load
            // is pending.
            WeakRefHolder holder = new WeakRefHolder(convertView);
            ImageRequest request = new ImageRequest(imageUrl, holder);
            // not support multiple activity!!
            Activity activity = GalaContextCompatHelper.toActivity(this.context);
            imageProvider.loadImage(wrapRequest(request), activity, new AlbumImageCallback(this));
        } else {
            LogUtils.d(TAG, "loadBitmap( return ", imageUrl);
        }

    }

    /**
     * Passes the request through unchanged.
     */
    private ImageRequest wrapRequest(ImageRequest request) {
        return request;
    }

    /**
     * Null-safe hand-back of a bitmap reference to ImageUtils.
     */
    protected static final void releaseBitmap(Bitmap netBitmap) {
        if (netBitmap != null) {
            ImageUtils.releaseBitmapReference(netBitmap);
        }
    }
    private boolean urlChanged = false;
    /**
     * Re-requests each view's stored URL; a view without a URL tag takes the empty-URL branch of
     * loadBitmap2 and gets the placeholder.
     */
    private void reloadBitmaps(List<View> list){
        LogUtils.e(TAG, "reloadBitmap ", list);
        for (View convertView : list) {
            String imageUrl = (String) convertView.getTag(urlTagKey);
            loadBitmap2(convertView, imageUrl);
        }
    }

    /**
     * Sets canceled first so that callbacks already in flight drop their results, then stops the
     * provider's tasks.
     */
    public void onCancelAllTasks() {
        this.canceled = true;
        LogUtils.d(TAG, "onCancelAllTasks");
        imageProvider.stopAllTasks("CourseListAdapter#onCancelAllTasks");
    }


    private void displayAlbumFailure(String url, Object cookie, Exception e) {
        setAlbumDisplayData(url, null, cookie);
    }

    private void displayAlbumBitmap(String url, Bitmap netBitmap, Object cookie) {
        setAlbumDisplayData(url, netBitmap, cookie);
    }

    /**
     * Releases the bitmap and returns if the view is null or is now tagged with another URL. For
     * example, a view rebound from URL A to URL B drops a late result for A. Otherwise it posts to
     * the main thread, where corners are refreshed and a non-null bitmap replaces the placeholder.
     */
    private void setAlbumDisplayData(String url, final Bitmap netBitmap, final Object cookie) {
        final AlbumView albumView = (AlbumView) cookie;
        LogUtils.d(TAG, "setAlbumDisplayData url ", url, ", netBitmap ", netBitmap, ", ", "cookie ", cookie);
        if (null == albumView) {
            // recycle bitmap
            if (netBitmap != null) {
                releaseBitmap(netBitmap);
            }
            return;
        }

        String rightUrl = (String) albumView.getTag(urlTagKey);
        // A null url skips the staleness check.
        if (url != null && !url.equals(rightUrl)) {
            LogUtils.d(TAG, "--return---current.url=", url, "---right.url=", rightUrl);
            if (netBitmap != null) {
                releaseBitmap(netBitmap);
            }
            return;
        }
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                updateImage(albumView);

                if (null != netBitmap) {
                    albumView.setImageBitmap(netBitmap);
                    albumView.setTag(defaultTagKey, false);
                }

            }
        });
    }

    /**
     * Corner marks come from the RecomVideoItem tag; with no tag, the view is left as it is.
     */
    private void updateImage(AlbumView albumView) {
        RecomVideoItem item = (RecomVideoItem) albumView.getTag(albumDataTagKey);
        if (item == null) {
            LogUtils.d(TAG, "updateImage, data is null.");
            return;
        }

        albumView.setCorner(item);
    }

    /**
     * Returns early when the index is unchanged; with no card yet, it only stores the index for
     * the next conversion. Otherwise it rewrites every item's playing flag so only the item at
     * index is set. An out-of-range index clears them all, and then the whole list is redrawn.
     */
    public void setPlayingPosition(int index){
        if(playingIndex == index){
            return;
        }
        playingIndex = index;
        if(cardModel == null){
            return;
        }

        for(int i=0;i<cardModel.getItemModelList().size();i++){
            if(i == playingIndex){
                cardModel.getItemModelList().get(i).setIsPlaying(true);
            }else{
                cardModel.getItemModelList().get(i).setIsPlaying(false);
            }
        }
        notifyDataSetChanged();
    }



    /**
     * Runs on the main thread: it marks the view as showing the placeholder and clears its
     * corners. PLAYER_HORIZONAL and EXITDIALOG_VERTICAL get the no-skin drawable, and other types
     * get the cached default. A view that is not an AlbumView is only logged.
     */
    public void showDefaultBitmap(final View convertView) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (convertView != null && convertView instanceof AlbumView) {
                    AlbumView albumView = (AlbumView) convertView;
                    albumView.setTag(defaultTagKey, true);
                    albumView.releaseCorner();
                    LogUtils.d(TAG, "showDefaultBitmap---setImageDrawable albumView=", albumView);
                    if (albumViewType == ViewConstant.AlbumViewType.PLAYER_HORIZONAL || albumViewType == ViewConstant.AlbumViewType.EXITDIALOG_VERTICAL) {
                        albumView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_default_image_no_skin));
                    } else {
                        albumView.setImageDrawable(ImageCacheUtil.getDefaultDrawable());
                    }
                } else {
                    LogUtils.d(TAG, "showDefaultBitmap---convertView is null");
                }
            }
        });
    }

    /**全量更新dataset
     *
     * @param datas
     * @param playingPos
     */
    public void updateDataSet(List<IVideo> datas , int playingPos){
        // datas must be non-null, since its size is read before conversion.
        LogUtils.d(TAG, ">> updateDataSet, datas.size=", datas.size());
        playingIndex = playingPos;

        cardModel = convertDataToCard(datas);
        // Signals the change through notifyDataSetAdd, whereas changeDataSet uses
        // notifyDataSetChanged.
        notifyDataSetAdd();
    }


    @Override
    public int getCount() {
        if (cardModel == null) return 0;
        return cardModel.getSize();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions map to view type 0; cardModel must already be set.
        if(!ListUtils.isLegal(cardModel.getItemModelList(), position)) return 0;
        // The view type is the item's widget type, so onCreateViewHolder builds the matching
        // MultiSubjectItem.
        return cardModel.getItemModelList().get(position).getWidgetType();
    }

    /**全量更新dataset
     *
     * @param datas
     * @param playingPos
     */
    public void changeDataSet(List<IVideo> datas , int playingPos){
        LogUtils.d(TAG, ">> changeDataSet, datas.size=", datas.size());
        playingIndex = playingPos;

        cardModel = convertDataToCard(datas);
        notifyDataSetChanged();
    }

    /**
     * Wraps all items in a single-line card with the fixed course id and title; its widget type
     * drives the image and title heights used in onBindViewHolder.
     */
    public CardModel convertEpisodeListToCardModel(List<IVideo> videoList){
        LogUtils.d(TAG, ">> convertEpisodeListToCardModel");
        CardModel cardModel = new CardModel();
        cardModel.setId(JumpTypeKeys.COURSE_CARD_ID);
        cardModel.setCardLine(1);
        cardModel.setWidgetType(33);
        cardModel.setTitle(JumpTypeKeys.COURSE_CARD_TITLE);
        cardModel.setItemModelList(convertToItemModels(videoList));
        LogUtils.d(TAG, "<< convertEpisodeListToCardModel");
        return cardModel;
    }

    /**
     * A null or empty list gives an empty list. Each album becomes an item with widget type 276, a
     * fixed size, a VIP mark, its formatted length and its title, and isPlaying is true only at
     * playingIndex.
     */
    public List<ItemModel> convertToItemModels(List<IVideo> videoList){
        List<ItemModel> itemModels = new ArrayList<>();
        ItemModel itemModel;
        if(!ListUtils.isEmpty(videoList)){
            itemModels = new ArrayList<>(videoList.size());
            for (int i=0;i< videoList.size();i++) {
                IVideo video = videoList.get(i);
                itemModel = CreateInterfaceTools.createModelHelper().convertAlbumToItemModel(video.getAlbum());
                if(i == playingIndex){
                    itemModel.setIsPlaying(true);
                }else{
                    itemModel.setIsPlaying(false);
                }
                itemModel.setWidgetType(276);
                itemModel.setWidth(ResourceUtil.getDimen(R.dimen.dimen_232dp));
                itemModel.setHigh(ResourceUtil.getDimen(R.dimen.dimen_133dp));
                itemModel.mVipUrl = DetailAlbumUtils.getVipPayMarkUrl(video.getAlbum());
                itemModel.setDesL1RBString(DetailAlbumUtils.getFormattedLength(video.getAlbum()));
                itemModel.mVipWidth = ResourceUtil.getDimen(R.dimen.dimen_35dp);
                itemModel.mVipHeight = ResourceUtil.getDimen(R.dimen.dimen_20dp);
                itemModel.setTitle(video.getAlbum().tvName);
                itemModels.add(itemModel);
            }
        }

        return itemModels;
    }


    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        LogUtils.d(TAG, ">> onBindViewHolder, positioin=", position);
        // Out-of-range positions are left unbound.
        if(!ListUtils.isLegal(cardModel.getItemModelList(), position)) return;
        ItemModel model = cardModel.getItemModelList().get(position);
        ItemDataSource dataSource = CreateInterfaceTools.createModelHelper().convertToDataSource(model);

        holder.content.setData(dataSource);
        holder.itemView.setFocusable(true);
        ViewGroup.LayoutParams holderLayoutParams = holder.itemView.getLayoutParams();

        int itemWidth = holder.content.getWidth();
        int itemHeight = holder.content.getHeight();
        int cardImageHeight = GetInterfaceTools.getMultiSubjectViewFactory()
                .getItemImageHeight(cardModel.getWidgetType(), 0);
        int itemTitleHeight = GetInterfaceTools.getMultiSubjectViewFactory()
                .getItemExtraHeight(cardModel.getWidgetType(), model.getWidgetType());
        int ninePatchWidth = GetInterfaceTools.getMultiSubjectViewFactory().getItemNinePatchLeftRight(cardModel.getWidgetType());

        // A zero item height falls back to width 250 and avoids the division below. Otherwise the
        // width is scaled to the card's image height. For example, a 232x133 item on a card with
        // image height 266 gets width 266*232/133 = 464; multiplying before dividing keeps integer
        // precision.
        if (itemHeight == 0) {
            itemWidth = 250;
            LogUtils.e(TAG, "onBindViewHolder itemHeight = 0, dataSource.title = ", dataSource.getTitle());
        } else if (itemHeight > 0 && cardImageHeight > 0 && itemHeight != cardImageHeight) {
            // 按图片高度等比缩放宽度
            itemWidth = cardImageHeight * itemWidth / itemHeight;
        }
        // The height is the image plus the title area, and the width adds the nine-patch margin on
        // both sides; each is converted by getPx.
        holderLayoutParams.height = ResourceUtil.getPx(cardImageHeight + itemTitleHeight);
        holderLayoutParams.width = ResourceUtil.getPx(itemWidth + 2 * ninePatchWidth);

        // The item draws its image at the card's image height, not its own.
        holder.content.setItemWidth(itemWidth);
        holder.content.setItemHeight(cardImageHeight);

        // When the flag is set, each bound item shows its decoration.
        if(decorationVisible){
            holder.content.showDecoration();
        }
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.d(TAG, "onCreateViewHolder viewType=", viewType);
        // viewType is the item widget type supplied by getItemViewType.
        MultiSubjectItem content = GetInterfaceTools.getMultiSubjectViewFactory().createItem(viewType);
        return new CourseViewHolder(content);
    }

    /**
     * Clears canceled before reloading so that the new results are applied.
     */
    public void reloadTasks(List<View> list){
        canceled = false;
        LogUtils.d(TAG, "onReloadTasks");
        reloadBitmaps(list);
    }

    private boolean decorationVisible;

    public void setDecorationVisible(boolean decorationVisible){
        this.decorationVisible = decorationVisible;
    }

}
