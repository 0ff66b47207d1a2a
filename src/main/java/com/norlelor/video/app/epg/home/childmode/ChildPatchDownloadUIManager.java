/*
 * Turns download callbacks into a dialog and error toasts for the child-mode patch download.
 * getListener hands out an IDownloadListener that posts each event as a message to a main-looper
 * handler, so the dialog is created, shown and dismissed on the main thread whichever thread
 * reports the download. The prepared event shows the dialog once, filled with intro image URLs
 * from dynamic configuration sorted by the number in each file name. Success, cancel and error
 * dismiss it, and error also shows a toast. One shared instance holds the single dialog reference.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.norlelor.video.app.epg.child.AnimationDrawableFactory;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.usercenter.IUserCenterService;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;
import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;

import java.lang.ref.WeakReference;

public class ChildPatchDownloadUIManager extends IUserCenterService.Stub {
    /**
     * Message codes are 1 prepared, 2 success, 4 progress, 8 error and 22 canceled; other codes
     * are ignored. Every message except success carries the weak context reference in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    onDownloadPrepared((WeakReference<Context>) msg.obj);
                    break;
                case 2:
                    onDownloadSuccess();
                    break;
                case 4:
                    onDownloadProgress(msg.arg1);
                    break;
                case 8:
                    onDownloadError((WeakReference<Context>) msg.obj, msg.arg1);
                    break;
                case 22:
                    onDownloadCanceled((WeakReference<Context>) msg.obj);
                    break;
            }
        }
    };
    /**
     * Non-null only while a dialog created by show has not yet been dismissed here.
     */
    private PatchDownloadDialog dialog = null;

    /**
     * INSTANCE is built when getInstance first touches the holder, and JVM class initialisation
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private static ChildPatchDownloadUIManager INSTANCE = new ChildPatchDownloadUIManager();
    }

    public static ChildPatchDownloadUIManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void onDownloadError(WeakReference<Context> context, int errorCode) {
        LogUtils.d("ChildPatchDownloadUIManager", "onError -> ", errorCode);
        // The context may already have been collected; the dialog is still dismissed, but no toast
        // is shown.
        Context caller = context.get();
        dismissDialog();
        if (caller != null) {
            showToast(caller, AnimationDrawableFactory.getPluginErrorMessage(errorCode));
        }
    }

    private void onDownloadCanceled(WeakReference<Context> context) {
        dismissDialog();
    }

    private void onDownloadProgress(int percent) {
        LogUtils.d("ChildPatchDownloadUIManager", "onProgress -> ", percent);
    }

    private void onDownloadSuccess() {
        dismissDialog();
    }

    private void onDownloadPrepared(WeakReference<Context> context) {
        show(context);
    }

    private void showToast(Context context, String message) {
        IQToast.showText(message, 3000);
    }

    public IDownloadListener getListener(@NonNull Context context) {
        // Held weakly so that a pending download does not keep the calling screen alive.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        return new IDownloadListener() {
            @Override
            public void onPrepared(DownloadItem item) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = contextRef;
                handler.sendMessage(message);
            }

            @Override
            public void onProgress(DownloadItem item, long loadedSize, long totalSize, long speed, boolean isPercentOnly) {
                // The multiplication is done in long before the cast; for example, 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                int percent = (int) (loadedSize * 100 / totalSize);
                Message message = handler.obtainMessage();
                message.what = 4;
                message.obj = contextRef;
                message.arg1 = percent;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(DownloadItem item) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onError(int errorCode, DownloadItem item, DownloadException exception) {
                Message message = handler.obtainMessage();
                message.what = 8;
                message.obj = contextRef;
                // The code is read from the item, not from the errorCode argument.
                message.arg1 = item.getErrorCode();
                handler.sendMessage(message);
            }

            @Override
            public void onCanceled(DownloadItem item) {
                Message message = handler.obtainMessage();
                message.what = 22;
                message.obj = contextRef;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete(DownloadItem item) {

            }

            @Override
            public void onExisted(DownloadItem item) {

            }
        };
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(WeakReference<Context> context) {
        Context caller = context.get();
        if (caller != null) {
            // A dialog that is already showing is left as is, so repeated prepared events do not
            // stack dialogs.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new PatchDownloadDialog(caller);
                String childPatchDownloadIntro = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getChildPatchDownloadIntro();
                LogUtils.d("ChildPatchDownloadUIManager", "childPatchDownloadIntro -> " + childPatchDownloadIntro);
                if (!StringUtils.isEmpty(childPatchDownloadIntro)) {
                    // The intro is a comma-separated list; split drops trailing empty entries, and
                    // the array is sorted in place before it is handed to the dialog.
                    String[] urls = childPatchDownloadIntro.split(",");
                    sortByIndex(urls);
                    dialog.setImageUrls(urls);
                }
                dialog.show();
            }
        }
    }

    /**
     * Reads the text between the last '_' and the last '.', so "intro_12.png" gives "12". It
     * returns 0 when there is no '.' or when no character lies between the '_' and a later '.', as
     * in "intro_.png" or "intro_3".
     */
    private int parseIndex(String filename) {
        int nameEndIndex = filename.lastIndexOf(".");
        int indexStartIndex = filename.lastIndexOf("_") + 1;
        if (nameEndIndex > indexStartIndex) {
            String indexStr = filename.substring(indexStartIndex, nameEndIndex);
            return StringUtils.parseInt(indexStr);
        }
        return 0;
    }

    /**
     * Selection sort, ascending by parseIndex, done in place on the same array that is returned.
     * For ["p_3.png","p_1.png","p_2.png"], pass 0 swaps p_1 to the front and pass 1 swaps p_2 into
     * slot 1, giving 1, 2, 3. Arrays of length 0 or 1 are untouched, and equal indices may change
     * their relative order.
     */
    private String[] sortByIndex(@NonNull String[] filePaths) {
        final int length = filePaths.length;
        int currentIndex, scanIndex, nextMinimumIndex;
        String tmp;
        for(currentIndex = 0; currentIndex < length - 1; currentIndex++) {
            nextMinimumIndex = currentIndex;
            for(scanIndex = currentIndex + 1; scanIndex < filePaths.length; scanIndex++) {
                if (parseIndex(filePaths[nextMinimumIndex]) > parseIndex(filePaths[scanIndex])) {
                    nextMinimumIndex = scanIndex;
                }
            }
            tmp = filePaths[nextMinimumIndex];
            filePaths[nextMinimumIndex] = filePaths[currentIndex];
            filePaths[currentIndex] = tmp;
        }
        return filePaths;
    }
}
