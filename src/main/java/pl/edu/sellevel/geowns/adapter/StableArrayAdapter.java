/*
 * Shows each POI of a list as a two-line row, title on the first line and description on the
 * second. Rows are read from the list passed in, so callers change that list and call
 * notifyDataSetChanged to refresh.
 */
package pl.edu.sellevel.geowns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.edu.sellevel.geowns.R;
import pl.edu.sellevel.geowns.model.POI;

public class StableArrayAdapter extends ArrayAdapter<POI> {

    private Context mContext;

    public StableArrayAdapter(Context context, List<POI> objects) {
        // The -1 layout id is not used for list rows, because getView inflates list_item itself.
        super(context, -1, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item, parent, false);
        TextView firstView = (TextView) rowView.findViewById(R.id.firstLine);
        TextView secondView = (TextView) rowView.findViewById(R.id.secondLine);
        POI poi = getItem(position);
        firstView.setText(poi.getTitle());
        secondView.setText(poi.getDescription());
        return rowView;
    }
}
