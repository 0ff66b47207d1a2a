/*
 * Reads CPU details from Android's sysfs tree and builds device-derived strings. getCpuCount lists
 * /sys/devices/system/cpu/ through cpuDirFilter, and getMaxCpuFreq loops over that count, reading
 * each core's cpuinfo_max_freq and keeping the largest value. unknownValue (-1) is the shared
 * failure result of both. getPseudoUuid hashes Build field lengths and the serial into a UUID, and
 * md5 hex-encodes an MD5 digest.
 */
package com.norvabex.base.utils;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 获取CPU信息
 */
public final class CpuUtils {

	/**
	 * Public and non-final, so whatever it holds is what getCpuCount and getMaxCpuFreq return on
	 * failure.
	 */
	public static int unknownValue = -1;

	/** 实现FileFilter，筛选名称为cpu加数字的目录。 */
	private static final FileFilter cpuDirFilter = new FileFilter() {

		@Override
		public boolean accept(File pathname) {

			String path = pathname.getName();

			// Accepts "cpu0" and "cpu12" and rejects "cpufreq"; a bare "cpu" also passes because
			// the digit loop never runs.
			if (path.startsWith("cpu")) {
				for (int i = 3; i < path.length(); i++) {
					if (path.charAt(i) < '0' || path.charAt(i) > '9') {
						return false;
					}
				}
				return true;
			}

			return false;
		}
	};

	public static String getPseudoUuid() {
		// Each Build field adds one digit, its length mod 10; a 12-character BRAND adds "2".
		String m_szDevIDShort = "271" + (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
		// serial序列号
		try {
			// Reflection reads SERIAL, and a null value hashes as the empty string.
			Object o = Build.class.getField("SERIAL").get(null);
			String cpuSerial = (o != null ? o.toString(): "");
			return new UUID(m_szDevIDShort.hashCode(), cpuSerial.hashCode()).toString();
		} catch (Exception e) {
			// Any failure in the reflective lookup yields the fixed fallback string instead of a
			// UUID.
			Logger2.debug("current pseudo uuid:" + "tv_");
			return "tv_";
		}
	}

	/** 返回CPU的核数 */
	public static int getCpuCount() {
		int cpuCounts = 0;

		try {
			File dir = new File("/sys/devices/system/cpu/");
			/* 过滤掉目录cpu后不是数字的项 */
			File[] files = dir.listFiles(cpuDirFilter);
			// A missing or unreadable directory gives null, so the count stays 0 rather than
			// unknownValue.
			if(files != null) {
				cpuCounts = files.length;
			}

		} catch (SecurityException | NullPointerException e) {
			cpuCounts = unknownValue;
		}
		return cpuCounts;
	}

	/** 获取CPU的最大频率*/
	public static int getMaxCpuFreq() {
		int result = unknownValue;

		try {

			// 获取CPU个数，有些机器是两个或者四个
			for (int index = 0; index < getCpuCount(); ++index) {

				// 读取CPU的运行频率
				FileInputStream fis = null;
				String path = "/sys/devices/system/cpu/cpu" + index + "/cpufreq/cpuinfo_max_freq";
				try {
					File file = new File(path);
					if (file.exists()) {
						// The scan keeps only the leading ASCII digits: for "1800000\n", length
						// ends at 6 and the parsed text is "1800000". If the first byte is not a
						// digit, the one-byte text fails to parse and that core is skipped.
						byte[] buf = new byte[128];
						int length = 0;
						try {
							fis = new FileInputStream(file);
							fis.read(buf);
							for (int i = 0; i < buf.length; i++) {
								if (buf[i] < 0x30 || buf[i] > 0x39) {
									break;
								}
								length = i;
							}
							String frequency = new String(buf, 0, length + 1);
							try {
								// 取对象的最大值
								int cpuFrequency = Integer.parseInt(frequency);
								if (cpuFrequency > result) {
									result = cpuFrequency;
								}
							} catch (NumberFormatException e) {
								//nothing todo
							}
						}
						finally {
							if (fis != null) {
								fis.close();
							}
						}
					}

				} catch (Exception e) {
					// nothing todo if has exception
				}
			}
		} catch (Exception e) {
			result = unknownValue;
		}

		return result;
	}

	/**
	 * 将字符串转成MD5
	 */
	public static String md5(String s) {
		if (s == null || s.isEmpty()) {
			return "";
		}
		try {
			//获取MD5 实例， 可以使用 SHA1
			MessageDigest md = MessageDigest.getInstance("MD5");
			//开始计算，以字节数组形式
			byte[] result = md.digest(s.getBytes());
			//讲计算的到的字节数组转成 16进制表示的字符串
			StringBuilder sb = new StringBuilder();
			for (byte b : result) {
				// Masking turns a signed byte into 0..255, so -1 becomes 255 and prints "ff".
				int number = b & 0xff;
				String str = Integer.toHexString(number);
				// Pads single hex digits, for example 0x0a to "0a", so the result is always 32
				// characters.
				if (str.length() == 1) {
					sb.append("0");
				}
				sb.append(str);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}
}
