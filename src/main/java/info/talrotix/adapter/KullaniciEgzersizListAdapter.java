/*
 * Builds one row for each KullaniciEgzersizModel, showing sporad, miktar in " dakika" and kalori
 * in " kcal". Each row is tagged with the entry's kullanicispor_id.
 */
package info.talrotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.talrotix.model.KullaniciEgzersizModel;
import info.talrotix.yeyekilover_v1.R;

public class KullaniciEgzersizListAdapter extends ArrayAdapter<KullaniciEgzersizModel> {
    private final Context mContext;
    private final KullaniciEgzersizModel[] mKullaniciEgzersiz;

    public KullaniciEgzersizListAdapter(Context context, int layoutResourceId, KullaniciEgzersizModel[] objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        mKullaniciEgzersiz = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row_gunlukspor_list view is inflated on every call, and convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 3. Get rowView from inflater
        View rowView = inflater.inflate(R.layout.row_gunlukspor_list, parent, false);

        // 4. Get miktar, kalori & title views from the rowView
        TextView miktarTextView = (TextView) rowView.findViewById(R.id.kullaniciEgzersizmiktar);
        TextView kaloriTextView = (TextView) rowView.findViewById(R.id.kullaniciEgzersizkalori);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.kullaniciEgzersizTitle);

        // 5. set Data
        miktarTextView.setText(mKullaniciEgzersiz[position].miktar.toString()+" dakika");
        kaloriTextView.setText(mKullaniciEgzersiz[position].kalori.toString()+" kcal");
        titleTextView.setText(mKullaniciEgzersiz[position].sporad);
        // Uses kullanicispor_id, the id of this particular entry, whereas EnCokEgzersizListAdapter
        // tags its rows with spor_id.
        rowView.setId(mKullaniciEgzersiz[position].kullanicispor_id);

        // 6. return rowView
        return rowView;
    }
}
