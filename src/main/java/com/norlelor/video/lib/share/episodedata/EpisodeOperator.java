/*
 * Plugs episode-specific behaviour into the episode widget. compare tells whether two
 * EpisodeCompareData refer to the same episode by crossing tv and forecast ids, and
 * getParentDisplayText builds the label of a group of episodes. A group whose entries all carry a
 * content sub-type is labelled by the first sub-type with its trailing digits removed. Any other
 * group is labelled by the order of its entries without a sub-type.
 */
package com.norlelor.video.lib.share.episodedata;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.widget.episode.EpisodeData;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EpisodeOperator implements EpisodeData.IEpisodeOperator<EpisodeCompareData> {
    /**
     * The instance hash in the tag tells apart logs from different operators.
     */
    private final String logTag = "Player/Ui/EpisodeOperator@" + Integer.toHexString(hashCode());

    // strips trailing digits, e.g. "21-1" -> "21-"
    private String getNewString(String str) {
        if (StringUtils.isEmpty(str)) {
            return str;
        }
        // A string of digits only has no non-digit to stop at and comes back unchanged, so "12"
        // stays "12".
        for (int i = str.length() - 1; i > -1; i--) {
            if (!Character.isDigit(str.charAt(i))) {
                char[] chars = str.toCharArray();
                str = String.copyValueOf(chars, 0, i + 1);
                break;
            }
        }
        return str;
    }

    @Override
    public int compare(EpisodeCompareData c1, EpisodeCompareData c2) {
        LogUtils.d(logTag, "current:=", c1, ",t1=", c2);
        // Four pairings of c1's ids against c2's are tried, each guarded by a null check on one of
        // c2's ids, so swapping the arguments can change the result.
        if (c2.getTvId() != null && StringUtils.equals(c1.getTvId(), c2.getTvId())) return 0;
        if (c2.getForecastId() != null && StringUtils.equals(c1.getTvId(), c2.getForecastId())) return 0;
        if (c2.getForecastId() != null && StringUtils.equals(c1.getForecastId(), c2.getForecastId()))
            return 0;
        if (c2.getForecastId() != null && StringUtils.equals(c1.getForecastId(), c2.getTvId()))
            return 0;
        // Any mismatch gives -1 and no pair ever gives a positive value, so the result works as a
        // match test rather than an ordering.
        return -1;
    }

    @Override
    public String getParentDisplayText(List<EpisodeData<EpisodeCompareData>> list) {
        if (ListUtils.isEmpty(list)) {
            LogUtils.d(logTag, "getParentDisplayText: list size empty");
            return "";
        }
        LogUtils.d(logTag, "getParentDisplayText: list size =" + list.size());
        String parentDisplayText = null;
        int customSize = 0;
        int totalListCount = list.size();
        for (EpisodeData<EpisodeCompareData> item : list) {
            // Every item must have custom data. Only the first non-null sub-type feeds the label;
            // later ones are just counted.
            if (item.getCustomData().getContentSubType() != null) {
                customSize++;
                if (parentDisplayText == null)
                    parentDisplayText = getNewString(item.getCustomData().getContentSubType());
            }
        }
        LogUtils.d(logTag, "getParentDisplayText: customsize size =", customSize, ",totalListCount=", totalListCount);
        // When every entry is custom and the first sub-type is "SP3", the label is "SP".
        if (customSize == totalListCount) {//all custom
            if (parentDisplayText == null) {
                parentDisplayText = "";
            }
        } else {
            List<EpisodeData<EpisodeCompareData>> notCustomList = new ArrayList<>();
            for (EpisodeData<EpisodeCompareData> item : list) {
                if (item.getCustomData().getContentSubType() == null) {
                    notCustomList.add(item);
                }
            }
            // Entries with a sub-type are left out here. Non-custom orders 3, 4 and 7 give "3-7",
            // taken from the first and last entries in list order, and a single entry gives "3".
            if (notCustomList.size() == 1) {
                parentDisplayText = notCustomList.get(0).getCustomData().getOrder();
            } else if (notCustomList.size() < 1) {
                LogUtils.e(logTag, "getParentDisplayText: notCustumList size =0,why?");
                parentDisplayText = "";
            } else {
                parentDisplayText = notCustomList.get(0).getCustomData().getOrder() + '-' + notCustomList.get(notCustomList.size() - 1).getCustomData().getOrder();
            }
        }
        return parentDisplayText;
    }
}
