/*
 * One VIP membership: type, level, days left, renewal status and flag, pay type, active VIP type
 * and expiry as a DeadLine.
 */
package com.norlelor.video.lib.share.data.vipuser;

import java.io.Serializable;

public class VipInfo implements Serializable {
	public String type;

	// VIP等级
	public String level;

	// VIP到期剩余天数
	public String surplus;

	// VIP自动续费状态
	public String status;

	// VIP到期日
	public DeadLine deadline;

	// 类似status
	public String autoRenew;

	// VIP类型
	public String payType;

	// 开通成功且没过期的Vip类型
	public String vipType;
}
