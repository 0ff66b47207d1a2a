/*
 * Binds a list of LiveAINewsProgramModel items to AlbumView cells, showing a title, a playing
 * marker and a logo image loaded asynchronously. Each cell carries three view tags: the bound
 * model, the image URL last requested for it, and whether it is showing the placeholder. Binding
 * runs onBindViewHolder, then setAlbumViewContent2, updateImage and loadBitmap, which asks the
 * image provider. ImageCallback sends results back through requestBitmapSucc or onLoadFailed to
 * setAlbumDisplayData, which drops results for a URL the cell no longer holds and posts the bitmap
 * to the main thread. Calling onCancelAllTasks blocks new requests and discards results until
 * onReloadTasks clears the flag and reloads the given views.
 */
package com.norlelor.video.app.opr.live.player.menu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AiNewsVideoAdapter extends RecyclerView.Adapter<AiNewsVideoAdapter.ItemViewHolder> {

    private static final String TAG = "Live/palyback/AiNewVideoAdapter";
    /**
     * Tag keys are static, so every adapter instance uses the same three keys on its views.
     */
    private static final int modelTagKey = TagKeyUtil.generateTagKey();
    private static final int urlTagKey = TagKeyUtil.generateTagKey();
    private static final int defaultFlagTagKey = TagKeyUtil.generateTagKey();
    private IImageProvider imageProvider;
    private List<LiveAINewsProgramModel> programList;
    private Context context;
    private ViewConstant.AlbumViewType albumViewType;
    /**
     * Set by onCancelAllTasks and cleared by onReloadTasks; while true, loadBitmap sends no
     * request and ImageCallback drops every result it receives.
     */
    private boolean mCanceledTask;

    //图片地址变化时强制加载
    private boolean force = false;

    /**
     * Plain holder; onCreateViewHolder always puts an AlbumView from createAlbumView in it, which
     * the bind code casts back.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Bound to the main looper, so view updates run on the UI thread whatever thread the image
     * provider calls back on.
     */
    private MonitorHandler mainHandler;

    /**
     * The view type is fixed here, so every cell is created with the same AlbumView layout.
     */
    public AiNewsVideoAdapter(Context context) {
        imageProvider = ImageProviderApi.getImageProvider();
        programList = new ArrayList<>();
        mainHandler = new MonitorHandler(Looper.getMainLooper());
        this.context = context;
        albumViewType = ViewConstant.AlbumViewType.PLAYER_HORIZONAL;
    }

    /**
     * 加载图片
     */
    private void loadBitmap(final View convertView, final String url) {
        // A null view is ignored and an empty URL shows the placeholder. Otherwise a request is
        // sent only when loading is not cancelled and the view is on the placeholder or force is
        // set.
        if (convertView == null ) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "loadBitmap( return convertView == null !! imageUrl = ", url);
            }
            return;
        }

        if (StringUtils.isEmpty(url)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "loadBitmap( return imageUrl has null = ", url);
            }
            showDefaultBitmap(convertView);
            return;
        }

        //快速滑动图未加载机制--start--
        Object tag = convertView.getTag(urlTagKey);
        // A different tagged URL means the recycled view last held another item's image. It goes
        // back to the placeholder, and force makes sure the new URL is requested.
        if (!url.equals(tag)) {
            showDefaultBitmap(convertView);
            force = true;
        }
        // The URL is recorded before the request goes out; setAlbumDisplayData compares a result's
        // URL with this tag to reject late results for an earlier URL.
        convertView.setTag(urlTagKey,url);
        //快速滑动图未加载机制--end--

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "loadBitmap( mCanceledTask ", mCanceledTask, ", middle ", !isShowingDefault(convertView), ",end ", force);
        }

        // Example: rebinding the same URL while its bitmap is shown and force is false sends
        // nothing; a new URL sets force and sends a request.
        if (!mCanceledTask && (isShowingDefault(convertView)||force)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "loadBitmap( imageUrl = ", url);
            }
            // The view travels as the request cookie inside a WeakRefHolder. The callbacks unwrap
            // it and skip the update when get() returns null.
            ImageRequest imageRequest = new ImageRequest(url, new WeakRefHolder(convertView));

            Activity activity = GalaContextCompatHelper.toActivity(context);
            imageProvider.loadImage(wrapRequest(imageRequest), activity, new ImageCallback(this));
        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "loadBitmap( return ", url);
            }
        }
    }

    /**
     * A null view or a missing flag counts as showing the placeholder, so loading goes ahead. The
     * flag is only set on AlbumView instances, which makes the cast hold.
     */
    private boolean isShowingDefault(View convertView) {
        if (convertView == null || convertView.getTag(defaultFlagTagKey) == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "isShowingDefault--wrong-convertView =", convertView);
            }
            return true;
        }

        return (Boolean) ((AlbumView) convertView).getTag(defaultFlagTagKey);
    }

    private AlbumView createAlbumView() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> createAlbumView");
        }

        // New cells start flagged as placeholder, so their first bind loads an image.
        AlbumView albumView = new AlbumView(context.getApplicationContext(), albumViewType);
        albumView.setTag(defaultFlagTagKey, true);
        albumView.setBackgroundDrawable(new ColorDrawable());
        return albumView;
    }

    /**
     * Whether the view needs rebinding because its data changed.
     */
    private boolean needRefreshAlbumView(LiveAINewsProgramModel viewData, LiveAINewsProgramModel programModel) {
        // The caller passes the list model first, so the receiver is not null. A view with no
        // stored model yet, or one cleared by clearViewTags, compares unequal and is fully bound.
        boolean ret = !viewData.equals(programModel);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "<< needRefreshAlbumView, ret=", ret);
        }

        return ret;
    }

    /**
     * Re-requests each view's image from the URL last tagged on it. This lets views bound while
     * loading was cancelled get their images once mCanceledTask is false.
     */
    private void reloadBitmaps(List<View> pinnedItems) {
        LogUtils.e(TAG, "reloadBitmap ",pinnedItems);
        for (View convertView : pinnedItems) {
            loadBitmap(convertView, (String) convertView.getTag(urlTagKey));
        }
    }

    private void onLoadFailed(final String imageUrl, final Object cookie, Exception e) {
        // A failure passes a null bitmap: the posted runnable in setAlbumDisplayData does nothing,
        // so the placeholder stays.
        setAlbumDisplayData(imageUrl, null, cookie);
    }

    /**
     * 释放图片资源
     */
    protected static final void releaseBitmapReference(Bitmap bitmap) {
        // A null bitmap is skipped, so callers may pass the null bitmap of a failed load.
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
        }
    }

    //图片加载完成的操作
    private void requestBitmapSucc(final String imageUrl, final Bitmap netBitmap, final Object cookie) {
        setAlbumDisplayData(imageUrl, netBitmap, cookie);
    }

    private void setAlbumDisplayData(final String imageUrl, final Bitmap netBitmap, final Object cookie) {
        // The cookie must be the AlbumView the request was made for. When it is null, the bitmap
        // is released and nothing is shown.
        final AlbumView convertView = (AlbumView) cookie;

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setAlbumDisplayData url ", imageUrl, ", netBitmap ", netBitmap, ", ", "cookie ", cookie);
        }

        if (convertView == null) {
            releaseBitmapReference(netBitmap);
            return;
        }

        final String tag = (String) convertView.getTag(urlTagKey);

        // Example: a cell requested URL A and was then rebound to URL B; A's result arrives, the
        // tag reads B, and A's bitmap is released rather than shown. A null imageUrl skips this
        // check.
        if(imageUrl != null && !imageUrl.equals(tag)){
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "--return---current.url=", imageUrl, "---right.url=", tag);
            }
            releaseBitmapReference(netBitmap);
            return;
        }
        // Only a non-null bitmap changes the view: it is set and the placeholder flag is cleared,
        // so later binds of the same URL skip reloading.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (netBitmap != null) {
                    convertView.setImageBitmap(netBitmap);
                    convertView.setTag(defaultFlagTagKey, false);
                }
            }
        });
    }

    private void setAlbumViewContent2(int position, AlbumView itemView) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setAlbumViewContent(", position,")");
        }
        // Guards against binding a position past the end of the list, for example when the list
        // shrank before a pending bind ran.
        if (ListUtils.isEmpty(programList) || position >= getCount()) {
            LogUtils.e(TAG, "setAlbumViewContent(", position,") invalid position!");
            return;
        }

        LiveAINewsProgramModel programModel = programList.get(position);
        LiveAINewsProgramModel viewData = (LiveAINewsProgramModel) itemView.getTag(modelTagKey);

        // The new model is stored before updateImage and bindTitle, because both read the model
        // from this tag.
        itemView.setTag(modelTagKey, programModel);
        // The playing state is refreshed on every bind, even when the model is unchanged. Example:
        // with playingPosition 3, binding position 3 calls setPlaying(true) and every other
        // position calls setPlaying(false).
        updatePlaying2(itemView, position == playingPosition);
        // Image and title are rebuilt only when the model changed, which avoids reloading images
        // for cells rebound to the same item.
        if (needRefreshAlbumView(programModel, viewData)) {
            itemView.releaseData();
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "setAlbumViewContent", itemView);
            }
            updateImage(itemView);
            bindTitle(itemView);
        }

    }

    private void setItemParams(View convertView) {
        //set item size
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        // Size is reapplied on every bind: width is the 232dp dimension, and height is the sum of
        // the 130dp and 36dp dimensions.
        layoutParams.width = ResourceUtil.getDimen(R.dimen.dimen_232dp);
        layoutParams.height =ResourceUtil.getDimen(R.dimen.dimen_130dp) + ResourceUtil.getDimen(R.dimen.dimen_36dp);
        convertView.setLayoutParams(layoutParams);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "<< setItemParams, itemWidth=", layoutParams.width, ", itemHeight=", layoutParams.height);
        }
    }

    private void bindTitle(AlbumView itemView) {
        if (itemView == null) {
            return;
        }

        // Relies on setAlbumViewContent2 having stored the model tag first; the model is not
        // null-checked here.
        LiveAINewsProgramModel model = (LiveAINewsProgramModel) itemView.getTag(modelTagKey);
        itemView.setTitle(model.getProgramName());
    }

    private void updateImage(AlbumView itemView) {
        LiveAINewsProgramModel model = (LiveAINewsProgramModel) itemView.getTag(modelTagKey);
        if (model == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "updateImage, data is null, reset to default.");
            }
            showDefaultBitmap(itemView);
            return;
        }

        String imgUrl = model.getLogoUrl();
        if (StringUtils.isEmpty(imgUrl)) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "updateImage, url is null, reset to default.");
            }
            showDefaultBitmap(itemView);
            return;
        }

        // The placeholder is shown before loading so a recycled cell never keeps the previous
        // item's image while the new one loads. loadBitmap then decides whether a request is
        // needed.
        showDefaultBitmap(itemView);
        loadBitmap(itemView, imgUrl);
    }

    /**
     * 更新播放状态
     *
     * @param playing true 正在播放，false 未播放
     */
    private void updatePlaying2(AlbumView albumView, boolean playing) {
        if (albumView == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "updatePlaying，albumView is null.");
            }
            return;
        }

        albumView.setPlaying(playing);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "updatePlaying() playing=", playing, ", view=", albumView);
        }
    }

    /**
     * -1 means no item is playing. setPlayingPosition does not notify, so the marker moves only
     * when cells are bound again.
     */
    private int playingPosition = -1;

    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    /**
     * 获取当前数据总数量
     *
     * @return 当前数据总数
     */
    @Override
    public int getCount() {
        return ListUtils.getCount(programList);
    }

    /**
     * The caller's list is copied into the adapter's own list and every cell is refreshed; list
     * must not be null.
     */
    public void replaceData(List<LiveAINewsProgramModel> list) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> changeDataSet, datas.size=", list.size());
        }
        programList.clear();
        programList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * New items are added after the existing ones, which are kept.
     */
    public void appendData(List<LiveAINewsProgramModel> list) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> updateDataSet, datas.size=", list.size());
        }
        programList.addAll(list);
        notifyDataSetAdd();
    }

    /**
     * With both tags cleared, the next bind sees no stored model and rebinds fully. The next load
     * sees a URL mismatch and requests the image again.
     */
    public void clearViewTags(AlbumView albumView) {
        albumView.setTag(modelTagKey, null);
        albumView.setTag(urlTagKey, null);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onBindViewHolder, positioin=", position);
        }

        // Size is set before the empty check, so even an unbound cell gets the fixed item size.
        setItemParams(holder.itemView);
        AlbumView itemView = (AlbumView) holder.itemView;

        // With no data, the cell stays unbound and cannot take focus.
        if(ListUtils.isEmpty(programList)){
            itemView.setFocusable(false);
            return;
        }

        itemView.setFocusable(true);

        setAlbumViewContent2(position, itemView);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumView albumView = createAlbumView();
        return new ItemViewHolder(albumView);
    }

    /**
     * 取消图片加载
     */
    public void onCancelAllTasks() {
        // The flag is set before the provider's tasks are stopped. Callbacks that still arrive
        // afterwards are then ignored and their bitmaps released.
        mCanceledTask = true;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onCancelAllTasks");
        }
        imageProvider.stopAllTasks();
    }

    public void onReloadTasks(List<View> pinnedItems) {
        // The flag must be cleared first; otherwise loadBitmap would return without requesting
        // anything.
        mCanceledTask = false;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onReloadTasks");
        }
        reloadBitmaps(pinnedItems);
    }

    public void showDefaultBitmap(final View convertView) {
        // The placeholder and its flag are applied in a posted runnable, so the change takes
        // effect only when the main thread runs it. Views that are not AlbumView are ignored.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (convertView != null && convertView instanceof AlbumView) {
                    AlbumView albumView = (AlbumView) convertView;
                    albumView.setTag(defaultFlagTagKey, true);
                    albumView.releaseCorner();
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "showDefaultBitmap---setImageDrawable albumView=", albumView);
                    }
                    albumView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_default_image_no_skin));
                } else {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "showDefaultBitmap---convertView is null");
                    }
                }
            }
        });
    }

    //图片加载完成的回调
    private static class ImageCallback extends IImageCallbackV2 {

        /**
         * A weak reference, so pending loads do not keep the adapter alive; once it is collected,
         * results are dropped.
         */
        private WeakReference<AiNewsVideoAdapter> adapterRef;

        public ImageCallback(AiNewsVideoAdapter adapter) {
            adapterRef = new WeakReference<AiNewsVideoAdapter>(adapter);
        }

        @Override
        public void onFailure(ImageRequest request, Exception e) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "loadBitmap >> onFailure ------- !! ");
            }
            AiNewsVideoAdapter adapter = adapterRef.get();
            WeakRefHolder weakRefHolder = (WeakRefHolder) request.getCookie();
            if (adapter != null && !adapter.mCanceledTask && weakRefHolder != null) {
                Object cookie = weakRefHolder.get();
                if (cookie != null) {
                    adapter.onLoadFailed(request.getUrl(), cookie, e);
                }
            }
        }

        @Override
        public void onSuccess(ImageRequest request, Bitmap netBitmap) {
            LogUtils.d(TAG, "loadBitmap >> onSuccess");
            if (netBitmap == null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "loadBitmap >> onSuccess-------  netBitmap = null !! ");
                }
                return;
            }

            AiNewsVideoAdapter adapter = adapterRef.get();
            WeakRefHolder weakRefHolder = (WeakRefHolder) request.getCookie();
            if (adapter != null && !adapter.mCanceledTask && weakRefHolder != null) {
                Object cookie = weakRefHolder.get();
                if (cookie != null) {
                    adapter.requestBitmapSucc(request.getUrl(), netBitmap, cookie);
                    return;
                }
            }

            releaseBitmapReference(netBitmap);
        }
    }

    private ImageRequest wrapRequest(ImageRequest imageRequest) {

        return imageRequest;
    }
}
