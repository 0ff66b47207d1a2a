package com.norlelor.video.lib.share.utils;

import com.alibaba.fastjson.JSON;

/**
 * A deep copy of a model, made by writing it to JSON and reading it back as the same class.
 */
public class DeepCopyUtils {

    @SuppressWarnings("unchecked")
    public static <T> T copy(T model) {
        if (model == null) {
            return null;
        }
        return (T) JSON.parseObject(JSON.toJSONString(model), model.getClass());
    }
}
