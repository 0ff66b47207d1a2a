/*
 * Turns ad lifecycle callbacks into pingback requests. Each callback chooses string labels by
 * branching on the ad item's type, deliver type, click-through type, overlay image and caller
 * flags. It puts them into a new PingBackParams with a "t" code ("20", "21" or "11"), adds the
 * player's current event id in all but two callbacks, and posts the built map through the PingBack
 * singleton. No state is kept between calls, so callbacks can arrive in any order. The only shared
 * helper is hasNoRecapOverlay, which splits deliver type 9 into std and recap labels wherever that
 * type is handled.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.text.TextUtils;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.player.ui.ad.WrapperAdItem;

/**
 * Declares no fields, so every callback works only from its arguments and the SDK's current event
 * id, and posts at most one pingback.
 */
public class AdPingbackSenderImpl implements AdEventListener {
    @Override
    public void onAdPause(AdItem adItem) {
        // The event id is read before the null check, so it is fetched even when the method
        // returns without sending.
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        if (adItem == null) {
            return;
        }
        String qtcurl = "";
        String block = "";
        String qipuid = "";
        // ishda starts as "1" and is set to "0" on every branch other than deliver type 10 under
        // type 1 and deliver types 10 or 11 under type 2; all type 10 items also get "0".
        String ishda = "1";
        // For type 1, only deliver type 10 sets qtcurl; any other deliver type leaves it empty, so
        // the guard further down returns without sending.
        if (adItem.getType() == 1) {
            if (adItem.getAdDeliverType() == 10) {
                qtcurl = "ad_before";
                // The block depends only on whether the script url is null or empty: empty gives
                // "adhdvid_branch", present gives "adhdvid_main". The same rule repeats for both
                // type 2 deliver types.
                if (TextUtils.isEmpty(adItem.getScriptUrl())) {
                    block = "adhdvid_branch";
                } else {
                    block = "adhdvid_main";
                }
                qipuid = adItem.getQipuId();
            } else {
                ishda = "0";
            }
        } else if (adItem.getType() == 2) {
            if (adItem.getAdDeliverType() == 10) {
                qtcurl = "ad_mid";
                if (TextUtils.isEmpty(adItem.getScriptUrl())) {
                    block = "adhdvid_branch";
                } else {
                    block = "adhdvid_main";
                }
                qipuid = adItem.getQipuId();
            } else if (adItem.getAdDeliverType() == 11) {
                qtcurl = "ad_origin";
                if (TextUtils.isEmpty(adItem.getScriptUrl())) {
                    block = "adhdvid_branch";
                } else {
                    block = "adhdvid_main";
                }
                qipuid = adItem.getQipuId();
            } else {
                ishda = "0";
            }
        } else if (adItem.getType() == 10) {
            // The click type is read once and reused by every type 10 sub-branch: 6 selects the
            // "_jump_pic" label, 1, 2 or 16 select "_jump_h5", and any other value keeps the plain
            // label.
            int clickType = adItem.getClickThroughType();
            ishda = "0";
            if (adItem.getAdDeliverType() == 8) {
                qtcurl = "ad_sticker";
                // With an empty click-through url the plain "ad_sticker" block is used whatever
                // the click type. For example, a non-empty url with click type 2 gives
                // "ad_sticker_jump_h5", and click type 3 falls back to "ad_sticker".
                if (StringUtils.isEmpty(adItem.getClickThroughUrl())) {
                    block = "ad_sticker";
                } else {
                    if (clickType == 6) {
                        block = "ad_sticker_jump_pic";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_sticker_jump_h5";
                    } else {
                        block = "ad_sticker";
                    }
                }
            } else if (adItem.getAdDeliverType() == 9) {
                // Deliver type 9 splits on the recap overlay image url: with no overlay it reports
                // under the "ad_std" labels, and with one it reports under the "ad_recap" labels.
                if (hasNoRecapOverlay(adItem)) {
                    qtcurl = "ad_std";
                    if (!StringUtils.isEmpty(adItem.getClickThroughUrl())) {
                        if (clickType == 6) {
                            block = "ad_std_jump_pic";
                        } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                            block = "ad_std_jump_h5";
                        } else {
                            block = "ad_std";
                        }
                    } else {
                        block = "ad_std";
                    }
                } else {
                    qtcurl = "ad_recap";
                    if (!StringUtils.isEmpty(adItem.getClickThroughUrl())) {
                        if (clickType == 6) {
                            block = "ad_recap_jump_pic";
                        } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                            block = "ad_recap_jump_h5";
                        } else {
                            block = "ad_recap";
                        }
                    } else {
                        block = "ad_recap";
                    }
                }
            } else if (adItem.getAdDeliverType() == 13) {
                qtcurl = "ad_std";
                if (!StringUtils.isEmpty(adItem.getClickThroughUrl())) {
                    if (clickType == 6) {
                        block = "ad_std_jump_pic";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_std_jump_h5";
                    } else {
                        block = "ad_std";
                    }
                } else {
                    block = "ad_std";
                }
            } else if (adItem.getAdDeliverType() == 12) {
                qtcurl = "ad_recap_comb";
                if (!StringUtils.isEmpty(adItem.getClickThroughUrl())) {
                    if (clickType == 6) {
                        block = "ad_recap_comb_jump_pic";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_recap_comb_jump_h5";
                    } else {
                        block = "ad_recap_comb";
                    }
                } else {
                    block = "ad_recap_comb";
                }
            } else {
                // Any other deliver type under type 10 is only logged; qtcurl stays empty, so the
                // guard below stops the send.
                LogUtils.e("Player/UI/AdPingbackSender", "sendPasterAdShowPingback: Error DeliverType = " + adItem.getAdDeliverType());
            }
        } else {
            ishda = "0";
        }
        // This is the single gate for sending. Unhandled types or deliver types reach it with an
        // empty qtcurl and return after an error log.
        if (StringUtils.isEmpty(qtcurl)) {
            LogUtils.e("Player/UI/AdPingbackSender", "sendPasterAdShowPingback: no need pingback, adItem=" + adItem);
            return;
        }
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "21");
        pingbackMap.add("qtcurl", qtcurl);
        pingbackMap.add("e", time);
        pingbackMap.add("block", block);
        // Past the guard, deliver type 10 or 11 can only have come through the type 1 or type 2
        // branches, so the ishda sent here is always "1" and qipuid is the item's id. Type 10
        // items never carry these two keys.
        if (adItem.getAdDeliverType() == 11 || adItem.getAdDeliverType() == 10) {
            pingbackMap.add("ishda", ishda);
            pingbackMap.add("qipuid", qipuid);
        }
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
        LogUtils.d("Player/UI/AdPingbackSender", "sendPasterAdShowPingback() success!");
    }

    @Override
    public void onAdResume(AdItem adItem) {
        // Unlike onAdPause, a null item is not an early return; it only skips the whole send block
        // below.
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        String block = "";
        String rseat = "";
        String rpage = "";
        // Nothing is posted or logged when the item is null, needs a QR code, or has secondary
        // type 1.
        if (adItem != null && !adItem.isNeedQR() && adItem.getSecondaryType() != 1) {
            // Click type 6 gives the "jump" labels and 1, 2 or 16 give the "h5" labels. Any other
            // click type leaves block and rseat empty, and the pingback is still posted with only
            // rpage filled.
            int clickType = adItem.getClickThroughType();
            if (adItem.getType() == 1) {
                rpage = "ad_before";
                if (clickType == 6) {
                    block = "ad_before_jump";
                    rseat = "ad_before_jump";
                } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                    block = "ad_before_h5";
                    rseat = "ad_before_h5";
                }
            } else if (adItem.getType() == 2) {
                // Deliver types 4 and 11 count as "ad_origin" here; every other deliver type under
                // type 2, including 10, reports as "ad_mid".
                if (adItem.getAdDeliverType() == 4 || adItem.getAdDeliverType() == 11) {
                    rpage = "ad_origin";
                    if (clickType == 6) {
                        block = "ad_origin_jump_pic";
                        rseat = "ad_origin_jump_pic";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_origin_jump_h5";
                        rseat = "ad_origin_jump_h5";
                    }
                } else {
                    rpage = "ad_mid";
                    if (clickType == 6) {
                        block = "ad_mid_jump";
                        rseat = "ad_mid_jump";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_mid_h5";
                        rseat = "ad_mid_h5";
                    }
                }
            } else if (adItem.getType() == 10) {
                // rpage defaults to "ad_std" so that deliver type 9 without an overlay and deliver
                // type 13 inherit it; the branches for deliver types 8, 9 with an overlay, and 12
                // overwrite it.
                rpage = "ad_std";
                if (adItem.getAdDeliverType() == 8) {
                    rpage = "ad_sticker";
                    if (clickType == 6) {
                        block = "ad_sticker_jump_pic";
                        rseat = "ad_sticker_jump_pic";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_sticker_jump_h5";
                        rseat = "ad_sticker_jump_h5";
                    }
                } else if (adItem.getAdDeliverType() == 9) {
                    if (hasNoRecapOverlay(adItem)) {
                        if (clickType == 6) {
                            block = "ad_std_jump_pic";
                            rseat = "ad_std_jump_pic";
                        } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                            block = "ad_std_jump_h5";
                            rseat = "ad_std_jump_h5";
                        }
                    } else {
                        rpage = "ad_recap";
                        if (clickType == 6) {
                            block = "ad_recap_jump_pic";
                            rseat = "ad_recap_jump_pic";
                        } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                            block = "ad_recap_jump_h5";
                            rseat = "ad_recap_jump_h5";
                        }
                    }
                } else if (adItem.getAdDeliverType() == 12) {
                    rpage = "ad_recap_comb";
                    if (clickType == 6) {
                        block = "ad_recap_comb_jump_pic";
                        rseat = "ad_recap_comb_jump_pic";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_recap_comb_jump_h5";
                        rseat = "ad_recap_comb_jump_h5";
                    }
                } else if (adItem.getAdDeliverType() == 13) {
                    if (clickType == 6) {
                        block = "ad_std_jump_pic";
                        rseat = "ad_std_jump_pic";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_std_jump_h5";
                        rseat = "ad_std_jump_h5";
                    }
                } else {
                    // An unhandled deliver type clears rpage. Because block and rseat also stay
                    // empty, the pingback goes out with all three labels empty.
                    rpage = "";
                }
            }
            // For item types other than 1, 2 and 10, no label is set and the pingback is still
            // posted. block and rseat always carry the same value.
            PingBackParams pingbackMap = new PingBackParams();
            pingbackMap.add("t", "20");
            pingbackMap.add("block", block);
            pingbackMap.add("rt", "i");
            pingbackMap.add("rseat", rseat);
            pingbackMap.add("rpage", rpage);
            pingbackMap.add("e", time);
            PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
            LogUtils.d("Player/UI/AdPingbackSender", "sendPasterHintClickPingback()");
        }
    }

    @Override
    public void onAdFinish(AdItem adItem) {
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        String rpage = "";
        String block = "";
        // Uses the same gate as onAdResume. Type 10 items pass the gate but match no branch, so
        // they are posted with both labels empty.
        if (adItem != null && !adItem.isNeedQR() && adItem.getSecondaryType() != 1) {
            int clickType = adItem.getClickThroughType();
            // Note the variable roles: the local block becomes the "qtcurl" value and the local
            // rpage becomes the "block" value in the map below.
            if (adItem.getType() == 1) {
                block = "ad_before";
                if (clickType == 6) {
                    rpage = "ad_before_jump";
                } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                    rpage = "ad_before_h5";
                }
            } else if (adItem.getType() == 2) {
                block = "ad_mid";
                // Only deliver type 4 reports as origin here. Deliver type 11, which onAdResume
                // treats as origin, falls through to the "ad_mid" labels.
                if (adItem.getAdDeliverType() == 4) {
                    block = "ad_origin";
                    if (clickType == 6) {
                        rpage = "ad_origin_jump_pic";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        rpage = "ad_origin_jump_h5";
                    }
                } else if (clickType == 6) {
                    rpage = "ad_mid_jump";
                } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                    rpage = "ad_mid_h5";
                }
            }
            PingBackParams pingbackMap = new PingBackParams();
            pingbackMap.add("t", "21");
            pingbackMap.add("bstp", "1");
            // The "qtcurl" key takes the local block and the "block" key takes the local rpage, so
            // changing either label means editing the variable with the other name.
            pingbackMap.add("qtcurl", block);
            pingbackMap.add("e", time);
            pingbackMap.add("block", rpage);
            PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
            LogUtils.d("Player/UI/AdPingbackSender", "sendPasterHintShowPingback()");
        }
    }

    @Override
    public void onAdStart() {
        // Takes no item, so every call posts the same fixed "ad_pause_audio" labels with the
        // current event id.
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "21");
        pingbackMap.add("qtcurl", "ad_pause_audio");
        pingbackMap.add("e", time);
        pingbackMap.add("block", "ad_pause_audio");
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
        LogUtils.d("Player/UI/AdPingbackSender", "sendPauseAdAudioPlayPingBack() success!");
    }

    @Override
    public void onAdError(String adaudiodownloaderror) {
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "11");
        pingbackMap.add("ct", "150619_request");
        pingbackMap.add("ri", "ad_pause_audio");
        pingbackMap.add("st", adaudiodownloaderror);
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
        LogUtils.d("Player/UI/AdPingbackSender", "sendPauseAdAudioDownloadPingBack() success!");
    }

    @Override
    public void onAdSizeChanged(boolean isVipBonus, int adType, int version, int hintType) {
        // ri starts as "ad_pause" and st starts empty. A pingback is sent only if some branch
        // below sets st.
        String ri = "ad_pause";
        String st = "";
        // For type 2 with the VIP bonus, the four checks test distinct version and hint pairs, so
        // at most one matches. For example, version 201 with hint 302 gives ri "ad_pause_bonus"
        // and st "bonus2_error", while version 200 matches none and nothing is sent.
        if (adType == 2) {
            if (isVipBonus) {
                ri = "ad_pause_bonus";
                if (version == 201 && hintType == 301) {
                    st = "1";
                }
                if (version == 202 && hintType == 302) {
                    st = "0";
                }
                if (version == 201 && hintType == 302) {
                    st = "bonus2_error";
                }
                if (version == 202 && hintType == 301) {
                    st = "bonus1_error";
                }
            } else {
                // Without the bonus, only the hint type counts and the version is ignored: 301
                // gives st "1" and 302 gives st "0".
                if (hintType == 301) {
                    st = "1";
                }
                if (hintType == 302) {
                    st = "0";
                }
            }
        } else if (adType == 4) {
            // For type 4, only bonus items can set st; a non-bonus type 4 call, or a version other
            // than 201 or 202, sends nothing.
            if (isVipBonus) {
                ri = "ad_pause_bonus";
                if (version == 201) {
                    st = "1";
                }
                if (version == 202) {
                    st = "0";
                }
            }
        }
        // The empty st check is what suppresses the send for unmatched adType, version and hint
        // combinations.
        if (!StringUtils.isEmpty(st)) {
            PingBackParams pingbackMap = new PingBackParams();
            pingbackMap.add("t", "11");
            pingbackMap.add("ct", "150619_request");
            pingbackMap.add("ri", ri);
            pingbackMap.add("st", st);
            PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
        }
    }

    @Override
    public void onAdShowChanged(AdItem adItem, boolean isNewGift) {
        // The event id is read before the null check, as in onAdPause.
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        if (adItem == null) {
            return;
        }
        // rpage comes only from the item type: 1 gives "beforad", 2 gives "midad", and any other
        // type is sent with an empty rpage.
        String rpage = "";
        if (adItem.getType() == 1) {
            rpage = "beforad";
        } else if (adItem.getType() == 2) {
            rpage = "midad";
        }
        String block;
        String rseat;
        // block and rseat depend only on isNewGift, so a type 2 item with a new gift still reports
        // "ad_before_newgift".
        if (isNewGift) {
            block = "ad_before_newgift";
            rseat = "ad_before_newgift";
        } else {
            block = "vip_skipad_tip";
            rseat = "vip_skipad_tip";
        }
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "20");
        pingbackMap.add("block", block);
        pingbackMap.add("rt", "i");
        pingbackMap.add("rseat", rseat);
        pingbackMap.add("rpage", rpage);
        pingbackMap.add("e", time);
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
        LogUtils.d("Player/UI/AdPingbackSender", "sendVipPurchaseTipClickPingback()");
    }

    @Override
    public void onAdDisplay(AdItem adItem, boolean isNewGift) {
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        if (adItem == null) {
            return;
        }
        String qtcurl = "";
        if (adItem.getType() == 1) {
            qtcurl = "beforad";
        } else if (adItem.getType() == 2) {
            qtcurl = "midad";
        }
        String block = isNewGift ? "ad_before_newgift" : "vip_skipad_tip";
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "21");
        pingbackMap.add("bstp", "1");
        pingbackMap.add("qtcurl", qtcurl);
        pingbackMap.add("e", time);
        pingbackMap.add("block", block);
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
        LogUtils.d("Player/UI/AdPingbackSender", "sendVipPurchaseTipShowPingback()");
    }

    @Override
    public void onAdReport(AdItem adItem, String block, String rseat, String adchoiceType) {
        String rpage = "";
        // Deliver type 10 maps type 1 to "ad_before" and type 2 to "ad_mid", and any other type
        // gets an empty rpage. Deliver type 11 gives "ad_origin" for any type.
        if (adItem.getAdDeliverType() == 10) {
            if (adItem.getType() == 1) {
                rpage = "ad_before";
            } else if (adItem.getType() == 2) {
                rpage = "ad_mid";
            }
        } else if (adItem.getAdDeliverType() == 11) {
            rpage = "ad_origin";
        }
        String event = UniPlayerSdk.getInstance().getCurrentEventId();
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "20");
        pingbackMap.add("block", block);
        pingbackMap.add("rseat", rseat);
        pingbackMap.add("rpage", rpage);
        pingbackMap.add("e", event);
        pingbackMap.add("adchoice_type", adchoiceType);
        // The item's qipu id is sent under the "r" key, unlike onAdPause ("qipuid") and onAdSkip
        // ("qpid").
        pingbackMap.add("r", adItem.getQipuId());
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
        LogUtils.d("Player/UI/AdPingbackSender", "sendInteractAdClickPingBack() " + rpage + "/" + block + "/" + rseat + "/" + adchoiceType);
    }

    /**
     * Returns true when the recap overlay image url is null or empty, since TextUtils.isEmpty
     * accepts null.
     */
    private boolean hasNoRecapOverlay(AdItem adItem) {
        return TextUtils.isEmpty(adItem.getRecapOverlayImgUrl());
    }

    @Override
    public void onAdSkip(AdItem adItem) {
        String qtcurl = "";
        String block = "adhdchoice";
        // qtcurl follows the same deliver-type and type rule as the rpage in onAdReport. The block
        // is always "adhdchoice".
        if (adItem.getAdDeliverType() == 10) {
            if (adItem.getType() == 1) {
                qtcurl = "ad_before";
            } else if (adItem.getType() == 2) {
                qtcurl = "ad_mid";
            }
        } else if (adItem.getAdDeliverType() == 11) {
            qtcurl = "ad_origin";
        }
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "21");
        pingbackMap.add("bstp", "1");
        pingbackMap.add("qtcurl", qtcurl);
        pingbackMap.add("e", time);
        pingbackMap.add("block", block);
        pingbackMap.add("qpid", adItem.getQipuId());
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
        LogUtils.d("Player/UI/AdPingbackSender", "sendInteractAdBlockShowPingback() " + qtcurl + "/ " + block + adItem.getQipuId());
    }

    @Override
    public void onAdProgress(AdItem adItem, int side) {
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        // Only type 10 items that do not need a QR code are reported; anything else returns
        // silently.
        if (adItem != null && !adItem.isNeedQR() && adItem.getType() == 10) {
            String block = "";
            String rpage = "";
            if (adItem.getAdDeliverType() == 8) {
                rpage = "ad_sticker";
                // side 1 selects the "_left" label and any other value, including 0 or negative,
                // selects "_right". For example, deliver type 9 with an overlay image and side 2
                // gives rpage "ad_recap" with block and rseat "ad_recap_right".
                if (side == 1) {
                    block = "ad_sticker_left";
                } else {
                    block = "ad_sticker_right";
                }
            } else if (adItem.getAdDeliverType() == 9) {
                if (hasNoRecapOverlay(adItem)) {
                    rpage = "ad_std";
                    if (side == 1) {
                        block = "ad_std_left";
                    } else {
                        block = "ad_std_right";
                    }
                } else {
                    rpage = "ad_recap";
                    if (side == 1) {
                        block = "ad_recap_left";
                    } else {
                        block = "ad_recap_right";
                    }
                }
            } else if (adItem.getAdDeliverType() == 13) {
                rpage = "ad_std";
                if (side == 1) {
                    block = "ad_std_left";
                } else {
                    block = "ad_std_right";
                }
            } else if (adItem.getAdDeliverType() == 12) {
                rpage = "ad_recap_comb";
                if (side == 1) {
                    block = "ad_recap_comb_left";
                } else {
                    block = "ad_recap_comb_right";
                }
            }
            // rseat always mirrors block. A deliver type other than 8, 9, 12 or 13 leaves both
            // empty together with rpage, and the pingback is still posted.
            String rseat = block;
            PingBackParams pingbackMap = new PingBackParams();
            pingbackMap.add("t", "20");
            pingbackMap.add("block", block);
            pingbackMap.add("rt", "i");
            pingbackMap.add("rseat", rseat);
            pingbackMap.add("rpage", rpage);
            pingbackMap.add("e", time);
            PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
            LogUtils.d("Player/UI/AdPingbackSender", "sendPasterAdSkipedPingback()");
        }
    }

    @Override
    public void onAdDestroy() {
        String event = UniPlayerSdk.getInstance().getCurrentEventId();
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "20");
        pingbackMap.add("block", "ad_band_aid");
        pingbackMap.add("rt", "i");
        pingbackMap.add("rseat", "ok");
        pingbackMap.add("rpage", "ad_band_aid");
        pingbackMap.add("e", event);
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
    }

    @Override
    public void onAdLoaded(WrapperAdItem mAdItem, int adType, int adStyle, boolean isFullScreen, boolean isVipBonus) {
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        String qtcurl = "";
        String block = "";
        // Only adType 4 and 2 set labels; any other adType posts with empty qtcurl and block.
        if (adType == 4) {
            if (isVipBonus) {
                qtcurl = "ad_pause_bonus";
                // For adType 4 with the bonus, style 500 gives the gif block and 502 the dynamic
                // bonus block, and any other style falls back to "ad_pause_dynamic". isFullScreen
                // is ignored for this type.
                if (adStyle == 500) {
                    block = "ad_pause_bonus_gif";
                } else if (adStyle == 502) {
                    block = "ad_pause_bonus_dynamic";
                } else {
                    block = "ad_pause_dynamic";
                }
            } else {
                qtcurl = "pause_ad";
                block = "ad_pause_dynamic";
            }
        } else if (adType == 2) {
            // mAdItem is dereferenced only on the adType 2 path, and position 10001 takes
            // precedence over the bonus and full-screen flags.
            if (mAdItem.getPosition() == 10001) {
                qtcurl = "ad_band_aid_ok";
                block = "ad_band_aid_ok";
            } else {
                // The static block is settled before the bonus check so that non-bonus items and
                // bonus styles other than 500 and 501 share it. For example, a full-screen bonus
                // item with style 502 gives qtcurl "ad_pause_bonus" and block
                // "ad_pause_static_QR".
                String staticBlock = "ad_pause_static";
                if (isFullScreen) {
                    staticBlock = "ad_pause_static_QR";
                }
                if (isVipBonus) {
                    qtcurl = "ad_pause_bonus";
                    if (adStyle == 500) {
                        block = "ad_pause_bonus_gif";
                    } else if (adStyle == 501) {
                        block = "ad_pause_bonus_static";
                    } else {
                        block = staticBlock;
                    }
                } else {
                    qtcurl = "pause_ad";
                    block = staticBlock;
                }
            }
        }
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "21");
        pingbackMap.add("bstp", "1");
        pingbackMap.add("qtcurl", qtcurl);
        pingbackMap.add("e", time);
        pingbackMap.add("block", block);
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
    }

    @Override
    public void onAdUrlChanged(String qtcurl, String block) {
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "21");
        pingbackMap.add("bstp", "1");
        pingbackMap.add("qtcurl", qtcurl);
        pingbackMap.add("e", time);
        pingbackMap.add("block", block);
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
    }

    @Override
    public void onAdLayoutChanged(WrapperAdItem mAdItem, int adType, int hidereason, int stype, boolean isFullScreen, boolean isVipBonus) {
        // mAdItem is only logged here and never inspected, so it has no effect on the labels.
        LogUtils.e("Player/UI/AdPingbackSender", "sendPauseHidePingback() mAdItem = " + mAdItem);
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        String qtcurl = "";
        // rpage stays "pause_ad" unless a bonus item of adType 2 or 4 switches it to
        // "ad_pause_bonus". Any other adType keeps it and sends an empty block.
        String rpage = "pause_ad";
        // The label rules follow onAdLoaded, with stype in the role of adStyle, but there is no
        // 10001 position case. For example, an adType 4 bonus item with stype 501 keeps
        // "ad_pause_dynamic".
        if (adType == 4) {
            qtcurl = "ad_pause_dynamic";
            if (isVipBonus) {
                rpage = "ad_pause_bonus";
                if (stype == 500) {
                    qtcurl = "ad_pause_bonus_gif";
                } else if (stype == 502) {
                    qtcurl = "ad_pause_bonus_dynamic";
                }
            }
        } else if (adType == 2) {
            qtcurl = "ad_pause_static";
            if (isFullScreen) {
                qtcurl = "ad_pause_static_QR";
            }
            if (isVipBonus) {
                rpage = "ad_pause_bonus";
                if (stype == 500) {
                    qtcurl = "ad_pause_bonus_gif";
                } else if (stype == 501) {
                    qtcurl = "ad_pause_bonus_static";
                }
            }
        }
        // hidereason 600 gives "auto" and 601 gives "initiative_hide"; every other value reports
        // as "passive_hide".
        String rseat = "passive_hide";
        switch (hidereason) {
            case 600:
                rseat = "auto";
                break;
            case 601:
                rseat = "initiative_hide";
                break;
            default:
                break;
        }
        PingBackParams pingbackMap = new PingBackParams();
        pingbackMap.add("t", "20");
        // The pause label computed as qtcurl is sent under the "block" key of this "t" = "20"
        // entry.
        pingbackMap.add("block", qtcurl);
        pingbackMap.add("rt", "i");
        pingbackMap.add("rseat", rseat);
        pingbackMap.add("rpage", rpage);
        pingbackMap.add("e", time);
        PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
    }

    @Override
    public void onAdComplete(AdItem adItem) {
        String qtcurl = "";
        String block = "";
        String time = UniPlayerSdk.getInstance().getCurrentEventId();
        // Uses the same gate as onAdResume and onAdFinish. Item types other than 1, 2 and 10 pass
        // the gate and are posted with both labels empty.
        if (adItem != null && !adItem.isNeedQR() && adItem.getSecondaryType() != 1) {
            int clickType = adItem.getClickThroughType();
            if (adItem.getType() == 1) {
                // For type 1 and the non-origin type 2 branch, qtcurl is fixed to the "jump" label
                // even when the click type selects an "h5" block. An unmatched click type sends an
                // empty block.
                qtcurl = "ad_before_jump";
                if (clickType == 6) {
                    block = "ad_before_jump";
                } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                    block = "ad_before_h5";
                }
            } else if (adItem.getType() == 2) {
                // For deliver type 4, both labels are set only for click types 6, 1, 2 or 16; any
                // other click type posts both empty.
                if (adItem.getAdDeliverType() == 4) {
                    if (clickType == 6) {
                        qtcurl = "ad_origin_jump_pic_suc";
                        block = "ad_origin_jump_pic_suc";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        qtcurl = "ad_origin_jump_h5_suc";
                        block = "ad_origin_jump_h5_suc";
                    }
                } else {
                    qtcurl = "ad_mid_jump";
                    if (clickType == 6) {
                        block = "ad_mid_jump";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_mid_h5";
                    }
                }
            } else if (adItem.getType() == 10) {
                // Type 10 blocks add a "_suc" suffix to the labels used by onAdPause, with qtcurl
                // chosen by deliver type and the overlay check as there. A deliver type outside 8,
                // 9, 12 and 13 leaves both labels empty.
                if (adItem.getAdDeliverType() == 8) {
                    qtcurl = "ad_sticker";
                    if (clickType == 6) {
                        block = "ad_sticker_jump_pic_suc";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_sticker_jump_h5_suc";
                    }
                } else if (adItem.getAdDeliverType() == 9) {
                    if (hasNoRecapOverlay(adItem)) {
                        qtcurl = "ad_std";
                        if (clickType == 6) {
                            block = "ad_std_jump_pic_suc";
                        } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                            block = "ad_std_jump_h5_suc";
                        }
                    } else {
                        qtcurl = "ad_recap";
                        if (clickType == 6) {
                            block = "ad_recap_jump_pic_suc";
                        } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                            block = "ad_recap_jump_h5_suc";
                        }
                    }
                } else if (adItem.getAdDeliverType() == 12) {
                    qtcurl = "ad_recap_comb";
                    if (clickType == 6) {
                        block = "ad_recap_comb_jump_pic_suc";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_recap_comb_jump_h5_suc";
                    }
                } else if (adItem.getAdDeliverType() == 13) {
                    qtcurl = "ad_std";
                    if (clickType == 6) {
                        block = "ad_std_jump_pic_suc";
                    } else if (clickType == 1 || clickType == 2 || clickType == 16) {
                        block = "ad_std_jump_h5_suc";
                    }
                }
            }
            PingBackParams pingbackMap = new PingBackParams();
            pingbackMap.add("t", "21");
            pingbackMap.add("bstp", "1");
            pingbackMap.add("qtcurl", qtcurl);
            pingbackMap.add("e", time);
            pingbackMap.add("block", block);
            PingBack.getInstance().postPingBackToLongYuan(pingbackMap.build());
            LogUtils.d("Player/UI/AdPingbackSender", "sendPasterJumpImgShowPingback()");
        }
    }
}
