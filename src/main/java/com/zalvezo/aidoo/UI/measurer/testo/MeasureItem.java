/*
 * One measurement held in public fields. All string fields start empty, UnitNumber starts at zero,
 * and fromOtherApp starts false until the other-app path sets it.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

public class MeasureItem
{
    public String ValueAsString;
    public String ZIVValue;
    public String UnitString;
    public String Ident;
    public String IdentName;
    public String ZIV_ID;
    public int UnitNumber;

    public boolean fromOtherApp = false;

    public MeasureItem ()
    {
        ValueAsString = "";
        ZIVValue = "";
        UnitString = "";
        Ident = "";
        IdentName = "";
        ZIV_ID = "";
    }
}
