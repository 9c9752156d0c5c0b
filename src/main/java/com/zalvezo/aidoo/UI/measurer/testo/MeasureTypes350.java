/*
 * Turns numeric measurement-type and associate codes into display text in one of 23 languages,
 * using two flat string tables. Each table is a run of 24-entry records, a three-digit ID followed
 * by one text per language, and ends with an "END" sentinel. Both lookup methods zero-pad the code
 * to three digits and scan the table in steps of 24 until an ID matches. They return the text in
 * the requested language column, or the second column when that text is empty. An unknown code
 * returns a prefix letter plus the padded code, and neither method changes the tables.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

/**
 * Instances carry only the two lookup tables; the language is passed in on each call, so one
 * instance serves every language.
 */
public class MeasureTypes350 implements IMeasureTypes
{

	/**
	 * Records are exactly 24 entries: the ID, then the languages in header order, so language
	 * index 0 is German and index 1 is English. If a text is added to or dropped from any record,
	 * every later record shifts and the 24-step scan stops landing on IDs. IDs ascend with gaps
	 * (009 is followed by 013), so code 8 finds no record.
	 */
	String[] szMeasureTypes = { 
	// ID Language {D, GB, F, E, P, I, NL, SE, CZ, H, DK, TR, GR, HRV, PL, BG, RO, SLO, RUS, JP, CHN, KP, THA}
	        "001","Abgas","Flue Gas","Combustion","PdC","PdC","Analisi gas","Rookgas","Rökgas","Měření spalin","Füstgáz","Røggas","Baca gazı","Καυσαέριο ","Dimni plin","Spaliny","Дим. газ","Analiză gaze","dimni plin","Дымовые Газы","ﾊｲｶﾞｽ","烟气","연소 가스","ฟลูก๊าซ",
	        "002","Δp","D P","Pdyn","Δp","Δp","Δp","Δp","Δp","Δp","ΔP","Δp","Δp","Δp","Δp","Δp","Δp","Δp","Δp","Δp","ｻｱﾂ","差压","Δp","แรงดันต่าง",
	        "003","Zug-Messung","Draught-Measurement","Tirage","Medición tiro","Medição de tiragem","Misura tiraggio","Trek meting","Dragmätning","Měření tahu","Huzat mérés","Trækmåling","Çekiş-Ölçümü","Μέτρηση ελκυσμού ","Mjerenje cuga/podtlaka","Pomiar ciągu","Измерв. тяга","Măsurare tiraj","merjenje vleka","Измерения тяги","ﾄﾞﾗﾌﾄ ｿｸﾃｲ","抽力测量","노압력 측정","การวัด - Draught",
	        "004","Abgas (vor + nach Kat)","Flue Gas (before + after cat)","Combustion (avant + après catal.)","PdC (antes/desp. cataliz.)","PdC (antes + depois cat)","Analisi (prima + dopo catal.)","Rookgas (voor en na kat.)","Rökgas (före + efter kat.)","Měření spalin (před a po kat.)","Füstgáz ( előtte + utána)","Røggas (før + efter cat)","Baca gazı (cat önce + sonra)","Καυσαέριο (πριν + μετά κατ)","Dimni plin (prije + iza cat.)","Spaliny (przed + po katal.)","Дим. газ (преди + след кат.)","Analiză gaze (înainte + după cat.)","dimni plin (pred in po kat.)","Дымовые газы (до и после катализ)","ﾊｲｶﾞｽ (ｼｮｸﾊﾞｲ ﾉ ﾏｴ + ｱﾄ)","烟气（脱硫前后）","연소가스(before + after cat)","ฟลูก๊าซ (ก่อน+หลังจาก CAT)",
	        "005","Abgas + m/s","Flue Gas + m/s","Combustion + m/s","PdC + m/s","PdC + m/s","Analisi + m/s","Rookgas + m/s","Rökgas + m/s","Měření spalin + m/s","Füstgáz m/s","Røggas + m/s","Baca gazı + m/s","Καυσαέριο + m/s","Dimni plin + m/s","Spaliny + m/s","Дим. газ + m/s","Analiză gaze + m/s","dimni plin + m/s","Дымовые Газы + м/сек","ﾊｲｶﾞｽ + m/s","烟气 + m/s","연소가스 + 풍속","ฟลูก๊าซ + ความเร็วลม",
	        "006","Abgas + ΔP","Flue Gas + ΔP","Combustion + ΔP","PdC + ΔP","PdC + ΔP","Analisi + ΔP","Rookgas + dP","Rökgas + ΔP","Měření spalin + ΔP","Füstgáz + ΔP","Røggas + ΔP","Baca gazı + ΔP","Καυσαέριο + ΔP","Dimni plin + ΔP","Spaliny +  ΔP","Дим. газ + ΔP","Analiză gaze + ΔP","dimni plin + dP","Дымовые Газы + ΔP","ﾊｲｶﾞｽ + ΔP","烟气 + ΔP","연소가스 + 차압","ฟลูก๊าซ + ΔP",
	        "007","Dichtheitstest","Leakage rate test","Test d'étanchéité","Test de fugas","Teste de fugas","Verifica perdite","Dichtheidstest","Test av läckagegrad","Test úniku","Szivárgás teszt","Lækage test","Kaçak oranı testi","Τεστ στεγανότητας","Test propusnosti","Test szczelności","Тест за утечки","Test rată etanşare","test tesnosti","Тест на степень утечки","ﾘｰｸ ﾘﾂ ﾃｽﾄ","泄漏率测试","누수율 테스트","การทดสอบอัตราการรั่วไหล",
	        "009","Nullung","Zeroing","Mise à zéro","Cero","Zero","Azzeramento","Nullen","Nollställning","Nulování","Nullázás","Nulstiller","Sıfırlama","Μηδενισμός","Nuliranje senzora","Zerowanie","Нулиране","Calibrare","ničlenje","Обнуление","ｾﾞﾛ ﾁｮｳｾｲ","归零","영점 조정 중","กำลังปรับค่าศูนย์",
	        "013","COumg","AmbCO","COam","COamb","COamb","COamb","COomg","omgCO","COok","COkny","omgCO","orCO","CO πε","COamb","CO ot","amCO","COamb","COok","атмСО","ｼｭｳｲCO","环CO","대기CO","AmbCO",
	        "015","Kernstromsuche","Hotspot search","Recherche flux central","Búsqueda punto caliente","Pesquisa do ponto quente","Ricerca centro flusso","Kernstroom zoeken","Hitta HotSpot","Hledání jádra proudění","Melegpont keresés","Hot spot søgning","Sıcak nokta tarama","Αναζήτηση πυρήνα ","Traženje najtoplije točke","Szukanie Hotspot","Търсене на горещи точки","Căutare punct cald","iskanje sredine toka","Поиск Горячей Точки","ﾎｯﾄｽﾎﾟｯﾄ ｹﾝｻｸ","热点搜寻","과열점 검색","ค้นหาจุดร้อน",
	        "016","Leckr","leakage","Fuite","fuga","fuga","Perdita","Lekver.","läckage","únik","Szivárg","lækage","Kçk","διαρροή","Propu.","wyciek","Утечки","Etanş.","uhaj.","СкУтеч","ﾘｰｸ ﾘﾂ","泄漏率","누출","การรั่วไหล",
	        "018","Δp2","Δp2","Pstat","Δp2","Δp2","Δp2","Δp2","Δp2","Δp2","Δp2","Δp2","Δp2","Δp2","Δp2","Δp2","Δp2","Δp2","dp2","Δp2","Δp2","Δp2","Δp2","Δp2",
	        "027","Gasdurchsatz","Gas rating","Débit gaz","Caudal gas","Consumo gás","Portata gas","Gasdebiet","Gasflöde","Průtok plynu","Gázátfolyás","Gas rating","Gaz debisi","Ροή αερίου","Kol plina","Przepływ gazu","Газов дебит","Debit gaz","plinski pretok","расход газа","ｶﾞｽ ｼｮｳﾋﾘｮｳ","燃气流量","가스 등급","Gas rating",
	        "028","Öldurchsatz","Oil rating","Débit fioul","Potencia comb.","Consumo Comb","Portata olio","Oliestroom","Oljeflöde","Průtok oleje","Olaj menny.","Olie rating","Sıvı yakıt debisi","Ροή πετρελαίου ","Protok goriva","Wartość znamionowa oleju","Нафтов дебит","Debit ulei","pretok olja","Расход Диз.Т.","ｵｲﾙ ﾌﾛｰ","燃油流量","오일 등급","Oil rating",
	        "029","Rußzahl/WTT","Smoke number/HCT","Suie/TCP","Opacidad/Trad","Opacidade/Trad","Fumosità/T.mand","Roetgetal/Kt°C","Sottal/Panntemp.","Sazové číslo/TTM","Koromszám/HCT","Sodtal/HTC","Islilik no / KSS","Βαθμό αιθάλης /HCT","Dimni broj/T kotla","Liczba sadz./HCT","Сажд. число/НСТ:","Indice fum/HCT","sajavost/WTT","СажевоеЧисло/ТемТН","ｽﾓｰｸ ﾅﾝﾊﾞｰ/HCT","黑度等级/载热温度","스모크/HCT","Smoke number/HCT",
	        "030","Wärmeträgertemperatur","Heat carrier temperature","Température caloportrice","Temperatura rad","Temperatura de radiação","Temp. di mandata","Ketelwatertemperatuur","Panntemperatur","Teplota teplonosné látky","Vízhőmérséklet","Varmebærer temperatur","Isı taşıma sıcaklığı","Θερμοκρασία μεταφορέων θερμότητας","T kotla","Temp. nośnika energii","Температура на топлоносителя","Temperatură transport (HCT)","temp.toplotnega prenosnika","Температура теплоносителя","HCｵﾝﾄﾞ","载热温度","열전달 온도","อุณหภูมิ Heat carrier :",
	        "039","CxHyu","Ambient CxHy","HCamb","HCamb","CxHy amb","CxHy ambiente","CxHyomg","Omg. CxHy","amHC","CH4/C3H8","omgHC","orHC","CxHyu","ambHC","CH ot","окHC","CxHy ambiental","CxHy ok","Атм CxHy","ｼｭｳｲCxHy","环境HC","대","CxHy Ambient",
	        "151","Festbrennstoff","Solid Fuel","Combustible solide","Comb. Sólido","Combustível sólido","Combustibile solido","Vaste brandstof","Fast bränsle","Tuhé palivo","Szilárd tüzelőanyag","Fast brændsel","Katı yakıt","Στερεά καύσιμα","Kruto gorivo","Paliwo stałe","Твърдо гориво","Combustibil solid","trdno gorivo","Твердое топливо","ｺﾀｲ ﾈﾝﾘｮｳ","固体燃料","고체 연료","เชื้อเพลิงแข็ง",
	        "152","qA BImSchV-Messung","qA BImSchV meas.","mesure qA BImSchV","qA BImSchV meas.","Medição qA BImSchV","Misura qA BImSchV","qA BImSchV-meting","qA BImSchV mätn.","qA NV měř","qA BImSchV ","qA BImSchV mål.","qA BImSchV uyumlu ölçüm","qA BImSchV μέτρ.","qA BImSchV mjer.","qA BImSchV meas.","qA BImSchV измерв.","qA BImSchV","merjenje izgub po BImSchV","qA BImSchV meas.","qA BImSchV meas.","qA BImSchV测量","qA BImSchV meas.","qa BImSchV Meas",
	        "155","U.S. EPA CTM-034","CTM 034","U.S. EPA CTM-034","CTM 034","CTM 034","CTM 034","CTM 034","CTM 034","CTM 034","CTM 034","CTM 034","CTM 034","CTM 034","U.S. EPA CTM-034","CTM 034","CTM 034","U.S. EPA CTM-034","CTM 034","CTM 034","CTM 034","CTM 034","CTM 034","CTM 034",
	        "165","Festbrennstoff + m/s","Solid Fuel + m/s","Combustible solide + m/s","Comb. Sólido + m/s","Combustível sólido + m/s","Combustibile solido + m/s","Vaste brandstof + m/s","Fast bränsle + m/s","Tuhé palivo + m/s","Szilárd tüzelőanyag m/s","Fast brændsel + m/s","Katı yakıt + m/s","Στερεά καύσιμα + m/s","Kruto gorivo + m/s","Paliwo stałe + m/s","Твърдо гориво + m/s","Combustibil solid + m/s","trdno gorivo + m/s","Твердое топливо + м/сек","ｺﾀｲ ﾈﾝﾘｮｳ + m/s","固体燃料 + m/s","고체 연료 + 풍속","เชื้อเพลิงแข็ง + ความเร็วลม",
	        "END"
	 };
	 
	/**
	 * Uses the same 24-entry layout as the measure-type table, with IDs 001 to 018 (some missing)
	 * and 111 to 113. Several IDs repeat identical texts, but each is found only through its own
	 * ID.
	 */
	String[] szAssociates = {
		//	{D, GB, F, E, P, I, NL, SE, CZ, H, DK, TR, GR, HRV, PL, BG, RO, SLO, RUS, JP, CHN, KP, THA}
		"001","-","-","-","-","-","-","-","-","-","-","-","-","-","-","-","-","-","-","-","-","-","-","-",
		"002","Ja","Yes","Oui","Sí","Sim","Si","Ja","Ja","Ano","Igen","Ja","Evet","Ναι","Da","Tak","Да","Da","da ","Да","ﾊｲ","是","예","ใช่",
		"003","Nein","No","Non","No","Não","No","Nee","Nej","Ne","Nem","Nej","Hayır","Όχι","Ne","Nie","Не","Nu","ne","Нет","ｲｲｴ","否","아니오","ไม่",
		"004","Nicht geprüft","Not checked","Non vérifié","NC","Não Verificado","NC","Niet getest","Ej kontrollerat","NC","Nincs ellenőrzés","Ikke tjekket","Kontrol edilmedi","Δεν ελέγχτηκε","Nije provjereno","Nie sprawdzone","Не проверено","Neverificat","ni preverjeno","Не проверено","ﾐ ｼｹﾝ","未检测","NC","NC",
		"005","in Ordnung","Pass","En ordre","Aceptar","OK","Idoneo","In orde","Godkänt","V pořádku","Engedély","OK","Tamam","OK","OK","OK.","ОК","Validat","OK","ОК","OK","通过","예","ผ่านไป",
		"006","nicht in Ordnung","Failed","Problème","desordenado","Falhou","Non idoneo","Niet in orde","Underkänt","Není v pořádku","Hiba","Ikke i orden","Sıralı değil","Όχι ΟΚ","Nije OK","nieprawidłowe","Неуспешен","Invalidat","ni OK","Не пригоден","NG","失败","명령없음","ไม่สามารถ",
		"007","Nicht geprüft","Not checked","Non vérifié","NC","Não Verificado","NC","Niet getest","Ej kontrollerat","NC","Nincs ellenőrzés","Ikke tjekket","Kontrol edilmedi","Δεν ελέγχτηκε","Nije provjereno","Nie sprawdzone","Не проверено","Neverificat","ni preverjeno","Не проверено","ﾐ ｼｹﾝ","未检测","NC","NC",
		"008","in Ordnung","Pass","En ordre","Aceptar","OK","Idoneo","In orde","Godkänt","V pořádku","Engedély","OK","Tamam","OK","OK","OK.","ОК","Validat","OK","ОК","OK","通过","예","ผ่านไป",
		"009","Reparieren","Failed","Remettre en état","Reparar","Falhou","Ripristino entro 30gg","Herstellen","Underkänt","Opravit","Hiba","Reparer","Tamir","Επισκευή","Popraviti","Naprawa","Неуспешен","Invalidat","popraviti","Чинить","NG","失败","수리","ไม่สามารถ",
		"010","Stilllegen","Out of Service","Mettre à l'arrêt","Fuera servicio","Fora de serviço","Non idoneo","Stopzetten","Ur funktion","Nepoužívat","Szerviz","Slået fra","Devre dışı","Βάλτε εκτός λειτουργίας ","Ne radi/Nije u funkciji","Brak serwisu","Не подлежи на сервизиране","Defect","ni v uporabi","Не работает","ｻｰﾋﾞｽ ﾊﾝｲ ｶﾞｲ","停用","고장","ออกในการให้บริการ",
		"016","Nicht geprüft","Not checked","Non vérifié","NC","Não Verificado","NC","Niet getest","Ej kontrollerat","NC","Nincs ellenőrzés","Ikke tjekket","Kontrol edilmedi","Δεν ελέγχτηκε","Nije provjereno","Nie sprawdzone","Не проверено","Neverificat","ni preverjeno","Не проверено","ﾐ ｼｹﾝ","未检测","NC","NC",
		"017","Positiv","Postiv","P","P","Positivo","P","P","Positiv","P","P","Postiv","Artı","Θετικό","Pozitivno","Dodatnie","Полож.","Pozitiv","poz.","Полож.","ﾎﾟｼﾞﾃｨﾌﾞ","正","P","P",
		"018","Negativ","Negative","N","N","Negativo","N","N","Negativ","N","N","Negativ","Eksi","Αρνητικό","Negativno","Ujemne","Отриц.","Negativ","neg.","Отриц.","ﾈｶﾞﾃｨﾌﾞ","负","N","N",
		"111","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal","Normal",
		"112","Wartung","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service","Service",
		"113","Fehler","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error","Error",
		"END"
	};
	
    /**
     * Returns the measure-type text for iMeasType in language actualLanguage, or "M" plus the
     * padded code when the table has no such ID; it never returns null.
     */
    @Override
    public String MeasureTypeString(int actualLanguage, int iMeasType)
    {
        // Skips the ID entry, so language 0 maps to the slot right after the matched ID.
        int iOffset = 1;
        int iPos = 0;
        String sRet = "";
        String sMeasType = Integer.toString(iMeasType);
        
        // Pads to the three-digit ID format, e.g. 5 becomes "005". Codes of four or more digits
        // are left as they are and cannot match; -5 becomes "0-5", which also finds nothing.
        while (sMeasType.length() < 3) {
            sMeasType = "0" + sMeasType;
        }
        
        // Stops at the sentinel or at the array's end. The identity comparison works because the
        // sentinel element and this literal are the same interned constant in Java.
        while ((iPos < szMeasureTypes.length) && (szMeasureTypes[iPos] != "END")) {
            
            // Because iPos moves only in steps of 24, this compares only ID slots and never a
            // translation that happens to look like a code. The IDs are digits only, so ignoring
            // case changes nothing.
            if (szMeasureTypes[iPos].equalsIgnoreCase(sMeasType)) {
                // Trace: "003" is the third record, so it sits at iPos 48, and language 1 reads
                // index 48+1+1 = 50, "Draught-Measurement". actualLanguage must lie in 0..22. A
                // value of 23 reads the next record's ID, and beyond the last record it can run
                // past the array.
                sRet = szMeasureTypes[iPos + iOffset + actualLanguage];
                if (sRet.length() <= 0) {
                    // When a translation is empty, falls back to index 1 after the ID, the English
                    // column.
                    sRet = szMeasureTypes[iPos + iOffset + 1];
                }
                return sRet;
            }
            // Advances exactly one record: the ID plus 23 language texts.
            iPos += 24;
        }
        // Returns a readable placeholder rather than throwing, e.g. code 8 gives "M008", so
        // callers can show it directly.
        sRet = "M" + sMeasType;
        return sRet;
    }
    
    /**
     * Runs the same algorithm as MeasureTypeString over szAssociates, with "A" as the fallback
     * prefix. Because the two methods are separate copies, a change to the record layout or the
     * stride must be made in both.
     */
    @Override
    public String AssociateString(int actualLanguage, int iMeasType)
    {
        int iOffset = 1;
        int iPos = 0;
        String sRet = "";
        String sMeasType = Integer.toString(iMeasType);
        
        // Applies the same three-digit padding as the measure-type lookup, e.g. 17 becomes "017".
        while (sMeasType.length() < 3) {
            sMeasType = "0" + sMeasType;
        }
        
        // Ends at the "END" entry; the scan only ever looks at positions that are multiples of 24.
        while (iPos < szAssociates.length && szAssociates[iPos] != "END" ) {
            
            if (szAssociates[iPos].equalsIgnoreCase(sMeasType)) {
                // Trace: "017" is the twelfth record, at iPos 264, and language 0 reads index 265,
                // "Positiv". The same 0..22 range holds for actualLanguage.
                sRet = szAssociates[iPos + iOffset + actualLanguage];
                if (sRet.length() <= 0) {
                    // An empty entry falls back to the English column.
                    sRet = szAssociates[iPos + iOffset + 1];
                }
                return sRet;
            }
            // Steps over one 24-entry record. This stride must match the table layout, or the scan
            // reads translations as IDs.
            iPos += 24;
        }
        // An unmatched code such as 11 gives "A011". The different prefix from MeasureTypeString
        // tells the two kinds of unknown code apart on screen.
        sRet = "A" + sMeasType;
        return sRet;
    }	
	
	
}
