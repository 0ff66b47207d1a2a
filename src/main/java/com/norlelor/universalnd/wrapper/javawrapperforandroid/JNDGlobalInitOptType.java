/*
 * Option kinds for setup; globalInit itself takes an int, so this enum is not passed to it
 * directly.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public enum JNDGlobalInitOptType {
	JND_Global_Initopt_QtpShared,
}
