/*
 * Handles the brand-images route. It reads up to four image strings from the clicked item's data
 * and shows them in a dialog over the item's Activity. Nothing is shown when the source is not an
 * Item, when no image string is non-empty, or when the item's context is not an Activity.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.common.widget.BrandShowDialog;

import java.util.ArrayList;

/**
 * <p> 大图集合点击processor
 */
public class BrandImagesProcessor implements JumpProcessor {
    /**
     * 收集不为空的String
     */
    private void collectImages(ArrayList<String> collection, String... array) {
        // Null or empty input leaves the collection untouched. Otherwise the collection is cleared
        // first, so it holds only this call's non-empty strings.
        if (array == null || array.length == 0 || collection == null) {
            return;
        }
        collection.clear();
        for (String str : array) {
            if (!TextUtils.isEmpty(str)) {
                collection.add(str);
            }
        }
    }

    @Override
    public void process(Context context, Postcard postcard, Object source, boolean intent) {
        if (!(source instanceof Item)) {
            return;
        }
        Item item = (Item) source;
        ArrayList arrayList = new ArrayList();
        JSONObject json = item.getModel().getData();
        if (json != null) {
            // Missing keys give null, which collectImages skips. For example, with only image1 and
            // image3 set the list holds two images.
            collectImages(arrayList,
                    json.getString("image1"),
                    json.getString("image2"),
                    json.getString("image3"),
                    json.getString("image4"));
        }

        // The dialog is shown through an Activity's fragment manager, so a context of any other
        // kind stops here.
        if (ListUtils.isEmpty(arrayList) || !(item.getContext() instanceof Activity)) {
            return;
        }
        Activity mActivity = (Activity) item.getContext();
        BrandShowDialog brandShowDialog = new BrandShowDialog();
        brandShowDialog.setImageList(arrayList);
        brandShowDialog.show(mActivity.getFragmentManager(), BrandShowDialog.class.getName());
    }

    @Override
    public String getRoutePath() {
        return "/brand_images_detail";
    }
}
