/*
 * Builds one row for each KullaniciTuketimModel in the row_gunlukyemek_list layout, showing name,
 * amount and calories. Each row is tagged with kullanicituketim_id.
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

public class UrunGuncelleTuketimListAdapter extends ArrayAdapter<KullaniciTuketimModel> {

    private final Context mContext;
    private final KullaniciTuketimModel[] mKullaniciTuketim;

    public UrunGuncelleTuketimListAdapter(Context context, int layoutResourceId, KullaniciTuketimModel[] objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        mKullaniciTuketim = objects;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {

        // Every call inflates a new row; convertView is ignored.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.row_gunlukyemek_list, parent, false);

        TextView miktarTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimmiktar);
        TextView kaloriTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimkalori);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimTitle);

        // The amount is always suffixed with " gr", whatever the entry's unit type or text.
        miktarTextView.setText(mKullaniciTuketim[position].miktargram.toString() + " gr");
        kaloriTextView.setText(mKullaniciTuketim[position].miktarkalori.toString() + " kcal");
        titleTextView.setText(mKullaniciTuketim[position].urunad);
        rowView.setId(mKullaniciTuketim[position].kullanicituketim_id);

        return rowView;
    }
}
