/*
 * Shows one login option as a card with a top-left badge, an icon, a title, a subtitle and an
 * optional button, all inflated from one layout and kept in fields by findViews. Callers fill it
 * through the setters. setSelected switches the title and subtitle between selected and normal
 * colors, and setButtonShake animates the button only while it is shown.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class LoginModeView extends FrameLayout {
    private GalaImageView leftTopIcon;   //左上角图片
    private ImageView icon;         //头像地方
    private TextView titleView;
    private TextView subtitleView;
    private Button button;

    public LoginModeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LoginModeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginModeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the children, which findViews then looks up.
        LayoutInflater.from(context).inflate(R.layout.epg_login_mode_view, this);
        findViews();
    }

    private void findViews() {
        leftTopIcon = (GalaImageView) findViewById(R.id.epg_login_mode_view_left_top_icon);
        icon = (ImageView) findViewById(R.id.epg_login_mode_icon);
        titleView = (TextView) findViewById(R.id.epg_login_mode_title);
        subtitleView = (TextView) findViewById(R.id.epg_login_mode_icon_subtitle);
        button = (Button) findViewById(R.id.epg_login_mode_button);
    }

    /**
     * 重写父类方法,子view为空时不处理
     *
     * @param focused
     * @param focusedChild
     */
    @Override
    public void requestChildFocus(View focused, View focusedChild) {
        // A null focusedChild request stops here and is not passed up to FrameLayout.
        if (focusedChild == null) {
            return;
        }
        super.requestChildFocus(focused, focusedChild);
    }

    /**
     * 设置按钮动画
     *
     * @param activity
     */
    public void setButtonShake(Activity activity, int count) {
        // isShown is false when the button or any ancestor is not visible, so a hidden card does
        // not shake. count goes to AnimationUtil with a fixed 500, 3f and 4f.
        if (null != button && button.isShown()) {
            AnimationUtil.shakeAnimation(activity, button, count, 500, 3f, 4f);
        }
    }

    /**
     * 是否显示按钮(登陆)
     *
     * @param flag
     */
    public void setButtonShow(boolean flag) {
        // Only a true flag with an existing button makes it VISIBLE; false uses GONE, so the
        // button takes no layout space.
        if (null != button && flag) {
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
        }
    }

    /**
     * 设置头像
     *
     * @param bitmap
     */
    public void setIconImg(Bitmap bitmap) {
        if (null == icon) {
            return;
        }
        // A null bitmap shows the default circle and leaves the visibility unchanged, while a real
        // bitmap also forces the icon VISIBLE.
        if (null == bitmap) {
            icon.setImageBitmap(ResourceUtil.getBitmap(R.drawable.epg_login_default_circle));
        } else {
            icon.setImageBitmap(bitmap);
            icon.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置左上角图片
     *
     * @param drawableId
     */
    public void setLeftTopImg(@DrawableRes int drawableId) {
        // A resource id of 0 means no badge, and the badge is set to GONE.
        if (null != leftTopIcon && drawableId != 0) {
            leftTopIcon.setImageResource(drawableId);
            leftTopIcon.setVisibility(VISIBLE);
        } else {
            leftTopIcon.setVisibility(GONE);
        }
    }

    /**
     * 设置左上角图片
     *
     * @param url
     */
    public void setLeftTopImg(String url) {
        // A null or empty url hides the badge; otherwise GalaImageView loads it from an
        // ImageRequest for that url.
        if (null != leftTopIcon && !StringUtils.isEmpty(url)) {
            leftTopIcon.setImageRequest(new ImageRequest(url));
            leftTopIcon.setVisibility(VISIBLE);
        } else {
            leftTopIcon.setVisibility(GONE);
        }
    }

    /**
     * 设置选中
     *
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        // super runs first so the view's selected state is updated before the title and subtitle
        // colors are chosen from it.
        super.setSelected(selected);
        if (titleView != null) {
            titleView.setTextColor(ResourceUtil.getColor(selected ? R.color.epg_login_mode_view_title_selected
                : R.color.epg_login_mode_view_title_color));
        }
        if (subtitleView != null) {
            subtitleView.setTextColor(ResourceUtil.getColor(selected ? R.color.epg_login_mode_view_subtitle_selected
                : R.color.epg_login_mode_view_subtitle_color));
        }
    }

    /**
     * 设置二级标题
     *
     * @param text
     */
    public void setSubTitleText(String text) {
        if (null != subtitleView) {
            subtitleView.setText(text);
        }
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public void setTitleText(String text) {
        if (null != titleView) {
            titleView.setText(text);
        }
    }
}
