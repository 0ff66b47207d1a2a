/*
 * Serializable record of one renderer device: its uuid, its description XML, an MD5 string for
 * that file, and a map of service entries. DmrStore keys these records by uuid and writes them
 * with Java serialization.
 */
package com.norlelor.android.sdk.dlna.keeper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DmrInfor implements Serializable {
	
	private static final long serialVersionUID = 1L;
    private String uuid="";// 设备uuid
    private String fileMd5="";// 描述文件md5
    /**
     * Maps service keys to values; default is an empty HashMap.
     */
    private Map<String, String> serverMap=new HashMap<String, String>();// 设备service信息
    private String descriptionFileXml="";// 设备描述文件
	
	/**
	 * Reassigns the same defaults the field initializers already set, so no field starts null.
	 */
	public DmrInfor(){
		uuid="";
		fileMd5="";
		serverMap=new HashMap<String, String>();
		descriptionFileXml="";
	}

	public String getDescriptionFileXml() {
		return descriptionFileXml;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public Map<String, String> getServerMap() {
		return serverMap;
	}

	public String getUuid() {
		return uuid;
	}
	public void setDescriptionFileXml(String descriptionFileXml) {
		this.descriptionFileXml = descriptionFileXml;
	}
	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}
	/**
	 * Stores the caller's map reference, so later changes to that map show through getServerMap.
	 */
	public void setServerMap(Map<String, String> serverMap) {
		this.serverMap = serverMap;
	}
	/**
	 * DmrStore.put uses this value as the map key, so records with equal uuids replace each other.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
}
