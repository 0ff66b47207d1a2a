/*
 * Packs a module id into the top 10 bits of an int and a method id into the low 22 bits, and
 * rejects ids outside those ranges with IllegalArgumentException.
 */
package com.norlelor.video.module;

import android.support.annotation.Keep;

@Keep()
public class ModuleManagerUtils {

    public static final int MODULE_SIZE = 10;
    public static final int METHOD_SIZE = 22;

    public static final int MIN_MODULE_ID = 1;
    /**
     * Here 2^10 - 1 = 1023; below, MAX_METHOD_ID is 2^22 - 1 = 4194303.
     */
    public static final int MAX_MODULE_ID = (int) (Math.pow(2, MODULE_SIZE) - 1);
    public static final int MIN_METHOD_ID = 0;
    public static final int MAX_METHOD_ID = (int) (Math.pow(2, METHOD_SIZE) - 1);

    /**
     * Complement of the low 22 bits, so it keeps only the module part of a packed value while
     * METHOD_MASK keeps the method part.
     */
    public static final int MODULE_MASK = ~(int) (Math.pow(2, METHOD_SIZE) - 1);
    public static final int METHOD_MASK = (int) (Math.pow(2, METHOD_SIZE) - 1);

    /**
     * @hide
     */
    public static int getModuleId(int moduleId) {
        if (moduleId < MIN_MODULE_ID) {
            throw new IllegalArgumentException("module id can not less than " + MIN_MODULE_ID);
        }

        if (moduleId > MAX_MODULE_ID) {
            throw new IllegalArgumentException("module id can not great than " + MAX_MODULE_ID);
        }

        // For example 3 becomes 3 << 22 = 12582912; the top id 1023 sets the sign bit and gives
        // -4194304, so a packed module id can be negative.
        return moduleId << METHOD_SIZE;
    }

    /**
     * @hide
     */
    public static int getMethodId(int methodId) {
        if (methodId < MIN_METHOD_ID) {
            throw new IllegalArgumentException("method id can not less than " + MIN_METHOD_ID);
        }

        if (methodId > MAX_METHOD_ID) {
            throw new IllegalArgumentException("method id can not great than " + MAX_METHOD_ID);
        }

        return methodId;
    }

}
