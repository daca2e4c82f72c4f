/*
 * Names that key each sync module in the controller's lookup and in the saved preferences.
 */
package com.renrilin.sync.util.api;

public enum ModuleName {

    CONTACT, SMS, CALLLOG;

}
