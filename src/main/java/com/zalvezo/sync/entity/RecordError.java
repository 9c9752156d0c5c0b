/*
 * Record carrying only an error value and an error code, both null until their setters run.
 */
package com.zalvezo.sync.entity;

public class RecordError extends Record
{

	private String errorValue;
	private String errorCode;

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
