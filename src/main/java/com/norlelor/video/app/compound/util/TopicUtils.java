/*
 * Builds topic key strings with null parts made empty, so (null, "5", "7") gives "topic__5_7",
 * while buildSimpleTopicKey(null) gives "topic_null".
 */
package com.norlelor.video.app.compound.util;

public class TopicUtils {
    public static String buildTopicKey(String sid, String cid, String topicId) {
        return String.format("topic_%s_%s_%s"
                , sid == null ? "" : sid
                , cid == null ? "" : cid
                , topicId == null ? "" : topicId);
    }

    public static String buildSimpleTopicKey(String topicId) {
        return String.format("topic_%s", topicId);
    }
}
