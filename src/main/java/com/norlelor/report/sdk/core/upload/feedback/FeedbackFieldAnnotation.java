package com.norlelor.report.sdk.core.upload.feedback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** field 注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FeedbackFieldAnnotation {
	/**
	 * 字段对应http请求中key
	 * */
	public String keyName() default "";
}
