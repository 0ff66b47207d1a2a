/*
 * Plain data holder that fastjson fills from the device-list JSON through the public setters. Each
 * field starts as an empty list or map, so a key missing from the JSON leaves an empty collection
 * instead of null. Six fields are string lists. Five are maps from a string key to a string list,
 * and one maps a string key to a string-to-string map. The fields are package-private, so code in
 * this package can read them directly. Nothing here copies or checks the data.
 */
package com.norlelor.video.lib.share.ifimpl.web.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListModel {
    /**
     * Starts empty and is replaced as a whole by its setter, not appended to.
     */
    List<String> crossWalkSupportModelList = new ArrayList();
    List<String> disableGifViewForDetailModelList = new ArrayList();
    List<String> exceptCpuList = new ArrayList();
    List<String> hardwareLowMemoryModelList = new ArrayList();
    List<String> hardwareNotSupportModelList = new ArrayList();
    List<String> notSupportCpuList = new ArrayList();
    /**
     * Map fields keyed by string, each value a list of strings.
     */
    Map<String, List<String>> supportSmallWindowModelMap = new HashMap();
    Map<String, List<String>> disableSmallWindowModelMap = new HashMap();
    Map<String, List<String>> logUuidsModelMap = new HashMap();
    Map<String, List<String>> memoryLevelZeroDevices = new HashMap();
    Map<String, List<String>> notSupportDirectWriteLog = new HashMap();
    /**
     * Despite its name, a map from a string key to a string-to-string map.
     */
    Map<String, HashMap<String, String>> adjustImageSampleRateList = new HashMap();

    /**
     * Each setter stores the given reference as is, so a null argument leaves the field null
     * instead of empty.
     */
    public void setCrossWalkSupportModelList(List<String> crossWalkSupportModelList) {
        this.crossWalkSupportModelList = crossWalkSupportModelList;
    }

    public void setDisableGifViewForDetailModelList(List<String> disableGifViewForDetailModelList) {
        this.disableGifViewForDetailModelList = disableGifViewForDetailModelList;
    }

    public void setExceptCpuList(List<String> exceptCpuList) {
        this.exceptCpuList = exceptCpuList;
    }

    public void setHardwareLowMemoryModelList(List<String> hardwareLowMemoryModelList) {
        this.hardwareLowMemoryModelList = hardwareLowMemoryModelList;
    }

    public void setHardwareNotSupportModelList(List<String> hardwareNotSupportModelList) {
        this.hardwareNotSupportModelList = hardwareNotSupportModelList;
    }

    public void setNotSupportCpuList(List<String> notSupportCpuList) {
        this.notSupportCpuList = notSupportCpuList;
    }

    public void setSupportSmallWindowModelMap(Map<String, List<String>> supportSmallWindowModelMap) {
        this.supportSmallWindowModelMap = supportSmallWindowModelMap;
    }

    public void setDisableSmallWindowModelMap(Map<String, List<String>> disableSmallWindowModelMap) {
        this.disableSmallWindowModelMap = disableSmallWindowModelMap;
    }

    public void setLogUuidsModelMap(Map<String, List<String>> logUuidsModelMap) {
        this.logUuidsModelMap = logUuidsModelMap;
    }

    public void setMemoryLevelZeroDevices(Map<String, List<String>> memoryLevelZeroDevices) {
        this.memoryLevelZeroDevices = memoryLevelZeroDevices;
    }

    public void setNotSupportDirectWriteLog(Map<String, List<String>> notSupportDirectWriteLog) {
        this.notSupportDirectWriteLog = notSupportDirectWriteLog;
    }

    public void setAdjustImageSampleRateList(Map<String, HashMap<String, String>> adjustImageSampleRateList) {
        this.adjustImageSampleRateList = adjustImageSampleRateList;
    }

    @Override
    public String toString() {
        // Prints every field for logging, and each collection prints through its own toString.
        return "DeviceListModel{crossWalkSupportModelList=" + this.crossWalkSupportModelList + ", disableGifViewForDetailModelList=" + this.disableGifViewForDetailModelList + ", exceptCpuList=" + this.exceptCpuList + ", hardwareLowMemoryModelList=" + this.hardwareLowMemoryModelList + ", hardwareNotSupportModelList=" + this.hardwareNotSupportModelList + ", notSupportCpuList=" + this.notSupportCpuList + ", supportSmallWindowModelMap=" + this.supportSmallWindowModelMap + ", disableSmallWindowModelMap=" + this.disableSmallWindowModelMap + ", logUuidsModelMap=" + this.logUuidsModelMap + ", memoryLevelZeroDevices=" + this.memoryLevelZeroDevices + ", notSupportDirectWriteLog=" + this.notSupportDirectWriteLog + ", adjustImageSampleRateList=" + this.adjustImageSampleRateList + '}';
    }
}
