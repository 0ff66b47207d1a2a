/*
 * Singleton account manager that hands login state, logout and rights checks (VIP invalid reason,
 * Dolby, ad skipping) to native code and logs the rights results. login may rewrite the account
 * before passing it on, and it turns a null native result into a success error object. Account
 * listeners are held by a dispatcher that relays each benefit or state change to every registered
 * listener.
 */
package com.norlelor.sdk.player;

import android.util.Log;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.utils.SignUtils;

public class AccountManagerImpl
  implements AccountManager
{
  /**
   * The log tag carries this instance's identity hash in hex.
   */
  private final String TAG = "AccountManagerImpl@" + Integer.toHexString(super.hashCode());
  private Account mAccount;
  private AccountListenerDispatcher mAccountListenerDispatcher = new AccountListenerDispatcher();
  private static final String STAG = "AccountManagerImpl@";
  private static AccountManagerImpl sInstance = null;
  
  /**
   * The constructor is private, so native_init runs once, when getInstance first creates the
   * instance.
   */
  private AccountManagerImpl()
  {
    native_init();
  }
  
  public static synchronized AccountManagerImpl getInstance()
  {
    if (sInstance == null)
      sInstance = new AccountManagerImpl();
    return sInstance;
  }
  
  private native int native_getVipInvalidReason();
  
  private native boolean native_hasDolbyRights();
  
  private native boolean native_hasSkipAdRights();
  
  private native void native_init();
  
  private native boolean native_isLogin();
  
  private native ISdkError native_login(Account account);
  
  private native void native_logout();
  
  public void addAccountListener(AccountManager.AccountListener listener)
  {
    this.mAccountListenerDispatcher.addListener(listener);
  }
  
  /**
   * mAccount is assigned only here, so this returns the same lazily built outside account made
   * from two empty strings, not the account passed to login.
   */
  public Account getAccount()
  {
    if (this.mAccount == null) {
      this.mAccount = Account.createOutsideAccount("", "");
    }
    return this.mAccount;
  }
  
  public int getVipInvalidReason()
  {
    return native_getVipInvalidReason();
  }
  
  public boolean hasDolbyRights()
  {
    boolean hasRights = native_hasDolbyRights();
    Log.d(this.TAG, "hasDolbyRight=" + hasRights);
    return hasRights;
  }
  
  public boolean hasSkipAdRights()
  {
    boolean hasRights = native_hasSkipAdRights();
    Log.d(this.TAG, "hasSkipAdRights=" + hasRights);
    return hasRights;
  }
  
  public boolean isLogin()
  {
    return native_isLogin();
  }
  
  public ISdkError login(Account account)
  {
    Log.d(this.TAG, "login(), account=" + account + ", logintype=" + SdkConfig.getInstance().getLoginType() + ", agentType=" + SdkConfig.getInstance().getAgentType());
    Account loginAccount = account;
    // Login type 4 logs in with an outside account whose open id is RSA-signed
    if (SdkConfig.getInstance().getLoginType() == 4) {
      // The signed value is "bf_" followed by the open id, keyed by the agent type, and the token
      // is kept as it is; account must be non-null on this path.
      loginAccount = Account.createOutsideAccount(SignUtils.getRsa("bf_" + account.getOpenId(), SdkConfig.getInstance().getAgentType()), account.getToken());
    }
    ISdkError error = native_login(loginAccount);
    // A null native result means success and is reported as an SdkError with module 0 and code 0;
    // a non-null error is returned as is.
    if (error == null)
    {
      SdkError sdkError = new SdkError();
      error = sdkError;
      sdkError.setModule(0);
      sdkError.setCode(0);
    }
    return error;
  }
  
  public void logout()
  {
    Log.d(this.TAG, "logout()");
    native_logout();
  }
  
  public void removeAccountListener(AccountManager.AccountListener listener)
  {
    this.mAccountListenerDispatcher.removeListener(listener);
  }
  
  /**
   * Relays each callback, with its arguments unchanged, to every listener that getListeners
   * returns.
   */
  public static class AccountListenerDispatcher
    extends ListenerGroup<AccountManager.AccountListener>
    implements AccountManager.AccountListener
  {
    public void OnBenefitChanged(Account account, int benefit)
    {
      for (AccountManager.AccountListener listener : getListeners()) {
        listener.OnBenefitChanged(account, benefit);
      }
    }
    
    public void OnStateChanged(Account account, int state, boolean changed)
    {
      for (AccountManager.AccountListener listener : getListeners()) {
        listener.OnStateChanged(account, state, changed);
      }
    }
  }
}
