package com.norlelor.video.lib.share.router;

import android.content.Context;
import android.support.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * The JSON service ARouter finds by type: Postcard.withObject writes an object into the route's
 * extras as the JSON text object2Json makes, and the page reads it back (RouteUtils.getObject)
 * with json2Object. Over fastjson, as the rest of the code.
 */
@Route(path = "/router/json_service")
@Keep
public class RouterJsonService implements SerializationService {

    @Override
    public void init(Context context) {

    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return JSON.parseObject(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JSON.toJSONString(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        return JSON.parseObject(input, clazz);
    }
}
