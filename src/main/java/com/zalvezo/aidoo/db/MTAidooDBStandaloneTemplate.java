/*
 * Seeds the app's local content providers with a complete demo data set so the app can run without
 * syncing with a server: translated labels, action types with their ATLines, shops, a
 * questionnaire, SKUs, stocks, data-control fields and ten service jobs. Every write goes through
 * one ContentResolver, and rows are chained together by reading the new row id from the last path
 * segment of the URI that insert returns and writing it into the next row. There are three public
 * entry points: insertStandardDatas writes the base set, and insertFieldMarketingDatas and
 * insertFieldTechniciansDatas add module data, with a boolean that skips their catalogue part. The
 * field skuid is set only inside insertStandardDatas and is read when the technician jobs are
 * built, so the standard set must be inserted on the same instance first. Apart from getAShopId,
 * no method looks for existing rows, so a repeated call adds another copy of its rows.
 */
package com.zalvezo.aidoo.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.utils.MTUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * Class containing all the needed data (standard data) to allow Aidoo to run
 * without synchronizing with the server.
 * 
 */
public class MTAidooDBStandaloneTemplate
{
  /**
   * Used to resolve the R.string texts written into labels, questions and orders, and to open the
   * SyncPrefs preferences in the constructor.
   */
  private Context context;
  /**
   * The single resolver behind every insert, update and query in this class. It is fetched once in
   * the constructor and reused.
   */
  private ContentResolver cr;
  private String uaid = "-1";
  /**
   * Row id, kept as the string from the insert URI, of the last part SKU created by
   * insertPartsTechnicians. Every order line of the demo jobs points at it. It stays null until
   * that method has run on this instance.
   */
  private String skuid;
  
  /**
   * Reads the resolver and the stored user id once, at construction. A user id saved to SyncPrefs
   * after this point is not seen by the instance, so build a new one if the id can change between
   * calls.
   */
  public MTAidooDBStandaloneTemplate(Context context)
  {
    this.context = context;
    this.cr = context.getContentResolver();
    // uaid comes from the SyncPrefs preferences, opened in mode 0 (private). Until a user id is
    // stored it stays "-1", and that value is written as accountmgrid on every demo shop and as
    // Action_Par on the demo jobs.
    this.uaid = context.getSharedPreferences("SyncPrefs", 0).getString("PREF_USERID", "-1");
  }
  
  /**
   * Writes the base demo set in a fixed order: Job action type, action statuses, shops,
   * configuration, questionnaire, part catalogue and contact labels. It includes
   * insertPartsTechnicians, the only step that sets skuid, so this must run before
   * insertFieldTechniciansDatas on the same object. No step checks for existing rows, so a second
   * call inserts every label, shop, SKU and question again.
   */
  public void insertStandardDatas() {
    insertActionType();
    insertActionStatus();
    // Creates two active shops. When the shop table was empty before this call, they are the
    // candidates getAShopId later chooses from, and it takes the lower id.
    insertClient();
    insertConfigs();
    insertQuestionnaire();
    // Keep this step in the sequence. Besides the part catalogue, it fills skuid, which the
    // technician order lines need.
    insertPartsTechnicians();
    insertConctactInfos();
  }

  /**
   * The flag guards only the catalogue part. With hasAlreadyAudit true, the audit sections and
   * marketing SKUs are skipped, but every call still adds a new audit action type with its three
   * ATLines and their label groups.
   */
  public void insertFieldMarketingDatas(boolean hasAlreadyAudit) {
    if(!hasAlreadyAudit){
      insertSections();
      insertSKUsMarketing();
    }
    insertActionTypeAudit();
  }

  /**
   * The flag skips the activity SKUs, stocks and data-control fields. The Service action type and
   * the ten demo jobs are added on every call, so calling this twice gives two Service types and
   * twenty jobs.
   */
  public void insertFieldTechniciansDatas(boolean hasAlreadyTechnicians) {
    if(!hasAlreadyTechnicians){
      insertActivitiesTechnicians();
      insertStocks();
      insertDataControl();
    }
    // The returned string is the EN label row id, which is also the typeid of the new action type.
    // The jobs below carry it as Action_Type, which ties them to that type and its ATLines.
    String idActionType = insertActionTypeTechnicians();
    insertActionsWithWorkorder(idActionType);
  }

  /**
   * Builds one asset, one work order on that asset and ten daily jobs at one shop. Each job gets
   * an intervention order tied to the work order and a parts order holding two lines for skuid. A
   * single call adds 1 asset, 1 work order, 10 actions, 20 orders and 20 order lines.
   */
  private void insertActionsWithWorkorder(String idActionType)
  {

    // One Calendar serves the whole method. It starts at the current time and moves forward one
    // day per loop pass, so job i falls on today plus i days.
    Calendar cal = Calendar.getInstance();
    Date date = cal.getTime();
    String todayDate = MTUtils.SQL_SIMPLE_DATE_FORMAT.format(date);
    // The shop is chosen before any insert so that the asset, the address copy and every job refer
    // to the same shop.
    long shopId = getAShopId();
    // Keeps the first ten characters of the formatted timestamp, which the code treats as the day
    // part, and appends fixed clock times. Every job therefore runs from 09:00:00 to 11:30:00, two
    // and a half hours, on its own day.
    String dateStart = todayDate.substring(0, 10) + " 09:00:00";
    String dateStop = todayDate.substring(0, 10) + " 11:30:00";
    // Add a demo work order & assets
    ContentValues values = new ContentValues();
    values.put("shopId", shopId);
    values.put("name", "Copier Xerox WorkCentre 5325");
    values.put("description", "Copier/Printer/Scan to email/USB/device folder");
    values.put("identification", "workcentre-5300");
    values.put("reference", "WK5300");
    // The new asset's id is taken from the last segment of the returned URI. The provider must
    // return a URI that ends in the row id, since the work order below is linked by that value.
    Uri uriAssets = cr.insert(MTAidoo.Assets.CONTENT_URI, values);
    String idAssetInserted = uriAssets.getLastPathSegment();

    ContentValues values1 = new ContentValues();
    values1.put("referencetableid", Integer.valueOf(2));
    // referenceid carries the asset id just read. referencetableid is fixed at 2 for this link.
    values1.put("referenceid", idAssetInserted);
    values1.put("subject", "Repair the machine & refill the toner"); 
    // The work order is dated at 09:00:00 on the first job's day, because it is written before the
    // loop moves the calendar.
    values1.put("workorderdate", dateStart);
    values1.put("extnumber", "ON-25669");
    Uri uriWorkorders = cr.insert(MTAidoo.WorkOrders.CONTENT_URI, values1);
    String idWorkorderInserted = uriWorkorders.getLastPathSegment();

    String name = "";
    String box = "";
    String city = "";
    String num = "";
    String street = "";
    String zip = "";

    // Reads the chosen shop's name and address so that each job gets its own copy of these fields.
    // The row is selected by _id, passed as a bound string argument.
    Cursor c = cr.query(MTAidoo.Shop.CONTENT_URI, new String[]{"Name",
        "address_box",
        "address_city",
        "address_num",
        "address_street",
        "address_zip",}, "_id=?", new String[]{shopId+""}, null);
    // When no row matches, for example when getAShopId fell back to -1, every field keeps the
    // empty string set above and the jobs are written with blank address parts.
    if(c.moveToFirst()) {
      name = c.getString(c.getColumnIndex("Name"));
      // Each null column becomes an empty string, so the job rows never receive a null address
      // part.
      if(name == null)
        name = "";
      box= c.getString(c.getColumnIndex("address_box"));
      if(box == null)
        box = "";
      city = c.getString(c.getColumnIndex("address_city"));
      if(city == null)
        city = "";
      num = c.getString(c.getColumnIndex("address_num"));
      if(num == null)
        num = "";
      street = c.getString(c.getColumnIndex("address_street"));
      if(street == null)
        street = "";
      zip = c.getString(c.getColumnIndex("address_zip"));
      if(zip == null)
        zip = "";
    }
    // The cursor is closed on both paths, row found or not, before the loop begins inserting.
    c.close();

    //Adding job
    for(int i =0; i<10; i++){
      ContentValues values2 = new ContentValues();
      values2.put("Action_Date", dateStart);
      values2.put("Action_Date_Fin", dateStop);
      values2.put("StartTime", dateStart);
      values2.put("StopTime", dateStop);
      values2.put("Action_Type", idActionType);
      values2.put("Action_Objet", "Demo service job");
      // Societe_Id and the copied address put every job on the same shop that owns the asset.
      values2.put("Societe_Id", shopId);
      values2.put("ActionAddrName", name);
      values2.put("ActionAddrBox", box);
      values2.put("ActionAddrCity", city);
      values2.put("ActionAddrNum", num);
      values2.put("ActionAddrStreet", street);
      values2.put("ActionAddrZip", zip);
      values2.put("Action_Par", uaid);
      Uri uriActions = cr.insert(MTAidoo.Actions.CONTENT_URI, values2);
      // The action's row id becomes TargetId on both orders of this pass, which links them to this
      // job.
      String idActionInserted = uriActions.getLastPathSegment();

      //Adding intervention
      ContentValues values3 = new ContentValues();
      // Intervention order: WorkOrder 1 plus WorkOrderId link it to the single work order created
      // above, so all ten intervention orders share that work order.
      values3.put("WorkOrder", Integer.valueOf(1));
      values3.put("ShopId", shopId);
      values3.put("TargetId", idActionInserted);
      values3.put("WorkOrderId", idWorkorderInserted);
      values3.put("OrderSubject", context.getText(R.string.activity).toString());
      cr.insert(MTAidoo.Orders.CONTENT_URI, values3);

      //Adding parts
      ContentValues values4 = new ContentValues();
      // Parts order: WorkOrder 2 and no WorkOrderId. Its own id is kept because the two order
      // lines below attach to it.
      values4.put("WorkOrder", Integer.valueOf(2));
      values4.put("ShopId", shopId);
      values4.put("TargetId", idActionInserted);
      values4.put("OrderSubject", context.getText(R.string.parts).toString());
      Uri uriOrdersPartsInserted = cr.insert(MTAidoo.Orders.CONTENT_URI, values4);
      String idOrderPartsInserted = uriOrdersPartsInserted.getLastPathSegment();

      // The calendar moves only after this pass's action is written, so the new dateStart and
      // dateStop take effect from the next pass. Pass 0 uses today and pass 9 uses today plus nine
      // days.
      cal.add(Calendar.DAY_OF_YEAR, 1);
      date = cal.getTime();
      todayDate = MTUtils.SQL_SIMPLE_DATE_FORMAT.format(date);

      dateStart = todayDate.substring(0, 10) + " 09:00:00";
      dateStop = todayDate.substring(0, 10) + " 11:30:00";

      ContentValues values5 = new ContentValues();
      // Both lines point at this pass's parts order and at skuid. If insertStandardDatas has not
      // run on this instance, skuid is still null when these rows are written.
      values5.put("orderId", idOrderPartsInserted);
      values5.put("SkuId", skuid);
      values5.put("comment", "identical part 1");
      values5.put("OriginId", Integer.valueOf(2));
      cr.insert(MTAidoo.OrderLines.CONTENT_URI, values5);

      ContentValues values6 = new ContentValues();
      values6.put("orderId", idOrderPartsInserted);
      values6.put("SkuId", skuid);
      values6.put("comment", "identical part 2");
      values6.put("OriginId", Integer.valueOf(2));
      cr.insert(MTAidoo.OrderLines.CONTENT_URI, values6);
    }
  }

  /**
   * Returns the lowest _id among shops with Active = 1, using the ascending sort. When there is
   * none, it creates an active placeholder shop owned by uaid with tourId 0 and returns the new
   * id.
   */
  private long getAShopId() {
    long societe_id;
    Cursor c = cr.query(MTAidoo.Shop.CONTENT_URI, new String[] {"_id"}, 
        "Active = ? ", 
        new String[] {"1"}, 
        "_id ASC " );


    if(c.moveToFirst()) {
      // Column 0 is the only projected column, _id. It is read as an int and widened to long.
      societe_id = c.getInt(0);
    }
    else {
      ContentValues valuesShop = new ContentValues();
      valuesShop.put("Active", Integer.valueOf(1));
      valuesShop.put("accountmgrid", uaid);
      valuesShop.put("Name", "Dummy client");
      valuesShop.put("tourId", Integer.valueOf(0));
      Uri uriInserted = cr.insert(MTAidoo.Shop.CONTENT_URI, valuesShop);
      String idStringInsert = uriInserted.getLastPathSegment();
      // -1 is the fallback if the URI segment is not a number. The parse exception is swallowed,
      // so the caller then receives -1 and the later address query finds no shop.
      societe_id = -1;
      try {
        societe_id = Long.parseLong(idStringInsert);
      }
      catch (Exception e) {
      }
    }
    // Closed after either branch. In the else branch, the insert runs while this cursor is still
    // open.
    c.close();
    return societe_id;    
  }

  /**
   * Adds one ATLine with mission type 7, bound to the action type typeId, plus a three-language
   * label group from the capi resource. It is the only ATLine here that sets a range, atmin 1 and
   * atmax 5. It is called for both the audit and the service action types, and each call writes
   * its own label group and line.
   */
  private void insertATLineQuestionnaire(int typeId) {
    //Creating a new AT Line Label
    ContentValues valuesLibelleQuestionnaire = new ContentValues();
    // Labels come in groups. The EN row is inserted first with an empty Libelle_Ordre, its new _id
    // is read from the URI, and the row is updated so that Libelle_Ordre equals its own _id. The
    // FR and NL rows are then inserted with that same value. Libelle_Ordre therefore serves as the
    // key shared by all translations of one label, and the EN id is the value other tables store.
    valuesLibelleQuestionnaire.put("libelle_objet_type", "MTSALES");
    valuesLibelleQuestionnaire.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleQuestionnaire.put("Libelle_intitule", context.getString(R.string.capi));
    valuesLibelleQuestionnaire.put("Libelle_Ordre", ""); 
    valuesLibelleQuestionnaire.put("Libelle_Langue", "EN");
    Uri uriLibPartsInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleQuestionnaire);
    String libQuestionnaireId = uriLibPartsInserted.getLastPathSegment();

    ContentValues valPartsLibelleOrdre = new ContentValues();
    valPartsLibelleOrdre.put("Libelle_Ordre", libQuestionnaireId);
    // The update has to follow the insert because the id exists only once the row does. Without
    // it, the EN row would keep an empty Libelle_Ordre while its translations carry the id.
    cr.update(MTAidoo.Libelle.CONTENT_URI, valPartsLibelleOrdre, "_id=?", new String[]{libQuestionnaireId});

    ContentValues valuesLibelleQuestionnaire1 = new ContentValues();
    valuesLibelleQuestionnaire1.put("libelle_objet_type", "MTSALES");
    valuesLibelleQuestionnaire1.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleQuestionnaire1.put("Libelle_intitule", context.getString(R.string.capi));
    valuesLibelleQuestionnaire1.put("Libelle_Ordre", ""); 
    valuesLibelleQuestionnaire1.put("Libelle_Langue", "FR");
    // This second put replaces the empty Libelle_Ordre set above, so the FR row is stored with the
    // EN row's id.
    valuesLibelleQuestionnaire1.put("Libelle_Ordre", libQuestionnaireId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleQuestionnaire1);

    ContentValues valuesLibelleQuestionnaire2 = new ContentValues();
    valuesLibelleQuestionnaire2.put("libelle_objet_type", "MTSALES");
    valuesLibelleQuestionnaire2.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleQuestionnaire2.put("Libelle_intitule", context.getString(R.string.capi));
    valuesLibelleQuestionnaire2.put("Libelle_Ordre", ""); 
    valuesLibelleQuestionnaire2.put("Libelle_Langue", "NL");
    valuesLibelleQuestionnaire2.put("Libelle_Ordre", libQuestionnaireId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleQuestionnaire2);

    ContentValues atLineValues = new ContentValues();
    // atlinelabelid takes the EN label id, so the line's caption resolves through the whole
    // translation group.
    atLineValues.put("atlinelabelid", libQuestionnaireId);
    atLineValues.put("typeid", Integer.valueOf(typeId));
    atLineValues.put("lineorder", Integer.valueOf(0));
    atLineValues.put("missiontype", Integer.valueOf(7));
    atLineValues.put("targetid", Integer.valueOf(1));
    atLineValues.put("atmin", Integer.valueOf(1));
    atLineValues.put("atmax", Integer.valueOf(5));

    // After the insert, serverId is set to the same local _id, so for demo lines serverId and _id
    // hold the same value.
    Uri atlineAuditInserted = cr.insert(MTAidoo.ATLine.CONTENT_URI, atLineValues);
    String atlineAuditId = atlineAuditInserted.getLastPathSegment();
    ContentValues atLineValues1 = new ContentValues();
    atLineValues1.put("serverId", atlineAuditId);
    cr.update(MTAidoo.ATLine.CONTENT_URI, atLineValues1, "_id=?", new String[]{atlineAuditId});
  }

  /**
   * Creates questionnaire 1 with six questions linked by NextId in the chain 1, 2, 3, 4, 5, 6;
   * question 6 carries -1 to mark the end, and FirstQuestionId 1 is the entry point. QuestionId
   * and AnswerId are fixed numbers rather than provider ids, so a second run writes rows that
   * reuse the same id values.
   */
  private void insertQuestionnaire() {

    //Creates the questionnaire
    ContentValues values = new ContentValues();
    values.put("Title", "Demonstration");
    values.put("QuestionnaireId", Integer.valueOf(1));
    values.put("FirstQuestionId", Integer.valueOf(1));
    cr.insert(MTAidoo.Questionnaires.CONTENT_URI, values);

    //Creates the questions & answers
    ContentValues values1 = new ContentValues();
    values1.put("QuestionId", Integer.valueOf(1));
    values1.put("Title", context.getText(R.string.demo_capi_numberPeople).toString());
    // Each of the six questions uses a different AnswerType: 5, 4, 1, 6, 7 and 2 in chain order.
    // Answer rows below exist only for questions 2 and 3.
    values1.put("AnswerType", Integer.valueOf(5));
    values1.put("NextId", Integer.valueOf(2));
    cr.insert(MTAidoo.Questions.CONTENT_URI, values1);

    ContentValues values2 = new ContentValues();
    values2.put("QuestionId", Integer.valueOf(2));
    values2.put("Title", context.getText(R.string.demo_capi_preference).toString());
    values2.put("AnswerType", Integer.valueOf(4));
    values2.put("NextId", Integer.valueOf(3));
    cr.insert(MTAidoo.Questions.CONTENT_URI, values2);

    ContentValues values3 = new ContentValues();
    values3.put("QuestionId", Integer.valueOf(3));
    // This is the one question title given as a literal instead of a string resource, so it is the
    // same in every language.
    values3.put("Title", "Track & Trace");
    values3.put("AnswerType", Integer.valueOf(1));
    values3.put("NextId", Integer.valueOf(4));
    cr.insert(MTAidoo.Questions.CONTENT_URI, values3);

    ContentValues values4 = new ContentValues();
    values4.put("QuestionId", Integer.valueOf(4));
    values4.put("Title", context.getText(R.string.demo_capi_startcontractdate).toString());
    values4.put("AnswerType", Integer.valueOf(6));
    values4.put("NextId", Integer.valueOf(5));
    cr.insert(MTAidoo.Questions.CONTENT_URI, values4);

    ContentValues values5 = new ContentValues();
    values5.put("QuestionId", Integer.valueOf(5));
    values5.put("Title", context.getText(R.string.demo_capi_latestcalltime).toString());
    values5.put("AnswerType", Integer.valueOf(7));
    values5.put("NextId", Integer.valueOf(6));
    cr.insert(MTAidoo.Questions.CONTENT_URI, values5);

    ContentValues values6 = new ContentValues();
    values6.put("QuestionId", Integer.valueOf(6));
    values6.put("Title", context.getText(R.string.comment).toString());
    values6.put("AnswerType", Integer.valueOf(2));
    values6.put("NextId", Integer.valueOf(-1));
    cr.insert(MTAidoo.Questions.CONTENT_URI, values6);

    ContentValues values7 = new ContentValues();
    values7.put("AnswerId", Integer.valueOf(1));
    // Answers refer to their question through QuestionId written as a string, here "2". Answers 1
    // to 6 all belong to question 2, and each carries NextId -1.
    values7.put("QuestionId", "2");
    values7.put("AnswerValue", "GSM");
    values7.put("Texte", "GSM");
    values7.put("NextId", "-1");
    cr.insert(MTAidoo.Answers.CONTENT_URI, values7);

    ContentValues values8 = new ContentValues();
    values8.put("AnswerId", Integer.valueOf(2));
    values8.put("QuestionId", "2");
    values8.put("AnswerValue", "Android");
    values8.put("Texte", "Android");
    values8.put("NextId", "-1");
    cr.insert(MTAidoo.Answers.CONTENT_URI, values8);

    ContentValues values9 = new ContentValues();
    values9.put("AnswerId", Integer.valueOf(3));
    values9.put("QuestionId", "2");
    values9.put("AnswerValue", "BlackBerry");
    values9.put("Texte", "BlackBerry");
    values9.put("NextId", "-1");
    cr.insert(MTAidoo.Answers.CONTENT_URI, values9);

    ContentValues values10 = new ContentValues();
    values10.put("AnswerId", Integer.valueOf(4));
    values10.put("QuestionId", "2");
    values10.put("AnswerValue", "Windows Phone");
    values10.put("Texte", "Windows Phone");
    values10.put("NextId", "-1");
    cr.insert(MTAidoo.Answers.CONTENT_URI, values10);

    ContentValues values11 = new ContentValues();
    values11.put("AnswerId", Integer.valueOf(5));
    values11.put("QuestionId", "2");
    values11.put("AnswerValue", "iPhone");
    values11.put("Texte", "iPhone");
    values11.put("NextId", "-1");
    cr.insert(MTAidoo.Answers.CONTENT_URI, values11);

    ContentValues values12 = new ContentValues();
    values12.put("AnswerId", Integer.valueOf(6));
    values12.put("QuestionId", "2");
    values12.put("AnswerValue", "Palm");
    values12.put("Texte", "Palm");
    values12.put("NextId", "-1");
    cr.insert(MTAidoo.Answers.CONTENT_URI, values12);

    ContentValues values13 = new ContentValues();
    values13.put("AnswerId", Integer.valueOf(7));
    values13.put("QuestionId", "3");
    // Question 3 gets two answers whose text comes from the yes and no resources. The yes answer
    // carries NextId 4, the same as the question's own NextId, while the no answer carries -1, the
    // end marker used by question 6.
    values13.put("AnswerValue", context.getString(R.string.yes));
    values13.put("Texte", context.getString(R.string.yes));
    values13.put("NextId", "4");
    cr.insert(MTAidoo.Answers.CONTENT_URI, values13);

    ContentValues values14 = new ContentValues();
    values14.put("AnswerId", Integer.valueOf(8));
    values14.put("QuestionId", "3");
    values14.put("AnswerValue", context.getString(R.string.no));
    values14.put("Texte", context.getString(R.string.no));
    values14.put("NextId", "-1");
    cr.insert(MTAidoo.Answers.CONTENT_URI, values14);
  }

  /**
   * Adds three WOCategory hierarchy labels with ServerId 7, 8 and 9, then ten activity SKUs with
   * skuType 1. Each SKU's category2 is one of those ServerId strings, which places the activity
   * under a category. The barcode repeats the name.
   */
  private void insertActivitiesTechnicians() {
    //All database action and service call activities
    ContentValues values = new ContentValues();
    values.put("LabelContext", "SKU");
    values.put("LabelGroup", "WOCategory");
    values.put("hlabel", "Checks");
    // ServerId is written as a fixed string, not taken from the insert result. The SKUs below
    // depend on these exact values through category2.
    values.put("ServerId", "7");
    cr.insert(MTAidoo.HierarchyLabel.CONTENT_URI, values);

    ContentValues values1 = new ContentValues();
    values1.put("LabelContext", "SKU");
    values1.put("LabelGroup", "WOCategory");
    values1.put("hlabel", "Installation");
    values1.put("ServerId", "8");
    cr.insert(MTAidoo.HierarchyLabel.CONTENT_URI, values1);

    ContentValues values2 = new ContentValues();
    values2.put("LabelContext", "SKU");
    values2.put("LabelGroup", "WOCategory");
    values2.put("hlabel", "Others");
    values2.put("ServerId", "9");
    cr.insert(MTAidoo.HierarchyLabel.CONTENT_URI, values2);

    ContentValues values3 = new ContentValues();
    values3.put("shortname", "Check");
    values3.put("LongName", "Check");
    values3.put("category2", "7");
    values3.put("barcode", "Check");
    values3.put("skuType", Integer.valueOf(1));
    values3.put("ModuleView", Integer.valueOf(4));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values3);

    ContentValues values4 = new ContentValues();
    values4.put("shortname", "Sanity check");
    values4.put("LongName", "Sanity check");
    values4.put("category2", "7");
    values4.put("barcode", "Sanity check");
    values4.put("skuType", Integer.valueOf(1));
    // Only this SKU uses ModuleView 5. The other nine activity SKUs use 4.
    values4.put("ModuleView", Integer.valueOf(5));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values4);

    ContentValues values5 = new ContentValues();
    values5.put("shortname", "Quotation");
    values5.put("LongName", "Quotation");
    values5.put("category2", "9");
    values5.put("barcode", "Quotation");
    values5.put("skuType", Integer.valueOf(1));
    values5.put("ModuleView", Integer.valueOf(4));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values5);

    ContentValues values6 = new ContentValues();
    values6.put("shortname", "Repair");
    values6.put("LongName", "Repair");
    values6.put("category2", "9");
    values6.put("barcode", "Repair");
    values6.put("skuType", Integer.valueOf(1));
    values6.put("ModuleView", Integer.valueOf(4));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values6);

    ContentValues values7 = new ContentValues();
    values7.put("shortname", "Hardware installation");
    values7.put("LongName", "Hardware installation");
    values7.put("category2", "8");
    values7.put("barcode", "Hardware installation");
    values7.put("skuType", Integer.valueOf(1));
    values7.put("ModuleView", Integer.valueOf(4));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values7);

    ContentValues values8 = new ContentValues();
    values8.put("shortname", "Software installation");
    values8.put("LongName", "Software installation");
    values8.put("category2", "8");
    values8.put("barcode", "Software installation");
    values8.put("skuType", Integer.valueOf(1));
    values8.put("ModuleView", Integer.valueOf(4));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values8);

    ContentValues values9 = new ContentValues();
    values9.put("shortname", "Cleaning");
    values9.put("LongName", "Cleaning");
    values9.put("category2", "9");
    values9.put("barcode", "Cleaning");
    values9.put("skuType", Integer.valueOf(1));
    values9.put("ModuleView", Integer.valueOf(4));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values9);

    ContentValues values10 = new ContentValues();
    values10.put("shortname", "Moving");
    values10.put("LongName", "Moving");
    values10.put("category2", "9");
    values10.put("barcode", "Moving");
    values10.put("skuType", Integer.valueOf(1));
    values10.put("ModuleView", Integer.valueOf(4));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values10);

    ContentValues values11 = new ContentValues();
    values11.put("shortname", "Trash removal");
    values11.put("LongName", "Trash removal");
    values11.put("category2", "9");
    values11.put("barcode", "Trash removal");
    values11.put("skuType", Integer.valueOf(1));
    values11.put("ModuleView", Integer.valueOf(4));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values11);

    ContentValues values12 = new ContentValues();
    values12.put("shortname", "Repair");
    values12.put("LongName", "Repair");
    values12.put("category2", "9");
    values12.put("barcode", "Repair");
    values12.put("skuType", Integer.valueOf(1));
    values12.put("ModuleView", Integer.valueOf(4));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values12);
  }

  /**
   * Adds three stock rows with fixed ServerId values 1 to 3. Only the third sets StockCatAsg, to
   * 2, while the display part SKU in insertPartsTechnicians carries StockCatAsg 1.
   */
  private void insertStocks() {
    //Current stocks
    ContentValues values = new ContentValues();
    values.put("Name", "Car Stock");
    values.put("ServerId", "1");
    cr.insert(MTAidoo.Stocks.CONTENT_URI, values);

    ContentValues values1 = new ContentValues();
    values1.put("Name", "Suitcase Stock");
    values1.put("ServerId", "2");
    cr.insert(MTAidoo.Stocks.CONTENT_URI, values1);

    ContentValues values2 = new ContentValues();
    values2.put("Name", "Test Stock");
    values2.put("ServerId", "3");
    values2.put("StockCatAsg", Integer.valueOf(2));
    cr.insert(MTAidoo.Stocks.CONTENT_URI, values2);
  }

  /**
   * Adds three Category labels with ServerId 4, 5 and 6, then six part SKUs, all with skuType 0,
   * ModuleView 10 and modasg "2", placed under category 4 or 5 through category2. The id of the
   * last SKU inserted is kept in skuid for the demo order lines.
   */
  private void insertPartsTechnicians() {
    //All database parts families
    ContentValues values = new ContentValues();
    values.put("LabelContext", "SKU");
    values.put("LabelGroup", "Category");
    values.put("hlabel", "Hardware");
    values.put("ServerId", "4");

    // The same ContentValues is reused for all three labels. Each put replaces the previous value
    // for that key, and because insert runs before the next puts, the three rows get different
    // hlabel and ServerId values.
    cr.insert(MTAidoo.HierarchyLabel.CONTENT_URI, values);
    values.put("LabelContext", "SKU");
    values.put("LabelGroup", "Category");
    values.put("hlabel", "Consumable");
    values.put("ServerId", "5");

    cr.insert(MTAidoo.HierarchyLabel.CONTENT_URI, values);
    values.put("LabelContext", "SKU");
    values.put("LabelGroup", "Category");
    values.put("hlabel", "Others");
    values.put("ServerId", "6");

    cr.insert(MTAidoo.HierarchyLabel.CONTENT_URI, values);

    //All database parts
    ContentValues values1 = new ContentValues();
    values1.put("shortname", "Hard drive 750gb ext usb2 2pro");
    values1.put("LongName", "Hard drive 750gb ext usb2 2pro");
    values1.put("category2", "4");
    values1.put("barcode", "hdd750");
    // displayAffect is the same all-ones string on all six parts.
    values1.put("displayAffect", "1111111111111111111111111111111111111111111");
    values1.put("modasg", "2");
    values1.put("skuType", Integer.valueOf(0));
    values1.put("ModuleView", Integer.valueOf(10));

    cr.insert(MTAidoo.Skus.CONTENT_URI, values1);

    ContentValues values2 = new ContentValues();
    values2.put("shortname", "Lati d505 1.5ghz 40gb (vdab)");
    values2.put("LongName", "Lati d505 1.5ghz 40gb (vdab)");
    values2.put("category2", "4");
    values2.put("barcode", "lati_d505");
    values2.put("displayAffect", "1111111111111111111111111111111111111111111");
    values2.put("modasg", "2");
    values2.put("skuType", Integer.valueOf(0));
    values2.put("ModuleView", Integer.valueOf(10));
    // price and vat are stored as decimal strings. The first part has neither column set.
    values2.put("price", "7.50");
    values2.put("vat", "0.06");

    cr.insert(MTAidoo.Skus.CONTENT_URI, values2);

    ContentValues values3 = new ContentValues();
    values3.put("shortname", "Display 17'' crt white");
    values3.put("LongName", "Display 17'' crt white");
    values3.put("category2", "4");
    values3.put("barcode", "display17inch");
    values3.put("displayAffect", "1111111111111111111111111111111111111111111");
    values3.put("modasg", "2");
    values3.put("skuType", Integer.valueOf(0));
    values3.put("ModuleView", Integer.valueOf(10));
    values3.put("StockCatAsg", Integer.valueOf(1));
    values3.put("price", "5.50");
    values3.put("vat", "0.09");

    cr.insert(MTAidoo.Skus.CONTENT_URI, values3);

    ContentValues values4 = new ContentValues();
    values4.put("shortname", "Toner black recl 21K");
    values4.put("LongName", "Toner black recl 21K");
    values4.put("category2", "5");
    values4.put("barcode", "tonerblack21k");
    values4.put("displayAffect", "1111111111111111111111111111111111111111111");
    values4.put("modasg", "2");
    values4.put("skuType", Integer.valueOf(0));
    values4.put("ModuleView", Integer.valueOf(10));
    values4.put("price", "1.50");
    values4.put("vat", "0.06");

    cr.insert(MTAidoo.Skus.CONTENT_URI, values4);

    ContentValues values5 = new ContentValues();
    values5.put("shortname", "Paper tray unit");
    values5.put("LongName", "Paper tray unit");
    values5.put("category2", "5");
    values5.put("barcode", "Paper_tray");
    values5.put("displayAffect", "1111111111111111111111111111111111111111111");
    values5.put("modasg", "2");
    values5.put("price", "3.50");
    values5.put("vat", "0.01");
    values5.put("skuType", Integer.valueOf(0));
    values5.put("ModuleView", Integer.valueOf(10));

    cr.insert(MTAidoo.Skus.CONTENT_URI, values5);

    ContentValues values6 = new ContentValues();
    values6.put("shortname", "Vdab dvd 8X 24X cdrw");
    values6.put("LongName", "Vdab dvd 8X 24X cdrw");
    values6.put("category2", "5");
    values6.put("barcode", "dvd_8x_24x");
    values6.put("displayAffect", "1111111111111111111111111111111111111111111");
    values6.put("modasg", "2");
    values6.put("skuType", Integer.valueOf(0));
    values6.put("price", "2.50");
    values6.put("vat", "0.01");
    values6.put("ModuleView", Integer.valueOf(10));

    // This is the only assignment of skuid. It reads the id directly from the URI returned for the
    // sixth part.
    skuid = cr.insert(MTAidoo.Skus.CONTENT_URI, values6).getLastPathSegment();
  }

  /**
   * Creates the audit action type: a label group from the merchandising resource and an
   * ActionTypes row whose typeid is the EN label id. It then adds three ATLines on that type:
   * field marketing with mission type 6, questionnaire with 7 and order with 0.
   */
  private void insertActionTypeAudit() {
    //Creating a new Action Type label
    ContentValues values = new ContentValues();
    values.put("libelle_objet_type", "MTSALES");
    values.put("Libelle_Objet_intitule", "ACTION_TYPE");
    values.put("Libelle_intitule", context.getString(R.string.merchandising));
    values.put("Libelle_Ordre", ""); 
    values.put("Libelle_Langue", "EN");

    Uri uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values);
    String id = uriInserted.getLastPathSegment();
    ContentValues valOrdre = new ContentValues();
    valOrdre.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre, "_id=?", new String[]{id});

    ContentValues values1 = new ContentValues();
    values1.put("libelle_objet_type", "MTSALES");
    values1.put("Libelle_Objet_intitule", "ACTION_TYPE");
    values1.put("Libelle_intitule", context.getString(R.string.merchandising));
    values1.put("Libelle_Ordre", id); 
    values1.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values1);

    ContentValues values2 = new ContentValues();
    values2.put("libelle_objet_type", "MTSALES");
    values2.put("Libelle_Objet_intitule", "ACTION_TYPE");
    values2.put("Libelle_intitule", context.getString(R.string.merchandising));
    values2.put("Libelle_Ordre", id); 
    values2.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values2);

    ContentValues actionTypeValues = new ContentValues();
    actionTypeValues.put("typeid", id);
    // Defaults for the new type: defaultstate, OpAsg and Flag are 0 and Duration is 90. starttime
    // and stoptime are each formatted from a fresh new Date(), so they match unless the clock
    // ticks over between the two calls.
    actionTypeValues.put("defaultstate", Integer.valueOf(0));
    actionTypeValues.put("OpAsg", Integer.valueOf(0));
    actionTypeValues.put("Flag", Integer.valueOf(0));
    actionTypeValues.put("Duration", Integer.valueOf(90));
    actionTypeValues.put ("starttime", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
    actionTypeValues.put ("stoptime", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
    cr.insert(MTAidoo.ActionTypes.CONTENT_URI, actionTypeValues);

    // Integer.parseInt throws NumberFormatException if the label URI did not end in a number. That
    // would happen after the ActionTypes row is written and before any ATLine is created.
    insertATLineFieldMarketing(Integer.parseInt(id));
    insertATLineQuestionnaire(Integer.parseInt(id));
    insertATLineOrder(Integer.parseInt(id));

  }

  /**
   * Adds the order ATLine with mission type 0 and targetid 1, and its label group from the order
   * resource. Unlike the questionnaire line, it sets no atmin or atmax.
   */
  private void insertATLineOrder(int typeId) {
    //Creating the order ATLine
    ContentValues valuesLibelleAudit = new ContentValues();
    valuesLibelleAudit.put("libelle_objet_type", "MTSALES");
    valuesLibelleAudit.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleAudit.put("Libelle_intitule", context.getString(R.string.order));
    valuesLibelleAudit.put("Libelle_Ordre", ""); 
    valuesLibelleAudit.put("Libelle_Langue", "EN");
    Uri uriLibAuditInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleAudit);
    String libAuditId = uriLibAuditInserted.getLastPathSegment();

    ContentValues valAuditLibelleOrdre = new ContentValues();
    valAuditLibelleOrdre.put("Libelle_Ordre", libAuditId);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valAuditLibelleOrdre, "_id=?", new String[]{libAuditId});

    ContentValues valuesLibelleAudit1 = new ContentValues();
    valuesLibelleAudit1.put("libelle_objet_type", "MTSALES");
    valuesLibelleAudit1.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleAudit1.put("Libelle_intitule", context.getString(R.string.order));
    valuesLibelleAudit1.put("Libelle_Ordre", ""); 
    valuesLibelleAudit1.put("Libelle_Langue", "FR");
    valuesLibelleAudit1.put("Libelle_Ordre", libAuditId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleAudit1);

    ContentValues valuesLibelleAudit2 = new ContentValues();
    valuesLibelleAudit2.put("libelle_objet_type", "MTSALES");
    valuesLibelleAudit2.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleAudit2.put("Libelle_intitule", context.getString(R.string.order));
    valuesLibelleAudit2.put("Libelle_Ordre", ""); 
    valuesLibelleAudit2.put("Libelle_Langue", "NL");
    valuesLibelleAudit2.put("Libelle_Ordre", libAuditId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleAudit2);

    ContentValues atLineValues = new ContentValues();
    atLineValues.put("atlinelabelid", libAuditId);
    atLineValues.put("typeid", Integer.valueOf(typeId));
    atLineValues.put("lineorder", Integer.valueOf(0));
    atLineValues.put("missiontype", Integer.valueOf(0));
    atLineValues.put("targetid", Integer.valueOf(1));

    Uri atlineAuditInserted = cr.insert(MTAidoo.ATLine.CONTENT_URI, atLineValues);
    String atlineAuditId = atlineAuditInserted.getLastPathSegment();
    ContentValues atLineValues1 = new ContentValues();
    atLineValues1.put("serverId", atlineAuditId);
    cr.update(MTAidoo.ATLine.CONTENT_URI, atLineValues1, "_id=?", new String[]{atlineAuditId});
  }

  /**
   * Adds the field-marketing ATLine with mission type 6 and targetid 1. Its label group is
   * separate from the audit action type's group even though both use the merchandising text.
   */
  private void insertATLineFieldMarketing(int typeId) {
    //Creating the audit summary ATLine
    ContentValues valuesLibelleAudit = new ContentValues();
    valuesLibelleAudit.put("libelle_objet_type", "MTSALES");
    valuesLibelleAudit.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleAudit.put("Libelle_intitule", context.getString(R.string.merchandising));
    valuesLibelleAudit.put("Libelle_Ordre", ""); 
    valuesLibelleAudit.put("Libelle_Langue", "EN");
    Uri uriLibAuditInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleAudit);
    String libAuditId = uriLibAuditInserted.getLastPathSegment();

    ContentValues valAuditLibelleOrdre = new ContentValues();
    valAuditLibelleOrdre.put("Libelle_Ordre", libAuditId);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valAuditLibelleOrdre, "_id=?", new String[]{libAuditId});

    ContentValues valuesLibelleAudit1 = new ContentValues();
    valuesLibelleAudit1.put("libelle_objet_type", "MTSALES");
    valuesLibelleAudit1.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleAudit1.put("Libelle_intitule", context.getString(R.string.merchandising));
    valuesLibelleAudit1.put("Libelle_Ordre", ""); 
    valuesLibelleAudit1.put("Libelle_Langue", "FR");
    valuesLibelleAudit1.put("Libelle_Ordre", libAuditId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleAudit1);

    ContentValues valuesLibelleAudit2 = new ContentValues();
    valuesLibelleAudit2.put("libelle_objet_type", "MTSALES");
    valuesLibelleAudit2.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleAudit2.put("Libelle_intitule", context.getString(R.string.merchandising));
    valuesLibelleAudit2.put("Libelle_Ordre", ""); 
    valuesLibelleAudit2.put("Libelle_Langue", "NL");
    valuesLibelleAudit2.put("Libelle_Ordre", libAuditId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleAudit2);

    ContentValues atLineValues = new ContentValues();
    atLineValues.put("atlinelabelid", libAuditId);
    atLineValues.put("typeid", Integer.valueOf(typeId));
    atLineValues.put("lineorder", Integer.valueOf(0));
    atLineValues.put("missiontype", Integer.valueOf(6));
    atLineValues.put("targetid", Integer.valueOf(1));

    Uri atlineAuditInserted = cr.insert(MTAidoo.ATLine.CONTENT_URI, atLineValues);
    String atlineAuditId = atlineAuditInserted.getLastPathSegment();
    ContentValues atLineValues1 = new ContentValues();
    atLineValues1.put("serverId", atlineAuditId);
    cr.update(MTAidoo.ATLine.CONTENT_URI, atLineValues1, "_id=?", new String[]{atlineAuditId});
  }

  /**
   * Adds three SubCategory labels with ServerId 1, 2 and 3, then 29 SKUs: 15 with BrandId 1, 9
   * with BrandId 2 and 5 with BrandId 3. All use modasg 1, ModuleView 1 and skuType 0, the last
   * one passed as the string "0" rather than an Integer as in the other SKU methods.
   */
  private void insertSKUsMarketing() {
    //3 dummy Categories
    ContentValues values = new ContentValues();
    values.put("LabelContext", "SKU");
    values.put("LabelGroup", "SubCategory");
    values.put("hlabel", "Food");
    values.put("ServerId", "1");
    // The three label rows reuse one ContentValues, and each insert runs before the next set of
    // puts, so every row gets its own hlabel and ServerId.
    cr.insert(MTAidoo.HierarchyLabel.CONTENT_URI, values);
    values.put("LabelContext", "SKU");
    values.put("LabelGroup", "SubCategory");
    values.put("hlabel", "Non-food");
    values.put("ServerId", "2");
    cr.insert(MTAidoo.HierarchyLabel.CONTENT_URI, values);
    values.put("LabelContext", "SKU");
    values.put("LabelGroup", "SubCategory");
    values.put("hlabel", "Displays");
    values.put("ServerId", "3");
    cr.insert(MTAidoo.HierarchyLabel.CONTENT_URI, values);

    //Adding dummy SKUs
    //Food
    values = new ContentValues();
    values.put("shortname", "Apple");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Apple");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Orange");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Orange");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Peer");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Peer");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Strawberry");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Strawberry");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "BlueBerry");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "BlueBerry");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Grapes");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Grapes");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Lemon");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Lemon");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Banana");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Banana");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Cherry");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Cherry");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Cranberry");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "CranBerry");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Date");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Date");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Kiwi");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Kiwi");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Nectarine");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Nectarine");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Peach");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "Peach");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Raspberry");
    values.put("modasg", "1");
    values.put("BrandId", "1");
    values.put("skuType", "0");
    values.put("barcode", "RaspBerry");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    //Non-food
    values = new ContentValues();
    values.put("shortname", "Radio");
    values.put("modasg", "1");
    values.put("BrandId", "2");
    values.put("skuType", "0");
    values.put("barcode", "Radio");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "CD Player");
    values.put("modasg", "1");
    values.put("BrandId", "2");
    values.put("skuType", "0");
    values.put("barcode", "Cd_Player");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Flat Screen");
    values.put("modasg", "1");
    values.put("BrandId", "2");
    values.put("skuType", "0");
    values.put("barcode", "Flat_Screen");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "TV");
    values.put("modasg", "1");
    values.put("BrandId", "2");
    values.put("skuType", "0");
    values.put("barcode", "TV");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Computer");
    values.put("modasg", "1");
    values.put("BrandId", "2");
    values.put("skuType", "0");
    values.put("barcode", "Computer");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "DVD player");
    values.put("modasg", "1");
    values.put("BrandId", "2");
    values.put("skuType", "0");
    values.put("barcode", "Dvd_Player");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Laptop");
    values.put("modasg", "1");
    values.put("BrandId", "2");
    values.put("skuType", "0");
    values.put("barcode", "Laptop");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Tablet");
    values.put("modasg", "1");
    values.put("BrandId", "2");
    values.put("skuType", "0");
    values.put("barcode", "Tablet");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Smartphone");
    values.put("modasg", "1");
    values.put("BrandId", "2");
    values.put("skuType", "0");
    values.put("barcode", "Smartphone");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    //Displays
    values = new ContentValues();
    values.put("shortname", "Retail display");
    values.put("modasg", "1");
    values.put("BrandId", "3");
    values.put("skuType", "0");
    values.put("barcode", "Retail_Display");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Grocery display");
    values.put("modasg", "1");
    values.put("BrandId", "3");
    values.put("skuType", "0");
    values.put("barcode", "Grocery display");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Store fixture display");
    values.put("modasg", "1");
    values.put("BrandId", "3");
    values.put("skuType", "0");
    values.put("barcode", "Store_fixture_display");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Trade show display");
    values.put("modasg", "1");
    values.put("BrandId", "3");
    values.put("skuType", "0");
    values.put("barcode", "Trade_show_display");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);

    values = new ContentValues();
    values.put("shortname", "Lighting");
    values.put("modasg", "1");
    values.put("BrandId", "3");
    values.put("skuType", "0");
    values.put("barcode", "Lighting");
    values.put("ModuleView", Integer.valueOf(1));
    cr.insert(MTAidoo.Skus.CONTENT_URI, values);
  }

  /**
   * Defines four audit fields in module 1: Price as EUROCENT in col01, Quantity as INT in col02,
   * Promotion as a COMBO in col03 fed by the combo_audit labels, and Out of Stock as CHECK in
   * col04. The combo gets four choices, each written as a three-language label group.
   */
  private void insertSections() {
    //Creation of the field association fields displayed in the audit
    ContentValues values = new ContentValues();
    values.put("SectionOrdre", "1");
    values.put("ModuleOrder", "0");
    values.put("ModuleName", "1");
    values.put("FieldOrder", "1");
    // FieldCol names the storage column for each field, col01 to col04 in FieldOrder sequence.
    values.put("FieldCol", "col01");
    values.put("FieldType", "EUROCENT");
    values.put("Label", "Price");
    cr.insert(MTAidoo.Sections.CONTENT_URI, values);

    ContentValues values1 = new ContentValues();
    values1.put("SectionOrdre", "1");
    values1.put("ModuleOrder", "0");
    values1.put("ModuleName", "1");
    values1.put("FieldOrder", "2");
    values1.put("FieldCol", "col02");
    values1.put("FieldType", "INT");
    values1.put("Label", "Quantity");
    cr.insert(MTAidoo.Sections.CONTENT_URI, values1);

    String comboName="combo_audit";
    ContentValues values2 = new ContentValues();
    values2.put("SectionOrdre", "1");
    values2.put("ModuleOrder", "0");
    values2.put("ModuleName", "1");
    values2.put("FieldOrder", "3");
    values2.put("FieldCol", "col03");
    values2.put("FieldType", "COMBO");
    // FieldCombo holds comboName, the same string written as Libelle_Objet_intitule on the choice
    // labels below. That shared name joins the field to its choices.
    values2.put("FieldCombo", comboName);
    values2.put("Label", "Promotion");
    cr.insert(MTAidoo.Sections.CONTENT_URI, values2);
    ContentValues values3 = new ContentValues();
    values3.put("libelle_objet_type", "SKUCHECKCOMBO");
    values3.put("Libelle_Objet_intitule", comboName);
    values3.put("Libelle_intitule", "No");
    values3.put("Libelle_Ordre", ""); 
    // In these combo groups the FR row is inserted first and updated to hold its own id, and the
    // NL and EN rows share that id. This is the reverse of the MTSALES groups, where EN leads.
    values3.put("Libelle_Langue", "FR");
    Uri uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values3);
    String id = uriInserted.getLastPathSegment();
    ContentValues valOrdre = new ContentValues();
    valOrdre.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre, "_id=?", new String[]{id});

    ContentValues values4 = new ContentValues();
    values4.put("libelle_objet_type", "SKUCHECKCOMBO");
    values4.put("Libelle_Objet_intitule", comboName);
    values4.put("Libelle_intitule", "No");
    values4.put("Libelle_Langue", "NL");
    values4.put("Libelle_Ordre", id); 
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values4);

    ContentValues values5 = new ContentValues();
    values5.put("libelle_objet_type", "SKUCHECKCOMBO");
    values5.put("Libelle_Objet_intitule", comboName);
    values5.put("Libelle_intitule", "No");
    values5.put("Libelle_Langue", "EN");
    values5.put("Libelle_Ordre", id); 
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values5);

    ContentValues values6 = new ContentValues();
    values6.put("libelle_objet_type", "SKUCHECKCOMBO");
    values6.put("Libelle_Objet_intitule", comboName);
    values6.put("Libelle_intitule", "Price Discount");
    values6.put("Libelle_Ordre", ""); 
    values6.put("Libelle_Langue", "FR");
    uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values6);
    // id is reassigned for each choice, so each of the four groups gets its own Libelle_Ordre. The
    // values rise in the order the choices are written: No, Price Discount, Trial Unit, Quantity
    // Discount.
    id = uriInserted.getLastPathSegment();
    ContentValues valOrdre1 = new ContentValues();
    valOrdre1.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre1, "_id=?", new String[]{id});

    ContentValues values7 = new ContentValues();
    values7.put("libelle_objet_type", "SKUCHECKCOMBO");
    values7.put("Libelle_Objet_intitule", comboName);
    values7.put("Libelle_intitule", "Price Discount");
    values7.put("Libelle_Ordre", id); 
    values7.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values7);

    ContentValues values8 = new ContentValues();
    values8.put("libelle_objet_type", "SKUCHECKCOMBO");
    values8.put("Libelle_Objet_intitule", comboName);
    values8.put("Libelle_intitule", "Price Discount");
    values8.put("Libelle_Ordre", id); 
    values8.put("Libelle_Langue", "EN");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values8);


    ContentValues values9 = new ContentValues();
    values9.put("libelle_objet_type", "SKUCHECKCOMBO");
    values9.put("Libelle_Objet_intitule", comboName);
    values9.put("Libelle_intitule", "Trial Unit");
    values9.put("Libelle_Ordre", ""); 
    values9.put("Libelle_Langue", "FR");
    uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values9);
    id = uriInserted.getLastPathSegment();
    ContentValues valOrdre2 = new ContentValues();
    valOrdre2.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre2, "_id=?", new String[]{id});

    ContentValues values10 = new ContentValues();
    values10.put("libelle_objet_type", "SKUCHECKCOMBO");
    values10.put("Libelle_Objet_intitule", comboName);
    values10.put("Libelle_intitule", "Trial Unit");
    values10.put("Libelle_Ordre", id); 
    values10.put("Libelle_Langue", "NL"); 
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values10);

    ContentValues values11 = new ContentValues();
    values11.put("libelle_objet_type", "SKUCHECKCOMBO");
    values11.put("Libelle_Objet_intitule", comboName);
    values11.put("Libelle_intitule", "Trial Unit");
    values11.put("Libelle_Ordre", id); 
    values11.put("Libelle_Langue", "EN");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values11);

    ContentValues values12 = new ContentValues();
    values12.put("libelle_objet_type", "SKUCHECKCOMBO");
    values12.put("Libelle_Objet_intitule", comboName);
    values12.put("Libelle_intitule", "Quantity Discount");
    values12.put("Libelle_Ordre", ""); 
    values12.put("Libelle_Langue", "FR");
    uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values12);
    id = uriInserted.getLastPathSegment();
    ContentValues valOrdre3 = new ContentValues();
    valOrdre3.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre3, "_id=?", new String[]{id});

    ContentValues values13 = new ContentValues();
    values13.put("libelle_objet_type", "SKUCHECKCOMBO");
    values13.put("Libelle_Objet_intitule", comboName);
    values13.put("Libelle_intitule", "Quantity Discount");
    values13.put("Libelle_Ordre", id); 
    values13.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values13);

    ContentValues values14 = new ContentValues();
    values14.put("libelle_objet_type", "SKUCHECKCOMBO");
    values14.put("Libelle_Objet_intitule", comboName);
    values14.put("Libelle_intitule", "Quantity Discount");
    values14.put("Libelle_Ordre", id); 
    values14.put("Libelle_Langue", "EN");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values14);

    ContentValues values15 = new ContentValues();
    values15.put("ModuleOrder", "0");
    values15.put("ModuleName", "1");
    values15.put("FieldOrder", "4");
    values15.put("FieldCol", "col04");
    values15.put("FieldType", "CHECK");
    values15.put("Label", "Out of Stock");
    cr.insert(MTAidoo.Sections.CONTENT_URI, values15);			
  }

  /**
   * All configuration setup is delegated to ConfigManager.initializeForStandaloneMode, which
   * receives the same context. This class writes no config rows itself.
   */
  private void insertConfigs() {

    ConfigManager.initializeForStandaloneMode(context);
  }

  /**
   * Adds two active demo shops owned by uaid, then a wholesaler. It links the second shop to the
   * wholesaler through ShopRelations, using the ids parsed from the two insert URIs.
   */
  private void insertClient() {
    //Adding demo clients

    //Company 1
    ContentValues values1 = new ContentValues();
    values1.put("Active", Integer.valueOf(1));
    values1.put("accountmgrid", uaid);
    values1.put("address_box", "");
    values1.put("address_street", "Demo Street 1");
    values1.put("address_city", "Bruxelles");
    values1.put("address_zip", "1130");
    values1.put("country_code", "BE");
    values1.put("Name", "Demo Company");
    values1.put("respName", "John Sample");
    values1.put("RespPhone", "+32-2-000 00 00");
    values1.put("RespEmail", "contact@demo-company.example");
    values1.put("tourId", Integer.valueOf(0));
    // Both shops get rating 5 and tourId 0. Only the first has a shopRef and a filled-in address.
    values1.put("rating", Integer.valueOf(5));
    values1.put("shopRef", "client_001");
    values1.put("website", "www.demo-company.example");
    values1.put("commentaire", "");

    cr.insert(MTAidoo.Shop.CONTENT_URI, values1);
    //End Company 1

    //Company 2 - Aidoo demo
    ContentValues values = new ContentValues();
    values.put("Active", Integer.valueOf(1));
    values.put("accountmgrid", uaid);
    values.put("address_box", "");
    values.put("address_street", "");
    values.put("address_city", "");
    values.put("address_zip", "");
    values.put("country_code", "");
    values.put("Name", "My Client");
    values.put("respName", "");
    values.put("RespPhone", "");
    values.put("RespEmail", "contact@demo-company.example");
    values.put("tourId", Integer.valueOf(0));
    values.put("rating", Integer.valueOf(5));
    values.put("commentaire", "");
    values.put("website", "www.demo-app.example");
    Uri idShopURI = cr.insert(MTAidoo.Shop.CONTENT_URI, values);
    // Long.parseLong throws NumberFormatException if the segment is not numeric. There is no
    // fallback here, unlike getAShopId, so a failure stops the method before the wholesaler is
    // written.
    long idShop = Long.parseLong(idShopURI.getLastPathSegment());
    //End Company 2 - Aidoo demo

    //Creating a dummy wholesaler
    ContentValues values2 = new ContentValues();
    values2.put("name", "My Wholesaler");
    Uri idWholeSalerURI = cr.insert(MTAidoo.WholeSalers.CONTENT_URI, values2);
    long idWholeSaler = Long.parseLong(idWholeSalerURI.getLastPathSegment());
    //Linking the two
    ContentValues values3 = new ContentValues();
    // ShopId takes the second shop and Shopid2 the wholesaler. The first shop gets no relation
    // row.
    values3.put("ShopId", idShop);
    values3.put("Shopid2", idWholeSaler);
    cr.insert(MTAidoo.ShopRelations.CONTENT_URI, values3);
  }

  /**
   * Adds one CONTACT_FONCTION group and three CONTACT_TITRE groups. Each group is written as EN
   * first, updated to hold its own id, then FR and NL sharing that id, which makes 12 label rows
   * and 4 updates in total.
   */
  private void insertConctactInfos() {
    ContentValues values = new ContentValues();
    values.put("libelle_objet_type", "MTSALES");
    values.put("Libelle_Objet_intitule", "CONTACT_FONCTION");
    values.put("Libelle_intitule", "CEO");
    values.put("Libelle_Ordre", ""); 
    values.put("Libelle_Langue", "EN");
    Uri uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values);
    String id = uriInserted.getLastPathSegment();
    ContentValues valOrdre = new ContentValues();
    valOrdre.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre, "_id=?", new String[]{id});

    ContentValues values1 = new ContentValues();
    values1.put("libelle_objet_type", "MTSALES");
    values1.put("Libelle_Objet_intitule", "CONTACT_FONCTION");
    values1.put("Libelle_intitule", "CEO");
    values1.put("Libelle_Ordre", id); 
    values1.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values1);

    ContentValues values2 = new ContentValues();
    values2.put("libelle_objet_type", "MTSALES");
    values2.put("Libelle_Objet_intitule", "CONTACT_FONCTION");
    values2.put("Libelle_intitule", "CEO");
    values2.put("Libelle_Ordre", id); 
    values2.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values2);

    ContentValues valuesTitre = new ContentValues();
    valuesTitre.put("libelle_objet_type", "MTSALES");
    valuesTitre.put("Libelle_Objet_intitule", "CONTACT_TITRE");
    valuesTitre.put("Libelle_intitule", "Mr.");
    valuesTitre.put("Libelle_Ordre", ""); 
    valuesTitre.put("Libelle_Langue", "EN");
    Uri uriInsertedTitre = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesTitre);
    String idTitre = uriInsertedTitre.getLastPathSegment();
    ContentValues valOrdreTitre = new ContentValues();
    valOrdreTitre.put("Libelle_Ordre", idTitre);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdreTitre, "_id=?", new String[]{idTitre});

    ContentValues valuesTitre1 = new ContentValues();
    valuesTitre1.put("libelle_objet_type", "MTSALES");
    valuesTitre1.put("Libelle_Objet_intitule", "CONTACT_TITRE");
    valuesTitre1.put("Libelle_intitule", "Mr.");
    valuesTitre1.put("Libelle_Ordre", idTitre); 
    valuesTitre1.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesTitre1);

    ContentValues valuesTitre2 = new ContentValues();
    valuesTitre2.put("libelle_objet_type", "MTSALES");
    valuesTitre2.put("Libelle_Objet_intitule", "CONTACT_TITRE");
    valuesTitre2.put("Libelle_intitule", "Mr.");
    valuesTitre2.put("Libelle_Ordre", idTitre); 
    valuesTitre2.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesTitre2);

    ContentValues valuesTitre3 = new ContentValues();
    valuesTitre3.put("libelle_objet_type", "MTSALES");
    valuesTitre3.put("Libelle_Objet_intitule", "CONTACT_TITRE");
    valuesTitre3.put("Libelle_intitule", "Mrs.");
    valuesTitre3.put("Libelle_Ordre", ""); 
    valuesTitre3.put("Libelle_Langue", "EN");
    uriInsertedTitre = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesTitre3);
    // idTitre is overwritten for each title, so each following group takes the id of its own EN
    // row instead of the previous title's.
    idTitre = uriInsertedTitre.getLastPathSegment();
    ContentValues valOrdreTitre1 = new ContentValues();
    valOrdreTitre1.put("Libelle_Ordre", idTitre);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdreTitre1, "_id=?", new String[]{idTitre});

    ContentValues valuesTitre4 = new ContentValues();
    valuesTitre4.put("libelle_objet_type", "MTSALES");
    valuesTitre4.put("Libelle_Objet_intitule", "CONTACT_TITRE");
    valuesTitre4.put("Libelle_intitule", "Mrs.");
    valuesTitre4.put("Libelle_Ordre", idTitre); 
    valuesTitre4.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesTitre4);

    ContentValues valuesTitre5 = new ContentValues();
    valuesTitre5.put("libelle_objet_type", "MTSALES");
    valuesTitre5.put("Libelle_Objet_intitule", "CONTACT_TITRE");
    valuesTitre5.put("Libelle_intitule", "Mrs.");
    valuesTitre5.put("Libelle_Ordre", idTitre); 
    valuesTitre5.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesTitre5);


    ContentValues valuesTitre6 = new ContentValues();
    valuesTitre6.put("libelle_objet_type", "MTSALES");
    valuesTitre6.put("Libelle_Objet_intitule", "CONTACT_TITRE");
    valuesTitre6.put("Libelle_intitule", "Ms.");
    valuesTitre6.put("Libelle_Ordre", ""); 
    valuesTitre6.put("Libelle_Langue", "EN");
    uriInsertedTitre = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesTitre6);
    idTitre = uriInsertedTitre.getLastPathSegment();
    ContentValues valOrdreTitre2 = new ContentValues();
    valOrdreTitre2.put("Libelle_Ordre", idTitre);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdreTitre2, "_id=?", new String[]{idTitre});

    ContentValues valuesTitre7 = new ContentValues();
    valuesTitre7.put("libelle_objet_type", "MTSALES");
    valuesTitre7.put("Libelle_Objet_intitule", "CONTACT_TITRE");
    valuesTitre7.put("Libelle_intitule", "Ms.");
    valuesTitre7.put("Libelle_Ordre", idTitre); 
    valuesTitre7.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesTitre7);

    ContentValues valuesTitre8 = new ContentValues();
    valuesTitre8.put("libelle_objet_type", "MTSALES");
    valuesTitre8.put("Libelle_Objet_intitule", "CONTACT_TITRE");
    valuesTitre8.put("Libelle_intitule", "Ms.");
    valuesTitre8.put("Libelle_Ordre", idTitre); 
    valuesTitre8.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesTitre8);
  }

  /**
   * Adds two ACTION_STATUT groups whose FR and NL rows carry translated text, unlike most groups
   * here, which repeat one text in all three languages. The leading number in each text is part of
   * the stored label.
   */
  private void insertActionStatus() {
    //Creating the action status labels
    ContentValues values = new ContentValues();
    values.put("libelle_objet_type", "MTSALES");
    values.put("Libelle_Objet_intitule", "ACTION_STATUT");
    values.put("Libelle_intitule", "1.Finished");
    values.put("Libelle_Ordre", ""); 
    values.put("Libelle_Langue", "EN");
    Uri uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values);
    // id is the EN row's _id, and the two translations of the first status share it.
    String id = uriInserted.getLastPathSegment();
    ContentValues valOrdre = new ContentValues();
    valOrdre.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre, "_id=?", new String[]{id});

    ContentValues values1 = new ContentValues();
    values1.put("libelle_objet_type", "MTSALES");
    values1.put("Libelle_Objet_intitule", "ACTION_STATUT");
    values1.put("Libelle_intitule", "1.Terminé");
    values1.put("Libelle_Ordre", id); 
    values1.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values1);

    ContentValues values2 = new ContentValues();
    values2.put("libelle_objet_type", "MTSALES");
    values2.put("Libelle_Objet_intitule", "ACTION_STATUT");
    values2.put("Libelle_intitule", "1.Gedaan");
    values2.put("Libelle_Ordre", id); 
    values2.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values2);

    // values2 is reused after its insert. Every column is put again, and Libelle_Ordre is reset to
    // empty, so this row starts a new group and then receives its own id in the update below.
    values2.put("libelle_objet_type", "MTSALES");
    values2.put("Libelle_Objet_intitule", "ACTION_STATUT");
    values2.put("Libelle_intitule", "2.Interrupted");
    values2.put("Libelle_Ordre", ""); 
    values2.put("Libelle_Langue", "EN");
    uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values2);
    id = uriInserted.getLastPathSegment();
    ContentValues valOrdre1 = new ContentValues();
    valOrdre1.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre1, "_id=?", new String[]{id});

    ContentValues values3 = new ContentValues();
    values3.put("libelle_objet_type", "MTSALES");
    values3.put("Libelle_Objet_intitule", "ACTION_STATUT");
    values3.put("Libelle_intitule", "2.Interrompu");
    values3.put("Libelle_Ordre", id); 
    values3.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values3);

    ContentValues values4 = new ContentValues();
    values4.put("libelle_objet_type", "MTSALES");
    values4.put("Libelle_Objet_intitule", "ACTION_STATUT");
    values4.put("Libelle_intitule", "2.Onderbroken");
    values4.put("Libelle_Ordre", id); 
    values4.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values4);
  }

  /**
   * Creates the Job action type for the base set: a label group with distinct FR and NL texts, an
   * ActionTypes row whose typeid is the EN label id, and one photo ATLine.
   */
  private void insertActionType() {
    //Creating a new Action Type label
    ContentValues values = new ContentValues();
    values.put("libelle_objet_type", "MTSALES");
    values.put("Libelle_Objet_intitule", "ACTION_TYPE");
    values.put("Libelle_intitule", "Job");
    values.put("Libelle_Ordre", ""); 
    values.put("Libelle_Langue", "EN");

    Uri uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values);
    String id = uriInserted.getLastPathSegment();
    ContentValues valOrdre = new ContentValues();
    valOrdre.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre, "_id=?", new String[]{id});

    ContentValues values1 = new ContentValues();
    values1.put("libelle_objet_type", "MTSALES");
    values1.put("Libelle_Objet_intitule", "ACTION_TYPE");
    values1.put("Libelle_intitule", "Prestation");
    values1.put("Libelle_Ordre", id); 
    values1.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values1);

    ContentValues values2 = new ContentValues();
    values2.put("libelle_objet_type", "MTSALES");
    values2.put("Libelle_Objet_intitule", "ACTION_TYPE");
    values2.put("Libelle_intitule", "Prestatie");
    values2.put("Libelle_Ordre", id); 
    values2.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values2);

    ContentValues actionTypeValues = new ContentValues();
    actionTypeValues.put("typeid", id);
    actionTypeValues.put("defaultstate", Integer.valueOf(0));
    actionTypeValues.put("OpAsg", Integer.valueOf(0));
    actionTypeValues.put("Flag", Integer.valueOf(0));
    actionTypeValues.put("Duration", Integer.valueOf(90));
    actionTypeValues.put ("starttime", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
    actionTypeValues.put ("stoptime", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
    cr.insert(MTAidoo.ActionTypes.CONTENT_URI, actionTypeValues);

    // parseInt throws NumberFormatException on a non-numeric id, in which case the type is left
    // without its photo line.
    insertATLinePhoto(Integer.parseInt(id));
  }

  /**
   * Adds the photo ATLine with mission type 8 and targetid -1. It is called for the Job type here
   * and again for the Service type, each time with a new label group.
   */
  private void insertATLinePhoto(int typeId) {
    //Creating the photo ATLine
    ContentValues valuesLibellePhoto = new ContentValues();
    valuesLibellePhoto.put("libelle_objet_type", "MTSALES");
    valuesLibellePhoto.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibellePhoto.put("Libelle_intitule", context.getString(R.string.picture));
    valuesLibellePhoto.put("Libelle_Ordre", ""); 
    valuesLibellePhoto.put("Libelle_Langue", "EN");
    Uri uriLibPhotoInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibellePhoto);
    String libId = uriLibPhotoInserted.getLastPathSegment();

    ContentValues valPhotoOrdre = new ContentValues();
    valPhotoOrdre.put("Libelle_Ordre", libId);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valPhotoOrdre, "_id=?", new String[]{libId});

    ContentValues valuesLibellePhoto1 = new ContentValues();
    valuesLibellePhoto1.put("libelle_objet_type", "MTSALES");
    valuesLibellePhoto1.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibellePhoto1.put("Libelle_intitule", context.getString(R.string.picture));
    valuesLibellePhoto1.put("Libelle_Ordre", libId); 
    valuesLibellePhoto1.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibellePhoto1);

    ContentValues valuesLibellePhoto2 = new ContentValues();
    valuesLibellePhoto2.put("libelle_objet_type", "MTSALES");
    valuesLibellePhoto2.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibellePhoto2.put("Libelle_intitule", context.getString(R.string.picture));
    valuesLibellePhoto2.put("Libelle_Ordre", libId); 
    valuesLibellePhoto2.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibellePhoto2);

    ContentValues atLineValues = new ContentValues();
    atLineValues.put("atlinelabelid", libId);
    atLineValues.put("typeid", Integer.valueOf(typeId));
    atLineValues.put("lineorder", Integer.valueOf(0));
    atLineValues.put("missiontype", Integer.valueOf(8));
    atLineValues.put("targetid", Integer.valueOf(-1));

    Uri atlineAuditInserted = cr.insert(MTAidoo.ATLine.CONTENT_URI, atLineValues);
    String atlineAuditId = atlineAuditInserted.getLastPathSegment();
    ContentValues atLineValues1 = new ContentValues();
    atLineValues1.put("serverId", atlineAuditId);
    cr.update(MTAidoo.ATLine.CONTENT_URI, atLineValues1, "_id=?", new String[]{atlineAuditId});
  }

  /**
   * Creates five DataControls fields on Actions, three on tab 1 and two on tab 2, in columns str01
   * to str05. It also adds the two-choice label list named Carte that the combo field reads.
   */
  private void insertDataControl() {

    //Creating 3 fields in trip module
    ContentValues values = new ContentValues();
    values.put("ModuleTypeName", "Actions");
    values.put("TabOrder", Integer.valueOf(1));
    values.put("TabId", Integer.valueOf(1)); 
    values.put("Module", "Voyage");
    values.put("TabName", context.getString(R.string.demo_dc_trip));
    values.put("FieldOrder", Integer.valueOf(1)); 
    values.put("FieldCol", "str01"); 
    values.put("FieldType", "CHECK"); 
    values.put("FieldReadOnly", Integer.valueOf(0)); 
    values.put("FieldCombo", Integer.valueOf(-1)); 
    values.put("fieldName", context.getString(R.string.demo_dc_trip));
    values.put("FieldMandatory", Integer.valueOf(0));
    cr.insert(MTAidoo.DataControls.CONTENT_URI, values);

    // Only the changed columns are put again. ModuleTypeName, TabOrder, TabId, Module, TabName and
    // FieldMandatory carry over from the previous row.
    values.put("FieldOrder", Integer.valueOf(2)); 
    values.put("FieldCol", "str02"); 
    values.put("FieldType", "STRING"); 
    values.put("FieldReadOnly", Integer.valueOf(0)); 
    values.put("FieldCombo", Integer.valueOf(-1)); 
    values.put("fieldName", context.getString(R.string.demo_dc_departure));
    cr.insert(MTAidoo.DataControls.CONTENT_URI, values);

    values.put("FieldOrder", Integer.valueOf(3)); 
    values.put("FieldCol", "str03"); 
    values.put("FieldType", "DATE"); 
    values.put("FieldReadOnly", Integer.valueOf(0)); 
    values.put("FieldCombo", Integer.valueOf(-1)); 
    values.put("fieldName", context.getString(R.string.demo_dc_departure_date));
    cr.insert(MTAidoo.DataControls.CONTENT_URI, values);

    //Creating 2 fields in expense module
    values.put("ModuleTypeName", "Actions");
    // The tab columns are set again for tab 2. FieldCol continues the str numbering, so the two
    // expense fields take str04 and str05 rather than starting over.
    values.put("TabId", Integer.valueOf(2)); 
    values.put("Module", "Note de frais");
    values.put("TabOrder", Integer.valueOf(2));
    values.put("TabName", context.getString(R.string.demo_dc_expense));
    values.put("FieldOrder", Integer.valueOf(1)); 
    values.put("FieldCol", "str04"); 
    values.put("FieldType", "DOUBLE"); 
    values.put("FieldReadOnly", Integer.valueOf(0)); 
    values.put("FieldCombo", Integer.valueOf(-1)); 
    values.put("fieldName", context.getString(R.string.demo_dc_flightamount));
    values.put("FieldMandatory", Integer.valueOf(0));
    cr.insert(MTAidoo.DataControls.CONTENT_URI, values);

    values.put("FieldOrder", Integer.valueOf(2)); 
    values.put("FieldCol", "str05"); 
    values.put("FieldType", "COMBO"); 
    values.put("FieldReadOnly", Integer.valueOf(0)); 
    // FieldCombo changes from the Integer -1 used for plain fields to the string Carte. That
    // string must match Libelle_Objet_intitule on the labels below.
    values.put("FieldCombo", "Carte"); 
    values.put("fieldName", context.getString(R.string.demo_dc_card));
    cr.insert(MTAidoo.DataControls.CONTENT_URI, values);

    //Adding labels
    ContentValues valuesLib = new ContentValues();
    valuesLib.put("libelle_objet_type", "DATACONTROLS");
    valuesLib.put("Libelle_Objet_intitule", "Carte");
    valuesLib.put("Libelle_intitule", "VISA");
    valuesLib.put("Libelle_Ordre", ""); 
    valuesLib.put("Libelle_Langue", "EN");
    Uri uriLibPhotoInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLib);
    String libId = uriLibPhotoInserted.getLastPathSegment();

    ContentValues valPhotoOrdre = new ContentValues();
    valPhotoOrdre.put("Libelle_Ordre", libId);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valPhotoOrdre, "_id=?", new String[]{libId});

    // After the update, the same ContentValues is given the EN id and language NL, then FR. Both
    // translations therefore share the EN row's id and text.
    valuesLib.put("Libelle_Ordre", libId); 
    valuesLib.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLib);

    valuesLib.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLib);

    valuesLib.put("libelle_objet_type", "DATACONTROLS");
    valuesLib.put("Libelle_Objet_intitule", "Carte");
    valuesLib.put("Libelle_intitule", "MasterCard");
    // Libelle_Ordre is reset to empty and the language to EN, so the second choice starts its own
    // group.
    valuesLib.put("Libelle_Ordre", ""); 
    valuesLib.put("Libelle_Langue", "EN");
    libId = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLib).getLastPathSegment();

    ContentValues valPhotoOrdre1 = new ContentValues();
    valPhotoOrdre1.put("Libelle_Ordre", libId);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valPhotoOrdre1, "_id=?", new String[]{libId});

    valuesLib.put("Libelle_Ordre", libId); 
    valuesLib.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLib);

    valuesLib.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLib);
  }

  /**
   * Creates the Service action type and five ATLines on it: parts with mission type 2, activity
   * with 1, questionnaire with 7, photo with 8 and signature with 9. It returns the EN label id,
   * which is also the type's typeid, for use as Action_Type on the jobs.
   */
  private String insertActionTypeTechnicians() {
    //Creating a new Action Type label
    ContentValues values = new ContentValues();
    values.put("libelle_objet_type", "MTSALES");
    values.put("Libelle_Objet_intitule", "ACTION_TYPE");
    values.put("Libelle_intitule", "Service");
    values.put("Libelle_Ordre", ""); 
    values.put("Libelle_Langue", "EN");

    Uri uriInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, values);
    String id = uriInserted.getLastPathSegment();
    ContentValues valOrdre = new ContentValues();
    valOrdre.put("Libelle_Ordre", id);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valOrdre, "_id=?", new String[]{id});

    ContentValues values1 = new ContentValues();
    values1.put("libelle_objet_type", "MTSALES");
    values1.put("Libelle_Objet_intitule", "ACTION_TYPE");
    values1.put("Libelle_intitule", "Service");
    values1.put("Libelle_Ordre", id); 
    values1.put("Libelle_Langue", "FR");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values1);

    ContentValues values2 = new ContentValues();
    values2.put("libelle_objet_type", "MTSALES");
    values2.put("Libelle_Objet_intitule", "ACTION_TYPE");
    values2.put("Libelle_intitule", "Service");
    values2.put("Libelle_Ordre", id); 
    values2.put("Libelle_Langue", "NL");
    cr.insert(MTAidoo.Libelle.CONTENT_URI, values2);

    ContentValues actionTypeValues = new ContentValues();
    actionTypeValues.put("typeid", id);
    actionTypeValues.put("defaultstate", Integer.valueOf(0));
    actionTypeValues.put("OpAsg", Integer.valueOf(0));
    actionTypeValues.put("Flag", Integer.valueOf(0));
    actionTypeValues.put("Duration", Integer.valueOf(90));
    actionTypeValues.put ("starttime", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
    actionTypeValues.put ("stoptime", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
    cr.insert(MTAidoo.ActionTypes.CONTENT_URI, actionTypeValues);

    // Each call parses the same id again. A non-numeric id throws here, before any of the five
    // lines is written.
    insertATLineParts(Integer.parseInt(id));
    insertATLineActivity(Integer.parseInt(id));
    insertATLineQuestionnaire(Integer.parseInt(id));
    insertATLinePhoto(Integer.parseInt(id));
    insertATLineSignature(Integer.parseInt(id));


    return id;
  }

  /**
   * Adds the signature ATLine with mission type 9 and targetid -1, and its own label group from
   * the signature resource.
   */
  private void insertATLineSignature(int typeId) {
    //Creating the signature ATLine
    ContentValues valuesLibelleParts = new ContentValues();
    valuesLibelleParts.put("libelle_objet_type", "MTSALES");
    valuesLibelleParts.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleParts.put("Libelle_intitule", context.getString(R.string.signature));
    valuesLibelleParts.put("Libelle_Ordre", ""); 
    valuesLibelleParts.put("Libelle_Langue", "EN");
    Uri uriLibPartsInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleParts);
    String libPartId = uriLibPartsInserted.getLastPathSegment();

    ContentValues valPartsLibelleOrdre = new ContentValues();
    valPartsLibelleOrdre.put("Libelle_Ordre", libPartId);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valPartsLibelleOrdre, "_id=?", new String[]{libPartId});

    ContentValues valuesLibelleParts1 = new ContentValues();
    valuesLibelleParts1.put("libelle_objet_type", "MTSALES");
    valuesLibelleParts1.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleParts1.put("Libelle_intitule", context.getString(R.string.signature));
    valuesLibelleParts1.put("Libelle_Ordre", ""); 
    valuesLibelleParts1.put("Libelle_Langue", "FR");
    valuesLibelleParts1.put("Libelle_Ordre", libPartId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleParts1);

    ContentValues valuesLibelleParts2 = new ContentValues();
    valuesLibelleParts2.put("libelle_objet_type", "MTSALES");
    valuesLibelleParts2.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleParts2.put("Libelle_intitule", context.getString(R.string.signature));
    valuesLibelleParts2.put("Libelle_Ordre", ""); 
    valuesLibelleParts2.put("Libelle_Langue", "NL");
    valuesLibelleParts2.put("Libelle_Ordre", libPartId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleParts2);

    ContentValues atLineValues = new ContentValues();
    atLineValues.put("atlinelabelid", libPartId);
    atLineValues.put("typeid", Integer.valueOf(typeId));
    atLineValues.put("lineorder", Integer.valueOf(0));
    atLineValues.put("missiontype", Integer.valueOf(9));
    atLineValues.put("targetid", Integer.valueOf(-1));

    Uri atlineAuditInserted = cr.insert(MTAidoo.ATLine.CONTENT_URI, atLineValues);
    String atlineAuditId = atlineAuditInserted.getLastPathSegment();
    ContentValues atLineValues1 = new ContentValues();
    atLineValues1.put("serverId", atlineAuditId);
    cr.update(MTAidoo.ATLine.CONTENT_URI, atLineValues1, "_id=?", new String[]{atlineAuditId});
  }

  /**
   * Adds the parts ATLine with mission type 2 and targetid -1. Its label group uses the same parts
   * resource as the parts orders created for each job.
   */
  private void insertATLineParts(int typeId) {
    //Creating the physical parts ATLine
    ContentValues valuesLibelleParts = new ContentValues();
    valuesLibelleParts.put("libelle_objet_type", "MTSALES");
    valuesLibelleParts.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleParts.put("Libelle_intitule", context.getString(R.string.parts));
    valuesLibelleParts.put("Libelle_Ordre", ""); 
    valuesLibelleParts.put("Libelle_Langue", "EN");
    Uri uriLibPartsInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleParts);
    String libPartId = uriLibPartsInserted.getLastPathSegment();

    ContentValues valPartsLibelleOrdre = new ContentValues();
    valPartsLibelleOrdre.put("Libelle_Ordre", libPartId);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valPartsLibelleOrdre, "_id=?", new String[]{libPartId});

    ContentValues valuesLibelleParts1 = new ContentValues();
    valuesLibelleParts1.put("libelle_objet_type", "MTSALES");
    valuesLibelleParts1.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleParts1.put("Libelle_intitule", context.getString(R.string.parts));
    valuesLibelleParts1.put("Libelle_Ordre", ""); 
    valuesLibelleParts1.put("Libelle_Langue", "FR");
    valuesLibelleParts1.put("Libelle_Ordre", libPartId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleParts1);

    ContentValues valuesLibelleParts2 = new ContentValues();
    valuesLibelleParts2.put("libelle_objet_type", "MTSALES");
    valuesLibelleParts2.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleParts2.put("Libelle_intitule", context.getString(R.string.parts));
    valuesLibelleParts2.put("Libelle_Ordre", ""); 
    valuesLibelleParts2.put("Libelle_Langue", "NL");
    valuesLibelleParts2.put("Libelle_Ordre", libPartId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleParts2);

    ContentValues atLineValues = new ContentValues();
    atLineValues.put("atlinelabelid", libPartId);
    atLineValues.put("typeid", Integer.valueOf(typeId));
    atLineValues.put("lineorder", Integer.valueOf(0));
    atLineValues.put("missiontype", Integer.valueOf(2));
    atLineValues.put("targetid", Integer.valueOf(-1));

    Uri atlineAuditInserted = cr.insert(MTAidoo.ATLine.CONTENT_URI, atLineValues);
    String atlineAuditId = atlineAuditInserted.getLastPathSegment();
    ContentValues atLineValues1 = new ContentValues();
    atLineValues1.put("serverId", atlineAuditId);
    cr.update(MTAidoo.ATLine.CONTENT_URI, atLineValues1, "_id=?", new String[]{atlineAuditId});
  }

  /**
   * Adds the activity ATLine with mission type 1 and targetid -1. Its label text comes from the
   * same activity resource used as OrderSubject on each intervention order.
   */
  private void insertATLineActivity(int typeId) {
    //Creating the activity ATLine
    ContentValues valuesLibelleActivity = new ContentValues();
    valuesLibelleActivity.put("libelle_objet_type", "MTSALES");
    valuesLibelleActivity.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleActivity.put("Libelle_intitule", context.getString(R.string.activity));
    valuesLibelleActivity.put("Libelle_Ordre", ""); 
    valuesLibelleActivity.put("Libelle_Langue", "EN");
    Uri uriLibActivityInserted = cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleActivity);
    String libActivityId = uriLibActivityInserted.getLastPathSegment();

    ContentValues valActivityLibelleOrdre = new ContentValues();
    valActivityLibelleOrdre.put("Libelle_Ordre", libActivityId);
    cr.update(MTAidoo.Libelle.CONTENT_URI, valActivityLibelleOrdre, "_id=?", new String[]{libActivityId});

    ContentValues valuesLibelleActivity1 = new ContentValues();
    valuesLibelleActivity1.put("libelle_objet_type", "MTSALES");
    valuesLibelleActivity1.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleActivity1.put("Libelle_intitule", context.getString(R.string.activity));
    valuesLibelleActivity1.put("Libelle_Ordre", ""); 
    valuesLibelleActivity1.put("Libelle_Langue", "FR");
    valuesLibelleActivity1.put("Libelle_Ordre", libActivityId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleActivity1);

    ContentValues valuesLibelleActivity2 = new ContentValues();
    valuesLibelleActivity2.put("libelle_objet_type", "MTSALES");
    valuesLibelleActivity2.put("Libelle_Objet_intitule", "ATLINELABEL");
    valuesLibelleActivity2.put("Libelle_intitule", context.getString(R.string.activity));
    valuesLibelleActivity2.put("Libelle_Ordre", ""); 
    valuesLibelleActivity2.put("Libelle_Langue", "NL");
    valuesLibelleActivity2.put("Libelle_Ordre", libActivityId);
    cr.insert(MTAidoo.Libelle.CONTENT_URI, valuesLibelleActivity2);

    ContentValues atLineValues = new ContentValues();
    atLineValues.put("atlinelabelid", libActivityId);
    atLineValues.put("typeid", Integer.valueOf(typeId));
    atLineValues.put("lineorder", Integer.valueOf(0));
    atLineValues.put("missiontype", Integer.valueOf(1));
    atLineValues.put("targetid", Integer.valueOf(-1));

    Uri atlineAuditInserted = cr.insert(MTAidoo.ATLine.CONTENT_URI, atLineValues);
    String atlineAuditId = atlineAuditInserted.getLastPathSegment();
    ContentValues atLineValues1 = new ContentValues();
    atLineValues1.put("serverId", atlineAuditId);
    cr.update(MTAidoo.ATLine.CONTENT_URI, atLineValues1, "_id=?", new String[]{atlineAuditId});
  }
}
