/*
 * Binds a list of EpgItemData to recommendation item views and loads each view's picture
 * asynchronously through the image provider. onCreateViewHolder builds views that are marked as
 * showing the default image. onBindViewHolder resets a view to the default image and calls
 * onReloadTasks, which passes the view's stored URL to loadBitmap. loadBitmap issues a request
 * whose cookie holds the view weakly, and BitmapLoadCallback later calls displayBitmap or
 * requestBitmapFailed. Two flags gate this: stopped (set by onCancelAllTasks, cleared by
 * onReloadTasks) and paused (set by onPause) both make late results be dropped.
 */
package com.norlelor.video.app.opr.live.player.menu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.player.menu.data.EpgItemData;
import com.norlelor.video.app.opr.live.player.menu.item.RecommendVideosItemView;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.uikit.WeakReferenceHolder;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendVideosAdapter extends RecyclerView.Adapter<RecommendVideosViewHolder> {

    /**
     * These static keys are generated once, when the class loads, and are shared by every adapter
     * instance. One stores the URL last requested for a view; the other records whether the view
     * shows the default drawable.
     */
    public final static int imageUrlTagKey = TagKeyUtil.generateTagKey();
    public final static int defaultTagKey = TagKeyUtil.generateTagKey();

    private int itemWidth;
    private int itemHeight;
    private final List<EpgItemData> dataList;
    private final Context context;
    private final IImageProvider imageProvider;
    private boolean stopped;
    private boolean paused;
    private boolean showPlayButton;

    public RecommendVideosAdapter(Context context) {
        this.itemWidth = ResourceUtil.getPx(390);
        this.itemHeight = ResourceUtil.getPx(317);

        this.imageProvider = ImageProviderApi.getImageProvider();
        this.stopped = false;
        this.paused = false;
        this.showPlayButton = false;

        this.context = context;
        this.dataList = new ArrayList();
    }

    private void loadBitmap(View convertView, String imageUrl) {
        // While paused, or when there is no view or URL, nothing is loaded and the view keeps
        // whatever it shows.
        if (this.paused || convertView == null || StringUtils.isEmpty(imageUrl)) {
            LiveLog.debugLog(this.getLogTag(), "loadBitmap() -> convertView == null or stopLoadTask = ", this.paused, ",convertView:", convertView, ",imageUrl:", imageUrl);
            return;
        }

        if (StringUtils.isEmpty(imageUrl)) {
            LiveLog.debugLog(this.getLogTag(), "loadBitmap() -> imageUrl is null");
            this.showDefaultBitmap(convertView);
            return;
        }

        // A recycled view bound to a different URL first drops back to the default image, so the
        // old picture never shows under new data.
        boolean isImageUrlChanged = true;
        if (!imageUrl.equals(convertView.getTag(imageUrlTagKey))) {
            this.showDefaultBitmap(convertView);
        } else {
            isImageUrlChanged = false;
        }

        convertView.setTag(imageUrlTagKey, imageUrl);
        // reload only when the default image is shown or the url has changed
        if (!this.stopped && (this.isShowingDefault(convertView) || isImageUrlChanged)) {
            // The cookie holds the view weakly so a pending request does not keep a scrolled-away
            // view alive. The callback unwraps it and skips the result if the view is gone.
            ImageRequest mRequest = new ImageRequest(imageUrl, new WeakReferenceHolder(convertView));
            // The provider receives the Activity only when the adapter was built with one; any
            // other Context passes null.
            Activity activity = this.context instanceof Activity ? (Activity) this.context : null;
            this.imageProvider.loadImage(mRequest, activity, new BitmapLoadCallback(this, imageUrl));
        }
    }

    /**
     * Called from BitmapLoadCallback. A target that is not an item view cannot show the bitmap, so
     * its reference is released.
     */
    void displayBitmap(String imageUrl, Bitmap bitmap, Object imageTarget) {
        if (imageTarget instanceof RecommendVideosItemView) {
            ((RecommendVideosItemView) imageTarget).setAlbumDisplayData(imageUrl, bitmap);
        } else {
            this.releaseBitmapReference(bitmap);
        }

    }

    /**
     * A failure is passed on as a null bitmap for the same URL, which leaves the fallback to the
     * item view.
     */
    void requestBitmapFailed(String imageUrl, Object imageTarget, Exception cause) {
        if (imageTarget instanceof RecommendVideosItemView) {
            ((RecommendVideosItemView) imageTarget).setAlbumDisplayData(imageUrl, null);
        }

    }

    private void showDefaultBitmap(View view) {
        if (view instanceof RecommendVideosItemView) {
            ((RecommendVideosItemView) view).showDefaultBitmap();
        }

    }

    /**
     * Returns true unless the view carries the default tag and is an AlbumView, in which case the
     * stored Boolean decides. An untagged view therefore always counts as showing the default and
     * gets a request.
     */
    private boolean isShowingDefault(View view) {
        if (view != null && view.getTag(defaultTagKey) != null && view instanceof AlbumView) {
            return this.isDefaultTagged(view);
        }
        return true;
    }

    private Drawable getDefaultDrawable() {
        return ImageCacheUtil.getDefaultDrawable();
    }

    private boolean isDefaultTagged(View view) {
        return (Boolean) view.getTag(defaultTagKey);
    }

    private void releaseBitmapReference(Bitmap bitmap) {
        ImageUtils.releaseBitmapReference(bitmap);
    }

    public EpgItemData getItem(int position) {
        // The valid range is 0 to size - 1. With an empty list the upper bound is -1, so every
        // position is rejected and null is returned.
        if(position >= 0 && position <= this.dataList.size() - 1) {
            return this.dataList.get(position);
        } else {
            LiveLog.errorLog(this.getLogTag(), "Invalid position=", position, ", size=", this.dataList.size());
            return null;
        }
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(this.dataList) ? 0 : this.dataList.size();
    }

    @Override
    public void onBindViewHolder(RecommendVideosViewHolder holder, int position) {
        EpgItemData data = this.getItem(position);
        LiveLog.debugLog(this.getLogTag(), "onBindViewHolder: position=", position, ", data=", data);
        View itemView = holder.itemView;
        // A missing item leaves the slot invisible and unfocusable instead of showing stale
        // content.
        if(data == null) {
            itemView.setVisibility(View.INVISIBLE);
            itemView.setFocusable(false);
        } else {
            itemView.setVisibility(View.VISIBLE);
            itemView.setFocusable(true);
            if(itemView instanceof RecommendVideosItemView) {
                RecommendVideosItemView itemView1 = (RecommendVideosItemView) itemView;
                itemView1.setItemParams(this.itemWidth, this.itemHeight);
                itemView1.setData(data);
                // Resets the view to the default image, then reloads from the URL that an earlier
                // loadBitmap stored on the view under imageUrlTagKey.
                this.showDefaultBitmap(itemView1);
                this.onReloadTasks(itemView1);
                if(this.showPlayButton) {
                    itemView1.setPlayBtnDrawable(ResourceUtil.getDrawable(R.drawable.a_oprlive_recommend_msg_play_btn));
                }

            }
        }
    }

    public void onCancelAllTasks() {
        // The flag is set before the provider stops, so callbacks that arrive afterwards are
        // dropped and no new request starts until onReloadTasks.
        this.stopped = true;
        this.imageProvider.stopAllTasks();
    }

    public void onPause() {
        this.paused = true;
    }

    public void onReloadTasks(View view) {
        this.stopped = false;
        if(view != null) {
            this.loadBitmap(view, (String) view.getTag(imageUrlTagKey));
        }

    }

    @Override
    public RecommendVideosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecommendVideosItemView itemView = new RecommendVideosItemView(this.context);
        // Marks the new view as showing the default drawable, which isShowingDefault reads to
        // allow the first request.
        itemView.setTag(defaultTagKey, Boolean.TRUE);
        itemView.setImageDrawable(this.getDefaultDrawable());
        // showPlayButton is read here at creation and again at bind, so it must be set before
        // views are created for this styling to apply.
        if(this.showPlayButton) {
            itemView.setCustomStyle(true);
            itemView.setCornerPlayFocusVisible();
            itemView.getPlayView().setImage(ResourceUtil.getDrawable(R.drawable.a_oprlive_recommend_msg_down));
            itemView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.share_bg_focus_detail_activity));
        }

        return new RecommendVideosViewHolder(itemView);
    }

    String getLogTag() {
        return "Live/RecommendVideosAdapter";
    }

    boolean isPaused() {
        return this.paused;
    }

    boolean isStopped() {
        return this.stopped;
    }


    public void setShowPlayButton(boolean show) {
        this.showPlayButton = show;
    }

    public void setData(List<EpgItemData> data) {
        // Clearing first means an empty list empties the adapter; notifyDataSetChanged runs in
        // both cases.
        this.dataList.clear();
        if(ListUtils.isEmpty(data)) {
            LiveLog.errorLog(this.getLogTag(), "setData: list is empty");
        } else {
            this.dataList.addAll(data);
        }

        this.notifyDataSetChanged();
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
