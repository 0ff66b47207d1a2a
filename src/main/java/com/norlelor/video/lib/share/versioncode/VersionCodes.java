/*
 * Returns fixed two-digit code strings, choosing one of two values by whether the build's VRS UUID
 * equals expectedVrsUuid. Codes A, C and F give the same value either way.
 */
package com.norlelor.video.lib.share.versioncode;

import com.norlelor.video.lib.share.project.Project;

public class VersionCodes {
	
	/**
	 * Calling equals on this constant sends a null UUID from the build to the fallback values.
	 */
	private static String expectedVrsUuid = "VRS_UUID_PLACEHOLDER";

	public static String getCodeA() {
		if(expectedVrsUuid.equals(Project.getInstance().getBuild().getVrsUUID())) {
			return "35";
		}
		return "35";
	}
	
	/**
	 * Example: a matching UUID gives 90, any other gives 36.
	 */
	public static String getCodeB() {
		if(expectedVrsUuid.equals(Project.getInstance().getBuild().getVrsUUID())) {
			return "90";
		}
		return "36";
	}
	
	public static String getCodeC() {
		if(expectedVrsUuid.equals(Project.getInstance().getBuild().getVrsUUID())) {
			return "33";
		}
		return "33";
	}
	
	public static String getCodeD() {
		if(expectedVrsUuid.equals(Project.getInstance().getBuild().getVrsUUID())) {
			return "16";
		}
		return "30";
	}
	
	public static String getCodeE() {
		if(expectedVrsUuid.equals(Project.getInstance().getBuild().getVrsUUID())) {
			return "18";
		}
		return "32";
	}
	
	public static String getCodeF() {
		if(expectedVrsUuid.equals(Project.getInstance().getBuild().getVrsUUID())) {
			return "34";
		}
		return "34";
	}
}
