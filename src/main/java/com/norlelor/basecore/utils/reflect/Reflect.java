package com.norlelor.basecore.utils.reflect;

import java.lang.reflect.Field;

/**
 * Walks an object graph by field names: Reflect.on(obj).field("a").field("b").get().
 */
public class Reflect {
    private final Object mObject;

    private Reflect(Object object) {
        mObject = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /** The value of the named field (searched through the superclasses) wrapped for the next step. */
    public Reflect field(String name) throws ReflectException {
        try {
            for (Class<?> type = mObject.getClass(); type != null; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return new Reflect(field.get(mObject));
                } catch (NoSuchFieldException ignored) {
                }
            }
            throw new NoSuchFieldException(name);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObject;
    }
}
