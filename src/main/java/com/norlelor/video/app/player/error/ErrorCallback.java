/*
 * Callback pair for a two-choice error prompt, with one method for cancel and one for confirm.
 */
package com.norlelor.video.app.player.error;

public interface ErrorCallback
{
  void onCancel();

  void onConfirm();
}
