/*
 * Converts between bytes and Base64 text over the standard 64-symbol alphabet with '=' padding.
 * Encoding reads a byte copy of the alphabet built once when the class loads. Decoding looks each
 * character up in the alphabet string with indexOf.
 */
package com.application.golffrontier.base;

public class Base64 {
	static byte[] encodeData;
	static String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	static{
		encodeData = new byte[64];
		byte c;
		for (int i = 0; i < 64; i++) {
			c = (byte)charSet.charAt(i);
			encodeData[i] = (byte)c;
		}
	}

	private Base64()
	{

	}

	public static String encode(String orig)
	{
		return encode(orig.getBytes());
	}

	public static String encode(byte[] array)
	{
		return encode(array, 0, array.length);
	}

	/**
	 * returns a Base64 encoded String from origBuf, with a line break after every 72 input bytes
	 */
	public static String encode(byte[] origBuf, final int start, final int length)
	{
		// Four output chars for each started 3-byte group, plus one newline for each full 72 input
		// bytes; e.g. length 5 gives (7/3)*4 + 5/72 = 8.
		byte[] buf = new byte[(length + 2) / 3 * 4 + length / 72];
		final int max = length + start;
		int carry = 0,bCount = 0,bb = 0,i = 0,c = 0,wIndex = 0;

		for (i = start; i < max; i++)
		{
			c = (int)origBuf[i];
			// bCount is the position in the current 3-byte group. The third byte emits two chars
			// and resets it to 0, and carry keeps the previous byte for the bits that span output
			// chars.
			switch (++bCount)
			{
				case 1:
					buf[wIndex++] = (byte)encodeData[(c >> 2) & 0x3f];
					break;
				case 2:
					buf[wIndex++] = (byte)encodeData[((carry << 4) & 0x30) | ((c >> 4) & 0x0f)];
					break;
				case 3:
					buf[wIndex++] = (byte) encodeData[((carry << 2) & 0x3c) | ((c >> 6) & 0x03)];
					buf[wIndex++] = (byte) encodeData[c & 0x3f];
					bCount = 0;
					break;
			}
			carry = c;
			// Adds byte 10 after every 72 input bytes; 72 is a multiple of 3, so this always lands
			// after a complete group.
			if (++bb >= 72) {buf[wIndex++] = (byte)10;bb = 0;}
		}

		//pad the remaining group with '='
		switch(bCount)
		{
			case 1:
				buf[wIndex++] = (byte)encodeData[(carry << 4) & 0x30];
				buf[wIndex++] = 0x3d;
				buf[wIndex++] = 0x3d;
				break;
			case 2:
				buf[wIndex++] = (byte)encodeData[(carry << 2) & 0x3c];
				buf[wIndex++] = 0x3d;
				break;
		}

		return new String(buf);
	}

	/**
	 * returns a Base64 decoded array of bytes representing data in origBuf
	 */
	public static byte[] decode(String origBuf)
	{
		int len = 0,wIndex = 0,i = 0,c = 0;

		//check on equal signs
		if (origBuf.endsWith("=")) len++;
		if (origBuf.endsWith("==")) len++;

		// Three bytes per 4 chars, minus one per trailing '='; e.g. "QUI=" gives (7/4)*3 - 1 = 2.
		len = ((origBuf.length() + 3) / 4 * 3) - len;

		byte[] buffer = new byte[len];

		try
		{

			for (i = 0; i < origBuf.length(); i++)
			{
				c = charSet.indexOf(origBuf.charAt(i));
				// Stops at the first character outside the alphabet, such as '=' or a newline.
				if (c == -1) break;
				switch (i % 4)
				{
					case 0:
						buffer[wIndex] = (byte)(c << 2);
						break;
					case 1:
						buffer[wIndex++] |= (byte)((c >> 4) & 0x03);
						buffer[wIndex] = (byte)(c << 4);
						break;
					case 2:
						buffer[wIndex++] |= (byte)((c >> 2) & 0x0f);
						buffer[wIndex] = (byte)(c << 6);
						break;
					case 3:
						buffer[wIndex++] |= (byte)(c & 0x3f);
						break;
				}
			}
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			// When a write runs past the computed length, the bytes decoded so far are returned.
			return buffer;
		}
		return buffer;
	}
}
