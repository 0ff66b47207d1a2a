/*
 * Wraps a JSON reply made of code, msg and data. parseWith copies those fields and, when data is
 * present and a parser is given, turns the data text into a typed result. Success is judged from
 * the code alone, or against a suffix that the caller must set after parsing, since parseWith
 * never sets one. toString rebuilds a JSON object from code, msg and data.
 */
package com.dorrolia.hcim.entity;

import android.text.TextUtils;

import com.dorrolia.hcim.http.Parser;
import com.dorrolia.hcim.utils.json.Encoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult<T> {
    private T result;
    private String code;
    private String message;
    private String data;
    private String suffix;

    public static HttpResult parse(JSONObject jsonObject) {
        return parseWith(jsonObject, null);
    }

    /**
     * isNull is true for an absent key or a JSON null, so such fields stay null. optString turns a
     * nested object or array under data into its JSON text before the parser sees it. The parser
     * runs only when data exists.
     */
    public static <B> HttpResult<B> parseWith(JSONObject jsonObject, Parser<B> parser) {
        HttpResult<B> httpResult = new HttpResult<>();
        if (!jsonObject.isNull("code")) {
            httpResult.setCode(jsonObject.optString("code"));
        }
        if (!jsonObject.isNull("msg")) {
            httpResult.setMessage(jsonObject.optString("msg"));
        }
        if (!jsonObject.isNull("data")) {
            httpResult.setData(jsonObject.optString("data"));
            if (parser != null) {
                httpResult.setResult(parser.parse(httpResult.getData()));
            }
        }
        return httpResult;
    }

    public T getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    /**
     * Example: with suffix "R200", the code "200" or "00" succeeds and "" fails; with no suffix,
     * only "A00000" succeeds.
     */
    public boolean isSuccess() {
        // With no suffix, success needs code "A00000" exactly. With a suffix, success means the
        // code is non-empty and the suffix ends with it.
        return TextUtils.isEmpty(suffix) ? ResultCode.A00000.name().equals(code)
                : !TextUtils.isEmpty(code) && suffix.endsWith(code);
    }

    public HttpResult<T> setResult(T result) {
        this.result = result;
        return this;
    }

    public HttpResult<T> setCode(String code) {
        this.code = code;
        return this;
    }

    public HttpResult<T> setData(String data) {
        this.data = data;
        return this;
    }

    public HttpResult<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public HttpResult<T> setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", message);
            jsonObject.put("data", Encoder.parseJson(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public enum ResultCode {
        A00000, ZERO
    }
}
