package app.stream;

/**
 * What HevcDetector tells its client: a finished detection (result code and the uploaded report's
 * path) or an error code.
 */
public interface StreamListener {

    void onMessage(int result, String path);

    void onError(int code);
}
