/*
 * Shows the main menu and turns each of its four buttons into a call to MainActivity.onMenuClicked
 * with a fixed code. The header image counts taps and shows a toast on the tenth.
 */
package pl.edu.sellevel.geowns.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import pl.edu.sellevel.geowns.MainActivity;
import pl.edu.sellevel.geowns.R;

public class MenuFragment extends Fragment {

    /**
     * Codes passed to MainActivity.onMenuClicked; DEFAULT is also the code LoadingFragment sends
     * once the map copy succeeds.
     */
    public final static int DEFAULT = -1;
    public final static int MAP_BUTTON_ID = 1;
    public final static int DESCRIPTION_BUTTON_ID = 2;
    public final static int SEARCH_BUTTON_ID = 3;
    public final static int ABOUT_BUTTON_ID = 4;
    public final static int LOADING = 5;
    /**
     * Kept per fragment instance and never reset. The check uses equality, so the toast appears on
     * the tenth tap only, not on later ones, and a new instance counts from zero again.
     */
    private int clickCounter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        Button mapButton = (Button)view.findViewById(R.id.menu_map);
        Button descriptionButton = (Button)view.findViewById(R.id.menu_description);
        Button searchButton = (Button)view.findViewById(R.id.menu_search);
        Button aboutButton = (Button)view.findViewById(R.id.menu_about);
        final ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCounter++;
                if(clickCounter == 10){
                    Toast.makeText(getActivity(),getString(R.string.easter_egg), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The host must be a MainActivity or this cast throws. The reference is captured once and
        // reused by all four listeners.
        final MainActivity activity = (MainActivity) getActivity();
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onMenuClicked(MAP_BUTTON_ID);
            }
        });
        descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onMenuClicked(DESCRIPTION_BUTTON_ID);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onMenuClicked(SEARCH_BUTTON_ID);
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onMenuClicked(ABOUT_BUTTON_ID);
            }
        });
        return view;
    }
}
