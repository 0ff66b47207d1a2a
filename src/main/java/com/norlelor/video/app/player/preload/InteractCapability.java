/*
 * Measures device capability from Android APIs and Linux procfs and sysfs files, decides whether
 * on-demand video preloading is allowed, and prepares player parameters and account state for a
 * preload. checkHighPerformance combines core count, max frequency, total memory and a shared
 * performance flag into one static flag. isVodPreloadEnabled reads that flag only when the config
 * provider leaves the decision dynamic, so checkHighPerformance must run first or the flag stays
 * false. The file readers share findValue and parseNumber, and the probes report -1 when their
 * source can't be read.
 */
package com.norlelor.video.app.player.preload;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.norlelor.sdk.player.Account;
import com.norlelor.sdk.player.AccountManager;
import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InteractCapability
{
  /**
   * Accepts "cpu" followed only by digits: "cpu0" and "cpu12" pass, while "cpufreq" and "cpuidle"
   * fail. Plain "cpu" also passes, because the digit loop starts past its end.
   */
  private static final FileFilter cpuDirFilter = new FileFilter()
  {
    @Override
    public boolean accept(File paramFile)
    {
      String name = paramFile.getName();
      if (!name.startsWith("cpu"))
        return false;
      for (int i = 3; ; i++)
      {
        if (i >= name.length())
          return true;
        if (!Character.isDigit(name.charAt(i)))
          return false;
      }
    }
  };
  private static boolean highPerformance;

  public static void checkHighPerformance()
  {
    // A probe that fails returns -1, which fails its threshold below and leaves the flag false.
    int cpuCores = getCpuCoreCount();
    int maxFreq = getMaxCpuFrequency();
    long totalMem = getTotalMemory(AppRuntimeEnv.get().getApplicationContext());
    boolean highPerformanceDevice = PerformanceUtils2.isHighPerformance();
    Object[] arrayOfObject = new Object[8];
    arrayOfObject[0] = "cpuCores:";
    arrayOfObject[1] = Integer.valueOf(cpuCores);
    arrayOfObject[2] = ",freq:";
    arrayOfObject[3] = Integer.valueOf(maxFreq);
    arrayOfObject[4] = ",highPerformance:";
    arrayOfObject[5] = Boolean.valueOf(highPerformanceDevice);
    arrayOfObject[6] = ",totalMem:";
    arrayOfObject[7] = Long.valueOf(totalMem);
    LogUtils.d("PreloadUtils", arrayOfObject);
    // more than 1.5 GB of memory, at least 4 cores and above 1.52 GHz
    if ((totalMem > 1610612736L) && (cpuCores >= 4) && (maxFreq > 1520000) && (highPerformanceDevice))
      highPerformance = true;
    else
      highPerformance = false;
  }

  public static Parameter createParameter(Album paramAlbum)
  {
    Parameter localParameter = Parameter.createInstance();
    int i = PlayerSettingConfig.getBitStreamLevel();
    // A positive bit-stream level is sent as the level id; zero or a negative level falls back to
    // the stored stream type.
    if (i > 0)
      localParameter.setInt32("i_level_id", i);
    else
      localParameter.setInt32("i_customer_bitstream_definition", PlayerSettingConfig.getStreamType());
    return localParameter;
  }

  // Parses the first number found from the given offset up to the end of the line.
  private static int parseNumber(byte[] paramArrayOfByte, int paramInt)
  {
    // Scanning stops at the newline byte or the buffer end, and the first run of digits wins. So
    // "1200.000" yields 1200, and a line with no digit yields -1. A run too large for an int
    // throws NumberFormatException, which findValue catches.
    for (int i = paramInt; (i < paramArrayOfByte.length) && (paramArrayOfByte[i] != 10); i++)
    {
      if (Character.isDigit(paramArrayOfByte[i]))
      {
        int j = i + 1;
        while ((j < paramArrayOfByte.length) && (Character.isDigit(paramArrayOfByte[j])))
          j++;
        return Integer.parseInt(new String(paramArrayOfByte, 0, i, j - i));
      }
    }
    return -1;
  }

  public static int getMaxCpuFrequency()
  {
    try
    {
      int maxFreq = -1;
      // The core count is read again on each pass, and cores whose cpuinfo_max_freq file is
      // missing or unreadable are skipped. sysfs reports kHz, so values compare with the 1520000
      // threshold directly.
      for (int core = 0; core < getCpuCoreCount(); core++)
      {
        String path = "/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq";
        File localFile = new File(path);
        if ((localFile.exists()) && (localFile.canRead()))
        {
          byte[] arrayOfByte = new byte[128];
          FileInputStream localFileInputStream = new FileInputStream(localFile);
          try
          {
            localFileInputStream.read(arrayOfByte);
            int len = 0;
            // Only the leading digits are parsed, and the trailing newline ends the run. If the
            // file starts with a non-digit, the string is empty and the NumberFormatException is
            // swallowed, skipping that core.
            while ((Character.isDigit(arrayOfByte[len])) && (len < 128))
              len++;
            int intValue = Integer.parseInt(new String(arrayOfByte, 0, len));
            if (intValue > maxFreq)
              maxFreq = intValue;
          }
          catch (NumberFormatException localNumberFormatException)
          {
          }
          finally
          {
            localFileInputStream.close();
          }
        }
      }
      // This is the fallback when no sysfs value was read: "cpu MHz" from /proc/cpuinfo times
      // 1000, so 1200 becomes 1200000. If the key is absent, findValue gives -1, -1000 is not
      // above -1, and the result stays -1.
      if (maxFreq == -1)
      {
        FileInputStream inputStream1 = new FileInputStream("/proc/cpuinfo");
        try
        {
          int fileInInt1 = findValue("cpu MHz", inputStream1);
          int fileInInt2 = fileInInt1 * 1000;
          if (fileInInt2 > maxFreq)
            maxFreq = fileInInt2;
        }
        finally
        {
          inputStream1.close();
        }
      }
      return maxFreq;
    }
    catch (IOException localIOException)
    {
    }
    // Reached only after an IOException from any open or read, which discards frequencies already
    // found.
    return -1;
  }

  private static int countCpuDirs()
  {
    // listFiles returns null when the directory can't be listed, and the resulting
    // NullPointerException is caught in getCpuCoreCount.
    return new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
  }

  private static int readCoreCount(String paramString)
  {
    InputStream localInputStream = null;
    try
    {
      localInputStream = new FileInputStream(paramString);
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
      // Only the first line is parsed, and an unreadable file gives -1 so the caller tries the
      // next source.
      String str = localBufferedReader.readLine();
      localBufferedReader.close();
      return parseCoreRange(str);
    }
    catch (IOException localIOException)
    {
      return -1;
    }
    finally
    {
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException2)
        {
        }
      }
    }
  }

  // Turns a range such as "0-3" into a core count.
  static int parseCoreRange(String paramString)
  {
    // String.matches needs the whole string to fit: "0-3" gives 4, while "0" alone, "1-3" or
    // "0-3,5" give -1.
    if ((paramString == null) || (!paramString.matches("0-[\\d]+$")))
      return -1;
    return 1 + Integer.valueOf(paramString.substring(2)).intValue();
  }

  public static int getCpuCoreCount()
  {
    // API 10 and below are treated as single-core without reading any file.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
      return 1;
    int coreCount = -1;
    try
    {
      // Tries possible, then present, then counting cpuN directories, moving on only while the
      // result is -1.
      int count = readCoreCount("/sys/devices/system/cpu/possible");
      if (count == -1)
        count = readCoreCount("/sys/devices/system/cpu/present");
      if (count == -1)
        count = countCpuDirs();
      coreCount = count;
    }
    catch (SecurityException | NullPointerException localException)
    {
    }
    return coreCount;
  }

  @TargetApi(16)
  public static long getTotalMemory(Context paramContext)
  {
    // From API 16 the total comes from ActivityManager in bytes. Older releases read MemTotal from
    // /proc/meminfo in kB, so 2048000 becomes 2097152000. A missing key gives -1 times 1024, which
    // is -1024, and an IOException leaves -1.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
      ((ActivityManager)paramContext.getSystemService("activity")).getMemoryInfo(localMemoryInfo);
      return localMemoryInfo.totalMem;
    }
    long l1 = -1L;
    try
    {
      FileInputStream localFileInputStream = new FileInputStream("/proc/meminfo");
      try
      {
        int i = findValue("MemTotal", localFileInputStream);
        l1 = i * 1024L;
      }
      finally
      {
        localFileInputStream.close();
      }
    }
    catch (IOException localIOException)
    {
    }
    return l1;
  }

  public static boolean isVodPreloadEnabled()
  {
    // Starts from the function-mode switch; when that is off, the provider is never consulted and
    // the result is false.
    boolean bool1 = FunctionModeTool.get().isSupportVodPlayPreload();
    LogUtils.i("PreloadUtils", new Object[] { "support vod preload:", Boolean.valueOf(bool1) });
    if (bool1)
    {
      IConfigProvider configProvider = GetInterfaceTools.getPlayerProvider().getConfigProvider();
      if (configProvider != null)
      {
        boolean enable = configProvider.getBoolean("enable_play_vod_preload");
        boolean isDisable = configProvider.getBoolean("disable_play_vod_preload");
        // An explicit enable beats an explicit disable. With neither set, the result is
        // highPerformance unless disable_dynamic_play_vod_preload is set, and a missing config
        // provider also yields false.
        if (enable)
        {
          LogUtils.d("PreloadUtils", "providerEnable");
          bool1 = true;
        }
        else if (isDisable)
        {
          LogUtils.d("PreloadUtils", "providerDisable");
          bool1 = false;
        }
        else if (!configProvider.getBoolean("disable_dynamic_play_vod_preload"))
        {
          bool1 = highPerformance;
          LogUtils.d("PreloadUtils", new Object[] { "is high performance:", Boolean.valueOf(bool1) });
        }
        else
        {
          bool1 = false;
        }
      }
      else
      {
        bool1 = false;
      }
    }
    LogUtils.i("PreloadUtils", "configEnable=" + bool1);
    return bool1;
  }

  // Finds a line starting with the given key and returns the number that follows it.
  private static int findValue(String paramString, FileInputStream paramFileInputStream)
  {
    // Only the first read, at most 1024 bytes, is searched, so a key past that point gives -1.
    byte[] arrayOfByte = new byte[1024];
    try
    {
      int i = paramFileInputStream.read(arrayOfByte);
      for (int j = 0; j < i; j++)
      {
        // A candidate line starts at index 0 or just after a newline byte. Bytes are compared with
        // the key's characters one by one, and the first mismatch abandons the line.
        if ((arrayOfByte[j] == 10) || (j == 0))
        {
          if (arrayOfByte[j] == 10)
            j++;
          for (int k = j; k < i; k++)
          {
            int l = k - j;
            if (arrayOfByte[k] != paramString.charAt(l))
              break;
            // On a full match, parsing starts at the key's last character, so for "MemTotal:
            // 2048000 kB" the number 2048000 is returned.
            if (l == paramString.length() - 1)
              return parseNumber(arrayOfByte, k);
          }
        }
      }
    }
    catch (IOException localIOException)
    {
    }
    catch (NumberFormatException localNumberFormatException)
    {
    }
    return -1;
  }

  /**
   * Mirrors the app's login state into the player SDK. A logged-in user is pushed as a shared
   * account built from cookie, uid and VIP JSON; otherwise the SDK account is logged out. Nothing
   * happens when the SDK has no account manager.
   */
  public static void updateUserAccountStatus()
  {
    Context localContext = AppRuntimeEnv.get().getApplicationContext();
    if (GetInterfaceTools.getIGalaAccountManager().isLogin(localContext))
    {
      AccountManager localAccountManager2 = PlayerSdkManager.getInstance().getAccountManager();
      if (localAccountManager2 != null)
      {
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        String uid = GetInterfaceTools.getIGalaAccountManager().getUID();
        String vipUserJson = GetInterfaceTools.getIGalaAccountManager().getVipUserJson();
        LogUtils.d("PreloadUtils", "updateUserAccountStatus current: uid=" + uid);
        localAccountManager2.login(Account.createSharedAccount(authCookie, uid, vipUserJson));
      }
    }
    else
    {
      AccountManager localAccountManager1 = PlayerSdkManager.getInstance().getAccountManager();
      if (localAccountManager1 != null)
        localAccountManager1.logout();
    }
  }
}
