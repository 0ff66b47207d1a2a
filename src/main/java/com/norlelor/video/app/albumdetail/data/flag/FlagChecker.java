/*
 * Records which of a fixed set of expected bit flags have been reported by OR-ing accepted flags
 * into one int, and reports readiness once every expected bit is present; readiness then latches.
 */
package com.norlelor.video.app.albumdetail.data.flag;

import com.norlelor.video.widget.util.LogUtils;

public class FlagChecker {
	// ----以下为状态标识---//
	private Integer[] expectedFlags;
	private final String tag;
	private volatile int flags = 0x0000;

	private boolean ready = false;

	public FlagChecker(String tag, Integer[] flags) {
		this.tag = tag;
		expectedFlags = flags;
	}

	private void setFlag(int flag) {
		flags = flags | flag;
		LogUtils.d(tag, "setFlag  " + Integer.toBinaryString(flags));
	}
	/**
	 *
	 * @return 是否加载就绪，就绪后可以执行下一步操作
	 */
	public boolean check(int flag) {
		// Once latched, any flag returns true, even one outside the expected set; otherwise only
		// an expected flag is stored, so with {64,128,256}, check(64) stores 0b1000000 and returns
		// false since 128 is still missing.
		if(ready){
			LogUtils.d(tag, "check alerady is ok  " + Integer.toBinaryString(flags));
			return true;
		}
		LogUtils.d(tag, "check" + Integer.toBinaryString(flag));
		if (isMyFlag(flag)) {
			setFlag(flag);
		}
		return isAllFlagsSet();
	}

	public boolean isAllFlagsSet() {
		if (expectedFlags != null && expectedFlags.length > 0) {
			for (int f : expectedFlags) {
				if ((flags & f) == 0) {
					LogUtils.d(tag, "isFlagOk false  " + Integer.toBinaryString(f));
					return false;
				}
			}
		}
		// Also reached for a null or empty expected set, which is therefore ready at once.
		ready = true;
		return true;
	}

	public boolean isMyFlag(int flag){
		boolean result = false;
		if (expectedFlags != null && expectedFlags.length > 0) {
			for (Integer f : expectedFlags) {
				if(f == flag){
					result = true;
					LogUtils.d(tag, "isMyFlag true " + Integer.toBinaryString(flag));
					break;
				}
			}
		}
		return result;
	}
}
