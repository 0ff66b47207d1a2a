package com.norlelor.video.player.utils;

import android.content.Context;

import com.norlelor.sdk.player.Parameter;

/**
 * The player SDK's contexts, kept from PlayerSdkImpl.initialize: the application context, the
 * context the SDK plugin was loaded with ("p_plugin_context", the application's when the SDK is
 * built into the app) and the init parameters (plugin version, api key).
 */
public class ContextProvider
{
  private static final ContextProvider sInstance = new ContextProvider();

  private Context mContext;
  private Context mPluginContext;
  private Parameter mParameter;

  public static ContextProvider getInstance()
  {
    return sInstance;
  }

  public void init(Context context, Parameter parameter)
  {
    mContext = context;
    mParameter = parameter;
    Object pluginContext = parameter == null ? null : parameter.getObject("p_plugin_context");
    mPluginContext = pluginContext instanceof Context ? (Context) pluginContext : context;
  }

  public Context getContext()
  {
    return mContext;
  }

  public Context getPluginContext()
  {
    return mPluginContext;
  }

  public String getPluginVersion()
  {
    return mParameter == null ? "" : mParameter.getString("s_plugin_version");
  }

  public Parameter getParameter()
  {
    return mParameter;
  }
}
