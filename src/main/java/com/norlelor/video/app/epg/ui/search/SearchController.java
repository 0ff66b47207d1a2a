package com.norlelor.video.app.epg.ui.search;

import com.norlelor.video.app.epg.ui.search.callback.SearchCallback;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.fragment.SearchBaseFragment;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

/**
 * 搜索模块控制器
 */
public interface SearchController extends SearchCallback {

    /**
     * 检查关键字是否合法
     *
     * @param keyword 关键字
     * @return 是否合法, 合法返回true, 不合法返回false
     */
    boolean checkKeyword(String keyword);

    /**
     * 获取搜索关键字
     *
     * @return 搜索关键字
     */
    String getKeyword();

    /**
     * 获取播放信息
     *
     * @return 播放信息
     */
    AlbumInfoModel getAlbumInfo();

    /**
     * 切换fragment
     *
     * @param fragment fragment
     */
    void showFragment(SearchBaseFragment fragment);

    /**
     * 键盘显示
     */
    void onKeyboardShow();

    /**
     * 设置关键字
     *
     * @param keyword 关键字
     */
    void setKeyword(String keyword);

    /**
     * 设置联想
     *
     * @param suggest 联想
     */
    void setSuggest(String suggest);

    /**
     * 设置热词
     *
     * @param hotWord 热词
     */
    void setHotWord(String hotWord);

    /**
     * 页面显示
     */
    void onPageShow();

    /**
     * 页面隐藏
     */
    void onPageHide();

    /**
     * 焦点丢失
     */
    void onFocusLost();

    /**
     * 清除搜索信息
     */
    void clearSearch();

    /**
     * 刷新页面
     */
    void refresh();

    /**
     * 添加搜索回调
     *
     * @param callback callback
     */
    void addListener(SearchCallback callback);

    /**
     * 移除搜索回调
     *
     * @param callback callback
     */
    void removeListener(SearchCallback callback);

    /** The results of the current keyword are shown. */
    void onDataLoaded();

    /** An item of a suggestion or history list was picked, with what had been typed. */
    void onGridItemClick(String inputs, SearchItem item, int position);
}
