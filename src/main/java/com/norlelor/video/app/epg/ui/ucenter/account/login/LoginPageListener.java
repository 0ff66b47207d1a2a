/*
 * Callbacks a login host gives its pages: fragment-change notices and QR check start and stop.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface LoginPageListener {
   void onFragmentChanged(Fragment fragment, Bundle args);

   void startQrCheck();

   void stopQrCheck();
}
