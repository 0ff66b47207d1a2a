package com.norlelor.video.widget;

/**
 * A seek bar as its listeners see it.
 */
public interface ISeekBar {
    int getProgress();

    int getMax();

    interface OnSeekBarChangeListener {
        /**
         * previewPos is the thumb's x in the bar, currentPos the progress, stepEnd the maximum;
         * isReadyToSeek is set when the user let go and the seek should happen.
         */
        void onProgressChanged(ISeekBar seekBar, int previewPos, int currentPos, int stepEnd, boolean isReadyToSeek);

        void onStartTrackingTouch(ISeekBar seekBar);

        void onStopTrackingTouch(ISeekBar seekBar);
    }
}
