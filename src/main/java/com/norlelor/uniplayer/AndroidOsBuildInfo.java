/*
 * Collects device, OS, installed-app, DRM and Wi-Fi facts and returns them as plain strings, ints
 * or hand-built JSON array text. Every method is static and reads the platform on each call, so
 * there is no shared state between calls. doEncrypt is the only method that depends on another
 * one: it gets its cipher from getEnCipher, which builds an AES cipher from a key fixed in the
 * code.
 */
package com.norlelor.uniplayer;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import mitv.os.MitvSystem;

import org.json.JSONObject;

public class AndroidOsBuildInfo {
   private static final String TAG = "AndroidOsBuildInfo";
    private static final String glEsVersionNULL = "NULL";

    
    public static String doEncrypt(String data) {
        // Returns the Base64 encoded AES encryption of the data, or "" on failure
		String stype = "" ;
        // getBytes uses the platform default charset, and a null data throws here, outside the
        // try, so the exception reaches the caller.
        byte[] bdata = data.getBytes();
        try {
            // getEnCipher builds a new cipher on each call, so the null check and the encryption
            // use two separate instances. Flag 2 is Base64.NO_WRAP, so the output has no line
            // breaks.
            if (getEnCipher() != null){
				stype = new String(Base64.encode(getEnCipher().doFinal(bdata),2));
			}
        } catch (Exception notimport) {
            notimport.printStackTrace();
        }
		return stype;

    }
    
    /**
     * On API 21 and up, joins every supported ABI with commas, most preferred first. Older
     * releases report at most two ABIs, and a blank second ABI is dropped, so the result is then a
     * single name with no comma.
     */
    public static String getAbiList()
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            return TextUtils.join(",", Build.SUPPORTED_ABIS);
        }
        else
        {
            String abi = Build.CPU_ABI;
            String abi2 = Build.CPU_ABI2;
            if(!TextUtils.isEmpty(abi2))
            {
                return abi + "," + abi2;
            }
            else    
            {   
                return abi;
            }
        }
    }
    
    public static int getAndoidSdkVersionInt()
    {
        return Build.VERSION.SDK_INT;
    }
    
    public static String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }
        
    /**
     * Returns null when the package list can't be read, and "" when it is empty, because the
     * brackets are only written inside the loop. For a single package, i is both 0 and size-1, so
     * that entry gets both "[" and "]".
     */
    public static String getAppsInfo(Context ctx)
    {
        PackageManager pm  = ctx.getPackageManager();   
        List<PackageInfo> packageInfos = null;   

        try {   
            packageInfos = pm.getInstalledPackages(0);
        }
        catch (Exception exc) {
            return null;   
        }

        StringBuffer sb = new StringBuffer(); 
        for (int i = 0; i < packageInfos.size(); i++) {   
           PackageInfo pak = packageInfos.get(i);   
           ApplicationInfo applicationInfo = pak.applicationInfo;
           String name = applicationInfo.loadLabel(ctx.getPackageManager()).toString();
           // Bit 1 is ApplicationInfo.FLAG_SYSTEM, so is_self is true for packages that are not
           // system apps.
           boolean is_self = (applicationInfo.flags & 1) == 0 ;
              
           if (i != 0) {
               sb.append(",");
           }
           else if(i == 0) {
               sb.append("[");
           }
           
           sb.append("{\"name\":");
           // Only the label goes through JSONObject.quote; versionName and packageName are written
           // between raw quotes as they stand.
           sb.append(JSONObject.quote(name));
           sb.append(",");
           sb.append("\"version\":\"");
           sb.append(pak.versionName);
           sb.append("\",");
           sb.append("\"package_name\":\"");
           sb.append(pak.packageName);
           sb.append("\",");
           sb.append("\"first_install_time\":");
           // Install and update times are written unquoted as epoch milliseconds, each followed by
           // the comma the next key needs.
           sb.append(pak.firstInstallTime + ",");
           sb.append("\"last_install_time\":");
           sb.append(pak.lastUpdateTime + ",");
           
           if(is_self)
           {
              sb.append("\"is_self_install\":1}"); 
           }   
           else   
           {
              sb.append("\"is_self_install\":0}"); 
           }   
                
           if (i == packageInfos.size() - 1) {
               sb.append("]");
           }
        }
        
        return sb.toString();
    }

    /**
     * The key is the raw bytes of a fixed string, and a new ECB cipher in encrypt mode is built on
     * each call. Any failure here is printed and gives null, which makes doEncrypt return "".
     */
    private static Cipher getEnCipher(){
        try {
			byte[] salt="YOUR_AES_KEY_16B".getBytes();
			
			SecretKeySpec skeySpec = new SecretKeySpec(salt, "AES");
			
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			
			return cipher;
		} catch (Exception e) {
			e.printStackTrace();
			
			return null;
		}

    }
    
    public static String getHardware()
    {
        return Build.HARDWARE;
    }
    
    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }
    
    public static String getModel()
    {
        return Build.MODEL;
    }
    
    /**
     * Returns "" when there is no ActivityManager or no ConfigurationInfo, and the "NULL" constant
     * when the reported version is null.
     */
    public static String getOpenGlEsVersion(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        String glEsVersion = "";

        if (info != null) {
            glEsVersion = info.getGlEsVersion();

            if (glEsVersion == null || glEsVersion == "") {
                glEsVersion = glEsVersionNULL;
            }
        }

        return glEsVersion;
    }
    
    public static String getOurAppInfo(Context ctx)
    {
    	return ctx.getApplicationInfo().packageName;	
    }
    
    public static String getProduct()
    {
        return Build.PRODUCT;
    }

    /**
     * Scheme UUID that the three DRM getters below pass to MediaDrm.
     */
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL,
            0xA3C827DCD51D21EDL);
    @TargetApi(18)
    public static String getWidevineDrmHdcpLevel() {
        // "unsupport" is kept below API 21 and whenever MediaDrm creation or the property read
        // throws.
        String hdcpLevel = "unsupport";
        // make sure support wideviedrm
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                MediaDrm mMediaDrm = new MediaDrm(WIDEVINE_UUID);
                hdcpLevel = mMediaDrm.getPropertyString("hdcpLevel");
                mMediaDrm.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hdcpLevel;
    }
    
    @TargetApi(18)
    public static String getWidevineDrmLevel() {
        // Falls back to "L3" below API 18 or on any exception, so callers never get null from this
        // path.
        String securityLevel = "L3";
        // make sure support wideviedrm
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                MediaDrm mMediaDrm = new MediaDrm(WIDEVINE_UUID);
                securityLevel = mMediaDrm.getPropertyString("securityLevel");
                mMediaDrm.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return securityLevel;
    }

    @TargetApi(18)
    public static String getWidevineDrmMaxHdcpLevel() {
        // Same flow as the HDCP level getter, but it reads the maxHdcpLevel property.
        String maxHdcpLevel = "unsupport";
        // make sure support wideviedrm
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                MediaDrm mMediaDrm = new MediaDrm(WIDEVINE_UUID);
                maxHdcpLevel = mMediaDrm.getPropertyString("maxHdcpLevel");
                mMediaDrm.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maxHdcpLevel;
    }
    
    public static String getWifiBSSID(Context ctx)
    {
        WifiManager mwifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        return mwifiManager.getConnectionInfo().getBSSID();
    }


    
    /**
     * Returns "" if there is no WifiManager or the scan list is null or empty. If every scanned
     * SSID is blank, it returns "[]".
     */
    public static String getWifiInfo(Context ctx)
    {
        WifiManager mwifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        StringBuffer sb = new StringBuffer();

        if (mwifiManager != null) {
            List<ScanResult> list = mwifiManager.getScanResults();
            WifiInfo wifiInfo = mwifiManager.getConnectionInfo();
            // get current connected wifi ssid
            String connectedSsid = null;
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
            	// WifiInfo.getSSID wraps a UTF-8 SSID in double quotes, so they are stripped
            	// before comparing with scan results.
            	connectedSsid = wifiInfo.getSSID().replace("\"", "");
            }
            
            int i = 0;
            if (list != null && list.size() > 0) {
            	sb.append("[");
                for (ScanResult scanResult : list) {
                	if (scanResult.SSID == null || scanResult.SSID.isEmpty()) {
                		continue;
                	}
                	// i counts only the entries actually written, so skipped blank SSIDs never
                	// leave a stray leading comma.
                	if (i != 0) {
                        sb.append(",");
                    }
                	sb.append("{\"mac\":\"");
                	sb.append(scanResult.BSSID);
                	sb.append("\",");
                	sb.append("\"ssid\":");
                	sb.append(JSONObject.quote(scanResult.SSID));
                	sb.append(",");
                	sb.append("\"rssi\":");
                	sb.append(scanResult.level + ",");
                	// The match is by SSID only, so every access point that shares the connected
                	// SSID is marked with is_connected 1.
                	if (connectedSsid != null) {
                		if (connectedSsid.equals(scanResult.SSID.replace("\"", ""))) {
                			sb.append("\"is_connected\":1}");
                		}else {
                			sb.append("\"is_connected\":0}");
                		}
                	}else {
                		sb.append("\"is_connected\":0}");
                	}
                	i++;
                }
                sb.append("]");
            }
        }

        return sb.toString();
    }
    
    /**
     * Reads mi_platform_id from Settings.Global on API 17 and up, and from Settings.System before
     * that, with -1 as the default.
     */
    public static int getXiaoMiPlatform(Context ctx)
    {
        int platform = -1; 
        
        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                platform = Settings.Global.getInt(ctx.getContentResolver(), "mi_platform_id", -1);
            } else {
                platform = Settings.System.getInt(ctx.getContentResolver(), "mi_platform_id", -1);
            }
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }
        
        // A missing setting and a read that throws both leave -1, and either case falls through to
        // MitvSystem.getPlatform.
        if( platform == -1 )
        {
            platform = MitvSystem.getPlatform();
        }
        
        return platform;
    }
    
}
