/*
 * Builds random strings over a fixed 62-symbol alphabet: the digits, then lowercase and uppercase
 * ASCII letters, which the static block writes into a shared table when the class loads.
 * doGenerate draws every character independently and uniformly with SecureRandom.nextInt(62) and
 * uses it as an index into that table.
 */
package com.dalvevio.common;

import java.security.SecureRandom;
import java.util.Random;

public class PasswordGenerator {
	/**
	 * The table is public and can be written to, and doGenerate relies on all 62 slots being
	 * filled, because nextInt(62) may return any index from 0 to 61; a caller who reassigns an
	 * entry changes what every later password can contain.
	 */
	public static String[] arrayString = new String[62];
	static {
		// 0 ~ 9
		arrayString[0] = "0";
		arrayString[1] = "1";
		arrayString[2] = "2";
		arrayString[3] = "3";
		arrayString[4] = "4";
		arrayString[5] = "5";
		arrayString[6] = "6";
		arrayString[7] = "7";
		arrayString[8] = "8";
		arrayString[9] = "9";

		// a ~ z
		arrayString[10] = "a";
		arrayString[11] = "b";
		arrayString[12] = "c";
		arrayString[13] = "d";
		arrayString[14] = "e";
		arrayString[15] = "f";
		arrayString[16] = "g";
		arrayString[17] = "h";
		arrayString[18] = "i";
		arrayString[19] = "j";
		arrayString[20] = "k";
		arrayString[21] = "l";
		arrayString[22] = "m";
		arrayString[23] = "n";
		arrayString[24] = "o";
		arrayString[25] = "p";
		arrayString[26] = "q";
		arrayString[27] = "r";
		arrayString[28] = "s";
		arrayString[29] = "t";
		arrayString[30] = "u";
		arrayString[31] = "v";
		arrayString[32] = "w";
		arrayString[33] = "x";
		arrayString[34] = "y";
		arrayString[35] = "z";

		// A ~ Z
		arrayString[36] = "A";
		arrayString[37] = "B";
		arrayString[38] = "C";
		arrayString[39] = "D";
		arrayString[40] = "E";
		arrayString[41] = "F";
		arrayString[42] = "G";
		arrayString[43] = "H";
		arrayString[44] = "I";
		arrayString[45] = "J";
		arrayString[46] = "K";
		arrayString[47] = "L";
		arrayString[48] = "M";
		arrayString[49] = "N";
		arrayString[50] = "O";
		arrayString[51] = "P";
		arrayString[52] = "Q";
		arrayString[53] = "R";
		arrayString[54] = "S";
		arrayString[55] = "T";
		arrayString[56] = "U";
		arrayString[57] = "V";
		arrayString[58] = "W";
		arrayString[59] = "X";
		arrayString[60] = "Y";
		arrayString[61] = "Z";
	}

	public static String doGenerate(int length) {
		// A fresh SecureRandom is created on each call, so calls share no generator state.
		Random random = new SecureRandom();
		String password = "";
		// A length of 0 or less skips the loop and returns the empty string; length 8 makes 8
		// draws and yields 8 characters.
		for (int i = 0; i < length; i++) {
			// The index picks from the three blocks: 0–9 are digits, 10 gives "a", 35 gives "z",
			// 36 gives "A" and 61 gives "Z".
			int intRandom = random.nextInt(62);
			String strRand = arrayString[intRandom];
			password += strRand;
		}
		return password;
	}

}
