/*
 * Feeds a BlocksView with recommended videos and reports a huge fixed item count, so any adapter
 * position is folded onto the data list by modulo and the row scrolls without end. Each bind sizes
 * the item, shows a placeholder poster, starts an asynchronous poster load and then sets a corner
 * badge, either the exclusive-play drawable or a VIP mark loaded asynchronously. Late load results
 * are kept only if the URL stored in the view's tag still matches the request, because recycled
 * views may have been rebound to another item by then. setData must supply a non-empty list before
 * any bind, since getItem and onBindViewHolder divide by the list size.
 */
package com.norlelor.video.app.player.recommend.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.norlelor.video.lib.share.utils.VipCornerProvider;
import com.norlelor.video.lib.share.utils.VipCornerProviderImpl;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class RecomAdapter extends BlocksView.Adapter<RecomAdapter.RecomViewHolder> {
    /**
     * Each adapter instance gets its own pair of tag keys, so the poster URL tag and the badge URL
     * tag on a view never overwrite each other.
     */
    private final int picTagKey = TagKeyUtil.generateTagKey();
    private final int cornerTagKey = TagKeyUtil.generateTagKey();
    private Context context;
    /**
     * The list is filled in place by setData and never replaced, so the reference handed out by
     * getData stays current.
     */
    private List<AIRecommendData.RecommendVideo> data = new ArrayList();

    class RecomViewHolder extends BlocksView.ViewHolder {
        public RecomViewHolder(View itemView) {
            super(itemView);
        }
    }

    public RecomAdapter(Context context) {
        this.context = context;
    }

    public List<AIRecommendData.RecommendVideo> getData() {
        return this.data;
    }

    /**
     * Wraps the position onto the data: with 5 items, position 12 gives index 2. An empty list
     * makes the modulo throw ArithmeticException.
     */
    public AIRecommendData.RecommendVideo getItem(int position) {
        return this.data.get(position % this.data.size());
    }

    @Override // com.norlelor.video.component.widget.BlocksView.Adapter
    public void onBindViewHolder(RecomViewHolder holder, int position) {
        Log.e("Player/UI/BlocksAdapter", "onBindViewHolder position = " + position);
        // Same wrap as getItem, so with 5 items positions 3, 8 and 13 all bind the fourth video.
        position %= this.data.size();
        holder.itemView.setFocusable(true);
        final ImageView picView = (ImageView) holder.itemView.findViewById(R.id.player_layout_recom_item_pic);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The item size is set in pixels from dimension resources on every bind, so it does not
        // depend on the inflated layout.
        params.width = context.getResources().getDimensionPixelSize(R.dimen.dimen_168dp);
        params.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_233dp);
        Album album = this.data.get(position).mFeatureVideo.getAlbum();
        String url = album.pic;
        // Falls back to the TV poster when the album has no regular poster URL.
        if (StringUtils.isEmpty(url)) {
            url = album.tvPic;
        }
        url = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._260_360, url);
        // The tag records which URL this view now expects; both image callbacks compare against
        // it, so a load started for an earlier item bound to this recycled view is dropped.
        picView.setTag(this.picTagKey, url);
        // The placeholder stays until a matching load finishes; a failed load puts it back.
        picView.setImageResource(R.drawable.share_default_image);
        // The view travels as the request cookie inside a WeakRefHolder, and the callbacks read it
        // back with getCookie and skip the update once the holder no longer returns a view.
        ImageRequest request = new ImageRequest(url, new WeakRefHolder(picView));
        request.setScaleType(ImageRequest.ScaleType.NO_CROP);
        // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
        request.setDecodeConfig(Bitmap.Config.RGB_565);
        ImageProviderApi.getImageProvider().loadImage(request, GalaContextCompatHelper.toActivity(this.context), new IImageCallbackV2() {
            public void onSuccess(ImageRequest imageRequest, Bitmap arg1) {
                WeakRefHolder ref = (WeakRefHolder) imageRequest.getCookie();
                if (ref != null && ref.get() != null) {
                    ImageView tmpImageView = (ImageView) ref.get();
                    if (TextUtils.equals((String) tmpImageView.getTag(RecomAdapter.this.picTagKey), imageRequest.getUrl())) {
                        tmpImageView.setImageBitmap(arg1);
                    }
                }
            }

            public void onFailure(ImageRequest imageRequest, Exception arg1) {
                WeakRefHolder ref = (WeakRefHolder) imageRequest.getCookie();
                if (ref != null && ref.get() != null) {
                    ImageView tmpImageView = (ImageView) ref.get();
                    if (TextUtils.equals((String) tmpImageView.getTag(RecomAdapter.this.picTagKey), imageRequest.getUrl())) {
                        tmpImageView.setImageResource(R.drawable.share_default_image);
                    }
                }
            }
        });
        final ImageView cornerView = (ImageView) holder.itemView.findViewById(R.id.player_layout_recom_item_conner);
        // The exclusive-play badge takes precedence; VIP marks are looked at only for other
        // albums.
        if (album.isExclusivePlay()) {
            cornerView.setImageDrawable(ImageCacheUtil.getCornerDuboDrawable());
        } else {
            String str = "";
            // With no vipInfo the badge URL stays empty and the badge is cleared below; otherwise
            // isSingleType3 albums use payMarkUrl and the rest use epPayMarkUrl.
            if (album.vipInfo != null) {
                if (AlbumListHandler.getAlbumInfoHelper().isSingleType3(album)) {
                    str = album.vipInfo.payMarkUrl;
                } else {
                    str = album.vipInfo.epPayMarkUrl;
                }
            }
            LogUtils.d("Player/UI/BlocksAdapter", new Object[]{"getField:picUrl=", str});
            // Clearing the badge also clears the corner URL tag, so a pending badge load for an
            // earlier item is ignored.
            if (TextUtils.isEmpty(str)) {
                cornerView.setTag(this.cornerTagKey, null);
                cornerView.setImageDrawable(null);
                return;
            }
            // Final copy so the anonymous callback can capture it and compare it with the view's
            // tag when the drawable arrives.
            final String picUrl = str;
            cornerView.setTag(this.cornerTagKey, str);
            VipCornerProviderImpl.get().getDrawable(album, str, new VipCornerProvider.ICallBack() {
                public void onSuccess(Drawable drawable) {
                    LogUtils.d("Player/UI/BlocksAdapter", new Object[]{"onSuccess ", drawable});
                    // Only applies the badge if the view still expects this URL; a rebind to
                    // another album or a cleared badge changes the tag first.
                    if (TextUtils.equals((String) cornerView.getTag(RecomAdapter.this.cornerTagKey), picUrl)) {
                        cornerView.setImageDrawable(drawable);
                    }
                }
            });
        }
    }

    @Override
    public RecomViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Log.e("Player/UI/BlocksAdapter", "onCreateViewHolder i = " + i);
        // Inflated with no parent; onBindViewHolder later sets the width and height on the item's
        // layout params.
        View v = LayoutInflater.from(this.context).inflate(R.layout.player_layout_recom_item, null);
        v.setFocusableInTouchMode(true);
        return new RecomViewHolder(v);
    }

    // Very large count so the list scrolls endlessly; positions wrap around the data.
    public int getCount() {
        // Equals 2^30 - 1, well inside int range.
        return 1073741823;
    }

    /**
     * Copies the given list into the adapter's own list; a null argument throws from addAll.
     * Nothing here asks the view to rebind.
     */
    public void setData(List<AIRecommendData.RecommendVideo> data) {
        Log.e("Player/UI/BlocksAdapter", "setData data = " + data);
        this.data.clear();
        this.data.addAll(data);
    }

    public void release() {
    }
}
