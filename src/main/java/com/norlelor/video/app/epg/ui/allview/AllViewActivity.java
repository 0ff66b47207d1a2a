/*
 * A routed screen that rebuilds its page parameters from intent extras, then hands them to an
 * AllViewManager that does the page work. If the parameters can't be read, the activity finishes
 * during onCreate and no manager is made, which is why every later lifecycle method checks it for
 * null. Pause, resume, start, stop and destroy are forwarded to the manager. Back and escape key
 * presses, like onCreate, cancel pending image-provider tasks.
 */
package com.norlelor.video.app.epg.ui.allview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.RouteUtils;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.pingback.PingbackHelper;
import com.sccngitv.rzd.R;

@Route(path = "/subject/allView")
public class AllViewActivity extends QMultiScreenActivity {
    private View backgroundView;
    private AllViewManager presenter;

    /**
     * Declares the type of each extra for the router; the keys match those read below and those
     * written by AllViewEnterUtils.
     */
    @ParamsType(Boolean = {"isVip","isAdTab"},Int = {"channelId"},Object = {"cardModel"},String = {"sourceId","cardId","subcardId","moreParams","backImage","tabName","tabName","from","tabSrc","personQipuId"})
    private AllViewInfoModel buildModelFromIntent(){
        AllViewInfoModel infoModel;
        Intent intent = getIntent();
        // With no intent, or on any exception while reading extras, the result is null and
        // onCreate finishes the activity.
        if (intent != null){
            try {
                infoModel = new AllViewInfoModel();
                infoModel.setSourceId(intent.getStringExtra("sourceId"));
                infoModel.setCardId(intent.getStringExtra("cardId"));
                infoModel.setSubcardId(intent.getStringExtra("subcardId"));
                infoModel.setMoreParams(intent.getStringExtra("moreParams"));
                infoModel.setVip(intent.getBooleanExtra("isVip", false));
                infoModel.setIsAdTab(intent.getBooleanExtra("isAdTab", false));
                infoModel.setBackImage(intent.getStringExtra("backImage"));
                // A missing channelId extra becomes 0; missing booleans become false and missing
                // strings null.
                infoModel.setChannelId(intent.getIntExtra("channelId", 0));
                infoModel.setTabName(intent.getStringExtra("tabName"));
                infoModel.setFrom(intent.getStringExtra("from"));
                infoModel.setTabSrc(intent.getStringExtra("tabSrc"));
                infoModel.setPersonQipuId(intent.getStringExtra("personQipuId"));
                // cardModel arrives only from the card entry path and stays null when launched
                // from a channel.
                infoModel.setCardInfoModel(RouteUtils.getObject(intent, "cardModel", CardInfoModel.class));
                return infoModel;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        infoModel = null;
        return infoModel;
    }

    @Override
    protected View getBackgroundContainer() {
        // Looked up once from the window's content view and cached for later calls.
        if (this.backgroundView == null) {
            this.backgroundView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return this.backgroundView;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events (action 0) are inspected; all other events go straight to the
        // superclass.
        if (event.getAction() != 0) {
            return super.handleKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            // Key codes 4 and 111 are back and escape: pending image loads are stopped before the
            // superclass handles the key.
            case 4:
            case 111:
                ImageProviderApi.getImageProvider().stopAllTasks("AllViewActivity#handleKeyEvent");
                break;
        }
        return super.handleKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_activity_allview);
        setPingbackPage(PingbackPage.AllUniversal);
        getWindow().setFormat(-2);
        ImageProviderApi.getImageProvider().stopAllTasks("AllViewActivity#onCreate");
        AllViewInfoModel infoModel = buildModelFromIntent();
        if (infoModel == null) {
            finish();
            return;
        }
        // The page name is the tab name plus "_rec"; for tab "Movies" that gives "Movies_rec", and
        // a null tab name gives "null_rec".
        PingbackHelper.getInstance().setPageName(infoModel.getTabName() + "_rec");
        this.presenter = new AllViewManager(this, getBackgroundContainer(), infoModel);
        this.presenter.init2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared PingbackHelper instance is released before the manager, after the superclass
        // has run.
        PingbackHelper.release();
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.presenter != null) {
            this.presenter.onViewDetached();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.presenter != null) {
            this.presenter.stopEngine();
        }
    }
}
