/*
 * Holds one app-wide list of items, which setItemList stores as a deep copy made by a Java
 * serialization round trip under lockLayout.
 */
package com.norlelor.video.lib.share.data.recommend;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 用于保存最近一次展示的数据。
 *
 */
public enum RecommendRecordCache {
    INSTANCE;

    private static final String TAG = "RecommendRecordCache";
    private List<ItemInfoModel> mLayoutList;
    private Object lockLayout = new Object();

    /**
     * Returns the stored list itself, so every caller shares that one instance. It returns null
     * when nothing is stored or the stored list is empty.
     */
    public List<ItemInfoModel> getLayoutListWithBIData() {
        if (!ListUtils.isEmpty(mLayoutList)) {
            synchronized (lockLayout) {
                return mLayoutList;
            }
        } else {
            return null;
        }
    }

    /**
     * The list and every ItemInfoModel in it must be serializable. A NotSerializableException is
     * an IOException, so it is caught below.
     */
    public void setItemList(List<ItemInfoModel> itemList) {
        synchronized (lockLayout) {
            try {
                // 通过序列化保存一份深拷贝
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
                objOut.writeObject(itemList);
                objOut.flush();
                ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
                ObjectInputStream objIn = new ObjectInputStream(byteIn);
                // Assigned only after a full round trip, so on either caught exception the
                // previous list stays. A null itemList is written and read back as null, which
                // clears the stored list.
                mLayoutList = (List<ItemInfoModel>) objIn.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
