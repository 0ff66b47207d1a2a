/*
 * Keeps a remotely edited play queue and drives a DlnaEventListener player from AVTransport and
 * queue requests, sending each action as an invoke with a command name. The tracks live in a
 * Playlist, and queueId, set by setAvTransportUri, gates the edits in sendCommand, queryState,
 * sendRequest and queryValue, which return "718" on a mismatch. nextIndex marks where playNext
 * starts, currentIndex and currentItem the track last started, and pendingPlay decides whether
 * play starts the queue afresh or resumes. The methods that touch the queue are synchronized,
 * while event history and the delayed player exit go through ServiceHandler messages.
 */
package dorvivo;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.dlna.renderer.AvTransportController;
import app.dlna.renderer.MediaItemInfo;
import app.dlna.renderer.RemoteSession;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.landerel.dlna.TimeParser;
import com.landerel.gala.qimo.impl.DlnaEventListener;
import com.landerel.utils.CONSTANTS$PlayMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class DorviVoService implements RemoteSession,AvTransportController {
	private Gson gson;
	private ServiceHandler handler;
	private DlnaEventListener player;
	/**
	 * True when the next play must start the queue through playNext rather than resume; set by the
	 * constructor, reset and setAvTransportUri, cleared once playback is started.
	 */
	private boolean pendingPlay;
	private CONSTANTS$PlayMode playMode;
	/**
	 * 0-based index of the track playNext will start.
	 */
	private int nextIndex;
	/**
	 * 0-based index of currentItem; becomes -1 when sendRequest no longer finds that item.
	 */
	private int currentIndex;
	private String queueId;
	private MediaItem currentItem;
	private Playlist playlist;
	private static DorviVoService instance;
	/**
	 * Event texts kept by ServiceHandler, capped at 20 entries.
	 */
	private ArrayList<String> history;

	public DorviVoService() {
		this.queueId = "";
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Without HTML escaping, characters such as <, >, &, = and ' in track data appear
		// unescaped in the JSON lookupValue returns.
		gsonBuilder.disableHtmlEscaping();
		this.gson = gsonBuilder.create();
		this.pendingPlay = true;
		this.playMode = CONSTANTS$PlayMode.NORMAL;
		this.nextIndex = 0;
		this.history = new ArrayList<String>();
		this.handler = new ServiceHandler(this);
		this.playlist = new Playlist();
	}

	public static synchronized DorviVoService getInstance() {
		instance = ((instance == null) ? new DorviVoService() : instance);
		return instance;
	}

	/**
	 * Adds a time suffix and posts the text as message 1, so history is changed on the handler's
	 * looper, not on the caller's thread.
	 */
	private void logEvent(String message) {
		String time = Calendar.getInstance().getTime().toString();
		String event = new StringBuilder().append(message).append("|time:")
				.append(time).toString();
		Message msg = this.handler.obtainMessage();
		msg.what = 1;
		msg.obj = event;
		msg.sendToTarget();
	}

	/**
	 * Starts the track at nextIndex. Only if startPlayer reports success does it send the player
	 * the queue size and the 1-based position after that track, and record it as current. Example:
	 * with 3 tracks and nextIndex 1, the second track starts and setNextMedia gets 3 and 2.
	 */
	private void playNext() {
		if ((this.playlist.size() == 0)
				|| (this.nextIndex < 0)
				|| (this.playlist.size() <= this.nextIndex)) {
			Log.e("DorviVo", new StringBuilder().append("Invalid nextPlayIndex=")
					.append(this.nextIndex).append(" size=")
					.append(this.playlist.size()).toString());
			return;
		}

		MediaItem item = playlist.getItem(this.nextIndex);
		// getItem clamps its index, so this is null only when the stored entry itself is null.
		if (item == null) {
			Log.e("DorviVo", "playList is empty");
			return;
		}

		// startPlayer must answer with a Boolean for this cast.
		boolean success = ((Boolean) this.player.invoke("startPlayer", item))
				.booleanValue();
		int size = playlist.size();
		if ((size > 0) && (success)) {
			this.player.invoke("setNextMedia", Integer.valueOf(size),
					Integer.valueOf(this.nextIndex + 1), this.playMode);

			this.currentIndex = this.nextIndex;
			this.currentItem = this.playlist.getItem(this.currentIndex);
		}
	}

	/**
	 * Must be set before any call that invokes the player, or those calls throw
	 * NullPointerException.
	 */
	public void setPlayer(DlnaEventListener player) {
		this.player = player;
	}

	// An invalid URI drops the queue, so tracks of the old queue id are refused until a new one is set.
	public synchronized void reset() {
		logEvent("reset");
		this.queueId = "";
		// currentIndex and currentItem are left as they were.
		this.playlist.clear();
		this.nextIndex = 0;
		this.pendingPlay = true;
	}

	public void onUriInvalid() {
		logEvent("SetAVTransportURI onURIInvalid");
	}

	@Override
	public synchronized String getSessionId() {
		Log.d("DorviVo", "onGetTracksCountReceived");

		// Answers with the number of queued tracks as a decimal string.
		return String.valueOf(this.playlist.a.size());
	}

	@Override
	public synchronized String sendCommand(String queueID,
			String startingIndex, String numberOfTracks) {
		logEvent(new StringBuilder().append("RemoveTracks queueID:")
				.append(queueID).append("|startingIndex:").append(startingIndex)
				.append("|numberOfTracks:").append(numberOfTracks).toString());

		Log.d("DorviVo", new StringBuilder()
				.append("onSetTracksInfoReceived: ").append(queueID)
				.append(" startingIndex: ").append(startingIndex)
				.append(" numberOfTracks: ").append(numberOfTracks).toString());

		// "718" is returned when the queue id does not match the current one
		if (!(this.queueId.equals(queueID)))
			return "718";

		// Indices arrive 1-based. Example: startingIndex "2" and numberOfTracks "3" on a 5-track
		// queue remove tracks 2 to 4 and return "3". A count of "-1" cuts everything from the
		// start on, and non-numeric text throws NumberFormatException.
		int index = Integer.parseInt(startingIndex) - 1;
		int tracks = Integer.parseInt(numberOfTracks);
		int removedSize = this.playlist.removeRange(index, tracks);

		return String.valueOf(removedSize);
	}

	@Override
	public synchronized void seek(int instanceId, int seekMode, String command) {
		this.logEvent(new StringBuilder().append("Seek seekMode:").append(seekMode)
				.append("|command:").append(command).toString());
		Log.d("DorviVo", new StringBuilder().append("Seek.command: ")
				.append(command).toString());
		int position;
		if (command.startsWith("TRACK_NR")) {
			// substring(9) drops the 8-letter prefix and one separator character, so "TRACK_NR:3"
			// gives 3 and nextIndex becomes 2.
			int index = Integer.parseInt(command.substring(9));
			if (index <= 0) {
				this.nextIndex = 0;
			} else if (index > this.playlist.size()) {
				Log.e("DorviVo",
						new StringBuilder()
								.append("getMediaIndex outOfBounds, index: ")
								.append(index).append(" of ")
								.append(this.playlist.size()).toString());
				// On an empty queue this makes nextIndex -1, which playNext then rejects with only
				// a log line.
				this.nextIndex = (this.playlist.size() - 1);
			} else {
				this.nextIndex = (index - 1);
			}

			this.playNext();
			// pendingPlay is cleared even if playNext failed, so the following play resumes rather
			// than restarts.
			this.pendingPlay = false;
		} else if (command.startsWith("REL_TIME")) {
			// A position that fails to parse leaves the seek target at 0.
			position = 0;

			try {
				position = TimeParser.parseSeekPosition(command);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i("DorviVo", new StringBuilder().append("SeekTo position [")
					.append(position).append("]").toString());
			this.player.invoke("Seek", Integer.valueOf(position));
		}
	}

	@Override
	public synchronized String queryState(String queueID,
			String startingIndex, String tracksData) {
		logEvent(new StringBuilder().append("InsertTracks queueID:")
				.append(queueID).append("|startingIndex:")
				.append(startingIndex).toString());

		Log.d("DorviVo", new StringBuilder()
				.append("onSetTracksInfoReceived: ").append(queueID)
				.append(" startingIndex: ").append(startingIndex)
				.append(" tracksData: ").append(tracksData).toString());

		if (!(this.queueId.equals(queueID)))
			return "718";

		// 1-based start; one past the end appends. Example: with 4 tracks, startingIndex "5"
		// inserts after the last track. A start outside the queue inserts nothing and returns "0".
		int position = Integer.parseInt(startingIndex) - 1;
		if (!(TextUtils.isEmpty(tracksData))) {
			Playlist list = this.gson.fromJson(tracksData,
					Playlist.class);

			int size = this.playlist.insertAll(list, position);
			return String.valueOf(size);
		}

		return "0";
	}

	@Override
	public synchronized String sendRequest(String queueID, String startIndex,
			String nextIndex, String tracksData) {
		logEvent(new StringBuilder().append("SetTracksInfo queueID:")
				.append(queueID).append("|startIndex:").append(startIndex)
				.append("|nextIndex:").append(nextIndex).toString());
		Log.d("DorviVo",
				new StringBuilder()
						.append("onSetTracksInfoReceived: ")
						.append(queueID)
						.append(" startIndex: ")
						.append(startIndex)
						.append(" nextIndex: ")
						.append(nextIndex)
						.append(" TracksData: ")
						.append(tracksData)
						.toString());

		if (!(this.queueId.equals(queueID)))
			return "718";

		if (!(TextUtils.isEmpty(tracksData))) {
			// Both indices arrive 1-based; a startIndex of "-1" gives -2, which makes replaceAt
			// swap in the whole new list.
			int index = Integer.parseInt(startIndex) - 1;
			int next = Integer.parseInt(nextIndex) - 1;
			Playlist list = this.gson.fromJson(tracksData,
					Playlist.class);

			int size = list.a.size();
			int nextMediaIndex = next;
			// The next index is checked against the incoming list, not the whole queue. Example: 3
			// new tracks with nextIndex "5" give next 4, which is past 2, so 0 is used.
			if ((next < 0) || (next > size - 1)) {
				nextMediaIndex = 0;
			}

			int removedSize = this.playlist.replaceAt(list, index, next);
			this.nextIndex = nextMediaIndex;
			int playlistSize = this.playlist.size();
			if (playlistSize > 0) {
				this.player.invoke("setNextMedia", Integer.valueOf(playlistSize),
						Integer.valueOf(nextMediaIndex), this.playMode);
				if (this.currentItem != null) {
					// currentIndex is found again by matching the item's a string, since the edit
					// may have moved it.
					this.currentIndex = this.playlist.indexOf(this.currentItem);
				}
			}
			return String.valueOf(removedSize);
		}

		return "0";
	}

	@Override
	public synchronized void notifyEvent(String songId, String lyricType,
		String lyricData) {
		Log.d("DorviVo", new StringBuilder().append("onSetLyricReceived, songId: ")
				.append(songId).append(" lyricType: ").append(lyricType)
				.toString());

		// Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException before the
		// player is reached.
		String lyricStr = new String(Base64.decode(lyricData, 0));
		// The player receives the lyrics as "songId#text".
		this.player.invoke("updateDorvivoLyric", new StringBuilder().append(
				songId).append("#").append(lyricStr).toString());
	}

	@Override
	public void setToken(String token) {
		Log.d("DorviVo", new StringBuilder().append(
				"onDorviVoAuthReceived: ").append(token).toString());
	}

	@Override
	public synchronized void pause(int instanceId) {
		logEvent("Pause");
		Log.d("DorviVo", new StringBuilder().append("Pause: ").append(instanceId)
				.toString());
		this.player.invoke("Pause");
	}

	@Override
	public synchronized void stop(int instanceId) {
		logEvent("Stop");
		Log.d("DorviVo", new StringBuilder().append("Stop: ").append(instanceId)
				.toString());
		// The player is not stopped at once. While a queue is active, message 0 asks it to exit
		// after 1000 ms, and a play inside that window cancels the exit.
		if (!(this.pendingPlay))
			this.handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public String getDeviceId() {
		Log.d("DorviVo", "onGetMaxTracksReceived");

		// Answers with Integer.MAX_VALUE as text.
		return String.valueOf(2147483647);
	}

	@Override
	public void postEvent(String deviceId, String arg1, String arg2, String arg3) {
		Log.d("DorviVo", new StringBuilder().append("onSetNetworkReceived: ")
				.append(deviceId).append(" arg1: ").append(arg1)
				.append(" arg2: ").append(arg2).append(" arg3: ").append(arg3)
				.toString());
	}

	@Override
	public synchronized String lookupValue(String startIndex, String numberOdTracks) {
		logEvent(new StringBuilder().append("GetTracksInfo startingIndex:")
				.append(startIndex).append("|numberOdTracks:")
				.append(numberOdTracks).toString());

		Log.d("DorviVo", new StringBuilder().append(
				"onGetTracksInfoReceived: ").append(startIndex)
				.append("numberOfTracks: ").append(numberOdTracks).toString());

		// 1-based start. Example: with 5 tracks, start "4" and count "10" return tracks 4 and 5,
		// and a count of "-1" also runs to the end. A start outside the queue serializes an empty
		// Playlist.
		Playlist dest = this.playlist.subPlaylist(
				Integer.parseInt(startIndex) - 1, Integer.parseInt(numberOdTracks));

		return this.gson.toJson(dest);
	}

	@Override
	public synchronized void setPlayMode(int instanceID, String newPlayMode) {
		logEvent(new StringBuilder().append("SetPlayMode newPlayMode:")
				.append(newPlayMode).toString());

		Log.d("DorviVo", new StringBuilder().append("SetPlayMode.newPlayMode: ")
				.append(newPlayMode).toString());

		if ("NORMAL".equals(newPlayMode))
			this.playMode = CONSTANTS$PlayMode.NORMAL;
		else if ("REPEAT_TRACK".equals(newPlayMode))
			this.playMode = CONSTANTS$PlayMode.SINGLE_LOOP;
		else if ("REPEAT_ALL".equals(newPlayMode))
			this.playMode = CONSTANTS$PlayMode.LIST_LOOP;
		else {
			// Any unrecognized mode falls back to NORMAL.
			this.playMode = CONSTANTS$PlayMode.NORMAL;
		}

		int size = this.playlist.size();
		// As in playNext, the player gets the 1-based position after the current track.
		if (size > 0)
			this.player.invoke("setNextMedia", Integer.valueOf(size),
					Integer.valueOf(this.currentIndex + 1), this.playMode);
	}

	@Override
	public synchronized void setAvTransportUri(int instanceID, String currentURI, MediaItemInfo info) {
		logEvent(new StringBuilder().append("SetAVTransportURI currentURI:")
				.append(currentURI).toString());

		Log.d("DorviVo", new StringBuilder().append(
				"SetAVTransportURI: ").append(instanceID).append(" currentURI: ")
				.append(currentURI).append(" DlnaMediaModel: ").append(info)
				.toString());

		// Everything after the first 8 characters becomes the queue id; a shorter URI throws
		// StringIndexOutOfBoundsException. The queue itself is not cleared here.
		this.queueId = currentURI.substring(8);
		this.pendingPlay = true;
	}

	@Override
	public synchronized String queryValue(String queueId, String updataId) {
		logEvent(new StringBuilder().append(
				"onRemoveAllTracksReceived queueId: ").append(queueId)
				.append("|updataID: ").append(updataId).toString());

		Log.i("DorviVo", new StringBuilder().append(
				"onRemoveAllTracksReceived,queueId: ").append(queueId)
				.append("updataID: ").append(updataId).toString());

		if (!(this.queueId.equals(queueId)))
			return "718";

		this.playlist.clear();
		// Clearing pendingPlay first makes the stop below schedule the delayed player exit; an
		// empty string signals success.
		this.pendingPlay = false;
		this.stop(0);

		return "";
	}

	@Override
	public void next(int instanceID) {
		// next, previous and setNextAvTransportUri only log their arguments.
		Log.d("DorviVo", new StringBuilder().append("Next: ").append(instanceID)
				.toString());
	}

	@Override
	public synchronized void play(int instanceID, String speed) {
		logEvent(new StringBuilder().append("Play speed:").append(speed)
				.toString());

		Log.d("DorviVo", new StringBuilder().append("Play: ").append(instanceID)
				.append("speed: ").append(speed).toString());

		// A stop followed by play within one second cancels the pending exit and sends Play with
		// true; otherwise Play gets false, unless the queue must be started through playNext.
		boolean hasExitMsg = this.handler.hasMessages(0);
		this.handler.removeMessages(0);
		if (!(this.pendingPlay)) {
			this.player.invoke("Play", Boolean.valueOf(hasExitMsg));
		} else {
			this.playNext();
			this.pendingPlay = false;
		}
	}

	@Override
	public void previous(int instanceID) {
		Log.d("DorviVo", new StringBuilder().append(
				"Previous: ").append(instanceID).toString());
	}

	@Override
	public void setNextAvTransportUri(int instanceId, String arg1, MediaItemInfo arg2) {
		Log.d("DorviVo", new StringBuilder().append(
				"SetNextAVTransportURI: ").append(instanceId).append(" arg1: ")
				.append(arg1).append(" arg2: ").append(arg2).toString());
	}

	@Override
	public String getStatus() {
		Log.d("DorviVo", "onGetLyricSupportTypeReceived");
		// Always reports "LRC".
		return "LRC";
	}

	/**
	 * Volume and mute are not handled: setters do nothing, getVolume returns 0 and isMuted returns
	 * false.
	 */
	@Override
	public void setVolume(int instanceId, String channel, int volume) {

	}

	@Override
	public void setMute(int instanceId, String channel, boolean mute) {

	}

	@Override
	public int getVolume(int instanceId, String channel) {
		return 0;
	}

	@Override
	public boolean isMuted(int instanceId, String channel) {
		return false;
	}

	// what 0: delayed player exit; what 1: append to the event history (last 20 kept)
	static class ServiceHandler extends Handler {
		/**
		 * Held weakly, so a queued message does not keep the service reachable; once it is gone,
		 * messages are dropped.
		 */
		private WeakReference<DorviVoService> service;

		public ServiceHandler(DorviVoService dorviVoService) {
			service = new WeakReference<DorviVoService>(dorviVoService);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				Log.d("DorviVo", "delay exit player");
				if ((this.service == null) || (this.service.get() == null))
					break;
				// Requires setPlayer to have been called.
				service.get().player.invoke("exit");

				break;
			case 1:
				if ((this.service == null) || (this.service.get() == null))
					break;
				service.get().history.add((String) message.obj);
				// Once a 21st entry arrives the oldest is removed, so the list never exceeds 20.
				if (service.get().history.size() <= 20)
					break;
				service.get().history.remove(0);
			}
		}
	}
}
