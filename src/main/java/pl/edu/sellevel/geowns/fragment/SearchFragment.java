/*
 * Lets the user narrow MainActivity.poiList by an optional category value and a text filter, lists
 * the matches with StableArrayAdapter, and opens a POI's HTML description in a dialog that can
 * send the POI to the map. The first spinner picks a category, which fills the second spinner with
 * that category's distinct values. The search button then filters by the chosen value and by the
 * typed text. Results go into the list field, which the row adapter reads directly, so the list is
 * changed in place and the adapter notified rather than replaced.
 */
package pl.edu.sellevel.geowns.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.edu.sellevel.geowns.MainActivity;
import pl.edu.sellevel.geowns.R;
import pl.edu.sellevel.geowns.adapter.StableArrayAdapter;
import pl.edu.sellevel.geowns.model.POI;

public class SearchFragment extends Fragment {
    private List<POI> list = new ArrayList<>();
    private StableArrayAdapter adapter;
    private ListView listView;
    /**
     * Position 0 means no category. Positions 1 to 5 map in order to getJednostka_geo,
     * getJednostka_fizo, getGmina, getAge and getType in both switch statements below, so those
     * switches must stay in step with this array.
     */
    private String[] spinner1 = {"Wszystkie punkty", "Jednostka geologiczna", "Jednostka fizycznogeograficzna", "Gmina", "Wiek", "Typ punktu"};
    /**
     * The adapter built in onCreateView holds this list itself, so it is cleared and refilled in
     * place. Assigning a new list would leave the spinner showing the old values.
     */
    private List<String> spinner2;
    ArrayAdapter<String> spinner2Adapter;

    public SearchFragment() {
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        final Spinner spinner1View = (Spinner) view.findViewById(R.id.spinner);
        final Spinner spinner2View = (Spinner) view.findViewById(R.id.spinner2);

        spinner2 = new ArrayList<>();
        spinner2Adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, spinner2);
        spinner2View.setAdapter(spinner2Adapter);
        spinner2View.setVisibility(View.GONE);

        final ArrayAdapter<String> spinner1Adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, spinner1);
        spinner1View.setAdapter(spinner1Adapter);
        spinner1View.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the first entry hides the value spinner, and the search button then
                // ignores it because it checks for position 0.
                if (spinner1View.getSelectedItem().equals(spinner1[0])) {
                    spinner2View.setVisibility(View.GONE);
                } else {
                    spinner2View.setVisibility(View.VISIBLE);
                    // The HashSet drops repeated values; for example, ten POIs spread over three
                    // communes give three entries. Its order is not defined, so the value
                    // spinner's order can differ from the order of poiList.
                    Set<String> uniques = new HashSet<>();

                    for (POI poi : MainActivity.poiList) {
                        switch (spinner1View.getSelectedItemPosition()) {
                            case 1:
                                uniques.add(poi.getJednostka_geo());
                                break;
                            case 2:
                                uniques.add(poi.getJednostka_fizo());
                                break;
                            case 3:
                                uniques.add(poi.getGmina());
                                break;
                            case 4:

                                uniques.add(poi.getAge());
                                break;
                            case 5:
                                uniques.add(poi.getType());
                                break;
                            default:
                                break;
                        }
                    }

                    spinner2.clear();
                    spinner2.addAll(uniques);
                    spinner2Adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final TextView searchEditText = (TextView) view.findViewById(R.id.searchEditText);
        Button searchButton = (Button) view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty filter is contained in every string, so a blank search keeps every POI
                // that passed the category step.
                String filter = searchEditText.getText().toString().toLowerCase();
                ArrayList<POI> output = new ArrayList<>();

                if (spinner1View.getSelectedItemPosition() != 0) {
                    // Both sides are lower-cased here, so the value match ignores case. The set
                    // that fills the value spinner is case-sensitive, so values that differ only
                    // in case still appear as separate entries.
                    String s2selected = ((String)spinner2View.getSelectedItem()).toLowerCase();
                    switch (spinner1View.getSelectedItemPosition()) {
                        case 1:
                            for(POI poi : MainActivity.poiList){
                                if(poi.getJednostka_geo().toLowerCase().equals(s2selected)){
                                    output.add(poi);
                                }
                            }
                            break;
                        case 2:
                            for(POI poi : MainActivity.poiList){
                                if(poi.getJednostka_fizo().toLowerCase().equals(s2selected)){
                                    output.add(poi);
                                }
                            }
                            break;
                        case 3:
                            for(POI poi : MainActivity.poiList){
                                if(poi.getGmina().toLowerCase().equals(s2selected)){
                                    output.add(poi);
                                }
                            }
                            break;
                        case 4:

                            for(POI poi : MainActivity.poiList){
                                if(poi.getAge().toLowerCase().equals(s2selected)){
                                    output.add(poi);
                                }
                            }
                            break;
                        case 5:
                            for(POI poi : MainActivity.poiList){
                                if(poi.getType().toLowerCase().equals(s2selected)){
                                    output.add(poi);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    output.addAll(MainActivity.poiList);
                }

                // The second pass keeps a POI when its lower-cased title or description contains
                // the filter. For example, typing "Rock" gives "rock", which keeps a POI titled
                // "Old rock quarry".
                list.clear();
                for (POI poi : output) {
                    if (poi.getTitle().toLowerCase().contains(filter) || poi.getDescription().toLowerCase().contains(filter)) {
                        list.add(poi);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                //get the clicked item:
                final POI item = (POI) parent.getItemAtPosition(position);

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                final WebView wv = new WebView(getActivity());
                // The POI's file name selects the page under assets/html.
                wv.loadUrl(String.format("file:///android_asset/html/%s", item.getFile()));

                alert.setView(wv);
                alert.setPositiveButton("Pokaż na mapie", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is closed first, and then the activity is asked to show this
                        // POI on the map.
                        dialog.dismiss();
                        ((MainActivity) getActivity()).onShowOnMap(item);
                    }
                });
                alert.setNegativeButton("Zamknij", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        // Before any search, every POI is listed. The list outlives a view recreated from the back
        // stack, so it is emptied first.
        list.clear();
        list.addAll(MainActivity.poiList);

        // The adapter is given the list field itself, which is why the search button only clears
        // it, refills it and notifies the adapter.
        adapter = new StableArrayAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;
    }
}
