/*
 * Turns float measurements into display text and maps a numeric measurement ident plus a unit code
 * to a ZIV id string. ConvertFloatToString rounds half away from zero: it scales the magnitude,
 * adds 0.5 and truncates to int. It then prints the whole part, the default locale's decimal
 * separator and a zero-padded fraction. GetZIV_ID is a stateless lookup that returns an empty
 * string for any pair it does not map.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

import java.text.DecimalFormatSymbols;

public class ValueHelper
{
    /**
     * Counts 1, 2 and 3, and also 255, 254 and 253, select that many fraction digits. Any other
     * value, including 0 and negatives, gives a whole number without a separator. The scaled
     * magnitude must stay below Integer.MAX_VALUE, because the int cast saturates there.
     */
    public static String ConvertFloatToString(float fValue, int iRountDecimals)
    {
        String strResult;

        // The no-argument DecimalFormatSymbols follows the default locale, so the same value may
        // print as 12.4 or 12,4 depending on device settings.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        char cDecimal = symbols.getDecimalSeparator(); // dec point

        switch (iRountDecimals)
        {
            // Example: 12.36f scales to about 123.6, plus 0.5 gives 124.1, which truncates to 124.
            // Then 124/10 = 12 and 124%10 = 4 print "12.4". A single fraction digit never needs
            // padding.
            case 1: // round to 1 decimals
            case 255:
                if (fValue <0)
                {
                    // Negating first makes the truncating cast round the magnitude: -2.46 becomes
                    // 24.6 + 0.5 = 25.1, which casts to 25 and prints as "-2.5".
                    int iValueRound = (int) (-fValue * 10 + 0.5);
                    strResult = "-" + Integer.toString(iValueRound / 10) + cDecimal + Integer.toString(iValueRound % 10);
                }
                else
                {
                    int iValueRound = (int) (fValue * 10 + 0.5);
                    strResult = Integer.toString(iValueRound / 10) + cDecimal + Integer.toString(iValueRound % 10);
                }
                break;
            case 2: // round to 2 decimals
            case 254:
                if (fValue <0)
                {
                    int iValueRound = (int) (-fValue * 100 + 0.5);
                    String strNach = Integer.toString(iValueRound % 100);
                    // The remainder loses leading zeros, so it is padded to two digits. For
                    // example, 2.07f scales to about 207.0 and rounds to 207, and the remainder 7
                    // becomes "07", so the text is "2.07" rather than "2.7".
                    while (strNach.length() < 2)
                    {
                        strNach = "0" + strNach;
                    }
                    strResult = "-" + Integer.toString(iValueRound / 100) + cDecimal + strNach;
                }
                else
                {
                    int iValueRound = (int) (fValue * 100 + 0.5);
                    String strNach = Integer.toString(iValueRound % 100);
                    while (strNach.length() < 2)
                    {
                        strNach = "0" + strNach;
                    }
                    strResult = Integer.toString(iValueRound / 100) + cDecimal + strNach;
                }
                break;
            case 3: // round to 3 decimals
            case 253:
                if (fValue <0)
                {
                    int iValueRound = (int) (-fValue * 1000 + 0.5);
                    String strNach = Integer.toString(iValueRound % 1000);
                    // Padding to three digits: 4.02f scales to about 4020.0 and rounds to 4020, so
                    // the remainder 20 becomes "020", giving "4.020".
                    while (strNach.length() < 3)
                    {
                        strNach = "0" + strNach;
                    }
                    strResult = "-" + Integer.toString(iValueRound / 1000) + cDecimal + strNach;
                }
                else
                {
                    int iValueRound = (int) (fValue * 1000 + 0.5);
                    String strNach = Integer.toString(iValueRound % 1000);
                    while (strNach.length() < 3)
                    {
                        strNach = "0" + strNach;
                    }
                    strResult = Integer.toString(iValueRound / 1000) + cDecimal + strNach;
                }
                break;

            default: // round to 0 decimals
                if (fValue <0)
                {
                    int iValueRound = (int) (-fValue + 0.5);
                    strResult = "-" + Integer.toString(iValueRound);
                }
                else
                {
                    int iValueRound = (int) (fValue + 0.5);
                    strResult = Integer.toString(iValueRound);
                }
                break;
        }
        return strResult;
    }

    // Maps an Ident2004 value and its unit code to the matching ZIV id, or "" if unknown
    public static String GetZIV_ID(int iIdent2004, int iSubIdent)
    {
        // Remains "" whenever the ident has no case, or its unit code matches none of the checks
        // in that case.
        String strZIV_ID = "";

        switch (iIdent2004)
        {
            // Temperature idents take unit code 1 for the _GRADC id and 2 for the _GRADF id. The
            // ifs are not chained with else, but each case compares distinct codes, so at most one
            // assignment runs.
            case 257:
                if (iSubIdent ==1) strZIV_ID=ZIV.FlueGasTemp_GRADC;
                if (iSubIdent ==2) strZIV_ID=ZIV.FlueGasTemp_GRADF;
                break;
            case 258:
                if (iSubIdent ==1) strZIV_ID=ZIV.AmbientTemp_GRADC;
                if (iSubIdent ==2) strZIV_ID=ZIV.AmbientTemp_GRADF;
                break;
            case 259:
                if (iSubIdent ==1) strZIV_ID=ZIV.InstrumentTemp_GRADC;
                if (iSubIdent ==2) strZIV_ID=ZIV.InstrumentTemp_GRADF;
                break;
            case 263:
                if (iSubIdent ==1) strZIV_ID=ZIV.BatteryTemp_GRADC;
                if (iSubIdent ==2) strZIV_ID=ZIV.BatteryTemp_GRADF;
                break;
            case 275:
                if (iSubIdent ==1) strZIV_ID=ZIV.FlueGasTempAvg_GRADC;
                if (iSubIdent ==2) strZIV_ID=ZIV.FlueGasTempAvg_GRADF;
                break;
            case 276:
                if (iSubIdent ==1) strZIV_ID=ZIV.AmbientTempAvg_GRADC;
                if (iSubIdent ==2) strZIV_ID=ZIV.AmbientTempAvg_GRADF;
                break;
            case 769:
                // Unit codes 23 and 24 both yield the hPa id.
                if (iSubIdent ==23) strZIV_ID=ZIV.Draught_hPa;
                if (iSubIdent ==24) strZIV_ID=ZIV.Draught_hPa;
                if (iSubIdent ==25) strZIV_ID=ZIV.Draught_psi;
                if (iSubIdent ==82) strZIV_ID=ZIV.Draught_mmH2O;
                if (iSubIdent ==137) strZIV_ID=ZIV.Draught_Pa;
                if (iSubIdent ==133) strZIV_ID=ZIV.Draught_bar;
                break;
            case 770:
                if (iSubIdent ==23) strZIV_ID=ZIV.Draught_Diff_hPa;
                if (iSubIdent ==24) strZIV_ID=ZIV.Draught_Diff_hPa;
                if (iSubIdent ==25) strZIV_ID=ZIV.Draught_Diff_psi;
                if (iSubIdent ==82) strZIV_ID=ZIV.Draught_Diff_mmH2O;
                if (iSubIdent ==137) strZIV_ID=ZIV.Draught_Diff_Pa;
                if (iSubIdent ==133) strZIV_ID=ZIV.Draught_Diff_bar;
                break;
            case 2305:
                // Across the gas idents, unit code 130 picks the _VolPerc id, 131 the _ppm id, and
                // 136 the mg_per_kWh id where one exists.
                if (iSubIdent ==130) strZIV_ID=ZIV.O2_VolPerc;
                break;
            case 2306:
                if (iSubIdent ==130) strZIV_ID=ZIV.COdil_VolPerc;
                if (iSubIdent ==131) strZIV_ID=ZIV.COdil_ppm;
                if (iSubIdent ==136) strZIV_ID=ZIV.COdil_mg_per_kWh;
                break;
            case 2307:
                if (iSubIdent ==130) strZIV_ID=ZIV.COambient_VolPerc;
                if (iSubIdent ==131) strZIV_ID=ZIV.COambient_ppm;
                break;
            case 2308:
                if (iSubIdent ==130) strZIV_ID=ZIV.COundil_VolPerc;
                if (iSubIdent ==131) strZIV_ID=ZIV.COundil_ppm;
                break;
            case 2310:
                if (iSubIdent ==130) strZIV_ID=ZIV.NO_VolPerc;
                if (iSubIdent ==131) strZIV_ID=ZIV.NO_ppm;
                break;
            case 2311:
                if (iSubIdent ==130) strZIV_ID=ZIV.NO2_VolPerc;
                if (iSubIdent ==131) strZIV_ID=ZIV.NO2_ppm;
                break;
            case 2313:
                if (iSubIdent ==130) strZIV_ID=ZIV.CO2_VolPerc;
                if (iSubIdent ==131) strZIV_ID=ZIV.CO2_ppm;
                break;
            // Cases like this ignore iSubIdent and answer for any unit code. Two idents can share
            // a target: 2316 and 135810 both give lambda.
            case 2316:
            case 135810:
                strZIV_ID=ZIV.lambda;
                break;
            case 2317:
                if (iSubIdent ==131) strZIV_ID=ZIV.COundil_CO_Meas_ppm;
                break;
            case 2318:
                if (iSubIdent ==130) strZIV_ID=ZIV.NOx_VolPerc;
                if (iSubIdent ==131) strZIV_ID=ZIV.NOx_ppm;
                if (iSubIdent ==136) strZIV_ID=ZIV.NOx_mg_per_kWh;
                break;
            case 2326:
                strZIV_ID=ZIV.GiftIndex;
                break;
            case 2329:
                if (iSubIdent ==130) strZIV_ID=ZIV.CO2ambient_VolPerc;
                if (iSubIdent ==131) strZIV_ID=ZIV.CO2ambient_ppm;
                break;
            case 2330:
                if (iSubIdent ==130) strZIV_ID=ZIV.O2_air_RingGap_VolPerc;
                break;
            case 2335:
                if (iSubIdent ==130) strZIV_ID=ZIV.O2_Avg30_VolPerc;
                break;
            case 2817:
            case 133890:
                strZIV_ID=ZIV.qA;
                break;
            case 2818:
            case 133893:
                strZIV_ID=ZIV.qA25;
                break;
            case 2819:
            case 133894:
                strZIV_ID=ZIV.qR;
                break;
            case 2823:
            case 133891:
                strZIV_ID=ZIV.eta;
                break;
            case 2824:
            case 133896:
                strZIV_ID=ZIV.qAMean;
                break;
            // From 65281 on, only this ident checks the unit code; 65282 to 65286 map directly.
            case 65281:
                if (iSubIdent ==1) strZIV_ID=ZIV.HCT_GRADC;
                if (iSubIdent ==2) strZIV_ID=ZIV.HCT_GRADF;
                break;
            case 65282:
                strZIV_ID=ZIV.SmokeNumber1;
                break;
            case 65283:
                strZIV_ID=ZIV.SmokeNumber2;
                break;
            case 65284:
                strZIV_ID=ZIV.SmokeNumber3;
                break;
            case 65285:
                strZIV_ID=ZIV.SmokeNumberAvg;
                break;
            case 65286:
                strZIV_ID=ZIV.OilDerivate;
                break;
            case 133889:
                strZIV_ID=ZIV.qA_plus;
                break;
            case 133892:
                strZIV_ID=ZIV.eta_plus;
                break;
        }
        return strZIV_ID;
    }
}
