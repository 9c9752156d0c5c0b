/*
 * Builds display strings from a unit code and a digit count.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

public interface IMeasureTypes {
	String MeasureTypeString(int u_UnitCode, int u_Digits);

	String AssociateString(int u_UnitCode, int u_Digits);
}
