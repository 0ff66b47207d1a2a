/*
 * Declares exitApp and a String getter, both left to implementers.
 */
package com.norlelor.video.plugincenter.component;

public interface InterfaceToGetHost {
	
	 public void exitApp();
	 
	 public String getPluginPackageName();
}
