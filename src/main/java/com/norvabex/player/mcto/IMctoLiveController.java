package com.norvabex.player.mcto;

/**
 * Controller for live playback, set up with a handler and tied to a native player by its id.
 */
public interface IMctoLiveController {
	/**
	 * Initializes the live controller with the handler that receives its callbacks.
	 * @param info Handler for the controller's callbacks.
	 */
    public void Initialize(ILiveControllerHandler info);

    /**
     * Registers a native player with the live controller.
     * @param id Native id of the player.
     */
    public void RegisterPumaPlayer(long id);

    /**
     * Two separate time queries are offered, one a request for local server time and one a read of
     * the current server time.
     */
    public long RequestLocalServerTime();

    public long GetServerTime();

    /**
     * Takes movie parameters and user info, in the same way the player's PrepareMovie and Login
     * take them.
     */
    public void Prepare(MctoPlayerMovieParams movie, MctoPlayerUserInfo info);

    public void Stop();

    public void SetLiveStatus(int status);

    public void SetLiveMessage(int type, String data);

    public void Sleep();

    public void Wakeup();

    public void Release();
}
