package com.norlelor.video.lib.share.uikit2.item;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.card.contract.SignCallback;
import com.norlelor.video.lib.share.card.contract.SignDataPresenter;

/**
 * The VIP check-in item (type 291): its card's background picture, the lego resource id its
 * benefit is queried by, and the page its signed-in click opens, from the item's data.
 */
public class VipSignInItem extends Item implements SignDataPresenter {
    private SignData data;
    private SignCallback callback;

    public static class SignData {
        private String imageUrl;
        private String legoResourceId;
        private String pageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLegoResourceId() {
            return legoResourceId;
        }

        public String getPageUrl() {
            return pageUrl;
        }
    }

    @Override
    public int getType() {
        return 291;
    }

    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        JSONObject json = model != null ? model.getData() : null;
        if (json == null) {
            data = null;
            return;
        }
        data = new SignData();
        data.imageUrl = json.getString("imageUrl");
        data.legoResourceId = json.getString("legoResourceId");
        data.pageUrl = json.getString("pageUrl");
    }

    @Override
    public SignData getData() {
        return data;
    }

    @Override
    public void setCallback(SignCallback callback) {
        this.callback = callback;
    }
}
