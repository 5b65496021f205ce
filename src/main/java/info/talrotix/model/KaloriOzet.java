/*
 * Carries three calorie values as strings between Android components through a Parcel.
 * writeToParcel writes SporKalori, YemekKalori and AlmasiGereknkalori in that order, and CREATOR
 * reads them back in the same order. Adding a field means changing both sides at the same
 * position, or the values shift into the wrong fields.
 */
package info.talrotix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KaloriOzet implements Parcelable {


    public String SporKalori;
    public String YemekKalori;
    public String AlmasiGereknkalori;

    @Override
    public int describeContents() {

        return 0;
    }


    public static final Parcelable.Creator<KaloriOzet> CREATOR = new Creator<KaloriOzet>() {

        @Override
        public KaloriOzet createFromParcel(Parcel source) {

            KaloriOzet ozetkalori = new KaloriOzet();

            // The read order must match the write order in writeToParcel: sport, food, then the
            // required value.
            String sporkalori = source.readString();
            String yemekkalori = source.readString();
            String almasiGereknkalori = source.readString();


            ozetkalori.SporKalori = sporkalori;
            ozetkalori.YemekKalori = yemekkalori;
            ozetkalori.AlmasiGereknkalori = almasiGereknkalori;

            return ozetkalori;
        }

        @Override
        public KaloriOzet[] newArray(int size) {
            return null;
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        dest.writeString(SporKalori);
        dest.writeString(YemekKalori);
        dest.writeString(AlmasiGereknkalori);

    }

}
