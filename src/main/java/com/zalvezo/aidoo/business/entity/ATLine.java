/*
 * Holds eight integer values of one row, read either from a cursor the caller has already
 * positioned or by querying the ATLine content URI for one local _id. Every field starts at -1 and
 * stays -1 when its column is absent, because each column is read in its own try that catches the
 * IllegalArgumentException thrown by getColumnIndexOrThrow. The id field is filled from the
 * "serverId" column, not from "_id".
 */
package com.zalvezo.aidoo.business.entity;

import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.db.MTAidoo;

public class ATLine {

	/**
	 * Holds the serverId column value, so it differs from the local _id used by the lookup
	 * constructor; -1 means the column was absent or never set.
	 */
	private long id = -1;
	private int typeId = -1;
	private int targetId = -1;
	private int missionType = -1;
	private int atMin = -1;
	private int atMax = -1;
	private int lineType = -1;
	private int lineOrder = -1;


	/**
	 * Constructs a new empty ATLine
	 */
	public ATLine() {
		super();
	}

	/**
	 * Constructs a ATLine by using the values of a cursor
	 */
	public ATLine(Cursor cursor) {
		super();
		// deals with the columns that can be absent.

		try {
			// Reads the cursor's current row as it stands; this constructor neither moves nor
			// closes the cursor, so the caller must position it first and close it afterwards. A
			// missing column only leaves that one field at -1, and the remaining columns are still
			// read.
			this.setId(cursor.getLong(cursor.getColumnIndexOrThrow("serverId")));
		} catch (IllegalArgumentException e) {
			this.setId(-1);
		}

		try {
			this.setTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("typeid")));
		} catch(IllegalArgumentException e) {
			this.setTypeId(-1);
		}

		try {
			this.setTargetId(cursor.getInt(cursor.getColumnIndexOrThrow("targetid")));
		} catch(IllegalArgumentException e) {
			this.setTargetId(-1);
		}

		try {
			this.setMissionType(cursor.getInt(cursor.getColumnIndexOrThrow("missiontype")));
		} catch(IllegalArgumentException e) {
			this.setMissionType(-1);
		}

		try {
			this.setAtMin(cursor.getInt(cursor.getColumnIndexOrThrow("atmin")));
		} catch(IllegalArgumentException e) {
			this.setAtMin(-1);
		}

		try {
			this.setAtMax(cursor.getInt(cursor.getColumnIndexOrThrow("atmax")));
		} catch(IllegalArgumentException e) {
			this.setAtMax(-1);
		}

		try {
			this.setLineType(cursor.getInt(cursor.getColumnIndexOrThrow("LineType")));
		} catch(IllegalArgumentException e) {
			this.setLineType(-1);
		}

		try {
			this.setLineOrder(cursor.getInt(cursor.getColumnIndexOrThrow("lineorder")));
		} catch(IllegalArgumentException e) {
			this.setLineOrder(-1);
		}
	}

	/**
	 * Constructs a ATLIne given its id from the database
	 */
	public ATLine(Context context, long id) {
		super();
		// With a null context no query runs and every field keeps its -1 default.
		if (context != null) {
			// A null projection fetches all columns, and the id becomes the selection argument by
			// string concatenation, e.g. 42 gives "42".
			Cursor cursor = context.getContentResolver().query(
					MTAidoo.ATLine.CONTENT_URI, null,
					"_id=?",
					new String[] { id + "" }, null);

			// Only the first matching row is used; if nothing matches, every field stays -1.
			if (cursor.moveToFirst()) {
				// deals with the columns that can be absent.
				try {
					// The id passed in is not stored, so getId afterwards returns the server
					// value, or -1 if that column is absent.
					this.setId(cursor.getLong(cursor.getColumnIndexOrThrow("serverId")));
				} catch (IllegalArgumentException e) {
					this.setId(-1);
				}

				try {
					this.setTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("typeid")));
				} catch(IllegalArgumentException e) {
					this.setTypeId(-1);
				}

				try {
					this.setTargetId(cursor.getInt(cursor.getColumnIndexOrThrow("targetid")));
				} catch(IllegalArgumentException e) {
					this.setTargetId(-1);
				}

				try {
					this.setMissionType(cursor.getInt(cursor.getColumnIndexOrThrow("missiontype")));
				} catch(IllegalArgumentException e) {
					this.setMissionType(-1);
				}

				try {
					this.setAtMin(cursor.getInt(cursor.getColumnIndexOrThrow("atmin")));
				} catch(IllegalArgumentException e) {
					this.setAtMin(-1);
				}

				try {
					this.setAtMax(cursor.getInt(cursor.getColumnIndexOrThrow("atmax")));
				} catch(IllegalArgumentException e) {
					this.setAtMax(-1);
				}

				try {
					this.setLineType(cursor.getInt(cursor.getColumnIndexOrThrow("LineType")));
				} catch(IllegalArgumentException e) {
					this.setLineType(-1);
				}

				try {
					this.setLineOrder(cursor.getInt(cursor.getColumnIndexOrThrow("lineorder")));
				} catch(IllegalArgumentException e) {
					this.setLineOrder(-1);
				}
			}
			// Runs whether or not a row was found, so the cursor is closed on both paths.
			cursor.close();
		}
	}

	@Override
	public String toString() {
		// The label reads serverId because id holds that column's value.
		return "AtLine [serverId=" + id + ", typeId=" + typeId
				+ ", targetId=" + targetId + ", missionType=" + missionType
				+ ", atMin=" + atMin + ", atMax=" + atMax + ", lineType="
				+ lineType + ", lineOrder=" + lineOrder + "]";
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getMissionType() {
		return missionType;
	}

	public void setMissionType(int missionType) {
		this.missionType = missionType;
	}

	public int getAtMin() {
		return atMin;
	}

	public void setAtMin(int atMin) {
		this.atMin = atMin;
	}

	public int getAtMax() {
		return atMax;
	}

	public void setAtMax(int atMax) {
		this.atMax = atMax;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	public int getLineOrder() {
		return lineOrder;
	}

	public void setLineOrder(int lineOrder) {
		this.lineOrder = lineOrder;
	}

}
