/*
 * Activity for the "/search/stars" route. In onCreate it copies search and channel extras from the
 * launch intent into an AlbumIntentModel, wraps that in a StarsInfoModel, and wires a grid view
 * and a presenter around it. Acting as StarsView, it receives data, follow state, details and
 * errors from the presenter and forwards most of them to the grid. A star panel, a no-result panel
 * and a top follow widget are created lazily over the content container. Key-down events reach the
 * star panel first, and Back or Escape stops queued image tasks.
 */
package com.norlelor.video.app.albumlist.star;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumlist.star.presenter.StarsPresenter;
import com.norlelor.video.app.albumlist.star.presenter.StarsPresenterImpl;
import com.norlelor.video.app.albumlist.star.presenter.StarsView;
import com.norlelor.video.app.albumlist.star.config.StarsConfig;
import com.norlelor.video.app.albumlist.star.model.StarsInfoModel;
import com.norlelor.video.app.albumlist.star.utils.StarPingback;
import com.norlelor.video.app.albumlist.star.widget.NoResultWidget;
import com.norlelor.video.app.albumlist.star.widget.StarPanelWidget;
import com.norlelor.video.app.albumlist.star.widget.StarTopPresenter;
import com.norlelor.video.app.albumlist.star.widget.StarVerticalGridView;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumIntentModel;
import com.norlelor.video.lib.share.pingback2.PageShowPingback;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.utils.ActivityUtils;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.Map;

@Route(path = "/search/stars")
public class StarsActivity extends QMultiScreenActivity implements StarsView {
    private StarVerticalGridView gridView;
    private ViewGroup contentContainer;
    /**
     * Holds the view that had focus when the star panel opened, so closing the panel can hand
     * focus back.
     */
    private View lastFocusView;
    private StarPanelWidget starPanel;
    private NoResultWidget noResultWidget;
    private StarsPresenter presenter;
    private StarsInfoModel infoModel;
    private StarTopPresenter followWidget;

    @Override
    protected View getBackgroundContainer() {
        return getContentContainer();
    }

    /**
     * Creates the panel on first use, with a close listener that leads to closeStarPanel, and
     * refreshes its star from the grid on every call. Because handleKeyEvent calls this on each
     * key-down, the first key press builds the panel even if it was never shown.
     */
    private synchronized StarPanelWidget getStarPanel() {
        if (this.starPanel == null) {
            this.starPanel = new StarPanelWidget(this.contentContainer);
            this.starPanel.setListener(new StarPanelWidget.OnPanelCloseListener() {
                @Override
                public void onDismiss() {
                    StarsActivity.this.closeStarPanel();
                }
            });
        }
        this.starPanel.setStar(this.gridView.getStar());
        return this.starPanel;
    }

    private ViewGroup getContentContainer() {
        // Resolved from the decor view's android.R.id.content and cached after the first lookup.
        if (this.contentContainer == null) {
            this.contentContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return this.contentContainer;
    }

    private NoResultWidget getNoResultWidget() {
        if (this.noResultWidget == null) {
            // Uses the field directly, so it depends on onCreate having set contentContainer
            // before any presenter callback arrives.
            this.noResultWidget = new NoResultWidget(this.contentContainer);
        }
        return this.noResultWidget;
    }

    private StarTopPresenter getFollowWidget() {
        if (this.followWidget == null) {
            // Captures infoModel at creation, so this must not run before onCreate has built the
            // model.
            this.followWidget = new StarTopPresenter(this.contentContainer, this.infoModel);
        }
        return this.followWidget;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events go to the panel and the Back check; key-up and other actions go
        // straight to the base handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.handleKeyEvent(event);
        }
        // A key the panel consumes reaches neither the Back check below nor the base handling.
        if (getStarPanel().handleKeyEvent(event)) {
            return true;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                // Back and Escape stop image tasks, then still fall through to the base handling.
                stopImageProvider();
                break;
        }
        return super.handleKeyEvent(event);
    }

    @Override
    public void onScrolled(int position) {
        // findFocus can return null; in that case closeStarPanel skips restoring focus.
        this.lastFocusView = this.contentContainer.findFocus();
        getStarPanel().show(position);
    }

    private void closeStarPanel() {
        if (this.lastFocusView != null) {
            this.lastFocusView.requestFocus();
        }
        getStarPanel().hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Image tasks still queued are stopped before this page starts its own loads.
        stopImageProvider();
        setContentView(R.layout.a_albumlist_activity_stars);
        this.gridView = (StarVerticalGridView) findViewById(R.id.a_albumlist_stars_gridview_id);
        // Set before initContent so that widgets built from presenter callbacks have a parent
        // container.
        this.contentContainer = getContentContainer();
        AlbumIntentModel intentModel = new AlbumIntentModel();
        // Extras must be parsed before StarsInfoModel is built, because the model is created from
        // the filled intent model.
        parseIntent(intentModel);
        this.infoModel = new StarsInfoModel(intentModel);
        initContent();
        // Clears the saved search keyword. The page-show pingback carries the qpId extra as
        // peopleid, or null when there is no search model.
        PingbackUtils2.saveSearchKeyword("");
        String peopleId = intentModel.getSearchModel() != null ? intentModel.getSearchModel().getQpId() : null;
        PageShowPingback.with(this).rpage(StarPingback.getRpage()).param("peopleid", peopleId).register();
    }

    private void initContent() {
        this.gridView.init(this, this.infoModel);
        // The presenter hands itself to this view through setPresenter.
        new StarsPresenterImpl(StarsConfig.getDataSource(), this, this.infoModel);
        // presenter is filled by the setPresenter callback from the constructor above; without it
        // this call would throw NullPointerException.
        this.presenter.start();
        this.gridView.setOnTextClickedListener();
    }

    private void parseIntent(AlbumIntentModel albumIntentModel) {
        // Missing string extras become null, and missing clickType and channelId become 0.
        if (albumIntentModel != null) {
            Intent intent = getIntent();
            String keyword = intent.getStringExtra("keyWord");
            String qpId = intent.getStringExtra("qpId");
            int type = intent.getIntExtra("clickType", 0);
            String e = intent.getStringExtra("e");
            String channelName = intent.getStringExtra("channelName");
            int channelId = intent.getIntExtra("channelId", 0);
            String from = intent.getStringExtra("from");
            String buySource = intent.getStringExtra("buySource");
            String pageType = intent.getStringExtra("pageType");
            String projectName = intent.getStringExtra("projectName");
            AlbumIntentModel.SearchIntentModel searchIntentModel = albumIntentModel.getSearchModel();
            searchIntentModel.setKeyWord(keyword);
            searchIntentModel.setQpId(qpId);
            searchIntentModel.setClickType(type);
            albumIntentModel.setSearchModel(searchIntentModel);
            albumIntentModel.setChannelId(channelId);
            albumIntentModel.setChannelName(channelName);
            albumIntentModel.setE(e);
            albumIntentModel.setFrom(from);
            albumIntentModel.setBuySource(buySource);
            albumIntentModel.setPageType(pageType);
            albumIntentModel.setProjectName(projectName);
        }
    }

    private void stopImageProvider() {
        ImageProviderApi.getImageProvider().stopAllTasks("StarsActivity#stopImageProvider");
    }

    @Override
    public void setPresenter(StarsPresenter presenter) {
        this.presenter = ActivityUtils.checkNotNull(presenter);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.presenter.onPause();
        this.gridView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.onResume();
        // While the logout provider reports the last logout as passive, every resume shows its
        // logout/login window.
        if (CreateInterfaceTools.createLogOutProvider().isLastTimePassiveLogout()) {
            CreateInterfaceTools.createLogOutProvider().showLogoutLoginWindow(this);
        }
    }

    @Override
    public String getQpId() {
        // Read from the intent extra on each call rather than from infoModel.
        return getIntent().getStringExtra("qpId");
    }

    @Override
    public void showDatas(Map<String, List<IData>> datas, List<Tag> tabs) {
        this.gridView.showDatas(datas, tabs);
    }

    @Override
    public void setFollowState(boolean isFollowed) {
        this.gridView.setFollowState(isFollowed);
    }

    @Override
    public void setDetails(Star star) {
        this.gridView.setDetails(star);
    }

    @Override
    public void setTopVisible(boolean visible) {
        getFollowWidget().setTopVisible(visible);
    }

    @Override
    public void showError(ErrorKind errorType, ApiException apiException) {
        // Unlike showNoResult, this path turns off grid focus and fills the panel from the error
        // kind and exception before showing it.
        this.gridView.setFocusable(false);
        AlbumListHandler.makeNoResultView(AppRuntimeEnv.get().getApplicationContext(), getNoResultWidget().getFeedbackPanel(), errorType, apiException);
        getNoResultWidget().showFeedbackPanel();
    }

    @Override
    public void showNoResult() {
        // The no-result panel; showing it again changes nothing.
        getNoResultWidget().showFeedbackPanel();
    }

    @Override
    public void hideNoResult() {
        getNoResultWidget().hideAll();
    }
}
