/*
 * Reads a measuring instrument through a command writer as a chain of request/reply steps and
 * turns each reply into MeasureItem entries. Each Get method records its step in mState and writes
 * one request, and HandleResponse routes the next reply by mState to the matching Handle method
 * before sending the next request, so only one request is outstanding at a time. A full read from
 * InitOnlineReader walks device type, serial number, firmware, fuel, fuel data, fuel text and HCT.
 * For oil fuels it adds oil and smoke readings, then reads the live channels and fetches a name
 * for each new channel. UpdateOnlineReader keeps the list and starts at the channel read, and pump
 * toggles asked for during a read are held until it completes.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

import android.util.Log;

import java.util.ArrayList;

public class Testo327 implements ITestoInstrument
{
	private	static final boolean	D = true;
	private static final String TAG = "Testo";

	/**
	 * Shared result list: cleared only by InitOnlineReader, appended to or edited by the handlers,
	 * and handed out by GetMeasureItems as this same list object, so callers see later changes.
	 */
	private ArrayList<MeasureItem> mMeasureItems;
	private String mMeasureType;
	/**
	 * Set true by the handlers that add or rename items; no method in this class sets it back to
	 * false.
	 */
	private boolean mIsDirty;
	/**
	 * True only from setOnlineReadingComplete until the next InitOnlineReader or
	 * UpdateOnlineReader call; TogglePump defers its write while it is false.
	 */
	private boolean mIsOnlineReadingComplete;
	/**
	 * Default name kept until a device type reply of exactly five bytes replaces it.
	 */
	private String mDeviceType;
	private String mSerialNumber;
	private String mFuel;
	
	private ITestoCommandWriter mCommandWriter;
	/**
	 * Step whose reply is awaited; every Get method sets it before writing. It starts at 0, which
	 * matches no case in HandleResponse, so a reply arriving before the first Init or Update call
	 * is only logged.
	 */
	private int mState;
	
	private static final int StateDeviceType 	= 1;
	private static final int StateSerialNumber 	= 2;
	private static final int StateFirmwareVersion 	= 3;
	private static final int StateGetFuel 		= 4;
	private static final int StateGetFuelData	= 5;
	private static final int StateGetFuelText	= 6;
	private static final int StateGetHCT		= 11;
	private static final int StateGetOilderivate= 12;
	private static final int StateGetSmokeNo1= 13;
	private static final int StateGetSmokeNo2= 14;
	private static final int StateGetSmokeNo3= 15;
	private static final int StateGetSmokeNoAvg= 16;
	private static final int StateGetViewIdents	= 21;
	private static final int StateGetIdentString= 22;
	
	/**
	 * mFuelID comes from HandleGetFuel and is sent by GetFuelData; mFuelIDS comes from
	 * HandleGetFuelData and is sent by GetFuelText, so these steps must run in that order.
	 */
	private int mFuelID;
	private int mFuelIDS;
	/**
	 * Set from the fuel data flags; in HandleResponse it decides whether the oil and smoke steps
	 * run after HCT.
	 */
	private boolean mIsOil;
	/**
	 * Decoded by HandleGetFuelData but reported only later, as items built by HandleGetFuelText.
	 */
	float fCO2max;
	float fO2Ref;
	/**
	 * Index into mMeasureItems of the item whose name request is outstanding; HandleGetIdentString
	 * writes the name there, so the list must not be reordered between request and reply.
	 */
	private int mItemIdent;
	/**
	 * The pump state is tracked only here and is never read back from the device; the pending flag
	 * marks one toggle deferred until the read completes.
	 */
	private boolean mIsPumpRunning;
	private boolean mIsPumpCommandPending;
	
	private CommunicationError mErrorState;
	
	private	LocalizeTesto330FL 	mLocalizer;
	/**
	 * One-byte request sent by GetSerialNumber instead of a framed command.
	 */
	private static final int TestoSerialNumber 	= 0x40;

	/**
	 * Nothing is sent here; the first request goes out in InitOnlineReader.
	 */
	public Testo327(ITestoCommandWriter cw, String languageCode)
	{
		mCommandWriter = cw;
		mMeasureItems = new ArrayList<MeasureItem>();
		mMeasureType =  "";
		mIsDirty = false;
		mIsOnlineReadingComplete = false;
		mDeviceType = "testo 327-2";
		mSerialNumber = "";
		mIsOil = false;
		mFuel = "";
		mItemIdent = 0;
		mIsPumpRunning = false;
		mIsPumpCommandPending = false;
		mErrorState = CommunicationError.NoError;
		mLocalizer = new LocalizeTesto330FL(languageCode);
	}

	public CommunicationError getErrorState()
	{
		return mErrorState;
	}
	
	public boolean IsDirty()
	{
		return mIsDirty;
	}
	
	public String getMeasureType()
	{
		return mMeasureType;
	}
	
	public boolean IsOnlineReadingComplete()
	{
		return mIsOnlineReadingComplete;
	}
	
	public ArrayList<MeasureItem> GetMeasureItems()
	{
		return mMeasureItems;
	}
	
	public String getDeviceType()
	{
		return mDeviceType;
	}

	public String getSerialNumber()
	{
		return mSerialNumber;
	}

	/**
	 * Type and serial joined by a space; before a serial reply arrives the result ends with that
	 * space.
	 */
	public String getDeviceName()
	{
		return mDeviceType + " " + mSerialNumber;
	}

	public String getFuel()
	{
		return mFuel;
	}

	/*
		Pump
	*/
	
	/**
	 * TogglePump: Start or Stop pump
	 */
	
	private void TogglePump()
	{
		// While a read runs, no frame is written and the request is only recorded;
		// setOnlineReadingComplete replays it once. A pump write never touches mState, so it
		// cannot change how the next reply is routed.
		if (!mIsOnlineReadingComplete)
		{
			mIsPumpCommandPending = true;
		}
		else
		{
			// Same seven leading bytes as the other framed requests; bytes 7–8 select the
			// operation and byData[9] carries 1 to switch on or 0 to switch off.
			int [] byData = new int[10];
	        byData[0] = 79; // 'O'
	        byData[1] = 71; // 'G'
	        byData[2] = 0x01;

	        byData[3] = 0x00;
	        byData[4] = 0x00; // GW Address of receiver
	        byData[5] = 0x00;
	        byData[6] = 0x00;
	        
	        byData[7] = 0xD0; // KBC4 Funktionsaufruf
	        byData[8] = 0x80;
	        
	        // The direction comes only from mIsPumpRunning, which is changed nowhere else and is
	        // flipped before the write. StartPump therefore just inverts it.
	        if (mIsPumpRunning)
	        {
	        	byData[9] = 0x00;
	        	mIsPumpRunning = false;
	        }
	        else
	        {
	        	byData[9] = 0x01;
	        	mIsPumpRunning = true;
	        }

	        mCommandWriter.write(byData);
		}
	}

	/**
	 * StartPump
	 */
	
	public void StartPump()
	{
		// During a read this only sets the pending flag, so two calls before completion still
		// replay a single toggle.
		TogglePump();
	}
	
	/**
	 * StopPump
	 */
	
	public void StopPump()
	{
		// Only a running pump gets a toggle; otherwise a deferred start is dropped by clearing the
		// pending flag. If the pump runs during a read, the toggle is deferred and switches it off
		// once the read completes.
		if (mIsPumpRunning)
		{
			TogglePump();
		}
		else
		{
			mIsPumpCommandPending = false;
		}
	}

	/**
	 * IsPumpRunning
	 * 
	 * @return boolean
	 */
	
	public boolean IsPumpRunning()
	{
		return mIsPumpRunning;
	}

	/**
	 * GetDeviceType
	 */

	private void GetDeviceType()
	{
		// GetDeviceType
		// This operation is executed prior to operation GetSerialNumber().

		mState = StateDeviceType;
		
		// Nine-byte frame with no parameters; the handler expects a five-byte reply with the model
		// code at index 4.
		int [] byData = new int[9];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0x43; // Get Device Type
        byData[8] = 0xC0;
        
        mCommandWriter.write(byData);
	}

	/**
	 * HandleGetDeviceType
	 * @param byResponse
	 */

	private void HandleGetDeviceType(int[] byResponse)
	{
		// Any other length adds nothing and leaves mDeviceType at its default, yet HandleResponse
		// still moves on to the serial number. Codes 1–3 pick a model name, and any other code
		// falls back to the generic name.
		if (byResponse.length == 5)
		{
			MeasureItem newMeasureItem = new MeasureItem();
			switch (byResponse[4])
			{
				case 1:
					newMeasureItem.ValueAsString = "testo 327-1";
					break;
				case 2:
					newMeasureItem.ValueAsString = "testo 327-2";
					break;
				case 3:
					newMeasureItem.ValueAsString = "testo 327-2 LL";
					break;
				default:
					newMeasureItem.ValueAsString = "testo 327";
			}
			newMeasureItem.UnitNumber = 0;
			newMeasureItem.UnitString = "";
			newMeasureItem.Ident = "";
			newMeasureItem.IdentName = mLocalizer.GetLocalizedString("DeviceType");
			newMeasureItem.ZIV_ID = "9000";
			
			mMeasureItems.add(newMeasureItem);
			mIsDirty = true;
			// From here on getDeviceName reports the model from the reply.
			mDeviceType = newMeasureItem.ValueAsString;
		}
	}

    /**
     *  GetSerialNumber
     */

    private void GetSerialNumber()
    {
        mState = StateSerialNumber;
    	
        // Bare one-byte request, without the framing used by the other requests.
        int [] byData = new int[1];
        byData[0] = (int)TestoSerialNumber;
        
        mCommandWriter.write(byData);
    }

    /**
     * HandleGetSerialNumber
     * @param byResponse
     */
    
    private void HandleGetSerialNumber(int[] byResponse)
    {
    	// Only an eight-byte reply is accepted; otherwise no item is added and mSerialNumber stays
    	// empty.
    	if (byResponse.length != 8)
    	{
    		return;
    	}

        // Bytes 4–7 form a little-endian 32-bit value, e.g. 0x39,0x30,0x00,0x00 gives 0x3039 =
        // 12345. If byte 7 is 0x80 or more the int sum wraps negative and the text starts with a
        // minus sign.
        int nValue = byResponse[4] + 256*byResponse[5] + 0x10000*byResponse[6] + 0x1000000*byResponse[7];

        String strValue = Integer.toString(nValue);

        // Left-pads with zeros to eight characters, so 12345 becomes "00012345"; longer numbers
        // are kept whole.
        while (strValue.length() < 8)
        {
            strValue = "0" + strValue;
        }
        
        MeasureItem newMeasureItem = new MeasureItem();
		newMeasureItem.ValueAsString = strValue;
		newMeasureItem.UnitNumber = 0;
		newMeasureItem.UnitString = "";
		newMeasureItem.Ident = "";
		newMeasureItem.IdentName = mLocalizer.GetLocalizedString("SerialNumber");
		newMeasureItem.ZIV_ID = "9200";
        
		mMeasureItems.add(newMeasureItem);
		mIsDirty = true;
        mSerialNumber = strValue;
    }

    /**
     * GetFirmwareVersion
     */

    private void GetFirmwareVersion()
    {
        mState = StateFirmwareVersion;
    	
		int [] byData = new int[9];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0x66; // Get fm version
        byData[8] = 0xC0;
        
        mCommandWriter.write(byData);
    }

    /**
     * HandleGetFirmwareVersion
     * @param byResponse
     */
    
    private void HandleGetFirmwareVersion(int [] byResponse)
    {
    	// A shorter reply adds no firmware item, but the chain still continues to the fuel step.
    	if (byResponse.length < 6)
    	{
    		return;
    	}

        // Version is in byte 5 and revision in byte 4, both printed in hex. The revision is padded
        // to two digits, so 0x01 with 0x05 gives "1.05" and 0x01 with 0x23 gives "1.23".
        int cVersion = byResponse[5];
        int cRevision = byResponse[4];
        
        String strFirmware = "";

        // create firmware string

        strFirmware += Integer.toHexString(cVersion) + ".";

        if(cRevision < 0x10)
        {  
            strFirmware += "0";
        }

        strFirmware += Integer.toHexString(cRevision);
        Log.i(TAG,"Firmware version " + strFirmware);
        
        MeasureItem newMeasureItem = new MeasureItem();
		newMeasureItem.ValueAsString = strFirmware;
		newMeasureItem.UnitNumber = 0;
		newMeasureItem.UnitString = "";
		newMeasureItem.Ident = "";
		newMeasureItem.IdentName = mLocalizer.GetLocalizedString("FirmwareVersion");
		newMeasureItem.ZIV_ID = "9100";
        
		mMeasureItems.add(newMeasureItem);
		mIsDirty = true;
    }

    /**
     * GetFuel
     */

    private void GetFuel()
    {
        mState = StateGetFuel;
    	
    	int [] byData = new int[9];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0x69; // Get Fuel ID
        byData[8] = 0x40;
        
        mCommandWriter.write(byData);
    }

    /**
     * HandleGetFuel
     * @param byResponse
     */

    private void HandleGetFuel(int [] byResponse)
    {
    	// With fewer than two bytes, mFuelID keeps its previous value, which is 0 on the first
    	// read.
    	if (byResponse.length < 2)
    	{
    		return;
    	}

        // The fuel ID is taken from bytes 0–1, low byte first, e.g. 0x03,0x02 gives 0x0203.
        mFuelID = byResponse[0] + 256*byResponse[1];
    }

    /**
     * GetFuelData
     */

    private void GetFuelData()
    {
        mState = StateGetFuelData;
    	
        int [] byData = new int[11];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0x6A; // Get Fuel Data
        byData[8] = 0x40;
        // Sent low byte first, so 0x0203 goes out as 0x03 then 0x02.
        byData[9] = mFuelID & 0xFF;
        byData[10] = (mFuelID >> 8) & 0xFF;
        
        mCommandWriter.write(byData);
    }

    /**
     * HandleGetFuelData
     * @param byResponse
     */

    private void HandleGetFuelData(int [] byResponse)
    {
    	// Needs 13 bytes; a shorter reply keeps the previous fuel values, including mIsOil, which
    	// still steers the branch after HCT.
    	if (byResponse.length < 13)
    	{
    		return;
    	}

        // Bytes 0–1, low byte first; GetFuelText sends this value.
        mFuelIDS = byResponse[0] + (256 * byResponse[1]);
        
        // Bit 6 of byte 4 marks an oil fuel, e.g. 0x40 or 0x41 set mIsOil and 0x01 clears it.
        if ((byResponse[4]&(1 << 6)) != 0)
            mIsOil = true;
        else
        	mIsOil = false;

        // Bytes 5–8 hold a little-endian IEEE-754 float that intBitsToFloat reinterprets bit for
        // bit, so 0x00,0x00,0x80,0x3F gives 1.0f. Each entry must be a byte value 0–255, or the OR
        // would mix bits between positions.
        int iValue = (byResponse[8] << 24) | (byResponse[7] << 16) | (byResponse[6] << 8) | (byResponse[5] << 0);
        fCO2max  = Float.intBitsToFloat(iValue);

        // Same layout for the O2 reference in bytes 9–12.
        iValue = (byResponse[12] << 24) | (byResponse[11] << 16) | (byResponse[10] << 8) | (byResponse[9]  << 0);
        fO2Ref  = Float.intBitsToFloat(iValue);
    }

    /**
     * GetFuelText
     */

    private void GetFuelText()
    {
        mState = StateGetFuelText;
    	
		int [] byData = new int[11];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0x64; // Get Identify string
        byData[8] = 0xC0;
        // Same frame as GetIdentString builds, but with mFuelIDS as the ID.
        byData[9] = mFuelIDS & 0xFF;
        byData[10] = (mFuelIDS >> 8) & 0xFF;
        
        mCommandWriter.write(byData);
    }

    /**
     * HandleGetFuelText
     * @param byResponse
     */
    
    private void HandleGetFuelText(int [] byResponse)
    {
    	// Characters are 16-bit little-endian pairs from index 4 on, e.g. 0x41,0x00 gives 'A'. A
    	// trailing odd byte is skipped, and trim drops padding spaces and any control characters
    	// such as NUL at either end.
    	mFuel = "";
        for (int i = 4; i + 1 < byResponse.length; i += 2)
        {
            int iChar = (byResponse[i + 1] * 256) + byResponse[i];
            char cChar = (char)iChar;
            mFuel += cChar; 
        }
        mFuel = mFuel.trim();

        // Adds three items, the fuel name and the two constants decoded earlier; the constants are
        // formatted with 255 as the precision argument.
        MeasureItem newMeasureItem1 = new MeasureItem();
		newMeasureItem1.ValueAsString = mFuel;
		newMeasureItem1.UnitNumber = 0;
		newMeasureItem1.UnitString = "";
		newMeasureItem1.Ident = "";
		newMeasureItem1.IdentName = mLocalizer.GetLocalizedString("Fuel");
		newMeasureItem1.ZIV_ID = "6420";
        
		mMeasureItems.add(newMeasureItem1);

        MeasureItem newMeasureItem2 = new MeasureItem();
		newMeasureItem2.ValueAsString = ValueHelper.ConvertFloatToString(fCO2max, 255);
		newMeasureItem2.UnitNumber = 130; // %CO2
		newMeasureItem2.UnitString = mLocalizer.GetUnitString(130);
		newMeasureItem2.Ident = "";
		newMeasureItem2.IdentName = mLocalizer.GetLocalizedString("CO2max");
		newMeasureItem2.ZIV_ID = "3703";
        
		mMeasureItems.add(newMeasureItem2);

        MeasureItem newMeasureItem3 = new MeasureItem();
		newMeasureItem3.ValueAsString = ValueHelper.ConvertFloatToString(fO2Ref, 255);
		newMeasureItem3.UnitNumber = 130;
		newMeasureItem3.UnitString = mLocalizer.GetUnitString(130);
		newMeasureItem3.Ident = "";
		newMeasureItem3.IdentName = mLocalizer.GetLocalizedString("O2Ref");
		newMeasureItem3.ZIV_ID = "2803";
        
		mMeasureItems.add(newMeasureItem3);
		
		mIsDirty = true;
    }
    
    /*GetHCT*/
    private void GetHCT()
    {
        mState = StateGetHCT;
    	
    	// Thirteen bytes: the operation in bytes 7–8 plus a four-byte selector in bytes 9–12; the
    	// oil and smoke requests differ from this one only in that selector.
    	int [] byData = new int[13];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0xF1; // Get Values
        byData[8] = 0xC0;
        
        byData[9] = 8;
        byData[10] = 1;
        byData[11] = 0;
        byData[12] = 0x80;

        mCommandWriter.write(byData);
    }
    
    /**
     * HandleGetHCT
     * @param byResponse
     */
    
    private void HandleGetHCT(int [] byResponse)
    {
    	if (byResponse.length < 13)
    	{
    		return;
    	}
    	
		// The value float sits in bytes 9–12, with the same little-endian layout as the fuel data.
		int iResponse = (byResponse[12] << 24) | (byResponse[11] << 16) | (byResponse[10] << 8) | (byResponse[9] << 0);
		float fResponse = Float.intBitsToFloat(iResponse);
		
        MeasureItem newMeasureItem = new MeasureItem();
    	// Values from -100 up to but not including 200 are shown with precision 0. Anything else
    	// shows "-", including NaN, since both comparisons are false for it.
    	if ((fResponse >= -100) && (fResponse < 200))
    	{
    		newMeasureItem.ValueAsString = ValueHelper.ConvertFloatToString(fResponse, 0);
    	}
    	else
    	{
    		newMeasureItem.ValueAsString = "-";
    	}
    	newMeasureItem.UnitNumber = 1;		// PPM
    	newMeasureItem.UnitString = mLocalizer.GetUnitString(1);
    	newMeasureItem.Ident = "";
    	newMeasureItem.IdentName = mLocalizer.GetLocalizedString("HCT");
    	newMeasureItem.ZIV_ID = "1401"; 
    	
    	mMeasureItems.add(newMeasureItem);
    }

    /**
     * GetOilderivate
     */
    
    private void GetOilderivate()
    {
        mState = StateGetOilderivate;
    	
        int [] byData = new int[13];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0xF1; // Get Values
        byData[8] = 0xC0;
        
        // Byte 9 is 0x02 here; the smoke requests use 0x01 with byte 12 running 0x80, 0x81, 0x82
        // and 0x83.
        byData[9] = 0x02; // Read Oel
        byData[10] = 0x1B;
        byData[11] = 0x00;
        byData[12] = 0x80;

        mCommandWriter.write(byData);
    }

    /**
     * HandleGetOilderivate
     * @param byResponse
     */
    
    private void HandleGetOilderivate(int [] byResponse)
    {
    	if (byResponse.length < 13)
    	{
    		return;
    	}

    	int iResponse = (byResponse[12] << 24) | (byResponse[11] << 16) | (byResponse[10] << 8) | (byResponse[9] << 0);
		float fResponse = Float.intBitsToFloat(iResponse);
		
        MeasureItem newMeasureItem = new MeasureItem();
		// Exact float comparison: only 0.0 or 1.0 map to an answer, with ZIVValue "1" or "2";
		// -0.0f also equals 0 and counts as no. Any other value shows "-" and leaves ZIVValue
		// unset.
		if (fResponse == 0)
		{
			newMeasureItem.ValueAsString = mLocalizer.GetLocalizedString("no");
			newMeasureItem.ZIVValue = "1";
		}
		else if (fResponse == 1)
		{
			newMeasureItem.ValueAsString = mLocalizer.GetLocalizedString("yes");
			newMeasureItem.ZIVValue = "2";
		}
		else
		{
			newMeasureItem.ValueAsString = "-";
		}
		newMeasureItem.UnitNumber = 99;
		newMeasureItem.UnitString = "";
		newMeasureItem.Ident = "";
	    newMeasureItem.IdentName = mLocalizer.GetLocalizedString("OilDer");
	    newMeasureItem.ZIV_ID = "6320"; 
    	
		mMeasureItems.add(newMeasureItem);
    }

    /**
     * GetSmokeNo1
     */

    private void GetSmokeNo1()
    {
        mState = StateGetSmokeNo1;
    	
        int [] byData = new int[13];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0xF1; // Get Values
        byData[8] = 0xC0;
        
        byData[9] = 0x01; // Read smoke#1
        byData[10] = 0x1B;
        byData[11] = 0x00;
        byData[12] = 0x80;

        mCommandWriter.write(byData);
    }

    /**
     * HandleGetSmokeNo1
     * @param byResponse
     */

    private void HandleGetSmokeNo1(int [] byResponse)
    {
    	if (byResponse.length < 13)
    	{
    		return;
    	}

    	int iResponse = (byResponse[12] << 24) | (byResponse[11] << 16) | (byResponse[10] << 8) | (byResponse[9] << 0);
		float fResponse = Float.intBitsToFloat(iResponse);
		
        MeasureItem newMeasureItem = new MeasureItem();
    	// Smoke numbers from 0 up to but not including 10 are printed with precision 0;
    	// out-of-range values and NaN show "-".
    	if ((fResponse >= 0) && (fResponse < 10))
    	{
    		newMeasureItem.ValueAsString = ValueHelper.ConvertFloatToString(fResponse, 0);
    	}
        else
        {
        	newMeasureItem.ValueAsString = "-";
        }
        newMeasureItem.UnitNumber = 99;
        newMeasureItem.UnitString = "";
        newMeasureItem.Ident = "";
		newMeasureItem.IdentName = mLocalizer.GetLocalizedString("SmokeNo1");
		newMeasureItem.ZIV_ID = "6020"; 
    	
		mMeasureItems.add(newMeasureItem);
    }

    /**
     * GetSmokeNo2
     */
    
    private void GetSmokeNo2()
    {
        mState = StateGetSmokeNo2;
    	
        int [] byData = new int[13];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0xF1; // Get Values
        byData[8] = 0xC0;
        
        byData[9] = 0x01; // Read smoke#2
        byData[10] = 0x1B;
        byData[11] = 0x00;
        // Only byte 12 differs from the first smoke request.
        byData[12] = 0x81;

        mCommandWriter.write(byData);
    }

    /**
     * HandleGetSmokeNo2
     * @param byResponse
     */

    private void HandleGetSmokeNo2(int [] byResponse)
    {
    	if (byResponse.length < 13)
    	{
    		return;
    	}

    	int iResponse = (byResponse[12] << 24) | (byResponse[11] << 16) | (byResponse[10] << 8) | (byResponse[9] << 0);
		float fResponse = Float.intBitsToFloat(iResponse);
		
    	MeasureItem newMeasureItem = new MeasureItem();
    	// Same range rule as the first smoke number; only the label and ZIV_ID differ.
    	if ((fResponse >= 0) && (fResponse < 10))
    	{
    		newMeasureItem.ValueAsString = ValueHelper.ConvertFloatToString(fResponse, 0);
    	}
       	else
       	{
       		newMeasureItem.ValueAsString = "-";
       	}
    	newMeasureItem.UnitNumber = 99;
    	newMeasureItem.UnitString = "";
    	newMeasureItem.Ident = "";
    	newMeasureItem.IdentName = mLocalizer.GetLocalizedString("SmokeNo2");
    	newMeasureItem.ZIV_ID = "6120"; 
    	
		mMeasureItems.add(newMeasureItem);
    }

    /**
     * GetSmokeNo3
     */
    
    private void GetSmokeNo3()
    {
        mState = StateGetSmokeNo3;
    	
        int [] byData = new int[13];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0xF1; // Get Values
        byData[8] = 0xC0;
        
        byData[9] = 0x01; // Read smoke#3
        byData[10] = 0x1B;
        byData[11] = 0x00;
        byData[12] = 0x82;

        mCommandWriter.write(byData);
    }

    /**
     * HandleGetSmokeNo3
     * @param byResponse
     */

    private void HandleGetSmokeNo3(int [] byResponse)
    {
    	if (byResponse.length < 13)
    	{
    		return;
    	}

		int iResponse = (byResponse[12] << 24) | (byResponse[11] << 16) | (byResponse[10] << 8) | (byResponse[9] << 0);
		float fResponse = Float.intBitsToFloat(iResponse);
		
		MeasureItem newMeasureItem = new MeasureItem();
       	if ((fResponse >= 0) && (fResponse < 10))
       	{
       		newMeasureItem.ValueAsString = ValueHelper.ConvertFloatToString(fResponse, 0);
       	}
       	else
       	{
       		newMeasureItem.ValueAsString = "-";
       	}
       	newMeasureItem.UnitNumber = 99;
       	newMeasureItem.UnitString = "";
       	newMeasureItem.Ident = "";
       	newMeasureItem.IdentName = mLocalizer.GetLocalizedString("SmokeNo3");
       	newMeasureItem.ZIV_ID = "6220"; 
    	
		mMeasureItems.add(newMeasureItem);
    }

    /**
     * GetSmokeNoAvg
     */
    
    private void GetSmokeNoAvg()
    {
        mState = StateGetSmokeNoAvg;
    	
		int [] byData = new int[13];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        byData[7] = 0xF1; // Get Values
        byData[8] = 0xC0;
        
        byData[9] = 0x01; // Read smoke mean
        byData[10] = 0x1B;
        byData[11] = 0x00;
        byData[12] = 0x83;

        mCommandWriter.write(byData);
    }

    /**
     * HandleGetSmokeNoAvg
     * @param byResponse
     */

    private void HandleGetSmokeNoAvg(int [] byResponse)
    {
    	if (byResponse.length < 13)
    	{
    		return;
    	}

    	int iResponse = (byResponse[12] << 24) | (byResponse[11] << 16) | (byResponse[10] << 8) | (byResponse[9] << 0);
		float fResponse = Float.intBitsToFloat(iResponse);
		
		MeasureItem newMeasureItem = new MeasureItem();
    	// Mean uses the same 0 to 10 range rule as the single readings.
    	if ((fResponse >= 0) && (fResponse < 10))
    	{
    		newMeasureItem.ValueAsString = ValueHelper.ConvertFloatToString(fResponse, 0);
    	}
    	else
    	{
    		newMeasureItem.ValueAsString  =  "-";
    	}
        newMeasureItem.UnitNumber = 99;
        newMeasureItem.UnitString = "";
        newMeasureItem.Ident = "";
        newMeasureItem.IdentName = mLocalizer.GetLocalizedString("SmokeMean");
        newMeasureItem.ZIV_ID = "6520"; 
        
		mMeasureItems.add(newMeasureItem);
	
    }
    
    /**
     * GetViewIdents
     */

    private void GetViewIdents()
    {
        mState = StateGetViewIdents;
    	
    	int [] byData = new int[9];
        byData[0] = 79; // 'O'
        byData[1] = 71; // 'G'
        byData[2] = 0x01;

        byData[3] = 0x00;
        byData[4] = 0x00; // GW Address of receiver
        byData[5] = 0x00;
        byData[6] = 0x00;
        
        // The reply is a list of channel records parsed by HandleGetViewIdents.
        byData[7] = 0x07; // Get View Idents
        byData[8] = 0xC0;
        
        mCommandWriter.write(byData);
    }
    
    /**
     * HandleGetViewIdents
     * @param byResponse
     */

    private void HandleGetViewIdents(int [] byResponse)
    {
        // The response holds one 30-byte record per channel; a channel is
        // used when its valid flag (offset 6) is 1.
        int iChannels = (byResponse.length + 15) / 30;
        // Counts the items added from this reply; each is inserted at this index, so new channels
        // land at the head of the list in channel order, ahead of older items.
        int iIndex = 0;
        for (int i = 0; i < iChannels; i ++)
        {
            // Field offsets reach 31 within a record, so a record is read only if byte 31+i*30
            // exists. For 62 bytes (62+15)/30 gives 2 records and both pass (31 and 61 are below
            // 62); for 75 bytes it gives 3, but the third stops here since 91 ≥ 75.
            if (31 + i * 30 >= byResponse.length)
            {
                break;
            }
            if (byResponse[6 + i * 30] == 1)
            {
                // Record fields, all low byte first: ID in bytes 7–10, value float in 11–14, unit
                // in 15–16, precision in 17, alternate name ID in 30–31.
                int dwID = byResponse[7 + i * 30] + (256 * byResponse[8 + i * 30]) + (256 * 256 * byResponse[9 + i * 30]) + (256 * 256 * 256 * byResponse[10 + i * 30]);
                int dwID2 = byResponse[15 + i * 30] + (256 * byResponse[16 + i * 30]);
                int bPrecision = byResponse[17 + i * 30];
                int dwAlternateID = byResponse[30 + i * 30] + (256 * byResponse[31 + i * 30]);
                int iValue = (byResponse[14 + i * 30] << 24) | (byResponse[13  + i * 30] << 16) | (byResponse[12  + i * 30] << 8) | (byResponse[11  + i * 30] << 0);
                float fValue = Float.intBitsToFloat(iValue);

                MeasureItem newMeasureItem = new MeasureItem();
                // The switch tests the raw bit pattern, not the float: all bits set (-1) and the
                // patterns 0x80 to 0x85 show "-" instead of a formatted number.
                switch(iValue)
                {
                    case -1:
                    case 0x80:
                    case 0x81:
                    case 0x82:
                    case 0x83:
                    case 0x84:
                    case 0x85:
                    	newMeasureItem.ValueAsString = "-";
                    	break;
                    default:
                    {
                    	newMeasureItem.ValueAsString = ValueHelper.ConvertFloatToString(fValue, bPrecision);
                    }
                }

                newMeasureItem.UnitNumber = dwID2;
                newMeasureItem.UnitString = mLocalizer.GetUnitString(dwID2);
                // Ident holds the decimal ID; IdentName gets a placeholder such as "???,517" that
                // GetIdentString later finds and resolves.
                newMeasureItem.Ident = Integer.toString(dwID);
                newMeasureItem.IdentName = "???," + Integer.toString(dwAlternateID); 
                newMeasureItem.ZIV_ID = ValueHelper.GetZIV_ID(dwID, dwID2);
                
                boolean bInsertAtEnd = true;
                
                for (int j = 0; j < mMeasureItems.size(); j++)
                {
                	// A channel that matches an item by Ident (case-insensitive) and unit only
                	// refreshes its value, so a name already resolved is kept and no new name
                	// request is made for it.
                	if ((mMeasureItems.get(j).Ident.equalsIgnoreCase(newMeasureItem.Ident)) && (mMeasureItems.get(j).UnitNumber == newMeasureItem.UnitNumber))
                	{
                		// this item already exists, so update only the value
                		mMeasureItems.get(j).ValueAsString = newMeasureItem.ValueAsString;
                		
                		bInsertAtEnd = false;
                		break;
                	}
                }
                
                if (bInsertAtEnd)
                {
                	// insert new items at the top of the list, in channel order
                	mMeasureItems.add(iIndex,  newMeasureItem);
                	iIndex++;
                }
            }
        }
    }

    /**
     * GetIdentString
     * @return
     */

    private boolean GetIdentString()
    {
    	// try to find an item with "???,..." as Ident Name
    	for (int i = 0; i < mMeasureItems.size(); i ++)
    	{
    		// Scans from the start on each call, and the first placeholder found wins;
    		// HandleGetIdentString replaces that name, so the next scan reaches the following one.
    		if (mMeasureItems.get(i).IdentName.startsWith("???"))
    		{
    	        mState = StateGetIdentString;
    	    	
    			// split 'IdentName' into the placeholder and 'Alternate ID'
    	    	String [] strSplit = mMeasureItems.get(i).IdentName.split(",");
    	    	
    	    	// get 'Alternate ID'
    	    	int dwAlternateID = Integer.parseInt(strSplit[1]);

    	    	// Splitting on the comma yields the ID text, e.g. "???,517" gives 517, sent below
    	    	// as 0x05 then 0x02. The index is saved so the reply lands on this item.
    	    	mItemIdent = i;
    	    	
    			//  Get Ident String
    			//  Parameters: lParam = ID
    			int [] byData = new int[11];
                byData[0] = 79; // 'O'
                byData[1] = 71; // 'G'
                byData[2] = 0x01;

                byData[3] = 0x00;
                byData[4] = 0x00; // GW Address of receiver
                byData[5] = 0x00;
                byData[6] = 0x00;
                
                byData[7] = 0x64; // Get Identify string
                byData[8] = 0xC0;
                byData[9] = dwAlternateID & 0xFF;
                byData[10] = (dwAlternateID >> 8) & 0xFF;
                
                // Returns right after the first request, so at most one name request is
                // outstanding.
                mCommandWriter.write(byData);

    			// return true: a command was sent
    			return true;
    		}
    	}
    	
    	// return false: all Idents resolved
		return false;
    }
    
    /**
     * HandleGetIdentString
     * @param byResponse
     */
    
    private void HandleGetIdentString(int [] byResponse)
    {
        // Decodes like the fuel text, from index 4 in little-endian pairs, but stores the result
        // without trimming; a reply of four bytes or fewer gives an empty name.
        Log.i(TAG, "GetIdentString");
		// decode the ident string from 16-bit characters
    	String strValue = "";
        for (int i = 4; i + 1 < byResponse.length; i += 2)
        {
            int iChar = (byResponse[i+1] * 256) + byResponse[i];
            char cChar = (char)iChar;
            strValue += cChar; 
        }
        mMeasureItems.get(mItemIdent).IdentName = strValue;
        mIsDirty = true;
    }

    // TStateMachine
    public void InitOnlineReader()
    {
    	//	Init Reading
    	mIsOnlineReadingComplete = false;  
    	// Clearing makes a full read rebuild the list; UpdateOnlineReader keeps it, so the channel
    	// read refreshes values in place.
    	mMeasureItems.clear();
    	GetDeviceType();
    }
    
    public void UpdateOnlineReader()
    {
    	//	Update Reading
    	mIsOnlineReadingComplete = false;  
    	// Skips identification and fuel steps and goes straight to the channel read.
    	GetViewIdents();
    }

    private void setOnlineReadingComplete()
    {
    	// The flag is set before the replay so that TogglePump writes the frame instead of
    	// deferring it again.
    	mIsOnlineReadingComplete = true;
    	
    	if (mIsPumpCommandPending)
    	{
    		mIsPumpCommandPending = false;
    		TogglePump();
    	}
    }
    
    public void HandleResponse(int [] byResponse)
    {
        Log.i(TAG,"handleResponse "+Integer.toString(byResponse.length));

        // Each case handles the reply for the current step and then sends the next request, which
        // overwrites mState. A handler that rejects a short reply does not stop the chain. Once no
        // placeholder names remain the read completes, and nothing more is sent until the next
        // Init or Update call.
        switch (mState)
        {
        	case StateDeviceType:
        		HandleGetDeviceType(byResponse);
                GetSerialNumber();
        		break;
        	case StateSerialNumber:
        		HandleGetSerialNumber(byResponse);
       			GetFirmwareVersion();
        		break;
        	case StateFirmwareVersion:
        		HandleGetFirmwareVersion(byResponse);
       			GetFuel();
        		break;
        	case StateGetFuel:
        		HandleGetFuel(byResponse);
				GetFuelData();
        		break;
        	case StateGetFuelData:
        		HandleGetFuelData(byResponse);
				GetFuelText();
        		break;
        	case StateGetFuelText:
        		HandleGetFuelText(byResponse);
				GetHCT();
        		break;
        	case StateGetHCT:
        		HandleGetHCT(byResponse);
                // Oil fuels go through oil derivative, three smoke numbers and the mean before the
                // channel read; other fuels go there directly.
                if (mIsOil)
                {
                    GetOilderivate();
                }
                else
                {
                	GetViewIdents();
                }
        		break;
        	case StateGetOilderivate:
        		HandleGetOilderivate(byResponse);
       			GetSmokeNo1();
        		break;
        	case StateGetSmokeNo1:
        		HandleGetSmokeNo1(byResponse);
       			GetSmokeNo2();
        		break;
        	case StateGetSmokeNo2:
        		HandleGetSmokeNo2(byResponse);
       			GetSmokeNo3();
        		break;
        	case StateGetSmokeNo3:
        		HandleGetSmokeNo3(byResponse);
       			GetSmokeNoAvg();
        		break;
        	case StateGetSmokeNoAvg:
       			HandleGetSmokeNoAvg(byResponse);
       			GetViewIdents();
        		break;
        	case StateGetViewIdents:
                HandleGetViewIdents(byResponse);
       			// Name requests continue from here until every placeholder from this channel read
       			// is resolved.
       			if (!GetIdentString())
       			{
       				setOnlineReadingComplete();
       			}
        		break;
        	case StateGetIdentString:
        		HandleGetIdentString(byResponse);
       			if (!GetIdentString())
       			{
       				setOnlineReadingComplete();
       			}
        		break;
                 
        }
	}
}
