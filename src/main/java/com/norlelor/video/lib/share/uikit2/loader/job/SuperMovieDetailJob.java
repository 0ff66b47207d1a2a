/*
 * Fetches page 1 of the list data for the configured request and passes it on as a type 105
 * update. DataFetcher drives the callback. On success, the shared PageLoadConfig taken from the
 * loader at construction is switched to page type 1 before the message is dispatched, so the page
 * state already shows the new type when listeners get the page. On failure only a log line is
 * written and nothing is dispatched.
 */
package com.norlelor.video.lib.share.uikit2.loader.job;

import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.DataFetcher;
import com.norlelor.video.lib.share.uikit2.loader.PageInfoCallback;
import com.norlelor.video.lib.share.uikit2.loader.PageLoadConfig;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageInfoListener;

public class SuperMovieDetailJob extends BaseDataJob {
    /**
     * This is the loader's shared page state object, and this job writes the page type into it.
     */
    private PageLoadConfig pageConfig;

    public SuperMovieDetailJob(UikitLoader uikitLoader, UikitLoaderSetting request) {
        super(uikitLoader, request);
        pageConfig = uikitLoader.getPageState();
    }

    @Override
    public void loadCards(int loadType, int retryCount, final CardUpdateMessage message, final PageInfoListener listener) {
        DataFetcher.fetchListData(1, request, -1, new PageInfoCallback() {
            @Override
            public void onPageInfoLoaded(PageInfoModel pageInfo) {
                LogUtils.d("UikitDataLoader-SuperMovieDetailJob", "append super movie detail page, page id ", message.pageId.toString());
                pageConfig.setPageType(1);
                CardUpdateMessage updateMessage = new CardUpdateMessage();
                // Sends a type 105 message with loadType 1. The page id comes from the incoming
                // message, so message.pageId must be non-null; the log lines also dereference it.
                updateMessage.type = 105;
                updateMessage.loadType = 1;
                // pageId is assigned twice, first the string form and then message.pageId itself,
                // so the later assignment is the value kept.
                updateMessage.pageId = message.pageId.toString();
                updateMessage.pageInfoModel = pageInfo;
                updateMessage.pageVersion = request.getPageVersion();
                updateMessage.pageId = message.pageId;
                dispatchResult(updateMessage, listener);
            }

            @Override
            public void onFailed() {
                LogUtils.e("UikitDataLoader-SuperMovieDetailJob", "request failed, page id ", message.pageId.toString());
            }
        });
    }
}
