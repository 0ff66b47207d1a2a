/*
 * Operations a barrage host exposes: visibility, item count, an offset position, and activity
 * pause and resume.
 */
package com.norlelor.video.core.uicomponent.barrage;

public interface BarrageController {
    void setVisible(boolean visible);

    int getItemCount();

    void setOffset(int offsetPosition);

    void onActivityPause();

    void onActivityResume();
}
