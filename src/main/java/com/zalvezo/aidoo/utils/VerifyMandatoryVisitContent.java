/*
 * Checks whether a visit is complete enough to close and reports what is missing. run() first
 * checks the configured data-control fields of the action, asset, work order and shop rows, then
 * the action's orders one by one according to each order's WorkOrder code, then the mandatory
 * ATLines for every asset those orders touch. Results build up in shared state: returnValues holds
 * a pass or fail flag per order id, plus false under a negative key for each row type with a
 * failing field. atlineNotDoneByAsset and three message strings also fill up along the way. After
 * deleting the attachment directory, run() sends message 0 to the handler, and the getters are
 * meant to be read after that message arrives.
 */
package com.zalvezo.aidoo.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.zalvezo.aidoo.AidooConstants;
import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.business.ActionManager;
import com.zalvezo.aidoo.business.ActivitesPartsManager;
import com.zalvezo.aidoo.business.AssetManager;
import com.zalvezo.aidoo.business.AuditManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.PictureManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The message strings, returnValues and atlineNotDoneByAsset are never cleared, so running the
 * same instance twice appends to the earlier results.
 */
public class VerifyMandatoryVisitContent implements Runnable {

	private Context context;
	private ContentResolver cr;
	private Handler handler;
	
	/**
	 * Keys are order _id values, or the negative type keys -3 to -6 from
	 * checkMandatoryDataControl. A type key is only ever set to false, so its absence means no
	 * field of that row failed.
	 */
	private HashMap<Long,Boolean> returnValues;
	/**
	 * Maps an asset id to the ids of mandatory ATLines that have no matching order for this action
	 * and asset.
	 */
	private HashMap<Long,List<Long>> atlineNotDoneByAsset;
	
	/**
	 * The four target row ids default to -1 until the constructor sets them.
	 */
	private long idAction = -1;
	private long idShop = -1;
	private long idWorkorder = -1;
	private long idAsset = -1;
	
	/**
	 * The three message buffers are appended to line by line and combined in
	 * getErrorMessageToDisplay.
	 */
	private String errorMandatoryMessageToDisplay = "";
	private String errorMinMaxMessageToDisplay = "";
	private String errorOrderNotDoneMessageToDisplay = "";
	
	
	public VerifyMandatoryVisitContent(Context context,long idAction,long idShop,long idWorkorder,long idAsset,Handler handler) {
		this.context = context;
		this.idAction = idAction;
		this.idShop = idShop;
		this.idWorkorder = idWorkorder;
		this.idAsset = idAsset;
		this.handler = handler;
		cr = this.context.getContentResolver();
		returnValues = new HashMap<Long,Boolean>();
		atlineNotDoneByAsset = new HashMap<Long,List<Long>>();
	}

	public HashMap<Long,Boolean> getReturnValues() {
		return returnValues;
	}
	
	public HashMap<Long,List<Long>> getAtlineNotDoneByAsset() {
		return atlineNotDoneByAsset;
	}
	
	/**
	 * Maps a type name to its table URI, its returnValues key and the matching id field. An
	 * unknown name is logged and returns false without querying anything.
	 */
	private boolean checkMandatoryDataControl(String type) {
		Uri currentURI;
		long idOfDCType,id;
		
		if(type.equals("Actions")) {
			currentURI = MTAidoo.Actions.CONTENT_URI;
			idOfDCType = -3L;
			id = idAction;
		} else if(type.equals("WorkOrders")) {
			currentURI = MTAidoo.WorkOrders.CONTENT_URI;
			idOfDCType = -4L;
			id = idWorkorder;
		} else if(type.equals("Shop")) {
			currentURI = MTAidoo.Shop.CONTENT_URI;
			idOfDCType = -5L;
			id = idShop;
		} else if(type.equals("Asset")) {
			currentURI = MTAidoo.Assets.CONTENT_URI;
			idOfDCType = -6L;
			id = idAsset;
		} else {
			Log.i("AIDOO","VerifyMandatoryVisitContent::checkMandatoryDataControl():: UNKNOWN TYPE !");
			return false;
		}
		return checkMandatoryDataControl(type, currentURI, idOfDCType, id);
	}

	/**
	 * Checks the data controls of one row of currentURI; also used by DataControlsLoader.
	 */
	boolean checkMandatoryDataControl(String type, Uri currentURI, long idOfDCType, long id) {
		String[] selection = {"FieldCol"
							,"FieldType"
							,"FieldReadOnly"
							,"fieldName"
							,"FieldMandatory"
							,"MinValue"
							,"MaxValue"
							,"Visibility"
							,"Module"
							,"ModuleTypeId"};
		
		// Loads the data-control definitions whose ModuleTypeName equals type, ordered by
		// FieldOrder, so error lines come out in that field order.
		Cursor cursorDataControl = cr.query(MTAidoo.DataControls.CONTENT_URI, selection, "ModuleTypeName=?", new String[] {type}, "FieldOrder ASC");
		
		if(cursorDataControl.moveToFirst()) {
			int i = -1;			
			do {
				// i is only scratch space for the flag reads and, later, the parsed value.
				i = -1;
				String fieldName = cursorDataControl.getString(cursorDataControl.getColumnIndex("fieldName"));
				String fieldNameCol = cursorDataControl.getString(cursorDataControl.getColumnIndex("FieldCol"));
				String fieldType = cursorDataControl.getString(cursorDataControl.getColumnIndex("FieldType"));
				boolean isReadOnly = false;
				if((i = cursorDataControl.getInt(cursorDataControl.getColumnIndex("FieldReadOnly"))) == 1) {
					isReadOnly = true;
				}

				boolean isMandatory = false;
				if((i = cursorDataControl.getInt(cursorDataControl.getColumnIndex("FieldMandatory"))) == 1) {
					isMandatory =true;
				}

				int min = cursorDataControl.getInt(cursorDataControl.getColumnIndex("MinValue"));
				int max = cursorDataControl.getInt(cursorDataControl.getColumnIndex("MaxValue"));

				String visibility = cursorDataControl.getString(cursorDataControl.getColumnIndex("Visibility"));
				String moduleName = cursorDataControl.getString(cursorDataControl.getColumnIndex("Module"));
				String moduleTypeId = cursorDataControl.getString(cursorDataControl.getColumnIndex("ModuleTypeId"));
				
				// On ne verifie pas les DataControl en lecture seul
				// Ni ceux qui ne doivent pas etre affiche
				if(!isReadOnly && isDCVisible(currentURI, visibility, id, moduleName, moduleTypeId)) {
					try {
						// Reads just the column named by FieldCol from the target row, selected by
						// its _id.
						Cursor c = cr.query(currentURI, new String[] {fieldNameCol}, "_id = ? ", new String[] { ""+id}, null);
						
						if(c.moveToFirst()) {
							String value = c.getString(0);
							// Whitespace-only text counts as empty. For example, "  " in a
							// mandatory field records false under the type key and lists the field
							// name.
							if(isMandatory && (value == null || value.trim().equals(""))) {
								returnValues.put(idOfDCType, false);
								addErrorMandatoryMessage(fieldName);
							}
							
							if(fieldType.equals("INT") || fieldType.equals("DOUBLE")) {
								// The range check is skipped only when min and max are both 0 or
								// both -1. For example, 0..10 and -1..5 are checked, while 0..0
								// and -1..-1 are not.
								if((min != 0 || max != 0) && (min != -1 || max != -1)) {
									// On ne verifie pas si min et max valent -1 ou 0
									try {
										// Integer.parseInt throws NumberFormatException for null
										// or non-integer text, so such values skip the range
										// check. For example, "12" against 0..10 records a failure
										// and a min/max line.
										i = Integer.parseInt(value);
										if( (i < min) || (i > max)) {
											returnValues.put(idOfDCType, false);
											addErrorMinMaxMessage(fieldName,min,max);
										}
									} catch(NumberFormatException e) {
										// valeur non numerique : pas de controle min/max
									}
								}
							}
						}

						c.close();
					} catch (SQLException e) {
						// champ ignore si la requete echoue
					}
				}
			} while(cursorDataControl.moveToNext());
		}
		
		cursorDataControl.close();
		
		// The outcome is carried by returnValues and the message buffers, not by this return
		// value.
		return true;
	}
	
	/**
	 * Visibility is decided in two stages. First, the column called name in the target row must
	 * equal value. If the row is missing or the cursor is null, this stage passes, and an
	 * SQLiteException (for example, an unknown column) also counts as a pass.
	 */
	boolean isDCVisible(Uri currentURI, String visibility, long id, String name, String value) {
		boolean val = true;
		try {
			Cursor c = cr.query(currentURI,new String[ ] {name}, "_id=?", new String[]{""+id}, null);
			
			if(c != null) {
				if(c.moveToFirst()) {
					String val2 = c.getString(0);
					val = ((val2 != null) && (val2.equals(value)));
				}
				
				c.close();
			}
			
		} catch(SQLiteException e) {
			val = true;
		}
		
		if(val) {
			// An empty visibility string adds no second condition.
			if(visibility.equals("")) {
				return true;
			} else {
				try {
					// visibility is used directly as a WHERE fragment ANDed with the row id. The
					// field is visible only if the row satisfies it, and a query error makes the
					// field invisible.
					Cursor c = cr.query(currentURI, null, visibility+" AND _ID = "+id, null, null);
					if(c != null){
						val = (c.getCount() > 0);
						c.close();
					}
				} catch(SQLException e){
					val = false;
				}
			}
		} else {
			val = false;
		}
		
		return val;
	}

	private void addErrorMinMaxMessage(String datacontrolName, int min, int max) {
		// Each min/max failure becomes one line built from the R.string.minMaxError format with
		// the field name, min and max.
		errorMinMaxMessageToDisplay += context.getString(R.string.minMaxError,datacontrolName,min,max) + "\n";
	}
	
	private void addErrorMandatoryMessage(String datacontrolName) {
		errorMandatoryMessageToDisplay += "\t" + datacontrolName + "\n";
	}
	
	/**
	 * Builds the final text in a fixed order: mandatory fields under a heading, then min/max
	 * lines, then orders not done under a heading, then asset names. Empty sections are left out,
	 * so a fully valid visit yields "".
	 */
	public String getErrorMessageToDisplay() {
		String stringToReturn = "";
		
		if(!errorMandatoryMessageToDisplay.equals("")) {
			stringToReturn += context.getString(R.string.mandatoryError) + "\n"+errorMandatoryMessageToDisplay+"\n";
		}
		
		if(!errorMinMaxMessageToDisplay.equals("")) {
			stringToReturn += errorMinMaxMessageToDisplay+"\n";
		}
		
		if(!errorOrderNotDoneMessageToDisplay.equals("")) {
			stringToReturn += context.getString(R.string.orderNotDoneError) + "\n"+errorOrderNotDoneMessageToDisplay+"\n";
		}
		
		if(atlineNotDoneByAsset.keySet().size() > 0) {
			stringToReturn += context.getString(R.string.orderNotDoneForAssetError) + "\n";
			// The asset names follow HashMap key order, which is not defined.
			for(long idAsset : atlineNotDoneByAsset.keySet()) {
				stringToReturn += "\t" + AssetManager.getAssetName(context, idAsset)+"\n";
			}
		}
		
		return stringToReturn;
	}
	
	@Override
	public void run() {
		//Verifier DC de l'visit
		checkMandatoryDataControl("Actions");

		//Verifier DC de l'asset
		checkMandatoryDataControl("Asset");
		
		//Verifier DC du workorder
		checkMandatoryDataControl("WorkOrders");
		
		//Verifier DC du shop
		checkMandatoryDataControl("Shop");

		//Verifier Ordre
		Cursor cursorOrders = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI,
																new String[] { "_id", "ATLineId","WorkOrder","IsDone","AssetId","WorkOrderId"},
																"TargetId = ?",
																new String[] { ""+idAction}, null);

		List<Long> listAssets = new ArrayList<Long>();
		if(cursorOrders.moveToFirst()) {
			do {
				long idATLine = cursorOrders.getLong(cursorOrders.getColumnIndex("ATLineId"));
				long idOrder = cursorOrders.getLong(cursorOrders.getColumnIndex("_id"));
				int wo = cursorOrders.getInt(cursorOrders.getColumnIndex("WorkOrder"));
				int isDone = cursorOrders.getInt(cursorOrders.getColumnIndex("IsDone"));
				long idAsset = cursorOrders.getLong(cursorOrders.getColumnIndex("AssetId"));
				long idWorkorderOrder = cursorOrders.getLong(cursorOrders.getColumnIndex("WorkOrderId"));

				// Only positive asset ids are collected, and each one only once, for the ATLine
				// check after the loop.
				if(idAsset > 0 && !listAssets.contains(idAsset)) listAssets.add(idAsset);
				
				// An unrecognised WorkOrder code is logged and leaves returnValue false, so that
				// order is recorded as failing.
				boolean returnValue = false;
				
				//si 6 => audit
				if(wo == 6) {
					returnValue = checkAudit(idOrder,idATLine,isDone);
				} else if((wo == 7) || (wo == 25) ) {
					returnValue = checkCapi(idOrder,idATLine,isDone);
				} else if(wo == 8) {
					returnValue = checkPhoto(idOrder,isDone);
				} else if((wo == 2) || (wo == 1)) {
					returnValue = checkPartsAndActivites(idOrder);
				} else if(wo == 9) {
					// Code 9 orders always pass.
					returnValue = true;
				} else if(wo == 16 ) {
					returnValue = checkAttachment(idOrder,isDone);
				} else if(wo == 0) {
					returnValue = checkOrder(idOrder,isDone);
				} else if(wo == 23) {
					returnValue = checkTravel(idOrder,isDone);
				} else if(wo == 24) {
					returnValue = checkPresence(idOrder,isDone);
				} else if(wo == 10) {
					returnValue = checkDistribution(idOrder,isDone);
				} else if(wo == 11) {
					returnValue = checkLosOpdracht(idOrder,isDone);
				} else if(wo == 27) {
					returnValue = checkMeasurePointAffectation(idOrder,isDone,idWorkorderOrder);
				} else if(wo == 28) {
					returnValue = checkClusterTask(idOrder,isDone,idWorkorderOrder);
				} else {
					Log.i("AIDOO","unknown order.workorder : "+wo);
				}

				// Each order id gets exactly one entry, whatever check produced it.
				returnValues.put(idOrder, returnValue);
			} while(cursorOrders.moveToNext());
		}
		cursorOrders.close();
		
		//verifier les atline mandatory pour chaque asset
		checkMandatoryAtLineForAsset(listAssets);
		
		// The attachment directory is removed on every run, whatever the check results.
		deleteAttachmentDirectory("AidooMobileAttachments/");
		// The empty message 0 is the only completion signal and carries no data.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Passes every order regardless of isDone and adds no message, as do
	 * checkMeasurePointAffectation, checkPresence, checkAttachment and checkOrder.
	 */
	private boolean checkClusterTask(long idOrder, int isDone,long idWorkorderItem) {
		return true;
	}

	private boolean checkMeasurePointAffectation(long idOrder, int isDone,long idWorkorderItem) {
		return true;
	}

	private void checkMandatoryAtLineForAsset(List<Long> listAssets) {
		for(long idAsset : listAssets){
			checkMandatoryAtLineForThisAsset(idAsset);
		}
	}
	
	/**
	 * Selects this action type's ATLines where bit 2 of LineType is set and atmin > 0, excluding
	 * mission type 25. For each one, it counts the orders of this action and asset whose WorkOrder
	 * equals the line's mission type.
	 */
	private void checkMandatoryAtLineForThisAsset(long idAsset) {
		Cursor cursorAtlines = context.getContentResolver().query(MTAidoo.ATLine.CONTENT_URI, 
				                                                  new String[] {"_id","missiontype","targetid"}, 
				                                                  "LineType&2 > 0 AND atmin > 0 AND typeid = ? AND missiontype!=?",
				                                                  new String[] {""+ActionManager.getActionTypeFor(context,idAction),"25"},
		                                                                        null);
		
		if(cursorAtlines.moveToFirst()) {
			do {
				int missionType = cursorAtlines.getInt(cursorAtlines.getColumnIndex("missiontype"));
				
				// targetid is read as an int and widened to long for use as a questionnaire id.
				long questionnaireId = cursorAtlines.getInt(cursorAtlines.getColumnIndex("targetid"));
				
				String queryCapi = "";
				String[] args = new String[] { ""+idAction,""+idAsset,""+missionType};
				// For CAPI lines with a questionnaire, only orders for that same questionnaire
				// count. For example, a line targeting questionnaire 12 is not satisfied by an
				// order for questionnaire 13.
				if(missionType == AidooConstants.ORDER_CAPI_TYPE && questionnaireId > 0) {
					queryCapi += " AND QuestionnaireId = ?";
					args = new String[] { ""+idAction,""+idAsset,""+missionType,""+questionnaireId };
				}
	
				Cursor cursorOrders = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI,
																		new String[] { "_id"},
																		"TargetId = ? AND AssetId = ? AND WorkOrder = ? "+queryCapi,
																		args, null);
				
				// With no matching order, the ATLine id is listed under the asset, creating that
				// asset's list on first use.
				if(cursorOrders.getCount() == 0) {
					if(!atlineNotDoneByAsset.containsKey(idAsset)) {
						atlineNotDoneByAsset.put(idAsset, new ArrayList<Long>());
					}
					atlineNotDoneByAsset.get(idAsset).add(cursorAtlines.getLong(cursorAtlines.getColumnIndex("_id")));
				}
				cursorOrders.close();
			} while(cursorAtlines.moveToNext());
		}
		
		cursorAtlines.close();
	}

	private boolean checkPresence(long idOrder, int isDone) {
		return true;
	}

	private boolean checkTravel(long idOrder, int isDone) {
		boolean returnValue = false;
		// Passes when isDone is 0 or 2. Any other value, such as 1, fails and lists the order
		// subject.
		if ((isDone == 0)||(isDone == 2)) {
			returnValue = true;
		} else {
			errorOrderNotDoneMessageToDisplay += "\t"+OrderManager.getOrderSubject(context,idOrder)+"\n";
		}
		return returnValue;
	}

	private boolean checkAttachment(long idOrder, int isDone) {
		//FIXME a voir ce qu'il faut rajouter
		return true;
	}

	private boolean checkDistribution(long idOrder, int isDone) {
		boolean returnValue = false;
		// Passes when isDone is 2 or more. A failure lists the order comment, not its subject;
		// checkLosOpdracht applies the same rule.
		if (isDone >= 2) {
			returnValue = true;
		} else {
			errorOrderNotDoneMessageToDisplay += "\t"+OrderManager.getOrderCommentaire(context,idOrder)+"\n";
		}
		return returnValue;
	}
	private boolean checkLosOpdracht(long idOrder, int isDone) {
		boolean returnValue = false;
		if (isDone >= 2) {
			returnValue = true;
		} else {
			errorOrderNotDoneMessageToDisplay += "\t"+OrderManager.getOrderCommentaire(context,idOrder)+"\n";
		}
		return returnValue;
	}

	private boolean checkOrder(long idOrder, int isDone) {
		//TODO a voir ce qu'il faut rajouter
		return true;
	}

	private void deleteAttachmentDirectory(String path) {
		// The path is resolved against the external storage root.
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		deleteRecursive(dir);
	}
	
	/**
	 * Deletes depth-first, so children go before their directory, because File.delete removes only
	 * empty directories. Results of delete are not checked.
	 */
	private void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}

	private boolean checkPhoto(long idOrder, int isDone) {
		boolean returnValue = true;
		
		// With isDone 2, the order passes. Otherwise it fails only when a minimum photo count is
		// set; for example, isDone 1 with a minimum of 3 lists "subject (min 3)".
		if(isDone != 2 ) {//la photo n'a pas encore ete validee
			int minPicToTake = PictureManager.getMinNumberOfPhotoForThisOrder(context,idOrder);
			
			if(minPicToTake > 0) {
				returnValue = false;
				errorOrderNotDoneMessageToDisplay += "\t"+OrderManager.getOrderSubject(context,idOrder)+" ("+context.getString(R.string.min)+" "+minPicToTake+")"+"\n";
			}
		}
		return returnValue;
	}

	private boolean checkCapi(long idOrder,long idATLine,int isdone) {
		boolean returnValue = false;
		
		// The done and in-progress counts cover the order's questionnaire for this action and the
		// order's asset.
		Order order = OrderManager.getOrderById(context,idOrder);
		int minCapi = OrderManager.getATMinForAtLine(context, idATLine);
		int nbQuestionnairesDone = OrderManager.getNumberOfQuestionnaireDoneForThisAction(context, order.getQuestionnaireId(), idAction, order.getAssetId());
		int nbQuestionnairesInProgress = OrderManager.getNumberOfQuestionnaireInProgressForThisAction(context, order.getQuestionnaireId(), idAction, order.getAssetId());
		
		// Any questionnaire still in progress fails the order, whatever the counts.
		if(nbQuestionnairesInProgress > 0){
			//si questionnaires ouvert => pas OK
			errorOrderNotDoneMessageToDisplay += "\t"+OrderManager.getOrderSubject(context,idOrder)+"\n";
		} else {
			//si minCapi > 0 et pas rempli => pas OK
			if(minCapi > 0) {
				// With a minimum set, done must reach it; for example, min 2 with 1 done fails and
				// shows the minimum.
				if(nbQuestionnairesDone >= minCapi) {
					returnValue = true;
				} else { // Pas atteint le minimum requis
					returnValue = false;
					errorOrderNotDoneMessageToDisplay += "\t"+OrderManager.getOrderSubject(context,idOrder)+" ("+context.getString(R.string.min)+" "+minCapi+")"+"\n";
				}
			} else { //mincapi == 0 
				// Without a minimum, the isDone value decides: 0 or 2 pass.
				if ((isdone == 0)||(isdone == 2)) {// OK si isDone
					returnValue = true;
				} else { // pas done => pas OK
					returnValue = false;
					errorOrderNotDoneMessageToDisplay += "\t"+OrderManager.getOrderSubject(context,idOrder)+"\n";
				}
			}
		} 
		return returnValue;
	}

	private boolean checkAudit(long idOrder,long idATLine,int isDone) {
		boolean returnValue = true;
		
		// Only isDone 0 or 1 are checked; any other value passes untouched.
		if(isDone == 1 || isDone == 0) { //OR ==> ON  verifie les skus mandatory de l'order
			int nbSkusMandatory = AuditManager.getNumberOfSkusMandatory(context, idShop, idATLine);
			int nbSkusMandatoryCollected = AuditManager.getNumberOfSkusMandatoryCollectedForAction(context, idShop, idAction, idOrder);
			
			int nbSkusCollected = AuditManager.getNumberOfSkusCollectedForAction(context, idShop, ActionManager.getActionTypeFor(context, idAction), idAction, idOrder);
			
			AidooLog.i(context,"AIDOO","nbMandatory/nbMandatoryCollect = "+nbSkusMandatory+"/"+nbSkusMandatoryCollected+" NbCollect="+nbSkusCollected);
			
			// For example, 3 mandatory with 3 collected passes. If at least one SKU was collected,
			// the order row is also written with IsDone 2, so the next run skips this check.
			if(nbSkusMandatoryCollected >= nbSkusMandatory) {
				returnValue = true;

				if(nbSkusCollected > 0) {
					//On met l'ordre a done
					ContentValues contentValues = new ContentValues();
					contentValues.put("IsDone", 2);
					// This is the only write in the class; every other step only reads.
					context.getContentResolver().update(MTAidoo.Orders.CONTENT_URI, contentValues, "_id=?", new String[] { ""+idOrder});
				}
			} else {
				returnValue = false;
				errorOrderNotDoneMessageToDisplay += "\t"+OrderManager.getOrderSubject(context,idOrder)+"\n";
			}
		}
		
		return returnValue;
	}

	private boolean checkPartsAndActivites(long idOrder) {
		// ActivitesPartsManager decides; a failure adds the order subject to the not-done list.
		boolean returnValue = ActivitesPartsManager.checkPartsAndActivites(context, idOrder);
		
		if(returnValue == false) {
			errorOrderNotDoneMessageToDisplay += "\t"+OrderManager.getOrderSubject(context,idOrder)+"\n";
		}
		return returnValue;
	}

}
