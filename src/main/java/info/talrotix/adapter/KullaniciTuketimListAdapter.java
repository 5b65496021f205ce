/*
 * Builds one row for each KullaniciTuketimModel, showing name, amount and calories. The amount's
 * unit is chosen from the urunmiktartanim text, and each row is tagged with the entry's
 * kullanicituketim_id.
 */
package info.talrotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.talrotix.model.KullaniciTuketimModel;
import info.talrotix.yeyekilover_v1.R;

public class KullaniciTuketimListAdapter extends ArrayAdapter<KullaniciTuketimModel> {

    private final Context mContext;
    private final KullaniciTuketimModel[] mKullaniciTuketim;

    // 1. pass context and data to the custom adapter
    public KullaniciTuketimListAdapter(Context context, int layoutResourceId, KullaniciTuketimModel[] objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        mKullaniciTuketim = objects;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {

        // 2. Get LayoutInflater
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 3. Get rowView from inflater
        View rowView = inflater.inflate(R.layout.row_gunlukyemek_list, parent, false);

        // 4. Get miktar, kalori & title views from the rowView
        TextView miktarTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimmiktar);
        TextView kaloriTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimkalori);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimTitle);

        // 5. set Data
        String grammimilimmi;
        // indexOf returns 0 when the text starts with "ml", so only an "ml" found after the first
        // character picks " ml". For example, "1 ml" finds it at index 2 and shows " ml", while
        // anything without "ml" falls back to " gr".
        if (mKullaniciTuketim[position].urunmiktartanim.toLowerCase().indexOf("ml")>0){
            grammimilimmi = " ml";
        }else{
            grammimilimmi = " gr";
        }
        miktarTextView.setText(mKullaniciTuketim[position].miktargram.toString() + grammimilimmi);
        kaloriTextView.setText(mKullaniciTuketim[position].miktarkalori.toString() + " kcal");
        titleTextView.setText(mKullaniciTuketim[position].urunad);
        // The row id is the entry's kullanicituketim_id, so code holding the row can read it back
        // with getId().
        rowView.setId(mKullaniciTuketim[position].kullanicituketim_id);

        // 6. return rowView
        return rowView;
    }
}
