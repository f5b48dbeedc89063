/*
 * Holds app-wide values: preference keys, the app id, the page indices used by
 * MainActivity.setPage and Login.pageIndexToLoadAfterLogin, the log tag and a request code.
 */
package com.dorvotia.ergonova;

public class Constants
{
    // Application constants

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "app_version";
    public static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "on_server_expiration_time_ms";

    public static final int APP_ID =        2;
    
    /**
     * Page indices run from 0. Home and Login pass them to MainActivity.setPage and
     * reloadFragments, so each must stay distinct.
     */
    public static final int PAGE_HOME =     0;
    public static final int PAGE_WELCOME =	1;
    public static final int PAGE_GAINS =    2;
    public static final int PAGE_TRAINING_TIPS =               3;  
    public static final int PAGE_TRAINING_PROGRAM = 			4;
	public static final int PAGE_REMINDER =                  5;
	public static final int PAGE_LOGOUT =  6;
	public static final String LOG_TAG = "Chair Trainer";

	// Request codes

	public static final int REQUEST_LOGIN = 1;
}
