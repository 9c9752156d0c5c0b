package com.zalvezo.aidoo.business.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.db.MTAidoo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of the Orders table. Each public setter also records its value in the values map under
 * the column name. getContentValues therefore holds exactly the columns that were set or loaded.
 */
public class Order {
	
	/**
	 * Dates are stored as text in this pattern, with second precision and no zone, using the
	 * default locale and time zone. It is one instance per order, so orders never share it.
	 */
	private SimpleDateFormat SQLITE_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	//Local database ID
	private long id = -1;
	
	private long shopId = -1;
	private long targetId = -1;
	/**
	 * Defaults to the construction time. It is not placed in values until setOrderDate is called.
	 */
	private Date orderDate = new Date();
	private long typeId = -1;
	private String comment = "";
	private int workOrder = -1;
	private long workOrderId = -1;
	private int isDone = 0;
	private long questionnaireId = -1;
	private long atLineId = -1;
	private String orderSubject = "";
	private Date deliveryDate = new Date();
	private long wholeSalerId = -1;
	private boolean paid = false;
	private boolean directSales = false;
	private long userId = -1;
	private boolean toBeFaxed = false; 
	private int score = -1;
	private long assetId = -1;
	private long missionId = -1;
	
	/**
	 * Keys are column names. A repeated put on the same key replaces the earlier value, so only
	 * the last setter call for a column counts.
	 */
	private ContentValues values = new ContentValues();

	public Order() {
	}

	/**
	 * Fields are loaded through the setters, so a loaded order's values map holds every loaded
	 * column and can be written back as is.
	 */
	public Order(Context context, long orderId) {
		super();
		if(context != null){
			// Set before the query, so getId returns orderId even when no row matches. With a null
			// context the id stays -1.
			this.setId(orderId);
			Cursor cursor = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI, null, "_id=?", new String[]{orderId+""},null);
			if(cursor.moveToFirst()){
				this.setShopId(cursor.getLong(cursor.getColumnIndex("ShopId")));
				this.setTargetId(cursor.getLong(cursor.getColumnIndex("TargetId")));
				try {
					// On a ParseException the construction-time default is kept and OrderDate is
					// not added to values.
					this.setOrderDate(SQLITE_TIMESTAMP.parse(cursor.getString(cursor.getColumnIndex("OrderDate"))));
				} catch (ParseException e) {
					//Do nothing
				}
				this.setTypeId(cursor.getLong(cursor.getColumnIndex("TypeId")));
				String comment = cursor.getString(cursor.getColumnIndex("commentaire"));
				// A null comment becomes "", so a loaded order never returns a null comment.
				if(comment == null){
					comment = "";
				}
				this.setComment(comment);
				this.setWorkOrder(cursor.getInt(cursor.getColumnIndex("WorkOrder")));
				this.setWorkOrderId(cursor.getLong(cursor.getColumnIndex("WorkOrderId")));
				this.setIsDone(cursor.getInt(cursor.getColumnIndex("IsDone")));
				this.setMissionId(cursor.getLong(cursor.getColumnIndex("MissionId")));
				this.setQuestionnaireId(cursor.getLong(cursor.getColumnIndex("QuestionnaireId")));
				this.setAtLineId(cursor.getLong(cursor.getColumnIndex("ATLineId")));
				
				String orderSubject = cursor.getString(cursor.getColumnIndex("OrderSubject"));
				if(orderSubject == null){
					orderSubject = "";
				}
				this.setOrderSubject(orderSubject);
				try {
					this.setDeliveryDate(SQLITE_TIMESTAMP.parse(cursor.getString(cursor.getColumnIndex("deliveryDate"))));
				} catch (ParseException e) {
					//Do nothing
				}
				this.setWholeSalerId(cursor.getLong(cursor.getColumnIndex("wholeSalerId")));
				int paid = cursor.getInt(cursor.getColumnIndex("paid"));
				// The stored value -1 leaves the default false and keeps "paid" out of values.
				// Only 1 maps to true, so for example 2 reads as false.
				if(paid != -1){
					this.setPaid(paid==1);
				}
				
				int directSales = cursor.getInt(cursor.getColumnIndex("directSales"));
				if(directSales != -1){
					this.setDirectSales(directSales == 1);
				}
				
				this.setUserId(cursor.getLong(cursor.getColumnIndex("UserID")));
				
				int toBeFaxed = cursor.getInt(cursor.getColumnIndex("ToBeFaxed"));
				if(toBeFaxed != -1){
					this.setToBeFaxed(toBeFaxed == 1);
				}
				
				this.setScore(cursor.getInt(cursor.getColumnIndex("Score")));
				this.setAssetId(cursor.getLong(cursor.getColumnIndex("AssetId")));
				
			}
			cursor.close();
		}
	}

	/**
	 * @return the missionId
	 */
	public long getMissionId() {
		return missionId;
	}

	/**
	 * @param missionId the missionId to set
	 */
	public void setMissionId(long missionId) {
		this.missionId = missionId;
		values.put("MissionId", this.missionId);
	}

	@Override
	public String toString() {
		return "Order [id=" + id + ", shopId=" + shopId + ", targetId="
				+ targetId + ", orderDate=" + orderDate + ", typeId=" + typeId
				+ ", comment=" + comment + ", workOrder=" + workOrder
				+ ", workOrderId=" + workOrderId + ", isDone=" + isDone
				+ ", questionnaireId=" + questionnaireId + ", atLineId="
				+ atLineId + ", orderSubject=" + orderSubject
				+ ", deliveryDate=" + deliveryDate + ", wholeSalerId="
				+ wholeSalerId + ", paid=" + paid + ", directSales="
				+ directSales + ", userId=" + userId + ", toBeFaxed="
				+ toBeFaxed + ", score=" + score + ", assetId=" + assetId
				+ ", missionId=" + missionId + "]";
	}
	
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param localId the id to set
	 */
	private void setId(long localId) {
		// Private and never put into values, so the local key is not part of getContentValues.
		this.id = localId;
	}

	/**
	 * @return the shopId
	 */
	public long getShopId() {
		return shopId;
	}

	/**
	 * @param shopId the shopId to set
	 */
	public void setShopId(long shopId) {
		this.shopId = shopId;
		values.put("ShopId", this.shopId);
	}

	/**
	 * @return the targetId
	 */
	public long getTargetId() {
		return targetId;
	}

	/**
	 * @param targetId the targetId to set
	 */
	public void setTargetId(long targetId) {
		this.targetId = targetId;
		values.put("TargetId", this.targetId);
	}

	/**
	 * @return the orderDate
	 */
	public Date getOrderDate() {
		return orderDate;
	}

	/**
	 * @param orderDate the orderDate to set
	 */
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
		// The time is stored as text in the SQLITE_TIMESTAMP pattern. Milliseconds are dropped, so
		// a round trip through the database keeps whole seconds only.
		values.put("OrderDate", SQLITE_TIMESTAMP.format(orderDate));
	}

	/**
	 * @return the typeId
	 */
	public long getTypeId() {
		return typeId;
	}

	/**
	 * @param typeId the typeId to set
	 */
	public void setTypeId(long typeId) {
		this.typeId = typeId;
		values.put("TypeId", this.typeId);
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
		values.put("commentaire", comment);
	}

	/**
	 * @return the workOrder
	 */
	public int getWorkOrder() {
		return workOrder;
	}

	/**
	 * @param workOrder the workOrder to set
	 */
	public void setWorkOrder(int workOrder) {
		this.workOrder = workOrder;
		values.put("WorkOrder", this.workOrder);
	}

	/**
	 * @return the workOrderId
	 */
	public long getWorkOrderId() {
		return workOrderId;
	}

	/**
	 * @param workOrderId the workOrderId to set
	 */
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
		values.put("WorkOrderId", this.workOrderId);
	}


	/**
	 * @return the isDone
	 */
	public int getIsDone() {
		return isDone;
	}

	/**
	 * @param isDone the isDone to set
	 */
	public void setIsDone(int isDone) {
		this.isDone = isDone;
		values.put("IsDone", this.isDone);
	}

	/**
	 * @return the questionnaireId
	 */
	public long getQuestionnaireId() {
		return questionnaireId;
	}

	/**
	 * @param questionnaireId the questionnaireId to set
	 */
	public void setQuestionnaireId(long questionnaireId) {
		this.questionnaireId = questionnaireId;
		values.put("QuestionnaireId", this.questionnaireId);
	}

	/**
	 * @return the atLineId
	 */
	public long getAtLineId() {
		return atLineId;
	}

	/**
	 * @param atLineId the atLineId to set
	 */
	public void setAtLineId(long atLineId) {
		this.atLineId = atLineId;
		values.put("ATLineId", this.atLineId);
	}

	/**
	 * @return the orderSubject
	 */
	public String getOrderSubject() {
		return orderSubject;
	}

	/**
	 * @param orderSubject the orderSubject to set
	 */
	public void setOrderSubject(String orderSubject) {
		this.orderSubject = orderSubject;
		values.put("OrderSubject", this.orderSubject);
	}

	/**
	 * @return the deliveryDate
	 */
	public Date getDeliveryDate() {
		return deliveryDate;
	}

	/**
	 * @param deliveryDate the deliveryDate to set
	 */
	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
		values.put("deliveryDate", SQLITE_TIMESTAMP.format(deliveryDate));
	}

	/**
	 * @return the wholeSalerId
	 */
	public long getWholeSalerId() {
		return wholeSalerId;
	}

	/**
	 * @param wholeSalerId the wholeSalerId to set
	 */
	public void setWholeSalerId(long wholeSalerId) {
		this.wholeSalerId = wholeSalerId;
		values.put("wholeSalerId", this.wholeSalerId);
	}

	/**
	 * @return the paid
	 */
	public boolean isPaid() {
		return paid;
	}

	/**
	 * @param paid the paid to set
	 */
	public void setPaid(boolean paid) {
		this.paid = paid;
		// Stored as a Boolean. The constructor reads the column back as an int and compares it
		// with 1.
		values.put("paid", this.paid);
	}

	/**
	 * @return the directSales
	 */
	public boolean isDirectSales() {
		return directSales;
	}

	/**
	 * @param directSales the directSales to set
	 */
	public void setDirectSales(boolean directSales) {
		this.directSales = directSales;
		values.put("directSales", this.directSales);
	}

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
		values.put("UserID", this.userId);
	}

	/**
	 * @return the toBeFaxed
	 */
	public boolean isToBeFaxed() {
		return toBeFaxed;
	}

	/**
	 * @param toBeFaxed the toBeFaxed to set
	 */
	public void setToBeFaxed(boolean toBeFaxed) {
		this.toBeFaxed = toBeFaxed;
		values.put("ToBeFaxed", this.toBeFaxed);
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(int score) {
		this.score = score;
		values.put("Score", this.score);
	}

	/**
	 * @return the assetId
	 */
	public long getAssetId() {
		return assetId;
	}

	/**
	 * @param assetId the assetId to set
	 */
	public void setAssetId(long assetId) {
		this.assetId = assetId;
		values.put("AssetId", this.assetId);
	}
	
	/**
	 * Returns the live map, not a copy, so a caller's changes affect this order's values.
	 */
	public ContentValues getContentValues(){
		return values;
	}
}
