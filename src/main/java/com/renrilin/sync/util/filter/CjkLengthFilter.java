/*
 * Android input filter that caps text at a budget of 20 units, where characters from the CJK
 * ideograph, CJK punctuation, general punctuation and half/full-width blocks cost two units each.
 * filter works out the budget left by the existing text, accepts the whole insertion when it fits,
 * and otherwise keeps only as many leading characters as fit.
 */
package com.renrilin.sync.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.lang.Character.UnicodeBlock;

public final class CjkLengthFilter implements InputFilter {

  /**
   * Budget in units rather than characters; nothing in this class changes it.
   */
  private int maxLength = 20;

  private static int countCjkChars(String value) {
    int count = 0;
    for (char c : value.toCharArray()) {
      if (isCjkChar(c)) {
        count++;
      }
    }
    return count;
  }

  private static final boolean isCjkChar(final char c) {
    UnicodeBlock block = UnicodeBlock.of(c);
    return (block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
        || block == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
        || block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
        || block == UnicodeBlock.GENERAL_PUNCTUATION
        || block == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
        || block == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
  }

  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // Each CJK char anywhere in dest costs one extra unit and each char outside the replaced range
    // costs one, e.g. dest "ab中" with nothing replaced leaves 20 - 1 - 3 = 16.
    int remaining = maxLength;
    int inputCjkCharCount = countCjkChars(source.toString());
    remaining -= countCjkChars(dest.toString());
    remaining -= dest.length() - (dend - dstart);

    // Returning an empty string rejects the whole insertion.
    if (remaining <= 0) {
      return "";
    } else if (remaining - inputCjkCharCount >= (end - start)) {
      return null;
    } else {
      // CJK characters take two units of the remaining length
      int iend = 0;
      char[] chars = source.toString().toCharArray();
      // Counts from the first char of the whole source and returns that many chars from start,
      // e.g. 3 left and "你好": 你 leaves 1, 好 goes to -1, so "你" is kept.
      for (int i = 0; i < chars.length; i++) {
        if (isCjkChar(chars[i])) {
          remaining -= 2;
        } else {
          remaining--;
        }
        if (remaining < 0) {
          break;
        }
        iend++;
      }
      return source.subSequence(start, start + iend);
    }
  }
}
