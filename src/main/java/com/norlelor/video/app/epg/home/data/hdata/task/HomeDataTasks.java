/*
 * Sends one market-layer API request for a comma-separated list of interface codes, then turns
 * each returned entry into a view model chosen by its interface code. The code list is fixed when
 * the task is built, through the two factories: one asks for the floating and navigation codes
 * together, the other asks for navigation only. Floating entries become a SportFloatingModel only
 * when a first cover with a detail exists, and that model is posted as a plain value on
 * ExtendDataBus. Navigation entries always produce a SportNavigationModel, even one with unset
 * fields; it is handed to SportNavigationPingback and then posted as a sticky value. Exceptions
 * are only logged.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.MultipleSubjectResult;
import com.norlelor.tvapi.tv3.result.model.CoverDetailModel;
import com.norlelor.tvapi.tv3.result.model.CoverModel;
import com.norlelor.tvapi.tv3.result.model.InterfaceData;
import com.norlelor.tvapi.tv3.result.model.InterfaceModel;
import com.norlelor.tvapi.tv3.result.model.RespData;
import com.norlelor.video.app.epg.home.data.model.SportFloatingModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.SportNavigationModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.SportNavigationPingback;

import java.util.List;

/**
 * Home data tasks
 */
public class HomeDataTasks extends BaseTask {
    /**
     * Both codes are joined into the request and also compared, ignoring case, with each returned
     * entry's interfaceCode to choose how that entry is built.
     */
    public static final String CODE_SPORT_FLOATING = "b98d3cb1458f9903";
    public static final String CODE_SPORT_NAVIGATION = "8c499aa32fc915f9";

    /**
     * Passed unchanged as the last argument of callSync, so it must already be comma-separated.
     */
    private final String codes;

    /**
     * @param codes interface codes, multiple using commas split
     */
    private HomeDataTasks(String codes) {
        this.codes = codes;
    }

    /**
     * create a task to get floating and navigation data
     */
    public static HomeDataTasks createFloatingTask() {
        // This concatenation yields "b98d3cb1458f9903,8c499aa32fc915f9", so one request covers
        // both kinds of entry.
        return new HomeDataTasks(CODE_SPORT_FLOATING + "," + CODE_SPORT_NAVIGATION);
    }

    /**
     * create a task to get navigation data
     */
    public static HomeDataTasks createNavigationTask() {
        return new HomeDataTasks(CODE_SPORT_NAVIGATION);
    }

    /**
     * Returns the first cover in the response data. It returns null when interfaceData, respData
     * or the covers list is missing or empty. The model itself must not be null, since its
     * interfaceData field is read directly.
     */
    private CoverModel findFirstCover(InterfaceModel model) {
        final CoverModel coverModel;
        if (model.interfaceData != null
                && model.interfaceData.respData != null) {
            List<CoverModel> covers = model.interfaceData.respData.covers;
            coverModel = !ListUtils.isEmpty(covers) ? covers.get(0) : null;
        } else {
            coverModel = null;
        }
        return coverModel;
    }

    /**
     * Returns null unless a first cover and its detail both exist.
     */
    private SportFloatingModel buildFloatingModel(InterfaceModel model) {
        CoverModel coverModel = findFirstCover(model);
        if (coverModel != null && coverModel.detail != null) {
            CoverDetailModel detail = coverModel.detail;
            SportFloatingModel floatingModel = new SportFloatingModel();
            floatingModel.interfaceCode = model.interfaceCode;
            // This line cannot hit a null, because a non-null cover from findFirstCover implies
            // that interfaceData and respData are set.
            floatingModel.strategyCode = model.interfaceData.respData.strategyCode;
            floatingModel.coverCode = coverModel.code;
            floatingModel.imgUrl = detail.imgUrl;
            // The countdown text comes from the detail's text1 field.
            floatingModel.countTime = detail.text1;
            floatingModel.fc = coverModel.fc;
            floatingModel.fv = coverModel.fv;
            floatingModel.linkType = detail.linkType;
            return floatingModel;
        }

        LogUtils.e("SportFloatingLayerDataRequestTask", "coverModel or coverModel.detail is null");

        return null;
    }

    /**
     * Never returns null. Each level is null-checked, and when the model, cover or detail is
     * missing, the returned object keeps its default field values.
     */
    private SportNavigationModel buildNavigationModel(InterfaceModel model) {
        SportNavigationModel sportNavigationModel = new SportNavigationModel();
        if (model != null) {
            CoverModel coverModel = findFirstCover(model);
            if (coverModel != null) {
                CoverDetailModel detailModel = coverModel.detail;
                if (detailModel != null) {
                    sportNavigationModel.text = detailModel.text1;
                    sportNavigationModel.interfaceCode = model.interfaceCode;
                    InterfaceData interfaceData = model.interfaceData;
                    if (interfaceData != null) {
                        RespData respData = interfaceData.respData;
                        if (respData != null) {
                            sportNavigationModel.strategyCode = respData.strategyCode;
                        }
                    }
                    sportNavigationModel.coverCode = coverModel.code;
                }
            }
        }
        return sportNavigationModel;
    }

    @Override
    public void doWork() {
        LogUtils.d("SportFloatingLayerDataRequestTask", "invoke sports floating request task, " + codes);
        ITVApi.marketLayerApi().callSync(new IApiCallback<MultipleSubjectResult>() {
            @Override
            public void onSuccess(MultipleSubjectResult result) {
                // A null result or an empty data list ends the callback without posting anything.
                if (result != null && !ListUtils.isEmpty(result.data)) {
                    // Entries are handled in the order returned. Codes that match neither constant
                    // are skipped, and a repeated code is built and posted once per entry.
                    for (InterfaceModel model : result.data) {
                        if (CODE_SPORT_FLOATING.equalsIgnoreCase(model.interfaceCode)) {
                            SportFloatingModel floatingModel = buildFloatingModel(model);
                            if (floatingModel != null) {
                                LogUtils.d("SportFloatingLayerDataRequestTask", "sport floating model: ", floatingModel);
                                ExtendDataBus.getInstance().postValue(floatingModel);
                            } else {
                                LogUtils.e("SportFloatingLayerDataRequestTask", "sport floating model is null");
                            }
                        } else if (CODE_SPORT_NAVIGATION.equalsIgnoreCase(model.interfaceCode)) {
                            SportNavigationModel navigationModel = buildNavigationModel(model);
                            LogUtils.d("SportFloatingLayerDataRequestTask", "sport navigation model : ", navigationModel);

                            // The pingback helper receives the model before it is posted.
                            SportNavigationPingback.setNavigationModel(navigationModel);

                            ExtendDataBus.getInstance().postStickyValue(navigationModel);
                        }
                    }
                }
            }

            @Override
            public void onException(ApiException e) {
                // A null exception is guarded against so that the log call does not dereference
                // it.
                if (e != null) {
                    LogUtils.e("SportFloatingLayerDataRequestTask", "onException code = " + e.getCode() + ", httpCode = " + e.getHttpCode(), e.getException());
                } else {
                    LogUtils.e("SportFloatingLayerDataRequestTask", "onException, e is null");
                }
            }
        }, GetInterfaceTools.getIGalaAccountManager().getAuthCookie(), codes);
    }
}
