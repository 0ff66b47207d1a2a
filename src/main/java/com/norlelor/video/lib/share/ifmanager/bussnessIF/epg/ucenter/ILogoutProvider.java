package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.ucenter;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * A provider for logout-related prompts and user checks. Implementations come through
 * LogoutProviderStub, and callers resolve them with asInterface.
 */
public abstract interface ILogoutProvider
  extends IInterfaceWrapper
{
  
/**
   * Check user info.
   *
   * @param paramContext the context
   */
  public abstract void checkUserInfo(Context paramContext);
  
/**
   * Load album list.
   *
   * @param paramContext the context
   */
  public abstract void loadAlbumList(Context paramContext);
  
/**
   * Show logout dialog.
   *
   * @param context the context
   */
  public abstract void showLogoutDialog(Context context);
  
/**
   * Checks if is last time passive logout.
   *
   * @return true, if is last time passive logout
   */
  public abstract boolean isLastTimePassiveLogout();
  
  /**
   * Sets the last time passive logout.
   *
   * @param paramBoolean the new last time passive logout
   */
  public abstract void setLastTimePassiveLogout(boolean paramBoolean);
  
  
/**
   * The Class LogoutProviderStub.
   */
  public static abstract class LogoutProviderStub
    implements ILogoutProvider
  {
    
    /**
     * Returns null for null or for an object of the wrong type, never a failed cast, so callers
     * must check for null.
     */
    public static ILogoutProvider asInterface(Object paramObject)
    {
      if ((paramObject == null) || (!(paramObject instanceof ILogoutProvider))) {
        return null;
      }
      return (ILogoutProvider)paramObject;
    }

	@Override
	public Object getInterface() {
		// The stub returns itself as the underlying interface.
		return this;
	}
  }


  /**
   * Show logout login window.
   *
   * @param paramContext the context
   * @param pageName the page name
   * @param blockName the block name
   * @param loginType the login type
   */
  void showLogoutLoginWindow(Context paramContext, String pageName, String blockName, int loginType);
  
/**
   * Show logout login window.
   *
   * @param context the context
   * @param pageName the page name
   * @param blockName the block name
   * @param loginType the login type
   * @param key the key
   */
  public abstract void showLogoutLoginWindow(Context context, String pageName, String blockName, int loginType, int key);
  
  /**
   * Show logout login window.
   *
   * @param paramContext the context
   */
  public abstract void showLogoutLoginWindow(Context paramContext);


}
