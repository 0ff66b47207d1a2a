/*
 * Tile-based card item that offers a membership purchase entry. onBind styles the tiles from the
 * model and sets the title. onShow refreshes the title and loads the model's "ID_IMAGE" URL, and a
 * weakly referenced callback shows the image with rounded corners. onHide and onUnbind recycle the
 * loader. The title depends only on whether the account manager reports a non-empty auth cookie.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class VipBuyItemView extends BaseItemView<ItemContract.Presenter> {
    private static String joinVipText = ResourceUtil.getStr(R.string.setting_join_vip);
    private static String renewVipText = ResourceUtil.getStr(R.string.setting_renewal_vip);

    private ImageLoader imageLoader = new ImageLoader();
    private ItemContract.Presenter presenter;
    private ItemInfoModel model;

    /**
     * Static nested class with a weak reference, so an unfinished load does not keep a discarded
     * view reachable.
     */
    private static class VipBuyImageCallback implements ImageLoader.IImageLoadCallback {
        WeakReference<VipBuyItemView> viewRef;
        public VipBuyImageCallback(VipBuyItemView view) {
            viewRef = new WeakReference<VipBuyItemView>(view);
        }
        @Override
        public void onSuccess(Bitmap bitmap) {
            VipBuyItemView view = viewRef.get();
            // With the view collected, no one will show the bitmap, so its reference is released.
            if(view == null) {
                ImageUtils.releaseBitmapReference(bitmap);
                return;
            }

            ImageTile imageTile = view.getImageTile("ID_IMAGE");
            if(imageTile == null) {
                // Without an image tile nothing would hold the bitmap, so it is released as well.
                ImageUtils.releaseBitmapReference(bitmap);
                return;
            }

            imageTile.setImage(ResourceUtil.getRoundedBitmapDrawable(bitmap));
        }
        @Override
        public void onFailed(String url) {
            VipBuyItemView view = viewRef.get();
            if(view == null) {
                return;
            }
            view.recycleAndShowDefaultImage();
        }
    }

    public VipBuyItemView(Context context) {
        super(context);
    }

    @Override
    public void onBind(ItemContract.Presenter presenter) {
        if(presenter == null) {
            return;
        }

        this.presenter = presenter;
        if(presenter.getModel() == null)
            return;

        setStyle(presenter.getModel().getStyle().getName(), presenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());

        model = presenter.getModel();
        // Drops any image left from an earlier binding before the tiles are rebuilt.
        recycleAndShowDefaultImage();
        updateUiByShow(model);
        refreshTitle();
    }

    @Override
    public void onShow(ItemContract.Presenter presenter) {
        // The title is recomputed on each show, since the login state may have changed since
        // binding.
        refreshTitle();
        loadImage();
    }

    @Override
    public void onHide(ItemContract.Presenter presenter) {
        recycleAndShowDefaultImage();
    }

    @Override
    public void onUnbind(ItemContract.Presenter presenter) {
        recycleAndShowDefaultImage();
        removeAllTile();
    }

    private void refreshTitle() {
        updateTitleText();
    }

    /**
     * Requires onBind to have set model first; the URL comes from the model's "ID_IMAGE" tile
     * value.
     */
    private void loadImage(){
        String cuteShowImgUrl = model.getCuteShowValue("ID_IMAGE", "value");

        imageLoader.setImageLoadCallback(new VipBuyImageCallback(this));
        imageLoader.loadImage(cuteShowImgUrl, null, this);

    }

    private void recycleAndShowDefaultImage() {
        // The isRecycled guard makes repeated calls from onHide and onUnbind harmless.
        if (imageLoader != null) {
            if(!imageLoader.isRecycled())
                imageLoader.recycle();
        }
    }

    private void updateTitleText() {
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        String vipText = joinVipText;
        // A null or empty cookie keeps the join text; any other cookie switches to the
        // my-membership string, which is looked up on each call.
        if (!TextUtils.isEmpty(authCookie)) {
            vipText = ResourceUtil.getStr(R.string.opr_vip_status_my_vip);
        }
        TextTile title = getTextTile("ID_TITLE");
        if(title != null) {
            title.setText(vipText);
        }
    }
}
