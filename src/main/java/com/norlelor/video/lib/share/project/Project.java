/*
 * Keeps one process-wide Project holding the resource provider, the build, control and config
 * interfaces, and the plugin environment. The nested holder class builds that instance on the
 * first getInstance call, and JVM class initialization makes that creation happen once. Field
 * initializers run before the constructor body, so build already exists when it is passed to
 * config.initialize.
 */
package com.norlelor.video.lib.share.project;

import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.builder.IBuildInterface;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.config.IConfigInterface;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.project.control.IControlInterface;
import com.norlelor.video.lib.share.project.plugin.PluginEnv2;
import com.norlelor.video.lib.share.project.plugin.PluginEnvImpl;
import com.norlelor.video.lib.share.project.res.DefaultResources;
import com.norlelor.video.lib.share.project.res.IResourceInterface;

public class Project {

	private IResourceInterface resProvider = new DefaultResources();

	private IBuildInterface build = CreateInterfaceTools.createBuildInterface();

	private IControlInterface control = CreateInterfaceTools.createControlInterface();

	private IConfigInterface config = CreateInterfaceTools.createConfigInterface();
	private PluginEnv2 pluginEnv;

	public static final Project getInstance() {
		return InstanceHolder.instance;
	}

	private Project() {
		config.initialize(build);
		// PluginEnvImpl calls back into getInstance only when asked for the version, not while it
		// is being constructed.
		pluginEnv = new PluginEnvImpl();
	}

	public IBuildInterface getBuild() {
		return build;
	}

	public IConfigInterface getConfig() {
		return config;
	}

	public IControlInterface getControl() {
		return control;
	}

	public PluginEnv2 getPluginEnv() {
		return pluginEnv;
	}

	public IResourceInterface getResProvider() {
		return resProvider;
	}

	private static class InstanceHolder {
		private final static Project instance = new Project();
	}

}
