/*
 * Feeds a RecyclerView a fixed list of 30 day cells, titled with 1-based day numbers, and shows a
 * completion icon where the status list holds 1 for that position. Taps travel from each
 * DayViewHolder to the registered DayClickListener as the 0-based adapter position.
 */
package com.valrarix.losebellyfat.Diet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.losebellyfat.R;

import java.util.ArrayList;

public class DietDaysAdapter extends RecyclerView.Adapter {
	private Context context;
	private DayClickListener listener;
	/**
	 * The row count ignores the status list's size, so dayStatuses needs at least 30 entries or
	 * binding a later row throws.
	 */
	private int DAYS_COUNT = 30;
	private ArrayList<Integer> dayStatuses;
	public DietDaysAdapter (Context context, ArrayList<Integer> dayStatuses) {
		this.context = context;
		this.dayStatuses = dayStatuses;
	}

	@Override
	public int getItemCount() {
		return DAYS_COUNT;
	}

	public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView dayTitle;
		ImageView completedIcon;


		public DayViewHolder(View v) {
			super(v);
			dayTitle = (TextView) v.findViewById(R.id.text_view_diet_list_row_day);
			completedIcon = (ImageView) v.findViewById(R.id.image_view_diet_list_row);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Taps are ignored until setListener has been called.
			if (listener != null) {
				listener.onDaySelected(getAdapterPosition());
			}
		}

	}

	public DayViewHolder inflateHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_diet_list,parent,false);
		return new DayViewHolder(view);
	}

	public void bindHolder(DayViewHolder vh, int position){
		// The icon below is only made visible, never hidden, so turning recycling off keeps a
		// reused holder from carrying a completed day's icon to another row.
		vh.setIsRecyclable(false);
		String dayTitle = context.getString(R.string.training_list_day) + " " + Integer.toString(position + 1);
		vh.dayTitle.setText(dayTitle);
		// Position 0 is day 1 and reads dayStatuses.get(0); any value other than 1 leaves the icon
		// as the layout sets it.
		if (dayStatuses.get(position) == 1){
			vh.completedIcon.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((DayViewHolder) holder, position);
	}
	public interface DayClickListener {
		void onDaySelected(int dayIndex);
	}
	public void setListener(DayClickListener listener) {
		this.listener = listener;
	}
}
