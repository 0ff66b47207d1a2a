package com.norlelor.video.lib.share.support.banner.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The detail page's equity banner (layout share_detail_equity_view): one view showing either a
 * server image (type 512) or a line of text for its type (prices, coupon, presale, VIP days left).
 */
public class BannerHolder {
    private final View mView;
    private Context mContext;
    private int mType;

    public BannerHolder(View view) {
        mView = view;
    }

    public void init(Context context) {
        mContext = context;
    }

    public View getView() {
        return mView;
    }

    public int getType() {
        return mType;
    }

    /** A new type starts with its plain text; animated changes fade the banner in. */
    public void setType(int type, boolean animate) {
        mType = type;
        mView.setBackground(null);
        setText(type == 512 ? "" : ResourceUtil.getStr(R.string.detail_equity_default));
        if (animate) {
            mView.setAlpha(0f);
            mView.animate().alpha(1f).setDuration(300).start();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mView.setBackground(new BitmapDrawable(mView.getResources(), bitmap));
    }

    public void setDeadlineDays(String days) {
        setText(ResourceUtil.getStr(R.string.detail_equity_deadline, days));
    }

    public void setRealPrice(String price) {
        setText(ResourceUtil.getStr(R.string.detail_equity_price, price));
    }

    public void setCostAndRealPrice(String price, String costPrice) {
        setText(ResourceUtil.getStr(R.string.detail_equity_cost_price, price, costPrice));
    }

    public void setCouponText(String text) {
        setText(text);
    }

    public void setPresaleInfo(PresaleInfoEntity info) {
        if (info != null) {
            setText(ResourceUtil.getStr(R.string.detail_equity_presale, info.price));
        }
    }

    /** After the presale: VIPs see the VIP price where there is one, others the price. */
    public void setPresaleIncome(PresaleInfoEntity info, boolean isVip) {
        if (info != null) {
            String price = isVip && info.vipPrice != null ? info.vipPrice : info.price;
            setText(ResourceUtil.getStr(R.string.detail_equity_price, price));
        }
    }

    public void setFocused(boolean focused) {
        mView.setSelected(focused);
    }

    private void setText(String text) {
        if (mView instanceof TextView) {
            ((TextView) mView).setText(text);
        }
    }
}
