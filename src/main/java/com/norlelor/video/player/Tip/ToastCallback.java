/*
 * Callbacks that report a toast of the given type being shown or hidden.
 */
package com.norlelor.video.player.Tip;

public interface ToastCallback {

	void onToastShow(int toastType);

	void onToastHide(int toastType);
}
