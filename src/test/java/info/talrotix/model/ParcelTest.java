/*
 * Round-trips UserProfile and KaloriOzet through a Parcel and checks they can sit in a Bundle.
 * throughParcel writes a marker string after the object, so reading the object back must consume
 * exactly the bytes it wrote. A reader that takes too few or too many bytes leaves the marker out
 * of place and fails the check.
 */
package info.talrotix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;

import info.talrotix.AppTest;
import info.talrotix.types.UserType;

public class ParcelTest extends AppTest {

    /** Writes the value and a string after it, reads the value back and checks that the string still follows. */
    private static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.writeString("after");
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals("after", parcel.readString());
        // recycle() returns the parcel to Android's pool, so the copy is created before it.
        parcel.recycle();
        return copy;
    }

    @Test
    public void neitherClaimsAFileDescriptorSoBothTravelInABundle() {
        for (int i = 0; i < 16; i++) {
            UserProfile profile = new UserProfile();
            profile.UserProfileType = UserType.USER_PARENT;
            Bundle bundle = new Bundle();
            bundle.putParcelable("profile", profile);
            bundle.putParcelable("ozet", new KaloriOzet());
            // Bundle.hasFileDescriptors() asks each parcelable value's describeContents(), so it
            // stays false only if both objects report no file descriptor.
            assertFalse(bundle.hasFileDescriptors());
        }
    }

    @Test
    public void userProfileSurvivesAParcel() {
        UserProfile profile = new UserProfile();
        profile.TokenID = "abc";
        profile.UserFullName = "Ayse Yilmaz";
        profile.IslemTarihi = "2015-03-02";
        profile.UserProfileType = UserType.USER_PARENT;
        UserProfile copy = throughParcel(profile, UserProfile.CREATOR);
        assertEquals("abc", copy.TokenID);
        assertEquals("Ayse Yilmaz", copy.UserFullName);
        assertEquals("2015-03-02", copy.IslemTarihi);
        assertEquals(UserType.USER_PARENT, copy.UserProfileType);
    }

    @Test
    public void kaloriOzetSurvivesAParcel() {
        KaloriOzet ozet = new KaloriOzet();
        ozet.SporKalori = "120";
        ozet.YemekKalori = "1450";
        ozet.AlmasiGereknkalori = "2100";
        KaloriOzet copy = throughParcel(ozet, KaloriOzet.CREATOR);
        assertEquals("120", copy.SporKalori);
        assertEquals("1450", copy.YemekKalori);
        assertEquals("2100", copy.AlmasiGereknkalori);
    }
}
