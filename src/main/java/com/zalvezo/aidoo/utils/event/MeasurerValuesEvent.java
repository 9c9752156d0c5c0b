/*
 * Event wrapping a single MeasureItem whose reference is fixed at construction and returned by
 * getMeasureValue.
 */
package com.zalvezo.aidoo.utils.event;

import com.zalvezo.aidoo.UI.measurer.testo.MeasureItem;

public class MeasurerValuesEvent {

	private final MeasureItem mMeasureValue;
	
	public MeasurerValuesEvent(MeasureItem value) {
		mMeasureValue = value;
	}
	
	public MeasureItem getMeasureValue() {
		return mMeasureValue;
	}
	
}
