/*
 * Feeds a RecyclerView with AIRecognizeRelationship entries, each shown as a name, a relation type
 * and a circular picture. setDataSet replaces the list and triggers a full rebind, and
 * onBindViewHolder fills each inflated item through bindItemView. bindItemView resets the picture
 * to a circular placeholder and, when the entry has a non-empty relation description, loads a
 * small image derived from it. The requested URL is kept in the view's IMAGE_URL_TAG_KEY tag, and
 * both load callbacks compare against it so a recycled view ignores images for an earlier binding.
 * While the list is empty the adapter reports 5 unfocusable, unbound items.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.imageprovider.drawable.RoundedBitmapDrawableFactory;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeRelationship;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class RecognizeRelationScrollAdapter extends RecyclerView.Adapter<RecognizeRelationScrollAdapter.ItemViewHolder>
{
    private static final String TAG = "Player/ui/RecognizeRelationScrollAdapter";

    /**
     * The adapter's own list; setDataSet clears and refills it, so later changes to the caller's
     * list are not reflected.
     */
    private List<AIRecognizeRelationship> mDatas = new ArrayList<AIRecognizeRelationship>();
    private Context mContext;

    /**
     * Tag key under which each picture view holds the URL it last requested. A null value means no
     * result should be applied.
     */
    private static final int IMAGE_URL_TAG_KEY = TagKeyUtil.generateTagKey();

    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ItemViewHolder(View view)
        {
            super(view);
        }
    }

    public RecognizeRelationScrollAdapter(Context context)
    {
        mContext = context;
    }

    private void setDefaultImage(ImageView icon)
    {
        icon.setImageResource(R.drawable.share_default_circle_image);
    }
    
    /**
     * The URL is recorded on the view before the request starts so the callbacks can tell whether
     * the view still wants this image. The request asks for a 142dp square decoded as RGB_565,
     * which uses 2 bytes per pixel instead of 4.
     */
    private void loadImage15(final ImageView iconView, String url)
    {
        
        final ImageRequest request = new ImageRequest(url, new WeakRefHolder(iconView));
        iconView.setTag(IMAGE_URL_TAG_KEY, url);
        Activity activity = GalaContextCompatHelper.toActivity(mContext);
        request.setTargetWidth(ResourceUtil.getDimen(R.dimen.dimen_142dp));
        request.setTargetHeight(ResourceUtil.getDimen(R.dimen.dimen_142dp));
        request.setDecodeConfig(Bitmap.Config.RGB_565);
        ImageProviderApi.getImageProvider().loadImage(request, activity, new IImageCallbackV2()
        {

            // Falls back to the placeholder only if the view still exists and its tag still holds
            // the URL that failed.
            @Override
            public void onFailure(ImageRequest img, Exception exception)
            {
                WeakRefHolder weak = (WeakRefHolder) img.getCookie();
                if (weak != null && weak.get() != null
                    && img.getUrl() != null
                    && img.getUrl().equals(((ImageView) weak.get()).getTag(IMAGE_URL_TAG_KEY)))
                {
                    setDefaultImage((ImageView) weak.get());
                }
            }

            @Override
            public void onSuccess(ImageRequest img, Bitmap bitmap)
            {
                WeakRefHolder weak = (WeakRefHolder) img.getCookie();
                if (weak != null && weak.get() != null)
                {
                    String url = (String)((ImageView)weak.get()).getTag(IMAGE_URL_TAG_KEY);
                    // The result is applied only if the view's current URL still matches;
                    // otherwise the view was rebound and the result is ignored.
                    if(url != null && url.equals(img.getUrl())){
                        // Wraps the bitmap in a RoundedBitmapDrawable and sets it circular before
                        // showing it.
                        RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(
                            RecognizeRelationScrollAdapter.this.mContext.getResources(), bitmap);
                        imageDrawable.setCircular(true);
                        ((ImageView) weak.get()).setImageDrawable(imageDrawable);
                    }else{
                        LogUtils.d(TAG, "onSuccess, view was rebound, result ignored");
                    }
                }
            }
        });
    }

    /**
     * Expects the item layout to contain the name, relation and picture ids, and uses the
     * findViewById results without null checks. The URL tag is cleared right after the placeholder
     * is set, so a late callback from the previous binding no longer matches and is ignored.
     */
    private final void bindItemView(int position, View albumView)
    {
        if (albumView == null) {
            return;
        }
        LogUtils.d(TAG,"setAlbumViewContent(", position, ")");
        if (ListUtils.isEmpty(mDatas) || position >= getCount()) {
            LogUtils.e(TAG,"setAlbumViewContent(", position, ") invalid position!");
            return;
        }
        
        AIRecognizeRelationship data = mDatas.get(position);
        TextView nameView = (TextView)albumView.findViewById(R.id.player_airecognizing_relation_item_name);
        nameView.setText(data.getRelationName());
        TextView relationView = (TextView)albumView.findViewById(R.id.player_airecognizing_relation_item_relation);
        relationView.setText(data.getRelationType());
        ImageView picView = (ImageView)albumView.findViewById(R.id.player_airecognizing_relation_item_pic);
        setDefaultImage(picView);
        picView.setTag(IMAGE_URL_TAG_KEY, null);
        // The relation description is used as the image source after getSmallImageUrl converts it;
        // an empty description leaves the placeholder.
        if (data.getRelationDesc() != null && !StringUtils.isEmpty(data.getRelationDesc()))
        {
            LogUtils.e(TAG,"updateImage, url is ", data.getRelationDesc());
            loadImage15(picView,AIRecognizeResultHelper.getSmallImageUrl(data.getRelationDesc()));
        }
    }
    
    /**
     * An empty list reports 5 items so placeholder slots appear; onBindViewHolder makes them
     * unfocusable and does not bind them.
     */
    @Override
    public int getCount() {
        return ListUtils.isEmpty(mDatas) ? 5 : ListUtils.getCount(mDatas);
    }

    public void setDataSet(List<AIRecognizeRelationship> datas)
    {
        LogUtils.d(TAG, ">> changeDataSet, datas.size=", datas.size());
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns a fixed height of 244dp for the caller to use.
     */
    public int getConsultHeight()
    {
        int bottonHeight = ResourceUtil.getDimen(R.dimen.dimen_244dp);
        LogUtils.d(TAG, " consultHeight height=", bottonHeight);
        return bottonHeight;
    }

    public int getItemWidth()
    {
        return ResourceUtil.getDimen(R.dimen.dimen_142dp);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        View itemView = holder.itemView;
        // Focus is turned on again for real items, because a recycled holder may have been made
        // unfocusable while the list was empty.
        if (ListUtils.isEmpty(mDatas)) {
            itemView.setFocusable(false);
        }else{
            itemView.setFocusable(true);
            bindItemView(position, itemView);
        }
    }
    
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LogUtils.d(TAG,"onCreateViewHolder");
        // Inflated with a null parent, so layout_ attributes on the layout's root are not turned
        // into layout params here.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.player_airecognize_relation_item,null);
        return new ItemViewHolder(itemView);
    }
    
    /**
     * Calls stopAllTasks on the provider from ImageProviderApi, which is the same provider
     * loadImage15 sends its requests to.
     */
    public void onCancelAllTasks()
    {
        LogUtils.d(TAG, "onCancelAllTasks");
        ImageProviderApi.getImageProvider().stopAllTasks();
    }
}
