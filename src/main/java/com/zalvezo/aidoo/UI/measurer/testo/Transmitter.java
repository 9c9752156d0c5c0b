/*
 * Frames outgoing commands into blocks, each with a six-value header and a two-byte checksum,
 * writes them to a stream, and reassembles replies that span several blocks. Write stores the
 * stream and resets the receive state, so it must run before ReceivedData. ReceivedData takes raw
 * chunks, collects one block at a time in byReceiveBuffer and appends each block's payload to
 * byCompleteReceiveBuffer. It requests the next block itself and returns the full payload only
 * after the last block. Values are kept as ints from 0 to 255 and become signed bytes only when
 * written.
 */
package com.zalvezo.aidoo.UI.measurer.testo;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class Transmitter {
	
	// Debugging
	private static final String TAG = "Testo";
	private static final boolean D = true;

	private static final int HeaderPCToInstrument = 0x12;
	private static final int MaxBlockSize = 120;
	
	/**
	 * Bytes of the current block held in byReceiveBuffer; reset after each block and by Write.
	 */
	private int receivedData;
	private int []byReceiveBuffer = new int[10000];
	/**
	 * Payload of all blocks of the current reply; null until the first Write.
	 */
	private int []byCompleteReceiveBuffer;
	private OutputStream mOutputStream;
	
	/**
	 * Starts at 0xffff and feeds each byte least significant bit first, xoring bits 0, 5 and 12 in
	 * when the top bit differs from the input bit. Only bit 15 is ever read, so bits shifted above
	 * 16 have no effect. The final loop reverses the low 16 bits, so 0x8000 becomes 0x0001.
	 */
	private int GetCRC(int [] bfData, int cbData) {
		int wBitMask = 0x8000;
		int uByte;
		int i, count;

		// init crc
		int crc = 0xffff;
		for (i = 0; i < cbData; i++)
		{
			uByte = bfData[i];
			for (count = 0; count < 8; count++)
			{
				int Bit = ((crc >> 15) ^ uByte) & 1;

				int Mask = Bit;
				Mask |= Bit << 12;
				Mask |= Bit << 5;
				crc = crc << 1 ^ Mask;
				uByte = uByte >> 1;
			}
		}
		int OverFlow = 0;

		for (i = 0; i < 16; i++)
		{
			OverFlow |= (crc & wBitMask) >> 15 - i;
			crc = crc << 1;
		}
		return OverFlow;
	}
	
	private void WriteOneBlock(OutputStream outStream, int [] bData, int lengthData) {
	
		int crc = GetCRC(bData, lengthData);
		byte[] buffer = new byte[lengthData+2];
		int i;
		int crc1, crc2;
			try {
				String s = "SEND: ";
				
				for (i = 0; i < lengthData; i++)
				{
					s += Integer.toHexString(bData[i]) + " ";
					// Values above 0x80 are moved into the signed byte range with the same bits,
					// so 0xF0 is stored as -16.
					if (bData[i] > 0x80)
						buffer[i] = (byte)(bData[i]-0x100);
					else
						buffer[i] = (byte)bData[i];
				}
								
				// The CRC is appended low byte first, after the data. A write error is
				// logged and closes the link, so the reading thread reports it lost.
				crc1 = crc & 0xff;
				crc2 = (crc >> 8) & 0xff;
				s += Integer.toHexString(crc1) + " ";
				if (crc1 > 0x80)
					buffer[lengthData] = (byte)(crc1-0x100);
				else
					buffer[lengthData] = (byte)crc1;

				s += Integer.toHexString(crc2) + " ";
				if (crc2 > 0x80)
					buffer[lengthData+1] = (byte)(crc2-0x100);
				else
					buffer[lengthData+1] = (byte)crc2;

				Log.i(TAG, s);
				outStream.write(buffer);
			} catch (Exception e) {
				Log.e(TAG, "Exception during write", e);
				try {
					outStream.close();
				} catch (IOException ce) {
				}
			}
	}
	
	public void Write(OutputStream outStream, int[] bData) {
		
		mOutputStream = outStream;
		
		receivedData = 0;
		byCompleteReceiveBuffer = new int[0];
		
		int cbData = bData.length;

		// Ceiling division: 250 bytes give (250+119)/120 = 3 blocks of 120, 120 and 10. An empty
		// array gives 0 blocks and writes nothing, but the receive state is still reset.
		int iBlocks = (cbData + MaxBlockSize - 1) / MaxBlockSize;
		for (int iBlock = 0; iBlock < iBlocks; iBlock++)
		{
			int iDataSize = cbData - iBlock * MaxBlockSize;
			if (iDataSize > MaxBlockSize)
				iDataSize = MaxBlockSize;
			int [] sendBuffer = new int[iDataSize + 6];
			
			// The header holds the direction value, the block index and block count as high then
			// low byte, and the payload size, which fits one byte because it is at most 120.
			sendBuffer[0] = HeaderPCToInstrument;
			sendBuffer[1] = (iBlock >> 8) & 0xff;
			sendBuffer[2] = iBlock & 0xff;
			sendBuffer[3] = (iBlocks >> 8) & 0xff;
			sendBuffer[4] = iBlocks & 0xff;
			sendBuffer[5] = iDataSize;
			for (int i = 0; i < iDataSize; i++) {
				sendBuffer[i + 6] = bData[iBlock * MaxBlockSize + i];
			}
			WriteOneBlock(outStream, sendBuffer, iDataSize + 6);
		}
	}
	
	public int[] ReceivedData(byte []bReceived, int cBytes) {
		
		String s = "RECV: ";
		for (int i = 0; i < cBytes; i++) {
			if (receivedData >= byReceiveBuffer.length) {
				// no complete response fits into the buffer, drop the partial data
				Log.i(TAG, "receive buffer full, discarding data");
				receivedData = 0;
			}
			// Signed bytes are raised to the range 0 to 255, so -1 becomes 255.
			if (bReceived[i] < 0)
				byReceiveBuffer[receivedData] = bReceived[i] + 256;
			else
				byReceiveBuffer[receivedData] = bReceived[i];
			s += Integer.toHexString(byReceiveBuffer[receivedData]) + " ";
			receivedData++;

		}
		Log.i(TAG, s);
		
		// A block is complete when its length equals 6 header bytes plus the size in byte 5 plus 2
		// checksum bytes. With size 4 that happens at 12 bytes, and bytes 6 to 9 are the payload.
		if (receivedData > 5 && byReceiveBuffer[5] + 8 == receivedData) {
			// end of response
			if (D) Log.i(TAG, "response complete");
			
			if(byCompleteReceiveBuffer.length > 0) { // more than one block
				
				int[] tempBuffer = new int[byCompleteReceiveBuffer.length + (receivedData - 8)];
				
				for(int i = 0; i < byCompleteReceiveBuffer.length; i++){
					tempBuffer[i] = byCompleteReceiveBuffer[i];
				}
				
				for(int i = 0; i < (receivedData - 8); i++){
					tempBuffer[byCompleteReceiveBuffer.length + i] = byReceiveBuffer[i + 6];
				}
				
				byCompleteReceiveBuffer = tempBuffer;
				
			} else { // only one block
				
				byCompleteReceiveBuffer = new int[receivedData - 8];
				
				for(int i = 0; i< (receivedData - 8); i++){
					byCompleteReceiveBuffer[i] = byReceiveBuffer[i + 6];
				}
			}
			
			// multiple blocks
			int iActualBlock = byReceiveBuffer[1] * 256 + byReceiveBuffer[2];
			int iTotalBlock = byReceiveBuffer[3] * 256 + byReceiveBuffer[4];
			// Index and count are read big-endian. Unless this was the last block, a three-byte
			// request for the next one goes to the stream stored by Write, receivedData restarts
			// at 0 and null is returned.
			if (iActualBlock + 1 != iTotalBlock) {
				
				// get next data
				if (D) Log.i(TAG, "get next block");
				byte[] sendBuffer = new byte[3];
				sendBuffer[0] = HeaderPCToInstrument;
				sendBuffer[1] = (byte)0x80;
				sendBuffer[2] = 0xf;
				receivedData = 0;
				try {
					mOutputStream.write(sendBuffer);
				} catch (IOException e) {
					Log.i(TAG, "write repeat data failed");
					try {
						mOutputStream.close();
					} catch (IOException ce) {
					}
				}
				return null;
			}
			else return byCompleteReceiveBuffer;
		}
		
		// The block is still short of its announced length, so its bytes are kept until the next
		// chunk arrives.
		return null;
	}
}
