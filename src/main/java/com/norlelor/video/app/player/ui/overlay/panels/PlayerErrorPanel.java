package com.norlelor.video.app.player.ui.overlay.panels;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

/**
 * The player's error panel (ErrorPanelOverlay): the error text over the player view, in the style
 * of the error's kind (common, VIP, live, carousel). In a window the text shrinks with the
 * window's zoom ratio.
 */
public class PlayerErrorPanel {
    private static final String TAG = "PlayerErrorPanel";
    private final View view;
    private final TextView messageView;
    private final TextView hintView;
    private PanelStyle style;
    private float zoomRatio = 1.0f;

    /** What the panel says: the error text and a hint of what the OK key does (may be empty). */
    public static class PlayerErrorPanelInfo {
        private final String message;
        private final String hint;

        public PlayerErrorPanelInfo(String message, String hint) {
            this.message = message == null ? "" : message;
            this.hint = hint == null ? "" : hint;
        }

        public String getMessage() {
            return message;
        }

        public String getHint() {
            return hint;
        }
    }

    /** How the panel looks: background and text colours and the full-screen text size in pixels. */
    public static class PanelStyle {
        private final int backgroundColor;
        private final int textColor;
        private final float textSize;

        public PanelStyle(int backgroundColor, int textColor, float textSize) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.textSize = textSize;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public float getTextSize() {
            return textSize;
        }
    }

    public PlayerErrorPanel(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.player_error_panel, null);
        messageView = (TextView) view.findViewById(R.id.player_error_panel_message);
        hintView = (TextView) view.findViewById(R.id.player_error_panel_hint);
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    public void show(PanelStyle style, PlayerErrorPanelInfo info) {
        LogUtils.d(TAG, "show ", info.getMessage());
        this.style = style;
        view.setBackgroundColor(style.getBackgroundColor());
        messageView.setTextColor(style.getTextColor());
        hintView.setTextColor(style.getTextColor());
        messageView.setText(info.getMessage());
        hintView.setText(info.getHint());
        hintView.setVisibility(info.getHint().isEmpty() ? View.GONE : View.VISIBLE);
        applyTextSize();
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public boolean isShown() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void switchScreenMode(ScreenMode mode, float zoomRatio) {
        this.zoomRatio = mode == ScreenMode.FULLSCREEN || zoomRatio <= 0 ? 1.0f : zoomRatio;
        applyTextSize();
    }

    private void applyTextSize() {
        if (style != null) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize() * zoomRatio);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize() * zoomRatio * 0.8f);
        }
    }
}
