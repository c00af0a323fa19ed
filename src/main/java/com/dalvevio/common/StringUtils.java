/*
 * Accepts a name only if it is non-empty and its encoding in AppConstant.DEFAULT_CODE_TYPE is at
 * most 32 bytes.
 */
package com.dalvevio.common;

import android.text.TextUtils;

import com.dalvevio.common.constant.AppConstant;

import java.io.UnsupportedEncodingException;

public class StringUtils {
	public static boolean islegal(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		int length = 0;
		try {
			length = name.getBytes(AppConstant.DEFAULT_CODE_TYPE).length ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		// The limit counts encoded bytes, not characters: in UTF-8 a CJK character takes 3 bytes,
		// so 10 of them (30 bytes) pass and 11 (33 bytes) fail.
		if (length > 32) {
			return false;
		}
		return true;

	}
}
