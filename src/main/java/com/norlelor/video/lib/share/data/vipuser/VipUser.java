/*
 * Serializable holder of two VipInfo records, one per VIP tier field.
 */
package com.norlelor.video.lib.share.data.vipuser;

import java.io.Serializable;

// VIP用户信息
public class VipUser implements Serializable {
	public VipInfo tv_diamond_vip_info;
	public VipInfo tv_vip_info;
}
