/*
 * Fastjson-mapped snapshot of event status: a time value plus nested popular vote, interactive
 * vote and lottery beans, each read from short JSON keys. It is filled both from the HTTP response
 * in ScreamNightStatusTask and from the pushed messages parsed in ScreamNightStatusUpdateTask. A
 * nested bean is null when its key is absent, so callers need a null check before its isDataValid.
 */
package com.norlelor.video.app.player.multiscene.screamnight.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ScreamNightStatusBean implements Serializable {

    /**
     * This is read from the key "time" and stays 0 when the key is absent.
     */
    @JSONField(name = "time")
    private long serverTimeSecs;

    @JSONField(name = "popVote")
    private PopVoteBean popVote;
    @JSONField(name = "intVote")
    private IntVoteBean intVote;
    @JSONField(name = "lottery")
    private LotteryBean lottery;

    public IntVoteBean getIntVote() {
        return intVote;
    }

    public LotteryBean getLottery() {
        return lottery;
    }

    public PopVoteBean getPopVote() {
        return popVote;
    }

    public long getServerTimeSecs() {
        return serverTimeSecs;
    }

    public void setIntVote(IntVoteBean intVote) {
        this.intVote = intVote;
    }

    public void setLottery(LotteryBean lottery) {
        this.lottery = lottery;
    }

    public void setPopVote(PopVoteBean popVote) {
        this.popVote = popVote;
    }

    public void setServerTimeSecs(long serverTimeSecs) {
        this.serverTimeSecs = serverTimeSecs;
    }

    @Override
    public String toString() {
        return "ScreamNightStatusBean{" +
                "serverTimeSecs=" + serverTimeSecs +
                ", " + popVote +
                ", " + intVote +
                ", " + lottery +
                '}';
    }

    /**
     * Popular vote state: "r" is the round number and "s" the status, which is kept as a string.
     */
    public static class PopVoteBean implements Serializable {
        @JSONField(name = "r")
        private int round;
        @JSONField(name = "s")
        private String status;

        public int getRound() {
            return round;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Valid needs a non-empty status plus either the status "99" or a round of at least 1. For
         * example, s="1", r=0 is invalid, while s="99", r=0 is valid.
         */
        public boolean isDataValid() {
            return !TextUtils.isEmpty(status) &&
                    ("99".equals(status) || round >= 1);
        }

        public void setRound(int round) {
            this.round = round;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "PopVote{" +
                    "round=" + round +
                    ", status=" + status +
                    '}';
        }
    }

    public static class IntVoteBean implements Serializable {
        @JSONField(name = "s")
        private String status;

        public String getStatus() {
            return status;
        }

        /**
         * Valid whenever a status string is present; its value is not checked.
         */
        public boolean isDataValid() {
            return  !TextUtils.isEmpty(status);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "IntVote{" +
                    "status=" + status +
                    '}';
        }
    }

    public static class LotteryBean implements Serializable {

        /**
         * Unlike the other two beans, lottery status is an int, compared with 99 below.
         */
        @JSONField(name = "s")
        private int status;
        @JSONField(name = "r")
        private int round;

        @JSONField(name = "c")
        private boolean countDown;
        @JSONField(name = "sec")
        private int countDownSec;

        @JSONField(name = "st")
        private long startTime;
        @JSONField(name = "et")
        private long  endTime;

        public int getCountDownSec() {
            return countDownSec;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getRound() {
            return round;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }


        /**
         * Status 99 is valid regardless of times. Otherwise the start must be positive and
         * strictly before the end, so st=100, et=100 is invalid.
         */
        public boolean isDataValid() {
            if (status == 99) {
                return true;
            }
            return startTime > 0 && startTime < endTime;
        }

        /**
         * The countdown flag comes from "c", and its length in seconds from "sec".
         */
        public boolean needCountDown() {
            return countDown;
        }

        public void setCountDown(boolean countDown) {
            this.countDown = countDown;
        }

        public void setCountDownSec(int countDownSec) {
            this.countDownSec = countDownSec;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setRound(int round) {
            this.round = round;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Lottery{" +
                    "status=" + status +
                    ", round=" + round +
                    ", countDown=" + countDown +
                    ", countDownSec=" + countDownSec +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }
}
