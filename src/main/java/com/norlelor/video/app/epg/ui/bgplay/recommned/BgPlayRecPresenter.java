/*
 * Loads recommended programs for a card view and inserts them into what the card already shows.
 * The strategy side calls loadRecProgram with an album and channel id. The presenter blanks the
 * channel id and asks the model for items only when the card holds between 1 and 59 items. On the
 * model's callback it drops new items whose album id is empty or already shown, caps the rest to
 * the 60-item limit, adjusts them and posts the first insertCount of them to the main thread.
 * attachView must come before loading, since every step checks the attached view; cancel detaches
 * it, cancels the model's requests and drops pending posts.
 */
package com.norlelor.video.app.epg.ui.bgplay.recommned;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayDataUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Package com.norlelor.video.app.epg.ui.bgplay.recommned
 * @ClassName: BgPlayRecPresenter
 * @Description: 获取推荐节目数据，填充到卡片中
 */

public class BgPlayRecPresenter implements RecommendPresenter {
    private final String tag = LogRecordUtils.buildLogTag(this, "BgPlayRecPresenter");
    /**
     * The model is created once here, so the item style must reach it before each load;
     * loadRecProgram passes it on right before calling the model.
     */
    private final BgPlayRecContract$Model model = new BgPlayRecProgramModel();// model层
    /**
     * Main-thread handler, needed because the model delivers onNext on an io scheduler thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LoadConfig loadConfig = new LoadConfig();// 加载配置
    private ItemStyle itemStyle;//卡片样式
    private RecommendCardCallback view;// 卡片视图

    public BgPlayRecPresenter() {
        // With insertCount 1, each successful load hands only the first remaining new item to the
        // view.
        loadConfig.insertCount = 1;
        // With ignoreChannel true, the channel id is always replaced by an empty string before the
        // request.
        loadConfig.ignoreChannel = true;
        LogUtils.d(tag, "create BgPlayRecPresenter");
    }

    @Override
    public void cancel() {
        // Detaching first makes later onNext callbacks and posted runnables find no active view
        // and stop; removing callbacks discards updates already posted but not yet run.
        view = null;
        model.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setItemStyle(ItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }

    @Override
    public void loadRecProgram(String albumId, String channelId) {
        if (!isViewActive()){
            LogUtils.e(tag,"loadRecProgram: isActive()=false");
            return;
        }
        LogUtils.d(tag, "loadRecProgram: albumId=", albumId, ", channelId=", channelId);
        // 忽略频道id
        if (loadConfig.ignoreChannel) {
            channelId = "";
        }
        //已显示的数据
        int shownDataCount = getShownCount();
        // Loads only when the card already shows something and is below the 60-item cap used by
        // mergeList; 0 shown items or 60 shown items both skip the request.
        if (shownDataCount > 0 && shownDataCount < 60) {
            model.setItemStyle(itemStyle);
            model.loadRecProgram(albumId, channelId, new Observer<List<ItemInfoModel>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    LogUtils.d(tag, "onSubscribe");
                }

                @Override
                public void onNext(@NonNull List<ItemInfoModel> newDataList) {
                    // Reads the field once so the null check, the active check and the later
                    // getShownItems call all use the same view even if cancel clears the field
                    // meanwhile.
                    final RecommendCardCallback currentView = view;
                    if (currentView == null || !currentView.isActive()) {
                        LogUtils.i(tag, "loadRecProgram-->onNext: isActive()=false");
                        return;
                    }
                    if (ListUtils.isEmpty(newDataList)) {
                        LogUtils.e(tag, "loadRecProgram: newDataList is empty");
                        return;
                    }
                    // 已显示的数据
                    List<ItemInfoModel> shownDataList = currentView.getShownItems();
                    if (ListUtils.isEmpty(shownDataList)) {
                        LogUtils.e(tag, "loadRecProgram: shownDataList is empty");
                        return;
                    }
                    // 删除重复的数据
                    removeDuplicates(shownDataList, newDataList);
                    // 合并数据
                    List<ItemInfoModel> mergedList = mergeList(shownDataList, newDataList);
                    //调整数据
                    BgPlayDataUtils.adjustItemInfoModels(mergedList);
                    //准备更新列表
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread because cancel may run between
                            // onNext and this runnable; the non-empty check keeps subList(0, 1) in
                            // range.
                            if (isViewActive() && !ListUtils.isEmpty(mergedList)) {
                                // mergedList holds only the capped new items, not the shown ones,
                                // so the view receives just the first insertCount of them.
                                view.setShownItems(mergedList.subList(0, loadConfig.insertCount));
                            } else {
                                LogUtils.e(tag, "loadRecProgram: isActive =", isViewActive(), " insert size=", ListUtils.getCount(mergedList));
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.e(tag, "loadRecProgram: onError ", e);
                }

                @Override
                public void onComplete() {
                    LogUtils.d(tag, "onComplete");
                }
            });
        } else {
            LogUtils.w(tag, "loadRecProgram:Reaches the maximum value, shownDataCount=", shownDataCount);
        }
    }

    @Override
    public void attachView(RecommendCardCallback view) {
        this.view = view;
    }

    /**
     * @Description:合并数据，总数不超过最大个数
     */
    private List<ItemInfoModel> mergeList(@NonNull List<ItemInfoModel> shownDataList, @NonNull List<ItemInfoModel> newDataList) {
        //需要插入到列表的数据
        List<ItemInfoModel> insertList = new ArrayList<>(newDataList.size());
        // Example: 57 shown and 5 new items give remainingCount 3, so only the first 3 new items
        // are kept; with 60 or more shown, an empty list is returned.
        final int maxCount = 60;
        int curCount = shownDataList.size();
        if (curCount < maxCount) {
            int remainingCount = maxCount - curCount;
            if (newDataList.size() > remainingCount) {
                insertList.addAll(newDataList.subList(0, remainingCount));
            } else {
                insertList.addAll(newDataList);
            }
        } else {
            LogUtils.w(tag, "mergeList: Reaches the maximum value, curCount=", curCount);
        }
        LogUtils.i(tag, "mergeList: newDataList.size=", newDataList.size(), ", shownDataList.size=", curCount, ", insertList.size =", insertList.size());
        return insertList;
    }

    /**
     * @Description: 已显示的数据个数
     */
    private int getShownCount() {
        // Returns 0 for a missing view or a null or empty list, which makes loadRecProgram skip
        // the request.
        return view != null && !ListUtils.isEmpty(view.getShownItems()) ? view.getShownItems().size() : 0;
    }


    /**
     * @Description: 删除重复的数据
     */
    private void removeDuplicates(@NonNull List<ItemInfoModel> shownDataList, @NonNull List<ItemInfoModel> newDataList) {
        //用于分离 newDataList 和 shownDataList 的重复元素
        Set<String> albumIdList = new HashSet<>(shownDataList.size());
        // Shown items without an album id are left out of the set, so they cannot cause any new
        // item to be dropped.
        for (ItemInfoModel itemInfoModel : shownDataList) {
            String albumId = BgPlayDataUtils.getAlbumIdString(itemInfoModel);
            if (!TextUtils.isEmpty(albumId)) {
                albumIdList.add(albumId);
            } else {
                LogUtils.w(tag, "removeDuplicateData: albumId is empty");
            }
        }

        //重复数据
        List<ItemInfoModel> duplicateList = new ArrayList<>(newDataList.size());
        for (ItemInfoModel itemInfoModel : newDataList) {
            String curId = BgPlayDataUtils.getAlbumIdString(itemInfoModel);
            // New items with an empty album id cannot be compared, so they are treated as
            // duplicates and removed as well.
            if (TextUtils.isEmpty(curId) || albumIdList.contains(curId)) {
                LogUtils.d(tag, "find duplicate program: ", JsonParamUtils.getString(itemInfoModel.getData(), "shortName", ""));
                duplicateList.add(itemInfoModel);
            }
        }
        LogUtils.w(tag, "remove duplicate data: duplicateList.size = ", duplicateList.size());
        // removeAll needs a mutable list; the list arriving from the model is the ArrayList built
        // in convertData.
        newDataList.removeAll(duplicateList);
    }

    /**
     * 判断视图是否激活
     */
    private boolean isViewActive() {
        LogUtils.d(tag, "recommendView=", view);
        return view != null && view.isActive();
    }

    /**
     * @Description: 加载推荐节目配置
     * @packgae com.norlelor.video.app.epg.ui.bgplay.recommned
     */
    private final class LoadConfig {
        /**
         * 加载推荐节目的时候忽略channelId
         */
        public boolean ignoreChannel;
        /**
         * 每次插入数据总的列表的节目个数
         */
        public int insertCount;
    }
}
