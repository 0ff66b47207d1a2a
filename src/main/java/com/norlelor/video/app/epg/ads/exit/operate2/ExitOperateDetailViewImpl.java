/*
 * Android view for the exit screen's album detail card. It looks up its widgets only in initViews,
 * so that call must come before any setter or bindListeners. Focus zoom, clicks and keys on the
 * play button are forwarded to the presenter set through bindController. The detail content stays
 * hidden until showDetailContent swaps it in for the default image.
 */
package com.norlelor.video.app.epg.ads.exit.operate2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ExitOperateDetailViewImpl implements ExitOperateDetailView {

    private ExitOperatePresenter presenter;

    private View rootView;
    private TextView titleView;
    private TextView scoreView;
    private TextView playCountView;
    private TextView recommendView;
    private Button playButton;
    private ImageView imageView;
    private View detailContent;

    /**
     * Only the root is kept; the context is not stored, and widget lookups wait for initViews.
     */
    public ExitOperateDetailViewImpl(Context context, View root) {
        this.rootView = root;
    }

    private void setPlayButtonDrawable(Button button, Drawable drawable) {
        // setCompoundDrawables uses these bounds as given: left 0, top 1dp, right 28dp, bottom
        // 27dp, i.e. 28dp wide and 26dp tall, shifted down 1dp.
        drawable.setBounds(0, ResourceUtil.getDimen(R.dimen.dimen_01dp), ResourceUtil.getDimen(R.dimen.dimen_28dp), ResourceUtil.getDimen(R.dimen.dimen_27dp));
        button.setCompoundDrawables(drawable, null, null, null);
        button.setCompoundDrawablePadding(ResourceUtil.getDimen(R.dimen.dimen_6dp));
    }

    @Override
    public void initViews() {
        // The detail content is inflated from the stub and kept GONE until showDetailContent makes
        // it visible.
        ViewStub contentStub = (ViewStub) rootView.findViewById(R.id.epg_global_dialog_exit_operate_detail_content);
        detailContent = contentStub.inflate();
        detailContent.setVisibility(View.GONE);
        imageView = (ImageView) rootView.findViewById(R.id.epg_exit_albuminfo_image);
        titleView = (TextView) rootView.findViewById(R.id.epg_exit_albuminfo_title);
        scoreView = (TextView) rootView.findViewById(R.id.epg_exit_albuminfo_score);
        playCountView = (TextView) rootView.findViewById(R.id.epg_exit_albuminfo_play_count);
        recommendView = (TextView) rootView.findViewById(R.id.epg_exit_albuminfo_recomnend);
        playButton = (Button) rootView.findViewById(R.id.epg_exit_albuminfo_play_btn);
        setPlayButtonDrawable(playButton, ResourceUtil.getDrawable(R.drawable.epg_exit_albuminfo_play));

        ImageView imageView = (ImageView) rootView.findViewById(R.id.epg_exit_app_default_imv_image);
    }

    @Override
    public void bindListeners() {
        // Needs initViews to have run first, since playButton is null until then.
        playButton.setOnFocusChangeListener(focusListener);
        playButton.setOnClickListener(clickListener);
        playButton.setOnKeyListener(keyListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The presenter comes from bindController, which the presenter's constructor calls.
            presenter.onPlayClicked();
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Scales the focused button to 1.1 with a duration of 200, and back when focus leaves.
            AnimationUtil.zoomAnimation(v, hasFocus, 1.1F, 200);
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            presenter.handleKeyEvent((ViewGroup) rootView, v, event);
            // Returning false leaves the key unconsumed, so normal focus movement and click
            // handling still happen after the shake.
            return false;
        }
    };

    @Override
    public void setPlayCount(String hot) {
        playCountView.setText(hot);
    }

    @Override
    public void setRecommend(String focus) {
        recommendView.setText(focus);
    }

    @Override
    public void showDetailContent() {
        // INVISIBLE hides the default image but keeps its layout space.
        rootView.findViewById(R.id.epg_exit_app_default_imv_image).setVisibility(View.INVISIBLE);
        detailContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void setScore(String score) {
        scoreView.setText(score);
    }

    @Override
    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void showTitle(String name) {
        titleView.setText(name);
    }

    @Override
    public void bindController(ExitOperatePresenter controller) {
        this.presenter = controller;
    }
}
