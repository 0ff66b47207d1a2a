/*
 * Login page listener that can also host dialogs: it is handed a GlobalDialog to bind, or builds
 * and returns one from content, button labels, listeners, a confirm callback, flags and
 * subcontent.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login;

import android.view.View;

import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.common.widget.FocusableTextDialog.ConfirmCallback;

public interface LoginDialogHost extends LoginPageListener {
   void bindDialog(GlobalDialog dialog);

   GlobalDialog showDialog(
      CharSequence content, String positiveText, View.OnClickListener positiveListener, String negativeText, View.OnClickListener negativeListener, ConfirmCallback callback, boolean cancelable, boolean dismissOnClick, CharSequence subContent
   );
}
