/*
 * Callbacks a player screen provides: messages, stop, title.
 */
package player.perf;

public interface PlayerUi
{
	void showMessage(CharSequence message);

	void stop();

	void updateTitle(String title);
}
