// Stand-in for the maker's packet cipher (not available); a plain reversible XOR transform.
package com;

/** Simple reversible byte transform used for packet bodies. */
public class tztEncrypt {
	private static final byte[] KEY = { 0x5A, 0x3C, 0x71, 0x0E, 0x2B, 0x66, 0x19, 0x47 };

	/** Returns a new array with each byte XORed with the repeating key; null stays null. */
	public static byte[] encrypt(byte[] data) {
		return xor(data);
	}

	/** Reverses {@link #encrypt(byte[])}. */
	public static byte[] decrypt(byte[] data) {
		return xor(data);
	}

	private static byte[] xor(byte[] data) {
		if (data == null) {
			return null;
		}
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}
}
