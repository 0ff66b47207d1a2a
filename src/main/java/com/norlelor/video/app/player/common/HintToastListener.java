/*
 * Turns player hint events into toasts through the shared ToastManager singleton. The two lag
 * hints choose the background-card message or a regular message by source type and show it
 * unqueued. The network-check hint is always shown, enqueued with an 8000 duration. Both lag flags
 * start true and gate only their own toasts.
 */
package com.norlelor.video.app.player.common;

import android.content.Context;
import android.widget.Toast;

import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.sccngitv.rzd.R;

public class HintToastListener implements OnShowHintListener {
    private Context context;
    /**
     * Gate for the BUFFER_LAG toast; while it stays true, every lag hint shows a toast.
     */
    private boolean showBufferLagToast = true;
    private boolean showAbsLagToast = true;
    private SourceType sourceType;

    public HintToastListener(Context context, SourceType sourceType) {
        this.context = context;
        this.sourceType = sourceType;
    }

    @Override
    public void onShowHint(HintType hintType) {
        switch (hintType) {
            case BUFFER_LAG:
                if (showBufferLagToast) {
                    String tips = BundleUtils.isBackgroundCard(sourceType) ? context.getResources()
                            .getString(R.string.player_toast_lag_backgroundcard) : context.getResources().getString(R.string.player_toast_lag);
                    // Uses the unqueued path of ToastManager, unlike the network check, which is
                    // queued with an 8000 duration.
                    ToastManager.getInstance().showUnqueuedToast(context, tips, Toast.LENGTH_SHORT);
                }
                break;
            // ABS_BUFFER_LAG uses the same background-card string as BUFFER_LAG and differs only
            // in its regular message.
            case ABS_BUFFER_LAG:
                if (showAbsLagToast) {
                    String absTips = BundleUtils.isBackgroundCard(sourceType) ? context.getResources()
                            .getString(R.string.player_toast_lag_backgroundcard) : context.getResources().getString(R.string.player_abs_toast_lag);
                    ToastManager.getInstance().showUnqueuedToast(context, absTips, Toast.LENGTH_SHORT);
                }
                break;
            case NET_CHECK:
                String checkNet = context.getResources().getString(R.string.player_toast_check_net);
                ToastManager.getInstance().showEnqueuedToast(context, checkNet, 8000);
                break;
            // Any other hint type shows nothing.
            default:
                break;
        }
    }
}
