/*
 * Shows a player error screen made of a background image, a main message and an optional corner
 * text. Each part is styled by an ErrorViewUiConfig and filled from a LivePlayerErrorView2. show
 * stores both objects in fields, then fills the background, the main text and the corner text in
 * that order. While the view is shown, switchScreenMode reuses the stored objects to refill the
 * background and main text for the new mode. showErrorCodeView builds both objects through
 * LivePlayerHelper and then goes through show, and every constructor inflates the layout that
 * supplies the child views.
 */
package com.norlelor.video.app.opr.live.player.error;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.player.text.ErrorViewUiConfig;
import com.norlelor.video.app.opr.live.player.text.LivePlayerHelper;
import com.norlelor.video.app.opr.live.res.PlayerCoverBGView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.live.player.ScreenModeSwitcher;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class LivePlayerErrorView
        extends FrameLayout
        implements ScreenModeSwitcher
{
    private PlayerCoverBGView bgView;
    private TextView mainText;
    private TextView cornerText;
    /**
     * Kept from the last show so that switchScreenMode can restyle without new input; both are
     * null until show runs.
     */
    private ErrorViewUiConfig errorStyle;
    private LivePlayerErrorView2 errorData;

    public LivePlayerErrorView(@NonNull Context context)
    {
        super(context);
        initViews();
    }

    /**
     * Places and colors the main text. It runs after the text and its size are set, because both
     * the line count and the gradient height read them.
     */
    private void adjustMainTextUIStyle(ErrorViewUiConfig style, boolean isFullScreen)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainText.getLayoutParams();
        if (params != null)
        {
            params.gravity = style.getMainTextGravity();
            if (isFullScreen)
            {
                params.topMargin = style.getCornerTextMarginBase();
            }
            else
            {
                params.topMargin = style.getCornerTextMargin();
            }
        }
        else
        {
            // Without existing layout params the text is centered with no top margin, and the
            // config's gravity and margins are not applied.
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("Live/UI/LivePlayerErrorView", "adjustMainTextUIStyle, use default layout params.");
            }
        }
        mainText.setLayoutParams(params);

        // Text that wraps to several lines is centered, while a single line stays left-aligned.
        if (mainText.getLineCount() > 1)
        {
            mainText.setGravity(Gravity.CENTER);
        }
        else
        {
            mainText.setGravity(Gravity.LEFT);
        }

        // Differing start and end colors are drawn as a vertical gradient
        if (style.getMainTextStartColor() != style.getMainTextEndColor())
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("Live/UI/LivePlayerErrorView", "showMainText, set shader, mainText.getTextSize()=", Float.valueOf(mainText.getTextSize()));
            }

            // The gradient runs from y=0 to the text size in pixels, and MIRROR repeats it back
            // and forth. With a 40 px size the start color is at 0, the end color at 40 and the
            // start color again at 80.
            LinearGradient shader1 = new LinearGradient(0.0F, 0.0F, 0.0F, mainText.getTextSize(), style.getMainTextStartColor(), style.getMainTextEndColor(), Shader.TileMode.MIRROR);

            mainText.getPaint().setShader(shader1);
        }
        else
        {
            if (LogUtils.mIsDebug)
            {
                LogUtils.d("Live/UI/LivePlayerErrorView", "showMainText, set text color");
            }
            // A shader set by an earlier gradient style is cleared from the paint so this color
            // is drawn.
            mainText.getPaint().setShader(null);
            mainText.setTextColor(style.getMainTextStartColor());
        }
    }

    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.a_oprlive_player_error_view, this);

        bgView = (PlayerCoverBGView) view.findViewById(R.id.a_oprlive_player_error_view_bg);
        mainText = (TextView) view.findViewById(R.id.a_oprlive_player_error_view_main_text);
        cornerText = (TextView) view.findViewById(R.id.a_oprlive_player_error_view_corner_text);
    }

    private void showBackground(ErrorViewUiConfig style, LivePlayerErrorView2 info, boolean fullScreen)
    {
        // When either object is null only the background is hidden; its image and color stay as
        // they were.
        if ((style == null) || (info == null))
        {
            bgView.setVisibility(View.GONE);
            LogUtils.e("Live/UI/LivePlayerErrorView", "Invalid data: config or info is null");
            return;
        }
        int bgId = fullScreen ? info.getFullScreenBgResId() : info.getWindowBgResId();
        bgView.setImageResource(bgId);
        bgView.setBackgroundColor(style.getBackgroundColor());
    }

    private void showCornerText(ErrorViewUiConfig style, LivePlayerErrorView2 info)
    {
        String cornerTextContent = info.getCornerText();
        // Empty corner text hides the corner view rather than leaving earlier text on screen.
        if (StringUtils.isEmpty(cornerTextContent))
        {
            cornerText.setVisibility(View.GONE);
        }
        else
        {
            cornerText.setText(cornerTextContent);
            cornerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getCornerTextSize());
            cornerText.setTextColor(style.getCornerTextStartColor());
            cornerText.setGravity(Gravity.LEFT);
            cornerText.setVisibility(View.VISIBLE);
        }
    }

    private void showMainText(ErrorViewUiConfig style, LivePlayerErrorView2 info, boolean fullScreen)
    {
        String mainTextContent = info.getMainText();
        if (StringUtils.isEmpty(mainTextContent))
        {
            mainText.setVisibility(View.GONE);
        }
        else
        {
            mainText.setText(mainTextContent);

            // Sizes are set in raw pixels. Full screen uses the config's base size and window mode
            // uses the other size.
            if (fullScreen)
            {
                mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getMainTextWindowSizeBase());
            }
            else
            {
                mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getMainTextWindowSize());
            }
            // Must follow setTextSize, since the gradient height is taken from
            // mainText.getTextSize().
            adjustMainTextUIStyle(style, fullScreen);
            mainText.setVisibility(View.VISIBLE);
        }
    }

    public void hide()
    {
        if (isShown())
        {
            setVisibility(GONE);
        }
    }

    /**
     * Visibility changes last, after every child is filled, so the view does not appear with the
     * previous error's content.
     */
    public void show(ErrorViewUiConfig config, LivePlayerErrorView2 info, boolean fullScreen)
    {
        this.errorStyle = config;
        this.errorData = info;

        showBackground(this.errorStyle, this.errorData, fullScreen);
        showMainText(this.errorStyle, this.errorData, fullScreen);
        showCornerText(this.errorStyle, this.errorData);

        if (!(isShown()))
        {
            setVisibility(View.VISIBLE);
        }
    }

    public void showErrorCodeView(String errorCode, float widthScale, boolean fullScreen)
    {
        // Starts from the helper's default style and forces a white main text, with equal start
        // and end colors so no gradient is drawn. It also sets the base size, then scales
        // everything by widthScale before showing.
        ErrorViewUiConfig config = LivePlayerHelper.createErrorViewUiConfig();
        config.setMainTextWindowSizeBase(ResourceUtil.getDimen(R.dimen.dimen_20sp));
        config.setMainTextColors(ResourceUtil.getColor(R.color.white), ResourceUtil.getColor(R.color.white));
        config.applyScale(widthScale);

        LivePlayerErrorView2 info = LivePlayerHelper.createNoSignalErrorView();
        // The code is shown as the main text after a fixed prefix; everything else the no-signal
        // data holds is kept.
        info.setMainText("错误码：" + errorCode);

        show(config, info, fullScreen);
    }


    @Override
    public void switchScreenMode(boolean fullScreen, float scaleFactor)
    {
        // Only a visible view is restyled. The corner text is not refreshed because showCornerText
        // does not depend on the screen mode.
        if (isShown())
        {
            showBackground(this.errorStyle, this.errorData, fullScreen);
            showMainText(this.errorStyle, this.errorData, fullScreen);
        }
    }

    public LivePlayerErrorView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public LivePlayerErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
