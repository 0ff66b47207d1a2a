/*
 * Keeps the lottery-draw activity settings for AI recognition in one lazily built instance. It
 * also keeps per-activity daily draw counters and white cards, which are persisted through
 * AIRecognizeManager. Loading reads a server config string and turns each entry under "data" into
 * an AIRecognizeLotteryDrawInfo. It then reads the saved local JSON, merges it with the server
 * list so each server activity has a local record, and writes the result back. A video id passed
 * to setCurrentActivity selects the first activity whose player video list contains it, and
 * queries about the current activity go through getCurrentInfo, which retries loading and matching
 * when nothing is selected. Remaining counts are reset to the activity's daily quota when the
 * stored update time is not today, and changes are saved as a {"data": [...]} JSON string.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeLinkInfo;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeLotteryDrawInfo;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeLotteryDrawLocalInfo;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeWhiteCardInfo;
import com.norlelor.video.player.feature.airecognize.utils.AIRecognizeTimeUtils;
import com.norlelor.video.player.airecognize.AIRecognizeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LongLogTag is suppressed because the per-instance log tag, built from the class name plus a
 * hash, is longer than the log tag length that Android lint accepts.
 */
@SuppressLint({"LongLogTag"})
public class AIRecognizeLotteryDrawConfig {

    // Shared instance created in getInstance with double-checked locking; volatile makes the fully
    // constructed object visible to threads that skip the lock.
    private static volatile AIRecognizeLotteryDrawConfig sInstance = null;
    // Log tag carrying this object's hashCode in hex, so log lines from different instances can be
    // told apart.
    private final String sLogTag = "Player/AIRecognizeLotteryDrawConfig@" + Integer.toHexString(hashCode());
    // Activity ids already accepted by parse; a later entry with the same id is skipped, so the
    // first one seen wins.
    private List<String> mActivityIdList =new ArrayList<>();
    // Raw JSON text of each accepted activity keyed by activity id, returned unchanged by
    // getCurrentActivityJson.
    private Map<String,String> mActivityJsonMap =new HashMap<>();
    // Activity matched to mCurrentQipuId. It is null when no id is set or no activity lists that
    // video. Public methods read it right after getCurrentInfo has tried to fill it.
    private AIRecognizeLotteryDrawInfo mCurrentInfo;
    // Last video id passed to setCurrentActivity; getCurrentInfo reuses it to retry the match
    // after a late load.
    private String mCurrentQipuId;
    // Set only after loadConfig received a non-empty server config, so initConfig and setConfig
    // keep trying to load until one succeeds; once true, setConfig ignores any new config.
    private boolean mIsInited = false;
    private List<AIRecognizeLotteryDrawInfo> mActivityList = new ArrayList<>(); // server
    // One record per activity with today's total and remaining draws, the last update time and
    // white cards; filled from saved JSON, completed by updateLocalConfig, and saved whole by
    // saveLocalConfig.
    private List<AIRecognizeLotteryDrawLocalInfo> mLocalInfoList = new ArrayList<>(); // local

    // Construction loads immediately; if the session config is empty at that moment, the instance
    // stays unloaded and later calls retry.
    private AIRecognizeLotteryDrawConfig() {
        initConfig();
    }

    // Merges server activities into the local records. An activity without a record gets one whose
    // total and remaining both equal its everyDayTime quota, stamped with server time. An existing
    // record gets a fresh total and, when its update time is not today, a full remaining count.
    // Records of activities missing from the server list are kept. Example: quota "5" with a
    // stored remaining count of 1 from an earlier day gives total 5 and remaining 5.
    private void updateLocalConfig()
    {
        Iterator activityIterator = this.mActivityList.iterator();

        for (;;)
        {
            // This is the only exit from the loop, reached after every server activity is visited,
            // so one save covers all merged records.
            if (!activityIterator.hasNext()) {
                saveLocalConfig(this.mLocalInfoList);
                return;
            }
            AIRecognizeLotteryDrawInfo activityInfo = (AIRecognizeLotteryDrawInfo)activityIterator.next();
            String id = activityInfo.getActivityId();
            AIRecognizeLotteryDrawLocalInfo localInfo = findLocalInfo(id);
            if (localInfo == null)
            {
                localInfo = new AIRecognizeLotteryDrawLocalInfo();
                localInfo.setActivityId(id);
                localInfo.setTodayTotalTimes(StringUtils.parseInt(activityInfo.getEveryDayTime()));
                localInfo.setTodayRemainTimes(StringUtils.parseInt(activityInfo.getEveryDayTime()));
                localInfo.setUpdateTime(String.valueOf(AIRecognizeTimeUtils.getServerTime()));
                this.mLocalInfoList.add(localInfo);
            }else{

                localInfo.setTodayTotalTimes(StringUtils.parseInt(activityInfo.getEveryDayTime()));
                if (!AIRecognizeTimeUtils.isToday(localInfo.getUpdateTime())) {
                    LogUtils.i(this.sLogTag, new Object[] { "updateLocalConfig() activityId =" + id, " is not Today, update today remain times" });
                    localInfo.setTodayRemainTimes(StringUtils.parseInt(activityInfo.getEveryDayTime()));
                }
            }
        }
    }

    // Tells whether videoId exactly equals one of the ';'-separated entries in the activity's
    // player video list, without trimming spaces. Returns false for a null activity or an empty
    // list. Example: "v1；v2" becomes "v1;v2", so "v2" matches but " v2" does not.
    private boolean containsVideoId(String videoId, AIRecognizeLotteryDrawInfo activityInfo)
    {
        if (activityInfo == null) {
            return false;
        }
        String playerVideo = activityInfo.getPlayerVideo();
        LogUtils.i(this.sLogTag, new Object[] { "findVideoId() playerLotteryVideo = ", playerVideo});
        if (TextUtils.isEmpty(playerVideo)) {
            return false;
        }
        // full-width separators are normalised before splitting
        if (playerVideo.contains("；"))
        {
            playerVideo = playerVideo.replace("；", ";");
        }
        String[] videoIds = playerVideo.split(";");
        LogUtils.i(this.sLogTag, new Object[] { "findVideoId() videoIds = ", Arrays.toString(videoIds)});
        boolean bool = false;
        if (videoIds.length > 0)
        {
            int i = videoIds.length;
            for (int j = 0;; j++)
            {
                if (j >= i) {
                    break;
                }
                if (TextUtils.equals(videoId, videoIds[j]))
                {
                    bool = true;
                    break;
                }
            }
        }
        LogUtils.i(this.sLogTag, new Object[] { "findVideoId() isFind = ", Boolean.valueOf(bool) });
        return bool;
    }

    // Returns the selected activity. When none is selected, it first loads the config if no load
    // has succeeded, then reruns the video match with the remembered id. It shares the instance
    // lock with the other synchronized methods. The result is null when the remembered id is empty
    // or no activity lists it.
    private synchronized AIRecognizeLotteryDrawInfo getCurrentInfo()
    {
        LogUtils.i(this.sLogTag, new Object[] { ">>getCurrentInfo() isInited = ", Boolean.valueOf(this.mIsInited), "; mCurrentInfo=", this.mCurrentInfo });
        if (this.mCurrentInfo == null)
        {
            if (!this.mIsInited) {
                initConfig();
            }
            // mCurrentQipuId equals the argument here but mCurrentInfo is null, so
            // setCurrentActivity skips its early return and searches the list again.
            setCurrentActivity(this.mCurrentQipuId);
        }
        if (this.mCurrentInfo != null) {
            LogUtils.i(this.sLogTag, new Object[] { "<<getCurrentInfo() ActivityId=", this.mCurrentInfo.getActivityId(), "; mCurrentInfo=", this.mCurrentInfo });
        } else {
            LogUtils.i(this.sLogTag, new Object[] { "<<getCurrentInfo() mCurrentInfo=", this.mCurrentInfo });
        }
        return this.mCurrentInfo;
    }

    // The unlocked check avoids taking the class lock once the instance exists; the second check
    // inside the lock stops two racing threads from both constructing one.
    public static AIRecognizeLotteryDrawConfig getInstance()
    {
        LogUtils.i("AIRecognizeLotteryDrawConfig", new Object[] { "getInstance() lotteryDrawConfig = ", sInstance });
        if (sInstance == null) {
            synchronized (AIRecognizeLotteryDrawConfig.class)
            {
                if (sInstance == null) {
                    sInstance = new AIRecognizeLotteryDrawConfig();
                }
            }
        }
        return sInstance;
    }

    // Looks up a server activity by id, making one load attempt when the activity list is empty
    // and no load has succeeded. Returns null for an empty or unknown id.
    private AIRecognizeLotteryDrawInfo getLotteryDrawInfo(String activityId)
    {
        if (TextUtils.isEmpty(activityId)) {
            return null;
        }
        if (ListUtils.isEmpty(this.mActivityList))
        {
            LogUtils.e(this.sLogTag, "getLotteryDrawInfo() activity config is null");
            LogUtils.e(this.sLogTag, new Object[] { "getLotteryDrawInfo() isInited = ", Boolean.valueOf(this.mIsInited) });
            if (!this.mIsInited) {
                initConfig();
            }
        }
        for (AIRecognizeLotteryDrawInfo activityInfo : this.mActivityList)
        {
            if (TextUtils.equals(activityId, activityInfo.getActivityId())) {
                return activityInfo;
            }
        }
        return null;
    }

    // Finds the local record for an activity id by linear search; null for an empty id, an empty
    // list or no match, which callers treat as nothing to update.
    private AIRecognizeLotteryDrawLocalInfo findLocalInfo(String activityId)
    {
        if (TextUtils.isEmpty(activityId)) {
            return null;
        }
        if (ListUtils.isEmpty(this.mLocalInfoList))
        {
            return null;
        }
        for (AIRecognizeLotteryDrawLocalInfo localInfo : this.mLocalInfoList)
        {
            if (TextUtils.equals(localInfo.getActivityId(), activityId)) {
                return localInfo;
            }
        }
        return null;
    }

    // Uses the string from AIRecognizeManager's getSessionId as the server config; an empty string
    // leaves everything unloaded.
    private synchronized void initConfig()
    {
        String config = AIRecognizeManager.getInstance().getSessionId();
        LogUtils.i(this.sLogTag, new Object[] { "initConfig() config = ", config });
        loadConfig(config);
    }

    // True only when start <= now <= end, all in milliseconds of server time. An empty start or
    // end counts as 0, so an activity without an end time is never in range. Any exception is
    // logged and gives false. Example: start "1234567890" has 10 digits and becomes 1234567890000;
    // a 13-digit value is used as it is.
    private boolean isInTimeRange(String startTime, String endTime)
    {
        long now = AIRecognizeTimeUtils.getServerTime();
        try
        {
            // 10-digit values are seconds and are converted to milliseconds
            long start = !TextUtils.isEmpty(startTime)
                    ? startTime.length() == 10 ? StringUtils.parseLong(startTime) * 1000L : StringUtils.parseLong(startTime) : 0L;
            long end = !TextUtils.isEmpty(endTime)
                    ? endTime.length() == 10 ? StringUtils.parseLong(endTime) * 1000L : StringUtils.parseLong(endTime) : 0L;
            if (start <= now && end >= now) {
                return true;
            }
        }
        catch (Exception e)
        {
            LogUtils.i(this.sLogTag, e.toString());
        }
        return false;
    }

    // Checks the activity's player star list, whose ';'-separated entries are each a ','-separated
    // pair starting with a star id; true when any entry's first field equals starId. Example:
    // "s1,d1;s2,d2" matches "s2", and an entry "s3" without a comma still matches "s3".
    private boolean isStarIdAvailable(String starId, AIRecognizeLotteryDrawInfo activityInfo)
    {
        boolean bool = false;
        LogUtils.i(this.sLogTag, new Object[] { "isStarIdAvailable() startId = ", starId });
        if (activityInfo == null) {
            return false;
        }
        String playerStar = activityInfo.getPlayerStar();
        LogUtils.i(this.sLogTag, new Object[] { "isStarIdAvailable() starAndDrawLotteryIds = ", playerStar });
        if (TextUtils.isEmpty(playerStar)) {
            return false;
        }
        if (playerStar.contains("；")) {
            playerStar = playerStar.replace("；", ";");
        }
        String[] ids = playerStar.split(";");
        LogUtils.i(this.sLogTag, new Object[] { "isStarIdAvailable() Ids = ", Arrays.toString(ids) });
        // Only a list made entirely of separators, such as ";;", splits into an empty array.
        if (ids.length <= 0) {
            return false;
        }
        for (String item : ids)
        {
            // Empty entries between two separators are skipped.
            if (!TextUtils.isEmpty(item))
            {
                if (item.contains("，")) {
                    item = item.replace("，", ",");
                }
                String[] starAndDrawId = item.split(",");
                LogUtils.i(this.sLogTag, new Object[] { "isStarIdAvailable() info starId = ", Arrays.toString(starAndDrawId) });
                if ((starAndDrawId.length > 0) && (TextUtils.equals(starAndDrawId[0], starId))) {
                    return true;
                }
            }
        }
        return bool;
    }

    // Reads the server config, a JSON object whose "data" member holds activity objects. Member
    // names are ignored and each activity is identified by its own "activityId". Top-level fields
    // and the strings under "kv" fill an AIRecognizeLotteryDrawInfo appended to mActivityList, and
    // missing fields become empty strings through optString. Any exception, such as a missing
    // "data" object, is only logged and ends the loop, so activities added before it stay.
    private void parse(String serverConfig)
    {
        try
        {
            JSONObject data = new JSONObject(serverConfig).getJSONObject("data");
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext())
            {
                JSONObject activityJson = data.optJSONObject(iterator.next());
                if (activityJson != null)
                {
                    String activityId = activityJson.optString("activityId");
                    LogUtils.i(this.sLogTag, new Object[]{"parse() activityId = ", activityId});
                    // Duplicates are dropped before any field is read, which keeps
                    // mActivityIdList, mActivityJsonMap and mActivityList in step.
                    if (!this.mActivityIdList.contains(activityId))
                    {
                        this.mActivityIdList.add(activityId);
                        this.mActivityJsonMap.put(activityId,activityJson.toString());
                        AIRecognizeLotteryDrawInfo activityInfo = new AIRecognizeLotteryDrawInfo();
                        activityInfo.setActivityId(activityId);
                        activityInfo.setActivityName(activityJson.optString("activityName"));
                        activityInfo.setActivityStartTime(activityJson.optString("activityStartTime"));
                        activityInfo.setActivityEndTime(activityJson.optString("activityEndTime"));
                        activityInfo.setActivityStopTime(activityJson.optString("activityStopTime"));
                        activityInfo.setActivityUrl(activityJson.optString("activityUrl"));
                        activityInfo.setAlertTimes(activityJson.optString("alertTimes"));
                        activityInfo.setDoc1(activityJson.optString("doc1"));
                        activityInfo.setDoc2(activityJson.optString("doc2"));
                        activityInfo.setPic1(activityJson.optString("pic1"));
                        activityInfo.setPic2(activityJson.optString("pic2"));
                        activityInfo.setIcon(activityJson.optString("icon"));
                        // The "kv" object holds the AIRecog_ settings. The five logged values
                        // drive the not-logged-in limit, the daily quota, video matching, star and
                        // draw ids, and the card count elsewhere in this class.
                        JSONObject kvJson = activityJson.optJSONObject("kv");
                        String notLoginTime = kvJson.optString("AIRecog_notLogin_time");
                        String everyDayTime = kvJson.optString("AIRecog_everyDay_time");
                        String playerVideo = kvJson.optString("AIRecog_player_video");
                        String playerStar = kvJson.optString("AIRecog_player_star");
                        String playerCard = kvJson.optString("AIRecog_player_card");
                        LogUtils.i(this.sLogTag, new Object[]{"parse() AIRecog_notLogin_time = ", notLoginTime});
                        LogUtils.i(this.sLogTag, new Object[]{"parse() AIRecog_everyDay_time = ", everyDayTime});
                        LogUtils.i(this.sLogTag, new Object[]{"parse() AIRecog_player_video = ", playerVideo});
                        LogUtils.i(this.sLogTag, new Object[]{"parse() AIRecog_player_star = ", playerStar});
                        LogUtils.i(this.sLogTag, new Object[]{"parse() AIRecog_player_card = ", playerCard});
                        activityInfo.setStar(kvJson.optString("AIRecog_star"));
                        activityInfo.setVideo(kvJson.optString("AIRecog_video"));
                        activityInfo.setEventCardName(kvJson.optString("AIRecog_event_cardName"));
                        activityInfo.setEventOtherName(kvJson.optString("AIRecog_event_otherName"));
                        activityInfo.setNotLoginTime(notLoginTime);
                        activityInfo.setEveryDayTime(everyDayTime);
                        activityInfo.setPlayerPic(kvJson.optString("AIRecog_player_pic"));
                        activityInfo.setPlayerTab(kvJson.optString("AIRecog_player_tab"));
                        activityInfo.setPlayerTitle(kvJson.optString("AIRecog_player_title"));
                        activityInfo.setPlayerVideo(playerVideo);
                        activityInfo.setPlayerStar(playerStar);
                        activityInfo.setPlayerCard(playerCard);
                        activityInfo.setH5WidowTitle(kvJson.optString("AIRecog_H5_widowTitle"));
                        activityInfo.setBoxDrawID(kvJson.optString("AIRecog_box_drawID"));
                        activityInfo.setBoxTaskID(kvJson.optString("AIRecog_box_taskID"));
                        activityInfo.setBoxBackUpTitle(kvJson.optString("AIRecog_box_backUpTitle"));
                        activityInfo.setBoxBackUpPic(kvJson.optString("AIRecog_box_backUpPic"));
                        activityInfo.setBoxBackUpID(kvJson.optString("AIRecog_box_backUpID"));
                        activityInfo.setH5EventPic(kvJson.optString("AIRecog_H5_eventPic"));
                        activityInfo.setH5DrawPic(kvJson.optString("AIRecog_H5_drawPic"));
                        activityInfo.setStarDrawChannel(kvJson.optString("AIRecog_starDraw_channel"));
                        activityInfo.setH5Rule(kvJson.optString("AIRecog_H5_rule"));
                        this.mActivityList.add(activityInfo);
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.i(this.sLogTag, e.toString());
        }
    }

    // Runs only with a non-empty server config: parses it, parses the saved local state read from
    // AIRecognizeManager, merges the two, then marks the instance as loaded. Callers check
    // mIsInited before loading again, because parseLocalInfo appends records without checking for
    // existing ids.
    private void loadConfig(String serverConfig)
    {
        if (!TextUtils.isEmpty(serverConfig))
        {
            parse(serverConfig);
            String localConfig = AIRecognizeManager.getInstance().getLotteryDraw();
            parseLocalInfo(localConfig);
            // Set even when either parse hit an exception, so a partly parsed config is not
            // reloaded through setConfig.
            this.mIsInited = true;
        }
    }

    // Rebuilds local records from saved JSON shaped as {"data":[{activityId, todayTotalTimes,
    // todayRemainTimes, updateTime, whiteCards:[...]}]}. The four record fields use
    // getString/getInt and throw when absent, while white card fields fall back to defaults. An
    // exception stops parsing and keeps the records already added. updateLocalConfig then runs for
    // an empty string or a parse error too.
    private void parseLocalInfo(String localConfig)
    {
        LogUtils.i(this.sLogTag, new Object[] { "parseLocalInfo() localConfig = ", localConfig });
        if (!TextUtils.isEmpty(localConfig))
        {
            try
            {
                JSONArray dataArray = new JSONObject(localConfig).optJSONArray("data");
                if (dataArray == null)
                {
                    // Returning here also skips updateLocalConfig, so saved JSON without a "data"
                    // array causes no merge and no save.
                    return;
                }
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject localInfoJson = dataArray.optJSONObject(i);
                    if (localInfoJson != null)
                    {
                        AIRecognizeLotteryDrawLocalInfo localInfo = new AIRecognizeLotteryDrawLocalInfo();
                        localInfo.setActivityId(localInfoJson.getString("activityId"));
                        localInfo.setTodayTotalTimes(localInfoJson.getInt("todayTotalTimes"));
                        localInfo.setTodayRemainTimes(localInfoJson.getInt("todayRemainTimes"));
                        localInfo.setUpdateTime(localInfoJson.getString("updateTime"));
                        LogUtils.i(this.sLogTag, new Object[] { "parseLocalInfo() activityId = ", localInfoJson.optString("activityId") });
                        LogUtils.i(this.sLogTag, new Object[] { "parseLocalInfo() todayTotalTimes = ", localInfoJson.optString("todayTotalTimes") });
                        LogUtils.i(this.sLogTag, new Object[] { "parseLocalInfo() todayRemainTimes = ", localInfoJson.optString("todayRemainTimes") });
                        // White cards are optional; without the array setWhiteCards is not called
                        // for this record. saveWhiteCard and getLotteryResultOfPlayer substitute a
                        // new list when the record's list is null.
                        JSONArray whiteCardArray = localInfoJson.optJSONArray("whiteCards");
                        if (whiteCardArray != null)
                        {
                            List<AIRecognizeWhiteCardInfo> whiteCardList = new ArrayList<>();
                            for (int j = 0; j < whiteCardArray.length(); j++)
                            {
                                JSONObject whiteCardJson = whiteCardArray.optJSONObject(j);
                                if (whiteCardJson != null)
                                {
                                    AIRecognizeWhiteCardInfo whiteCard = new AIRecognizeWhiteCardInfo();
                                    whiteCard.setActivityId(whiteCardJson.optString("activityId"));
                                    whiteCard.setStarId(whiteCardJson.optString("starId"));
                                    whiteCard.setDrawId(whiteCardJson.optString("drawId"));
                                    whiteCard.setOpenStatus(whiteCardJson.optBoolean("openStatus", false));
                                    whiteCard.setOpenTime(whiteCardJson.optString("openTime"));
                                    whiteCardList.add(whiteCard);
                                }
                            }
                            LogUtils.i(this.sLogTag, new Object[] { "parseLocalInfo() whiteCardList.size = ", Integer.valueOf(whiteCardList.size()) });
                            localInfo.setWhiteCards(whiteCardList);
                        }
                        this.mLocalInfoList.add(localInfo);
                    }
                }
            }
            catch (Exception e)
            {
                LogUtils.i(this.sLogTag, e.toString());
            }
        }
        updateLocalConfig();
    }

    // Serialises the records with fastjson and wraps them in a "data" member, the top-level shape
    // parseLocalInfo reads back; an empty list returns without saving.
    private synchronized void saveLocalConfig(List<AIRecognizeLotteryDrawLocalInfo> localInfo)
    {
        if (ListUtils.isEmpty(localInfo)) {
            return;
        }
        String json = "{\"data\": " + JSON.toJSONString(localInfo) + "}";
        LogUtils.d(this.sLogTag, new Object[] { "saveLocalConfig() json = ", json });
        AIRecognizeManager.getInstance().saveLotteryDraw(json);
    }

    // Lowers the current activity's remaining draws for today by useTimes, clamps the result at 0,
    // restamps the update time and saves. Nothing changes when no activity is selected, useTimes
    // is not positive, no local record exists, or the count is already 0 or less. Example:
    // remaining 3 with useTimes 5 gives -2, which is stored as 0.
    public void updateRemainTimes(int useTimes)
    {
        LogUtils.i(this.sLogTag, new Object[] { "updateRemainTimes() useTimes = ", Integer.valueOf(useTimes) });
        if (getCurrentInfo() == null) {
            LogUtils.e(this.sLogTag, "updateRemainTimes() mCurrentInfo is null");
            return;
        }
        if (useTimes <= 0) {
            return;
        }
        // mCurrentInfo is read directly because getCurrentInfo has just confirmed it is not null.
        AIRecognizeLotteryDrawLocalInfo localInfo = findLocalInfo(this.mCurrentInfo.getActivityId());
        if (localInfo == null)
        {
            LogUtils.e(this.sLogTag, "updateRemainTimes() localInfo is null");
            return;
        }
        int todayRemainTimes = localInfo.getTodayRemainTimes();
        int remainTimes = todayRemainTimes - useTimes;
        LogUtils.i(this.sLogTag, new Object[] { "updateRemainTimes() todayRemainTimes = ", Integer.valueOf(todayRemainTimes), "; remainTimes = ", Integer.valueOf(remainTimes) });
        if (todayRemainTimes <= 0) {
            return;
        }
        int newRemainTimes = remainTimes >= 0 ? remainTimes : 0;
        localInfo.setUpdateTime(String.valueOf(AIRecognizeTimeUtils.getServerTime()));
        localInfo.setTodayRemainTimes(newRemainTimes);
        saveLocalConfig(this.mLocalInfoList);
    }

    // Marks white cards as opened from a message shaped as {"activityId",
    // "whiteCards":[{"starId","openStatus"}]}. For each message entry, the first stored card with
    // that star id that is still unopened takes the message's openStatus. Records are saved only
    // when at least one card matched. A record without a card list gets a new empty one, so
    // nothing matches. Any exception, such as a missing "whiteCards" array, is only logged.
    public synchronized void updateWhiteCardsOfPlayer(String json)
    {
        LogUtils.i(this.sLogTag, new Object[] { "updateWhiteCardsOfPlayer() json=", json });
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try
        {
            JSONObject whiteCardsJson  = new JSONObject(json);
            AIRecognizeLotteryDrawLocalInfo localInfo = findLocalInfo(whiteCardsJson.optString("activityId"));
            if (localInfo == null)
            {
                LogUtils.e(this.sLogTag, "updateWhiteCardsOfPlayer() localInfo is null");
                return;
            }
            List<AIRecognizeWhiteCardInfo> whiteCardList = localInfo.getWhiteCards();
            boolean bool = false;
            if (whiteCardList == null) {
                whiteCardList = new ArrayList<>();
            }
            JSONArray whiteCards2  = whiteCardsJson.optJSONArray("whiteCards");
            // Example: stored cards s1 and s1, both unopened, with a message of [{s1,true}] opens
            // only the first; a second s1 entry in the message would open the second.
            for (int i = 0; i < whiteCards2.length(); i++)
            {
                JSONObject whiteCardJson = whiteCards2.optJSONObject(i);
                String str = whiteCardJson.optString("starId");
                boolean bool2 = whiteCardJson.optBoolean("openStatus");
                for (AIRecognizeWhiteCardInfo whiteCard : whiteCardList)
                {
                    if ((TextUtils.equals(whiteCard.getStarId(), str)) && (!whiteCard.isOpenStatus()))
                    {
                        whiteCard.setOpenStatus(bool2);
                        bool = true;
                        break;
                    }

                }
            }
            if (bool) {
                saveLocalConfig(this.mLocalInfoList);
            }
        }
        catch (Exception e)
        {
            LogUtils.i(this.sLogTag, new Object[] { e, "" });
        }
    }

    // Builds the player tab entry from the current activity. The picture comes from
    // AIRecog_player_pic, the subtitle from AIRecog_player_tab and the title from
    // AIRecog_player_title. The action URL comes from AIRecog_event_cardName and the tip from
    // AIRecog_event_otherName. Returns null when no activity is selected.
    public AIRecognizeLinkInfo getAIRecognizeTabConfig()
    {
        LogUtils.d(this.sLogTag, "getAIRecognizeTabConfig()");
        if (getCurrentInfo() == null)
        {
            LogUtils.e(this.sLogTag, "getAIRecognizeTabConfig() mCurrentInfo is null");
            return null;
        }
        AIRecognizeLinkInfo linkInfo = new AIRecognizeLinkInfo();
        linkInfo.setPicUrl(this.mCurrentInfo.getPlayerPic());
        linkInfo.setSubtitle(this.mCurrentInfo.getPlayerTab());
        linkInfo.setTitle(this.mCurrentInfo.getPlayerTitle());
        linkInfo.setActionUrl(this.mCurrentInfo.getEventCardName());
        linkInfo.setTip(this.mCurrentInfo.getEventOtherName());
        return linkInfo;
    }

    // Returns the raw server JSON text of the current activity as stored by parse; null when no
    // activity is selected, and an empty string if the map holds no entry for its id.
    public String getCurrentActivityJson()
    {
        if (getCurrentInfo() == null) {
            LogUtils.e(this.sLogTag, "getCurrentActivityJson() mCurrentInfo is null");
            return null;
        }
        String activityJson = "";
        Iterator<String> iterator = this.mActivityJsonMap.keySet().iterator();
        while (iterator.hasNext())
        {
            String str = iterator.next();
            if (TextUtils.equals(this.mCurrentInfo.getActivityId(), str))
            {
                activityJson = this.mActivityJsonMap.get(str);
                break;
            }
        }
        LogUtils.i(this.sLogTag, new Object[] { "getCurrentActivityJson() activityJson = ", activityJson });
        return activityJson;
    }

    // Returns the draw id paired with starId in the current activity's player star list, in the
    // "star,draw;star,draw" format that isStarIdAvailable also reads. Only the first matching
    // entry counts. Example: "s1,d1;s2,d2" with "s2" gives "d2", and an entry "s3" without a draw
    // id gives "" for "s3". The result is also "" when nothing is selected, the list is empty or
    // the star is not listed.
    public String getDrawLotteryId(String starId)
    {
        if (getCurrentInfo() == null) {
            LogUtils.e(this.sLogTag, "getDrawLotteryId() mCurrentInfo is null");
            return "";
        }
        String playerStar = this.mCurrentInfo.getPlayerStar();
        LogUtils.i(this.sLogTag, new Object[] { "getDrawLotteryId() starAndDrawLotteryIds = ", playerStar });
        if (TextUtils.isEmpty(playerStar)) {
            return "";
        }
        if (playerStar.contains("；")) {
            playerStar = playerStar.replace("；", ";");
        }
        String[] ids = playerStar.split(";");
        LogUtils.i(this.sLogTag, new Object[] { "getDrawLotteryId() Ids = ", Arrays.toString(ids) });
        if (ids.length <= 0) {
            return "";
        }
        for (String item : ids)
        {
            if (!TextUtils.isEmpty(item))
            {
                if (item.contains("，")) {
                    item = item.replace("，", ",");
                }
                String[] starAndDrawId = item.split(",");
                LogUtils.i(this.sLogTag, new Object[] { "getDrawLotteryId() starAndDrawLotteryId = ", Arrays.toString(starAndDrawId) });
                if ((starAndDrawId.length > 0) && (TextUtils.equals(starAndDrawId[0], starId))) {
                    return starAndDrawId.length > 1 ? starAndDrawId[1] : "";
                }
            }
        }
        return "";
    }

    // Returns the saved state of an activity as {"todayRemainTimes": n,
    // "whiteCards":[{"starId","openStatus"}]}, or an empty string for an empty id, an unknown
    // record or a JSON error. A record last updated on another day is first reset to the daily
    // quota and saved, but only while the activity is still in the server list; otherwise the old
    // count is reported.
    public synchronized String getLotteryResultOfPlayer(String activityId)
    {
        LogUtils.i(this.sLogTag, new Object[] { "getLotteryResultOfPlayer() activityId=", activityId });
        String result = "";
        if (TextUtils.isEmpty(activityId)) {
            return "";
        }
        AIRecognizeLotteryDrawLocalInfo localInfo = findLocalInfo(activityId);
        if (localInfo == null)
        {
            LogUtils.e(this.sLogTag, "getLotteryResultOfPlayer() localInfo is null");
            return "";
        }
        if (!AIRecognizeTimeUtils.isToday(localInfo.getUpdateTime()))
        {
            LogUtils.e(this.sLogTag, "getLotteryResultOfPlayer() updateTime is stale dated");
            AIRecognizeLotteryDrawInfo activityInfo = getLotteryDrawInfo(activityId);
            if (activityInfo != null)
            {
                String everyDayTime = activityInfo.getEveryDayTime();
                localInfo.setUpdateTime(String.valueOf(AIRecognizeTimeUtils.getServerTime()));
                localInfo.setTodayRemainTimes(StringUtils.parseInt(everyDayTime));
                saveLocalConfig(this.mLocalInfoList);
            }
        }
        List<AIRecognizeWhiteCardInfo> whiteCardList = localInfo.getWhiteCards();
        // A record without white cards reports an empty array; the substitute list is not stored
        // in the record.
        if (whiteCardList == null) {
            whiteCardList = new ArrayList<>();
        }
        try
        {
            JSONObject resultJson = new JSONObject();
            resultJson.put("todayRemainTimes", localInfo.getTodayRemainTimes());
            JSONArray whiteCardArray = new JSONArray();
            for (AIRecognizeWhiteCardInfo whiteCard : whiteCardList)
            {
                JSONObject whiteCardJson = new JSONObject();
                whiteCardJson.put("starId", whiteCard.getStarId());
                whiteCardJson.put("openStatus", whiteCard.isOpenStatus());
                whiteCardArray.put(whiteCardJson);
            }
            resultJson.put("whiteCards", whiteCardArray);
            result = resultJson.toString();
        }
        catch (JSONException e)
        {
            LogUtils.i(this.sLogTag, new Object[] { "getLotteryResultOfPlayer() e=", e.toString() });
        }
        LogUtils.i(this.sLogTag, new Object[] { "getLotteryResultOfPlayer() localConfig=", result });
        return result;
    }

    // Returns the current activity's AIRecog_starDraw_channel value, or an empty string when no
    // activity is selected.
    public String getPartnerCode()
    {
        if (getCurrentInfo() == null) {
            LogUtils.e(this.sLogTag, "getPartnerCode() mCurrentInfo is null");
            return "";
        }
        return this.mCurrentInfo.getStarDrawChannel();
    }

    // Returns the draws left today for the current activity, first resetting a record stamped on
    // another day to the daily quota and saving it. A logged-in user gets the stored remaining
    // count. Otherwise the AIRecog_notLogin_time quota minus the number of white cards held
    // applies, capped by the remaining count. Returns 0 when nothing is selected or no local
    // record exists.
    public int getRemainTimes(boolean isLogin)
    {
        LogUtils.i(this.sLogTag, new Object[] { "getRemainTimes() isLogin = ", Boolean.valueOf(isLogin) });
        if (getCurrentInfo() == null)
        {
            LogUtils.e(this.sLogTag, "getRemainTimes() mCurrentInfo is null");
            return 0;
        }
        if (ListUtils.isEmpty(this.mLocalInfoList))
        {
            LogUtils.e(this.sLogTag, "getRemainTimes() mLocalInfoList is null");
            return 0;
        }
        AIRecognizeLotteryDrawLocalInfo localInfo = findLocalInfo(this.mCurrentInfo.getActivityId());
        if (localInfo == null) {
            return 0;
        }
        if (!AIRecognizeTimeUtils.isToday(localInfo.getUpdateTime()))
        {
            LogUtils.e(this.sLogTag, "getRemainTimes() updateTime is stale dated");
            String everyDayTime = this.mCurrentInfo.getEveryDayTime();
            localInfo.setUpdateTime(String.valueOf(AIRecognizeTimeUtils.getServerTime()));
            localInfo.setTodayRemainTimes(StringUtils.parseInt(everyDayTime));
            saveLocalConfig(this.mLocalInfoList);
        }
        String notLoginTime = this.mCurrentInfo.getNotLoginTime();
        if (isLogin)
        {
            int todayRemainTimes = localInfo.getTodayRemainTimes();
            LogUtils.i(this.sLogTag, new Object[] { "getRemainTimes() todayRemainTimes = ", Integer.valueOf(todayRemainTimes) });
            return todayRemainTimes;
        }
        int whiteCardCount = ListUtils.getCount(localInfo.getWhiteCards());
        // Example: not-logged-in quota "3", one card and remaining 5 give min(2, 5) = 2; a quota
        // of "1" with two cards gives -1, which the callers here treat as none left since they
        // test for values above 0.
        int remainTimes = StringUtils.parseInt(notLoginTime) - whiteCardCount;
        int todayRemainTimes = localInfo.getTodayRemainTimes();
        if (remainTimes >= todayRemainTimes) {
            remainTimes = todayRemainTimes;
        }
        LogUtils.i(this.sLogTag, new Object[] { "getRemainTimes() whiteCardListSize = ", Integer.valueOf(whiteCardCount), "; todayRemainTimes = ", Integer.valueOf(todayRemainTimes), "; remindTimes = ", Integer.valueOf(remainTimes) });
        return remainTimes;
    }

    // Counts the ';'-separated entries of the current activity's player card list; returns -1 when
    // nothing is selected or the list is empty. String.split drops trailing empty entries, so
    // "c1;c2;" counts 2 while "c1;;c2" counts 3.
    public int getTotalCollectCardNum()
    {
        if (getCurrentInfo() == null)
        {
            LogUtils.e(this.sLogTag, "getTotalCollectCardNum() mCurrentInfo is null");
            return -1;
        }
        String playerCard = this.mCurrentInfo.getPlayerCard();
        LogUtils.i(this.sLogTag, new Object[] { "getTotalCollectCardNum() playerCard = ", playerCard });
        if (!TextUtils.isEmpty(playerCard))
        {
            if (playerCard.contains("；"))
            {
                playerCard = playerCard.replace("；", ";");
            }
            String[] cards = playerCard.split(";");
            LogUtils.i(this.sLogTag, new Object[] { "getTotalCollectCardNum() count = ", Integer.valueOf(cards.length) });
            return cards.length;
        }
        return -1;
    }

    // Returns a new list of the current activity's white cards that are not yet opened. The list
    // holds the stored card objects themselves, so changing one changes the in-memory state. An
    // empty list comes back when nothing is selected or no cards exist.
    public List<AIRecognizeWhiteCardInfo> getUnOpenWhiteCard()
    {
        LogUtils.d(this.sLogTag, "getUnOpenWhiteCard()");
        List<AIRecognizeWhiteCardInfo> unOpenList = new ArrayList<>();
        if (getCurrentInfo() == null)
        {
            LogUtils.e(this.sLogTag, "getUnOpenWhiteCard() mCurrentInfo is null");
            return unOpenList;
        }
        AIRecognizeLotteryDrawLocalInfo localInfo = findLocalInfo(this.mCurrentInfo.getActivityId());
        if (localInfo == null)
        {
            LogUtils.e(this.sLogTag, "getUnOpenWhiteCard() localInfo is null");
            return unOpenList;
        }
        List<AIRecognizeWhiteCardInfo> whiteCardList = localInfo.getWhiteCards();
        if (ListUtils.isEmpty(whiteCardList))
        {
            LogUtils.e(this.sLogTag, "getUnOpenWhiteCard() whiteCardList is null");
            return unOpenList;
        }
        for (AIRecognizeWhiteCardInfo whiteCard : whiteCardList)
        {
            if (!whiteCard.isOpenStatus()) {
                unOpenList.add(whiteCard);
            }
        }
        return unOpenList;
    }

    // A star is allowed when starId is non-empty and is the first field of an entry in the current
    // activity's player star list. The current server time must also lie within the activity's
    // start and end times.
    public boolean isStarAllowed(String starId)
    {
        LogUtils.i(this.sLogTag, new Object[] { "isStarAllowed() startId = ", starId });
        if (TextUtils.isEmpty(starId)) {
            return false;
        }
        if (getCurrentInfo() == null)
        {
            LogUtils.e(this.sLogTag, "isStarAllowed() mCurrentInfo is null");
            return false;
        }
        boolean isStarIdAvailable = isStarIdAvailable(starId, this.mCurrentInfo);
        LogUtils.i(this.sLogTag, new Object[] { "isStarAllowed() isStarIdAvailable = ", Boolean.valueOf(isStarIdAvailable) });
        if (isStarIdAvailable)
        {
            boolean isValid = isInTimeRange(this.mCurrentInfo.getActivityStartTime(), this.mCurrentInfo.getActivityEndTime());
            LogUtils.i(this.sLogTag, new Object[] { "isStarAllowed() isValid = ", Boolean.valueOf(isValid) });
            return isValid;
        }
        return false;
    }

    // Passes AIRecognizeManager's isCountEnabled as the login flag of getRemainTimes, so when it
    // is true the stored daily count decides, otherwise the not-logged-in limit does; any positive
    // result allows a draw.
    public boolean isTimesAllowed()
    {
        int remainTimes = getRemainTimes(AIRecognizeManager.getInstance().isCountEnabled());
        LogUtils.i(this.sLogTag, new Object[] { "isTimesAllowed() result = ", Boolean.valueOf(remainTimes > 0) });
        return remainTimes > 0;
    }

    // True only when AIRecognizeManager enables the lottery draw, an activity is selected for the
    // current video, and the server time lies within that activity's start and end times.
    public boolean isVideoAllowed()
    {
        if (!AIRecognizeManager.getInstance().isLotteryDrawEnabled()) {
            return false;
        }
        if (getCurrentInfo() == null)
        {
            LogUtils.e(this.sLogTag, "isVideoAllowed() mCurrentInfo is null");
            return false;
        }
        boolean bool = isInTimeRange(this.mCurrentInfo.getActivityStartTime(), this.mCurrentInfo.getActivityEndTime());
        LogUtils.i(this.sLogTag, new Object[] { "isVideoAllowed() result=", Boolean.valueOf(bool) });
        return bool;
    }

    // Stores a white card for each star id in order while the not-logged-in limit from
    // getRemainTimes(false) is positive. Each card records the activity, the star and its draw id,
    // and lowers today's remaining count by one. Everything is saved once after the loop, even if
    // no card was added. Example: quota "2", no cards, remaining 5 and ids [a, b, c] add a (limit
    // 2, remaining 4), then b (limit 1, remaining 3), then stop at c with limit 0.
    public synchronized void saveWhiteCard(List<String> starIds)
    {
        LogUtils.i(this.sLogTag, new Object[] { "saveWhiteCard() starIds = ", starIds });
        if (getCurrentInfo() == null) {
            LogUtils.e(this.sLogTag, "saveWhiteCard() mCurrentInfo is null");
            return;
        }
        if (ListUtils.isEmpty(starIds)) {
            return;
        }
        String activityId = this.mCurrentInfo.getActivityId();
        AIRecognizeLotteryDrawLocalInfo localInfo = findLocalInfo(activityId);
        if (localInfo == null)
        {
            LogUtils.e(this.sLogTag, "saveWhiteCard() localInfo is null");
            return;
        }
        for (String starId : starIds)
        {
            // The limit is recomputed each round because every added card and the lowered
            // remaining count both reduce it.
            int i = getRemainTimes(false);
            LogUtils.i(this.sLogTag, new Object[] { "saveWhiteCard() remainTimes = ", Integer.valueOf(i) });
            if (i <= 0) {
                break;
            }
            // The limit is at most the stored remaining count, so a positive limit means i is at
            // least 1 and i - 1 below is never negative.
            i = localInfo.getTodayRemainTimes();
            LogUtils.i(this.sLogTag, new Object[] { "saveWhiteCard() todayRemainTimes = ", Integer.valueOf(i) });
            AIRecognizeWhiteCardInfo whiteCardInfo = new AIRecognizeWhiteCardInfo();
            String str = getDrawLotteryId(starId);
            whiteCardInfo.setActivityId(activityId);
            whiteCardInfo.setStarId(starId);
            whiteCardInfo.setDrawId(str);
            List<AIRecognizeWhiteCardInfo> whiteCardList = localInfo.getWhiteCards();
            // A record without a list gets a new one, attached through setWhiteCards below so
            // later rounds and the final save see it.
            if (whiteCardList == null) {
                whiteCardList = new ArrayList<>();
            }
            whiteCardList.add(whiteCardInfo);
            localInfo.setUpdateTime(String.valueOf(AIRecognizeTimeUtils.getServerTime()));
            localInfo.setTodayRemainTimes(i - 1);
            localInfo.setWhiteCards(whiteCardList);
        }
        saveLocalConfig(this.mLocalInfoList);
    }

    // Loads an externally supplied server config only while no earlier load has succeeded; once
    // loaded, later configs are ignored for the life of the instance.
    public synchronized void setConfig(String config)
    {
        LogUtils.i(this.sLogTag, new Object[] { "setConfig() isInited:", Boolean.valueOf(this.mIsInited), "; config = ", config });

        if (!this.mIsInited) {
            loadConfig(config);
        }
    }

    // Selects the activity for a video. An empty id clears the selection. Otherwise, after a load
    // attempt when the activity list is empty and nothing has loaded, the first activity in list
    // order whose player video list contains the id becomes current. The same id with an activity
    // already selected does nothing, and with no match the selection is null but the id is still
    // remembered for getCurrentInfo.
    public void setCurrentActivity(String qipuId)
    {
        LogUtils.i(this.sLogTag, new Object[] { "setCurrentActivity() qipuId = ", qipuId, "; mCurrentQipuId = ", this.mCurrentQipuId, "; mCurrentInfo = ", this.mCurrentInfo });
        if (TextUtils.isEmpty(qipuId))
        {
            this.mCurrentInfo = null;
            return;
        }
        if (ListUtils.isEmpty(this.mActivityList))
        {
            LogUtils.e(this.sLogTag, new Object[] { "setCurrentActivity() activity config is null isInited = ", Boolean.valueOf(this.mIsInited) });
            if (!this.mIsInited) {
                initConfig();
            }
        }
        if ((TextUtils.equals(this.mCurrentQipuId, qipuId)) && (this.mCurrentInfo != null))
        {
            LogUtils.e(this.sLogTag, "setCurrentActivity() mCurrentQipuId equals qipuId");
            return;
        }
        // The selection is cleared before searching so that a failed match leaves null rather than
        // the previous activity.
        this.mCurrentInfo = null;
        this.mCurrentQipuId = qipuId;
        Iterator iterator = this.mActivityList.iterator();
        while (iterator.hasNext())
        {
            AIRecognizeLotteryDrawInfo info = (AIRecognizeLotteryDrawInfo)iterator.next();
            if (containsVideoId(qipuId, info))
            {
                this.mCurrentInfo = info;
                break;
            }
        }
        LogUtils.i(this.sLogTag, new Object[] { "setCurrentActivity() mCurrentInfo=", this.mCurrentInfo });
    }
}
