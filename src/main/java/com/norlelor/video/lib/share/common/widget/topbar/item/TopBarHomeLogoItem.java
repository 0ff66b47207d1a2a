/*
 * Shows the home top-bar logo in a single ImageView. The image is loaded from the cloud under a
 * key chosen by the VIP flag, or from a bundled drawable as a fallback. The same ImageView can
 * instead hold a switch-mode guide image, tracked by switchModeGuideShowed. While that flag is
 * set, logo loads and late cloud responses leave the view alone, and dismissing the guide restores
 * the logo layout and reloads. The guide appears through initAndShowSwitchModeGuide, which also
 * queues a five-second dismissal that is skipped while the top bar is focused, or when the top bar
 * gains focus, and it goes away on focus loss. The shared network-state presenter is started and
 * stopped with the item.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.common.widget.topbar.control.IHomeLogoControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class TopBarHomeLogoItem extends BaseTopBarItem implements IHomeLogoControl {
    private static final String TAG = "BaseTopBarItem/TopBarHomeLogoItem";

    /**
     * getItemHeight reports this value; it matches the logo height set in initLogImage, not the
     * 27dp guide height.
     */
    private int itemViewHeight = ResourceUtil.getDimen(R.dimen.dimen_28dp);
    private ImageView imageView;

    private NetworkStatePresenter mNetworkIconController;
    /**
     * Set only by setTabInfo and read by updateItemView and onStart; changeLogVipType does not
     * store its argument here.
     */
    private boolean isVip = false;
    /**
     * True while the guide image occupies imageView; updateLogoImage and cloud callbacks check it
     * so they do not overwrite the guide.
     */
    private boolean switchModeGuideShowed = false;
    /**
     * Last known top-bar focus, read by the delayed dismissal so the guide stays up while the bar
     * is focused.
     */
    private boolean topBarFocused = false;
    /**
     * Read once at construction for initAndShowSwitchModeGuide, whereas canShowSwitchModeGuide
     * reads the model again on each focus change.
     */
    private boolean isEnableHomeModeSwitchGuide = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getHomeModeSwitchGuide();
    public TopBarHomeLogoItem(Context context, ViewGroup parent) {
        super(context, parent);
    }

    private boolean canShowSwitchModeGuide() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getHomeModeSwitchGuide();
    }

    private void configTopRightLogo(ImageView imageView) {
        if (IPTVInterface_share.custom_configTopRightLogo()) {
            IPTVInterface_share.configTopRightLogo(imageView);
        }
    }

    private void dismissSwitchModeGuide() {
        // The flag must be cleared before updateLogoImage, which otherwise returns at once.
        switchModeGuideShowed = false;
        initLogImage();
        updateLogoImage(isVip);
    }

    private int getDefaultLogoResourceId(boolean isVip) {
        // A custom hook, when enabled, chooses the drawable; otherwise the VIP or normal bundled
        // logo is used.
        if (IPTVInterface_share.custom_getDefaultLogoResourceId()) {
            return IPTVInterface_share.getDefaultLogoResourceId(isVip);
        }

    	if (isVip) {
    		return R.drawable.share_status_bar_home_logo_vip;
    	} else {
    		return R.drawable.share_status_bar_home_logo;
    	}
    }

    private void initLogImage() {
        // Existing params are reused and cast to LinearLayout.LayoutParams, so the view must sit
        // in a LinearLayout once attached; they are reset to the 28dp logo size because the guide
        // may have resized them.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dimen_28dp));
        }
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = ResourceUtil.getDimen(R.dimen.dimen_28dp);
        params.topMargin = ResourceUtil.getDimen(R.dimen.dimen_20dp);

		params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_4dp);
		params.gravity = Gravity.TOP;
		imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(params);
        // Clears any guide image, so nothing stale shows until a logo is set; the custom hook
        // below may still change the view.
        imageView.setImageResource(0);

        configTopRightLogo(imageView);
    }

    private void initSwitchModeImage() {
        // Uses a fixed 202x27dp size with a 23dp top margin, then sets the flag last to mark the
        // guide as showing.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(
                    ResourceUtil.getDimen(R.dimen.dimen_202dp), ResourceUtil.getDimen(R.dimen.dimen_27dp));
        }
        params.width = ResourceUtil.getDimen(R.dimen.dimen_202dp);
        params.height = ResourceUtil.getDimen(R.dimen.dimen_27dp);
        params.topMargin = ResourceUtil.getDimen(R.dimen.dimen_23dp);
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_4dp);
        params.gravity = Gravity.TOP;
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(R.drawable.epg_home_state_bar_switch_mode_guide);
        imageView.setLayoutParams(params);
        switchModeGuideShowed = true;
    }

    /**
     * 是否支持云端logo
     */
    private boolean isCloudLogoEnabled() {
		if (IPTVInterface_share.custom_isCloudLogoEnabled()) {
			return IPTVInterface_share.isCloudLogoEnabled();
		}

		// Without the custom hook, the cloud logo is always used.
		return true;
	}

	private void setLogo(Drawable drawable) {
        // A null drawable clears the image; any other drawable goes through the skin shader filter
        // before display.
        if (drawable == null) {
            imageView.setImageResource(0);
            return;
        }
        Drawable filteredDrawable = SkinTransformUtils.getInstance().applyShaderFilter(drawable);
		if (imageView != null) {
			imageView.setImageDrawable(filteredDrawable);
		}
	}

    /**
     * Bound to the main looper, so the delayed dismissal touches views on the UI thread; what 1 is
     * the only message handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // If the bar is focused when the timer fires, the guide is kept, and a later
                // onTopBarFocusChanged(false) dismisses it.
                if (!topBarFocused) {
                    dismissSwitchModeGuide();
                }
            }
        }
    };

    private boolean showFirstShowSwitchModeGuide() {
        return isEnableHomeModeSwitchGuide;
    }
    
    /**
     * 更新logo为会员类型，普通logo为退出会员使用
     */
    @Override
    public void changeLogVipType(boolean isVip) {
        // Builds that are the home version or the operator project ignore this call; other builds
        // reload without updating isVip, so a later updateItemView uses the stored flag.
        if (!Project.getInstance().getBuild().isHomeVersion() && !Project.getInstance().getBuild().isOprProject()) {
            LogUtils.d(TAG, "changeTabVipType, to reload image");
            updateLogoImage(isVip);
        }

    }

    @Override
    public int getItemHeight() {
        return itemViewHeight;
    }

    @Override
    public View getItemView() {
        return imageView;
    }

    @Override
    public void initAndShowSwitchModeGuide() {
        if (!showFirstShowSwitchModeGuide()) {
            return;
        }
        initSwitchModeImage();
        // Queues the dismissal after 5000 ms; onDetach removes it if the item goes away first.
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public void initItemView() {
        imageView = new ImageView(context);
        initLogImage();
        mNetworkIconController = NetworkStatePresenter.getInstance();
        // The presenter is the shared instance, initialized here with null for both extra
        // arguments.
        mNetworkIconController.init(context, null, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHandler.removeMessages(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart, reload image");
        /**支持VIP标志的项目*/
        if (isVip && GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo()) {
        	updateLogoImage(true);
        } else {
        	updateLogoImage(false);
        }

        mNetworkIconController.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mNetworkIconController.onStop();
    }

    @Override
    public void onTopBarFocusChanged(boolean hasFocus) {
        this.topBarFocused = hasFocus;
        // With the guide disabled, only the focus flag is recorded.
        if (!canShowSwitchModeGuide()) {
            return;
        }
        if (hasFocus) {
            // Skips rebuilding the guide when it is already showing.
            if (!switchModeGuideShowed) {
                initSwitchModeImage();
            }
        } else {
            dismissSwitchModeGuide();
        }
    }

    @Override
    public void setTabInfo(boolean isVip) {
        this.isVip = isVip;
    }

    @Override
    public void updateItemView() {
        updateLogoImage(isVip);
    }

    public void updateLogoImage(boolean isVip) {
        if (switchModeGuideShowed) {
            return;
        }
        if (Project.getInstance().getBuild().isNoLogoUI()) {
            // INVISIBLE hides the logo but keeps its space in the bar.
            imageView.setVisibility(View.INVISIBLE);
        } else if (isCloudLogoEnabled()) {
            // Example: isVip true gives key "logo_vip_home_img_url" and, without the custom hook,
            // share_status_bar_home_logo_vip as the fallback.
            String key = isVip ? "logo_vip_home_img_url" : "logo_img_home_url";
            final int defPic = getDefaultLogoResourceId(isVip);
            
    		DynamicResManager.get().loadByCloud(key, new ILoadCallback() {

    			@Override
    			public void onResponse(Bitmap aBitmap) {
    				// The guide may have appeared after the request started, so a late response
    				// must not replace it.
    				if (switchModeGuideShowed) {
    					return;
    				}
    				if (aBitmap != null) {
    					setLogo(new BitmapDrawable(aBitmap));
    				} else {
    					setLogo(ResourceUtil.getDrawable(defPic));
    				}
    			}

    			@Override
    			public void setDefaultUIPreRequest() {
                    // Puts the bundled default in place; this path does not check
                    // switchModeGuideShowed.
                    setLogo(ResourceUtil.getDrawable(defPic));
    			}
            });
        } else {
        	// With cloud logos disabled, the bundled drawable is shown directly.
        	setLogo(ResourceUtil.getDrawable(getDefaultLogoResourceId(isVip)));
        }
    }
}
