/*
 * Lifecycle and message hooks a login page controller receives. NoOpController implements all five
 * as empty methods.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login;

public interface LoginPageController {
   void onEnter();

   void onPause();

   void onStop();

   void onMessage(String message);

   void clear();

   public static class NoOpController implements LoginPageController {
      @Override
      public void onEnter() {
      }

      @Override
      public void onPause() {
      }

      @Override
      public void onStop() {
      }

      @Override
      public void onMessage(String message) {
      }

      @Override
      public void clear() {
      }
   }
}
