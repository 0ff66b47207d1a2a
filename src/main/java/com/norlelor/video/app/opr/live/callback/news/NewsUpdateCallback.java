/*
 * Converts a news-update response into an UpdateAINewsModel that holds a count and a list of
 * program id and name pairs. Only the first element of ret_data is read. A null response or an
 * empty ret_data yields an error Observable. Otherwise the model is emitted even when its program
 * list is empty.
 */
package com.norlelor.video.app.opr.live.callback.news;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.ApiNewsUpdateBean;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.ApiSimepleProgramBean;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.RequestNewsUpdateModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.SimpleProgramModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :新闻列表更新回调对象
 * </pre>
 */
public class NewsUpdateCallback {
    public Observable<UpdateAINewsModel> convert(RequestNewsUpdateModel updateLiveAINewsModel) {
        UpdateAINewsModel updateAINewsModel = new UpdateAINewsModel();
        String errorMsg = "";
        String errorCode = "";
        if (updateLiveAINewsModel == null) {
            errorMsg = "RequestNewsUpdateModel is null!";
            errorCode = "empty_data_error";
        } else {
            List<ApiNewsUpdateBean> beanList = updateLiveAINewsModel.getRet_data();
            if (ListUtils.isEmpty(beanList)) {
                errorMsg = "beanList is empty!";
                errorCode = "empty_data_error";
            } else {
                // Only the first update bean is used; any further beans are ignored.
                ApiNewsUpdateBean apiNewsUpdateBean = beanList.get(0);
                // The count is copied straight from the bean and is not compared with the size of
                // the list.
                updateAINewsModel.setCount(apiNewsUpdateBean.count);
                List<SimpleProgramModel> updateLiveAINewsProgramModels = new ArrayList<>();
                List<ApiSimepleProgramBean> apiProgramBeans = apiNewsUpdateBean.list;
                // An empty program list is only logged; the call still succeeds.
                if (ListUtils.isEmpty(apiProgramBeans)) {
                    LogUtils.i("Live/Data/GetNewsUpdateCallback", "apiProgramBeans is empty");
                } else {
                    // Each entry keeps only the program id and name; other fields of the bean are
                    // not carried over.
                    for (ApiSimepleProgramBean apiSimepleProgramBean : apiProgramBeans) {
                        SimpleProgramModel updateLiveAINewsProgramModel = new SimpleProgramModel();
                        updateLiveAINewsProgramModel.setProgramId(apiSimepleProgramBean.getProgram_id());
                        updateLiveAINewsProgramModel.setProgramName(apiSimepleProgramBean.getProgram_name());
                        updateLiveAINewsProgramModels.add(updateLiveAINewsProgramModel);
                    }
                }
                // The list passed here is always a new non-null list, empty when the bean had no
                // programs.
                updateAINewsModel.setList(updateLiveAINewsProgramModels);
            }
        }

        // Both fields stay empty on the conversion path, so reaching the else branch always means
        // the model was filled.
        if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMsg)) {
            return ObservableHelper.errorObservable("Live/Data/GetNewsUpdateCallback", new RxJavaErrorModel(errorCode, errorMsg));
        } else {
            return ObservableHelper.createSuccess(updateAINewsModel);
        }
    }
}
