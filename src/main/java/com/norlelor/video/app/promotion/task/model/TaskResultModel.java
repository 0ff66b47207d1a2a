/*
 * Serializable holder for a task list response: a message and code string plus data, a list of
 * task groups that each hold a list of TaskBean. Each TaskBean carries display fields, a start and
 * end time, and limits per day, week, month and total. Beside these are matching progress and
 * reward counters, a lot list, and name/label/value extension entries. All members are public
 * fields with no logic, and every class fixes serialVersionUID at 1.
 */
package com.norlelor.video.app.promotion.task.model;

import java.io.Serializable;
import java.util.List;

public class TaskResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String message;
    /**
     * Nested lists: the outer one holds the groups, and each inner one holds the tasks of one
     * group.
     */
    public List<List<TaskBean>> data;
    public String code;

    public static class TaskBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String icon;
        public int getRewardMonthCount;
        public String verticalCode;
        public int getRewardWeekCount;
        public int limitPerMonth;
        public String url;
        public String channelName;
        public long startTime;
        public int processTotalCount;
        public int processMonthCount;
        public int score;
        public String channelCode;
        public String typeCode;
        public int getRewardTotalCount;
        public int processCount;
        public String button;
        public long endTime;
        public int sortNum;
        public String description;
        public int getRewardDayCount;
        public String groupName;
        public int limitPerDay;
        public int processWeekCount;
        public int limitTotal;
        public String channelGroup;
        public int limitPerWeek;
        public List<TrlotDetailListBean> trlotDetailList;
        public List<ExtsBean> exts;

        public static class ExtsBean implements Serializable {
            private static final long serialVersionUID = 1L;

            public String name;
            public String label;
            public String value;
        }

        public static class TrlotDetailListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            public int lotCount;
            public String lotCode;
            public String lotName;
        }
    }
}
