/*
 * Runs the map copy task as soon as the view exists and shows its progress text. On success it
 * hands control to the hosting MainActivity with MenuFragment.DEFAULT; on failure it hides the
 * progress bar and shows a retry button. Retry starts a new task through the same path, so each
 * attempt hides the button and shows the progress bar first.
 */
package pl.edu.sellevel.geowns.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.edu.sellevel.geowns.MainActivity;
import pl.edu.sellevel.geowns.R;
import pl.edu.sellevel.geowns.utils.CopyMapAsyncTask;

public class LoadingFragment extends Fragment {

    private TextView progressTextView;
    private Button retryButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        progressTextView = (TextView) view.findViewById(R.id.progressTextView);
        retryButton = (Button) view.findViewById(R.id.retryButton);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateMap();
            }
        });
        return view;
    }

    /**
     * Called from onViewCreated and from the retry button. The button is set to GONE before the
     * task starts, so it cannot start a second attempt while one is running.
     */
    private void updateMap() {
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        CopyMapAsyncTask mapAsyncTask = new CopyMapAsyncTask(getActivity()){
            @Override
            protected void onPostExecute(Boolean updated) {
                // A fragment left or recreated during the copy has no activity and shows nothing.
                if (getActivity() == null) return;
                // updated is the task's result: true leads away from this screen, while false
                // restores the retry button and leaves the last progress text in place.
                if(updated){
                     getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity)getActivity()).onMenuClicked(MenuFragment.DEFAULT);
                        }
                    });
                }else{
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retryButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                }
                super.onPostExecute(updated);
            }

            @Override
            protected void onProgressUpdate(final String... values) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first value is shown, so each progress call must pass at least
                        // one string.
                        progressTextView.setText(values[0]);
                    }
                });
                super.onProgressUpdate(values);
            }
        };
        mapAsyncTask.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The copy starts here rather than in onCreateView, after the button, bar and text views
        // have been bound.
        updateMap();
    }
}
