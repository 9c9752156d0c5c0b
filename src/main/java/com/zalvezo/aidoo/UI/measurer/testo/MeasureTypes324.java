package com.zalvezo.aidoo.UI.measurer.testo;

/**
 * Text tables for measure types and associates; each code is followed by one entry per language.
 */
public class MeasureTypes324 implements IMeasureTypes {

    String[] szMeasureTypes = { //24 entries / measure type
                                "001", //MeasType = 1
                                "Abgas",//cDEin
                                "Flue Gas",//cGB
                                "Combustion",//cFR
                                "PdC",//cES
                                "PdC",//cPT
                                "Analisi gas", //cIT
                                "Rookgas",//cNL
                                "Rökgas",//cSE
                                "Měření spalin",//cCZ
                                "Füstgáz", //cHU
                                "Røggas",//cDK
                                "Baca gazı",//cTR
                                "Καυσαέριο ",//cGR
                                "Dimni plin",//cHR
                                "Spaliny",//cPL
                                "Дим. газ",//cRU
                                "Analiză gaze",//cRO
                                "dimni plin",//cSL
                                "Дымовые Газы",//cUA
                                "\uff8a\uff72\uff76\uff9e\uff7d",//cJP
                                "烟气",//cCN
                                "연소 가스",//cKR
                                "ฟลูก๊าซ",//cTH
                                "002", //MeasType = 2
                                "Δp",//cDEin
                                "D P",//cGB
                                "Pdyn",//cFR
                                "Δp",//cES
                                "Δp",//cPT
                                "Δp",//cIT
                                "Δp",//cNL
                                "Δp",//cSE
                                "Δp",//cCZ
                                "ΔP",//cHU
                                "Δp",//cDK
                                "Δp",//cTR
                                "Δp",//cGR
                                "Δp",//cHR
                                "Δp",//cPL
                                "Δp",//cRU
                                "Δp",//cRO
                                "Δp",//cSL
                                "Δp",//cUA
                                "\uff7b\uff71\uff82",//cJP
                                "差压",//cCN
                                "Δp",//cKR
                                "แรงดันต่าง",//cTH
                                "007",  //MeasType = 7
                                "Dichtheitstest",//cDEin
                                "Leakage rate test",//cGB
                                "Test d'étanchéité",//cFR
                                "Test de fugas",//cES
                                "Teste de fugas",//cPT
                                "Verifica perdite",//cIT
                                "Dichtheidstest",//cNL
                                "Test av läckagegrad",//cSE
                                "Test úniku",//cCZ
                                "Szivárgás teszt",//cHU
                                "Lækage test",//cDK
                                "Kaçak oranı testi",//cTR
                                "Τεστ στεγανότητας",//cGR
                                "Test propusnosti",//cHR
                                "Test szczelności",//cPL
                                "Тест за утечки",//cRU
                                "Test rată etanşare",//cRO
                                "test tesnosti",//cSL
                                "Тест на степень утечки",//cUA
                                "\uff98\uff70\uff78 \uff98\uff82 \uff83\uff7d\uff84",//cJP
                                "泄漏率测试", //cCN
                                "누수율 테스트", //cKR
                                "การทดสอบอัตราการรั่วไหล", //cTH
                                "014", //MeasType = 14
                                "Differenztemperatur",//cDEin
                                "Differential temperature",//cGB
                                "Température différentielle",//cFR
                                "Temperatura diferencial",//cES
                                "Temperatura diferencial",//cPT
                                "Temperatura differenziale",//cIT
                                "Verschiltemperatuur",//cNL
                                "Diff temperatur",//cSE
                                "Diferenční teplota",//cCZ
                                "Hőmérséklet különbség",//cHU
                                "Differenstemperatur",//cDK
                                "Fark sıcaklığı",//cTR
                                "Διαφορική θερμοκρασία",//cGR
                                "ΔT",//cHR
                                "Różnica temperatur",//cPL
                                "Диференциална температура",//cRU
                                "Temperatură diferenţială",//cRO
                                "dif. temp.",//cSL
                                "Дифф.температура",//cUA
                                "ｵﾝﾄﾞｻ",//cJP
                                "温差",//cCN
                                "차온", //cKR
                                "อุณหภูมิที่แตกต่าง", //cTH
                                "016", //MeasType = 16
                                "Leckr",//cDEin
                                "leakage",//cGB
                                "Fuite",//cFR
                                "fuga",//cES
                                "fuga",//cPT
                                "Perdita",//cIT
                                "Lekver.",//cNL
                                "läckage",//cSE
                                "únik",//cCZ
                                "Szivárg",//cHU
                                "lækage",//cDK
                                "Kçk",//cTR
                                "διαρροή",//cGR
                                "Propu.",//cHR
                                "wyciek",//cPL
                                "Утечки",//cRU
                                "Etanş.",//cRO
                                "uhaj.",//cSL
                                "СкУтеч", //cUA
                                "\uff98\uff70\uff78 \uff98\uff82",//cJP
                                "泄漏率", //cCN
                                "누출", //cKR
                                "การรั่วไหล", //cTH
                                "018", //MeasType = 18
                                "Δp2",//cDEin
                                "Δp2",//cGB
                                "Pstat",//cFR
                                "Δp2",//cES
                                "Δp2",//cPT
                                "Δp2",//cIT
                                "Δp2",//cNL
                                "Δp2",//cSE
                                "Δp2",//cCZ
                                "Δp2",//cHU
                                "Δp2",//cDK
                                "Δp2",//cTR
                                "Δp2",//cGR
                                "Δp2",//cHR
                                "Δp2",//cPL
                                "Δp2",//cRU
                                "Δp2",//cRO
                                "dp2",//cSL
                                "Δp2",//cUA
                                "Δp2",//cJP
                                "Δp2",//cCN
                                "Δp2",//cKR
                                "Δp2",//cTH
                                "032", //MeasType = 32
                                "E-Delta-P Einzelmess.", //cDEin
                                "Ext-Delta-P Single meas.", //cGB
                                "Mesure E-Delta P", //cFR
                                "Medición ind. E-Delta-P", //cES
                                "Med. indiv Delta-P-E", //cPT
                                "ΔP Est.-Misura singola", //cIT
                                "E-ΔP enkele meting", //cNL
                                "Ext-Delta P mätvärde", //cSE
                                "E-Delta-P jednotlivé měř.", //cCZ
                                "Külső \u2206P mérés ", //cHU
                                "E Delta P enkelt måling", //cDK
                                "E-Fark-P Tek ölçüm", //cTR
                                "E-Delta-Pμονομ.μέτρ. ", //cGR
                                "E-Delta-P jedno mjer.", //cHR
                                "PojPomDelta-P(s.zew)", //cPL
                                "Вън.DP 1 изм.", //cRU
                                "Măsurare Ext-Delta-P", //cRO
                                "E-Delta-P pos.mer.", //cSL
                                "Один.замер E-Delta-P", //cUA
                                "E-\u0394P \uff80\uff9d\uff8a\uff9f\uff82 \uff7f\uff78\uff83\uff72", //cJP
                                "外置差压点测", //cCN
                                "차압 신호 측정 입력", //cKR
                                "Ext - Delta - P Meas เดี่ยว", //cTH
                                "055", //MeasType = 55
                                "Leitungsvolumen", //cDEin
                                "Pipe volume", //cGB
                                "Volume conduites", //cFR
                                "Volúmen tuberia", //cES
                                "Pipe volume", //cPT
                                "Volume impianto", //cIT
                                "Leidingvolume", //cNL
                                "Pipe volume", //cSE
                                "Objem potrubí", //cCZ
                                "Pipe volume", //cHU
                                "Pipe volume", //cDK
                                "Pipe volume", //cTR
                                "Pipe volume", //cGR
                                "Pipe volume", //cHR
                                "Pipe volume", //cPL
                                "Pipe volume", //cRU
                                "Pipe volume", //cRO
                                "Pipe volume", //cSL
                                "Pipe volume", //cUA
                                "Pipe volume", //cJP
                                "Pipe volume", //cCN
                                "유량", //cKR
                                "Pipe volume", //cTH
                                "156", //MeasType = 156
                                "Gasarmaturdichtigkeit", //cDEin
                                "Let By Test", //cGB
                                "Pression réelle", //cFR
                                "Estanq. Instalación", //cES
                                "Pré-teste", //cPT
                                "Preliminare 11137", //cIT
                                "Primaire controle", //cNL
                                "Passage test", //cSE
                                "Těsnost plynové armatury", //cCZ
                                "Tömítettség teszt", //cHU
                                "Tæthedtst gasarmat.", //cDK
                                "Önkontrol", //cTR
                                "Στεγαν.βαλβ.αερίου ", //cGR
                                "Radni test", //cHR
                                "Test szczeln. zaworów", //cPL
                                "Тест-плътн.газ.арматура", //cRU
                                "Pretestare", //cRO
                                "test armatur", //cSL
                                "Претест", //cUA
                                "\uff8c\uff9f\uff9a \uff83\uff7d\uff84", //cJP
                                "预测试", //cCN
                                "테스트 시작", //cKR
                                "ให้โดยการทดสอบ", //cTH
                                "157", //MeasType = 157
                                "Gebrauchsfähigkeit", //cDEin
                                "Tightness test 2", //cGB
                                "Test débit fuite", //cFR
                                "Caudal de fuga", //cES
                                "Teste principal", //cPT
                                "Prova UNI 11137", //cIT
                                "Controle werking", //cNL
                                "Täthetstest 2", //cSE
                                "Test provozuschopnosti", //cCZ
                                "Tömörség teszt 2", //cHU
                                "Primærtest", //cDK
                                "Ana kontrol", //cTR
                                "Τεστ ευχρηστίας ", //cGR
                                "Test nepropusnosti", //cHR
                                "Test główny", //cPL
                                "Тест за плътност 2", //cRU
                                "Test etanşare 2", //cRO
                                "glavni test", //cSL
                                "Основной тест", //cUA
                                "\uff92\uff72\uff9d \uff83\uff7d\uff84", //cJP
                                "主要测试", //cCN
                                "밀봉 테스트 2", //cKR
                                "Tightness test 2", //cTH
                                "158", //MeasType = 158
                                "Dichtheit", //cDEin
                                "Tightness test 1", //cGB
                                "Test étanch. App.", //cFR
                                "Test de fugas", //cES
                                "Teste estanquicid 1", //cPT
                                "Prova UNI 7129", //cIT
                                "Dichtheidstest", //cNL
                                "Täthetstest 1", //cSE
                                "Těsnost", //cCZ
                                "Tömörség teszt 1", //cHU
                                "Tæthedstest", //cDK
                                "Kaçak testi", //cTR
                                "Τεστ στεγανότητας", //cGR
                                "Glavno ispitivanje", //cHR
                                "Test szczeln. Instal.", //cPL
                                "Тест за плътност 1", //cRU
                                "Test etanşare 1", //cRO
                                "tesnost", //cSL
                                "Тест на утечки", //cUA
                                "\uff98\uff70\uff78 \uff98\uff82 \uff83\uff7d\uff84", //cJP
                                "泄漏率测试", //cCN
                                "밀봉 테스트 1", //cKR
                                "Tightness test 1", //cTH
                                "173", //MeasType = 173
                                "Belastungsprüfung", //cDEin
                                "Pretest", //cGB
                                "Essai de charge", //cFR
                                "Prueba preliminar", //cES
                                "Pretest", //cPT
                                "Verifica preliminare", //cIT
                                "Sterktebeproeving", //cNL
                                "Pretest", //cSE
                                "Zkouška pevnosti", //cCZ
                                "Pretest", //cHU
                                "Pretest", //cDK
                                "Pretest", //cTR
                                "Pretest", //cGR
                                "Pretest", //cHR
                                "Pretest", //cPL
                                "Pretest", //cRU
                                "Pretest", //cRO
                                "Pretest", //cSL
                                "Pretest", //cUA
                                "Pretest", //cJP
                                "Pretest", //cCN
                                "예비 테스트", //cKR
                                "Pretest", //cTH
                                "174", //MeasType = 174
                                "Gebrauchsfähigkeit", //cDEin
                                "Leakage test", //cGB
                                "Test d’étanchéité", //cFR
                                "Test de fugas", //cES
                                "Leakage test", //cPT
                                "Prova tenuta", //cIT
                                "Lektest", //cNL
                                "Leakage test", //cSE
                                "Provozuschopnost", //cCZ
                                "Leakage test", //cHU
                                "Leakage test", //cDK
                                "Leakage test", //cTR
                                "Leakage test", //cGR
                                "Leakage test", //cHR
                                "Leakage test", //cPL
                                "Leakage test", //cRU
                                "Leakage test", //cRO
                                "Leakage test", //cSL
                                "Leakage test", //cUA
                                "Leakage test", //cJP
                                "Leakage test", //cCN
                                "누설 테스트", //cKR
                                "Leakage test", //cTH
                                "175", //MeasType = 175
                                "Dichtheitsprüfung", //cDEin
                                "Main test", //cGB
                                "Test de fuites", //cFR
                                "Prueba principal", //cES
                                "Main test", //cPT
                                "Verifica principale", //cIT
                                "Dichtheidstest", //cNL
                                "Main test", //cSE
                                "Zkouška těsnosti", //cCZ
                                "Main test", //cHU
                                "Main test", //cDK
                                "Main test", //cTR
                                "Main test", //cGR
                                "Main test", //cHR
                                "Main test", //cPL
                                "Main test", //cRU
                                "Main test", //cRO
                                "Main test", //cSL
                                "Main test", //cUA
                                "Main test", //cJP
                                "Main test", //cCN
                                "메인 테스트", //cKR
                                "Main test", //cTH
                                "176", //MeasType = 176
                                "Gebrauchsfähigkeit", //cDEin
                                "Leakage test", //cGB
                                "Test d’étanchéité", //cFR
                                "Test de fugas", //cES
                                "Leakage test", //cPT
                                "Prova tenuta", //cIT
                                "Lektest", //cNL
                                "Leakage test", //cSE
                                "Provozuschopnost", //cCZ
                                "Leakage test", //cHU
                                "Leakage test", //cDK
                                "Leakage test", //cTR
                                "Leakage test", //cGR
                                "Leakage test", //cHR
                                "Leakage test", //cPL
                                "Leakage test", //cRU
                                "Leakage test", //cRO
                                "Leakage test", //cSL
                                "Leakage test", //cUA
                                "Leakage test", //cJP
                                "Leakage test", //cCN
                                "누설 테스트", //cKR
                                "Leakage test", //cTH
                                "177", //MeasType = 177
                                "Festigkeitsprüfung (Druckprüfung)", //cDEin
                                "Pressure test", //cGB
                                "Essai de résistance (Contrôle de pression)", //cFR
                                "Test de presión", //cES
                                "Pressure test", //cPT
                                "Pressure test", //cIT
                                "Druk test", //cNL
                                "Pressure test", //cSE
                                "Zkouška pevnosti (tlaková zkouška)", //cCZ
                                "Pressure test", //cHU
                                "Pressure test", //cDK
                                "Pressure test", //cTR
                                "Pressure test", //cGR
                                "Pressure test", //cHR
                                "Pressure test", //cPL
                                "Pressure test", //cRU
                                "Pressure test", //cRO
                                "Pressure test", //cSL
                                "Pressure test", //cUA
                                "Pressure test", //cJP
                                "Pressure test", //cCN
                                "압력 테스트", //cKR
                                "Pressure test", //cTH
                                "178", //MeasType = 178
                                "Gebrauchsfähigkeit", //cDEin
                                "Leakage test", //cGB
                                "Test d’étanchéité", //cFR
                                "Test de fugas", //cES
                                "Leakage test", //cPT
                                "Prova tenuta", //cIT
                                "Lektest", //cNL
                                "Leakage test", //cSE
                                "Provozuschopnost", //cCZ
                                "Leakage test", //cHU
                                "Leakage test", //cDK
                                "Leakage test", //cTR
                                "Leakage test", //cGR
                                "Leakage test", //cHR
                                "Leakage test", //cPL
                                "Leakage test", //cRU
                                "Leakage test", //cRO
                                "Leakage test", //cSL
                                "Leakage test", //cUA
                                "Leakage test", //cJP
                                "Leakage test", //cCN
                                "누설 테스트", //cKR
                                "Leakage test", //cTH
                                "179", //MeasType = 179
                                "Dichtheitsprüfung", //cDEin
                                "Main test", //cGB
                                "Test de fuites", //cFR
                                "Prueba principal", //cES
                                "Main test", //cPT
                                "Verifica principale", //cIT
                                "Dichtheidstest", //cNL
                                "Main test", //cSE
                                "Zkouška těsnosti", //cCZ
                                "Main test", //cHU
                                "Main test", //cDK
                                "Main test", //cTR
                                "Main test", //cGR
                                "Main test", //cHR
                                "Main test", //cPL
                                "Main test", //cRU
                                "Main test", //cRO
                                "Main test", //cSL
                                "Main test", //cUA
                                "Main test", //cJP
                                "Main test", //cCN
                                "메인 테스트", //cKR
                                "Main test", //cTH
                                "180", //MeasType = 180
                                "Dichtheitspr. Trinkw.", //cDEin
                                "Main test water", //cGB
                                "Test d'étanchéité eau", //cFR
                                "Prueba principal agua", //cES
                                "Main test water", //cPT
                                "Verifica principale aria", //cIT
                                "Dichtheidstest Water", //cNL
                                "Main test water", //cSE
                                "Zkouška těsnosti - voda", //cCZ
                                "Main test water", //cHU
                                "Main test water", //cDK
                                "Main test water", //cTR
                                "Main test water", //cGR
                                "Main test water", //cHR
                                "Main test water", //cPL
                                "Main test water", //cRU
                                "Main test water", //cRO
                                "Main test water", //cSL
                                "Main test water", //cUA
                                "Main test water", //cJP
                                "Main test water", //cCN
                                "메인 수분 테스트", //cKR
                                "Main test water", //cTH
                                "181", //MeasType = 181
                                "Belastungspr. Trinkw.", //cDEin
                                "Pretest water", //cGB
                                "Test  de charge eau", //cFR
                                "Prueba preliminar agua", //cES
                                "Pretest water", //cPT
                                "Verifica preliminare aria", //cIT
                                "Belasting controle Water", //cNL
                                "Pretest water", //cSE
                                "Zkouška pevnosti - voda", //cCZ
                                "Pretest water", //cHU
                                "Pretest water", //cDK
                                "Pretest water", //cTR
                                "Pretest water", //cGR
                                "Pretest water", //cHR
                                "Pretest water", //cPL
                                "Pretest water", //cRU
                                "Pretest water", //cRO
                                "Pretest water", //cSL
                                "Pretest water", //cUA
                                "Pretest water", //cJP
                                "Pretest water", //cCN
                                "예비 수분 테스트", //cKR
                                "Pretest water", //cTH
                                "182", //MeasType = 182
                                "Trinkw.prüfung Wasser", //cDEin
                                "Pressure test water", //cGB
                                "Test pression eau", //cFR
                                "Prueba de presión agua", //cES
                                "Pressure test water", //cPT
                                "Verifica pressione acqua", //cIT
                                "Druktest water", //cNL
                                "Pressure test water", //cSE
                                "Tlaková zkouška pitné vody", //cCZ
                                "Pressure test water", //cHU
                                "Pressure test water", //cDK
                                "Pressure test water", //cTR
                                "Pressure test water", //cGR
                                "Pressure test water", //cHR
                                "Pressure test water", //cPL
                                "Pressure test water", //cRU
                                "Pressure test water", //cRO
                                "Pressure test water", //cSL
                                "Pressure test water", //cUA
                                "Pressure test water", //cJP
                                "Pressure test water", //cCN
                                "수분 압력 테스트", //cKR
                                "Pressure test water", //cTH
                                "183", //MeasType = 183
                                "Abwasser", //cDEin
                                "Waste water", //cGB
                                "Eau usée", //cFR
                                "Aguas residuales", //cES
                                "Waste water", //cPT
                                "Impianti fognari", //cIT
                                "Afvalwater", //cNL
                                "Waste water", //cSE
                                "Odpadní voda", //cCZ
                                "Waste water", //cHU
                                "Waste water", //cDK
                                "Waste water", //cTR
                                "Waste water", //cGR
                                "Waste water", //cHR
                                "Waste water", //cPL
                                "Waste water", //cRU
                                "Waste water", //cRO
                                "Waste water", //cSL
                                "Waste water", //cUA
                                "Waste water", //cJP
                                "Waste water", //cCN
                                "폐수", //cKR
                                "Waste water", //cTH
                                "184", //MeasType = 184
                                "Reglerprüfung", //cDEin
                                "Controller test", //cGB
                                "Vérification régulateur", //cFR
                                "Prueba del controlador", //cES
                                "Controller test", //cPT
                                "Gruppi riduzione", //cIT
                                "Test drukreduceer", //cNL
                                "Controller test", //cSE
                                "Zkouška regulátoru", //cCZ
                                "Controller test", //cHU
                                "Controller test", //cDK
                                "Controller test", //cTR
                                "Controller test", //cGR
                                "Controller test", //cHR
                                "Controller test", //cPL
                                "Controller test", //cRU
                                "Controller test", //cRO
                                "Controller test", //cSL
                                "Controller test", //cUA
                                "Controller test", //cJP
                                "Controller test", //cCN
                                "작동 테스트", //cKR
                                "Controller test", //cTH
                                "185", //MeasType = 185
                                "Dichtheitsprüfung", //cDEin
                                "Main test", //cGB
                                "Test de fuites", //cFR
                                "Prueba principal", //cES
                                "Main test", //cPT
                                "Verifica principale", //cIT
                                "Dichtheidstest", //cNL
                                "Main test", //cSE
                                "Zkouška těsnosti", //cCZ
                                "Main test", //cHU
                                "Main test", //cDK
                                "Main test", //cTR
                                "Main test", //cGR
                                "Main test", //cHR
                                "Main test", //cPL
                                "Main test", //cRU
                                "Main test", //cRO
                                "Main test", //cSL
                                "Main test", //cUA
                                "Main test", //cJP
                                "Main test", //cCN
                                "메인 테스트", //cKR
                                "Main test", //cTH
                                "186", //MeasType = 186
                                "Kombinierte  Belastungs-/Dichtheitsprüfung", //cDEin
                                "Combined Pre-/ Maintest", //cGB
                                "Test combiné de charge et d'étanchéité", //cFR
                                "Combinación prueba preliminar/estanqueidad", //cES
                                "Combined Pre-/ Maintest", //cPT
                                "Verifiche combinate", //cIT
                                "Gecombineerde sterktebeproeving/-dichtheidstest", //cNL
                                "Combined Pre-/ Maintest", //cSE
                                "Kombinovaná zkouška pevnosti a těsnosti", //cCZ
                                "Combined Pre-/ Maintest", //cHU
                                "Combined Pre-/ Maintest", //cDK
                                "Combined Pre-/ Maintest", //cTR
                                "Combined Pre-/ Maintest", //cGR
                                "Combined Pre-/ Maintest", //cHR
                                "Combined Pre-/ Maintest", //cPL
                                "Combined Pre-/ Maintest", //cRU
                                "Combined Pre-/ Maintest", //cRO
                                "Combined Pre-/ Maintest", //cSL
                                "Combined Pre-/ Maintest", //cUA
                                "Combined Pre-/ Maintest", //cJP
                                "Combined Pre-/ Maintest", //cCN
                                "사전 테스트", //cKR
                                "Combined Pre-/ Maintest", //cTH
                                "187", //MeasType = 187
                                "Dichtheit D.M. 12/04/96", //cDEin
                                "Tightness D.M. 12/04/96", //cGB
                                "Etanchéité D.M. 12/04/96", //cFR
                                "Estanqueidad D.M. 12/04/96", //cES
                                "Tightness D.M. 12/04/96", //cPT
                                "Verifiche D.M. 12/04/96", //cIT
                                "Dichtheid D.M. 12/04/96", //cNL
                                "Tightness D.M. 12/04/96", //cSE
                                "Tightness D.M. 12/04/96", //cCZ
                                "Tightness D.M. 12/04/96", //cHU
                                "Tightness D.M. 12/04/96", //cDK
                                "Tightness D.M. 12/04/96", //cTR
                                "Tightness D.M. 12/04/96", //cGR
                                "Tightness D.M. 12/04/96", //cHR
                                "Tightness D.M. 12/04/96", //cPL
                                "Tightness D.M. 12/04/96", //cRU
                                "Tightness D.M. 12/04/96", //cRO
                                "Tightness D.M. 12/04/96", //cSL
                                "Tightness D.M. 12/04/96", //cUA
                                "Tightness D.M. 12/04/96", //cJP
                                "Tightness D.M. 12/04/96", //cCN
                                "Tightness D.M. 12/04/96", //cKR
                                "Tightness D.M. 12/04/96", //cTH
                                "189", //MeasType = 189
                                "Dichtheitspr. Heizung", //cDEin
                                "Main test heating", //cGB
                                "Test d'étanchéité", //cFR
                                "Prueba principal", //cES
                                "Main test heating", //cPT
                                "Verifica principale", //cIT
                                "Dichtheidstest ", //cNL
                                "Main test heating", //cSE
                                "Zkouška těsnosti - vytápění", //cCZ
                                "Main test heating", //cHU
                                "Main test heating", //cDK
                                "Main test heating", //cTR
                                "Main test heating", //cGR
                                "Main test heating", //cHR
                                "Main test heating", //cPL
                                "Main test heating", //cRU
                                "Main test heating", //cRO
                                "Main test heating", //cSL
                                "Main test heating", //cUA
                                "Main test heating", //cJP
                                "Main test heating", //cCN
                                "히팅메인검사", //cKR
                                "Main test heating", //cTH
                                "190", //MeasType = 190
                                "Belastungspr. Heizung.", //cDEin
                                "Pretest Heating", //cGB
                                "Test  de charge", //cFR
                                "Prueba preliminar", //cES
                                "Pretest Heating", //cPT
                                "Verifica preliminare", //cIT
                                "Belasting controle", //cNL
                                "Pretest Heating", //cSE
                                "Zkouška pevnosti - vytápění", //cCZ
                                "Pretest Heating", //cHU
                                "Pretest Heating", //cDK
                                "Pretest Heating", //cTR
                                "Pretest Heating", //cGR
                                "Pretest Heating", //cHR
                                "Pretest Heating", //cPL
                                "Pretest Heating", //cRU
                                "Pretest Heating", //cRO
                                "Pretest Heating", //cSL
                                "Pretest Heating", //cUA
                                "Pretest Heating", //cJP
                                "Pretest Heating", //cCN
                                "히팅예비검사", //cKR
                                "Pretest Heating", //cTH
                                "END", };

    /**
     * Associate table, with the same layout as szMeasureTypes: a three-digit code at every
     * multiple of 24, followed by the 23 language columns in the same order. The 108 blocks fill
     * indices 0 to 2591, and "END" is at index 2592. Associate codes are numbered on their own.
     * For example, 173 appears here and in szMeasureTypes with different text, and each lookup
     * method searches only its own table. Several blocks carry identical text under different
     * codes, such as 004 and 007, or 005 and 008. They stay separate entries because callers
     * address them by code, and merging them would make one of the codes fall back to the "A"
     * result.
     */
    String[] szAssociates = {   "001",  //Associate = 1
                                "-",//cDEin
                                "-",  //cGB
                                "-",  //cFR
                                "-",  //cES
                                "-",  //cPT
                                "-",  //cIT
                                "-",  //cNL
                                "-",  //cSE
                                "-",  //cCZ
                                "-",  //cHU
                                "-",  //cDK
                                "-",  //cTR
                                "-",  //cGR
                                "-",  //cHR
                                "-",  //cPL
                                "-",  //cRU
                                "-",  //cRO
                                "-",  //cSL
                                "-",  //cUA
                                "-", //cJP
                                "-", //cCN
                                "-", //cKR
                                "-",  //cTH
                                "002",//Associate = 2
                                "Ja", //cDEin
                                "Yes", //cGB
                                "Oui", //cFR
                                "Sí", //cES
                                "Sim", //cPT
                                "Si", //cIT
                                "Ja", //cNL
                                "Ja", //cSE
                                "Ano", //cCZ
                                "Igen", //cHU
                                "Ja", //cDK
                                "Evet", //cTR
                                "Ναι", //cGR
                                "Da", //cHR
                                "Tak", //cPL
                                "Да", //cRU
                                "Da", //cRO
                                "da ", //cSL
                                "Да",//cUA
                                "ﾊｲ", //cJP
                                "是",//cCN
                                "예", //cKR
                                "ใช่",//cTH
                                "003",//Associate = 3
                                "Nein", //cDEin
                                "No", //cGB
                                "Non", //cFR
                                "No", //cES
                                "Não", //cPT
                                "No", //cIT
                                "Nee", //cNL
                                "Nej", //cSE
                                "Ne", //cCZ
                                "Nem", //cHU
                                "Nej", //cDK
                                "Hayır", //cTR
                                "Όχι", //cGR
                                "Ne", //cHR
                                "Nie", //cPL
                                "Не", //cRU
                                "Nu", //cRO
                                "ne", //cSL
                                "Нет",//cUA
                                "\uff72\uff72\uff74", //cJP
                                "否",//cCN
                                "아니오", //cKR
                                "ไม่",//cTH
                                "004",//Associate = 4
                                "Nicht geprüft", //cDEin
                                "Not checked", //cGB
                                "Non vérifié", //cFR
                                "NC", //cES
                                "Não Verificado", //cPT
                                "NC", //cIT
                                "Niet getest", //cNL
                                "Ej kontrollerat", //cSE
                                "NC", //cCZ
                                "Nincs ellenőrzés", //cHU
                                "Ikke tjekket", //cDK
                                "Kontrol edilmedi", //cTR
                                "Δεν ελέγχτηκε", //cGR
                                "Nije provjereno", //cHR
                                "Nie sprawdzone", //cPL
                                "Не проверено", //cRU
                                "Neverificat", //cRO
                                "ni preverjeno", //cSL
                                "Не проверено",//cUA
                                "\uff90 \uff7c\uff79\uff9d", //cJP
                                "未检测",//cCN
                                "NC", //cKR
                                "NC",//cTH
                                "005",//Associate = 5
                                "in Ordnung", //cDEin
                                "Pass", //cGB
                                "En ordre", //cFR
                                "Aceptar", //cES
                                "OK", //cPT
                                "Idoneo", //cIT
                                "In orde", //cNL
                                "Godkänt", //cSE
                                "V pořádku", //cCZ
                                "Engedély", //cHU
                                "OK", //cDK
                                "Tamam", //cTR
                                "OK", //cGR
                                "OK", //cHR
                                "OK.", //cPL
                                "\u041e\u041a", //cRU
                                "Validat", //cRO
                                "OK", //cSL
                                "\u041e\u041a", //cUA
                                "OK", //cJP
                                "通过", //cCN
                                "예", //cKR
                                "ผ่านไป",//cTH
                                "006",//Associate = 6
                                "nicht in Ordnung", //cDEin
                                "Failed", //cGB
                                "Problème", //cFR
                                "desordenado", //cES
                                "Falhou", //cPT
                                "Non idoneo", //cIT
                                "Niet in orde", //cNL
                                "Underkänt", //cSE
                                "Není v pořádku", //cCZ
                                "Hiba", //cHU
                                "Ikke i orden", //cDK
                                "Sıralı değil", //cTR
                                "\u038c\u03c7\u03b9 \u039f\u039a", //cGR
                                "Nije OK", //cHR
                                "nieprawidłowe", //cPL
                                "Неуспешен", //cRU
                                "Invalidat",//cRO
                                "ni OK", //cSL
                                "Не пригоден", //cUA
                                "NG", //cJP
                                "失败", //cCN
                                "명령없음", //cKR
                                "ไม่สามารถ",//cTH
                                "007",//Associate = 7
                                "Nicht geprüft", //cDEin
                                "Not checked", //cGB
                                "Non vérifié", //cFR
                                "NC", //cES
                                "Não Verificado", //cPT
                                "NC", //cIT
                                "Niet getest", //cNL
                                "Ej kontrollerat", //cSE
                                "NC", //cCZ
                                "Nincs ellenőrzés", //cHU
                                "Ikke tjekket", //cDK
                                "Kontrol edilmedi", //cTR
                                "Δεν ελέγχτηκε", //cGR
                                "Nije provjereno", //cHR
                                "Nie sprawdzone", //cPL
                                "Не проверено", //cRU
                                "Neverificat", //cRO
                                "ni preverjeno", //cSL
                                "Не проверено",//cUA
                                "\uff90 \uff7c\uff79\uff9d", //cJP
                                "未检测",//cCN
                                "NC", //cKR
                                "NC",//cTH
                                "008",//Associate = 8
                                "in Ordnung", //cDEin
                                "Pass", //cGB
                                "En ordre", //cFR
                                "Aceptar", //cES
                                "OK", //cPT
                                "Idoneo", //cIT
                                "In orde", //cNL
                                "Godkänt", //cSE
                                "V pořádku", //cCZ
                                "Engedély", //cHU
                                "OK", //cDK
                                "Tamam", //cTR
                                "OK", //cGR
                                "OK", //cHR
                                "OK.", //cPL
                                "\u041e\u041a", //cRU
                                "Validat", //cRO
                                "OK", //cSL
                                "\u041e\u041a", //cUA
                                "OK", //cJP
                                "通过", //cCN
                                "예", //cKR
                                "ผ่านไป",//cTH
                                "009",//Associate = 9
                                "Reparieren", //cDEin
                                "Failed", //cGB
                                "Remettre en état", //cFR
                                "Reparar", //cES
                                "Falhou", //cPT
                                "Ripristino entro 30gg", //cIT
                                "Herstellen", //cNL
                                "Underkänt", //cSE
                                "Opravit", //cCZ
                                "Hiba", //cHU
                                "Reparer", //cDK
                                "Tamir", //cTR
                                "Επισκευή", //cGR
                                "Popraviti", //cHR
                                "Naprawa", //cPL
                                "Неуспешен", //cRU
                                "Invalidat",//cRO
                                "popraviti", //cSL
                                "Чинить", //cUA
                                "NG", //cJP
                                "失败", //cCN
                                "수리", //cKR
                                "ไม่สามารถ",//cTH
                                "010",//Associate = 10
                                "Stilllegen", //cDEin
                                "Out of Service", //cGB
                                "Mettre à l'arrêt", //cFR
                                "Fuera servicio", //cES
                                "Fora de serviço", //cPT
                                "Non idoneo", //cIT
                                "Stopzetten", //cNL
                                "Ur funktion", //cSE
                                "Nepoužívat", //cCZ
                                "Szerviz", //cHU
                                "Slået fra", //cDK
                                "Devre dışı", //cTR
                                "Βάλτε εκτός λειτουργίας ", //cGR
                                "Ne radi/Nije u funkciji", //cHR
                                "Brak serwisu", //cPL
                                "Не подлежи на сервизиране", //cRU
                                "Defect",//cRO
                                "ni v uporabi", //cSL
                                "Не работает", //cUA
                                "\uff7b\uff70\uff8b\uff9e\uff7d \uff8a\uff9d\uff72 \uff76\uff9e\uff72", //cJP
                                "停用", //cCN
                                "고장", //cKR
                                "\u0e2d\u0e2d\u0e01\u0e43\u0e19\u0e01\u0e32\u0e23\u0e43\u0e2b\u0e49\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23",//cTH
                                "013",//Associate = 13
                                "Luft", //cDEin
                                "Air", //cGB
                                "Air", //cFR
                                "Aire", //cES
                                "Ar", //cPT
                                "Aria", //cIT
                                "Lucht", //cNL
                                "Luft", //cSE
                                "Vzduch", //cCZ
                                "Levegő", //cHU
                                "Luft", //cDK
                                "Hava", //cTR
                                "Αέρας", //cGR
                                "Zrak", //cHR
                                "Powietrz.", //cPL
                                "Въздух ", //cRU
                                "Aer",//cRO
                                "zrak", //cSL
                                "Воздуха", //cUA
                                "ｴｱ", //cJP
                                "空气", //cCN
                                "공기", //cKR
                                "Air",//cTH
                                "014",//Associate = 14
                                "Erdgas H (G20)", //cDEin
                                "Natural gas (G20)", //cGB
                                "Gaz naturel (G20)", //cFR
                                "Gas Nat. (G20)", //cES
                                "GasNatural", //cPT
                                "Gas Nat. (G20)", //cIT
                                "Aardgas (G20)", //cNL
                                "Naturgas", //cSE
                                "Zemní plyn", //cCZ
                                "Földgáz", //cHU
                                "N-gas", //cDK
                                "Doğalgaz", //cTR
                                "Φυσικό αέριο", //cGR
                                "Zemni plin", //cHR
                                "Erdgas", //cPL
                                "Природен газ", //cRU
                                "Gaz natural",//cRO
                                "zemeljski plin", //cSL
                                "Природный Газ", //cUA
                                "\uff83\uff9d\uff88\uff9d \uff76\uff9e\uff7d", //cJP
                                "天然气", //cCN
                                "내츄럴 가스", //cKR
                                "Erdgas",//cTH
                                "015",//Associate = 15
                                "Propan (G31)", //cDEin
                                "Propane (G31)", //cGB
                                "Propane (G31)", //cFR
                                "Propano (G31)", //cES
                                "Propano", //cPT
                                "GPL (G31)", //cIT
                                "Propaan (G31)", //cNL
                                "Propan", //cSE
                                "Propan", //cCZ
                                "Propán", //cHU
                                "Flaskegas", //cDK
                                "Propane", //cTR
                                "Προπάνιο", //cGR
                                "Propan", //cHR
                                "Gaz plynny", //cPL
                                "Пропан", //cRU
                                "Propan",//cRO
                                "propan", //cSL
                                "Пропан", //cUA
                                "ﾌﾟﾛﾊﾟﾝ", //cJP
                                "丙烷", //cCN
                                "프로판", //cKR
                                "Propane",//cTH
                                "017",//Associate = 17
                                "Positiv", //cDEin
                                "Postiv", //cGB
                                "P", //cFR
                                "P", //cES
                                "Positivo", //cPT
                                "P", //cIT
                                "P", //cNL
                                "Positiv", //cSE
                                "P", //cCZ
                                "P", //cHU
                                "Postiv", //cDK
                                "Artı", //cTR
                                "Θετικό", //cGR
                                "Pozitivno", //cHR
                                "Dodatnie", //cPL
                                "Положит.", //cRU
                                "Pozitiv",//cRO
                                "poz.", //cSL
                                "Положит.", //cUA
                                "ﾎﾟｼﾞﾃｨﾌﾞ", //cJP
                                "正", //cCN
                                "P", //cKR
                                "P", //cTH
                                "024",//Associate = 24
                                "Referenzdruck", //cDEin
                                "Reference pressure", //cGB
                                "Pression de référence", //cFR
                                "Presión de referencia", //cES
                                "Reference pressure", //cPT
                                "Pressione riferimento", //cIT
                                "Referentiedruk", //cNL
                                "Reference pressure", //cSE
                                "Referenční tlak", //cCZ
                                "Reference pressure", //cHU
                                "Reference pressure", //cDK
                                "Reference pressure", //cTR
                                "Reference pressure", //cGR
                                "Reference pressure", //cHR
                                "Reference pressure", //cPL
                                "Reference pressure", //cRU
                                "Reference pressure", //cRO
                                "Reference pressure", //cSL
                                "Reference pressure", //cUA
                                "Reference pressure", //cJP
                                "Reference pressure", //cCN
                                "참조 압력", //cKR
                                "Reference pressure",//cTH
                                "025",//Associate = 25
                                "Betriebsdruck", //cDEin
                                "Operating pressure", //cGB
                                "Pression d'utilisation", //cFR
                                "Presión de trabajo", //cES
                                "Operating pressure", //cPT
                                "Pressione operativa", //cIT
                                "Bedrijfsdruk", //cNL
                                "Operating pressure", //cSE
                                "Provozní tlak", //cCZ
                                "Operating pressure", //cHU
                                "Operating pressure", //cDK
                                "Operating pressure", //cTR
                                "Operating pressure", //cGR
                                "Operating pressure", //cHR
                                "Operating pressure", //cPL
                                "Operating pressure", //cRU
                                "Operating pressure", //cRO
                                "Operating pressure", //cSL
                                "Operating pressure", //cUA
                                "Operating pressure", //cJP
                                "Operating pressure", //cCN
                                "작동 압력", //cKR
                                "Operating pressure", //cTH
                                "026",//Associate = 26
                                "Verteilungs-", //cDEin
                                "Distribution line", //cGB
                                "Conduite distribution", //cFR
                                "Distribución", //cES
                                "Distribution line", //cPT
                                "Linea distribuzione", //cIT
                                "Distributielijn", //cNL
                                "Distribution line", //cSE
                                "Distribuční", //cCZ
                                "Distribution line", //cHU
                                "Distribution line", //cDK
                                "Distribution line", //cTR
                                "Distribution line", //cGR
                                "Distribution line", //cHR
                                "Distribution line", //cPL
                                "Distribution line", //cRU
                                "Distribution line", //cRO
                                "Distribution line", //cSL
                                "Distribution line", //cUA
                                "Distribution line", //cJP
                                "Distribution line", //cCN
                                "분배라인", //cKR
                                "Distribution line", //cTH
                                "027",//Associate = 27
                                "Verbrauchs-", //cDEin
                                "Consumer line", //cGB
                                "Conduite consommation", //cFR
                                "Consumo", //cES
                                "Consumer line", //cPT
                                "Linea utilizzazione", //cIT
                                "Gebruikslijn", //cNL
                                "Consumer line", //cSE
                                "Spotřební", //cCZ
                                "Consumer line", //cHU
                                "Consumer line", //cDK
                                "Consumer line", //cTR
                                "Consumer line", //cGR
                                "Consumer line", //cHR
                                "Consumer line", //cPL
                                "Consumer line", //cRU
                                "Consumer line", //cRO
                                "Consumer line", //cSL
                                "Consumer line", //cUA
                                "Consumer line", //cJP
                                "Consumer line", //cCN
                                "소비라인", //cKR
                                "Consumer line", //cTH
                                "028",//Associate = 28
                                "ges. Anlage", //cDEin
                                "complete system", //cGB
                                "Installation complète", //cFR
                                "Sistema completo", //cES
                                "complete system", //cPT
                                "Impianto completo", //cIT
                                "Compleet systeem", //cNL
                                "complete system", //cSE
                                "kompletní systém", //cCZ
                                "complete system", //cHU
                                "complete system",//cDK
                                "complete system", //cTR
                                "complete system", //cGR
                                "complete system", //cHR
                                "complete system", //cPL
                                "complete system", //cRU
                                "complete system", //cRO
                                "complete system", //cSL
                                "complete system", //cUA
                                "complete system", //cJP
                                "complete system", //cCN
                                "전체 시스템", //cKR
                                "complete system", //cTH
                                "029",//Associate = 29
                                "DN 50", //cDEin
                                "DN 50", //cGB
                                "DN 50", //cFR
                                "DN 50", //cES
                                "DN 50", //cPT
                                "DN 50", //cIT
                                "DN 50", //cNL
                                "DN 50", //cSE
                                "DN 50", //cCZ
                                "DN 50", //cHU
                                "DN 50", //cDK
                                "DN 50", //cTR
                                "DN 50", //cGR
                                "DN 50", //cHR
                                "DN 50", //cPL
                                "DN 50", //cRU
                                "DN 50", //cRO
                                "DN 50", //cSL
                                "DN 50", //cUA
                                "DN 50", //cJP
                                "DN 50", //cCN
                                "DN 50", //cKR
                                "DN 50", //cTH
                                "030",//Associate = 30
                                "DN 100", //cDEin
                                "DN 100", //cGB
                                "DN 100", //cFR
                                "DN 100", //cES
                                "DN 100", //cPT
                                "DN 100", //cIT
                                "DN 100", //cNL
                                "DN 100", //cSE
                                "DN 100", //cCZ
                                "DN 100", //cHU
                                "DN 100", //cDK
                                "DN 100", //cTR
                                "DN 100", //cGR
                                "DN 100", //cHR
                                "DN 100", //cPL
                                "DN 100", //cRU
                                "DN 100", //cRO
                                "DN 100", //cSL
                                "DN 100", //cUA
                                "DN 100", //cJP
                                "DN 100", //cCN
                                "DN 100", //cKR
                                "DN 100", //cTH
                                "031",//Associate = 31
                                "DN 200", //cDEin
                                "DN 200", //cGB
                                "DN 200", //cFR
                                "DN 200", //cES
                                "DN 200", //cPT
                                "DN 200", //cIT
                                "DN 200", //cNL
                                "DN 200", //cSE
                                "DN 200", //cCZ
                                "DN 200", //cHU
                                "DN 200", //cDK
                                "DN 200", //cTR
                                "DN 200", //cGR
                                "DN 200", //cHR
                                "DN 200", //cPL
                                "DN 200", //cRU
                                "DN 200", //cRO
                                "DN 200", //cSL
                                "DN 200", //cUA
                                "DN 200", //cJP
                                "DN 200", //cCN
                                "DN 200", //cKR
                                "DN 200", //cTH
                                "032",//Associate = 32
                                "DN 300", //cDEin
                                "DN 300", //cGB
                                "DN 300", //cFR
                                "DN 300", //cES
                                "DN 300", //cPT
                                "DN 300", //cIT
                                "DN 300", //cNL
                                "DN 300", //cSE
                                "DN 300", //cCZ
                                "DN 300", //cHU
                                "DN 300", //cDK
                                "DN 300", //cTR
                                "DN 300", //cGR
                                "DN 300", //cHR
                                "DN 300", //cPL
                                "DN 300", //cRU
                                "DN 300", //cRO
                                "DN 300", //cSL
                                "DN 300", //cUA
                                "DN 300", //cJP
                                "DN 300", //cCN
                                "DN 300", //cKR
                                "DN 300", //cTH
                                "033",//Associate = 33
                                "DN 400", //cDEin
                                "DN 400", //cGB
                                "DN 400", //cFR
                                "DN 400", //cES
                                "DN 400", //cPT
                                "DN 400", //cIT
                                "DN 400", //cNL
                                "DN 400", //cSE
                                "DN 400", //cCZ
                                "DN 400", //cHU
                                "DN 400", //cDK
                                "DN 400", //cTR
                                "DN 400", //cGR
                                "DN 400", //cHR
                                "DN 400", //cPL
                                "DN 400", //cRU
                                "DN 400", //cRO
                                "DN 400", //cSL
                                "DN 400", //cUA
                                "DN 400", //cJP
                                "DN 400", //cCN
                                "DN 400", //cKR
                                "DN 400", //cTH
                                "034",//Associate = 34
                                "DN 600", //cDEin
                                "DN 600", //cGB
                                "DN 600", //cFR
                                "DN 600", //cES
                                "DN 600", //cPT
                                "DN 600", //cIT
                                "DN 600", //cNL
                                "DN 600", //cSE
                                "DN 600", //cCZ
                                "DN 600", //cHU
                                "DN 600", //cDK
                                "DN 600", //cTR
                                "DN 600", //cGR
                                "DN 600", //cHR
                                "DN 600", //cPL
                                "DN 600", //cRU
                                "DN 600", //cRO
                                "DN 600", //cSL
                                "DN 600", //cUA
                                "DN 600", //cJP
                                "DN 600", //cCN
                                "DN 600", //cKR
                                "DN 600", //cTH
                                "035",//Associate = 35
                                "DN 800", //cDEin
                                "DN 800", //cGB
                                "DN 800", //cFR
                                "DN 800", //cES
                                "DN 800", //cPT
                                "DN 800", //cIT
                                "DN 800", //cNL
                                "DN 800", //cSE
                                "DN 800", //cCZ
                                "DN 800", //cHU
                                "DN 800", //cDK
                                "DN 800", //cTR
                                "DN 800", //cGR
                                "DN 800", //cHR
                                "DN 800", //cPL
                                "DN 800", //cRU
                                "DN 800", //cRO
                                "DN 800", //cSL
                                "DN 800", //cUA
                                "DN 800", //cJP
                                "DN 800", //cCN
                                "DN 800", //cKR
                                "DN 800", //cTH
                                "036",//Associate = 36
                                "DN 1000", //cDEin
                                "DN 1000", //cGB
                                "DN 1000", //cFR
                                "DN 1000", //cES
                                "DN 1000", //cPT
                                "DN 1000", //cIT
                                "DN 1000", //cNL
                                "DN 1000", //cSE
                                "DN 1000", //cCZ
                                "DN 1000", //cHU
                                "DN 1000", //cDK
                                "DN 1000", //cTR
                                "DN 1000", //cGR
                                "DN 1000", //cHR
                                "DN 1000", //cPL
                                "DN 1000", //cRU
                                "DN 1000", //cRO
                                "DN 1000", //cSL
                                "DN 1000", //cUA
                                "DN 1000", //cJP
                                "DN 1000", //cCN
                                "DN 1000", //cKR
                                "DN 1000", //cTH
                                "037",//Associate = 37
                                "trockene Betonrohre", //cDEin
                                "dry cement pipes", //cGB
                                "Tuyau béton sec", //cFR
                                "Tubería de cemento seco", //cES
                                "dry cement pipes", //cPT
                                "Tubi cemento secco", //cIT
                                "Leiding van droge cement", //cNL
                                "dry cement pipes", //cSE
                                "Vlhké cementové potrubí", //cCZ
                                "dry cement pipes", //cHU
                                "dry cement pipes", //cDK
                                "dry cement pipes", //cTR
                                "dry cement pipes", //cGR
                                "dry cement pipes", //cHR
                                "dry cement pipes", //cPL
                                "dry cement pipes", //cRU
                                "dry cement pipes", //cRO
                                "dry cement pipes", //cSL
                                "dry cement pipes", //cUA
                                "dry cement pipes", //cJP
                                "dry cement pipes", //cCN
                                "건조 시멘트 파이프", //cKR
                                "dry cement pipes", //cTH
                                "038",//Associate = 38
                                "feuchte Betonrohre", //cDEin
                                "damp cement pipes", //cGB
                                "Tuyau béton humide", //cFR
                                "Tubería de cemento húmeda", //cES
                                "damp cement pipes", //cPT
                                "Tubi cemento umido", //cIT
                                "Leiding van natte cement", //cNL
                                "damp cement pipes", //cSE
                                "Vlhké cementové potrubí", //cCZ
                                "damp cement pipes", //cHU
                                "damp cement pipes", //cDK
                                "damp cement pipes", //cTR
                                "damp cement pipes", //cGR
                                "damp cement pipes", //cHR
                                "damp cement pipes", //cPL
                                "damp cement pipes", //cRU
                                "damp cement pipes", //cRO
                                "damp cement pipes", //cSL
                                "damp cement pipes", //cUA
                                "damp cement pipes", //cJP
                                "damp cement pipes", //cCN
                                "습한 시멘트 파이프", //cKR
                                "damp cement pipes", //cTH
                                "039",//Associate = 39
                                "andere Rohre", //cDEin
                                "other pipes", //cGB
                                "Autre tuyau", //cFR
                                "Otras tuberías", //cES
                                "other pipes", //cPT
                                "Altre tubazioni", //cIT
                                "Andere leidingen", //cNL
                                "other pipes", //cSE
                                "další potubí", //cCZ
                                "other pipes", //cHU
                                "other pipes",//cDK
                                "other pipes", //cTR
                                "other pipes", //cGR
                                "other pipes", //cHR
                                "other pipes", //cPL
                                "other pipes", //cRU
                                "other pipes", //cRO
                                "other pipes", //cSL
                                "other pipes", //cUA
                                "other pipes", //cJP
                                "other pipes", //cCN
                                "그외 파이프", //cKR
                                "other pipes", //cTH
                                "040",//Associate = 40
                                "LA", //cDEin
                                "LA", //cGB
                                "LA", //cFR
                                "LA", //cES
                                "LA", //cPT
                                "LA", //cIT
                                "LA", //cNL
                                "LA", //cSE
                                "LA", //cCZ
                                "LA", //cHU
                                "LA", //cDK
                                "LA", //cTR
                                "LA", //cGR
                                "LA", //cHR
                                "LA", //cPL
                                "LA", //cRU
                                "LA", //cRO
                                "LA", //cSL
                                "LA", //cUA
                                "LA", //cJP
                                "LA", //cCN
                                "LA", //cKR
                                "LA", //cTH
                                "041",//Associate = 41
                                "LB", //cDEin
                                "LB", //cGB
                                "LB", //cFR
                                "LB", //cES
                                "LB", //cPT
                                "LB", //cIT
                                "LB", //cNL
                                "LB", //cSE
                                "LB", //cCZ
                                "LB", //cHU
                                "LB", //cDK
                                "LB", //cTR
                                "LB", //cGR
                                "LB", //cHR
                                "LB", //cPL
                                "LB", //cRU
                                "LB", //cRO
                                "LB", //cSL
                                "LB", //cUA
                                "LB", //cJP
                                "LB", //cCN
                                "LB", //cKR
                                "LB", //cTH
                                "042",//Associate = 42
                                "LC", //cDEin
                                "LC", //cGB
                                "LC", //cFR
                                "LC", //cES
                                "LC", //cPT
                                "LC", //cIT
                                "LC", //cNL
                                "LC", //cSE
                                "LC", //cCZ
                                "LC", //cHU
                                "LC", //cDK
                                "LC", //cTR
                                "LC", //cGR
                                "LC", //cHR
                                "LC", //cPL
                                "LC", //cRU
                                "LC", //cRO
                                "LC", //cSL
                                "LC", //cUA
                                "LC", //cJP
                                "LC", //cCN
                                "LC", //cKR
                                "LC", //cTH
                                "043",//Associate = 43
                                "LD", //cDEin
                                "LD", //cGB
                                "LD", //cFR
                                "LD", //cES
                                "LD", //cPT
                                "LD", //cIT
                                "LD", //cNL
                                "LD", //cSE
                                "LD", //cCZ
                                "LD", //cHU
                                "LD", //cDK
                                "LD", //cTR
                                "LD", //cGR
                                "LD", //cHR
                                "LD", //cPL
                                "LD", //cRU
                                "LD", //cRO
                                "LD", //cSL
                                "LD", //cUA
                                "LD", //cJP
                                "LD", //cCN
                                "LD", //cKR
                                "LD", //cTH
                                "044",//Associate = 44
                                "PVC", //cDEin
                                "PVC", //cGB
                                "PVC", //cFR
                                "PVC", //cES
                                "PVC", //cPT
                                "PVC", //cIT
                                "PVC", //cNL
                                "PVC", //cSE
                                "PVC", //cCZ
                                "PVC", //cHU
                                "PVC", //cDK
                                "PVC", //cTR
                                "PVC", //cGR
                                "PVC", //cHR
                                "PVC", //cPL
                                "PVC", //cRU
                                "PVC", //cRO
                                "PVC", //cSL
                                "PVC", //cUA
                                "PVC", //cJP
                                "PVC", //cCN
                                "PVC", //cKR
                                "PVC", //cTH
                                "045",//Associate = 45
                                "Mehrschichtverbund", //cDEin
                                " multi-layer composite", //cGB
                                "Multi-couche", //cFR
                                "Compuesto de multicapa", //cES
                                " multi-layer composite", //cPT
                                "Multistrato composito", //cIT
                                "Meerlagen composiet", //cNL
                                " multi-layer composite", //cSE
                                "Vícevrstvé", //cCZ
                                " multi-layer composite", //cHU
                                " multi-layer composite", //cDK
                                " multi-layer composite", //cTR
                                " multi-layer composite", //cGR
                                " multi-layer composite", //cHR
                                " multi-layer composite", //cPL
                                " multi-layer composite", //cRU
                                " multi-layer composite", //cRO
                                " multi-layer composite", //cSL
                                " multi-layer composite", //cUA
                                " multi-layer composite", //cJP
                                " multi-layer composite", //cCN
                                "합성", //cKR
                                " multi-layer composite", //cTH
                                "046",//Associate = 46
                                "Metall", //cDEin
                                "metal", //cGB
                                "Métal", //cFR
                                "Metal", //cES
                                "metal", //cPT
                                "Metallo", //cIT
                                "Metaal", //cNL
                                "metal", //cSE
                                "Kov", //cCZ
                                "metal", //cHU
                                "metal", //cDK
                                "metal", //cTR
                                "metal", //cGR
                                "metal", //cHR
                                "metal", //cPL
                                "metal", //cRU
                                "metal", //cRO
                                "metal", //cSL
                                "metal", //cUA
                                "metal", //cJP
                                "metal", //cCN
                                "금속", //cKR
                                "metal", //cTH
                                "047",//Associate = 47
                                "Metall/Mehrschicht", //cDEin
                                "metal / metal layer", //cGB
                                "Métal / Multi-couche", //cFR
                                "Metal / multicapa", //cES
                                "metal / metal layer", //cPT
                                "Metallo / metallo stratificato", //cIT
                                "Metaal / meerlagen", //cNL
                                "metal / metal layer", //cSE
                                "Kov / vícevrstvý", //cCZ
                                "metal / metal layer", //cHU
                                "metal / metal layer", //cDK
                                "metal / metal layer", //cTR
                                "metal / metal layer", //cGR
                                "metal / metal layer", //cHR
                                "metal / metal layer", //cPL
                                "metal / metal layer", //cRU
                                "metal / metal layer", //cRO
                                "metal / metal layer", //cSL
                                "metal / metal layer", //cUA
                                "metal / metal layer", //cJP
                                "metal / metal layer", //cCN
                                "금속/금속층", //cKR
                                "metal / metal layer", //cTH
                                "048",//Associate = 48
                                "PP,PE,PEX,PB", //cDEin
                                "PP,PE,PEX,PB", //cGB
                                "PP,PE,PEX,PB", //cFR
                                "PP,PE,PEX,PB", //cES
                                "PP,PE,PEX,PB", //cPT
                                "PP,PE,PEX,PB", //cIT
                                "PP,PE,PEX,PB", //cNL
                                "PP,PE,PEX,PB", //cSE
                                "PP,PE,PEX,PB", //cCZ
                                "PP,PE,PEX,PB", //cHU
                                "PP,PE,PEX,PB", //cDK
                                "PP,PE,PEX,PB", //cTR
                                "PP,PE,PEX,PB", //cGR
                                "PP,PE,PEX,PB", //cHR
                                "PP,PE,PEX,PB", //cPL
                                "PP,PE,PEX,PB", //cRU
                                "PP,PE,PEX,PB", //cRO
                                "PP,PE,PEX,PB", //cSL
                                "PP,PE,PEX,PB", //cUA
                                "PP,PE,PEX,PB", //cJP
                                "PP,PE,PEX,PB", //cCN
                                "PP,PE,PEX,PB",//cKR
                                "PP,PE,PEX,PB", //cTH
                                "049",//Associate = 49
                                "Pressverbindung", //cDEin
                                "crimp connection", //cGB
                                "Raccord serti", //cFR
                                "Conexión de prensa", //cES
                                "crimp connection", //cPT
                                "Connessioni a pressare", //cIT
                                "Persaansluiting", //cNL
                                "crimp connection", //cSE
                                "Tlaková přípojka", //cCZ
                                "crimp connection", //cHU
                                "crimp connection", //cDK
                                "crimp connection", //cTR
                                "crimp connection", //cGR
                                "crimp connection", //cHR
                                "crimp connection", //cPL
                                "crimp connection", //cRU
                                "crimp connection", //cRO
                                "crimp connection", //cSL
                                "crimp connection", //cUA
                                "crimp connection", //cJP
                                "crimp connection", //cCN
                                "압착 연결",//cKR
                                "crimp connection", //cTH
                                "050",//Associate = 50
                                "11 Bar-Prüfung", //cDEin
                                "11 bar-test", //cGB
                                "Test 11 Bar", //cFR
                                "Prueba de 11 bar", //cES
                                "11 bar-test", //cPT
                                "test 11bar", //cIT
                                "11 Bar test", //cNL
                                "11 bar-test", //cSE
                                "11 bar test", //cCZ
                                "11 bar-test", //cHU
                                "11 bar-test", //cDK
                                "11 bar-test", //cTR
                                "11 bar-test", //cGR
                                "11 bar-test", //cHR
                                "11 bar-test", //cPL
                                "11 bar-test", //cRU
                                "11 bar-test", //cRO
                                "11 bar-test", //cSL
                                "11 bar-test", //cUA
                                "11 bar-test", //cJP
                                "11 bar-test", //cCN
                                "11bar 테스트", //cKR
                                "11 bar-test", //cTH
                                "051",//Associate = 51
                                "5,5 Bar-Prüfung", //cDEin
                                "5,5 bar-test", //cGB
                                "Test 5,5 Bar", //cFR
                                "Prueba de 5,5 bar", //cES
                                "5,5 bar-test", //cPT
                                "test 5,5 bar", //cIT
                                "5,5 Bar test", //cNL
                                "5,5 bar-test", //cSE
                                "5,5 bar test", //cCZ
                                "5,5 bar-test", //cHU
                                "5,5 bar-test", //cDK
                                "5,5 bar-test", //cTR
                                "5,5 bar-test", //cGR
                                "5,5 bar-test", //cHR
                                "5,5 bar-test", //cPL
                                "5,5 bar-test", //cRU
                                "5,5 bar-test", //cRO
                                "5,5 bar-test", //cSL
                                "5,5 bar-test", //cUA
                                "5,5 bar-test", //cJP
                                "5,5 bar-test", //cCN
                                "5bar 테스트",//cKR
                                "5,5 bar-test", //cTH
                                "052",//Associate = 52
                                "6 (>40mbar)", //cDEin
                                "6 (>40mbar)", //cGB
                                "6 (>40mbar)", //cFR
                                "6 (>40mbar)", //cES
                                "6 (>40mbar)", //cPT
                                "6 (>40mbar)", //cIT
                                "6 (>40mbar)", //cNL
                                "6 (>40mbar)", //cSE
                                "6 (>40mbar)", //cCZ
                                "6 (>40mbar)", //cHU
                                "6 (>40mbar)", //cDK
                                "6 (>40mbar)", //cTR
                                "6 (>40mbar)", //cGR
                                "6 (>40mbar)", //cHR
                                "6 (>40mbar)", //cPL
                                "6 (>40mbar)", //cRU
                                "6 (>40mbar)", //cRO
                                "6 (>40mbar)", //cSL
                                "6 (>40mbar)", //cUA
                                "6 (>40mbar)", //cJP
                                "6 (>40mbar)", //cCN
                                "6 (>40mbar)", //cKR
                                "6 (>40mbar)", //cTH
                                "053",//Associate = 53
                                "7(<40mBar)", //cDEin
                                "7(<40mBar)", //cGB
                                "7(<40mBar)", //cFR
                                "7(<40mBar)", //cES
                                "7(<40mBar)", //cPT
                                "7 (<40mBar)", //cIT
                                "7(<40mBar)", //cNL
                                "7(<40mBar)", //cSE
                                "7(<40mBar)", //cCZ
                                "7(<40mBar)", //cHU
                                "7(<40mBar)", //cDK
                                "7(<40mBar)", //cTR
                                "7(<40mBar)", //cGR
                                "7(<40mBar)", //cHR
                                "7(<40mBar)", //cPL
                                "7(<40mBar)", //cRU
                                "7(<40mBar)", //cRO
                                "7(<40mBar)", //cSL
                                "7(<40mBar)", //cUA
                                "7(<40mBar)", //cJP
                                "7(<40mBar)", //cCN
                                "7(<40mBar)", //cKR
                                "7(<40mBar)", //cTH
                                "054",//Associate = 54
                                "überirdisch", //cDEin
                                "Over Ground", //cGB
                                "aérien", //cFR
                                "Terrestre", //cES
                                "Over Ground", //cPT
                                "Non interrato", //cIT
                                "Bovengronds", //cNL
                                "Over Ground", //cSE
                                "nadzemní", //cCZ
                                "Over Ground", //cHU
                                "Over Ground", //cDK
                                "Over Ground", //cTR
                                "Over Ground", //cGR
                                "Over Ground", //cHR
                                "Over Ground", //cPL
                                "Over Ground", //cRU
                                "Over Ground", //cRO
                                "Over Ground", //cSL
                                "Over Ground", //cUA
                                "Over Ground", //cJP
                                "Over Ground", //cCN
                                "상향파이프", //cKR
                                "Over Ground", //cTH
                                "055",//Associate = 55
                                "unterirdisch", //cDEin
                                "Under Ground", //cGB
                                "enterré", //cFR
                                "Bajo tierra", //cES
                                "Under Ground", //cPT
                                "Interrato", //cIT
                                "Ondergronds", //cNL
                                "Under Ground", //cSE
                                "Podzemní", //cCZ
                                "Under Ground", //cHU
                                "Under Ground", //cDK
                                "Under Ground", //cTR
                                "Under Ground", //cGR
                                "Under Ground", //cHR
                                "Under Ground", //cPL
                                "Under Ground", //cRU
                                "Under Ground", //cRO
                                "Under Ground", //cSL
                                "Under Ground", //cUA
                                "Under Ground", //cJP
                                "Under Ground", //cCN
                                "하향파이프", //cKR
                                "Under Ground", //cTH
                                "056",//Associate = 56
                                "< 35Kw", //cDEin
                                "< 35Kw", //cGB
                                "< 35Kw", //cFR
                                "< 35Kw", //cES
                                "< 35Kw", //cPT
                                "< 35Kw", //cIT
                                "< 35Kw", //cNL
                                "< 35Kw", //cSE
                                "< 35Kw", //cCZ
                                "< 35Kw", //cHU
                                "< 35Kw", //cDK
                                "< 35Kw", //cTR
                                "< 35Kw", //cGR
                                "< 35Kw", //cHR
                                "< 35Kw", //cPL
                                "< 35Kw", //cRU
                                "< 35Kw", //cRO
                                "< 35Kw", //cSL
                                "< 35Kw", //cUA
                                "< 35Kw", //cJP
                                "< 35Kw", //cCN
                                "< 35Kw", //cKR
                                "< 35Kw", //cTH
                                "057",//Associate = 57
                                "> 35Kw", //cDEin
                                "> 35Kw", //cGB
                                "> 35Kw", //cFR
                                "> 35Kw", //cES
                                "> 35Kw", //cPT
                                "> 35Kw", //cIT
                                "> 35Kw", //cNL
                                "> 35Kw", //cSE
                                "> 35Kw", //cCZ
                                "> 35Kw", //cHU
                                "> 35Kw", //cDK
                                "> 35Kw", //cTR
                                "> 35Kw", //cGR
                                "> 35Kw", //cHR
                                "> 35Kw", //cPL
                                "> 35Kw", //cRU
                                "> 35Kw", //cRO
                                "> 35Kw", //cSL
                                "> 35Kw", //cUA
                                "> 35Kw", //cJP
                                "> 35Kw", //cCN
                                "> 35Kw", //cKR
                                "> 35Kw", //cTH
                                "058",//Associate = 58
                                "11", //cDEin
                                "11", //cGB
                                "11", //cFR
                                "11", //cES
                                "11", //cPT
                                "11", //cIT
                                "11", //cNL
                                "11", //cSE
                                "11", //cCZ
                                "11", //cHU
                                "11", //cDK
                                "11", //cTR
                                "11", //cGR
                                "11", //cHR
                                "11", //cPL
                                "11", //cRU
                                "11", //cRO
                                "11", //cSL
                                "11", //cUA
                                "11", //cJP
                                "11", //cCN
                                "11", //cKR
                                "11", //cTH
                                "059",//Associate = 59
                                "17,6", //cDEin
                                "17,6", //cGB
                                "17,6", //cFR
                                "17,6", //cES
                                "17,6", //cPT
                                "17,6", //cIT
                                "17,6", //cNL
                                "17,6", //cSE
                                "17,6", //cCZ
                                "17,6", //cHU
                                "17,6", //cDK
                                "17,6", //cTR
                                "17,6", //cGR
                                "17,6", //cHR
                                "17,6", //cPL
                                "17,6", //cRU
                                "17,6", //cRO
                                "17,6", //cSL
                                "17,6", //cUA
                                "17,6", //cJP
                                "17,6", //cCN
                                "17,6", //cKR
                                "17,6", //cTH
                                "060",//Associate = 60
                                "Stahl", //cDEin
                                "Steel", //cGB
                                "Acier", //cFR
                                "Acero", //cES
                                "Steel", //cPT
                                "Acciaio", //cIT
                                "Staal", //cNL
                                "Steel", //cSE
                                "Steel", //cCZ
                                "Steel", //cHU
                                "Steel", //cDK
                                "Steel", //cTR
                                "Steel", //cGR
                                "Steel", //cHR
                                "Steel", //cPL
                                "Steel", //cRU
                                "Steel", //cRO
                                "Steel", //cSL
                                "Steel", //cUA
                                "Steel", //cJP
                                "Steel", //cCN
                                "Steel", //cKR
                                "Steel", //cTH
                                "061",//Associate = 61
                                " --- ", //cDEin
                                " --- ", //cGB
                                " --- ", //cFR
                                " --- ", //cES
                                " --- ", //cPT
                                " --- ", //cIT
                                " --- ", //cNL
                                " --- ", //cSE
                                " --- ", //cCZ
                                " --- ", //cHU
                                " --- ", //cDK
                                " --- ", //cTR
                                " --- ", //cGR
                                " --- ", //cHR
                                " --- ", //cPL
                                " --- ", //cRU
                                " --- ", //cRO
                                " --- ", //cSL
                                " --- ", //cUA
                                " --- ", //cJP
                                " --- ", //cCN
                                " --- ", //cKR
                                " --- ", //cTH
                                "062",//Associate = 62
                                "DN 32", //cDEin
                                "DN 32", //cGB
                                "DN 32", //cFR
                                "DN 32", //cES
                                "DN 32", //cPT
                                "DN 32", //cIT
                                "DN 32", //cNL
                                "DN 32", //cSE
                                "DN 32", //cCZ
                                "DN 32", //cHU
                                "DN 32", //cDK
                                "DN 32", //cTR
                                "DN 32", //cGR
                                "DN 32", //cHR
                                "DN 32", //cPL
                                "DN 32", //cRU
                                "DN 32", //cRO
                                "DN 32", //cSL
                                "DN 32", //cUA
                                "DN 32", //cJP
                                "DN 32", //cCN
                                "DN 32", //cKR
                                "DN 32", //cTH
                                "063",//Associate = 63
                                "DN 40", //cDEin
                                "DN 40", //cGB
                                "DN 40", //cFR
                                "DN 40", //cES
                                "DN 40", //cPT
                                "DN 40", //cIT
                                "DN 40", //cNL
                                "DN 40", //cSE
                                "DN 40", //cCZ
                                "DN 40", //cHU
                                "DN 40", //cDK
                                "DN 40", //cTR
                                "DN 40", //cGR
                                "DN 40", //cHR
                                "DN 40", //cPL
                                "DN 40", //cRU
                                "DN 40", //cRO
                                "DN 40", //cSL
                                "DN 40", //cUA
                                "DN 40", //cJP
                                "DN 40", //cCN
                                "DN 40", //cKR
                                "DN 40", //cTH
                                "064",//Associate = 64
                                "DN 63", //cDEin
                                "DN 63", //cGB
                                "DN 63", //cFR
                                "DN 63", //cES
                                "DN 63", //cPT
                                "DN 63", //cIT
                                "DN 63", //cNL
                                "DN 63", //cSE
                                "DN 63", //cCZ
                                "DN 63", //cHU
                                "DN 63", //cDK
                                "DN 63", //cTR
                                "DN 63", //cGR
                                "DN 63", //cHR
                                "DN 63", //cPL
                                "DN 63", //cRU
                                "DN 63", //cRO
                                "DN 63", //cSL
                                "DN 63", //cUA
                                "DN 63", //cJP
                                "DN 63", //cCN
                                "DN 63", //cKR
                                "DN 63", //cTH
                                "065",//Associate = 65
                                "DN 90", //cDEin
                                "DN 90", //cGB
                                "DN 90", //cFR
                                "DN 90", //cES
                                "DN 90", //cPT
                                "DN 90", //cIT
                                "DN 90", //cNL
                                "DN 90", //cSE
                                "DN 90", //cCZ
                                "DN 90", //cHU
                                "DN 90", //cDK
                                "DN 90", //cTR
                                "DN 90", //cGR
                                "DN 90", //cHR
                                "DN 90", //cPL
                                "DN 90", //cRU
                                "DN 90", //cRO
                                "DN 90", //cSL
                                "DN 90", //cUA
                                "DN 90", //cJP
                                "DN 90", //cCN
                                "DN 90", //cKR
                                "DN 90", //cTH
                                "066",//Associate = 66
                                "DN 110", //cDEin
                                "DN 110", //cGB
                                "DN 110", //cFR
                                "DN 110", //cES
                                "DN 110", //cPT
                                "DN 110", //cIT
                                "DN 110", //cNL
                                "DN 110", //cSE
                                "DN 110", //cCZ
                                "DN 110", //cHU
                                "DN 110", //cDK
                                "DN 110", //cTR
                                "DN 110", //cGR
                                "DN 110", //cHR
                                "DN 110", //cPL
                                "DN 110", //cRU
                                "DN 110", //cRO
                                "DN 110", //cSL
                                "DN 110", //cUA
                                "DN 110", //cJP
                                "DN 110", //cCN
                                "DN 110", //cKR
                                "DN 110", //cTH
                                "067",//Associate = 67
                                "DN 160", //cDEin
                                "DN 160", //cGB
                                "DN 160", //cFR
                                "DN 160", //cES
                                "DN 160", //cPT
                                "DN 160", //cIT
                                "DN 160", //cNL
                                "DN 160", //cSE
                                "DN 160", //cCZ
                                "DN 160", //cHU
                                "DN 160", //cDK
                                "DN 160", //cTR
                                "DN 160", //cGR
                                "DN 160", //cHR
                                "DN 160", //cPL
                                "DN 160", //cRU
                                "DN 160", //cRO
                                "DN 160", //cSL
                                "DN 160", //cUA
                                "DN 160", //cJP
                                "DN 160", //cCN
                                "DN 160", //cKR
                                "DN 160", //cTH
                                "068",//Associate = 68
                                "DN 200", //cDEin
                                "DN 200", //cGB
                                "DN 200", //cFR
                                "DN 200", //cES
                                "DN 200", //cPT
                                "DN 200", //cIT
                                "DN 200", //cNL
                                "DN 200", //cSE
                                "DN 200", //cCZ
                                "DN 200", //cHU
                                "DN 200", //cDK
                                "DN 200", //cTR
                                "DN 200", //cGR
                                "DN 200", //cHR
                                "DN 200", //cPL
                                "DN 200", //cRU
                                "DN 200", //cRO
                                "DN 200", //cSL
                                "DN 200", //cUA
                                "DN 200", //cJP
                                "DN 200", //cCN
                                "DN 200", //cKR
                                "DN 200", //cTH
                                "069",//Associate = 69
                                "DN 250", //cDEin
                                "DN 250", //cGB
                                "DN 250", //cFR
                                "DN 250", //cES
                                "DN 250", //cPT
                                "DN 250", //cIT
                                "DN 250", //cNL
                                "DN 250", //cSE
                                "DN 250", //cCZ
                                "DN 250", //cHU
                                "DN 250", //cDK
                                "DN 250", //cTR
                                "DN 250", //cGR
                                "DN 250", //cHR
                                "DN 250", //cPL
                                "DN 250", //cRU
                                "DN 250", //cRO
                                "DN 250", //cSL
                                "DN 250", //cUA
                                "DN 250", //cJP
                                "DN 250", //cCN
                                "DN 250", //cKR
                                "DN 250", //cTH
                                "070",//Associate = 70
                                "DN 315", //cDEin
                                "DN 315", //cGB
                                "DN 315", //cFR
                                "DN 315", //cES
                                "DN 315", //cPT
                                "DN 315", //cIT
                                "DN 315", //cNL
                                "DN 315", //cSE
                                "DN 315", //cCZ
                                "DN 315", //cHU
                                "DN 315", //cDK
                                "DN 315", //cTR
                                "DN 315", //cGR
                                "DN 315", //cHR
                                "DN 315", //cPL
                                "DN 315", //cRU
                                "DN 315", //cRO
                                "DN 315", //cSL
                                "DN 315", //cUA
                                "DN 315", //cJP
                                "DN 315", //cCN
                                "DN 315", //cKR
                                "DN 315", //cTH
                                "071", //Associate = 71
                                "DN 1\"", //cDEin
                                "DN 1\"", //cGB
                                "DN 1\"", //cFR
                                "DN 1\"", //cES
                                "DN 1\"", //cPT
                                "DN 1\"", //cIT
                                "DN 1\"", //cNL
                                "DN 1\"", //cSE
                                "DN 1\"", //cCZ
                                "DN 1\"", //cHU
                                "DN 1\"", //cDK
                                "DN 1\"", //cTR
                                "DN 1\"", //cGR
                                "DN 1\"", //cHR
                                "DN 1\"", //cPL
                                "DN 1\"", //cRU
                                "DN 1\"", //cRO
                                "DN 1\"", //cSL
                                "DN 1\"", //cUA
                                "DN 1\"", //cJP
                                "DN 1\"", //cCN
                                "DN 1\"", //cKR
                                "DN 1\"", //cTH
                                "072", //Associate = 72
                                "DN 1¼\"", //cDEin
                                "DN 1¼\"", //cGB
                                "DN 1¼\"", //cFR
                                "DN 1¼\"", //cES
                                "DN 1¼\"", //cPT
                                "DN 1¼\"", //cIT
                                "DN 1¼\"", //cNL
                                "DN 1¼\"", //cSE
                                "DN 1¼\"", //cCZ
                                "DN 1¼\"", //cHU
                                "DN 1¼\"", //cDK
                                "DN 1¼\"", //cTR
                                "DN 1¼\"", //cGR
                                "DN 1¼\"", //cHR
                                "DN 1¼\"", //cPL
                                "DN 1¼\"", //cRU
                                "DN 1¼\"", //cRO
                                "DN 1¼\"", //cSL
                                "DN 1¼\"", //cUA
                                "DN 1¼\"", //cJP
                                "DN 1¼\"", //cCN
                                "DN 1¼\"", //cKR
                                "DN 1¼\"", //cTH
                                "073", //Associate = 73
                                "DN 1½\"", //cDEin
                                "DN 1½\"", //cGB
                                "DN 1½\"", //cFR
                                "DN 1½\"", //cES
                                "DN 1½\"", //cPT
                                "DN 1½\"", //cIT
                                "DN 1½\"", //cNL
                                "DN 1½\"", //cSE
                                "DN 1½\"", //cCZ
                                "DN 1½\"", //cHU
                                "DN 1½\"", //cDK
                                "DN 1½\"", //cTR
                                "DN 1½\"", //cGR
                                "DN 1½\"", //cHR
                                "DN 1½\"", //cPL
                                "DN 1½\"", //cRU
                                "DN 1½\"", //cRO
                                "DN 1½\"", //cSL
                                "DN 1½\"", //cUA
                                "DN 1½\"", //cJP
                                "DN 1½\"", //cCN
                                "DN 1½\"", //cKR
                                "DN 1½\"", //cTH
                                "074", //Associate = 74
                                "DN 2\"", //cDEin
                                "DN 2\"", //cGB
                                "DN 2\"", //cFR
                                "DN 2\"", //cES
                                "DN 2\"", //cPT
                                "DN 2\"", //cIT
                                "DN 2\"", //cNL
                                "DN 2\"", //cSE
                                "DN 2\"", //cCZ
                                "DN 2\"", //cHU
                                "DN 2\"", //cDK
                                "DN 2\"", //cTR
                                "DN 2\"", //cGR
                                "DN 2\"", //cHR
                                "DN 2\"", //cPL
                                "DN 2\"", //cRU
                                "DN 2\"", //cRO
                                "DN 2\"", //cSL
                                "DN 2\"", //cUA
                                "DN 2\"", //cJP
                                "DN 2\"", //cCN
                                "DN 2\"", //cKR
                                "DN 2\"", //cTH
                                "075", //Associate = 75
                                "DN 2½\"", //cDEin
                                "DN 2½\"", //cGB
                                "DN 2½\"", //cFR
                                "DN 2½\"", //cES
                                "DN 2½\"", //cPT
                                "DN 2½\"", //cIT
                                "DN 2½\"", //cNL
                                "DN 2½\"", //cSE
                                "DN 2½\"", //cCZ
                                "DN 2½\"", //cHU
                                "DN 2½\"", //cDK
                                "DN 2½\"", //cTR
                                "DN 2½\"", //cGR
                                "DN 2½\"", //cHR
                                "DN 2½\"", //cPL
                                "DN 2½\"", //cRU
                                "DN 2½\"", //cRO
                                "DN 2½\"", //cSL
                                "DN 2½\"", //cUA
                                "DN 2½\"", //cJP
                                "DN 2½\"", //cCN
                                "DN 2½\"", //cKR
                                "DN 2½\"", //cTH
                                "076", //Associate = 76
                                "DN 3\"", //cDEin
                                "DN 3\"", //cGB
                                "DN 3\"", //cFR
                                "DN 3\"", //cES
                                "DN 3\"", //cPT
                                "DN 3\"", //cIT
                                "DN 3\"", //cNL
                                "DN 3\"", //cSE
                                "DN 3\"", //cCZ
                                "DN 3\"", //cHU
                                "DN 3\"", //cDK
                                "DN 3\"", //cTR
                                "DN 3\"", //cGR
                                "DN 3\"", //cHR
                                "DN 3\"", //cPL
                                "DN 3\"", //cRU
                                "DN 3\"", //cRO
                                "DN 3\"", //cSL
                                "DN 3\"", //cUA
                                "DN 3\"", //cJP
                                "DN 3\"", //cCN
                                "DN 3\"", //cKR
                                "DN 3\"", //cTH
                                "077", //Associate = 77
                                "DN 3½\"", //cDEin
                                "DN 3½\"", //cGB
                                "DN 3½\"", //cFR
                                "DN 3½\"", //cES
                                "DN 3½\"", //cPT
                                "DN 3½\"", //cIT
                                "DN 3½\"", //cNL
                                "DN 3½\"", //cSE
                                "DN 3½\"", //cCZ
                                "DN 3½\"", //cHU
                                "DN 3½\"", //cDK
                                "DN 3½\"", //cTR
                                "DN 3½\"", //cGR
                                "DN 3½\"", //cHR
                                "DN 3½\"", //cPL
                                "DN 3½\"", //cRU
                                "DN 3½\"", //cRO
                                "DN 3½\"", //cSL
                                "DN 3½\"", //cUA
                                "DN 3½\"", //cJP
                                "DN 3½\"", //cCN
                                "DN 3½\"", //cKR
                                "DN 3½\"", //cTH
                                "078", //Associate = 78
                                "DN 4\"", //cDEin
                                "DN 4\"", //cGB
                                "DN 4\"", //cFR
                                "DN 4\"", //cES
                                "DN 4\"", //cPT
                                "DN 4\"", //cIT
                                "DN 4\"", //cNL
                                "DN 4\"", //cSE
                                "DN 4\"", //cCZ
                                "DN 4\"", //cHU
                                "DN 4\"", //cDK
                                "DN 4\"", //cTR
                                "DN 4\"", //cGR
                                "DN 4\"", //cHR
                                "DN 4\"", //cPL
                                "DN 4\"", //cRU
                                "DN 4\"", //cRO
                                "DN 4\"", //cSL
                                "DN 4\"", //cUA
                                "DN 4\"", //cJP
                                "DN 4\"", //cCN
                                "DN 4\"", //cKR
                                "DN 4\"", //cTH
                                "079", //Associate = 79
                                "DN 5\"", //cDEin
                                "DN 5\"", //cGB
                                "DN 5\"", //cFR
                                "DN 5\"", //cES
                                "DN 5\"", //cPT
                                "DN 5\"", //cIT
                                "DN 5\"", //cNL
                                "DN 5\"", //cSE
                                "DN 5\"", //cCZ
                                "DN 5\"", //cHU
                                "DN 5\"", //cDK
                                "DN 5\"", //cTR
                                "DN 5\"", //cGR
                                "DN 5\"", //cHR
                                "DN 5\"", //cPL
                                "DN 5\"", //cRU
                                "DN 5\"", //cRO
                                "DN 5\"", //cSL
                                "DN 5\"", //cUA
                                "DN 5\"", //cJP
                                "DN 5\"", //cCN
                                "DN 5\"", //cKR
                                "DN 5\"", //cTH
                                "080", //Associate = 80
                                "DN 6\"", //cDEin
                                "DN 6\"", //cGB
                                "DN 6\"", //cFR
                                "DN 6\"", //cES
                                "DN 6\"", //cPT
                                "DN 6\"", //cIT
                                "DN 6\"", //cNL
                                "DN 6\"", //cSE
                                "DN 6\"", //cCZ
                                "DN 6\"", //cHU
                                "DN 6\"", //cDK
                                "DN 6\"", //cTR
                                "DN 6\"", //cGR
                                "DN 6\"", //cHR
                                "DN 6\"", //cPL
                                "DN 6\"", //cRU
                                "DN 6\"", //cRO
                                "DN 6\"", //cSL
                                "DN 6\"", //cUA
                                "DN 6\"", //cJP
                                "DN 6\"", //cCN
                                "DN 6\"", //cKR
                                "DN 6\"", //cTH
                                "081", //Associate = 81
                                "DN 7\"", //cDEin
                                "DN 7\"", //cGB
                                "DN 7\"", //cFR
                                "DN 7\"", //cES
                                "DN 7\"", //cPT
                                "DN 7\"", //cIT
                                "DN 7\"", //cNL
                                "DN 7\"", //cSE
                                "DN 7\"", //cCZ
                                "DN 7\"", //cHU
                                "DN 7\"", //cDK
                                "DN 7\"", //cTR
                                "DN 7\"", //cGR
                                "DN 7\"", //cHR
                                "DN 7\"", //cPL
                                "DN 7\"", //cRU
                                "DN 7\"", //cRO
                                "DN 7\"", //cSL
                                "DN 7\"", //cUA
                                "DN 7\"", //cJP
                                "DN 7\"", //cCN
                                "DN 7\"", //cKR
                                "DN 7\"", //cTH
                                "082", //Associate = 82
                                "DN 8\"", //cDEin
                                "DN 8\"", //cGB
                                "DN 8\"", //cFR
                                "DN 8\"", //cES
                                "DN 8\"", //cPT
                                "DN 8\"", //cIT
                                "DN 8\"", //cNL
                                "DN 8\"", //cSE
                                "DN 8\"", //cCZ
                                "DN 8\"", //cHU
                                "DN 8\"", //cDK
                                "DN 8\"", //cTR
                                "DN 8\"", //cGR
                                "DN 8\"", //cHR
                                "DN 8\"", //cPL
                                "DN 8\"", //cRU
                                "DN 8\"", //cRO
                                "DN 8\"", //cSL
                                "DN 8\"", //cUA
                                "DN 8\"", //cJP
                                "DN 8\"", //cCN
                                "DN 8\"", //cKR
                                "DN 8\"", //cTH
                                "083", //Associate = 83
                                "DN 9\"", //cDEin
                                "DN 9\"", //cGB
                                "DN 9\"", //cFR
                                "DN 9\"", //cES
                                "DN 9\"", //cPT
                                "DN 9\"", //cIT
                                "DN 9\"", //cNL
                                "DN 9\"", //cSE
                                "DN 9\"", //cCZ
                                "DN 9\"", //cHU
                                "DN 9\"", //cDK
                                "DN 9\"", //cTR
                                "DN 9\"", //cGR
                                "DN 9\"", //cHR
                                "DN 9\"", //cPL
                                "DN 9\"", //cRU
                                "DN 9\"", //cRO
                                "DN 9\"", //cSL
                                "DN 9\"", //cUA
                                "DN 9\"", //cJP
                                "DN 9\"", //cCN
                                "DN 9\"", //cKR
                                "DN 9\"", //cTH
                                "084", //Associate = 84
                                "DN 10\"", //cDEin
                                "DN 10\"", //cGB
                                "DN 10\"", //cFR
                                "DN 10\"", //cES
                                "DN 10\"", //cPT
                                "DN 10\"", //cIT
                                "DN 10\"", //cNL
                                "DN 10\"", //cSE
                                "DN 10\"", //cCZ
                                "DN 10\"", //cHU
                                "DN 10\"", //cDK
                                "DN 10\"", //cTR
                                "DN 10\"", //cGR
                                "DN 10\"", //cHR
                                "DN 10\"", //cPL
                                "DN 10\"", //cRU
                                "DN 10\"", //cRO
                                "DN 10\"", //cSL
                                "DN 10\"", //cUA
                                "DN 10\"", //cJP
                                "DN 10\"", //cCN
                                "DN 10\"", //cKR
                                "DN 10\"", //cTH
                                "085", //Associate = 85
                                "DN 12\"", //cDEin
                                "DN 12\"", //cGB
                                "DN 12\"", //cFR
                                "DN 12\"", //cES
                                "DN 12\"", //cPT
                                "DN 12\"", //cIT
                                "DN 12\"", //cNL
                                "DN 12\"", //cSE
                                "DN 12\"", //cCZ
                                "DN 12\"", //cHU
                                "DN 12\"", //cDK
                                "DN 12\"", //cTR
                                "DN 12\"", //cGR
                                "DN 12\"", //cHR
                                "DN 12\"", //cPL
                                "DN 12\"", //cRU
                                "DN 12\"", //cRO
                                "DN 12\"", //cSL
                                "DN 12\"", //cUA
                                "DN 12\"", //cJP
                                "DN 12\"", //cCN
                                "DN 12\"", //cKR
                                "DN 12\"", //cTH
                                "086", //Associate = 86
                                "DN 14\"", //cDEin
                                "DN 14\"", //cGB
                                "DN 14\"", //cFR
                                "DN 14\"", //cES
                                "DN 14\"", //cPT
                                "DN 14\"", //cIT
                                "DN 14\"", //cNL
                                "DN 14\"", //cSE
                                "DN 14\"", //cCZ
                                "DN 14\"", //cHU
                                "DN 14\"", //cDK
                                "DN 14\"", //cTR
                                "DN 14\"", //cGR
                                "DN 14\"", //cHR
                                "DN 14\"", //cPL
                                "DN 14\"", //cRU
                                "DN 14\"", //cRO
                                "DN 14\"", //cSL
                                "DN 14\"", //cUA
                                "DN 14\"", //cJP
                                "DN 14\"", //cCN
                                "DN 14\"", //cKR
                                "DN 14\"", //cTH
                                "087", //Associate = 87
                                "DN 16\"", //cDEin
                                "DN 16\"", //cGB
                                "DN 16\"", //cFR
                                "DN 16\"", //cES
                                "DN 16\"", //cPT
                                "DN 16\"", //cIT
                                "DN 16\"", //cNL
                                "DN 16\"", //cSE
                                "DN 16\"", //cCZ
                                "DN 16\"", //cHU
                                "DN 16\"", //cDK
                                "DN 16\"", //cTR
                                "DN 16\"", //cGR
                                "DN 16\"", //cHR
                                "DN 16\"", //cPL
                                "DN 16\"", //cRU
                                "DN 16\"", //cRO
                                "DN 16\"", //cSL
                                "DN 16\"", //cUA
                                "DN 16\"", //cJP
                                "DN 16\"", //cCN
                                "DN 16\"", //cKR
                                "DN 16\"", //cTH
                                "088", //Associate = 88
                                "DN 18\"", //cDEin
                                "DN 18\"", //cGB
                                "DN 18\"", //cFR
                                "DN 18\"", //cES
                                "DN 18\"", //cPT
                                "DN 18\"", //cIT
                                "DN 18\"", //cNL
                                "DN 18\"", //cSE
                                "DN 18\"", //cCZ
                                "DN 18\"", //cHU
                                "DN 18\"", //cDK
                                "DN 18\"", //cTR
                                "DN 18\"", //cGR
                                "DN 18\"", //cHR
                                "DN 18\"", //cPL
                                "DN 18\"", //cRU
                                "DN 18\"", //cRO
                                "DN 18\"", //cSL
                                "DN 18\"", //cUA
                                "DN 18\"", //cJP
                                "DN 18\"", //cCN
                                "DN 18\"", //cKR
                                "DN 18\"", //cTH
                                "089", //Associate = 89
                                "DN 20\"", //cDEin
                                "DN 20\"", //cGB
                                "DN 20\"", //cFR
                                "DN 20\"", //cES
                                "DN 20\"", //cPT
                                "DN 20\"", //cIT
                                "DN 20\"", //cNL
                                "DN 20\"", //cSE
                                "DN 20\"", //cCZ
                                "DN 20\"", //cHU
                                "DN 20\"", //cDK
                                "DN 20\"", //cTR
                                "DN 20\"", //cGR
                                "DN 20\"", //cHR
                                "DN 20\"", //cPL
                                "DN 20\"", //cRU
                                "DN 20\"", //cRO
                                "DN 20\"", //cSL
                                "DN 20\"", //cUA
                                "DN 20\"", //cJP
                                "DN 20\"", //cCN
                                "DN 20\"", //cKR
                                "DN 20\"", //cTH
                                "090", //Associate = 90
                                "1,1 bar", //cDEin
                                "1,1 bar", //cGB
                                "1,1 bar", //cFR
                                "1,1 bar", //cES
                                "1,1 bar", //cPT
                                "1,1 bar", //cIT
                                "1,1 bar", //cNL
                                "1,1 bar", //cSE
                                "1,1 bar", //cCZ
                                "1,1 bar", //cHU
                                "1,1 bar", //cDK
                                "1,1 bar", //cTR
                                "1,1 bar", //cGR
                                "1,1 bar", //cHR
                                "1,1 bar", //cPL
                                "1,1 bar", //cRU
                                "1,1 bar", //cRO
                                "1,1 bar", //cSL
                                "1,1 bar", //cUA
                                "1,1 bar", //cJP
                                "1,1 bar", //cCN
                                "1,1 bar", //cKR
                                "1,1 bar", //cTH
                                "091", //Associate = 91
                                "7,1 bar", //cDEin
                                "7,1 bar", //cGB
                                "7,1 bar", //cFR
                                "7,1 bar", //cES
                                "7,1 bar", //cPT
                                "7,1 bar", //cIT
                                "7,1 bar", //cNL
                                "7,1 bar", //cSE
                                "7,1 bar", //cCZ
                                "7,1 bar", //cHU
                                "7,1 bar", //cDK
                                "7,1 bar", //cTR
                                "7,1 bar", //cGR
                                "7,1 bar", //cHR
                                "7,1 bar", //cPL
                                "7,1 bar", //cRU
                                "7,1 bar", //cRO
                                "7,1 bar", //cSL
                                "7,1 bar", //cUA
                                "7,1 bar", //cJP
                                "7,1 bar", //cCN
                                "7,1 bar", //cKR
                                "7,1 bar", //cTH
                                "092", //Associate = 92
                                "13,1 bar", //cDEin
                                "13,1 bar", //cGB
                                "13,1 bar", //cFR
                                "13,1 bar", //cES
                                "13,1 bar", //cPT
                                "13,1 bar", //cIT
                                "13,1 bar", //cNL
                                "13,1 bar", //cSE
                                "13,1 bar", //cCZ
                                "13,1 bar", //cHU
                                "13,1 bar", //cDK
                                "13,1 bar", //cTR
                                "13,1 bar", //cGR
                                "13,1 bar", //cHR
                                "13,1 bar", //cPL
                                "13,1 bar", //cRU
                                "13,1 bar", //cRO
                                "13,1 bar", //cSL
                                "13,1 bar", //cUA
                                "13,1 bar", //cJP
                                "13,1 bar", //cCN
                                "13,1 bar", //cKR
                                "13,1 bar", //cTH
                                "093", //Associate = 93
                                "21 bar", //cDEin
                                "21 bar", //cGB
                                "21 bar", //cFR
                                "21 bar", //cES
                                "21 bar", //cPT
                                "21 bar", //cIT
                                "21 bar", //cNL
                                "21 bar", //cSE
                                "21 bar", //cCZ
                                "21 bar", //cHU
                                "21 bar", //cDK
                                "21 bar", //cTR
                                "21 bar", //cGR
                                "21 bar", //cHR
                                "21 bar", //cPL
                                "21 bar", //cRU
                                "21 bar", //cRO
                                "21 bar", //cSL
                                "21 bar", //cUA
                                "21 bar", //cJP
                                "21 bar", //cCN
                                "21 bar", //cKR
                                "21 bar", //cTH
                                "094",//Associate = 94
                                "erfüllt", //cDEin
                                "fulfilled", //cGB
                                "rempli", //cFR
                                "Cumplimiento", //cES
                                "fulfilled", //cPT
                                "Riempito", //cIT
                                "Voltooid", //cNL
                                "fulfilled", //cSE
                                "splněno", //cCZ
                                "fulfilled", //cHU
                                "fulfilled", //cDK
                                "fulfilled", //cTR
                                "fulfilled", //cGR
                                "fulfilled", //cHR
                                "fulfilled", //cPL
                                "fulfilled", //cRU
                                "fulfilled", //cRO
                                "fulfilled", //cSL
                                "fulfilled", //cUA
                                "fulfilled", //cJP
                                "fulfilled", //cCN
                                "충족 됨", //cKR
                                "fulfilled",//cTH
                                "095",//Associate = 95
                                "nicht erfüllt", //cDEin
                                "not fulfilled", //cGB
                                "non rempli", //cFR
                                "No cumplimiento", //cES
                                "not fulfilled", //cPT
                                "Non riempito", //cIT
                                "Niet voltooid", //cNL
                                "not fulfilled", //cSE
                                "nesplněno", //cCZ
                                "not fulfilled", //cHU
                                "not fulfilled", //cDK
                                "not fulfilled", //cTR
                                "not fulfilled", //cGR
                                "not fulfilled", //cHR
                                "not fulfilled", //cPL
                                "not fulfilled", //cRU
                                "not fulfilled", //cRO
                                "not fulfilled", //cSL
                                "not fulfilled", //cUA
                                "not fulfilled", //cJP
                                "not fulfilled", //cCN
                                "충족 되지 않음", //cKR
                                "not fulfilled",//cTH
                                "096",//Associate = 96
                                "Fließdruck", //cDEin
                                "Flow pressure", //cGB
                                "Pression dynamique", //cFR
                                "Presión de flujo", //cES
                                "Flow pressure", //cPT
                                "Pressione dinamica", //cIT
                                "Dynamische druk", //cNL
                                "Flow pressure", //cSE
                                "Dynamický tlak", //cCZ
                                "Flow pressure", //cHU
                                "Flow pressure", //cDK
                                "Flow pressure", //cTR
                                "Flow pressure", //cGR
                                "Flow pressure", //cHR
                                "Flow pressure", //cPL
                                "Flow pressure", //cRU
                                "Flow pressure", //cRO
                                "Flow pressure", //cSL
                                "Flow pressure", //cUA
                                "Flow pressure", //cJP
                                "Flow pressure", //cCN
                                "유동 압력", //cKR
                                "Flow pressure",//cTH
                                "097",//Associate = 97
                                "Ruhedruck", //cDEin
                                "Static pressure", //cGB
                                "Pression statique", //cFR
                                "Presión estática", //cES
                                "Static pressure", //cPT
                                "Pressione statica", //cIT
                                "Statische druk", //cNL
                                "Static pressure", //cSE
                                "Statický tlak", //cCZ
                                "Static pressure", //cHU
                                "Static pressure", //cDK
                                "Static pressure", //cTR
                                "Static pressure", //cGR
                                "Static pressure", //cHR
                                "Static pressure", //cPL
                                "Static pressure", //cRU
                                "Static pressure", //cRO
                                "Static pressure", //cSL
                                "Static pressure", //cUA
                                "Static pressure", //cJP
                                "Static pressure", //cCN
                                "정압", //cKR
                                "Static pressure",//cTH
                                "098",//Associate = 98
                                "SAV_Auslösedruck", //cDEin
                                " SAV_triggering pressure", //cGB
                                "Pression déclenchement SAV", //cFR
                                "SAV_Liberación de presión", //cES
                                " SAV_triggering pressure", //cPT
                                "pressione intervento SAV", //cIT
                                "Veiligheidsafsluiter drukinst.", //cNL
                                " SAV_triggering pressure", //cSE
                                "SAV_spouštěcí tlak", //cCZ
                                " SAV_triggering pressure", //cHU
                                " SAV_triggering pressure", //cDK
                                " SAV_triggering pressure", //cTR
                                " SAV_triggering pressure", //cGR
                                " SAV_triggering pressure", //cHR
                                " SAV_triggering pressure", //cPL
                                " SAV_triggering pressure", //cRU
                                " SAV_triggering pressure", //cRO
                                " SAV_triggering pressure", //cSL
                                " SAV_triggering pressure", //cUA
                                " SAV_triggering pressure", //cJP
                                " SAV_triggering pressure", //cCN
                                "SAV_트리거 압력", //cKR
                                " SAV_triggering pressure",//cTH
                                "099", //Associate = 99
                                "SBV_Auslösedruck", //cDEin
                                " SBV_triggering pressure", //cGB
                                "Pression déclenchement SBV", //cFR
                                "SBV_Liberación de presión", //cES
                                " SBV_triggering pressure", //cPT
                                "pressione intervento SBV", //cIT
                                "Afblaasventiel drukinst.", //cNL
                                " SBV_triggering pressure", //cSE
                                "SBV_spouštěcí tlak", //cCZ
                                " SBV_triggering pressure", //cHU
                                " SBV_triggering pressure", //cDK
                                " SBV_triggering pressure", //cTR
                                " SBV_triggering pressure", //cGR
                                " SBV_triggering pressure", //cHR
                                " SBV_triggering pressure", //cPL
                                " SBV_triggering pressure", //cRU
                                " SBV_triggering pressure", //cRO
                                " SBV_triggering pressure", //cSL
                                " SBV_triggering pressure", //cUA
                                " SBV_triggering pressure", //cJP
                                " SBV_triggering pressure", //cCN
                                "SBV_트리거 압력",//cKR
                                " SBV_triggering pressure",//cTH
                                "100",//Associate = 100
                                "ungültig", //cDEin
                                "invalid", //cGB
                                "non valide", //cFR
                                "Inválido", //cES
                                "invalid", //cPT
                                "Non valido", //cIT
                                "Ongeldig", //cNL
                                "invalid", //cSE
                                "neplatný", //cCZ
                                "invalid", //cHU
                                "invalid", //cDK
                                "invalid", //cTR
                                "invalid", //cGR
                                "invalid", //cHR
                                "invalid", //cPL
                                "invalid", //cRU
                                "invalid", //cRO
                                "invalid", //cSL
                                "invalid", //cUA
                                "invalid", //cJP
                                "invalid", //cCN
                                "인식 불가", //cKR
                                "invalid",//cTH
                                "101", //Associate = 101
                                "Propen (G32)", //cDEin
                                "Propen (G32)", //cGB
                                "Propène (G32)", //cFR
                                "Propeno (G32)", //cES
                                "G32", //cPT
                                "Propene (G32)", //cIT
                                "Propen (G32)", //cNL
                                "G32", //cSE
                                "G32", //cCZ
                                "G32", //cHU
                                "G32", //cDK
                                "G32", //cTR
                                "G32", //cGR
                                "G32", //cHR
                                "G32", //cPL
                                "G32", //cRU
                                "G32", //cRO
                                "G32", //cSL
                                "G32", //cUA
                                "G32", //cJP
                                "G32", //cCN
                                "G32", //cKR
                                "Propen (G32)", //cTH
                                "102",//Associate = 102
                                "Erdgas L (G25)", //cDEin
                                "Natural gas (G25)", //cGB
                                "Gaz naturel (G25)", //cFR
                                "Gas Nat. (G25)", //cES
                                "GasNatural", //cPT
                                "Gas Nat. (G25)", //cIT
                                "Aardgas (G25)", //cNL
                                "Naturgas (G25)", //cSE
                                "Zemní plyn", //cCZ
                                "Földgáz", //cHU
                                "N-gas (G25)", //cDK
                                "Doğalgaz", //cTR
                                "Φυσικό αέριο", //cGR
                                "Zemni plin", //cHR
                                "Erdgas", //cPL
                                "Природен газ", //cRU
                                "Gaz natural",//cRO
                                "zemeljski plin", //cSL
                                "Природный Газ", //cUA
                                "\uff83\uff9d\uff88\uff9d \uff76\uff9e\uff7d", //cJP
                                "天然气", //cCN
                                "내츄럴 가스", //cKR
                                "Erdgas",//cTH
                                "103", //Associate = 103
                                "G21", //cDEin
                                "G21", //cGB
                                "G21", //cFR
                                "G21", //cES
                                "G21", //cPT
                                "Metano (G21)", //cIT
                                "G21", //cNL
                                "G21", //cSE
                                "G21", //cCZ
                                "G21", //cHU
                                "G21", //cDK
                                "G21", //cTR
                                "G21", //cGR
                                "G21", //cHR
                                "G21", //cPL
                                "G21", //cRU
                                "G21", //cRO
                                "G21", //cSL
                                "G21", //cUA
                                "G21", //cJP
                                "G21", //cCN
                                "G21", //cKR
                                "G21", //cTH
                                "104",//Associate = 104
                                "Butan (G30)", //cDEin
                                "Butane (G30)", //cGB
                                "G30", //cFR
                                "G30", //cES
                                "G30", //cPT
                                "G30", //cIT
                                "G30", //cNL
                                "G30", //cSE
                                "G30", //cCZ
                                "G30", //cHU
                                "G30", //cDK
                                "G30", //cTR
                                "G30", //cGR
                                "G30", //cHR
                                "G30", //cPL
                                "G30", //cRU
                                "G30", //cRO
                                "G30", //cSL
                                "G30", //cUA
                                "G30", //cJP
                                "G30", //cCN
                                "G30", //cKR
                                "Butane (G30)",//cTH
                                "105", //Associate = 105
                                "CO2", //cDEin
                                "CO2", //cGB
                                "CO2", //cFR
                                "CO2", //cES
                                "CO2", //cPT
                                "CO2", //cIT
                                "CO2", //cNL
                                "CO2", //cSE
                                "CO2", //cCZ
                                "CO2", //cHU
                                "CO2", //cDK
                                "CO2", //cTR
                                "CO2", //cGR
                                "CO2", //cHR
                                "CO2", //cPL
                                "CO2", //cRU
                                "CO2", //cRO
                                "CO2", //cSL
                                "CO2", //cUA
                                "CO2", //cJP
                                "CO2", //cCN
                                "CO2", //cKR
                                "CO2", //cTH
                                "106", //Associate = 106
                                "Leitung dicht", //cDEin
                                "Pipe tight", //cGB
                                "Conduite étanche", //cFR
                                "Tubería estrecha", //cES
                                "Pipe tight", //cPT
                                "Tubo a tenuta", //cIT
                                "Leiding dicht", //cNL
                                "Pipe tight", //cSE
                                "Potrubí těsné", //cCZ
                                "Pipe tight", //cHU
                                "Pipe tight", //cDK
                                "Pipe tight", //cTR
                                "Pipe tight", //cGR
                                "Pipe tight", //cHR
                                "Pipe tight", //cPL
                                "Pipe tight", //cRU
                                "Pipe tight", //cRO
                                "Pipe tight", //cSL
                                "Pipe tight", //cUA
                                "Pipe tight", //cJP
                                "Pipe tight", //cCN
                                "파이프기밀", //cKR
                                "Pipe tight", //cTH
                                "107", //Associate = 107
                                "Leitung undicht", //cDEin
                                "Pipe untight", //cGB
                                "Conduite non-étanche", //cFR
                                "Tubería no estrecha", //cES
                                "Pipe untight", //cPT
                                "Tubo non a tenuta", //cIT
                                "Leiding niet dicht", //cNL
                                "Pipe untight", //cSE
                                "Potrubí netěsné", //cCZ
                                "Pipe untight", //cHU
                                "Pipe untight", //cDK
                                "Pipe untight", //cTR
                                "Pipe untight", //cGR
                                "Pipe untight", //cHR
                                "Pipe untight", //cPL
                                "Pipe untight", //cRU
                                "Pipe untight", //cRO
                                "Pipe untight", //cSL
                                "Pipe untight", //cUA
                                "Pipe untight", //cJP
                                "Pipe untight", //cCN
                                "파이프기밀실패", //cKR
                                "Pipe untight", //cTH
                                "108", //Associate = 108
                                "Einspeisung mit Gas", //cDEin
                                "Feeding with gas", //cGB
                                "Injection de gaz", //cFR
                                "Suministro de gas", //cES
                                "Feeding with gas", //cPT
                                "Diretta in parallelo con gas", //cIT
                                "Vullen met gas", //cNL
                                "Feeding with gas", //cSE
                                "Plnění plynem", //cCZ
                                "Feeding with gas", //cHU
                                "Feeding with gas", //cDK
                                "Feeding with gas", //cTR
                                "Feeding with gas", //cGR
                                "Feeding with gas", //cHR
                                "Feeding with gas", //cPL
                                "Feeding with gas", //cRU
                                "Feeding with gas", //cRO
                                "Feeding with gas", //cSL
                                "Feeding with gas", //cUA
                                "Feeding with gas", //cJP
                                "Feeding with gas", //cCN
                                "가스 공급", //cKR
                                "Feeding with gas", //cTH
                                "109", //Associate = 109
                                "Einspeisung mit Luft", //cDEin
                                "Feeding with air", //cGB
                                "Injection d'air", //cFR
                                "Suministro de aire", //cES
                                "Feeding with air", //cPT
                                "indiretta con aria", //cIT
                                "Vullen met lucht", //cNL
                                "Feeding with air", //cSE
                                "Plnění vzduchem", //cCZ
                                "Feeding with air", //cHU
                                "Feeding with air", //cDK
                                "Feeding with air", //cTR
                                "Feeding with air", //cGR
                                "Feeding with air", //cHR
                                "Feeding with air", //cPL
                                "Feeding with air", //cRU
                                "Feeding with air", //cRO
                                "Feeding with air", //cSL
                                "Feeding with air", //cUA
                                "Feeding with air", //cJP
                                "Feeding with air", //cCN
                                "공기 공급", //cKR
                                "Feeding with air",//cTH
                                "110",//Associate = 110
                                "als Zählerersatz", //cDEin
                                "as gas meter replacement", //cGB
                                "en remplacement du compteur gaz", //cFR
                                "como repuesto del medidor de gas", //cES
                                "as gas meter replacement", //cPT
                                "Diretta serie con gas", //cIT
                                "als vervanging van gasmeter", //cNL
                                "as gas meter replacement", //cSE
                                "jako náhrada plynoměru", //cCZ
                                "as gas meter replacement", //cHU
                                "as gas meter replacement", //cDK
                                "as gas meter replacement", //cTR
                                "as gas meter replacement", //cGR
                                "as gas meter replacement", //cHR
                                "as gas meter replacement", //cPL
                                "as gas meter replacement", //cRU
                                "as gas meter replacement", //cRO
                                "as gas meter replacement", //cSL
                                "as gas meter replacement", //cUA
                                "as gas meter replacement", //cJP
                                "as gas meter replacement", //cCN
                                "가스 계량기 교체", //cKR
                                "as gas meter replacement", //cTH
                                "173",//Associate = 173
                                "Erdgas", //cDEin
                                "Natural gas", //cGB
                                "Gaz naturel", //cFR
                                "Gas Nat.", //cES
                                "GasNatural", //cPT
                                "Metano", //cIT
                                "Aardgas", //cNL
                                "Naturgas", //cSE
                                "Zemní plyn", //cCZ
                                "Földgáz", //cHU
                                "N-gas", //cDK
                                "Doğalgaz", //cTR
                                "Φυσικό αέριο", //cGR
                                "Zemni plin", //cHR
                                "Erdgas", //cPL
                                "Природен газ", //cRU
                                "Gaz natural",//cRO
                                "zemeljski plin", //cSL
                                "Природный Газ", //cUA
                                "\uff83\uff9d\uff88\uff9d \uff76\uff9e\uff7d", //cJP
                                "天然气", //cCN
                                "내츄럴 가스", //cKR
                                "Erdgas",//cTH
                                "174",//Associate = 174
                                "Flüssiggas", //cDEin
                                "LPG", //cGB
                                "Gaz liquéfié", //cFR
                                "Gas líquido", //cES
                                "GPL", //cPT
                                "GPL", //cIT
                                "Vloeibaargas", //cNL
                                "LPG", //cSE
                                "Zkapalněný plyn", //cCZ
                                "LPG", //cHU
                                "Flydende gas", //cDK
                                "LPG", //cTR
                                "Υγραέριο", //cGR
                                "Ukapljeni plin", //cHR
                                "Flüssiggas", //cPL
                                "Втечнен газ", //cRU
                                "GPL",//cRO
                                "tekoči plin", //cSL
                                "Сжиженный газ", //cUA
                                "LPG", //cJP
                                "LPG", //cCN
                                "액체 가스", //cKR
                                "Flüssiggas",//cTH
                                "175",//Associate = 175
                                "befr. 12 Monate", //cDEin
                                "lim. 12 months", //cGB
                                "12 mois", //cFR
                                "lim, 12 meses", //cES
                                "lim. 12 months", //cPT
                                "12 mesi", //cIT
                                "lim. 12 maanden", //cNL
                                "lim. 12 months", //cSE
                                "lim. 12 měsíců", //cCZ
                                "lim. 12 months", //cHU
                                "lim. 12 months", //cDK
                                "lim. 12 months", //cTR
                                "lim. 12 months", //cGR
                                "lim. 12 months", //cHR
                                "lim. 12 months", //cPL
                                "lim. 12 months", //cRU
                                "lim. 12 months", //cRO
                                "lim. 12 months", //cSL
                                "lim. 12 months", //cUA
                                "lim. 12 months", //cJP
                                "lim. 12 months", //cCN
                                "12달", //cKR
                                "lim. 12 months",//cTH
                                "177",//Associate = 177
                                "befr. 4 Wochen", //cDEin
                                "lim. 4 weeks", //cGB
                                "4 semaines", //cFR
                                "lim. 4 semanas", //cES
                                "lim. 4 weeks", //cPT
                                "4 settimane", //cIT
                                "lim. 4 weken", //cNL
                                "lim. 4 weeks", //cSE
                                "lim. 4 týdny", //cCZ
                                "lim. 4 weeks", //cHU
                                "lim. 4 weeks", //cDK
                                "lim. 4 weeks", //cTR
                                "lim. 4 weeks", //cGR
                                "lim. 4 weeks", //cHR
                                "lim. 4 weeks", //cPL
                                "lim. 4 weeks", //cRU
                                "lim. 4 weeks", //cRO
                                "lim. 4 weeks", //cSL
                                "lim. 4 weeks", //cUA
                                "lim. 4 weeks", //cJP
                                "lim. 4 weeks", //cCN
                                "4주", //cKR
                                "lim. 4 weeks",//cTH
                                "179",//Associate = 179
                                "Benutzerdefiniert", //cDEin
                                "Customized", //cGB
                                "Personnalisé", //cFR
                                "Personalizado", //cES
                                "Personalizado", //cPT
                                "Personalizzato", //cIT
                                "Gebruiker gedef.", //cNL
                                "Anpassad", //cSE
                                "Uživatelsky definované", //cCZ
                                "Egyedi", //cHU
                                "Specialfremstillet", //cDK
                                "Uyarlanmış", //cTR
                                "Προσαρμοσμένος", //cGR
                                "Prilagođeno", //cHR
                                "Zdefiniowany", //cPL
                                "Друг изм. обект", //cRU
                                "Personalizat",//cRO
                                "definira uporabnik", //cSL
                                "Другое", //cUA
                                "ｶｽﾀﾏｲｽﾞ", //cJP
                                "自定义", //cCN
                                "사용자 설정", //cKR
                                "กำหนดเอง",//cTH
                                "180",//Associate = 180
                                "≤ DN 50", //cDEin
                                "≤ DN 50", //cGB
                                "≤ DN 50", //cFR
                                "≤ DN 50", //cES
                                "≤ DN 50", //cPT
                                "≤ DN 50", //cIT
                                "≤ DN 50", //cNL
                                "≤ DN 50", //cSE
                                "≤ DN 50", //cCZ
                                "≤ DN 50", //cHU
                                "≤ DN 50", //cDK
                                "≤ DN 50", //cTR
                                "≤ DN 50", //cGR
                                "≤ DN 50", //cHR
                                "≤ DN 50", //cPL
                                "≤ DN 50", //cRU
                                "≤ DN 50", //cRO
                                "≤ DN 50", //cSL
                                "≤ DN 50", //cUA
                                "≤ DN 50", //cJP
                                "≤ DN 50", //cCN
                                "≤ DN 50", //cKR
                                "≤ DN 50", //cTH
                                "181",//Associate = 181
                                "> DN 50", //cDEin
                                "> DN 50", //cGB
                                "> DN 50", //cFR
                                "> DN 50", //cES
                                "> DN 50", //cPT
                                "> DN 50", //cIT
                                "> DN 50", //cNL
                                "> DN 50", //cSE
                                "> DN 50", //cCZ
                                "> DN 50", //cHU
                                "> DN 50", //cDK
                                "> DN 50", //cTR
                                "> DN 50", //cGR
                                "> DN 50", //cHR
                                "> DN 50", //cPL
                                "> DN 50", //cRU
                                "> DN 50", //cRO
                                "> DN 50", //cSL
                                "> DN 50", //cUA
                                "> DN 50", //cJP
                                "> DN 50", //cCN
                                "> DN 50", //cKR
                                "> DN 50", //cTH
                                "END"};

    /**
     * The constructor does nothing of its own. Both tables are instance fields with initializers,
     * so each new instance allocates its own reference arrays of 673 and 2593 slots. The strings
     * in them are interned literals shared by all instances.
     */
    public MeasureTypes324()
    {
    }

    /**Retourniert den Rohtext zu einem Meastype */
    @Override
    public String MeasureTypeString(int actualLanguage, int iMeasType)
    {
        // Returns the text for a measure-type code in one language. actualLanguage is a zero-based
        // column within a block: 0 is the cDEin column, 1 the cGB column and 22 the cTH column.
        // iMeasType is the numeric code as listed in the table comments. The result is the stored
        // string, the cGB string if the chosen one is empty, or "M" plus the three-digit code when
        // no block has that code. Examples: (1, 7) gives "Leakage rate test", (0, 190) gives
        // "Belastungspr. Heizung." and (1, 3) gives "M003", since there is no block 003.
        String sRet, sMeasType;
        // Always points at the code entry of a block: it starts at 0 and only grows in steps of
        // 24.
        int iPos = 0;
        // Skips the code entry at the start of a block, so language column n of the block at iPos
        // is at iPos + 1 + n.
        int iOffset = 1;

        // Integer.toString adds no leading zeros, so 7 becomes "7" and still has to be padded to
        // match the "007" stored in the table.
        sMeasType = Integer.toString(iMeasType);
        // Pads on the left to three characters: 7 becomes "007", 14 becomes "014", and 190 stays
        // "190". Numbers of 1000 and above keep four or more digits, never match a code, and end
        // in the "M" result, e.g. 1000 gives "M1000". A negative number keeps its minus sign, so
        // -5 becomes "0-5" and gives "M0-5".
        while(sMeasType.length() < 3)
        {
            // Builds a new string on each pass. There are at most two passes, since
            // Integer.toString never returns fewer than one character.
            sMeasType = "0"+sMeasType;
        }

        // Scans the table one block at a time. The sentinel test compares references, not
        // contents. It holds here because the "END" in the array and the "END" literal in this
        // condition are both compile-time constants, so they are the same interned String. The
        // length bound is the backstop. "END" sits at a multiple of 24, so even if the reference
        // test missed it, "END" would not equal any padded code, iPos would step past the last
        // index and the loop would stop. The search is linear, with at most 28 code comparisons
        // for this table, and the blocks do not need to be sorted.
        while((iPos < szMeasureTypes.length) && (szMeasureTypes[iPos] != "END"))
        {
            // Ignoring case changes nothing for numeric codes. The comparison is against the
            // padded string, so a code in the table must be exactly three characters with no
            // spaces to be found.
            if(szMeasureTypes[iPos].equalsIgnoreCase(sMeasType) == false)
            {
                // Moves to the next block's code. The step must equal the block size, 1 code plus
                // 23 languages. If the number of language columns changes and this value does not,
                // the scan reads translations as codes from the second block on.
                iPos += 24;
            }
            else
            {
                // Index of the requested text: block start, plus 1 for the code entry, plus the
                // language column. For code 7 the block starts at 48, so language 1 gives index
                // 50, "Leakage rate test", and language 0 gives index 49, "Dichtheitstest".
                // actualLanguage is not range-checked, so valid values are 0 to 22. With 23 the
                // read lands on the next block's code string, or on "END" after the last block.
                // Larger values reach into later blocks or throw ArrayIndexOutOfBoundsException
                // past the end of the array. With -1 the read returns the code string itself.
                sRet = szMeasureTypes[iPos + iOffset + actualLanguage];
                // Only an empty string counts as a missing translation. Every entry in this table
                // is nonempty, so this branch runs only after an empty string is added. A null
                // entry would throw NullPointerException here instead of falling back.
                if(sRet.length() <= 0)
                {
                    // Column 1 is the cGB text. If the cGB entry is itself empty, the empty string
                    // is returned; there is no further fallback.
                    sRet = szMeasureTypes[iPos + iOffset + 1];    //if translation missing -> english
                }
                // The string is returned as stored, without trimming. Some entries carry spaces at
                // the ends, such as the cNL text of block 189, "Dichtheidstest ", and callers
                // receive those spaces too.
                return sRet;
            }
        }
        // Result for a code not in the table: "M" followed by the padded code, e.g. 3 gives
        // "M003". This method therefore never returns null for a code that is missing. The "M"
        // prefix keeps the result apart from the "A" result of AssociateString for the same
        // number.
        sRet = "M"+sMeasType;   //Measure number not found in table, return string uit entry + measure type
        return sRet;
    }

    /**Retourniert den Rohtext zu einem Associate */
    @Override
    public String AssociateString(int actualLanguage, int iMeasType)
    {
        // Same lookup as MeasureTypeString, but over szAssociates and with an "A" prefix for codes
        // that are not found. The parameter named iMeasType holds the associate code here.
        // actualLanguage uses the same zero-based columns, with 0 for cDEin and 1 for cGB.
        // Examples: (0, 2) gives "Ja", (1, 3) gives "No" and (1, 11) gives "A011", since there is
        // no block 011. (1, 173) gives "Natural gas", while MeasureTypeString(1, 173) gives
        // "Pretest", because the two tables are searched separately.
        String sRet, sMeasType;
        // Always points at a block's code entry, starting at 0 and growing in steps of 24.
        int iPos = 0;
        // Skips the code entry, so language n of the block at iPos is at iPos + 1 + n.
        int iOffset = 1;

        // No leading zeros come from Integer.toString, so 2 arrives as "2" and is padded to match
        // the stored "002".
        sMeasType = Integer.toString(iMeasType);
        // Left-pads to three characters, e.g. 2 becomes "002" and 110 stays "110". Four-digit or
        // negative inputs never reach three digits, never match, and give "A" plus that text, e.g.
        // 1000 gives "A1000".
        while(sMeasType.length() < 3)
        {
            // Runs at most twice, since the shortest result of Integer.toString is one character.
            sMeasType = "0"+sMeasType;
        }
        // The sentinel test compares references and stops at "END" because both sides are the same
        // interned literal. If it did not stop there, "END" at index 2592 would fail the code
        // match and the length bound would end the loop. The search is linear, with at most 108
        // code comparisons.
        while((iPos < szAssociates.length) && (szAssociates[iPos] != "END"))
        {
            // The comparison is against the padded string, so each associate code in the table
            // must be exactly three digits to be found.
            if(szAssociates[iPos].equalsIgnoreCase(sMeasType) == false)
            {
                // The step must match the block size of 24. If any block gains or loses a string,
                // every later code is missed.
                iPos += 24;
            }
            else
            {
                // Index of the requested text: block start plus 1 plus language. Block 013 starts
                // at 240, so language 0 gives 241, "Luft", and language 2 gives 243, "Air".
                // actualLanguage is not range-checked and must be 0 to 22. With 23 the read lands
                // on the next block's code, or on "END" after block 181. Larger values read later
                // blocks or throw ArrayIndexOutOfBoundsException at the end of the array, and -1
                // returns the code itself.
                sRet = szAssociates[iPos + iOffset + actualLanguage];
                // Only an empty string counts as missing. No entry in this table is empty, and a
                // null entry would throw NullPointerException here.
                if(sRet.length() <= 0)
                {
                    // Column 1 is the cGB text. If that entry is empty too, the empty string is
                    // returned.
                    sRet = szAssociates[iPos + iOffset + 1];    //if translation missing -> english
                }
                // The text is returned untrimmed. Entries such as " multi-layer composite" and "
                // SAV_triggering pressure" keep their leading space in the result.
                return sRet;
            }
        }
        // Result for a code not in the table: "A" followed by the padded code, e.g. 11 gives
        // "A011". The result is never null, and the "A" prefix keeps it apart from the "M" result
        // of MeasureTypeString for the same number.
        sRet = "A"+sMeasType;   //associate number not found in table, return string uit entry + measure type
        return sRet;
    }

}
