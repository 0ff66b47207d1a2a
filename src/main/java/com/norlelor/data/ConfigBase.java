/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.norlelor.data;

public abstract class ConfigBase {
}
