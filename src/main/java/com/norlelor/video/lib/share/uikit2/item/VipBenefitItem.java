/*
 * A data item that parses up to 20 numbered benefit entries and a background picture from the
 * model's JSON and serves them through DataPresenter. setModel rebuilds the list on every call,
 * and getDataAt wraps any non-negative index around the entry count. When a model is present, the
 * item is invalid if the user is not logged in and the model is disabled when not logged in.
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.DataPresenter;
import com.norlelor.video.lib.share.card.contract.Marker;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.ArrayList;
import java.util.List;

public class VipBenefitItem extends Item implements DataPresenter {

    @Override
    public BenefitEntry getFirstData() {
        final List<BenefitEntry> entries = benefits.entries;
        // The empty check comes first, so the ordinary empty case returns null without logging.
        if(entries.isEmpty()) return null;
        try {
            return entries.get(0);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(tag, "getFirstIndexData error", e);
        }
        return null;
    }

    @Override
    public String getKey() {
        return getTheme();
    }

    @Override
    public int getDataCount() {
        return benefits.entries.size();
    }

    @Override
    public BenefitEntry getDataAt(int cycleIndex) {
        // Negative indices return null rather than wrapping.
        if(cycleIndex < 0) return null;
        final List<BenefitEntry> entries = benefits.entries;
        final int count = entries.size();
        if(count == 0) return null;
        // Wraps the index; for example, index 7 with 3 entries reads entry 1.
        cycleIndex %= count;

        try {
            return entries.get(cycleIndex);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(tag, "getDataByCycleIndex error: index=", cycleIndex, e);
        }
        return null;
    }

    @Override
    public boolean invalid() {
        // Without a model, the base rule decides.
        if(getModel() == null) return super.invalid();
        return !GetInterfaceTools.getIGalaAccountManager().isLogin(getContext()) && getModel()
                    .isDisableInNoLogin() ;
    }

    @Override
    public String getTitle() {
        // Returns the background picture value read from benefitBgPic, not a text title.
        return benefits.bgPic;
    }

    @Override
    public void setMarker(Marker marker) {

    }

    @Override
    public int getType() {
        return 286;
    }

    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        parseBenefits(model);
    }

    private void parseBenefits(ItemInfoModel model) {
        // Old entries and the picture are cleared first, so a null model or null data leaves the
        // item empty.
        benefits.clear();
        benefits.bgPic = null;
        if(model == null) {
            return;
        }

        JSONObject jsonObject = model.getData();
        if(jsonObject != null) {
            final BenefitList list = benefits;
            BenefitEntry benefitEntry;
            list.bgPic = jsonObject.getString("benefitBgPic");
            // Keys carry the index as a suffix, from benefitTitle0 up to benefitTitle19, so at
            // most MAX_SIZE entries are read.
            for(int i = 0; i < MAX_SIZE; i++) {
                String benefitTitleStr = jsonObject.getString("benefitTitle" + i);
                String benefitSubTitleStr = jsonObject.getString("benefitSubTitle" + i);
                String itemTitleStr = jsonObject.getString("benefitItemTitle" + i);
                String benefitPicStr = jsonObject.getString("benefitPic" + i);

                LogUtils.d(tag, "initData: index=", i,
                        " itemTitleStr=", itemTitleStr
                       );

                // 这些都为空，说明最后一项也已经读完了，不再往下执行
                if(TextUtils.isEmpty(benefitTitleStr)
                        && TextUtils.isEmpty(benefitSubTitleStr)
                        && TextUtils.isEmpty(itemTitleStr)
                        && TextUtils.isEmpty(benefitPicStr)
                        ) {
                    // Entries after the first index whose four fields are all empty are never
                    // read, even if they are present.
                    break;
                }

                // Reaching here means at least one of the four fields is non-empty; the others may
                // still be null or empty.
                benefitEntry = new BenefitEntry();
                benefitEntry.pic = benefitPicStr;
                benefitEntry.subTitle = benefitSubTitleStr;
                benefitEntry.itemTitle = itemTitleStr;
                benefitEntry.title = benefitTitleStr;

                list.addEntry(benefitEntry);
            }
        }



    }



    private BenefitList benefits = new BenefitList();
    /**
     * The tag includes the identity hash so that log lines from several instances can be told
     * apart.
     */
    private final String tag = "VipBenefitItem@" + Integer.toHexString(hashCode());
    private static final int MAX_SIZE = 20;

    /**
     * Holds one benefit's four strings exactly as read from JSON, so any of them may be null or
     * empty.
     */
    public static class BenefitEntry {
        String title;
        String pic;
        String subTitle;
        String itemTitle;

        public String getPic() {
            return pic;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * A mutable holder that is reused across setModel calls; the entries list is final and is only
     * cleared and appended to.
     */
    public static class BenefitList {
        String bgPic;
        final List<BenefitEntry> entries = new ArrayList<>();

        void addEntry(BenefitEntry entry) {
            entries.add(entry);
        }

        void clear() {
            entries.clear();
        }
    }
}
