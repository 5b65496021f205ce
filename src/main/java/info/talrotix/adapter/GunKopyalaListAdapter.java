/*
 * Renders KullaniciTuketimModel entries into the checkbox row layout row_tuketim_list_checbox,
 * filling in amount, calories and name. The layout's checkbox is not touched here, so its state is
 * neither set nor recorded by this adapter.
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

public class GunKopyalaListAdapter extends ArrayAdapter<KullaniciTuketimModel> {

    private final Context mContext;
    private final KullaniciTuketimModel[] mKullaniciTuketim;

    public GunKopyalaListAdapter(Context context, int layoutResourceId, KullaniciTuketimModel[] objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        mKullaniciTuketim = objects;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated fresh on every call; convertView is ignored.
        final View rowView = inflater.inflate(R.layout.row_tuketim_list_checbox, parent, false);

        TextView miktarTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimmiktar);
        TextView kaloriTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimkalori);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimTitle);

        String grammikalorimi = "";
        // miktargramtip 1 adds " gr" and 5 adds " ml". Any other value leaves the amount with no
        // unit, so 200 with type 3 shows just "200".
        if (mKullaniciTuketim[position].miktargramtip==1){
            grammikalorimi=" gr";
        }else if (mKullaniciTuketim[position].miktargramtip==5){
            grammikalorimi=" ml";
        }
        miktarTextView.setText(mKullaniciTuketim[position].miktargram.toString() + grammikalorimi);
        kaloriTextView.setText(mKullaniciTuketim[position].miktarkalori.toString() + " kcal");
        titleTextView.setText(mKullaniciTuketim[position].urunad);
        // Rows are tagged with urunid, which code holding the row can read back with getId().
        rowView.setId(mKullaniciTuketim[position].urunid);

        return rowView;
    }
}
