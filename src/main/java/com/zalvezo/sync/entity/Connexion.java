/*
 * Holds the details of one connection as a plain mutable Record: user, account, device, security
 * and session identifiers, the sync script version, and an error value and code. Every field
 * starts null and changes only through its setter, and nothing checks or links the values.
 */
package com.zalvezo.sync.entity;

public class Connexion extends Record {

	private String userAId;
	private String accountId;
	/**
	 * Kept under this spelling, so callers must use getDevideId and setDevideId.
	 */
	private String devideId;
	private String securityId;
	private String jsessionId;
	/** version du script du module Synchro */
	private String mtSyncScriptVersion;
	
	/**
	 * Same error pair as RecordError; both stay null unless their setters are called.
	 */
	private String errorValue;
	private String errorCode;

	public String getMtSyncScriptVersion()
	{
		return mtSyncScriptVersion;
	}
	public void setMtSyncScriptVersion(String scriptVersion)
	{
		this.mtSyncScriptVersion = scriptVersion;
	}
	public String getJsessionId()
	{
		return jsessionId;
	}
	public void setJsessionId(String jsessionId)
	{
		this.jsessionId = jsessionId;
	}
	public String getUserAId()
	{
		return userAId;
	}
	public void setUserAId(String userAId)
	{
		this.userAId = userAId;
	}
	public String getAccountId()
	{
		return accountId;
	}
	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}
	public String getDevideId()
	{
		return devideId;
	}
	public void setDevideId(String devideId)
	{
		this.devideId = devideId;
	}
	public String getSecurityId()
	{
		return securityId;
	}
	public void setSecurityId(String securityId)
	{
		this.securityId = securityId;
	}
	public String getErrorValue()
	{
		return errorValue;
	}
	public String getErrorCode()
	{
		return errorCode;
	}
	public void setErrorValue(String errorValue)
	{
		this.errorValue = errorValue;
	}
	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

}
