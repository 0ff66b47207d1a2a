/*
 * Tile-based card item that shows a tennis membership entry, with a title and deadline that depend
 * on the signed-in user's membership. onBind applies the presenter's style and tiles and sets the
 * texts, and onShow refreshes the texts and starts loading the image named by the model's
 * "ID_IMAGE" value through a weakly referenced callback. onHide and onUnbind recycle the loader.
 * Focus changes tint the loaded image with the item's focus color, or a shared filter color when
 * unfocused. onBind must run before onShow, because loadImage reads the model field that onBind
 * sets.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TennisVipItemView extends BaseItemView<ItemContract.Presenter> {
    /**
     * Resolved once when the class loads; updateVipTexts picks between these two for the title.
     */
    private static String joinTennisVipText = ResourceUtil.getStr(R.string.join_tennis_vip);
    private static String renewalTennisVipText = ResourceUtil.getStr(R.string.renewal_tennis_vip);

    private ImageLoader imageLoader = new ImageLoader();
    private ItemContract.Presenter presenter;
    private ItemInfoModel model;

    /**
     * Static nested class holding only a weak reference, so a pending load does not keep a
     * discarded view reachable.
     */
    private static class TennisVipImageCallback implements ImageLoader.IImageLoadCallback {
        WeakReference<TennisVipItemView> viewRef;
        public TennisVipImageCallback(TennisVipItemView view) {
            viewRef = new WeakReference<TennisVipItemView>(view);
        }
        @Override
        public void onSuccess(Bitmap bitmap) {
            TennisVipItemView view = viewRef.get();
            // The view is gone and nothing will display the bitmap, so its reference is released
            // here.
            if(view == null) {
                ImageUtils.releaseBitmapReference(bitmap);
                return;
            }

            ImageTile imageTile = view.getImageTile("ID_IMAGE");
            if(imageTile == null) {
                return ;
            }

            imageTile.setImage(bitmap);
            // Tinting right after the image is set covers focus that arrived before loading
            // finished, when setImageColorFilterIfNeed found no drawable and returned early.
            view.setImageColorFilterIfNeed(view.hasFocus());
        }
        @Override
        public void onFailed(String url) {
            TennisVipItemView view = viewRef.get();
            if(view == null) {
                return;
            }
            view.recycleAndShowDefaultImage();
        }
    }

    public TennisVipItemView(Context context) {
        super(context);
    }

    @Override
    public void onBind(ItemContract.Presenter presenter) {
        if(presenter == null) {
            return;
        }

        this.presenter = presenter;
        if(presenter.getModel() == null) {
            return;
        }

        setStyle(presenter.getModel().getStyle().getName(), presenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());

        model = presenter.getModel();
        // Recycling before the tiles are rebuilt drops any image from an earlier binding of this
        // reused view.
        recycleAndShowDefaultImage();
        updateUiByShow(model);
        updateVipTexts();
    }

    private void loadImage(){
        String cuteShowImgUrl = model.getCuteShowValue("ID_IMAGE", "value");

        // A fresh callback is bound to this view on every load.
        imageLoader.setImageLoadCallback(new TennisVipImageCallback(this));
        imageLoader.loadImage(cuteShowImgUrl, null, this);

    }

    @Override
    public void onShow(ItemContract.Presenter presenter) {
        // Texts are refreshed on each show, so membership changes made after binding appear.
        updateVipTexts();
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


    private void recycleAndShowDefaultImage() {
        if (imageLoader != null) {
            // The isRecycled check keeps a second call, such as onUnbind after onHide, from
            // recycling the loader twice.
            if(!imageLoader.isRecycled())
                imageLoader.recycle();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateFocusColor(gainFocus);
    }

    private void updateFocusColor(boolean focused) {
        setImageColorFilterIfNeed(focused);
    }


    private void setImageColorFilterIfNeed(boolean focused){
        ImageTile imageTile = getImageTile("ID_IMAGE");
        if(imageTile == null) {
            return;
        }
        Drawable drawable = imageTile.getImage();
        if(drawable == null) {
            return;
        }
        // Assumes the presenter is an Item. A color of 0 means no focus tint, and the drawable
        // keeps whatever filter it already has.
        int color = ((Item)presenter).getImageFocusColor();
        if(color == 0) {
            return;
        }
        if(focused){
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }else{
            // An unfocused image is not cleared but multiplied with a shared resource color.
            color = ResourceUtil.getColor(R.color.share_uikit_drawable_color_filter);
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * False when not logged in or when no user info is available; otherwise the user info's type-8
     * active flag decides.
     */
    private boolean isTennisVipUser() {
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        if(!isLogin) {
            return false;
        }
        VipUserInfo tvUserInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        if(tvUserInfo != null) {
            return tvUserInfo.isVipType8Active();
        }
        return false;
    }

    private void updateVipTexts() {
        boolean isTennisVip = isTennisVipUser();
        TextTile title = getTextTile("ID_TITLE");
        if(title != null) {
            title.setText(isTennisVip ? renewalTennisVipText : joinTennisVipText);
        }

        TextTile vipDeadline = getTextTile("ID_VIP_DEADLINE");
        if(vipDeadline != null) {
            if(isTennisVip) {
                vipDeadline.setText(getTennisVipDeadLine());
            } else {
                // Non-members get an empty deadline line.
                vipDeadline.setText("");
            }
        }
    }

    /**
     * Formats the millisecond deadline as yyyy-MM-dd in the default time zone and appends a fixed
     * suffix; for example, 86400000 under UTC gives "1970-01-02". Returns null when no user info
     * exists.
     */
    private String getTennisVipDeadLine() {
        VipUserInfo userInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        String deadLineStr = null;
        if(userInfo != null) {
            long deadLine = userInfo.getVipType8Deadline();
            Date deadLineData = new Date(deadLine);
            deadLineStr = new SimpleDateFormat("yyyy-MM-dd").format(deadLineData) + "到期";
        }

        return deadLineStr;
    }
}
