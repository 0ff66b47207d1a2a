/*
 * Focusable button that shows an uploader's avatar with a badge and the nickname, with a look that
 * follows focus and selection. bindData fills the name and the avatar together. loadImage
 * refreshes only the avatar and badge and accepts a null model. Focus beats selection in both
 * onFocusChanged and setSelected. Gaining focus also raises the button above its siblings and
 * zooms it.
 */
package com.norlelor.video.pugc.video.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.widget.BadgeImage;
import com.sccngitv.rzd.R;

public class LeftSlashButton extends LinearLayout {
    private BadgeImage avatar;
    private TextView nameLabel;

    public LeftSlashButton(Context context) {
        this(context, null);
    }

    public LeftSlashButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSlashButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The children are built in code, and the label stays empty until bindData sets the nickname.
     */
    private void init(Context context) {
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.a_pugc_slash_left_normal);
        setGravity(Gravity.CENTER_VERTICAL);
        avatar = new BadgeImage(context);
        LayoutParams params = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_31dp), ResourceUtil.getDimen(R.dimen.dimen_31dp));
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_21dp);
        avatar.setLayoutParams(params);
        // The badge size is passed as a dimension resource id, not as a pixel value.
        avatar.setBadgeSize(R.dimen.dimen_13dp);

        nameLabel = new TextView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_5dp);
        params.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_9dp);

        nameLabel.setLayoutParams(params);
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(32 - 2));
        nameLabel.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_normal));

        addView(avatar);
        addView(nameLabel);
    }

    /**
     * The styles here change only the background and the text color; the avatar image stays as it
     * was bound.
     */
    private void applyFocusedStyle() {
        setBackgroundResource(R.drawable.a_pugc_slash_left_focus);
        nameLabel.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_focused));
    }

    private void applyNormalStyle() {
        setBackgroundResource(R.drawable.a_pugc_slash_left_normal);
        nameLabel.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_normal));

    }

    private void applySelectedStyle() {
        setBackgroundResource(R.drawable.a_pugc_slash_left_selected);
        nameLabel.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_selected));
    }

    /**
     * Reads the fields of upUserModel directly, so callers must pass a non-null model. The
     * nickname and the avatar are set in one step.
     */
    public void bindData(UpUserModel upUserModel) {
        nameLabel.setText(upUserModel.nickName);
        avatar.bindImage(upUserModel.picUrl, upUserModel.authMark);

    }

    /**
     * Refreshes only the avatar and badge and leaves the nickname as it was. A null model is
     * logged and ignored.
     */
    public void loadImage(UpUserModel upUserModel) {
        if (upUserModel == null) {
            LogUtils.e("LeftSlashButton", "upUser == null");
            return;
        }
        avatar.setRoundAvatar(upUserModel.picUrl);
        avatar.setBadge(upUserModel.authMark);
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        if (hasFocus) {
            applyFocusedStyle();
            // Moves this view to the top of its parent's draw order, so the button draws over its
            // neighbours while it is zoomed.
            bringToFront();
        } else if (isSelected()) {
            applySelectedStyle();
        } else {
            applyNormalStyle();
        }
        AnimationUtil.zoomAnimation(this, hasFocus, 1.1f, 300, false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Uses the same precedence as onFocusChanged but does not call bringToFront or zoom,
        // because selection alone leaves the size and draw order unchanged.
        super.setSelected(selected);
        if (selected) {
            if (hasFocus()) {
                applyFocusedStyle();
            } else {
                applySelectedStyle();
            }
        } else if (hasFocus()) {
            applyFocusedStyle();
        } else {
            applyNormalStyle();
        }
    }
}
