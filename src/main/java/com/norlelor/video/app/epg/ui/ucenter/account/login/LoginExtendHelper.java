/*
 * Brings another app to the foreground once a login flow finishes, based on the packageName extra.
 * A null intent does nothing.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login;

import android.content.Intent;
import android.text.TextUtils;

import com.norlelor.video.app.epg.opr.utils.OprEpgUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;

class LoginExtendHelper {
   private static String TAG = "LoginActivityByKeyExtend";

   public static void handleAfterFinish(Intent intent) {
      if (intent != null) {
         boolean defaultResult = false;
         String packageName = intent.getStringExtra("packageName");
         LogUtils.d(TAG, new Object[]{"afterFinish:", packageName});
         boolean bringToFront = defaultResult;
         // A missing or empty packageName, or one equal to this app's own package, leaves
         // bringToFront false. For example, a packageName naming some other installed app makes it
         // true, and that app is brought to the front.
         if (!TextUtils.isEmpty(packageName)) {
            String ownPackage = AppRuntimeEnv.get().getApplicationContext().getPackageName();
            bringToFront = defaultResult;
            if (!packageName.equals(ownPackage)) {
               bringToFront = true;
            }
         }

         if (bringToFront) {
            OprEpgUtils.bringPackageToFront(packageName);
         }
      }
   }
}
