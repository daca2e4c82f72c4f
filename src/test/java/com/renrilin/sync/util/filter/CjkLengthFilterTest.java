package com.renrilin.sync.util.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CjkLengthFilterTest {

  private final CjkLengthFilter filter = new CjkLengthFilter();

  private CharSequence type(String existing, String input) {
    return filter.filter(input, 0, input.length(), new SpannedString(existing), existing.length(), existing.length());
  }

  @Test
  public void cjkCharactersTakeTwoUnitsOfTheTwentyUnitLimit() {
    assertNull(type("", "abcdefghij"));
    assertEquals("同步同步同步同步同步", type("", "同步同步同步同步同步同步").toString());
    assertEquals("ab", type("同步同步同步同步同", "abc").toString());
    assertEquals("", type("同步同步同步同步同步", "a"));
  }
}
