/*
 * Singleton behind a parameter-debug list: it loads debug parameters from JSON assets, fills in
 * each one's current value, records edits and persists them in the disk cache. initData chooses
 * whether the instance works on the base list or the optim list, and several methods branch on
 * that choice through listName. fetchAllData runs the base load on a job in a fixed order (read
 * the asset, resolve values, apply build values, overlay saved edits), then posts bus events;
 * prepareOptimItemData does the same for optim items. Edits flow from updateParamDebugModel or
 * addToModifiedList into the modified maps, and savePDModifiedList writes them to disk.
 * initDebugParams later pushes saved base values into CacheProvider or CustomValueStore.
 */
package com.norlelor.video.lib.share.apkchannel.test;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.cache2.utils.TypeUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.FunctionModeHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.tobcustom.CustomValueStore;
import com.norlelor.video.lib.share.tobcustom.ToBCustomProvider;
import com.norlelor.video.lib.share.utils.AssetJsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class ParamDebugDataProvider {
    /**
     * Filled only by prepareOptimItemData; saved optim edits replace its items by optimName.
     */
    private List<PDOptimItemModel> optimItemList;
    /**
     * Parameter name to model, in asset order; created by initData with PARAM_DEBUG_LIST and set
     * to null by clear, so code that writes to it needs initData first.
     */
    private Map<String, PDBaseModel> baseData;
    private Map<String, PDOptimItemModel> optimItemMap;
    /**
     * 缓存当前编辑过的配置项
     */
    private Map<String, PDBaseModel> modifiedBaseMap;
    /**
     * Unsaved optim edits keyed by optimName; like modifiedBaseMap it is set to null by
     * releaseCaches.
     */
    private Map<String, PDOptimItemModel> modifiedOptimMap;
    /**
     * 缓存最后保存的配置项
     */
    private volatile Map<String, PDBaseModel> lastBaseModifiedMap;
    /**
     * Both last-saved maps are volatile and are assigned by fetchModifiedList, which also runs
     * inside the background jobs.
     */
    private volatile Map<String, PDOptimItemModel> lastOptimModifiedMap;

    private static final String TAG = "ParamDebugDataProvider";
    /**
     * Only stored and returned here; starts as an empty string.
     */
    private String pressBtn;
    /**
     * Selects the base or optim branch in addToModifiedList, adjustParamFromModifiedList and
     * fetchModifiedList; defaults to PARAM_DEBUG_LIST.
     */
    private String listName;

    private static volatile ParamDebugDataProvider instance;

    public ParamDebugDataProvider() {
        optimItemList = new ArrayList<PDOptimItemModel>();
        modifiedBaseMap = new ConcurrentHashMap<>();
        modifiedOptimMap = new ConcurrentHashMap<>();
        listName = ParamDebugConstance.PARAM_DEBUG_LIST;
        pressBtn = "";
    }

    /**
     * Sets each loaded model's paramResult from CacheProvider, with a fallback default read by
     * reflection. It first tries a same-named static field in the build constants class, then one
     * in ParamDebugConstance, but only when that field is missing. If both fail, the default stays
     * the string "null".
     */
    private void resolveParamResults() {
        if (!ListUtils.isEmpty(baseData)) {
            String value;
            Iterator<Entry<String, PDBaseModel>> iterator = baseData.entrySet().iterator();
            while (iterator.hasNext()) {
                PDBaseModel model = iterator.next().getValue();
                String key = model.getParamName();
                String defaultValue = "null";
                try {
                    defaultValue = getConstantValue("com.norlelor.video.app.epg.project.builder.BuildConstance", key);
                } catch (NoSuchFieldException e) {
                    try {
                        defaultValue = getConstantValue("com.norlelor.video.lib.share.apkchannel.test.ParamDebugConstance", key);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                value = CacheProvider.getInstance().getValue(key, defaultValue);

                // For option-list parameters the raw value becomes the whole matching option: with
                // option "1:Mobile" and cached value "1", the result is "1:Mobile". With no match
                // the raw value is kept.
                if (key.equals(ParamDebugConstance.APK_BROADCAST_ACTIONS)
                    || key.equals(ParamDebugConstance.APK_FORCEOPEN_4K)
                    || key.equals(ParamDebugConstance.APK_DOLBY_MODE)
                    || key.equals(ParamDebugConstance.APK_OPERATOR_TYPE)
                    || key.equals(ParamDebugConstance.APK_CHANNEL)) {
                    String[] options = model.getParamOption();
                    for (String item : options) {
                        // split(":")[0] is the whole item when it has no colon, so a plain option
                        // matches only an equal value.
                        String value_desc = item.split(":")[0];
                        if (value.equals(value_desc)) {
                            value = item;
                        }
                    }
                    model.setParamResult(value);
                } else if (key.equals(ParamDebugConstance.TOB_CUSTOM_MENU_KEY_CODE)) {
                    // The menu key code comes from the ToB custom store rather than CacheProvider,
                    // and an empty value shows as 82.
                    String keyCode = ToBCustomProvider.getInstance().getCustomValue(
                        ParamDebugConstance.TOB_CUSTOM_MENU_KEY_CODE);
                    if (StringUtils.isEmpty(keyCode)) {
                        keyCode = "82";//默认的menukey keycode
                    }
                    model.setParamResult(keyCode);
                    
                } else {
                    model.setParamResult(value);
                }

            }
        } 
    }

    /**
     * Nulls the edit maps, so later callers must recreate them before use; addToModifiedList does,
     * clearFunctionModeInfo checks them for null.
     */
    private void releaseCaches() {
        // The last-saved maps are dropped as well, so loadModifiedFromDisk or fetchModifiedList
        // must assign them again before they hold anything.
        if(lastBaseModifiedMap != null){
            lastBaseModifiedMap.clear();
            lastBaseModifiedMap = null;
        }
        if(lastOptimModifiedMap != null){
            lastOptimModifiedMap.clear();
            lastOptimModifiedMap = null;
        }
        if(modifiedBaseMap != null){
            modifiedBaseMap.clear();
            modifiedBaseMap = null;
        }
        if(modifiedOptimMap != null){
            modifiedOptimMap.clear();
            modifiedOptimMap = null;
        }
    }
    
    /**
     * 通过类名反射获取指定字段值
     * @param className 类名
     * @param variableName 字段名
     */
    private String getConstantValue(String className, String variableName) throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException {
        // Class.forName loads the class by name, setAccessible lets private fields be read, and
        // get(null) reads a static field. A missing class or field is thrown to the caller;
        // resolveParamResults relies on NoSuchFieldException to try the second class.
        Class cls = Class.forName(className);
        Field field = cls.getDeclaredField(variableName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(null).toString();
        } else {
            return "null";
        }
    }

    /**
     * Exact match only, so any other listName, including null, is treated as the base list.
     */
    private boolean isOptimItemList() {
        return ParamDebugConstance.PD_OPTIM_ITEM_LIST.equals(listName);
    }

    /**
     * Each last-saved map is refilled from disk only when empty, so an in-memory copy takes
     * precedence over disk. Both lists are read regardless of listName.
     */
    private void loadModifiedFromDisk(){
        if(ListUtils.isEmpty(lastBaseModifiedMap)){
            Class modifyClass = TypeUtils.newMapClass();    
            lastBaseModifiedMap = (Map) CacheHelper.getDiskCache().get(ParamDebugConstance.PARAM_DEBUG_LIST,modifyClass);
        }        
        if(ListUtils.isEmpty(lastOptimModifiedMap)){
            Class modifyClass = TypeUtils.newMapClass();    
            lastOptimModifiedMap = (Map) CacheHelper.getDiskCache().get(ParamDebugConstance.PD_OPTIM_ITEM_LIST,modifyClass);
        }    
    }
    
    /**
     * Double-checked lazy init; instance is volatile, and clear() resets it so the next call
     * builds a fresh provider.
     */
    public static ParamDebugDataProvider get() {
        if (instance == null)
            synchronized (ParamDebugDataProvider.class) {
                if (instance == null) {
                    instance = new ParamDebugDataProvider();
                }
            }
        return instance;
    }
    
    /**
     * The cast follows listName, so item must be a PDOptimItemModel while the optim list is
     * selected and a PDBaseModel otherwise, or a ClassCastException is thrown. A null item throws
     * on the log line. A later edit with the same name replaces the earlier one.
     */
    public <T> void addToModifiedList(T item) {
        LogUtils.d(TAG, "addToModifiedList, listName:",listName,", paramDebugModel:" + item.toString());
        if (isOptimItemList()) {
            if(modifiedOptimMap == null){
                modifiedOptimMap = new ConcurrentHashMap<>();    
            }
            modifiedOptimMap.put(((PDOptimItemModel) item).getOptimName(), ((PDOptimItemModel) item));
        } else {
            if(modifiedBaseMap == null){
                modifiedBaseMap = new ConcurrentHashMap<>();    
            }
            modifiedBaseMap.put(((PDBaseModel) item).getParamName(), ((PDBaseModel) item));
        }
    }
    
    /**
     * Does nothing until the disk flag exists. Then it rereads the current list's saved edits and
     * lays them over the loaded data, so a saved value replaces the asset or cached value for the
     * same key.
     */
    public void adjustParamFromModifiedList() {
        if(hasModifiedDebugParam()){
            fetchModifiedList();
            if (isOptimItemList()) {
                // optimItemMap is null unless initData was called with the optim list name; saved
                // optim edits replace the matching items in optimItemList.
                if (lastOptimModifiedMap != null && lastOptimModifiedMap.size() > 0) {
                    for (Map.Entry entry : lastOptimModifiedMap.entrySet()) {
                        if (optimItemMap != null) {
                            ((Map) optimItemMap).put(entry.getKey(), entry.getValue());
                        }
                        // Scanning continues after a match, so every item with that name is
                        // replaced.
                        for (int i = 0; optimItemList != null && i < optimItemList.size(); i++) {
                            if (entry.getKey().equals(optimItemList.get(i).getOptimName())) {
                                optimItemList.set(i, (PDOptimItemModel) entry.getValue());
                            }
                        }
                    }
                }  
            } else {
                // baseData must be non-null here, so this branch needs initData with
                // PARAM_DEBUG_LIST first.
                if (lastBaseModifiedMap != null && lastBaseModifiedMap.size() > 0) {
                    for (Map.Entry entry : lastBaseModifiedMap.entrySet()) {
                        ((Map) baseData).put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }    
    }
    
    /**
     * Overrides two parameters with what the current build reports, replacing the cache values set
     * by resolveParamResults. In fetchAllData this runs before saved edits are overlaid, so a
     * saved edit still wins. Keys absent from baseData are skipped.
     */
    public void adjustParamIfNeeded() {
        if (!ListUtils.isEmpty(baseData)) {
            Map<String, String> kapMap = new LinkedHashMap<>();
            kapMap.put(ParamDebugConstance.APK_SUPPORT_ALBUM_DETAIL_WINDOW_PLAY,
                    String.valueOf(Project.getInstance().getBuild().isSupportSmallWindowPlay()));
            kapMap.put(ParamDebugConstance.APK_ENABLE_VIP_ANIMATION,
                    String.valueOf(Project.getInstance().getBuild().isEnabledVipAnimation()));
            String[] akpKeys = {
                    ParamDebugConstance.APK_SUPPORT_ALBUM_DETAIL_WINDOW_PLAY,
                    ParamDebugConstance.APK_ENABLE_VIP_ANIMATION
            };
            for (String key : akpKeys) {
                PDBaseModel model = baseData.get(key);
                if (model != null) {
                    String value = kapMap.get(key);
                    model.setParamResult(value);
                    baseData.put(key, model);
                }
            }
        }

    }
    
    /**
     * Returns null, not an empty list, when the map is empty. Otherwise it returns the values in
     * the map's iteration order, which for baseData is asset order.
     */
    public List<PDBaseModel> buildData(Map<String, PDBaseModel> map) {
        List<PDBaseModel> list = null;
        if (!ListUtils.isEmpty(map)) {
            list = new ArrayList<>();
            for (Entry<String, PDBaseModel> entry : map.entrySet()) {
                list.add(entry.getValue());
            }
        }
        
        return list;
    }
    
    /**
     * After releaseCaches, baseData and the singleton reference are dropped, so the next get()
     * builds a new provider with fresh empty edit maps. Saved edits on disk are left in place.
     */
    public void clear() {
        releaseCaches();
        if (baseData != null) {
            baseData = null;
        }
        if (instance != null) {
            instance = null;
        }
        if(lastBaseModifiedMap != null){
            lastBaseModifiedMap.clear();
            lastBaseModifiedMap = null;
        }        
        if(lastOptimModifiedMap != null){
            lastOptimModifiedMap.clear();
            lastOptimModifiedMap = null;
        }   
    }
    
    /**
     * Loads saved edits from disk when needed; any map that is still null is skipped.
     */
    public void clearFunctionModeInfo() {
        loadModifiedFromDisk();
        if ((lastBaseModifiedMap != null && lastBaseModifiedMap.get(ParamDebugConstance.APK_REDUCED_MODE) != null)
                || (modifiedBaseMap != null && modifiedBaseMap.get(ParamDebugConstance.APK_REDUCED_MODE) != null)) {
            //删除云旬指令清除指令 
            FunctionModeHelper.removeModel("reducedConfigList");
        }
        // Removes the low-performance cloud model when APK_FORCE_LOW_MEMORY_OPTIM has a saved
        // optim edit or an unsaved base edit.
        if ((lastOptimModifiedMap != null && lastOptimModifiedMap.get(ParamDebugConstance.APK_FORCE_LOW_MEMORY_OPTIM) != null)
                || (modifiedBaseMap != null && modifiedBaseMap.get(ParamDebugConstance.APK_FORCE_LOW_MEMORY_OPTIM) != null)) {
            //删除云旬指令清除指令
            FunctionModeHelper.removeModel("lowPerformanceConfigList");
        }
    }

    /**
     * Empties the unsaved edits but keeps the map objects, unlike releaseCaches, which sets them
     * to null; the disk copy is untouched.
     */
    public void clearModifiedList() {
        if (!ListUtils.isEmpty(modifiedOptimMap)) {
            modifiedOptimMap.clear();
        }
        if (!ListUtils.isEmpty(modifiedBaseMap)) {
            modifiedBaseMap.clear();
        }
    }
    
    /**
     * clearFunctionModeInfo must run first, while the maps still hold the keys it checks, because
     * releaseCaches then drops them. Removing DEBUG_PARAM_HAS_MODIFIED stops
     * adjustParamFromModifiedList from reapplying saved edits, and the custom menu key flag is set
     * to "false".
     */
    public void clearParamDebugModify() {
        clearFunctionModeInfo();
        releaseCaches();
        CacheHelper.getDiskCache().remove(ParamDebugConstance.PARAM_DEBUG_LIST);
        CacheHelper.getDiskCache().remove(ParamDebugConstance.PD_OPTIM_ITEM_LIST);
        CacheHelper.getDiskCache().remove(ParamDebugConstance.DEBUG_PARAM_HAS_MODIFIED);
        CustomValueStore.getInstance().putValue(ParamDebugConstance.TOB_USE_CUSTOM_MENU_KEY, "false");
    }
    
    /**
     * Runs on a JobManager job. Each step works on baseData as the previous one left it, so the
     * order decides which value wins. Both bus names are posted only after every step has
     * finished. Needs initData(PARAM_DEBUG_LIST) first, since readDataFromFile writes into
     * baseData.
     */
    public void fetchAllData() {
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                readDataFromFile();
                resolveParamResults();
                //根据不同apk版本调整相关配置
                adjustParamIfNeeded();
                adjustParamFromModifiedList();
                ExtendDataBus.getInstance().postName("update_param_result");
                ExtendDataBus.getInstance().postName("update_optim_item_result");
            }
        }));
    }
    
    /**
     * Reads saved edits for the current listName and replaces the matching last-saved map only
     * when the disk entry is non-empty, so an empty entry keeps the earlier in-memory map.
     * Exceptions from the cache or the cast are printed, not thrown.
     */
    public void fetchModifiedList() {
        Class modifyClass = TypeUtils.newMapClass();
        try {
            Map map = (Map) CacheHelper.getDiskCache().get(listName, modifyClass);
            if (!ListUtils.isEmpty(map)) {
                if(isOptimItemList()){
                    lastOptimModifiedMap = map;
                    LogUtils.d(TAG, "mLastPDOptimItemModifiedMap:", lastOptimModifiedMap.toString());
                }else{
                    lastBaseModifiedMap = map;
                    LogUtils.d(TAG, "mLastPDBaseModifiedMap:", lastBaseModifiedMap.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public Map<String, PDBaseModel> getData() {
        return baseData;
    }
    
    public List<PDOptimItemModel> getOptimItemData() {
        return optimItemList;
    }

    /**
     * Looks only at saved base edits. It returns the saved result for key, or the string "null"
     * when nothing is saved, and never consults optim edits.
     */
    public String getPDModifiedString(String key) {
        loadModifiedFromDisk();
        if(!ListUtils.isEmpty(lastBaseModifiedMap) && (lastBaseModifiedMap.get(key) != null)){
            return lastBaseModifiedMap.get(key).getParamResult();
        }else{
            return "null";    
        }                
    }

    public String getPressBtn(){
        return pressBtn;
    }
    
    /**
     * True whenever any Boolean is stored under the flag, even false. savePDModifiedList only
     * stores true, and clearParamDebugModify removes the flag.
     */
    public boolean hasModifiedDebugParam() {
        Boolean hasModified = CacheHelper.getDiskCache().get(ParamDebugConstance.DEBUG_PARAM_HAS_MODIFIED, Boolean.class);
        return hasModified == null ? false : true;
    }
    
    /**
     * Chooses the list this instance works on and creates a fresh container for it: a
     * LinkedHashMap for base data to keep asset order, a ConcurrentHashMap for optim items. An
     * unknown name changes only listName, and the other list's container is left as it was.
     */
    public void initData(String listName) {
        this.listName = listName;
        if (ParamDebugConstance.PARAM_DEBUG_LIST.equals(this.listName)) {
            baseData = new LinkedHashMap<>();
        }else if(ParamDebugConstance.PD_OPTIM_ITEM_LIST.equals(this.listName)){
            optimItemMap = new ConcurrentHashMap<>();
        }
        LogUtils.d(TAG, "initData, listName:", listName);
    }
    
    /**
     * Pushes every saved base edit into a runtime store: the two ToB keys go to CustomValueStore,
     * and all others go to CacheProvider under their parameter name. Null entries are skipped, and
     * optim edits are not applied here.
     */
    public void initDebugParams() {
        loadModifiedFromDisk();
        if (!ListUtils.isEmpty(lastBaseModifiedMap)) {
            for (Entry<String, PDBaseModel> entry : lastBaseModifiedMap.entrySet()) {
                PDBaseModel value = entry.getValue();
                if(value != null){
                    if(ParamDebugConstance.TOB_CUSTOM_MENU_KEY_CODE.equals(value.getParamName())){
                        CustomValueStore.getInstance().putValue(ParamDebugConstance.TOB_CUSTOM_MENU_KEY_CODE, value.getParamResult());
                    }else if(ParamDebugConstance.TOB_ENABLE_ASHMEM.equals(value.getParamName())){
                        CustomValueStore.getInstance().putValue(ParamDebugConstance.TOB_ENABLE_ASHMEM, value.getParamResult());
                    }else{
                        CacheProvider.getInstance().putValue(value.getParamName(), value.getParamResult());

                    }
                }
            }
        }        
    }
    
    /**
     * Turns on the custom menu key flag; clearParamDebugModify sets it back to "false".
     */
    public void initToBDebugParams() {
        CustomValueStore.getInstance().putValue(ParamDebugConstance.TOB_USE_CUSTOM_MENU_KEY, "true");
    }

    /**
     * Counts unsaved edits only, with a null map and an empty map both meaning none; saved edits
     * are reported by hasModifiedDebugParam.
     */
    public boolean nowHasModified(){
        if ((modifiedBaseMap == null || modifiedBaseMap.size() <= 0)
                && (modifiedOptimMap == null || modifiedOptimMap.size() <= 0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Parses the optim asset, whose list sits under the param_debug_optim_item_list key, then
     * overlays saved edits and posts a sticky bus name. The overlay only changes optim data when
     * listName is the optim list.
     */
    public void prepareOptimItemData() {
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                String jsonStr = AssetJsonUtils.readAssetText("param_debug_optim_item_list.json");
                LogUtils.d(TAG, "jsonStr:", jsonStr);
                jsonStr = JSON.parseObject(jsonStr).getString("param_debug_optim_item_list");
                optimItemList = JSON.parseObject(jsonStr,new TypeReference<ArrayList<PDOptimItemModel>>() {});
                adjustParamFromModifiedList();
                ExtendDataBus.getInstance().postStickyName("pd_optim_item_data");
            }
        }));
    }

    /**
     * Reads the whole asset through a 128-byte buffer, decodes it as UTF-8 and parses the array
     * under param_debug_list. Entries go into baseData keyed by paramName, so a later duplicate
     * name replaces an earlier one. Any failure, including a null baseData, is printed and leaves
     * baseData empty or partly filled.
     */
    public void readDataFromFile() {
        LogUtils.d(TAG, "setAllData");
        // Clearing first means a reload drops parameters no longer in the asset.
        if (baseData != null) {
            baseData.clear();
        }
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            AssetManager asset = AppRuntimeEnv.get().getApplicationContext().getAssets();
            is = asset.open("param_debug_list.json");
            baos = new ByteArrayOutputStream();
            byte[] tempBuffer = new byte[128];
            int readBytes = 0;
            // read returns -1 at end of stream, and the > 0 test also stops on a zero-length read.
            while ((readBytes = is.read(tempBuffer)) > 0) {
                baos.write(tempBuffer, 0, readBytes);
            }
            String jsonStr = new String(baos.toByteArray(), "utf-8");
            LogUtils.d(TAG, "returnValue:" + jsonStr);
            jsonStr = JSON.parseObject(jsonStr).get("param_debug_list").toString();

            List<PDBaseModel> map = JSON.parseObject(jsonStr,
                    new TypeReference<ArrayList<PDBaseModel>>() {
                    });
            for (PDBaseModel model : map) {
                baseData.put(model.getParamName(), model);
            }

            LogUtils.d(TAG, "mBaseData.size:" + baseData.size());

        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (is != null) {
                    is.close();
                }

            } catch (IOException e3) {
                e3.printStackTrace();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Writes each non-empty unsaved map to disk under its list name and sets the modified flag.
     * When a map is empty, disk is left as it was for that list.
     */
    public void savePDModifiedList(){
        if(!ListUtils.isEmpty(modifiedOptimMap)){
            CacheHelper.getDiskCache().put(ParamDebugConstance.PD_OPTIM_ITEM_LIST, modifiedOptimMap);
            CacheHelper.getDiskCache().put(ParamDebugConstance.DEBUG_PARAM_HAS_MODIFIED, true);
        }
        if(!ListUtils.isEmpty(modifiedBaseMap)){
            CacheHelper.getDiskCache().put(ParamDebugConstance.PARAM_DEBUG_LIST, modifiedBaseMap);
            CacheHelper.getDiskCache().put(ParamDebugConstance.DEBUG_PARAM_HAS_MODIFIED, true);
        }
    }

    public void setPressBtn(String pressBtn) {
        this.pressBtn = pressBtn;
    }
    
    /**
     * Applies only to base parameters and is ignored when baseData is empty or item is null.
     * Otherwise the edit takes effect in baseData at once and is recorded as unsaved through
     * addToModifiedList, so listName must still be the base list.
     */
    public <T> void updateParamDebugModel(T item) {
        LogUtils.d(TAG, "updateItem");
        if (!ListUtils.isEmpty(baseData) && item != null) {
            baseData.put(((PDBaseModel) item).getParamName(), ((PDBaseModel) item));
            addToModifiedList(item);
        }
    }

}
