package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.DetailData;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.app.albumdetail.focus.DetailFocusManager;
import com.norlelor.video.app.albumdetail.focus.DetailFocusMemoryManager;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The album's basic info on the detail page (PanelManager's basicInfoPanel): its title and its
 * description, in the info card's top panel. It shows the page's album as soon as it is there
 * and again whenever the album's detail arrives. The description row takes the focus (its
 * focus listener zooms it, TextFocusListener); full screen is allowed only while the info can
 * take the focus.
 */
public class TextPanel implements ScreenPanel {
    private static final String TAG = "Detail/TextPanel";

    private final DetailHost host;
    private final Activity activity;
    private final View rootView;
    private final DetailFocusMemoryManager focusMemory;
    private final DetailFocusManager focusManager;
    private View infoView;
    private TextView titleView;
    private TextView descView;
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    private String title;

    private final Observer2<DetailData> albumObserver = new Observer2<DetailData>() {
        @Override
        public void onChanged(DetailData data) {
            refreshView();
        }
    };

    public TextPanel(DetailHost host, View rootView, DetailFocusMemoryManager focusMemory, DetailFocusManager focusManager) {
        this.host = host;
        this.activity = host.getActivity();
        this.rootView = rootView;
        this.focusMemory = focusMemory;
        this.focusManager = focusManager;
    }

    /**
     * The size of a dimension resource in pixels (the rows' text size).
     */
    public float getDimension(int resId) {
        return ResourceUtil.getDimensionPixelSize(resId);
    }

    private void initViews() {
        if (infoView != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.share_detail_top_panel);
        View cached = ButtonViewLoader.getInstance(activity.getApplicationContext()).takeBasicInfo();
        infoView = cached != null ? cached : LayoutInflater.from(activity).inflate(R.layout.detail_basic_info, parent, false);
        parent.addView(infoView);
        titleView = (TextView) infoView.findViewById(R.id.detail_basic_info_title);
        descView = (TextView) infoView.findViewById(R.id.detail_basic_info_desc);
        descView.setFocusable(true);
        descView.setOnFocusChangeListener(new TextFocusListener(this, descView, descView.getText()));
        focusMemory.addVerticalView(1, descView);
    }

    private Album currentAlbum() {
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(activity);
        return viewModel.getVideoData() != null && viewModel.getVideoData().getAlbum() != null
                ? viewModel.getVideoData().getAlbum() : viewModel.getAlbum();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Gives the info the focus; full screen is allowed when it took it.
     */
    @Override
    public boolean setFullscreenAllowed(boolean allowed) {
        initViews();
        return allowed && descView.requestFocus();
    }

    /**
     * Shows the album again whenever its detail arrives.
     */
    @Override
    public void prepareView() {
        DetailDataManager.getInstance(activity).observeEpgAlbum(activity, albumObserver);
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        screenMode = mode;
        if (infoView != null) {
            infoView.setVisibility(mode == ScreenMode.FULLSCREEN ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void refreshView() {
        initViews();
        Album album = currentAlbum();
        if (album == null) {
            LogUtils.i(TAG, "refreshView: no album yet");
            return;
        }
        titleView.setText(!TextUtils.isEmpty(title) ? title : album.name);
        descView.setText(album.desc);
    }

    @Override
    public boolean isReady() {
        return infoView != null && currentAlbum() != null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        DetailDataManager.getInstance(activity).removeEpgAlbumObserver(albumObserver);
    }
}
