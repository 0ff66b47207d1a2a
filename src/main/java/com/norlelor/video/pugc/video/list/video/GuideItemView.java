/*
 * Builds a focusable card for an up user from a_pugc_guide_item_view, showing an avatar with a
 * badge, the nickname, a follow button and a tip line. bindInfo fills in the text and follow state
 * and resets the avatar, and loadImage fetches the avatar picture and badge. setFocusState
 * recolors every part for focused or normal display.
 */
package com.norlelor.video.pugc.video.list.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.widget.BadgeImage;
import com.sccngitv.rzd.R;

public class GuideItemView extends RelativeLayout {
    private BadgeImage avatarView;
    private View backgroundView;
    private View directorView;
    private IQButton followButton;
    private TextView tipView;
    private TextView titleView;

    public GuideItemView(Context context) {
        // Both shorter constructors delegate down to the three-argument one, so initView runs once
        // per instance.
        this(context, null);
    }

    public GuideItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setFocusable(true);
        setTag(R.id.is_parent_request_focus, Boolean.valueOf(true));
    }

    private void initView(Context context) {
        inflate(context, R.layout.a_pugc_guide_item_view, this);
        this.directorView = findViewById(R.id.a_pugc_guide_item_director);
        this.backgroundView = findViewById(R.id.a_pugc_guide_item_bg);
        this.avatarView = (BadgeImage) findViewById(R.id.a_pugc_guide_item_avatar);
        this.titleView = (TextView) findViewById(R.id.a_pugc_guide_item_title);
        this.followButton = (IQButton) findViewById(R.id.a_pugc_guide_item_follow_btn);
        this.tipView = (TextView) findViewById(R.id.a_pugc_guide_item_tip);
    }

    public void bindInfo(UpUserModel user) {
        // Zoom and colors follow the current focus, so a rebound view matches whether it already
        // holds focus.
        AnimationUtil.zoomAnimation(this, isFocused(), 1.04f, 60, false);
        setFocusState(isFocused());
        // user must be non-null; its fields are read directly.
        this.titleView.setText(user.nickName);
        // Followed users show the unfollow label and a selected button; others show the follow
        // label and an unselected one.
        this.followButton.setText(user.isFollowed() ? ResourceUtil.getStr(R.string.a_pugc_btn_text_unfollow) : ResourceUtil.getStr(R.string.a_pugc_btn_text_follow));
        // Resets to the default image; the real avatar comes only from loadImage.
        this.avatarView.setDefault();
        this.followButton.setSelected(user.isFollowed());
    }

    public void loadImage(UpUserModel user) {
        this.avatarView.loadRoundAvatar(user.picUrl);
        this.avatarView.loadBadge(user.authMark);
    }

    public void setFocusState(boolean hasFocus) {
        // Both branches set the same five views, so switching focus either way fully replaces the
        // previous look; the focused branch returns early to skip the normal styling.
        if (hasFocus) {
            this.directorView.setBackgroundResource(R.drawable.a_hao_guide_director_focus);
            this.backgroundView.setBackgroundColor(ResourceUtil.getColor(R.color.a_pugc_color_guide_bg_focused));
            this.followButton.setIQFocused(true);
            this.titleView.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_guide_title_focused));
            this.tipView.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_selected));
            return;
        }
        this.directorView.setBackgroundResource(R.drawable.a_hao_guide_director_normal);
        this.backgroundView.setBackgroundColor(ResourceUtil.getColor(R.color.a_pugc_color_guide_bg_normal));
        this.titleView.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_guide_title_normal));
        this.followButton.setIQFocused(false);
        this.tipView.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_hao_text_normal));
    }
}
