/*
 * Mutable holder whose single field takes a result as a JSON string.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDBaseResult
{
    public String   strJsonResult;
}
