package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload;

import java.io.Serializable;

/**
 * A promotion as the promotion server sends it: its type and a document holding the promoted app.
 */
public class PromotionMessage implements Serializable {
    private int type;
    private Document document;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    @Override
    public String toString() {
        return "PromotionMessage{type=" + type + ", app=" + (document == null || document.getAppInfo() == null
                ? null : document.getAppInfo().getAppPckName()) + "}";
    }

    public static class Document implements Serializable {
        private PromotionAppInfo appInfo;
        /** The promoted app's entry page (an http(s) address). */
        private String entryDocument;

        public String getEntryDocument() {
            return entryDocument;
        }

        public void setEntryDocument(String entryDocument) {
            this.entryDocument = entryDocument;
        }

        public PromotionAppInfo getAppInfo() {
            return appInfo;
        }

        public void setAppInfo(PromotionAppInfo appInfo) {
            this.appInfo = appInfo;
        }
    }
}
