/*
 * Supplies the position and track duration strings that MediaRendererDevice reports.
 */
package app.dlna.renderer;

public interface MediaStatusSource {
    String getPosition();

    String getTrackDuration();
}
