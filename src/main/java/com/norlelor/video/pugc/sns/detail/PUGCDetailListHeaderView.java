/*
 * Shows the uploader summary above the detail list: an avatar with badge, the name, the fan count,
 * a combined author and intro line, and a follow button. The host fills the header through one of
 * two setData overloads and registers a PlayIndexListener, which the follow button reports clicks
 * to. The follow button also handles its own focus zoom and D-pad feedback, shaking when a key
 * press has nowhere to go.
 */
package com.norlelor.video.pugc.sns.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pugc.model.SnsDetailInfoModel;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.pugc.PUGCUtils;
import com.norlelor.video.pugc.widget.BadgeImage;
import com.sccngitv.rzd.R;

public class PUGCDetailListHeaderView extends RelativeLayout implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
    private BadgeImage avatarImage;
    private TextView contentView;
    private IQButton followButton;
    private TextView fansNumView;
    private PlayIndexListener followListener;
    private TextView funDesView;
    private TextView nameView;

    public PUGCDetailListHeaderView(Context context) {
        this(context, null);
    }

    public PUGCDetailListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PUGCDetailListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LogUtils.i("PUGCDetailHeaderView", "initView");
        inflate(context, R.layout.a_pugc_detail_header, this);
        // The value is ViewGroup.FOCUS_AFTER_DESCENDANTS, so the follow button is offered focus
        // before the header itself.
        setDescendantFocusability(262144);
        this.nameView = (TextView) findViewById(R.id.a_pugc_detail_header_name);
        this.fansNumView = (TextView) findViewById(R.id.a_pugc_detail_header_fun_number);
        this.funDesView = (TextView) findViewById(R.id.a_pugc_detail_header_fun_des);
        this.contentView = (TextView) findViewById(R.id.a_pugc_detail_header_content);
        IQButton iQButton = (IQButton) findViewById(R.id.a_pugc_detail_header_follow);
        this.followButton = iQButton;
        // The header acts as the click, key and focus listener for the follow button only; the
        // other children get no listeners.
        iQButton.setOnClickListener(this);
        this.followButton.setOnKeyListener(this);
        this.followButton.setOnFocusChangeListener(this);
        BadgeImage badgeImage = (BadgeImage) findViewById(R.id.a_pugc_detail_header_avatar);
        this.avatarImage = badgeImage;
        badgeImage.loadRoundAvatar("");
    }

    public View getFollowButton() {
        return this.followButton;
    }

    public void setData(SnsDetailInfoModel albumModel) {
        this.avatarImage.loadRoundAvatar(albumModel.data.picUrl);
        this.avatarImage.loadBadge(albumModel.data.authMark);
        this.nameView.setText(albumModel.data.nickName);
        // The count and its label appear only for a positive count. INVISIBLE rather than GONE
        // keeps their space, so the rest of the layout does not shift.
        if (albumModel.data.fansNum > 0) {
            this.fansNumView.setVisibility(View.VISIBLE);
            this.funDesView.setVisibility(View.VISIBLE);
            this.fansNumView.setText(PUGCUtils.formatPlayCount(albumModel.data.fansNum));
        } else {
            this.fansNumView.setVisibility(View.INVISIBLE);
            this.funDesView.setVisibility(View.INVISIBLE);
        }
        this.contentView.setText(joinAuthorAndIntro(albumModel.data.authDesc, albumModel.data.intro));
    }

    /**
     * Unlike the other overload, this one always hides the fan count and leaves the content line
     * unchanged.
     */
    public void setData(UpUserModel upModel) {
        this.avatarImage.loadRoundAvatar(upModel.picUrl);
        this.avatarImage.loadBadge(upModel.authMark);
        this.nameView.setText(upModel.nickName);
        this.fansNumView.setVisibility(View.INVISIBLE);
        this.funDesView.setVisibility(View.INVISIBLE);
    }

    public void setFollowButtonSelected(boolean selected) {
        this.followButton.setSelected(selected);
    }

    public void setFollowButtonText(String text) {
        this.followButton.setText(text);
    }

    public void setOnFollowListener(PlayIndexListener listener) {
        this.followListener = listener;
    }

    private String joinAuthorAndIntro(String author, String intro) {
        if (!TextUtils.isEmpty(author) && !TextUtils.isEmpty(intro)) {
            return author.concat("  |  ").concat(intro);
        }
        // With both parts present the result is author, a spaced bar, then intro. Otherwise the
        // non-empty side is returned; for example ("Chef", "") gives "Chef". An empty author
        // returns intro as it is.
        return TextUtils.isEmpty(author) ? intro : TextUtils.isEmpty(intro) ? author : "";
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        PlayIndexListener playIndexListener = this.followListener;
        if (playIndexListener != null) {
            // A follow click is reported as index 0 through the listener; nothing happens until
            // setOnFollowListener has been called.
            playIndexListener.onPlayIndexChanged(0);
        }
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 180);
    }

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events react, and the method returns false in every case, so normal focus
        // handling still runs after a shake.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // DPAD_UP always shakes the button vertically.
                case 19:
                    AnimationUtil.shakeAnimation(getContext(), v, 33);
                    break;
                case 20:
                    // DPAD_DOWN searches for a focus target below the header as a whole and shakes
                    // only when there is none.
                    View next = super.focusSearch(this, 130);
                    if (next == null) {
                        AnimationUtil.shakeAnimation(getContext(), v, 33);
                        break;
                    }
                    break;
                case 21:
                // DPAD_LEFT and DPAD_RIGHT always shake the button horizontally.
                case 22:
                    AnimationUtil.shakeAnimation(getContext(), v, 17);
                    break;
            }
        }
        return false;
    }
}
