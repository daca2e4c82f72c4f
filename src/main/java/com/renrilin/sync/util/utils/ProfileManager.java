package com.renrilin.sync.util.utils;

/**
 * Holds the preferences stored in the "SyncUtilProfile" profile.
 */
public final class ProfileManager
{
    private static String profileName = "SyncUtilProfile";
    private static Preferences prefs = new Preferences(profileName, 0);

    /**
     * The unique instance of this class.
     */
    private static ProfileManager instance = null;

    /**
     * Returns the unique instance of this class.
     */
    public static ProfileManager getInstance()
    {
        if (instance == null)
        {
            instance = new ProfileManager();
        }

        // The store is rebuilt on every getInstance call, even when the instance already exists.
        prefs = new Preferences(profileName, 0);

        return instance;
    }


    public static  Preference getSmsDefaultPackageName(){
    	// An unset key reads as an empty string, not null.
    	return new StringPreference(ProfileManager.prefs, ProfileManager.prefs, "SmsDefaultPackageName", "");	
    }

   
}
