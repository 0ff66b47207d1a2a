/*
 * Data record for one user action, built through a fluent Builder whose setters return the builder
 * for chaining; unset fields stay null or zero.
 */
package com.norlelor.video.lib.share.uikit2.action.biaction;

public class BIActionModel {
    /**
     * This public field has the same name as its enum type; BIActionCollector serializes it as the
     * action's numeric code.
     */
    public BIAction BIAction;
    public long timestamp;
    public String entity;
    public long playtime;

    /**
     * Takes the builder's current values, so later setter calls on the builder do not change this
     * model.
     */
    public BIActionModel(Builder builder) {
        this.BIAction = builder.getBIAction();
        this.timestamp = builder.getTimestamp();
        this.entity = builder.getEntity();
        this.playtime = builder.getPlaytime();
    }

    public static class Builder {
        private BIAction mBIAction;
        private long mTimestamp;
        private String mEntity;
        private long mPlaytime;

        public Builder() {
        }

        /**
         * Can be called more than once; each call makes a new model from the values set so far.
         */
        public BIActionModel build() {
            return new BIActionModel(this);
        }

        public BIAction getBIAction() {
            return mBIAction;
        }

        public long getTimestamp() {
            return mTimestamp;
        }

        public String getEntity() {
            return mEntity;
        }

        public long getPlaytime() {
            return mPlaytime;
        }

        public Builder setBIAction(BIAction BIAction) {
            this.mBIAction = BIAction;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.mTimestamp = timestamp;
            return this;
        }

        public Builder setEntity(String entity) {
            this.mEntity = entity;
            return this;
        }

        public Builder setPlaytime(long playtime) {
            this.mPlaytime = playtime;
            return this;
        }
    }
}
