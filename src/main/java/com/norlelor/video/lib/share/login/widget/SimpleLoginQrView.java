/*
 * Compact LoginQrView: a QR image on its own background with a refresh overlay, and no tip line or
 * scan animation. A bound LoginQrViewController supplies the code either as a rounded bitmap with
 * 12dp margins or as a resource string loaded by ImageLoadUtil with no margins. Clicking refresh
 * notifies the WxFollowListener, hides the overlay and asks the controller to refresh; unBind
 * stops that last step.
 */
package com.norlelor.video.lib.share.login.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.login.callback.WxFollowListener;
import com.norlelor.video.lib.share.qrlogin.controller.LoginQrViewController;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ImageLoadUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SimpleLoginQrView extends FrameLayout implements LoginQrView {
    private ImageView qrImage;
    private LinearLayout refreshLayout;
    private LinearLayout refreshButton;

    private WxFollowListener timeoutListener;
    private LoginQrViewController presenter;
    private View refreshFocusView;

    public SimpleLoginQrView(Context context) {
        this(context, null);
    }

    public SimpleLoginQrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleLoginQrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.share_layout_simple_login_qr_view, this, true);
        // The background is set in code from share_login_qr_bg rather than by the layout.
        this.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.share_login_qr_bg));
        qrImage = (ImageView) findViewById(R.id.share_login_qr_image);

        refreshLayout = (LinearLayout) findViewById(R.id.share_login_qr_refresh_layout);
        refreshButton = (LinearLayout) findViewById(R.id.share_login_qr_refresh_button);

        refreshButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scales the button to 1.1x over 300 ms while it is focused, and back when focus
                // leaves.
                AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, true);
            }
        });
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: onRefreshClicked, then hideRefreshLayout (focus handoff and
                // onRefreshHidden), then the controller refresh.
                if (timeoutListener != null) {
                    timeoutListener.onRefreshClicked();
                }
                hideRefreshLayout();
                refresh();
            }
        });
    }

    /**
     * Used for bitmap codes: 12dp on every side. The cast needs the image's parent to be a
     * FrameLayout.
     */
    private void setQrLargeMargins() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) qrImage.getLayoutParams();
        params.topMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        qrImage.setLayoutParams(params);
    }

    /**
     * Used for the resource-string image: no margins at all.
     */
    private void setQrSmallMargins() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) qrImage.getLayoutParams();
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        qrImage.setLayoutParams(params);
    }

    @Override
    public int getQrBitmapWidth() {
        // Pixel size of the 163dp dimension, reported as the QR bitmap width for this view.
        return ResourceUtil.getDimen(R.dimen.dimen_163dp);
    }

    public View getRefreshButton() {
        return refreshButton;
    }

    @Override
    public void setPhoneQrBitmap(Bitmap bitmap) {
        LogUtils.i("SimpleLoginQrView", "setPhoneQrBitmap, bitmap = ", bitmap);
        if (qrImage != null) {
            setQrLargeMargins();
            qrImage.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
            qrImage.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setWxGzhResource(String tag) {
        LogUtils.i("SimpleLoginQrView", "setWxGzhResource, url = ", tag);
        // The string is stored as the view's tag, then passed to ImageLoadUtil.
        qrImage.setTag(tag);
        setQrSmallMargins();
        ImageLoadUtil.loadImage(qrImage, tag);
        qrImage.setVisibility(VISIBLE);
    }

    @Override
    public void setWxXcxBitmap(Bitmap bitmap) {
        LogUtils.i("SimpleLoginQrView", "setWxXcxBitmap, bitmap = ", bitmap);
        if (qrImage != null) {
            setQrLargeMargins();
            qrImage.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
            qrImage.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showRefreshLayout() {
        // Only toggles the overlay; there is no tip text or divider to swap.
        refreshLayout.setVisibility(VISIBLE);
    }

    @Override
    public void hideRefreshLayout() {
        // Moves focus to refreshFocusView before hiding when the focused button is about to become
        // GONE.
        if (refreshLayout.getVisibility() == VISIBLE && refreshButton.isFocused() && refreshFocusView != null) {
            refreshFocusView.requestFocus();
        }
        refreshLayout.setVisibility(GONE);
        // Fires on every call, even when the overlay was already hidden.
        if (timeoutListener != null) {
            timeoutListener.onRefreshHidden();
        }
    }

    public void refresh() {
        if (presenter != null) {
            // Passes true to the controller; does nothing while unbound.
            presenter.refresh(true);
        }
    }

    public void setOnQrTimeoutRefreshListener(WxFollowListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    public void setRefreshFocusView(View view) {
        refreshFocusView = view;
    }

    /**
     * Does nothing, because this view has no scan image.
     */
    @Override
    public void startScanAnimation() {

    }

    @Override
    public void bind(LoginQrViewController qrViewPresenter) {
        this.presenter = qrViewPresenter;
    }

    @Override
    public void unBind() {
        presenter = null;
    }
}
