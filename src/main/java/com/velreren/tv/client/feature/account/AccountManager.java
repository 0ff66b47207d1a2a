package com.velreren.tv.client.feature.account;

import com.velreren.tv.client.Result;

/**
 * Every method returns a plain int result code rather than throwing; getStatus is the exception,
 * returning one of the three status constants below.
 */
public interface AccountManager {

	/**
	 * Zero is the default int value, so an unset status reads as unknown rather than logged in.
	 */
	public static final int ACCOUNT_STATUS_UNKNOWN = 0;
	public static final int ACCOUNT_STATUS_LOGINED = 1;
	public static final int ACCOUNT_STATUS_FAIL = 2;
	
	/**
	 * User login.
	 * @param userInfo. user information you want to login.
	 * @return Result code of the operation.
	 */
	public int login(UserInfo userInfo);
	
	/**
	 * User login. A Boolean extra parameter indicating whether to merge the favorites and history in anonymous state.
	 * @param userInfo. user information you want to login.
	 * @param isMerge. whether to merge the history and favorite in anonymous state.
	 * @return Result code of the operation.
	 */
	public int login(UserInfo userInfo, boolean isMerge);
	

	/**
	 * User logout.
	 * @return Result code of the operation.
	 */
	public int logout();
	
	/**
	 * Gets the status of the account.
	 * @return Returns one of the following values:
	 * 			ACCOUNT_STATUS_UNKNOWN,
	 * 			ACCOUNT_STATUS_LOGINED, 
	 * 			ACCOUNT_STATUS_FAIL.
	 */
	public int getStatus();
	
	/**
	 * Merge anonymous history to the specified account.
	 * @return Result code of the operation.
	 */
	public int mergeAnonymousHistory();
	
	/**
	 * Merge anonymous favorite to the specified account.
	 * @return Result code of the operation.
	 */
	public int mergeAnonymousFavorite();
	
	/**
	 * Get the VIP info of the specified user.
	 * @return Result holding the VIP info.
	 */
	public Result<VipInfo> getVipInfo();

}
