// Stand-in for com.easemob.util.HanziToPinyin of the Easemob chat SDK 2.x (not served by any registry):
// converts each Chinese character with pinyin4j; other characters are passed on as they are.
package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public static class Token {
		/** the pinyin (lower case, no tone) of a Chinese character, else the text as given */
		public String target;

		public Token(String target) {
			this.target = target;
		}
	}

	/** One token per Chinese character; runs of other characters make one token each. */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pinyin = null;
			}
			if (pinyin != null && pinyin.length > 0) {
				addOther(tokens, other);
				tokens.add(new Token(pinyin[0]));
			} else {
				other.append(c);
			}
		}
		addOther(tokens, other);
		return tokens;
	}

	private void addOther(ArrayList<Token> tokens, StringBuilder other) {
		if (other.length() > 0) {
			tokens.add(new Token(other.toString()));
			other.setLength(0);
		}
	}
}
