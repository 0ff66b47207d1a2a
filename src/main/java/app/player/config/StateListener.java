/*
 * Callback taking a state code, an associated object and an extra int.
 */
package app.player.config;

public interface StateListener {
    void stateChange(int state, Object data, int extra);
}
