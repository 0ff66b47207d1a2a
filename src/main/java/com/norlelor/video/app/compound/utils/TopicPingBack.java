/*
 * Builds pingback parameter sets and posts them. Most go to LongYuan through
 * postPingBackToLongYuan, postMirrorSeatPingBack goes to the mirror, and postPromotionPingBack
 * sends one to each. Every method creates a fresh PingBackParams, chains add() calls and finishes
 * with build(), so calls share no state and can be made in any order. Methods with t "20" carry
 * rpage, rseat and r, while t "21" ones carry qtcurl and sometimes qpid.
 */
package com.norlelor.video.app.compound.utils;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class TopicPingBack {
	/**
	 * 点击资源项位，对LongYuan上报的pingback，c1传空字符串
	 * 
	 * @param topicId
	 *            当前所在的topic ID, rpage格式为：topic_xxxx（xxxx是ID号）
	 * @param block
	 *            所在的劵位
	 * @param subBlock
	 *            子块
	 * @param r
	 *            资源位qpid
	 * @param seatPos
	 *            位置，从0开始
	 */
	public static void postTopicSeatPingBack(String topicId, String block, String subBlock,
			String r, int seatPos) {
		// Example: topicId "1024" gives rpage "topic_1024".
		String rpage = "topic_" + topicId;
		// seatPos is 0-based but rseat is reported 1-based, so seat 0 is sent as "1".
		String rseat = String.valueOf(seatPos + 1);
		PingBackParams params = new PingBackParams();
		params.add("t", "20").add("rpage", rpage).add("block", block).add("subblock", subBlock).add("rseat", rseat)
			.add("c1", "").add("r", r);
		PingBack.getInstance().postPingBackToLongYuan(params.build());
	}
	/**
	 * 对LongYuan上报的pingback，block为rsclist
	 * @param qtcurl
	 */
	public static void postRsclistPingBack(String qtcurl) {
		PingBackParams params = new PingBackParams();
		// Differs from postTopicPingBack only in the fixed block value.
		params.add("t", "21");
		params.add("qtcurl", qtcurl);
		params.add("block", "rsclist");
		PingBack.getInstance().postPingBackToLongYuan(params.build());
	}
	/**
	 * 对LongYuan上报的pingback，block为topic
	 * 
	 * @param qtcurl
	 */
	public static void postTopicPingBack(String qtcurl) {
		PingBackParams params = new PingBackParams();
		params.add("t", "21");
		params.add("qtcurl", qtcurl);
		params.add("block", "topic");
		PingBack.getInstance().postPingBackToLongYuan(params.build());
	}

	/**
	 * 对LongYuan上报的pingback，c1传空字符串
	 * @param rpage topic id
	 */
	public static void postTopicQpidPingBack(String rpage, String block,
			String subBlock, String qpId){
		// The parameter named rpage is actually the topic id. It is prefixed to form qtcurl, just
		// as postTopicSeatPingBack forms rpage, so passing "topic_5" would give "topic_topic_5".
		String qTCurl = "topic_" + rpage;
        PingBackParams params = new PingBackParams();
		params.add("t", "21").add("qtcurl", qTCurl).add("block", block)
			.add("subblock", subBlock).add("c1", "").add("qpid", qpId);
		PingBack.getInstance().postPingBackToLongYuan(params.build());
	}

	/**
	 * 对LongYuan上报的点击pingback
	 */
	public static void postPagePingBack(String rpage, String block, String rseat, String c1, String r){
		PingBackParams params = new PingBackParams();
        // Unlike postTopicSeatPingBack, the caller passes rpage, rseat and c1 as-is, with no
        // prefix, offset or subblock.
        params.add("t", "20").add("rpage", rpage).add("block",block).add("rseat",rseat).add("c1", c1).add("r",r);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
	}
	public static void postSeatPingBack(String rpage, String block, String rseat, String c1, String r){
		// Sends the same keys and values as postPagePingBack.
		PingBackParams params = new PingBackParams();
        params.add("t", "20");
        params.add("rpage", rpage);
        params.add("block",block);
        params.add("rseat",rseat);
        params.add("c1", c1);
        params.add("r",r);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
	}
	/**
	 * General form of postTopicQpidPingBack: the caller supplies qtcurl and c1 directly, and no
	 * subblock is sent.
	 */
	public static void postQpidPingBack(String qtcurl, String block, String c1, String qpid){
		PingBackParams params = new PingBackParams();
		params.add("t", "21");
		params.add("qtcurl", qtcurl);
		params.add("block", block);
		params.add("c1", c1);
		params.add("qpid", qpid);
		PingBack.getInstance().postPingBackToLongYuan(params.build());
	}
	public static void postMirrorSeatPingBack(String rpage, String interPosiCode, String strategyCode, String coveredCode){
		StringBuilder builder = new StringBuilder();
		// Example: codes "P1", "S2", "C3" give prefix "P1_S2_C3", so block is "P1_S2_C3_block" and
		// rseat is "P1_S2_C3_rseat".
		builder.append(interPosiCode).append("_").append(strategyCode).append("_").append(coveredCode);
		String prefix = builder.toString();
		String block = prefix + "_block";
		String rseat = prefix + "_rseat";
		// A new event id is made on each call and sent as ce.
		PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
		.add("t", "20")
		.add("rseat", rseat)
		.add("pbv", "")
		.add("inter_posi_code", interPosiCode)
		.add("strategy_code", strategyCode)
		.add("cover_code", coveredCode)
		.add("rpage", rpage)
		.add("block", block)
		.add("position", "")
		.add("bstp", "56")
		.add("ce", PingBackUtils.createEventId()).build());
	}
	public static void postPromotionPingBack(String qtcurl, String interPosiCode, String strategyCode, String coveredCode){
		PingBackParams params = new PingBackParams();
		params.add("t", "21");
		params.add("qtcurl", qtcurl);
		// The LongYuan block is built from strategyCode alone, while the mirror post below
		// combines all three codes.
		params.add("block", "营销位-"+strategyCode);
		params.add("c1", "");
		params.add("qpid", "");
		PingBack.getInstance().postPingBackToLongYuan(params.build());
        // A second post with t "21", reusing qtcurl as rpage. It has no rseat, and its block
        // matches the one postMirrorSeatPingBack would build for the same codes.
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
        .add("t", "21")
        .add("pbv", "")
        .add("inter_posi_code", interPosiCode)
        .add("strategy_code", strategyCode)
        .add("cover_code", coveredCode)
        .add("rpage", qtcurl)
        .add("block", interPosiCode + "_" + strategyCode + "_" + coveredCode + "_block")
        .add("position", "")
        .add("bstp", "56")
        .add("ce", PingBackUtils.createEventId()).build());
    }
}
