/*
 * Feeds a RecyclerView with one row per exercise from three parallel lists: a name, a preview
 * drawable id and a repeat count, all read at the same position. The item count comes from the
 * names list alone, so previews and counts must be at least as long. onCreateViewHolder and
 * onBindViewHolder just forward to the typed create and bind methods, which inflate the row layout
 * and fill its image and two text views.
 */
package com.valrarix.losebellyfat.Training;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.losebellyfat.R;

import java.util.ArrayList;

public class ExercisesInTrainingAdapter extends RecyclerView.Adapter {

    private ArrayList<String> names;
    private ArrayList<Integer> previews;
    private ArrayList<Integer> counts;
    /**
     * Kept from the constructor's context so each bind can load the repeats format string.
     */
    private Resources resources;

    public ExercisesInTrainingAdapter(Context context, ArrayList<String> names, ArrayList<Integer> previews, ArrayList<Integer> counts) {
        this.names = names;
        this.previews = previews;
        this.counts = counts;
        resources = context.getResources();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public ExerciseViewHolder createExerciseViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exercises_in_training, parent, false);
        return new ExerciseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExerciseViewHolder((ExerciseViewHolder) holder, position);
    }

    public void bindExerciseViewHolder(ExerciseViewHolder holder, int position) {
        holder.setIsRecyclable(false);
        holder.nameText.setText(names.get(position));
        holder.image.setImageResource(previews.get(position));
        // The count becomes a string before it goes into the resource format, so a count of 12
        // fills the placeholder with "12".
        holder.repeatsText.setText(String.format(resources.getString(R.string.training_exercise_in_training_repeats), Integer.toString(counts.get(position))));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExerciseViewHolder(parent, viewType);
    }

    public class ExerciseViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView nameText;
        TextView repeatsText;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view_exercises_in_training);
            nameText = (TextView) itemView.findViewById(R.id.text_view_exercises_in_training);
            repeatsText = (TextView) itemView.findViewById(R.id.text_view_exercises_count);
        }
    }
}
