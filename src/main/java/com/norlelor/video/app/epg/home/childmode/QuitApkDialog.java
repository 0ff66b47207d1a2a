/*
 * Exit dialog for child mode offering cancel, exit and switch-to-normal-mode, each forwarded to an
 * optional QuitListener after the dialog is dismissed. onInit reads the optional "iconpath"
 * argument, then looks up the views, then binds focus and click listeners. That order matters:
 * choosing the image needs iconPath, and binding needs the views. The picture comes from iconPath
 * when one is given, otherwise from a cloud resource loaded through a callback.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.dialog.BaseDialog;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.ILoadCallback;
import com.norlelor.video.lib.share.focuszoom.FocusZoomListener;
import com.sccngitv.rzd.R;

public class QuitApkDialog extends BaseDialog implements View.OnClickListener {
    private TextView exitButton;
    private TextView cancelButton;
    private FrameLayout switchModeLayout;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private QuitListener listener;
    private String iconPath;
    private ImageView quitImage;

    private void onCancelClicked() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onExitClicked() {
        if (listener != null) {
            listener.onExit();
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            iconPath = args.getString("iconpath");
        }
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.epg_exit_app_cancel);
        exitButton = (TextView) findViewById(R.id.epg_exit_app_exit);
        switchModeLayout = (FrameLayout) findViewById(R.id.ll_epg_switch_normal_mode);
        quitImage = (ImageView) findViewById(R.id.quit_image);

        // With a path, the image is decoded directly; a null bitmap or missing view leaves the
        // image unchanged.
        if (!TextUtils.isEmpty(iconPath)) {
            Bitmap quitbitmap = decodeBitmapFromPath(iconPath);
            if (quitImage != null && quitbitmap != null) {
                quitImage.setImageBitmap(quitbitmap);
            }
        } else {
            // Loaded asynchronously; the callback checks both the view and the bitmap, so a null
            // response leaves the image unchanged.
            DynamicResManager.get().loadByCloud("child_quit_dialog", new ILoadCallback() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (quitImage != null && bitmap != null) {
                        quitImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    public static QuitApkDialog newInstance() {
        return new QuitApkDialog();
    }

    private void bindListeners() {
        cancelButton.setOnFocusChangeListener(new FocusZoomListener());
        cancelButton.setOnClickListener(this);
        exitButton.setOnFocusChangeListener(new FocusZoomListener());
        exitButton.setOnClickListener(this);
        switchModeLayout.setOnFocusChangeListener(new FocusZoomListener());
        switchModeLayout.setOnClickListener(this);
        // Cancel takes the initial focus, so the first confirm press selects cancel.
        cancelButton.requestFocus();
    }

    private void onSwitchModeClicked() {
        if (listener != null) {
            listener.onSwitchNormalMode();
        }
    }

    public void setListener(QuitListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // The dialog is dismissed before dispatch, and a view id other than the three buttons only
        // dismisses.
        dismiss();
        int id = v.getId();

        if (id == R.id.epg_exit_app_cancel) {
            onCancelClicked();
        } else if (id == R.id.epg_exit_app_exit) {
            onExitClicked();
        } else if (id == R.id.ll_epg_switch_normal_mode) {
            onSwitchModeClicked();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.epg_child_mode_exit_app_layout;
    }

    @Override
    protected void onInit(View dialogView) {
        readArguments();
        initViews();
        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // A value of 0 turns off the window's enter and exit animations, and the gravity
            // centers the dialog.
            lp.windowAnimations = 0;
            window.setAttributes(lp);
        }
    }

    public interface QuitListener {
        void onExit();

        void onCancel();

        void onSwitchNormalMode();
    }
}
