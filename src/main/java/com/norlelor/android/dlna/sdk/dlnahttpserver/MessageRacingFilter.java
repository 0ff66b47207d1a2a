/*
 * Drops stale or repeated messages by remembering, per key, the highest timestamp accepted so far.
 * Short messages are raw "key#timestamp#cmd" bodies keyed by their first field. Long messages are
 * JSON objects whose CMD_ID reads "REQUEST#x#key#timestamp" and are keyed by the second CMD_ID
 * field. A message passes only when its key is new or its timestamp is strictly greater than the
 * stored one. Both maps are static and every public method is static synchronized, so one shared
 * history serves all callers in the process. addResponseCmdId builds the matching RESPONSE CMD_ID
 * for replies.
 */
package com.norlelor.android.dlna.sdk.dlnahttpserver;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.util.Debug;

import java.util.HashMap;
import java.util.Map;

public class MessageRacingFilter {
	
	/**
	 * Keyed by the trimmed first field of a short message; entries are only added or updated,
	 * never removed.
	 */
	private static Map<String, MessageStamp> shortMessageTimes = new HashMap<String, MessageStamp>();
	
	/**
	 * Keyed by the second CMD_ID field, so the fourth field (the udid) plays no part in the race.
	 */
	private static Map<String, MessageStamp> longMessageTimes = new HashMap<String, MessageStamp>();
	
	
	
	// Short messages look like "uuid#timestamp#cmd"; only newer timestamps per uuid pass.
	public synchronized static boolean filterShortMessage(HTTPRequest req, int source){
		
		String data = req.getContentString();
		
		
		// Example: "abc#1700#p" gives ["abc","1700","p"]. split drops trailing empty strings, so
		// "abc#5#" gives two parts and is rejected.
		String[] dataBuf = data.split("#");
		// The length test runs first, so checkIfNumber can safely read index 1.
		if ((dataBuf.length != 3) || (checkIfNumber(dataBuf) == false)) {
			Debug.message("[racingShortMessage] [Invalid] " + data);
			return false;
		}

		String name = dataBuf[0].trim();
		
		MessageStamp stamp = null;
		if(shortMessageTimes.containsKey(name)){
			stamp = shortMessageTimes.get(name);
		}
		else{
			stamp = null;
		}
		
		
		long timestamp = Long.parseLong(dataBuf[1]);
		if(stamp != null){
			// The comparison is strict. With 100 stored, a second 100 is dropped and 101 is
			// accepted and stored, so the same message arriving twice passes only once.
			if (timestamp > stamp.getTimestamp()) {
				Debug.message("[racingShortMessage] [Accept] source=" + source + " uuid=" + dataBuf[0]
						+ " ts=" + dataBuf[1] + " cmd=" + dataBuf[2] + " old=" + stamp.getTimestamp());
				stamp.setTimestamp(timestamp);
				return true;
			}else{
				Debug.message("[racingShortMessage] [Drop] source=" + source + " uuid=" + dataBuf[0]
						+ " ts=" + dataBuf[1] + " cmd=" + dataBuf[2]);
				return false;
			}
		}else{
			Debug.message("[racingShortMessage] [New] source=" + source + " uuid=" + dataBuf[0]
					+ " ts=" + dataBuf[1] + " cmd=" + dataBuf[2]);
				// The third part cannot be empty, since split removes trailing empties, so index 0
				// exists. MessageStamp keeps only the timestamp.
				stamp = new MessageStamp(name, timestamp, dataBuf[2].getBytes()[0]);
			shortMessageTimes.put(name, stamp);
			return true;
		}
	}
	
	/**
	 * Returns true to accept. Once CMD_ID validates as a REQUEST, it is appended to new_CMD_ID
	 * before the race check, so a dropped duplicate still leaves the buffer filled.
	 */
	public synchronized static boolean filterLongMessage(String requestInfo, int direction, StringBuffer new_CMD_ID){
		try {
			JsonObject o = new JsonParser().parse(requestInfo).getAsJsonObject();
			JsonElement req_CMD_ID = o.get("CMD_ID");
			// Messages without CMD_ID are accepted and leave no trace in the history.
			if(req_CMD_ID == null)
			{
				Debug.message("[racingLongMessage] [Accept] [No CMD_ID]");
				return true;
			}
			String req_cmd_id = (req_CMD_ID.getAsString()).trim();
			if(TextUtils.isEmpty(req_cmd_id))
			{
				Debug.message("[racingLongMessage] [Drop] [Empty CMD_ID]");
				return false;
			}
			
			// Example: "REQUEST#tv#u1#1700" yields reqType REQUEST, deviceType tv, udid u1 and
			// reqTime 1700.
			String[] req_cmd_id_list = req_cmd_id.split("#");
			
			if(req_cmd_id_list.length != 4)
			{
				Debug.message("[racingLongMessage] [Drop] [Invalid CMD_ID] " + req_cmd_id);
				return false;
			}
			String reqType = req_cmd_id_list[0];
			String deviceType = req_cmd_id_list[1];
			String udid = req_cmd_id_list[2];
			// A non-numeric fourth field throws here, before the REQUEST check, and ends in the
			// catch with false.
			long reqTime = Long.parseLong(req_cmd_id_list[3]);
			if(TextUtils.equals(reqType, "REQUEST") == false)
			{
				Debug.message("[racingLongMessage] [Drop] [Invalid CMD_ID] " + req_cmd_id);
				return false;
			}
			
			new_CMD_ID.append(req_cmd_id);
			
			
			Map<String, MessageStamp> timesMap ;
			
				timesMap = longMessageTimes;
			
			// A new key is accepted and its time stored. A known key passes only if reqTime beats
			// the stored value, which is then replaced.
			if(timesMap.containsKey(deviceType)){
				MessageStamp  timeStamp = timesMap.get(deviceType);
				long previousReqTime = timeStamp.getTimestamp();
				if(reqTime > previousReqTime){
					Debug.message("[racingLongMessage] [Accept] source=" + direction + " type=" + reqType + " addr=" + deviceType + " flag=" + udid
							+ " ts=" + reqTime + " old=" + previousReqTime);
					timeStamp.setTimestamp(reqTime);
				}else{
					Debug.message("[racingLongMessage] [Drop] source=" + direction + " type=" + reqType + " addr=" + deviceType + " flag=" + udid
							+ " ts=" + reqTime);
					return false;
				}
			}else{
				Debug.message("[racingLongMessage] [New] source=" + direction + " type=" + reqType+ " addr=" + deviceType + " flag=" + udid
						+ " ts=" + reqTime);
				MessageStamp  timeStamp = new MessageStamp(deviceType, reqTime);
				timesMap.put(deviceType, timeStamp);
			}

		} catch (Exception e) {
			Debug.message("[racingLongMessage] [Drop] [Error]");
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Returns requestInfo unchanged when deviceType or udid is null or empty, and null when
	 * parsing fails, so callers must handle null. Any existing CMD_ID is overwritten. The response
	 * id has no timestamp field.
	 */
	public synchronized static String addResponseCmdId(String requestInfo, String reqType, String deviceType, String udid){
		Debug.message("[addResponseCmdId] before=" + requestInfo);
		try {
			if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(udid)) {
				Debug.message("[addResponseCmdId] [Skip]");
				return requestInfo;
			}
			JsonObject o = new JsonParser().parse(requestInfo).getAsJsonObject();
			o.addProperty("CMD_ID", "RESPONSE#"+reqType+"#"+deviceType+"#"+udid);
			
			String ret = o.toString();
			Debug.message("[addResponseCmdId] after=" + ret);
			return ret;
		} catch (Exception e) {
			Debug.message("[addResponseCmdId] [Error]");
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	/**
	 * Checks only index 1, and the caller must guarantee at least two elements.
	 */
	private static boolean checkIfNumber(String[] data) {
		try {
			Long.parseLong(data[1]);
			return true;
		} catch (NumberFormatException e) {
		}
		return false;
	}
	
	
}
