package com.norlelor.video.app.albumdetail.banner;

/**
 * Posted by a text row's focus listener after the row's size and padding changed: lays the row
 * and its panel out again.
 */
class ReLayoutTask implements Runnable {
    private final TextFocusListener listener;

    ReLayoutTask(TextFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.view.requestLayout();
        if (listener.view.getParent() != null) {
            listener.view.getParent().requestLayout();
        }
    }
}
