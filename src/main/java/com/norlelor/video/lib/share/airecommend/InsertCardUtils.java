/*
 * Keeps one shared record of recommendation items: a card-item list, a click-item list trimmed to
 * its ten most recent entries, one vv item string and an enabled flag. Callers add items, read
 * each list back as one comma-joined string, and call reset to clear all four pieces.
 * onGuessLikeClick goes through setEnabled, and setFollowQipuId goes through addClickItems.
 */
package com.norlelor.video.lib.share.airecommend;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InsertCardUtils {
    private static final InsertCardUtils instance = new InsertCardUtils();
    private boolean enabled = false;
    private String vvItem = "";

    private final List<String> cardItems = new ArrayList<>();
    private final CopyOnWriteArrayList<String> clickItems = new CopyOnWriteArrayList<>();


    /**
     * Joins with commas, leaving no trailing comma, while holding the given list's own lock during
     * iteration: [a, b, c] gives "a,b,c", and an empty list gives "".
     */
    private String joinItems(List<String> items) {
        synchronized (items) {
            StringBuilder builder = new StringBuilder();
            if (items.size() > 0) {
                for (String item : items) {
                    builder.append(item);
                    builder.append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
            }
            LogUtils.i("InsertCardUtils", "buildClickItems: " + builder.toString());
            return builder.toString();
        }
    }

    public static InsertCardUtils getInstance() {
        return instance;
    }

    public void addClickItems(List<String> items) {
        synchronized (clickItems) {
            try {
                if (items != null && items.size() > 0) {
                    clickItems.addAll(items);
                }

                // keep only the 10 most recent click items
                int i = clickItems.size() - 10;
                // With 13 stored items i is 3, so indices 3 to 12 are copied, then the list is
                // cleared and refilled with those 10; with 10 or fewer, nothing changes.
                if (i > 0) {
                    List<String> list = new ArrayList<>();
                    for (; i < clickItems.size(); i++) {
                        list.add(clickItems.get(i));
                    }
                    clickItems.clear();
                    clickItems.addAll(list);
                }
            } catch (Exception e) {
                // Exceptions are printed and not rethrown, so the caller sees no failure.
                e.printStackTrace();
            }

        }
    }

    public void addCardItem(String item) {
        cardItems.add(item);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getClickItems() {
        return joinItems(clickItems);
    }

    public String getCardItems() {
        return joinItems(cardItems);
    }

    public String getVvItem() {
        return vvItem;
    }

    public void reset() {
        clickItems.clear();
        cardItems.clear();
        vvItem = "";
        enabled = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVvItem(String item, long videoId) {
        // Item "x" with videoId 42 gives "x#42"; a null item gives "null#42".
        this.vvItem = item + "#" + videoId;
        LogUtils.i("InsertCardUtils", "setVVItem = ", vvItem);
    }

    /** A guess-like card's item was clicked: the insert card's collection starts. */
    public void onGuessLikeClick() {
        setEnabled(true);
    }

    /** The clicked guess-like video the inserted card follows: one more click item. */
    public void setFollowQipuId(String qipuId) {
        addClickItems(java.util.Collections.singletonList(qipuId));
    }
}
