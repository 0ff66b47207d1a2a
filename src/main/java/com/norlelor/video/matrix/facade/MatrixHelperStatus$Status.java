/*
 * Source-retention annotation with no members; it is dropped at compile time and carries no
 * runtime data.
 */
package com.norlelor.video.matrix.facade;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MatrixHelperStatus$Status {
}
