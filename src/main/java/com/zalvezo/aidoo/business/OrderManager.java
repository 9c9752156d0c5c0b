/*
 * Static helpers that create, look up, count, update and delete rows of the orders table, through
 * the app's content provider or its raw SQLite handle. Each order points to an action through
 * TargetId, has its kind in the integer WorkOrder column and its progress in IsDone, and may also
 * carry AssetId, ATLineId, QuestionnaireId or WorkOrderId. Creation paths check for an existing
 * matching row before inserting, and deletion paths remove dependent rows (order lines, answers,
 * pictures, attachments and so on) before the order itself. The class keeps no state; every method
 * works only on the Context's data, so calls can be made in any order, though
 * setCompleteBitOfThisAction and isAllOrderCompleteForThisAction read and write the same IsDone
 * values.
 */
package com.zalvezo.aidoo.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.MTUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderManager 
{
	/**
	 * Private so the class is used only through its static methods.
	 */
	private OrderManager()
	{
		
	}
	
	/**
	 * Returns the OrderSubject of the order with this _id, or "" when no row matches; a NULL
	 * column comes back from getString as null rather than "".
	 */
	public static String getOrderSubject(Context ctx, long idOrder)
	{
		String orderSubject = "";
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[] { "OrderSubject" } , 
				"_id = ? ", 
				new String[]{""+idOrder}, 
				null);
		if(c.moveToFirst())
		{
			orderSubject = c.getString(0);
		}
		c.close();
		return orderSubject;
	}
	
	/**
	 * Same lookup as getOrderSubject but for the commentaire column: "" when the order is missing,
	 * null when the column is NULL.
	 */
	public static String getOrderCommentaire(Context ctx, long idOrder)
	{
		String orderComment = "";
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[] { "commentaire" } , 
				"_id = ? ", 
				new String[]{""+idOrder}, 
				null);
		if(c.moveToFirst())
		{
			orderComment = c.getString(0);
		}
		c.close();
		return orderComment;
	}
	
	public static Order getOrderById(Context ctx, long orderId)
	{
		return new Order(ctx, orderId);
	}
	
	/**
	 * Creates one order per at-line of the action's type that has no matching order yet. LineType
	 * bits 2 and 4 exclude a line: LineType 6 is dropped because 6&2 is 2, while LineType 1 is
	 * kept. The label comes from the libelles table in the language saved under PREF_LANGUAGE in
	 * SyncPrefs, "EN" when unset, and the rows arrive sorted by lineorder then label.
	 */
	public static void findATLinesAndCreateOrders(Context ctx, long idAction, long idShop)
	{
        String atLineTN = "atlines";
        String libelleTN = "libelles";

		SQLiteDatabase sqliteDatabase=MTAidooProvider.getDBHandler(ctx);
		// The LEFT JOIN keeps at-lines that have no label row, so libelle may be NULL and the
		// fallback label below is then used. LIKE with no wildcard matches "ATLINELABEL"
		// case-insensitively for ASCII in SQLite.
		String query = "SELECT "+atLineTN+".serverId,atlinelabelid,missiontype,targetid,lineorder," +
				"Libelle_intitule as libelle " +
				"FROM "+atLineTN+" " +
				"LEFT JOIN "+libelleTN+" ON "+libelleTN+".Libelle_Ordre = "+atLineTN+".atlinelabelid " +
																	"AND Libelle_Objet_intitule LIKE ? " +
																	"AND Libelle_Langue = ? " +
				"WHERE typeid = ? " +
				"AND (("+atLineTN+".LineType&2)!=2 " +
				"AND ("+atLineTN+".LineType&4)!=4)" +				
				"ORDER BY lineorder,Libelle_intitule";
		
		// Bind order must follow the three placeholders: the LIKE object name, the language code,
		// then the action's type id from ActionManager.
		Cursor c = sqliteDatabase.rawQuery(query,
				new String[] 
				      	{ "ATLINELABEL",
      					  ctx.getSharedPreferences("SyncPrefs", 0)
      					  	.getString("PREF_LANGUAGE",
      					  			"EN"),
      					  "" + ActionManager.getActionTypeFor(ctx, idAction)} );

		if(c.moveToFirst())
		{
			do
			{
				int aTLineId = c.getInt(0);//0 => serverId;
				int aTLineMissionType = c.getInt(c.getColumnIndexOrThrow("missiontype"));
				if(aTLineMissionType == AidooConstants.ORDER_EXCEPTION_TYPE)
				{
					// no order is created here for mission type 25
				}
				else
				{
					int targetId = c.getInt(c.getColumnIndexOrThrow("targetid"));
					// The label's first character is upper-cased before the emptiness check, so
					// the check sees the converted value.
					String libelleATLine = MTUtils.asUpperCaseFirstChar(c.getString(c.getColumnIndex("libelle")));
					if(libelleATLine.equals(""))
					{
						// Falls back to the built-in label for this mission type, for example the
						// picture string for type 8.
						libelleATLine = getCommonLibelleForATLine(ctx, aTLineMissionType);
					}
					
					Cursor cOrders = null;
					
					// For these three types the duplicate check ignores ATLineId, so an action
					// gets at most one such action-level order per type even when several at-lines
					// share the type. Every other type is checked per at-line.
					if(aTLineMissionType == AidooConstants.ORDER_SIGNATURE_TYPE || aTLineMissionType == AidooConstants.ORDER_TRANSACTION_TYPE 
							|| aTLineMissionType == AidooConstants.ORDER_WORKORDER_TYPE)
					{
						cOrders = ctx.getContentResolver().query(
								MTAidoo.Orders.CONTENT_URI, 
								new String[]{"_id"},
								"TargetId = ? AND WorkOrder = ? " +
										" AND AssetId = -1", 
								new String[]{idAction+"", aTLineMissionType+""}, 
								null);
					}
					else
					{
						// AssetId = -1 limits the check to action-level orders, so asset orders of
						// the same WorkOrder do not block creation here.
						cOrders = ctx.getContentResolver().query(
								MTAidoo.Orders.CONTENT_URI, 
								new String[]{"_id"},
								"TargetId = ? AND WorkOrder = ? " +
										"AND ATLineId = ? " +
										"AND AssetId = -1", 
								new String[]{idAction+"", aTLineMissionType+"", aTLineId+""}, 
								null);
					}
					// No matching order yet: insert one with IsDone 0, stamped with the current
					// time formatted by AidooConstants.MYSQL_TIMESTAMP.
					if(!cOrders.moveToFirst())
					{
						ContentValues values = new ContentValues();
						values.put("TargetId", idAction);
						values.put("OrderDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
						values.put("WorkOrder", aTLineMissionType);
						values.put("IsDone", 0);
						values.put("ATLineId", aTLineId);
						values.put("OrderSubject", libelleATLine);
						// The at-line's targetid is stored in a different column depending on the
						// type: QuestionnaireId for the CAPI type, TypeId for the commande type,
						// and nowhere for other types.
						if(aTLineMissionType==AidooConstants.ORDER_CAPI_TYPE)
						{
							values.put("QuestionnaireId", targetId);
						}
						else if (aTLineMissionType == AidooConstants.ORDER_COMMANDE_TYPE)
						{
							values.put("TypeId", targetId);
						}
						values.put("ShopId", idShop);
						
						ctx.getContentResolver().insert(MTAidoo.Orders.CONTENT_URI, values);
					}
					cOrders.close();
				}
				
			}
			while(c.moveToNext());
			c.close();
		}
		c.close();
	}

	/**
	 * Maps a WorkOrder code to its localized label, for example 9 to the signature string and 28
	 * to the clusterTask string. An unmapped code, such as 3, yields a text naming the code
	 * instead of throwing.
	 */
	private static String getCommonLibelleForATLine(Context ctx, int aTLineMissionType)
	{

		String libelleATLine = "";
		switch(aTLineMissionType)
		{
			case 0 : libelleATLine = ctx.getString(R.string.order);break;
			case 1 : libelleATLine = ctx.getString(R.string.activity);break;
			case 2 : libelleATLine = ctx.getString(R.string.parts);break;
			case 8 : libelleATLine = ctx.getString(R.string.picture);break;
			case 16 : libelleATLine = ctx.getString(R.string.attachment);break;
			case 9 : libelleATLine = ctx.getString(R.string.signature);break;
			case 6 : libelleATLine = ctx.getString(R.string.audit);break;
			case 7 : libelleATLine = ctx.getString(R.string.capi);break;
			case 24 : libelleATLine = ctx.getString(R.string.presence);break;
			case 23 : libelleATLine = ctx.getString(R.string.travels);break;
			case 27 : libelleATLine = ctx.getString(R.string.measurepoint);break;
			case 28 : libelleATLine = ctx.getString(R.string.clustertask);break;
			default : libelleATLine = "unrecognized atline.missiontype="+aTLineMissionType+"!";break;
		}
		return libelleATLine;
	}
	
	/**
	 * Returns the atmin value of the at-line whose serverId matches, or -1 when none does.
	 */
	public static int getATMinForAtLine(Context ctx, long atLineId)
	{
		int atMin = -1;
		
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.ATLine.CONTENT_URI, 
				new String[] { "atmin" } , 
				"serverId=?", 
				new String[]{""+atLineId}, 
				null);
		
		if(c.moveToFirst())
		{
			atMin = c.getInt(c.getColumnIndex("atmin"));
		}
				
		c.close();
		return atMin;
	}

	/**
	 * Returns the atmax value of the at-line whose serverId matches, or -1 when none does.
	 */
	public static int getATMaxForAtLine(Context ctx, long atLineId)
	{
		int atMax = -1;
		
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.ATLine.CONTENT_URI, 
				new String[] { "atmax" } , 
				"serverId=?", 
				new String[]{""+atLineId}, 
				null);
		
		if(c.moveToFirst())
		{
			atMax = c.getInt(c.getColumnIndex("atmax"));
		}
				
		c.close();
		return atMax;
	}
	
	/**
	 * Reads LineType as text and turns it into an int that is 0 or more. "6" gives 6; a missing
	 * row, NULL, "abc" or "-3" all give 0.
	 */
	public static int getLineTypeForAtLine(Context ctx, long atLineId)
	{		
		String lineT = "";
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.ATLine.CONTENT_URI, 
				new String[] { "LineType" } , 
				"serverId=?", 
				new String[]{""+atLineId}, 
				null);
		if(c.moveToFirst())
		{
			lineT = c.getString(c.getColumnIndex("LineType"));
			if(lineT == null)
				lineT = "";
		}
		c.close();
		int linetype = 0;
		try{
			linetype = Integer.parseInt(lineT);
		}
		catch(NumberFormatException nfe)
		{
			// keep the default line type 0
		}

		if(linetype < 0)
			linetype = 0;
		return linetype;
	}
	
	/**
	 * Returns the first order of the action with this WorkOrder code as an Order, or null when
	 * there is none. When several match, the provider's row order decides which one is returned.
	 */
	public static Order hasMissionTypeForAction(Context ctx, long actionId, int workorder)
	{
		Order order = null;
		long orderId = -1;
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[]{ "_id" }, 
				"TargetId=? AND WorkOrder=?", 
				new String[]{""+actionId,""+workorder}, 
				null);
		if(c.moveToFirst())
		{
			orderId = c.getLong(c.getColumnIndex("_id"));
		}
		c.close();
		
		if(orderId != -1)
			order = OrderManager.getOrderById(ctx, orderId);
		return order;
	}
	

	/**
	 * Returns the parts order (WorkOrder 2) of this action and asset, creating it when missing. An
	 * existing order is returned as is and nothing in it is updated. A new one starts with IsDone
	 * 1.
	 */
	public static long updateOrCreateAssetPartsOrder(Context ctx, long idAction, long idAsset, long idShop)
	{
		long idOrder = getOrderByAssetIdAndActionId(ctx, idAsset, idAction, 2L);
		// Subject is the parts label plus " - " plus the asset name, for example "Parts - Pump 3".
		// If the asset row is missing, the subject ends with " - ".
		String assetName = ctx.getString(R.string.parts)+" - ";
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Assets.CONTENT_URI, 
				new String[]{"name"},
				"_id = ?", 
				new String[]{""+idAsset}, 
				null);
		if(c.moveToFirst())
		{
			assetName += c.getString(c.getColumnIndex("name"));
		}
		c.close();
		
		if(idOrder == -1)
		{
			ContentValues values = new ContentValues();

			values.put("TargetId", idAction);
			values.put("OrderDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
			values.put("WorkOrder", 2);
			values.put("IsDone", 1);
			values.put("OrderSubject", assetName);
			values.put("ShopId", idShop);
			values.put("AssetId", idAsset);

			Uri newOrderId = ctx.getContentResolver().insert(MTAidoo.Orders.CONTENT_URI, values);
			// The provider returns the new row's Uri, and the code takes its last path segment as
			// the new _id.
			idOrder = Long.parseLong(newOrderId.getLastPathSegment());
		}
		
		return idOrder;
	}

	/**
	 * Returns the _id of the first order linking this action and asset, or -1. Passing type -1
	 * matches any WorkOrder. The CAPI type adds QuestionnaireId = -1. Any other value must equal
	 * WorkOrder exactly.
	 */
	public static long getOrderByAssetIdAndActionId(Context ctx, long idAsset, long idAction, long type) 
	{
		long orderId = -1;
		Cursor c = null;		
		
		if(type==AidooConstants.ORDER_CAPI_TYPE)
		{
			c = ctx.getContentResolver().query(
					MTAidoo.Orders.CONTENT_URI, 
					new String[]{"_id"},
					"TargetId = ? AND AssetId = ? " +
							"AND WorkOrder = ? " +
									"AND QuestionnaireId = -1", 
					new String[]{idAction+"", idAsset+"", type+""}, 
					null);
		}
		else if(type==-1)
		{
			c = ctx.getContentResolver().query(
					MTAidoo.Orders.CONTENT_URI, 
					new String[]{"_id"},
					"TargetId = ? AND AssetId = ?", 
					new String[]{idAction+"", idAsset+""}, 
					null);
		}
		else
		{
			c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[]{"_id"},
				"TargetId = ? AND AssetId = ? " +
						"AND WorkOrder = ?", 
				new String[]{idAction+"", idAsset+"", type+""}, 
				null);
		}
		if(c.moveToFirst())
		{
			orderId = c.getLong(0);
		}
		c.close();
		return orderId;
	}

	/**
	 * Deletes the order's lines before the order itself and returns the sum of both delete counts,
	 * for example 3 lines plus 1 order gives 4.
	 */
	public static int deleteOrderAndAllOrderlines(Context ctx, long idOrder) 
	{
		int nbrRecordDeleted = ctx.getContentResolver().delete(
				MTAidoo.OrderLines.CONTENT_URI, 
				"orderId = ? ", 
				new String[]{""+idOrder});
		nbrRecordDeleted += ctx.getContentResolver().delete(
				MTAidoo.Orders.CONTENT_URI, 
				"_id = ? ", 
				new String[]{""+idOrder});
		return nbrRecordDeleted;
	}

	/**
	 * Loads the given order only to find its action, then removes every order of that action for
	 * this asset, not just idOrder, together with their order lines and user answers.
	 */
	public static int deleteOrderAndAllOrderlinesOfAssets(Context ctx, long idOrder, long idAsset)
	{
		Order order = getOrderById(ctx, idOrder);
		long idAction = order.getTargetId();
		int nbrRecordDeleted = 0;
		List<Long> orderToDelete = new ArrayList<Long>();
		Cursor co = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[] { "_id" }, 
				"TargetId = ? AND AssetId = ?", 
				new String[] { idAction+"",idAsset+"" }, 
				null);
		// Ids are collected first and the order rows deleted only after the cursor is closed, so
		// the cursor is never read while its own rows are being removed.
		if(co.moveToFirst())
		{
			do
			{
				long orderId = co.getLong(0);
				nbrRecordDeleted += deleteOrderLines(ctx, orderId);
				nbrRecordDeleted += deleteUserQuestionnaire(ctx, orderId);
				orderToDelete.add(orderId);
			}
			while(co.moveToNext());
		}
		co.close();

		for(int i = 0; i<orderToDelete.size(); i++)
		{
			nbrRecordDeleted += ctx.getContentResolver().delete(
					MTAidoo.Orders.CONTENT_URI, 
					"_id = ? ", 
					new String[]{String.valueOf(orderToDelete.get(i))});
		}
		return nbrRecordDeleted;
	}
	
	/**
	 * Removes all order lines whose orderId matches and returns how many were deleted.
	 */
	public static int deleteOrderLines(Context ctx, long idOrder) 
	{
		int nbrRecordDeleted = ctx.getContentResolver().delete(
				MTAidoo.OrderLines.CONTENT_URI, 
				"orderId = ? ", 
				new String[]{""+idOrder});
		return nbrRecordDeleted;
	}

	/**
	 * User answers are keyed by UserQuestionnaireId, which holds the order's _id, so this clears
	 * the answers of one questionnaire order.
	 */
	public static int deleteUserQuestionnaire(Context ctx, long idOrder) 
	{
		int nbrRecordDeleted = ctx.getContentResolver().delete(
				MTAidoo.UserAnswers.CONTENT_URI, 
				"UserQuestionnaireId = ? ", 
				new String[]{""+idOrder});
		return nbrRecordDeleted;
	}

	/**
	 * Writes IsDone for a single order. No range check is made, so any int the caller passes is
	 * stored.
	 */
	public static void updateOrderIsDone(Context ctx, long idOrder, int orderDone) 
	{
		ContentValues values = new ContentValues();
		values.put("IsDone", orderDone);
		ctx.getContentResolver().update(MTAidoo.Orders.CONTENT_URI, 
				values, 
				"_id = ?", 
				new String[]{""+idOrder});
	}

	/**
	 * Returns the CAPI order (WorkOrder 7) of this action and asset, creating it when missing. An
	 * existing order is returned without being updated.
	 */
	public static long updateOrCreateAssetCapiOrder(Context ctx, long idAction, long idAsset, long idShop, long idQuestionnaire) 
	{
		long idOrder = getOrderByAssetIdAndActionId(ctx, idAsset, idAction, 7L);
		String assetName = ctx.getString(R.string.capi)+" - ";
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Assets.CONTENT_URI, 
				new String[]{"name"},
				"_id = ?", 
				new String[]{""+idAsset}, 
				null);
		if(c.moveToFirst())
		{
			assetName += c.getString(c.getColumnIndex("name"));
		}
		c.close();
		
		// When exactly one questionnaire exists locally, its id replaces the caller's
		// idQuestionnaire. With zero or several, the argument is kept.
		c = ctx.getContentResolver().query(
				MTAidoo.Questionnaires.CONTENT_URI, 
				new String[]{"_id"}, 
				null, 
				null, 
				null);
		if(c.moveToFirst() && c.getCount() == 1)
		{
			idQuestionnaire = c.getLong(c.getColumnIndex("_id"));
		}
		c.close();
		
		// A new order starts with IsDone 0 and the subject "<capi label> - <asset name>".
		if(idOrder == -1)
		{
			ContentValues values = new ContentValues();
			values.put("TargetId", idAction);
			values.put("QuestionnaireId", idQuestionnaire);
			values.put("OrderDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
			values.put("WorkOrder", 7);
			values.put("IsDone", 0);
			values.put("OrderSubject", assetName);
			values.put("ShopId", idShop);
			values.put("AssetId", idAsset);

			Uri newOrderId = ctx.getContentResolver().insert(MTAidoo.Orders.CONTENT_URI, values);
			idOrder = Long.parseLong(newOrderId.getLastPathSegment());
		}
		
		return idOrder;
	}

	/**
	 * Inserts a WorkOrder 1 order tying work order idWO to the action and returns its new _id. It
	 * does not check for an existing one, so each call adds a row.
	 */
	public static long createOrderForThisWorkorderAndAction(Context ctx, long idWO, long idAction, long idShop) 
	{
		ContentValues values = new ContentValues();
		values.put("TargetId", idAction);
		values.put("OrderDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
		values.put("WorkOrder", 1);
		values.put("IsDone", 0);
		values.put("ShopId", idShop);
		values.put("WorkOrderId", idWO);

		Uri newOrderId = ctx.getContentResolver().insert(MTAidoo.Orders.CONTENT_URI, values);
		
		return Long.parseLong(newOrderId.getLastPathSegment());
	}

	/**
	 * Inserts an asset order of the given type and returns its new _id. The subject is the type's
	 * common label plus " - name" when the asset has a name: type 8 with asset "Pump" gives
	 * "<picture label> - Pump".
	 */
	public static long createOrderForAssetAndAction(Context ctx, long idAction, long idShop, long idAsset, int orderType) 
	{
		ContentValues values = new ContentValues();
		values.put("TargetId", idAction);
		values.put("OrderDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
		values.put("WorkOrder", orderType);
		values.put("IsDone", 0);
		values.put("ShopId", idShop);
		values.put("AssetId", idAsset);

		String assetName = "";
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Assets.CONTENT_URI, 
				new String[]{"name"},
				"_id = ?", 
				new String[]{""+idAsset}, 
				null);
		if(c.moveToFirst())
		{
			assetName = c.getString(c.getColumnIndex("name"));
		}
		c.close();
		
		values.put("OrderSubject", getCommonLibelleForATLine(ctx, orderType)+(!"".equals(assetName) ? " - "+assetName : ""));
		
		Uri newOrderId = ctx.getContentResolver().insert(MTAidoo.Orders.CONTENT_URI, values);
		
		return Long.parseLong(newOrderId.getLastPathSegment());
	}	

	/**
	 * Counts WorkOrder 7 orders for this questionnaire, action and asset, leaving out rows with
	 * SRS 3. Exception orders (WorkOrder 25) are not counted here.
	 */
	public static int getNumberOfThisQuestionnaireForThisAction(Context ctx, long questionnaireId, long idAction, long idAsset)
	{
		Cursor co = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[] { "_id" }, 
				"QuestionnaireId = ? AND TargetId = ? AND AssetId = ? AND SRS <> 3 " +
						" AND WorkOrder = 7", 
				new String[] { ""+questionnaireId, ""+idAction, ""+idAsset }, 
				null);
		int toReturn = co.getCount();
		co.close();
		return toReturn;
	}
	
	/**
	 * Inserts a questionnaire order and returns its new _id. With exception true, WorkOrder 7 is
	 * overwritten with 25 before insertion. The reference pair records what the order is about, as
	 * chosen by the caller.
	 */
	public static long createCapiOrderForThisQuestionnaire(Context ctx, long idQuestionnaire, long idAction, String orderName, long idAtline, long idAsset, boolean exception, int referenceTableId, long referenceId)
	{
		ContentValues values = new ContentValues();
		values.put("TargetId", idAction);
		values.put("OrderDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
		values.put("WorkOrder", 7);
		values.put("IsDone", 0);
		values.put("QuestionnaireId", idQuestionnaire);
		values.put("AssetId", idAsset);
		values.put("ATLineId", idAtline);
		values.put("ReferenceId", referenceId);
		values.put("ReferenceTableId", referenceTableId);
		
		if(exception)
		{
			values.put("WorkOrder", 25);
			values.put("TypeId", 1);//value to indentify an exception
		}
		
		String subject = orderName;
		
		// A null or empty orderName falls back to the questionnaire's Title, or "" when that title
		// is NULL.
		if(subject == null || subject.equals(""))
		{
			Cursor c = ctx.getContentResolver().query(
					MTAidoo.Questionnaires.CONTENT_URI, 
					new String[]{"Title"},
					"_id = ?", 
					new String[]{""+idQuestionnaire}, 
					null);
			if(c.moveToFirst())
			{
				subject = c.getString(c.getColumnIndex("Title"));
				if(subject == null)
				{
					subject = "";
				}
			}
			c.close();
		}
		
		// keep only the part of the title before the first " > "
		subject = subject.split(" > ")[0];
		
		// After the split on " > ", "Safety > Fire" is stored as "Safety", and a subject without "
		// > " is stored unchanged.
		values.put("OrderSubject", subject);
		
		Uri newOrderId = ctx.getContentResolver().insert(MTAidoo.Orders.CONTENT_URI, values);
		
		return Long.parseLong(newOrderId.getLastPathSegment());
	}

	/**
	 * Returns the _id of a WorkOrder 7 order with IsDone 0 or 1 (IsDone < 2) for this
	 * questionnaire, action and asset, ignoring SRS 3, or -1 when none exists.
	 */
	public static long getCapiInProgressOrNotStart(Context ctx, long idQuestionnaire, long idAction, long idAsset) 
	{
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[] { "_id" }, 
				"QuestionnaireId = ? AND TargetId = ? AND SRS <> 3 " +
								"AND AssetId = ? AND IsDone < 2 AND WorkOrder = 7", 
				new String[] { ""+idQuestionnaire, ""+idAction, ""+idAsset }, 
				null);
		
		long idCapiInProgress = -1;
		if(c.moveToFirst())
		{
			idCapiInProgress = c.getLong(c.getColumnIndex("_id"));
		}
		c.close();
		return idCapiInProgress;
	}
	
	/**
	 * Counts questionnaire orders, normal (7) and exception (25) alike, that have IsDone exactly
	 * 2. Rows with IsDone 3 are not counted.
	 */
	public static int getNumberOfQuestionnaireDoneForThisAction(Context ctx, long questionnaireId, long idAction, long idAsset)
	{
		Cursor co = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[] { "_id" }, 
				"QuestionnaireId = ? AND TargetId = ? AND AssetId= ? AND SRS <> 3 " +
						" AND (WorkOrder = 7 OR WorkOrder = 25) " +
						" AND IsDone = 2", 
				new String[] { ""+questionnaireId, ""+idAction, ""+idAsset }, 
				null);
		int toReturn = co.getCount();
		co.close();
		return toReturn;
	}

	/**
	 * Same filter as the done count but with IsDone exactly 1.
	 */
	public static int getNumberOfQuestionnaireInProgressForThisAction(Context ctx, long questionnaireId, long idAction, long idAsset)
	{
		Cursor co = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[] { "_id" }, 
				"QuestionnaireId = ? AND TargetId = ? AND AssetId = ? AND SRS <> 3 " +
						" AND (WorkOrder = 7 OR WorkOrder = 25)" +
						" AND IsDone = 1", 
				new String[] { ""+questionnaireId, ""+idAction, ""+idAsset }, 
				null);
		int toReturn = co.getCount();
		co.close();
		return toReturn;
	}

	/**
	 * Copies the WorkOrderId of the original action's first WorkOrder 1 order into a new WorkOrder
	 * 1 order for the replanned action. Nothing is created when the original has no such order or
	 * its WorkOrderId is -1.
	 */
	public static void linkWorkorderToReplanedAction(Context ctx, long originalActionId, long replanedActionId, long shopId) 
	{
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[]{"WorkOrderId"},
				"TargetId = ? AND SRS <> 3 " +
						" AND WorkOrder = 1", 
				new String[]{originalActionId+""}, 
				null);
		if(c.moveToFirst())
		{
			long idWO = c.getLong(c.getColumnIndex("WorkOrderId"));
			if(idWO != -1)
			{
				OrderManager.createOrderForThisWorkorderAndAction(ctx, idWO, replanedActionId, shopId);
			}
		}
		c.close();
	}

	/**
	 * Returns the MissionId column of the order, or -1 when the order does not exist.
	 */
	public static long getMissionId(Context ctx, long idOrder) 
	{
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[]{"MissionId"},
				"_id = ?", 
				new String[]{idOrder+""}, 
				null);
		long missionId = -1;
		if(c.moveToFirst())
		{
			missionId = c.getLong(0);
		}
		c.close();
		return missionId;
	}

	/**
	 * Counts questionnaire orders (WorkOrder 7) with IsDone 2 or more whose action starts on the
	 * current date. date('now') is computed by SQLite in UTC. TypeId != 1 also leaves out rows
	 * whose TypeId is NULL, since NULL != 1 is not true in SQL.
	 */
	public static int getNumberOfQuestionnaireAnsweredForToday(Context ctx) 
	{
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(ctx);
		String orderTN = "orders";
		String actionTN = "actions";

		String query = "SELECT o._id " +
				"FROM "+orderTN+" o INNER JOIN "+actionTN+" a ON o.TargetId = a._id AND date(a.StartTime)=date('now') " +
				"WHERE o.WorkOrder = ? " +
				"AND o.TypeId != ? " +
				"AND o.IsDone >= ?";
				
		String[] args = new String[]{"7","1","2"};
		Cursor c = sqliteDB.rawQuery(query, args);
		int nbr = c.getCount();
		c.close();
		return nbr;
	}
	

	/**
	 * Counts today's exception questionnaires: WorkOrder 25, TypeId 1, IsDone 2 or more. It counts
	 * with count() in SQL, so the single result row is read rather than the cursor size.
	 */
	public static int getNumberOfExceptionQuestionnaireAnsweredForToday(Context ctx) 
	{
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(ctx);
		String orderTN = "orders";
		String actionTN = "actions";

		String query = "SELECT count(o._id) " +
				"FROM "+orderTN+" o INNER JOIN "+actionTN+" a ON o.TargetId = a._id AND date(a.StartTime)=date('now') " +
				"WHERE o.WorkOrder = ? " +
				"AND o.TypeId = ? " +
				"AND o.IsDone >= ?";
				
		String[] args = new String[]{"25","1","2"};
		Cursor c = sqliteDB.rawQuery(query, args);
		int nbr=0;
		if(c.moveToFirst())
		{
			nbr = c.getInt(0);
		}
		c.close();
		return nbr;
	}
	

	/**
	 * Counts WorkOrder 9 orders with IsDone 2 or more on actions that start today.
	 */
	public static int getNumberOfSignatureDoneForToday(Context ctx)
	{
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(ctx);
		String orderTN = "orders";
		String actionTN = "actions";

		String query = "SELECT o._id " +
				"FROM "+orderTN+" o INNER JOIN "+actionTN+" a ON o.TargetId = a._id AND date(a.StartTime)=date('now') " +
				"WHERE o.WorkOrder = ? " +
				"AND o.IsDone >= ?";
				
		String[] args = new String[]{"9", "2"};
		Cursor c = sqliteDB.rawQuery(query, args);
		int nbr = c.getCount();
		c.close();
		return nbr;
	}

	/**
	 * Counts every WorkOrder 9 order on actions that start today, whatever its IsDone. Paired with
	 * the done count above, it gives done-out-of-total.
	 */
	public static int getNumberOfSignatureForToday(Context ctx)
	{
		SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(ctx);
		String orderTN = "orders";
		String actionTN = "actions";

		String query = "SELECT o._id " +
				"FROM "+orderTN+" o INNER JOIN "+actionTN+" a ON o.TargetId = a._id AND date(a.StartTime)=date('now') " +
				"WHERE o.WorkOrder = ? ";
				
		String[] args = new String[]{"9"};
		Cursor c = sqliteDB.rawQuery(query, args);
		int nbr = c.getCount();
		c.close();
		return nbr;
	}

	/**
	 * Counts the action's orders that have a positive ATLineId, ignoring SRS 3. Orders created
	 * without an at-line, such as the asset orders above, are left out. The null check makes a
	 * provider that returns no cursor give 0.
	 */
	public static int getNumberOfOrderForThisAction(Context ctx, long idAction) 
	{
		int nbr = 0;
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[]{"TargetId"},
				"TargetId = ? AND SRS <> 3 " +
											"AND ATLineId > 0 ", 
				new String[]{idAction+""}, 
				null);
		if(c != null)
		{
			nbr = c.getCount();
			c.close();
		}
		return nbr;
	}


	/**
	 * Deletes every order of the action, first removing the rows each WorkOrder code owns, and
	 * returns the number of orders removed. Child rows do not add to that number.
	 */
	public static int removeOrdersOfThisAction(Context ctx, long idAction) 
	{
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[]{"_id", "WorkOrder"}, 
				"TargetId=?", 
				new String[]{idAction+""}, 
				null);
		int i = 0;
		if(c.moveToFirst())
		{
			do
			{
				int workorder = c.getInt(c.getColumnIndex("WorkOrder"));
				long orderId = c.getLong(c.getColumnIndex("_id"));
				// Codes 0, 1 and 2 own order lines; 8 and 9 own pictures; 16 owns attachments and
				// files; 6 owns SKU collects; 23 owns travels; 24 owns availabilities and child
				// actions; 7 and 25 own user answers. Any other code has only its order row
				// deleted.
				switch(workorder)
				{
					case 0 :
					case 2 : 
					case 1 : 
						removeOrderlines(ctx, orderId);
						break;
					case 8 : 
						removePhoto(ctx, orderId); 
						break;
					case 16 : 
						removeAttachmentsAndFiles(ctx, orderId);
						break;
					case 9 : 
						removeSignature(ctx, orderId);
						break;
					case 6 :
						removeSKUCollects(ctx, orderId);
						break;
					case 23 : 
						removeTravelInPrestation(ctx, orderId);
						break;
					case 24 : 
						removePresenceAndAbsence(ctx, orderId, idAction); 
						break;
					case 25 :
					case 7 : 
						removeUserAnswers(ctx, orderId);
						break;
					default : break;
				}
				ctx.getContentResolver().delete(
						MTAidoo.Orders.CONTENT_URI, 
						"_id = ? ", 
						new String[]{""+orderId});
				i++;
			}
			while(c.moveToNext());
		}
		c.close();
		return i;
	}

	/**
	 * Deletes the pictures attached to the order and returns how many were removed.
	 */
	private static int removePhoto(Context ctx, long orderId)
	{
		return ctx.getContentResolver().delete(
				MTAidoo.Pictures.CONTENT_URI, 
				"OrderId = ? ", 
				new String[]{""+orderId});
		
	}
	private static int removeSKUCollects(Context ctx, long orderId)
	{
		return ctx.getContentResolver().delete(
				MTAidoo.SkuCollects.CONTENT_URI, 
				"OrderId = ? ", 
				new String[]{""+orderId});
	}
	private static int removeUserAnswers(Context ctx, long orderId) 
	{
		return ctx.getContentResolver().delete(
				MTAidoo.UserAnswers.CONTENT_URI, 
				"UserQuestionnaireId = ? ", 
				new String[]{""+orderId});
	}
	private static int removeOrderlines(Context ctx, long orderId) 
	{
		return ctx.getContentResolver().delete(
				MTAidoo.OrderLines.CONTENT_URI, 
				"orderId = ? ", 
				new String[]{""+orderId});
	}
	/**
	 * Signatures are stored in the same Pictures table as photos, so this runs the same delete as
	 * removePhoto.
	 */
	private static int removeSignature(Context ctx, long orderId) 
	{
		return ctx.getContentResolver().delete(
				MTAidoo.Pictures.CONTENT_URI, 
				"OrderId = ? ", 
				new String[]{""+orderId});
	}
	/**
	 * Deletes the Files rows referenced by the order's attachments before the attachment rows
	 * themselves. Once the attachments are gone, their FileId values could no longer be read. Both
	 * delete counts are summed.
	 */
	private static int removeAttachmentsAndFiles(Context ctx, long orderId) 
	{
		int nbItemRemoved = 0;
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Attachments.CONTENT_URI, 
				new String[]{"FileId"}, 
				"OrderId = ?", 
				new String[]{""+orderId}, 
				null);
		if(c.moveToFirst())
		{
			do
			{
				long fileId = c.getLong(0);
				nbItemRemoved += ctx.getContentResolver().delete(
						MTAidoo.Files.CONTENT_URI, 
						"_id = ? ", 
						new String[]{""+fileId});
			}
			while(c.moveToNext());
		}
		c.close();
		
		nbItemRemoved += ctx.getContentResolver().delete(
				MTAidoo.Attachments.CONTENT_URI, 
				"OrderId = ? ", 
				new String[]{""+orderId});
		return nbItemRemoved;
	}
	
	private static int removeTravelInPrestation(Context ctx, long orderId) 
	{
		return ctx.getContentResolver().delete(
				MTAidoo.Travels.CONTENT_URI, 
				"OrderId = ? ", 
				new String[]{""+orderId});
	}

	/**
	 * Works by action rather than by order: removes availabilities whose ParentId is the action
	 * and actions whose parentId is the action, and returns both counts added together.
	 */
	private static int removePresenceAndAbsence(Context ctx, long orderId, long idAction) 
	{
		int nbItemRemoved = ctx.getContentResolver().delete(MTAidoo.Availabilities.CONTENT_URI, 
				"ParentId = ?", 
				new String[]{""+idAction});
		
		nbItemRemoved += ctx.getContentResolver().delete(MTAidoo.Actions.CONTENT_URI,
				"parentId = ?", 
				new String[]{""+idAction});
		return nbItemRemoved;
	}


	/**
	 * Asset-level exception questionnaire order: lineType 2 and no item.
	 */
	public static Order createOrderCAPIExceptionForAsset(Context ctx,
			long idAction, long idAsset) 
	{
		return createOrderCAPIExceptionForAssetAndItem(ctx, idAction, idAsset, -1, 2);
	}
	
	/**
	 * Action-level exception questionnaire order: lineType 0 and neither asset nor item.
	 */
	public static Order createOrderCAPIException(Context ctx,
			long idAction) 
	{
		return createOrderCAPIExceptionForAssetAndItem(ctx, idAction, -1, -1, 0);
	}

	/**
	 * Exception questionnaire order for an asset and an item: lineType 4.
	 */
	public static Order createOrderCAPIExceptionForAssetAndItem(Context ctx,
			long idAction, long idAsset, long idItem) 
	{
		return createOrderCAPIExceptionForAssetAndItem(ctx, idAction, idAsset, idItem, 4);
	}
	
	/**
	 * Resolves the action's type, then the exception at-line and exception questionnaire
	 * configured for that type and lineType. When no questionnaire is configured (-1), nothing is
	 * inserted and null is returned.
	 */
	private static Order createOrderCAPIExceptionForAssetAndItem(Context ctx,
			long idAction, long idAsset, long idItem, int lineType) 
	{
		long idActionType = ActionManager.getActionTypeFor(ctx, idAction);
		long idAtLine = ActionTypeManager.getAtlineExceptionId(ctx, idActionType, lineType);
		long idQuestionnaire = ActionTypeManager.getQuestionnaireExceptionId(ctx, idActionType, lineType);

		String assetName = AssetManager.getAssetName(ctx, idAsset);
		Order orderById = null;
		if(idQuestionnaire != -1)
		{
		
			Cursor c = ctx.getContentResolver().query(
					MTAidoo.Questionnaires.CONTENT_URI, 
					new String[]{"Title"}, 
					"QuestionnaireId LIKE ?", 
					new String[]{""+idQuestionnaire}, 
					null);
			// The name is "<asset name> - <questionnaire title>", or the title alone when the
			// asset has no name. createCapiOrderForThisQuestionnaire later keeps only the part
			// before " > ".
			String orderName = "";
			if(!assetName.equals(""))
			{
				orderName = assetName+" - ";
			}
			if(c.moveToFirst())
			{
				orderName += c.getString(0);
			}
			
			c.close();
			// The reference pair defaults to -1/-1 and is set only when lineType matches one of
			// the three ATLINE_LINETYPE constants. The item, the asset or the action is then
			// recorded with its matching table id.
			int referenceTable = -1;
			long referenceId = -1;
			
			if(lineType == AidooConstants.ATLINE_LINETYPE_DISTRIBUTION)
			{
				referenceTable = AidooConstants.REFERENCE_TABLE_ITEM;
				referenceId = idItem;
			}
			else if(lineType == AidooConstants.ATLINE_LINETYPE_ASSET)
			{
				referenceTable = AidooConstants.REFERENCE_TABLE_ASSET;
				referenceId = idAsset;
			}
			else if(lineType == AidooConstants.ATLINE_LINETYPE_ACTION)
			{
				referenceTable = AidooConstants.REFERENCE_TABLE_ACTIONS;
				referenceId = idAction;
			}
			
			long idOrder = OrderManager.createCapiOrderForThisQuestionnaire(ctx, 
					idQuestionnaire,
					idAction,
					orderName,
					idAtLine,
					idAsset,
					true,				
					referenceTable,
					referenceId);
			
			orderById = OrderManager.getOrderById(ctx, idOrder);
		}
		return orderById;
	}

	/**
	 * Moves WorkOrder 10 and 11 orders of the action from IsDone 2 to 3. Orders at any other
	 * IsDone are left alone. isAllOrderCompleteForThisAction then looks for IsDone 3.
	 */
	public static void setCompleteBitOfThisAction(Context ctx, long actionId)
	{
		ContentValues values = new ContentValues();
		values.put("IsDone", 3);
		
		ctx.getContentResolver().update(MTAidoo.Orders.CONTENT_URI, 
				values, 
				"TargetId = ? " +
						"AND IsDone = ? " +
						"AND (WorkOrder = ? OR " +
								"WorkOrder = ?"
										+ ")", 
				new String[]{""+actionId, "2", "10", "11"});
	}
	
	/**
	 * True when no WorkOrder 10 or 11 order of the action has IsDone other than 3. An action with
	 * no such orders at all is reported as complete.
	 */
	public static boolean isAllOrderCompleteForThisAction(Context ctx, long actionId) 
	{
		boolean complete = false;
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				null, 
				"TargetId = ? " +
						"AND IsDone != ? " +
						"AND (WorkOrder = ? OR " +
								"WorkOrder = ?"
										+ ")",
				new String[]{""+actionId, "3", "10", "11"}, 
				null);
		if(c.getCount() == 0)
		{
			complete = true;
		}
		c.close();
		return complete;
	}
	

	/**
	 * Returns the number of assets of this action whose status is at least 2.
	 */
	public static int getNumberOfAssetsDone(Context context, long idAction) 
	{
		int nbOfAssetsDone = 0;
		String ordersTN = "orders";
		String assetsTN = "assets";
		String itemTN = "item";

		
        // Candidate assets are those with an order for the action (ignoring SRS 3) or an item for
        // the action. DISTINCT collapses the join fan-out, so an asset with three orders is
        // checked once.
        String query="SELECT DISTINCT "+assetsTN+"._id as _id "+ "FROM "+ assetsTN
				+ " LEFT JOIN "+ordersTN+" ON "+ordersTN+".AssetId="+assetsTN+"._id AND "+ordersTN+".TargetId=? AND "+ordersTN+".SRS <> 3"
				+ " LEFT JOIN " +itemTN+" ON "+itemTN+".assetid="+assetsTN+"._id AND "+itemTN+".TargetId=?"
				+ "  WHERE "+ordersTN+".AssetId IS NOT NULL OR "+itemTN+".assetid IS NOT NULL"
				+ " ORDER BY "+assetsTN+".SortOrder, "+assetsTN+".name COLLATE NOCASE ASC"
				+ ", "+assetsTN+".reference COLLATE NOCASE ASC";
        String[] parameters=new String[] { ""+idAction, ""+idAction};
		SQLiteDatabase sqliteDatabase = MTAidooProvider.getDBHandler(context);
		Cursor c = sqliteDatabase.rawQuery(query, parameters);
		if (c.moveToFirst()) 
		{
			do 
			{
				long assetId = c.getInt(0);
				if(getStatusOfAssetBasedOnOrdersAndItem(context, idAction, assetId) >= 2)
				{
				
					nbOfAssetsDone++;
				}
			} while (c.moveToNext());
		}
		c.close();
		return nbOfAssetsDone;
	}
	
	
	/**
	 * Returns -1 when the asset has no relevant orders or items, 0 when work has not started, 1
	 * when work is in progress or mixed, 2 when items are done but one is at status 6, and 3 when
	 * finished. WorkOrder 10, 11 and 9 orders are never considered, and 25 is ignored only for the
	 * not-done check.
	 */
	public static int getStatusOfAssetBasedOnOrdersAndItem(Context context, long idAction, long idAsset)
	{
		boolean orderInProgress = false;
		boolean orderDone = false;
		boolean orderNotDone = false;
		
		boolean itemDone=false;
		boolean itemNotDone=false;
		boolean itemDoneButNotDistribued=false;
		
		Cursor cOtherOrderInProgress = context.getContentResolver().query(
                MTAidoo.Orders.CONTENT_URI,
				new String [] {"IsDone","WorkOrder"},
				"WorkOrder NOT IN(10" +
					", 11" +
					", 9) " +
					"AND AssetId= ? AND IsDone = ? AND TargetId=?", 
				new String[]{idAsset+"", "1", idAction+""}, 
				null);
		if(cOtherOrderInProgress.moveToFirst())
		{
			orderInProgress = true;
		}
		cOtherOrderInProgress.close();

		Cursor cOtherOrderNotDone = context.getContentResolver().query(
                MTAidoo.Orders.CONTENT_URI,
				new String [] {"IsDone","WorkOrder"},
				"WorkOrder NOT IN(10" +
					", 11" +
					", 9" +
					", 25) " +
					"AND AssetId= ? AND IsDone = ? AND TargetId=?", 
				new String[]{idAsset+"", "0", idAction+""}, 
				null);
		if(cOtherOrderNotDone.moveToFirst())
		{
			orderNotDone = true;
		}
		cOtherOrderNotDone.close();

		Cursor cOtherOrderDone = context.getContentResolver().query(
                MTAidoo.Orders.CONTENT_URI,
				new String [] {"IsDone","WorkOrder"},
				"WorkOrder NOT IN(10" +
					", 11" +
					", 9) " +
					"AND AssetId= ? AND IsDone = ? AND TargetId=?", 
				new String[]{idAsset+"", "2", idAction+""}, 
				null);
		if(cOtherOrderDone.moveToFirst())
		{
			orderDone = true;
		}
		cOtherOrderDone.close();
		
		// Item statuses come from items whose TourLineId equals the MissionId of some order of
		// this action. Only min and max are kept. With no such item, min(...) is NULL and both
		// stay -1.
		if (idAsset != -1)
		{
			int minItemIsDone=-1, maxItemIsDone=-1;
			String ordersTN = "orders";
			String assetsTN = "assets";
			String itemTN = "item";
			
			String query = "SELECT min("+itemTN+".ItemStatus), max("+itemTN+".ItemStatus)" +
					"FROM "+itemTN+" " +
					"INNER JOIN "+assetsTN+" ON "+assetsTN+"._id="+itemTN+".assetid AND "+assetsTN+"._id= ? " +
					"INNER JOIN "+ordersTN+" ON "+ordersTN+".MissionId="+itemTN+".TourLineId AND "+ordersTN+".TargetId=? ";
			String[] params=new String[]{idAsset+"",idAction+""};
			SQLiteDatabase sqliteDatabase = MTAidooProvider.getDBHandler(context);
			Cursor c = sqliteDatabase.rawQuery(query, params);
			if(c.moveToFirst() && !c.isNull(0))
			{
				minItemIsDone = c.getInt(0);
				maxItemIsDone = c.getInt(1);
			}
			c.close();
			// Item status below 4 counts as not done and 4 or more as done. A max of 6 marks done
			// but not distributed.
			if(minItemIsDone != -1 && minItemIsDone<4)
			{
				itemNotDone=true;
			}
			if(maxItemIsDone>=4)
			{
				itemDone=true;
			}
			if(maxItemIsDone==6)
			{
				itemDoneButNotDistribued=true;
			}
		}	
		
		// Worked cases: an IsDone 1 order always gives 1. Not-done orders plus done orders give 1.
		// Only done orders give 3, unless an item below 4 exists, which lowers the result to 1.
		// Items with min 4 and max 6 and no orders give 2. Only not-done orders give 0.
		if(orderInProgress)
		{
			
			return 1;
		}
		else
		{
			int status = -1;
			if (orderNotDone)
			{
				status=0;
			}
			if(orderDone)
			{
				if(	status==0)
					return 1;
				status=3;
			}
			if(itemDone)
			{
				if(status==0)
					return 1;
				if(itemDoneButNotDistribued)
				{
					status=2;
				}
				else
					status=3;
			}
			if(itemNotDone)
			{
				if(status>=2)
					status=1;
				else
					status=0;
			}
			return status;
		}
	}


	/**
	 * Ensures the action's work order has one WorkOrder 28 order when it has cluster tasks and one
	 * WorkOrder 27 order when it has measure point affectations. Repeated calls add nothing once
	 * these exist. Nothing happens when the action has no work order id above 0.
	 */
	public static void createMeasurePointAffectationAndClusterTaskOrders(
			Context ctx, long idAction, long idShop) 
	{
        long idWo = WorkOrderManager.getWorkOrder(ctx, idAction);
        
        if(idWo>0)
        {
			if( WorkOrderManager.isThereClusterTasksForThisWo(ctx, idWo))
			{
				// The existing-order check is keyed on code, work order and action, so the same
				// work order linked to another action still gets its own order.
				Cursor c = ctx.getContentResolver().query(
						MTAidoo.Orders.CONTENT_URI, 
						new String[]{"_id"}, 
						"WorkOrder = ? " +
								"AND WorkOrderId = ? " +
								"AND TargetId = ?", 
						new String[]{"28",idWo+"",idAction+""}, 
						null);
				boolean alreadyCreated = false;
				if(c.getCount()>0)
				{
					alreadyCreated = true;
				}
				c.close();
				if(!alreadyCreated)
				{
					//creation of one order 
		    		ContentValues values = new ContentValues();
		    		values.put("TargetId", idAction);

					values.put("OrderDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
					values.put("WorkOrder", 28);
					values.put("IsDone", 0);
					values.put("ShopId", idShop);
					values.put("WorkOrderId", idWo);
					ctx.getContentResolver().insert(MTAidoo.Orders.CONTENT_URI, values);
				}        
			}
			
			if(WorkOrderManager.isThereMeasurePointAffectationsForThisWo(ctx, idWo))
			{
				Cursor c = ctx.getContentResolver().query(
						MTAidoo.Orders.CONTENT_URI, 
						new String[]{"_id"}, 
						"WorkOrder = ? " +
								"AND WorkOrderId = ? " +
								"AND TargetId = ?", 
						new String[]{"27",idWo+"",idAction+""}, 
						null);
				boolean alreadyCreated = false;
				if(c.getCount()>0)
				{
					alreadyCreated = true;
				}
				c.close();
				if(!alreadyCreated)
				{
					//creation of one order 
		    		ContentValues values = new ContentValues();
					values.put("TargetId", idAction);

					values.put("OrderDate", AidooConstants.MYSQL_TIMESTAMP.format(new Date()));
					values.put("WorkOrder", 27);
					values.put("IsDone", 0);
					values.put("ShopId", idShop);
					values.put("WorkOrderId", idWo);
					ctx.getContentResolver().insert(MTAidoo.Orders.CONTENT_URI, values);
					            		
				}
        	
			}
        }
	}


	/**
	 * Marks every WorkOrder 27 and 28 order of the action as IsDone 2. Each order's linked measure
	 * point affectations at IsDone 1 are moved to 2 as well, and for WorkOrder 28 orders the
	 * linked cluster tasks too.
	 */
	public static void setMeasureAndTaskDoneOnThisAction(Context ctx, long actionId) 
	{
		Cursor c = ctx.getContentResolver().query(
				MTAidoo.Orders.CONTENT_URI, 
				new String[] {"_id", "WorkOrder" }, 
				"(WorkOrder = ? OR WorkOrder = ?) AND TargetId = ?", 
				new String[] {"28", "27", actionId+""}, 
				null);
		if(c.moveToFirst())
		{
			do
			{
				long idOrder = c.getLong(c.getColumnIndex("_id"));
				if(c.getInt(c.getColumnIndex("WorkOrder")) == 28L)
				{
					setIsDoneOfClusterTaskLinkedToThisOrder(ctx, idOrder);				
				}
				setIsDoneOfMeasurePointAffectationLinkedToThisOrder(ctx, idOrder);				
				ContentValues values = new ContentValues();
				values.put("IsDone", 2);
				ctx.getContentResolver().update(
						MTAidoo.Orders.CONTENT_URI, 
						values, 
						"_id = ?", 
						new String[]{idOrder+""});
			}
			while(c.moveToNext());
		}
		c.close();
	}
	

	/**
	 * Moves the order's measure point affectations from IsDone 1 to 2. Rows at 0 or already at 2
	 * are not changed. The order id is a long concatenated into the selection, so it can only add
	 * digits and a sign.
	 */
	private static void setIsDoneOfMeasurePointAffectationLinkedToThisOrder(Context ctx,	long idOrder) 
	{
		ContentValues values = new ContentValues();
		values.put("IsDone", 2);
		ctx.getContentResolver().update(
				MTAidoo.MeasurePointAffectation.CONTENT_URI, 
				values, 
				"IsDone = ? AND OrderId = "+idOrder, 
				new String[]{"1"});
	}

	/**
	 * Same promotion from IsDone 1 to 2 as for measure point affectations, applied to the cluster
	 * tasks linked to the order.
	 */
	private static void setIsDoneOfClusterTaskLinkedToThisOrder(Context ctx,	long idOrder) 
	{
		ContentValues values = new ContentValues();
		values.put("IsDone", 2);
		ctx.getContentResolver().update(
				MTAidoo.ClusterTask.CONTENT_URI, 
				values, 
				"IsDone = ? AND OrderId = "+idOrder, 
				new String[]{"1"});
	}

}
