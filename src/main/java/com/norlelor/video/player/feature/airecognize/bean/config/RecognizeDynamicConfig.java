/*
 * Keeps the process-wide recognition configuration as one singleton. parseJson reads a JSON
 * document section by section into control flags, global guide and recognition settings, per-key
 * guide and corner-mark configs, per-id item maps, three fix constraint sets and a campaign list.
 * The instance getters and parseJson share the instance lock, so their calls never interleave with
 * a parse. An AIRecognizeConfig set through setProfile takes over the enabled checks from the
 * control flags. Objects created with the instance are updated in place by each parse, so
 * references handed out earlier see the new values.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

import android.text.TextUtils;
import android.util.Pair;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.airecognize.AIRecognizeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态配置的命名、数据层级与后台 json 配置必须保持一致。
 */
public class RecognizeDynamicConfig {
    private static final String TAG = "AIRecognizeDynamicConfig";

    /**
     * The instance is created eagerly with the class, so getInstance needs no locking.
     */
    private final static RecognizeDynamicConfig sInstance = new RecognizeDynamicConfig();

    /**
     * Hash of the last string that parseJson started on. It begins at 0, and an incoming string
     * with the same hash is skipped.
     */
    private int mLastParsedHashCode = 0;
    /**
     * Control flags by client name, set to true when the JSON value was 1.
     */
    private final Map<String, Boolean> mControl = new HashMap<>();
    private final GuideGlobalConfig mGlobalConfig = new GuideGlobalConfig();
    private final Map<String, GuideConfig> mGuideConfig = new HashMap<>();
    private final Map<String, SgGuideConfig> mSgGuideConfig = new HashMap<>();
    private final RecognizeGlobalConfig mRecognizeGlobalConfig = new RecognizeGlobalConfig();
    private final Map<String, CornerMarkConfig> mRecognizeConfigs = new HashMap<>();
    private final Map<String, Map<String, SgRecognizeConfig>> mSgRecognizeConfigs = new HashMap<>();
    private final ConstraintConfig mFixPerson = new ConstraintConfig();
    private final ConstraintConfig mFixVc = new ConstraintConfig();
    private final ConstraintConfig mFixFromH5 = new ConstraintConfig();
    private final List<CampaignConfig> mCampaigns = new ArrayList<>();
    /**
     * These strings stay null until a guideBackward object is parsed.
     */
    private String mBackwardPerson;
    private String mBackwardGoods;
    private String mBackwardBgm;
    private String mBackwardVc;

    /**
     * When this is non-null, it alone decides isRecognizeEnabled and isRecognizeEnabledFor, and
     * mControl is ignored.
     */
    private AIRecognizeConfig mProfile;

    private RecognizeDynamicConfig() {

    }

    public static RecognizeDynamicConfig getInstance() {
        return sInstance;
    }

    /**
     * Fills the given constraint set from the child object under key. A missing child is logged
     * and leaves the set as it was.
     */
    private void parseFixConfig(JSONObject json, String key, ConstraintConfig config) {
        JSONObject fix = json.optJSONObject(key);
        LogUtils.d(TAG, key, ": ", fix);
        if (fix != null) {
            config.parseConstraints(fix);
        } else {
            LogUtils.w(TAG, "parseFixGuideConfig not found: " + key);
        }
    }

    /**
     * Returns a snapshot copy of the list, taken under the lock.
     */
    public synchronized List<CampaignConfig> getCampaigns() {
        return new ArrayList<>(mCampaigns);
    }

    /**
     * This getter and the guide-global and recognize-global getters return live objects that
     * parseJson updates in place.
     */
    public synchronized ConstraintConfig getFixFromH5Config() {
        return mFixFromH5;
    }

    public synchronized ConstraintConfig getFixPersonConfig() {
        return mFixPerson;
    }

    public synchronized ConstraintConfig getFixVcConfig() {
        return mFixVc;
    }

    /**
     * Returns null for a key that no parse has supplied.
     */
    public synchronized GuideConfig getGuideConfig(String key) {
        return mGuideConfig.get(key);
    }

    public synchronized GuideGlobalConfig getGuideGlobalConfig() {
        return mGlobalConfig;
    }

    public synchronized CornerMarkConfig getRecognizeConfig(String key) {
        return mRecognizeConfigs.get(key);
    }

    /**
     * The order follows HashMap iteration, not the order in the JSON.
     */
    public synchronized List<String> getEnabledControls() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : mControl.entrySet()) {
            if (entry.getValue()) {
                list.add(entry.getKey());
            }
        }

        return list;
    }

    public synchronized RecognizeGlobalConfig getRecognizeGlobalConfig() {
        return mRecognizeGlobalConfig;
    }

    public synchronized String getBackwardBgm() {
        return mBackwardBgm;
    }

    public synchronized String getBackwardGoods() {
        return mBackwardGoods;
    }

    public synchronized String getBackwardPerson() {
        return mBackwardPerson;
    }

    public synchronized String getBackwardVc() {
        return mBackwardVc;
    }

    /**
     * Returns null for an id that no parse has supplied.
     */
    public synchronized SgGuideConfig getSgGuideConfig(String id) {
        return mSgGuideConfig.get(id);
    }

    /**
     * An empty id, an empty key, an unknown id or an unknown key all give null.
     */
    public synchronized SgRecognizeConfig getSgRecognizeConfig(String id, String key) {
        SgRecognizeConfig config = null;
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(key)) {
            Map<String, SgRecognizeConfig> map = mSgRecognizeConfigs.get(id);
            if (map != null) {
                config = map.get(key);
            }
        }

        return config;
    }

    /**
     * 是否开启识别能力（任一控制端开启即为开启）
     */
    public synchronized boolean isRecognizeEnabled() {
        if (mProfile != null) {
            LogUtils.i(TAG, "isRecognizeEnable() mProfile:", mProfile.isRecognizeEnabled());
            return mProfile.isRecognizeEnabled();
        }

        // Without a profile, a single true flag is enough, and an empty map gives false.
        LogUtils.i(TAG, "isRecognizeEnable() mControl:", mControl);
        for (Boolean value : mControl.values()) {
            if (value) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否开启识别能力
     *
     * @param client 控制端
     */
    public synchronized boolean isRecognizeEnabledFor(String client) {
        if (mProfile != null) {
            return mProfile.isRecognizeEnabled();
        }

        // Without a profile, an empty client name or a client missing from mControl counts as
        // disabled.
        if (TextUtils.isEmpty(client)) {
            return false;
        }

        Boolean value = mControl.get(client);
        return value != null && value;
    }

    public synchronized boolean parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            LogUtils.w(TAG, "json is empty");
            return false;
        }

        // Text with the same hash is not parsed again and returns false, so the same payload can
        // be passed in repeatedly. The hash is stored before parsing begins.
        if (mLastParsedHashCode == json.hashCode()) {
            LogUtils.i(TAG, "parse hashCode is the same");
            return false;
        } else {
            mLastParsedHashCode = json.hashCode();
            LogUtils.d(TAG, ">> begin parse hashCode=", Integer.toHexString(mLastParsedHashCode));
        }

        try {
            JSONObject root = new JSONObject(json);
            LogUtils.d(TAG, "parse json: ", root);

            // control
            List<Pair<String, Integer>> items = JsonUtils2.getIntItems(root, "control");
            for (Pair<String, Integer> item : items) {
                // Any value other than 1 disables the client; for example, 0 and 2 both give
                // false. Keys from earlier parses that are absent now keep their old value.
                mControl.put(item.first, item.second == 1);
            }

            // guideGlobalConfig
            JSONObject guide = root.optJSONObject("guideGlobalConfig");
            LogUtils.d(TAG, "guideGlobalConfig: ", guide);
            // A missing section passes null, which parseConstraints logs and otherwise ignores.
            mGlobalConfig.parseConstraints(guide);

            // guideBackward
            JSONObject backward = root.optJSONObject("guideBackward");
            LogUtils.d(TAG, "guideBackward: ", backward);
            if (backward != null) {
                // Missing keys inside guideBackward give empty strings, which replace the earlier
                // values.
                mBackwardPerson = backward.optString("person");
                mBackwardGoods = backward.optString("goods");
                mBackwardBgm = backward.optString("bgm");
                mBackwardVc = backward.optString("vc");
            } else {
                LogUtils.w(TAG, "parse guideBackward is null");
            }

            // guide config
            List<Pair<String, JSONObject>> guideList = JsonUtils2.getObjectItems(root, "guideConfig");
            for (Pair<String, JSONObject> item : guideList) {
                LogUtils.d(TAG, "guideConfig ", item.first, ": ", item.second);
                // Each key gets a newly built GuideConfig that replaces the earlier one for that
                // key. Keys not in this document keep their earlier entries.
                mGuideConfig.put(item.first, new GuideConfig(item.second));
            }

            // sgGuideConfig
            List<Pair<String, JSONObject>> sgGuideList = JsonUtils2.getObjectItems(root, "sgGuideConfig");
            for (Pair<String, JSONObject> item : sgGuideList) {
                LogUtils.d(TAG, "sgGuideConfig ", item.first, ": ", item.second);
                mSgGuideConfig.put(item.first, new SgGuideConfig(item.second));
            }

            // recognizeGlobalConfig
            JSONObject recognizeGlobal = root.optJSONObject("recognizeGlobalConfig");
            // RecognizeGlobalConfig has no override of its own, so a null section is ignored by
            // the inherited null check, and ids build up across parses.
            mRecognizeGlobalConfig.parseConstraints(recognizeGlobal);

            // recognizeConfig
            List<Pair<String, JSONObject>> recogList = JsonUtils2.getObjectItems(root, "recognizeConfig");
            for (Pair<String, JSONObject> item : recogList) {
                LogUtils.d(TAG, "recognizeConfig ", item.first, ": ", item.second);
                mRecognizeConfigs.put(item.first, new CornerMarkConfig(item.second));
            }

            // sgRecognizeConfig
            List<Pair<String, JSONObject>> sgRecogList = JsonUtils2.getObjectItems(root, "sgRecognizeConfig");
            for (Pair<String, JSONObject> item : sgRecogList) {
                LogUtils.d(TAG, "sgRecognizeConfig ", item.first, ": ", item.second);
                // Only a non-empty configs array replaces the item map for this id. The inner map
                // is keyed by each config's id, so a later item with the same id overwrites an
                // earlier one. Example: two entries both with id "a" leave one entry, the second.
                JSONArray array = item.second.optJSONArray("configs");
                if (array != null && array.length() > 0) {
                    int count = array.length();
                    Map<String, SgRecognizeConfig> map = new HashMap<>();
                    mSgRecognizeConfigs.put(item.first, map);
                    for (int i = 0; i < count; i++) {
                        SgRecognizeConfig config = new SgRecognizeConfig(array.optJSONObject(i));
                        map.put(config.getItemId(), config);
                    }
                }
            }

            // fix*
            parseFixConfig(root, "fixPerson", mFixPerson);
            parseFixConfig(root, "fixVC", mFixVc);
            parseFixConfig(root, "fixFromH5", mFixFromH5);

            // campaign
            JSONObject camp = root.optJSONObject("campaigns");
            LogUtils.d(TAG, "campaigns: ", camp);
            if (camp != null) {
                JSONArray array = camp.optJSONArray("configs");
                // Campaigns are replaced whenever a configs array is present. A non-object element
                // passes null into the constructor.
                if (array != null) {
                    mCampaigns.clear();
                    for (int i = 0, count = array.length(); i < count; i++) {
                        mCampaigns.add(new CampaignConfig(array.optJSONObject(i)));
                    }
                }
            }

            LogUtils.i(TAG, "<< parse end");
        } catch (JSONException e) {
            // A malformed document returns false, and sections parsed before the error keep their
            // new values.
            LogUtils.e(TAG, "<< parse exception " + e);
            return false;
        }

        return true;
    }

    /**
     * Passing null hands the enabled checks back to the control flags.
     */
    public void setProfile(AIRecognizeConfig config) {
        mProfile = config;
    }
}
