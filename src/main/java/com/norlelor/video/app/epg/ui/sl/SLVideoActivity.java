/*
 * Routed activity that reads page parameters from intent extras, inflates its layout and title,
 * and hands playback logic to an SLVideoManager. Lifecycle callbacks, key events and back presses
 * go to the manager first. Unhandled cases fall back to the base activity. brandViewVisible
 * records the last choice made by hideBrandAndTitle or showBrandAndTitle, so onResume can reapply
 * it. On resume it also shows a login window when the last logout was passive.
 */
package com.norlelor.video.app.epg.ui.sl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.utils.FontManager;
import com.sccngitv.rzd.R;

@Route(
        path = "/subject/shortLongVideo"
)
public class SLVideoActivity extends QMultiScreenActivity {
    /**
     * Created in onCreate; the null checks in the other callbacks guard calls that could arrive
     * before it exists.
     */
    private SLVideoManager presenter;

    private View backgroundView;
    private ImageView titleBgView;
    private TextView titleView;
    /**
     * Starts true and is updated only by hideBrandAndTitle and showBrandAndTitle, so
     * refreshBrandView can restore the brand view's state on resume.
     */
    private boolean brandViewVisible = true;

    /**
     * Returns null when there is no intent or reading it throws. When pageId is empty, finish()
     * only schedules closing, so the model is still returned and onCreate goes on to build the
     * manager.
     */
    @ParamsType(String = {"pageId", "pageTitle", "channelId", "short_video_id", "video_id", "reason", "extra_params"})
    private SLVideoPageInfo parsePageInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                SLVideoPageInfo infoModel = new SLVideoPageInfo();
                infoModel.setPageId(intent.getStringExtra("pageId"));
                infoModel.setPageTitle(intent.getStringExtra("pageTitle"));
                infoModel.setChannelId(intent.getStringExtra("channelId"));
                infoModel.setRecommendShortVideoId(intent.getStringExtra("short_video_id"));
                infoModel.setRecommendVideoId(intent.getStringExtra("video_id"));
                infoModel.setRecommendReason(intent.getStringExtra("reason"));
                infoModel.setExtraParams(intent.getStringExtra("extra_params"));

                if (TextUtils.isEmpty(infoModel.getPageId())) {
                    LogUtils.e("SLVideoActivity", "SLVideoActivity.onCreate() finish: intent=", intent, " infoModel=", infoModel);
                    finish();
                }

                LogUtils.d("SLVideoActivity", "getInfoModel: infoModel=", infoModel);
                return infoModel;
            } catch (Exception e) {
                LogUtils.e("SLVideoActivity", "getInfoModel error", e);
            }
        }

        return null;
    }

    /**
     * Must run after setContentView, which initContent ensures, or the lookups return null and
     * setTypeface throws.
     */
    private void bindViews() {
        this.titleBgView = (ImageView)this.findViewById(R.id.iv_epg_sl_title_info_bg);
        this.titleView = (TextView)this.findViewById(R.id.iv_epg_sl_title_info);
        this.titleView.setTypeface(FontManager.getInstance().getSerifTypeface());
    }

    private void initContent() {
        this.setContentView(R.layout.epg_activity_short_guide_to_long);
        this.getWindow().setFormat(-2);
        this.bindViews();
        // This class overrides initBrandLogo as a no-op, so the explicit super call is the only
        // place the inherited logo setup runs.
        super.initBrandLogo();
    }

    /**
     * When the page info is null or the title is empty, the title keeps the text from the layout.
     */
    private void bindTitle(SLVideoPageInfo pageInfo) {
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageTitle())) {
            this.titleView.setText(pageInfo.getPageTitle());
        }
    }

    private void refreshBrandView() {
        if (this.brandViewVisible) {
            this.showBrandView();
        } else {
            this.hideBrandView();
        }

    }

    public void hideBrandAndTitle() {
        this.brandViewVisible = false;
        this.hideBrandView();
        this.titleBgView.setVisibility(View.GONE);
        this.titleView.setVisibility(View.GONE);
    }

    public void showBrandAndTitle() {
        this.brandViewVisible = true;
        this.showBrandView();
        this.titleBgView.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
    }

    @Override
    protected View getBackgroundContainer() {
        // Looks up the view once and caches it for later calls.
        if (this.backgroundView == null) {
            this.backgroundView = this.getWindow().getDecorView().findViewById(16908290);
        }

        return this.backgroundView;
    }

    @Override
    protected ViewGroup getBrandViewParent() {
        // Puts the brand view in the title background's parent when that parent is a ViewGroup,
        // otherwise in the parent chosen by the base class.
        return this.titleBgView.getParent() instanceof ViewGroup ? (ViewGroup)this.titleBgView.getParent() : super.getBrandViewParent();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // The manager gets the first chance at every key. If it declines, key codes 4 and 111 with
        // action 0 stop all image tasks before the base handling runs.
        if (this.presenter != null && this.presenter.dispatchKeyEvent(event)) {
            return true;
        } else {
            if (event.getAction() == 0) {
                int keyCode = event.getKeyCode();
                if (keyCode == 4 || keyCode == 111) {
                    ImageProviderApi.getImageProvider().stopAllTasks("SLVideoActivity#handleKeyEvent");
                }
            }

            return super.handleKeyEvent(event);
        }
    }

    public void onBackPressed() {
        // Falls back to the default back behavior only when there is no manager or the manager
        // does not consume the press.
        if (this.presenter == null || !this.presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set first so getBackgroundContainer can find its view when the manager
        // is built. The manager may receive a null page info if parsing failed.
        this.initContent();
        ImageProviderApi.getImageProvider().stopAllTasks("SLVideoActivity#onCreate");
        this.setPingbackPage(PingbackPage.SLContainer);
        SLVideoPageInfo infoModel = this.parsePageInfo();
        this.presenter = new SLVideoManager(this, this.getBackgroundContainer(), infoModel);
        this.presenter.start();
        this.bindTitle(infoModel);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.release();
        }

    }

    protected void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.presenter.onPause();
        }

    }

    protected void onResume() {
        super.onResume();
        // Reapplies the remembered brand visibility before the manager resumes.
        this.refreshBrandView();
        if (this.presenter != null) {
            this.presenter.onResume();
        }

        // Each check asks createLogOutProvider for a new provider.
        if (CreateInterfaceTools.createLogOutProvider().isLastTimePassiveLogout()) {
            CreateInterfaceTools.createLogOutProvider().showLogoutLoginWindow(this);
        }

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
        if (this.presenter != null) {
            this.presenter.onStop();
        }

    }

    protected int getBrandViewIndex() {
        return 0;
    }

    public boolean shouldShowBrandLogo() {
        return true;
    }

    public void initBrandLogo() {
    }
}
