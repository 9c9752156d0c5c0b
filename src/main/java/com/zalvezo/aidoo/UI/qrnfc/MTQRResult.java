/*
 * Carries the outcome of a scanned tag (whether an action may run, whether a tag may be added, and
 * the scanned record's id, reference table and tag key) and passes it between components as a
 * Parcelable. Setting a tag key queries the Tag content provider through the held Context and
 * fills the id and table from the first matching row. Only the two flags, the id, the table and
 * the key go through a Parcel, written and read in the same order; showDialog and the Context do
 * not.
 */
package com.zalvezo.aidoo.UI.qrnfc;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvezo.aidoo.db.MTAidoo;

public class MTQRResult implements Parcelable{

	private boolean canDoAction=false;
	private boolean canAddTag=false;
	private boolean showDialog=false;
	/**
	 * -1 means no record has been resolved, and it stays -1 when the tag lookup finds no row.
	 */
	private long idScanned=-1;
	private int refTableScanned=-1;
	private String tagKeyScanned="";
	/**
	 * Needed by the tag lookup in setTagKeyScanned; it is not parcelled, so it is null after the
	 * Parcel constructor.
	 */
	private Context context;
	
	public MTQRResult(Context context){
		this.context=context;
	}
	
	/**
	 * Stores every value as given, with no provider lookup.
	 */
	public MTQRResult(Context c,boolean canDoAction,long idScanned,int refTableScanned,String refScanned){
		this.canDoAction=canDoAction;
		this.idScanned=idScanned;
		this.tagKeyScanned=refScanned;
		this.refTableScanned=refTableScanned;
		this.context=c;
	}
	
	/**
	 * The context is assigned before setTagKeyScanned because the lookup queries through it.
	 */
	public MTQRResult(Context context,boolean canDoAction,String refScanned){
		this.canDoAction=canDoAction;
		this.context=context;
		setTagKeyScanned(refScanned);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; showDialog and context keep
	 * their defaults, false and null.
	 */
	public MTQRResult(Parcel in) {
		this.canDoAction=(in.readByte()==1);
		this.canAddTag=(in.readByte()==1);
		this.idScanned=in.readLong();
		this.refTableScanned=in.readInt();
		this.tagKeyScanned=in.readString();
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public boolean isCanDoAction() {
		return canDoAction;
	}

	public void setCanDoAction(boolean canDoAction) {
		this.canDoAction = canDoAction;
	}

	public boolean isCanAddTag() {
		return canAddTag;
	}

	public void setCanAddTag(boolean canAddtag) {
		this.canAddTag = canAddtag;
	}

	public long getIdScanned() {
		return idScanned;
	}

	public void setIdScanned(long idShopScanned) {
		this.idScanned = idShopScanned;
	}

	public int getRefTableScanned() {
		return refTableScanned;
	}

	public void setRefTableScanned(int refScanned) {
		this.refTableScanned = refScanned;
	}

	public String getTagKeyScanned() {
		return tagKeyScanned;
	}
	
	/**
	 * Supplies a context first, e.g. for an instance rebuilt from a Parcel whose context is null.
	 */
	public void setTagKeyScanned(String tagKeyScanned,Context c){
		this.context=c;
		setTagKeyScanned(tagKeyScanned);
	}

	public void setTagKeyScanned(String tagKeyScanned) {
		this.tagKeyScanned = tagKeyScanned;
		// Column 0 is ReferenceId and column 1 is ReferenceTableId; the key is bound as the only
		// selection argument.
		Cursor cTag=context.getContentResolver().query(MTAidoo.Tag.CONTENT_URI, new String[]{"ReferenceId","ReferenceTableId"}, "TagKey= ?", new String[]{tagKeyScanned}, null);
		// With no match, idScanned and refTableScanned keep whatever values they already had.
		if(cTag.moveToFirst()){
			idScanned=cTag.getLong(0);
			refTableScanned=cTag.getInt(1);
		}
		cTag.close();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Booleans travel as bytes 1 or 0; this order must match the Parcel constructor.
		dest.writeByte((byte) (canDoAction?1:0));     
		dest.writeByte((byte) (canAddTag?1:0));     
		dest.writeLong(idScanned);
		dest.writeInt(refTableScanned);
		dest.writeString(tagKeyScanned);
	}
	
	 public static final Parcelable.Creator<MTQRResult> CREATOR
     = new Parcelable.Creator<MTQRResult>() {
		 
			public MTQRResult createFromParcel(Parcel source) {
			return new MTQRResult(source);
			}
			
			public MTQRResult[] newArray(int size) {
				return new MTQRResult[size];
			}
			};

}
