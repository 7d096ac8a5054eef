package com.belrivel.chatuidemo.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StringHelper {

	/**
	 * Head letter of each character, upper case: a Chinese character gives the first letter of
	 * its pinyin, any other character stays itself (e.g. "广东" gives "GD", "Hubei" "HUBEI").
	 */
	public static String getPinYinHeadChar(String str) {
		StringBuilder convert = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char word = str.charAt(i);
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(word);
			convert.append(pinyins != null && pinyins.length > 0 ? pinyins[0].charAt(0) : word);
		}
		return convert.toString().toUpperCase();
	}
}
