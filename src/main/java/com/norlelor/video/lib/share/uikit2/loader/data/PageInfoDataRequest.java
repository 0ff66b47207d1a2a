/*
 * Builds the Rx stream for one page of a home page and, in fusion builds, merges cards from the
 * CIS source into the TV page. obtainPageObservable picks the plain TV observable, a CIS-only
 * observable or a zip of both, based on the fusion flag and the setting's retry index. The CIS
 * side reads a ten-minute cache in PageCache through getReturnPage2 or requests fresh data through
 * requestPageInfo2, and FusionCisCallback stores results through updateCisPageMap2. During the
 * zip, each page's TV card count is saved in PageCache. Later pages use those counts to turn
 * page-global CIS card indexes into positions inside their own card list.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.EmptyObserver;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.request.ApiRequester;
import com.norlelor.video.lib.share.modulemanager.api.IOprCustomProviderApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.loader.PageInfoCallback;
import com.norlelor.video.lib.share.uikit2.model.ApiResultModel;
import com.norlelor.video.lib.share.uikit2.model.PageResultModel;
import com.norlelor.video.lib.share.utils.DeepCopyUtils;
import com.norlelor.video.module.v2.ModuleManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;

import java.util.List;
import java.util.Map;

public class PageInfoDataRequest extends PageInfoRequest {

    final void requestPageInfo2(String subjectId, int index, int count, Class<String> tClass, Observer<String, ApiException> observer) {
        LogUtils.i("PageInfoDataRequest", "requestPageInfo(), request new pageinfo, pageId = ", subjectId, " ,pageNo = ", index, " ,pageSize = ", count);
        String provinceId = GetInterfaceTools.getIGalaAccountManager().getAreaIdCity();
        String cityId = GetInterfaceTools.getIGalaAccountManager().getAreaIdCounty();
        String groupId = GetInterfaceTools.getIGalaAccountManager().getGroupId();
        String version = "";
        String[] versionArray = Project.getInstance().getBuild().getVersionString().split("\\.");
        String mversionMain = versionArray.length > 0 ? versionArray[0] : "";
        String mversionChildOne = versionArray.length > 1 ? versionArray[1] : "";
        String mversionChildTwo = versionArray.length > 2 ? versionArray[2] : "";
        if (GroupAccountUtils.isSccnDvbType()) {
            version = mversionMain + "." + mversionChildOne + "." + mversionChildTwo;
        } else {
            version = mversionMain + "." + mversionChildOne;
        }
        ApiRequester requester = ModuleManager.getModule("OprCustomProvider", IOprCustomProviderApi.class).getCisDataSource();
        if (requester != null) {
            requester.requestPage(version, provinceId, cityId, groupId, subjectId, index, count, tClass, observer, true);
        } else {
            LogUtils.i("PageInfoDataRequest", "requestPageInfo(), dataSource is null, return dummy data");
            observer.onError(null);
        }
    }

    /**
     * Stores the page in PageCache under the key alone, so a later call for the same key replaces
     * the earlier page.
     */
    final void updateCisPageMap2(String key, int index, CisPage value) {
        LogUtils.i("PageInfoDataRequest", "updateCisPageMap(), cispage = ", value);
        PageCache.getInstance().putCisPage(key, value);
    }

    private Observable<PageInfoModel> getFusionCisPageInfoObservable(int index, UikitLoaderSetting setting) {
        return Observable.create(new FusionCisSubscriber(this, setting, index));
    }

    /**
     * The CIS-only path skips the cache and always requests. It uses the setting's page ID (not
     * the subtitle), the page number as index and a page size of 8. It emits one model, empty when
     * there are no cards or on error, and then completes.
     */
    private Observable<PageInfoModel> getOnlyCisPageInfoObservable(int index, UikitLoaderSetting setting) {
        return Observable.create(new ObservableOnSubscribe<PageInfoModel>() {
            public void subscribe(ObservableEmitter<PageInfoModel> observableEmitter) {
                if (Project.getInstance().getBuild().isOprHomeFusion()) {
                    LogUtils.i("PageInfoDataRequest", "getOnlyCISPageInfoObservable(), request new pageinfo");
                    PageInfoDataRequest.this.requestPageInfo2(setting.getPageId(), index, 8, String.class, new EmptyObserver<String, ApiException>() {
                        public void onComplete(String s) {
                            LogUtils.i("PageInfoDataRequest", "getOnlyCISPageInfoObservable(), get pageinfo success");
                            PageInfoModel model = null;
                            ApiResultModel<PageInfoModel> pageInfo = JSON.parseObject(s, PageResultModel.class);
                            if (pageInfo != null) {
                                model = pageInfo.getData();
                            }
                            if (model == null || ListUtils.isEmpty(model.getCards())) {
                                LogUtils.i("PageInfoDataRequest", "getOnlyCISPageInfoObservable(), page is invalid");
                                model = new PageInfoModel();
                            } else {
                                LogUtils.i("PageInfoDataRequest", "getOnlyCISPageInfoObservable(), page correct");
                            }
                            observableEmitter.onNext(model);
                            observableEmitter.onComplete();
                        }

                        public void onError(ApiException throwable) {
                            LogUtils.i("PageInfoDataRequest", "getOnlyCISPageInfoObservable(), get pageinfo error");
                            observableEmitter.onNext(new PageInfoModel());
                            observableEmitter.onComplete();
                        }
                    });
                    return;
                }
                LogUtils.i("PageInfoDataRequest", "getOnlyCISPageInfoObservable(), return dummy data");
                observableEmitter.onNext(new PageInfoModel());
                observableEmitter.onComplete();
            }
        });
    }

    /**
     * Sums the recorded TV card counts of pages 1 to pageNo-1. With counts {1:5, 2:6} and pageNo 3
     * the result is 11, and page 1 or an empty map gives 0. Each earlier page needs a recorded
     * count, because every lookup is unboxed.
     */
    private int getPreCardsCount2(String key, int pageNo) {
        int preCardsCount = 0;
        Map<Integer, Integer> pageCardCountMap = PageCache.getInstance().getTvPageCountMap(key);
        if (!ListUtils.isEmpty(pageCardCountMap)) {
            int i = 1;
            while (i < pageNo) {
                preCardsCount += pageCardCountMap.get(Integer.valueOf(i)).intValue();
                i++;
            }
        } else {
            LogUtils.i("PageInfoDataRequest", "getPreCardsCount(), pageCardCountMap is empty!");
        }
        LogUtils.e("PageInfoDataRequest", "getPreCardsCount(), pageId = ", key, " ,pageNo = ", Integer.valueOf(pageNo), " ,preCardCount = ", Integer.valueOf(preCardsCount));
        return preCardsCount;
    }

    /**
     * Always returns a holder with index 1. The lookup depends only on the key. pageInfo is filled
     * only when a CisPage exists for the key and its request time is no more than 600000 ms (ten
     * minutes) behind the server time.
     */
    final PageInfoHolder getReturnPage2(String key, int index) {
        PageInfoHolder pageInfoHolder = new PageInfoHolder();
        CisPage cisPage = PageCache.getInstance().getCisPage(key);
        pageInfoHolder.index = 1;
        if (cisPage == null) {
            LogUtils.e("PageInfoDataRequest", "getReturnPage(), currentPageList is null");
        } else if (DeviceUtils.getServerTimeMillis() - cisPage.requestTime > 600000L) {
            LogUtils.e("PageInfoDataRequest", "getReturnPage(), cache is invalid");
        } else {
            LogUtils.i("PageInfoDataRequest", "getReturnPage(), find return page cache");
            // The holder gets the result of DeepCopyUtils.copy, not the cached model.
            pageInfoHolder.pageInfo = DeepCopyUtils.copy(cisPage.pageModel);
        }
        return pageInfoHolder;
    }

    /**
     * Both source observables are built before the choice. Observable.create means no CIS work
     * starts until something subscribes. A non-fusion build returns the TV page, retry index 1
     * returns the CIS page alone, -1 returns the TV page alone, and any other value zips the two.
     */
    @Override
    protected Observable<PageInfoModel> obtainPageObservable(final int pageNo, final UikitLoaderSetting setting, int threadPriority, PageInfoCallback pageInfoCallback) {
        Observable<PageInfoModel> pageInfoModelObservable = createPageObservable(pageNo, setting, threadPriority, pageInfoCallback);
        Observable<PageInfoModel> cisPageObservable = getFusionCisPageInfoObservable(pageNo, setting);
        LogUtils.i("PageInfoDataRequest", "getPageInfoObservable(), objest is ", Integer.toHexString(hashCode()), " ,kind = ", Integer.valueOf(setting.getRetryIndex()), " ,pageId = ", setting.getPageId(), " ,pageNo = ", Integer.valueOf(pageNo), " ,fusionPageId = ", setting.getSubtitle());
        if (!Project.getInstance().getBuild().isOprHomeFusion()) {
            return pageInfoModelObservable;
        }
        if (setting.getRetryIndex() == 1) {
            return getOnlyCisPageInfoObservable(pageNo, setting);
        }
        if (setting.getRetryIndex() == -1) {
            return pageInfoModelObservable;
        }
        // Merge the CIS cards and items into the TV page
        return Observable.zip(pageInfoModelObservable, cisPageObservable, new BiFunction<PageInfoModel, PageInfoModel, PageInfoModel>() {
            @Override
            public PageInfoModel apply(PageInfoModel tvPageInfo, PageInfoModel cisPageInfo) {
                LogUtils.i("PageInfoDataRequest", "apply()");
                if (tvPageInfo != null && !ListUtils.isEmpty(tvPageInfo.getCards())) {
                    LogUtils.i("PageInfoDataRequest", "apply(), tvPageInfo.card.size = ", Integer.valueOf(tvPageInfo.getCards().size()));
                    // The count is first saved before any insertion and saved again after each
                    // insertion. That way the preCardsCount of later pages includes the CIS cards
                    // added here.
                    PageCache.getInstance().putTvPageCountMap(setting.getPageId(), pageNo, tvPageInfo.getCards().size());
                    if (cisPageInfo != null && !ListUtils.isEmpty(cisPageInfo.getCards())) {
                        LogUtils.i("PageInfoDataRequest", "apply(), cisPageInfo.card.size = ", Integer.valueOf(cisPageInfo.getCards().size()));
                        int preCardsCount = PageInfoDataRequest.this.getPreCardsCount2(setting.getPageId(), pageNo);
                        List<CardInfoModel> cisCards = cisPageInfo.getCards();
                        List<CardInfoModel> tvCards = tvPageInfo.getCards();
                        for (CardInfoModel cisCard : cisCards) {
                            // On page 1, a card with index -1 patches items rather than adding a
                            // card. Only the first TV card with the same id is changed.
                            if (cisCard.getIndex() == -1 && pageNo == 1) {
                                LogUtils.i("PageInfoDataRequest", "apply(), need insert item");
                                for (CardInfoModel tvCard : tvCards) {
                                    if (cisCard.getId() == tvCard.getId()) {
                                        if (!ListUtils.isEmpty(tvCard.getBody().getItems())
                                                && !ListUtils.isEmpty(cisCard.getBody().getItems())) {
                                            LogUtils.i("PageInfoDataRequest", "apply(), insert item");
                                            List items = tvCard.getBody().getItems();
                                            List cisItems = cisCard.getBody().getItems();
                                            if (!ListUtils.isEmpty(items) && !ListUtils.isEmpty(cisItems)) {
                                                // CIS items replace the third and fourth items of the matching card
                                                if (items.size() >= 3) {
                                                    // With TV items [a,b,c,d,e] and CIS items [x,y], the
                                                    // result is [a,b,x,y,e]. A list of three items, or a
                                                    // single CIS item, changes only the third slot.
                                                    items.remove(2);
                                                    items.add(2, cisItems.get(0));
                                                }
                                                if (cisItems.size() > 1) {
                                                    if (items.size() >= 4) {
                                                        items.remove(3);
                                                        items.add(3, cisItems.get(1));
                                                    }
                                                } else {
                                                    LogUtils.e("PageInfoDataRequest", "apply(), cisItems is ", Integer.valueOf(cisItems.size()));
                                                }
                                            } else {
                                                LogUtils.e("PageInfoDataRequest", "apply(), items is null");
                                            }
                                        } else {
                                            LogUtils.e("PageInfoDataRequest", "apply(), card's row is null");
                                        }
                                        break;
                                    }
                                }
                            } else if (cisCard.getIndex() >= 0) {
                                LogUtils.e("PageInfoDataRequest", "apply(), insert card, index = ", Integer.valueOf(cisCard.getIndex()), " ,preCardCount = ", Integer.valueOf(preCardsCount));
                                // CIS indexes are page-global, so cards that belong to earlier
                                // pages (index up to preCardsCount) are skipped.
                                if (cisCard.getIndex() > preCardsCount || preCardsCount == 0) {
                                    int insertIndex;
                                    // Index 0 can reach here only when preCardsCount is 0, as on
                                    // page 1, and it is placed first.
                                    if (cisCard.getIndex() == 0) {
                                        insertIndex = 0;
                                    } else {
                                        // Other indexes count from 1 across all pages. With
                                        // preCardsCount 11, index 13 gives insertIndex 1, the
                                        // second slot of this page. On page 1, index 3 gives 2.
                                        insertIndex = cisCard.getIndex() - preCardsCount - 1;
                                    }
                                    // The position is checked against the list as it grows. With 5
                                    // cards, insertIndex 5 is dropped, while 4 is inserted before
                                    // the last card.
                                    if (insertIndex > tvCards.size() - 1) {
                                        LogUtils.e("PageInfoDataRequest", "apply(), not need insert,  insertIndex > tvcard's size");
                                    } else {
                                        LogUtils.e("PageInfoDataRequest", "apply(), insertIndex = ", Integer.valueOf(insertIndex));
                                        tvCards.add(insertIndex, cisCard);
                                        PageCache.getInstance().putTvPageCountMap(setting.getPageId(), pageNo, tvPageInfo.getCards().size());
                                    }
                                } else {
                                    LogUtils.e("PageInfoDataRequest", "apply(), not need insert card");
                                }
                            } else {
                                // Indexes below -1, and -1 on any page after the first, are left
                                // out.
                                LogUtils.e("PageInfoDataRequest", "apply(), not insert! index = ", Integer.valueOf(cisCard.getIndex()));
                            }
                        }
                    } else {
                        LogUtils.e("PageInfoDataRequest", "apply(), cisPageInfo is null! or cisPageInfo's cards is null");
                    }
                } else {
                    LogUtils.e("PageInfoDataRequest", "apply(), tvPageInfo is null! or tvPageinfo's cards is null");
                }
                return tvPageInfo;
            }
        });
    }
}
