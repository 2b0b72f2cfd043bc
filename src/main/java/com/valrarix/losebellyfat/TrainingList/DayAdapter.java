/*
 * Drives the 30-row day list of the course. Each row shows a day label and either a percent
 * circle, a done image or a rest image, chosen from the percents list at the row's position. The
 * percents list is held by reference, so its owner can clear and refill it and then call
 * notifyDataSetChanged. Row taps go through DayViewHolder to the OnDayClickListener given to
 * setOnDayClickListener, as a 0-based position.
 */
package com.valrarix.losebellyfat.TrainingList;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.natasa.progressviews.CircleProgressBar;
import com.valrarix.losebellyfat.R;

import java.util.ArrayList;

public class DayAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Integer> percents;
    /**
     * Read in bindDayViewHolder and filled in createDayViewHolder, which always runs before its
     * holder is bound.
     */
    private int dayColor;

    private OnDayClickListener listener;

    public interface OnDayClickListener {
        void onDayClicked(int position);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleProgressBar progressCircle;
        ImageView dayImage;
        TextView dayLabel;
        CardView cardView;

        public DayViewHolder(View itemView) {
            super(itemView);
            progressCircle = (CircleProgressBar) itemView.findViewById(R.id.circle_progress_row);
            dayImage = (ImageView) itemView.findViewById(R.id.image_view_training_item);
            dayLabel = (TextView) itemView.findViewById(R.id.text_view_training_day);
            cardView = (CardView) itemView.findViewById(R.id.card_view_training_list);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps before a listener is set are dropped; getAdapterPosition can be NO_POSITION
            // (-1) while the adapter is mid-update.
            if (listener != null)
                listener.onDayClicked(getAdapterPosition());
        }
    }

    public DayAdapter(Context context, ArrayList<Integer> percents) {
        this.context = context;
        this.percents = percents;
    }

    @Override
    public int getItemCount() {
        // Fixed at 30, so percents must hold at least 30 entries or get(position) throws during
        // bind.
        return 30;
    }

    public DayViewHolder createDayViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.training_list_row, parent, false);
        DayViewHolder holder = new DayViewHolder(view);
        dayColor = context.getResources().getColor(R.color.text_color_light);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDayViewHolder((DayViewHolder) holder, position);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public void bindDayViewHolder(DayViewHolder holder, int position) {
        // The branches below only hide the circle and never make it visible again, and this holder
        // is marked not recyclable.
        holder.setIsRecyclable(false);

        holder.dayLabel.setText(context.getString(R.string.training_list_day) + " " + Integer.toString(position + 1));
        holder.progressCircle.setTextColor(dayColor);
        holder.progressCircle.setText(String.valueOf(percents.get(position)) + "%");
        holder.progressCircle.setTextSize(25);
        holder.progressCircle.setProgress(percents.get(position));

        // A done day wins over the rest check, so a rest position at 100 shows the done image.
        // Rest positions are 0-based, so position 3 is labelled Day 4; onDayClicked in
        // TrainingListActivity uses the same positions to open the rest screen.
        if (percents.get(position) == 100) {
            holder.progressCircle.setVisibility(View.INVISIBLE);
            holder.dayImage.setImageResource(R.drawable.day_done);

        } else if (position == 3 || position == 7 || position == 11 || position == 15 || position == 22 || position == 27) {
            holder.progressCircle.setVisibility(View.INVISIBLE);
            holder.dayImage.setImageResource(R.drawable.day_rest);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayViewHolder(parent, viewType);
    }
}
