/*
 * Declares an empty class with no fields or methods.
 */
package com.zalvezo.aidoo.UI.qrnfc;

public class MTQRResultFromScan {
}
