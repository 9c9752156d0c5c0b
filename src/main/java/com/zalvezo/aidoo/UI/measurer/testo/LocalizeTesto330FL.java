/*
 * Turns field keys, instrument unit codes, idents, measure types and fuel IDs into display text in
 * one of 23 languages. The constructor picks the language once, by matching a three-letter code
 * against szLanguageCodes, and stores the resulting index in mLanguage. For szGeneral and szUnits,
 * Lookup uses that index as the column to read. The ident and measure-type helper objects receive
 * it as an argument. A device ID passed to the ident and measure-type methods decides which helper
 * answers: 324 has its own helpers, and 350 has its own helper for measure types only. An instance
 * must be constructed before any lookup, and its language stays whatever the constructor chose.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

/**
 * Holds a static table of unit label strings: each unit code is followed by its labels,
 * one per language, and the table ends with "END".
 */
public class LocalizeTesto330FL {

	/**
	 * Each constant is both a position in szLanguageCodes and the column offset of that language
	 * within a table row. Column 0 of a row is its key, so language n sits at row start + 1 + n.
	 * TotalLanguages (23) fixes the row width at 24 entries, and Lookup advances by exactly that
	 * width. Adding a language therefore needs a new constant, a new code in szLanguageCodes, a
	 * higher total and one more text in every row of both tables; otherwise each later key is read
	 * at the wrong place.
	 */
	public static final int LanguageGerman = 0, LanguageEnglish = 1, LanguageFrench = 2, LanguageSpanish = 3,
			LanguagePortuguese = 4, LanguageItalian = 5, LanguageDutch = 6, LanguageSwedish = 7, LanguageCzech = 8,
			LanguageHungarian = 9, LanguageDanish = 10, LanguageTurkish = 11,
			LanguageGreek = 12, LanguageCroatian = 13, LanguagePolish = 14, LanguageBulgarian = 15, LanguageRomaninan = 16,
			LanguageSlovenian = 17, LanguageRussian = 18, LanguageJapanese = 19, LanguageChinese = 20,
			LanguageKorean = 21, LanguageThai = 22, TotalLanguages = 23;


	// Each entry is a key followed by one text per language, in language index order; "END" closes the table.
	private static final String szGeneral[] = new String[] {
			"SerialNumber", "Seriennr.", "SN", "Numéro de série",
			"Número de serie", "Número série", "Numero si serie", "Serienummer", "Serienummer", "Sériové číslo",
			"Szériaszám", "Serienummer", "Seri numarası", "", "", "", "", "", "",
			"", "", "", "", "", "FirmwareVersion", "Firmware", "Firmware", "Version firmware",
			"Versión del firmware", "Versão firmware", "Versione firmware", "Firmware versie", "Firmwareversion",
			"Verze firmwaru", "Firmware verzió", "Firmwareversion", "Bellek sürümü", "", "", "",
			"", "", "", "", "", "", "", "", "Fuel", "Brennstoff", "Fuel", "Combustible",
			"Combustible", "Combustível", "Combustibile", "Brandstof", "Bränsle", "Palivo", "Tüzelőanyag",
			"Brændselstype", "Yakıt", "Καύσιμα", "", "", "", "", "",
			"", "", "", "", "", "O2Ref", "O2 Bezug", "O2 ref", "O2 ref", "O2 ref",
			"O2 ref", "O2 Rif", "O2 ref", "", "", "O2 ref", "", "O2 ref", "", "", "",
			"", "", "", "", "", "", "", "", "CO2max", "CO2 max", "CO2 max", "CO2 max",
			"CO2 máx.", "CO2 máx", "CO2 max", "CO2 max", "", "", "CO2 max",
			"CO2 max", "CO2 maks", "", "", "", "", "", "", "", "", "",
			"", "", "DeviceType", "Gerätetyp", "Type", "Type appareil",
			"Tipo instrumento", "", "Tipo strumento", "Instrument type", "", "", "Műszertípus", "",
			"baca gazı analiz cihazı", "", "", "", "", "", "",
			"", "", "", "", "", "SmokePump", "Russpumpe", "Smoke pump", "Numéro de pompe suie",
			"Bomba de opacidad nº", "", "Indice di fumosità", "Roetpomp nummer", "", "", "Koromszám", "",
			"İslilik değeri", "", "", "", "", "", "", "",
			"", "", "", "", "HCT", "WTT", "HCT", "TEC", "TCR", "Trad", "Tman", "Tketel", "PVT",
			"Ttm", "Tvíz", "HCT", "KSS", "αιθά.", "T kotla",
			"Tnośn", "Ттопл.", "HCT", "WTT", "ТТН", "HCT", "载热温度", "HCT",
			"HCT", "SmokeNo1", "Rußzahl 1", "Smoke 1", "Suie 1",
			"Opacidad 1", "Opac 1", "Nerofumo 1", "Roetgetal 1", "Sottal 1", "Sazové č1", "Korom1",
			"Sodtal 1", "İsNo1", "Βαθμό αιθάλης 1", "Dimni broj 1", "Liczba sadz.1", "Сажди 1", "Ind fum 1",
			"sajavost 1", "Сажевое число 1", "ｽﾓｰｸ 1", "黑度等级1", "스모크 1", "Smoke number 1",
			"SmokeNo2", "Rußzahl 2", "Smoke 2", "Suie 2", "Opacidad 2", "Opac 2", "Nerofumo 2",
			"Roetgetal 2", "Sottal 2", "Sazové č2", "Korom2", "Sodtal 2", "İsNo2", "Βαθμό αιθάλης 2",
			"Dimni broj 2", "Liczba sadz.2", "Сажди 2", "Ind fum 2", "sajavost 2",
			"Сажевое число 2", "ｽﾓｰｸ 2", "黑度等级2", "스모크 2", "Smoke number 2",
			"SmokeNo3", "Rußzahl 3", "Smoke 3", "Suie 3", "Opacidad 3", "Opac 3", "Nerofumo 3",
			"Roetgetal 3", "Sottal 3", "Sazové č3", "Korom3", "Sodtal 3", "İsNo3", "Βαθμό αιθάλης 3",
			"Dimni broj 3", "Liczba sadz.3", "Сажди 3", "Ind fum 3", "sajavost 3",
			"Сажевое число 3", "ｽﾓｰｸ 3", "黑度等级3", "스모크 3", "Smoke number 3",
			"SmokeMean", "Rußzahl ø", "Smoke ø", "Suie ø", "Opacidad ø", "Opac ø", "Nerofumo",
			"Roetgetal ø", "Sottal ø", "Sazové čø", "Korom ø", "Sodtal ø", "İsNoø", "Βαθμό αιθάλης ø ",
			"Dimni broj", "Liczba sadz.ø", "Сажди ø", "Ind fum ø", "sajavost ø",
			"Сажевое число ø", "ｽﾓｰｸ ø", "黑度等级ø", "스모크 ø", "Smoke number ø:",
			"OilDer", "Ölderivate", "Oil deposits", "Fioul imbrûlé", "Oleod",
			"Derivados Comb", "Derivati Petr.", "Oliederiv.", "Oljederivat", "Ol. deriváty", "Olajszárm.",
			"Oilederivat", "Yağ türevi", "Άκαυτα πετρέλαια ", "Naftni der.", "Olej ropopo",
			"Деривати", "Derivate ulei", "oljni derivati", "Произв.Нефти", "ｵｲﾙ ﾘｮｳ", "油衍生物", "석유 매장량",
			"Oil deposits", "no", "nein", "no", "Non", "No", "", "no", "nee", "", "",
			"Nem", "", "Hayır", "", "", "", "", "",
			"", "", "", "", "", "", "yes", "ja", "yes", "Oui", "Sí", "", "si", "ja", "", "",
			"Igen", "", "Evet", "", "", "", "", "", "",
			"", "", "", "", "", "DateTime", "Datum/Zeit", "Date/Time", "Date/heure",
			"Fecha/tiempo", "Data/hora", "Data/ora", "Datum / Tijd", "", "", "Dátum/Idő", "",
			"Sistem saati", "", "", "", "", "", "",
			"", "", "", "", "", "CORecalDate", "CO KalibDat", "CO CalibrDate", "",
			"", "", "", "Gekalibreerd op", "", "", "", "", "CO KalibrTarihi",
			"", "", "", "", "", "", "", "", "", "", "",
			"MeasType", "Messart", "Measure type", "Type de mesure",
			"Tipo de medición", "Tipo de medição", "Tipo di misura", "Meettype", "Mättyp", "Typ měření",
			"Mérési mód", "Måletype", "Ölçüm tipi", "", "", "", "",
			"", "", "Тип измерений", "測定タイプ", "测量类型", "", "", "END" };

    /**
     * Unit rows use the same layout as szGeneral: a three-digit, zero-padded code string followed
     * by 23 labels in language index order, 24 entries per row. Keys must keep that padded form
     * because GetUnitString pads the integer to at least three digits before searching, so a key
     * written as "1" instead of "001" would never be found. The codes are not contiguous (028 is
     * followed by 033), so an absent code such as 029 falls through to the "U" form. The rows for
     * 000 and 099 hold only empty labels, so the chosen language and the English fallback are both
     * empty and those codes return an empty string rather than the "U" form.
     */
    private final static String szUnits[] = {"001", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C",
            "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C",
            "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "\u00b0C", "002", "\u00b0F",
            "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F",
            "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F",
            "\u00b0F", "\u00b0F", "\u00b0F", "\u00b0F", "003", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%",
            "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "004", "%", "%", "%", "%", "%", "%", "%", "%",
            "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "005", "m/s", "m/s", "m/s",
            "m/s", "m/s", "m/s", "m/s", "m/s", "m/s", "m/s", "m/s", "m/sn", "m/s", "m/s", "m/s", "m/s", "m/s", "m/s",
            "\u043c/\u0441\u0435\u043a", "m/s", "m/s", "m/s", "m/s", "006", "fpm", "fpm", "fpm", "fpm", "fpm", "fpm",
            "fpm", "fpm", "fpm", "fpm", "fpm", "fpm", "fpm", "fpm", "fpm", "fpm", "fpm", "fpm",
            "\u0444 \u0432 \u043c\u0438\u043d", "fpm", "fpm", "fpm", "fpm", "007", "td\u00b0C", "dp\u00b0C",
            "td\u00b0C", "dp\u00b0C", "td\u00b0C", "dp\u00b0C", "td\u00b0C", "dp\u00b0C", "dp\u00b0C", "dp\u00b0C",
            "dp\u00b0C", "dp\u00b0C", "dp\u00b0C", "tkd\u00b0C", "dp\u00b0C", "dp\u00b0C", "dp\u00b0C", "td\u00b0C",
            "\u00b0C\u0442\u0440", "dp\u00b0C", "dp\u00b0C", "dp\u00b0C", "dp\u00b0C", "008", "td\u00b0F", "dp\u00b0F",
            "td\u00b0F", "dp\u00b0F", "td\u00b0F", "dp\u00b0F", "td\u00b0F", "dp\u00b0F", "dp\u00b0F", "dp\u00b0F",
            "dp\u00b0F", "dp\u00b0F", "dp\u00b0F", "tkd\u00b0F", "dp\u00b0F", "dp\u00b0F", "dp\u00b0F", "td\u00b0F",
            "\u00b0F\u0442\u0440", "dp\u00b0F", "dp\u00b0F", "dp\u00b0F", "dp\u00b0F", "009", "\u0394T", "\u0394T",
            "\u0394T", "\u0394T", "\u0394T", "\u0394T", "\u0394T", "\u0394T", "\u0394T", "\u0394T", "\u0394T",
            "\u0394T", "\u0394T", "\u0394T", "\u0394T", "\u0394T", "\u0394T", "dT", "\u0394T", "\u0394T", "\u0394T",
            "\u0394T", "\u0394T", "010", "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2",
            "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2",
            "cm\u00b2", "cm\u00b2", "cm\u00b2", "c\u043c\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2", "cm\u00b2", "011",
            "V", "V", "V", "V", "V", "V", "V", "V", "V", "V", "V", "V", "V", "V", "V", "V", "V", "V", "\u0412", "V",
            "V", "V", "V", "012", "mV", "mV", "mV", "mV", "mV", "mV", "mV", "mV", "mV", "mV", "mV", "mV", "mV", "mV",
            "mV", "mV", "mV", "mV", "\u043c\u0412", "mV", "mV", "mV", "mV", "013", "\u00b5V", "\u00b5V", "\u00b5V",
            "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5V",
            "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5V", "\u00b5\u0412", "\u00b5V", "\u00b5V",
            "\u00b5V", "\u00b5V", "014", "sec", "sec", "sec", "seg", "seg", "sec", "sec", "sec", "sec", "sec", "sek.",
            "sn", "sec", "sec", "sec", "sec", "sec", "sec", "\u0441\u0435\u043a", "sec", "sec", "sec", "sec", "015",
            "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n", "n",
            "n", "n", "016", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A",
            "A", "A", "A", "A", "A", "017", "mA", "mA", "mA", "mA", "mA", "mA", "mA", "mA", "mA", "mA", "mA", "mA",
            "mA", "mA", "mA", "mA", "mA", "mA", "\u043cA", "mA", "mA", "mA", "mA", "018", "\u00b5A", "\u00b5A",
            "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A",
            "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A", "\u00b5A",
            "\u00b5A", "\u00b5A", "\u00b5A", "019", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9",
            "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9",
            "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "\u03a9", "020", "m\u03a9", "m\u03a9",
            "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9",
            "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9", "m\u03a9", "\u043c\u03a9", "m\u03a9",
            "m\u03a9", "m\u03a9", "m\u03a9", "021", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9",
            "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9",
            "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9",
            "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9", "\u00b5\u03a9",
            "\u00b5\u03a9", "022", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb",
            "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb",
            "\u03bb", "\u03bb", "\u03bb", "\u03bb", "\u03bb", "023", "mbar", "mbar", "mbar", "mbar", "mbar", "mbar",
            "mbar", "mbar", "mbar", "mbar", "mbar", "mbar", "mbar", "mbar", "mbar", "mbar", "mbar", "mbar",
            "\u043c\u0431\u0430\u0440", "mbar", "mbar", "mbar", "mbar", "024", "hPa", "hPa", "hPa", "hPa", "hPa", "hPa",
            "hPa", "hPa", "hPa", "hPa", "hPa", "hPa", "hPa", "hPa", "hPa", "hPa", "hPa", "hPa", "\u0433\u041f\u0430",
            "hPa", "hPa", "hPa", "hPa", "025", "psi", "psi", "psi", "psi", "psi", "psi", "psi", "psi", "psi", "psi",
            "psi", "psi", "psi", "psi", "psi", "psi", "psi", "psi", "\u0444\u00b2/\u0434", "psi", "psi", "psi", "psi",
            "026", "inch", "inch", "inch", "inch", "inch", "inch", "inch", "inch", "inch", "inch", "tomme", "inch",
            "\u03af\u03bd\u03c4\u03c3\u03b1", "inch", "inch", "inch", "inch", "inc", "\u0434\u044e\u0439\u043c", "inch",
            "inch", "inch", "inch", "027", "% qAP", "% qAP", "% qAP", "% qAP", "% qAP", "% qAP", "% qAP", "% qAP",
            "% qAP", "% qAP", "% qAP", "% qAP", "% qAP", "% qAP", "% qAP", "% qAP", "% qAP", "% qAP",
            "% \u041a\u041f\u0414", "% qAP", "% qAP", "% qAP", "% qAP", "028", "% qAS", "% qAS", "% qAS", "% qAS",
            "% qAS", "% qAS", "% qAS", "% qAS", "% qAS", "% qAS", "% qAS", "% qAS", "% qAS", "% qAS", "% qAS", "% qAS",
            "% qAS", "% qAS", "% \u041a\u041f\u0414s", "% qAS", "% qAS", "% qAS", "% qAS", "033", "m\u00b3/h",
            "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h",
            "m\u00b3/h", "m\u00b3/t", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h",
            "m\u00b3/h", "\u043c\u00b3/\u0447", "m\u00b3/h", "m3/h", "m\u00b3/h", "m\u00b3/h", "034", "ft\u00b3/min",
            "ft\u00b3/min", "f\u00b3/m", "f\u00b3/m", "ft\u00b3/min", "ft\u00b3/m", "f\u00b3/m", "ft\u00b3/min",
            "ft\u00b3/min", "ft\u00b3/p", "ft\u00b3/min", "f\u00b3/m", "ft\u00b3/min", "ft\u00b3/min", "ft\u00b3/min",
            "ft\u00b3/min", "ft\u00b3/min", "ft\u00b3/min", "\u0444\u00b3/\u043c", "f\u00b3/m", "f3/m", "ft\u00b3/min",
            "ft\u00b3/min", "056", "pH", "pH", "pH", "pH", "pH", "pH", "pH", "pH", "pH", "pH", "pH", "pH", "pH", "pH",
            "pH", "pH", "pH", "pH", "\u0440\u041d", "pH", "pH", "pH", "pH", "057", "mm\u00b2", "mm\u00b2", "mm\u00b2",
            "mm\u00b2", "mm\u00b2", "mm\u00b2", "mm\u00b2", "mm\u00b2", "mm\u00b2", "mm\u00b2", "mm\u00b2", "mm\u00b2",
            "mm\u00b2", "mm\u00b2", "mm\u00b2", "mm\u00b2", "mm\u00b2", "mm\u00b2", "\u043c\u043c\u00b2", "mm\u00b2",
            "mm\u00b2", "mm\u00b2", "mm\u00b2", "058", "dpH/dt", "dpH/dt", "dpH/dt", "dpH/dt", "tdH/dt", "dpH/dt",
            "dpH/dt", "dpH/dt", "dpH/dt", "dpHdt", "dpH/dt", "dpH/dt", "dpH/dt", "dpH/dt", "dpH/dt", "dpH/dt", "dpH/dt",
            "dpH/dt", "\u0394\u0440\u041d/\u0432\u0440", "dpH/dt", "dpH/dt", "dpH/dt", "dpH/dt", "059", "mS", "mS",
            "mS", "mS", "mS", "mS", "mS", "mS", "mS", "mS", "mS", "mS", "mS", "mS", "mS", "mS", "mS", "mS", "\u043cS",
            "mS", "mS", "mS", "mS", "060", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S",
            "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S",
            "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "\u00b5S", "061", "mg/l O\u2082",
            "mg/l O\u2082", "mg/l O\u2082", "mg/l O\u2082", "mg/l O\u2082", "mg/l O\u2082", "mg/l O\u2082",
            "mg/l O\u2082", "mg/l O\u2082", "mg/l ", "mg/l O\u2082", "mg/l O\u2082", "mg/l O2", "mg/l O2",
            "mg/l O\u2082", "mg/l O\u2082", "mg/l O\u2082", "mg/l O\u2082", "\u043c\u0433/\u043b O\u2082",
            "mg/l O\u2082", "mg/l O2", "mg/l O\u2082", "mg/l O\u2082", "062", "% SAT", "% SAT", "% SAT", "% SAT",
            "% SAT", "% SAT", "% SAT", "% SAT", "% SAT", "% SAT", "% SAT", "% SAT", "% SAT", "% SAT", "% SAT", "% SAT",
            "% SAT", "% SAT", "% \u043d\u0430\u0441\u044b\u0449", "% SAT", "% SAT", "% SAT", "% SAT", "063", "mg/l",
            "mg/l", "mg/l", "mg/l", "mg/l", "mg/l", "mg/l", "mg/l", "mg/l", "mg/l", "mg/l", "mg/l", "mg/l", "mg/l",
            "mg/l", "mg/l", "mg/l", "mg/l", "\u043c\u0433/\u043b", "mg/l", "mg/l", "mg/l", "mg/l", "064", "m", "m", "m",
            "m", "m", "m", "m", "m", "m", "m", "m", "m", "m", "m", "m", "m", "m", "m", "\u043c", "m", "m", "m", "m",
            "065", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm", "mm",
            "mm", "\u043c\u043c", "mm", "mm", "mm", "mm", "066", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m",
            "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m",
            "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5\u043c", "\u00b5m", "\u00b5m", "\u00b5m", "\u00b5m",
            "069", "min", "min", "min", "min", "min", "min", "min", "min", "min", "min", "min", "dak", "min", "min",
            "min", "min", "min", "min", "\u043c\u0438\u043d", "min", "min", "min", "min", "070", "h", "h", "h", "h",
            "h", "h", "h", "h", "h", "h", "t", "sa", "h", "h", "h", "h", "h", "h", "\u0447", "h", "h", "h", "h", "073",
            "l/min", "l/min", "l/min", "l/min", "l/min", "l/min", "l/min", "l/min", "l/min", "l/min", "l/min", "l/dak",
            "l/min", "l/min", "l/min", "l/min", "l/min", "l/min", "\u043b/\u043c\u0438\u043d", "l/min", "l/min",
            "l/min", "l/min", "074", "t/T", "t/D", "t/j", "t/D", "t/D", "t/D", "t/d", "t/D", "t/D", "t/D", "t/D",
            "t/g\u00fcn", "t/D", "t/T", "t/D", "t/D", "t/D", "t/T", "\u0442/\u0434\u0435\u043d\u044c", "t/D", "t/D",
            "t/D", "t/D", "075", "t/J", "t/y", "t/a", "t/y", "t/y", "t/y", "t/jr", "t/y", "t/y", "t/y", "t/y",
            "t/y\u0131l", "t/y", "t/J", "t/y", "t/y", "t/y", "t/J", "\u0442/\u0433\u043e\u0434", "t/y", "t/y", "t/y",
            "t/y", "077", "m\u00b3/min", "m\u00b3/min", "m\u00b3/m", "m\u00b3/m", "m\u00b3/min", "m\u00b3/min",
            "m\u00b3/m", "m\u00b3/min", "m\u00b3/min", "m\u00b3/p", "m\u00b3/min", "m\u00b3/m", "m\u00b3/min",
            "m\u00b3/min", "m\u00b3/min", "m\u00b3/min", "m\u00b3/min", "m\u00b3/min",
            "\u043c\u00b3/\u043c\u0438\u043d", "m\u00b3/m", "m3/m", "m\u00b3/min", "m\u00b3/min", "078", "Torr", "Torr",
            "Torr", "Torr", "Torr", "Torr", "Torr", "Torr", "Torr", "Torr", "Torr", "Torr", "Torr", "Torr", "Torr",
            "Torr", "Torr", "Torr", "\u0422\u043e\u0440\u0440", "Torr", "Torr", "Torr", "Torr", "079", "inW", "inH2O",
            "inH2O", "inW", "inW", "inW", "inW", "inH2O", "inW", "inW", "inW", "inW", "inW", "inW", "inW", "inW", "inW",
            "inW", "\u0434\u044e\u0439\u043cH\u2082O", "inW", "inW", "inW", "inW", "080", "cm", "cm", "cm", "cm", "cm",
            "cm", "cm", "cm", "cm", "cm", "cm", "cm", "cm", "cm", "cm", "cm", "cm", "cm", "\u0441\u043c", "cm", "cm",
            "cm", "cm", "081", "ft", "ft", "ft", "ft", "ft", "ft", "ft", "ft", "ft", "ft", "ft", "ft", "ft", "ft", "ft",
            "ft", "ft", "ft", "\u0444\u0443\u0442", "ft", "ft", "ft", "ft", "082", "mmWS", "mmW", "mmH2O", "mmW", "mmW",
            "mmW", "mmWS", "mmW", "mmW", "mmW", "mmW", "mmW", "mmW", "mmWS", "mmW", "mmW", "mmW", "mm VS",
            "\u043c\u043cH\u2082O", "mmW", "mmW", "mmW", "mmW", "083", "d", "d", "j", "d", "d", "d", "d", "d", "d", "d",
            "d", "g\u00fcn", "d", "d", "d", "d", "d", "d", "\u0434\u0435\u043d\u044c", "d", "d", "d", "d", "084", "dT",
            "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT", "dT",
            "dT", "dT", "dT", "dT", "085", "kg", "kg", "kg", "kg", "kg", "kg", "kg", "kg", "kg", "kg", "kg", "kg", "kg",
            "kg", "kg", "kg", "kg", "kg", "\u043a\u0433", "kg", "kg", "kg", "kg", "086", "m\u00b3", "m\u00b3",
            "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3",
            "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3", "m\u00b3", "\u043c\u00b3", "m\u00b3",
            "m3", "m\u00b3", "m\u00b3", "087", "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2",
            "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2",
            "m\u00b2", "m\u00b2", "m\u00b2", "\u043c\u00b2", "m\u00b2", "m\u00b2", "m\u00b2", "m\u00b2", "088", "lt/J",
            "lt/y", "lt/a", "lt/y", "lt/y", "lt/y", "lt/jr", "lt/y", "lt/y", "lt/y", "lt/y", "lt/y", "lt/y", "lt/J",
            "lt/y", "lt/y", "lt/y", "lt/J", "\u0434\u043b.\u0442\u043e\u043d\u043d\u0430/\u0433\u043e\u0434", "lt/y",
            "lt/y", "lt/y", "lt/y", "089", "lb/h", "lb/h", "lb/h", "lb/h", "lb/h", "lb/h", "lb/h", "lb/h", "lb/h",
            "lb/h", "lb/t", "lb/sa", "lb/h", "lb/h", "lb/h", "lb/h", "lb/h", "lb/h", "\u0444\u0443\u043d\u0442/\u0447",
            "lb/h", "lb/h", "lb/h", "lb/h", "090", "J/g", "J/g", "J/g", "J/g", "J/g", "J/g", "J/g", "J/g", "J/g", "J/g",
            "J/g", "J/g", "J/g", "J/g", "J/g", "J/g", "J/g", "J/g", "\u0414\u0436/\u0433\u0440", "J/g", "J/g", "J/g",
            "J/g", "091", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s",
            "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/sek", "m\u00b3/sn", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s",
            "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "\u043c\u00b3/\u0441\u0435\u043a", "m\u00b3/s", "m\u00b3/s",
            "m\u00b3/s", "m\u00b3/s", "092", "l/s", "l/s", "l/s", "l/s", "l/s", "l/s", "l/s", "l/s", "l/s", "l/s",
            "l/sek", "l/sn", "l/s", "l/s", "l/s", "l/s", "l/s", "l/s", "\u043b/\u0441\u0435\u043a", "l/s", "l/s", "l/s",
            "l/s", "093", "inHg", "inHg", "inHg", "inHg", "inHg", "inHg", "inHg", "inHg", "inHg", "inHg", "inHg",
            "inHg", "inHg", "inHg", "inHg", "inHg", "inHg", "inHg", "\u0434\u044e\u0439\u043cHg", "inHg", "inHg",
            "inHg", "inHg", "094", "kPa", "kPa", "kPa", "kPa", "kPa", "kPa", "kPa", "kPa", "kPa", "kPa", "kPa", "kPa",
            "kPa", "kPa", "kPa", "kPa", "kPa", "kPa", "\u043a\u041f\u0430", "kPa", "kPa", "kPa", "kPa", "095", "1/m.",
            "1/m.", "1/m.", "1/m.", "1/m.", "1/m.", "1/m.", "1/m.", "1/m.", "1/m.", "1/m.", "1/dak", "1/m.", "1/m.",
            "1/m.", "1/m.", "1/m.", "1/m.", "1/\u043c\u0438\u043d", "1/m.", "1/m.", "1/m.", "1/m.", "096", "m\u00b3/h",
            "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h",
            "m\u00b3/h", "m\u00b3/t", "m\u00b3/sa", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h",
            "m\u00b3/h", "\u043c\u00b3/\u0447", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "m\u00b3/h", "097",
            "ft\u00b3/min", "ft\u00b3/min", "f\u00b3/m", "f\u00b3/m", "ft\u00b3/min", "f\u00b3/min", "f\u00b3/m",
            "ft\u00b3/min", "ft\u00b3/min", "ft\u00b3/p", "ft\u00b3/min", "f\u00b3/da", "ft\u00b3/min", "ft\u00b3/min",
            "ft\u00b3/min", "ft\u00b3/min", "ft\u00b3/min", "ft\u00b3/min", "\u0444\u00b3/\u043c", "f\u00b3/m",
            "f\u00b3/m", "ft\u00b3/min", "ft\u00b3/min", "098", "m\u00b3/min", "m\u00b3/min", "m\u00b3/m", "m\u00b3/m",
            "m\u00b3/min", "m\u00b3/min", "m\u00b3/m", "m\u00b3/min", "m\u00b3/min", "m\u00b3/p", "m\u00b3/min",
            "m\u00b3/da", "m\u00b3/min", "m\u00b3/min", "m\u00b3/min", "m\u00b3/min", "m\u00b3/min", "m\u00b3/min",
            "\u043c\u00b3/\u043c\u0438\u043d", "m\u00b3/m", "m\u00b3/m", "m\u00b3/min", "m\u00b3/min", "100",
            "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s",
            "m\u00b3/s", "m\u00b3/s", "m\u00b3/sek", "m\u00b3/sn", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s",
            "m\u00b3/s", "m\u00b3/s", "\u043c\u00b3/\u0441\u0435\u043a", "m\u00b3/s", "m\u00b3/s", "m\u00b3/s",
            "m\u00b3/s", "101", "L/s", "L/s", "L/s", "L/s", "L/s", "L/s", "L/s", "L/s", "L/s", "L/s", "L/sek", "L/sn",
            "L/s", "L/s", "L/s", "L/s", "L/s", "L/s", "\u043b/\u0441\u0435\u043a", "L/s", "L/s", "L/s", "L/s", "102",
            "Lux", "Lux", "Lux", "Lux", "Lux", "Lux", "Lux", "Lux", "Lux", "Lux", "Lux", "Lux", "Lux", "Lux", "Lux",
            "Lux", "Lux", "Lux", "\u041b\u044e\u043a\u0441", "Lux", "Lux", "Lux", "Lux", "103", "Candela", "Candela",
            "Candela", "Candela", "Candela", "Candela", "Candela", "Candela", "Candela", "Cand.", "Candela", "Mum",
            "Candela", "Candela", "Candela", "Candela", "Candel\u0103", "kandela",
            "\u041a\u0430\u043d\u0434\u0435\u043b\u0430", "\uff76\uff9d\uff83\uff9e\uff97", "Candela", "Candela",
            "Candela", "104", "aw", "aw", "aw", "aw", "aw", "aw", "aw", "aw", "aw", "aw", "aw", "aw", "aw", "aw", "aw",
            "aw", "aw", "aw", "\u0432\u043b", "aw", "aw", "aw", "aw", "105", "hPaB", "mbar", "hPaB", "mbar", "mbar",
            "mbar", "hPaB", "mbar", "mbar", "mbar", "mbar", "mbar", "mbar", "hPaB", "mbar", "mbar", "mbar", "hPaB",
            "\u043c\u0431\u0430\u0440", "mbar", "mbar", "mbar", "mbar", "106", "ft\u00b3/s", "ft\u00b3/s", "f\u00b3/s",
            "f\u00b3/s", "ft\u00b3/s", "f\u00b3/s", "f\u00b3/s", "ft\u00b3/s", "ft\u00b3/s", "ft\u00b3/s",
            "ft\u00b3/sek", "f\u00b3/sn", "ft\u00b3/s", "ft\u00b3/s", "ft\u00b3/s", "ft\u00b3/s", "ft\u00b3/s",
            "ft\u00b3/s", "\u0444\u0443\u0442\u00b3/\u0441\u0435\u043a", "f\u00b3/s", "f\u00b3/s", "ft\u00b3/s",
            "ft\u00b3/s", "107", "ft\u00b3/h", "ft\u00b3/h", "f\u00b3/h", "f\u00b3/h", "ft\u00b3/h", "f\u00b3/h",
            "f\u00b3/h", "ft\u00b3/h", "ft\u00b3/h", "ft\u00b3/h", "ft\u00b3/t", "f\u00b3/sa", "ft\u00b3/h",
            "ft\u00b3/h", "ft\u00b3/h", "ft\u00b3/h", "ft\u00b3/h", "ft\u00b3/h", "\u0444\u0443\u0442\u00b3/\u0447",
            "f\u00b3/h", "f\u00b3/h", "ft\u00b3/h", "ft\u00b3/h", "108", "ft\u00b3/d", "ft\u00b3/d", "f\u00b3/j",
            "f\u00b3/d", "ft\u00b3/d", "f\u00b3/d", "f\u00b3/d", "ft\u00b3/d", "ft\u00b3/d", "ft\u00b3/d", "ft\u00b3/d",
            "f\u00b3/g\u00fc", "ft\u00b3/d", "ft\u00b3/d", "ft\u00b3/d", "ft\u00b3/d", "ft\u00b3/d", "ft\u00b3/d",
            "\u0444\u0443\u0442\u00b3/\u0434\u0435\u043d\u044c", "f\u00b3/d", "f\u00b3/d", "ft\u00b3/d", "ft\u00b3/d",
            "109", "ft\u00b3/y", "ft\u00b3/y", "f\u00b3/a", "f\u00b3/y", "ft\u00b3/y", "f\u00b3/y", "f\u00b3/jr",
            "ft\u00b3/y", "ft\u00b3/y", "ft\u00b3/y", "ft\u00b3/y", "f\u00b3/y", "ft\u00b3/y", "ft\u00b3/y",
            "ft\u00b3/y", "ft\u00b3/y", "ft\u00b3/y", "ft\u00b3/y", "\u0444\u0443\u0442\u00b3/\u0433\u043e\u0434",
            "f\u00b3/y", "f\u00b3/y", "ft\u00b3/y", "ft\u00b3/y", "110", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr",
            "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr",
            "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr", "g/hp-hr",
            "g/hp-hr", "111", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2",
            "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2",
            "ft\u00b2", "ft\u00b2", "\u0444\u0443\u0442\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "ft\u00b2", "112",
            "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2",
            "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2",
            "\u0434\u044e\u0439\u043c\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "in\u00b2", "113", "gr/ft\u00b3",
            "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3",
            "gr/ft\u00b3", "grft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3",
            "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "\u0433\u0440/\u0444\u0443\u0442\u00b3", "g/ft\u00b3",
            "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "114", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3",
            "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "grft\u00b3",
            "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3",
            "gr/ft\u00b3", "\u0433\u0440/\u0444\u0443\u0442\u00b3", "g/ft\u00b3", "gr/ft\u00b3", "gr/ft\u00b3",
            "gr/ft\u00b3", "115", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3",
            "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3",
            "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3",
            "\u0444\u0443\u043d\u0442/\u0444\u0443\u0442\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3", "p/ft\u00b3",
            "116", "PS", "PS", "PS", "PS", "PS", "PS", "PS", "PS", "PS", "PS", "PS", "HP", "PS", "PS", "PS", "PS", "PS",
            "PS", "\u043b.\u0441.", "PS", "PS", "PS", "PS", "117", "kW", "kW", "kW", "kW", "kW", "kW", "kW", "kW", "kW",
            "kW", "kW", "kW", "kW", "kW", "kW", "kW", "kW", "kW", "\u043a\u0412\u0442", "kW", "kW", "kW", "kW", "118",
            "l", "l", "l", "l", "l", "l", "l", "l", "l", "l", "l", "l", "l", "l", "l", "l", "l", "l", "\u041b", "l",
            "l", "l", "l", "120", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz",
            "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "Hz", "128", "kHz", "KHz", "kHz", "KHz", "KHz", "KHz",
            "kHz", "KHz", "KHz", "KHz", "KHz", "KHz", "KHz", "kHz", "KHz", "KHz", "KHz", "kHz", "\u041a\u0413\u0446",
            "KHz", "KHz", "KHz", "KHz", "129", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3",
            "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3",
            "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "\u0433/\u043c\u00b3", "g/m\u00b3",
            "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "130", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%",
            "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "%", "131", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm",
            "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "\u043f\u043f\u043c",
            "ppm", "ppm", "ppm", "ppm", "132", "mg", "mg", "mg", "mg", "mg", "mg", "mg", "mg", "mg", "mg", "mg", "mg",
            "mg", "mg", "mg", "mg", "mg", "mg", "\u043c\u0433", "mg", "mg", "mg", "mg", "133", "bar", "bar", "bar",
            "bar", "bar", "bar", "bar", "bar", "bar", "bar", "bar", "bar", "bar", "bar", "bar", "bar", "bar", "bar",
            "\u0431\u0430\u0440", "bar", "bar", "bar", "bar", "134", "g/kg", "g/kg", "g/kg", "g/kg", "g/kg", "g/kg",
            "g/kg", "g/kg", "g/kg", "g/kg", "g/kg", "g/kg", "g/kg", "g/kg", "g/kg", "g/kg", "g/kg", "g/kg",
            "\u0433/\u043a\u0433", "g/kg", "g/kg", "g/kg", "g/kg", "135", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ",
            "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "g/GJ",
            "\u0433/\u0413\u0414\u0436", "g/GJ", "g/GJ", "g/GJ", "g/GJ", "136", "mg/kWh", "mg/kWh", "mg/kWh", "mg/kWh",
            "mg/kWh", "mg/kWh", "mg/kWh", "mg/kWh", "mg/kWh", "mgkWh", "mg/kWh", "mg/kWh", "mg/kWh", "mg/kWh", "mg/kWh",
            "mg/kWh", "mg/kWh", "mg/kWh", "mg/kWh", "mg/kWh", "mg/kWh", "mg/kWh", "mgkWh", "137", "Pa", "Pa", "Pa",
            "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "Pa", "\u041f\u0430",
            "Pa", "Pa", "Pa", "Pa", "139", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3",
            "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3",
            "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3",
            "\u043c\u0433/\u043c\u00b3", "mg/m\u00b3", "mg/m3", "mg/m\u00b3", "mg/m\u00b3", "153", "BTU/h", "BTU/h",
            "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h",
            "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "BTU/h", "155", "K", "K", "K", "K",
            "K", "K", "K", "K", "K", "K", "K", "K", "K", "K", "K", "K", "K", "K", "\u041a", "K", "K", "K", "K", "164",
            "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3",
            "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3",
            "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3",
            "\u0411\u0422\u0415/\u0444\u0443\u0442\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3", "BTU/ft\u00b3",
            "BTU/ft\u00b3", "166", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU",
            "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU",
            "167", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm", "ppm",
            "ppm", "ppm", "ppm", "ppm", "\u043f\u043f\u043c", "ppm", "ppm", "ppm", "ppm", "168", "mg/m\u00b3",
            "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3",
            "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3",
            "mg/m\u00b3", "mg/m\u00b3", "mg/m\u00b3", "\u043c\u0433/\u043c\u00b3", "mg/m\u00b3", "mg/m3", "mg/m\u00b3",
            "mg/m\u00b3", "169", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU",
            "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "#BTU", "186",
            "m\u00b3/min", "m\u00b3/min", "m\u00b3/m", "m\u00b3/m", "m\u00b3/min", "m\u00b3/min", "m\u00b3/m",
            "m\u00b3/min", "m\u00b3/min", "m\u00b3/p", "m\u00b3/min", "m\u00b3/da", "m\u00b3/min", "m\u00b3/min",
            "m\u00b3/min", "m\u00b3/min", "m\u00b3/min", "m\u00b3/min", "\u043c\u00b3/\u043c", "m\u00b3/m", "m\u00b3/m",
            "m\u00b3/min", "m\u00b3/min", "188", "m\u00b3/T", "m\u00b3/d", "m\u00b3/j", "m\u00b3/d", "m\u00b3/d",
            "m\u00b3/d", "m\u00b3/d", "m\u00b3/d", "m\u00b3/d", "m\u00b3/d", "m\u00b3/d", "m\u00b3/g\u00fc",
            "m\u00b3/d", "m\u00b3/T", "m\u00b3/d", "m\u00b3/d", "m\u00b3/d", "m\u00b3/T",
            "\u043c\u00b3/\u0434\u0435\u043d\u044c", "m\u00b3/d", "m\u00b3/d", "m\u00b3/d", "m\u00b3/d", "189",
            "m\u00b3/J", "m\u00b3/J", "m\u00b3/a", "m\u00b3/J", "m\u00b3/J", "m\u00b3/J", "m\u00b3/jr", "m\u00b3/J",
            "m\u00b3/J", "m\u00b3/J", "m\u00b3/J", "m\u00b3/J", "m\u00b3/J", "m\u00b3/J", "m\u00b3/J", "m\u00b3/J",
            "m\u00b3/J", "m\u00b3/J", "\u043c\u00b3/\u0414\u0436", "m\u00b3/J", "m\u00b3/J", "m\u00b3/J", "m\u00b3/J",
            "190", "t/h", "t/h", "t/h", "t/h", "t/h", "t/h", "t/h", "t/h", "t/h", "t/h", "t/h", "t/sa", "t/h", "t/h",
            "t/h", "t/h", "t/h", "t/h", "\u0442/\u0447", "t/h", "t/h", "t/h", "t/h", "191", "kg/h", "kg/h", "kg/h",
            "kg/h", "kg/h", "kg/h", "kg/h", "kg/h", "kg/h", "kg/h", "kg/h", "kg/sa", "kg/h", "kg/h", "kg/h", "kg/h",
            "kg/h", "kg/h", "\u043a\u0433/\u0447", "kg/h", "kg/h", "kg/h", "kg/h", "192", "kg/T", "kg/d", "kg/j",
            "kg/d", "kg/d", "kg/d", "kg/d", "kg/d", "kg/d", "kg/d", "kg/d", "kg/g\u00fc", "kg/d", "kg/T", "kg/d",
            "kg/d", "kg/d", "kg/T", "\u043a\u0433/\u0434\u0435\u043d\u044c", "kg/d", "kg/d", "kg/d", "kg/d", "194",
            "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9",
            "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9",
            "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "k\u03a9", "195", "\u00d6lder", "Oil deposits",
            "R\u00e9s.fioul", "Oil der", "Oil der", "Depositi olio", "Olie der", "Oljederivat", "Ol de", "Olaj ",
            "Oliederv.", "Ya\u011f", "Oil der", "Naftni derivat", "Poch. oleju",
            "\u0414\u0435\u0440\u0438\u0432\u0430\u0442\u0438", "Rezid ulei", "olj.deriv.",
            "\u041f\u0440\u043e\u0438\u0437.\u043d\u0435\u0444\u0442\u0438", "Oil deposits", "Oil der", "Oil der",
            "Oil der", "196", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3",
            "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3",
            "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "\u043a\u0433/\u043c\u00b3",
            "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "kg/m\u00b3", "197", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3",
            "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3",
            "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3",
            "\u0433/\u043c\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "g/m\u00b3", "198", "M", "M", "M", "M", "M",
            "M", "M", "M", "M", "M", "M", "M", "M", "M", "M", "M", "M", "M", "\u043c\u0435\u0441", "M", "M", "M", "M",
            "199", "y", "y", "a", "y", "y", "y", "jr", "y", "y", "y", "y", "y\u0131l", "y", "y", "y", "y", "y", "y",
            "\u0433\u043e\u0434", "y", "y", "y", "y", "206", "gal/h", "gal/h", "USgal/h", "USgal/h", "gal/h", "USgal/h",
            "USgal/h", "gal/h", "gal/h", "gal/h", "gal/h", "USgal/sa", "gal/h", "gal/h", "gal/h", "gal/h", "gal/h",
            "gal/h", "USgal/h", "gal/h", "USgal/h", "gal/h", "gal/h", "207", "gal", "gal", "USgal", "USgal", "gal",
            "USgal", "USgal", "gal", "gal", "gal", "gal", "USgal", "gal", "gal", "gal", "gal", "gal", "gal", "USgal",
            "gal", "USgal", "gal", "gal", "208", "l/h", "l/h", "l/h", "l/h", "l/h", "l/h", "l/h", "l/h", "l/h", "l/h",
            "l/t", "l/h", "l/h", "l/h", "l/h", "l/h", "l/h", "l/h", "\u043b/\u0447\u0430\u0441", "l/h", "l/h", "l/h",
            "l/h", "209", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3",
            "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3",
            "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "ft\u00b3", "210", "fl.oz", "fl.oz",
            "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz",
            "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "fl.oz", "211", "foz/h", "foz/h",
            "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h",
            "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "foz/h", "212", "Kav.", "Cav.",
            "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.",
            "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "Kav.", "213", "kWh/m\u00b3", "kWh/m\u00b3",
            "kWh/m\u00b3", "kWh/m\u00b3", "kWh/m\u00b3", "kWh/m\u00b3", "kWh/m\u00b3", "kWh/m\u00b3", "kWh/m\u00b3",
            "kWh/m\u00b3", "kWt/m\u00b3", "kWh/m\u00b3", "kWh/m\u00b3", "kWh/m\u00b3", "kWh/m\u00b3", "kWh/m\u00b3",
            "kWh/m\u00b3", "kWh/m\u00b3", "\u043a\u0412\u0442/\u043c\u00b3", "kWh/m\u00b3", "kWh/m\u00b3",
            "kWh/m\u00b3", "kWh/m\u00b3", "214", "kWh/l", "kWh/l", "kWh/l", "kWh/l", "kWh/l", "kWh/l", "kWh/l", "kWh/l",
            "kWh/l", "kWh/l", "kWt/l", "kWh/l", "kWh/l", "kWh/l", "kWh/l", "kWh/l", "kWh/l", "kWh/l",
            "\u043a\u0412\u0442/\u043b", "kWh/l", "kWh/l", "kWh/l", "kWh/l", "215", "MJ/l", "MJ/l", "MJ/l", "MJ/l",
            "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l",
            "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "MJ/l", "216", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz",
            "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz",
            "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz",
            "BTU/fl.oz", "BTU/fl.oz", "BTU/fl.oz", "000", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "099", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "END"};

	// ISO 639-2/T codes (as given by Locale.getISO3Language()) in language index order
	private static final String szLanguageCodes[] = {"DEU", "ENG", "FRA", "SPA", "POR", "ITA", "NLD", "SWE",
			"CES", "HUN", "DAN", "TUR", "ELL", "HRV", "POL", "BUL", "RON", "SLV", "RUS", "JPN", "ZHO", "KOR", "THA"};

	/**
	 * This is the column index into every table row and the language index passed to the ident and
	 * measure-type helpers. It starts as English and only a matching code in the constructor
	 * replaces it, with a value from the loop range 0 to 22. That keeps iPos + 1 + mLanguage
	 * inside a 24-entry row.
	 */
	private int mLanguage = LanguageEnglish;

	/**
	 * Each instance builds its own helper objects. This one is used only by GetIdentString, and
	 * only when the device ID is exactly 324.
	 */
	private LocalizeIdents324 mIdents324 = new LocalizeIdents324();
	/**
	 * Answers GetIdentString for every device ID other than 324, and answers GetIdent2004 for
	 * every call whatever the device.
	 */
	private LocalizeIdents330 mIdents330 = new LocalizeIdents330();
	/**
	 * MeasureTypes returns this helper for device ID 324, so both measure-type and associate texts
	 * of that device come from it.
	 */
	private IMeasureTypes mTypes324 = new MeasureTypes324();
	/**
	 * This is the fallback measure-type helper. MeasureTypes returns it for any device ID other
	 * than 324 and 350, including unrecognised or negative IDs.
	 */
	private IMeasureTypes mTypes330 = new MeasureTypes330();
	/**
	 * MeasureTypes picks this helper for device ID 350 only. GetIdentString has no 350 case, so
	 * idents for that device still come from mIdents330.
	 */
	private IMeasureTypes mTypes350 = new MeasureTypes350();

	/**
	 * An unknown language code keeps English.
	 */
	public LocalizeTesto330FL(String languageCode) {
		// Compares the code with each entry case-insensitively, so "deu", "DEU" and "Deu" all
		// select German (index 0). The loop has no break, but the listed codes are all different,
		// so at most one index is assigned. A null or unlisted code, such as "EST", makes
		// equalsIgnoreCase return false for every entry and leaves the English default. Because
		// the language is fixed here, showing texts in another language needs another instance.
		for (int i = 0; i < TotalLanguages; i++)
			if (szLanguageCodes[i].equalsIgnoreCase(languageCode))
				mLanguage = i;
	}

	// Scans the rows (key plus TotalLanguages texts) of table; an empty text falls back to English.
	private String Lookup(String[] table, String key, String notFound) {
		// Only key positions are compared: iPos starts at 0 and steps by 24, landing on 0, 24, 48
		// and so on, never on a text. The length test comes first, so table[iPos] is never read
		// past the end, and the scan stops at the "END" marker. A lookup for the key "END" itself
		// therefore ends the loop and returns notFound. Each row must hold exactly 24 entries; one
		// missing or extra text shifts every later row, making later keys unreachable or returning
		// texts from the wrong column.
		for (int iPos = 0; iPos < table.length && !table[iPos].equals("END"); iPos += TotalLanguages + 1) {
			// String.equals is case-sensitive and returns false for a null argument, so
			// "serialnumber" or a null key is never found. If a key were listed twice, the first
			// matching row would win.
			if (table[iPos].equals(key)) {
				// The text sits one place past the key plus the language index. For key "014" at
				// row start iPos, Spanish (3) reads table[iPos + 4], which holds "seg", while
				// English (1) reads table[iPos + 2], which holds "sec".
				String sRet = table[iPos + 1 + mLanguage];
				// Empty cells mark untranslated texts. For "CORecalDate" in French the cell is
				// empty, so the English text "CO CalibrDate" is returned instead. If the English
				// cell is empty too, the empty string itself is returned, not notFound, so a key
				// that is present is never reported as missing.
				return sRet.length() > 0 ? sRet : table[iPos + 1 + LanguageEnglish];
			}
		}
		// Reached only when the scan hits "END" or the end of the array without a match. The
		// caller supplies the text returned here, and it is whatever the caller passed, including
		// null.
		return notFound;
	}

	/**
	 * Text of a szGeneral key such as "SerialNumber"; an unknown key comes back unchanged.
	 */
	public String GetLocalizedString(String key) {
		// The key doubles as the not-found value, so a key absent from szGeneral still yields
		// readable text: "Pressure" comes back as "Pressure". A null key comes back as null.
		return Lookup(szGeneral, key, key);
	}

	/**
	 * Label of an instrument unit code, e.g. 1 gives "°C"; an unknown code gives "U" plus the
	 * three-digit code, as the ident and measure type lookups do with "I", "M" and "A".
	 */
	public String GetUnitString(int unit) {
		// Integer.toString gives the plain decimal form with no leading zeros, so 5 becomes "5"
		// and -5 becomes "-5".
		String sUnit = Integer.toString(unit);
		// Left-pads with zeros to three characters so the key matches the table form: "5" becomes
		// "005", which gives "m/s", and "33" becomes "033". Values of 1000 or more keep all their
		// digits and match no three-digit key, so 1000 gives "U1000". A negative value is padded
		// in front of its sign, so -5 becomes "0-5" and yields "U0-5".
		while (sUnit.length() < 3)
			sUnit = "0" + sUnit;
		// The padded code is both the search key and the suffix of the not-found text, so an
		// unlisted code such as 29 comes back as "U029".
		return Lookup(szUnits, sUnit, "U" + sUnit);
	}

	/**
	 * Passes the instance language index first and the ident string unchanged to whichever ident
	 * helper the device ID selects.
	 */
	public String GetIdentString(String ident, int deviceID) {
		// An exact int comparison. Unlike MeasureTypes there is no separate 350 branch here, so
		// only 324 leaves the 330 path.
		if (deviceID == 324)
			return mIdents324.GetIdentString(mLanguage, ident);
		// Covers every device ID that is not 324, including 350, 330 and any unknown value.
		return mIdents330.GetIdentString(mLanguage, ident);
	}

	/**
	 * Takes neither a device ID nor a language, so the result is the same whatever language the
	 * instance was built with and whatever device is in use.
	 */
	public int GetIdent2004(String ident) {
		// The ident string is passed through unchanged. The 330 helper decides how it maps to an
		// int and what an unknown ident yields.
		return mIdents330.GetIdent2004(ident);
	}

	// 324 and 350 have their own tables; 320 and 330 use the 330 ones.
	private IMeasureTypes MeasureTypes(int deviceID) {
		// The default branch covers every other value, not only particular model numbers, so an
		// unknown ID such as 0 still gets the 330 helper.
		switch (deviceID) {
			// Returns the instance's shared field, so repeated calls reuse one helper per instance
			// instead of building a new one.
			case 324: return mTypes324;
			// The 350 case exists only for measure types and associates; idents for this ID still
			// come from mIdents330.
			case 350: return mTypes350;
			// Also the result for unknown or negative IDs. All three fields are assigned with new
			// at construction, so this method never returns null.
			default: return mTypes330;
		}
	}

	/**
	 * Resolves the helper for the device first, then asks it for the measure-type text in the
	 * instance language. Device 350 goes to mTypes350, while 330 or 0 go to mTypes330.
	 */
	public String GetMeasTypeString(int measType, int deviceID) {
		// The helper receives the language as an index from 0 to 22, in the same order as the
		// constants here, not as the three-letter code.
		return MeasureTypes(deviceID).MeasureTypeString(mLanguage, measType);
	}

	/**
	 * Uses the same device routing as GetMeasTypeString, so a device's associate texts come from
	 * the same helper as its measure-type texts.
	 */
	public String GetAssociateString(int associate, int deviceID) {
		// The associate value is passed through unchanged with the language index. Any handling of
		// an unknown associate value is left to the chosen helper.
		return MeasureTypes(deviceID).AssociateString(mLanguage, associate);
	}

	/**
	 * No table of the instruments' built-in fuels is held here, so the fuel is shown by its ID.
	 */
	public String GetFuelString(int fuelID) {
		// Returns the ID in plain decimal with no padding or prefix, unlike GetUnitString. So 7
		// gives "7", not "007" or a "U"-style marker, and a negative ID keeps its minus sign.
		return Integer.toString(fuelID);
	}
}
