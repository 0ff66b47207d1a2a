/*
 * Singleton that gives the ordered list of setting MenuItems for a channel. The built-in orders
 * from CommonSettingSortData are loaded into a SparseArray keyed by channel id at construction.
 * Once setMenusData has installed a PlayerMenusData, its list for a channel takes precedence,
 * provided the list holds at least one known setting key. Otherwise the built-in list for that
 * channel is used, or the 123456 list when the channel has none. The title, description and state
 * getters read from the same PlayerMenusData and return "", "0" or null when none is set.
 */
package com.norlelor.video.player.menu.sort;

import android.util.SparseArray;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.menu.data.MenuItem;
import com.norlelor.video.player.menu.data.PlayerMenusData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class CommonSettingSortHelper {
    private static volatile CommonSettingSortHelper instance = null;
    
    /**
     * Only addDefaultData writes this map, and it is called only from the constructor. Callers
     * receive the stored lists themselves, not copies made here.
     */
    private SparseArray<List<MenuItem>> sortDataByChannel = 
            new SparseArray<List<MenuItem>>();

    /**
     * Stays null until setMenusData runs; each call replaces the whole AtomicReference.
     */
    private AtomicReference<PlayerMenusData> menusData;
    
    private CommonSettingSortHelper() {
        addDefaultData(CommonSettingSortData.sortDataType1);
        addDefaultData(CommonSettingSortData.sortDataType2);
        addDefaultData(CommonSettingSortData.sortDataType4);
        addDefaultData(CommonSettingSortData.sortDataType8);
        addDefaultData(CommonSettingSortData.sortDataType15);
        addDefaultData(CommonSettingSortData.sortDataType6);
        addDefaultData(CommonSettingSortData.sortDataTypeDefault);
        initCommonSettingKeys();
    }
    
    private void addDefaultData(String[][] data){
        if (data == null) {
            return;
        }
        // If the same id appears in two tables, the second table's items are appended to the first
        // list. The shown ids 1, 2, 4, 8, 15, 6 and 123456 are all distinct.
        int channelId = StringUtils.parseInt(data[0][0]);
        List<MenuItem> items = sortDataByChannel.get(channelId);
        if (items == null) {
            items = new ArrayList<MenuItem>();
            sortDataByChannel.put(channelId, items);
        }
        for(int i = 0; i < data[1].length; ++i) {
            items.add(new MenuItem(data[1][i]));
        }
    }
    
    private List<MenuItem> getDefaultData(int channelId) {
        List<MenuItem> items = sortDataByChannel.get(channelId);
        if (items == null || items.size() == 0) {
            // For example, channel 3 has no table, so it gets the 123456 list, which the
            // constructor always adds.
            items = sortDataByChannel.get(123456);
        }
        return items;
    }
    
    /**
     * Double-checked locking depends on instance being volatile, so other threads never see a
     * half-built helper.
     */
    public static CommonSettingSortHelper getInstance() {
        if (instance == null) {
            synchronized(CommonSettingSortHelper.class) {
                if (instance == null) {
                    instance = new CommonSettingSortHelper();
                }
            }
        }
        return instance;
    }
    
    /**
     * Field initializers run before the constructor body, so this set exists when the constructor
     * calls initCommonSettingKeys. "jump" is accepted here although no built-in table lists it.
     */
    private Set<String> commonSettingKeys = new HashSet<String>();
    private void initCommonSettingKeys() {
        commonSettingKeys.add("nextepi");
        commonSettingKeys.add("dub");
        commonSettingKeys.add("ra_");
        commonSettingKeys.add("airecog_tip");
        commonSettingKeys.add("single");
        commonSettingKeys.add("speed");
        commonSettingKeys.add("isOnlyTA");
        commonSettingKeys.add("hdmap");
        commonSettingKeys.add("jump");
    }
    
    /**
     * A single matching key is enough to return true; the other items are not checked.
     */
    private boolean containsCommonSetting(List<MenuItem> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        
        for(MenuItem item : items) {
            if (this.commonSettingKeys.contains(item.getKey())) {
                return true;
            }
        }
        return false;
    }
    
    public List<MenuItem>  getSortData(int channelId) {
        LogUtils.i("CommonSettingSortHelper", "getCommonSettingSortData channelId:", channelId);
        if (this.menusData == null) {
        	LogUtils.i("CommonSettingSortHelper", "return default datas1");
        	return getDefaultData(channelId);
        }else{
	        PlayerMenusData menusData = this.menusData.get();
	        if (menusData == null) {
	            LogUtils.i("CommonSettingSortHelper", "return default datas2");
	            return getDefaultData(channelId);
	        } else {
	            List<MenuItem> items = menusData.getMenus(channelId);
	            // For example, a PlayerMenusData list for channel 2 whose keys are all outside
	            // commonSettingKeys is ignored, and the sortDataType2 order is returned.
	            if (items == null 
	                    || items.size() == 0
	                    || !containsCommonSetting(items)) {
	                LogUtils.i("CommonSettingSortHelper", "return default datas3");
	                return getDefaultData(channelId);
	            } else {
	                return items;
	            }
	        }
        }
    }
    
    /**
     * The title comes from the attributes' bucket field, and the description below comes from
     * eventId; each returns "" when it is missing.
     */
    public String getTitle() {
        PlayerMenusData.MenuAttributes menuInfo = getMenuInfo();
        if (menuInfo == null) {
            return "";
        }
        
        return menuInfo.bucket == null ? "" : menuInfo.bucket;
    }
    
    public String getDescription() {
        PlayerMenusData.MenuAttributes menuInfo = getMenuInfo();
        if (menuInfo == null) {
            return "";
        }
        
        return menuInfo.eventId == null ? "" : menuInfo.eventId;
    }
    
    /**
     * Returns "0" until non-null menu data has been set; after that, the result comes straight
     * from PlayerMenusData.
     */
    public String getSettingValue(int type) {
        if (this.menusData == null) {
            return "0";
        }
        PlayerMenusData menusData = this.menusData.get();
        if (menusData == null) {
            return "0";
        }
        return menusData.getProgressState(type);
    }
    
    public String getSettingValueFor(int channelId, String key) {
        if (this.menusData == null) {
            return "0";
        }
        PlayerMenusData menusData = this.menusData.get();
        if (menusData == null) {
            return "0";
        }
        return menusData.getMenuState(channelId, key);
    }
    
    public PlayerMenusData.MenuAttributes getMenuInfo() {
        if (this.menusData == null) {
            return null;
        }
        PlayerMenusData menusData = this.menusData.get();
        if (menusData == null) {
            return null;
        }
        return menusData.getAttributes();
    }
    
    /**
     * Passing null stores a reference to null, so the getters then behave as if nothing had been
     * set.
     */
    public void setMenusData(PlayerMenusData menusData) {
        LogUtils.i("CommonSettingSortHelper", "set PlayerMenusData");
        this.menusData = new AtomicReference<PlayerMenusData>(menusData);
    }
}
