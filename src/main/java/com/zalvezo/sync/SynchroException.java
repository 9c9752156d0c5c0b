/*
 * Checked exception that carries only a message string.
 */
package com.zalvezo.sync;

public class SynchroException extends Exception
{

	private static final long	serialVersionUID	=1L;

	public SynchroException(String _newExceptionMessage)
	{
		super(_newExceptionMessage);
	}
}
