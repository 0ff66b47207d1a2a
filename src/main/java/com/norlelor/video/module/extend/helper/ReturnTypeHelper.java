/*
 * Validates or coerces a value against a method's declared return type, treating a null type as
 * accepting anything. checkReturnValue lets any Number stand for any numeric primitive, while
 * checkReturnValueStrict requires the exact wrapper type. ensureReturnValue converts the value, or
 * substitutes a zero, false, empty-string or null default, instead of failing.
 */
package com.norlelor.video.module.extend.helper;

/**
 * A helper class to check or ensure the return type.
 */
public class ReturnTypeHelper {

    /**
     * Check return instance valid. Value is valid when value can convert to
     * return type.
     *
     * @param returnType return type
     * @param value the return value
     * @return true if the return value is valid
     */
    public static boolean checkReturnValue(Class<?> returnType, Object value) {
        if (returnType == null) {
            return true;
        } else if (returnType.isPrimitive()) {
            if (returnType == void.class) {
                // void accepts only null, and for every other primitive a null value fails because
                // instanceof is false for null.
                return value == null;
            } else if (returnType == boolean.class) {
                return value instanceof Boolean;
            } else if (returnType == char.class) {
                return value instanceof Character;
            } else if (returnType == byte.class ||
                    returnType == short.class || returnType == int.class ||
                    returnType == long.class || returnType == float.class ||
                    returnType == double.class) {
                // Any Number passes for any numeric primitive and nothing is converted, so a
                // Double 3.5 is accepted for an int return and a Long beyond byte range is
                // accepted for a byte return.
                return value instanceof Number;
            }
        } else {
            // non primitive
            if (value == null) {
                // value is null
                return true;
            } else if (returnType.isInstance(value)) {
                // instance of return type
                return true;
            } else {
                // A value of the wrong class, such as a String for an Integer return type, is
                // rejected here, while null and subclass instances pass above.
                return false;
            }
        }

        return false;
    }

    /**
     * Check return instance strict valid. Value is valid when value is instance
     * of return type.
     *
     * @param returnType return type
     * @param value the return value
     * @return true if the return value is strict valid
     */
    public static boolean checkReturnValueStrict(Class<?> returnType, Object value) {
        if (returnType == null) {
            return true;
        } else if (returnType.isPrimitive()) {
            if (returnType == void.class) {
                return value == null;
            } else if (returnType == boolean.class) {
                return value instanceof Boolean;
            } else if (returnType == char.class) {
                return value instanceof Character;
            } else if (returnType == byte.class) {
                // Wrappers are not widened: an Integer 5 fails for long, and a Long 5L fails for
                // int.
                return value instanceof Byte;
            } else if (returnType == short.class) {
                return value instanceof Short;
            } else if (returnType == int.class) {
                return value instanceof Integer;
            } else if (returnType == long.class) {
                return value instanceof Long;
            } else if (returnType == float.class) {
                return value instanceof Float;
            } else if (returnType == double.class) {
                return value instanceof Double;
            }
        } else {
            // Reference types behave as in the lenient check, where null or any instance of the
            // type passes.
            return value == null || returnType.isInstance(value);
        }

        return false;
    }

    /**
     * Make return instance default valid. Value always valid when return
     * type is non void.
     *
     * @param returnType return type
     * @param value the return value
     */
    public static <T> Object ensureReturnValue(Class<T> returnType, Object value) {
        if (returnType == null) {
            return value;
        } else if (returnType.isPrimitive()) {
            if (returnType == void.class) {
                // A void method always yields null, whatever value was given.
                return null;
            } else if (returnType == boolean.class) {
                return (value instanceof Boolean) ? value : false;
            } else if (returnType == char.class) {
                return (value instanceof Character) ? value : (char) 0;
            } else if (returnType == byte.class) {
                // Numeric primitives narrow through Number's conversion methods, so an Integer 300
                // becomes byte 44 and a Double 3.9 becomes int 3. A null or non-Number value gives
                // zero.
                return (value instanceof Number) ? ((Number) value).byteValue() : (byte) 0;
            } else if (returnType == short.class) {
                return (value instanceof Number) ? ((Number) value).shortValue() : (short) 0;
            } else if (returnType == int.class) {
                return (value instanceof Number) ? ((Number) value).intValue() : 0;
            } else if (returnType == long.class) {
                return (value instanceof Number) ? ((Number) value).longValue() : (long) 0;
            } else if (returnType == float.class) {
                return (value instanceof Number) ? ((Number) value).floatValue() : (float) 0;
            } else if (returnType == double.class) {
                return (value instanceof Number) ? ((Number) value).doubleValue() : (double) 0;
            }
        } else {
            // non primitive
            if (returnType.isInstance(value)) {
                // A matching instance is returned unchanged. Because isInstance is false for null,
                // a null value goes on to the defaults below, so a String return type yields an
                // empty string rather than null.
                return value;
            } else if (returnType == Void.class) {
                return null;
            } else if (returnType == String.class) {
                return "";
            } else if (returnType == Boolean.class) {
                return (value instanceof Boolean) ? value : false;
            } else if (returnType == Character.class) {
                return (value instanceof Character) ? value : (char) 0;
            } else if (returnType == Byte.class) {
                // Boxed numeric types mirror the primitive cases: a Long 7L for an Integer return
                // becomes 7, and a non-Number value becomes zero.
                return (value instanceof Number) ? ((Number) value).byteValue() : (byte) 0;
            } else if (returnType == Short.class) {
                return (value instanceof Number) ? ((Number) value).shortValue() : (short) 0;
            } else if (returnType == Integer.class) {
                return (value instanceof Number) ? ((Number) value).intValue() : 0;
            } else if (returnType == Long.class) {
                return (value instanceof Number) ? ((Number) value).longValue() : (long) 0;
            } else if (returnType == Float.class) {
                return (value instanceof Number) ? ((Number) value).floatValue() : (float) 0;
            } else if (returnType == Double.class) {
                return (value instanceof Number) ? ((Number) value).doubleValue() : (double) 0;
            }
        }

        // Reference types other than String, Void and the wrappers get null when the value is not
        // an instance of them.
        return null;
    }
}
