package server.breaker.api;

/**
 * A breaker that the TV API asks before each request: checkServerState is false while a host is
 * in its break time, saveInfo starts a break for a host for the given milliseconds.
 */
public interface IServerBreaker {
    boolean checkServerState(String url);

    void saveInfo(String host, long time);
}
