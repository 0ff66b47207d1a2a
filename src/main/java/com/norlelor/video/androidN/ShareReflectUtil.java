/*
 * Reflection lookups that search a class and then each superclass in turn for a declared
 * constructor or field, make the first match accessible and return it. A declaration in a subclass
 * therefore hides one of the same name higher up. If no class up to Object declares the member, a
 * NoSuchMethodException or NoSuchFieldException naming the starting class is thrown.
 */
package com.norlelor.video.androidN;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

public class ShareReflectUtil {

    /**
     * instance must be non-null; getDeclaredConstructor matches the parameter types exactly, so a
     * supertype of a declared parameter type does not match.
     */
    public static Constructor<?> findConstructor(Object instance, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> clazz = instance.getClass();
        while (clazz != null) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);

                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }

                return constructor;
            } catch (NoSuchMethodException e) {
                // Object's superclass is null, which ends the loop and leads to the throw below.
                clazz = clazz.getSuperclass();
            }
        }

        throw new NoSuchMethodException("Constructor with parameters "
                + Arrays.asList(parameterTypes)
                + " not found in "
                + instance.getClass());
    }

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        Class<?> clazz = instance.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Same walk as the instance overload, but it starts from a given class, so it works for static
     * fields without an instance.
     */
    public static Field findField(Class<?> kls, String name) throws NoSuchFieldException {
        Class<?> fieldCls = kls;
        while (fieldCls != null) {
            try {
                Field field = fieldCls.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
                fieldCls = fieldCls.getSuperclass();
            }
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + kls);
    }
}
