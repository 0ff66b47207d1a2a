/*
 * Turns a remote category response into a list of `LiveCategory` items and wraps it in an
 * `Observable` that succeeds or fails. Each category's key becomes the item id and its value
 * becomes the name. The one category whose value matches the localized "all channels" string gets
 * the fixed id `all_channels` instead. `ChannelListConverter` treats that id as the bucket that
 * receives every channel.
 */
package com.norlelor.video.app.opr.live.callback;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.source.remote.common.model.category.CommonCategory;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.category.CommonCategoryModel;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CategoryConverter {
    /**
     * Resolved from resources once, when the instance is created, and compared by exact text with
     * each category's value.
     */
    private final String allChannelsType = ResourceUtil.getContext().getString(R.string.a_oprlive_all_channels_type);
    private String tag = "Live/Data/GetLiveCategoryCallback";

    /**
     * The output keeps the input order. A null model or an empty `ret_data` produces a failed
     * `Observable` instead of an empty list.
     */
    public Observable<List<LiveCategory>> convertCategories(CommonCategoryModel categoryModel) {
        String errorMessage = "";
        LiveLog.infoLog(this.tag, "GetLiveCategoryCallback: convert");
        List<LiveCategory> categoryList = new ArrayList();
        if (categoryModel == null) {
            errorMessage = "categoryModel is null!";
        } else {
            List<CommonCategory> commonCategoryList = (List) categoryModel.getRet_data();
            if (ListUtils.isEmpty(commonCategoryList)) {
                errorMessage = "categoryList is empty!";
            } else {
                for (CommonCategory commonCategoryModel : commonCategoryList) {
                    LiveCategory liveCategory = new LiveCategory();
                    // Given input values "News" and the all-channels string, the result ids are
                    // the key of "News" and `all_channels`. The names stay as the original values.
                    if (TextUtils.equals(commonCategoryModel.getPramValue(), this.allChannelsType)) {
                        liveCategory.setId("all_channels");
                    } else {
                        liveCategory.setId(commonCategoryModel.getPramKey());
                    }
                    liveCategory.setName(commonCategoryModel.getPramValue());
                    categoryList.add(liveCategory);
                }
            }
        }
        // An empty error message is the only success signal. Both failure branches set a non-empty
        // message.
        if (TextUtils.isEmpty(errorMessage)) {
            return ObservableHelper.createSuccess(categoryList);
        }
        return ObservableHelper.createFailure(this.tag, errorMessage);
    }

    /**
     * Appending the hash code in hex gives each converter its own log tag, so interleaved
     * conversions can be told apart in logs.
     */
    public CategoryConverter() {
        this.tag += "@" + Integer.toHexString(hashCode());
    }
}
