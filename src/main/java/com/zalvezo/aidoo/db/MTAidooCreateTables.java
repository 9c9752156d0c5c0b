/*
 * Builds SQLite CREATE TABLE statements as strings, one static method per table, by joining column
 * names to shared type-and-default fragments. Each method returns a self-contained script guarded
 * by IF NOT EXISTS, so running it against a database that already has that table changes nothing,
 * and that includes adding no new columns. CREATE_TABLES_AIDOO_DB gathers 42 of these scripts when
 * the class loads, so a caller can run them in array order to set up a fresh database. Every
 * script opens with an SRS column and an autoincrement _id key and also declares ServerId and
 * LuDt. The class runs no SQL itself.
 */
package com.zalvezo.aidoo.db;

/**
 * 
 * @Class MTAidooCreateTables
 * @short Aidoo data-base script generation
 */
public class MTAidooCreateTables {

  /** <!--DEFAULT values for new columns: --> */
  public static String PRIMARY_KEY_DEFAULT = " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT -1";
  /**
   * Each fragment begins with a space and holds a type plus a DEFAULT clause, so "LuDt" +
   * INT_DEFAULT becomes "LuDt INTEGER DEFAULT -1". SQLite stores the default only when an INSERT
   * leaves the column out. These fields are not final, so reassigning one changes scripts built
   * after the assignment but not the strings already held in CREATE_TABLES_AIDOO_DB.
   */
  public static String INT_DEFAULT = " INTEGER DEFAULT -1";
  /**
   * Used for columns such as orderlines.status, orders.IsDone, actions.Action_ordre,
   * answers.AnswerOrder and the item check flags, so an insert that omits them stores 0 rather
   * than the -1 most integer columns get.
   */
  public static String INT_DEFAULT_ZERO = " INTEGER DEFAULT 0";
  /**
   * 2147483647 equals Integer.MAX_VALUE (2^31 − 1, thirty-one one-bits). skus.ModuleView,
   * skus.StockCatAsg and stocks.StockCatAsg take it as their default.
   */
  public static String INT_DEFAULT_MAX_VALUE = " INTEGER DEFAULT 2147483647";
  /**
   * Used for REAL columns such as prices, mileages, FieldMin/FieldMax and the measure thresholds,
   * so an omitted value reads back as -1.0.
   */
  public static String REAL_DEFAULT = " REAL DEFAULT -1.0";
  /**
   * Used for latitude/longitude pairs and orderlines.unitprice, so an unrecorded position or price
   * reads 0.0 rather than -1.0.
   */
  public static String REAL_DEFAULT_ZERO = " REAL DEFAULT 0.0";
  /**
   * Applied to nearly every text column, including the numbered str and col slots that several
   * tables carry in blocks of twenty or more.
   */
  public static String TEXT_DEFAULT = " TEXT DEFAULT ''";
  /**
   * Used by the binary columns files.FileAttached, pictures.imagebin and vehiclehistimg.Imagebin.
   */
  public static String BLOB_DEFAULT = " BLOB DEFAULT ''";
  /**
   * Date columns are declared TEXT with a fixed timestamp in the YYYY-MM-DD HH:MM:SS form that
   * SQLite's date and time functions parse, and fixed-width text in that form also sorts in time
   * order. Some date-like columns, such as recurrence.DateFrom, workorders.workorderdate and
   * skucollects.CollectTime, use TEXT_DEFAULT instead, so a defaulted row there does not hold a
   * timestamp.
   */
  public static String DATE_DEFAULT = " TEXT DEFAULT '2000-01-01 00:00:00'";

  /**
   * Java runs static initializers top to bottom, so this array is filled only after the fragments
   * above have been assigned. If it were moved above them, every concatenation would read null and
   * put the text "null" into each script, for example " SRSnull". The entries are not ordered with
   * referenced tables first: availabilities comes before actions and recurrence, both of which it
   * references. Any code that depends on creation order has to reorder this list.
   */
  public static final String[] CREATE_TABLES_AIDOO_DB =
  { createTableActionType(), createTableShop(), createTableStock(), createTableQuestionnaire(), createTableConfigs(), createTableLibelle(),
      createTableHierarchyLabels(), createTableDataControls(), createTableSections(), createTableATLine(), createTableWholeSaler(), createTableContacts(),
      createTableAssets(), createTableQuestion(), createTableAnswers(), createTableShopRelations(), createTableAvailabilities(), createTableActions(),
      createTableWorkorder(), createTableSkus(), createTableOrders(), createTableUserAnswer(), createTableSkuCollect(), createTableOrderLines(), 
      createTablePictures(), createTableTravel(), createTableFile(), createTableAttachment(), createTableAssortment(), createTableShopAssortment(),
      createTableSkuAssortment(), createTableTag(), createTablePersonnel(), createTableVehicle(), createTableRoutePlanning(), createTableVehicleHistory(),
      createTableVehicleHistImg(), createTableItem(), createTableRecurrence(), createTableMeasurePoint(), createTableMeasurePointAffectation(),
      createTableClusterTask() };

  /**
   * Describes a repeating schedule: a DateFrom/DateTo range kept as plain text, a DaySelected
   * value defaulting to 0, and RecurEvery and ReccurentType integers defaulting to -1.
   * availabilities.RecurrenceId is the only column that declares a REFERENCES link to this table.
   */
  public static String createTableRecurrence() {
    // The output starts "CREATE TABLE IF NOT EXISTS recurrence( SRS INTEGER DEFAULT -1,_id
    // INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT -1,…". The doubled space after _id comes from the
    // key fragment's own leading space and is harmless. Only the first column has no leading
    // comma; every later fragment starts with one and ");" closes the list. A new column must
    // therefore be added as a whole ",Name" + FRAGMENT line.
    return "CREATE TABLE IF NOT EXISTS recurrence("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",DateFrom" + TEXT_DEFAULT 
        + ",DateTo" + TEXT_DEFAULT 
        + ",DaySelected" + INT_DEFAULT_ZERO
        + ",RecurEvery" + INT_DEFAULT 
        + ",ReccurentType" + INT_DEFAULT          
        + ",LuDt" + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ");";
  }

  /**
   * Builds a log table: WritingTime defaults to the fixed timestamp, and TypeId, Commentaire and
   * the ReferenceTableId/ReferenceId pair describe the logged event.
   */
  public static String createTableTableLog() {
    // ReferenceId's REFERENCES clause and the next column name share one string, " REFERENCES
    // actions (_id), int01", and int01 takes its type from the fragment on the following line.
    // Editing either line alone would break the column list.
    return "CREATE TABLE IF NOT EXISTS tablelogs("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",WritingTime" + DATE_DEFAULT
        + ",TypeId" + INT_DEFAULT
        + ",Commentaire" + TEXT_DEFAULT
        + ",ReferenceTableId" + INT_DEFAULT
        + ",ReferenceId" + INT_DEFAULT
        + " REFERENCES actions (_id), int01"
        + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * @short create the attachments DB table
   */
  private static String createTableAttachment() {
    // Links a files row to a shop, an action or an order through three declared foreign keys, plus
    // a ReferenceTableId/ReferenceId pair for other tables. After each REFERENCES clause the next
    // fragment opens with ", " because the clause carries no trailing comma. SQLite enforces these
    // REFERENCES clauses only on connections that enable foreign keys, and nothing here does so.
    return "CREATE TABLE IF NOT EXISTS attachments("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",FileId" + INT_DEFAULT + " REFERENCES files (_id)"
        + ", ShopId" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ", ActionId" + INT_DEFAULT + " REFERENCES actions (_id)"
        + ", OrderId" + INT_DEFAULT + " REFERENCES orders (_id)" 
        + ", ReferenceTableId" + INT_DEFAULT
        + ",ReferenceId" + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * @short create the files Db table (Aidoo Db). 
   */  
  private static String createTableFile() {
    // Stores file metadata (name, path, size, MIME type, description, modification text) next to a
    // FileAttached blob, so content can live in the row as well as at FilePath. attachments.FileId
    // points to this table's _id.
    return "CREATE TABLE IF NOT EXISTS files("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",FileName" + TEXT_DEFAULT
        + ",FilePath" + TEXT_DEFAULT
        + ",FileSize" + INT_DEFAULT
        + ",FileMimeType" + TEXT_DEFAULT
        + ",Commentaire" + TEXT_DEFAULT
        + ",FileAttached" + BLOB_DEFAULT
        + ",FileDescr" + TEXT_DEFAULT
        + ",ModifieLe" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * Records a trip between two shops. It carries start and stop dates, mileages, actions and
   * coordinates, a reason, a transport mode, a price and an optional order. It has twenty generic
   * text slots, str01 to str20, and a Processed flag that defaults to 0.
   */
  public static String createTableTravel(){
    // The closing parenthesis of StartPOI's REFERENCES clause sits at the start of the next
    // fragment, "),StopPOI", so those two lines must be edited together. Coordinates default to
    // 0.0, while Price and EncodedMileage default to -1.0. StartMileage, StopMileage and
    // DeviceEstimatedMileage are declared INTEGER, but EncodedMileage is REAL.
    return "CREATE TABLE IF NOT EXISTS travels("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",DriverId" + INT_DEFAULT
        + ",StartDate" + DATE_DEFAULT
        + ",StopDate" + DATE_DEFAULT
        + ",StartPOI" + INT_DEFAULT + " REFERENCES shops (_id "
        + "),StopPOI" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ", StartMileage" + INT_DEFAULT
        + ",StopMileage" + INT_DEFAULT
        + ",StartActionId" + INT_DEFAULT + " REFERENCES actions (_id)"
        + ", StopActionId" + INT_DEFAULT + " REFERENCES actions (_id)"
        + ", EventStatus" + INT_DEFAULT 
        + ",str01" + TEXT_DEFAULT
        + ",str02" + TEXT_DEFAULT
        + ",str03" + TEXT_DEFAULT
        + ",str04" + TEXT_DEFAULT
        + ",str05" + TEXT_DEFAULT
        + ",str06" + TEXT_DEFAULT
        + ",str07" + TEXT_DEFAULT
        + ",str08" + TEXT_DEFAULT
        + ",str09" + TEXT_DEFAULT
        + ",str10" + TEXT_DEFAULT
        + ",str11" + TEXT_DEFAULT
        + ",str12" + TEXT_DEFAULT
        + ",str13" + TEXT_DEFAULT
        + ",str14" + TEXT_DEFAULT
        + ",str15" + TEXT_DEFAULT
        + ",str16" + TEXT_DEFAULT
        + ",str17" + TEXT_DEFAULT
        + ",str18" + TEXT_DEFAULT
        + ",str19" + TEXT_DEFAULT
        + ",str20" + TEXT_DEFAULT
        + ",StartLat" + REAL_DEFAULT_ZERO
        + ",StartLon" + REAL_DEFAULT_ZERO
        + ",StopLat" + REAL_DEFAULT_ZERO
        + ",StopLon" + REAL_DEFAULT_ZERO
        + ",hasBeenAddedAfterStop" + INT_DEFAULT_ZERO
        + ",ServerId" + INT_DEFAULT
        + ",Reason" + INT_DEFAULT
        + ",TransportationMean" + INT_DEFAULT
        + ",Price" + REAL_DEFAULT
        + ",OrderId" + INT_DEFAULT  + " REFERENCES orders (_id)"
        + ",Processed" + INT_DEFAULT_ZERO
        + ",DeviceEstimatedMileage" + INT_DEFAULT
        + ",EncodedMileage" + REAL_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * @short create the pictures DB table
   */
  public static String createTablePictures() {
    // Holds a captured image blob with its capture date, three category levels and GPS
    // coordinates. The image can be tied to an order through a declared foreign key or to any
    // other record through ReferenceTableId/ReferenceId.
    return "CREATE TABLE IF NOT EXISTS pictures("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",description" + TEXT_DEFAULT
        + ",imagebin" + BLOB_DEFAULT
        + ",OrderId" + INT_DEFAULT  + " REFERENCES orders (_id)"
        + ",typeid" + INT_DEFAULT 
        + ",CaptureDate" + DATE_DEFAULT
        + ",Category" + INT_DEFAULT
        + ",SubCategory" + INT_DEFAULT
        + ",SubSubCategory" + INT_DEFAULT
        + ",str01" + TEXT_DEFAULT
        + ",ReferenceTableId" + INT_DEFAULT
        + ",ReferenceId" + INT_DEFAULT
        + ",lat" + REAL_DEFAULT_ZERO
        + ",lon" + REAL_DEFAULT_ZERO
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
   
  /**
   * @short create the order lines DB table
   */
  public static String createTableOrderLines(){
    // Stores line items that tie a SKU and a quantity to an order, a work order and a shop, with
    // twenty col text slots for extra data. qty defaults to -1.0 and unitprice to 0.0. vat is
    // declared TEXT here, while skus declares vat REAL, so SQLite's column affinity stores the two
    // differently.
    return "CREATE TABLE IF NOT EXISTS orderlines("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",status" + INT_DEFAULT_ZERO
        + ",orderId" + INT_DEFAULT  + " REFERENCES orders (_id)"
        + ",WorkOrderId" + INT_DEFAULT + " REFERENCES workorders (_id)"
        + ", SkuId" + INT_DEFAULT + " REFERENCES skus (_id)"
        + ", qty" + REAL_DEFAULT
        + ",ShopId" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ", comment" + TEXT_DEFAULT
        + ",orderType" + INT_DEFAULT
        + ",description" + TEXT_DEFAULT
        + ",cree_auteur" + INT_DEFAULT
        + ", vat" + TEXT_DEFAULT
        + ", unitprice" + REAL_DEFAULT_ZERO
        + ",CategoryId" + INT_DEFAULT
        + ", OriginId" + INT_DEFAULT
        + ", DestinationId" + INT_DEFAULT
        + ", Note" + TEXT_DEFAULT
        + ", isDone" + INT_DEFAULT
        + ",col01" + TEXT_DEFAULT
        + ",col02" + TEXT_DEFAULT
        + ",col03" + TEXT_DEFAULT
        + ",col04" + TEXT_DEFAULT
        + ",col05" + TEXT_DEFAULT
        + ",col06" + TEXT_DEFAULT
        + ",col07" + TEXT_DEFAULT
        + ",col08" + TEXT_DEFAULT
        + ",col09" + TEXT_DEFAULT
        + ",col10" + TEXT_DEFAULT
        + ",col11" + TEXT_DEFAULT
        + ",col12" + TEXT_DEFAULT
        + ",col13" + TEXT_DEFAULT
        + ",col14" + TEXT_DEFAULT
        + ",col15" + TEXT_DEFAULT
        + ",col16" + TEXT_DEFAULT
        + ",col17" + TEXT_DEFAULT
        + ",col18" + TEXT_DEFAULT
        + ",col19" + TEXT_DEFAULT
        + ",col20" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + " );";
  }
  
  /**
   * @short create the sku collects DB table
   */
  public static String createTableSkuCollect(){
    // Stores values collected per SKU: ShopCollectID points to actions, cid to shops and TargetId
    // to skus. Twenty col text slots are followed by numeric Price, Promo, Quantity, NbrUnits,
    // NbrFacing and Location fields, each defaulting to -1.
    return "CREATE TABLE IF NOT EXISTS skucollects("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",ShopCollectID" + INT_DEFAULT + " REFERENCES actions (_id)"
        + ",cid" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ",TargetId" + INT_DEFAULT + " REFERENCES skus (_id)"
        + ",CollectTime" + TEXT_DEFAULT
        + ",col01" + TEXT_DEFAULT
        + ",col02" + TEXT_DEFAULT
        + ",col03" + TEXT_DEFAULT
        + ",col04" + TEXT_DEFAULT
        + ",col05" + TEXT_DEFAULT
        + ",col06" + TEXT_DEFAULT
        + ",col07" + TEXT_DEFAULT
        + ",col08" + TEXT_DEFAULT
        + ",col09" + TEXT_DEFAULT
        + ",col10" + TEXT_DEFAULT
        + ",col11" + TEXT_DEFAULT
        + ",col12" + TEXT_DEFAULT
        + ",col13" + TEXT_DEFAULT
        + ",col14" + TEXT_DEFAULT
        + ",col15" + TEXT_DEFAULT
        + ",col16" + TEXT_DEFAULT
        + ",col17" + TEXT_DEFAULT
        + ",col18" + TEXT_DEFAULT
        + ",col19" + TEXT_DEFAULT
        + ",col20" + TEXT_DEFAULT
        + ",OrderId" + TEXT_DEFAULT + " REFERENCES orders (_id)"
        + ", Price" + REAL_DEFAULT
        + ",Promo" + INT_DEFAULT
        + ",Quantity" + INT_DEFAULT
        + ",NbrUnits" + INT_DEFAULT
        + ",NbrFacing" + INT_DEFAULT
        + ",Location" + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * Stores one answer value per row as text, keyed by QuestionId. UserQuestionnaireId is declared
   * as a reference to orders, so each filled-in questionnaire is tied to an orders row. QuestionId
   * has no REFERENCES clause.
   */
  public static String createTableUserAnswer() {
    // A repeated QuestionId for the same UserQuestionnaireId is accepted, because no UNIQUE
    // constraint is declared here.
    return "CREATE TABLE IF NOT EXISTS useranswers("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",QuestionId" + INT_DEFAULT
        + ",AnswerValue" + TEXT_DEFAULT
        + ",UserQuestionnaireId" + INT_DEFAULT + " REFERENCES orders (_id)"
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /** <!-- -->
   * @short create the orders DB table
   * @class MTAidooCreateTables
   * @method createTableOrders()
   */
  public static String createTableOrders() {
    // Acts as a hub that links a shop, an action (TargetId), a work order, a wholesaler and an
    // asset through declared foreign keys. orderlines, pictures, travels, attachments,
    // useranswers, skucollects, measurepointaffectation and clustertask all reference orders._id.
    // IsDone defaults to 0, but most other flags here, such as paid and ToBeFaxed, default to -1.
    // QuestionnaireId, ATLineId and MissionId are plain integers with no declared link.
    return "CREATE TABLE IF NOT EXISTS orders("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",ShopId" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ",TargetId" + INT_DEFAULT + " REFERENCES actions (_id)"
        + ",OrderDate" + DATE_DEFAULT
        + ",TypeId" + INT_DEFAULT
        + ",commentaire" + TEXT_DEFAULT
        + ",WorkOrder" + INT_DEFAULT
        + ",WorkOrderId" + INT_DEFAULT + " REFERENCES workorders (_id)"
        + ", IsDone" + INT_DEFAULT_ZERO
        + ",QuestionnaireId" + INT_DEFAULT
        + ",ATLineId" + INT_DEFAULT
        + ",OrderSubject" + TEXT_DEFAULT
        + ",deliveryDate" + DATE_DEFAULT
        + ",wholeSalerId" + INT_DEFAULT + " REFERENCES wholesalers (_id)"
        + ",paid" + INT_DEFAULT
        + ",directSales" + INT_DEFAULT
        + ",UserID" + INT_DEFAULT
        + ",ToBeFaxed" + INT_DEFAULT
        + ",Score" + INT_DEFAULT
        + ",AssetId" + INT_DEFAULT + " REFERENCES assets (_id)"
        + ",ServerId" + INT_DEFAULT
        + ",str01" + TEXT_DEFAULT
        + ",str02" + TEXT_DEFAULT
        + ",str03" + TEXT_DEFAULT
        + ",str04" + TEXT_DEFAULT
        + ",str05" + TEXT_DEFAULT
        + ",str06" + TEXT_DEFAULT
        + ",str07" + TEXT_DEFAULT
        + ",str08" + TEXT_DEFAULT
        + ",str09" + TEXT_DEFAULT
        + ",str10" + TEXT_DEFAULT
        + ",str11" + TEXT_DEFAULT
        + ",str12" + TEXT_DEFAULT
        + ",str13" + TEXT_DEFAULT
        + ",str14" + TEXT_DEFAULT
        + ",str15" + TEXT_DEFAULT
        + ",str16" + TEXT_DEFAULT
        + ",str17" + TEXT_DEFAULT
        + ",str18" + TEXT_DEFAULT
        + ",str19" + TEXT_DEFAULT
        + ",str20" + TEXT_DEFAULT
        + ",ReferenceId" + INT_DEFAULT
        + ",ReferenceTableId" + INT_DEFAULT
        + ",MissionId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * @short create the skus DB table
   */
  public static String createTableSkus() {
    // Describes products with pricing, barcode, categories and producer/brand ids. ModuleView and
    // StockCatAsg default to Integer.MAX_VALUE, while every other integer column defaults to -1.
    // SQLite column names are case-insensitive, so serverId here behaves as ServerId does in the
    // other tables.
    return "CREATE TABLE IF NOT EXISTS skus("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",shortname" + TEXT_DEFAULT
        + ",modasg" + INT_DEFAULT
        + ",category2" + INT_DEFAULT
        + ",SortOrder" + INT_DEFAULT
        + ",skuType" + INT_DEFAULT
        + ",externalId" + TEXT_DEFAULT
        + ",displayAffect" + TEXT_DEFAULT
        + ",price" + REAL_DEFAULT
        + ",vat" + REAL_DEFAULT
        + ",barcode" + TEXT_DEFAULT
        + ",assortAsgBin" + TEXT_DEFAULT
        + ",mandatory" + INT_DEFAULT
        + ",serverId" + INT_DEFAULT
        + ",Category" + INT_DEFAULT
        + ",Family" + INT_DEFAULT
        + ",OpAsg" + INT_DEFAULT                         /** <!-- operator assignment-->*/
        + ",conditioning" + INT_DEFAULT
        + ",NbrUnits" + INT_DEFAULT
        + ",Quantity" + INT_DEFAULT
        + ",ProducerId" + INT_DEFAULT
        + ",BrandId" + INT_DEFAULT
        + ",SKUGroup" + INT_DEFAULT
        + ",ModuleView" + INT_DEFAULT_MAX_VALUE
        + ",LongName" + TEXT_DEFAULT
        + ",StockCatAsg" + INT_DEFAULT_MAX_VALUE
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /** <!-- -->
   * @short create the work-orders DB table.
   * @class MTAidooCreateTables
   * @method createTableWorkorder()
   */
  public static String createTableWorkorder() {
	    // Stores work orders with a subject, comments, an external number, two text dates, twenty
	    // generic slots and a ShopId foreign key. The two date columns use TEXT_DEFAULT rather
	    // than DATE_DEFAULT. orders.WorkOrderId and orderlines.WorkOrderId point here.
	    return "CREATE TABLE IF NOT EXISTS workorders("
	        + " SRS" + INT_DEFAULT
	        + ",_id " + PRIMARY_KEY_DEFAULT
	        + ",isDone" + INT_DEFAULT
	        + ",subject" + TEXT_DEFAULT
	        + ",commentaire" + TEXT_DEFAULT
	        + ",extnumber" + TEXT_DEFAULT
	        + ",workorderdate" + TEXT_DEFAULT                        /** <!-- (startdate)-->*/
	        + ",deliverydate" + TEXT_DEFAULT                         /** <!-- (enddate)-->*/
	        + ",referencetableid" + INT_DEFAULT
	        + ",referenceid" + TEXT_DEFAULT + " REFERENCES assets (_id)"
	        + ",str01" + TEXT_DEFAULT
	        + ",str02" + TEXT_DEFAULT
	        + ",str03" + TEXT_DEFAULT
	        + ",str04" + TEXT_DEFAULT
	        + ",str05" + TEXT_DEFAULT
	        + ",str06" + TEXT_DEFAULT
	        + ",str07" + TEXT_DEFAULT
	        + ",str08" + TEXT_DEFAULT
	        + ",str09" + TEXT_DEFAULT
	        + ",str10" + TEXT_DEFAULT
	        + ",str11" + TEXT_DEFAULT
	        + ",str12" + TEXT_DEFAULT
	        + ",str13" + TEXT_DEFAULT
	        + ",str14" + TEXT_DEFAULT
	        + ",str15" + TEXT_DEFAULT
	        + ",str16" + TEXT_DEFAULT
	        + ",str17" + TEXT_DEFAULT
	        + ",str18" + TEXT_DEFAULT
	        + ",str19" + TEXT_DEFAULT
	        + ",str20" + TEXT_DEFAULT
	        + ",TypeId" + INT_DEFAULT
          + ",ShopId" + INT_DEFAULT + " REFERENCES shops (_id) "
	        + ",StatusId" + INT_DEFAULT
          + ",ServerId" + INT_DEFAULT
          + ",UserId" + INT_DEFAULT
          + ",LuDt" + INT_DEFAULT
	        + ");";
	  }
      
  /**
   * @short create the actions DB table
   */
  public static String createTableActions() {
    // Builds the largest table: one row per action, carrying contact and address fields,
    // check-in/check-out coordinates, status, timing and fifty generic text slots (str01–str20,
    // then str21–str50 after other columns). refActionId and parentId both reference actions
    // itself, so rows can point to other actions. The Societe_Id and parentId fragments end with a
    // comma and the fragment that follows each one starts without one; the pair must stay
    // consistent when either line changes.
    return "CREATE TABLE IF NOT EXISTS actions("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",Action_Objet" + TEXT_DEFAULT
        + ",Action_Date" + DATE_DEFAULT             /** <!-- start date-->*/
        + ",Contact_Nom" + TEXT_DEFAULT
        + ",Contact_Prenom" + TEXT_DEFAULT
        + ",Contact_Tel" + TEXT_DEFAULT
        + ",Contact_Fonction" + TEXT_DEFAULT
        + ",ActionAddrStreet" + TEXT_DEFAULT
        + ",ActionAddrNum" + TEXT_DEFAULT
        + ",ActionAddrBox" + TEXT_DEFAULT
        + ",ActionAddrCity" + TEXT_DEFAULT
        + ",ActionAddrZip" + TEXT_DEFAULT
        + ",ActionAddrTel" + TEXT_DEFAULT
        + ",ActionAddrFax" + TEXT_DEFAULT
        + ", Societe_Id" + INT_DEFAULT + " REFERENCES shops (_id) ,"
        + "ActionAddrName" + TEXT_DEFAULT
        + ",ExtId" + TEXT_DEFAULT
        + ",ExtAddressId" + TEXT_DEFAULT
        + ",Action_Date_Fin" + DATE_DEFAULT
        + ",Action_ordre" + INT_DEFAULT_ZERO
        + ",StartTime" + DATE_DEFAULT
        + ",StopTime" + DATE_DEFAULT
        + ",Action_Type" + INT_DEFAULT
        + ",Action_Commentaire" + TEXT_DEFAULT
        + ",internalComment" + TEXT_DEFAULT
        + ",Action_Par" + INT_DEFAULT
        + ",Action_Statut_Id" + INT_DEFAULT
        + ",mileAgeIn" + REAL_DEFAULT
        + ",MileAgeOut" + REAL_DEFAULT
        + ",refActionId" + INT_DEFAULT + " REFERENCES actions (_id)"
        + ",contact_email" + TEXT_DEFAULT
        + ",parentId" + INT_DEFAULT + " REFERENCES actions (_id), "
        + "str01" + TEXT_DEFAULT
        + ",str02" + TEXT_DEFAULT
        + ",str03" + TEXT_DEFAULT
        + ",str04" + TEXT_DEFAULT
        + ",str05" + TEXT_DEFAULT
        + ",str06" + TEXT_DEFAULT
        + ",str07" + TEXT_DEFAULT
        + ",str08" + TEXT_DEFAULT
        + ",str09" + TEXT_DEFAULT
        + ",str10" + TEXT_DEFAULT
        + ",str11" + TEXT_DEFAULT
        + ",str12" + TEXT_DEFAULT
        + ",str13" + TEXT_DEFAULT
        + ",str14" + TEXT_DEFAULT
        + ",str15" + TEXT_DEFAULT
        + ",str16" + TEXT_DEFAULT
        + ",str17" + TEXT_DEFAULT
        + ",str18" + TEXT_DEFAULT
        + ",str19" + TEXT_DEFAULT
        + ",str20" + TEXT_DEFAULT
        + ",lat_Debut" + REAL_DEFAULT_ZERO                 /** <!-- check-in latitude-->*/
        + ",lon_Debut" + REAL_DEFAULT_ZERO                 /** <!-- check-in longitude-->*/
        + ",lat_Fin" + REAL_DEFAULT_ZERO                   /** <!-- check-out latitude-->*/
        + ",lon_Fin" + REAL_DEFAULT_ZERO                   /** <!-- check-out longitude-->*/
        + ",country_code" + TEXT_DEFAULT
        + ",Cree_Auteur" + INT_DEFAULT
        + ",ActionShopRef_Debut" + TEXT_DEFAULT
        + ",ActionShopRef_Fin" + TEXT_DEFAULT
        + ",hasBeenPostEncoded" + INT_DEFAULT_ZERO
        + ",ServerId" + INT_DEFAULT                        /** <!-- servers id-->*/
        + ",ProjectName" + TEXT_DEFAULT
        + ",ActionCategory" + INT_DEFAULT_ZERO
        + ",str21" + TEXT_DEFAULT
        + ",str22" + TEXT_DEFAULT
        + ",str23" + TEXT_DEFAULT
        + ",str24" + TEXT_DEFAULT
        + ",str25" + TEXT_DEFAULT
        + ",str26" + TEXT_DEFAULT
        + ",str27" + TEXT_DEFAULT
        + ",str28" + TEXT_DEFAULT
        + ",str29" + TEXT_DEFAULT
        + ",str30" + TEXT_DEFAULT
        + ",str31" + TEXT_DEFAULT
        + ",str32" + TEXT_DEFAULT
        + ",str33" + TEXT_DEFAULT
        + ",str34" + TEXT_DEFAULT
        + ",str35" + TEXT_DEFAULT
        + ",str36" + TEXT_DEFAULT
        + ",str37" + TEXT_DEFAULT
        + ",str38" + TEXT_DEFAULT
        + ",str39" + TEXT_DEFAULT
        + ",str40" + TEXT_DEFAULT
        + ",str41" + TEXT_DEFAULT
        + ",str42" + TEXT_DEFAULT
        + ",str43" + TEXT_DEFAULT
        + ",str44" + TEXT_DEFAULT
        + ",str45" + TEXT_DEFAULT
        + ",str46" + TEXT_DEFAULT
        + ",str47" + TEXT_DEFAULT
        + ",str48" + TEXT_DEFAULT
        + ",str49" + TEXT_DEFAULT
        + ",str50" + TEXT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ",ActionDuration" + INT_DEFAULT_ZERO
        + ",reason_id" + INT_DEFAULT
        + ",SortOrder" + INT_DEFAULT
        + ",uaidList" + TEXT_DEFAULT
        + ",DoFrom" + DATE_DEFAULT
        + ",DoTo" + DATE_DEFAULT
        + ");";
  }

  /**
   *
   * @return tableATAvailabilities
   */
  public static String createTableAvailabilities() {
    // Uses many of the same column names as actions (Action_Objet, Societe_Id, lat_Debut,
    // MileageIN…), but here Action_Date and Action_Date_Fin take TEXT_DEFAULT rather than the
    // fixed timestamp. ParentId links to actions and RecurrenceId to recurrence. PersonnelType is
    // stored as text.
    return "CREATE TABLE IF NOT EXISTS availabilities("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",Action_Objet" + TEXT_DEFAULT
        + ",Action_Date" + TEXT_DEFAULT
        + ",Action_Date_Fin" + TEXT_DEFAULT
        + ",Action_Type" + INT_DEFAULT
        + ",Action_Par" + INT_DEFAULT
        + ",ExtId" + TEXT_DEFAULT
        + ",StartTime" + DATE_DEFAULT
        + ",StopTime" + DATE_DEFAULT
        + ",Action_Ordre" + INT_DEFAULT
        + ",Action_Commentaire" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",Societe_Id" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ",ActionShopRef_Debut" + TEXT_DEFAULT
        + ",ActionShopRef_Fin" + TEXT_DEFAULT
        + ",MileageIN" + REAL_DEFAULT
        + ",MileageOUT" + REAL_DEFAULT
        + ",ParentId" + INT_DEFAULT + " REFERENCES actions (_id)"
        + ",str01" + TEXT_DEFAULT
        + ",str02" + TEXT_DEFAULT
        + ",str03" + TEXT_DEFAULT
        + ",str04" + TEXT_DEFAULT
        + ",str05" + TEXT_DEFAULT
        + ",str06" + TEXT_DEFAULT
        + ",str07" + TEXT_DEFAULT
        + ",str08" + TEXT_DEFAULT
        + ",str09" + TEXT_DEFAULT
        + ",str10" + TEXT_DEFAULT
        + ",str11" + TEXT_DEFAULT
        + ",str12" + TEXT_DEFAULT
        + ",str13" + TEXT_DEFAULT
        + ",str14" + TEXT_DEFAULT
        + ",str15" + TEXT_DEFAULT
        + ",str16" + TEXT_DEFAULT
        + ",str17" + TEXT_DEFAULT
        + ",str18" + TEXT_DEFAULT
        + ",str19" + TEXT_DEFAULT
        + ",str20" + TEXT_DEFAULT
        + ",PersonnelType" + TEXT_DEFAULT
        + ",lat_Debut" + REAL_DEFAULT_ZERO
        + ",lon_Debut" + REAL_DEFAULT_ZERO
        + ",lat_Fin" + REAL_DEFAULT_ZERO
        + ",lon_Fin" + REAL_DEFAULT_ZERO
        + ",RecurrenceId" + INT_DEFAULT  + " REFERENCES recurrence (_id)"
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @return the shop relationship table DB creation script
   */
  public static String createTableShopRelations() {
    // Pairs a shop (ShopId → shops) with a wholesaler (Shopid2 → wholesalers). No UNIQUE
    // constraint is declared, so inserting the same pair twice creates two rows.
    return "CREATE TABLE IF NOT EXISTS shoprelations("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",ShopId" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ",Shopid2" + INT_DEFAULT + " REFERENCES wholesalers (_id)"
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @short create the answers db table.
   */
  public static String createTableAnswers() {
    // Holds answer choices, each carrying QuestionId, NextId, a value and display text.
    // AnswerOrder defaults to 0. None of these ids has a REFERENCES clause, so SQLite does not
    // link them to questions.
    return "CREATE TABLE IF NOT EXISTS answers("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",AnswerId" + INT_DEFAULT
        + ",QuestionId" + INT_DEFAULT
        + ",NextId" + INT_DEFAULT
        + ",AnswerValue" + TEXT_DEFAULT
        + ", Texte" + TEXT_DEFAULT
        + ", AnswerOrder" + INT_DEFAULT_ZERO
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @short: create the questions db table.
   * @return q_table
   */
  public static String createTableQuestion() {
    // Stores question definitions with a QuestionId, a NextId, an AnswerType code, a default
    // answer and one extra info text. questionnaires.FirstQuestionId and answers.QuestionId are
    // integers that are not declared as references to this table.
    return "CREATE TABLE IF NOT EXISTS questions("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",QuestionId" + INT_DEFAULT
        + ",Title" + TEXT_DEFAULT
        + ",NextId" + INT_DEFAULT
        + ",AnswerType" + INT_DEFAULT
        + ",DefaultAnswer" + TEXT_DEFAULT
        + ",InfoComp1" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @short: create the assets db table, linked to the shops table.
   * name           | asset name
   * identification | to uniquely identify an asset
   * reference      | reference text
   * description    | user supplied information
   * str01 - str30, int01 - int05, dt01 - dt05, double01 - double05 | generic fields
   */
  public static String createTableAssets() {
    // Besides name, reference and description, each asset links to a shop and carries generic
    // slots: str01–str10, five int, five date and five REAL columns, then str11–str30.
    // identification is declared INTEGER with no UNIQUE constraint, so duplicate values are
    // accepted. orders.AssetId, workorders.referenceid and item.assetid point here.
    return "CREATE TABLE IF NOT EXISTS assets("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",name" + TEXT_DEFAULT
        + ",identification" + INT_DEFAULT
        + ",reference" + TEXT_DEFAULT
        + ",description" + TEXT_DEFAULT
        + ",shopId" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ",str01" + TEXT_DEFAULT
        + ",str02" + TEXT_DEFAULT
        + ",str03" + TEXT_DEFAULT
        + ",str04" + TEXT_DEFAULT
        + ",str05" + TEXT_DEFAULT
        + ",str06" + TEXT_DEFAULT
        + ",str07" + TEXT_DEFAULT
        + ",str08" + TEXT_DEFAULT
        + ",str09" + TEXT_DEFAULT
        + ",str10" + TEXT_DEFAULT
        + ",int01" + INT_DEFAULT
        + ",int02" + INT_DEFAULT
        + ",int03" + INT_DEFAULT
        + ",int04" + INT_DEFAULT
        + ",int05" + INT_DEFAULT
        + ",dt01" + DATE_DEFAULT
        + ",dt02" + DATE_DEFAULT
        + ",dt03" + DATE_DEFAULT
        + ",dt04" + DATE_DEFAULT
        + ",dt05" + DATE_DEFAULT
        + ",double01" + REAL_DEFAULT
        + ",double02" + REAL_DEFAULT
        + ",double03" + REAL_DEFAULT
        + ",double04" + REAL_DEFAULT
        + ",double05" + REAL_DEFAULT
        + ",str11" + TEXT_DEFAULT
        + ",str12" + TEXT_DEFAULT
        + ",str13" + TEXT_DEFAULT
        + ",str14" + TEXT_DEFAULT
        + ",str15" + TEXT_DEFAULT
        + ",str16" + TEXT_DEFAULT
        + ",str17" + TEXT_DEFAULT
        + ",str18" + TEXT_DEFAULT
        + ",str19" + TEXT_DEFAULT
        + ",str20" + TEXT_DEFAULT
        + ",str21" + TEXT_DEFAULT
        + ",str22" + TEXT_DEFAULT
        + ",str23" + TEXT_DEFAULT
        + ",str24" + TEXT_DEFAULT
        + ",str25" + TEXT_DEFAULT
        + ",str26" + TEXT_DEFAULT
        + ",str27" + TEXT_DEFAULT
        + ",str28" + TEXT_DEFAULT
        + ",str29" + TEXT_DEFAULT
        + ",str30" + TEXT_DEFAULT
        + ",TypeId" + INT_DEFAULT
        + ",BarCode" + TEXT_DEFAULT
        + ",SortOrder" + INT_DEFAULT
        + ",DisplayPlace" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @short: create the contacts db table
   * @return q_table
   */
  public static String createTableContacts() {
    // Keeps contact people per shop through Societe_Id. Contact_Titre and Contact_Fonction are
    // INTEGER here, while actions stores its own Contact_Fonction as text.
    return "CREATE TABLE IF NOT EXISTS contacts("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",Societe_Id" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ",Contact_Nom" + TEXT_DEFAULT
        + ",Contact_Prenom" + TEXT_DEFAULT
        + ",Contact_Con_Tel" + TEXT_DEFAULT
        + ",Contact_Mobile" + TEXT_DEFAULT
        + ",Contact_Email" + TEXT_DEFAULT
        + ",Contact_Titre" + INT_DEFAULT
        + ",Contact_Fonction" + INT_DEFAULT
        + ",Contact_Langue" + TEXT_DEFAULT
        + ",Contact_Con_Fax" + TEXT_DEFAULT
        + ",Contact_Commentaire" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @categorie DB.tables
   * @return xxxTableWholesalers
   */
  public static String createTableWholeSaler() {
    // Holds only a name alongside the shared SRS/_id/ServerId/LuDt columns. orders.wholeSalerId
    // and shoprelations.Shopid2 reference its _id.
    return "CREATE TABLE IF NOT EXISTS wholesalers("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",name" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @short: create the atlines db table
   * @return q_table
   */
  public static String createTableATLine() {
    // Stores integer settings (type, line order, target, mission type, label id, atmin, atmax) and
    // a LineType text for each line. orders.ATLineId is a plain integer, not a declared reference
    // to this table.
    return "CREATE TABLE IF NOT EXISTS atlines("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",typeid" + INT_DEFAULT
        + ",lineorder" + INT_DEFAULT
        + ",targetid" + INT_DEFAULT
        + ",missiontype" + INT_DEFAULT
        + ",atlinelabelid" + INT_DEFAULT
        + ",serverId" + INT_DEFAULT
        + ",atmin" + INT_DEFAULT
        + ",atmax" + INT_DEFAULT
        + ",LineType" + TEXT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @short: create the sections db table, allows to drive in the GUI the display according to
   *        the section (module definition), fields and type of fields
   * @return sections_table
   */
  public static String createTableSections() {
    // Each row describes one field within a module section: its order, column, type, combo source,
    // label and text conditions for mandatory, enabled and optional states. FieldMin and FieldMax
    // are REAL and default to -1.0.
    return "CREATE TABLE IF NOT EXISTS sections("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",SectionId" + INT_DEFAULT
        + ",ModuleOrder" + INT_DEFAULT
        + ",ModuleName" + TEXT_DEFAULT
        + ",FieldOrder" + INT_DEFAULT
        + ",FieldCol" + TEXT_DEFAULT
        + ",FieldType" + TEXT_DEFAULT
        + ",FieldCombo" + TEXT_DEFAULT
        + ",SectionOrdre" + INT_DEFAULT
        + ",Label" + TEXT_DEFAULT
        + ",FieldMandatoryCondition" + TEXT_DEFAULT
        + ",FieldEnabledCondition" + TEXT_DEFAULT
        + ",FieldOptional" + TEXT_DEFAULT
        + ",FieldMin" + REAL_DEFAULT
        + ",FieldMax" + REAL_DEFAULT
        + ",FieldMinMaxOptional" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @categorie database management
   * @short dataControls table handles the definition of allowed fields each module supports, with textual
   * description of the fields and their usage (read-only, mandatory, visibility,...)
   */
  public static String createTableDataControls() {
    // Shares SectionId, FieldOrder, FieldCol, FieldType and FieldCombo with sections, and adds
    // integer read-only, mandatory, display and copy flags. Here MinValue and MaxValue are
    // INTEGER, whereas sections declares its bounds REAL. ModuleTypeId is stored as text.
    return "CREATE TABLE IF NOT EXISTS datacontrols("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",SectionId" + INT_DEFAULT
        + ",ModuleTypeName" + TEXT_DEFAULT
        + ",TabOrder" + INT_DEFAULT
        + ",TabName" + TEXT_DEFAULT
        + ",FieldOrder" + INT_DEFAULT
        + ",FieldCol" + TEXT_DEFAULT
        + ",FieldType" + TEXT_DEFAULT
        + ",FieldReadOnly" + INT_DEFAULT
        + ",FieldCombo" + TEXT_DEFAULT
        + ",SectionOrdre" + INT_DEFAULT
        + ",fieldName" + TEXT_DEFAULT
        + ",FieldMandatory" + INT_DEFAULT
        + ",MinValue" + INT_DEFAULT
        + ",MaxValue" + INT_DEFAULT
        + ",DefaultValue" + TEXT_DEFAULT
        + ",Module" + TEXT_DEFAULT
        + ",ModuleTypeId" + TEXT_DEFAULT
        + ",TabId" + INT_DEFAULT
        + ",FieldDisplay" + INT_DEFAULT
        + ",FieldDisableCopy" + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",Visibility" + TEXT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * @short create the hierarchy labels
   * @return table[hierarchy_labels] script
   */
  public static String createTableHierarchyLabels() {
    // Label rows carry a context, a group, a label text, an order and a parentId integer. parentId
    // is not declared as a reference, so SQLite does not check that the parent row exists.
    return "CREATE TABLE IF NOT EXISTS hierarchylabels("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LabelContext" + TEXT_DEFAULT
        + ",LabelGroup" + TEXT_DEFAULT
        + ",hlabel" + TEXT_DEFAULT
        + ",parentId" + INT_DEFAULT
        + ",LabelOrder" + INT_DEFAULT
        + ",ExtId" + TEXT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * Table Libelle - Creation du script de la table Libelle
   * @method createTableLibelle()
   * @return la chaîne de caractère décrivant la table les libellés.
   */
  public static String createTableLibelle() {
    // Stores labels with an object type and a language. Str01 comes after LuDt, so SELECT * and
    // INSERT statements without a column list see it last.
    return "CREATE TABLE IF NOT EXISTS libelles("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",Libelle_Objet_intitule" + TEXT_DEFAULT
        + ",Libelle_intitule" + TEXT_DEFAULT
        + ",Libelle_Ordre" + INT_DEFAULT
        + ",libelle_objet_type" + TEXT_DEFAULT
        + ",Libelle_Langue" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ",Str01" + TEXT_DEFAULT
        + ");";
  }
  /**
   * @short create the configs DB table
   */
  public static String createTableConfigs() {
    // Stores name/value pairs as text. No UNIQUE constraint covers name, so the same name can be
    // inserted more than once, and readers have to decide which row applies.
    return "CREATE TABLE IF NOT EXISTS configelt("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",name" + TEXT_DEFAULT
        + ",value" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /** <!-- -->
   * @return the questionnaire script allowing to defined questionnaires to be used on the device
   */
  public static String createTableQuestionnaire() {
    // Stores a questionnaire's id, title, type text and FirstQuestionId, which holds a questions
    // id without a declared reference.
    return "CREATE TABLE IF NOT EXISTS questionnaires("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",QuestionnaireId" + INT_DEFAULT
        + ",Title" + TEXT_DEFAULT
        + ",FirstQuestionId" + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",QuestionnaireType" + TEXT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }

  /**
   * Stores a stock's Name together with StockCatAsg, which defaults to Integer.MAX_VALUE just as
   * skus.StockCatAsg does.
   */
  public static String createTableStock() {
    return "CREATE TABLE IF NOT EXISTS stocks ("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",Name" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",StockCatAsg" + INT_DEFAULT_MAX_VALUE
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * @short création de la table des sociétés shops
   * @return la chaîne de caractère décrivant la table.
   */
  public static String createTableShop() {
    // Builds the most referenced table: shop identity, address, regions 1 to 4, rating, activity
    // flag, coordinates defaulting to 0.0, and generic slots str01–str50 plus int01–int10.
    // lastVisitDt takes the fixed timestamp default. Region_1 sits early in the list while
    // Region_2 to Region_4 come after str50.
    return "CREATE TABLE IF NOT EXISTS shops ("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",Name" + TEXT_DEFAULT
        + ",tourId" + INT_DEFAULT
        + ",accountmgrid" + TEXT_DEFAULT
        + ",respName" + TEXT_DEFAULT
        + ",RespPhone" + TEXT_DEFAULT
        + ",address_street" + TEXT_DEFAULT
        + ",address_num" + TEXT_DEFAULT
        + ",address_zip" + TEXT_DEFAULT
        + ",address_city" + TEXT_DEFAULT
        + ",address_box" + TEXT_DEFAULT
        + ",lastVisitDt" + DATE_DEFAULT
        + ",Region_1" + INT_DEFAULT
        + ",ShopType" + INT_DEFAULT
        + ",commentaire" + TEXT_DEFAULT
        + ",website" + TEXT_DEFAULT
        + ",vat" + TEXT_DEFAULT
        + ",rating" + INT_DEFAULT
        + ",assortAsgBin" + TEXT_DEFAULT
        + ",country_code" + TEXT_DEFAULT
        + ",shopRef" + TEXT_DEFAULT
        + ",OpAsg" + INT_DEFAULT
        + ",RespEmail" + TEXT_DEFAULT
        + ",Active" + INT_DEFAULT
        + ",str01" + TEXT_DEFAULT 
        + ",str02" + TEXT_DEFAULT
        + ",str03" + TEXT_DEFAULT
        + ",str04" + TEXT_DEFAULT
        + ",str05" + TEXT_DEFAULT
        + ",str06" + TEXT_DEFAULT
        + ",str07" + TEXT_DEFAULT
        + ",str08" + TEXT_DEFAULT
        + ",str09" + TEXT_DEFAULT
        + ",str10" + TEXT_DEFAULT
        + ",str11" + TEXT_DEFAULT
        + ",str12" + TEXT_DEFAULT
        + ",str13" + TEXT_DEFAULT
        + ",str14" + TEXT_DEFAULT
        + ",str15" + TEXT_DEFAULT
        + ",str16" + TEXT_DEFAULT
        + ",str17" + TEXT_DEFAULT
        + ",str18" + TEXT_DEFAULT
        + ",str19" + TEXT_DEFAULT
        + ",str20" + TEXT_DEFAULT
        + ",int01" + INT_DEFAULT
        + ",int02" + INT_DEFAULT
        + ",int03" + INT_DEFAULT
        + ",int04" + INT_DEFAULT
        + ",int05" + INT_DEFAULT
        + ",int06" + INT_DEFAULT
        + ",int07" + INT_DEFAULT
        + ",int08" + INT_DEFAULT
        + ",int09" + INT_DEFAULT
        + ",int10" + INT_DEFAULT
        + ",str21" + TEXT_DEFAULT
        + ",str22" + TEXT_DEFAULT
        + ",str23" + TEXT_DEFAULT
        + ",str24" + TEXT_DEFAULT
        + ",str25" + TEXT_DEFAULT
        + ",str26" + TEXT_DEFAULT
        + ",str27" + TEXT_DEFAULT
        + ",str28" + TEXT_DEFAULT
        + ",str29" + TEXT_DEFAULT
        + ",str30" + TEXT_DEFAULT
        + ",str31" + TEXT_DEFAULT
        + ",str32" + TEXT_DEFAULT
        + ",str33" + TEXT_DEFAULT
        + ",str34" + TEXT_DEFAULT
        + ",str35" + TEXT_DEFAULT
        + ",str36" + TEXT_DEFAULT
        + ",str37" + TEXT_DEFAULT
        + ",str38" + TEXT_DEFAULT
        + ",str39" + TEXT_DEFAULT
        + ",str40" + TEXT_DEFAULT
        + ",str41" + TEXT_DEFAULT
        + ",str42" + TEXT_DEFAULT
        + ",str43" + TEXT_DEFAULT
        + ",str44" + TEXT_DEFAULT
        + ",str45" + TEXT_DEFAULT
        + ",str46" + TEXT_DEFAULT
        + ",str47" + TEXT_DEFAULT
        + ",str48" + TEXT_DEFAULT
        + ",str49" + TEXT_DEFAULT
        + ",str50" + TEXT_DEFAULT
        + ",Region_2" + INT_DEFAULT
        + ",Region_3" + INT_DEFAULT
        + ",Region_4" + INT_DEFAULT
        + ",lat" + REAL_DEFAULT_ZERO
        + ",lon" + REAL_DEFAULT_ZERO
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * @short creation du script de la table des type d'actions "actiontypes"
   * @return la chaîne de caractère décrivant la table.
   */
  public static String createTableActionType() {
    // Defines action types with a default state, a flag, an operator assignment value, a duration,
    // start and stop times defaulting to the fixed timestamp, and a Color text.
    return "CREATE TABLE IF NOT EXISTS actiontypes ("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",typeid" + INT_DEFAULT
        + ",defaultstate" + INT_DEFAULT
        + ",Flag" + INT_DEFAULT
        + ",OpAsg" + INT_DEFAULT                          /** <!-- operator assignment-->*/
        + ",Duration" + INT_DEFAULT
        + ",starttime" + DATE_DEFAULT
        + ",stoptime" + DATE_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",Color" + TEXT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  /** <!-- -->
   * @class MTAidooCreateTables
   */
  public static String createTableAssortment() {
    // Holds only a Name. Shops and SKUs are tied to it through the shopassortment and
    // skuassortment join tables.
    return "CREATE TABLE IF NOT EXISTS assortment ("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",Name" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }  
  
  /**
   * assortment_shop relation table
   * @class MTAidooCreateTables
   */
  public static String createTableShopAssortment() {
    // Links shops to assortments. Both columns declare REFERENCES, but no UNIQUE pair constraint
    // exists, so duplicate links are stored as separate rows.
    return "CREATE TABLE IF NOT EXISTS shopassortment("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",ShopId" + INT_DEFAULT + " REFERENCES shops (_id)"
        + ",AssortId" + INT_DEFAULT + " REFERENCES assortment (_id)"
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * sku_assortment relation table
   * @class MTAidooCreateTables
   */
  public static String createTableSkuAssortment() {
    // Links SKUs to assortments in the same way shopassortment links shops, with no uniqueness on
    // the pair.
    return "CREATE TABLE IF NOT EXISTS skuassortment("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",SKUId" + INT_DEFAULT + " REFERENCES skus (_id)"
        + ",AssortId" + INT_DEFAULT + " REFERENCES assortment (_id)"
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  /**
   * TAG table (gps located tags referencing other records)
   * @class MTAidooCreateTables
   */
  public static String createTableTag() {
    // Each tag has a key, coordinates defaulting to 0.0, a comment and a
    // ReferenceTableId/ReferenceId pair that can point at a row in any table.
    return "CREATE TABLE IF NOT EXISTS tag("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",TagKey" + TEXT_DEFAULT
        + ",Lat" + REAL_DEFAULT_ZERO
        + ",Lon" + REAL_DEFAULT_ZERO
        + ",Commentaire" + TEXT_DEFAULT
        + ",ReferenceId" + INT_DEFAULT
        + ",ReferenceTableId" + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }  
  
  /**
   * @short creates the personnels table (personnel [FirstName,LastName] linked to a user id)
   * @return the personnels table creation script
   */
  public static String createTablePersonnel() {
    // Holds a person's names and phone numbers with a uaid integer. uaid is not declared unique.
    return "CREATE TABLE IF NOT EXISTS personnels("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",uaid" + INT_DEFAULT
        + ",LastName" + TEXT_DEFAULT
        + ",FirstName" + TEXT_DEFAULT
        + ",Mobile" + TEXT_DEFAULT
        + ",Phone" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
    }  
  
  /**
   * @class MTAidooCreateTables
   */
  public static String createTableVehicle() {
    // Stores vehicles with an external id, a short description and integer type and brand codes.
    // routeplanning.VhcId and vehiclehistory.VhcId hold vehicle ids without declared REFERENCES
    // clauses.
    return "CREATE TABLE IF NOT EXISTS vehicle("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",ExtId" + TEXT_DEFAULT
        + ",ShortDesc" + TEXT_DEFAULT
        + ",VhcType" + INT_DEFAULT
        + ",brand" + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * @class MTAidooCreateTables
   * @return tableRoutePlanning script
   */
  public static String createTableRoutePlanning() {
    // Stores one planned route per row: route and route-set ids, a vehicle, start, stop and plan
    // dates, external ids, a shop count, a parentid, daily start and stop times and a duration.
    // item.TourId references this table.
    return "CREATE TABLE IF NOT EXISTS routeplanning("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",RouteSetPlanningId" + INT_DEFAULT
        + ",RouteId" + INT_DEFAULT
        + ",VhcId" + INT_DEFAULT
        + ",StartDate" + DATE_DEFAULT
        + ",StopDate" + DATE_DEFAULT
        + ",RPDate" + DATE_DEFAULT
        + ",ShortDesc" + TEXT_DEFAULT
        + ",LongDesc" + TEXT_DEFAULT
        + ",extroutesetid" + TEXT_DEFAULT
        + ",extrouteid" + TEXT_DEFAULT
        + ",numberofshops" + INT_DEFAULT
        + ",parentid" + INT_DEFAULT
        + ",startdaytime" + DATE_DEFAULT
        + ",stopdaytime" + DATE_DEFAULT
        + ",Duration" + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * @class MTAidooCreateTables
   */
  public static String createTableVehicleHistory() {
    // Each entry records a vehicle check with its date, mileage, comment, driver, event and damage
    // codes, and an end date. Mileage is stored as TEXT here, and address comes after LuDt.
    return "CREATE TABLE IF NOT EXISTS vehiclehistory("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",VhcId" + INT_DEFAULT
        + ",CheckDate" + DATE_DEFAULT
        + ",Mileage" + TEXT_DEFAULT
        + ",Comment" + TEXT_DEFAULT
        + ",Driver" + INT_DEFAULT
        + ",Event" + INT_DEFAULT
        + ",Damage" + INT_DEFAULT
        + ",EndDate" + DATE_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ",address" + TEXT_DEFAULT
        + ");";
  }
  
  /**
   * @class MTAidooCreateTables
   * @return vehicle history images CREATE-script
   */
  public static String createTableVehicleHistImg() {
    // Stores images for a vehicle history entry. VhcHistId and VhcId are plain integers, not
    // declared foreign keys. IsDrawing is an integer flag defaulting to -1.
    return "CREATE TABLE IF NOT EXISTS vehiclehistimg("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",VhcHistId" + INT_DEFAULT     /** <!-- historical table-Id -->*/
        + ",VhcId" + INT_DEFAULT         /** <!-- vehicle table-Id -->*/
        + ",ImageDate" + DATE_DEFAULT
        + ",Imagebin" + BLOB_DEFAULT
        + ",IsDrawing" + INT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  
  /**
   * @class MTAidooCreateTables
   * @return createTableItem script
   */
  public static String createTableItem () {
    // Tracks individual items within an action and a route, with quantity, status, missing reason
    // and package data. RoutePlanningCheck and ActionCheck default to 0, while every other integer
    // flag defaults to -1. Item links to actions, skus, routeplanning and assets through declared
    // REFERENCES clauses.
    return "CREATE TABLE IF NOT EXISTS item("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT                                       /** <!-- index -->*/
        + ",ExternalId" + TEXT_DEFAULT
        + ",TargetId" + INT_DEFAULT + " REFERENCES actions (_id)"             /** <!-- actions table-index -->*/
        + ", SkuId" + INT_DEFAULT + " REFERENCES skus (_id)"                  /** <!-- skus table-index -->*/
        + ", Name" + TEXT_DEFAULT
        + ",ItemStatus" + INT_DEFAULT
        + ",Quantity" + INT_DEFAULT
        + ",SortOrder" + INT_DEFAULT
        + ",TourId" + INT_DEFAULT + " REFERENCES routeplanning (_id)"         /** <!--routeplanning-table index -->*/
        + ", TourLineId" + INT_DEFAULT
        + ",MissingReason" + INT_DEFAULT
        + ",assetid" + INT_DEFAULT + " REFERENCES assets (_id)"
        + ", PackageName" + TEXT_DEFAULT
        + ",Commentaire" + TEXT_DEFAULT
        + ",RoutePlanningCheck" + INT_DEFAULT_ZERO
        + ",ActionCheck" + INT_DEFAULT_ZERO
        + ",ServerId" + INT_DEFAULT                                           /** <!--original id (server index) -->*/
        + ",LuDt" + INT_DEFAULT
        + ",ItemPackageId" + INT_DEFAULT
        + ",thQuantity" + INT_DEFAULT
        + ",AmountPicture" + INT_DEFAULT
        + ");";
  }
  
  /**
   * Defines a measure point with names in four language columns, a type, a unit and a description,
   * all as text. measurepointaffectation.MeasurePointId holds these ids as a plain integer.
   */
  public static String createTableMeasurePoint() {
    return "CREATE TABLE IF NOT EXISTS measurepoint("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT
        + ",ExtId" + TEXT_DEFAULT             /** ExternalId */
        + ",Name_EN" + TEXT_DEFAULT
        + ",Name_FR" + TEXT_DEFAULT
        + ",Name_NL" + TEXT_DEFAULT
        + ",Name_DE" + TEXT_DEFAULT
        + ",MeasureType" + TEXT_DEFAULT
        + ",MeasureUnit" + TEXT_DEFAULT
        + ",Description" + TEXT_DEFAULT
        + ",ServerId" + INT_DEFAULT
        + ",LuDt" + INT_DEFAULT
        + ");";
  }
  /**
   * @short Measurement point Affectations
   * @return the table creation script
   */
  public static String createTableMeasurePointAffectation() {
    // Assigns a measure point to a record through ReferenceTableId/ReferenceId and stores the
    // collected value and date, a default value and three low and three high thresholds, all REAL
    // defaulting to -1.0. OrderId is declared with no type and no default, so SQLite stores NULL
    // when an insert omits it, unlike the -1 used for other ids. The following fragment starts
    // with ", " because the REFERENCES clause has no trailing comma.
    return "CREATE TABLE IF NOT EXISTS measurepointaffectation("
        + " SRS" + INT_DEFAULT
        + ",_id " + PRIMARY_KEY_DEFAULT 
        + ",MeasurePointId" + INT_DEFAULT 
        + ",ExtId" + TEXT_DEFAULT             /** ExternalId */
        + ", Name" + TEXT_DEFAULT
        + ",Description" + TEXT_DEFAULT 
        + ",ReferenceTableId" + INT_DEFAULT 
        + ",ReferenceId" + INT_DEFAULT 
        + ",Uaid" + INT_DEFAULT 
        + ",CollectedValue" + REAL_DEFAULT 
        + ",CollectedDate" + DATE_DEFAULT
        + ",DefaultValue" + REAL_DEFAULT 
        + ",LowThreshold1" + REAL_DEFAULT 
        + ",LowThreshold2" + REAL_DEFAULT
        + ",LowThreshold3" + REAL_DEFAULT 
        + ",HighThreshold1" + REAL_DEFAULT 
        + ",HighThreshold2" + REAL_DEFAULT 
        + ",HighThreshold3" + REAL_DEFAULT 
        + ",SortOrder" + INT_DEFAULT 
        + ",IsDone" + INT_DEFAULT 
        + ",OrderId REFERENCES orders(_id)"
        + ", ServerId" + INT_DEFAULT 
        + ",LuDt" + INT_DEFAULT       
        + ",ObjectCode" + TEXT_DEFAULT
        + ",ObjectName" + TEXT_DEFAULT 
        + ");";
  }
  /**
   * 
   * @return the cluster task Db table string
   */
  public static String createTableClusterTask() {
    // Describes a task with text fields for symptom, follow-up, to-do, location and material info,
    // plus a priority, a status, a reason, three dates and a ReferenceTableId/ReferenceId pair. As
    // in measurepointaffectation, OrderId has no type or default and reads NULL when an insert
    // omits it.
    return "CREATE TABLE IF NOT EXISTS clustertask("
        + " SRS" + INT_DEFAULT                
        + ",_id " + PRIMARY_KEY_DEFAULT       
        + ",ExtId" + TEXT_DEFAULT             
        + ", Name" + TEXT_DEFAULT             
        + ",Description" + TEXT_DEFAULT 
        + ",Commentaire" + TEXT_DEFAULT       
        + ",TaskType" + INT_DEFAULT           
        + ",FollowUp" + TEXT_DEFAULT           
        + ",Symptom" + TEXT_DEFAULT 
        + ",Todo" + TEXT_DEFAULT        
        + ",PriorityId" + INT_DEFAULT 
        + ",CollectedDate" + DATE_DEFAULT 
        + ",BeginDate" + DATE_DEFAULT 
        + ",EndDate" + DATE_DEFAULT 
        + ",ReferenceTableId" + INT_DEFAULT 
        + ",ReferenceId" + INT_DEFAULT      
        + ",Uaid" + INT_DEFAULT 
        + ",SortOrder" + INT_DEFAULT 
        + ",StatusId" + INT_DEFAULT         
        + ",IsDone" + INT_DEFAULT 
        + ",ReasonId" + INT_DEFAULT         
        + ",OrderId REFERENCES orders(_id)"
        + ", ServerId" + INT_DEFAULT 
        + ",LuDt" + INT_DEFAULT       
        + ",Location" + TEXT_DEFAULT        
        + ",MaterialInfo" + TEXT_DEFAULT   
        + ",ObjectCode" + TEXT_DEFAULT
        + ",ObjectName" + TEXT_DEFAULT 
        + ");";
  }

}
