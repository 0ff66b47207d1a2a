/*
 * Builds the home tab list and can merge tabs from a CIS source into the server's tab data.
 * getTabInfoObservable2 returns TabInfoRequest's server stream unchanged when isOprHomeFusion is
 * false; otherwise it zips that stream with getCisTabInfo and merges the two in the BiFunction.
 * Each branch of getCisTabInfo emits one TabInfoResult and completes. It substitutes an empty
 * result when the data source is null, the request fails or parsing fails, so zip is not left
 * waiting on the CIS side. The merge edits the server result's first TabData in place and returns
 * that same object.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.epg.home.data.model.TabInfoResult;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.EmptyObserver;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.request.ApiRequester;
import com.norlelor.video.lib.share.modulemanager.api.IOprCustomProviderApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.module.v2.ModuleManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;

import java.util.List;

public class TabInfoTask extends TabInfoTaskBase {
    //用于从CIS获取TabInfo
    private Observable<TabInfoResult> getCisTabInfo(final boolean isRefresh) {
        // The area, group and version values are read when the Observable is subscribed, not when
        // it is built.
        return Observable.create(new ObservableOnSubscribe<TabInfoResult>() {
            @Override
            public void subscribe(final ObservableEmitter<TabInfoResult> e) throws Exception {
                //如果非融合版，直接返回空结果并终结
                if (!Project.getInstance().getBuild().isOprHomeFusion()) {
                    LogUtils.i("home/TabInfoTask", "return dummy data");
                    e.onNext(new TabInfoResult());
                    e.onComplete();
                } else {
                    LogUtils.i("home/TabInfoTask", "request CIS for tabinfo");

                    String cityCode = GetInterfaceTools.getIGalaAccountManager().getAreaIdCity();
                    String areaCode = GetInterfaceTools.getIGalaAccountManager().getAreaIdCounty();
                    String groupId = GetInterfaceTools.getIGalaAccountManager().getGroupId();

                    //截取出前三位版本号
                    String[] tmp = Project.getInstance().getBuild().getVersionString().split("\\.");
                    String majorVersion = "";
                    String minorVersion = "";
                    String revisionVersion = "";
                    if (tmp.length > 0) {
                        majorVersion = tmp[0];
                    }
                    if (tmp.length > 1) {
                        minorVersion = tmp[1];
                    }
                    if (tmp.length > 2) {
                        revisionVersion = tmp[2];
                    }
                    // Missing version parts stay empty. A version string of "11.2.3" yields
                    // appVersion "11.2", or "11.2.3" when GroupAccountUtils.isSccnDvbType is true,
                    // while "11" yields "11.".
                    String appVersion = majorVersion + "." + minorVersion;
                    if (GroupAccountUtils.isSccnDvbType()) {
                        appVersion = appVersion + "." + revisionVersion;
                    }

                    ApiRequester requester = ModuleManager.getModule("OprCustomProvider", IOprCustomProviderApi.class).getCisDataSource();
                    if (requester != null) {
                        requester.requestList(appVersion, cityCode, areaCode, groupId, String.class, new EmptyObserver<String, ApiException>() {
                            @Override
                            public void onComplete(String result) {
                                LogUtils.i("home/TabInfoTask", "get tabinfo success");
                                //用fastjson解析tabInfo
                                TabInfoResult cisTabInfo = null;
                                // A parse exception and a null parse result both become an empty
                                // TabInfoResult, so the success callback always emits a value
                                // before completing.
                                try {
                                    cisTabInfo = JSON.parseObject(result, TabInfoResult.class);
                                } catch (Exception ex) {
                                    LogUtils.e("home/TabInfoTask", "parse tabinfo error");
                                }
                                if (cisTabInfo == null) {
                                    cisTabInfo = new TabInfoResult();
                                }
                                e.onNext(cisTabInfo);
                                e.onComplete();
                            }

                            @Override
                            public void onError(ApiException error) {
                                LogUtils.i("home/TabInfoTask", "get tabinfo error");
                                //返回空结果继续执行
                                e.onNext(new TabInfoResult());
                                e.onComplete();
                            }
                        }, !isRefresh);
                    } else {
                        LogUtils.i("home/TabInfoTask", "dataSource is null! return dummy data");
                        //返回空结果继续执行
                        e.onNext(new TabInfoResult());
                        e.onComplete();
                    }

                }
            }
        });
    }

    /**
     * 使用zip来将两个异步链进行合并，BiFunction来指定具体的合并方式。
     */
    @Override
    public Observable<TabInfoResult> getTabInfoObservable2(final boolean isRefresh) {
        // Both streams are created with the same isRefresh flag. zip pairs the first value of
        // each, so the merged result appears only after both the server request and the CIS
        // request have emitted.
        LogUtils.i("home/TabInfoTask", "getTabInfoObservable()");

        //创建第一条异步链：从服务端获取tabinfo
        Observable<TabInfoResult> serverDataObservable = TabInfoRequest.requestTabInfo(isRefresh);

        //如果非融合版，直接返回serverDataObservable使用，不需要再进行拼接
        if (!Project.getInstance().getBuild().isOprHomeFusion()) {
            LogUtils.i("home/TabInfoTask", "getTabInfoObservable(), not cis");
            return serverDataObservable;
        }
        //创建第二条异步链：从cis获取tabinfo
        Observable<TabInfoResult> cisDataObservable = getCisTabInfo(isRefresh);

        //使用zip将两条异步链合并在一起，交给BiFunction处理
        return Observable.zip(serverDataObservable, cisDataObservable, new BiFunction<TabInfoResult, TabInfoResult, TabInfoResult>() {
            /**
             * server与cis两条异步链合并时的方法
             *
             * @param tvTabinfo 原始tabinfo
             * @param cisTabInfo 从cis获取添加的tabinfo
             * @return 合并后的tvTabinfo
             */
            @Override
            public TabInfoResult apply(TabInfoResult tvTabinfo, TabInfoResult cisTabInfo) throws Exception {
                // Returns the server result unchanged when it has no data or when CIS has no data.
                // Only the first TabData of each is read, and srcTab and srcDictionary are the
                // server's own lists, so inserts and field updates change tvTabinfo directly.
                LogUtils.i("home/TabInfoTask", "apply, tvTabinfo = ", tvTabinfo, " ,cisTabInfo = ", cisTabInfo);

                // 对tvTabinfo的合法性校验
                if (tvTabinfo == null || ListUtils.isEmpty(tvTabinfo.data)) {
                    LogUtils.e("home/TabInfoTask", "apply, tvTabinfo is invalid!");
                    return tvTabinfo;
                }

                //tconts为UI正常显示的tab列表，tconts2为dynamicdata中查询的默认字典
                List<TabInfoResult.TabData.TCont> srcTab = tvTabinfo.data.get(0).tconts;
                List<TabInfoResult.TabData.TCont> srcDictionary = tvTabinfo.data.get(0).tconts2;

                // 对cisTabInfo的合法性校验
                if (cisTabInfo == null || ListUtils.isEmpty(cisTabInfo.data)) {
                    LogUtils.e("home/TabInfoTask", "apply, cisTabInfo is invalid!");
                    return tvTabinfo;
                }

                // CIS tabs are applied in list order, and each insert shifts later positions in
                // srcTab. A later sort value therefore counts positions in the list as already
                // extended by earlier inserts.
                List<TabInfoResult.TabData.TCont> cisTab = cisTabInfo.data.get(0).tconts;
                LogUtils.i("home/TabInfoTask", "apply, srcTab.size = ", srcTab.size(), " ,cisTab.size = ", cisTab.size());

                // 遍历cisTab，将融合版的tab插入srcTab合适的位置
                for (TabInfoResult.TabData.TCont tcont : cisTab) {
                    LogUtils.i("home/TabInfoTask", "apply, tcont.kind = ", tcont.kind, " ,tcont.sort = ", tcont.sort, " ,tcont.id = ", tcont.id);

                    // Only kinds 1 and 0 are handled; a tab of any other kind is skipped without a
                    // log.
                    switch (tcont.kind) {
                        case 1: //非tabId的融合tab
                            // 如果cistab挂在第一个，继承srcTab第一个的isSupportSort属性
                            if (tcont.sort == 0) {
                                // With an empty srcTab there is nothing to inherit, and the CIS
                                // tab becomes the only tab.
                                TabInfoResult.TabData.TCont firstTcont = srcTab.isEmpty() ? null : srcTab.get(tcont.sort);
                                if (firstTcont != null) {
                                    tcont.isSupportSort = firstTcont.isSupportSort;
                                }
                                srcTab.add(tcont.sort, tcont);
                                LogUtils.i("home/TabInfoTask", "apply, insert cis tab at 0");
                            } else if (tcont.sort > 0) {
                                // 如果cistabinfo的sort不为0，则按照position=sort-1来进行插入，同时继承被插入对象的isSupportSort属性
                                int insertIndex = tcont.sort - 1;
                                // Example: with five tabs, sort 3 inserts at index 2 and takes
                                // isSupportSort from the tab currently there, which moves to index
                                // 3. Sort 9 exceeds the size, so the tab is appended at index 5
                                // and inherits from the last tab.
                                if (tcont.sort > srcTab.size()) {
                                    insertIndex = srcTab.size();
                                    LogUtils.i("home/TabInfoTask", "apply, set insertIndex at last");
                                }

                                // 获取被插入对象的isSupportSort属性
                                TabInfoResult.TabData.TCont replacedTcont = srcTab.isEmpty() ? null
                                        : insertIndex >= srcTab.size()
                                        ? srcTab.get(srcTab.size() - 1)
                                        : srcTab.get(insertIndex);

                                if (replacedTcont != null) {
                                    tcont.isSupportSort = replacedTcont.isSupportSort;
                                }
                                srcTab.add(insertIndex, tcont);
                                LogUtils.i("home/TabInfoTask", "apply, insert cis tab at ", insertIndex);
                            } else {
                                LogUtils.e("home/TabInfoTask", "apply, insert error, sort is < 0!");
                            }
                            break;
                        case 0: //tabId或默认字典的融合tab
                            // 尝试从srcTab中替换
                            for (TabInfoResult.TabData.TCont srcTcont : srcTab) {
                                // Only the first tab with a matching id in each list is updated,
                                // and the CIS tab itself is not inserted. Its kind and its value,
                                // stored as fusionValue, are copied into the matching server tab.
                                if (srcTcont.id == tcont.id) {
                                    srcTcont.kind = tcont.kind;
                                    srcTcont.fusionValue = tcont.value;
                                    LogUtils.i("home/TabInfoTask", "apply in tconts, find fusion tab");
                                    break;
                                }
                            }
                            // 继续在原始默认字典列表中搜索
                            for (TabInfoResult.TabData.TCont srcDicTcont : srcDictionary) {
                                if (srcDicTcont.id == tcont.id) {
                                    srcDicTcont.kind = tcont.kind;
                                    srcDicTcont.fusionValue = tcont.value;
                                    LogUtils.i("home/TabInfoTask", "apply in tconts2, find fusion tab");
                                    break;
                                }
                            }
                            break;
                    }
                }

                LogUtils.i("home/TabInfoTask", "apply, srcTab.size = ", srcTab.size(), " ,cisTab.size = ", cisTab.size());
                // The returned object is the server result, now carrying the inserted kind-1 tabs
                // and the updated kind-0 fields.
                return tvTabinfo;
            }
        });
    }

}
