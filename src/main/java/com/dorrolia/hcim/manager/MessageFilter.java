/*
 * Deduplicates incoming messages by id: filterMessage reports whether an id has been seen before,
 * and records it if not. Seen ids are kept as one string, read and written through AppUtils and
 * joined by the separator "&@&@&@". containsMessageId and saveMessageId each read that string
 * again on every call, so the stored value is the only state they share.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.Logger2;

public class MessageFilter {

    private static boolean containsMessageId(Context context, String messageId) {
        String storeMessageIds = AppUtils.getFilterMessageIds(context);
        if (TextUtils.isEmpty(storeMessageIds)) {
            return false;
        }

        if (TextUtils.isEmpty(messageId)) {
            Logger2.debugWithTag("MessageFilterManager", "【Filter】stored messageId is empty.");
            return false;
        }

        boolean isExisted = false;
        // Splitting yields the ids in the order they were saved. A match returns at once, so
        // isExisted is returned only when no entry matches.
        String[] storeIdArray = storeMessageIds.split("&@&@&@");
        for (String storeId : storeIdArray) {
            if (TextUtils.equals(messageId, storeId)) {
                return true;
            }
        }
        return isExisted;
    }

    public static boolean filterMessage(Context context, String newMessageId) {
        if (TextUtils.isEmpty(newMessageId)) {
            Logger2.debugWithTag("MessageFilterManager", "filterMessage messageId empty");
            return false;
        }
        // True means the id is a duplicate. Only new ids are saved, so two calls with the same id
        // return false and then true.
        boolean result = containsMessageId(context, newMessageId);
        if (!result) {
            saveMessageId(context, newMessageId);
        }
        Logger2.debugWithTag("MessageFilterManager", "filterMessage messageId = " + newMessageId + " result = " + result);
        return result;
    }

    private static void saveMessageId(Context context, String newMessageId) {
        String storeMessageIds = AppUtils.getFilterMessageIds(context);

        if (TextUtils.isEmpty(newMessageId)) {
            return;
        }

        String newMessageIds;
        String[] storeIdArray = storeMessageIds.split("&@&@&@");
        // With 50 or fewer entries the new id is appended. With more, the oldest entry is dropped
        // first, so the list never grows past 51 entries; for example, 51 entries become 50 kept
        // plus the new one.
        if (storeIdArray.length <= 50) {
            newMessageIds = storeMessageIds.concat("&@&@&@" + newMessageId);
        } else {
            int startIndex = storeMessageIds.indexOf("&@&@&@");
            // Adding 6, the separator's length, skips past the first separator, so the remainder
            // starts at the second stored id.
            String removedContent = storeMessageIds.substring(startIndex + 6);
            newMessageIds = removedContent.concat("&@&@&@" + newMessageId);
        }
        Logger2.debugWithTag("FILTER", newMessageIds);
        AppUtils.saveFilterMessageIds(context, newMessageIds);
    }
}
