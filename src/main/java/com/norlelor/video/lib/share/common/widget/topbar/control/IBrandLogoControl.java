/*
 * Contract for the top bar brand logo. Callers can show or hide it, choose the normal or VIP
 * artwork, refresh it, read its width, listen for updates and set the resource keys used to load
 * each image.
 */
package com.norlelor.video.lib.share.common.widget.topbar.control;

import com.norlelor.video.lib.share.common.drawable.BrandImageView;

public interface IBrandLogoControl {
    /**
     * 获取brand图片宽度
     */
    int getBrandImageWidth();

    /**
     * 显示相应的品牌icon
     */
    void setShowBrand(boolean isShow, boolean isShowVip);

    /**
     * 设置品牌icon更新监听器
     */
    void setBrandUpdateListener(BrandImageView.UpdateListener updateListener);

    /**
     * 刷新品牌icon
     */
    void updateBrand();

    /**
     * 隐藏品牌icon
     */
    void hideBrandView();

    /**
     * 显示品牌icon
     */
    void showBrandView();

    /**
     * 品牌icon是否正在显示
     */
    boolean isBrandShowing();

    /**
     * 设置logo的资源key
     * @param normalLogo key
     * @param normalVipLogo key
     */
    void setBrandLogoResKey(String normalLogo, String normalVipLogo);
}
