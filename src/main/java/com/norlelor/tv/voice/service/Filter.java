/*
 * Decides for each reflected field whether ResourceSemanticTranslator.prepare loads it as a
 * resource id.
 */
package com.norlelor.tv.voice.service;

import java.lang.reflect.Field;

public interface Filter {
    public boolean access(Field field);
}
