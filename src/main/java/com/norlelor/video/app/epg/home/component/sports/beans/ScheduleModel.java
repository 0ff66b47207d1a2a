/*
 * Holds one match row of a sports schedule and fills itself from a fastjson object through
 * parseModel. parseModel reads raw fields with the SportsStyles helpers and then derives display
 * values from them: split team names, the hour part of the time title, a state label with its
 * color and font value, and a native jump action string. All of it runs inside one outer try
 * block, so a failure part way through leaves the fields not yet reached at their defaults.
 */
package com.norlelor.video.app.epg.home.component.sports.beans;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.epg.home.component.layout.SportsStyles;

import java.io.Serializable;

public class ScheduleModel implements Serializable {
	private static final long serialVersionUID = 5647107036296990396L;

	public int leagueType = 0;// "league_type"

	public String leagueTitle = "";// "league_title"

	public int homeScore = 0;// "home_club_score"
	public int homeDQScore = 0;

	public int guestScore = 0;// "guest_club_score"
	public int guestDQScore = 0;

	public boolean delay = false;// "delay"
	public String tag = "";// "tag"
	public String tagColor = "";

	public String kdStr = "";// "list_match_info"

	public boolean canBuy = false;// "canBuy"
	public boolean isDefault = false;// "isDefault"

	public String homeName = "";
	public String homeName1 = "";
	public String guestName = "";
	public String guestName1 = "";

	public String homeIcon = "";
	public String guestIcon = "";

	public int matchSate = 0;// "state"
	public String matchId = "";// "matchId"

	/**
	 * The value read from field_name is later sent as qipuId inside action_string.
	 */
	public String liveQPID = "";// "field_name"
	public String dbQPID = "";// "opta_id"
	/**
	 * True whenever opta_id is non-empty; it decides which label an ended match (state 2) gets.
	 */
	public boolean hasHF = false;// "opta_id"

	public boolean isFree = false;// "isGuess"

	public String timeHour = "";// "time_title"
	public String timeTitle = "";// "time_title"

	public String leageName = "";// "leagueChname"
	public String roundStr = "";// "round_ch_name"

	public String stateText = "";
	public String stateColor = "";
	/**
	 * stateFT is reset to 30 on each parse and set to 26 only for a not-started match (state 0).
	 */
	public int stateFT = 30;

	public String action_string = "";
	public String payType = "";

	public boolean hasStream = false;
	public boolean hasDQ = false;

	public String clickEventStr = "";
	public int volumeCnt = 0;

	public String matchStartTimeV2= "";
	public boolean isShowTime = true;

	public String group_name;
	public String img;

	public void parseModel(JSONObject jo) {
		// 解析
		try {
			this.leagueType = SportsStyles.getInt(jo, "league_type");
			this.homeScore = SportsStyles.getInt(jo, "home_club_score");
			this.guestScore = SportsStyles.getInt(jo, "guest_club_score");
			this.leagueTitle = SportsStyles.getString(jo, "league_title");
			// Integer flags from the feed count as true only when they equal exactly 1; 0 or any
			// other value gives false.
			this.delay = SportsStyles.getInt(jo, "delay") == 1;
			this.canBuy = SportsStyles.getInt(jo, "canBuy") == 1;
			this.isDefault = SportsStyles.getInt(jo, "isDefault") == 1;
			this.tag = SportsStyles.getString(jo, "tag");
			this.kdStr = SportsStyles.getString(jo, "list_match_info");
			this.homeIcon = SportsStyles.getString(jo, "homePicUrl");
			this.guestIcon = SportsStyles.getString(jo, "guestPicUrl");
			this.matchSate = SportsStyles.getInt(jo, "state");
			this.matchId = SportsStyles.getString(jo, "matchId");

			this.liveQPID = SportsStyles.getString(jo, "field_name");

			this.dbQPID = SportsStyles.getString(jo, "opta_id");
			this.hasHF = !this.dbQPID.equals("");

			this.leageName = SportsStyles.getString(jo, "leagueChname");
			this.roundStr = SportsStyles.getString(jo, "round_ch_name");
			this.payType = SportsStyles.getString(jo, "isGuess");
			// payType keeps the raw isGuess text, and isFree is true only for "c" in either case.
			this.isFree = this.payType.toLowerCase().equals("c");

			this.group_name = SportsStyles.getString(jo, "group_name");
			this.img = SportsStyles.getString(jo, "img");

			String name1 = SportsStyles.getString(jo, "homeTeamName");
			String name2 = SportsStyles.getString(jo, "guestTeamName");
			// Spaces are removed before splitting: "Team A/Team B" becomes "TeamA/TeamB", giving
			// homeName "TeamA" and homeName1 "TeamB". "A/B/C" has three parts and stays whole in
			// homeName, and so does "A/", because split drops the trailing empty piece and returns
			// one part.
			name1 = name1.replace(" ", "");
			name2 = name2.replace(" ", "");

			if (name1.indexOf("/") >= 0) {
				String[] tmpStrl = name1.split("/");
				if (tmpStrl.length == 2) {
					this.homeName = tmpStrl[0];
					this.homeName1 = tmpStrl[1];
				} else {
					this.homeName = name1;
				}
			} else {
				this.homeName = name1;
			}

			if (name2.indexOf("/") >= 0) {
				String[] tmpStrl = name2.split("/");
				if (tmpStrl.length == 2) {
					this.guestName = tmpStrl[0];
					this.guestName1 = tmpStrl[1];
				} else {
					this.guestName = name2;
				}
			} else {
				this.guestName = name2;
			}

			this.timeTitle = SportsStyles.getString(jo, "time_title");

			// Only a title with exactly one space fills timeHour: "Sat 20:00" gives "20:00", while
			// a title with no space or two spaces leaves timeHour empty.
			String[] smtl = this.timeTitle.split(" ");
			if (smtl != null && smtl.length == 2) {
				this.timeHour = smtl[1];
			}

			stateFT = 30;
			// The delay flag overrides the feed state with 3, so a delayed match always gets the
			// state-3 label and the "live" page key below, whatever its original state.
			if (delay) {
				matchSate = 3;
			}

			if (matchSate == 3) {
				this.stateText = "延期";
				this.stateColor = "#999999";
			} else{
				if (matchSate == 0) {
					this.stateText = "未开始";
					this.stateColor = "#ffffff";
					stateFT = 26;
				} else if (matchSate == 1) {
					this.stateText = "比赛中";
					this.stateColor = "#ff6600";
				} else if (matchSate == 2) {
					// An ended match with an opta_id gets the green #00BA11 label; without one it
					// gets the grey #999999 label.
					if (this.hasHF) {
						this.stateText = "回看";
						this.stateColor = "#00BA11";
					} else {
						this.stateText = "已结束";
						this.stateColor = "#999999";
					}
				}
			}
			matchStartTimeV2 = SportsStyles.getString(jo, "matchStartTimeV2");
			// Spaces become line breaks, so a "date time" value shows on two lines.
			if (!TextUtils.isEmpty(matchStartTimeV2))
				matchStartTimeV2 = matchStartTimeV2.replace(" ", "\n");

			isShowTime = "1".equals(SportsStyles.getString(jo, "isShowTime"));

			// hasDQ depends only on the home value being present; the guest value is not checked.
			// Both scores are read as ints either way.
			hasDQ = !TextUtils.isEmpty(SportsStyles.getString(jo, "home_ps_score"));
			homeDQScore = SportsStyles.getInt(jo, "home_ps_score");
			guestDQScore = SportsStyles.getInt(jo, "guest_ps_score");

			// Builds
			// {"jump_type":"native","page_key":...,"params":"{\"qipuId\":...}","finish_self":"0"},
			// where params is stored as JSON text, not as a nested object. State 2 uses page key
			// "lived", and every other state, including a delayed 3, uses "live". This block has
			// its own try, so a failure here keeps the parsed fields and leaves action_string
			// empty.
			try {
				JSONObject object = new JSONObject();
				JSONObject params = new JSONObject();
				object.put("jump_type", "native");
				if (matchSate == 2) {
					object.put("page_key", "lived");
					params.put("qipuId", liveQPID);
					object.put("params", params.toString());
				} else {
					object.put("page_key", "live");
					params.put("qipuId", liveQPID);
					object.put("params", params.toString());
				}
				object.put("finish_self", "0");
				action_string = object.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
