/*
 * Command that carries a target string taken from the "app" key. fill creates one only when that
 * key is non-empty. The Parcel code writes the BaseCommand state and then the target, and reads
 * them back in the same order. buildJson assembles a single line of JSON with the user id, today's
 * date, the business from the HCSDK config, fixed "p" and "t" values, and a group flag.
 */
package com.dorrolia.hcim.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询命令实体类
 */
public class QueryCommand extends BaseCommand implements Parcelable {
    private String target;

    /**
     * Private, so outside code gets instances only through fill or the Parcel creator.
     */
    private QueryCommand(String target) {
        super("");
        this.target = target;
    }

    /**
     * 构造命令 JSON 字符串，以换行结尾
     */
    private String buildJson(Context context, boolean group) {
        try {
            JSONObject data = new JSONObject();
            data.put("u", AppUtils.getUserId(context));
            // Formats today's date in the device's default time zone and locale, so two devices
            // can produce different strings at the same moment.
            data.put("s", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            data.put("b", HCSDK.INSTANCE.getConfig().getBusiness());

            data.put("p", "2");
            data.put("t", "2");

            JSONObject content = new JSONObject();
            // The flag goes into its own object and is stored as a string, so "content" holds
            // escaped JSON text, not a nested object; for example, group true gives
            // "content":"{\"i\":true}".
            content.put("i", group);
            data.put("content", content.toString());
            return data.toString() + "\n";
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static QueryCommand fill(JSONObject data) {
        QueryCommand command = null;
        try {
            String app = data.optString("app");
            // optString gives "" for a missing key, and TextUtils.isEmpty treats null and ""
            // alike, so a missing or empty "app" makes fill return null.
            if (!TextUtils.isEmpty(app)) {
                command = new QueryCommand(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return command;
    }

    public static final Creator<QueryCommand> CREATOR = new Creator<QueryCommand>() {
        @Override
        public QueryCommand createFromParcel(Parcel in) {
            return new QueryCommand(in);
        }

        @Override
        public QueryCommand[] newArray(int size) {
            return new QueryCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(target);
    }

    protected QueryCommand(Parcel in) {
        super(in);
        target = in.readString();
    }
}
