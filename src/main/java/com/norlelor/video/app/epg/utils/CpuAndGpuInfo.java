/*
 * Reports the CPU vendor and microarchitecture, the GPU name, and cpu0's frequency limits. The
 * names come from three native methods in the galacpuandgpu library, which the static initializer
 * loads with ReLinker unless the device model is listed in CRASH_MODEL. The same model check
 * guards each native call, and any Throwable from native code becomes null, which is shown as
 * "N/A". Names are cached in static fields once non-null, while frequencies are read fresh on each
 * call by running cat on the sysfs cpufreq files.
 */
package com.norlelor.video.app.epg.utils;

import android.os.Build;
import android.util.Log;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.getkeepsafe.relinker.ReLinker;

import java.io.IOException;
import java.io.InputStream;

public class CpuAndGpuInfo {
  private static final String TAG = "CpuAndGpuInfo";
  private static String mVendor;
  private static String mUarch;
  private static String mGpu;
  /**
   * Cached answer of isForbid as "true" or "false"; the empty string means the model has not been
   * checked yet.
   */
  private static String sForbid = "";
  private static final String[] CRASH_MODEL = {"6108V9C", "EC6108V9","VA_3128","ideatv-K82","ideatv-S31","ideatv-S61","EC6110-T","QZX_C1"};

  static {
    // Skipping the load leaves the native methods unlinked, but the getN wrappers check isForbid
    // again before calling them.
    if(!isForbid()){
      ReLinker.force().loadLibrary(AppRuntimeEnv.get().getApplicationContext(),"galacpuandgpu");
    }
  }

  /**
   * 获取cpu名称
   * @return
   */
  public static String getCpuName() {
    // A null result is not remembered as failure, so the native lookup is retried on every call
    // until it returns a value.
    if (mVendor == null) {
      mVendor = getNVendor();
    }

    if (mUarch == null) {
      mUarch = getNUarch();
    }

    String cpuName = "N/A";
    // Both parts are required; one missing part gives "N/A" rather than half a name.
    if (mVendor == null || mUarch == null) {
      cpuName = "N/A";
    }
    else {
      cpuName =  mVendor + " " + mUarch;
    }

    Log.d(TAG, "cpuName = " +  cpuName);
    return cpuName;
  }

  /**
   * 获取gpu名称
   * @return
   */
  public static String getGpuName() {
    if (mGpu == null) {
      mGpu = getNGpu();
    }
    String gpuName = "N/A";
    if (mGpu == null) {
      gpuName = "N/A";
    }
    else {
      gpuName =  mGpu;
    }
    Log.d(TAG, "gpu name = " +  gpuName);
    return gpuName;
  }

  /**
   * 获取cpu最大频率值
   * @return
   */
  public static String getMaxCpuFreq() {
    String cpuFreq;
    try {
      String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
      ProcessBuilder cmd = new ProcessBuilder(args);
      Process process = cmd.start();
      try {
        InputStream in = process.getInputStream();
        byte[] re = new byte[24];
        cpuFreq = "";
        // Each chunk is decoded whole, so a short read leaves zero bytes after the digits; the
        // final trim removes those and the newline, since it strips every character up to U+0020.
        while (in.read(re) != -1) {
          cpuFreq += new String(re);
        }
        in.close();
      } finally {
        // The child process is destroyed even if reading throws.
        process.destroy();
      }
    } catch (IOException e) {
      cpuFreq = "N/A";
      Log.e(TAG, "max cpu freq = ", e);
    }
    return cpuFreq.trim();
  }

  /**
   * 获取cpu最小频率值
   * @return
   */
  public static String getMinCpuFreq() {
    String cpuFreq;
    try {
      // Same steps as getMaxCpuFreq, applied to the minimum-frequency file.
      String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
      ProcessBuilder cmd = new ProcessBuilder(args);
      Process process = cmd.start();
      try {
        InputStream in = process.getInputStream();
        byte[] re = new byte[24];
        cpuFreq = "";
        while (in.read(re) != -1) {
          cpuFreq += new String(re);
        }
        in.close();
      } finally {
        process.destroy();
      }
    } catch (IOException e) {
      cpuFreq = "N/A";
      Log.e(TAG, "min cpu freq = ", e);
    }
    return cpuFreq.trim();
  }

  /**
   * 获取gpu名称
   * @return
   */
  private static String getNGpu() {
    if(isForbid()){
      return null;
    }
    try{
      return getGpu();
    }catch (Throwable e){
      return null;
    }

  }

  /**
   * 获取cpu架构
   * @return
   */
  private static String getNUarch(){
    if(isForbid()){
      return null;
    }
    try{
      return getUarch();
    }catch (Throwable e){
      return null;
    }

  }

  /**
   * 获取cpu厂商
   * @return
   */
  private static String getNVendor(){
    if(isForbid()){
      return null;
    }
    try{
      return getVendor();
    }catch (Throwable e){
      return null;
    }

  }

  /**
   * Implemented in the galacpuandgpu library; they are called only through getNGpu, getNUarch and
   * getNVendor.
   */
  private static native String getGpu();
  private static native String getUarch();
  private static native String getVendor();

  /**
   * Example: a Build.MODEL of "ideatv K82" becomes "ideatv-K82" and matches; the answer is stored
   * in sForbid so later calls skip the scan.
   */
  private static boolean isForbid(){
    if (!StringUtils.isEmpty(sForbid)) {
      return Boolean.parseBoolean(sForbid);
    } else {
      String model = Build.MODEL.replace(" ", "-");
      for(String m : CRASH_MODEL){
        if(m.equals(model)){
          sForbid = "true";
          return true;
        }
      }
      sForbid = "false";
      return Boolean.parseBoolean(sForbid);
    }
  }
}
