package com.norlelor.tvapi.type;

/*
0：无账号 / 纯播放器
1：黄金影视包
3：智能影视包（同步影视会员+蓝光体育）
4：白金影视包（智能影视+全明星会员）
 */
public enum PackageType {
		/**0：无账号 / 纯播放器*/
	NO_PACKAGE(0),
		/**1：黄金影视包*/
	GOLD_PACKAGE(1),
		/**3：智能影视包（同步影视会员+蓝光体育）*/
	SILVER_PACKAGE(3),
		/**4：白金影视包（智能影视+全明星会员）*/
	PLATINUM_PACKAGE(4);

	/**
	 * Codes skip 2, so ordinal() does not match the code; SILVER_PACKAGE is 3. The constructor
	 * always replaces the -1.
	 */
	private int packageType = -1;
	private PackageType(int packageType){
		this.packageType = packageType;
	}

	public final int getPackageType() {
		return packageType;
	}
}
