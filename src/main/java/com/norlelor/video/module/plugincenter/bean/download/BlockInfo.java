/*
 * Describes one blacklist rule for device properties, read from a JSON object and written back
 * with toJson. match tests the current device's API level, OS version, manufacturer, brand and
 * model against the rule. A rule matches only when every configured field matches, and fields
 * missing from the JSON act as wildcards. The two flags choose between regular-expression,
 * case-insensitive and exact comparison.
 */
package com.norlelor.video.module.plugincenter.bean.download;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 动态升级黑名单信息单元
 */
public class BlockInfo implements Serializable {

    // 是否忽略大小写(默认忽略大小写)
    public boolean ignore_case;

    // 字段是否正则表达式(默认否)
    public boolean is_regex;

    // 需要屏蔽的安卓版本号
    public String api_level;

    // 需要屏蔽的OS版本号
    public String os_version;

    // 需要屏蔽的生产商
    public String manufacturer;

    // 需要屏蔽的品牌号
    public String brand;

    // 需要屏蔽的机型
    public String model;

    public BlockInfo(JSONObject block) {
        // When a key is missing, these defaults apply: ignore_case true, is_regex false, and every
        // string field null.
        ignore_case = block.optBoolean("ignore_case", true);

        is_regex = block.optBoolean("is_regex", false);

        api_level = block.optString("api_level", null);

        os_version = block.optString("os_version", null);

        manufacturer = block.optString("manufacturer", null);

        brand = block.optString("brand", null);

        model = block.optString("model", null);
    }

    public boolean match(String api_levelCur, String os_versionCur, String manufacturerCur, String brandCur,
            String modelCur) {
        // The checks are joined with a short-circuit AND. For example, a rule with only brand
        // "abc" set matches any device whose brand is "ABC" (ignoring case), whatever its other
        // values.
        return match(api_levelCur, api_level) && match(os_versionCur, os_version) && match(manufacturerCur, manufacturer)
                && match(brandCur, brand) && match(modelCur, model);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject block = new JSONObject();

        block.put("ignore_case", ignore_case);

        block.put("is_regex", is_regex);

        // Null fields are left out so that parsing the result with the constructor gives null
        // again. An empty string is written and read back as empty, and match also treats empty as
        // a wildcard.
        if (api_level != null) {
            block.put("api_level", api_level);
        }

        if (os_version != null) {
            block.put("os_version", os_version);
        }

        if (manufacturer != null) {
            block.put("manufacturer", manufacturer);
        }

        if (brand != null) {
            block.put("brand", brand);
        }

        if (model != null) {
            block.put("model", model);
        }

        return block;
    }

    /**
     * 是否匹配
     *
     * @param current 当前值
     * @param item 配置值
     */
    private boolean match(String current, String item) {
        boolean match = true;
        // A null or empty configured value matches anything. A configured value never matches a
        // null or empty current value.
        if (TextUtils.isEmpty(item)) {
            return match;
        } else if (TextUtils.isEmpty(current)) {
            return false;
        }

        if (is_regex) {
            // String.matches needs the whole current value to match, so "SM-.*" matches "SM-G900"
            // while "G900" does not. ignore_case is not applied in this branch.
            match = current.matches(item);
        } else {
            if (ignore_case) {
                match = item.equalsIgnoreCase(current);
            } else {
                match = item.equals(current);
            }
        }

        return match;
    }
}
