/*
 * Mutable int box, starting at 0, that a callee can write back through.
 */
package app.player.config;

public final class IntHolder {
    public int value;

    public IntHolder() {
        this.value = 0;
    }
}
