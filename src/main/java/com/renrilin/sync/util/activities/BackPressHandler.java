/*
 * Lets a screen veto back presses: returning false from canGoBack swallows the press.
 */
package com.renrilin.sync.util.activities;

public interface BackPressHandler {
    boolean canGoBack();
}
