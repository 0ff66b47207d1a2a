/*
 * Turns an annotated form object into a key-value map by reflection, using each annotated field's
 * keyName as the key.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import android.util.Log;

import com.norlelor.report.sdk.logrecord.TextUtils2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 由具有@FeedbackFieldAnnotation注解的字段组成的实体类，将其每个字段及其对应的value，组成map
 */
public final class FeedbackFormMapper {
	private static String TAG = "FeedbackFormUtil";

	/**
	 * Only fields declared on the form's own runtime class are read, not inherited ones; the
	 * result is an unordered HashMap, or null for a null form or one with no declared fields.
	 */
	public static Map<String, String> toKeyValues(final FeedbackForm form) {
		if (form == null) {
			return null;
		}

		Field[] fields = form.getClass().getDeclaredFields();
		if (fields == null || fields.length == 0) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();

		for (Field field : fields) {
			if (!field.isAnnotationPresent(FeedbackFieldAnnotation.class)) {
				continue;
			}
			FeedbackFieldAnnotation annotation = field
					.getAnnotation(FeedbackFieldAnnotation.class);
			String keyName = annotation.keyName();
			if (TextUtils2.isEmpty(keyName)) {
				Log.e(TAG, "getKeyValues keyName = null, filed = "
						+ field.getName());
				continue;
			}
			// A field whose value is empty is skipped, but if reading or casting it throws, value
			// stays "" and the key is still put with an empty string.
			String value = "";
			try {
				field.setAccessible(true);
				value = (String) field.get(form);
				if (TextUtils2.isEmpty(value)) {
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put(keyName, value);
		}
		return map;
	}
}
