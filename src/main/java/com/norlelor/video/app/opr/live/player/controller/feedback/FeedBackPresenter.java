/*
 * Implements FeedBackContract by lazily creating a FeedbackDialogController through
 * CreateInterfaceTools and reusing it across showFeedBack calls. Each show builds a FeedBackModel
 * from the description and error code and tags the dialog with the current log event id. It also
 * wires click and dismiss handlers that forward that call's error code to the listener. When the
 * dialog is dismissed, the controller reference is dropped, so the next show creates and
 * initializes a new one. release hides the dialog and clears both the controller and the listener.
 */
package com.norlelor.video.app.opr.live.player.controller.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.FeedBackModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.FeedbackDialogController;

public class FeedBackPresenter implements FeedBackContract {

    private Context context;

    private FeedbackDialogController feedBackDialog;

    private FeedBackListener listener;

    public FeedBackPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void release() {
        hideDialog();
        // Dropping the reference after hideDialog turns later hideDialog and cancelDialog calls
        // into no-ops until showFeedBack runs again.
        if (feedBackDialog !=null) {
            feedBackDialog = null;
        }
        listener = null;
    }

    @Override
    public void hideDialog() {
        if (feedBackDialog!=null) {
            feedBackDialog.hideDialog();
        }
    }

    @Override
    public void cancelDialog() {
        if (feedBackDialog!=null) {
            feedBackDialog.cancelDialog();
        }
    }

    @Override
    public void setFeedBackListener(FeedBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFeedBack(String desc, String left, String right, String errorCode) {
        FeedBackModel model = new FeedBackModel();
        model.setErrorCode(errorCode);
        model.setErrorMsg(desc);

        if(feedBackDialog == null) {
            feedBackDialog = CreateInterfaceTools.createFeedbackDialogController();
            // init runs only once per controller instance, right after it is created, and always
            // with a null second argument.
            feedBackDialog.init(context, null);
        }
        feedBackDialog.setEventId(LogRecordUtils.getEventID());
        View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, not captured when the dialog is shown,
                // so a later setFeedBackListener or release changes where clicks go; with no
                // listener, the click is only logged.
                if (listener!=null) {
                    listener.onFeedBackLeftBtnClick(errorCode);
                } else {
                    LiveLog.errorLog("Live/FeedBackPresenter", "feedBackView is null");
                }
            }
        };

        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null) {
                    listener.onFeedBackRightBtnClick(errorCode);
                } else {
                    LiveLog.errorLog("Live/FeedBackPresenter", "feedBackView is null");
                }
            }
        };

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (feedBackDialog!=null) {
                    feedBackDialog = null;
                }
                if (listener!=null) {
                    listener.onFeedBackDialogDismiss(errorCode);
                } else {
                    LiveLog.errorLog("Live/FeedBackPresenter", "feedBackView is null");
                }
            }
        };

        // Hides any dialog still showing from an earlier call before the same controller shows the
        // new content.
        hideDialog();
        LiveLog.debugLog("Live/FeedBackPresenter", "clearCurrentDialog before showQRDialog.");
        feedBackDialog.showDialog(model, dismissListener,
                left, leftListener,
                right, rightListener
        );

    }
}
