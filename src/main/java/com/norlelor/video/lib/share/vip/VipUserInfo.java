/*
 * Converts a VIP status reply in JSON into flags, deadlines and level strings, and answers
 * membership questions from them. parse walks the data object. It first notes whether any value
 * there is itself an object. It then reads each known block and, when the block's vipType equals
 * the code expected for it, maps status "1" to an active flag and, for most blocks, "0" or "2" to
 * an inactive one, copying deadline.t where it keeps one. The query methods near the end combine
 * those fields, and the day counts also read the system clock.
 */
package com.norlelor.video.lib.share.vip;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;

import java.util.Map;

public class VipUserInfo {
    /**
     * Starts true. parse sets it false as soon as any value inside data is itself a JSON object,
     * whatever its key. A reply with no data object, or with only flat values, keeps it true.
     */
    private boolean noNestedData = true;

    /**
     * Each membership kind has separate Active and Inactive flags. One parse sets at most one of
     * the pair, and both stay false when the block is absent, its vipType differs or its status is
     * some other code.
     */
    private boolean vipType3Active;
    private boolean vipType3Inactive;

    private boolean vipType1Active;
    private boolean vipType1Inactive;

    private boolean vipType4Active;
    private boolean vipType4Inactive;
    private boolean vipType9Active;
    private boolean vipType9Inactive;
    /**
     * Shared by three sources: active type 4 or 6 in main_vip_info and active type 5 in
     * tv_vip_info all write it. If both blocks are active, the tv_vip_info value wins because it
     * is parsed later.
     */
    private long mainVipDeadline;

    private boolean vipType20Active;
    /**
     * Status codes 3 and 5 of the live block are kept as they come. Any status other than 1, 3 or
     * 5 leaves all three type-20 flags false.
     */
    private boolean vipType20Status3;
    private boolean vipType20Status5;
    private long vipType20Deadline;

    private boolean vipType21Active;
    private boolean vipType21Status3;
    private long vipType21Deadline;

    private boolean vipType7Active;
	private boolean vipType7Inactive;

    private boolean vipType5Active;
    /**
     * Written only when the diamond block is active. An expired type 54 sends its deadline to
     * pendingVipDeadline instead.
     */
    private long    vipType54Deadline;
    private boolean vipType54Active;
    private boolean vipType5Inactive;
    private boolean vipType54Inactive;
    /**
     * The Expired flags for 5 and 54 are set by parse's fallback branch, that is, for any status
     * other than "1", "0" or "2", such as "3".
     */
    private boolean vipType5Expired;
    private boolean vipType54Expired;
	/**
	 * Set only when the membership is active and its autoRenew text is "1". Any other autoRenew
	 * value leaves the flag false.
	 */
	private boolean vipType5AutoRenew;
	private boolean vipType54AutoRenew;
	private String vipType54Level;

	/**
	 * The level strings are copied for both the active and the expired state, and stay null when
	 * the block is absent or inactive.
	 */
	private String vipType5Level;
    /**
     * pendingVipType and pendingVipDeadline hold whichever expired membership, 5 or 54, has the
     * latest deadline. See setPendingVip.
     */
    private String pendingVipType;
    private long pendingVipDeadline;
    private boolean vipType8Active;
    private long vipType8Deadline;
    private boolean vipType8Inactive;
    
    private boolean vipType17Active;
    
    private boolean vipType45Active;
    
    private boolean vipType10Active;
    private boolean vipType10Inactive;

	/**
	 * Builds a fresh instance and fills it from the reply. When parseObject yields null or the
	 * reply has no data object, the instance comes back with every field at its default and
	 * noNestedData true.
	 */
	public static VipUserInfo parse(String data) {
        VipUserInfo vipUserInfo = new VipUserInfo();
        JSONObject jb = JSON.parseObject(data);
        if (jb != null) {
            // Every block is looked up by key up front and may be null. Each block below is
            // handled only when it is present.
            JSONObject dataObject = jb.getJSONObject("data");
            if (dataObject != null) {
                JSONObject mainVipInfo = dataObject.getJSONObject("main_vip_info");
                JSONObject vodVipInfo = dataObject.getJSONObject("tv_vip_info");
                JSONObject liveVipInfo = dataObject.getJSONObject("live_vip_info");
                JSONObject scnVodVipInfo = dataObject.getJSONObject("scn_vod_vip_info");
                JSONObject tennisVipInfo = dataObject.getJSONObject("tv_tennis_vip");
                JSONObject mainTennisVip = dataObject.getJSONObject("main_tennis_vip");
                JSONObject tvChildrenVip = dataObject.getJSONObject("tv_children_vip");
                JSONObject tvSportVip = dataObject.getJSONObject("tv_sport_vip");
                JSONObject tvAdSportVip = dataObject.getJSONObject("tv_ad_sport_vip");
                JSONObject tvDiamondVipInfo = dataObject.getJSONObject("tv_diamond_vip_info");
                // Only the existence of one nested object matters, so the loop stops at the first
                // one found and entry order makes no difference.
                for (Map.Entry<String, Object> entry : dataObject.entrySet()) {
                    if (entry.getValue() != null && entry.getValue() instanceof JSONObject) {
                        vipUserInfo.setNoNestedData(false);
                        break;
                    }
                }
                // The vipType checks for 3, 1, 4, 9 and 6 are independent ifs, but one vipType
                // string can match only one of them, so the main block sets flags for a single
                // type.
                if (mainVipInfo != null) {
                    String vipType = mainVipInfo.getString("vipType");
                    String status = mainVipInfo.getString("status");
                    if (vipType.equals("3")) {
                        if (status.equals("1")) {
                            vipUserInfo.setVipType3Active(true);
                        } else if (status.equals("0") || status.equals("2")) {
                            vipUserInfo.setVipType3Inactive(true);
                        }
                    }
                    if (vipType.equals("1")) {
                        if (status.equals("1")) {
                            vipUserInfo.setVipType1Active(true);
                        } else if (status.equals("0") || status.equals("2")) {
                            vipUserInfo.setVipType1Inactive(true);
                        }
                    }
                    if (vipType.equals("4")) {
                        if (status.equals("1")) {
                            vipUserInfo.setVipType4Active(true);
                            // A deadline is kept only for active types 4 and 6. For example, a
                            // block with vipType "4", status "1" and deadline {"t":1700000000000}
                            // gives vipType4Active true and mainVipDeadline 1700000000000, and a
                            // deadline object without t gives 0.
                            if (mainVipInfo.getJSONObject("deadline") != null) {
                                vipUserInfo.setMainVipDeadline(mainVipInfo.getJSONObject("deadline").getLongValue("t"));
                            }
                        } else if (status.equals("0") || status.equals("2")) {
                            vipUserInfo.setVipType4Inactive(true);
                        }
                    }

                    if (vipType.equals("9")) {
                        if (status.equals("1")) {
                            // Type 9 writes its fields directly instead of through setters, and
                            // keeps no deadline.
                            vipUserInfo.vipType9Active = true;
                        } else if (status.equals("0") || status.equals("2")) {
                            vipUserInfo.vipType9Inactive = true;
                        }
                    }

                    if (vipType.equals("6")) {
                        if (status.equals("1")) {
                            vipUserInfo.setVipType6Active(true);
                            if (mainVipInfo.getJSONObject("deadline") != null) {
                                vipUserInfo.setMainVipDeadline(mainVipInfo.getJSONObject("deadline").getLongValue("t"));
                            }
                        } else if (status.equals("0") || status.equals("2")) {
                            vipUserInfo.setVipType6Inactive(true);
                        }
                    }
                }
                if (vodVipInfo != null) {
                    String vipType = vodVipInfo.getString("vipType");
                    String status = vodVipInfo.getString("status");
					// autoRenew is read before the status check but is consulted only on the
					// active branch.
					String autoRenewStatus = vodVipInfo.getString("autoRenew");
					// Type 5 has three outcomes. Active sets the flag, writes the deadline into
					// the shared mainVipDeadline (there is no separate type-5 deadline field),
					// sets auto-renew when autoRenew is "1", and copies the level. Status "0" or
					// "2" marks it inactive. Anything else marks it expired.
					if (vipType.equals("5")) {
                        if (status.equals("1")) {
                            vipUserInfo.setVipType5Active(true);
							if (vodVipInfo.getJSONObject("deadline") != null) {
								vipUserInfo.setMainVipDeadline(vodVipInfo.getJSONObject("deadline").getLongValue("t"));
							}
							if (autoRenewStatus.equals("1")) {
								vipUserInfo.setVipType5AutoRenew(true);
							}
                            vipUserInfo.setVipType5Level(vodVipInfo.getString("level"));
                        } else if (status.equals("0") || status.equals("2")) {
                            vipUserInfo.setVipType5Inactive(true);
                        } else {
                            // For example, status "3" with deadline.t 500 gives vipType5Expired
                            // true, pendingVipType "5" and pendingVipDeadline 500, since the
                            // pending deadline starts at 0 and 0 <= 500.
                            vipUserInfo.setVipType5Expired(true);
                            vipUserInfo.setPendingVip("5", vodVipInfo.getJSONObject("deadline").getLongValue("t"));
                            vipUserInfo.setVipType5Level(vodVipInfo.getString("level"));
                        }
                    }
                }
                if (liveVipInfo != null) {
                    String vipType = liveVipInfo.getString("vipType");
                    String status = liveVipInfo.getString("status");
                    // The live block uses code 20. Status "1" stores its own deadline, while "3"
                    // and "5" each get a flag of their own. Statuses "0" and "2" record nothing
                    // here.
                    if (vipType.equals("20")) {
                        if (status.equals("1")) {
                            vipUserInfo.setVipType20Active(true);
                            if (liveVipInfo.getJSONObject("deadline") != null) {
                                vipUserInfo.setVipType20Deadline(liveVipInfo.getJSONObject("deadline").getLongValue("t"));
                            }
                        } else if (status.equals("3")) {
                            vipUserInfo.setVipType20Status3(true);
                        } else if (status.equals("5")) {
                            vipUserInfo.setVipType20Status5(true);
                        }
                    }
                }
                if (scnVodVipInfo != null) {
                    String vipType = scnVodVipInfo.getString("vipType");
                    String status = scnVodVipInfo.getString("status");
                    // Code 21 recognizes only status "1", which sets the flag and stores a
                    // deadline, and status "3". Every other status is ignored.
                    if (vipType.equals("21")) {
                        if (status.equals("1")) {
                            vipUserInfo.setVipType21Active(true);
                            if (scnVodVipInfo.getJSONObject("deadline") != null) {
                                vipUserInfo.setVipType21Deadline(scnVodVipInfo.getJSONObject("deadline").getLongValue("t"));
                            }
                        } else  if (status.equals("3")) {
                            vipUserInfo.setVipType21Status3(true);
                        }
                    }
                }
				// Type 7 keeps flags only and never reads a deadline.
				if (mainTennisVip!=null){
					String vipType = mainTennisVip.getString("vipType");
					String status = mainTennisVip.getString("status");
					if (vipType.equals("7")){
						if (status.equals("1")){
							vipUserInfo.setVipType7Active(true);
						}else if (status.equals("0") || status.equals("2")){
							vipUserInfo.setVipType7Inactive(true);
						}
					}
				}
                // Type 8 follows the type-4 pattern but stores its deadline in vipType8Deadline
                // rather than the shared main deadline.
                if (tennisVipInfo!=null){
                    String vipType = tennisVipInfo.getString("vipType");
                    String status = tennisVipInfo.getString("status");
                    if (vipType.equals("8")){
                        if (status.equals("1")){
                            vipUserInfo.setVipType8Active(true);
                            if (tennisVipInfo.getJSONObject("deadline") != null) {
                                vipUserInfo.setVipType8Deadline(tennisVipInfo.getJSONObject("deadline").getLongValue("t"));
                            }
                        }else if (status.equals("0") || status.equals("2")){
                            vipUserInfo.setVipType8Inactive(true);
                        }
                    }
                }
                if (tvSportVip!=null){
                    String vipType = tvSportVip.getString("vipType");
                    String status = tvSportVip.getString("status");
                    if (vipType.equals("17")){
                        if (status.equals("1")){
                            vipUserInfo.setVipType17Active(true);
                            if (tvSportVip.getJSONObject("deadline") != null) {
                            	vipUserInfo.setVipType17Deadline(tvSportVip.getJSONObject("deadline").getLongValue("t"));
							}
                        }else if (status.equals("0") || status.equals("2")){
                            vipUserInfo.setVipType17Inactive(true);
                        }
                    }
                }

                if (tvAdSportVip!=null){
                    String vipType = tvAdSportVip.getString("vipType");
                    String status = tvAdSportVip.getString("status");
                    if (vipType.equals("45")){
                        if (status.equals("1")){
                            vipUserInfo.setVipType45Active(true);
                            if (tvAdSportVip.getJSONObject("deadline") != null) {
                                vipUserInfo.setVipType45Deadline(tvAdSportVip.getJSONObject("deadline").getLongValue("t"));
                            }
                        }else if (status.equals("0") || status.equals("2")){
                            vipUserInfo.setVipType45Inactive(true);
                        }
                    }
                }
				if (tvChildrenVip != null) {
					String vipType = tvChildrenVip.getString("vipType");
					String status = tvChildrenVip.getString("status");

					// Putting the literal first means a missing vipType or status simply matches
					// nothing here.
					if ("10".equals(vipType)) {
						if ("1".equals(status)) {
                        vipUserInfo.setVipType10Active(true);
                        if (tvChildrenVip.getJSONObject("deadline") != null) {
                            vipUserInfo.setVipType10Deadline(tvChildrenVip.getJSONObject("deadline").getLongValue("t"));
                        }
                    } else if ("0".equals(status) || "2".equals(status)) {
							vipUserInfo.setVipType10Inactive(true);
						}
					}
				}
				// The diamond block mirrors type 5, with its own deadline, auto-renew and level
				// fields. Because it runs after tv_vip_info, an expired 54 competes with an
				// expired 5 for the pending slot. For example, if 5 is pending with 500 and 54
				// arrives with 800, the pending type becomes "54"; with 300 it stays "5"; with 500
				// it becomes "54", since ties replace.
				if (tvDiamondVipInfo != null) {
					String vipType = tvDiamondVipInfo.getString("vipType");
					String status = tvDiamondVipInfo.getString("status");
					String autoRenewStatus = tvDiamondVipInfo.getString("autoRenew");

					if ("54".equals(vipType)) {
						if ("1".equals(status)) {
							vipUserInfo.setVipType54Active(true);
							if (tvDiamondVipInfo.getJSONObject("deadline") != null) {
								vipUserInfo.setVipType54Deadline(tvDiamondVipInfo.getJSONObject("deadline").getLongValue("t"));
							}
							if (autoRenewStatus.equals("1")) {
								vipUserInfo.setVipType54AutoRenew(true);
							}
							vipUserInfo.setVipType54Level(tvDiamondVipInfo.getString("level"));
						} else if ("0".equals(status) || "2".equals(status)) {
							vipUserInfo.setVipType54Inactive(true);
						} else {
							vipUserInfo.setVipType54Expired(true);
							vipUserInfo.setPendingVip("54", tvDiamondVipInfo.getJSONObject("deadline").getLongValue("t"));
							vipUserInfo.setVipType54Level(tvDiamondVipInfo.getString("level"));
						}
					}
				}
            }
        }
        return vipUserInfo;
    }

    public boolean isNoNestedData() {
        return noNestedData;
    }

    public void setNoNestedData(boolean noNestedData) {
        this.noNestedData = noNestedData;
    }

    public boolean isVipType3Active() {
        return vipType3Active;
    }

    public void setVipType3Active(boolean vipType3Active) {
        this.vipType3Active = vipType3Active;
    }

    public boolean isVipType3Inactive() {
        return vipType3Inactive;
    }

    public void setVipType3Inactive(boolean vipType3Inactive) {
        this.vipType3Inactive = vipType3Inactive;
    }

    public boolean isVipType1Active() {
        return vipType1Active;
    }

    public void setVipType1Active(boolean vipType1Active) {
        this.vipType1Active = vipType1Active;
    }

    public boolean isVipType1Inactive() {
        return vipType1Inactive;
    }

    public void setVipType1Inactive(boolean vipType1Inactive) {
        this.vipType1Inactive = vipType1Inactive;
    }

    public boolean isVipType4Active() {
        return vipType4Active;
    }

    public void setVipType4Active(boolean vipType4Active) {
        this.vipType4Active = vipType4Active;
    }

    public boolean isVipType4Inactive() {
        return vipType4Inactive;
    }

    public void setVipType4Inactive(boolean vipType4Inactive) {
        this.vipType4Inactive = vipType4Inactive;
    }

    public boolean isVipType5Active() {
        return vipType5Active;
    }

    public void setVipType5Active(boolean vipType5Active) {
        this.vipType5Active = vipType5Active;
    }

    public long getVipType54Deadline() {
		return vipType54Deadline;
	}

    /**
     * The type-54 setters return this so that calls can be chained. Most other setters return
     * void.
     */
    public VipUserInfo setVipType54Deadline(long vipType54Deadline) {
		this.vipType54Deadline = vipType54Deadline;
		return this;
	}

    public boolean isVipType54Active() {
		return vipType54Active;
	}

    public VipUserInfo setVipType54Active(boolean vipType54Active) {
		this.vipType54Active = vipType54Active;
		return this;
	}

    public boolean isVipType5Inactive() {
        return vipType5Inactive;
    }

    /**
     * Private, so code outside the class cannot set it. parse reaches it because parse is declared
     * in the same class.
     */
    private void setVipType5Inactive(boolean vipType5Inactive) {
        this.vipType5Inactive = vipType5Inactive;
    }

    public boolean isVipType54Inactive() {
		return vipType54Inactive;
	}

    public VipUserInfo setVipType54Inactive(boolean vipType54Inactive) {
		this.vipType54Inactive = vipType54Inactive;
		return this;
	}

    public boolean isVipType5Expired() {
        return vipType5Expired;
    }

    public void setVipType5Expired(boolean vipType5Expired) {
        this.vipType5Expired = vipType5Expired;
    }

    public boolean isVipType5AutoRenew() {
		return vipType5AutoRenew;
	}

	public void setVipType5AutoRenew(boolean vipType5AutoRenew) {
		this.vipType5AutoRenew = vipType5AutoRenew;
	}

	public boolean isVipType54AutoRenew() {
		return vipType54AutoRenew;
	}

	public void setVipType54AutoRenew(boolean vipType54AutoRenew) {
		this.vipType54AutoRenew = vipType54AutoRenew;
	}

	public String getVipType5Level() {
        return vipType5Level;
    }

	public void setVipType5Level(String vipType5Level) {
		this.vipType5Level = vipType5Level;
	}

	public String getVipType54Level() {
		return vipType54Level;
	}

	public void setVipType54Level(String vipType54Level) {
		this.vipType54Level = vipType54Level;
	}

	public boolean isVipType54Expired() {
		return vipType54Expired;
	}

	public VipUserInfo setVipType54Expired(boolean vipType54Expired) {
		this.vipType54Expired = vipType54Expired;
		return this;
	}

	public String getPendingVipType() {
        return pendingVipType;
    }

    public void setPendingVipType(String pendingVipType) {
        this.pendingVipType = pendingVipType;
    }

    public void setPendingVipDeadline(long pendingVipDeadline) {
        this.pendingVipDeadline = pendingVipDeadline;
    }

    /**
     * True when either the TV or the diamond membership fell into parse's fallback status branch.
     * An inactive status of "0" or "2" does not count.
     */
    public boolean isVipExpired() {
        return isVipType5Expired() || isVipType54Expired();
    }

    /**
     * An expired TV member with no TV membership active: the user info tile shows the overdue icon
     * for this state, which keeps it when focused.
     */
    public boolean isSpecialUserType() {
        // Expired and active can both hold after one parse. For example, tv_vip_info with status
        // "3" and the diamond block with status "1" make isVipExpired true but this method false.
        return isVipExpired() && !vipType5Active && !vipType54Active;
    }

    public boolean isVipType8Active() {
        return vipType8Active;
    }

    public void setVipType8Active(boolean vipType8Active) {
        this.vipType8Active = vipType8Active;
    }

    public boolean isVipType17Active() {
        return vipType17Active;
    }

    public void setVipType17Active(boolean vipType17Active) {
        this.vipType17Active = vipType17Active;
    }

    public long getVipType8Deadline() {
        return vipType8Deadline;
    }

    public void setVipType8Deadline(long vipType8Deadline) {
        this.vipType8Deadline = vipType8Deadline;
    }

    public boolean isVipType8Inactive() {
        return vipType8Inactive;
    }

    private void setVipType8Inactive(boolean vipType8Inactive) {
        this.vipType8Inactive = vipType8Inactive;
    }

    public long getMainVipDeadline() {
        return mainVipDeadline;
    }

    public void setMainVipDeadline(long mainVipDeadline) {
        this.mainVipDeadline = mainVipDeadline;
    }
    public boolean isTvUser(){
            // Logs both flags on every call before answering.
            LogUtils.d("TVUserType " ,isVipType5Active(),"  ",isVipType54Active());
            return isVipType5Active() || isVipType54Active();
    }
    public boolean isContinuousMonthly() {
        // auto-renew flag of the diamond VIP when it is active, otherwise of the TV VIP
        return isVipType54Active() ? isVipType54AutoRenew() : isVipType5AutoRenew();
    }

    /**
     * Keeps the candidate only when its deadline is at least the one already stored. The stored
     * deadline starts at 0, so a first call with deadline 0 or more always wins, a first call with
     * -5 is ignored, and a later call with an equal deadline replaces the type.
     */
    public void setPendingVip(String vip, long deadline){
        if (pendingVipDeadline <= deadline) {
            setPendingVipType(vip);
            setPendingVipDeadline(deadline);
        }
    }

    public boolean isVipType20Active() {
        return vipType20Active;
    }

    public void setVipType20Active(boolean vipType20Active) {
        this.vipType20Active = vipType20Active;
    }

    public boolean isVipType20Status3() {
        return vipType20Status3;
    }

    public void setVipType20Status3(boolean vipType20Status3) {
        this.vipType20Status3 = vipType20Status3;
    }

    public boolean isVipType20Status5() {
        return vipType20Status5;
    }

    public void setVipType20Status5(boolean vipType20Status5) {
        this.vipType20Status5 = vipType20Status5;
    }

    public long getVipType20Deadline() {
        return vipType20Deadline;
    }

    public void setVipType20Deadline(long vipType20Deadline) {
        this.vipType20Deadline = vipType20Deadline;
    }

    public boolean isVipType21Active() {
        return vipType21Active;
    }

    public void setVipType21Active(boolean vipType21Active) {
        this.vipType21Active = vipType21Active;
    }

    public boolean isVipType21Status3() {
        return vipType21Status3;
    }

    public void setVipType21Status3(boolean vipType21Status3) {
        this.vipType21Status3 = vipType21Status3;
    }

    public long getVipType21Deadline() {
        return vipType21Deadline;
    }

    public void setVipType21Deadline(long vipType21Deadline) {
        this.vipType21Deadline = vipType21Deadline;
    }
	public void setVipType6Active(boolean active) {
	}
    private void setVipType6Inactive(boolean inactive) {
    }
    
    public void setVipType45Deadline(long deadline) {
	}
    public void setVipType17Deadline(long vipType54Deadline2) {
	}
    public void setVipType17Inactive(boolean b) {
    }
    public void setVipType45Inactive(boolean b) {
    }
    public boolean isVipType7Active() {
        return vipType7Active;
    }

    public void setVipType7Active(boolean vipType7Active) {
        this.vipType7Active = vipType7Active;
    }


    public boolean isVipType45Active() {
        return vipType45Active;
    }

    public void setVipType45Active(boolean vipType45Active) {
        this.vipType45Active = vipType45Active;
    }


	public boolean isVipType10Active() {
		return vipType10Active;
	}

	public void setVipType10Active(boolean vipType10Active) {
		this.vipType10Active = vipType10Active;
	}

	public boolean isVipType10Inactive() {
		return vipType10Inactive;
	}

	public void setVipType10Inactive(boolean vipType10Inactive) {
		this.vipType10Inactive = vipType10Inactive;
	}

	public boolean isVipType7Inactive() {
		return vipType7Inactive;
	}

	private void setVipType7Inactive(boolean vipType7Inactive) {
		this.vipType7Inactive = vipType7Inactive;
	}

    public void setVipType10Deadline(long deadline) {
    }
    

    // The account's "hu" vip types as AccountLocalManager names them: type N active / expired.
    public boolean isHu1Vip() { return vipType1Active; }
    public boolean isHu1Expired() { return vipType1Inactive; }
    public boolean isHu3Vip() { return vipType3Active; }
    public boolean isHu3Expired() { return vipType3Inactive; }
    public boolean isHu4Vip() { return vipType4Active; }
    public boolean isHu4Expired() { return vipType4Inactive; }
    public boolean isHu5Vip() { return vipType5Active; }
    /**
     * For 5 and 54, the expired getters read the Expired flag (statuses other than "0", "1" and
     * "2"). For 1, 3, 4, 7, 8 and 9 they read the Inactive flag (status "0" or "2").
     */
    public boolean isHu5Expired() { return vipType5Expired; }
    public boolean isHu54Vip() { return vipType54Active; }
    public boolean isHu54Expired() { return vipType54Expired; }
    public boolean isHu7Vip() { return vipType7Active; }
    public boolean isHu7Expired() { return vipType7Inactive; }
    public boolean isHu8Vip() { return vipType8Active; }
    public boolean isHu8Expired() { return vipType8Inactive; }
    /** A TV member: the TV (5) or the diamond (54) membership is active. */
    public boolean isHu5Member() { return isTvUser(); }
    public boolean isHu9Vip() { return vipType9Active; }
    public boolean isHu9Expired() { return vipType9Inactive; }
    /** The answer held a VIP block at all (see noNestedData). */
    public boolean hasUserType() { return !noNestedData; }
    /** The live VIP (type 20, live_vip_info) is active. */
    public boolean isLiveTvVip() { return vipType20Active; }
    // No block of the VIP answer tells these account types apart: none is known, as for the sport VIPs.
    public boolean isCommonVip() { return false; }
    public boolean isAccountTypeD() { return false; }
    public boolean isAccountTypeF() { return false; }

    // The home's VIP channel tile: diamond = the TV diamond membership (type 54), gold = the main/TV
    // membership (its deadline is mainVipDeadline); the reply carries no surplus fields, so the
    // surplus figures are the days left until the membership's deadline.
    public boolean isDiamond() { return vipType54Active; }
    public long getDiamondDeadline() { return vipType54Deadline; }
    public long getGoldDeadline() { return mainVipDeadline; }
    public boolean isOverdue() { return isVipExpired(); }
    /**
     * Unlike isContinuousMonthly, which picks a single membership, this is true when either flag
     * is set. For example, with 54 active without renewal and 5 set to renew, this gives true and
     * isContinuousMonthly gives false.
     */
    public boolean isAutoRenew() { return vipType54AutoRenew || vipType5AutoRenew; }
    /**
     * Treats the deadline as epoch milliseconds. A deadline parse never wrote is 0, so the answer
     * is false.
     */
    public boolean hasSurplusCount() { return mainVipDeadline > System.currentTimeMillis(); }
    public boolean hasSurplusLimit() { return vipType54Deadline > System.currentTimeMillis(); }
    public String getSurplusCount() { return String.valueOf(daysLeft(mainVipDeadline)); }
    /**
     * Counts days toward the diamond deadline while type 54 is active, and toward the main
     * deadline otherwise.
     */
    public String getSurplusDay() { return String.valueOf(daysLeft(isDiamond() ? vipType54Deadline : mainVipDeadline)); }

    /**
     * Whole days left until the deadline, rounded up.
     */
    private static long daysLeft(long deadline) {
        long left = deadline - System.currentTimeMillis();
        // Adding one day minus one millisecond before the division rounds up. 1 ms left gives 1,
        // exactly 86400000 gives 1, 86400001 gives 2, and a deadline at or before now gives 0.
        return left <= 0 ? 0 : (left + 86399999L) / 86400000L;
    }
}
