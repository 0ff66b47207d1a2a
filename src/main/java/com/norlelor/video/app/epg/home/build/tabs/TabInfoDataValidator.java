/*
 * Checks tab definitions from a TabInfoResult against existing tab models and against each other.
 * containsTab looks up one definition among the models. validateTabData reports whether ids and
 * values are unique across both definition lists and logs each group of duplicates.
 */
package com.norlelor.video.app.epg.home.build.tabs;

import com.norlelor.video.app.epg.home.data.model.TabInfoResult.TabData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabInfoDataValidator {

    /**
     * True when any model has the definition's id or a resource group id equal to its value;
     * either match is enough, and an empty list gives false.
     */
    public static boolean containsTab(List<TabModel> tabInfos, TabData.TCont tab){
        for(TabModel tabInfo : tabInfos){
            if(tabInfo.getId() == tab.id
                    || tabInfo.getResourceGroupId().equals(tab.value)){
                return true;
            }
        }
        return false;
    }

    public static boolean validateTabData(TabData tabData) {
        boolean isIdUnique = true;
        boolean isValueUnique = true;

        final List<TabData.TCont> fullTabList = new ArrayList<>();
        // Both lists are merged, so a duplicate counts whether it sits within one list or across
        // tconts and tconts2.
        fullTabList.addAll(tabData.tconts);
        fullTabList.addAll(tabData.tconts2);

        final Map<Integer, List<TabData.TCont>> tabMapById = new HashMap<>();
        final Map<String, List<TabData.TCont>> tabMapByValue = new HashMap<>();

        for(TabData.TCont tab : fullTabList){
            // Each key maps to every definition that carries it, and a second hit marks that key
            // as repeated. For example, ids 3, 3 and 7 give {3=[a, b], 7=[c]} and set isIdUnique
            // to false.
            if(tabMapById.containsKey(tab.id)){
                tabMapById.get(tab.id).add(tab);
                isIdUnique = false;
            }else{
                List<TabData.TCont> tabs = new ArrayList<>(1);
                tabs.add(tab);
                tabMapById.put(tab.id, tabs);
            }

            if(tabMapByValue.containsKey(tab.value)){
                tabMapByValue.get(tab.value).add(tab);
                isValueUnique = false;
            }else{
                List<TabData.TCont> tabs = new ArrayList<>(1);
                tabs.add(tab);
                tabMapByValue.put(tab.value, tabs);
            }
        }

        // The maps are walked for logging only when a duplicate was seen, giving lines such as tab
        // id 3: a; b; for each repeated key.
        if(!isIdUnique){
            for(Map.Entry<Integer, List<TabData.TCont>> entry : tabMapById.entrySet()){
                int id = entry.getKey();
                List<TabData.TCont> tabs = entry.getValue();
                if(tabs.size() > 1){
                    StringBuilder log = new StringBuilder("tab id ").append(id).append(": ");
                    for(TabData.TCont tab : tabs){
                        log.append(tab.name).append("; ");
                    }
                    LogUtils.d("TabInfoDataValidator", log);
                }
            }
        }

        if(!isValueUnique){
            for(Map.Entry<String, List<TabData.TCont>> entry : tabMapByValue.entrySet()){
                String value = entry.getKey();
                List<TabData.TCont> tabs = entry.getValue();
                if(tabs.size() > 1){
                    StringBuilder log = new StringBuilder("tab value ").append(value).append(": ");
                    for(TabData.TCont tab : tabs){
                        log.append(tab.name).append("; ");
                    }
                    LogUtils.d("TabInfoDataValidator", log);
                }
            }
        }

        // True only when neither ids nor values repeat.
        return isIdUnique && isValueUnique;
    }

}
