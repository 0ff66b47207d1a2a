package com.norlelor.video.module.icommunication;

/**
 * What a module call answers when no implementation can be reached: the default value of the
 * method's return type.
 */
public class EmptyModuleApi {

    private EmptyModuleApi() {
    }

    public static Object defaultValueForReturnType(Class<?> returnType) {
        if (returnType == null || !returnType.isPrimitive() || returnType == void.class) {
            return null;
        }
        if (returnType == boolean.class) {
            return false;
        }
        if (returnType == char.class) {
            return '\0';
        }
        if (returnType == byte.class) {
            return (byte) 0;
        }
        if (returnType == short.class) {
            return (short) 0;
        }
        if (returnType == int.class) {
            return 0;
        }
        if (returnType == long.class) {
            return 0L;
        }
        if (returnType == float.class) {
            return 0f;
        }
        return 0d;
    }
}
