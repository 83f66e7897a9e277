/*
 * Keeps the app's persistent settings in one private SharedPreferences file named by
 * fDATA_FILE_NAME: the saved login name and password, popup and confidentiality flags, a resume
 * flag, a random GUID, a LinkedIn token pair, the user mail and an increasing calculation counter.
 * Each method that writes a key opens that file, writes through an editor and calls commit, which
 * stores the value before returning, so a read made right after sees it. Reads pass a default for
 * keys that were never written. A Twitter sharing object and two login flags also live in static
 * fields, which exist only in memory and are reached through the single instance that getInstance
 * returns.
 */
package com.bririnex.mytnm.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bririnex.mytnm.twitter.Twitt_Sharing;

import java.util.UUID;

public class AppPreferenceManager {
	static final String LINKEDIN_TOKEN_SECRET = "LinkedinTokenSecret";
	static final String LINKEDIN_TOKEN_KEY = "LinkedinTokenKey";
	
	static final String APP_CALC_REFERENCE = "APP_CALC_REFERENCE"; 
	static final String USER_MAIL = "APP_USER_MAIL";
	static final String APP_GUID = "APP_GUID";
	static final String APP_CONFIDENTIALITY_ACCEPTED = "APP_CONFIDENTIALITY_ACCEPTED";
	static final String APP_CONFIDENTIALITY_SHOWED = "APP_CONFIDENTIALITY_SHOWED";
	static final String APP_RESUMED = "APP_RESUMED";
    static final String USER_NAME = "UserName";
    static final String POPUP_STATE = "PopupState";
    static final String USER_PASSWORD = "UserPass";
    public static final String fDATA_FILE_NAME = "MyTNMAppData";	
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * Held statically and never written to the file, so it lasts only while the process runs;
     * after destroyTwitterApp, getTwitterApp returns null.
     */
    private static Twitt_Sharing mTwitter;
    
    private Application AppInstance;
    /**
     * getIsTwitterLoged returns only this field, not the stored "isTwitterLoged" key, so in a new
     * process it reads false until setIsTwitterLoged is called again.
     */
    private static boolean isTwitterLoged=false ;
    /**
     * Serves as the default for IsDocCheckLogged() while the "isDocCheckLogged" key has not been
     * written; the boolean overload updates both the key and this field.
     */
    private static boolean isDocCheckLogged= false ;
    
	public Application getAppInstance() {
		return AppInstance;
	}
	public void setAppInstance(Application appInstance) {
		AppInstance = appInstance;
	}
	private AppPreferenceManager(Application appInstance){
		AppInstance = appInstance;
	}
	
	private static AppPreferenceManager localManagerInstance = null;
	
	/**
	 * Only the first call builds the instance; later calls return it and ignore their argument, so
	 * a different Application has to be set through setAppInstance.
	 */
	public static AppPreferenceManager getInstance(Application appInstance){
		if(localManagerInstance == null){
			localManagerInstance = new AppPreferenceManager(appInstance);
		}
		return localManagerInstance;
	}
	
	/**
	 * Save user paramaters in app cache 
	 */
	public void UpdateUserData(String aUser, String aPassword){
	 	   SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
	 	   SharedPreferences.Editor _editor = _preference.edit();

	 	   _editor.putString(USER_NAME, aUser);
	 	   _editor.putString(USER_PASSWORD, aPassword);
	 	   // Both values are committed together before returning, so LoadUserName and
	 	   // LoadUserPassword called right after see them.
	 	   _editor.commit();
	}
	/**
	 * Return the user name 
	 * */
	public String LoadUserName(){
		// Returns null if UpdateUserData was never called; LoadUserPassword behaves the same way.
		return AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE).getString(USER_NAME, null);
	}
	/**
	 * Return the user password
	 * */
	public String LoadUserPassword(){
		return AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE).getString(USER_PASSWORD, null);
	}
	
	/**
	 * Only ever stores true; no method here writes false to this key, so LoadPopupState keeps
	 * returning true once this has run.
	 */
	public void SetPopupEnabled(){
		SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
 	   	SharedPreferences.Editor _editor = _preference.edit();

 	   	_editor.putBoolean(POPUP_STATE, true);
 	   	_editor.commit();
	}
	
	/**
	 * Retourn the popup activation state. 
	 * */
	public Boolean LoadPopupState(){
		return AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE).getBoolean(POPUP_STATE, false);
	}
	
	/**
	 * @param App is resumed. 
	 * */
	public void setAppResumed(Boolean isResumed){
		SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _preference.edit();
		
		_editor.putBoolean(APP_RESUMED, isResumed);
		_editor.commit();
	}
	/**
	 * @return App is resumed
	 */
	public Boolean isAppResumed(){
		return AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE).getBoolean(APP_RESUMED, false);
	}
	/**
	 * @param set the confidentiality popup accepted 
	 */
	public void setConfidentialityAccepted(Boolean accepted){
		SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _preference.edit();
		
		_editor.putBoolean(APP_CONFIDENTIALITY_ACCEPTED, accepted);
		_editor.commit();
	}
	/**
	 * @return is the confidentiality popup accepted ? 
	 * */
	public Boolean isConfidentialityAccepted(){
		return AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE).getBoolean(APP_CONFIDENTIALITY_ACCEPTED, false);
	}
	/**
	 * @param set to true if we prompt the confidentiality popup
	 * */
	public void setConfidentialityShowed(Boolean showed){
		SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _preference.edit();
		
		_editor.putBoolean(APP_CONFIDENTIALITY_SHOWED, showed);
		_editor.commit();
	}
	/**
	 * @return if ceinfindality popup showed
	 * */
	public Boolean isConfidentialityShowed(){
		return AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE).getBoolean(APP_CONFIDENTIALITY_SHOWED, false);
	}
	/** get the application GUID */
	public String getAppGIUD(){
		// Returns an empty string until generateAppGIUD has run once.
		return AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE).getString(APP_GUID, "");
	}
	/* generate a new GUID*/
	public void generateAppGIUD(){
		SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _preference.edit();
		
		// Each call replaces any earlier GUID with a new random UUID, so check getAppGIUD for an
		// empty value first when the identifier must stay stable.
		_editor.putString(APP_GUID, UUID.randomUUID().toString());
		_editor.commit();
	}
	
	public void setPendingPublish(boolean aPendingPublish){
	   SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
	   SharedPreferences.Editor _editor = _preference.edit();
	   _editor.putBoolean(PENDING_PUBLISH_KEY, aPendingPublish);
	   _editor.commit();
	}
	
	public boolean getPendingPublish(){
		   SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		   return _preference.getBoolean(PENDING_PUBLISH_KEY, false);
	}
	
	public boolean getIsTwitterLoged(){
		return isTwitterLoged;
	}
	
	public void setIsTwitterLoged(boolean IsLogued){
		 SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		 SharedPreferences.Editor _editor = _preference.edit();
		 // The key is a literal that is not among the constants above; the static field is set
		 // after the write, so the stored value and the field agree.
		 _editor.putBoolean("isTwitterLoged", IsLogued  );
		 _editor.commit();
		 isTwitterLoged = IsLogued;
	
	}
	
	public Twitt_Sharing getTwitterApp( )
	{ 
		return mTwitter;
	}
	
	public void setTwitterApp(Twitt_Sharing amTwitter )
	{ 
		mTwitter = amTwitter;
	} 
	
	public void destroyTwitterApp()
	{
		mTwitter = null;
	}
	
	public void setLinkedinTokenKey(String tokenKey)
	{
		SharedPreferences _pref = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString(LINKEDIN_TOKEN_KEY, tokenKey);
		
		_editor.commit();
	}
	
	
	public void setLinkedinTokenSecret(String tokenSecret)
	{
		SharedPreferences _pref = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor _editor = _pref.edit();
		_editor.putString(LINKEDIN_TOKEN_SECRET, tokenSecret);
		
		_editor.commit();
	}
	
	/**
	 * Both LinkedIn getters return an empty string, not null, when no token was saved.
	 */
	public String getLinkedinTokenKey()
	{
		SharedPreferences _pref = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		return _pref.getString(LINKEDIN_TOKEN_KEY , "");
	}
	
	public String getLinkedinTokenSecret()
	{
		SharedPreferences _pref = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		return _pref.getString(LINKEDIN_TOKEN_SECRET , "");
	}
	
	
	public boolean IsDocCheckLogged()
	 {
		SharedPreferences _preferences = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
	 	// If the key was never written, this falls back to the in-memory flag, which is false in a
	 	// fresh process.
	 	return _preferences.getBoolean("isDocCheckLogged", isDocCheckLogged);
	 }
	
	public void IsDocCheckLogged(boolean IsLogged)
	{
		 SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		 SharedPreferences.Editor _editor = _preference.edit();
		 
		 _editor.putBoolean("isDocCheckLogged", IsLogged);
		 _editor.commit();
		 isDocCheckLogged = IsLogged;	
	}
	
	public void setUserMail(String aUserMail)
	{
	   SharedPreferences _preference = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
	   SharedPreferences.Editor _editor = _preference.edit();

	   _editor.putString(USER_MAIL, aUserMail);
	   _editor.commit();
	}
	public String getUserMail()
	{
		return AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE).getString(USER_MAIL, "");
	}
	

	/**
	 * Returns the current calculation reference and stores the next one.
	 */
	public String getCalcReference(){		
		SharedPreferences _preferences = AppInstance.getSharedPreferences(fDATA_FILE_NAME, Context.MODE_PRIVATE);
		// The counter starts at 1 when none is stored. For example, the first call reads the
		// default 1, stores 2 and returns "1"; the next call reads 2, stores 3 and returns "2".
		int _reference = _preferences.getInt(APP_CALC_REFERENCE, 1);
		
		SharedPreferences.Editor _editor = _preferences.edit();
		// The next value is committed before the method returns, so two calls made one after the
		// other never get the same reference; at Integer.MAX_VALUE the sum wraps to
		// Integer.MIN_VALUE.
		_editor.putInt(APP_CALC_REFERENCE, _reference + 1);
		
		_editor.commit();
		
		return String.valueOf(_reference);
	}
	
}
