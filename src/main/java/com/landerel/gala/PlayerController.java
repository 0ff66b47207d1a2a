/*
 * Declares what a media player exposes to the services: playback and state queries, device lookup,
 * volume and mute, playlists, a name-based invoke, and credential, header and event hooks.
 */
package com.landerel.gala;

import com.landerel.gala.media.MediaInfo;
import com.landerel.gala.qimo.QimoFlags;

import java.util.List;

public interface PlayerController {

  boolean canHandle(int playerId);

  boolean isPlaying();

  boolean setMuted(boolean mute);

  void pause();

  void resume();

  QimoFlags createDevice(MediaInfo info);

  QimoFlags findDevice(String bluetoothAddress);

  void selectDevice(String pushUrl);

  int getState();

  void reset();

  void close();

  void start();

  void onStop();

  void release();

  int getVolume();

  void setVolume(int volume);

  boolean setPlaylist(List<MediaInfo> list, int start);

  Object invoke(String method, Object... args);

  boolean isReady();

  boolean supportsService(int type);

  void refresh();

  boolean setCredentials(String session, String userId);

  void setOrientation(double x, double y, double z);

  void setHeader(String name, String value);

  void notifyEvent(long eventId, String info);

  void clear();

}
