/*
 * Runs a request-and-reply exchange with a measuring instrument and turns each reply into
 * MeasureItem entries in one shared list. InitOnlineReader clears the list and sends the first
 * request. Each reply then arrives through HandleResponse, which uses mState to pick the matching
 * Handle method and then sends at most one next Get request. A full read walks device identity,
 * sensors, smoke pump, fuel, cached measurements, measurement type, view values, clock and pump
 * status; UpdateOnlineReader repeats only the steps from the view-value count onward. A reply of
 * the wrong size sets mErrorState and ends the sequence, and SetOnlineReadingComplete marks the
 * end and sends any pump toggle that was deferred until then.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

import android.util.Log;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Testo330Facelift implements ITestoInstrument
{			
	final private static String TAG = "Testo";
	
	/**
	 * Values of mState naming the reply HandleResponse expects next. They only need to be
	 * distinct; the tens digit groups identity, sensor, fuel and smoke pump, cache and
	 * live-reading steps.
	 */
	final private static int StateDeviceType = 1;
	final private static int StateSerialNumber = 2;
	final private static int StateFirmwareVersion = 3;
	
	final private static int StateNumConnectedCells = 10;
	final private static int StateSensorDataByIndex = 11;
	final private static int StateSensorRecalDataList = 12;
	
	final private static int StateSmokePumpNr = 20;
	final private static int StateFuelID = 21;
	final private static int StateFuelData = 22;
	final private static int StateFuelUserName = 23;
	
	final private static int StateMeasCacheCounter = 30;
	final private static int StateMeasCacheValues = 31;
	
	final private static int StateGetCurrentMeasurement = 40;
	final private static int StateGetNumViewValues = 41;
	final private static int StateGetViewValues = 42;
	final private static int StateGetDateTime = 43;
	final private static int StateGetMeasStatus = 44;
	
	private static final boolean D = true;
	
	// Commands and data ID's
	
	private static final int TestoDeviceType = 0x1000;
	/**
	 * 16-bit data IDs, written low byte first into header bytes 7 and 8; TestoSerialNumber 0x2100
	 * goes out as 0x00, 0x21.
	 */
	private static final int TestoSerialNumber = 0x2100;
	private static final int TestoFirmwareVersion = 0x2101;
	
	private static final int TestoNumConnectedCells = 0x2530;
	private static final int TestoSensorDataByIndex = 0x2532;
	private static final int TestoSensorRecalDataList = 0x2534;
	
	private static final int TestoSmokePumpNr = 0x258A;
	private static final int TestoFuelID = 0x2502;
	private static final int TestoFuelData = 0x250B;
	private static final int TestoFuelText = 0x2541;
	
	/**
	 * Used both as a Get for pump status and, through SendSetCommand, as the pump toggle.
	 */
	private static final int TestoMeasStatus= 0x251D;
	private static final int TestoNumViewValues = 0x251A;
	private static final int TestoMeasMode = 0x2521;
	private static final int TestoViewValues = 0x251B;
	private static final int TestoDateTime = 0x2422;
	
	private static final int TestoMeasCacheCounter = 0x258B;
	private static final int TestoMeasCacheValues = 0x258D;
	
	

	/**
	 * Receives every outgoing frame; replies come back separately through HandleResponse.
	 */
	private ITestoCommandWriter mCommandWriter;
	/**
	 * Cleared only by InitOnlineReader, so UpdateOnlineReader runs refresh entries that are
	 * already in this list.
	 */
	private ArrayList<MeasureItem> mMeasureItems;
	private int mDeviceID;

	
	/**
	 * Set by handlers that add or change items and cleared by GetMeasureItems, so a caller can
	 * poll for new data.
	 */
	private boolean mIsDirty;
	private String mMeasureType;
	private boolean mIsOnlineReadingComplete;
	private String mDeviceName;
	private String mSerialNumber;
	private String mFuel;
	/**
	 * Flipped at once by TogglePump and overwritten by each HandleGetMeasStatus reply.
	 */
	private boolean mIsPumpRunning;
	/**
	 * Set when a toggle is asked for while a read is still running; SetOnlineReadingComplete acts
	 * on it.
	 */
	private boolean mIsPumpCommandPending;
	/**
	 * Reset only by InitOnlineReader; while it holds an error, UpdateOnlineReader starts a full
	 * read instead of the short one.
	 */
	private CommunicationError mErrorState;
	
	private int mState;
	
	/**
	 * Sensor count from the device and the index of the next sensor to query; both are reset in
	 * GetNumConnectedCells.
	 */
	private int mNumSensors;
	private int mActualSensor;
	
	/**
	 * First four bytes of the sensor-data reply whose type byte was 2 or 3, sent back unchanged as
	 * the payload of the recalibration request. It is zeroed only in the constructor.
	 */
	private int[] mCOSensor;
	
	private LocalizeTesto330FL mLocalizer;
	
	/**
	 * Set from the fuel ID reply and sent, split into low and high byte, with the fuel text and
	 * fuel data requests.
	 */
	private int mFuelID;
	
	/**
	 * Must be read before the view values, because HandleGetViewValues checks the reply length
	 * against it.
	 */
	private int mNumViewValues;
	private int mActualMeasType;
	/**
	 * Cache entries are fetched one index at a time: the count comes from the counter reply and
	 * the index advances in GetMeasCacheValues.
	 */
	private int mNumMeasCacheValues;
	private int mActualMeasCacheValue;
	
	public Testo330Facelift(ITestoCommandWriter	commandWriter, String languageCode, int deviceID)
	{
		mCommandWriter = commandWriter;
		mMeasureItems = new ArrayList<MeasureItem>();
		mDeviceID = deviceID;
		mIsDirty = false;
		mMeasureType = "";
		mIsOnlineReadingComplete = false;
		mIsPumpRunning = false;
		mCOSensor = new int[4];
		for (int i=0; i<4; i++)
			mCOSensor[i] = 0;
		
		// Only IDs 320, 324, 330 and 350 get a name here; for any other ID mDeviceName stays null.
		switch (mDeviceID)
		{
			case 320: mDeviceName = "testo 320"; break;
			case 324: mDeviceName = "testo 324"; break;
			case 330: mDeviceName = "testo 330 (2010)"; break;
			case 350: mDeviceName = "testo 350"; break;
		}		
		mSerialNumber = "";
		mFuel = "";
		mIsPumpCommandPending = false;
		mErrorState = CommunicationError.NoError;
	
		mLocalizer = new LocalizeTesto330FL(languageCode);
	}
	
	
	@Override
	public CommunicationError getErrorState() 
	{
		return mErrorState;
	}
	@Override
	public boolean IsDirty() 
	{
		return mIsDirty;
	}
	@Override
	public String getMeasureType()
	{
		return mMeasureType;		
	}
	
	@Override
	public boolean IsOnlineReadingComplete() 
	{
		return mIsOnlineReadingComplete;
	}

	@Override
	public ArrayList<MeasureItem> GetMeasureItems() 
	{
		// Reading clears the dirty flag. The returned object is the field itself, so later
		// handlers keep changing the list the caller holds.
		mIsDirty = false;
		return mMeasureItems;
	}
	
	/**
	 * Builds a 9-byte header followed by the payload. Byte 0 is 0x4f and bytes 7 and 8 hold the
	 * data ID, with 0x80 added to the high byte to mark a write; bytes 1 to 6 stay zero. For
	 * TestoMeasStatus 0x251D the header ends with 0x1D, 0xA5.
	 */
	private void SendSetCommand(int command,
	        int[] byCommandData)
	{		
		int[] byData = new int[9 + byCommandData.length];
				
		for (int i=0; i<byData.length; i++)
		{
			byData[i] = 0; 
		}
		byData[0] = 0x4f;
		byData[7]= command & 0xFF;
		byData[8]= 0x80 + (command >> 8 & 0xFF);
		for (int i=0; i<byCommandData.length; i++)
		{
			byData[i+9] = byCommandData[i];
		}
		mCommandWriter.write(byData);		
	}
	
	/**
	 * Uses the same header as SendSetCommand but without the 0x80 write bit; a null payload sends
	 * the 9-byte header alone. Reading TestoFuelData 0x250B for fuel ID 0x0123 sends 11 bytes: the
	 * header ending 0x0B, 0x25, then 0x23, 0x01.
	 */
	private void SendGetCommand(int command,
	        int[] byCommandData)
	{		
		if (byCommandData == null)
		{
			int[] byData = new int[9];
			
			for (int i=0; i<byData.length; i++)
			{
				byData[i] = 0; 
			}
			byData[0] = 0x4f;
			byData[7]= command & 0xFF;
			byData[8]= (command >> 8) & 0xFF;

			mCommandWriter.write(byData);		
			
			return;
		}
		
		int[] byData = new int[9 + byCommandData.length];
		
		for (int i=0; i<byData.length; i++)
		{
			byData[i] = 0; 
		}
		byData[0] = 0x4f;
		byData[7]= command & 0xFF;
		byData[8]= (command >> 8) & 0xFF;
		for (int i=0; i<byCommandData.length; i++)
		{
			byData[i+9] = byCommandData[i];
		}
		mCommandWriter.write(byData);		
	}


	@Override
	public String getDeviceType() 
	{
		return mDeviceName;
	}


	@Override
	public String getSerialNumber()
	{
		return mSerialNumber;	
	}


	@Override
	public String getDeviceName() 
	{
		return mDeviceName + " " + mSerialNumber;
	}


	@Override
	public String getFuel() 
	{
		return mFuel;
	}

	/**
	 * Writes only after the read sequence is complete; while a read is running it sets
	 * mIsPumpCommandPending instead, and SetOnlineReadingComplete calls this method again.
	 */
	private void TogglePump()
	{		
		if (mIsOnlineReadingComplete == true)
		{
			// Sends a 14-byte payload in which byte 8 is 1 when switching a running pump off and 0
			// when switching it on. mIsPumpRunning flips right away and is corrected by the next
			// status reply.
			int[] byData = new int[14];
		
			for (int i=0; i<byData.length; i++)
			{
				byData[i] = 0; 
			}
			
			if (mIsPumpRunning == true)
			{
				byData[8] = 1;
				mIsPumpRunning = false;
			}
			else
			{
				byData[8] = 0;
				mIsPumpRunning = true;
			}		
			SendSetCommand(TestoMeasStatus, byData);
			
			mIsPumpCommandPending = false;
		}
		else
		{
			mIsPumpCommandPending = true;		
		}
	}

	/**
	 * StartPump toggles without checking the current state. StopPump toggles only while the pump
	 * runs; otherwise it drops a pending toggle.
	 */
	@Override
	public void StartPump() 
	{
		TogglePump();		
	}

	@Override
	public void StopPump() 
	{
		if (mIsPumpRunning)
		{
			TogglePump();
		}
		else
		{
			mIsPumpCommandPending = false;
		}
	}

	@Override
	public boolean IsPumpRunning() 
	{
		return mIsPumpRunning;
	}
	
	
	private void GetDeviceType()
	{
		Log.i(TAG, "Testo330Facelift GetDeviceType");
		
		mState = StateDeviceType;
		
		SendGetCommand(TestoDeviceType, null);
	}
	
	/**
	 * Expects exactly one byte. For ID 330 the values 1 and 2 select a variant name, while for 350
	 * every value gives the same name. The result replaces mDeviceName, which getDeviceType and
	 * getDeviceName return.
	 */
	private boolean HandleGetDeviceType(int[] byResponse)
	{
		if (byResponse.length != 1)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}

		MeasureItem mi = new MeasureItem();
		
		switch (mDeviceID)
		{
			case 324: mi.ValueAsString = "testo 324"; break;
			
			case 350:
				switch (byResponse[0])
				{
					case 1 : mi.ValueAsString = "testo 350";break;
					default: mi.ValueAsString = "testo 350"; break;
				}
				break;
				
			case 330:
				switch (byResponse[0])
				{
					case 1 : mi.ValueAsString = "testo 330-1 LL";break;
					case 2 : mi.ValueAsString = "testo 330-2 LL";break;
					default: mi.ValueAsString = "testo 330"; break;
				}
				break;
		
			case 320: mi.ValueAsString = "testo 320"; break;			
		}
		
		mi.UnitNumber = 0;
		mi.UnitString = "";
		mi.Ident = "";
		mi.IdentName = mLocalizer.GetLocalizedString("DeviceType");
		mi.ZIV_ID = "9000";	
		
		mDeviceName = mi.ValueAsString;
		mMeasureItems.add(mi);
		mIsDirty = true;
		
		return true;
	}
		
	private void GetSerialNumber()
	{
		Log.i(TAG, "Testo330Facelift GetSerialNumber");
		
		mState = StateSerialNumber;				
		
		SendGetCommand(TestoSerialNumber, null);
	}
	
	/**
	 * Expects four bytes, least significant first, printed in decimal and zero-padded to eight
	 * digits; bytes 0x39, 0x30, 0, 0 give 12345 and then "00012345".
	 */
	private boolean HandleGetSerialNumber(int[] byResponse)
	{
		if (byResponse.length != 4)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;			
		}
		
		int number;
		number = byResponse[0];
		number += byResponse[1]*0x100;
		number += byResponse[2]*0x10000;
		number += byResponse[3]*0x1000000;
		String strNumber = Integer.toString(number);
		while (strNumber.length() < 8)
		{
			strNumber = "0" + strNumber;
		}
		MeasureItem mi = new MeasureItem();
		mi.ValueAsString = strNumber;
		mi.UnitNumber = 0;
		mi.UnitString = "";
		mi.Ident = "";
		mi.IdentName = mLocalizer.GetLocalizedString("SerialNumber");
		mi.ZIV_ID = "9200";
		
		mSerialNumber = strNumber;
		mMeasureItems.add(mi);
		mIsDirty = true;
		return true;
	}


	private void GetFirmwareVersion()
	{
		Log.i(TAG, "Testo330Facelift FirmwareVersion");
		
		mState = StateFirmwareVersion;	
		SendGetCommand(TestoFirmwareVersion, null);
	}
	
	/**
	 * Expects two bytes: byte 1 in hex, a dot, then byte 0 as two hex digits. Bytes 0x05, 0x01
	 * give "1.05", and 0x1A, 0x02 give "2.1a".
	 */
	private boolean HandleGetFirmwareVersion(int[] byResponse)
	{
		if (byResponse.length != 2)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		String firmware = Integer.toHexString(byResponse[1]) + ".";
		if (byResponse[0] < 16)
		{			
			firmware += "0" + Integer.toHexString(byResponse[0]);
		}
		else
		{
			firmware += Integer.toHexString(byResponse[0]);
		}
		
		Log.i(TAG, "Firmware version " + firmware);
		
		MeasureItem mi = new MeasureItem();
		mi.ValueAsString = firmware;
		mi.UnitNumber = 0;
		mi.UnitString = "";
		mi.Ident = "";
		mi.IdentName = mLocalizer.GetLocalizedString("FirmwareVersion");
		mi.ZIV_ID = "9100";
		
		mMeasureItems.add(mi);
		mIsDirty = true;
		
		return true;
	}

	
	
	
	
	/**
	 * Resets both sensor counters before the request so that a fresh scan starts at index 0.
	 */
	private void GetNumConnectedCells()
	{
		Log.i(TAG, "Testo330Facelift GetNumConnectedCells");
		mState = StateNumConnectedCells;
		mNumSensors = 0;
		mActualSensor = 0;
		SendGetCommand(TestoNumConnectedCells, null);
	}
	
	/**
	 * Only the first byte is used as the sensor count; any further bytes are ignored.
	 */
	private boolean HandleGetNumConnectedCells(int[] byResponse)
	{
		if (byResponse.length < 1)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}

		mNumSensors = byResponse[0];
		Log.i(TAG, "Testo330Facelift::HandleGetNumConnectedCells Number of sensor:" + mNumSensors);
		return true;
	}
	

	/**
	 * The one-byte payload is the index of the sensor being asked about.
	 */
	private void GetSensorDataByIndex()
	{
		Log.i(TAG, "Testo330Facelift::GetSensorDataByIndex");
		
		mState = StateSensorDataByIndex;
		int[] byData = {mActualSensor};
		SendGetCommand(TestoSensorDataByIndex, byData);	
	}
	
	/**
	 * Expects at least three bytes, and four when the type byte at index 2 is 2 or 3; in that case
	 * bytes 0 to 3 are kept for the recalibration request. The index advances in every case.
	 */
	private void HandleGetSensorDataByIndex(int[] byResponse)
	{				
		int iType = byResponse[2];
		Log.i(TAG, "Testo330Facelift::HandleGetSensorDataByIndex. Sensor Type: " + iType);		
		if (iType == 2 || iType == 3)
		{
			mCOSensor[0] = byResponse[0];
			mCOSensor[1] = byResponse[1];
			mCOSensor[2] = byResponse[2];
			mCOSensor[3] = byResponse[3];
		}
		
		mActualSensor++;
	}
	
	private void GetSensorRecalDataList()
	{
		Log.i(TAG, "Testo330Facelift GetSensorRecalDataList");
		
		mState = StateSensorRecalDataList;
		SendGetCommand(TestoSensorRecalDataList, mCOSensor);	
	}
	
	/**
	 * Reads a 16-bit count from bytes 0 and 1, then 12-byte records starting at byte 2 with the
	 * year at +0 and +1, the month at +2 and the day at +3. Each pass overwrites the date, so only
	 * the last record yields an item: with a count of 2 the date comes from bytes 14 to 17. A
	 * count of 0 adds nothing.
	 */
	private boolean HandleGetSensorRecalDataList(int[] byResponse)
	{
		Log.i(TAG, "Testo330Facelift HandleGetSensorRecalDataList");
		String sYear = "";
		String sMonth = "";
		String sDay = "";
		
		int iCalibs = byResponse[0] + byResponse[1] * 0x100;
		Log.i(TAG, "Num Calibrations:" + iCalibs);		
		
		if (iCalibs >= 1)
		{
			Date d = new Date();			
			for (int calib=0; calib<iCalibs; calib++)
			{
				// Get Date
				int iYear = byResponse[calib*12 +2] + byResponse[calib*12 +3] * 0x100;
				int iMonth = byResponse[calib*12 +4];
				int iDay = byResponse[calib*12 +5];				
				
				Log.i(TAG, "Date: " + iDay + "." + iMonth + "." + iYear);
				
				sYear = Integer.toString(iYear);
				sMonth = Integer.toString(iMonth);
				if (sMonth.length() == 1)
					sMonth = "0" + sMonth;
				sDay = Integer.toString(iDay);
				if (sDay.length() == 1)
					sDay = "0" + sDay;
				// java.util.Date takes the year minus 1900 and a zero-based month.
				d = new Date(iYear-1900, iMonth-1, iDay);
			}
			MeasureItem mi2 = new MeasureItem();
			mi2.ValueAsString = DateFormat.getDateInstance().format(d);
			// ZIVValue is year-month-day with a padded month and day, so month 3, day 7 gives
			// "-03-07".
			mi2.ZIVValue = sYear + "-" + sMonth + "-" + sDay;				 
			mi2.UnitNumber = 0;
			mi2.UnitString = "";
			mi2.Ident = "FFFF4712";
			mi2.IdentName = mLocalizer.GetLocalizedString("CORecalDate");
			mi2.ZIV_ID = "7330";
		
			mMeasureItems.add(mi2);
			mIsDirty = true;
		}
					
		return true;
	}
	
	// Get Smoke Pump number
	private void GetSmokePumpNr()
	{
		Log.i(TAG, "Testo330Facelift SmokePumpNr");
		
		mState = StateSmokePumpNr;
		SendGetCommand(TestoSmokePumpNr, null);	
	}
	
	/**
	 * Byte 0 is the character count, and the characters are 16-bit little-endian values starting
	 * at byte 4, so a count of 2 reads bytes 4–5 and 6–7. A character code of 256 or more, or a
	 * count of 0, returns true without adding an item.
	 */
	private boolean HandleGetSmokePumpNr(int[] byResponse)
	{		
		if (byResponse.length < 1)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		String sSmokePump = "";

		int iLength = byResponse[0];
		int iChar;
		for (int i=0; i<iLength; i++)
		{
			iChar = byResponse[2 + 2 + 2*i] + byResponse[2 + 2 + 2*i +1]*0x100;
			
			// if > 255 there is no smoke pump
			if (iChar >= 256)
				return true;
			char c = (char)iChar;
			sSmokePump += c;					
		}

		if (sSmokePump.length() == 0)
			return true;
		
		MeasureItem mi = new MeasureItem();
		mi.ValueAsString = sSmokePump.trim();
		mi.UnitNumber = 0;
		mi.UnitString = "";
		mi.Ident = "";
		mi.IdentName = mLocalizer.GetLocalizedString("SmokePump");
		mi.ZIV_ID = "9300";
		mMeasureItems.add(mi);
		mIsDirty = true;	
		return true;
	}
	
	private void GetFuelID()
	{
		Log.i(TAG, "Testo330Facelift GetGFuelID");
		
		int[] byData = {0};
		
		mState = StateFuelID;
		SendGetCommand(TestoFuelID, byData);	
	}
	
	/**
	 * Combines two bytes, low first, into the ID. Zero or a negative value is an error. A value
	 * below 90 returns false without an error, and HandleResponse then asks for the name text
	 * before the fuel data. From 90 upward the localizer supplies the name and the fuel data
	 * follows directly.
	 */
	private boolean HandleGetFuelID(int[] byResponse)
	{
		if (byResponse.length != 2)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		mFuelID = byResponse[0] + byResponse[1] * 256;
		
		if (mFuelID <= 0)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		if (mFuelID < 90)
			return false;
		
		MeasureItem mi = new MeasureItem();
		mi.ValueAsString = mLocalizer.GetFuelString(mFuelID);
		mFuel = mi.ValueAsString;
		mi.UnitNumber = 0;
		mi.UnitString = "";
		mi.Ident = "";
		mi.IdentName = mLocalizer.GetLocalizedString("Fuel");
		mi.ZIV_ID = "6420";
		mMeasureItems.add(mi);
		mIsDirty = true;
		return true;
	}

	private void GetUserFuelName()
	{
		Log.i(TAG, "Testo330Facelift GetFuelText");
		
		// The ID is split low byte first, so fuel 300 is sent as 0x2C, 0x01.
		int[] byData = {mFuelID & 0xFF, (mFuelID >>8) & 0xFF};

		mState = StateFuelUserName;
		SendGetCommand(TestoFuelText, byData);	
	}
	
	/**
	 * Uses the same character layout as HandleGetSmokePumpNr (count in byte 0, 16-bit
	 * little-endian characters from byte 4) but has no cutoff at 256. The trimmed text replaces
	 * mFuel.
	 */
	private boolean HandleGetUserFuelName(int[] byResponse)
	{
		Log.i(TAG, "HandleGetUserFuelName");
		if (byResponse.length < 1)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		MeasureItem mi = new MeasureItem();

		int iChar;
		String s = "";
		int iLength = byResponse[0];
		for (int i=0; i<iLength; i++)
		{			
			iChar = byResponse[4+2*i+1] * 256 + byResponse[4+2*i];
			char c = (char)iChar;
			s += c;
		}
			
		mi.ValueAsString = s.trim();
		mFuel = mi.ValueAsString;
	
		mi.UnitNumber = 0;
		mi.UnitString = "";
		mi.Ident = "";
		mi.IdentName = mLocalizer.GetLocalizedString("Fuel");
		mi.ZIV_ID = "6420";
		
		mMeasureItems.add(mi);
		mIsDirty = true;
		return true;
	}

	private void GetFuelData()
	{
		Log.i(TAG, "Testo330Facelift GetFuelData");
		
		int[] byData = {mFuelID & 0xFF, (mFuelID >>8) & 0xFF};

		mState = StateFuelData;
		SendGetCommand(TestoFuelData, byData);	
	}
	
	/**
	 * Requires at least 20 bytes and reads two little-endian IEEE-754 floats from bytes 11–14 and
	 * 15–18. Both items use unit 0x82.
	 */
	private boolean HandleGetFuelData(int[] byResponse)
	{
		Log.i(TAG, "Testo330Facelift::HandleGetFuelData");
		
		if (byResponse.length < 20)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		// CO2max
		int iCO2max = byResponse[14]<<24 | byResponse[13]<<16 | byResponse[12]<<8 | byResponse[11]<<0;
		// The four bytes are first assembled into an int and then reinterpreted; bytes 0x00, 0x00,
		// 0xA0, 0x41 give 0x41A00000, which is 20.0.
		float fCO2max = Float.intBitsToFloat(iCO2max); 
		
		MeasureItem mi = new MeasureItem();
		mi.ValueAsString = ValueHelper.ConvertFloatToString(fCO2max, 0xff);
		mi.UnitNumber = 0x82;
		mi.UnitString = mLocalizer.GetUnitString(0x82);
		mi.Ident = "";
		mi.IdentName = mLocalizer.GetLocalizedString("CO2max");
		mi.ZIV_ID = "3703";			
		mMeasureItems.add(mi);
		mIsDirty = true;
			
		// O2Ref
		int iO2Ref = byResponse[18]<<24 | byResponse[17]<<16 | byResponse[16]<<8 | byResponse[15]<<0;
		float fO2Ref = Float.intBitsToFloat(iO2Ref);
		
		mi = new MeasureItem();
		mi.ValueAsString = ValueHelper.ConvertFloatToString(fO2Ref, 0xff);
		mi.UnitNumber = 0x82;
		mi.UnitString = mLocalizer.GetUnitString(0x82);
		mi.Ident = "";
		mi.IdentName = mLocalizer.GetLocalizedString("O2Ref");
		mi.ZIV_ID = "2803";			
		mMeasureItems.add(mi);
		mIsDirty = true;
		
		return true;
	}	
	
	
	
	/**
	 * Resets the cache index so that GetMeasCacheValues starts from entry 0.
	 */
	private void GetMeasCacheCounter()
	{
		Log.i(TAG, "Testo330Facelift GetMeasCacheCounter");
		
		mState = StateMeasCacheCounter;	
		mActualMeasCacheValue = 0;
		SendGetCommand(TestoMeasCacheCounter, null);
	}
	
	private boolean HandleGetMeasCacheCounter(int[] byResponse)
	{
		Log.i(TAG, "Testo330Facelift::HandleGetMeasCacheCounter");
		
		if (byResponse.length != 1)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		mNumMeasCacheValues = byResponse[0];
		
		return true;
	}
	
	/**
	 * Sends the current index and then advances it, returning false once every entry has been
	 * requested. With a count of 2 it sends indices 0 and 1 and then returns false, and
	 * HandleResponse moves on to the measurement type; with a count of 0 no cache request is sent.
	 */
	private boolean GetMeasCacheValues()
	{
		boolean bRet = false;
		
		Log.d(TAG, "GetMeasCacheValues " + mActualMeasCacheValue + " " + mNumMeasCacheValues);
		if (mActualMeasCacheValue < mNumMeasCacheValues)
		{
			mState = StateMeasCacheValues;	
			int byCommand[] = {mActualMeasCacheValue};
			mActualMeasCacheValue++;	
			SendGetCommand(TestoMeasCacheValues, byCommand);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Byte 0 of the reply is the measurement type. Records of 16 bytes follow a 24-byte header:
	 * ident low at +1, ident high at +3, float value at +5 to +8, unit at +9, precision at +11. A
	 * 56-byte reply holds 2 records, and any remainder shorter than 16 bytes is dropped by the
	 * integer division.
	 */
	private void HandleGetMeasCacheValues(int[] byResponse)
	{
		Log.d(TAG, "HandleGetMeasCacheValues length " + byResponse.length);
		int iValues = (byResponse.length - 24) / 16;
		int byMeasType = byResponse[0];
		
		for (int i=0; i<iValues; i++)
		{
			int unit = byResponse[i*16+24+9] + byResponse[i*16+24+10] * 256;
			int identLow = byResponse[i*16+24 +1] + byResponse[i*16+24 +2] * 256;
			int identHigh = byResponse[i*16+24 +3] + byResponse[i*16+24 +4] * 256;
			int precision = byResponse[i*16+24 +11];
			int iValue =  byResponse[i*16+24 +8]<<24 | byResponse[i*16+24 +7]<<16 | byResponse[i*16+24 +6]<<8 | byResponse[i*16+24 +5]<<0;					
			float f = Float.intBitsToFloat(iValue); 

			MeasureItem mi = new MeasureItem();
			
			// The raw bit pattern is tested before the float is used: 0xFFFFFFFF and 0x80 to 0x85
			// print as "-". With precision 3 the value is rounded by adding 0.5 and truncating,
			// then looked up as text.
			switch (iValue)
			{
				case 0xFFFFFFFF:
				case 0x80:
				case 0x81:
				case 0x82:
				case 0x83:
				case 0x84:
				case 0x85: mi.ValueAsString = "-"; break;
				default:
					if (precision == 3)						
						mi.ValueAsString = mLocalizer.GetAssociateString((int)(f+0.5), mDeviceID);
					else
						mi.ValueAsString = ValueHelper.ConvertFloatToString(f, precision);
					break;
			}
			
			// Each ident half is printed as four hex digits with the high half first, so high 0
			// and low 0x0904 give "00000904".
			String strIDLow = Integer.toHexString((int)identLow);
			while (strIDLow.length() != 4)
				strIDLow = "0" + strIDLow;
			
			String strIDHigh = Integer.toHexString((int)identHigh);
			while (strIDHigh.length() != 4)
				strIDHigh = "0" + strIDHigh;
			
			mi.Ident = strIDHigh + strIDLow;
			// Special case: ident 00000904 in measurement type 0x0B with unit 0x83
			if (mi.Ident.equalsIgnoreCase("00000904") && byMeasType == 0x0B && unit == 0x83)
				mi.ZIV_ID = "3304";
			else
				mi.ZIV_ID = ValueHelper.GetZIV_ID(mLocalizer.GetIdent2004(mi.Ident), unit);
			
			Log.d(TAG, "HandleGetMeasCacheValues ZIV_ID  " + mi.ZIV_ID + " Ident " + mi.Ident + " E_MEAS_TYPE " + Integer.toString(byMeasType));
			
			// For this ZIV_ID the leading digit of the value picks the text: 1 gives "-", 2 gives
			// yes with ZIVValue "2", and 3 gives no with ZIVValue "1".
			if (mi.ZIV_ID.equalsIgnoreCase("6320"))
			{
				if (mi.ValueAsString.startsWith("1"))
				{
					mi.ValueAsString = "-";
				}
				else if (mi.ValueAsString.startsWith("2"))
				{
					mi.ValueAsString = mLocalizer.GetLocalizedString("yes");
					mi.ZIVValue = "2";
				}
				else if (mi.ValueAsString.startsWith("3"))
				{
					mi.ValueAsString = mLocalizer.GetLocalizedString("no");
					mi.ZIVValue = "1";
				}
			}			
			mi.UnitNumber = unit;
			mi.UnitString = mLocalizer.GetUnitString(unit);
			
			// Records with ident 80000000 are not added to the list.
			if (mi.Ident.equalsIgnoreCase("80000000") == false)
			{
				mi.IdentName = mLocalizer.GetIdentString(mi.Ident, mDeviceID);
				mMeasureItems.add(mi);				
			}
		}		
	}
	


	private void GetCurrentMeasurement()
	{		
		mState = StateGetCurrentMeasurement;
		SendGetCommand(TestoMeasMode, null);	
	}
	
	/**
	 * Expects exactly one byte. The type is kept for the 0x0B special case in HandleGetViewValues
	 * and its text for getMeasureType. This step runs only in a full read, so the item is added
	 * once per InitOnlineReader.
	 */
	private boolean HandleGetCurrentMeasurement(int[] byResponse)
	{
		Log.d(TAG, "Testo330Facelift::HandleGetCurrentMeasurement length " + byResponse.length);
	
		if (byResponse.length != 1)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		mActualMeasType = byResponse[0];
		Log.d(TAG, "HandleGetCurrentMeasurement E_MEAS_TYPE  " + Integer.toString(mActualMeasType));
		
		MeasureItem mi = new MeasureItem();	
		mMeasureType = mLocalizer.GetMeasTypeString(mActualMeasType, mDeviceID);
		mi.ValueAsString =  mMeasureType;
		mi.UnitNumber = 0;
		mi.UnitString = "";
		mi.Ident = "";
		mi.IdentName = mLocalizer.GetLocalizedString("MeasType");
		mi.ZIV_ID = "9900";
		mMeasureItems.add(mi);
		mIsDirty = true;

		return true;
	}

	private void GetNumViewValues()
	{
		mState = StateGetNumViewValues;
		int[] byData = {0};
		SendGetCommand(TestoNumViewValues, byData);	
	}
	
	/**
	 * The count is a 16-bit little-endian value and must come in exactly two bytes.
	 */
	private boolean HandleGetNumViewValues(int[] byResponse)
	{
		Log.d(TAG, "Testo330Facelift::HandleGetNumViewValuest length " + byResponse.length);	

		if (byResponse.length != 2)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		mNumViewValues = byResponse[0] + byResponse[1] * 256;
		return true;
	}
	
	private void GetViewValues()
	{
		mState = StateGetViewValues;
		int[] byData = {0};
		SendGetCommand(TestoViewValues, byData);	
	}
	
	/**
	 * The length must be exactly 4 plus 16 per value, so 3 values need 52 bytes. Records begin at
	 * byte 4 and use the same field offsets as the cache records.
	 */
	private boolean HandleGetViewValues(int[] byResponse)
	{
		Log.d(TAG, "Testo330Facelift::HandleGetViewValues length " + byResponse.length);	
		
		if (byResponse.length != 4 + mNumViewValues * 16)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		int insertCount = 0;
		for (int i=0; i<mNumViewValues; i++)
		{
			int unit = byResponse[i*16+ 4 + 9] + byResponse[i*16+ 4 + 10] * 256;
			int identLow  = byResponse[i*16+ 4 + 1] + byResponse[i*16+ 4 + 2] * 256;
			int identHigh = byResponse[i*16+ 4 + 3] + byResponse[i*16+ 4 + 4] * 256;
			int precision = byResponse[i*16+ 4 + 11];
									
			int iValue =  byResponse[i*16+ 4 + 8]<<24 | byResponse[i*16+ 4 + 7]<<16 | byResponse[i*16+ 4 + 6]<<8 | byResponse[i*16+ 4 + 5]<<0;
			

			float f = Float.intBitsToFloat(iValue); 

			MeasureItem mi = new MeasureItem();
			
			switch (iValue)
			{
				case 0xFFFFFFFF:
				case 0x80:
				case 0x81:
				case 0x82:
				case 0x83:
				case 0x84:
				case 0x85: mi.ValueAsString = "-"; break;
				default:
					if (precision == 3)						
						mi.ValueAsString = mLocalizer.GetAssociateString((int)(f+0.5), mDeviceID);
					else
						mi.ValueAsString = ValueHelper.ConvertFloatToString(f, precision);
					break;
			}
			
			String strIDLow = Integer.toHexString((int)identLow);
			while (strIDLow.length() != 4)
				strIDLow = "0" + strIDLow;
			
			String strIDHigh = Integer.toHexString((int)identHigh);
			while (strIDHigh.length() != 4)
				strIDHigh = "0" + strIDHigh;
			
			mi.UnitNumber = unit;
			mi.UnitString = mLocalizer.GetUnitString(unit);
			mi.Ident = strIDHigh + strIDLow;
			mi.IdentName = mLocalizer.GetIdentString(mi.Ident, mDeviceID);
			
			Log.i(TAG, mi.IdentName + " " + mi.Ident + " " + mi.UnitString + " " + mi.ValueAsString + " " + Integer.toString(mActualMeasType));
			
			// Special case: ident 00000904 in measurement type 0x0B with unit 0x83
			if (mi.Ident.equalsIgnoreCase("00000904") && mActualMeasType == 0x0B && unit == 0x83)
				mi.ZIV_ID = "3304";
			else
				mi.ZIV_ID = ValueHelper.GetZIV_ID(mLocalizer.GetIdent2004(mi.Ident), unit);
					
			// An entry with the same Ident and UnitNumber already in the list gets only its value
			// text replaced. New entries go in at positions 0, 1, 2…, so they come first and keep
			// the device's order. This lets UpdateOnlineReader refresh values in place without
			// adding duplicates.
			if (mi.Ident.equalsIgnoreCase("80000000") == false)
			{
				boolean isAvailable = false;
				for (int j=0; j<mMeasureItems.size(); j++) 
				{
					if (mMeasureItems.get(j).Ident.equalsIgnoreCase(mi.Ident) && mMeasureItems.get(j).UnitNumber == mi.UnitNumber)
					{
						mMeasureItems.get(j).ValueAsString = mi.ValueAsString;
						isAvailable = true;
						break;
					}
				}
				if (isAvailable == false)
				{
					mMeasureItems.add(insertCount, mi);				
					insertCount++;
				}
			}
						
		}
		// Set after every valid reply, even when no value has changed.
		mIsDirty = true;
		return true;
	}
	
	private void GetDateTime()
	{
		mState = StateGetDateTime;	
		
		SendGetCommand(TestoDateTime, null);	
	}
	
	/**
	 * Expects eight bytes: hour, minute and second in bytes 0 to 2, a little-endian year in bytes
	 * 4 and 5, the month in byte 6 and the day in byte 7. Byte 3 is not read.
	 */
	private boolean HandleGetDateTime(int[] byResponse)
	{	
		if (byResponse.length != 8)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
					
		int iHour = byResponse[0];
		int iMinute = byResponse[1];
		int iSeconds = byResponse[2];
		int iDay = byResponse[7];
		int iMonth = byResponse[6];
		int iYear = byResponse[4] + byResponse[5] * 256;
				
		String sYear = Integer.toString(iYear);
		
		String sMonth = Integer.toString(iMonth);
		if (sMonth.length() == 1)
			sMonth = "0" + sMonth;
		
		String sDay = Integer.toString(iDay);
		if (sDay.length() == 1)
			sDay = "0" + sDay;
		
		// Each time part is padded to two digits, so hour 7 gives "07".
		String sHour = Integer.toString(iHour);
		if (sHour.length() == 1)
			sHour = "0" + sHour;
		String sMinute = Integer.toString(iMinute);
		if (sMinute.length() == 1)
			sMinute = "0" + sMinute;
		String sSeconds = Integer.toString(iSeconds);
		if (sSeconds.length() == 1)
			sSeconds = "0" + sSeconds;
		
		Date d = new Date(iYear-1900, iMonth-1, iDay, iHour, iMinute, iSeconds);			
	
		MeasureItem mi2 = new MeasureItem();
		mi2.ValueAsString = DateFormat.getDateTimeInstance().format(d);
		
		mi2.ZIVValue = sYear + "-" + sMonth + "-" + sDay + " " + sHour + ":" + sMinute + ":" + sSeconds;				 
		mi2.UnitNumber = 0;
		mi2.UnitString = "";
		mi2.Ident = "FFFF4711";
		mi2.IdentName = mLocalizer.GetLocalizedString("DateTime");
		mi2.ZIV_ID = "7030";
		Log.d(TAG, "Testo330Facelift::HandleGetDateTime:  " + mi2.ValueAsString);
		
		// The fixed ident FFFF4711 lets each update replace the value text of the one clock entry
		// instead of adding a new one.
		boolean isAvailable = false;
		for (int j=0; j<mMeasureItems.size(); j++) 
		{
			if (mMeasureItems.get(j).Ident.equalsIgnoreCase(mi2.Ident) && mMeasureItems.get(j).UnitNumber == mi2.UnitNumber)
			{
				mMeasureItems.get(j).ValueAsString = mi2.ValueAsString;
				isAvailable = true;
				break;
			}
		}
		if (isAvailable == false)
			mMeasureItems.add(mi2);
		
		mIsDirty = true;
		return true;
	}

	private void GetMeasStatus()
	{
		mState = StateGetMeasStatus;
		SendGetCommand(TestoMeasStatus, null);
	}
	
	/**
	 * Byte 8 equal to 2 means the pump is running; any other value means it is not. Replies
	 * shorter than 9 bytes are an error.
	 */
	private boolean HandleGetMeasStatus(int[] byResponse)
	{
		if (byResponse.length < 9)
		{
			mErrorState = CommunicationError.InvalidResponse;
			return false;
		}
		
		if (byResponse[8] == 0x02)
			mIsPumpRunning = true;
		else
			mIsPumpRunning = false;
		
		Log.i(TAG, "Testo330Facelift::HandleGetMeasStatus: Pump running " + Boolean.toString(mIsPumpRunning));
		return true;
	}
		
	/**
	 * Starts a full read: it resets the error state, the completion flag and the item list, then
	 * sends the device type request.
	 */
	@Override
	public void InitOnlineReader() 
	{
		mErrorState = CommunicationError.NoError;
		mIsOnlineReadingComplete = false;		
		mMeasureItems.clear();
		GetDeviceType();
	}
	
	/**
	 * The short cycle runs view-value count, clock, view values and pump status on the existing
	 * list. After an error it starts a full read instead.
	 */
	@Override
	public void UpdateOnlineReader() 
	{
		if (mErrorState == CommunicationError.NoError)
		{
			mIsOnlineReadingComplete = false;
			GetNumViewValues();
		}
		else
		{
			InitOnlineReader();
		}
	}
	
	/**
	 * The flag must be set before TogglePump runs, because TogglePump only writes when a read is
	 * complete.
	 */
	private void SetOnlineReadingComplete()
	{
		mIsOnlineReadingComplete = true;
		if (mIsPumpCommandPending == true)
		{
			TogglePump();
		}
	}


	/**
	 * Each case runs its handler, checks mErrorState and either ends the read or sends the next
	 * request. Handler return values are used only in the fuel ID step.
	 */
	@Override
	public void HandleResponse(int[] byResponse) 
	{		
		Log.i(TAG, Integer.toString(byResponse.length));
		
		switch (mState)
		{
			case StateDeviceType:
				HandleGetDeviceType(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				
				GetSerialNumber();
				break;
				
			case StateSerialNumber:
				HandleGetSerialNumber(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				GetFirmwareVersion();
				break;
				
			case StateFirmwareVersion:
				HandleGetFirmwareVersion(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				
				// Device 324 goes straight from firmware to the measurement type, skipping the
				// sensor, smoke pump, fuel and cache steps.
				if (mDeviceID == 324)
					GetCurrentMeasurement();
				else
					GetNumConnectedCells();
				
				break;
				
			case StateNumConnectedCells:
				HandleGetNumConnectedCells(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				// The first sensor request is sent even when the reported count is 0.
				GetSensorDataByIndex();
				break;
				
			case StateSensorDataByIndex:
				HandleGetSensorDataByIndex(byResponse);				

				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				
				// A non-zero first byte of mCOSensor ends the sensor scan and fetches the
				// recalibration data. Otherwise the next index is queried until mNumSensors is
				// reached.
				if (mCOSensor[0] != 0)
				{
					GetSensorRecalDataList();					
				}
				else if (mActualSensor < mNumSensors)
				{
					GetSensorDataByIndex();
				}
				else
				{
					GetSmokePumpNr();
				}
				
				break;
				
			case StateSensorRecalDataList:
				HandleGetSensorRecalDataList(byResponse);
				
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}				
				GetSmokePumpNr();
				break;
				
			case StateSmokePumpNr:
				HandleGetSmokePumpNr(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}				
				GetFuelID();
				break;
			
			case StateFuelID:
				boolean bResp = HandleGetFuelID(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				if (bResp)
					GetFuelData();
				else				
					GetUserFuelName();
				
				break;
				
			case StateFuelUserName:
				HandleGetUserFuelName(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				GetFuelData();
				break;
				
			case StateFuelData:
				HandleGetFuelData(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				
				// Device 350 skips the cache and goes to the measurement type.
				if (mDeviceID == 350)
					GetCurrentMeasurement();
				else				
					GetMeasCacheCounter();
				
				break;
				
			// The counter reply leads to the first cache request, or to the measurement type when
			// there are no entries.
			case StateMeasCacheCounter:
				HandleGetMeasCacheCounter(byResponse);
				if (GetMeasCacheValues() == false)
				{
					GetCurrentMeasurement();
				}
				break;
				
			case StateMeasCacheValues:
				HandleGetMeasCacheValues(byResponse);

				if (GetMeasCacheValues() == false)
				{
					GetCurrentMeasurement();
				}
				break;
				
			case StateGetCurrentMeasurement:				
				HandleGetCurrentMeasurement(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				GetNumViewValues();
				break;
				
			case StateGetNumViewValues:
				HandleGetNumViewValues(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				// The clock is read between the count and the values; the count is already stored
				// for the length check in HandleGetViewValues.
				GetDateTime();
				break;
				
			case StateGetViewValues:
				HandleGetViewValues(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}
				
				GetMeasStatus();
				break;
				
			case StateGetDateTime:
				HandleGetDateTime(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}				
				GetViewValues();
				break;
				
			case StateGetMeasStatus:
				HandleGetMeasStatus(byResponse);
				if (mErrorState != CommunicationError.NoError)
				{
					SetOnlineReadingComplete();
					break;
				}					
				// The pump status is the last step of both the full and the short cycle.
				SetOnlineReadingComplete();
				break;
		}
	}

}
