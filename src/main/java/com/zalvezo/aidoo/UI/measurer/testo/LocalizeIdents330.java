/*
 * Translates identifier keys, which are 8-digit hex strings, into short display labels in 23
 * languages, and into a numeric code. Both lookups walk one flat string table from its start in
 * strides of 25 slots. They stop at the matching key or at the END sentinel. A hit then reads
 * either one of the language columns or the second column, which holds a "0x"-prefixed hex number.
 * A key that is not in the table gives the key itself prefixed with "I" for the text lookup and 0
 * for the numeric lookup.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

/**
 * Neither method writes to the table or keeps anything between calls, so the two lookups need no
 * set-up and can be called in any order. Each instance gets a freshly built array from the field
 * initializer.
 */
public class LocalizeIdents330

{

	private static final String TAG = "Testo";

	private static final boolean D = false; // Debug

	/**
	 * Flat table in which each entry is meant to fill exactly 25 consecutive slots. Slot 0 is the
	 * search key, compared without regard to case. Slot 1 is the "0x"-prefixed hex value that
	 * GetIdent2004 parses. Slots 2 to 24 are 23 language texts, chosen by actualLanguage 0 to 22;
	 * for example, language 0 gives "Zug" and language 1 gives "Draught" for key "00000301".
	 * Language 1 holds the English labels, and GetIdentString falls back to it. The single "END"
	 * string after the last entry ends both scans. An entry with one slot more or fewer would
	 * shift every later key off the 25-slot grid, and the scans would no longer find those keys.
	 */
	String[] szIdents = new String[] {

			"00000100", "0x0000010B", "T1", "T1", "T1", "T1", "T1", "T1",
			"T1", "T1", "T1", "T1", "T1", "T1", "\u03b8 1", "T1", "T1",
			"T1", "T1", "T1", "T1", "T1", "T1", "T1", "T1",

			"00000101", "0x00000101", "AT", "FT", "TF", "TH", "TF", "TF", "Tr",
			"AT", "TS", "Tfg\u00e1z", "RT", "Tb", "\u0398\u039a", "TDP", "TS",
			"\u0422\u0414\u0433\u0430\u0437", "Tgaz", "Tdpl", "\u0422\u0434\u0433",
			"FT", "\u70df\u6e29", "\uac00\uc2a4\uc628\ub3c4", "FT",

			"00000102", "0x00000102", "VT", "AT", "TA", "TA", "TA", "TA", "Tv",
			"VT", "TV", "Tlev.", "AT", "To", "\u03b8.\u03b1.\u039a", "AT", "TP",
			"\u0422\u043e\u043a\u043b.", "Tamb", "Tzr.", "\u0422\u0430\u0442\u043c", "AT",
			"\u73af\u6e29", "\ub300\uae30\uc628\ub3c4", "AT",

			"00000103", "0x00000103", "GT", "Itemp", "Tapp", "TI", "TI", "TL",
			"Ti", "Itemp", "Tp\u0159\u00edstr", "Tg\u00e1z", "Itemp", "Tc", "\u03b8.\u03bf\u03c1\u03b3.",
			"Itemp", "Itemp", "T\u0443\u0440\u0435\u0434", "Tinst", "Tmer", "\u0422\u041f\u0440",
			"\uff85\uff72\uff8c\uff9eT", "\u4eea\u5668\u6e29\u5ea6", "\uacc4\uae30\uc628\ub3c4", "Itemp",

			"00000109", "0x00000109", "ATP", "Dew Pt", "Td ac", "td", "td",
			"tdp", "ADP", "DP", "RB", "Harmp", "DP", "T\u00e7i\u011f", "\u03c5.\u03ba\u03b1\u03c5\u03c3",
			"Tkond", "td", "DP", "Trou\u0103", "ros.", "\u0422\u0440\u043e\u0441\u044b", "\uff9b\uff83\uff9d",
			"\u9732\u70b9", "\uc774\uc2ac\uc810", "Dew Pt",

			"00000113", "0x00000113", "HotSp", "Hotsp", "Fcen", "HotSp", "HotSp",
			"CenFl", "HotSp", "HotSp", "J\u00e1dro", "HotSp", "HotSpot", "S.Nk", "HotSp",
			"TNT", "HotSp", "\u0413.\u0442\u043e\u0447.", "Pct.cald", "sr.tok", "\u0413\u0440\u0422\u0447",
			"HotSp", "\u70ed\u70b9", "\uc5f4\uc810", "Hotsp",

			"00000122", "0x00000122", "E-Temp", "E-Temp", "Temp-E", "Temp. E",
			"Temp-E", "E-Temp", "E-Temp", "E-temp", "E-Tep", "E-h\u0151m.", "E-Temp.",
			"E-Sic", "\u0395-\u03b8\u03b5\u03c1\u03bc.", "E-temp", "Temp.zewn.", "E-T\u0435\u043c\u043f.",
			"T.ext.", "zun.temp.", "\u0415-\u0442\u0435\u043c\u043f", "E-Temp", "\u5916\u90e8\u6e29\u5ea6",
			"\uc678\ubd80 \uc628\ub3c4", "E - Temp",

			"00000124", "0x00000124", "AT\u00d8", "AT\u00d8", "TF\u00d8", "AT\u00d8",
			"AT\u00d8", "TF\u00d8", "AT\u00d8", "VT\u00d8", "TS\u00d8", "AT\u00d8", "OT\u00d8", "AT\u00d8",
			"AT\u00d8", "Tasred", "AT\u00d8", "AT\u00d8", "TA\u00d8", "AT\u00d8", "AT\u00d8", "AT\u00d8",
			"\u73af\u6e29\u00d8", "AT\u00d8", "ATO",

			"00000125", "0x00000125", "VT\u00d8", "VT\u00d8", "TA\u00d8", "VT\u00d8",
			"VT\u00d8", "TA\u00d8", "VT\u00d8", "AT\u00d8", "TV\u00d8", "VT\u00d8", "FT\u00d8", "VT\u00d8",
			"VT\u00d8", "VTsred", "VT\u00d8", "VT\u00d8", "TG\u00d8", "VT\u00d8", "VT\u00d8", "VT\u00d8",
			"\u70df\u6e29\u00d8", "VT\u00d8", "VT\u00d8",

			"00000126", "0x00000126", "ATfix", "ATfix", "ATfix", "ATfix",
			"TAfix", "ATfix", "ATfix", "VTfix", "ATfix", "ATfix", "OTfx", "OrS\u0131cSb", "ATfix",
			"ATfix", "TPdop", "ATfix", "TAfix", "ATfix", "ATfix", "AT \uff7a\uff83\uff72", "ATfix",
			"ATfix", "ATfix",

			"00000301", "0x00000301", "Zug", "Draught", "Tir.", "Tiro", "Tiragem",
			"Tirag.", "Trek", "Drag", "tah", "Huzat", "Tr\u00e6k", "\u00c7ek.", "\u03b5\u03bb\u03ba\u03c5\u03c3",
			"Cug", "Ci\u0105g", "\u0442\u044f\u0433\u0430", "Tiraj", "vlek", "\u0422\u044f\u0433\u0430", "\uff84\uff9e\uff97\uff8c\uff84",
			"\u62bd\u529b", "\ub178\ub0b4\uc555", "Draught",

			"00000302", "0x00000302", "Deltap", "Deltap", "Deltap", "Deltap",
			"Deltap", "Deltap", "DeltaP", "Deltap", "Deltap", "DeltaP", "Deltap",
			"Deltap", "Deltap", "Deltap", "Deltap", "Deltap", "Deltap", "Deltap",
			"Deltap", "Deltap", "Deltap", "Deltap", "Deltap",

			"00000303", "0x00000303", "Pabs", "Pabs", "Pabs", "Pabs", "Pabs",
			"Pass", "Pabs", "Pabs", "Pabs", "Pabsz", "Pabs", "Pmtk", "\u03b1.\u03c0\u03af\u03b5\u03c3", "paps",
			"Pabs", "Pabs", "Pabs", "Pabs", "\u0420\u0430\u0431\u0441", "Pabs", "\u7edd\u538b", "\uc808\ub300\uc555",
			"Pabs",

			"00000304", "0x00000304", "fZug", "fDrgt", "Tirage", "tiro",
			"Tiragem", "Tir.F", "f trek", "fDrgt", "j. tah", "F.huz.", "fTr\u00e6k", "Hassas \u00e7eki\u015f",
			"f \u03b5\u03bb\u03ba.", "fini cug/podtlak", "Ci\u0105g", "\u0442\u044f\u0433\u0430", "Tiraj fin",
			"f vlek", "\u0422\u0442\u044f\u0433\u0430", "\uff8c\uff67\uff72\uff9d \uff84\uff9e\uff97\uff8c\uff84", "\u5fae\u538b",
			"\ub178\ub0b4\uc555", "fDrgt",

			"0000030A", "0x0000030A", "E-Zug", "Ext-draught", "E-Tir", "text",
			"TiragemExt.", "Tiraggio est.", "E-trk", "Edrft", "E-tah", "K- huz.",
			"Ext-tr\u00e6k", "Hrc.\u00e7eki\u015f", "\u0395-\u0395\u039b\u039a", "E-cug", "Z-ci\u0105g", "E\u0442\u044f\u0433\u0430",
			"E-tiraj", "E vlek", "\u0412\u043d\u0422\u044f\u0433", "Ext.\uff84\uff9e\uff97\uff8c\uff84", "\u5916\u90e8\u62bd\u529b",
			"Edrft", "Ext - \u0e23\u0e48\u0e32\u0e07",

			"0000030B", "0x0000030B", "E-DeltaP", "Ext Delta-P", "E-DeltaP",
			"DeltaP", "DeltaP ext", "DeltaP esterna", "E-DeltaP", "E-DeltaP",
			"E-DeltaP", "K-DeltaP", "E-DeltaP", "Hrc.-DeltaP", "E-DeltaP",
			"E-Deltap", "Z-DeltaP", "E-DeltaP", "E-DeltaP", "E-DeltaP",
			"\u0412\u043dDeltaP", "Ext.\uff7b\uff71\uff82", "\u5916\u90e8\u5dee\u538b", "\uc678\ubd80 \ucc28\uc555",
			"\u0e15\u0e48\u0e2d P - Delta",

			"0000030D", "0x0000030D", "E-4DeltaP", "Ext-4Pa", "E-4DeltaP",
			"4DeltaP-E", "Ext-4Pa", "4DeltaPEst", "E-4DeltaP", "E-4DeltaP",
			"E-4DeltaP", "Ext-4Pa", "E-4DeltaP", "E-4DeltaP", "E-4DeltaP",
			"E-4Deltap", "E-4DeltaP", "Ext-4Pa", "4Pa-ext", "Ext-4Pa", "Ext-4Pa",
			"Ext-4Pa", "\u5916\u90e8-4Pa", "E-4DeltaP", "Ext-4Pa",

			"0000030E", "0x0000030E", "Druck", "Press.", "Pres.", "Pres.", "Press. ",
			"Press", "druk", "Tryck", "Tlak", "Nyom\u00e1s", "Tryk", "Bas\u0131n\u00e7", "\u03a0\u03af\u03b5\u03c3\u03b7",
			"Tlak", "Cisnie.", "\u041d\u0430\u043b\u044f\u0433.", "Pres. ", "tlak", "\u0414\u0430\u0432\u043b",
			"\uff71\uff82\uff98\uff6e\uff78", "\u538b\u529b", "\uc555\ub825", "\u0e01\u0e14",

			"00000401", "0x00000401", "Gesw", "Speed", "Vitesse", "Velocidad",
			"Velocidade", "Velocit\u00e0", "Snelh.", "Hastig.", "rychlost", "L\u00e9gseb.",
			"Hastighed", "H\u0131z", "\u03c4\u03b1\u03c7\u03cd\u03c4.", "Brzina", "m/s", "\u0421\u043a\u043e\u0440.",
			"Vitez\u0103", "hitrost", "\u0421\u043a\u043e\u0440.", "\uff98\uff6d\uff73\uff7f\uff78", "\u901f\u5ea6",
			"\ud48d\uc18d", "\u0e04\u0e27\u0e32\u0e21\u0e40\u0e23\u0e47\u0e27",

			"00000501", "0x00000501", "Pump", "Pump", "Pompe", "bomba", "Bomba",
			"Pompa", "Pomp", "Pump", "Pumpa", "Pumpa", "Pumpe", "Pompa", "\u03b1\u03bd\u03c4\u03bb.",
			"Pumpa", "Pompa ", "\u041f\u043e\u043c\u043f\u0430", "Pomp\u0103", "\u010drpalka", "\u041d\u0430\u0441\u043e\u0441",
			"\uff8e\uff9f\uff9d\uff8c\uff9f", "\u6cf5\u6d41\u91cf", "\ud38c\ud504", "\u0e1b\u0e31\u0e4a\u0e21",

			"00000601", "0x00000601", "UAkku", "BatV", "Vacc", "Vbat", "BatV",
			"Vbatt", "Vacc", "BatV", "U aku", "Uakku", "BatV", "Vp", "\u0398.\u03bc\u03c0\u03b1\u03c4.",
			"Vbat", "V aku", "U\u0430\u043a\u0443\u043c.", "Uacu.", "Uaku", "\u0412\u0430\u043a\u043a",
			"\uff8a\uff9e\uff6f\uff83\uff98V", "VRech", "BatV", "BatV",

			"00000901", "0x00000901", "O2", "O2", "O2", "O2", "O2", "O2", "O2",
			"O2", "O22", "O2", "O2", "O2", "O2", "O2", "O2", "O2", "O2", "O2", "O2",
			"O2", "O2", "O2", "O2",

			"00000902", "0x00000902", "CO", "CO", "CO", "CO", "CO", "CO", "CO",
			"CO", "CO", "CO", "CO", "CO", "CO", "CO", "CO", "CO", "CO", "CO", "\u0421O",
			"CO", "CO", "CO", "CO",

			"00000903", "0x00000903", "COumg", "AmbCO", "COam", "COamb", "COamb",
			"COamb", "COomg", "omgCO", "COok", "COkny", "omgCO", "orCO", "CO \u03c0\u03b5",
			"COamb", "CO ot", "amCO", "COamb", "COok", "\u0430\u0442\u043c\u0421\u041e", "\uff7c\uff6d\uff73\uff72CO",
			"\u73afCO", "\ub300\uae30CO", "AmbCO",

			"00000904", "0x00000904", "COunv", "uCO", "COnd", "COcor", "uCO",
			"uCO", "COonv", "uCO", "COne\u0159", "COh\u00edg", "uCO", "uCO", "CO \u03c3\u03c5",
			"uCO", "udzCO", "uCO", "COnedil", "COn", "\u043d\u0421\u041e", "uCO", "uCO",
			"uCO", "uCO",

			"00000905", "0x00000905", "H2", "H2", "H2", "H2", "H2", "H2", "H2",
			"H2", "H2", "H2", "H2", "H2", "\u03972", "H2", "H2", "H2", "H2", "H2",
			"\u041d2", "H2", "H2", "H2", "H2",

			"00000906", "0x00000906", "NO", "NO", "NO", "NO", "NO", "NO", "NO",
			"NO", "NO", "NO", "NO", "NO", "NO", "NO", "NO", "NO", "NO", "NO", "NO",
			"NO", "NO", "NO", "NO",

			"00000907", "0x00000907", "NO2", "NO2", "NO2", "NO2", "NO2", "NO2",
			"NO2", "NO2", "NO2", "NO2", "NO2", "NO2", "NO2", "NO2", "NO2", "NO2",
			"NO2", "NO2", "NO2", "NO2", "NO2", "NO2", "NO2",

			"00000908", "0x00000908", "SO2", "SO2", "SO2", "SO2", "SO2", "SO2",
			"SO2", "SO2", "SO2", "SO2", "SO2", "SO2", "SO2", "SO2", "SO2", "SO2",
			"SO2", "SO2", "SO2", "SO2", "SO2", "SO2", "2SO",

			"00000909", "0x00000909", "CO2", "CO2", "CO2", "CO2", "CO2", "CO2",
			"CO2", "CO2", "CO2", "CO2", "CO2", "CO2", "CO2", " CO2", "CO2", "CO2",
			"CO2", "CO2", "CO2", "CO2", "CO2", "CO2", "CO2",

			"0000090A", "0x0000090A", "CxHy", "HC", "CxHy", "HC", "CxHy", "HC",
			"CxHy", "HC", "CxHy", "CxHy", "HC", "HC", "CxHy", "CxHy", "CH", "HC",
			"CxHy", "CxHy", "\u0421\u041d", "HC", "HC", "CxHy", "HC",

			"0000090B", "0x0000090B", "H2S", "H2S", "H2S", "H2S", "H2S", "H2S",
			"H2S", "H2S", "H2S", "H2S", "H2S", "H2S", "H2S", "H2S", "H2S", "H2S",
			"H2S", "H2S", "H2S", "H2S", "H2S", "H2S", "H2S",

			"0000090C", "0x0000090C", "O2Bez.", "O2ref.", "O2 r\u00e9f", "O2ref.",
			"O2ref", "O2 Rif.", "O2ref.", "O2ref.", "O2vzt", "O2hiv", "O2 ref.",
			"O2ref.", "O2\u03c3\u03c7\u03b5\u03c4\u03b7\u03ba\u03cc", "O2ref", "O2odn.", "\u041e2\u0441\u0440\u0430\u0432.",
			"O2rel", "O2 ref.", "\u041e2 \u043d\u043e\u0440\u043c", "O2ref.", "O2ref.", "O2\ubcf4\uc0c1",
			"O2ref.",

			"0000090D", "0x0000090D", "CO2 max", "CO2 max", "CO2 max.",
			"CO2 m\u00e1x.", "CO2max.", "CO2 t", "CO2 max.", "CO2 max", "CO2 max",
			"CO2 max.", "CO2max", "CO2maks", "CO2 max", "CO2 max", "CO2max.",
			"CO2max.", "CO2 max", "CO2 max", "CO2 \u043c\u0430\u043a\u0441.", "CO2max.",
			"CO2max", "CO2 \ucd5c\ub300\uac12", "CO2 \u0e2a\u0e39\u0e07\u0e2a\u0e38\u0e14",

			"0000090F", "0x00000919", "CO2um", "AmCO2", "CO2am", "CO2amb",
			"CO2amb", "CO2 a", "CO2om", "OmgCO2", "CO2ok", "CO2kny", "omgCO2",
			"oCO2", "CO2 \u03c0", "amCO2", "CO2ot", "amCO2", "CO2amb", "CO2o",
			"\u0430\u0442\u043c\u0421\u041e2", "\uff7c\uff6d\uff73\uff72CO2", "\u73afCO2",
			"\ub300\uae30CO2", "2 AmCO",

			"00000910", "0x0000091A", "O2Zul", "O2air", "O2air", "O2pri",
			"O2prim", "O2Aria", "O2toev", "O2luft", "O2p\u0159iv", "O2lev", "O2omg",
			"O2ha", "O2 \u03c0\u03c1", "O2zrak", "O2pds", "O2 \u0432\u044a\u0437.",
			"O2aer", "O2zr", "\u041e2\u0432\u043e\u0437", "O2air", "O2air",
			"\ub300\uae30O2", "\u0e2d\u0e2d\u0e01\u0e0b\u0e34\u0e40\u0e08\u0e19\u0e02\u0e2d\u0e07\u0e2d\u0e32\u0e01\u0e32\u0e28",

			"00000911", "0x00000911", "CO2IR", "CO2IR", "CO2IR", "CO2IR",
			"CO2IR", "CO2IR", "CO2ir", "CO2IR", "CO2IR", "CO2IR", "CO2IR", "CO2IR",
			"CO2IR", "CO2 IC", "CO2IR", "CO2IR", "CO2IR", "CO2IR", "CO2\u0418\u041a",
			"CO2IR", "CO2IR", "CO2IR", "CO2IR",

			"00000912", "0x00000912", "CxHyu", "Ambient CxHy", "HCamb", "HCamb",
			"CxHy amb", "CxHy ambiente", "CxHyomg", "Omg. CxHy", "amHC", "CH4/C3H8",
			"omgHC", "orHC", "CxHyu", "ambHC", "CH ot", "\u043e\u043aHC",
			"CxHy ambiental", "CxHy ok", "\u0410\u0442\u043c CxHy", "\uff7c\uff6d\uff73\uff72CxHy",
			"\u73af\u5883HC", "\ub300", "CxHy Ambient",

			"00000913", "0x00000913", "COmax", "COmax", "COmax", "COm\u00e1x",
			"COmax", "COmax", "COmax", "COmax", "COmax", "COmax", "Comaks.",
			"COmax", "CO\u03bc\u03b5\u03b3.", "COmax", "COmax", "COmax", "COmax",
			"COmax", "\u0421O\u043c\u0430\u043a\u0441", "COmax", "COmax", "CO\ucd5c\ub300",
			"COmax",

			"00000914", "0x00000914", "COumg", "AmbCO", "COam", "COamb", "COamb",
			"COamb", "COomg", "omgCO", "COok", "COkny", "omgCO", "orCO", "CO \u03c0\u03b5",
			"COamb", "CO ot", "amCO", "COamb", "COok", "\u0430\u0442\u043c\u0421\u041e",
			"\uff7c\uff6d\uff73\uff72CO", "\u73afCO", "\ub300\uae30CO", "AmbCO",

			"0000091B", "0x0000091B", "O2\u00d8", "O2\u00d8", "O2\u00d8", "O2\u00d8",
			"O2\u00d8", "O2\u00d8", "O2\u00d8", "O2\u00d8", "O2\u00d8", "O2\u00d8",
			"O2\u00d8", "O2\u00d8", "O2\u00d8", "O2sred", "O2\u00d8", "O2\u00d8", "O2\u00d8",
			"O2\u00d8", "O2\u00d8", "O2\u00d8", "O2\u00d8", "O2\u00d8", "\u00d8 O2",

			"0000091C", "0x0000091C", "CO\u00d8", "CO\u00d8", "CO\u00d8", "CO\u00d8",
			"CO m\u00e9dio", "CO\u00d8", "CO\u00d8", "CO\u00d8", "CO\u00d8",
			"CO\u00d8", "CO\u00d8", "CO\u00d8", "CO\u00d8", "CO\u00d8", "CO\u015br.",
			"CO\u00d8", "CO\u00d8", "srednji CO", "CO\u00d8", "CO\u00d8",
			"CO\u00d8", "CO\u00d8", "CO\u00d8",

			"00000A1C", "0x00000A1C", "Pump", "Pump", "Pompe", "bomba", "Bomba",
			"Pompa", "Pomp", "Pump", "Pumpa", "Pumpa", "Pumpe", "Pompa", "\u03b1\u03bd\u03c4\u03bb.",
			"Pumpa", "Pompa ", "\u041f\u043e\u043c\u043f\u0430", "Pomp\u0103", "\u010drpalka", "\u041d\u0430\u0441\u043e\u0441",
			"\uff8e\uff9f\uff9d\uff8c\uff9f", "\u6cf5\u6d41\u91cf", "\ud38c\ud504", "\u0e1b\u0e31\u0e4a\u0e21",

			"00000C02", "0x00000C02", "Dauer", "Time", "Dur\u00e9e", "Hora",
			"Tempo", "Ora", "Tijd", "Tid", "\u010cas:", "\u00d3ra", "Tid", "Zaman:",
			"\u03ce\u03c1\u03b1", "vrijeme", "Czas", "\u0412\u0440\u0435\u043c\u0435", "Timp", "\u010das",
			"\u0427\u0430\u0441\u044b", "\uff7c\uff9e\uff76\uff9d", "\u65f6\u95f4", "\uc2dc\uac04",
			"\u0e40\u0e27\u0e25\u0e32",

			"00000C03", "0x00000C03", "Dauer", "Time", "Dur\u00e9e", "Hora",
			"Tempo", "Ora", "Tijd", "Tid", "\u010cas:", "\u00d3ra", "Tid", "Zaman:",
			"\u03ce\u03c1\u03b1", "vrijeme", "Czas", "\u0412\u0440\u0435\u043c\u0435", "Timp", "\u010das",
			"\u0427\u0430\u0441\u044b", "\uff7c\uff9e\uff76\uff9d", "\u65f6\u95f4", "\uc2dc\uac04",
			"\u0e40\u0e27\u0e25\u0e32",

			"00000F02", "0x00000F02", "Volumen", "Volume", "Volumes", "Volumen",
			"Volume", "Volume impiato", "Volume", "Volume", "Objem ", "T\u00f6meg",
			"Volume", "Hacim", "\u038c\u03b3\u03ba\u03bf\u03c2", "Volumen", "Obj\u0119to\u015b\u0107",
			"\u041e\u0431\u0435\u043c", "Volum", "volumen", "\u041e\u0431\u044a\u0435\u043c",
			"\uff8e\uff9e\uff98\uff6d\uff70\uff91", "\u4f53\u79ef", "Volume", "\u0e23\u0e30\u0e14\u0e31\u0e1a\u0e40\u0e2a\u0e35\u0e22\u0e07",

			"00001B04", "0x00001B04", "PM\u00d8", "PM\u00d8", "Poussi\u00e8res",
			"PM\u00d8", "PM", "PM\u00d8", "Stof", "PM", "PM", "PM\u00d8", "PM\u00d8",
			"Staub", "PM\u00d8", "PM\u00d8", "Kurz", "PM\u00d8", "PM\u00d8", "PM\u00d8",
			"PM\u00d8", "PM\u00d8", "PM\u00d8", "PM", "PM\u00d8",

			"00001F03", "0x00001F03", "Verd.", "Dilution", "Dilut.", "Diluci\u00f3n",
			"Dilui\u00e7\u00e3o", "Diluiz.", "Verdun.", "Sp\u00e4dning", "\u0158ed\u011bn\u00ed",
			"hig\u00edt\u00e1s", "Fortynd", "Seyrel.", "Delta\u03b9\u03ac\u03bb\u03c5\u03c3\u03b7", "Razrje\u0111i",
			"Rozcien.", "\u0420\u0430\u0437\u0440\u0435\u0436\u0434\u0430\u043d\u0435", "Dilu\u0163ie", "red\u010d.",
			"\u0420\u0430\u0437\u0431\u0430\u0432\u043b", "\uff77\uff7c\uff6c\uff78", "\u7a00\u91ca", "\ud76c\uc11d\ud654", "\u0e40\u0e08\u0e37\u0e2d\u0e08\u0e32\u0e07",

			"00020202", "0x00020202", "AF", "AF", "AF", "AF", "AF", "AF", "AF",
			"AF", "VS", "AF", "AF", "AF", "AF", "AF", "AF", "AF", "AF", "vla\u017enost dimnega plina",
			"AF", "AF", "AF", "AF", "AF",

			"00020400", "0x00020400", "Gesw", "Vel", "Vit.", "Vel.", "Vel.", "Vel",
			"Snelh.", "Hastig.", "m/s", "L\u00e9gseb.", "Hast", "H\u0131z", "\u03c4\u03b1\u03c7.", "Brzi", "m/s",
			"\u0421\u043a\u043e\u0440\u043e\u0441\u0442", "Vitez\u0103", "hit.", "\u0421\u043a\u043e\u0440", "Vel",
			"\u6d41\u901f", "\ud48d\uc18d", "Vel",

			"00020500", "0x00020500", "Vols", "Vol", "D\u00e9bit v.", "Caudal",
			"Caudal", "Vol", "Vols", "Volym", "Pr\u016ftok", "Vol", "Vols", "Debi",
			"\u03a1\u03bf\u03ae \u03cc\u03b3\u03ba\u03bf\u03c5", "Vol. protok", "Obj. P", "\u0414\u0435\u0431\u0438\u0442",
			"Debit", "Vol", "\u041e\u0431\u044a\u0435\u043c\u043d\u044b\u0439 \u0440\u0430\u0441\u0445\u043e\u0434", "Vol", "\u6d41\u91cf",
			"\uc720\ub7c9", "\u0e1b\u0e23\u0e34\u0e21\u0e32\u0e13\u0e01\u0e32\u0e23\u0e44\u0e2b\u0e25",

			"00020902", "0x00020902", "\u00d8COu", "CO\u00d8u", "CO\u00d8u",
			"CO\u00d8u", "CO\u00d8u", "CO\u00d8u", "CO\u00d8u", "CO\u00d8u",
			"CO\u00d8u", "CO\u00d8u", "CO\u00d8u", "CO\u00d8u", "CO\u00d8u",
			"CO\u00d8u", "CO\u00d8u", "CO\u00d8u", "CO\u00d8u", "CO\u00d8u",
			"CO\u00d8u", "CO\u00d8u", "CO\u00d8u", "CO\u00d8u", "CO\u00d8u",

			"0002090E", "0x0002090E", "O2N", "O2N", "O2N", "O2N", "O2N", "O2N",
			"O2N", "O2N", "O2N", "O2N", "O2N", "O2N", "O2N", "O2N", "O2N", "O2N",
			"O2N", "O2N", "O2N", "O2N", "O2N", "O2N", "O2N",

			"00020915", "0x00020915", "NOx", "NOx", "NOx", "NOx", "NOx", "NOx",
			"NOx", "NOx", "NOx", "NOx", "NOx", "NOx", "N\u039fx", "NOx", "NOx",
			"NOx", "NOx", "NOx", "NOx", "NOx", "NOx", "NOx", "NOx",

			"00020A02", "0x00020A02", "MCO", "MCO", "MCO", "MCO", "MCO", "MCO",
			"MCO", "MCO", "MCO", "MCO", "MCO", "MCO", "MCO", "MCO", "MCO", "MCO",
			"MCO", "MCO", "MCO", "MCO", "MCO", "MCO", "MCO",

			"00020A08", "0x00020A08", "MSO2", "MSO2", "MSO2", "MSO2", "MSO2",
			"MSO2", "MSO2", "MSO2", "MSO2", "MSO2", "MSO2", "MSO2", "MSO2", "MSO2",
			"MSO2", "MSO2", "MSO2", "MSO2", "MSO2", "MSO2", "MSO2", "MSO2", "MSO2",

			"00020A0B", "0x00020A0B", "MH2S", "MH2S", "MH2S", "MH2S", "MH2S",
			"MH2S", "MH2S", "MH2S", "MH2S", "MH2S", "MH2S", "MH2S", "MH2S", "MH2S",
			"MH2S", "MH2S", "MH2S", "MH2S", "MH2S", "MH2S", "MH2S", "MH2S", "MH2S",

			"00020A11", "0x00020A11", "MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR",
			"MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR",
			"MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR", "MCO2",
			"MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR", "MCO2IR",

			"00020A15", "0x00020A15", "MNOx", "MNOx", "MNOx", "MNOx", "MNOx",
			"MNOx", "MNOx", "MNOx", "MNOx", "MNOx", "MNOx", "MNOx", "MNOx", "MNOx",
			"MNOx", "MNOx", "MNOx", "MNOx", "MNOx", "MNOx", "MNOx", "MNOx", "MNOx",

			"00020B01", "0x00020B01", "qA", "qAnet", "P PCS", "qA", "qA", "Qs",
			"qA", "qAnet", "qA", "qA", "qAnet", "qAnet", "qA", "qAnet", "qA n",
			"qAnet", "qA", "izk", "qAnet", "qAnet", "qAnet", "\uc21c\uc5f4\uc190\uc2e4", "qAnet",

			"00020B02", "0x00020B02", "qA +", "qAgr.", "P PCI", "qAbr.", "qAgr.",
			"diff", "qA+", "qAgr.", "qA +", "qA+", "qAgr.", "qAgr", "qA +", "qA +",
			"qA b", "qAgr.", "qA+", "izgub", "qAgr.", "qAgr.", "qAgr.", "\ucd1d\uc5f4\uc190\uc2e4",
			"qAgr",

			"00020B03", "0x00020B03", "\u03b7", "Effn", "R PCS", "REN", "REN",
			"\u03b7 ", "\u03b7", "Effn", "\u03b7", "\u03b7", "Effn", "Vrm Net", "\u03b7",
			"\u03b7", "Spr n", "Effn", "\u03b7", "eta", "\u0443\u041a\u041f\u0414",
			"\uff7a\uff73\uff98\uff82", "\u51c0\u6548\u7387", "\uc21c\ud6a8\uc728", "Effn",

			"00020B04", "0x00020B04", "\u03b7 +", "Effg", "R PCI", "RENbr.",
			"RENg", "Rend", "\u03b7 +", "Effg", "\u03b7 +", "\u03b7+", "Effg", "VrmBr\u00fct",
			"\u03b7 +", "\u03b7 +", "Spr b", "Effg", "\u03b7+", "eta+", "\u0440\u041a\u041f\u0414",
			"effg", "\u6bdb\u6548\u7387", "\ucd1d\ud6a8\uc728", "Effg",

			"00020B05", "0x00020B05", "qA25", "qA25", "qA25", "qA25", "qA25",
			"qA25", "qA25", "qA25", "qA25", "qA25", "QA25", "qA25", "qA 25",
			"qA25net", "qA25", "qA25", "qA25", "i25", "Q225", "qA25", "qA25",
			"qA25", "qA25",

			"00020B06", "0x00020B06", "qR", "qR", "qR", "qR", "qR", "qR", "qR",
			"qR", "qR", "qR", "QR", "qR", "qR", "qA25uk", "qR", "qR", "qR", "iR",
			"qR", "qR", "qR", "qR", "QR",

			"00020B07", "0x00020B07", "qA-ATfix", "qA-ATfix", "qA-ATfix",
			"qA-ATfix", "qA-Tafix", "qA-ATfix", "qA-ATfix", "qV-Vtfix", "qA-ATfix",
			"qA-AT", "qA-Otfx", "qA-ATfx", "qA-ATfix", "qA-ATfix", "qATPdop",
			"qA-ATfix", "qA-TAfix", "qA-ATfix", "qA-ATfix", "qA-AT\uff7a\uff83\uff72",
			"qA-ATfix", "qA-ATfix", "qA-ATfix",

			"00020B08", "0x00020B08", "qA\u00d8", "qA\u00d8", "qA\u00d8", "qA\u00d8",
			"qA\u00d8", "qA\u00d8", "qA\u00d8", "qA\u00d8", "qA\u00d8", "qA\u00d8",
			"qA\u00d8", "qA\u00d8", "qA\u00d8", "qAsred", "qA\u00d8", "qA\u00d8", "qA\u00d8",
			"qA\u00d8", "qA\u00d8", "qA\u00d8", "qA\u00d8", "qA\u00d8", "qA\u00d8",

			"00020B0F", "0x00020B0F", "ET", "ET", "ET", "ET", "TExt", "ET", "ET",
			"ET", "ET", "ET", "ET", "ET", "ET", "ET", "ET", "ET", "ET", "ET", "ET",
			"ET", "ET", "ET", "ET",

			"00021280", "0x00021280", "GI", "GI", "GI", "PI", "Gl", "GI", "GI",
			"GI", "\u00fanik", "GI", "GI", "GI", "GI", "PI", "PI", "GI", "GI", "?",
			"PI", "Gl", "GI", "GI", "GI",

			"00021281", "0x00021281", "ExAir", "ExAir", "ExAir", "Eaire", "ExAr",
			"ExAir", "ExLucht", "ExAir", "ExVz ", "ExAir", "Exluft", "FazH",
			"\u0388\u03be.\u03b1\u03ad\u03c1", "DodZrak", "PowWyl.", "\u0418\u0437\u043b.\u0432-\u0445", "ExAer",
			"lambda", "\u0418\u0437\u0412\u043e\u0437", "ExAir", "ExAir", "\u03bb", "ExAir",

			"00021282", "0x00021282", "\u03bb", "\u03bb", "\u03bb", "\u03bb",
			"\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb",
			"\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u043a\u043f\u0434", "\u03bb", "\u03bb",
			"\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb",

			"00021283", "0x00021283", "ratio", "Ratio", "ratio", "Ratio",
			"R\u00e1cio", "ratio", "Ratio", "Kvot", "pom\u011br", "ar\u00e1ny",
			"Forhold", "oran", "\u03b1\u03bd\u03b1\u03bb.", "Omjer", "ratio", "\u0441\u044a\u043e\u0442\u043d.",
			"Ra\u0163ie", "raz.", "\u043a\u043e\u044d\u0444", "\uff78\uff73\uff77\uff8b",
			"\u6bd4\u7387", "\ub77c\ud2f0\uc624", "\u0e2d\u0e31\u0e15\u0e23\u0e32\u0e2a\u0e48\u0e27\u0e19",

			"00021A02", "0x00021A02", "cCO", "cCO", "cCO", "cCO", "cCO", "cCO",
			"cCO", "COr\u00f6d", "cCO", "cCO", "cCO", "cCO", "cCO", "cCO", "cCO",
			"cCO", "cCO", "cCO", "cCO", "cCO", "cCO", "cCO", "cCO",

			"00021A06", "0x00021A06", "cNO", "cNO", "cNO", "cNO", "cNO", "cNO",
			"cNO", "NOr\u00f6d", "cNO", "cNO", "cNO", "cNO", "cNO", "cNO", "cNO",
			"cNO", "cNO", "cNO", "cNO", "cNO", "cNO", "cNO", "cNO",

			"00021A15", "0x00021A15", "cNOx", "cNOx", "cNOx", "cNOx", "cNOx",
			"cNOx", "cNOx", "uNOx", "cNOx", "cNOx", "cNOx", "cNOx", "cNOx", "cNOx",
			"cNOx", "cNOx", "cNOx", "cNOx", "cNOx", "cNOx", "cNOx", "cNOx", "cNOx",

			"00021F04", "0x00021F04", "qA Punkte", "qA Points", "Points qA ",
			"Puntos qA", "qA Pontos", "Punti qA", "qA punten", "qA Punkter",
			"qA Body", "qA Points", "qA Punkter", "qA Noktalari",
			"qA \u03a3\u03b7\u03bc\u03b5\u03af\u03b1", "qA To\u010dke", "qA punkty",
			"qA Points", "Puncte qA", "qA Points", "qA Points", "qA \uff8e\uff9f\uff72\uff9d\uff84",
			"qA Points", "qA \uc9c0\uc810", "\u0e04\u0e30\u0e41\u0e19\u0e19 qa",

			"01000100", "0x01000100", "T2", "T2", "T2", "T2", "T2", "T2", "T2",
			"T2", "T2", "T2", "T2", "T2", "\u03b8 2", "T2", "T2", "T2", "T2", "T2",
			"T2", "T2", "T2", "T2", "T2",

			"01000102", "0x01000102", "WTT", "HCT", "TEC", "TCR", "Trad", "Tman",
			"Tketel", "PVT", "Ttm", "Tv\u00edz", "HCT", "KSS", "\u03b1\u03b9\u03b8\u03ac.", "T kotla", "Tno\u015bn",
			"\u0422\u0442\u043e\u043f\u043b.", "HCT", "WTT", "\u0422\u0422\u041d", "HCT",
			"\u8f7d\u70ed\u6e29\u5ea6", "HCT", "HCT",

			"01000104", "0x01000104", "TSens", "TSens", "TSens", "TSens",
			"Tsens", "TSens", "TSens", "Tm\u00e4tcell", "TSens", "TSens", "TSens",
			"TSens", "Tsens", "Tsens", "TSens", "TSens", "Tsenz", "TSens", "TSens",
			"TSens", "Tsens", "T\uc13c\uc11c", "Tsens",

			"0100030D", "0x0100030D", "max", "max", "max ", "m\u00e1x", "m\u00e1x.",
			"max", "max", "max", "max", "max", "max", "maks", "\u03bc\u03b5\u03b3.",
			"max", "max", "\u043c\u0430\u043a\u0441.", "max", "max", "\u043c\u0430\u043a\u0441",
			"max", "\u6700\u5927\u503c", "\ucd5c\ub300",
			"\u0e04\u0e48\u0e32\u0e2a\u0e39\u0e07\u0e2a\u0e38\u0e14",

			"01000901", "0x01000901", "O2", "O2", "O2", "O2", "O2", "O2", "O2",
			"O2", "O2", "O2", "O2", "O2", "O2", "O2", "O2", "O2", "O2", "O2", "O2",
			"O2", "O2", "O2", "2O",

			"01020202", "0x01020202", "AF\u00d8", "FGH \u00d8", "FGH \u00d8",
			"FGH \u00d8", "FGH \u00d8", "FGH \u00d8", "AF\u00d8", "AF\u00d8",
			"VS\u00d8", "FGH \u00d8", "FGH \u00d8", "FGH \u00d8", "FGH \u00d8",
			"FGH \u00d8", "AF \u015brednie", "FGH \u00d8", "FGH \u00d8",
			"srednja vla\u017enost dimnega plina", "FGH \u00d8", "FGH \u00d8", "FGH \u00d8",
			"AF\u00d8", "FGH \u00d8",

			"01020505", "0x01020505", "Leckr", "leakage", "Fuite", "fuga", "fuga",
			"Perdita", "Lekver.", "l\u00e4ckage", "\u00fanik", "Sziv\u00e1rg", "l\u00e6kage",
			"K\u00e7k", "Delta\u03b9\u03b1\u03c1\u03c1\u03bf\u03ae", "Propu.", "wyciek",
			"\u0423\u0442\u0435\u0447\u043a\u0438", "Etan\u015f.", "uhaj.", "\u0421\u043a\u0423\u0442\u0435\u0447",
			"\uff98\uff70\uff78 \uff98\uff82", "\u6cc4\u6f0f\u7387", "\ub204\ucd9c",
			"\u0e01\u0e32\u0e23\u0e23\u0e31\u0e48\u0e27\u0e44\u0e2b\u0e25",

			"01021282", "0x01021282", "\u03bbMin.", "\u03bbMin.", "\u03bbMin.",
			"\u03bbMin.", "\u03bbMin.", "\u03bbMin.", "\u03bbMin.", "\u03bbMin.",
			"\u03bbMin.", "\u03bbMin.", "\u03bbMin.", "\u03bbMin.", "\u03bbMin.",
			"\u03bbMin.", "\u03bbMin.", "\u03bbMin.", "\u03bbMin.", "\u03bbMin.",
			"\u03bbMin.", "\uff78\uff73\uff77\uff8bMin.", "\u03bbMin.",
			"\u03bbMin.", "\u03bbMin.",

			"02000302", "0x02000302", "Deltap2", "Deltap2", "Deltap2", "Deltap2",
			"Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2",
			"Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2",
			"Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2",
			"Deltap2",

			"0200030D", "0x0200030D", "min", "min", "min", "m\u00edn", "m\u00edn.",
			"min", "min", "min", "min", "min", "min.", "min", "\u03b5\u03bb\u03b1\u03c7.",
			"min", "min", "\u043c\u0438\u043d.", "min", "min", "\u043c\u0438\u043d",
			"min", "\u6700\u5c0f\u503c", "\ucd5c\uc18c", "\u0e04\u0e48\u0e32\u0e15\u0e48\u0e33\u0e2a\u0e38\u0e14",

			"02020100", "0x02020100", "Deltat", "Deltat", "Deltat", "Deltat",
			"Deltat", "Deltat", "Deltat", "Deltat", "Deltat", "Deltat", "Deltat",
			"Deltat", "Deltat", "DeltaT", "Deltat", "Deltat", "DeltaT", "Deltat",
			"Deltat", "Deltat", "Deltat", "Deltat", "Deltat",

			"02021B04", "0x02021B04", "PM", "PM", "PM", "PM", "PM", "PM", "PM",
			"PM", "PM", "PM", "PM", "PM", "PM", "PM", "PM", "PM", "PM", "PM", "PM",
			"PM", "PM", "PM", "PM",

			"03001B04", "0x03001B04", "PM\u00d8u", "PM\u00d8u", "PM\u00d8u",
			"PM\u00d8u", "PM\u00d8u", "PM\u00d8u", "PM\u00d8u", "PM\u00d8u",
			"PM\u00d8u", "PM\u00d8u", "PM\u00d8u", "PM\u00d8u", "PM\u00d8u",
			"PM\u00d8u", "PM\u00d8u", "PM\u00d8u", "PM\u00d8u", "PM\u00d8u",
			"PM\u00d8u", "PM\u00d8u", "PM\u00d8u", "PM\u00d8u", "PM\u00d8u",

			"03020100", "0x03020100", "Netto", "Nett", "Nette", "Neto", "Neto",
			"Netto", "Netto", "Nett", "Netto", "Netto", "Nett", "Net", "\u039d\u03ad\u03c4\u03b7",
			"Neto", "Netto", "\u041d\u0435\u0442\u043e", "Net\u0103", "Netto", "Netto",
			"Nett", "Netto", "Netto", "Netto",

			"05000303", "0x05000303", "P1", "P1", "P1", "P1", "P1", "P1", "P1",
			"P1", "P1", "P1", "P1", "P1", "P1", "p1", "P1", "P1", "P1", "P 1", "\u0414\u0430\u0432P1 ",
			"P1", "P1", "P1", "P1",

			"06020303", "0x06020303", "DeltaP", "DeltaP", "DeltaP", "DeltaP",
			"DeltaP", "DeltaP", "dP", "\u2206P", "DeltaP", "DeltaP", "DeltaP",
			"DeltaP", "DeltaP", "Deltap", "DeltaP", "DeltaP", "DeltaP", "DeltaP",
			"DeltaP", "\uff7b\uff71\uff82 DeltaP", "DeltaP", "\ucc28\uc555", "DeltaP",

			"0702030E", "0x0702030E", "DeltaPmax", "DeltaPmax", "DeltaPmax",
			"DeltaPm\u00e1x", "DeltaPmax", "DeltaPmax", "dPmax", "DeltaPmax",
			"DeltaPmax", "DeltaPmax", "DeltaPmax", "DeltaPmax", "Delta\u03a1\u03bc\u03b5\u03b3",
			"DeltaPmax", "DeltaPmax", "DeltaPmax", "DeltaPmax", "DeltaPmax",
			"Deltap\u043c\u0430\u043a\u0441", "DeltaPmax", "DeltaPmax",
			"\ucd5c\ub300 \ucc28\uc555", "DeltaPmax",

			"08000302", "0x08000302", "P1", "P1", "P1", "P1", "P1", "P1", "P1",
			"P1", "P1", "P1", "P1", "P1", "P1", "p1", "P1", "P1", "P1", "P 1",
			"\u0414\u0430\u0432P1 ", "P1", "P1", "P1", "P1",

			"09000302", "0x09000302", "P2", "P2", "P2", "P2", "P2", "P2", "P2",
			"P2", "P2", "P2", "P2", "P2", "P2", "p2", "P2", "P2", "P2", "P 2",
			"\u0414\u0430\u0432P2", "P2", "P2", "P2", "P2",

			"80000C01", "0x80000C01", "Bstd.", "Ophr", "H util", "H.fnc.",
			"Hfunc", "H lav.", "B.uren", "Gngtd", "ProvH.", "T id\u0151", "Drift",
			"KulSa", "\u03a7\u03c1\u039b\u03b5\u03b9 ", "Radni sati", "Cz.pr",
			"\u0420\u0427", "Oper.h", "h obr", "\u0427.\u0420\u0430\u0431", "Ophr",
			"\u8fd0\u884c\u65f6\u95f4", "Ophr", "Ophr",

			"80010001", "0x80010001", "Staurohr", "Pitot factor", "Tube Pitot",
			"Factor pitot", "Factor Pitot", "Fattore pitot", "Pitot buis",
			"Pitotfaktor", "Pitotova trubice", "Pitot", "Pitot faktor",
			"Pitot fakt\u00f6r\u00fc", "\u03a3\u03c9\u03bb\u03ae\u03bd\u03b1\u03c2 Pitot",
			"Pitot faktor", "Wsp\u00f3\u0142.Pitota", "\u041f\u0438\u0442\u043e \u0444\u0430\u043a\u0442\u043e\u0440 ",
			"FPitot", "Pitot cev", "\u041a\u043e\u044d\u0444.\u0442\u0440.\u041f\u0438\u0442\u043e",
			"\uff8b\uff9f\uff84\uff70 \uff79\uff72\uff7d\uff73", "\u76ae\u6258\u7ba1\u7cfb\u6570",
			"\ud53c\ud1a0 \ud329\ud130", "Pitot factor",

			"80010002", "0x80010002", "Korrektur", "Offset factor", "Correction",
			"Factor offset", "f.ajust", "Fattore offset", "Correctie", "Offsetfaktor",
			"Korekce", "Offset", "Offset faktor", "Ofset fakt\u00f6r\u00fc",
			"Delta\u03b9\u03cc\u03c1\u03b8\u03c9\u03c3\u03b7", "Faktor korekcije", "Korekta",
			"\u041a\u043e\u0440\u0435\u0433. \u0424\u0430\u043a\u0442\u043e\u0440", "Foffset",
			"korekcija", "\u041a\u043e\u044d\u0444. \u043a\u043e\u0440\u0440\u0435\u043a\u0446.",
			"\uff75\uff8c\uff7e\uff6f\uff84 \uff79\uff72\uff7d\uff73 ", "\u504f\u79fb\u7cfb\u6570",
			"\uc624\ud504\uc14b \ud329\ud130", "Offset factor",

			"80010108", "0x0000FF01", "WTT", "HCT", "TEC", "TCR", "Trad", "Tman",
			"Tketel", "PVT", "Ttm", "Tv\u00edz", "HCT", "KSS", "\u03b1\u03b9\u03b8\u03ac.", "T kotla", "Tno\u015bn",
			"\u0422\u0442\u043e\u043f\u043b.", "HCT", "WTT", "\u0422\u0422\u041d", "HCT",
			"\u8f7d\u70ed\u6e29\u5ea6", "HCT", "HCT",

			"8001010B", "0x8001010B", "Umg.t", "AT", "T amb", "TA", "TA", "TA",
			"Omg.T", "VT", "TV", "AT", "Omg.T", "To", "AT", "AT", "TP", "AT", "TA",
			"t.zr.", "\u041e\u043a\u0440\u0422", "AT", "\u73af\u5883\u6e29\u5ea6", "\ub300\uae30", "AT",

			"80010118", "0x80010118", "T.VL", "Tmp/a", "\u00b0C air comb",
			"Temp/amb", "Temp/am", "Temp./aria ambiente", "Tv", "Tmp/omg",
			"teplota TV", "Tk\u00f6rny", "Tmp/o", "T/or", "\u03b8\u03b5\u03c1\u03bc. \u03b5\u03b9\u03c3\u03b1\u03b3\u03bf\u03b3\u03ae\u03c2",
			"Tmp/a", "Temp/otocz.", "\u0422/\u041e\u0412", "Tamb.", "temp.okolja",
			"\u0422\u0435\u043c\u043f./\u043e\u043a\u0440\u0443\u0436. \u0432\u043e\u0437\u0434\u0443\u0445",
			"\uff77\uff75\uff9d/a", "\u73af\u6e29", "\ub300\uae30\uc628\ub3c4", "Tmp/a",

			"8001011A", "0x8001011A", "E.F", "E.F", "E.F", "E.F.", "E.F", "E.F",
			"E.F", "K.V.", "E.F", "E.F", "E.F", "E.F", "E.F", "E.F", "Twodz",
			"E.F", "E.F", "E.F", "E.F", "E.F", "E.F", "E.F", "E.F",

			"8001011B", "0x8001011B", "E.C", "E.C", "E.C", "E.C.", "E.C", "E.C",
			"E.C", "V.V.", "E.C", "E.C", "E.C", "E.C", "E.C", "E.C", "Twc", "E.C",
			"E.C", "E.C", "E.C", "E.C", "E.C", "E.C", "E.C",

			"8001011D", "0x8001011D", "Umgeb.Temp.", "Ambient Temp", "Temp amb",
			"Temp. amb.", "TempAmb", "Temp. Amb.", "Omg.temp.", "Omgivande Temp",
			"Okoln\u00ed tep", "K\u00f6rny. h\u0151m.", "Omgiv. temp", "Ortam sic.",
			"\u0398\u03b5\u03c1\u03bc.\u03c0\u03b5\u03c1\u03b9\u03b2.", "AT", "Temp. otocz.", "Ambient Temp",
			"Temp. amb.", "temp.okolja", "\u041e\u043a\u0440\u0443\u0436.\u0442\u0435\u043c\u043f.",
			"\uff7c\uff6d\uff73\uff72 \uff75\uff9d\uff84\uff9e", "\u73af\u5883\u6e29\u5ea6",
			"\ub300\uae30 \uc628\ub3c4", "Ambient Temp",

			"8001011E", "0x8001011E", "Links Temp.", "Left Temp.", "Temp gauche",
			"T\u00aa izq.", "Temp.Esq.", "Temp. Sx", "Links temp.", "V\u00e4nster temp",
			"Lev\u00e1 tep.", "Balold.h\u0151m.", "Venstre temp", "Sol sicaklik",
			"\u03b8\u03b5\u03c1\u03bc.\u03b1\u03c1\u03b9\u03c3\u03c4.", "Temp. Lijevo", "Temp. lewy", "Left Temp.",
			"T st\u00e2nga", "Left Temp.", "Left Temp.", "Left Temp.",
			"\u5de6\u4fa7\u6e29\u5ea6", "\uc67c\ucabd \uc628\ub3c4", "\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34\u0e0b\u0e49\u0e32\u0e22",

			"8001011F", "0x8001011F", "Aussen-Temp.", "Outdoor Temp", "Temp ext",
			"Temperatura externa", "Temp. Exterior", "Temp. esterna", "Buitentemp.",
			"Utomhus temp", "Venkovn\u00ed tep", "K\u00fcls\u0151 h\u0151m\u00e9rs\u00e9klet",
			"Udend\u00f8rs temp.", "Disortam sicakligi",
			"\u03b5\u03be\u03c8\u03c4.\u03b8\u03b5\u03c1\u03bc\u03bf\u03ba\u03c1\u03b1\u03c3\u03af\u03b1 ", "Vanjska temp.",
			"Temp. zewn\u0119trzna", "\u0412\u044a\u043d\u0448\u043d\u0430 \u0442\u0435\u043c\u043f\u0435\u0440\u0430\u0442\u0443\u0440\u0430", "Temp. exterioar\u0103",
			"zun. T", "\u0423\u043b\u0438\u0447\u043d\u0430\u044f \u0442\u0435\u043c\u043f\u0435\u0440\u0430\u0442\u0443\u0440\u0430",
			"\uff76\uff9e\uff72\uff8c\uff9e \uff75\uff9d\uff84\uff9e", "\u5ba4\u5916\u6e29\u5ea6",
			"\uc678\ubd80\uc628\ub3c4 \uc785\ub825", "\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34\u0e01\u0e25\u0e32\u0e07\u0e41\u0e08\u0e49\u0e07",

			"80010120", "0x80010120", "Referenz AT", "reference FT",
			"TF r\u00e9f\u00e9rence", "referencia TH", "TF refer\u00eancia",
			"TF riferimento", "Referentie RT", "referens AT", "referencn\u00ed TS",
			"ref.FT", "refence Omg. T", "referans Tb", "\u0391\u03bd\u03b1\u03c6\u03bf\u03c1\u03ac \u0391\u03a4",
			"Referentna TDP", "TS odniesienia", "\u0420\u0435\u0444. \u0442\u0435\u043c\u043f\u0435\u0440. \u043d\u0430 \u0434\u0438\u043c. \u0433\u0430\u0437",
			"TA referin\u0163\u0103", "referen\u010dna Tdpl", "\u044d\u0442\u0430\u043b\u043e\u043d\u043d\u0430\u044f \u0422 \u0434\u044b\u043c.\u0433.",
			"\uff77\uff7c\uff9e\uff6d\uff9d FT", "\u53c2\u8003\u70df\u6e29", "\uc5f0\uc18c\uc628\ub3c4 \ucc38\uc870",
			"FT \u0e2d\u0e49\u0e32\u0e07\u0e2d\u0e34\u0e07",

			"80010121", "0x80010121", "Umgeb.Temp.", "Ambient Temp", "Temp\u00e9rature ambiante",
			"Temp.ambiente", "TempAmb", "Temp. ambiente", "Omg. temp.", "Omgivande Temp",
			"Okoln\u00ed tep", "K\u00f6rnyezeti h\u0151m\u00e9rs\u00e9klet",
			"Omgivende temp.", "Ortam Sic.",
			"\u0398\u03b5\u03c1\u03bc.\u03c0\u03b5\u03c1\u03b9\u03b2\u03ac\u03bb\u03bb\u03bf\u03bd\u03c4\u03bf\u03c2 ", "AT",
			"Temp. otoczenia", "Ambient Temp", "Temp. ambiental\u0103", "t.zr.", "Ambient Temp",
			"\uff7c\uff6d\uff73\uff72 \uff75\uff9d\uff84\uff9e", "\u73af\u5883\u6e29\u5ea6",
			"\ub300\uae30 \uc628\ub3c4", "Ambient Temp",

			"80010123", "0x80010123", "Aussen-Temp.", "Outdoor Temp", "Temp ext",
			"Temperatura externa", "Temp. Exterior", "Temp. esterna", "Buitentemp.",
			"Utomhus temp", "Venkovn\u00ed tep", "K\u00fcls\u0151 h\u0151m\u00e9rs\u00e9klet",
			"Udend\u00f8rs temp.", "Disortam sicakligi",
			"\u03b5\u03be\u03c8\u03c4.\u03b8\u03b5\u03c1\u03bc\u03bf\u03ba\u03c1\u03b1\u03c3\u03af\u03b1 ", "Vanjska temp.",
			"Temp. zewn\u0119trzna", "\u0412\u044a\u043d\u0448\u043d\u0430 \u0442\u0435\u043c\u043f\u0435\u0440\u0430\u0442\u0443\u0440\u0430", "Temp. exterioar\u0103",
			"zun. T", "\u0423\u043b\u0438\u0447\u043d\u0430\u044f \u0442\u0435\u043c\u043f\u0435\u0440\u0430\u0442\u0443\u0440\u0430",
			"\uff76\uff9e\uff72\uff8c\uff9e \uff75\uff9d\uff84\uff9e", "\u5ba4\u5916\u6e29\u5ea6",
			"\uc678\ubd80\uc628\ub3c4 \uc785\ub825", "\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34\u0e01\u0e25\u0e32\u0e07\u0e41\u0e08\u0e49\u0e07",

			"80010201", "0x80010201", "F.VL", "Amb H", "%HR AC", "H./amb", "H amb",
			"URaria", "RV ol.", "Omg. f", "Vlhk.", "rH", "Fugt o", "orNem",
			"\u03a5\u03b3/\u03b1\u03b5", "rH u prostoru", "Wilg.ot", "\u0412\u043b\u0430\u0433\u0430", "Uamb.", "vl.ok",
			"% \u041e\u0412", "\uff7c\uff82\uff84\uff9e/a", "\u73af\u5883\u6e7f\u5ea6", "\ub300\uae30\uc2b5\ub3c4",
			"\u0e04\u0e27\u0e32\u0e21\u0e0a\u0e37\u0e49\u0e19\u0e2a\u0e31\u0e21\u0e1e\u0e31\u0e17\u0e18\u0e4c\u0e43\u0e19\u0e1a\u0e23\u0e23\u0e22\u0e32\u0e01\u0e32\u0e28",

			"80010202", "0x80010202", "F.Geh", "F.Geh", "F.Geh", "F.Geh",
			"F.Geh", "F.Geh", "F.Geh", "F.Geh", "F.Geh", "F.Geh", "F.Geh", "F.Geh",
			"F.Geh", "F.Geh", "F.Geh", "F.Geh", "F.Geh", "F.Geh", "F.Geh", "F.Geh",
			"F.Geh", "F.Geh", "F.Geh",

			"80010303", "0x80010303", "Pabs", "Pabs", "P abs", "Pabs", "Pabs",
			"P ass", "Pabs", "Pabs", "Pabs", "Pabsz", "Pabs", "Pmtlk", "\u03b1.\u03c0\u03af\u03b5\u03c3",
			"paps", "P abs", "\u0410\u0431\u0441.\u043d.", "Pabs", "Pabs", "\u0420\u0430\u0431\u0441",
			"Pabs", "\u7edd\u538b", "Pabs", "Pabs",

			"80010305", "0x80010305", "\u00d6lDr", "Oil pressure:", "P fioul",
			"Pot. C.", "P Comb.", "Press.Olio:", "Oliedr.", "Oljetryck:", "p ol",
			"Olajny.", "Olietryk", "Ya\u011f Bas\u0131nc\u0131", "\u03c0\u03c3 \u03c0\u03b5\u03c4 ", "p ulja", "POleju",
			"\u041d\u0430\u043b. \u043d\u0430\u0444.", "Pr.ulei", "tlak o.", "\u0414\u0430\u0432\u0414",
			"\uff75\uff72\uff99 \uff71\uff82\uff98\uff6e\uff78:", "\u6cb9\u538b", "Oil p",
			"\u0e41\u0e23\u0e07\u0e14\u0e31\u0e19\u0e19\u0e49\u0e33\u0e21\u0e31\u0e19",

			"80010306", "0x80010306", "GasDr", "GasPr", "P gaz", "Pot.G.",
			"P.G\u00e1s", "Pre.G", "Gasdr.", "Gas p", "p gas", "G\u00e1zny.", "Gastr", "Pgaz",
			"\u03c0\u03af\u03b5\u0391\u03b5\u03c1", "Tlak plina", "P gazu", "\u0420 \u0433\u0430\u0437\u0430",
			"Pgaz", "ptlak", "\u0414\u0430\u0432.\u0413", "Gas P", "\u6c14\u538b",
			"\uac00\uc2a4 \uc555\ub825", "\u0e41\u0e23\u0e07\u0e14\u0e31\u0e19\u0e01\u0e4a\u0e32\u0e0b",

			"80010307", "0x80010307", "Barom", "Barom", "Barom", "Pbaro.",
			"Pbaro.", "Barom", "Barom", "Barom", "barom", "Bar.ny", "Btryk", "Barom",
			"\u03b2\u03b1\u03c1\u03cc", "Barom. Tlak", "Pabs", "\u0411\u0430\u0440\u043e\u043c.", "Barom",
			"b.tlak", "\u0420\u0431\u0430\u0440", "\uff80\uff72\uff77\uff71\uff82",
			"\u5927\u6c14\u538b", "\ub300\uae30\uc555", "\u0e41\u0e23\u0e07\u0e14\u0e31\u0e19\u0e1a\u0e23\u0e23\u0e22\u0e32\u0e01\u0e32\u0e28",

			"80010308", "0x80010308", "Deltap2", "Deltap2", "Pstat", "Deltap2",
			"Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2",
			"Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2", "dp2",
			"Deltap2", "Deltap2", "Deltap2", "Deltap2", "Deltap2",

			"80010309", "0x80010309", "Deltap", "D P", "Pdyn", "Deltap", "Deltap",
			"Deltap", "Deltap", "Deltap", "Deltap", "DeltaP", "Deltap", "Deltap",
			"Deltap", "Deltap", "Deltap", "Deltap", "Deltap", "Deltap", "Deltap",
			"\uff7b\uff71\uff82", "\u5dee\u538b", "Deltap", "\u0e41\u0e23\u0e07\u0e14\u0e31\u0e19\u0e15\u0e48\u0e32\u0e07",

			"8001030C", "0x8001030C", "Diff-Druck", "Diff-Press.", "P diff",
			"P.Dif.", "PressDif", "Diff-Press.", "Verschildruk", "Diff.tryck",
			"dif.tlak", "Diff. nyom\u00e1s", "Diff.tryk", "F-bas\u0131n\u00e7",
			"Deltap", "Deltap", "Roznica cisn", "\u0420\u0434\u0438\u0444.",
			"Pres.Dif.", "dif.tlak", "\u0414\u0438\u0444\u0414\u0430\u0432\u043b",
			"\uff7b\uff71\uff82", "\u5dee\u538b", "\ucc28\uc555", "Press - Diff",

			"8001030E", "0x8001030E", "Bet.dr", "Opr.pr", "P util\u00b0",
			"Pres.func.", "P.func.", "Op.press", "Werkdruk", "Arb.tr.", "Opr.tl",
			"Nyomt.c\u00e9l", "Drft.Tr", "\u00c7l\u015f.bsn\u00e7.",
			"\u03a0\u03af\u03b5\u03c3\u03b7 \u03bb\u03b5\u03b9\u03c4.", "Radp(cilj)", "Ci\u015b.pracy",
			"\u0420\u0430\u0431. \u043d\u0430\u043b\u044f\u0433.", "Pr.op.", "Opr.pr",
			"\u0420\u0430\u0431\u0414\u0430\u0432\u043b",
			"\uff75\uff8d\uff9f\uff9a\uff70\uff7c\uff6e\uff9d \uff71\uff82\uff98\uff6e\uff78",
			"\u64cd\u4f5c\u538b\u529b", "\uc791\ub3d9 \uc555\ub825", "Opr.pr",

			"80010503", "0x80010503", "\u00d6lDu", "OilFl", "Dfioul", "Q. co.",
			"QComb", "Por.O", "Oldeb.", "Oljfl.", "v.ol", "Olajf.", "Flow", "Qs\u0131v\u0131",
			"\u03bc\u03c0\u03b5\u03ba ", "Protok ulja", "PrzOl", "\u041d\u0430\u0444.\u0441\u043a",
			"D.ulei", "oltok", "\u0420\u0430\u0441\u0445\u0414", "OilFl", "\u6cb9\u6d41\u91cf",
			"OilFl", "OilFl",

			"80010506", "0x80010506", "W.durchsatz", "Wflow", "Deau", "Cagua",
			"Cagua", "Wflow", "W.str", "Vfl\u00f6de", "Vpr\u016f", "V\u00e1tf.",
			"Vflow", "SDebi", "\u03a1\u03bf\u03ae\u039d", "PrH20", "Prz.W",
			"\u0412 \u0434\u0435\u0431", "Dap\u0103", "Wflow", "Wflow", "W\uff8c\uff9b\uff70",
			"Wflow", "\uc720\ub7c9", "Wflow",

			"8001090C", "0x8001090C", "O2ref", "O2ref", "O2 r\u00e9f", "O2ref",
			"O2ref", "O2rif", "O2ref", "O2ref", "O2ref", "O2ref", "O2ref", "O2ref",
			"O2ref", "O2ref", "O2odn.", "O2\u0441\u0440\u0430\u0432.", "O2ref", "O rf.", "O2\u043d\u043e\u0440\u043c",
			"O2ref", "O2\u53c2\u8003\u503c", "O2\ubcf4\uc0c1\uac12", "\u0e2d\u0e2d\u0e01\u0e0b\u0e34\u0e40\u0e08\u0e19\u0e2d\u0e49\u0e32\u0e07\u0e2d\u0e34\u0e07",

			"80010918", "0x80010918", "NO2 zus", "NO2 Ad", "%NO2 ", "NO2add",
			"NO2ad", "NO2add", "NO2 +", "NO2-andel", "NO2 kor", "NO2+", "NO2 +",
			"NO2ek", "NO2\u03c0\u03c1\u03c2", "NO2 dodatak", "NO2dod", "NO2\u0434\u043e\u0431",
			"NO2+", "NO2d ", "NO2\u0434\u043e\u043f", "NO2add", "NO2\u7cfb\u6570",
			"NO2\ucd94\uac00", "\u0e40\u0e1e\u0e34\u0e48\u0e21 NO2",

			"80010C02", "0x80010C02", "Stabilisierung", "Stability time",
			"Temps stabil\u00b0", "Tiempo estab.", "Tempo estab.", "Tempo stabilizz",
			"Stabilisatietijd", "Stabiliseringstid", "Doba stabil",
			"Stabiliz\u00e1ci\u00f3ds id\u0151", "Stabilitetstid", "Dengele.s\u00fcresi",
			"\u03a7\u03c1\u03cc\u03bd\u03bf\u03c2 \u03c3\u03c4\u03b1\u03b8\u03b5\u03c1\u03bf\u03c0", "tstabilizacije",
			"Czas stabilizacji", "\u0412\u0440\u0435\u043c\u0435-\u0441\u0442\u0430\u0431\u0438\u043b\u0438\u0437\u0438\u0440.",
			"Timp stabiliz.", "\u010das stabil.", "\u0412\u0440\u0435\u043c\u044f\u0421\u0442\u0430\u0431\u0438\u043b\u0438\u0437.",
			"\uff71\uff9d\uff83\uff72 \uff7c\uff9e\uff76\uff9d", "\u7a33\u5b9a\u65f6\u95f4",
			"\uc548\uc815\ud654 \uc2dc\uac04", "\u0e40\u0e27\u0e25\u0e32\u0e40\u0e2a\u0e16\u0e35\u0e22\u0e23",

			"80010D01", "0x80010D01", "H\u00fc NN", "Alt", "Alti", "N.mar", "Altit",
			"Alt", "Hoogte", "M.\u00f6.h", "m n.m.", "Tszfm", "H\u00f8jde",
			"Rak\u0131m", "\u03a5\u03c8\u03cc\u03bc.", "Nadmorska visina", "Wnpm",
			"\u041d. \u0412\u0438\u0441", "Alt.", "m n.m.", "\u0412\u044b\u0441\u041d\u0423\u041c",
			"Alt", "\u6d77\u62d4", "\ud574\ub3c4", "Alt",

			"80010D02", "0x80010D02", "Durchm.", "diameter", "Diam\u00e8tre",
			"Di\u00e1metro", "di\u00e2m.", "Diametro", "Diameter", "diameter",
			"pr\u016fm\u011br", "\u00c1tm\u00e9r\u0151", "diameter", "\u00e7ap",
			"Delta\u03b9\u03ac\u03bc\u03b5\u03c4\u03c1\u03bf\u03c2", "Promjer", "\u015brednica",
			"\u0414\u0438\u0430\u043c\u0435\u0442\u044a\u0440", "Diam.", "premer", "\u0434\u0438\u0430\u043c\u0435\u0442\u0440",
			"\uff81\uff6e\uff6f\uff79\uff72", "\u76f4\u5f84", "\uc9c0\ub984", "\u0e40\u0e2a\u0e49\u0e19\u0e1c\u0e48\u0e32\u0e28\u0e39\u0e19\u0e22\u0e4c\u0e01\u0e25\u0e32\u0e07",

			"80010D03", "0x80010D03", "Quadrat A", "square dim.", "Carr\u00e9 A",
			"Medidas al cuadrado", "Quad.Dm", "Lato", "Kwadraat A", "kvadrat dim.",
			"druh\u00e1 mocnina A", "N\u00e9gyzet", "firkantet dim.", "\u00e7ap\u0131n karesi",
			"\u03c4\u03b5\u03c4\u03c1\u03ac\u03b3\u03c9\u03bd\u03bf \u0391", "Dimenzije pravokut.", "A2", "\u041f\u043b\u043e\u0449",
			"Latur\u0103", "kvadrat", "\u0434\u0438\u0430\u043c. \u0441\u0435\u0447\u0435\u043d\u0438\u044f",
			"\uff7c\uff76\uff78\uff79\uff72 \uff7d\uff9d\uff8e\uff9f\uff73", "\u5e73\u65b9\u5f62\u8fb9\u957f",
			"\uc815\uc0ac\uac01\ud615 (\uc81c\uacf1)", "\u0e40\u0e2a\u0e49\u0e19\u0e1c\u0e48\u0e32\u0e28\u0e39\u0e19\u0e22\u0e4c\u0e01\u0e25\u0e32\u0e07\u0e17\u0e23\u0e07\u0e2a\u0e35\u0e48\u0e40\u0e2b\u0e25\u0e35\u0e48\u0e22\u0e21",

			"80010D04", "0x80010D04", "Seite_A", "Rect_A", "C\u00f4t\u00e9 A", "Rect_A",
			"Rect_A", "Lato_A", "ZijdeA", "Rekt_A", "Str A", "A ", "SideA", "DikdA",
			"\u03c3\u03b5\u03bb.\u0391", "Stranica A", "bok a", "\u041f\u0440\u0430\u0432_A",
			"Lat.A", "str.a", "\u041f\u0440\u044f\u043c_\u0410", "\uff8d\uff9d_A",
			"\u957f\u65b9\u5f62A", "\uc0ac\uac01 1", "Rect_A",

			"80010D05", "0x80010D05", "Seite_B", "Rect_B", "C\u00f4t\u00e9 B",
			"Rect_B", "Rect_B", "Lato_B", "ZijdeB", "Rekt_B", "Str B", "B ", "SideB",
			"DikdB", "\u03c3\u03b5\u03bb.\u0392", "Stranica B", "bok b", "\u041f\u0440\u0430\u0432_\u0412",
			"Lat.B", "str.b", "\u041f\u0440\u044f\u043c_\u0412", "\uff8d\uff9d_B",
			"\u957f\u65b9\u5f62B", "\uc0ac\uac01 2", "Rect_B",

			"80010D06", "0x80010D06", "L\u00e4nge", "Length", "Longueur", "Longitud",
			"Comprimento", "Lunghezza", "Lengte", "Length", "D\u00e9lka", "Hossz", "L\u00e6ngde ",
			"Uzunluk", "\u039c\u03ae\u03ba\u03bf\u03c2", "Du\u017eina ", "D\u0142ugo\u015b\u0107",
			"\u0414\u044a\u043b\u0436\u0438\u043d\u0430", "Lungime", "dol\u017eina 1", "\u0414\u043b\u0438\u043d\u0430",
			"\uff85\uff76\uff9e\uff7b", "\u957f\u5ea6", "\uae38\uc774",
			"\u0e04\u0e27\u0e32\u0e21\u0e22\u0e32\u0e27",

			"80010D07", "0x80010D07", "\u00d8", "\u00d8", "\u00d8", "\u00d8",
			"\u00d8", "\u00d8", "\u00d8", "\u00d8", "\u00d8", "\u00d8", "\u00d8",
			"\u00d8", "\u00d8", "\u00d8", "\u00d8", "\u00d8", "\u00d8", "d", "\u00d8",
			"\u00d8", "\u00d8", "\u00d8", "\u00d8",

			"80010D08", "0x80010D08", "H\u00f6he h", "Height h", "Hauteur h",
			"Altura h", "Altura a", "Altezza h", "Hoogte h", "H\u00f6jd h",
			"V\u00fd\u0161ka v", "Cs\u00facs (h)", "H\u00f8jde h", "Y\u00fckseklik,y",
			"\u038e\u03c8\u03bf\u03c2 \u03a5", "Visina v", "Wysoko\u015b\u0107 W", "Height h",
			"\u00cen\u0103l\u0163ime \u00ee", "vi\u0161ina h", "Hight h", "\uff80\uff76\uff7b h",
			"\u9ad8\u5ea6", "\ub192\uc774", "H \u0e04\u0e27\u0e32\u0e21\u0e2a\u0e39\u0e07",

			"80010D09", "0x80010D09", "Breite b", "Width w", "Largeur l", "Ancho w",
			"Largura l", "Larghezza w", "Breedte b", "Bredd b", "\u0160\u00ed\u0159ka s",
			"sz\u00e9less\u00e9g (w)", "Bredde b", "Geni\u015flik,g",
			"\u03a0\u03bb\u03ac\u03c4\u03bf\u03c2 \u03a0", "\u0160irina \u0161", "Szeroko\u015b\u0107 S", "Width w",
			"Lungime L", "\u0161irina b", "\u0428\u0438\u0440\u0438\u043d\u0430 \u0448", "\uff96\uff7a\uff8a\uff8a\uff9e w",
			"\u5bbd\u5ea6", "\ub113\uc774", "w \u0e04\u0e27\u0e32\u0e21\u0e01\u0e27\u0e49\u0e32\u0e07",

			"80010D0A", "0x80010D0A", "Tiefe t", "Depth d", "Profondeur p", "Largo d",
			"Comprimento c", "Profondit\u00e0 d", "Diepte d", "Djup d", "Hloubka h",
			"M\u00e9lys\u00e9g (d)", "Dybde d", "Derinlik,d", "\u0392\u03ac\u03b8\u03bf\u03c2 \u0392",
			"Dubina d", "G\u0142\u0119boko\u015b\u0107 G", "Depth d", "Ad\u00e2ncime l", "globina t",
			"\u0413\u043b\u0443\u0431\u0438\u043d\u0430 \u0433", "\uff75\uff78\uff95\uff77 d",
			"\u6df1\u5ea6", "\uae4a\uc774", "\u0e04\u0e27\u0e32\u0e21\u0e25\u0e36\u0e01\u0e07",

			"80010D0B", "0x80010D0B", "H\u00f6he h", "Height h", "Hauteur h",
			"Altura h", "Altura a", "Altezza h", "Hoogte h", "H\u00f6jd h",
			"V\u00fd\u0161ka v", "Cs\u00facs (h)", "H\u00f8jde h", "Y\u00fckseklik,y",
			"\u038e\u03c8\u03bf\u03c2 \u03a5", "Visina v", "Wysoko\u015b\u0107 W", "Height h",
			"\u00cen\u0103l\u0163ime \u00ee", "vi\u0161ina h", "Hight h", "\uff80\uff76\uff7b h",
			"\u9ad8\u5ea6", "\ub192\uc774", "H \u0e04\u0e27\u0e32\u0e21\u0e2a\u0e39\u0e07",

			"80010E00", "0x80010E00", "Fl\u00e4che", "Area", "Surf", "Area", "\u00c1rea",
			"Area", "Opper.", "Area", "povrch", "Ter.", "Areal", "Alan", "\u03b5\u03c0\u03b9\u03c6.",
			"Povr\u0161ina", "Obszar", "\u041f\u043b\u043e\u0449", "Arie", "plo\u0161.", "\u041f\u043b\u043e\u0449.",
			"\uff80\uff9e\uff9d\uff92\uff9d", "\u9762\u79ef", "\uc7a5\uc18c", "\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48",

			"80010F01", "0x80010F01", "Gasm.", "Gasa.", "Q gaz", "Cantidad de Gas",
			"Quant. g\u00e1s", "Q.t\u00e0 gas", "Gashoev.", "Gasa.",
			"Mno\u017estv\u00ed plynu", "Gasa.", "Gasm\u00e6ngde", "Gaz miktar\u0131",
			"\u03c0\u03bf\u03c3.\u03b1\u03b5\u03c1 ", "Koli\u010dina plina", "Il.gazu",
			"\u041a\u043e\u043b\u0438\u0447. \u0433\u0430\u0437", "Cant. gaz", "koli\u010dina plina",
			"\u041a\u043e\u043b.\u0413\u0430\u0437\u0430", "\uff76\uff9e\uff7d\uff98\uff6e\uff73",
			"\u6c14\u91cf", "\uac00\uc2a4", "Gasa",

			"80011102", "0x80011102", "Luftdichte", "Air Density", "Densit\u00e9 air",
			"Densidad aire", "Densidade Ar", "Densit\u00e0 aria", "Luchtdichtheid",
			"Luftdensitet", "Hustota vzduchu", "L\u00e9gs\u0171r\u0171s\u00e9g", "Luftt\u00e6thed",
			"Hava yogunlugu", "\u03a0\u03c5\u03ba\u03bd\u03cc\u03c4\u03b7\u03c4\u03b1 \u03b1\u03ad\u03c1\u03b1",
			"Gusto\u0107a zraka", "G\u0119sto\u015b\u0107 pow.",
			"\u041f\u043b\u044a\u0442\u043d\u043e\u0441\u0442 \u043d\u0430 \u0432\u044a\u0437\u0434\u0443\u0445\u0430", "Densitate aer",
			"gostota zraka", "\u041f\u043b\u043e\u0442\u043d\u043e\u0441\u0442\u044c \u0412\u043e\u0437\u0434\u0443\u0445\u0430",
			"\uff78\uff73\uff77 \uff90\uff82\uff84\uff9e", "\u7a7a\u6c14\u5bc6\u5ea6",
			"\uacf5\uae30 \ubc00\ub3c4",
			"\u0e04\u0e27\u0e32\u0e21\u0e2b\u0e19\u0e32\u0e41\u0e19\u0e48\u0e19\u0e02\u0e2d\u0e07\u0e2d\u0e32\u0e01\u0e32\u0e28",

			"80011901", "0x80011901", "Heizwert", "Heating value", "PCI",
			"Poder calor\u00edfico", "Poder Calor\u00edfico", "Heating value",
			"Stookwaarde", "V\u00e4rmev\u00e4rde", "V\u00fdh\u0159evnost", "F\u0171t\u0151\u00e9rt\u00e9k",
			"Br\u00e6ndv\u00e6rdi", "Is\u0131 de\u011feri", "Heating value", "Vrijednost grijanja",
			"Heating value", "\u041a\u0430\u043b\u043e\u0440\u0438\u0447\u043d\u043e\u0441\u0442",
			"Putere calorific\u0103", "Kurilna vrednost",
			"\u0422\u0435\u043f\u043b\u043e\u0442\u0432\u043e\u0440\u043d\u0430\u044f \u0441\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u044c",
			"Heating value", "\u70ed\u503c", "\uc18c\ubaa8\uc804\ub825\uc591",
			"Heating value",

			"80011903", "0x80011903", "K. Leistung", "Boiler power", "Puissance",
			"P.com", "Pot\u00eancia", "Potenza bruciatore", "Branderverm.",
			"Panneffekt", "K. vykon", "Teljes\u00edtm\u00e9ny", "Br\u00e6ndr eff", "Yag",
			"\u0399\u03c3\u03c7\u03cd \u03bc\u03c0\u03bf\u0390\u03bb\u03b5\u03c1",
			"Snaga bojlera", "Moc kotla",
			"\u041d\u0430\u043f\u043e\u0440 \u043d\u0430\u0444\u0442\u0430",
			"Putere cazan", "mo\u010d ol.",
			"\u041c\u043e\u0449\u043d. \u0414\u0438\u0437\u0442.",
			"\uff8e\uff9e\uff72\uff97 \uff8a\uff9f\uff9c\uff70", "\u9505\u7089\u529f\u7387",
			"\uc624\uc77c \ud30c\uc6cc",
			"\u0e44\u0e1f\u0e1a\u0e2d\u0e22\u0e40\u0e25\u0e2d\u0e23\u0e4c",

			"80011B01", "0x0000FF02", "Ru\u00dfzahl 1", "Smoke 1", "Suie 1",
			"Opacidad 1", "Opac 1", "Nerofumo 1", "Roetgetal 1", "Sottal 1",
			"Sazov\u00e9 \u010d1", "Korom1", "Sodtal 1", "\u0130sNo1",
			"\u0392\u03b1\u03b8\u03bc\u03cc \u03b1\u03b9\u03b8\u03ac\u03bb\u03b7\u03c2 1",
			"Dimni broj 1", "Liczba sadz.1", "\u0421\u0430\u0436\u0434\u0438 1",
			"Ind fum 1", "sajavost 1",
			"\u0421\u0430\u0436\u0435\u0432\u043e\u0435 \u0447\u0438\u0441\u043b\u043e 1",
			"\uff7d\uff93\uff70\uff78 1", "\u9ed1\u5ea6\u7b49\u7ea71",
			"\uc2a4\ubaa8\ud06c 1", "Smoke number 1:",

			"80011F09", "0x80011F09", "K - Faktor", "K - Factor", "Facteur K",
			"Factor K", "Factor K", "Fattore K", "K - Factor", "K - Faktor",
			"K - Faktor", "K Faktor", "K-faktor", "K - Fact\u00f6r\u00fc",
			"\u039a - \u03c0\u03b1\u03c1\u03ac\u03b3\u03bf\u03bd\u03c4\u03b1\u03c2", "K-faktor",
			"Wsp\u00f3\u0142. K", "K - \u0444\u0430\u043a\u0442\u043e\u0440", "Factor K",
			"K - Faktor", "\u0424\u0430\u043a\u0442\u043e\u0440-\u041a",
			"K \uff8c\uff67\uff78\uff80\uff70", "K\u7cfb\u6570", "K\uc0c1\uc218", "K -- Factor",

			"80020119", "0x80020119", "Tp.VL", "Dew/a", "Td AC", "P\u00bar/am",
			"td", "tdp/a", "Dp. ol", "td/omg", "RB TV", "Hp.", "Dug/o",
			"or\u00c7i\u011f", "\u03b8\u03b5\u03c1.td", "Tkond/AT", "ProsOt",
			"\u0422\u0420/\u041e\u0412", "Prou\u0103", "ros.ok", "\u0422\u0420\u0412\u043e\u0437\u0434",
			"\uff9b\uff83\uff9d/a", "\u73af\u5883\u9732\u70b9", "\ub300\uae30\ub178\uc810",
			"Dew/a",

			"80020502", "0x80020502", "GasDu", "Gasr.", "D Gaz", "Qgas", "QG\u00e1s",
			"Por.Gas", "Gasdeb.", "Gasfl", "Pr\u016ftok", "G\u00e1z\u00e1tf", "Gasflow",
			"Debi-gaz", "\u03c1\u03bf \u03b1\u03b5\u03c1", "Protok plina", "przep\u0142",
			"\u0413\u0430\u0437\u043e\u0432 \u0434\u0435\u0431\u0438\u0442", "Dgaz.",
			"tok pl.", "\u0413\u0430\u0437\u041f",
			"\uff76\uff9e\uff7d \uff98\uff6d\uff73\uff98\uff6e\uff73",
			"\u6c14\u6d41\u91cf", "\uac00\uc2a4", "Gasr",

			"80020504", "0x80020504", "Fluss", "flow", "D\u00e9bit", "velocidad",
			"fluxo", "Portata", "Stroom", "fl\u00f6de", "Proud", "\u00c1raml\u00e1s",
			"Flow", "debi", "\u03c1\u03bf\u03ae", "Protok", "Przep\u0142yw", "\u043f\u043e\u0442\u043e\u043a",
			"Debit", "pretok", "\u0440\u0430\u0441\u0445\u043e\u0434", "\uff8c\uff9b\uff70",
			"\u6d41\u91cf", "\ud750\ub984", "\u0e01\u0e32\u0e23\u0e44\u0e2b\u0e25",

			"80020E1E", "0x80020E1E", "Links", "Left", "Gauche", "Izquierda",
			"Esquerda", "Sinistra", "Links", "V\u00e4nster", "Levy", "Bal",
			"Venstre", "Sol", "\u0391\u03c1\u03b9\u03c3\u03c4\u03b5\u03c1\u03ac", "Lijevo",
			"Lewy", "Left", "St\u00e2nga", "levo", "Left", "\uff8b\uff80\uff9e\uff98",
			"\u5de6\u4fa7", "\uc67c\ucabd", "\u0e14\u0e49\u0e32\u0e19\u0e0b\u0e49\u0e32\u0e22",

			"80020F02", "0x80020F02", "Volumen", "Volume", "Volumes", "Volumen",
			"Volume", "Volume impiato", "Volume", "Volume", "Objem ", "T\u00f6meg",
			"Volume", "Hacim", "\u038c\u03b3\u03ba\u03bf\u03c2", "Volumen",
			"Obj\u0119to\u015b\u0107", "\u041e\u0431\u0435\u043c", "Volum", "volumen",
			"\u041e\u0431\u044a\u0435\u043c", "\uff8e\uff9e\uff98\uff6d\uff70\uff91",
			"\u4f53\u79ef", "Volume", "\u0e23\u0e30\u0e14\u0e31\u0e1a\u0e40\u0e2a\u0e35\u0e22\u0e07",

			"80021901", "0x80021901", "P \u00d6l", "Oil P", "kW FOD", "P.com",
			"PComb", "Pot.O", "Verm.", "Olj ef", "P ol", "Telj", "OilP", "Pya\u011f",
			"\u0399.\u03c0\u03b5\u03c4", "uljeP", "M.olej", "\u041d\u0430\u0444.\u0434.",
			"P.ulei", "mo\u010d", "\u041c\u043e\u0449\u0414",
			"\uff75\uff72\uff99\uff8a\uff9f\uff9c",
			"\u6cb9\u529f\u7387",
			"\uc624\uc77c\ud30c\uc6cc",
			"\u0e1e\u0e25\u0e31\u0e07\u0e07\u0e32\u0e19\u0e19\u0e49\u0e33\u0e21\u0e31\u0e19",

			"80021902", "0x80021902", "PGas", "GasPgr", "kW gaz", "P. Gas",
			"PG\u00e1s", "P.term", "Pgas", "GasPgr", "Pply", "Telj.", "Gas P",
			"GazPr", "\u03c0 \u03b1\u03b5\u03c1 ", "plinP", "M.gazu", "\u0420\u0433\u0430\u0437",
			"P.ulei", "Ppl.", "\u0413\u0430\u0437\u041c", "GasPgr", "\u6c14\u529f\u7387",
			"GasP", "GasPgr",

			"80021903", "0x80021903", "K.Lst", "Power", "Puiss", "Ptncia", "Potenc",
			"Pot.", "Verm.", "Effekt", "K.v\u00fdk", "Telj", "Power", "G\u00fc\u00e7",
			"\u03b9\u03c3\u03c7\u03cd ", "Snaga kotla", "Moc",
			"\u041d\u0430\u0444.\u0434.", "P(kW)", "mo\u010d", "\u041c\u043e\u0449\u0414",
			"\uff8a\uff9f\uff9c\uff70", "\u529f\u7387", "\ud30c\uc6cc",
			"\u0e01\u0e33\u0e25\u0e31\u0e07",

			"80021904", "0x80021904", "SLstg", "SPwr", "Psani", "ACS", "AQS",
			"SPwr", "S.Bel", "SPwr", "SPwr", "E\u00dc.H\u00e9.", "Seff", "K G\u00fc\u00e7",
			"\u03b9\u03c3\u03c7\u03cd\u03a5", "SanP", "SPwr", "SPwr", "Psanit",
			"SPwr", "SPwr", "SPwr", "SPwr", "\uc704\uc0dd\uc804\uc6d0", "SPwr",

			"80021B05", "0x80021B05", "Nullpunktabweichung", "zero point drift",
			"zero point drift", "zero point drift", "zero point drift",
			"zero point drift", "zero point drift", "zero point drift",
			"zero point drift", "zero point drift", "zero point drift",
			"zero point drift", "zero point drift", "zero point drift",
			"zero point drift", "zero point drift", "zero point drift",
			"zero point drift", "zero point drift", "zero point drift",
			"zero point drift", "zero point drift", "zero point drift",

			"80021B06", "0x80021B06", "F\u00f6rderfehler", "Conveying Error",
			"Conveying Error", "Conveying Error", "Conveying Error",
			"Conveying Error", "Conveying Error", "Conveying Error",
			"Conveying Error", "Conveying Error", "Conveying Error",
			"Conveying Error", "Conveying Error", "Conveying Error",
			"Conveying Error", "Conveying Error", "Conveying Error",
			"Conveying Error", "Conveying Error", "Conveying Error",
			"Conveying Error", "Conveying Error", "Conveying Error",

			"80021B07", "0x80021B07", "Verd\u00fcnnerdrehzahl", "Diluter rpm",
			"Diluter rpm", "Diluter rpm", "Diluter rpm", "Diluter rpm",
			"Diluter rpm", "Diluter rpm", "Diluter rpm", "Diluter rpm",
			"Diluter rpm", "Diluter rpm", "Diluter rpm", "Diluter rpm",
			"Diluter rpm", "Diluter rpm", "Diluter rpm", "Diluter rpm",
			"Diluter rpm", "Diluter rpm", "Diluter rpm", "Diluter rpm",
			"Diluter rpm",

			"80021B08", "0x80021B08", "Vordruck (soll) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",
			"upstream pressure (targ.) +/- 5mbar",

			"80021B09", "0x80021B09", "Istwert", "Act. val.", "Valeur lue",
			"Val. act.", "Val. Actual", "Val. att.", "Act. waarde",
			"Akt. v\u00e4rde", "Aktual. hod.", "Aktu\u00e1lis \u00e9rt\u00e9k", "Aktuelv\u00e6rdi",
			"Ger\u00e7ek de\u011fer", "\u03b5\u03bd\u03b5\u03c1\u03b3\u03ae \u03b1\u03be\u03b5.", "Vrijednost",
			"akt.wart.", "\u0410\u043a\u0442. \u0441-\u0441\u0442.", "Val. curent\u0103",
			"dej. vred.", "\u0418\u0437\u043c\u0435\u0440\u0435\u043d\u043d\u043e\u0435",
			"\uff7f\uff78\uff83\uff72\uff81 Act", "\u5b9e\u9645\u6570\u503c",
			"\uc2e4\uc81c\uac12", "\u0e04\u0e48\u0e32\u0e08\u0e23\u0e34\u0e07",

			"80021F04", "0x80021F04", "qA P.", "qA P.", "qA P.", "qA P.", "qA P.",
			"qA P.", "qA P", "qA P", "qA B.", "qA P.", "qA P.", "qA N.",
			"qA\u03c3\u03b7\u03bc", "qA T.", "qA P.", "qA P.", "Pct.qA", "qA P.",
			"qA P.", "qA P.", "qA P.", "qA \uc9c0\uc810", "\u0e1e\u0e35 qa",

			"80021F05", "0x80021F05", "Oberfl. Pkt.", "Surf. Points", "Points Surf",
			"Ptos.superf.", "Ptos sup.", "Punti Sup.", "Oppervl.Pnt.", "yt.P",
			"Pov body", "Surf. Points", "Ov. Punkter", "Y\u00fczeyNoktal.",
			"\u03a3\u03b7\u03bc\u03b5\u03af\u03b1 \u03b5\u03c0\u03b9\u03c6.", "Povrs. To\u010dke",
			"Pkt powierz.", "Surf. Points", "Pct. supraf.", "Surf. Points",
			"Surf. Points", "\uff8b\uff6e\uff73\uff92\uff9d \uff8e\uff9f\uff72\uff9d\uff84",
			"Surf. Points", "\ud45c\uba74 \uc9c0\uc810",
			"\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f Points",

			"80021F06", "0x80021F06", "VentP", "VentP", "VentP", "P.ven",
			"PVent", "VentP", "VentP", "VentP", "VentB", "VentP", "VentP", "HavlN",
			"\u03a3\u03b7.\u03b5\u03be", "VentT", "WentP", "VentP", "Pct.v",
			"VentP", "VentP", "VentP", "VentP", "\ud658\uae30 \uc9c0\uc810",
			"VentP",

			"80021F07", "0x80021F07", "qLs", "qLs", "qLs", "qLs", "qLs", "qLs",
			"qLs", "qlLs", "qLs", "qLs", "qLs", "qLs", "qLs", "qLs", "qLs", "qLs",
			"qLs", "qLs", "qLs", "qLs", "qLs", "qLs", "qLs",

			"80021F08", "0x80021F08", "qst", "qst", "qst", "qst", "qst", "qst",
			"qst", "qst", "qst", "qst", "qst", "qst", "qst", "qst", "qst", "qst",
			"qst", "qst", "qst", "qst", "qst", "qst",
			"\u0e1f\u0e34\u0e15",

			"80050000", "0x80050000", "Erg. Gasarmaturdichtigkeitstest",
			"Result Let By Test", "R\u00e9sultat pression r\u00e9elle",
			"Resultado Estanq. Instalaci\u00f3n", "Resultado pr\u00e9-teste",
			"Esito prova preliminare", "Res. primaire controle",
			"Resultat av passagetest", "Test t\u011bsnosti plynov\u00e9ho veden\u00ed",
			"T\u00f6m\u00edtetts\u00e9g vizsg\u00e1lat eredm\u00e9nye",
			"Resultat t\u00e6thedstest gasarmatur", "\u00d6n test sonucu",
			"\u0391\u03c0\u03bf\u03c4\u03ad\u03bb\u03b5\u03c3\u03bc\u03b1 \u03c4\u03b5\u03c3\u03c4 \u03c3\u03c4\u03b5\u03b3\u03b1\u03bd\u03cc\u03c4\u03b7\u03c4\u03b1\u03c2 \u03b2\u03b1\u03bb\u03b2\u03afDelta\u03b1\u03c2 \u03b1\u03b5\u03c1\u03af\u03bf\u03c5 ",
			"Test plinskog ventila", "Wynik testu szczelno\u015bci zawor\u00f3w",
			"\u0420\u0435\u0437\u0443\u043b\u0442\u0430\u0442 \u043e\u0442 \u0442\u0435\u0441\u0442\u0430 \u0437\u0430 \u043f\u043b\u044a\u0442\u043d. \u043d\u0430 \u0433\u0430\u0437. \u0430\u0440\u043c\u0430\u0442\u0443\u0440\u0430",
			"Rezultat test", "rezultat testa armatur",
			"\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442 \u043f\u0440\u0435-\u0442\u0435\u0441\u0442\u0430",
			"\uff8c\uff9f\uff9a \uff83\uff7d\uff84 \uff89 \uff79\uff6f\uff76",
			"\u521d\u6b65\u6d4b\u8bd5\u7ed3\u679c",
			"\ud14c\uc2a4\ud2b8 \uacb0\uacfc",
			"\u0e43\u0e2b\u0e49\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e17\u0e14\u0e2a\u0e2d\u0e1a",

			"80051B02", "0x0000FF06", "\u00d6lderivate", "Oil deposits",
			"Fioul imbr\u00fbl\u00e9:", "Oleod", "Derivados Comb:", "Derivati Petr.",
			"Oliederiv.", "Oljederivat", "Ol. deriv\u00e1ty", "Olajsz\u00e1rm.",
			"Oilederivat", "Ya\u011f t\u00fcrevi", "\u0386\u03ba\u03b1\u03c5\u03c4\u03b1 \u03c0\u03b5\u03c4\u03c1\u03ad\u03bb\u03b1\u03b9\u03b1 ",
			"Naftni der.",
			"Olej ropopo",
			"\u0414\u0435\u0440\u0438\u0432\u0430\u0442\u0438",
			"Derivate ulei",
			"oljni derivati",
			"\u041f\u0440\u043e\u0438\u0437\u0432.\u041d\u0435\u0444\u0442\u0438",
			"\uff75\uff72\uff99 \uff98\uff6e\uff73",
			"\u6cb9\u884d\u751f\u7269",
			"\uc11d\uc720 \ub9e4\uc7a5\ub7c9", "Oil deposits",

			"80052001", "0x80052001", "CO<= 1000ppm?", "CO \u22641000ppm?",
			"CO<=1000ppm?", "CO\u22641000ppm ?", "CO\u22641000ppm ?",
			"CO \u22641000ppm?", "CO<=1000ppm?", "CO \u22641000ppm?",
			"CO\u22641000ppm ?", "CO \u22641000ppm?", "CO \u22641000ppm?",
			"CO \u22641000ppm?", "CO\u22641000ppm ?", "CO<= 1000ppm?",
			"CO \u22641000ppm?", "CO \u22641000ppm?", "CO \u22641000ppm?",
			"CO \u22641000ppm?", "CO\u22641000\u043f\u043f\u043c ?", "CO\u22641000ppm ?",
			"CO\u22641000ppm?", "CO \ud55c\uacc4\uac12", "CO \u2264 1000ppm ?",

			"8101011E", "0x8101011E", "Vo.ob. Temp.", "Fr.top Temp.", "Temp av haut",
			"T\u00aa fron.sup.", "Temp.Fr.Sup.", "Temp. A.Sup.", "Vr.bv temp.",
			"Front upp temp", "Vep.nah.tep.", "Els.fent.h\u0151m", "Fr.top temp.",
			"\u00d6n\u00dcst sicak.", "\u039c\u03c0\u03c1.\u03b5\u03c0.\u03b8\u03b5\u03c1\u03bc.",
			"PredGorTemp.", "Temp.fr.g\u00f3ra", "Fr.top Temp.",
			"T fa\u0163\u0103-sus", "Fr.top Temp.", "Fr.top Temp.", "Fr.top Temp.",
			"\u524d\u4e0a\u65b9\u6e29\u5ea6",
			"\uc55e\ucabd \uc704 \uc628\ub3c4", "\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34 Fr.top",

			"81010202", "0x81010202", "U.Feu", "Humid.", "U.Feu", "Humid.",
			"Humid.", "Humid.", "U.Feu", "U.Feu", "U.Feu", "Humid.", "Humid.",
			"U.Feu", "Humid.", "Humid.", "Humid.", "Humid.", "U.Feu", "Humid.",
			"Humid.", "Humid.", "Humid.", "U.Feu", "Humid.",

			"8101030E", "0x8101030E", "Pr\u00fcfdr", "TestPr.", "Pess", "Testp",
			"TestPr.", "P.prova", "Prf.drk", "Testtr.", "Test", "P.Test ", "TestPr.",
			"Ptst", "Delta\u03bf\u03ba \u03c0", "ptest", "Ci\u015bnienie zadane pr.",
			"Te\u0441\u0442 \u0420", "TestPr.", "preiz.P", "\u041f\u0440\u0422\u0435\u0441\u0442",
			"\uff7c\uff79\uff9dPr.", "\u6d4b\u8bd5\u538b\u529b", "\uc555\ub825\uc2dc\ud5d8",
			"TestPr",

			"8101090C", "0x8101090C", "O2Bez.", "O2ref.", "O2 r\u00e9f", "O2ref.",
			"O2ref", "O2 Rif.", "O2ref.", "O2ref.", "O2vzt", "O2hiv", "O2 ref.",
			"O2ref.", "O2\u03c3\u03c7\u03b5\u03c4\u03b7\u03ba\u03cc", "O2ref",
			"O2odn.", "\u041e2\u0441\u0440\u0430\u0432.", "O2rel", "O2 ref.",
			"\u041e2 \u043d\u043e\u0440\u043c", "O2ref.", "O2ref.", "O2\ubcf4\uc0c1", "O2ref.",

			"81010C02", "0x81010C02", "Stabilisierung", "Stability time",
			"Temps stabil\u00b0", "Tiempo estab.", "Tempo estab.", "Tempo stabilizz",
			"Stabilisatietijd", "Stabiliseringstid", "Doba stabil",
			"Stabiliz\u00e1ci\u00f3ds id\u0151", "Stabilitetstid", "Dengele.s\u00fcresi",
			"\u03a7\u03c1\u03cc\u03bd\u03bf\u03c2 \u03c3\u03c4\u03b1\u03b8\u03b5\u03c1\u03bf\u03c0", "tstabilizacije",
			"Czas stabilizacji",
			"\u0412\u0440\u0435\u043c\u0435-\u0441\u0442\u0430\u0431\u0438\u043b\u0438\u0437\u0438\u0440.",
			"Timp stabiliz.", "\u010das stabil.",
			"\u0412\u0440\u0435\u043c\u044f\u0421\u0442\u0430\u0431\u0438\u043b\u0438\u0437.",
			"\uff71\uff9d\uff83\uff72 \uff7c\uff9e\uff76\uff9d",
			"\u7a33\u5b9a\u65f6\u95f4",
			"\uc548\uc815\ud654 \uc2dc\uac04",
			"\u0e40\u0e27\u0e25\u0e32\u0e40\u0e2a\u0e16\u0e35\u0e22\u0e23",

			"81010D06", "0x81010D06", "L\u00e4nge", "Length", "Longueur", "Longitud",
			"Comprimento", "Lunghezza", "Lengte", "Length", "D\u00e9lka", "Hossz", "L\u00e6ngde ",
			"Uzunluk", "\u039c\u03ae\u03ba\u03bf\u03c2", "Du\u017eina ", "D\u0142ugo\u015b\u0107",
			"\u0414\u044a\u043b\u0436\u0438\u043d\u0430", "Lungime", "dol\u017eina",
			"\u0414\u043b\u0438\u043d\u0430", "\uff85\uff76\uff9e\uff7b", "\u957f\u5ea6",
			"\uae38\uc774",
			"\u0e04\u0e27\u0e32\u0e21\u0e22\u0e32\u0e27",

			"81010D07", "0x81010D07", "\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2",
			"\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2",
			"\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2",
			"o 2", "\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2", "\u00d8 2",

			"81011903", "0x81011903", "Nennleistung", "Rated output",
			"Puissance utile", "Rated output", "Pont\u00eancia", "Rated output",
			"Vermogen", "M\u00e4rkeffekt", "Jmenovyt\u00fd v\u00fdkon", "Rated output",
			"Rated output", "Nennleistung", "Rated output", "Rated output",
			"Moc znamionowa", "Rated output", "Rated output", "nazivna mo\u010d",
			"Rated output", "Rated output", "Rated output",
			"\uc815\uaca9 \uc804\ub825", "Rated output",

			"81011B01", "0x0000FF03", "Ru\u00dfzahl 2", "Smoke 2", "Suie 2",
			"Opacidad 2", "Opac 1", "Nerofumo 2", "Roetgetal 2", "Sottal 2",
			"Sazov\u00e9 \u010d2", "Korom 2", "Sodtal 2", "\u0130sNo2",
			"\u0392\u03b1\u03b8\u03bc\u03cc \u03b1\u03b9\u03b8\u03ac\u03bb\u03b7\u03c2 2",
			"Dimni broj 2", "Liczba sadz.2", "\u0421\u0430\u0436\u0434\u0438 2",
			"Ind fum 2", "sajavost 2",
			"\u0421\u0430\u0436\u0435\u0432\u043e\u0435 \u0447\u0438\u0441\u043b\u043e 2",
			"\uff7d\uff93\uff70\uff78 2", "\u9ed1\u5ea6\u7b49\u7ea72",
			"\uc2a4\ubaa8\ud06c 2", "Smoke number 2:",

			"81020C01", "0x81020C01", "Bstd.lS", "Ophrsls", "H utilis.", "H.func.",
			"HoraFun", "Ore lavoro", "Bedr.uren", "Gngtdss", "Provozn\u00ed hodiny",
			"\u00dczem\u00f3ra", "Driftstid", "Kullan\u0131m saati",
			"\u03c7\u03c1\u03cc\u03bd\u03bf\u03c2 \u03bb\u03b5\u03b9\u03c4. ",
			"Radni sati", "Cz. pracy",
			"\u0420\u0430\u0431. \u0427\u0430\u0441\u043e\u0432\u0435",
			"Ore func\u0163ionare",
			"ure dela",
			"\u0427\u0440\u0430\u0431\u0421\u0435\u0440",
			"\uff76\uff84\uff9e\uff73 \uff7c\uff9e\uff76\uff9d",
			"\u5de5\u4f5c\u65f6\u95f4",
			"Ophrsls", "Ophrsls",

			"81020E1E", "0x81020E1E", "Vorne oben", "Front top", "Avant haut",
			"Frontal sup.", "Frontal sup.", "Anter. sup.", "Voor boven", "Front upp",
			"Vepredu nah", "El\u00f6l fent", "Front top", "\u00d6n \u00fcst",
			"\u039c\u03c0\u03c1\u03bf\u03c3.\u03b5\u03c0\u03ac\u03bd\u03c9 ", "Prednjigore",
			"Front g\u00f3ra", "Front top", "Fa\u0163\u0103-sus", "spredaj zg.",
			"Front top", "\uff7c\uff6e\uff73\uff92\uff9d \uff7c\uff9e\uff6e\uff73\uff8c\uff9e",
			"\u524d\u4e0a\u65b9", "\uc55e\ucabd \uc704",
			"\u0e14\u0e49\u0e32\u0e19\u0e2b\u0e19\u0e49\u0e32\u0e14\u0e49\u0e32\u0e19\u0e1a\u0e19",

			"81021902", "0x81021902", "Capacity(net)", "Capacity(net)",
			"Capacit\u00e9(net)", "Capacidad (neto)",
			"Capacidade(neto)", "Capacit\u00e0",
			"Capaciteit", "Capacity(net)",
			"Capacity(net)",
			"Kapacit\u00e1s ",
			"Kapacitet(net)",
			"Kapasite(net)",
			"\u03a7\u03c9\u03c1\u03b7\u03c4\u03b9\u03ba\u03cc\u03c4\u03b7\u03c4\u03b1 (\u03ba\u03b1\u03b8\u03b1\u03c1\u03cc)",
			"Capacity(net)", "Capacity(net)",
			"\u041a\u0430\u043f\u0430\u0446\u0438\u0442\u0435\u0442",
			"Capacit.(net\u0103)", "Capacity(net)",
			"\u041c\u043e\u0449\u043d\u043e\u0441\u0442\u044c",
			"\uff96\uff73\uff98\uff6e\uff73 (net)", "\u5bb9\u91cf(\u51c0)",
			"\uc21c\uc6a9\ub7c9",
			"\u0e04\u0e27\u0e32\u0e21\u0e08\u0e38 (\u0e2a\u0e38\u0e17\u0e18\u0e34)",

			"81021B08", "0x81021B08", "Vordruck (ist)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)", "upstream pressure (act.)",
			"upstream pressure (act.)",

			"81050000", "0x81050000", "Erg. Gebrauchsf\u00e4higkeit",
			"Result of test", "R\u00e9sultat d\u00e9bit fuite",
			"Resultado idoneidad", "Resultado do teste", "Esito prova",
			"Res. controle goede werking", "Resultat av test",
			"V\u00fdsledek testu", "Vizsg\u00e1lati eredm\u00e9ny",
			"Resultat af test", "Servis isteme sonucu",
			"\u0391\u03c0\u03bf\u03c4\u03ad\u03bb\u03b5\u03c3\u03bc\u03b1 \u03b5\u03c5\u03c7\u03c1\u03b7\u03c3\u03c4\u03af\u03b1\u03c2",
			"Rezultat-mogu\u010dnost servisa", "Wynik Sprawno\u015bci",
			"\u0420\u0435\u0437\u0443\u043b\u0442\u0430\u0442 \u043e\u0442 \u0442\u0435\u0441\u0442\u0430",
			"Rezultat test", "rezultat uporabnosti",
			"\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442 \u043f\u0440\u0438\u0433\u043e\u0434\u043d\u043e\u0441\u0442\u0438 \u043a \u044d\u043a\u0441\u043f\u043b\u0443\u0430\u0442\u0430\u0446\u0438\u0438",
			"\uff83\uff7d\uff84 \uff79\uff6f\uff76", "\u7ed3\u679c\u53ef\u7ef4\u62a4\u6027", "\uae30\ub2a5 \uacb0\uacfc",
			"\u0e1c\u0e25\u0e01\u0e32\u0e23\u0e17\u0e14\u0e2a\u0e2d\u0e1a",

			"8105091A", "0x8105091A", "Pr\u00fcfgas", "Testgas", "Gaz \u00e9talon",
			"Gas patr\u00f3n", "G\u00e1s padr\u00e3o", "Test Gas", "Testgas",
			"Testgas", "Zku\u0161eb. plyn", "Tesztg\u00e1z", "Testgas", "TestGaz\u0131",
			"\u0391\u03ad\u03c1\u03b9\u03bf Delta\u03bf\u03ba.",
			"Testni plin", "Gaz wzorcowy",
			"\u0415\u0442\u0430\u043b\u043e\u043d\u0435\u043d \u0433\u0430\u0437",
			"Gaz de test",
			"testni plin",
			"\u0422\u0435\u0441\u0442\u0413\u0430\u0437",
			"\uff83\uff7d\uff84 \uff76\uff9e\uff7d",
			"\u6d4b\u8bd5\u6c14\u4f53",
			"\ud14c\uc2a4\ud2b8 \uac00\uc2a4", "Testgas",

			"81052001", "0x81052001", "Ges. Vorgaben?", "\u03b7c \u2265\u03b7DPR412?",
			"Norme ?", "\u03b7c\u2265\u03b7DPR412 ?", "\u03b7c\u2265\u03b7DPR412 ?",
			"\u03b7c \u2265\u03b7DPR412?", "\u03b7c \u2265\u03b7DPR412?",
			"\u03b7c \u2265\u03b7DPR412?", "\u03b7c\u2265\u03b7DPR412 ?",
			"\u03b7c \u2265\u03b7DPR412?", "\u03b7c \u2265\u03b7DPR412?",
			"\u03b7c \u2265\u03b7DPR412?", "\u03b7c\u2265\u03b7DPR412 ?", "UkupSpec?",
			"\u03b7c \u2265\u03b7DPR412?", "\u03b7c \u2265\u03b7DPR412?",
			"\u03b7c \u2265\u03b7DPR412?", "\u03b7c \u2265\u03b7DPR412?",
			"\u03b7c\u2265\u03b7DPR412 ?", "\u03b7c\u2265\u03b7DPR412 ?",
			"\u03b7c\u2265\u03b7DPR412?", "\u03b7c \u2265\u03b7DPR412?",
			"\u03b7c \u2265 \u03b7DPR412 ?",

			"8201011E", "0x8201011E", "Vo.un. Temp.", "Fr.down Temp",
			"Temp av bas", "T\u00aa fron.inf.", "Temp.Fr.Inf.", "Temp. A.Inf.",
			"Vr.ond. temp", "Front ner temp", "Vep.dole tep", "Els.lent.h\u0151m",
			"Fr.ned temp.", "\u00d6nAlt sicak.", "\u039c\u03c0\u03c1.\u03ba\u03b1.\u03b8\u03b5\u03c1\u03bc",
			"PredDoljTemp", "Temp.fr.d\u00f3\u0142",
			"Fr.down Temp", "T fa\u0163\u0103-jos", "Fr.down Temp",
			"Fr.down Temp", "Fr.down Temp", "\u524d\u4e0b\u65b9\u6e29\u5ea6",
			"\uc55e\ucabd \uc544\ub798 \uc628\ub3c4",
			"\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34 Fr.down",

			"8201030E", "0x8201030E", "Pr\u00fcfdr", "TestPr.", "Pess", "Testp",
			"TestPr.", "P.prova", "Prf.drk", "Testtr.", "Test", "P.Test ", "TestPr.",
			"Ptst", "Delta\u03bf\u03ba \u03c0", "ptest", "Ci\u015bnienie zadane pr.",
			"Te\u0441\u0442 \u0420", "TestPr.", "preiz.P", "\u041f\u0440\u0422\u0435\u0441\u0442",
			"\uff7c\uff79\uff9dPr.", "\u6d4b\u8bd5\u538b\u529b", "\uc555\ub825\uc2dc\ud5d8",
			"TestPr",

			"82010C02", "0x82010C02", "Stabilisierung", "Stability time",
			"Temps stabil\u00b0", "Tiempo estab.", "Tempo estab.", "Tempo stabilizz",
			"Stabilisatietijd", "Stabiliseringstid", "Doba stabil",
			"Stabiliz\u00e1ci\u00f3ds id\u0151", "Stabilitetstid", "Dengele.s\u00fcresi",
			"\u03a7\u03c1\u03cc\u03bd\u03bf\u03c2 \u03c3\u03c4\u03b1\u03b8\u03b5\u03c1\u03bf\u03c0", "tstabilizacije",
			"Czas stabilizacji",
			"\u0412\u0440\u0435\u043c\u0435-\u0441\u0442\u0430\u0431\u0438\u043b\u0438\u0437\u0438\u0440.",
			"Timp stabiliz.", "\u010das stabil.",
			"\u0412\u0440\u0435\u043c\u044f\u0421\u0442\u0430\u0431\u0438\u043b\u0438\u0437.",
			"\uff71\uff9d\uff83\uff72 \uff7c\uff9e\uff76\uff9d",
			"\u7a33\u5b9a\u65f6\u95f4",
			"\uc548\uc815\ud654 \uc2dc\uac04",
			"\u0e40\u0e27\u0e25\u0e32\u0e40\u0e2a\u0e16\u0e35\u0e22\u0e23",

			"82010D06", "0x82010D06", "L\u00e4nge", "Length", "Longueur", "Longitud",
			"Comprimento", "Lunghezza", "Lengte", "Length", "D\u00e9lka", "Hossz", "L\u00e6ngde ",
			"Uzunluk", "\u039c\u03ae\u03ba\u03bf\u03c2", "Du\u017eina ", "D\u0142ugo\u015b\u0107",
			"\u0414\u044a\u043b\u0436\u0438\u043d\u0430", "Lungime", "dol\u017eina",
			"\u0414\u043b\u0438\u043d\u0430", "\uff85\uff76\uff9e\uff7b", "\u957f\u5ea6",
			"\uae38\uc774",
			"\u0e04\u0e27\u0e32\u0e21\u0e22\u0e32\u0e27",

			"82010D07", "0x82010D07", "\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3",
			"\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3",
			"\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3",
			"o 3", "\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3", "\u00d8 3",

			"82011B01", "0x0000FF04", "Ru\u00dfzahl 3", "Smoke 3", "Suie 3",
			"Opacidad 3", "Opac 1", "Nerofumo 3", "Roetgetal 3", "Sottal 3",
			"Sazov\u00e9 \u010d3", "Korom3", "Sodtal 3", "\u0130sNo3",
			"\u0392\u03b1\u03b8\u03bc\u03cc \u03b1\u03b9\u03b8\u03ac\u03bb\u03b7\u03c2 3",
			"Dimni broj 3", "Liczba sadz.3", "\u0421\u0430\u0436\u0434\u0438 3",
			"Ind fum 3", "sajavost 3",
			"\u0421\u0430\u0436\u0435\u0432\u043e\u0435 \u0447\u0438\u0441\u043b\u043e 3",
			"\uff7d\uff93\uff70\uff78 3", "\u9ed1\u5ea6\u7b49\u7ea73",
			"\uc2a4\ubaa8\ud06c 3", "Smoke number 3:",

			"82020202", "0x82020202", "rel. F. Pr\u00fcfluft (soll)   <",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",
			"rel. Humidity testing air (targ.)", "rel. Humidity testing air (targ.)",

			"82020E1E", "0x82020E1E", "Vorne unten", "Front down", "Avant bas",
			"Frontal inf.", "Frontal inf.", "Anter. inf.", "Voor onder", "Front ner",
			"Vepredu dole", "El\u0151l lent", "Front ned", "\u00d6n alt down",
			"\u039c\u03c0\u03c1\u03bf\u03c3\u03c4\u03ac \u03ba\u03ac\u03c4\u03c9",
			"Prednjidolje", "Front d\u00f3\u0142", "Front down", "Fa\u0163\u0103-jos",
			"spredaj sp.", "Front down",
			"\uff7c\uff6e\uff73\uff92\uff9d \uff83\uff72\uff8c\uff9e",
			"\u524d\u4e0b\u65b9",
			"\uc55e\ucabd \uc544\ub798",
			"\u0e2b\u0e19\u0e49\u0e32\u0e25\u0e07",

			"82021B08", "0x82021B08", "DeltaP D\u00fcse (ist)",
			"DeltaP nozzle (act.)", "DeltaP nozzle (act.)", "DeltaP nozzle (act.)",
			"DeltaP nozzle (act.)", "DeltaP nozzle (act.)", "DeltaP nozzle (act.)",
			"DeltaP nozzle (act.)", "DeltaP nozzle (act.)", "DeltaP nozzle (act.)",
			"DeltaP nozzle (act.)", "DeltaP nozzle (act.)", "DeltaP nozzle (act.)",
			"DeltaP nozzle (act.)", "DeltaP nozzle (act.)", "DeltaP nozzle (act.)",
			"DeltaP nozzle (act.)", "DeltaP nozzle (act.)", "DeltaP nozzle (act.)",
			"DeltaP nozzle (act.)", "DeltaP nozzle (act.)", "DeltaP nozzle (act.)",
			"DeltaP nozzle (act.)",

			"82050000", "0x82050000", "Bewertung", "Air Nr. Check",
			"Evaluation facteur d\u00b4air", "Comp. N\u00ba aire",
			"Verificar excesso ar", "Verifica numero aria",
			"Beoordeling", "Luft nr. Check",
			"Kontrola", "L\u00e9gsz\u00fcks\u00e9glet ellen\u0151rz\u00e9s",
			"Luft nummer tjek", "Hava no Kontr",
			"\u0391\u03be\u03b9\u03bf\u03bb\u03cc\u03b3\u03b7\u03c3\u03b7 ",
			"Air Nr. Check",
			"Kontrola il. powietrza",
			"Air Nr. Check",
			"Ver. nr. aer",
			"Air Nr. Check",
			"Air Nr. Check",
			"\uff74\uff71 \uff85\uff9d\uff8a\uff9e\uff70 \uff81\uff6a\uff6f\uff78",
			"Air Nr. Check",
			"\uacf5\uae30 \ubc88\ud638 \uccb4\ud06c",
			"Nr \u0e2d\u0e32\u0e01\u0e32\u0e28 \u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a",

			"8205091A", "0x8205091A", "Pr\u00fcfgas", "Testgas", "Gaz \u00e9talon",
			"Gas patr\u00f3n", "G\u00e1s padr\u00e3o", "Test Gas", "Testgas",
			"Testgas", "Zku\u0161eb. plyn", "Tesztg\u00e1z", "Testgas", "TestGaz\u0131",
			"\u0391\u03ad\u03c1\u03b9\u03bf Delta\u03bf\u03ba.",
			"Testni plin", "Gaz wzorcowy",
			"\u0415\u0442\u0430\u043b\u043e\u043d\u0435\u043d \u0433\u0430\u0437",
			"Gaz de test",
			"testni plin",
			"\u0422\u0435\u0441\u0442\u0413\u0430\u0437",
			"\uff83\uff7d\uff84 \uff76\uff9e\uff7d",
			"\u6d4b\u8bd5\u6c14\u4f53",
			"\ud14c\uc2a4\ud2b8 \uac00\uc2a4", "Testgas",

			"82052001", "0x82052001", "Zust. Isolation?", "Isolation",
			"Isol compl?", "Aislamiento", "Isolamento",
			"Stato coib.", "Stat.iso?",
			"Isolering",
			"Izolace",
			"Lev\u00e1laszt\u00e1s",
			"Isolation",
			"Yalitim",
			"M\u03cc\u03bd\u03c9\u03c3\u03b7",
			"StanjeIzolaci?",
			"Izolacja",
			"\u0418\u0437\u043e\u043b\u0430\u0446\u0438\u044f",
			"Izolatie",
			"stanje izol?",
			"\u0418\u0437\u043e\u043b\u044f\u0446\u0438\u044f",
			"\uff71\uff72\uff7f\uff9a\uff70\uff7c\uff6e\uff9d",
			"Isolation",
			"\ucc28\ub2e8",
			"Isolation",

			"8301011E", "0x8301011E", "Rechts Temp.", "Right Temp.", "Temp droite",
			"T\u00aa derecha", "Temp.Dir.", "Temp. Dx", "Temp. rechts",
			"H\u00f6ger temp", "Prav\u00e1 tep.", "Jobbold.h\u0151m.", "H\u00f8jre temp.",
			"Sag sicak.", "Delta\u03b5\u03be\u03b9\u03ac \u03b8\u03b5\u03c1\u03bc.",
			"Temp. Desno", "Temp. prawy", "Right Temp.",
			"T dreapta", "Right Temp.", "Right Temp.", "Right Temp.",
			"\u53f3\u4fa7\u6e29\u5ea6",
			"\uc624\ub978\ucabd \uc628\ub3c4",
			"\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34\u0e02\u0e27\u0e32",

			"83010C02", "0x83010C02", "Stabi (ist)", "ActTime", "Tstab", "Stab",
			"Dura\u00e7\u00e3o", "Effett.", "St.tijd",
			"Aktuell tid",
			"Ust\u00e1lit",
			"Akt.Id\u0151",
			"Stabil",
			"Dengeli",
			"\u03a3\u03c4\u03b1\u03b8.\u03c0\u03c1",
			"Sta(je)",
			"Czas stabilizacji rzecz.",
			"\u0421\u0442\u0430\u0431\u0438\u043b.",
			"Treal",
			"\u010das",
			"\u0422\u0435\u043a\u0412\u0440",
			"\uff7c\uff9e\uff76\uff9dAct",
			"\u5b9e\u9645\u65f6\u95f4",
			"\uc2e4\uc81c \uc2dc\uac04",
			"ActTime",

			"83010D07", "0x83010D07", "Abgasrohr \u00f8", "Pipe \u00f8",
			"Conduit fum\u00e9e \u00f8", "\u00f8 Tuber\u00eda", "\u00f8 tubagem",
			"\u00f8 Tubo", "Rookgasafvr \u00f8", "Kanal \u00f8",
			"Trubka \u00f8", "Cs\u0151 \u00f8", "R\u00f8rdiameter", "Boru \u00f8",
			"\u0391\u03b3\u03c9\u03b3\u03cc\u03c2 \u00f8", "\u00f8 cijevi", "\u00f8 sondy",
			"\u0422\u0440\u044a\u0431\u0430 \u00f8", "Diametru conduct\u0103", "\u00f8 dimne cevi",
			"\u0422\u0440\u0443\u0431\u0430 \u00f8", "\uff8a\uff9f\uff72\uff8c\uff9f \u00f8",
			"\u7ba1\u5f84 \u00f8", "\ud30c\uc774\ud504\u00f8",
			"\u00f8 \u0e17\u0e48\u0e2d",

			"83020202", "0x83020202", "rel. F. Pr\u00fcfluft (ist)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",
			"rel. Humidity testing air (act.)", "rel. Humidity testing air (act.)",

			"83020E1E", "0x83020E1E", "Rechts", "Right", "Droite", "Derecha", "Direita",
			"Destra", "Rechst", "H\u00f6ger", "Pravy", "Jobb", "H\u00f8jre", "Sag",
			"Delta\u03b5\u03be\u03b9\u03ac", "Desno", "Prawy", "Right", "Dreapta", "desno", "Right",
			"\uff90\uff77\uff9e", "\u53f3\u4fa7", "\uc624\ub978\ucabd",
			"\u0e02\u0e27\u0e32",

			"83021B01", "0x0000FF05", "Ru\u00dfzahl \u00f8", "Smoke \u00f8",
			"Suie \u00f8", "Opacidad \u00f8", "Opac \u00f8", "Nerofumo",
			"Roetgetal \u00f8", "Sottal \u00f8", "Sazov\u00e9 \u010d\u00f8",
			"Korom \u00f8", "Sodtal \u00f8", "\u0130sNo\u00f8",
			"\u0392\u03b1\u03b8\u03bc\u03cc \u03b1\u03b9\u03b8\u03ac\u03bb\u03b7\u03c2 \u00f8 ",
			"Dimni broj", "Liczba sadz.\u00f8", "\u0421\u0430\u0436\u0434\u0438 \u00f8",
			"Ind fum \u00f8", "sajavost \u00f8",
			"\u0421\u0430\u0436\u0435\u0432\u043e\u0435 \u0447\u0438\u0441\u043b\u043e \u00f8",
			"\uff7d\uff93\uff70\uff78 \u00f8", "\u9ed1\u5ea6\u7b49\u7ea7\u00f8", "\uc2a4\ubaa8\ud06c \u00f8",
			"Smoke number \u00f8:",

			"83021B08", "0x83021B08", "DeltaP D\u00fcse (soll) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",
			"DeltaP nozzle (targ.) +/- 5mbar",

			"83050000", "0x83050000", "L.Ber", "load r.", "L.Ber", "load r.",
			"load r.", "load r.", "L.Ber", "L.Ber", "L.Ber", "load r.",
			"load r.", "L.Ber", "load r.", "load r.", "load r.", "load r.", "L.Ber",
			"load r.", "load r.", "load r.", "load r.", "L. BER", "load r.",

			"83052001", "0x83052001", "Zust. Regler?", "Reg. devices",
			"R\u00e9gul compl?", "Reg. equipos", "Reg. Equip.", "Dispos. regol.",
			"Status reg.?",
			"Regl. enhet",
			"Reg. za\u0159\u00edzen\u00ed ",
			"Szab. eszk.",
			"Reg. Enheder",
			"D\u00fcz.aygitlar",
			"\u039a\u03b1\u03c4\u03b1\u03c3\u03c4.\u03c0\u03af\u03bd.",
			"StanjeRegula?",
			"Reg.urzadz?",
			"\u0420\u0435\u0433\u0443\u043b\u0438\u0440\u0430\u043d\u0435",
			"Cond. stand.",
			"stanje reg.?",
			"\u0421\u0442\u0430\u0442\u0443\u0441\u041a\u041d\u0422\u0420\u041b",
			"Reg. devices",
			"Reg. Devices",
			"\ub514\ubc14\uc774\uc2a4",
			"Reg. devices",

			"8401011E", "0x8401011E", "R\u00fc.ob. Temp.", "Ba.top Temp.",
			"Temp ar haut", "T\u00aa dor.sup.", "Temp.D.Sup.", "Temp. P.Sup.",
			"Acht.bv temp", "Bak upp temp", "Vz.nah.tep.", "H\u00e1t.fent.h\u0151m",
			"Ba.top temp.", "Ark\u00dcst sck.", "\u03a0\u03b9\u03c3.\u03b5\u03c0.\u03b8\u03b5\u03c1\u03bc",
			"IzaGoreTemp.", "Temp.ty\u0142G\u00f3ra", "Ba.top Temp.", "T spate-sus",
			"Ba.top Temp.", "Ba.top Temp.", "Ba.top Temp.",
			"\u540e\u4e0a\u65b9\u6e29\u5ea6",
			"\ub4a4\ucabd \uc704 \uc628\ub3c4",
			"\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34 Ba.top",

			"84010C02", "0x84010C02", "Messdauer", "Test time", "Dur\u00e9e mes.",
			"Duraci\u00f3n med.", "TempoMed", "Durata misura", "Meetduur",
			"Testtid", "Doba m\u011b\u0159en\u00ed", "Teszt id\u0151",
			"M\u00e5levarighed", "\u00d6l\u00e7\u00fcm s\u00fcresi",
			"\u03a7\u03c1\u03cc\u03bd\u03bf\u03c2 \u03bc\u03ad\u03c4\u03c1.",
			"tmjerenja", "Czas trwania pom.",
			"\u0412\u0440\u0435\u043c\u0435 \u0437\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0430",
			"Timp m\u0103surare", "\u010das merjenja",
			"\u0414\u043b\u0438\u0442.\u0418\u0437\u043c\u0435\u0440\u0435\u043d\u0438\u0439",
			"\uff7c\uff79\uff9d \uff7c\uff9e\uff76\uff9d",
			"\u6d4b\u8bd5\u65f6\u95f4",
			"\uce21\uc815 \uc9c0\uc18d \uc2dc\uac04",
			"\u0e40\u0e27\u0e25\u0e32\u0e17\u0e14\u0e2a\u0e2d\u0e1a",

			"84020E1E", "0x84020E1E", "R\u00fccks. oben", "Back top",
			"Arri\u00e8re haut", "Dorsal sup.", "Dorsal sup.", "Post. sup.",
			"Achterz.bvn", "Bak upp", "Vzadu nahore", "H\u00e1ts\u00f3 fent",
			"Bag top",
			"Arka \u00fcst",
			"\u03a0\u03af\u03c3\u03c9 \u03b5\u03c0\u03ac\u03bd\u03c9 ",
			"Iza gore",
			"Ty\u0142 g\u00f3ra",
			"Back top", "Spate-sus",
			"zadaj zg.",
			"Back top",
			"\uff8a\uff72\uff92\uff9d \uff7c\uff9e\uff6e\uff73\uff8c\uff9e",
			"\u540e\u4e0a\u65b9",
			"\ub4a4\ucabd \uc704",
			"\u0e01\u0e25\u0e31\u0e1a\u0e14\u0e49\u0e32\u0e19\u0e1a\u0e19",

			"84050000", "0x84050000", "Messart", "Measurement Type",
			"Type de mesure", "Tipo medici\u00f3n", "Tipo de medi\u00e7\u00e3o",
			"Tipo di misura", "Meet type", "M\u00e4ttyp",
			"Typ m\u011b\u0159en\u00ed", "M\u00e9r\u00e9s tipus", "M\u00e5letype", "\u00d6l\u00e7\u00fcm tipi",
			"\u03a4\u03cd\u03c0\u03bf\u03c2 \u03bc\u03ad\u03c4\u03c1\u03b7\u03c3\u03b7\u03c2",
			"Tip mjerenja",
			"Typ pomiaru",
			"\u0412\u0438\u0434 \u0438\u0437\u043c\u0435\u0440\u0432\u0430\u043d\u0435",
			"Meniuri m\u0103surare",
			"na\u010din merjenja",
			"\u0422\u0438\u043f \u0438\u0437\u043c\u0435\u0440\u0435\u043d\u0438\u0439",
			"\uff7f\uff78\uff83\uff72 \uff80\uff72\uff8c\uff9f",
			"\u6d4b\u91cf\u7c7b\u578b",
			"\uce21\uc815 \uc885\ub958",
			"\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e01\u0e32\u0e23\u0e27\u0e31\u0e14",

			"84052001", "0x84052001", "LuftZirkulation?", "Room ventil.",
			"Circ d'air?", "Ventil.sala", "Ventil. Int.", "Vent. locale",
			"Lucht circ.?",
			"Rumsvent.",
			"Cirk vzduchu",
			"K\u00f6rny.Lev.",
			"Rum vent.",
			"Oda havalan.",
			"\u0395\u03be\u03b1\u03b5\u03c1.\u03c7\u03ce\u03c1\u03bf\u03c5 ",
			"Cirkzraka",
			"Wentyl. Pom.",
			"\u0412\u0435\u043d\u0442.\u0441\u0442\u0430\u044f",
			"Ventil. cam.",
			"vent.prost.",
			"\u0412\u0435\u043d\u0442.\u043f\u043e\u043c\u0435\u0449.",
			"\uff7c\uff82\uff85\uff72 \uff76\uff9d\uff77",
			"Room ventil.",
			"\uc2e4\ub0b4 \ud658\uae30",
			"Room ventil.",

			"8501011E", "0x8501011E", "R\u00fc.un. Temp.", "Ba.down Temp",
			"Temp ar bas", "T\u00aa dor.inf.", "Temp.D.Inf.", "Temp. P.Inf.",
			"Acht.on temp", "Bak ner temp", "Vz.dole tep.", "H\u00e1t.lent.h\u00f6m",
			"Ba.ned. Temp", "ArkAlt sck",
			"\u03a0\u03b9\u03c3.\u03ba\u03b1.\u03b8\u03b5\u03c1\u03bc", "IzaDoljeTemp",
			"Temp.ty\u0142 d\u00f3\u0142",
			"Ba.down Temp", "T spate-jos", "Ba.down Temp",
			"Ba.down Temp", "Ba.down Temp", "\u540e\u4e0b\u65b9\u6e29\u5ea6",
			"\ub4a4\ucabd \uc544\ub798 \uc628\ub3c4",
			"\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34 Ba.down",

			"85010C02", "0x85010C02", "Messdauer", "Test time", "Dur\u00e9e mes.",
			"Duraci\u00f3n med.", "TempoMed", "Durata misura", "Meetduur",
			"Testtid", "Doba m\u011b\u0159en\u00ed", "Teszt id\u0151",
			"M\u00e5levarighed", "\u00d6l\u00e7\u00fcm s\u00fcresi",
			"\u03a7\u03c1\u03cc\u03bd\u03bf\u03c2 \u03bc\u03ad\u03c4\u03c1.",
			"tmjerenja", "Czas trwania pom.",
			"\u0412\u0440\u0435\u043c\u0435 \u0437\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0430",
			"Timp m\u0103surare",
			"\u010das merjenja",
			"\u0414\u043b\u0438\u0442.\u0418\u0437\u043c\u0435\u0440\u0435\u043d\u0438\u0439",
			"\uff7c\uff79\uff9d \uff7c\uff9e\uff76\uff9d",
			"\u6d4b\u8bd5\u65f6\u95f4",
			"\uce21\uc815 \uc9c0\uc18d \uc2dc\uac04",
			"\u0e40\u0e27\u0e25\u0e32\u0e17\u0e14\u0e2a\u0e2d\u0e1a",

			"85020000", "0x85020000", "Pumpenleistung", "pump performance",
			"pump performance", "pump performance", "pump performance",
			"pump performance", "pump performance", "pump performance",
			"pump performance", "pump performance", "pump performance",
			"pump performance", "pump performance", "pump performance",
			"pump performance", "pump performance", "pump performance",
			"pump performance", "pump performance", "pump performance",
			"pump performance", "pump performance", "pump performance",

			"85020E1E", "0x85020E1E", "R\u00fccks. unten", "Back down",
			"Arri\u00e8re bas", "Dorsal inf.", "Dorsal inf.", "Post. inf.",
			"Achterz.ond", "Bak ner", "Vzadu dole", "H\u00e1ts\u00f3 lent",
			"Bag ned", "Arka alt", "\u03a0\u03af\u03c3\u03c9 \u03ba\u03ac\u03c4\u03c9",
			"Iza dolje", "Ty\u0142 d\u00f3\u0142", "Back down",
			"Spate-jos", "zadaj sp.", "Back down",
			"\uff8a\uff72\uff92\uff9d \uff83\uff72\uff8c\uff9e",
			"\u540e\u4e0b\u65b9",
			"\ub4a4\ucabd \uc544\ub798",
			"\u0e01\u0e25\u0e31\u0e1a\u0e44\u0e1b\u0e25\u0e07",

			"8601011E", "0x8601011E", "Deckel Temp.", "Top Temp.", "Temp sup",
			"T\u00aa sup.", "Temp. sup.", "Temp. Sup.", "Deksel temp.",
			"Upp temp", "Vrch tep.", "Fels\u0151 h\u0151m.", "Top temp.",
			"\u00dcst sicak.", "\u0398\u03b5\u03c1\u03bc.\u03b5\u03c0.\u03ba\u03b1\u03c0 ",
			"Top temp.",
			"Temp. g\u00f3ra",
			"Top Temp.", "T sus",
			"Top Temp.",
			"Top Temp.", "Top Temp.", "\u4e0a\u65b9\u6e29\u5ea6",
			"\uc704\ucabd \uc628\ub3c4",
			"\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34\u0e2a\u0e39\u0e07\u0e2a\u0e38\u0e14",

			"86010C02", "0x86010C02", "Messdauer", "Test time", "Dur\u00e9e mes.",
			"Duraci\u00f3n med.", "TempoMed", "Durata misura", "Meetduur",
			"Testtid", "Doba m\u011b\u0159en\u00ed", "Teszt id\u0151",
			"M\u00e5levarighed", "\u00d6l\u00e7\u00fcm s\u00fcresi",
			"\u03a7\u03c1\u03cc\u03bd\u03bf\u03c2 \u03bc\u03ad\u03c4\u03c1.",
			"tmjerenja", "Czas trwania pom.",
			"\u0412\u0440\u0435\u043c\u0435 \u0437\u0430 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0430",
			"Timp m\u0103surare",
			"\u010das merjenja",
			"\u0414\u043b\u0438\u0442.\u0418\u0437\u043c\u0435\u0440\u0435\u043d\u0438\u0439",
			"\uff7c\uff79\uff9d \uff7c\uff9e\uff76\uff9d",
			"\u6d4b\u8bd5\u65f6\u95f4",
			"\uce21\uc815 \uc9c0\uc18d \uc2dc\uac04",
			"\u0e40\u0e27\u0e25\u0e32\u0e17\u0e14\u0e2a\u0e2d\u0e1a",

			"86020E1E", "0x86020E1E", "Deckel", "Top", "Face sup.", "Arriba", "Topo",
			"Superiore", "Boven", "Topp", "Vrsek", "Fent", "Top", "\u00dcst",
			"\u0395\u03c0\u03ac\u03bd\u03c9", "Top", "G\u00f3ra",
			"Top", "Sus", "pokrov",
			"Top",
			"\uff7c\uff9e\uff6e\uff73\uff8c\uff9e", "\u4e0a",
			"\uc704",
			"\u0e14\u0e49\u0e32\u0e19\u0e1a\u0e19",

			"8701011E", "0x8701011E", "Boden Temp.", "Bottom Temp.", "Temp sol",
			"T\u00aa inf.", "Temp. inf.", "Temp. Inf.", "Bodem temp.",
			"Botten temp", "Spod tep", "Als\u00f3 h\u0151m.", "Bund temp.",
			"Alt sicak.", "\u03b8\u03b5\u03c1\u03bc.\u03c0\u03ac\u03c4\u03bf\u03c2 ",
			"Dno temp.",
			"Temp. d\u00f3\u0142",
			"Bottom Temp.", "T jos",
			"Bottom Temp.", "Bottom Temp.",
			"Bottom Temp.", "\u4e0b\u65b9\u6e29\u5ea6",
			"\uc544\ub798 \uc628\ub3c4",
			"\u0e2d\u0e38\u0e13\u0e2b\u0e20\u0e39\u0e21\u0e34\u0e15\u0e48\u0e33\u0e2a\u0e38\u0e14",

			"87010C02", "0x87010C02", "Messd (ist)", "Time:", "D mes", "tmed",
			"Tempo", "Durata:", "Meetd", "Tid:", "\u010casm", "Id\u0151:", "Mtid",
			"S\u00fcre",
			"\u03a7\u03c1 \u03bc\u03c4\u03c1", "tmj(je)",
			"Czas pom. rzeczywisty",
			"\u0412\u0440\u0435\u043c\u0435 ", "Timp", "\u010das ",
			"\u0412\u0440\u0435\u043c\u044f:",
			"\uff7c\uff9e\uff76\uff9d:",
			"\u65f6\u95f4:",
			"\uc2dc\uac04:",
			"\u0e40\u0e27\u0e25\u0e32 :",

			"87020E1E", "0x87020E1E", "Boden", "Bottom", "Sol", "Abajo", "Abaixo",
			"Inferiore", "Onderknt,", "Botten", "Spodek", "Als\u00f3", "Bund", "Alt",
			"\u03a0\u03ac\u03c4\u03bf\u03c2 ", "Dno",
			"D\u00f3\u0142",
			"Bottom", "Jos", "dno",
			"Bottom",
			"\uff83\uff72\uff8c\uff9e", "\u4e0b",
			"\uc544\ub798", "\u0e14\u0e49\u0e32\u0e19\u0e17\u0e49\u0e32\u0e22",

			"00040C00", "0x00000000", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "",

			"END" };

	/**
	 * Liefert die Uebersetzung zu einem Ident
	 */
	public String GetIdentString(int actualLanguage, String sIdent)

	{
		// iPos always points at a key slot: 0, 25, 50 and so on. The loop stops when iPos reaches
		// the array length or lands on the END sentinel, so a key that is not in the table ends
		// the scan without reading past the array. The search runs from the front each time, so
		// its cost grows with how far down the table the key sits. If a key appeared twice, the
		// earlier entry would win.
		int iPos = 0;
		// Holds either the chosen translation, the English fallback, or the "I"-prefixed key on a
		// miss. All three are plain reads from the table or a string concatenation.
		String sRet;

		// Key (IDENT) finden

		while ((iPos < szIdents.length) && (szIdents[iPos] != "END")) {
			// Only key slots are compared, because iPos moves in whole entries. A label or hex
			// string that happens to equal sIdent cannot cause a false hit. The comparison ignores
			// case, so "0000030a" finds the "0000030A" entry. A null sIdent matches nothing,
			// because String.equalsIgnoreCase returns false for null. On a hit, the translation is
			// read from offset 2 plus actualLanguage. That stays inside the entry only for
			// languages 0 to 22; for example, language 0 reads offset 2 and language 22 reads
			// offset 24, the last text of the entry.
			if (szIdents[iPos].equalsIgnoreCase(sIdent)) {

				// if Trans = "" -> English replacement !!!

				// actual trans...
				sRet = szIdents[iPos + 2 + actualLanguage];

				// An empty text in the chosen language is replaced by the entry's language-1 text
				// at offset 3, which is the English column. The fallback is read as it stands and
				// is not checked again, so an entry whose English slot is also empty still returns
				// an empty string. Any text with at least one character, even a single space, is
				// returned unchanged and does not trigger the fallback.
				if (sRet.length() <= 0)
					sRet = szIdents[iPos + 2 + 1];

				// The method returns on the first hit, so later entries are never examined once a
				// key has matched.
				return sRet;
			}
			// Moves from one key slot to the next. After a miss at the first entry, iPos goes from
			// 0 to 25 and compares "00000101". Because the step is fixed, the END check also only
			// happens at multiples of 25. The sentinel is reached only if it sits exactly one
			// stride after the last entry's key.
			iPos += 25; // naechster Eintrag
		}

		// A key that is not in the table comes back as "I" plus the requested key, for example
		// "12345678" becomes "I12345678". A null key is turned into "Inull" by string
		// concatenation. The caller therefore always gets a non-empty string for a miss and can
		// show it in place of a label.
		sRet = "I" + sIdent;

		// This is the only path that builds a new string; every hit returns a reference held in
		// the table.
		return sRet;

	}

	/**
	 * Finds the same entry as GetIdentString, using the same key rules, but returns the number
	 * held in its second column rather than a label. That number is not always the key itself. For
	 * example, key "00000100" has "0x0000010B", which parses to 267, and key "80010108" has
	 * "0x0000FF01", which parses to 65281.
	 */
	public int GetIdent2004(String sIdent)

	{
		// The scan mirrors GetIdentString: it starts at the first key slot, steps 25 slots per
		// entry, and stops at the END sentinel or the array end. The two methods agree on which
		// entry a key names only as long as this stepping stays the same in both.
		int iPos = 0;

		// Key (IDENT) finden

		while ((iPos < szIdents.length) && (szIdents[iPos] != "END")) {

			// A case-insensitive match on a key slot selects the entry. Matching the key has no
			// bearing on what is parsed below, since the number comes only from the neighbouring
			// slot.
			if (szIdents[iPos].equalsIgnoreCase(sIdent)) {

				// 2004 Ident returnen...
				sIdent = szIdents[iPos + 1];

				// a leading "0x8" is mapped to "0x1", the rest is parsed as hex
				sIdent = sIdent.replace("0x8", "0x1");
				// After the prefix rewrite the string is pure hex digits, for example "0x10010001"
				// becomes "10010001". Integer.parseInt with radix 16 does not accept a "0x" prefix
				// and would throw NumberFormatException if it were left in.
				sIdent = sIdent.replace("0x", ""); // remove 0x

				// Integer.parseInt only accepts values up to 7FFFFFFF, and it throws
				// NumberFormatException for any 8-digit hex string starting with 8 to F. The
				// earlier rewrite of "0x8" to "0x1" keeps the "0x8..." values in range. For
				// example, "0x80010001" becomes "10010001", which is 268500993, whereas the
				// unmapped 80010001 would be 2147549185 and the call would throw. As a side
				// effect, an "0x8..." value and an "0x1..." value with the same remaining digits
				// parse to the same int.
				int iRet = Integer.parseInt(sIdent, 16);

				// The parsed value is returned directly, with no further range check.
				return iRet;
			}
			// This is the same 25-slot stride as in GetIdentString, so both methods skip the same
			// number of slots per entry.
			iPos += 25; // naechster Eintrag
		}

		// For a missing key, this method returns 0, while the text lookup returns the "I"-prefixed
		// key.
		return 0; // not supported
	}

}
