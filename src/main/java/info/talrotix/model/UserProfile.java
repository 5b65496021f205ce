/*
 * Profile holder that BusinessManager fills from SharedPreferences and that can pass between
 * components as a Parcelable. The parcel carries eight strings, then IslemTarihi, then the user
 * type as an int. userkilo, langcode, islemTarihi and islemTipi are not parcelled, so they arrive
 * as null after unparcelling.
 */
package info.talrotix.model;

import android.os.Parcel;
import android.os.Parcelable;

import info.talrotix.types.UserType;

public class UserProfile implements Parcelable {

	public String UserFullName;
	public String TokenID;
	public String SchoolName;
	public String UserIdentifier;
	public String Domain;
	public String Class;
	public String ClassIdentifier;
	public String ParentIdentifier;
	public String IslemTarihi;
	public String islemTarihi;
	public String islemTipi;
	public String userkilo;
	public String langcode;
	public UserType UserProfileType;
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	
	public static final Parcelable.Creator<UserProfile> CREATOR= new Creator<UserProfile>() {
	
		@Override
		public UserProfile createFromParcel(Parcel source) {
	    	
	    	UserProfile up= new UserProfile();
	    	
	    	// Fields are read in exactly the order writeToParcel writes them. Changing either side
	    	// alone shifts every later value.
	    	String tokenid=source.readString();
	    	String userfullname=source.readString();
	    	String schoolname=source.readString();
	    	String useridentifier=source.readString();
	    	String domain=source.readString();
	    	
	    	String pclass=source.readString();
	    	String classidentifier=source.readString();
	    	String parentidentifier=source.readString();
	    	
	    	String islemtarihi=source.readString();
	    	
	    	int ptype=source.readInt();
	    	
	    	up.TokenID=tokenid;
	    	up.UserFullName=userfullname;
	    	up.SchoolName=schoolname;
	    	up.UserIdentifier=useridentifier;
	    	up.Domain=domain;
	    	up.Class=pclass;
	    	up.ClassIdentifier=classidentifier;
	    	up.ParentIdentifier=parentidentifier;
	    	
	    	// The parcelled int is used as an index into UserType.values(), so it must lie within
	    	// the enum's range.
	    	up.UserProfileType=UserType.values()[ptype];
	    	
	    	
	    	up.IslemTarihi=islemtarihi;
	    	
	    	
	    	return up;
		}
	
		@Override
		public UserProfile[] newArray(int size) {			
		return null;
		}
	
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(TokenID);
		dest.writeString(UserFullName);
		dest.writeString(SchoolName);
		dest.writeString(UserIdentifier);
		dest.writeString(Domain);
		dest.writeString(Class);
		dest.writeString(ClassIdentifier);
		dest.writeString(ParentIdentifier);
		
		dest.writeString(IslemTarihi);
		
		// UserProfileType must be non-null here, or writing the parcel throws.
		dest.writeInt(UserProfileType.getValue());
		
	}
}
