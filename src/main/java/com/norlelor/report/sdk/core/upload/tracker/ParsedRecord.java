/*
 * Package-visible holder for fields parsed from a tracker log; every field starts null.
 */
package com.norlelor.report.sdk.core.upload.tracker;

public final class ParsedRecord
{
	String type = null;
	String message = null;
	String time = null;
	String version = null;
	String link = null;
	String zone = null;

}
