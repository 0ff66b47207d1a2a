/*
 * Top bar item showing a brand logo, normal or VIP, loaded by key through DynamicResManager.
 * Showing needs a build that is not operator IPTV and logo support, or an explicit request through
 * setShowBrand. The VIP image is used only when it is both requested and supported. updateItemView
 * is the single decision point, reached from onStart, setShowBrand and updateBrand. The load
 * callback sets the bitmap or a bundled fallback drawable, and subclasses can replace the resource
 * keys.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.video.lib.share.common.drawable.BrandImageView;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBrandLogoControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * @describe 顶部栏品牌图标: 分为普通和vip品牌icon
 */
public class TopBarBrandLogoItem extends BaseTopBarItem implements IBrandLogoControl {
    private static final String TAG = "BaseTopBarItem/TopBarPresent";

    protected BrandImageView brandImageView;

    /**
     * False on operator IPTV builds; the view is then created but never configured or shown by
     * updateItemView.
     */
    private boolean mBrandEnabled = true;
    private boolean mIsShowBrand = false; //是否显示品牌
    private boolean mIsShowVipBrand = false; //是否显示VIP品牌
    /**
     * Set only in the constructor; setShowBrand cannot change it, so a VIP request still shows the
     * normal logo when VIP is unsupported.
     */
    private boolean mIsVipOpenBrand = false; //是否支持VIP品牌，不支持则不显示VIP品牌

    /**
     * Fixed height from ResourceUtil.getPx(42), used both for the layout params and for
     * getItemHeight.
     */
    private int itemViewHeight = ResourceUtil.getPx(42);

    /**
     * Keys passed to loadByCloud; the detail subclass and setBrandLogoResKey replace them.
     */
    protected String normalLogo = "logo_img_url";
    protected String VIPLogo = "logo_vip_img_url";


    public TopBarBrandLogoItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);

        mBrandEnabled = !Project.getInstance().getBuild().isOperatorIPTV();
        mIsShowBrand = GetInterfaceTools.getLogoImageDownloadHelper().isSupportLogo();
        mIsVipOpenBrand = GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo();
        mIsShowVipBrand = false;
    }

    /**
     * 设置品牌图片
     */
    private void setBrandImage() {
        // Example: mIsShowVipBrand true with mIsVipOpenBrand false falls through to the normal
        // image.
        if (mIsShowVipBrand && mIsVipOpenBrand) {
            loadVIPBrandImage();
        } else {
            loadBrandImage();
        }
    }

    @Override
    public int getBrandImageWidth() {
        // Returns 0 until the view has been laid out.
        return brandImageView.getWidth();
    }

    @Override
    public View getItemView() {
        return brandImageView;
    }

    @Override
    public int getItemHeight() {
        return itemViewHeight;
    }

    @Override
    public void hideBrandView() {
        // brandImageView is null until initItemView runs, so this needs initItemView first.
        brandImageView.setVisibility(View.GONE);
    }

    @Override
    public void initItemView() {
        // The view exists even when brands are disabled, so later calls find a non-null view; only
        // the visibility and layout setup below is skipped.
        brandImageView = new BrandImageView(context);
        if (!mBrandEnabled) {
            return;
        }

        brandImageView.setVisibility(View.VISIBLE);

        // Not focusable, so D-pad focus passes over the logo.
        brandImageView.setFocusable(false);


        // The width wraps the image and the height is fixed; the view is pinned to the top with a
        // getPx(30) top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemViewHeight);
        layoutParams.topMargin = ResourceUtil.getPx(30);
        layoutParams.gravity = Gravity.TOP;
        brandImageView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isBrandShowing() {
        // Null-checked, unlike the other accessors, so it can be called before initItemView.
        return brandImageView != null && brandImageView.getVisibility() == View.VISIBLE;
    }

    /**
     * 加载普通品牌图片
     */
    protected void loadBrandImage() {
        // The callback may deliver null; setBrandImgBitmap then falls back to a bundled drawable.
        DynamicResManager.get().loadByCloud(normalLogo, new ILoadCallback() {
            @Override
            public void onResponse(Bitmap bg) {
                setBrandImgBitmap(false, bg);
            }
        });
    }

    /**
     * 加载VIP品牌图片
     */
    protected void loadVIPBrandImage() {
        DynamicResManager.get().loadByCloud(VIPLogo, new ILoadCallback() {
            @Override
            public void onResponse(Bitmap bg) {
                setBrandImgBitmap(true, bg);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        updateItemView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 设置品牌icon图片
     */
    public void setBrandImgBitmap(boolean isVipLogo, Bitmap bitmap) {
        // Ignores a bitmap that arrives before initItemView has created the view.
        if (brandImageView == null) {
            return;
        }
        // A null bitmap selects the bundled logo matching the requested variant.
        if (bitmap != null) {
            brandImageView.setImageBitmap(bitmap);
        } else {
            if (isVipLogo) {
                brandImageView.setImageResource(R.drawable.share_status_bar_logo_vip);
            } else {
                brandImageView.setImageResource(R.drawable.share_status_bar_logo);
            }
        }
    }

    @Override
    public void setBrandLogoResKey(String normalLogo, String vipLogo) {
        this.normalLogo = normalLogo;
        this.VIPLogo = vipLogo;
    }

    @Override
    public void setBrandUpdateListener(BrandImageView.UpdateListener updateListener) {
        brandImageView.setUpdateListener(updateListener);
    }

    /**
     * Replaces both flags, then re-evaluates the view; setShowBrand(true, true) on a device
     * without VIP support still loads the normal logo.
     */
    @Override
    public void setShowBrand(boolean isShow, boolean isShowVip) {
        mIsShowBrand = isShow;
        mIsShowVipBrand = isShowVip;

        updateBrand();
    }

    @Override
    public void showBrandView() {
        brandImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateBrand() {
        updateItemView();
    }


    /**
     * Every show requests the image again through setBrandImage.
     */
    @Override
    public void updateItemView() {
        if (mIsShowBrand && mBrandEnabled) {
            showBrandView();
            setBrandImage();
        } else {
            hideBrandView();
        }
    }
}
