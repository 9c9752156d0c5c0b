package com.zalvezo.aidoo.UI.measurer.testo;

/**
 * Holds the label table for this measurer. Rows are fixed-width, so adding or dropping a language
 * means editing every row of szGeneral as well as the constants below.
 */
public class LocalizeTesto330FL {

	/**
	 * Language indices are the column order of szGeneral. They must stay contiguous from 0, and
	 * TotalLanguages must equal the number of text columns. Each row is one key plus
	 * TotalLanguages texts, so it is 24 entries wide. The text for the row whose key sits at index
	 * k and language L is at k + 1 + L. For example, "FirmwareVersion" is at index 24, so its
	 * LanguageFrench text is at 24 + 1 + 2 = 27, which is "Version firmware". Renumbering,
	 * reordering or inserting a constant shifts which text every row returns, and a row with one
	 * entry too many or too few misaligns every row after it. An empty string is still a real
	 * column entry and must stay in place to keep the width.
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
}
