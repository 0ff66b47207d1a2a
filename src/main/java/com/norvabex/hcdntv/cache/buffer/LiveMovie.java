/*
 * Plays one live channel through the Livenet6 native library and reports progress to a
 * StateChangeListener. The constructor creates the library instance and registers a sink. It then
 * schedules a request or parse task, whose success is reported as STATE_READY. The caller then
 * calls start, which either runs an auth task (continued by onAuthResult) or goes straight to
 * prepareChannel. prepareChannel builds and plays a channel or seeks in it. Sink callbacks fill a
 * DataCacheQueue tagged with seekSessionId. readPacket drains that queue into a ChunkData,
 * updatePlayTime derives a smoothed clock from the queue head, and clear tears everything down.
 */
package com.norvabex.hcdntv.cache.buffer;

import com.norvabex.base.ChunkData;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.SoHelper;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.task.TaskManager2;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.CacheEntry;
import com.norvabex.hcdntv.PlayerState;
import com.norvabex.hcdntv.VideoInfo;
import com.norvabex.hcdntv.l.task.BossAuthLiveTask;
import com.norvabex.hcdntv.l.task.ChunkInfo;
import com.norvabex.hcdntv.l.task.ParseLiveVRSTask;
import com.norvabex.hcdntv.l.task.RequestLiveVRSTask;
import com.norvabex.hcdntv.l.task.TaskState;
import com.norvabex.hcdntv.video.task.boss.BossAuthListener;
import com.norvabex.hcdntv.video.task.vodts.StringTaskEventListener;
import com.norvabex.hcdntv.video.task.vodts.TaskEventListener;
import com.norvabex.livenet.ILivenet6Sink;
import com.norvabex.livenet.Livenet6;
import com.norvabex.livenet.ReadDataResult;
import com.norvabex.livenet.StateChangeListener;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;

import java.io.FileOutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveMovie {
	
	/**
	 * The tasks now scheduled; each is cancelled and nulled before a replacement is scheduled and
	 * again in clear.
	 */
	private Task<?> requestTask = null;
	private Task<?> parseTask = null;
	private Task<?> authTask = null;
	/**
	 * -1 means nothing to do, so prepareChannel returns at once. -11 means build a channel
	 * description and Play it. -2 seeks with -1, and any other value is passed to Seek as is.
	 * Nothing shown resets it to -1, and it is public so a caller can set it before start.
	 */
	public long seekTime = -1;
	/**
	 * Incremented before every Seek; block callbacks carrying a different id are dropped, so data
	 * from an earlier play or seek never reaches the queue.
	 */
	private int seekSessionId = 0;
	private PlayerState playParam;
	private StateChangeListener playerListener;
	private boolean instanceCreated = false;
	private String channelId = "";
	private String channelInfo = "";
	private boolean initialized;
	/**
	 * Volatile so the queue created in createLivenet and the null written by clear are seen by
	 * whichever thread runs the sink callbacks.
	 */
	private volatile DataCacheQueue blockQueue;
	/**
	 * Holds one packet between readData and readPacket; 33088 is also the most either read path
	 * copies at once, so ChunkData.data must fit that many bytes.
	 */
	private byte[] readBuffer = new byte[33088];
	/**
	 * Bytes added by OnBlockDataReach minus bytes recycled in readFromQueue; resetBuffer sets it
	 * back to 0.
	 */
	private int bufferedBytes = 0;
	/**
	 * True selects the byte-buffer queue path, false the chunk-info plus Livenet6.ReadData path.
	 */
	private boolean isFlv;
	/**
	 * Last position in seconds from updatePlayTime once a seek has happened; prepareChannel sends
	 * it as seek_time so a rebuilt channel starts near it.
	 */
	private long seekBlockTime = -1;
	/**
	 * Cleared when the stream type changes mid-play; readPacket then delivers nothing until
	 * resetRead.
	 */
	private boolean readable = true;
	/**
	 * Time of the newest block, used by updatePlayTime when the queue is empty.
	 */
	private long lastBlockTime = -1;
	/**
	 * playedTime, the two position fields and the two tick fields form the smoothed clock kept by
	 * updatePlayTime.
	 */
	private long playedTime = -1;
	private long positionMs = -1;
	private long lastPositionMs = -1;
	private long lastTickTime = -1;
	private long currentTickTime = -1;
	private boolean jamming = false;
	private int streamType = -1;
	/**
	 * Passed with every listener callback so the listener can tell which session the event belongs
	 * to.
	 */
	private volatile int sessionId;
	
	/**
	 * seekTo is ignored until start has run.
	 */
	private boolean started;
	
	public boolean paused;
	
	public LiveMovie(PlayerState playParam, int bitrateId, int hdr_type, int frame_rate, StateChangeListener listener, int sessionId) {
		this.sessionId = sessionId;
		this.playParam = playParam;
		playParam.videoStream.bitstream = bitrateId;
		playParam.videoStream.hdr_type = hdr_type;
		playParam.videoStream.frame_rate = frame_rate;
		this.started = false;
		this.paused = false;
		this.playerListener = listener;
		// Must be true before createLivenet, since every Livenet helper here returns early without
		// it.
		initialized = true;
		
		// The request task gets a basic copy with errorCode 0, not playParam itself; both are
		// later stamped with the same lastUpdateNanos.
		PlayerState state = playParam.copyBasic();
		
		state.errorCode = 0;
		
		boolean success = createLivenet();
		// On startup failure the error is reported and no request task is scheduled, so
		// STATE_READY never follows.
		if (!success) {
			this.playerListener.stateChange(LiveStateCodes.STATE_ERROR, ErrorFactory.createMctoError(12, 0, "25", "LiveNet 启动失败", null), sessionId);
			return;
		}
		
		// With no extraInfo the channel data is fetched; otherwise the given extraInfo is parsed
		// locally.
		if (playParam.extraInfo == null) {
			requestVrs(state, true);
		} else {
			requestVrs(state, false);
		}
	}
	
	private void stopLivenet() {
		if (!initialized) {
			return;
		}
		// channelId is "" until prepareChannel obtains one from the library.
		Livenet6.Stop(channelId);
	}
	
	private void destroyLivenet() {
		if (!initialized) {
			return;
		}
		// The sink is detached before the instance is destroyed; only the constructor creates an
		// instance again.
		Livenet6.UnadviseSink();
		Livenet6.DestroyLivenet6Instance();
		instanceCreated = false;
	}
	
	
	
	/**
	 * Returns the byte count placed in readBuffer, 0 when nothing is ready, or -1; readFromQueue
	 * never goes below 0, so -1 comes only from a failed ReadData.
	 */
	private int readData() {
		if (isFlv) {
			int ret = readFromQueue(readBuffer);
			if (ret < 0) {
				return -1;
			}
			
			return ret;
		} else {
			int ret = readLivenetData(readBuffer);
			if (ret < 0) {
				return -1;
			}
			
			return ret;
		}
	}
	
	/**
	 * Empties the queue but keeps the same object, so callbacks keep adding into it after a pause,
	 * seek or resume.
	 */
	private void resetBuffer() {
		if (blockQueue != null) {
			blockQueue.release();
		}
		bufferedBytes = 0;
	}
	
	private synchronized boolean createLivenet() {
		if (!initialized) {
			return false;
		}
		instanceCreated = Livenet6.CreateLivenet6Instance();
		if (!instanceCreated) {
			return false;
		}
		
		byte[] result = new byte[2048];
		// A failed version query counts as a startup failure even though instanceCreated is
		// already true.
		if (!Livenet6.GetLivenet6Param("version", result, 2048)) {
			Logger2.error("jdoe Livenet6 get version failed");
			return false;
		}
		
		// The 2048-byte buffer is turned into a string whole; trim strips the trailing zero bytes
		// for the log.
		String version = new String(result);
		Logger2.info("jdoe Livenet6 version:" + version.trim());
		
		// Created before AdviseSink so the first callback already finds a queue.
		blockQueue = new DataCacheQueue();
		
		Livenet6.AdviseSink(new ILivenet6Sink() {
			
			@Override
			public void OnNotifyStreamType(String url, int streamType) {
				
				// The first notification only records the type. A later different type stops
				// reading and reports STATE_STREAM_TYPE with the new type; resetRead must be
				// called to read again.
				if (LiveMovie.this.streamType > 0) {
					if (LiveMovie.this.streamType != streamType) {
						readable = false;
						if (LiveMovie.this.playerListener != null) {
							LiveMovie.this.playerListener.stateChange(LiveStateCodes.STATE_STREAM_TYPE, streamType, LiveMovie.this.sessionId);
						}
					}
				}
				
				Logger2.info("jdoe OnNotifyStreamType type = " + streamType);
				LiveMovie.this.streamType = streamType;
				// Type 4 selects the queue path and 5 the ReadData path; any other type leaves
				// isFlv as it was.
				if (streamType == 4) {
					isFlv = true;
				}
				if (streamType == 5) {
					isFlv = false;
				}
				Logger2.info("jdoe OnNotifyStreamType isFlv = " + isFlv);
			}
			
			@Override
			public void OnBlockDataReach(String url, long blockTime, byte[] data,
					int videoOffset, int sessionID) {
				if (sessionID != seekSessionId) {
					return;
				}
				
				if (blockQueue == null) {
					return;
				}
				
				// The limit is checked before adding, so the total can pass 16941056 by one block.
				// After that, every block is dropped with an error until reads lower the count.
				if (bufferedBytes > 16941056) { 
					MctoPlayerError error = ErrorFactory.createMctoError(12, 0, "20", "LiveNet取源数据失败", null);
					playerListener.stateChange(LiveStateCodes.STATE_ERROR, error, sessionId);
					return;
				}
				
				// videoOffset is taken as the number of bytes in data that the queue stores.
				bufferedBytes += videoOffset;
				blockQueue.addBuffer(blockTime, data, videoOffset);
				
				lastBlockTime = blockTime;
				
			}
			
			@Override
			public void OnBlockDataCompleted(String url, long blockTime,
					int filePost, int packSize, int packCount, int id, int reserve1,
					int reserve2) {
				if (id != seekSessionId) {
					return;
				}
				
				if (blockQueue == null) {
					return;
				}
				
				// Chunk descriptions feed the ReadData path; the bytes stay inside the library
				// until readLivenetData fetches them.
				blockQueue.addChunkInfo(blockTime, filePost, packSize, packCount, reserve1);
				
				lastBlockTime = blockTime;
				
			}
			
			@Override
			public void OnErrNotify(String url, int errType, int errCode,
					String msg) {
				// Types 0 and 1 are only logged; type 2 is fatal and embeds errCode in the code,
				// e.g. errCode 7 gives "21(7)".
				switch (errType) {
					case 0:
					case 1:
						Logger2.info("jdoe onErrorNotify, msg = " + msg);
						break;
					case 2:
						MctoPlayerError error = ErrorFactory.createMctoError(12, 0, "21(" + errCode + ")", msg, null);
						playerListener.stateChange(LiveStateCodes.STATE_ERROR, error, sessionId);
						break;
					default:
						break;
				} 
			}

			@Override
			public void OnPlayStatus(String url, int mode, String state) {
			}

			@Override
			public void OnStreamStatusChange(String url, int mode, String state) {
			}

			@Override
			public void OnRTCDataCompleted(String url, byte[] data, int mode,
					int state) {
				
			}
			
		});
		
		
		// Every configured extra header is passed to the library before any channel is created.
		Iterator<String> it = PlayerConfig.getInstance().extraHeaders.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Livenet6.SetChannelInfo(key, PlayerConfig.getInstance().extraHeaders.get(key));
		}
		
		Livenet6.SetChannelInfo("tv_domain", PlayerConfig.getInstance().liveSrvDispatchName);
		Livenet6.SetChannelInfo("libcurl.so", SoHelper.getInstance().getSoPath("libmctocurl.so"));
		
		Livenet6.SetChannelInfo("g_env_configpath", PlayerConfig.getInstance().vodDispatchUrl);
		Livenet6.SetChannelInfo("g_env_cachepath", PlayerConfig.getInstance().vodPlayUrl);
		Livenet6.SetChannelInfo("g_env_ver", PlayerConfig.getInstance().appName);
		Livenet6.SetChannelInfo("qyid", PlayerConfig.getInstance().userAgent);
		
		return true;
	}
	
	/**
	 * Stops and destroys the library first so no more callbacks arrive, then releases buffers and
	 * cancels tasks, and finally drops the queue so later reads return 0.
	 */
	public void clear() {
		Logger2.info("jdoe clear LiveMovie");
		stopLivenet();
		destroyLivenet();
		resetBuffer();
		
		if (readBuffer != null) {
			readBuffer = null;
		}
		Task<?> prsTask = parseTask;
		if (prsTask != null) {
			prsTask.setRunning(false);
			TaskManager2.getInstance().cancelTask(prsTask);
			parseTask = null;
		}
		Task<?> auTask = authTask;
		if (auTask != null) {
			auTask.setRunning(false);
			TaskManager2.getInstance().cancelTask(auTask);
			authTask = null;
		}

		Task<?> task = requestTask;
		if (task != null) {
			task.setRunning(false);
			TaskManager2.getInstance().cancelTask(task);
			requestTask = null;
		}
		
		// Close failures are ignored, so clear always goes on to null the queue.
		try {
			if (dumpStream != null) {
				dumpStream.close();
				dumpStream = null;
			}
			if (dumpStream2 != null) {
				dumpStream2.close();
				dumpStream2 = null;
			}
		} catch (Exception e) {
			
		}
		blockQueue = null;
	}
	
	public boolean pause() {
		if (!initialized) {
			return false;
		}
		Logger2.info("jdoe pause = " + channelId);
		// Buffered data is discarded on pause, so resume starts from fresh blocks. The paused flag
		// also freezes the clock in updatePlayTime.
		if (channelId != null) {
			boolean ret = Livenet6.Pause(channelId);
			resetBuffer();
			paused = true;
			return ret;
		}
		
		return false;
	}
	
	public boolean resume() {
		if (!initialized) {
			return false;
		}
		Logger2.info("jdoe resume = " + channelId);
		if (channelId != null) {
			boolean ret = Livenet6.Resume(channelId);
			Logger2.info("jdoe resume return =" + ret);
			// Only the flag is reset; the queue refills from new callbacks.
			paused = false;
			return ret;
		}
		
		return false;
	}
	
	public void videoOn() {
		if (!initialized) {
			return;
		}
		if (channelId != null) {
			 Livenet6.SetChannelInfo(channelId, "{\"video-on\":1}");
		}
	}
	
	public long getStartTime() {
		if (playParam != null) {
			// Integer division, e.g. 5999 gives 5.
			return playParam.startTime / 1000;
		}
		
		return -1;
	}
	
	public long getEndTime() {
		if (playParam != null) {
			return playParam.firstFrameTime / 1000;
		}
		
		return -1;
	}
	
	public PlayerState getPlayParam() {
		return playParam;
	}
	
	/**
	 * Does nothing while seekTime is -1. For -11 it builds the channel description and a new
	 * channelId, and for any other value it seeks in the existing channel. Either way the queue is
	 * emptied first so old data is not mixed with new.
	 */
	private void prepareChannel(PlayerState state) {
		
		if (!initialized) {
			return;
		}

		if (seekTime != -1) {
			// -11 builds a new channel description before playing
			if (seekTime == -11) {
				String url = state.getCurrentVideoStream().token;
				// The channel is treated as flv exactly when the stream token contains hl_pltp=1.
				isFlv = url.contains("hl_pltp=1");

				isFlv = url.contains("hl_pltp=1");
				JSONObject info = new JSONObject();
				try {
					info.put("url", url);
					info.put("version", PlayerConfig.getInstance().appName);
					info.put("client_name", PlayerConfig.getInstance().errorCount);
					info.put("client_id", com.norvabex.base.PlayerConfig.getInstance().userAgent);
					info.put("bs_uuid", PlayerConfig.getInstance().userAgent);
					info.put("dm_play_tvid", PlayerConfig.getInstance().userAgent);
					info.put("bs_passportcookie", PlayerConfig.getInstance().adUrl);
					info.put("bs_passportid", PlayerConfig.getInstance().appVersion);
					info.put("receiveVideo", 1);
					info.put("rate", state.videoStream.bitstream);
					info.put("hls_output", 0);
					info.put("tcp_port", 9990);
					info.put("udp_port", 0);
					info.put("proactive_mode", 1);
					info.put("bs_platform", PlayerConfig.getInstance().capabilityCode);
					info.put("platform", PlayerConfig.getInstance().errorCount);
					info.put("p1_id", PlayerConfig.getInstance().retryCount);
					info.put("p2_id", PlayerConfig.getInstance().reportCount);
					Logger2.error("jdoe currentSeekBlockTime = " + seekBlockTime);
					// A positive seekBlockTime, set once playback has been seeking, makes a
					// rebuilt channel start near the last played second; otherwise 0 is sent.
					if (seekBlockTime > 0) {
						info.put("seek_time", seekBlockTime);
					} else {
						info.put("seek_time", 0);
					}

					// is_charge mirrors the state's paused flag, the same flag start and
					// switchLevel use to require auth first.
					info.put("is_charge", state.paused ? 1 : 0);
					info.put("push_data", 1);
					info.put("dm_switch_rate", 0);
					info.put("tvid", state.vid);
					info.put("vid", state.currentKey);
				} catch (JSONException e) {
					// On a JSON error the description built so far is still sent.
					e.printStackTrace();
				}
		
				channelInfo = info.toString();
				channelId = Livenet6.GetLivenet6ChannelId(channelInfo);
				Logger2.info("jdoe create LiveNet " + (isFlv ? "flv" : "m3u8-ts") + " channelId ：" + channelId);
			}
			resetBuffer();
			playChannel(channelId, channelInfo, seekTime);
		}
	}
	
	/**
	 * Each call cancels the previous task of its kind and stamps both playParam and param with one
	 * nanoTime. A callback whose delivered state has a different stamp from the captured param
	 * only ends its task. Errors bump retryCount, send a pingback with status "2" and report
	 * STATE_REQUEST_ERROR, and success reports STATE_READY.
	 */
	private void requestVrs(PlayerState param, boolean emptyExtra) {
		if (emptyExtra) {
			Task<?> task = requestTask;
			if (task != null) {
				task.setRunning(false);
				TaskManager2.getInstance().cancelTask(task);
				requestTask = null;
			}
			playParam.lastUpdateNanos = param.lastUpdateNanos = System.nanoTime();
			requestTask = TaskManager2.getInstance().scheduleTask(
				new RequestLiveVRSTask(param, new StringTaskEventListener() {
					
					private void stopTask() {
						Task<?> reqTask = requestTask;
						if (reqTask != null) {
							reqTask.setRunning(false);
							TaskManager2.getInstance().cancelTask(reqTask);
							requestTask = null;
						}
					}
	
					@Override
					public void onError(PlayerState params, MctoPlayerError error,
							int sessionId) {
	
						if (param.lastUpdateNanos != params.lastUpdateNanos) {
							stopTask();
							return;
						}

						playParam.retryCount ++;
						PingbackManager.getInstance().hchPingback.status = "2";
						PingbackManager.getInstance().sendVrsd();
						playerListener.stateChange(LiveStateCodes.STATE_REQUEST_ERROR, error, sessionId);
						stopTask();
					}
	
					@Override
					public void onSuccess(PlayerState params, String request,
							int sessionId) {
	
						if (param.lastUpdateNanos != params.lastUpdateNanos) {
							stopTask();
							return;
						}
						
						if (playerListener != null) {
							playerListener.stateChange(LiveStateCodes.STATE_READY, params, sessionId);
						} else {
							Logger2.warn("dash ready with no callback");
						}
						stopTask();
					}

					@Override
					public void onTimeout(PlayerState params, int sessionId) {
						if (param.lastUpdateNanos != params.lastUpdateNanos) {
							stopTask();
							return;
						}
						// A timeout calls requestVrs again in the same mode, which cancels this
						// task and restamps before rescheduling.
						requestVrs(params, emptyExtra);
					}
					
				}, sessionId));
		} else {
			Task<?> task = parseTask;
			if (task != null) {
				task.setRunning(false);
				TaskManager2.getInstance().cancelTask(task);
				parseTask = null;
			}
			playParam.lastUpdateNanos = param.lastUpdateNanos = System.nanoTime();
			parseTask = TaskManager2.getInstance().scheduleTask(
					new ParseLiveVRSTask(param, playParam.extraInfo, new TaskEventListener() {
						private void stopTask() {
							Task<?> prsTask = parseTask;
							if (prsTask != null) {
								prsTask.setRunning(false);
								TaskManager2.getInstance().cancelTask(prsTask);
								parseTask = null;
							}
						}
						
						@Override
						public void onError(PlayerState params, MctoPlayerError errorCode,
								int sessionId) {
							Logger2.info("jdoe parseLiveVRS onError");
							if (param.lastUpdateNanos != params.lastUpdateNanos) {
								stopTask();
								return;
							}

							playParam.retryCount ++;
							PingbackManager.getInstance().hchPingback.status = "2";
							PingbackManager.getInstance().sendVrsd();

							playerListener.stateChange(LiveStateCodes.STATE_REQUEST_ERROR, errorCode, sessionId);
							stopTask();
						}

						@Override
						public void onSuccess(PlayerState params, int sessionId) {
							Logger2.info("jdoe paseLiveVRS onSuccess");
							if (param.lastUpdateNanos != params.lastUpdateNanos) {
								stopTask();
								return;
							}
							
							if (playerListener != null) {
								playerListener.stateChange(LiveStateCodes.STATE_READY, params, sessionId);
							} else {
								Logger2.warn("dash ready with no callback");
							}
							stopTask();
						}

						@Override
						public void onTimeout(PlayerState params, int sessionId) {
							if (param.lastUpdateNanos != params.lastUpdateNanos) {
								stopTask();
								return;
							}
							requestVrs(params, emptyExtra);
						}
					}, sessionId));
		}
	}
	
	/**
	 * The auth task is keyed by the startNanos stamp; only a callback whose entry carries the same
	 * stamp reports STATE_REQUEST_ERROR or STATE_AUTH_OK. Every outcome ends the task.
	 */
	private void requestAuth(final VideoInfo vidInfo) {
		Task<?> task = authTask;
		if (task != null) {
			task.setRunning(false);
			TaskManager2.getInstance().cancelTask(task);
			authTask = null;
		}
		
		final CacheEntry param = new CacheEntry();
		param.vid = vidInfo.token;
		param.uuid = vidInfo.format;
		param.startNanos = System.nanoTime();
		
		param.aid = getTvid();

		// runTask, unlike the scheduleTask used for the VRS tasks.
		authTask = TaskManager2.getInstance().runTask(new BossAuthLiveTask(param, new BossAuthListener() {
			
			private void stopTask() {
				Task<?> auTask = authTask;
				if (auTask != null) {
					auTask.setRunning(false);
					TaskManager2.getInstance().cancelTask(auTask);
					authTask = null;
				}
			}
			
			@Override
			public void onCancel(CacheEntry param, int sessionId) {
				stopTask();
			}

			@Override
			public void onError(CacheEntry params, MctoPlayerError errorCode, int sessionId) {
				if (param.startNanos == params.startNanos) {
					playerListener.stateChange(LiveStateCodes.STATE_REQUEST_ERROR, errorCode, sessionId);
				}
				stopTask();
			}

			@Override
			public void onSuccess(CacheEntry params, int sessionId) {
				if (param.startNanos == params.startNanos) {
					playerListener.stateChange(LiveStateCodes.STATE_AUTH_OK, params, sessionId);
				}
				stopTask();
			}
		}, sessionId));
	}
	
	private void playChannel(String channelId , String channelInfo, long seekTime) {
		if (!initialized) {
			return;
		}
		// -11 starts playback, any other value seeks (-2 seeks to -1)
		if (seekTime == -11) {
			Logger2.info("jdoe Livenet6 play, channelId = " + channelId);
			boolean ret = Livenet6.Play(channelInfo, channelId);
			Logger2.info("jdoe after Livenet6 play: " + ret);
			// A failed Play reports an error whose code and text depend on isFlv.
			if (!ret) {
				MctoPlayerError error = ErrorFactory.createMctoError(12, 0, "21(" + (isFlv ? "0X83300004" : "0x83200001") + ")", (isFlv ? "RTMP或HTTPL长流播放失败" : "M3u8连续下载失败播放出错"), null);
				playerListener.stateChange(LiveStateCodes.STATE_ERROR, error, sessionId);
			}
		} else {
			// Incremented before Seek so blocks still arriving for the previous session fail the
			// id check in the sink.
			this.seekSessionId ++;
			Logger2.info("jdoe Livenet6 seek, seekSessionId = " + seekSessionId + ", channelId = " + channelId + ", time = " + seekTime);
			long ret = Livenet6.Seek(channelId, (seekTime == -2 ? -1 : seekTime), 0, this.seekSessionId);
			Logger2.info("jdoe Livenet6 seek, return seekTime = " + ret);
			// Seek returns a time; any negative value is reported as error "22".
			if (ret < 0) {
				MctoPlayerError error = ErrorFactory.createMctoError(12, 0, "22", "LiveNet Seek操作失败。", null);
				playerListener.stateChange(LiveStateCodes.STATE_ERROR, error, sessionId);
				
			}
		}
	}
	
	/**
	 * Replaces playParam. When paused is set, playback waits for onAuthResult. STATE_START is
	 * reported in both cases before any data arrives.
	 */
	public void start(PlayerState param) {
		playParam = param;
		VideoInfo vidInfo = playParam.getCurrentVideoStream();
		if (this.playParam.paused) {
			Logger2.info("jdoe isCharge true...");
			requestAuth(vidInfo);
		} else {
			Logger2.info("jdoe isCharge false...");
			prepareChannel(playParam);
		}
		started = true;
		playerListener.stateChange(LiveStateCodes.STATE_START, "", sessionId);
	}
	
	public String getTvid() {
		return playParam.vid;
	}
	
	FileOutputStream dumpStream;
	FileOutputStream dumpStream2;
	
	/**
	 * Each queue entry is read from status up to retryCount. A fully read head is recycled only
	 * when another entry follows; the last entry is kept so new data can be appended. For example,
	 * a head with 10000 unread bytes and a next entry with 30000 gives 10000 then 23088 bytes,
	 * stopping at 33088 with the head recycled.
	 */
	private int readFromQueue(byte[] outputBuffer) {
		int readCount = 0;
		if (!initialized) {
			return readCount;
		}
		if (blockQueue == null) {
			return readCount;
		}
		if (blockQueue.buffers == null || blockQueue.buffers.size() <= 0) {
			return readCount;
		}
		
		while (blockQueue.buffers.size() > 0) {
			TaskState buffer = blockQueue.buffers.getFirst();
			if (buffer.retryCount == buffer.status) {
				if (blockQueue.buffers.size() > 1) {
					// Recycled bytes are taken off bufferedBytes so the size limit in
					// OnBlockDataReach can reopen.
					bufferedBytes -= buffer.buffer.getWritePos();
					StreamBuffer.getInstance().recycle(buffer.buffer);
					buffer.buffer = null;
					blockQueue.removeFirstBuffer();
					buffer = blockQueue.buffers.getFirst();
				} else {
					break;
				}
			}
			
			int length = buffer.retryCount - buffer.status;
			length = Math.min(33088 - readCount, length);
			if (length > 0) {
				buffer.buffer.readData(buffer.status, outputBuffer, readCount, length);
			}
			buffer.status += length;
			readCount += length;
			
			if (buffer.status == buffer.buffer.getWritePos() && blockQueue.buffers.size() > 1) {
				bufferedBytes -= buffer.buffer.getWritePos();
				StreamBuffer.getInstance().recycle(buffer.buffer);
				buffer.buffer = null;
				blockQueue.removeFirstBuffer();
			}
			
			if (readCount == 33088) {
				break;
			}
		}
		return readCount;
		
	}
	
	/**
	 * Reads from the head chunk, whose data is available up to startOffset plus length. A read
	 * shorter than 33088 waits until the chunk is complete. For example, with 40000 of 50000 bytes
	 * available, the first call reads 33088 and the next returns 0 until all 50000 have arrived.
	 * The rest is then read, the chunk is removed and ended is set.
	 */
	private int readLivenetData(byte[] outputBuffer) {
		if (!initialized) {
			return 0;
		}
		if (blockQueue == null) {
			return 0;
		}
		if (blockQueue.chunkInfos == null) {
			return 0;
		}
		
		// ended is true only right after the call that finishes a chunk; readPacket uses it to
		// mark the last packet of that chunk.
		blockQueue.ended = false;
		
		ChunkInfo info = blockQueue.peekChunkInfo();
		if (info == null) {
			return 0;
		}
		
		long blockId = info.blockId;
		int ppp = info.startOffset + info.length;
		
		int length = Math.min(33088, ppp - info.readOffset);
		
		// wait until the chunk is complete unless a full read is possible
		if (length < 33088) {
			if (ppp < info.totalLength) {
				return 0;
			}
		}
		
		if (length > 0) {
			ReadDataResult result = Livenet6.ReadData(channelId, blockId, info.readOffset, outputBuffer, length);
			// A null result is the only case that makes readData return -1.
			if (result == null) {
				return -1;
			} else {
				info.readOffset += result.m_i32ReadDataLength;
				blockQueue.cursor = info.totalLength;
				
				if (info.readOffset >= info.totalLength) {
					blockQueue.removeFirstChunkInfo();
					blockQueue.ended = true;
				} else {
					blockQueue.ended = false;
				}
				
				return result.m_i32ReadDataLength;
			}
		}
		
		return 0;
	}
	
	public void onAuthResult(CacheEntry param) {
		// The stream token becomes the authorised vid joined to rids by "&t="; prepareChannel then
		// acts only if seekTime is set.
		playParam.getCurrentVideoStream().token = param.vid + "&t=" + param.rids;
		prepareChannel(playParam);
	}

	/**
	 * Called after a stream-type change: discards buffered data and lets readPacket deliver again.
	 */
	public void resetRead() {
		resetBuffer();
		readable = true;
	}
	
	/**
	 * Stops the current channel and resets state so the next prepareChannel builds a new channel.
	 * streamType -1 keeps the next type notification from counting as a change. Returns false for
	 * an unknown vid or when auth is needed (playback then resumes through onAuthResult), and true
	 * when the new channel was started.
	 */
	public boolean switchLevel(String vid) {
		stopLivenet();
		seekTime = -11;
		streamType = -1;
		seekSessionId = 0;
		VideoInfo vidInfo = playParam.getVideoStream(vid);
		
		if (vidInfo != null) {
			playParam.currentKey = vid;
			playParam.videoStream.bitstream = vidInfo.stream.bitstream;
			
			if (playParam.paused) {
				Logger2.info("jdoe switchLevel isCharge true...");

				requestAuth(vidInfo);
				return false;
			} else {
				Logger2.info("jdoe switchLevel isCharge false...");
				prepareChannel(playParam);
			}
			
		} else {
			Logger2.error("can not find videoInfo by vid : " + vid);
			return false;
		}
		
		return true;
	}
	
	public void setBufferSeconds(long seconds) {
		if (!initialized) {
			return;
		}
		if (channelId != null) {
			Livenet6.SetValue(channelId, "buffer_seconds", String.valueOf(seconds));
		}
	}
	
	public void seekTo(long time) {
		Logger2.info("jdoe seekTime = " + seekTime + ", time = " + time);
		if (!started) {
			return;
		}
		// -1 takes effect only while seekTime is still -1, where prepareChannel then does nothing;
		// any other time always triggers a play or seek.
		if (this.seekTime == -1 || time != -1) {
			this.seekTime = time;
			prepareChannel(playParam);
		}
	}

	public void setJamming(boolean jamming) {
		if (!initialized) {
			return;
		}
		// Besides telling the library, the flag stops updatePlayTime from advancing the clock.
		if (jamming) {
			this.jamming = true;
		} else {
			this.jamming = false;
		}
		if (channelId != null) {
			if (jamming) {
				Livenet6.SetChannelInfo(channelId, "{\"jamtp\":1}");
			} else {
				Livenet6.SetChannelInfo(channelId, "{\"jamtp\":0}");
			}
		}
	}

	/**
	 * Position is the head block's time minus totalBufferLen; flv buffers carry it in offset, and
	 * chunk block ids are scaled by 1000. The clock advances by wall-clock time between calls and
	 * snaps to the position when the two differ by more than 5000. For example, playedTime 60000
	 * and position 70000 snap to 70000 and return 70.
	 */
	public long updatePlayTime(int totalBufferLen) {
		if (isFlv) {
			TaskState taskState = blockQueue.peekBuffer();
			if (taskState != null) {
				this.positionMs = taskState.offset - totalBufferLen;
			} else {
				this.positionMs = lastBlockTime - totalBufferLen;
			}
			// Once any seek has happened, the position in seconds is kept for prepareChannel's
			// seek_time.
			if (seekSessionId > 0 || seekBlockTime > 0) {
				seekBlockTime = positionMs / 1000;
			}
		} else {
			ChunkInfo info = blockQueue.peekChunkInfo();
			if (info != null) {
				this.positionMs = info.blockId * 1000 - totalBufferLen;
			} else {
				this.positionMs = lastBlockTime * 1000 - totalBufferLen;
			}
			if (seekSessionId > 0 || seekBlockTime > 0) {
				seekBlockTime = positionMs / 1000;
			}
		}
		// advance the played time by wall clock unless jamming or paused
		if (!jamming && !paused) {
			if (positionMs == lastPositionMs) {
				currentTickTime = System.currentTimeMillis();
				playedTime += currentTickTime - lastTickTime;
			} else {
				currentTickTime = System.currentTimeMillis();
				if (Math.abs(playedTime - positionMs) > 5000) {
					playedTime = positionMs;
				} else {
					if (positionMs > playedTime) {
						playedTime += (currentTickTime - lastTickTime);
					} else {
						playedTime += currentTickTime - lastTickTime;
					}
				}
			}
			lastTickTime = currentTickTime;
			lastPositionMs = positionMs;
		} else {
			lastTickTime = System.currentTimeMillis();
			lastPositionMs = positionMs;
		}
		return playedTime / 1000;
	}

	public void readPacket(ChunkData data) {
		if (!readable) {
			return;
		}
		int ret = readData();
		// The packet is filled only when bytes were read; otherwise data is left untouched.
		if (ret > 0) {
			System.arraycopy(readBuffer, 0, data.data, 0, ret);
			data.type = isFlv ? 2 : 0;
			data.dataLength = ret;
			data.vid = playParam.vid;
			data.key = playParam.currentKey;
			data.sequence = -1;
			if (isFlv) {
				data.isLast = false;
			} else {
				// Packets of one chunk share seq; the packet that finishes a chunk is marked last
				// and bumps readyCount, e.g. seq 3 last, then the next chunk uses 4.
				data.seq = blockQueue.readyCount;
				data.isLast = blockQueue.ended;
				if (blockQueue.ended) {
					blockQueue.readyCount ++;
				}
			}
			data.flags = 0;
		}
		
	}
}
