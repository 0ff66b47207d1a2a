package com.norlelor.video.app.epg.ui.ucenter.account.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface LoginPageListener {
   /**
    * Called when the login page switches to another fragment; args may carry that fragment's data.
    */
   void onFragmentChanged(Fragment fragment, Bundle args);

   /**
    * Starts polling for QR scan confirmation; stopQrCheck must stop all further polls.
    */
   void startQrCheck();

   void stopQrCheck();

   /**
    * A login page opens another page (the register page from the account login) over itself.
    */
   default void replaceFragment(Fragment fragment, Bundle args) {
      onFragmentChanged(fragment, args);
   }

   /**
    * The QR page's keyboard tab took the focus: no QR is shown, so no scan is checked.
    */
   default void onKeyboardLoginSelected() {
      stopQrCheck();
   }

   /**
    * The QR page's WeChat or phone QR tab took the focus.
    */
   default void onQrLoginSelected() {
      startQrCheck();
   }
}
