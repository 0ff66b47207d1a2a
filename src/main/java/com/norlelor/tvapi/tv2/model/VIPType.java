/*
 * Defines VIP type codes as string constants and tests whether an album carries a given code.
 * checkVipType reads the album's comma-separated vipType when its type is ALBUM, and epVipType for
 * any other type. It matches each piece exactly against the requested code.
 */
package com.norlelor.tvapi.tv2.model;

import com.norlelor.tvapi.type.AlbumType;

import java.util.HashMap;
import java.util.Map;

public class VIPType {
	
    public static final String UNKNOWN_VIP_TYPE = "-1";
    
    public static final String VIP_TYPE_COMMON_VIP = "0";
    
    public static final String VIP_TYPE_TENNIS_VIP = "1";
    
    public static final String VIP_TYPE_GOLF_VIP = "2";
    
    public static final String VIP_TYPE_SPORTS_VIP = "6";
    
    /**
     * Keys are the constant names, not their code values. So vipTypeMap.get("0") returns null,
     * while get("VIP_TYPE_COMMON_VIP") returns 0.
     */
    public static final Map<String, Integer> vipTypeMap=new HashMap<String, Integer>();
    static{
    	vipTypeMap.put("UNKNOWN_VIP_TYPE", -1);
    	vipTypeMap.put("VIP_TYPE_COMMON_VIP", 0);
    	vipTypeMap.put("VIP_TYPE_TENNIS_VIP", 1);
    	vipTypeMap.put("VIP_TYPE_GOLF_VIP", 2);
    	vipTypeMap.put("VIP_TYPE_SPORTS_VIP", 6);
    }
    
    /**
     * 检查专辑是否属于指定的VIP类型
     * @param num VIP类型对应字符
     * @return 逗号分隔的VIP类型中包含num时返回true
     */
    public static boolean checkVipType(String num, Album album){
    	if (album != null) {
            if (album.type == AlbumType.ALBUM.getValue()) {
                if (album.vipType != null && !album.vipType.isEmpty()) {
                    // Matching uses exact string equality. For "0, 6" and num "6", the piece " 6"
                    // does not equal "6", so no match is found.
                    String vipTypes[] = album.vipType.split(",");
                    if(vipTypes != null && vipTypes.length > 0){
                    	for (int i = 0; i < vipTypes.length; i++) {
                    		if(vipTypes[i].equals(num)){
                   			 	return true;
                   		 	} 
                    	}
                    }
                }
            } else {
                if (album.epVipType != null && !album.epVipType.isEmpty()) {
                    String vipTypes[] = album.epVipType.split(",");
                    if(vipTypes != null && vipTypes.length > 0){
                    	for (int i = 0; i < vipTypes.length; i++) {
                    		if(vipTypes[i].equals(num)){
                   			 	return true;
                   		 	} 
                    	}
                    }
                }
            }
        }
    	// Reached for a null album, a null or empty type string, or when no piece matches.
    	return false;
    }
}
