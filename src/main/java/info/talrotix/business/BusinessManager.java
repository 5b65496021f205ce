/*
 * Reads and writes the user's session and profile values in SharedPreferences. GetUserProfile
 * rebuilds a UserProfile only while a non-empty token is stored. The register methods write
 * tokens, names, user type and language code, and ClearUserPreferences blanks them. Every method
 * does nothing when settings is null, and the writing methods save with commit().
 */
package info.talrotix.business;

import android.content.SharedPreferences;

import info.talrotix.model.LoginModel;
import info.talrotix.model.UserProfile;
import info.talrotix.types.Constants;
import info.talrotix.types.UserType;

public class BusinessManager {
	
	private static BusinessManager mBusinessManager = null;
	
	/**
	 * The single instance is created on the first call and reused after that.
	 */
	public static BusinessManager getInstance()
	{
		if (mBusinessManager == null) {
			mBusinessManager = new BusinessManager();
		}
		return mBusinessManager;
	}
	
	public UserProfile GetUserProfile(SharedPreferences settings)
	{
		UserProfile lUserProfile = null;
		if(settings != null)
		{				
			String lTokenId = settings.getString("TokenID", "NONE");
			// The "NONE" default means the key was never written, and an empty string is what
			// ClearUserPreferences leaves behind. Both cases return null, meaning there is no
			// logged-in user.
			if(!"NONE".equals(lTokenId) && !"".equals(lTokenId))
			{
				String lUserFullName = settings.getString("UserFullName", "");
				// The stored int is used directly as an index into UserType.values(). A value
				// outside the enum's range throws ArrayIndexOutOfBoundsException.
				UserType lUserProfileType = UserType.values()[settings.getInt("UserType", UserType.USER_NONE.getValue())];
				String langcode=settings.getString(Constants.LANG_CODE,"");
				lUserProfile = new UserProfile();
				lUserProfile.TokenID = lTokenId;
				lUserProfile.UserFullName = lUserFullName;
				lUserProfile.UserProfileType = lUserProfileType;
				lUserProfile.userkilo=settings.getString("userkilo","");
				lUserProfile.langcode=langcode;
			}
		}
		return lUserProfile;
	}
	
	/**
	 * Only the token and full name are stored here, under the Constants key names. User type and
	 * userkilo from the LoginModel are not written.
	 */
	public void registerForSettings(SharedPreferences settings, LoginModel pModelToStore)
	{
		if(settings != null  && pModelToStore != null)
		{
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putString(Constants.PREFERENCE_PARAM_TOKENID, pModelToStore.TokenID);
			prefEditor.putString(Constants.PREFERENCE_PARAM_USERFULLNAME, pModelToStore.UserFullName);
			prefEditor.commit();
		}
	}
	
	
	/**
	 * Keys are overwritten with blanks rather than removed. GetUserProfile then sees "" and
	 * returns null.
	 */
	public static void ClearUserPreferences(SharedPreferences settings)
	{
		if(settings != null)
		{
			SharedPreferences.Editor prefEditor = settings.edit();	
			prefEditor.putString("TokenID", "");
			prefEditor.putString("UserFullName", "");
			prefEditor.putString("SchoolName", "");
			prefEditor.putInt("UserType", UserType.USER_NONE.getValue());
			prefEditor.putString(Constants.LANG_CODE, "");
			prefEditor.commit();
		}
	}
	
	public static void RegisterForSettings(SharedPreferences settings)
	{
		if(settings != null)
		{				
			String lTokenId = settings.getString("TokenID", "NONE");
			// When this check passes, blank entries are written for every profile and login key,
			// including Username and Domain.
			if(lTokenId == "NONE" )
			{				
				SharedPreferences.Editor prefEditor = settings.edit();	
				prefEditor.putString("TokenID", "");
				prefEditor.putString("UserFullName", "");
				prefEditor.putString("SchoolName", "");
				prefEditor.putInt("UserType", UserType.USER_NONE.getValue());
				prefEditor.putString("Username", "");
				prefEditor.putString("Domain", "");
				prefEditor.putString(Constants.LANG_CODE, "");
				prefEditor.commit();
			}
		}
	}

	public static void RegisterForAppConfigSettings(SharedPreferences settings,String appconfig)
	{
		if(settings != null)
		{
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putString(Constants.PARAM_APPCONFIG, appconfig);
			prefEditor.commit();
		}
	}
	
	/**
	 * UserProfileType must be non-null, or getValue() throws before anything is committed.
	 * userkilo is not written here.
	 */
	public static void RegisterForSettings(SharedPreferences settings, UserProfile lUserProfile)
	{
		if(settings != null && lUserProfile != null)
		{								
			SharedPreferences.Editor prefEditor = settings.edit();	
			prefEditor.putString("TokenID", lUserProfile.TokenID);
			prefEditor.putString("UserFullName", lUserProfile.UserFullName);
			prefEditor.putString("SchoolName", lUserProfile.SchoolName);
			prefEditor.putInt("UserType", lUserProfile.UserProfileType.getValue());
			prefEditor.putString(Constants.LANG_CODE,  lUserProfile.langcode);
			prefEditor.commit();
		}
	}

	/**
	 * A username is stored only when none is saved yet, so later calls keep the first one.
	 */
	public static void RegisterForLoginSettings(SharedPreferences settings, String pUsername)
	{
		if(settings != null)
		{				
			String lUsername = settings.getString("Username", "");
			if("".equals(lUsername))
			{				
				SharedPreferences.Editor prefEditor = settings.edit();	
				prefEditor.putString("Username", pUsername);				
				prefEditor.commit();
			}
		}
	}
	
	
}
