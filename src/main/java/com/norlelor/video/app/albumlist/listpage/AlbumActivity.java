package com.norlelor.video.app.albumlist.listpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumlist.listpage.dataapi.ChannelDataApi;
import com.norlelor.video.app.albumlist.listpage.dataapi.IntentDataApi;
import com.norlelor.video.app.albumlist.listpage.focus.GlobalFocusHost;
import com.norlelor.video.app.albumlist.listpage.fragment.AlbumBaseFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.left.ChannelLeftFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.AlbumBaseRightFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.gridview.ChannelGridBaseFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.gridview.ChannelGridFilterViewFragment;
import com.norlelor.video.app.albumlist.listpage.fragmentfactory.FragmentFactory;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.AlbumInfoFactory;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumIntentModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.FilterPingbackModel;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * The channel page (AlbumUtils.CHANNEL_PATH): a channel's album list, with the channel's tags on
 * the left (FragmentFactory's left fragment) and the albums of the tag chosen on the right (the
 * right fragment FragmentFactory makes for it). Opened with channelId, channelName, from, and the
 * tags to start on (tagIds) or the page type (pageType: "channel_api_page" has no left menu). An
 * intent search's "view all" (AlbumUtils.startIntentPage: pageType "IntentDetailCardFragment", with
 * the search's mode, termQuery and graphCategories) lists the albums the search understood
 * (IntentDataApi), on its one tag.
 */
@Route(path = AlbumUtils.CHANNEL_PATH)
public class AlbumActivity extends QBaseActivity implements GlobalFocusHost {
    private AlbumInfoModel infoModel;
    private BaseDataApi dataApi;
    private ChannelLeftFragment leftFragment;
    private AlbumBaseRightFragment rightFragment;
    private View globalLastFocusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_albumlist_q_album_activity);
        infoModel = createInfoModel(getIntent());
        dataApi = infoModel.getIntentInfoModel() != null ? new IntentDataApi(infoModel) : new ChannelDataApi(infoModel);
        AlbumBaseFragment[] fragments = FragmentFactory.createFragments(infoModel.getPageType());
        if (fragments[0] instanceof ChannelLeftFragment) {
            leftFragment = (ChannelLeftFragment) fragments[0];
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.a_albumlist_q_album_left_container, leftFragment).commit();
        } else if (fragments[1] instanceof AlbumBaseRightFragment) {
            findViewById(R.id.a_albumlist_q_album_left_container).setVisibility(View.GONE);
            showRight((AlbumBaseRightFragment) fragments[1]);
        }
    }

    @SuppressWarnings("unchecked")
    private static AlbumInfoModel createInfoModel(Intent intent) {
        AlbumIntentModel intentModel = new AlbumIntentModel();
        int channelId = intent.getIntExtra("channelId", 0);
        String channelName = intent.getStringExtra("channelName");
        intentModel.setChannelId(channelId);
        intentModel.setChannelName(StringUtils.isEmpty(channelName)
                ? AlbumInfoFactory.getChannelNameByChannelId(channelId) : channelName);
        intentModel.setFrom(intent.getStringExtra("from"));
        intentModel.setPageType(intent.getStringExtra("pageType"));
        intentModel.setNoLeftFragment("channel_api_page".equals(intent.getStringExtra("pageType")));
        AlbumInfoModel model = new AlbumInfoModel(intentModel);
        Object tagIds = intent.getSerializableExtra("tagIds");
        if (tagIds instanceof String[]) {
            model.setFirstLocationTagIds((String[]) tagIds);
        }
        if (AlbumInfoFactory.isIntentDetailPage(intentModel.getPageType())) {
            model.setIntentInfoModel(new AlbumInfoModel.IntentInfoModel(intent.getStringExtra("mode"),
                    (List<EPGData.TermQuery>) intent.getSerializableExtra("termQuery"),
                    (List<EPGData.GraphCategories>) intent.getSerializableExtra("graphCategories")));
            model.setFirstLocationTagIds(new String[]{IntentDataApi.TAG_ID});
        }
        Object pingback = intent.getSerializableExtra("filterPingback");
        if (pingback instanceof FilterPingbackModel) {
            model.setFilterPingbackModel((FilterPingbackModel) pingback);
        }
        return model;
    }

    /** The left menu chose a tag: the right shows its albums. */
    public void onTagSelected(ChannelLeftFragment left, Tag tag) {
        infoModel.setDataTagId(tag.getID());
        infoModel.setDataTagName(tag.getName());
        infoModel.setDataTagType(tag.getType());
        infoModel.setDataTagResourceType(tag.getResourceType());
        dataApi.resetDataApi(tag);
        showRight(FragmentFactory.createRightFragment(infoModel, left));
    }

    private void showRight(AlbumBaseRightFragment fragment) {
        if (fragment == null) {
            return;
        }
        rightFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.a_albumlist_q_album_right_container, fragment).commit();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        Fragment right = rightFragment;
        if (right instanceof AlbumBaseFragment && ((AlbumBaseFragment) right).handleKeyEvent(event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && right instanceof ChannelGridBaseFragment && !((ChannelGridBaseFragment) right).isAtDefaultFocus()) {
            ((AlbumBaseFragment) right).onKeyAction(KeyEvent.KEYCODE_BACK);
            return true;
        }
        return super.handleKeyEvent(event);
    }

    public AlbumInfoModel getInfoModel() {
        return infoModel;
    }

    public BaseDataApi getDataApi() {
        return dataApi;
    }

    public AlbumBaseRightFragment getRightFragment() {
        return rightFragment;
    }

    /** The left menu's tag shown, where the list's first column goes left to. */
    public int getLeftFocusId() {
        View selected = leftFragment != null ? leftFragment.getSelectedView() : null;
        return selected != null ? selected.getId() : View.NO_ID;
    }

    /**
     * The select button (AlbumButtonPresenter): the list with its filter menu, over the page's filter
     * rows (an intent page's: the categories its search hit).
     */
    public void showFilterGrid() {
        if (!dataApi.getMultiTags().isEmpty() && !(rightFragment instanceof ChannelGridFilterViewFragment)) {
            showRight(ChannelGridFilterViewFragment.newInstance());
        }
    }

    @Override
    public void setGlobalLastFocusView(View view) {
        globalLastFocusView = view;
    }

    public View getGlobalLastFocusView() {
        return globalLastFocusView;
    }
}
