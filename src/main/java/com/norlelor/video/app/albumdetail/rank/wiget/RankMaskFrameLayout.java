/*
 * Shows a rank entry's poster above an empty video container, with gradient mask strips along the
 * top, bottom and right edges. bind loads the poster asynchronously. On success it shows the
 * rounded bitmap, stops the adapter's playback, schedules a delayed report task, and turns the
 * image's dominant color into the mask gradients and the presenter's tab color. On failure it
 * shows a default image and schedules the same task. unbind drops the color subscription, and
 * removeBiRequest cancels a pending task. Children are added in drawing order: video container,
 * poster, then the masks on top.
 */
package com.norlelor.video.app.albumdetail.rank.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.albumdetail.rank.ImageCache;
import com.norlelor.video.app.albumdetail.rank.RankListAdapter;
import com.norlelor.video.app.albumdetail.rank.RankPresenter;
import com.norlelor.video.app.albumdetail.rank.model.RankModel;
import com.norlelor.video.app.albumdetail.rank.support.AnimationUtils2;
import com.norlelor.video.app.albumdetail.rank.support.RankHelper;
import com.norlelor.video.lib.framework.graphics.quantize.Palette;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.color.ColorUtils;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TaskHandler;
import com.sccngitv.rzd.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RankMaskFrameLayout extends FrameLayout {

    public RankMaskFrameLayout(Context context) {
        this(context, null);
    }

    public RankMaskFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankMaskFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private ImageView posterView;
    private FrameLayout videoFrameLayout;
    /**
     * Turns a bitmap into an Rx source of Palette; its subscription is kept in disposable.
     */
    ImageCache paletteHelper = new ImageCache();

    private ImageView topMaskView;
    private ImageView bottomMaskView;
    private ImageView rightMaskView;
    private GradientDrawable gradientDrawable;

    private Disposable disposable;

    /***
     * BI
     */
    private RankPresenter biRequester;
    private RankModel model;
    /**
     * Reads biRequester and model when it runs, not when it is posted, so it uses whatever the
     * latest bind set. When the small window is not supported it reports time. Otherwise it sets
     * the chart id if the model has shortEpg entries, and asks the repository to load the short id
     * if not.
     */
    private Runnable biRequestTask = new Runnable() {
        public void run() {
            if( !RankHelper.isSmallWindowSupported() && biRequester != null ) {
                biRequester.reportTime(Long.toString(model.epg.qipuId), 10000L);
            } else {
                if (biRequester != null && model != null && !ListUtils.isEmpty(model.shortEpg)) {
                    biRequester.setChartId(Long.toString(model.epg.qipuId));
                } else {
                    biRequester.getRepository().loadShortId(Long.toString(model.epg.qipuId));
                }
            }
        }
    };
    /***
     * 延迟1秒执行BI请求任务
     * @param presenter bi
     */
    private void scheduleBiRequest(RankPresenter presenter) {
        TaskHandler rankMainActivityConfig  = presenter.getRankConfig();
        if (rankMainActivityConfig != null) {
            // Removing before posting keeps at most one pending task, so rebinding within the
            // delay restarts the one-second wait.
            rankMainActivityConfig.removeCallbacks(biRequestTask);
            rankMainActivityConfig.postDelayed(biRequestTask, 1000L);
        }
    }

    /***
     * 限制颜色的饱和度和亮度
     * @param color 原颜色
     * @return 调整后的颜色
     */
    private int darkenColor(int color) {
        // Caps saturation at 0.5 and keeps brightness between 0.1 and 0.2, leaving hue unchanged.
        // For example, HSV (h, 0.8, 0.9) becomes (h, 0.5, 0.2), and (h, 0.3, 0.05) becomes (h,
        // 0.3, 0.1).
        float[] hsv = new float[3];
        ColorUtils.colorToHsv(color, hsv);
        if (hsv[1] > 0.5F) {
            hsv[1] = 0.5F;
        }
        if (hsv[2] > 0.2F) {
            hsv[2] = 0.2F;
        }else if (hsv[2] < 0.1) {
            hsv[2] = 0.1F;
        }
        return ColorUtils.hsvToColor(hsv);
    }

    private void initViews(Context context) {
        videoFrameLayout = new FrameLayout(context);
        // Added first, so whatever is placed in it draws beneath the poster and all three masks.
        addView(this.videoFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(posterView, layoutParams);

        topMaskView = new ImageView(context);
        // The three masks are strips sized from dimension resources and pinned by gravity to their
        // edges.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_66dp));
        layoutParams.gravity = Gravity.TOP;
        addView(topMaskView, layoutParams);

        bottomMaskView = new ImageView(context);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_95dp));
        layoutParams.gravity = Gravity.BOTTOM;
        addView(bottomMaskView, layoutParams);

        rightMaskView = new ImageView(context);
        layoutParams = new LayoutParams(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_211dp), LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        addView(rightMaskView, layoutParams);
    }

    public void bind(RankPresenter presenter ,final RankListAdapter adapter, final String imageUrl, RankModel model) {
        // A null presenter leaves the previously bound one in place for the delayed task.
        if( presenter != null) {
            biRequester = presenter;
        }
        this.model = model;
        this.posterView.setVisibility(VISIBLE);
        // An empty url shows the default drawable at once, fading it in if the poster is fully
        // transparent, and the image request below is still made.
        if( TextUtils.isEmpty( imageUrl ) ){
            if(this.posterView.getAlpha() == 0 ){
                AnimationUtils2.fadeIn(this.posterView, 500);
            }
            this.posterView.setImageDrawable(getResources().getDrawable(R.drawable.share_default_image_round));
        }

        ImageRequest requestImage = new ImageRequest(imageUrl);
        // The tag records which url this view expects, so callbacks from an older request can be
        // dropped after a rebind.
        posterView.setTag(imageUrl);
        ImageProviderApi.getImageProvider().loadImage(requestImage, posterView,new IImageCallbackV2() {
            @Override
            public void  onSuccess(ImageRequest imageRequest, Bitmap mBitmap) {
                // Stale result: the view has since been bound to another url.
                if(!imageUrl.equals(posterView.getTag())) return;
                /***
                 * 更新海报图片和动画，并按图片主色设置遮罩渐变
                 */
                posterView.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(mBitmap));
                if(posterView.getAlpha() == 0 ){
                    AnimationUtils2.fadeIn(posterView, 500);
                }
                adapter.stopPlay();
                scheduleBiRequest(presenter);
                // Only the latest subscription is stored, and unbind disposes what is stored here.
                disposable = paletteHelper.loadImage(mBitmap).subscribe(new Consumer<Palette>() {
                    @Override
                    public void accept(Palette palette) {
                        // The constant is the fallback color used when the palette yields no
                        // dominant color.
                        int color = palette.getDominantColor( 3355443 );
                        int color2 = darkenColor(color);
                        // alphaColor and endColor share the same RGB; the first is fully opaque
                        // and the second fully transparent.
                        int alphaColor = withAlpha(color2, 255);
                        int endColor = withAlpha(color2, 0);

                        // The first gradient color sits at the start of each orientation, so every
                        // strip is opaque at its outer edge and fades toward the middle. Each mask
                        // keeps its own drawable even though the field is reused.
                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{alphaColor, endColor});
                        topMaskView.setImageDrawable(gradientDrawable);

                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                                new int[]{alphaColor, endColor});
                        rightMaskView.setImageDrawable(gradientDrawable);

                        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                new int[]{alphaColor, endColor});
                        bottomMaskView.setImageDrawable(gradientDrawable);

                        presenter.selectTab(alphaColor);
                    }

                });
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                // Returns early unless the tag is the same reference as imageUrl or equals it, so
                // a null url with a null tag still shows the fallback.
                if (posterView.getTag() != imageUrl
                        && (imageUrl == null || !imageUrl.equals(posterView.getTag()))) return;
                posterView.setImageDrawable(getResources().getDrawable(R.drawable.share_default_image_round));
                if(posterView.getAlpha() == 0 ){
                    AnimationUtils2.fadeIn(posterView, 500);
                }
                scheduleBiRequest(presenter);
            }
            // Replaces the top byte with alpha. For example, 0xFF123456 with alpha 0 gives
            // 0x00123456, and with alpha 255 it gives 0xFF123456.
            int withAlpha(int color, int alpha) {
                int colorNoAlpha = color & 0xFFFFFF;
                alpha <<= 24;
                return alpha | colorNoAlpha;
            }
        });
    }

    /***
     * 淡入海报图片
     */
    public void fadeInImg(){
        AnimationUtils2.fadeIn(posterView, 500);
    }

    /***
     * 淡出海报图片
     */
    public void fadeOutImg(){
        AnimationUtils2.fadeOut(posterView, 500);
    }

    /**
     * Bottom-most child, so content placed in it shows only where the poster and masks let it
     * through.
     */
    public FrameLayout getVideoFrameLayout() {
        return videoFrameLayout;
    }

    /***
     * 取消待执行的BI请求任务
     */
    public void removeBiRequest() {
        // Does nothing if no presenter has ever been bound, since only biRequester knows the
        // handler.
        if( biRequester != null ) {
            TaskHandler rankMainActivityConfig  = biRequester.getRankConfig();
            if (rankMainActivityConfig != null) {
                rankMainActivityConfig.removeCallbacks(biRequestTask);
            }
        }
    }

    public void unbind() {
        // Only the palette subscription is handed to disposeQuietly. A pending report task is
        // cancelled separately by removeBiRequest.
        RxErrorConsumer.disposeQuietly(disposable);
    }
}
