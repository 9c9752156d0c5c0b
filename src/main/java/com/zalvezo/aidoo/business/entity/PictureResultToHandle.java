/*
 * Carries the settings for handling a picture taken for an order, and can be passed between
 * Android components as a Parcelable. The two constructors fill different subsets of fields. The
 * first sets the work order, the done value, the subject and the refuse action. The second sets
 * checkIfAllItemDone instead. Any field a constructor skips keeps its -1 default, or null for
 * orderSubject, and reasonWhy is only ever set through its setter. writeToParcel and the Parcel
 * constructor must handle the same eleven fields in the same order.
 */
package com.zalvezo.aidoo.business.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureResultToHandle implements Parcelable {

	private long orderId = -1;
	private int workorder = -1;
	private int typeId = -1;
	private int valueIsDoneAfterPicture = -1;
	private String orderSubject;

	/**
	 * Kept as an int flag; isCheckIfAllItemDone treats only 1 as true.
	 */
	private int checkIfAllItemDone = -1;
	private int referenceTableId = -1;
	private long referenceId = -1;
	private int minPicture = -1;
	private int refuseAction = -1;
	private long reasonWhy = -1;

	public PictureResultToHandle() {

	}

	/**
	 * Leaves checkIfAllItemDone and reasonWhy at -1.
	 */
	public PictureResultToHandle(long orderId, int workorder, int typeId, int valueIsDoneAfterPicture, String orderSubject, int referenceTableId, long referenceId, int minPicture, int refuseAction) {
		super();
		this.orderId = orderId;
		this.workorder = workorder;
		this.typeId = typeId;
		this.valueIsDoneAfterPicture = valueIsDoneAfterPicture;
		this.orderSubject = orderSubject;
		this.referenceTableId = referenceTableId;
		this.referenceId = referenceId;
		this.minPicture = minPicture;
		this.refuseAction = refuseAction;
	}

	/**
	 * Takes typeId before orderId, the reverse of the other constructor. It leaves workorder,
	 * valueIsDoneAfterPicture and refuseAction at -1 and orderSubject null.
	 */
	public PictureResultToHandle(int typeId, long orderId, int checkIfAllItemDone, int referenceTableId, long referenceId, int minPicture) {
		super();
		this.orderId = orderId;
		this.typeId = typeId;
		this.checkIfAllItemDone = checkIfAllItemDone;
		this.referenceTableId = referenceTableId;
		this.referenceId = referenceId;
		this.minPicture = minPicture;
	}

	public long getReasonWhy() {
		return reasonWhy;
	}

	public void setReasonWhy(long reasonWhy) {
		this.reasonWhy = reasonWhy;
	}

	/**
	 * @return the referenceTableId
	 */
	public int getReferenceTableId() {
		return referenceTableId;
	}

	/**
	 * @param referenceTableId
	 *            the referenceTableId to set
	 */
	public void setReferenceTableId(int referenceTableId) {
		this.referenceTableId = referenceTableId;
	}

	/**
	 * @return the referenceId
	 */
	public long getReferenceId() {
		return referenceId;
	}

	/**
	 * @param referenceId
	 *            the referenceId to set
	 */
	public void setReferenceId(long referenceId) {
		this.referenceId = referenceId;
	}

	/**
	 * @return the minPicture
	 */
	public int getMinPicture() {
		return minPicture;
	}

	/**
	 * @param minPicture
	 *            the minPicture to set
	 */
	public void setMinPicture(int minPicture) {
		this.minPicture = minPicture;
	}

	/**
	 * @return the orderId
	 */
	public long getOrderId() {
		return orderId;
	}

	/**
	 * @param localOrderId
	 *            the orderId to set
	 */
	public void setOrderId(long localOrderId) {
		this.orderId = localOrderId;
	}

	@Override
	public String toString() {
		// Leaves out checkIfAllItemDone, minPicture and refuseAction, so two objects that differ
		// only in those fields print the same.
		return "orderId " + orderId + " workorder " + workorder + " typeId " + typeId + " valueIsDoneAfterPicture " + valueIsDoneAfterPicture + " orderSubject " + orderSubject + " referenceTableId " + referenceTableId + " referenceId " + referenceId
				+ " reasonWhy " + reasonWhy;
	}

	/**
	 * @return the workorder
	 */
	public int getWorkorder() {
		return workorder;
	}

	/**
	 * @param workorder
	 *            the workorder to set
	 */
	public void setWorkorder(int workorder) {
		this.workorder = workorder;
	}

	/**
	 * @return the typeId
	 */
	public int getTypeId() {
		return typeId;
	}

	/**
	 * @param typeId
	 *            the typeId to set
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	/**
	 * @return the valueIsDoneAfterPicture
	 */
	public int getValueIsDoneAfterPicture() {
		return valueIsDoneAfterPicture;
	}

	public boolean isCheckIfAllItemDone() {
		// For example, 1 gives true, while 0 or the default -1 give false.
		return checkIfAllItemDone == 1;
	}

	public void setCheckIfAllItemDone(int checkIfAllItemDone) {
		this.checkIfAllItemDone = checkIfAllItemDone;
	}

	/**
	 * @param valueIsDoneAfterPicture
	 *            the valueIsDoneAfterPicture to set
	 */
	public void setValueIsDoneAfterPicture(int valueIsDoneAfterPicture) {
		this.valueIsDoneAfterPicture = valueIsDoneAfterPicture;
	}

	/**
	 * @return the orderSubject
	 */
	public String getOrderSubject() {
		return orderSubject;
	}

	/**
	 * @param orderSubject
	 *            the orderSubject to set
	 */
	public void setOrderSubject(String orderSubject) {
		this.orderSubject = orderSubject;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel's layout, and a Parcel stores no field names. The Parcel
		// constructor must read the same types in exactly this order, so a new field has to go in
		// at the same position in both places.
		dest.writeLong(this.orderId);
		dest.writeInt(this.workorder);
		dest.writeInt(this.typeId);
		dest.writeInt(this.valueIsDoneAfterPicture);
		// Parcel.writeString accepts null, so an unset orderSubject comes back as null.
		dest.writeString(this.orderSubject);
		dest.writeInt(this.checkIfAllItemDone);
		dest.writeInt(this.referenceTableId);
		dest.writeLong(this.referenceId);
		dest.writeInt(this.minPicture);
		dest.writeInt(this.refuseAction);
		dest.writeLong(this.reasonWhy);
	}

	/**
	 * Mirrors writeToParcel step by step and is reached through CREATOR when Android rebuilds the
	 * object.
	 */
	protected PictureResultToHandle(Parcel in) {
		this.orderId = in.readLong();
		this.workorder = in.readInt();
		this.typeId = in.readInt();
		this.valueIsDoneAfterPicture = in.readInt();
		this.orderSubject = in.readString();
		this.checkIfAllItemDone = in.readInt();
		this.referenceTableId = in.readInt();
		this.referenceId = in.readLong();
		this.minPicture = in.readInt();
		this.refuseAction = in.readInt();
		this.reasonWhy = in.readLong();
	}

	/**
	 * Android looks up this static CREATOR field by name to turn a Parcel back into an object or
	 * to size an array.
	 */
	public static final Parcelable.Creator<PictureResultToHandle> CREATOR = new Parcelable.Creator<PictureResultToHandle>() {
		@Override
		public PictureResultToHandle createFromParcel(Parcel source) {
			return new PictureResultToHandle(source);
		}

		@Override
		public PictureResultToHandle[] newArray(int size) {
			return new PictureResultToHandle[size];
		}
	};

	public int getRefuseAction() {
		return refuseAction;
	}

	public void setRefuseAction(int refuseAction) {
		this.refuseAction = refuseAction;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the fields are only primitives and a String, with no file descriptors
		// to flag.
		return 0;
	}
}
