package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * The epg's feedback key handling: the pages hand it each key, and it opens the feedback when its
 * key sequence is pressed.
 */
public interface IFeedbackKeyProcess extends IInterfaceWrapper {
    abstract class Stub implements IFeedbackKeyProcess {
        public static IFeedbackKeyProcess asInterface(Object object) {
            if (object instanceof IFeedbackKeyProcess) {
                return (IFeedbackKeyProcess) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    boolean dispatchKeyEvent(KeyEvent event, Context context);
}
