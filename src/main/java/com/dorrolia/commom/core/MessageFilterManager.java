/*
 * Drops push messages whose id has already been seen, using a history string that PushPrefs keeps
 * in shared preferences. shouldFilter reads the history and compares the incoming id with each
 * stored entry. It appends the id only when nothing matches, so a new id passes once and is
 * filtered after that until trimming pushes it out. Entries are joined by "&@&@&@", and each entry
 * may carry a second part after "$$$"; a match on either part counts as a repeat. One lazily
 * created instance serves all callers, and its synchronized methods serialize the read-check-write
 * sequence.
 */
package com.dorrolia.commom.core;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.commom.prefs.PushPrefs;
import com.dorrolia.commom.log.Logger2;

public class MessageFilterManager {

    private static final String TAG = "MessageFilterManager";

    private static final int MAX_NUM = 50;

    private boolean containsMessageId(Context context, String messageId) {
        String saveMessageId = PushPrefs.getSaveMessageId(context);

        if (TextUtils.isEmpty(saveMessageId)) {
            return false;
        }

        boolean result = false;
        if (TextUtils.isEmpty(messageId)) {
            Logger2.debug(TAG, "filterMessage messageId empty");
            return result;
        }

        // String.split takes a regex, so "$" is escaped to split ids on the literal "$$$" separator.
        String[] messageIdArray = saveMessageId.split("&@&@&@");

        String[] messageIds = messageId.split("\\$\\$\\$");
        for (String saveId : messageIdArray) {
            String[] saveIds = saveId.split("\\$\\$\\$");
            // Ids match on their first parts, or on their second parts when both have one: "a$$$x"
            // matches a stored "b$$$x" and a stored "a", but "b" does not match a stored "c$$$b".
            if (TextUtils.equals(messageIds[0], saveIds[0]) ||
                    (messageIds.length > 1 && saveIds.length > 1
                            && TextUtils.equals(messageIds[1], saveIds[1]))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean checkMessageId(Context context, String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            Logger2.debug(TAG, "filterMessage messageId empty");
            return false;
        }
        boolean result = containsMessageId(context, messageId);
        Logger2.debug(TAG, "filterMessage messageId = " + messageId + " result = " + result);
        return result;
    }


    public static MessageFilterManager getInstance() {
        return FilterHolder.instance;
    }

    public synchronized boolean shouldFilter(Context context, String messageId) {
        // A null context returns true, so the message is dropped and the history is not touched.
        if (context == null) {
            Logger2.debug(TAG, "filterMessage error pushId = " + messageId);
            return true;
        }
        // An empty id is never filtered: checkMessageId returns false, and saveMessageId then
        // ignores it.
        boolean filtered = checkMessageId(context, messageId);
        if (!filtered) {
            saveMessageId(context, messageId);
        }

        return filtered;
    }

    public synchronized void saveMessageId(Context context, String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        String saveMessageId = PushPrefs.getSaveMessageId(context);
        if (saveMessageId == null) {
            saveMessageId = "";
        }
        String[] messageIds = saveMessageId.split("&@&@&@");
        String save;
        // The stored string begins with a separator, so split yields a leading empty element.
        // After 50 saves the array has 51 items and trimming starts. The first cut removes only
        // that leading separator. Each later cut removes the oldest id through its separator, so
        // the history holds 51 ids from then on.
        if (messageIds != null && messageIds.length > MAX_NUM) {
            int indexof = saveMessageId.indexOf("&@&@&@");
            save = saveMessageId.substring(indexof + 6);
            save = save.concat("&@&@&@" + messageId);
        } else {
            save = saveMessageId.concat("&@&@&@" + messageId);
        }
        Logger2.debug("FILTER", save);
        PushPrefs.setSaveMessageId(context, save);
    }

    private MessageFilterManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees the instance is created only once even under concurrent calls.
     */
    private static class FilterHolder {
        private static final MessageFilterManager instance =
                new MessageFilterManager();
    }
}
