package com.zalvezo.aidoo.UI.measurer;

/**
 * A measured value and the id of the SKU it belongs to (-1 when no SKU matches).
 */
public class MeasureValueAndSku {

	private final long skuId;
	private final String value;

	public MeasureValueAndSku(long skuId, String value) {
		this.skuId = skuId;
		this.value = value;
	}

	public long getSkuId() {
		return skuId;
	}

	public String getValue() {
		return value;
	}
}
