/*
 * Builds the optimisation settings for a device by first writing default values into
 * OptimItemDefaultValue and then merging them into an OptimItemModel. loadOptimItemModel drives
 * the flow: it makes sure configFieldCache exists and applies level defaults. It then applies
 * build defaults when low-performance mode is on without reduced mode, then debug-mode defaults.
 * Last it calls mergeWithConfig, which walks the model's fields by reflection and replaces each
 * with the current default unless the field has a value and is listed as kept for that uuid.
 * Static maps hold per-uuid device lists in low-performance, reduced and common groups, published
 * together through configListGroups.
 */
package com.norlelor.video.lib.share.functionoptim.cloudconfig.tool;

import android.util.Log;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemDefaultValue;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.data.OptimItemKeys;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.ConfigModel;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.CustomizationModel;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.model.OptimItemModel;
import com.norlelor.video.lib.share.project.Project;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static and there is no instance state, so all callers share the same maps and go
 * through the same default-setting steps.
 */
public class ConfigDataProvider {

    /**
     * Maps a uuid to the names of OptimItemModel fields whose non-empty value mergeWithConfig
     * keeps instead of overwriting with the default; a uuid with no entry keeps nothing. The field
     * is not final: clearConfigFieldCache sets it to null and loadOptimItemModel recreates it, so
     * code reading it outside that path has to allow for null. As a ConcurrentHashMap it rejects
     * null keys and null values.
     */
    public static Map<String, List<String>> configFieldCache = new ConcurrentHashMap<>();

    /**
     * Reduced-group map from uuid to ConfigModel. An instance initializer in an anonymous
     * ConcurrentHashMap subclass fills it, so the entries exist as soon as the class is
     * initialised. Each ConfigModel lists CustomizationModel entries identified by model and cpu;
     * entries here also carry a level and per-feature flags as strings such as "3", "true" or
     * "RGB_565". A put with a key already present replaces the earlier entry.
     */
    public static Map<String, ConfigModel> reducedConfigs = new ConcurrentHashMap<String, ConfigModel>() {
        {
            // Each append adds one model/cpu pairing to the same ConfigModel, setDesc only labels
            // the entry, and build on the outer builder comes last after all appends.
            put("20190319204614099YsckAoOf12069", new ConfigModel.Builder().append(new CustomizationModel.Builder()
                    .setModel("UO_3128").setCpu("rockchiprk3128h").build())
                    .append(new CustomizationModel.Builder()
                            .setModel("UO-CN-3128-DWS1-LANXU-BOX-DPI-UI1PAG").setCpu("rockchiprk3128h").build())
                    .append(new CustomizationModel.Builder().setModel("UO_RT3128").setCpu("rockchiprk3128h").build()).setDesc("飞鹭合作白牌").build());

            // An entry may set only some flags: here a level and one compression flag are given
            // and the other flags are left unset.
            put("20200414171729310RRhWscAfp101561",
                    new ConfigModel.Builder().append(new CustomizationModel.Builder().setModel("SMART TV")
                            .setCpu("mt5862").setLevel("3").setSupportImageProviderPicCompress("false").build())
                            .setDesc("晨光视显").build());

            // 20200519180512101KmybEqTNN101582
            put("20200519180512101KmybEqTNN101582",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("Hi3796MV100").setCpu("bigfish")
                                    .setLevel("3").setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .append(new CustomizationModel.Builder().setModel("MSD6A801UC").setCpu("curry").setLevel("3")
                                    .setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .append(new CustomizationModel.Builder().setModel("MSO9385").setCpu("c2p").setLevel("3")
                                    .setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .setDesc("江畔广电DVB，青螺TV,天穹6910").build());

            // 20200617142831117szqSbCFsg101592
            put("20200617142831117szqSbCFsg101592",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("Hi3796MV100").setCpu("bigfish")
                                    .setLevel("3").setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .append(new CustomizationModel.Builder().setModel("MSD6A801UC").setCpu("curry").setLevel("3")
                                    .setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .append(new CustomizationModel.Builder().setModel("MSO9385").setCpu("c2p").setLevel("3")
                                    .setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .setDesc("江畔广电DVB，青螺TV,天穹3610").build());

            // 20200617142915973AkkWcJbUx101593
            put("20200617142915973AkkWcJbUx101593",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("Hi3796MV100").setCpu("bigfish")
                                    .setLevel("3").setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .append(new CustomizationModel.Builder().setModel("MSD6A801UC").setCpu("curry").setLevel("3")
                                    .setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .append(new CustomizationModel.Builder().setModel("MSO9385").setCpu("c2p").setLevel("3")
                                    .setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .setDesc("江畔广电DVB，青螺TV,2100S").build());

            // 20200528095954741ZnvxovioW101584
            put("20200528095954741ZnvxovioW101584",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("Hi3796MV100").setCpu("bigfish")
                                    .setLevel("3").setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .append(new CustomizationModel.Builder().setModel("MSD6A801UC").setCpu("curry").setLevel("3")
                                    .setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .append(new CustomizationModel.Builder().setModel("MSO9385").setCpu("c2p").setLevel("3")
                                    .setSupportPreInitPlayer("true").setSupportGlobalBackground("true")
                                    .setSupportImageProviderPicCompress("false").setSupportPlayerPicCompress("false")
                                    .setSupportChildMode("true").setSupportElderMode("true").setBitmapConfig("RGB_565")
                                    .setSupportFilterComplexCard("false").build())
                            .setDesc("江畔广电DVB，青螺TV,测试uuid").build());

        }
    };

    /**
     * Low-performance group map from uuid to ConfigModel, filled the same way as reducedConfigs.
     * Unlike the reduced entries, these CustomizationModel entries set only model and cpu, with no
     * level or feature flags. Within this class the map is read only by placing it in
     * configListGroups.
     */
    public static Map<String, ConfigModel> lowPerformanceConfigs = new ConcurrentHashMap<String, ConfigModel>() {
        {
            put("20190524080830429UBpgtIho12089",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("HiDPTAndroid_Hi3751V530")
                                    .setCpu("hi3751").build())
                            .setDesc("星禾tab合作").build());
            put("20171205120551897MPcznnCn11843",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("C3000i").setCpu("mt5880").build())
                            .setDesc("蓝岳应用圈_6.1A").build());
            // One uuid may list many pairings, and the same model string appears here with several
            // different cpu values, so a pairing is told apart only by both parts together.
            put("20170112181406652TpEmuhuC11612", new ConfigModel.Builder()
                    .append(new CustomizationModel.Builder().setModel("unknown").setCpu("mt5399").build())
                    .append(new CustomizationModel.Builder().setModel("长虹智能电视").setCpu("mt5861").build())
                    .append(new CustomizationModel.Builder().setModel("长虹智能电视").setCpu("mt5863").build())
                    .append(new CustomizationModel.Builder().setModel("长虹智能电视").setCpu("mt5880").build())
                    .append(new CustomizationModel.Builder().setModel("长虹智能电视").setCpu("mt5891").build())
                    .append(new CustomizationModel.Builder().setModel("ChangHong Android TV").setCpu("monet").build())
                    .append(new CustomizationModel.Builder().setModel("Changhong Android TV").setCpu("nike").build())
                    .append(new CustomizationModel.Builder().setModel("ChangHong Android TV").setCpu("hi3751").build())
                    .append(new CustomizationModel.Builder().setModel("Android TV on Tcl 901").setCpu("edison")
                            .build())
                    .setDesc("青川应用商店6.4（非4K）").build());
            // An entry can hold no CustomizationModel at all, only a description; the ConfigModel
            // is still built and stored under its uuid.
            put("20180515193837920AxZifnCJ11926", new ConfigModel.Builder().setDesc("青川553/648预装").build());
            put("20191031151457874Tisscchlc101456",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("B860AV2.1-A_3").setCpu("amlogic")
                                    .build())
                            .append(new CustomizationModel.Builder().setModel("B860AV2.1_3").setCpu("amlogic").build())
                            .append(new CustomizationModel.Builder().setModel("JIUZHOU_PTV-8508-03").setCpu("clippers")
                                    .build())
                            .append(new CustomizationModel.Builder().setModel("M101_YST_3").setCpu("bigfish").build())
                            .append(new CustomizationModel.Builder().setModel("B860AV1.1_3").setCpu("clippers").build())
                            .append(new CustomizationModel.Builder().setModel("EC6108V93").setCpu("bigfish").build())
                            .setDesc("西城通信").build());
            put("20191120180008631nvIEIAFRT101463",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("PTV-32V4").setCpu("monet").build())
                            .setDesc("云帆视频").build());
            put("20160705171340170aFlzPBgc11366",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("VIDAA_TV").setCpu("mainz").build())
                            .setDesc("北湖CPA果橙").build());
            put("20170309092018653KjKffFHW11658",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("Konka Android TV 2969")
                                    .setCpu("rtd294x").build())
                            .append(new CustomizationModel.Builder().setModel("Konka Android TV 648").setCpu("mooney")
                                    .build())
                            .setDesc("东岸商店").build());
            put("20160510112556110NsQzSbrD11298",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("Konka Android TV 2969")
                                    .setCpu("rtd294x").build())
                            .setDesc("东岸3000").build());
            put("20170829145432142bBcpRMzu11780",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("LCD_45FOC46A").setCpu("monet").build())
                            .setDesc("远岭应用商店 启明机型合作 F项目").build());
            put("20190313141726706kIJmehKe12066", new ConfigModel.Builder()
                    .append(new CustomizationModel.Builder().setModel("CM101s-2").setCpu("bigfish").build())
                    .append(new CustomizationModel.Builder().setModel("MGV2000").setCpu("amlogic").build())
                    .setDesc("南岭通信").build());
            put("20160817191349629XsPSEhpK11431",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("Skyworth 8A13 K1")
                                    .setCpu("amlogicmeson6tvh25board").build())
                            .append(new CustomizationModel.Builder().setModel("5S58_K5C").setCpu("mainz").build())
                            .append(new CustomizationModel.Builder().setModel("n311").setCpu("amlogic").build())
                            .append(new CustomizationModel.Builder().setModel("8S70 E6200").setCpu("muji").build())
                            .setDesc("蓝岳应用圈_6.1A").build());
            put("20190422165350098OFEPJuAY12076",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("Generic Android on mt5880")
                                    .setCpu("mt5880").build())
                            .setDesc("华岭整机").build());
            // A model/cpu pairing can appear under more than one uuid, as one in the entry just
            // above does here too; each uuid keeps its own separately built entry.
            put("20161121155729924KVDxUZys11554",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("Generic Android on mt5880")
                                    .setCpu("mt5880").build())
                            .append(new CustomizationModel.Builder().setModel("Generic Android on mt5882")
                                    .setCpu("mt5882").build())
                            .append(new CustomizationModel.Builder().setModel("TCL Android TV").setCpu("nike").build())
                            .append(new CustomizationModel.Builder().setModel("Full AOSP on Tcl Amber3")
                                    .setCpu("amber3").build())
                            .append(new CustomizationModel.Builder().setModel("AOSP on p332").setCpu("amlogic").build())
                            .append(new CustomizationModel.Builder().setModel("TCL-CN-AM6C-A71C-MG")
                                    .setCpu("amlogicmeson6tvh32board").build())
                            .append(new CustomizationModel.Builder().setModel("AOSP on p34a5").setCpu("amlogic")
                                    .build())
                            .setDesc("华岭商店").build());
            put("20180509162028600fRIymwjw11921",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("MStar Android BOX DTV").setCpu("curry")
                                    .build())
                            .setDesc("北原广电").build());
            put("20200309205725403rgvZeJapU101536",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("ideatv K82").setCpu("mv88de3100").build())
                            .append(new CustomizationModel.Builder().setModel("ideatv A21").setCpu("mt5880").build())
                            .setDesc("云石开放应用").build());
            put("20190308144735742BheUxxUd12059",
                    new ConfigModel.Builder()
                            .append(new CustomizationModel.Builder().setModel("E900").setCpu("bigfish").build())
                            .append(new CustomizationModel.Builder().setModel("E902").setCpu("bigfish").build())
                            .append(new CustomizationModel.Builder().setModel("PTV-8098-2").setCpu("bigfish").build())
                            .append(new CustomizationModel.Builder().setModel("G2-40").setCpu("bigfish").build())
                            .append(new CustomizationModel.Builder().setModel("G2-40A").setCpu("bigfish").build())
                            .setDesc("南港数字").build());
        }
    };

    /**
     * Third group. The trailing braces make it an anonymous subclass like the other two maps, but
     * the body adds nothing, so it holds no entries when the class is initialised.
     */
    public static Map<String, ConfigModel> commonConfigs = new ConcurrentHashMap<String, ConfigModel>() {};

    /**
     * Drops the uuid-to-kept-fields map. The null check makes a second call a no-op rather than a
     * NullPointerException. The next loadOptimItemModel call creates an empty map, so until new
     * lists are added every non-empty field is reset to its default.
     */
    public static void clearConfigFieldCache() {
        if (configFieldCache != null) {
            // Clearing before dropping the reference means any other holder of this same map
            // instance also sees it empty.
            configFieldCache.clear();
            configFieldCache = null;
        }
    }

    /**
     * Publishes the three groups under fixed string keys. This field must stay declared after
     * lowPerformanceConfigs, reducedConfigs and commonConfigs. Static fields initialise in textual
     * order, so placed earlier those fields would still be null, and ConcurrentHashMap.put throws
     * NullPointerException on a null value. The values are the same map instances, so changes to a
     * group map show through here.
     */
    public static Map<String, Map<String, ConfigModel>> configListGroups = new ConcurrentHashMap<String, Map<String, ConfigModel>>() {
        {
            put("lowPerformanceConfigList", lowPerformanceConfigs);
            put("reducedConfigList", reducedConfigs);
            put("commonConfigList", commonConfigs);
        }
    };

    /**
     * Writes build-dependent defaults in three ordered steps. First, builds where isOttToBVersion
     * is false enable pre-init, window play and marquee and turn compression off. Then every build
     * enables small-window play and GIFs. Finally operator builds override most of these. Example:
     * an operator build with isOttToBVersion false writes supportPreInitPlayer "true" and then
     * "false", and supportGif "true" and then "false". Moving the operator block above the
     * unconditional writes would let them turn small-window play and GIFs back on.
     */
    private static void applyBuildDefaults() {
        if (!Project.getInstance().getBuild().isOttToBVersion()) {
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportPreInitPlayer, "true");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportPlayerPicCompress, "false");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportImageProviderPicCompress, "false");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportHomePageWindowPlay, "true");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportAlbumDetailWindowPlay, "true");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportMarquee, "true");
        }
        OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportSmallWindowPlay, "true");
        OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportGif, "true");
        // Operator builds end with both compression flags "true" and the window-play, GIF,
        // marquee, startup-ad and pre-init features "false", whatever the first branch wrote.
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportSmallWindowPlay, "false");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportStartupAD, "false");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportPlayerPicCompress, "true");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportImageProviderPicCompress, "true");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportGif, "false");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportPreInitPlayer, "false");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportHomePageWindowPlay, "false");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportAlbumDetailWindowPlay, "false");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportMarquee, "false");
        }
    }

    /**
     * Debug-only overrides. The low-performance branch takes precedence: when
     * isLowPerformanceDebug is true, tinyPlayMenu is left alone even if its log tag is enabled.
     */
    private static void applyModeDefaults() {
        if (FunctionModeHelper.isLowPerformanceDebug()) {
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportPlayerPicCompress, "true");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportImageProviderPicCompress, "true");
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.supportPreInitPlayer, "false");
        } else if (!FunctionModeHelper.isReducedInDebug() && Log.isLoggable("tinyPlayMenu", Log.DEBUG)) {
            // Reached only when neither debug mode applies and the Android log tag "tinyPlayMenu"
            // is loggable at DEBUG, which on a device follows the log.tag.tinyPlayMenu system
            // property.
            OptimItemDefaultValue.setOptimValue(OptimItemKeys.tinyPlayMenu, "true");
        }
    }

    /**
     * Parses levelStr and, through switch fall-through, applies defaults for that level and every
     * lower one. Case 3 has no break, so it runs into case 2 and case 1, and case 2 runs into case
     * 1. Example: "2" sets the five level-2 keys, then the level-1 keys; "1" sets only the level-1
     * block; "0" sets nothing; any other number, such as 4 or -1, is only logged. A new level has
     * to go above the level it should include and must not end with break.
     */
    public static void applyLevelOptimization(String levelStr) {
        try {
            LogUtils.i("ConfigDataProvider", "level:", levelStr);
            // If parsing throws NumberFormatException, it is caught below and no level defaults
            // are written; loadOptimItemModel still runs its remaining steps afterwards.
            int level = StringUtils.parseInt(levelStr);
            // higher levels fall through to also apply the settings of the lower levels
            switch (level) {
                // Level 0 has its own case so that it logs as deliberate rather than falling to
                // the not-defined message.
                case 0:
                    LogUtils.d("ConfigDataProvider", "common mode, level zero, no optimization");
                    break;
                case 3:
                    // Each block uses the initializer that matches its level: initForLevel3 here,
                    // initForLevel2 and initForLevel1 below. Keep that pairing when moving a key
                    // from one block to another.
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportHomeTabTip, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportChildMode, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportElderMode, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportTopBarFlashy, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportEpisodeListAnimation, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportOffLightAnim, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportItemFocusedPlay, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.tinyPlayMenu, "true");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportLottery, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportNewUserActivity, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportFeatureR, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportAutoBoot, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportMultiScreen, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportShowCardHeaderIcon, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportPointSystem, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportLogoutRecommend, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportH5CardCollect, "false");
                    // 关闭复杂卡片
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportFilterComplexCard, "false");
                    // 缓存热点影片
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportCacheHotMovie, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportVodPlayPreload, "false");
                    // Not every level-3 value turns something off: this key,
                    // supportPluginSerialize, supportFontSetting, supportLazyInitVideoOnDetail,
                    // supportPicCompress and tinyPlayMenu are set to "true".
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportAIRecommend, "true");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportJustLook, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportAIWatch, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportSeekBarConfig, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportCardAddAnim, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportOriginTabNum, "false");
                    // Numeric settings are passed as strings as well, such as "12" here, "1" for
                    // downloadPoolSize and "10" for historyCacheSize.
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.showTabNum, "12");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportPluginSerialize, "true");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportFontSetting, "true");
                    // 网络下载的线程池大小
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.downloadPoolSize, "1");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportLazyInitVideoOnDetail, "true");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportTitleAndSeekBarOverlay, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportTip, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportWebCache, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportPicCompress, "true");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportThemeManagerMemoryCache, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.supportAsyncTask, "false");
                    OptimItemDefaultValue.initForLevel3(OptimItemKeys.historyCacheSize, "10");
                // There is no break above, so level 3 continues into this block after its own
                // keys.
                case 2:
                    OptimItemDefaultValue.initForLevel2(OptimItemKeys.supportBitStreamGuide, "false");
                    OptimItemDefaultValue.initForLevel2(OptimItemKeys.supportTitleMarquee, "false");
                    OptimItemDefaultValue.initForLevel2(OptimItemKeys.tinyAIRecognizingSoundAndAnim, "true");
                    OptimItemDefaultValue.initForLevel2(OptimItemKeys.supportOperateImage, "false");
                    OptimItemDefaultValue.initForLevel2(OptimItemKeys.supportLevel2Feature, "false");
                // Reached directly for level 1 and by fall-through from levels 2 and 3, so every
                // level from 1 upward gets this whole block.
                case 1:
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.cacheTabNum, "1");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.intevalTabChange, "500");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportTabBackground, "true");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportTabPageBackground, "false");

                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportStartupAD, "true");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportHomeImageTab, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportMarquee, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.bitmapConfig, "ARGB_4444");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportScreensaver, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportGlobalBackground, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportBlur, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportSmallWindowPlay, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportSeekPreview, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportCacheAlbumprovider, "false");
                    // The value is the expression text, not the computed number 2097153
                    // (1024*1024*2 plus 1). The ashmem and log-record sizes below use the same
                    // form.
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.cacheImgSize, "1024*1024*2+1");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.cacheBitmappoolSize, "1");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.cacheImgSizeInAshmem, "1024*1024*2+1");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.cacheLogRecordSize, "1024*1024*2");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportPlayerPicCompress, "true");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportImageProviderMemoryCache, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportImageProviderPicCompress, "true");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportFullScreenPlayCard, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportHotStart, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.dataMemoryCacheSize, "1");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.playerBitmapMemoryCacheSize, "1024");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportGif, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportPreInitPlayer, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportHomePageWindowPlay, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportAlbumDetailWindowPlay, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportItemWaveAnim, "false");
                    OptimItemDefaultValue.initForLevel1(OptimItemKeys.supportAnimation, "false");
                    // This is the only break that ends the fall-through chain; without it, level 1
                    // would drop into default and also log the level as not defined.
                    break;
                default:
                    LogUtils.d("ConfigDataProvider", "level:", levelStr, " not defined");
                    break;
            }
        } catch (NumberFormatException e) {
            // Prints the stack trace and logs, then returns normally, so loadOptimItemModel
            // carries on with its next step.
            e.printStackTrace();
            LogUtils.d("ConfigDataProvider", "level parse error");
        } catch (Exception e) {
            // Any other exception is swallowed here and keys already written stay in place. A
            // failure partway through case 3 leaves the rest of that block and all of levels 2 and
            // 1 unwritten.
            e.printStackTrace();
        }
    }

    /**
     * Writes the build defaults only when low-performance mode is on and reduced mode is off; in
     * reduced mode, or with neither mode on, applyBuildDefaults is not called.
     */
    public static void applyLowPerformanceDefaults() {
        if (!FunctionModeTool.isReducedMode() && FunctionModeTool.isLowPerformanceMode()) {
            applyBuildDefaults();
        }
    }

    /**
     * Overlays the current defaults onto model field by field and returns it, or returns a new
     * OptimItemModel when model is null. Each declared field except TAG and serialVersionUID is
     * read through its getter. The default is written through its setter unless the value is
     * non-empty and listed in configFieldCache for uuid. Example: supportGif holding "true" with
     * no list for uuid becomes getOptimValue("supportGif"); if the list contains "supportGif", it
     * stays "true".
     */
    public static OptimItemModel mergeWithConfig(String uuid, OptimItemModel model) {
        LogUtils.i("ConfigDataProvider", "mergeWithConfigByRights");
        model = model == null ? new OptimItemModel() : model;
        /*
        * 默认值在mergeWithConfig之前设置.
        */
        Class<OptimItemModel> list = (Class<OptimItemModel>) model.getClass();
        // getDeclaredFields is called on the runtime class, so for a subclass of OptimItemModel
        // only the subclass's own fields are visited, not inherited ones. Field order is
        // unspecified, which does no harm because each field is handled on its own.
        Field[] fds = list.getDeclaredFields();
        for (Field field : fds) {
            String fieldName = field.getName();
            if (!"TAG".equals(fieldName) && !"serialVersionUID".equals(fieldName)) {
                // Accessor names take the field name with its first letter upper-cased, so
                // supportGif maps to getSupportGif and setSupportGif. If either method is missing
                // or not public, getMethod throws NoSuchMethodException; it is caught and the loop
                // moves on, leaving that field unchanged.
                String getName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                String setName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                String oldVal = null;
                try {
                    Method method = list.getMethod(getName);
                    // The getter result is cast to String, so a getter of another type raises
                    // ClassCastException, which the last handler catches, and that field is left
                    // as it was.
                    oldVal = (String) method.invoke(model);
                    // Read before the branch because both branches write it; no check is made on
                    // it, so the setter receives it exactly as returned.
                    String defaultVal = OptimItemDefaultValue.getOptimValue(fieldName);
                    // Only a non-empty current value can survive the merge, and only when its
                    // exact, case-sensitive field name is in the list for this uuid.
                    if (!StringUtils.isNullOrEmpty(oldVal)) {
                        // A uuid without a list in configFieldCache is treated as having an empty
                        // list, so the field takes the default.
                        List<String> keptFields = configFieldCache.get(uuid);
                        if (keptFields == null || !keptFields.contains(fieldName)) {
                            Method setMethod = list.getMethod(setName, String.class);
                            setMethod.invoke(model, defaultVal);
                        }
                    } else {
                        // An empty or null current value always takes the default, whatever the
                        // kept-field list says.
                        Method setMethod = list.getMethod(setName, String.class);
                        setMethod.invoke(model, defaultVal);
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The same instance that was passed in, changed in place, unless model was null and a new
        // one was created.
        return model;
    }

    /**
     * Runs the default-setting steps and then the merge, in the order mergeWithConfig depends on,
     * since it reads the defaults through getOptimValue. The result is never null because
     * mergeWithConfig creates a model when given null.
     */
    public static OptimItemModel loadOptimItemModel(String uuid, OptimItemModel model) {
        // Recreates the map after clearConfigFieldCache has set it to null; a fresh map lists no
        // kept fields, so every non-empty field will be reset to its default.
        if (configFieldCache == null) {
            configFieldCache = new ConcurrentHashMap<String, List<String>>();
        }
        applyLevelOptimization(uuid);

        // Runs after the level step and before the debug step. All three write through
        // OptimItemDefaultValue, so reordering them changes which write comes last for a shared
        // key such as supportPreInitPlayer, which all three set.
        applyLowPerformanceDefaults();

        // Last of the default steps, so its debug overrides are the latest writes before the
        // merge.
        applyModeDefaults();

        // Must follow every default step; called earlier, it would copy whatever getOptimValue
        // returned before these steps ran.
        OptimItemModel optimItemModel = ConfigDataProvider.mergeWithConfig(uuid, model);

        return optimItemModel;
    }

}
