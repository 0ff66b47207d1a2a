/*
 * Shows an advertisement banner on a detail page. The constructor reuses a view handed out by
 * ButtonViewLoader or inflates the banner layout, then wires click and focus listeners to the
 * inner ad frame. The caller stores data with setDetailInfo and then calls clearAd, which hides
 * the banner when there is no image URL or starts loading the image otherwise. GIF URLs and other
 * URLs load along separate paths. Their callbacks post view updates through adImage, and a
 * successful load sets the badge, shows the banner and reports an ad start. A click routes the
 * entry's action and may send a click pingback.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.loader.data.BannerAd;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AdBannerPanel implements AdPanel
{
    private static final String TAG = "AdBannerPanel";

    /**
     * Null until setDetailInfo runs; the posted load callbacks read it when they run, not when the
     * load began.
     */
    private BannerEntity adData;

    private FrameLayout adView;

    private GifImageView adImage;

    private ImageView adCorner;

    private ViewGroup bannerView;

    private Context context;

    /**
     * Held weakly so the next bitmap load can release the previous bitmap without this panel
     * keeping it alive.
     */
    private WeakReference<Bitmap> cachedBitmap;

    /**
     * Resolved once, when the class is first loaded, from a dimension resource.
     */
    public static final int BANNER_HEIGHT = ResourceUtil.getDimen(R.dimen.dimen_122dp);

    public AdBannerPanel(Context context)
    {
        this.context = context;
        // initViews casts context to Activity, so a non-Activity context throws ClassCastException
        // here.
        initViews();
    }

    private void initViews()
    {

        // A view from ButtonViewLoader is used as the root when one is returned; otherwise the
        // layout is inflated with no parent, so the root gets no parent layout params.
        View panel = ButtonViewLoader.getInstance(((Activity) context).getApplicationContext()).takeAdBanner();
        if (panel != null)
        {
            bannerView = (ViewGroup) panel;
        }
        else
        {
            bannerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.player_detail_ad_banner, null);
        }
        // All three lookups expect these ids in either root, whether it came from the loader or
        // from inflation.
        adView = (FrameLayout) bannerView.findViewById(R.id.detail_ad_banner_ad_view);
        adImage = (GifImageView) bannerView.findViewById(R.id.detail_ad_banner_ad_image);
        adCorner = (ImageView) bannerView.findViewById(R.id.detail_ad_banner_ad_corner);

        // Listeners go on the inner ad frame, so focus scaling and clicks apply to that frame and
        // not to the whole banner root.
        adView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onAdClicked();
            }
        });

        adView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                onFocusChanged(v, hasFocus);
            }
        });
    }

    /**
     * 加载广告图片
     */
    private void loadAdImage(String imgUrl)
    {
        try
        {
            ImageLoader imageLoader = new ImageLoader();
            // A null or empty URL does nothing, so the banner keeps whatever visibility it had.
            if(imgUrl != null && !imgUrl.equals(""))
            {
                // The suffix check is case-sensitive, so a URL ending in ".GIF" takes the bitmap
                // path.
                if (imgUrl.endsWith(".gif"))
                {
                    imageLoader.loadGif(imgUrl, new ImageLoader.IGifLoadCallback()
                    {
                        @Override
                        public void onSuccess(GifDrawable gifDrawable)
                        {
                            // A radius of 9 is converted to pixels to round the GIF's corners;
                            // bitmaps are rounded by getRoundedBitmapDrawable instead.
                            gifDrawable.setCornerRadius(ResourceUtil.getPx(9));
                            onGifLoaded(gifDrawable);
                        }

                    });
                }
                else
                {
                    imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback()
                    {
                        @Override
                        public void onFailed(String url)
                        {
                            onAdDownloadFailed(url);
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap)
                        {
                            onBitmapLoaded(bitmap);
                        }
                    });
                    Activity topActivity = GalaContextCompatHelper.toActivity(context);
                    ImageRequest request = new ImageRequest(imgUrl, topActivity);
                    request.setShouldBeKilled(false);
                    imageLoader.loadImage(request);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while setting up the load is logged and swallowed, leaving the banner
            // unchanged.
            LogUtils.e(TAG, "loadAdImage: exception ", e);
        }
    }
    
    @Override
    public boolean isAdShowing()
    {
        // This reports whether displayable data exists, not whether the view is actually visible.
        return adData != null && !StringUtils.isEmpty(adData.imageUrl);
    }

    @Override
    public void clearAd()
    {
        if (bannerView == null)
        {
            return;
        }
        // Despite its name, clearAd only hides the banner when there is no data; with data it
        // reloads the image, and the load callbacks then decide visibility.
        if (!isAdShowing())
        {
            LogUtils.d(TAG, "updateAdBannerVisibility, no ad data, hide ad banner");
            setBannerVisible(false);
        }
        else
        {
            loadAdImage(adData.imageUrl);            
        }
        
    }

    private void onAdClicked()
    {
        // A missing entry or action shows an error toast instead of routing anything.
        if (adData == null || adData.action == null)
        {
            showClickError();
            return;
        }        

        // The banner ad is serialized with fastjson and passed along with the action to the
        // router.
        GetInterfaceTools.getIActionRouter().startAction(context, adData.action, JSON.toJSON(adData.bannerAd), null);

        BannerAd ad = adData.bannerAd;
        // A click pingback is sent only when a click type is set and clickThroughInfo is
        // non-empty.
        if (ad != null && ad.adClickType != null && !TextUtils.isEmpty(ad.clickThroughInfo))
        {
            LogUtils.d(TAG, " send ad pingback, click, adid = ", ad.adId);
            AdsClientUtils.sendAdClickPingback(ad.adId);
        }
    }


    
    private void onAdDownloadFailed(final String refImgUrl)
    {
        LogUtils.d(TAG, "onAdDownLoadFailed: url = ", refImgUrl);
        // Hiding is posted through adImage so the visibility change is queued on the UI thread.
        adImage.post(new Runnable()
        {
            @Override
            public void run()
            {
                setBannerVisible(false);
            }
        });
    }
    
    private void onFocusChanged(View v, boolean hasFocus)
    {
        // Gaining focus animates over 300 ms and losing it over 200 ms.
        int duration = hasFocus ? 300 : 200;

        float fromScale = 1f;
        float toScale = 1.04f;
        if (hasFocus)
        {
            // fromScale is the end scale recorded by the previous focus event, for example 1.04
            // after a gain; with scaleX already at 1.04 the first clause below holds and nothing
            // is restarted.
            if (v.getTag(R.id.focus_end_scale) != null)
            {
                fromScale = (Float)v.getTag(R.id.focus_end_scale);
            }
            // Skip when already zoomed in or a zoom to the same scale is running
            if (toScale == v.getScaleX() && (1f != toScale && fromScale != 1) 
                    || (fromScale == toScale && AnimationUtil.isZoomStarted(v)))
            {
                return;
            }

            // These tags record the current animation's start and end scale, so the next focus
            // event can read the end scale as its fromScale.
            v.setTag(R.id.focus_start_scale, 1f);
            v.setTag(R.id.focus_end_scale, 1.04f);
        }
        else
        {
            v.setTag(R.id.focus_start_scale, 1.04f);
            v.setTag(R.id.focus_end_scale, 1f);
        }
        AnimationUtil.zoomAnimation(v, hasFocus, 1.04f, duration, false, null);

        CardFocusHelper.triggerFocus(v, hasFocus);
    }
    
    private void showClickError()
    {
        LogUtils.d(TAG, "onClickError");
        // The toast stays up for 3500 ms.
        IQToast.showText(R.string.ad_content_could_no_open, 3500);
    }

    private void onBitmapLoaded(final Bitmap referBitmap)
    {
        LogUtils.d(TAG, "onLoadBitmapSuccess: bitmap = ", referBitmap);
        adImage.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The previous bitmap is released before the new one is cached, so repeated loads
                // do not each keep a bitmap referenced here.
                if (cachedBitmap != null)
                {
                    Bitmap oldBitmap = cachedBitmap.get();
                    if (oldBitmap != null)
                    {
                        ImageUtils.releaseBitmapReference(oldBitmap);
                    }
                }
                cachedBitmap = new WeakReference<Bitmap>(referBitmap);
                // Bitmaps go to the background slot, while GIFs go to the image drawable slot.
                adImage.setBackgroundDrawable(ResourceUtil.getRoundedBitmapDrawable(referBitmap));
                // adData is read when the posted task runs, not when the load started, so a
                // setDetailInfo call in between decides the badge; a null adData leaves the banner as it was.
                if (adData == null)
                {
                    return;
                }
                adCorner.setVisibility(adData.needAdBadge ? View.VISIBLE : View.GONE);
                setBannerVisible(true);
            }
        });
    }

    private void onGifLoaded(final GifDrawable drawable)
    {
        LogUtils.d(TAG, "onLoadGifSuccess: drawable = ", drawable);
        adImage.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Unlike the bitmap path, no earlier drawable is released here.
                adImage.setImageDrawable(drawable);
                if (adData == null)
                {
                    return;
                }
                adCorner.setVisibility(adData.needAdBadge ? View.VISIBLE : View.GONE);
                setBannerVisible(true);
            }
        });
    }

    private void setBannerVisible(boolean visible)
    {
        if (visible)
        {
            // Each time the banner becomes visible with a banner ad present, an ad start is
            // reported, so every successful reload reports again.
            bannerView.setVisibility(View.VISIBLE);
            if (adData != null)
            {
                BannerAd ad = adData.bannerAd;
                if (ad != null)
                {
                    LogUtils.d(TAG, "setVisible true, send ad pingback, start, adid = ", ad.adId);
                    AdsClientUtils.getInstance().onAdStarted(adData.bannerAd.adId);
                }
                
            }
        }
        else
        {
            // GONE also removes the banner from layout, so it takes up no space.
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getAdView()
    {
        // Returns the focusable, clickable inner frame; getAdContainer returns the root that holds
        // it.
        return adView;
    }   

    /**
     * The lifecycle callbacks are empty, so the panel holds its views and cached bitmap until it
     * is dropped.
     */
    @Override
    public void onStart()
    {
    
    }

    @Override
    public void onStop()
    {
    
    }

    @Override
    public void onPause()
    {
    
    }

    @Override
    public void onDestroy()
    {
    
    }

    @Override
    public void onCreate()
    {
    
    }

    @Override
    public void setDetailInfo(BannerEntity detailInfo)
    {
        // This only stores the entry; a later clearAd applies it.
        adData = detailInfo;
    }

    @Override
    public ViewGroup getAdContainer()
    {
        return bannerView;
    }

    @Override
    public void onPageScrolled(int pageId)
    {
        
    }

}
