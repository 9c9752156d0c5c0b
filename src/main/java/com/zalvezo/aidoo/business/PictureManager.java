package com.zalvezo.aidoo.business;

import android.content.Context;
import android.database.Cursor;

import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Photo counts and limits per order, read from the Pictures and Orders tables.
 */
public class PictureManager
{
	private PictureManager()
	{

	}
	/**
	 * Get the number of picture token for this order
	 * @param context the application's context
	 * @param idOrder order id
	 * @return number of picture already taken for this order
	 */
	public static int getNumberOfPictureTakenForThisOrder(Context context, long idOrder) 
	{
		int nbrPicture = 0;
		Cursor cursor = context.getContentResolver().query(MTAidoo.Pictures.CONTENT_URI, new String[] {"_id"}, "OrderId = ?", new String[] { ""+idOrder }, null);
		if ((cursor != null) && (cursor.moveToFirst()))
		{
			// Number of Pictures rows with this OrderId; 0 when there are none.
			nbrPicture = cursor.getCount();
		}
		cursor.close();
		return nbrPicture;
	}


	/**
	 * Get the max number of photo to be taken for this order
	 * @param context the application's context
	 * @param idOrder order id
	 * @return the max number of photo to be taken
	 */
	public static int getMaxNumberOfPhotoForThisOrder(Context context, long idOrder)
	{
		int nbrMaxPicture = -1;
		Cursor cursor;
		long idAtline = -1;
		cursor = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI, 
				new String[] {"ATLineId"},"_id = ? ",
				new String[] { ""+idOrder },null);
		// A missing order leaves idAtline at -1, so no limit is looked up and -1 is returned.
		if ((cursor != null) && (cursor.moveToFirst()))
		{
			idAtline=cursor.getLong(0);
		}
		cursor.close();
		if (idAtline!=-1)
			nbrMaxPicture = OrderManager.getATMaxForAtLine(context, idAtline);
		return nbrMaxPicture;
	}

	/**
	 * Get the min number of photo to be taken for this order
	 * @param context the application's context
	 * @param idOrder order id
	 * @return the min number of photo to be taken, -1 if the order has no activity line
	 */
	public static int getMinNumberOfPhotoForThisOrder(Context context, long idOrder)
	{
		int minPicture = -1;
		Cursor cursor;
		long idAtline = -1;
		cursor = context.getContentResolver().query(MTAidoo.Orders.CONTENT_URI, 
				new String[] {"ATLineId"},"_id = ? ",
				new String[] { ""+idOrder },null);
		if ((cursor != null) && (cursor.moveToFirst()))
		{
			idAtline=cursor.getLong(0);
		}
		cursor.close();
		if (idAtline!=-1)
			minPicture = OrderManager.getATMinForAtLine(context, idAtline);
		return minPicture;
	}

	/**
	 * Checks if this order can accept more photo
	 * @param idOrder the order id
	 * @return true if this order can accept more photo, false otherwise
	 */
	public static boolean canTakePicture(Context context, long idOrder)
	{
		int nbMax = getMaxNumberOfPhotoForThisOrder(context,idOrder) ;

		// A max below 1, including -1 for an order without an activity line, means no limit. With
		// a max of 3, two photos taken gives true and three gives false.
		if (nbMax <1) {
			return true;
		}
		else {
			return getNumberOfPictureTakenForThisOrder(context,idOrder) < nbMax;
		}
	}

	// always true
	public static boolean canTakeVehiclePicture(Context context, long vehicleCheckLocalId)
	{
		return true;
	}

	/**
	 * Vehicle checks have no photo limit and a minimum of 0.
	 */
	public static int getMinNumberOfPhotoForVehicleCheck(Context context) {
		return 0;
	}
	
	public static int getNumberOfPictureTakenForThisVehicleCheck(Context context,long vehicleCheckLocalId) {
		return 0;
	}
}
