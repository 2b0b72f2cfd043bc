/*
 * Frameless dialog fragment that lists a training's exercises and closes when its start button is
 * pressed. newInstance packs the three parallel lists into the fragment's argument Bundle,
 * onCreate reads them back under the same keys, and onCreateView hands them to an
 * ExercisesInTrainingAdapter in a vertical list. Because the data travels in the arguments and not
 * only in fields, the lists are there again when the framework recreates the fragment.
 */
package com.valrarix.losebellyfat.Training;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valrarix.losebellyfat.R;

import java.util.ArrayList;

public class ExercisesListFragment extends DialogFragment {

    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> previews;
    private ArrayList<Integer> counts;

    static ExercisesListFragment newInstance(ArrayList<String> exerciseNames, ArrayList<Integer> previews, ArrayList<Integer> counts) {
        ExercisesListFragment f = new ExercisesListFragment();

        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putStringArrayList("names", exerciseNames);
        args.putIntegerArrayList("previews", previews);
        args.putIntegerArrayList("counts", counts);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        exerciseNames = getArguments().getStringArrayList("names");
        previews = getArguments().getIntegerArrayList("previews");
        counts = getArguments().getIntegerArrayList("counts");

        // Set in onCreate, before the dialog is built, so the no-frame style and theme apply to
        // it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_exercises_list, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_exercises_in_training);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ExercisesInTrainingAdapter(getActivity(), exerciseNames, previews, counts));

        Button startButton = (Button) view.findViewById(R.id.button_exercises_list_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only closes the dialog; nothing else happens here.
                dismiss();
            }
        });

        return view;
    }
}
