package com.renrilin.sync.util.utils;

import com.renrilin.sync.util.api.ModuleName;

/**
 * Holds sync state stored in the "SyncUtil" profile; every accessor returns a fresh Preference
 * bound to the current store.
 */
public final class SyncPreferences
{
    private static String profileName = "SyncUtil";
    private static Preferences prefs = new Preferences(profileName, 0);

    /**
     * The unique instance of this class.
     */
    private static SyncPreferences instance = null;

    /**
     * Returns the unique instance of this class.
     */
    public static SyncPreferences getInstance()
    {
        if (instance == null)
        {
        	instance = new SyncPreferences();
        }

        // The static store is replaced on every call, so later accessors use the new one.
        prefs = new Preferences(profileName, 0);

        return instance;
    }

    public static Preference isFirstLaunch()
    {
        // Defaults to true, so a fresh install counts as a first launch until false is written.
        return prefs.booleanSetting("isFirstLaunch", true);
    }

    public static Preference isModuleSync(ModuleName moduleName)
    {
        // One key per module, built from the enum constant name; renaming a constant orphans its
        // stored value.
        return prefs.booleanSetting("moduleSync_" + moduleName.name(), true);
    }

    public static Preference getSyncMode()
    {
        // Reads 1 until a sync mode is written.
        return prefs.intSetting("syncMode", 1);
    }

    public static Preference getLastSync()
    {
        // A stored 0 means no sync has been recorded.
        return prefs.longSetting("lastSync", 0L);
    }

    public static Preference getLastSyncGetTime()
    {
        return prefs.longSetting("lastSyncGetTime", 0L);
    }

    public static Preference getLastServerNum(ModuleName moduleName)
    {
        // Keyed per module by enum name, like moduleSync_.
        return prefs.intSetting("lastServerNum_" + moduleName.name(), 0);
    }

  
    //////calllog
    
    public static  Preference getCallLogLastSync(){
    	// Call logs and SMS keep their own timestamps, separate from lastSync.
    	return prefs.longSetting("CallloglastSync", 0L);	
    }

    public static  Preference getCallLogLastSyncGetTime(){
    	return prefs.longSetting("CallloglastSyncGetTime", 0L);	
    }

    
    public static  Preference getSmsLastSync(){
    	return prefs.longSetting("SmslastSync", 0L);	
    }
    public static  Preference getSmsLastSyncGetTime(){
    	return prefs.longSetting("SmslastSyncGetTime", 0L);	
    }
    
    public static void clear(){
    	// Removes every key in this profile, so all values revert to their defaults.
    	prefs.clear();
    }
}
