/*
 * Declares a log callback that takes a code, a message and a StringBuffer.
 */
package app.dlna.renderer;

public interface MessageSink {
    void log(int code, String message, StringBuffer output);
}
