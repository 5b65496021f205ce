/*
 * Builds one list row for each KullaniciEgzersizModel in the given array. Each row shows the
 * sporad title, miktar with a " dakika" suffix and kalori with a " kcal" suffix. The layout id
 * given to the constructor goes only to ArrayAdapter, because getView inflates row_encokspor_list
 * itself.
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

public class EnCokEgzersizListAdapter extends ArrayAdapter<KullaniciEgzersizModel> {
    private final Context mContext;
    private final KullaniciEgzersizModel[] mKullaniciEgzersiz;

    public EnCokEgzersizListAdapter(Context mContext, int layoutResourceId, KullaniciEgzersizModel[] mKullaniciEgzersiz) {
        super(mContext, layoutResourceId, mKullaniciEgzersiz);
        this.mContext = mContext;
        this.mKullaniciEgzersiz = mKullaniciEgzersiz;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so no recycled view is reused.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_encokspor_list, parent, false);

        TextView miktarTextView = (TextView) rowView.findViewById(R.id.kullaniciEgzersizmiktarEncok);
        TextView kaloriTextView = (TextView) rowView.findViewById(R.id.kullaniciEgzersizkaloriEncok);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.kullaniciEgzersizTitleEncok);

        miktarTextView.setText(mKullaniciEgzersiz[position].miktar.toString()+" dakika");
        kaloriTextView.setText(mKullaniciEgzersiz[position].kalori.toString()+" kcal");
        titleTextView.setText(mKullaniciEgzersiz[position].sporad);
        // The row's view id is set to the model's spor_id, so code that holds the row can read
        // that id back with getId().
        rowView.setId(mKullaniciEgzersiz[position].spor_id);

        // 5. return rowView
        return rowView;
    }
}
