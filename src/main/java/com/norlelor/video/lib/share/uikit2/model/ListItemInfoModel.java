package com.norlelor.video.lib.share.uikit2.model;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.model.MyTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The model of an item that shows one of a list of elements at a time (a small window cycling its
 * videos). As an ItemInfoModel it is the item's own view model (setViewInfoModel: its type,
 * style and pingbacks), with the action and data of getDataInfoModel, the model of what is
 * shown now (subclasses give the selected element's); the list and the selected index are kept
 * behind a read/write lock.
 */
public class ListItemInfoModel<T> extends ItemInfoModel {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final List<T> dataList = new ArrayList<>();
    private volatile int selectedIndex;
    private ItemInfoModel viewInfoModel;

    public ListItemInfoModel(ItemInfoModel viewInfoModel) {
        this.viewInfoModel = viewInfoModel;
    }

    public void setViewInfoModel(ItemInfoModel viewInfoModel) {
        this.viewInfoModel = viewInfoModel;
    }

    public ItemInfoModel getDataInfoModel() {
        return viewInfoModel;
    }

    /** Replaces the elements; the selection goes back to the first. */
    public void setDataList(List<T> list) {
        lockWrite();
        try {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
            selectedIndex = 0;
        } finally {
            unlockWrite();
        }
    }

    public int getDataCount() {
        return dataList.size();
    }

    /** Null for an index outside the list. */
    public T getDataElement(int index) {
        lockRead();
        try {
            return index >= 0 && index < dataList.size() ? dataList.get(index) : null;
        } finally {
            unlockRead();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public T getSelectedElement() {
        return getDataElement(selectedIndex);
    }

    public void lockRead() {
        lock.readLock().lock();
    }

    public void unlockRead() {
        lock.readLock().unlock();
    }

    public void lockWrite() {
        lock.writeLock().lock();
    }

    public void unlockWrite() {
        lock.writeLock().unlock();
    }

    // The action and data are those of the data model (what is shown now), so a click opens it;
    // the view properties are the wrapped view model's, once there is one.

    @Override
    public Action getAction() {
        ItemInfoModel dataInfoModel = getDataInfoModel();
        return dataInfoModel != null ? dataInfoModel.getAction() : super.getAction();
    }

    @Override
    public JSONObject getData() {
        ItemInfoModel dataInfoModel = getDataInfoModel();
        return dataInfoModel != null ? dataInfoModel.getData() : super.getData();
    }

    @Override
    public String getData_type() {
        return viewInfoModel != null ? viewInfoModel.getData_type() : super.getData_type();
    }

    @Override
    public int getId() {
        return viewInfoModel != null ? viewInfoModel.getId() : super.getId();
    }

    @Override
    public MyTags getMyTags() {
        return viewInfoModel != null ? viewInfoModel.getMyTags() : super.getMyTags();
    }

    @Override
    public JSONObject getPingback() {
        return viewInfoModel != null ? viewInfoModel.getPingback() : super.getPingback();
    }

    @Override
    public JSONObject getPingback2() {
        return viewInfoModel != null ? viewInfoModel.getPingback2() : super.getPingback2();
    }

    @Override
    public List<HashMap<String, String>> getShow() {
        return viewInfoModel != null ? viewInfoModel.getShow() : super.getShow();
    }

    @Override
    public ItemStyle getStyle() {
        return viewInfoModel != null ? viewInfoModel.getStyle() : super.getStyle();
    }

    @Override
    public int getType() {
        return viewInfoModel != null ? viewInfoModel.getType() : super.getType();
    }
}
