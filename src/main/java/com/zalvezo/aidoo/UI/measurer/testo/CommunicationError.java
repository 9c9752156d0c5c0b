/*
 * Outcome of instrument communication: no error, invalid response or timeout.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

public enum CommunicationError
{
	NoError,

	InvalidResponse,

	Timeout

};
