/*
 * Builds list rows from an array of KullaniciTuketimModel, showing product name, amount with a
 * unit suffix and calories. Each row is tagged with the product's id. The layout id given to the
 * constructor goes only to ArrayAdapter, because getView inflates row_encok_tuketim_list itself.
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

public class EnCokTuketimListAdapter extends ArrayAdapter<KullaniciTuketimModel> {
    private final Context mContext;
    private final KullaniciTuketimModel[] mKullaniciTuketim;

    public EnCokTuketimListAdapter(Context context, int layoutResourceId, KullaniciTuketimModel[] objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        mKullaniciTuketim = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 3. Get rowView from inflater
        View rowView = inflater.inflate(R.layout.row_encok_tuketim_list, parent, false);

        // 4. Get miktar, kalori & title views from the rowView
        TextView miktarTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimmiktar);
        TextView kaloriTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimkalori);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimTitle);

        // 5. set Data
        String grammikalorimi = "";
        // miktargramtip picks the unit: 1 gives " gr", 5 gives " ml", and any other value shows
        // the amount with no unit. For example, 150 with type 5 shows "150 ml".
        if (mKullaniciTuketim[position].miktargramtip==1){
            grammikalorimi=" gr";
        }else if (mKullaniciTuketim[position].miktargramtip==5){
            grammikalorimi=" ml";
        }
        miktarTextView.setText(mKullaniciTuketim[position].miktargram.toString() + grammikalorimi);
        kaloriTextView.setText(mKullaniciTuketim[position].miktarkalori.toString() + " kcal");
        titleTextView.setText(mKullaniciTuketim[position].urunad);
        // The row id is urunid, so the row identifies the product itself.
        rowView.setId(mKullaniciTuketim[position].urunid);

        // 6. return rowView
        return rowView;
    }
}
