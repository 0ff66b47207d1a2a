/*
 * Fetches recommendation page data from the TV API, takes the card whose source is "episodeVideo",
 * turns its items into Album objects and posts a HighLightResult to activity-bound observers.
 * requestHighLightResultAsync picks the preview or the regular page API from a secret property.
 * HighLightCallback parses the JSON reply and passes the card to requestHighLightResultSync with
 * posting turned on. The public synchronous overload builds and returns the same result without
 * posting it.
 */
package com.norlelor.video.app.albumdetail.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.PageInfoResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.albumdetail.uikit.HighLightResult;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.livedata.LiveData;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class HighLightViewModel extends ViewModel {

    private static final String TAG = "HighLightViewModel";
    private LiveData<HighLightResult> mAlbumListLiveData = new LiveData<>();
    /**
     * Read by requestHighLightResultSync and cleared by both callback methods; while it is true,
     * the card's items are ignored and the result holds no albums.
     */
    private boolean mRequesting = false;

    private class HighLightCallback implements IApiCallback<PageInfoResult> {

        @Override
        public void onException(ApiException e) {

            LogUtils.i(TAG, "onException");

            mRequesting = false;
            HighLightResult highLightResult = new HighLightResult();
            highLightResult.success = true;
            // The exception travels in error; results built from a reply always carry a null
            // error.
            highLightResult.error = e;
            getHighLightList().postValue(highLightResult);
        }

        @Override
        public void onSuccess(PageInfoResult pageInfoResult) {

            LogUtils.i(TAG, "onSuccess");
            mRequesting = false;
            // An empty body ends here without posting, so observers get no update for that
            // request.
            if (TextUtils.isEmpty(pageInfoResult.result)) {
                return;
            }
            // The page sits under a "data" key as a JSON string, which is parsed a second time
            // into the uikit page model.
            JSONObject jsonObject = JSON.parseObject(pageInfoResult.result);
            String data = jsonObject.getString("data");
            PageInfoModel pageInfoModel = JSON.parseObject(data, PageInfoModel.class);
            // Null when no episodeVideo card exists; the sync path then posts a result with no
            // albums and offset -1.
            CardInfoModel highLightCardInfoModel = getHighLightCard(pageInfoModel);
            requestHighLightResultSync(highLightCardInfoModel, true);
        }
    }

    /**
     * Returns the first card whose source equals "episodeVideo", or null for a null page, a null
     * or empty card list, or no match; putting the constant first makes a null source simply fail
     * the test.
     */
    private CardInfoModel getHighLightCard(PageInfoModel pageInfoModel) {
        if (pageInfoModel == null) {
            return null;
        }

        List<CardInfoModel> cardInfoModels = pageInfoModel.getCards();
        if (cardInfoModels == null || cardInfoModels.size() <= 0) {
            return null;
        }

        for (CardInfoModel cardInfoModel : cardInfoModels) {
            if ("episodeVideo".equals(cardInfoModel.getSource())) {
                return cardInfoModel;
            }
        }

        return null;
    }

    /**
     * 获取高亮专辑列表的LiveData
     *
     * @return LiveData，高亮专辑数据变化会通知LiveData
     */
    private LiveData<HighLightResult> getHighLightList() {
        return mAlbumListLiveData;
    }

    private void notifyHighlightResultChanged(HighLightResult result) {
        getHighLightList().postValue(result);
    }

    public void observeHighLightResult(Activity activity, Observer2<HighLightResult> observer) {
        getHighLightList().observe(activity, observer);
    }

    public void removeObserverHighLightResult(Observer2<HighLightResult> observer) {
        getHighLightList().removeObserver(observer);
    }

    /**
     * 请求高亮专辑数据
     */
    public void requestHighLightResultAsync(String pageIdForRecommend, String channelId, String epsoidVideoId, String episodeVideo, int offset,
            int dataNum) {
        // The reply is not returned here: either endpoint feeds HighLightCallback, so callers get
        // the result only through observeHighLightResult; offset and dataNum are sent as decimal
        // strings.
        LogUtils.i(TAG, "requestHighLightResultAsync, epsoidVideoId = ", epsoidVideoId, ", , episodeVideo = ", episodeVideo, ", dataPos = ",
                offset,
                ", dataNum = ", dataNum);

        // Any FETCH_PAGE_API value containing "preview" selects the preview endpoint, which also
        // sends the device IP, build version, VRS UUID and the pageinfo_branchId property; the
        // regular endpoint instead passes episodeVideo as its last argument.
        if (SecretManager.getInstance().getPropString("FETCH_PAGE_API").contains("preview")) {
            // The auth argument is the account's cookie when the user is logged in and the default
            // user id otherwise.
            ITVApi.pageInfoPreviewApi().callAsync(new HighLightCallback(), pageIdForRecommend, "1", "8", AppRuntimeEnv.get().getDefaultUserId(),
                    GetInterfaceTools
                            .getIGalaAccountManager().getUID(), "", "HOME_PAGE", "TV_GALA", channelId, offset + "", dataNum + "", "TV_IQIYI",
                    "",
                    GetInterfaceTools
                            .getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? GetInterfaceTools
                            .getIGalaAccountManager().getAuthCookie() : AppRuntimeEnv.get().getDefaultUserId(), GetInterfaceTools
                            .getIGalaAccountManager()
                            .getUID(), "", "", "", epsoidVideoId, "", DeviceUtils.getIpAddress(),
                    Project.getInstance().getBuild().getVersionString(),
                    Project.getInstance().getBuild().getVrsUUID(), "20000051", "1", SecretManager.getInstance().getPropString(
                            "pageinfo_branchId"), "", "", "", "", "", "", "", "", "");
        } else {

            ITVApi.pageDataApi().callAsync(new HighLightCallback(), pageIdForRecommend, "1", "8", AppRuntimeEnv.get().getDefaultUserId(),
                    GetInterfaceTools
                            .getIGalaAccountManager().getUID(), "", "HOME_PAGE", "TV_GALA", channelId, offset + "", dataNum + "", "TV_IQIYI",
                    "",
                    GetInterfaceTools
                            .getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? GetInterfaceTools
                            .getIGalaAccountManager().getAuthCookie() : AppRuntimeEnv.get().getDefaultUserId(), GetInterfaceTools
                            .getIGalaAccountManager()
                            .getUID(), "", "", "", epsoidVideoId, "", "", "", "", "", "", "", "", "", "", episodeVideo);
        }
    }

    /**
     * 同步获取高亮数据
     */
    public HighLightResult requestHighLightResultSync(CardInfoModel cardInfoModel) {
        return requestHighLightResultSync(cardInfoModel, false);
    }

    private HighLightResult requestHighLightResultSync(CardInfoModel cardInfoModel, boolean needNotifyDataChanged) {
        LogUtils.i(TAG, "requestHighLightResultSync, needNotifyDataChanged = ", needNotifyDataChanged);

        // Fallback result with no albums, which still carries the "pos" offset when the card's
        // extend has one.
        HighLightResult highLightResult = generatorHighLightResult(null, cardInfoModel == null ? null : cardInfoModel.getExtend());
        if (!mRequesting && cardInfoModel != null) {
            highLightResult = generatorHighLightResult(cardInfoModel.getBody().getItems(), cardInfoModel.getExtend());
            mRequesting = false;
        } else {
            LogUtils.i(TAG, "no valid data, mRequesting = ", mRequesting, ", cardInfoModel = ", cardInfoModel);
        }

        // Only the callback path passes true.
        if (needNotifyDataChanged) {
            notifyHighlightResultChanged(highLightResult);
        }

        return highLightResult;
    }

    /**
     * Converts each item's data to EPGData and then to Album; null items are skipped and a failing
     * item is logged and dropped, so three items with one null and one malformed yield one album.
     */
    private HighLightResult generatorHighLightResult(List<ItemInfoModel> itemInfoModels, JSONObject extend) {
        HighLightResult highLightResult = new HighLightResult();
        highLightResult.error = null;

        boolean success = false;
        List<Album> albumList = new ArrayList<Album>();
        // A null list sets success to true with no albums; a non-null list leaves success false
        // even when every item converts.
        if (itemInfoModels == null) {
            //TODO: if fail
            success = true;
        } else {
            for (int i = 0; i < itemInfoModels.size(); i++) {
                ItemInfoModel itemInfoModel = itemInfoModels.get(i);

                if (itemInfoModel == null) {
                    continue;
                }

                try {
                    EPGData epgData = itemInfoModel.getData().toJavaObject(EPGData.class);
                    albumList.add(epgData.toAlbum());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        highLightResult.success = success;
        highLightResult.albumList = albumList;
        // Keeps the raw list, null and failed entries included, so its indexes need not match
        // albumList.
        highLightResult.itemInfoList = itemInfoModels;

        // Defaults to -1 when extend is null or lacks "pos"; for example, extend {"pos":5} gives
        // offset 5.
        int pos = -1;
        if (extend != null && extend.getInteger("pos") != null) {
            pos = extend.getInteger("pos");
        }
        LogUtils.d(TAG, "generatorHighLightResult, pos = ", pos);
        highLightResult.offset = pos;
        return highLightResult;
    }
}
