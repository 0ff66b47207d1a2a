/*
 * Creates typed recognition pingbacks, each carrying a block, a qpid and an intention on top of
 * the common and fixed parameters. forError, forIng, forPanel and forPicError also store their
 * qpId in a static field. forRecom, forRelationship and forStar reuse the qpId stored last, or an
 * empty one if none has been stored. The referrer is static too and is applied to each pingback
 * created after setReferrer.
 */
package com.norlelor.video.app.recog.airecognize.pingback;

import android.text.TextUtils;

/**
 * desc: AI识别PingBack
 */

public class AIRecogPingBack extends AIPingBack {
    /**
     * This is shared across all instances and holds the last qpId passed to a factory that calls
     * setDefaultQpId.
     */
    private static String qpId = "";
    /**
     * addCommonParams reads this during construction, so it must be set before a pingback is
     * created for rfr to be included.
     */
    private static String referrer = "";

    protected AIRecogPingBack(String type) {
        super(type);
    }

    public AIRecogPingBack setBlock(String block) {
        addParam("block", block);
        return this;
    }


    private AIRecogPingBack setQpId(String qpId) {
        addParam("qpid", qpId);
        return this;
    }

    private AIRecogPingBack setIntention(String intention) {
        addParam("intention", intention);
        return this;
    }

    /**
     * The static qpId is updated first, so later forRecom, forRelationship and forStar calls
     * report this id.
     */
    public static AIRecogPingBack forError(String qpId, String intention) {
        setDefaultQpId(qpId);
        AIRecogPingBack pingBack = new AIRecogPingBack("AIRECOG_ERROR_LIVE");
        pingBack.setBlock("airecog_error_live");
        pingBack.setQpId(qpId);
        pingBack.setIntention(intention);
        return pingBack;
    }

    public static AIRecogPingBack forIng(String qpId) {
        setDefaultQpId(qpId);
        AIRecogPingBack pingBack = new AIRecogPingBack("AIRECOG_ING_LIVE");
        pingBack.setBlock("airecog_ing_live");
        pingBack.setQpId(qpId);
        pingBack.setIntention("");
        return pingBack;
    }

    public static AIRecogPingBack forPanel(String qpId) {
        setDefaultQpId(qpId);
        AIRecogPingBack pingBackPanel = new AIRecogPingBack("AIRECOG_PANEL_LIVE");
        pingBackPanel.setBlock("airecog_panel_live");
        pingBackPanel.setQpId(qpId);
        pingBackPanel.setIntention("");
        return pingBackPanel;
    }

    public static AIRecogPingBack forPicError(String qpId) {
        setDefaultQpId(qpId);
        AIRecogPingBack pingBack = new AIRecogPingBack("AIRECOG_PICERROR_LIVE");
        pingBack.setBlock("airecog_picerror_live");
        pingBack.setQpId(qpId);
        pingBack.setIntention("");
        return pingBack;
    }

    /**
     * This uses the stored qpId; for example, after forError("42", "0"), this pingback reports
     * qpid 42.
     */
    public static AIRecogPingBack forRecom() {
        AIRecogPingBack pingBack = new AIRecogPingBack("RECOM_LIVE");
        pingBack.setBlock("recom_live");
        pingBack.setQpId(qpId);
        pingBack.setIntention("");
        return pingBack;
    }

    public static AIRecogPingBack forRelationship(String starId) {
        AIRecogPingBack pingBack = new AIRecogPingBack("RELATIONSHIP_LIVE");
        // The block name embeds the star id; for example, starId 7 gives relationship_live_7.
        pingBack.setBlock("relationship_live_" + starId);
        pingBack.setQpId(qpId);
        pingBack.setIntention("");
        return pingBack;
    }

    public static AIRecogPingBack forStar(String intention) {
        AIRecogPingBack pingBack = new AIRecogPingBack("STAR_LIVE");
        pingBack.setBlock("star_live");
        pingBack.setQpId(qpId);
        pingBack.setIntention(intention);
        return pingBack;
    }

    public static void setReferrer(String referrer) {
        AIRecogPingBack.referrer = referrer;
    }

    private static void setDefaultQpId(String qpId) {
        AIRecogPingBack.qpId = qpId;
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        // These fixed fields are added after the common set, so they replace any common keys with
        // the same names.
        addParam("qtcurl", "airecog_panel_live");
        addParam("c1", "101221");
        addParam("t", "21");
        // rfr is left out entirely when no referrer has been set, rather than sent empty.
        if (!TextUtils.isEmpty(referrer)) {
            addParam("rfr", referrer);
        }
    }
}
