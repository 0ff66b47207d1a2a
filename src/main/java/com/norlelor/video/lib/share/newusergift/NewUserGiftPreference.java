/*
 * Reads the bind-we-chat integer from a named preference store that is opened once, when the class
 * is first initialized.
 */
package com.norlelor.video.lib.share.newusergift;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class NewUserGiftPreference {
    private static final String NEW_USER_GIFT_COMMON = "new_user_gift_v90";
	
    private static final String BIND_WE_CHAT = "bind_we_chat";
    
    
    /**
     * The store is fetched during static initialization, so AppRuntimeEnv must already hold an
     * application context before any member of this class is touched.
     */
    private static AppPreference giftPreference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), NEW_USER_GIFT_COMMON);
    
    public static int getBindWeChat() {
        // Gives 0 when the key has never been saved.
        return giftPreference.getInt(BIND_WE_CHAT, 0);
    }
}
