/*
 * Builds message IDs by concatenating zero-padded hex fields, a flag digit and an MD5 slice. It
 * also pulls parts out of chat JIDs, either by fixed markers or by a regular expression.
 */
package com.dorrolia.hcim.utils.jid;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.ParseUtils;
import com.dorrolia.hcim.utils.encode.Md5Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jid 工具类。
 */
public class JidUtils {

    private static final Pattern JID_PATTERN = Pattern.compile("^(\\w+)@(muc\\.)?(\\w+)(/(.+))?$");

    /**
     * 生成消息ID。
     * <ul>
     *     <li>8位十六进制形式的对方ID。</li>
     *     <li>11位十六进制形式的时间戳。</li>
     *     <li>1位标志位（0或1）。</li>
     *     <li>16位MD5的部分散列。</li>
     * </ul>
     * @param context       上下文。
     * @param remoteUserId  对方ID。
     * @param mtype         消息类型。
     * @return              字符串形式的消息ID。
     */
    @Deprecated
    public static String buildId(Context context, long remoteUserId, String mtype) {
        long milliseconds = System.currentTimeMillis();

        String suRemoteUserId = Md5Utils.toPaddedHex(remoteUserId, 8);
        String time = Md5Utils.toPaddedHex(milliseconds, 11);
        int secretState = CommonUtils.isSecretState(context) ? 1 : 0;
        String md5String = Md5Utils.getMd5Section(mtype);

        // For remoteUserId 255 the first field is "000000ff". Padding only widens, so larger
        // values lengthen the ID. A null mtype makes getMd5Section return "", which drops the last
        // 16 characters.
        return suRemoteUserId + time + secretState + md5String;
    }

    /**
     * buildId(Context, long, String)的包装方法。
     * 与上面函数的区别在于，id的参数类型不同，该函数接收的id参数类型为字符串，而不是长整数。
     * @param context           上下文。
     * @param stringRemoteUserId    对方ID。
     * @param mtype             消息类型。
     * @return                  字符串形式的消息ID。
     */
    @Deprecated
    public static String buildIdFromString(Context context, String stringRemoteUserId, String mtype) {
        long longRemoteUserId = ParseUtils.parseLong(stringRemoteUserId);
        return buildId(context, longRemoteUserId, mtype);
    }

    /**
     * 解析 muc 聊天室JID。如bsms_admin@muc.7868908d786e/daili，解析后格式为 bsms_admin@muc.  daili
     *
     */
    public static String[] splitMucJid(String jid) {
        try {
            if (!TextUtils.isEmpty(jid)) {
                // When "@muc." is absent, indexOf gives -1 and substring throws; the catch turns
                // that into two empty strings. The second element is the text after the last
                // slash, or empty if there is none.
                String fromName = jid.substring(0, jid.indexOf("@muc."));
                return new String[] {
                        fromName + "@muc.",
                        jid.contains("/") ? jid.substring(jid.lastIndexOf("/") + 1, jid.length())
                                : ""
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[] {"", ""};
    }

    public static String extractUsername(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return jid;
        }

        Matcher matcher = JidUtils.JID_PATTERN.matcher(jid);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return jid;
    }
}
