/*
 * Record describing one application by identifier, name and script version, all strings stored as
 * given.
 */
package com.zalvezo.sync.entity;

public class SyncApp extends Record
{
	/** application Identifier */
	private String appDeid;
	private String appName;
	/**
	 * No format is checked here, so any version comparison is left to callers.
	 */
	private String scriptVersion;

	public String getAppDeid()
	{
		return appDeid;
	}

	public void setAppDeid(String appDeid)
	{
		this.appDeid = appDeid;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getScriptVersion()
	{
		return scriptVersion;
	}

	public void setScriptVersion(String scriptVersion)
	{
		this.scriptVersion = scriptVersion;
	}
}
