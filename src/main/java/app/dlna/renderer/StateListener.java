/*
 * Declares a single callback that takes one boolean state value.
 */
package app.dlna.renderer;

public interface StateListener {
    void onStateChanged(boolean state);
}
