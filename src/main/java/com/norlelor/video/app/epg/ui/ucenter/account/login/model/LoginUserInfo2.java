package com.norlelor.video.app.epg.ui.ucenter.account.login.model;

/**
 * Plain holder for the cookie, account, user name and nickname of a logged-in user; every field
 * stays null until it is set.
 */
public class LoginUserInfo2
{

    private String authCookie;
    private String userAccount;
    private String userName;
    private String nickname;
    
    /**
     * @return the userAccount
     */
    public String getUserAccount()
    {
        return userAccount;
    }
    /**
     * Takes a value but leaves every field unchanged.
     */
    public void reset(String value){

    }
    /**
     * @return the userName
     */
    public String getUserName()
    {
        return userName;
    }
    
    /**
     * @return the nickname
     */
    public String getNickname()
    {
        return nickname;
    }
    /**
     * @return the authCookie
     */
    public String getAuthCookie()
    {
        return authCookie;
    }

    /**
     * @param userAccount the userAccount to set
     */
    public void setUserAccount(String userAccount)
    {
        this.userAccount = userAccount;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    /**
     * @param authCookie the authCookie to set
     */
    public void setAuthCookie(String authCookie)
    {
        this.authCookie = authCookie;
    }

}
