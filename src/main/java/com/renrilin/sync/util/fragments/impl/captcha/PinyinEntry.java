package com.renrilin.sync.util.fragments.impl.captcha;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds a text with every pinyin spelling and first-letter string its characters can form, so
 * match() can find it by any of them.
 */
final class PinyinEntry {

	// 拼音汉字
	String text;
	// 拼音列表
	ArrayList pinyin;
	// 拼音首字母列表
	ArrayList firstLetters;

	/**
	 * Initial the pinyin text entry
	 * 
	 * @param text
	 *            : a hanzi text
	 * @param allPolyPinyin
	 *            : all polyphonic pinyin
	 */
	public PinyinEntry(String text, HashMap allPolyPinyin) {
		this.text = text;
		pinyin = new ArrayList();
		// 首字母列表
		firstLetters = new ArrayList();
		// build the pinyin
		buildPinyin(allPolyPinyin);
	}

	/**
	 * Combine pinyin with all sequence
	 * 
	 * @param word
	 *            : pinyin word
	 * @param firstLetter
	 *            : first letter
	 * @param outPinyin
	 *            : out put all combined pinyin
	 * @param outFirstLetter
	 *            : out put all combined first character letter
	 * @param array
	 *            : one array of polyphonic pinyin per remaining char
	 */
	private void combine(String word, String firstLetter, HashSet outPinyin,
			HashSet outFirstLetter, ArrayList array) {
		// Each call takes the readings of the first remaining character and recurses on the rest;
		// with none left the built strings are stored. Example: {"zhong","chong"} then {"guo"}
		// give "zhongguo", "chongguo" and "zg", "cg".
		if (array.size() > 0) {
			String[] polyphonics = (String[]) array.get(0);
			ArrayList nextArray = new ArrayList();
			nextArray.addAll(array);
			nextArray.remove(0);

			for (String polyphonic : polyphonics) {
				String nexWord;
				String nexFirstLetter;

				// An empty reading adds nothing, so that character is left out of both strings.
				if (polyphonic.length() > 0) {
					nexWord = word + polyphonic;
					nexFirstLetter = firstLetter + polyphonic.charAt(0);
					combine(nexWord, nexFirstLetter, outPinyin,
							outFirstLetter, nextArray);
				} else {
					combine(word, firstLetter, outPinyin, outFirstLetter,
							nextArray);
				}
			}
		} else {
			outPinyin.add(word);
			outFirstLetter.add(firstLetter);
		}
	}

	/**
	 * Build the pinyin
	 * 
	 * @param allPolyPinyin
	 */
	private void buildPinyin(HashMap allPolyPinyin) {
		// A null or empty map leaves both lists empty, so only the text itself can match.
		if (allPolyPinyin == null || allPolyPinyin.size() <= 0) {
			return;
		}

		char[] chars = text.toCharArray();
		ArrayList array = new ArrayList();
		for (char c : chars) {
			ArrayList readings = (ArrayList) allPolyPinyin.get(String.valueOf(c));
			// A character missing from the map gets one empty reading, so like a "none" reading it
			// is left out of the spellings.
			int polyphonicSize = (readings == null) ? 0 : readings.size();
			String polyphonics[] = (readings == null) ? new String[] {""} : new String[polyphonicSize];
			for (int i = 0; i < polyphonicSize; i++) {
				String yin = (String) ((HashMap) readings.get(i)).get("yin");
				if ("none".equals(yin)) {
					yin = "";
				}
				polyphonics[i] = yin;
			}
			array.add(polyphonics);
		}
		// Sets drop repeats, such as two readings of one character that are spelled the same.
		HashSet pinyinSet = new HashSet();
		HashSet firstLetterSet = new HashSet();

		combine("", "", pinyinSet, firstLetterSet, array);
		pinyin.addAll(pinyinSet);
		firstLetters.addAll(firstLetterSet);
	}

	/**
	 * Checks whether the keyword is found in the text, in one of the pinyin
	 * spellings or in one of the first letter combinations. An empty keyword
	 * always matches.
	 */
	static boolean match(PinyinEntry entry, String keyword, boolean keepCase) {
		// A keyword of only whitespace also matches.
		if (keyword == null || keyword.trim().length() <= 0) {
			return true;
		}
		if (!keepCase) {
			keyword = keyword.toLowerCase();
		}
		// The text is lowercased only when the keyword is; spellings and letters are compared as
		// the map supplies them.
		if (entry.text != null && (keepCase ? entry.text : entry.text.toLowerCase()).contains(keyword)) {
			return true;
		}
		for (Object word : entry.pinyin) {
			if (((String) word).contains(keyword)) {
				return true;
			}
		}
		for (Object letters : entry.firstLetters) {
			if (((String) letters).contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	public final String getText() {
		return this.text;
	}

	@Override
	public final String toString() {
		HashMap fields = new HashMap();
		fields.put("text", this.text);
		fields.put("pinyin", this.pinyin);
		fields.put("firstLatters", this.firstLetters);
		return fields.toString();
	}
}
