/*
 * Declares the contract for a content provider reached through one authority: for each table, a
 * nested class holds the table's content URI, the MIME type strings for one row and for a set of
 * rows, and the column names as string constants. Callers pass a CONTENT_URI to a ContentResolver
 * and use the column constants as projection entries, selection terms, sort clauses and
 * ContentValues keys. Because those strings are what reach the provider, renaming a constant's
 * value changes which column every caller names. Nothing here holds mutable state or runs logic.
 * The only work done is parsing each URI when its nested class is first initialized.
 */
package com.zalvezo.aidoo.db;

import android.net.Uri;

import com.zalvezo.sync.MTBaseColumns;

/**
 * The nested classes are static, so each one is used without an MTAidoo instance. Java initializes
 * each nested class on its own at first use, so reading Actions.CONTENT_URI parses only the
 * actions URI, not the URIs of the other tables.
 */
public final class MTAidoo {
	public static final String AUTHORITY = "com.zalvezo.aidoo.db.MTAidoo";

	public static final class ATLine implements MTBaseColumns {

		/**
		 * The concatenation uses only constants, so the compiler folds it into one string.
		 * Uri.parse then runs once, during class initialization, and every later read returns the
		 * same Uri object.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/atlines");
		/**
		 * These are protected members of a final class, so no subclass can exist and only code in
		 * com.zalvezo.aidoo.db can read them. By the Android convention, the
		 * "vnd.android.cursor.item/" prefix marks a single row and "vnd.android.cursor.dir/" marks
		 * a set of rows. Code that matches on a type should compare against these constants rather
		 * than rebuild the string.
		 */
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.atline";
		/**
		 * The two subtype strings differ in more than the trailing s: the row type uses
		 * vnd.mobiletokens.atline and the set type uses vnd.mobiletoken.atlines. One cannot be
		 * derived from the other by adding or removing a suffix. This split between mobiletokens
		 * for rows and mobiletoken for sets is repeated by every table below.
		 */
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.atlines";
		
		/**
		 * The value is all lower case, targetid, while Orders, Item and SkuCollects use TargetId.
		 * ContentValues keys are compared case-sensitively, so a value stored under one spelling
		 * is not found under the other.
		 */
		public static final String TARGETID = "targetid";
		public static final String ATLINELABELID = "atlinelabelid";		
		public static final String MISSIONTYPE = "missiontype";
		public static final String ATMIN = "atmin";
		public static final String ATMAX = "atmax";
		public static final String TYPEID = "typeid";
		/**
		 * LineType is the only mixed-case value in this table besides serverId, and it is not
		 * written as any constant name suggests. Callers must use the constant rather than
		 * retyping the text.
		 */
		public static final String LINETYPE = "LineType";
		public static final String LINEORDER = "lineorder";
		/**
		 * Holds the same string, serverId, as Skus.SERVERID, so a projection that joins or copies
		 * between the two tables can use either constant for this column.
		 */
		public static final String SERVERID = "serverId";
	}
	
	/**
	 * Contract for the actiontypes path. Its TYPEID value, typeid, is the same string as
	 * ATLine.TYPEID and Pictures.TYPEID.
	 */
	public static final class ActionTypes implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/actiontypes");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.actiontype";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.actiontypes";
				
		public static final String TYPEID = 		"typeid";
		/**
		 * The value is Duration, while the duration column of Actions is ActionDuration. The same
		 * Java name therefore maps to different column strings in the two classes.
		 */
		public static final String DURATION = 		"Duration";
		public static final String FLAG = 			"Flag";
		public static final String COLOR = 			"Color";
		public static final String OPASG = 			"OpAsg";
		/**
		 * Lower-case starttime and stoptime here differ in case from StartTime and StopTime in
		 * Actions and Availabilities. Values copied between these tables must be keyed with each
		 * class's own constant.
		 */
		public static final String STARTTIME = 		"starttime";
		public static final String STOPTIME = 		"stoptime";
		public static final String DEFAULTSTATE = 	"defaultstate";
	}
	
	/**
	 * Contract for the actions path and the widest table in this contract. Its columns fall into
	 * groups: core fields (type, dates, duration, status, order), start and end positions,
	 * mileage, contact details, address details, links to other rows, and fifty generic text slots
	 * str01 to str50.
	 */
	public static final class Actions implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/actions");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.action";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.action";
		
		public static final String	PARENTID 				= "parentId";
		/**
		 * The value Action_Type also appears as Availabilities.ACTIONTYPE, so a row copied from
		 * one table to the other keeps this key unchanged.
		 */
		public static final String	TYPE 					= "Action_Type";
		public static final String	ACTIONSHOPREF_DEBUT 	= "ActionShopRef_Debut";
		public static final String	DURATION 				= "ActionDuration";
		public static final String	CREEAUTEUR 				= "Cree_Auteur";
		public static final String	ACTION_DATE 			= "Action_Date";
		/**
		 * Unlike most constants in this class, the Java name keeps an underscore, ACTION_DATEFIN,
		 * while the value Action_Date_Fin adds a second one. Callers should always go through the
		 * constant.
		 */
		public static final String ACTION_DATEFIN = 		"Action_Date_Fin";
		public static final String COMMENTAIRE 				= "Action_Commentaire";
		public static final String ACTIONSHOPREF_FIN 		= "ActionShopRef_Fin";
		public static final String STATUTID 				= "Action_Statut_Id";
		public static final String ACTIONCATEGORY 			= "ActionCategory";
		/**
		 * The value Action_ordre has a lower-case o, while Availabilities.ACTIONORDRE is
		 * Action_Ordre. Copying between the two tables must therefore map the keys rather than
		 * reuse one constant for both.
		 */
		public static final String ACTION_ORDRE 			= "Action_ordre";
		/**
		 * The four position columns come in start and end pairs: lat_Debut with lon_Debut, and
		 * lat_Fin with lon_Fin. A writer that sets one half of a pair without the other leaves
		 * that position only half filled.
		 */
		public static final String LATDEBUT 				= "lat_Debut";
		public static final String LONDEBUT 				= "lon_Debut";
		public static final String LATFIN 					= "lat_Fin";
		public static final String LONFIN 					= "lon_Fin";
		/**
		 * The two mileage values differ in case, mileAgeIn against MileAgeOut, and both differ
		 * from Availabilities, which uses MileageIN and MileageOUT. Each pair must be read and
		 * written with its own class's constants.
		 */
		public static final String MILEAGEIN 				= "mileAgeIn";
		public static final String ACTION_OBJET 			= "Action_Objet";
		public static final String SOCIETEID 				= "Societe_Id";
		public static final String PROJECTNAME 				= "ProjectName";
		public static final String MILEAGEOUT 				= "MileAgeOut";
		public static final String PAR 						= "Action_Par";
		/**
		 * This sort clause embeds the text of ACTION_DATE rather than the constant. If
		 * ACTION_DATE's value changes, this string must change with it, or sorting will name a
		 * column that no longer exists. As an ascending ORDER BY, it puts the smallest Action_Date
		 * value first, and rows with equal values keep no defined order among themselves.
		 */
		public static final String DEFAULT_SORT_ORDER 		= "Action_Date ASC";
		public static final String STARTTIME 				= "StartTime";		
		public static final String INTERNALCOMMENT 			= "internalComment";
		/**
		 * The contact strings Contact_Fonction, Contact_Nom and Contact_Prenom are the same values
		 * that Contacts uses for FUNCTION, FIRSTNAME and LASTNAME, so a contact's fields can be
		 * copied into an action under the same keys.
		 */
		public static final String CONTACTFONCTION 			= "Contact_Fonction";
		public static final String CONTACTNOM 				= "Contact_Nom";
		public static final String CONTACTPRENOM 			= "Contact_Prenom";
		public static final String CONTACTTEL 				= "Contact_Tel";
		/**
		 * The value contact_email is all lower case, while Contacts.EMAIL is Contact_Email.
		 * Because ContentValues keys are case-sensitive, copying a contact's email into an action
		 * needs the key changed, unlike the other contact fields.
		 */
		public static final String CONTACTEMAIL 			= "contact_email";
		/**
		 * The address columns ActionAddrName through ActionAddrFax share the ActionAddr prefix.
		 * The exception is country_code, which instead matches the text of Shop.COUNTRYCODE.
		 */
		public static final String ADDRNAME 				= "ActionAddrName";
		public static final String ADDRNUM 					= "ActionAddrNum";
		public static final String ADDRSTREET 				= "ActionAddrStreet";
		public static final String ADDRCITY 				= "ActionAddrCity";
		public static final String ADDRZIP 					= "ActionAddrZip";
		public static final String ADDRBOX 					= "ActionAddrBox";
		public static final String COUNTRYCODE 				= "country_code";
		public static final String ADDRTEL 					= "ActionAddrTel";
		public static final String ADDRFAX 					= "ActionAddrFax";		
		public static final String SORTORDER 				= "SortOrder";
		public static final String HASBEENPOSTENCODED 		= "hasBeenPostEncoded";
		public static final String EXTID 					= "ExtId";		
		/**
		 * The value uaidList differs from the Uaid and uaid columns of ClusterTask,
		 * MeasurePointAffectation and Personnels. It is its own column, not a spelling of theirs.
		 */
		public static final String UAIDLIST 				= "uaidList";
		public static final String REFACTIONID 				= "refActionId";
		/**
		 * DoFrom and DoTo are written in the same mixed case as DEFAULT_SORT_ORDER is not. Sorting
		 * on them needs a new clause and cannot reuse DEFAULT_SORT_ORDER.
		 */
		public static final String DO_FROM = 				"DoFrom";
		public static final String DO_TO = 					"DoTo";
		public static final String REASONID = 				"reason_id";
		public static final String EXTADDRESSID = 			"ExtAddressId";
		public static final String STOPTIME = 				"StopTime";
		
		/**
		 * The generic slots are numbered with two digits, so code that builds a name from an index
		 * must zero-pad it. For example, String.format("str%02d", 7) gives str07. Zero padding
		 * also keeps text order equal to numeric order: str09 sorts before str10, whereas an
		 * unpadded str9 would sort after str10.
		 */
		public static final String STR01 = "str01";
		public static final String STR02 = "str02";
		public static final String STR03 = "str03";
		public static final String STR04 = "str04";
		public static final String STR05 = "str05";
		public static final String STR06 = "str06";
		public static final String STR07 = "str07";
		public static final String STR08 = "str08";
		public static final String STR09 = "str09";
		public static final String STR10 = "str10";
		public static final String STR11 = "str11";
		public static final String STR12 = "str12";
		public static final String STR13 = "str13";
		public static final String STR14 = "str14";
		public static final String STR15 = "str15";
		public static final String STR16 = "str16";
		public static final String STR17 = "str17";
		public static final String STR18 = "str18";
		public static final String STR19 = "str19";
		public static final String STR20 = "str20";
		public static final String STR21 = "str21";
		public static final String STR22 = "str22";
		public static final String STR23 = "str23";
		public static final String STR24 = "str24";
		public static final String STR25 = "str25";
		public static final String STR26 = "str26";
		public static final String STR27 = "str27";
		public static final String STR28 = "str28";
		public static final String STR29 = "str29";
		public static final String STR30 = "str30";
		public static final String STR31 = "str31";
		public static final String STR32 = "str32";
		public static final String STR33 = "str33";
		public static final String STR34 = "str34";
		public static final String STR35 = "str35";
		public static final String STR36 = "str36";
		public static final String STR37 = "str37";
		public static final String STR38 = "str38";
		public static final String STR39 = "str39";
		public static final String STR40 = "str40";
		public static final String STR41 = "str41";
		public static final String STR42 = "str42";
		public static final String STR43 = "str43";
		public static final String STR44 = "str44";
		public static final String STR45 = "str45";
		public static final String STR46 = "str46";
		public static final String STR47 = "str47";
		public static final String STR48 = "str48";
		public static final String STR49 = "str49";
		/**
		 * str50 is the last slot declared here. An index of 51 would format to str51, which has no
		 * constant in this class.
		 */
		public static final String STR50 = "str50";
	}

	/**
	 * Contract for the answers path. QUESTIONID and NEXTID share their text with Questions, and
	 * ANSWERVALUE shares its text with UserAnswers.
	 */
	public static final class Answers implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/answers");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.answer";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.answers";
		
		public static final String QUESTIONID = "QuestionId";
		public static final String ANSWERORDER = "AnswerOrder";
		public static final String TEXTE = "Texte";
		public static final String NEXTID = "NextId";
		public static final String ANSWERVALUE = "AnswerValue";
		/**
		 * AnswerId is declared next to the id column that the table gets through MTBaseColumns, so
		 * an answer row can carry two distinct identifiers.
		 */
		public static final String ANSWERID = "AnswerId";
	}
	
	/**
	 * Contract for the assets path. Besides named columns, it declares typed generic slots: thirty
	 * text (str01 to str30), five integer, five date-named and five double-named columns.
	 */
	public static final class Assets implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/assets");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.asset";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.assets";
		
		public static final String DESCRIPTION = "description";
		/**
		 * The Java name is TYPE, but the column text is TypeId, the same string as Orders.TYPEID
		 * and WorkOrders.TYPE.
		 */
		public static final String TYPE = 		"TypeId";
		public static final String NAME = 		"name";
		public static final String IDENTIFICATION = "identification";
		public static final String BARCODE = 	"BarCode";
		public static final String REFERENCE = 	"reference";
		public static final String SHOPID = 	"shopId";
		public static final String SORTORDER = 	"SortOrder";
		public static final String DISPLAYPLACE = "DisplayPlace";
		
		public static final String STR01 = "str01";
		public static final String STR02 = "str02";
		public static final String STR03 = "str03";
		public static final String STR04 = "str04";
		public static final String STR05 = "str05";
		public static final String STR06 = "str06";
		public static final String STR07 = "str07";
		public static final String STR08 = "str08";
		public static final String STR09 = "str09";
		public static final String STR10 = "str10";
		public static final String STR11 = "str11";
		public static final String STR12 = "str12";
		public static final String STR13 = "str13";
		public static final String STR14 = "str14";
		public static final String STR15 = "str15";
		public static final String STR16 = "str16";
		public static final String STR17 = "str17";
		public static final String STR18 = "str18";
		public static final String STR19 = "str19";
		public static final String STR20 = "str20";
		public static final String STR21 = "str21";
		public static final String STR22 = "str22";
		public static final String STR23 = "str23";
		public static final String STR24 = "str24";
		public static final String STR25 = "str25";
		public static final String STR26 = "str26";
		public static final String STR27 = "str27";
		public static final String STR28 = "str28";
		public static final String STR29 = "str29";
		public static final String STR30 = "str30";
		/**
		 * The int, dt and double slots run from 01 to 05, so an index formatted with %02d must
		 * stay within 1 to 5 for these prefixes.
		 */
		public static final String INT01 = "int01";
		public static final String INT02 = "int02";
		public static final String INT03 = "int03";
		public static final String INT04 = "int04";
		public static final String INT05 = "int05";
		public static final String DT01 = "dt01";
		public static final String DT02 = "dt02";
		public static final String DT03 = "dt03";
		public static final String DT04 = "dt04";
		public static final String DT05 = "dt05";
		public static final String DOUBLE01 = "double01";
		public static final String DOUBLE02 = "double02";
		public static final String DOUBLE03 = "double03";
		public static final String DOUBLE04 = "double04";
		public static final String DOUBLE05 = "double05";
	}

	/**
	 * Contract for the assortment path. It declares a single column constant, NAME.
	 */
	public static final class Assortment implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/assortment");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.assortment";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.assortments";
		
		public static final String NAME = "Name";								
	}

	/**
	 * Contract for the attachments path. Besides ActionId, ShopId, OrderId and FileId, its
	 * ReferenceId and ReferenceTableId pair is the same pair of strings that ClusterTask,
	 * MeasurePointAffectation, Orders, Pictures, TableLogs and Tag use.
	 */
	public static final class Attachments implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/attachments");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.attachments";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.attachments";
		
		public static final String ACTIONID = "ActionId";
		public static final String REFERENCEID = "ReferenceId";
		public static final String REFERENCETABLEID = "ReferenceTableId";
		public static final String SHOPID = "ShopId";
		public static final String ORDERID = "OrderId";
		public static final String FILEID = "FileId";
	}

	/**
	 * Contract for the availabilities path. Many values repeat those of Actions, but not all of
	 * them: ParentId, Action_Ordre, MileageIN and MileageOUT differ in case from the Actions
	 * strings.
	 */
	public static final class Availabilities implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/availabilities");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.availabilitie";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.availabilitie";
		
		public static final String RECURRENCE_ID = "RecurrenceId";				
		/**
		 * The value ParentId differs in case from Actions.PARENTID (parentId) and
		 * RoutePlanning.PARENTID (parentid). Each table's constant must be used for its own rows.
		 */
		public static final String PARENTID = "ParentId";						
		public static final String ACTIONTYPE = "Action_Type";					
		public static final String ACTIONOBJET = "Action_Objet";				
		public static final String ACTIONPAR = "Action_Par";					
		public static final String ACTIONDATE = "Action_Date";					
		public static final String ACTIONORDRE = "Action_Ordre";				
		public static final String ACTIONCOMMENTAIRE = "Action_Commentaire";	
		public static final String ACTIONDATEFIN = "Action_Date_Fin";			
		public static final String ACTIONSHOPREF_DEBUT = "ActionShopRef_Debut"; 
		public static final String ACTIONSHOPREF_FIN = "ActionShopRef_Fin";		
		public static final String LATDEBUT = "lat_Debut";						
		public static final String LONDEBUT = "lon_Debut";						
		public static final String LATFIN = "lat_Fin";							
		public static final String LONFIN = "lon_Fin";							
		public static final String MILEAGEIN = "MileageIN";						
		public static final String MILEAGEOUT = "MileageOUT";					
		public static final String STARTTIME = "StartTime";						
		public static final String STOPTIME = "StopTime";						
		public static final String SOCIETE_ID = "Societe_Id";					
		public static final String PERSONNEL_TYPE = "PersonnelType";					
		public static final String EXTID = "ExtId";							
		/**
		 * This is the same literal as Actions.DEFAULT_SORT_ORDER and names ACTIONDATE's text,
		 * Action_Date. A change to ACTIONDATE must be repeated here.
		 */
		public static final String DEFAULT_SORT_ORDER = "Action_Date ASC";		
		public static final String STR01 = "str01";
		public static final String STR02 = "str02";
		public static final String STR03 = "str03";
		public static final String STR04 = "str04";
		public static final String STR05 = "str05";
		public static final String STR06 = "str06";
		public static final String STR07 = "str07";
		public static final String STR08 = "str08";
		public static final String STR09 = "str09";
		public static final String STR10 = "str10";
		public static final String STR11 = "str11";
		public static final String STR12 = "str12";
		public static final String STR13 = "str13";
		public static final String STR14 = "str14";
		public static final String STR15 = "str15";
		public static final String STR16 = "str16";
		public static final String STR17 = "str17";
		public static final String STR18 = "str18";
		public static final String STR19 = "str19";
		public static final String STR20 = "str20";
	}

	/**
	 * Contract for the clustertask path. Its constants put an underscore in the Java names
	 * (REFERENCE_ID, REFERENCETABLE_ID), while other tables spell the same strings REFERENCEID and
	 * REFERENCETABLEID. The column text is still ReferenceId and ReferenceTableId.
	 */
	public static final class ClusterTask implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/clustertask");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.clustertask";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.clustertask";
		
		public static final String REFERENCE_ID = "ReferenceId";
		public static final String REFERENCETABLE_ID = "ReferenceTableId";
		public static final String UAID = "Uaid";
		public static final String OBJECT_NAME = "ObjectName";
		public static final String OBJECT_CODE = "ObjectCode";
		public static final String EXTID = "ExtId";
		public static final String DESCRIPTION = "Description";
		public static final String STATUS_ID = "StatusId";
		public static final String MATERIAL_INFO = "MaterialInfo";
		public static final String PRIORITY_ID = "PriorityId";
		public static final String SYMPTOM = "Symptom";
		public static final String TASK_TYPE = "TaskType";
		public static final String ISDONE = "IsDone";
		public static final String COLLECTED_DATE = "CollectedDate";
		public static final String COMMENTAIRE = "Commentaire";
		public static final String SORTORDER = "SortOrder";
		public static final String BEGIN_DATE = "BeginDate";
		public static final String END_DATE = "EndDate";
		public static final String NAME = "Name";
		public static final String TODO = "Todo";
		public static final String LOCATION = "Location";
		public static final String REASON_ID = "ReasonId";
		public static final String FOLLOW_UP = "FollowUp";
		public static final String ORDERID = "OrderId";
	}

	/**
	 * Contract for a table whose path is configelt, not config. Rows are name and value pairs
	 * stored under the columns name and value.
	 */
	public static final class Config implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/configelt");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.configelt";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.configelt";
		
		public static final String NAME = "name";
		public static final String VALUE = "value";
	}

	/**
	 * Contract for the contacts path.
	 */
	public static final class Contacts implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contacts");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.contact";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.contacts";
		
		public static final String SOCIETEID = "Societe_Id";
		public static final String FUNCTION = "Contact_Fonction";
		/**
		 * FIRSTNAME is bound to Contact_Nom and LASTNAME to Contact_Prenom. These are the same
		 * strings Actions names CONTACTNOM and CONTACTPRENOM, so copying a contact into an action
		 * pairs FIRSTNAME with CONTACTNOM.
		 */
		public static final String FIRSTNAME = "Contact_Nom";
		public static final String LASTNAME = "Contact_Prenom";
		public static final String EMAIL = "Contact_Email";
		public static final String FAX = "Contact_Con_Fax";
		public static final String TEL = "Contact_Con_Tel";
		public static final String MOBILE = "Contact_Mobile";
		public static final String COMMENT = "Contact_Commentaire";
		public static final String TITLE = "Contact_Titre";
		public static final String LANGUAGE = "Contact_Langue";
	}

	/**
	 * Contract for the datacontrols path. Several strings, such as FieldCol, FieldOrder,
	 * FieldType, FieldCombo and SectionOrdre, have the same text as the matching constants in
	 * Sections.
	 */
	public static final class DataControls implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/datacontrols");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.datacontrol";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.datacontrols";
		
		public static final String MODULETYPEID = "ModuleTypeId";
		public static final String MODULETYPENAME = "ModuleTypeName";
		public static final String TABID = "TabId";
		public static final String TABNAME = "TabName";
		public static final String MODULE = "Module";
		public static final String SECTIONID = "SectionId";
		public static final String FIELDNAME = "fieldName";
		public static final String DEFAULTVALUE = "DefaultValue";
		/**
		 * MaxValue and MinValue are distinct column strings from Sections' FieldMax and FieldMin,
		 * so bounds read from one table are not found under the other's constants.
		 */
		public static final String MAXVALUE = "MaxValue";
		public static final String MINVALUE = "MinValue";
		public static final String FIELDDISPLAY = "FieldDisplay";
		public static final String FIELDTYPE = "FieldType";
		public static final String FIELDCOL = "FieldCol";
		public static final String FIELDORDER = "FieldOrder";
		public static final String TABORDER = "TabOrder";
		public static final String SECTIONORDRE = "SectionOrdre";
		public static final String FIELDMANDATORY = "FieldMandatory";
		public static final String FIELDREADONLY = "FieldReadOnly";
		public static final String FIELDDISABLECOPY = "FieldDisableCopy";
		public static final String FIELDCOMBO = "FieldCombo";
		public static final String VISIBILITY = "Visibility";
	}

	/**
	 * Contract for the files path. Its columns are prefixed with File, except ModifieLe and
	 * Commentaire.
	 */
	public static final class Files implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/files");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.files";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.files";
		
		public static final String FILENAME = "FileName";
		public static final String PATH = "FilePath";
		public static final String DESCRIPTION = "FileDescr";
		public static final String SIZE = "FileSize";
		public static final String MIMETYPE = "FileMimeType";
		public static final String FILEATTACHED = "FileAttached";
		public static final String MODIFIELE = "ModifieLe";
		public static final String COMMENTAIRE = "Commentaire";
	}

	/**
	 * Contract for the hierarchylabels path. PARENTID's value, parentId, matches Actions.PARENTID
	 * in case.
	 */
	public static final class HierarchyLabel implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/hierarchylabels");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.hierarchylabel";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.hierarchylabel";
		
		public static final String LABELORDER = "LabelOrder";
		public static final String HLABEL = "hlabel";
		public static final String LABELGROUP = "LabelGroup";
		public static final String LABELCONTEXT = "LabelContext";
		public static final String PARENTID = "parentId";
		public static final String EXTID = "ExtId";
	}
	
	/**
	 * Contract for the path item, which is singular, unlike most paths here.
	 */
	public static final class Item implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/item");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.item";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.item";
		
		public static final String SKUID = "SkuId";
		public static final String QUANTITY = "Quantity";
		public static final String NAME = "Name";
		public static final String SORTORDER = "SortOrder";
		public static final String EXTERNALID = "ExternalId";
		public static final String COMMENTAIRE = "Commentaire";
		public static final String THQUANTITY = "thQuantity"; // Quantité théorique ou demandée pour un AT
		public static final String TARGETID = "TargetId";
		public static final String TOURID = "TourId";
		public static final String TOURLINEID = "TourLineId";
		/**
		 * The value assetid is all lower case, while Orders.ASSETID is AssetId. Each class's
		 * constant must be used for its own table.
		 */
		public static final String ASSETID = "assetid";
		public static final String ITEMSTATUS = "ItemStatus";
		public static final String MISSINGREASON = "MissingReason";
		public static final String ITEMPACKAGEID = "ItemPackageId";
		public static final String AMOUNTPICTURE = "AmountPicture";
		public static final String PACKAGENAME = "PackageName";
		public static final String ACTION_CHECK = "ActionCheck";
		public static final String ROUTE_PLANNING_CHECK = "RoutePlanningCheck";
	}

	/**
	 * Contract for the libelles path. Its column strings mix Libelle_ prefixes in two cases,
	 * libelle_objet_type and Libelle_Objet_intitule.
	 */
	public static final class Libelle implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/libelles");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.libelle";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.libelle";
		
		public static final String OBJETTYPE = "libelle_objet_type";
		public static final String OBJETINTITULE = "Libelle_Objet_intitule";
		public static final String LANGUE = "Libelle_Langue";
		public static final String ORDRE = "Libelle_Ordre";
		public static final String INTITULE = "Libelle_intitule";
		/**
		 * Unlike every other generic text slot here, this value starts with a capital S, Str01. A
		 * name built with String.format("str%02d", 1) gives str01 and does not equal it.
		 */
		public static final String STR01 = "Str01";
	}

	/**
	 * Contract for the measurepoint path. The path is a text prefix of measurepointaffectation, so
	 * a matcher that tests paths with startsWith would also match the affectation table. Only
	 * whole path-segment matching tells them apart.
	 */
	public static final class MeasurePoint implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/measurepoint");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.measurepoint";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.measurepoint";
		
		public static final String DESCRIPTION = "Description";				
		public static final String MEASURE_TYPE = "MeasureType";			
		public static final String MEASURE_UNIT = "MeasureUnit";			
		/**
		 * The name is stored once per language in four columns, Name_EN, Name_NL, Name_FR and
		 * Name_DE. Reading a localized name means choosing the column by language code.
		 */
		public static final String NAME_EN = "Name_EN";						
		public static final String NAME_NL = "Name_NL";						
		public static final String NAME_FR = "Name_FR";						
		public static final String NAME_DE = "Name_DE";						
		public static final String EXTID = "ExtId";							
	}

	/**
	 * Contract for the measurepointaffectation path. MEASUREPOINT_ID holds the MeasurePointId
	 * column, and the table reuses the Uaid, ObjectName, ObjectCode, IsDone and CollectedDate
	 * strings that ClusterTask also declares.
	 */
	public static final class MeasurePointAffectation implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/measurepointaffectation");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.measurepointaffectation";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.measurepointaffectation";
		
		public static final String REFERENCE_ID = "ReferenceId";					
		public static final String REFERENCETABLE_ID = "ReferenceTableId";			
		public static final String UAID = "Uaid";									
		public static final String MEASUREPOINT_ID = "MeasurePointId";				
		public static final String OBJECT_NAME = "ObjectName";						
		public static final String OBJECT_CODE = "ObjectCode";						
		public static final String EXTID = "ExtId";									
		public static final String DESCRIPTION = "Description";						
		public static final String ISDONE = "IsDone";								
		public static final String COLLECTED_DATE = "CollectedDate";				
		public static final String COLLECTED_VALUE = "CollectedValue";				
		public static final String SORTORDER = "SortOrder";							
		public static final String ORDERID = "OrderId";		
		public static final String NAME = "Name";			
		public static final String DEFAULT_VALUE = "DefaultValue";
		/**
		 * Three low and three high threshold columns are declared, numbered 1 to 3 with no zero
		 * padding, so an index is appended as-is: LowThreshold + 2 gives LowThreshold2.
		 */
		public static final String LOW_THRESHOLD_1 = "LowThreshold1";
		public static final String LOW_THRESHOLD_2 = "LowThreshold2";
		public static final String LOW_THRESHOLD_3 = "LowThreshold3";
		public static final String HIGH_THRESHOLD_1 = "HighThreshold1";
		public static final String HIGH_THRESHOLD_2 = "HighThreshold2";
		public static final String HIGH_THRESHOLD_3 = "HighThreshold3";
	}

	/**
	 * Contract for the orderlines path. Its column values are mostly lower case, except
	 * CategoryId, ShopId, SkuId, Note, WorkOrderId, OriginId and DestinationId.
	 */
	public static final class OrderLines implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/orderlines");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.orderline";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.orderlines";
		
		/**
		 * The value orderId differs in case from the OrderId column used by Attachments,
		 * ClusterTask, Item, MeasurePointAffectation, Pictures, SkuCollects and Travels.
		 */
		public static final String ORDERID = "orderId";
		public static final String COMMENT = "comment";
		public static final String QTY = "qty";
		public static final String CATEGORYID = "CategoryId";
		public static final String SHOPID = "ShopId";
		public static final String SKUID = "SkuId";		
		public static final String DESCRIPTION = "description";
		public static final String STATUS = "status";
		public static final String UNITPRICE = "unitprice";
		public static final String ISDONE = "isDone";
		public static final String VAT = "vat";
		public static final String ORDERTYPE = "orderType";
		public static final String CREEAUTEUR = "cree_auteur";
		public static final String NOTE = "Note";
		public static final String WORKORDERID = "WorkOrderId";
		public static final String ORIGINID = "OriginId";
		public static final String DESTINATIONID = "DestinationId";
		
		/**
		 * The generic columns col01 to col20 are zero-padded like the str slots, and SkuCollects
		 * declares the same twenty strings. An index outside 1 to 20 formats to a name with no
		 * constant here.
		 */
		public static final String COL01 = "col01";
		public static final String COL02 = "col02";
		public static final String COL03 = "col03";
		public static final String COL04 = "col04";
		public static final String COL05 = "col05";
		public static final String COL06 = "col06";
		public static final String COL07 = "col07";
		public static final String COL08 = "col08";
		public static final String COL09 = "col09";
		public static final String COL10 = "col10";
		public static final String COL11 = "col11";
		public static final String COL12 = "col12";
		public static final String COL13 = "col13";
		public static final String COL14 = "col14";
		public static final String COL15 = "col15";
		public static final String COL16 = "col16";
		public static final String COL17 = "col17";
		public static final String COL18 = "col18";
		public static final String COL19 = "col19";
		public static final String COL20 = "col20";
	}

	/**
	 * Contract for the orders path. It carries many link columns (questionnaire, wholesaler, shop,
	 * user, target, mission, ATLine, reference pair, asset and work order) plus twenty generic
	 * text slots.
	 */
	public static final class Orders implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/orders");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.order";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.orders";
		
		public static final String QUESTIONNAIREID = "QuestionnaireId";		
		public static final String TYPEID = "TypeId";						
		public static final String WHOLESALERID = "wholeSalerId";			
		public static final String SHOPID = "ShopId";						
		public static final String USERID = "UserID";						
		public static final String DELIVERYDATE = "deliveryDate";			
		public static final String TARGETID = "TargetId";					
		public static final String MISSIONID = "MissionId";					
		public static final String COMMENTAIRE = "commentaire";				
		public static final String ISDONE = "IsDone";						
		public static final String ATLINEID = "ATLineId";					
		public static final String PAID = "paid";							
		public static final String TOBEFAXED = "ToBeFaxed";					
		public static final String SCORE = "Score";							
		public static final String REFERENCEID = "ReferenceId";				
		public static final String REFERENCETABLEID = "ReferenceTableId";	
		public static final String DIRECTSALES = "directSales";				
		public static final String ORDERDATE = "OrderDate";					
		public static final String ORDERSUBJECT = "OrderSubject";			
		/**
		 * WorkOrder and WorkOrderId are two separate column strings, so writing one does not set
		 * the other.
		 */
		public static final String WORKORDER = "WorkOrder";					
		public static final String ASSETID = "AssetId";
		public static final String WORKORDERID = "WorkOrderId";								

		/**
		 * Zero-padded text slots str01 to str20. A formatted index above 20 has no constant in
		 * this class.
		 */
		public static final String STR01 = "str01";
		public static final String STR02 = "str02";
		public static final String STR03 = "str03";
		public static final String STR04 = "str04";
		public static final String STR05 = "str05";
		public static final String STR06 = "str06";
		public static final String STR07 = "str07";
		public static final String STR08 = "str08";
		public static final String STR09 = "str09";
		public static final String STR10 = "str10";
		public static final String STR11 = "str11";
		public static final String STR12 = "str12";
		public static final String STR13 = "str13";
		public static final String STR14 = "str14";
		public static final String STR15 = "str15";
		public static final String STR16 = "str16";
		public static final String STR17 = "str17";
		public static final String STR18 = "str18";
		public static final String STR19 = "str19";
		public static final String STR20 = "str20";
	}

	/**
	 * Contract for the personnels path. UAID's value is lower-case uaid, while ClusterTask and
	 * MeasurePointAffectation use Uaid.
	 */
	public static final class Personnels implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/personnels");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.personnel";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.personnels";
		
		public static final String FIRSTNAME = "FirstName";				
		public static final String LASTNAME = "LastName";				
		public static final String UAID = "uaid";						
		public static final String PHONE = "Phone";				
		public static final String MOBILE = "Mobile";					
	}

	public static final class Pictures implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + 	"/pictures");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.picture";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.pictures";
		
		public static final String REFERENCEID = "ReferenceId";
		public static final String REFERENCETABLEID = "ReferenceTableId";
		/**
		 * The value imagebin is lower case, while VehicleHistImg.IMAGEBIN is Imagebin.
		 */
		public static final String IMAGEBIN = "imagebin";
		public static final String DESCRIPTION = "description";
		public static final String TYPEID = "typeid";
		public static final String CAPTUREDATE = "CaptureDate";
		public static final String ORDERID = "OrderId";
		public static final String LAT = "lat";
		public static final String LON = "lon";
		/**
		 * Category, SubCategory and SubSubCategory are three separate columns, each written on its
		 * own.
		 */
		public static final String CATEGORY = "Category";
		public static final String SUBCATEGORY = "SubCategory";
		public static final String SUBSUBCATEGORY = "SubSubCategory";
		public static final String STR01 = "str01";
	}

	/**
	 * Contract for the questionnaires path. FIRSTQUESTIONID holds FirstQuestionId, and
	 * QUESTIONNAIREID has the same text as Orders.QUESTIONNAIREID.
	 */
	public static final class Questionnaires implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/questionnaires");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.questionnaire";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.questionnaires";
		
		public static final String QUESTIONNAIREID = "QuestionnaireId";		
		public static final String TITLE = "Title";							
		public static final String QUESTIONNAIRETYPE = "QuestionnaireType";	
		public static final String FIRSTQUESTIONID = "FirstQuestionId";		
	}

	/**
	 * Contract for the questions path. QuestionId and NextId are the same strings as in Answers,
	 * and QuestionId also appears in UserAnswers.
	 */
	public static final class Questions implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/questions");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.question";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.questions";
		
		public static final String QUESTIONID = "QuestionId";		
		public static final String TITLE = "Title";					
		public static final String ANSWERTYPE = "AnswerType";		
		public static final String NEXTID = "NextId";				
		public static final String INFOCOMP1 = "InfoComp1";			
		public static final String DEFAULTANSWER = "DefaultAnswer";	
	}

	/**
	 * Contract for the recurrence path.
	 */
	public static final class Recurrence implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/recurrence");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.recurrence";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.recurrence";

		/**
		 * The constant RECURRENT_TYPE maps to the text ReccurentType exactly as written. Callers
		 * must use the constant, since retyping the name from the constant would produce a
		 * different string.
		 */
		public static final String RECURRENT_TYPE = "ReccurentType";
		public static final String DATE_FROM = "DateFrom";
		public static final String DATE_TO = "DateTo";
		public static final String RECUREVERY = "RecurEvery";
		public static final String DAY_SELECTED = "DaySelected";
	}

	/**
	 * Contract for the routeplanning path. VEHICLE_ID holds VhcId, the same text as
	 * VehicleHistImg.VHC_ID and VehicleHistory.VHC_ID.
	 */
	public static final class RoutePlanning implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/routeplanning");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.routeplanning";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.routeplanning";

		public static final String VEHICLE_ID = "VhcId";							
		public static final String ROUTE_ID = "RouteId";							
		public static final String ROUTESETPLANNING_ID = "RouteSetPlanningId";		
		/**
		 * The external ids extroutesetid and extrouteid are all lower case, unlike the mixed-case
		 * RouteId and RouteSetPlanningId above them.
		 */
		public static final String EXTROUTESETID = "extroutesetid";		
		public static final String EXTROUTEID = "extrouteid";		
		public static final String STARTDATE = "StartDate";							
		public static final String STOPDATE = "StopDate";							
		public static final String DURATION = "Duration";							
		public static final String LONGDESC = "LongDesc";							
		public static final String SHORTDESC = "ShortDesc";							
		public static final String RPDATE = "RPDate";
		public static final String NUMBEROFSHOPS = "numberofshops";
		public static final String STARTDAYTIME = "startdaytime";
		public static final String STOPDAYTIME = "stopdaytime";
		/**
		 * The value parentid is all lower case, unlike Actions' parentId and Availabilities'
		 * ParentId.
		 */
		public static final String PARENTID = "parentid";
	}

	/**
	 * Contract for the sections path. FIELDMIN and FIELDMAX hold FieldMin and FieldMax, and
	 * FIELDMINMAXOPTIONAL, FIELDMANDATORYCONDITION, FIELDENABLEDCONDITION and FIELDOPTIONAL are
	 * separate columns next to them.
	 */
	public static final class Sections implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/sections");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.section";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.sections";
		
		public static final String SECTIONID = "SectionId";
		public static final String LABEL = "Label";
		public static final String FIELDCOL = "FieldCol";
		public static final String SECTIONORDRE = "SectionOrdre";			
		public static final String MODULENAME = "ModuleName";				
		public static final String FIELDORDER = "FieldOrder";				
		public static final String FIELDTYPE = "FieldType";					
		public static final String FIELDMIN = "FieldMin";					
		public static final String FIELDMAX = "FieldMax";					
		public static final String FIELDCOMBO = "FieldCombo";				
		public static final String FIELDMINMAXOPTIONAL = "FieldMinMaxOptional";	
		public static final String FIELDMANDATORYCONDITION = "FieldMandatoryCondition";
		public static final String FIELDENABLEDCONDITION = "FieldEnabledCondition";
		public static final String FIELDOPTIONAL = "FieldOptional";
		public static final String MODULEORDER = "ModuleOrder";
	}

	/**
	 * Contract for a table whose path is shops, plural, while the class name is singular.
	 */
	public static final class Shop implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/shops");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.shop";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.shop";
		
		public static final String ACCOUNTMGRID = "accountmgrid";
		public static final String NAME = "Name";
		public static final String RESPNAME = "respName";
		public static final String RESPEMAIL = "RespEmail";
		public static final String RESPPHONE = "RespPhone";
		public static final String COUNTRYCODE = "country_code";
		public static final String ADDRESSZIP = "address_zip";
		public static final String ADDRESSNUM = "address_num";
		public static final String ADDRESBOX = "address_box";
		public static final String LON = "lon";
		public static final String REGION1 = "Region_1";
		public static final String REGION2 = "Region_2";
		public static final String REGION3 = "Region_3";
		public static final String REGION4 = "Region_4";
		public static final String SHOPTYPE = "ShopType";
		public static final String ADDRESSSTREET = "address_street";
		public static final String ADDRESSCITY = "address_city";
		public static final String ADDRESSREGION = "address_region";
		/**
		 * The text assortAsgBin is also declared as Skus.ASSORTASGBIN, so both tables use the same
		 * column name for this field.
		 */
		public static final String ASSORTASGBIN = "assortAsgBin";
		public static final String LAT = "lat";
		public static final String RATING = "rating";
		/**
		 * ISACTIVE maps to the column Active, not IsActive.
		 */
		public static final String ISACTIVE = "Active";
		public static final String VAT = "vat";
		/**
		 * The literal names NAME's text, Name, and sorts ascending by it. A change to NAME must be
		 * repeated here.
		 */
		public static final String DEFAULT_SORT_ORDER = "Name ASC";
		/**
		 * The integer slots INT01 to INT10 are declared out of order, but together they cover 01
		 * through 10. Declaration order does not affect constants, so any index from 1 to 10
		 * formatted as int%02d has a constant.
		 */
		public static final String INT10 = "int10";
		public static final String OPASG = "OpAsg";
		public static final String TOURID = "tourId";
		public static final String LASTVISITDT = "lastVisitDt";
		public static final String INT06 = "int06";
		public static final String COMMENTAIRE = "commentaire";
		public static final String INT09 = "int09";
		public static final String INT08 = "int08";
		public static final String INT07 = "int07";
		public static final String INT04 = "int04";
		public static final String INT05 = "int05";
		public static final String SHOPREF = "shopRef";
		public static final String INT03 = "int03";
		public static final String INT02 = "int02";
		public static final String WEBSITE = "website";
		public static final String INT01 = "int01";
	
		/**
		 * Zero-padded text slots str01 to str50, the same range as Actions.
		 */
		public static final String STR01 = "str01";
		public static final String STR02 = "str02";
		public static final String STR03 = "str03";
		public static final String STR04 = "str04";
		public static final String STR05 = "str05";
		public static final String STR06 = "str06";
		public static final String STR07 = "str07";
		public static final String STR08 = "str08";
		public static final String STR09 = "str09";
		public static final String STR10 = "str10";
		public static final String STR11 = "str11";
		public static final String STR12 = "str12";
		public static final String STR13 = "str13";
		public static final String STR14 = "str14";
		public static final String STR15 = "str15";
		public static final String STR16 = "str16";
		public static final String STR17 = "str17";
		public static final String STR18 = "str18";
		public static final String STR19 = "str19";
		public static final String STR20 = "str20";
		public static final String STR21 = "str21";
		public static final String STR22 = "str22";
		public static final String STR23 = "str23";
		public static final String STR24 = "str24";
		public static final String STR25 = "str25";
		public static final String STR26 = "str26";
		public static final String STR27 = "str27";
		public static final String STR28 = "str28";
		public static final String STR29 = "str29";
		public static final String STR30 = "str30";
		public static final String STR31 = "str31";
		public static final String STR32 = "str32";
		public static final String STR33 = "str33";
		public static final String STR34 = "str34";
		public static final String STR35 = "str35";
		public static final String STR36 = "str36";
		public static final String STR37 = "str37";
		public static final String STR38 = "str38";
		public static final String STR39 = "str39";
		public static final String STR40 = "str40";
		public static final String STR41 = "str41";
		public static final String STR42 = "str42";
		public static final String STR43 = "str43";
		public static final String STR44 = "str44";
		public static final String STR45 = "str45";
		public static final String STR46 = "str46";
		public static final String STR47 = "str47";
		public static final String STR48 = "str48";
		public static final String STR49 = "str49";
		public static final String STR50 = "str50";
	}

	/**
	 * Contract for the shopassortment path. Each row pairs a ShopId with an AssortId.
	 */
	public static final class ShopAssortment implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/shopassortment");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.shopassortment";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.shopassortments";
		
		public static final String SHOPID = "ShopId";						
		public static final String ASSORTID = "AssortId";
	}

	/**
	 * Contract for the shoprelations path. Each row holds two shop columns.
	 */
	public static final class ShopRelations implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/shoprelations");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.shoprelation";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.shoprelations";
		
		public static final String SHOPID = "ShopId";						
		/**
		 * The second shop column's text is Shopid2, with a lower-case i, while the first is
		 * ShopId. The constants, not a pattern derived from SHOPID, give the right name.
		 */
		public static final String SHOPID2 = "Shopid2";
	}

	/**
	 * Contract for the skuassortment path.
	 */
	public static final class SkuAssortment implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/skuassortment");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.skuassortment";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.skuassortments";
		
		/**
		 * The value SKUId differs in case from SkuId in Item and OrderLines.
		 */
		public static final String SKUID = "SKUId";						
		public static final String ASSORTID = "AssortId";				
	}

	/**
	 * Contract for the skucollects path. Alongside the named measures it declares the twenty
	 * generic columns col01 to col20 and the link columns cid, ShopCollectID, OrderId and
	 * TargetId.
	 */
	public static final class SkuCollects implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/skucollects");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.skucollect";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.skucollects";
		
		public static final String QUANTITY = "Quantity";
		public static final String PRICE = "Price";
		public static final String NBRFACING = "NbrFacing";
		public static final String NBRUNITS = "NbrUnits";
		public static final String PROMO = "Promo";
		public static final String LOCATION = "Location";
		public static final String COLLECTTIME = "CollectTime";
		/**
		 * The same twenty column strings as OrderLines, col01 to col20, zero-padded. A formatted
		 * index above 20 has no constant here.
		 */
		public static final String COL01 = "col01";
		public static final String COL02 = "col02";
		public static final String COL03 = "col03";
		public static final String COL04 = "col04";
		public static final String COL05 = "col05";
		public static final String COL06 = "col06";
		public static final String COL07 = "col07";
		public static final String COL08 = "col08";
		public static final String COL09 = "col09";
		public static final String COL10 = "col10";
		public static final String COL11 = "col11";
		public static final String COL12 = "col12";
		public static final String COL13 = "col13";
		public static final String COL14 = "col14";
		public static final String COL15 = "col15";
		public static final String COL16 = "col16";
		public static final String COL17 = "col17";
		public static final String COL18 = "col18";
		public static final String COL19 = "col19";
		public static final String COL20 = "col20";
		public static final String CID = "cid";
		public static final String SHOPCOLLECTID = "ShopCollectID";
		public static final String ORDERID = "OrderId";
		public static final String TARGETID = "TargetId";
	}

	/**
	 * Contract for the skus path. STOCKCATASG has the same text as Stocks.STOCKCATASG, and
	 * ASSORTASGBIN has the same text as Shop.ASSORTASGBIN.
	 */
	public static final class Skus implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/skus");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.sku";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.skus";
		
		public static final String CATEGORY = "Category";					
		public static final String SHORTNAME = "shortname";					
		public static final String LONGNAME = "LongName";					
		public static final String MODULEVIEW = "ModuleView";
		public static final String OPASG = "OpAsg";							
		public static final String SORTORDER = "SortOrder";					
		public static final String MODASG = "modasg";						
		public static final String QUANTITY = "Quantity";					
		public static final String STOCKCATASG = "StockCatAsg";				
		public static final String ASSORTASGBIN = "assortAsgBin";			
		public static final String CATEGORY2 = "category2";					
		public static final String PRICE = "price";							
		public static final String VAT = "vat";								
		public static final String BARCODE = "barcode";						
		public static final String NBRUNITS = "NbrUnits";					
		public static final String SERVERID = "serverId";
		public static final String CONDITIONING = "conditioning";
		public static final String SKUTYPE = "skuType";
		public static final String PRODUCERID = "ProducerId";
		public static final String BRANDID = "BrandId";
		public static final String FAMILY = "Family";
		public static final String SKUGROUP = "SKUGroup";
		public static final String EXTERNALID = "externalId";

		/**
		 * mandatory and displayAffect are declared apart from the block above, but they belong to
		 * the same table and URI as every other constant in Skus.
		 */
		public static final String MANDATORY = "mandatory";
		public static final String DISPLAYAFFECT = "displayAffect";
	}

	/**
	 * Contract for the stocks path. Rows carry a Name and a StockCatAsg value, and the latter is
	 * the same string as Skus.STOCKCATASG.
	 */
	public static final class Stocks implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/stocks");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.stock";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.stocks";
		
		public static final String NAME = "Name";
		public static final String STOCKCATASG = "StockCatAsg";
	}

	/**
	 * Contract for the tablelogs path. It uses the ReferenceTableId and ReferenceId pair plus a
	 * single generic integer column, int01.
	 */
	public static final class TableLogs implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/tablelogs");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.tablelog";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.tablelogs";
		
		public static final String REFERENCETABLEID = "ReferenceTableId";
		public static final String REFERENCEID = "ReferenceId";
		public static final String COMMENTAIRE = "Commentaire";
		public static final String WRITINGTIME = "WritingTime";
		public static final String TYPEID = "TypeId";
		public static final String INT01 = "int01";
	}

	/**
	 * Contract for the path tag, singular.
	 */
	public static final class Tag implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/tag");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.tag";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.tag";
		
		public static final String REFERENCETABLEID = "ReferenceTableId";
		public static final String REFERENCEID = "ReferenceId";
		public static final String COMMENTAIRE = "Commentaire";
		/**
		 * Lon and Lat here start with capitals, while Pictures and Shop use lower-case lon and
		 * lat.
		 */
		public static final String LON = "Lon";
		public static final String LAT = "Lat";
		public static final String TAGKEY = "TagKey";
		public static final String TAGID = "TagId";
	}

	/**
	 * Contract for the travels path. Its columns come in start and stop pairs for date, position,
	 * point of interest, mileage and action id, followed by twenty generic text slots.
	 */
	public static final class Travels implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/travels");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.travel";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.travels";
		
		public static final String DRIVERID = "DriverId";
		public static final String STOPLAT = "StopLat";
		/**
		 * Three mileage sources are stored side by side: the EncodedMileage value, the
		 * DeviceEstimatedMileage value, and the StartMileage and StopMileage pair. Writing one
		 * does not update the others.
		 */
		public static final String ENCODEDMILEAGE = "EncodedMileage";
		public static final String DEVICEESTIMATEDMILEAGE = "DeviceEstimatedMileage";
		public static final String STARTMILEAGE = "StartMileage";
		public static final String ORDERID = "OrderId";
		public static final String STOPPOI = "StopPOI";
		public static final String STARTPOI = "StartPOI";
		public static final String REASON = "Reason";
		public static final String STARTACTIONID = "StartActionId";
		public static final String STOPACTIONID = "StopActionId";
		public static final String STOPMILEAGE = "StopMileage";
		public static final String PRICE = "Price";
		public static final String STARTDATE = "StartDate";
		public static final String STARTLON = "StartLon";
		public static final String PROCESSED = "Processed";
		public static final String TRANSPORTATIONMEAN = "TransportationMean";
		public static final String STOPDATE = "StopDate";
		public static final String EVENTSTATUS = "EventStatus";
		public static final String HASBEENADDEDAFTERSTOP = "hasBeenAddedAfterStop";
		public static final String STARTLAT = "StartLat";
		public static final String STOPLON = "StopLon";
		
		/**
		 * Zero-padded text slots str01 to str20, formatted the same way as in Orders and
		 * WorkOrders.
		 */
		public static final String STR01 = "str01";
		public static final String STR02 = "str02";
		public static final String STR03 = "str03";
		public static final String STR04 = "str04";
		public static final String STR05 = "str05";
		public static final String STR06 = "str06";
		public static final String STR07 = "str07";
		public static final String STR08 = "str08";
		public static final String STR09 = "str09";
		public static final String STR10 = "str10";
		public static final String STR11 = "str11";
		public static final String STR12 = "str12";
		public static final String STR13 = "str13";
		public static final String STR14 = "str14";
		public static final String STR15 = "str15";
		public static final String STR16 = "str16";
		public static final String STR17 = "str17";
		public static final String STR18 = "str18";
		public static final String STR19 = "str19";
		public static final String STR20 = "str20";
	}

	/**
	 * Contract for the useranswers path. QuestionId and AnswerValue match the strings in Answers
	 * and Questions, and UserQuestionnaireId is a column of this table alone.
	 */
	public static final class UserAnswers implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/useranswers");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.useranswer";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.useranswers";
		
		public static final String QUESTIONID = "QuestionId";
		public static final String ANSWERVALUE = "AnswerValue";
		public static final String USERQUESTIONNAIREID = "UserQuestionnaireId";
	}

	/**
	 * Contract for the vehicle path.
	 */
	public static final class Vehicle implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/vehicle");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.vehicle";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.vehicle";
		
		public static final String SHORTDESC = "ShortDesc";
		public static final String VHCTYPE = "VhcType";
		/**
		 * The constant VHCBRAND maps to the column brand, without the Vhc prefix that VHCTYPE's
		 * value VhcType keeps.
		 */
		public static final String VHCBRAND = "brand";
		public static final String EXTID = "ExtId";
	}

	/**
	 * Contract for the vehiclehistimg path. VhcHistId and VhcId are two separate link columns, and
	 * IMAGEBIN's value is Imagebin.
	 */
	public static final class VehicleHistImg implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/vehiclehistimg");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.vehiclehistimg";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.vehiclehistimg";
		
		public static final String VHCHIST_ID = "VhcHistId";						
		public static final String VHC_ID = "VhcId";								
		public static final String IMAGEDATE = "ImageDate";						
		public static final String ISDRAWING = "IsDrawing";						
		public static final String IMAGEBIN = "Imagebin";						
	}

	/**
	 * Contract for the vehiclehistory path. VHC_ID holds VhcId, the same text as
	 * RoutePlanning.VEHICLE_ID.
	 */
	public static final class VehicleHistory implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/vehiclehistory");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.vehiclehistory";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.vehiclehistory";
		
		public static final String VHC_ID = "VhcId";						
		public static final String DRIVER = "Driver";
		public static final String ADDRESS = "address";						
		public static final String CHECKDATE = "CheckDate";					
		public static final String EVENT = "Event";							
		public static final String MILEAGE = "Mileage";						
		public static final String DAMAGE = "Damage";						
		public static final String COMMENT = "Comment";						
		public static final String ENDDATE = "EndDate";						
	}

	/**
	 * Contract for the wholesalers path. It declares a single column constant, NAME, whose value
	 * name is lower case, unlike the Name used by Assortment, ClusterTask and Item.
	 */
	public static final class WholeSalers implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/wholesalers");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.wholesaler";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.wholesalers";
		
		public static final String NAME = "name";
	}

	/**
	 * Contract for the workorders path. Several Java names differ from their column text: STATUS
	 * holds StatusId, SHOP holds ShopId and TYPE holds TypeId.
	 */
	public static final class WorkOrders implements MTBaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/workorders");
		protected static final String	CONTENT_ITEM_TYPE	= "vnd.android.cursor.item/vnd.mobiletokens.workorder";
		protected static final String	CONTENT_TYPE		= "vnd.android.cursor.dir/vnd.mobiletoken.workorders";
		
		public static final String SUBJECT = "subject";								
		/**
		 * The reference pair here is all lower case, referencetableid and referenceid, unlike the
		 * ReferenceTableId and ReferenceId strings in the other tables.
		 */
		public static final String REFERENCETABLEID = "referencetableid";			
		public static final String REFERENCEID = "referenceid";						
		public static final String STATUS = "StatusId";								
		public static final String COMMENTAIRE = "commentaire";						
		public static final String ISDONE = "isDone";								
		public static final String SHOP = "ShopId";									
		public static final String DELIVERYDATE = "deliverydate";                   
		public static final String EXTNUMBER = "extnumber";							
		public static final String USERID = "UserId";								
		public static final String TYPE = "TypeId";								
		public static final String WORKORDERDATE = "workorderdate";				

		/**
		 * Zero-padded text slots str01 to str20. An index above 20 has no constant in this class.
		 */
		public static final String STR01 = "str01";
		public static final String STR02 = "str02";
		public static final String STR03 = "str03";
		public static final String STR04 = "str04";
		public static final String STR05 = "str05";
		public static final String STR06 = "str06";
		public static final String STR07 = "str07";
		public static final String STR08 = "str08";
		public static final String STR09 = "str09";
		public static final String STR10 = "str10";
		public static final String STR11 = "str11";
		public static final String STR12 = "str12";
		public static final String STR13 = "str13";
		public static final String STR14 = "str14";
		public static final String STR15 = "str15";
		public static final String STR16 = "str16";
		public static final String STR17 = "str17";
		public static final String STR18 = "str18";
		public static final String STR19 = "str19";
		public static final String STR20 = "str20";
	}
}
