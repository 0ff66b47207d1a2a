/*
 * On the first attempt of load type 1 only, a card built by
 * CardInfoBuildTool.buildRescontainerCardAlt is put at the front of the page being loaded.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

public class SLVideoGuideJob extends BaseDataJob {
    public SLVideoGuideJob(UikitLoader uikitLoader, UikitLoaderSetting request) {
        super(uikitLoader, request);
        // The page state returned here is not stored, so the job keeps no state of its own.
        uikitLoader.getPageState();
    }

    @Override
    public void loadCards(int loadType, int retryCount, CardUpdateMessage message, PageInfoListener listener) {
        // Any other load type, or any retry, returns at once, so a retried load does not insert
        // the card a second time.
        if(loadType != 1 || retryCount != 0){
            return;
        }
        LogUtils.i("UikitDataLoader-SLVideoGuideJob", "buildSLVideoGuideCard");
        PageInfoModel pageInfoModel = message.pageInfoModel;
        CardInfoModel card = CardInfoBuildTool.buildRescontainerCardAlt();
        // Inserts at index 0, shifting the existing cards down. It edits message.pageInfoModel in place
        // and dispatches nothing, so pageInfo must be non-null.
        pageInfoModel.getCards().add(0, card);
    }
}
