/*
 * Runs a request/reply conversation with a measuring instrument through the injected command
 * writer and turns each reply into MeasureItem entries in one shared list. Each Get... method
 * stores the awaited reply kind in mState and writes one request. HandleResponse parses the next
 * reply according to mState and then issues the following request, so the steps form a fixed
 * chain. InitOnlineReader clears the list and runs the whole chain from device type onward, while
 * UpdateOnlineReader re-enters it at date/time, flue-gas values and item-name texts. Pump
 * start/stop requests wait in flags until a reading pass finishes, and callers poll IsDirty and
 * GetMeasureItems.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

import android.util.Log;

import java.util.ArrayList;

public class Testo330_2004 implements ITestoInstrument
{
    private static final String TAG				= "Testo";
    private static final boolean DEBUG			= true;
    
    /**
     * First entry of each request frame written to the command writer; the values are sent exactly
     * as listed.
     */
    private static final int TestoMeasConfig			 = 0x02;
    private static final int TestoMeasState			 	 = 0x53;
    private static final int TestoGetFluegasVals		 = 0x9C;
    private static final int TestoGetUserVals			 = 0xA2;
    private static final int TestoGetCountryVals		 = 0xC2;
    private static final int TestoDateTime				 = 0x89;
    private static final int TestoGetAllVisibleViewIdents= 0xA7;
    private static final int TestoGetUnicodeText     	 = 0xB1; 		// get Text in Unicode (2 bytes / char)
        
    private static final int TestoDeviceType			 = 0x85;        
    private static final int TestoSerialNumber           = 0x7F;
    private static final int TestoFirmwareVersion		 = 0x40;
    
    private static final int TestoGetFuelID              = 0xB8;        // get current fuel index
    private static final int TestoGetFuelIDS             = 0xB0;        // get IDS of the fuel text
    
    private static final int TestoGetSmokePumpNr		 = 0xB7;

    private static final int TestoGetFuelCoeff			 = 0xB9;        // get fuel coefficients
    
    private static final int TestoSetPublish			 = 0x30;
    
    /**
     * Values of mState that name the reply being awaited. 1 to 9 form the one-time init chain, 20
     * to 24 the repeating measurement chain, and 100 to 102 the two-step pump exchange.
     */
    private static final int StateDeviceType			 = 1;
    private static final int StateSerialNumber			 = 2;
    private static final int StateFirmwareVersion		 = 3;
    private static final int StateGetFuel                = 4;
    private static final int StateGetFuelIDS             = 5;
    private static final int StateGetFuelText            = 6;
    private static final int StateGetFuelCoeff           = 7;
    private static final int StateSmokePumpNr			 = 8;
    private static final int StateUserVals			     = 9;

    private static final int StateViewIdents             = 20;
    private static final int StateMeasState              = 21;
    private static final int StateGetFlueGasVals         = 22;

    private static final int StateGetDateTime            = 23;
    private static final int StateGetIdentString         = 24;
    
    private static final int StateStartPump              = 100;
    private static final int StateStopPump               = 101;
    private static final int StatePumpChanged            = 102;
    
    /**
     * Set by every request method before it writes, because HandleResponse parses the next reply
     * by this value. It starts at 0, which matches no case, so replies before InitOnlineReader are
     * ignored.
     */
    private int 	mState;
    /**
     * Byte 4 of the measurement-state reply; the value 4 selects TestoGetFluegasVals and any other
     * value selects TestoGetCountryVals.
     */
    private int 	mMeasState;
    
    /**
     * Two-byte text id from the fuel-IDS reply, later sent low byte first to fetch the fuel name.
     */
    private int		mFuelIDS;
    /**
     * Fuel index from the fuel reply; both the IDS request and the coefficient request send it.
     */
    private int		mFuelID;
    
    /**
     * The list handed to callers by reference. It is cleared only in InitOnlineReader, so update
     * passes overwrite values in place or insert new entries.
     */
    private ArrayList<MeasureItem> mMeasureItems;
    
    private ITestoCommandWriter		mCommandWriter;
    /**
     * Set by each handler that changes the list and cleared by GetMeasureItems.
     */
    private boolean					mIsDirty;
    private boolean					mIsOnlineReadingComplete;

    /**
     * Bit 0 of byte 68 of the coefficient reply; the smoke and oil user values are added only when
     * it is set.
     */
    private boolean					mIsOil;
    
    private boolean					mIsPumpRunning;
    /**
     * Pending pump requests. Both are cleared only when the StatePumpChanged reply arrives, and
     * UpdateOnlineReader does nothing while either is set.
     */
    private boolean					mStartPump;
    private boolean					mStopPump;
    
    private String 					mDeviceType;
    private String 					mSerialNumber;
    private String					mFuel;
    
    /**
     * Only changes the label chosen for device-type code 1.
     */
    private boolean					mIsTesto340;
    
    /**
     * Raw view-ident reply kept for GetIdentString: a 4-entry header followed by 12-entry records.
     */
    private int[]					mViewIdents;
    private int					    mNumberOfViewIdents;
    
    private CommunicationError		mErrorState;
    private String					mMeasureType;

    /**
     * Index into mMeasureItems of the item whose name text was last requested.
     */
    private int						mItemIdent;
    
    private LocalizeTesto330FL		mLocalizer;
    
    public Testo330_2004(ITestoCommandWriter commandWriter, String languageCode, boolean isTesto340)
    {
    	mCommandWriter				= commandWriter;
    	mMeasureItems				= new ArrayList<MeasureItem>();
    	mMeasureType				= "";
    	mIsDirty					= false;
    	mIsOnlineReadingComplete	= false;
    	mIsOil						= false;
    	mIsPumpRunning				= false;
    	mStartPump					= false;
    	mStopPump					= false;
    	// Shown by getDeviceType until a 5-entry device-type reply replaces it.
    	mDeviceType					= "testo 330 (2004)";
    	mSerialNumber				= "";
    	mFuel						= "";
    	mIsTesto340					= isTesto340;
    	mErrorState					= CommunicationError.NoError;
    	mLocalizer					= new LocalizeTesto330FL(languageCode);
    }
    
    @Override
    public CommunicationError getErrorState()
    {
    	return mErrorState;
    }
    
    @Override
    public String getMeasureType()
    {
    	return mMeasureType;
    }
    
	@Override
	public boolean IsDirty()
	{
		return mIsDirty;
	}
	
	@Override
	public boolean IsOnlineReadingComplete()
	{
		return mIsOnlineReadingComplete;
	}
	
	/**
	 * Returns the live list, not a copy, and marks it as read.
	 */
	@Override
	public ArrayList<MeasureItem> GetMeasureItems()
	{
		mIsDirty = false;
		return mMeasureItems;
	}
	
	@Override
	public String getDeviceType()
	{
		return mDeviceType;
	}
	
	@Override
	public String getSerialNumber()
	{
		return mSerialNumber;
	}
	
	@Override
	public String getDeviceName()
	{
		// For example "testo 330-2" and "00012345" give "testo 330-2 00012345".
		return mDeviceType + " " + mSerialNumber;
	}
	
	@Override
	public String getFuel()
	{
		return mFuel;
	}
	
	/**
	 * Only records the request while a reading pass is running; OnlineReadingFinished then sends
	 * it once the chain ends.
	 */
	@Override
	public void StartPump()
	{
		mStartPump = true;
		
		if (mIsOnlineReadingComplete)
			StartPumpCommand();
		
		return;
	}
	
	/**
	 * First step of the pump exchange. Its reply lands in HandleStartPump, which sends the second
	 * frame.
	 */
	private void StartPumpCommand()
	{
		if (DEBUG)
			Log.i(TAG,"StartPumpCommand");
		
		mState = StateStartPump;
		
        // Same bytes as the stop frame; only the follow-up publish frame tells start and stop
        // apart.
        int byData[] = {0x02, 0x04,
                        0x00,
                        0x00,
                        0x00
                       };
        
		mCommandWriter.write(byData); 
		return;		
	}
	
	/**
	 * Sends the publish frame with 0x02 at index 3 and marks the pump running before any reply to
	 * it arrives.
	 */
	private void HandleStartPump()
	{
		mState = StatePumpChanged;
		
        int byData[] = {TestoSetPublish, 2,
                        0x04,
                        0x02, 
                        0x00,
                        0x00
                       };
        
		mCommandWriter.write(byData); 		
		
		mIsPumpRunning = true;
		
		return;
	}
	
	/**
	 * Not sent while a start is pending. OnlineReadingFinished prefers start, and the
	 * StatePumpChanged reply clears both flags, so a stop requested during a pending start is
	 * dropped.
	 */
	@Override
	public void StopPump()
	{
		mStopPump = true;
		
		if (mIsOnlineReadingComplete && !mStartPump)
			StopPumpCommand();
		
		return;
	}
	
	private void StopPumpCommand()
	{
		if (DEBUG)
			Log.i(TAG,"StopPumpCommand");
		
		mState = StateStopPump;
		
        int byData[] = {0x02, 0x04,
                        0x00,
                        0x00, 
                        0x00
                       };
        
		mCommandWriter.write(byData); 
		return;		
	}
	
	/**
	 * Mirrors HandleStartPump with 0x03 at index 3, and clears the running flag.
	 */
	private void HandleStopPump()
	{
		mState = StatePumpChanged;
		
        int byData[] = {TestoSetPublish, 2,
                        0x04,
                        0x03, 
                        0x00,
                        0x00
                       };
        
		mCommandWriter.write(byData); 		
		
		mIsPumpRunning = false;
		
		return;
	}
	
	@Override
	public boolean IsPumpRunning()
	{
		return mIsPumpRunning;
	}
	
	private void GetDeviceType()
	{
		mState = StateDeviceType;
		
        int byData[] = {TestoDeviceType};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Accepts only a 5-entry reply with the model code in byte 4. Any other length adds no item
	 * and leaves mDeviceType unchanged, but HandleResponse still moves on to the serial number.
	 */
	private void HandleGetDeviceType(int[] byResponse)
	{
		if (byResponse.length == 0x05)
		{
			MeasureItem mi = new MeasureItem();
			
			// For example, code 3 gives "testo 330-3". Code 1 depends on mIsTesto340, and unknown
			// codes fall back to "testo 330".
			switch (byResponse[4])
			{
				case 1: if (mIsTesto340) 
							mi.ValueAsString = "testo 340";
						else 
							mi.ValueAsString = "testo 330-1"; break;
				case 2: mi.ValueAsString = "testo 330-2"; break;
				case 3: mi.ValueAsString = "testo 330-3"; break;
				case 4: mi.ValueAsString = "testo 335"; break;
				case 5: mi.ValueAsString = "testo 330-1 LL"; break;
				case 6: mi.ValueAsString = "testo 330-2 LL"; break;
				default: mi.ValueAsString = "testo 330"; break;
			}

			mi.UnitNumber	= 0;
			mi.UnitString	= "";
			mi.Ident		= "";
			mi.IdentName	= mLocalizer.GetLocalizedString("DeviceType");
			mi.ZIV_ID		= "9000";
			
			mMeasureItems.add(mi);

			mIsDirty		= true;
			mDeviceType		= mi.ValueAsString;
		}
		
		return;
	}
	
	private void GetSerialNumber()
	{
		mState = StateSerialNumber;
		
        int byData[] = {TestoSerialNumber};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Needs exactly 8 entries, with the serial number little-endian in entries 4 to 7.
	 */
	private void HandleGetSerialNumber(int[] byResponse)
	{
		if (byResponse.length != 0x08)
			return;
		
		// For example, entries 0x39, 0x30, 0, 0 give 0x3039 = 12345, which is padded to
		// "00012345".
		int number = byResponse[4] + byResponse[5] * 256 + byResponse[6] * 65536 + byResponse[7] * 16777216;
		String strNumber = Integer.toString(number);
		
		// Left-pads with zeros to at least 8 characters; longer numbers are kept as they are.
		while (strNumber.length() < 8) 
			strNumber = "0" + strNumber;
		
		MeasureItem mi = new MeasureItem();
		 
		mi.ValueAsString	= strNumber;
		mi.UnitNumber		= 0;
		mi.UnitString		= "";
		mi.Ident			= "";
		mi.IdentName		= mLocalizer.GetLocalizedString("SerialNumber");
		mi.ZIV_ID			= "9200";
		
		mMeasureItems.add(mi);
		
		mIsDirty			= true;
		mSerialNumber		= strNumber;
		
		return;
	}
	
	private void GetFirmwareVersion()
	{
		mState = StateFirmwareVersion;
		
        int byData[] = {TestoFirmwareVersion};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Entry 7 is written in hex before the dot and entry 6 as two hex digits after it. For
	 * example, 1 and 5 give "1.05", and 1 and 0x23 give "1.23".
	 */
	private void HandleGetFirmwareVersion(int[] byResponse)
	{
		if (byResponse.length < 8)
			return;

		String firmware = Integer.toHexString(byResponse[7]) + ".";
		
		if (byResponse[6] < 0x10)
			firmware += "0" + Integer.toHexString(byResponse[6]);
		else
			firmware += Integer.toHexString(byResponse[6]);
		
		if (DEBUG)
			Log.i(TAG,"Firmware version " + firmware);
		
		MeasureItem mi = new MeasureItem();
		 
		mi.ValueAsString	= firmware;
		mi.UnitNumber		= 0;
		mi.UnitString		= "";
		mi.Ident			= "";
		mi.IdentName		= mLocalizer.GetLocalizedString("FirmwareVersion");
		mi.ZIV_ID			= "9100";
		
		mMeasureItems.add(mi);
		
		mIsDirty			= true;
		
		return;
	}
	
	private void GetFuel()
	{
		mState = StateGetFuel;
		
        int byData[] = {TestoGetFuelID};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Keeps byte 4 as the fuel index. A shorter reply leaves the previous index, which is 0 before
	 * the first reply.
	 */
	private void HandleGetFuel(int[] byResponse)
	{
		if (byResponse.length < 0x05)
			return;

		mFuelID = byResponse[4];
		
		return;
	}

	private void GetFuelIDS()
	{
		mState = StateGetFuelIDS;
		
        int byData[] = {TestoGetFuelIDS, mFuelID & 0xFF};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	private void HandleGetFuelIDS(int[] byResponse)
	{
		if (byResponse.length < 0x06)
			return;

		// Little-endian 16-bit id; for example, 0x34 and 0x12 give 0x1234.
		mFuelIDS    = byResponse[4] + byResponse[5] * 256;
			
		return;
	}
	
	private void GetFuelText()
	{
		mState = StateGetFuelText;
		
        // Text id split into low byte then high byte, the reverse of how HandleGetFuelIDS
        // assembled it.
        int byData[] = {TestoGetUnicodeText, mFuelIDS & 0xFF, (mFuelIDS >> 8) & 0xFF};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Decodes UTF-16 little-endian pairs from index 4 onward; for example, 0x4F, 0x00 gives 'O'.
	 * Unlike the smoke-pump text, the result is not trimmed.
	 */
	private void HandleGetFuelText(int[] byResponse)
	{
    	mFuel = "";

        int iChar;
    	char c;
        for (int i=4;i<byResponse.length;i+=2)
        {
        	iChar = byResponse[i+1] * 256 + byResponse[i];
        	c = (char)iChar;
        	mFuel = mFuel + c;
        }
        
		MeasureItem mi = new MeasureItem();
		 
		mi.ValueAsString	= mFuel;
		mi.UnitNumber		= 0;
		mi.UnitString		= "";
		mi.Ident			= "";
		mi.IdentName		= mLocalizer.GetLocalizedString("Fuel");
		mi.ZIV_ID			= "6420";
		
		mMeasureItems.add(mi);
		
		mIsDirty			= true;
		
		return;
	}
	
	private void GetFuelCoeff()
	{
		mState = StateGetFuelCoeff;
		
        int byData[] = {TestoGetFuelCoeff, mFuelID & 0xFF};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Needs at least 0x45 = 69 entries because entry 68 is read. Two little-endian float32 values
	 * sit at entries 4 to 7 and 8 to 11.
	 */
	private void HandleGetFuelCoeff(int[] byResponse)
	{
		if (byResponse.length < 0x45)
			return;

		float fCO2max;
		int iCO2max;
		
		// Rebuilds the IEEE-754 bit pattern, assuming each entry holds 0 to 255. For example,
		// 0x00, 0x00, 0xC8, 0x41 give 0x41C80000, which is 25.0f.
		iCO2max = byResponse[4+3] << 24 | byResponse[4+2] << 16 | byResponse[4+1] << 8 | byResponse[4+0] << 0;
		fCO2max = Float.intBitsToFloat(iCO2max);
	
		MeasureItem mi = new MeasureItem();

		mi.ValueAsString	= ValueHelper.ConvertFloatToString(fCO2max,0xFF);
		mi.UnitNumber		= 130;
		mi.UnitString		= mLocalizer.GetUnitString(130);
		mi.Ident			= "";
		mi.IdentName		= mLocalizer.GetLocalizedString("CO2max");
		mi.ZIV_ID			= "3703";
		
		mMeasureItems.add(mi);
		
		float fO2Ref;
		int iO2Ref;

		iO2Ref = byResponse[4+7] << 24 | byResponse[4+6] << 16 | byResponse[4+5] << 8 | byResponse[4+4] << 0;
		fO2Ref = Float.intBitsToFloat(iO2Ref);
	
		MeasureItem mi2 = new MeasureItem();

		mi2.ValueAsString	= ValueHelper.ConvertFloatToString(fO2Ref,0xFF);
		mi2.UnitNumber		= 130;
		mi2.UnitString		= mLocalizer.GetUnitString(130);
		mi2.Ident			= "";
		mi2.IdentName		= mLocalizer.GetLocalizedString("O2Ref");
		mi2.ZIV_ID			= "2803";
		
		mMeasureItems.add(mi2);
		
		// Must run before the user-values step, because HandleGetUserVals reads mIsOil to decide
		// which smoke items to keep.
		mIsOil = (byResponse[68] & 1) == 1;
		
		mIsDirty			= true;
		
		return;
	}
	
	private void GetSmokePumpNr()
	{
		if (DEBUG)
			Log.i(TAG,"GetSmokePumNr");
		
		mState = StateSmokePumpNr;
		
        int byData[] = {TestoGetSmokePumpNr};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Decodes the same UTF-16 little-endian text as the fuel name, but trims surrounding
	 * whitespace.
	 */
	private void HandleGetSmokePumpNr(int[] byResponse)
	{
    	String s = "";

        int iChar;
    	char c;
        for (int i=4;i<byResponse.length;i+=2)
        {
        	iChar = byResponse[i+1] * 256 + byResponse[i];
        	c = (char)iChar;
        	s = s + c;
        }
        
		MeasureItem mi = new MeasureItem();
		 
		mi.ValueAsString	= s.trim();
		mi.UnitNumber		= 0;
		mi.UnitString		= "";
		mi.Ident			= "";
		mi.IdentName		= mLocalizer.GetLocalizedString("SmokePump");
		mi.ZIV_ID			= "9300";
		
		mMeasureItems.add(mi);
		
		mIsDirty			= true;
		
		return;
	}
	
	private void GetUserVals()
	{
		mState = StateUserVals;
		
        int byData[] = {TestoGetUserVals};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Records are 15 entries long: ident at 0 to 1, float at 4 to 7, unit at 8 to 9 and precision
	 * at 10. A partial trailing record is dropped; for example, a length of 34 gives (34-4)/15 = 2
	 * records.
	 */
	private void HandleGetUserVals(int[] byResponse)
	{
		int items = (byResponse.length - 4) / 0x0F;	// 15 bytes per item
		
		float f;
		int iValue, unit, ident, precision;
		
		for (int i=0;i<items;i++)
		{
			iValue = byResponse[i*0x0F+4+7] << 24 | byResponse[i*0x0F+4+6] << 16 | byResponse[i*0x0F+4+5] << 8 | byResponse[i*0x0F+4+4] << 0;
			f = Float.intBitsToFloat(iValue);
			
			unit 		= byResponse[i*0x0F+4+8] + byResponse[i*0x0F+4+9] * 256;
			ident 		= byResponse[i*0x0F+4+0] + byResponse[i*0x0F+4+1] * 256;
			precision	= byResponse[i*0x0F+4+10];
			
			String sValue;
			
			// The listed raw bit patterns show as "-". So do values outside -10000 to 10000 and
			// NaN, because both comparisons are false for NaN.
			switch (iValue)
			{
				case 0xFFFFFFFF: sValue = "-"; break;
				case 0x80: sValue = "-"; break;
				case 0x81: sValue = "-"; break;
				case 0x82: sValue = "-"; break;
				case 0x83: sValue = "-"; break;
				case 0x84: sValue = "-"; break;
				case 0x85: sValue = "-"; break;
				default:
								 if (f > -10000.0f && f < 10000.0f)
									 sValue = ValueHelper.ConvertFloatToString(f,precision);
								 else
									 sValue = "-";
								 break;
			}
			
			MeasureItem mi = new MeasureItem();
								 
			mi.ValueAsString= sValue;
			mi.UnitNumber	= unit;
			mi.UnitString	= "";
			
			// Unit 0 keeps an empty unit string instead of asking the localizer.
			if (unit > 0)
				mi.UnitString	= mLocalizer.GetUnitString(unit);
			
			mi.Ident		= Integer.toString(ident);
			mi.IdentName	= "";
			
			// Only idents 0xFF01 to 0xFF06 are added, and 0xFF02 to 0xFF06 only when mIsOil is
			// set; all other idents are only logged. For 0xFF01, unit 1 gives ZIV "1401", unit 2
			// gives "1402", and any other unit leaves ZIV_ID unset.
			switch (ident)
			{
				case 0xFF01:	mi.IdentName	= mLocalizer.GetLocalizedString("HCT");
								if (unit == 1)
									mi.ZIV_ID	= "1401";
								if (unit == 2)
									mi.ZIV_ID	= "1402";
								mMeasureItems.add(mi);
								break;
								
				case 0xFF02:	if (mIsOil)
								{
									mi.IdentName	= mLocalizer.GetLocalizedString("SmokeNo1");
									mi.ZIV_ID		= "6020";
									mMeasureItems.add(mi);
								}
								break;
								
				case 0xFF03:	if (mIsOil)
								{
									mi.IdentName	= mLocalizer.GetLocalizedString("SmokeNo2");
									mi.ZIV_ID		= "6120";
									mMeasureItems.add(mi);
								}
								break;
								
				case 0xFF04:	if (mIsOil)
								{
								mi.IdentName	= mLocalizer.GetLocalizedString("SmokeNo3");
								mi.ZIV_ID		= "6220";
								mMeasureItems.add(mi);
								}
								break;
								
				case 0xFF05:	if (mIsOil)
								{
									mi.IdentName	= mLocalizer.GetLocalizedString("SmokeMean");
									mi.ZIV_ID		= "6520";
									mMeasureItems.add(mi);
								}
								break;
								
				// Maps the formatted value by its first character: "0" gives the localized "no"
				// with ZIVValue "1", "1" gives "yes" with "2", and anything else gives "-" with
				// ZIVValue "0".
				case 0xFF06:	if (mIsOil)
								{
									mi.ZIVValue = "0";
									mi.ZIV_ID	= "6320";
									
									 if (sValue.startsWith("0"))
									 {
										 mi.ValueAsString	= mLocalizer.GetLocalizedString("no");
										 mi.ZIVValue		= "1";
									 }
									 else if (sValue.startsWith("1"))
									 {
										 mi.ValueAsString = mLocalizer.GetLocalizedString("yes");
										 mi.ZIVValue 		= "2";
									 }
									 else
									 {
										 mi.ValueAsString = "-";
									 }
									 
									 mi.IdentName = mLocalizer.GetLocalizedString("OilDer");
									 mMeasureItems.add(mi);
								}
								break;
			}				
			
			if (DEBUG)
				Log.i(TAG,"UserIdents " + Integer.toString(i) + " ident " + Integer.toHexString(ident) + " value " + sValue);
		}
		
		mIsDirty = true;
		
		return;
	}
	
	private void GetViewIdents()
	{
		if (DEBUG)
			Log.i(TAG,"GetViewIdents");
		
		mState = StateViewIdents;
		
		// get all visible idents
        int byData[] = {TestoGetAllVisibleViewIdents, 0x00, 0x00, 0x00, 0x00};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * The raw array is kept so GetIdentString can look up text ids later, after the flue-gas
	 * values arrive.
	 */
	private void HandleGetViewIdents(int[] byResponse)
	{
		// byResponse = array with all visible idents
		// 12 bytes for each ident: 
		//	HWORD Ident at offset 0
		//	HWORD IDS at offset 8			(for GetUnicode)

		if (DEBUG)
			Log.i(TAG,"HandleGetViewIdents, length = " + Integer.toString(byResponse.length));
		
		mViewIdents 		 = byResponse;
		mNumberOfViewIdents  = (byResponse.length - 4) / 12;
		
		if (DEBUG)
		{
			int iChannel, iIDS;
			for (int i=0;i<mNumberOfViewIdents;i++)
			{
				iChannel  = byResponse[i*12+4+0] + byResponse[i*12+4+1] * 256;
				iIDS      = byResponse[i*12+4+8] + byResponse[i*12+4+9] * 256;
				
				Log.i(TAG,"ViewIdents " + Integer.toString(i) + " Channel " + Integer.toHexString(iChannel) + " IDS " + Integer.toString(iIDS));
			}
		}
		return;
	}

	private void GetMeasState()
	{
		mState = StateMeasState;
		
        int byData[] = {TestoMeasState};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Needs exactly 8 entries; otherwise the previous mMeasState stays and steers the next
	 * flue-gas request.
	 */
	private void HandleGetMeasState(int[] byResponse)
	{
		if (DEBUG)
			Log.i(TAG,"HandleGetMeasState");
		
		if (byResponse.length != 8)
			return;

		mMeasState = byResponse[4];
		
		return;
	}
	
	private void GetAllFlueGasVals()
	{
		if (DEBUG)
			Log.i(TAG,"GetAllFlueGasVals");
		
		mState = StateGetFlueGasVals;
		int byData[] = new int[1];		
		
		if (mMeasState == 4)
			byData[0] = TestoGetFluegasVals;
		else
			byData[0] = TestoGetCountryVals;
		
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Uses the same 15-entry record layout as the user values, but without the range check and
	 * without filtering by ident.
	 */
	private void HandleGetAllFluegasVals(int[] byResponse)
	{
		if (DEBUG)
			Log.i(TAG,"HandleGetAllFlueGasVals");
		
		float f;
		int iValue, unit, ident, precision;

		int channels = (byResponse.length - 4) / 0x0F;	// 15 bytes per channel
		int insertCount = 0;
		
		for (int i=0;i<channels;i++)
		{
			if (DEBUG)
				Log.i(TAG,"FlueGasVals " + Integer.toString(i));
			
			iValue = byResponse[i*0x0F+4+7] << 24 | byResponse[i*0x0F+4+6] << 16 | byResponse[i*0x0F+4+5] << 8 | byResponse[i*0x0F+4+4] << 0;
			f = Float.intBitsToFloat(iValue);
			
			unit 		= byResponse[i*0x0F+4+8] + byResponse[i*0x0F+4+9] * 256;
			ident 		= byResponse[i*0x0F+4+0] + byResponse[i*0x0F+4+1] * 256;
			precision	= byResponse[i*0x0F+4+10];
			
			MeasureItem mi = new MeasureItem();
			 
			switch (iValue)
			{
				case 0xFFFFFFFF: mi.ValueAsString = "-"; break;
				case 0x80: mi.ValueAsString = "-"; break;
				case 0x81: mi.ValueAsString = "-"; break;
				case 0x82: mi.ValueAsString = "-"; break;
				case 0x83: mi.ValueAsString = "-"; break;
				case 0x84: mi.ValueAsString = "-"; break;
				case 0x85: mi.ValueAsString = "-"; break;
				default:
								 mi.ValueAsString = ValueHelper.ConvertFloatToString(f,precision);
								 break;
			}
			
			mi.UnitNumber	= unit;
			mi.UnitString	= mLocalizer.GetUnitString(unit);
			mi.Ident		= Integer.toString(ident);
			// Marks the name as unknown; GetIdentString looks for this marker and later replaces
			// it with text from the instrument.
			mi.IdentName	= "???";
			mi.ZIV_ID		= ValueHelper.GetZIV_ID(ident, unit);
			
			boolean isAvailable = false;
			
			// Matches on ident and unit together. A match only gets its value overwritten, which
			// keeps a name already fetched. New channels are inserted at the front in arrival
			// order (0, 1, 2 and so on), ahead of the device-info items.
			for (int j=0;j<mMeasureItems.size();j++)
			{
				if (mMeasureItems.get(j).Ident.equalsIgnoreCase(mi.Ident))
				{
					if (mMeasureItems.get(j).UnitNumber == mi.UnitNumber)
					{
						mMeasureItems.get(j).ValueAsString = mi.ValueAsString;
						isAvailable = true;
						break;
					}
				}
			}
			
			if (isAvailable == false)
			{
				mMeasureItems.add(insertCount, mi);
				insertCount++;
			}
		}
		
		mIsDirty = true;
		
		return;
	}
	
	private void GetDateTime()
	{
		mState = StateGetDateTime;
		
        int byData[] = {TestoDateTime};
		mCommandWriter.write(byData); 
		
		return;
	}
	
	/**
	 * Needs at least 12 entries: hour at 4, minute at 5, second at 6, year little-endian at 8 to
	 * 9, month at 10 and day at 11.
	 */
	private void HandleGetDateTime(int[] byResponse)
	{
		if (DEBUG)
			Log.i(TAG,"Testo330_2004 GetDateTime");
		
		if (byResponse.length < 0x0C)
			return;

		int iHour	= byResponse[4];
		int iMinute	= byResponse[5];
		int iSeconds= byResponse[6];
		int iDay	= byResponse[11];
		int iMonth	= byResponse[10];
		int iYear	= byResponse[8] + byResponse[9] * 256;

		String sYear= Integer.toString(iYear);
		String sMonth= Integer.toString(iMonth);
		// Each field except the year is padded to two digits; for example, month 3 becomes "03".
		if (sMonth.length() == 1)
			sMonth = "0"+sMonth;
		
		String sDay= Integer.toString(iDay);
		if (sDay.length() == 1)
			sDay = "0"+sDay;
		
		String sHour= Integer.toString(iHour);
		if (sHour.length() == 1)
			sHour = "0"+sHour;
		
		String sMinute= Integer.toString(iMinute);
		if (sMinute.length() == 1)
			sMinute = "0"+sMinute;
		
		String sSeconds= Integer.toString(iSeconds);
		if (sSeconds.length() == 1)
			sSeconds = "0"+sSeconds;
		 
		MeasureItem mi2 = new MeasureItem();
		 
		mi2.ValueAsString	= sYear + "-" + sMonth + "-" + sDay + " " + sHour + ":" + sMinute + ":" + sSeconds;
		mi2.UnitNumber		= 0;
		mi2.UnitString		= "";
		// A fixed key, so later passes update the same item; the first pass appends it at the end.
		// Its name is localized rather than "???", so GetIdentString never parses this non-numeric
		// ident.
		mi2.Ident			= "FFFF4711";
		mi2.IdentName		= mLocalizer.GetLocalizedString("DateTime");
		mi2.ZIV_ID			= "7030";
		
		boolean isAvailable = false;
		
		for (int j=0;j<mMeasureItems.size();j++)
		{
			if (mMeasureItems.get(j).Ident.equalsIgnoreCase(mi2.Ident))
			{
				if (mMeasureItems.get(j).UnitNumber == mi2.UnitNumber)
				{
					mMeasureItems.get(j).ValueAsString = mi2.ValueAsString;
					isAvailable = true;
					break;
				}
			}
		}
		
		if (isAvailable == false)
			mMeasureItems.add(mi2);
		
		return;
	}
	
	/**
	 * Scans from index 0 for the first "???" item whose ident appears in the stored view idents,
	 * requests its text and returns true. Items named by an earlier reply no longer match, so
	 * repeated calls move forward. Items with no matching view ident are skipped and stay "???",
	 * and false means nothing is left to request.
	 */
	private boolean GetIdentString()
	{
		for (int j=0;j<mMeasureItems.size();j++)
		{
			if (mMeasureItems.get(j).IdentName.equalsIgnoreCase("???"))
			{
				if (DEBUG)
					Log.i(TAG,"GetUnicodeText");
				
				int ids   = -1;
				// Ident was written with Integer.toString in HandleGetAllFluegasVals, so it parses
				// back to the same number.
				int ident = Integer.parseInt(mMeasureItems.get(j).Ident);
				int identView;
				
				for (int i=0;i<mNumberOfViewIdents;i++)
				{
					// Reads the ident at record offset 0 and the text id at offset 8, as in the
					// record layout of HandleGetViewIdents.
					identView  = mViewIdents[i*12+4+0] + mViewIdents[i*12+4+1] * 256;
					if (ident == identView)
					{
						ids = mViewIdents[i*12+4+8] + mViewIdents[i*12+4+9] * 256;
						break;
					}
				}
				
				if (ids != -1)
				{
					// GetUnicode
					mItemIdent = j;
					mState  = StateGetIdentString;
					
			        int byData[] = {TestoGetUnicodeText, ids & 0xFF, (ids >> 8) & 0xFF};
					mCommandWriter.write(byData); 
					
					if (DEBUG)
						Log.i(TAG,"GetIdent " + mMeasureItems.get(j).Ident + " " + Integer.toString(ids));
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Writes the decoded text to the item at mItemIdent, which relies on the list not changing
	 * between the request and this reply.
	 */
	private void HandleGetIdentString(int[] byResponse)
	{
    	String s = "";

        int iChar;
    	char c;
        for (int i=4;i<byResponse.length;i+=2)
        {
        	iChar = byResponse[i+1] * 256 + byResponse[i];
        	c = (char)iChar;
        	s = s + c;
        }
        
        if (DEBUG)
        	Log.i(TAG,"GetIdentString " + s);
        
        mMeasureItems.get(mItemIdent).IdentName	= s;

		mIsDirty		= true;
		
		return;
	}

	/**
	 * Clears the list and starts the full chain. The chain ends only after date/time, flue-gas
	 * values and the name texts, in OnlineReadingFinished.
	 */
	@Override
	public void InitOnlineReader() 
	{
		mIsOnlineReadingComplete = false;
		mMeasureItems.clear(); // re-init Items
		
		GetDeviceType();		
	}

	/**
	 * Skipped while a pump exchange is pending. Otherwise it re-enters the chain at date/time and
	 * skips the one-time device and fuel steps.
	 */
	@Override
	public void UpdateOnlineReader() 
	{
		if (mStartPump || mStopPump)
			return;
		
		mIsOnlineReadingComplete = false;
		
		// update values
		GetDateTime();
	}

	/**
	 * Start takes precedence over stop; only one pump command is issued per finished pass.
	 */
	private void OnlineReadingFinished()
	{
		mIsOnlineReadingComplete = true;
		
		if (DEBUG)
			Log.i(TAG,"update online values finished");

		if (mStartPump)
			StartPumpCommand();
		else if (mStopPump)
			StopPumpCommand();
		
		return;
	}
	
	/**
	 * Each case parses the awaited reply and then sends the next request. The order matters: the
	 * fuel id comes before its IDS and text, the coefficients before the user values (mIsOil), the
	 * view idents before the name lookups, and the measurement state before the flue-gas request.
	 */
	@Override
	public void HandleResponse(int[] byResponse)
	{
		if (DEBUG)
			Log.i(TAG,"Testo330_2004::HandleResponse " + Integer.toString(byResponse.length));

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
				GetFuelIDS();
				break;

			case StateGetFuelIDS:
				HandleGetFuelIDS(byResponse);
				GetFuelText();
				break;
			
			case StateGetFuelText:
				HandleGetFuelText(byResponse);
				GetFuelCoeff();
				break;
				
			case StateGetFuelCoeff:
				HandleGetFuelCoeff(byResponse);
				GetSmokePumpNr();
				break;

			case StateSmokePumpNr:
				HandleGetSmokePumpNr(byResponse);
				GetUserVals();
				break;

			case StateUserVals:
				HandleGetUserVals(byResponse);
				GetViewIdents();
				break;
				
			case StateViewIdents:
				HandleGetViewIdents(byResponse);
				GetMeasState();
				break;
				
			case StateMeasState:
				HandleGetMeasState(byResponse);
				GetDateTime();
				break;
				
			case StateGetFlueGasVals:
				HandleGetAllFluegasVals(byResponse);
				// get IDENTS as Unicodestrings
				if (GetIdentString() == false)
				{
					// no more identstrings to read
					OnlineReadingFinished();
				}
				break;
				
			case StateGetIdentString:
				HandleGetIdentString(byResponse);
				if (GetIdentString() == false)
				{
					// no more identstrings to read
					OnlineReadingFinished();
				}
				break;
				
			case StateGetDateTime:
				HandleGetDateTime(byResponse);
				GetAllFlueGasVals();
				break;
				
			// Pump steps send their follow-up frame without returning to the reading chain.
			case StateStartPump:
				HandleStartPump();
				break;
				
			case StateStopPump:
				HandleStopPump();
				break;
				
			// Final pump reply. Clearing both flags lets UpdateOnlineReader run again, and nothing
			// further is requested until it does.
			case StatePumpChanged:
				mStartPump = false;
				mStopPump  = false;
				break;
		}
		
		return;
	}
}
