/*
 * A non-focusable vertical layout showing one bottom logo image, chosen when the view is bound.
 * Operator fusion builds show the bundled logo, and IPTV operator builds hide the image. Other
 * builds fetch a cloud bitmap by key and fall back to a bundled drawable when the bitmap is null.
 * The VIP variant, for both the key and the fallback, is used only when the bound ReadyChecker
 * reports ready and the logo helper supports VIP logos. onShow and onHide only swap the presenter,
 * so a change in readiness takes effect at the next onBind.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

public class ButtomQiyiLogoItemView extends LinearLayout implements IViewLifecycle<com.norlelor.video.lib.share.card.contract.ReadyChecker> {

    private ImageView logoView;
    /**
     * Null before onBind and after onUnbind, in which case isVipLogoEnabled reports false.
     */
    private com.norlelor.video.lib.share.card.contract.ReadyChecker presenter;

    public ButtomQiyiLogoItemView(Context context) {
        this(context, null);
    }

    public ButtomQiyiLogoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtomQiyiLogoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.share_bottom_qiyi_logo_view, this, true);
        logoView = (ImageView) findViewById(R.id.qiyi_logo_view);
        setFocusable(false);
    }

    @Override
    public void onUnbind(com.norlelor.video.lib.share.card.contract.ReadyChecker t) {
        LogUtils.d("ButtomQiyiLogoItemView", "onUnbind");
        presenter = null;
    }

    @Override
    public void onBind(com.norlelor.video.lib.share.card.contract.ReadyChecker t) {
        LogUtils.d("ButtomQiyiLogoItemView", "onBind");
        presenter = t;
        // The presenter is stored first because loadLogo reads its readiness.
        loadLogo();
    }

    private void onLogoLoaded(Bitmap bitmap) {
        LogUtils.d("ButtomQiyiLogoItemView", "updateLogoView");
        if (logoView == null) {
            return;
        }

        if (bitmap != null) {
            logoView.setImageBitmap(bitmap);
        } else {
            setDefaultLogo();
        }
    }

    @Override
    public void onShow(com.norlelor.video.lib.share.card.contract.ReadyChecker t) {
        presenter = t;
    }

    @Override
    public void onHide(com.norlelor.video.lib.share.card.contract.ReadyChecker t) {
        presenter = t;
    }

    private void loadLogo() {
        // Operator fusion builds skip the cloud load and use the bundled logo directly.
        if (Project.getInstance().getBuild().isOprProject() && Project.getInstance().getBuild().isOprFusion()) {
            setDefaultLogo();
        } else {
            // IPTV operator builds hide the image and load nothing.
            if (Project.getInstance().getBuild().isOperatorIPTV()) {
                logoView.setVisibility(View.GONE);
                return;
            }

            // This key is the default; it switches to the VIP key only when the presenter is ready
            // and VIP logos are supported.
            String key = "logo_botton_img_url";
            if (isVipLogoEnabled()) {
                if (com.norlelor.video.lib.share.ifmanager.GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo()) {
                    key = "logo_page_bottom_viptab_img_url";
                }
            }

            // The callback passes the bitmap to onLogoLoaded, which uses the bundled fallback when
            // the bitmap is null.
            DynamicResManager.get().loadByCloud(key, new ILoadCallback() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    onLogoLoaded(bitmap);
                }
            });
        }
    }

    private boolean isVipLogoEnabled() {
        if (presenter == null) {
            return false;
        }
        return presenter.isReady();
    }

    /**
     * This mirrors loadLogo's choice with bundled drawables. The VIP drawable is used only when
     * ready and supported; every other case gets the standard logo.
     */
    private void setDefaultLogo() {
        if (logoView == null) {
            return;
        }

        if (Project.getInstance().getBuild().isOprProject() && Project.getInstance().getBuild().isOprFusion()) {
            logoView.setImageResource(R.drawable.share_page_button_logo);
        } else {
            if (isVipLogoEnabled()) {
                if (com.norlelor.video.lib.share.ifmanager.GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo()) {
                    logoView.setImageResource(R.drawable.share_page_buttom_viptab_logo);
                } else {
                    logoView.setImageResource(R.drawable.share_page_button_logo);
                }
            } else {
                logoView.setImageResource(R.drawable.share_page_button_logo);
            }
        }
    }
}
