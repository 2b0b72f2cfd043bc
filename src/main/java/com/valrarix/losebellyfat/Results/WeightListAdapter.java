/*
 * Lists one row per day, 1 to 30, each showing the day's weight or "---" when it is 0. A tap on a
 * row passes its position to the listener; ResultsActivity maps position p to day p + 1. The count
 * is always 30, so the weights list given must hold at least 30 entries.
 */
package com.valrarix.losebellyfat.Results;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrarix.losebellyfat.R;

import java.util.ArrayList;

public class WeightListAdapter extends RecyclerView.Adapter{

	private ArrayList<Float> weights = new ArrayList<>();
	private OnWeightRowClickListener listener;
	private Context context;

	/**
	 * Holds a row's two text views and sends taps on the whole row to the adapter's listener.
	 */
	public class WeightRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		TextView dayText;
		TextView weightText;
		public WeightRowHolder(View itemView) {
			super(itemView);

			dayText = (TextView) itemView.findViewById(R.id.text_view_weight_editor_day);
			weightText = (TextView) itemView.findViewById(R.id.text_view_weight_editor_weight);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (listener != null){
				// Forwards the position, not the day; a row with no listener set ignores taps.
				listener.onWeightRowClick(getAdapterPosition());
			}
		}
	}

	public WeightListAdapter(Context context, ArrayList<Float> weights){
		this.weights = weights;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// Fixed at 30 whatever the size of weights.
		return 30;
	}

	public WeightRowHolder createHolder(
			ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).
				inflate(R.layout.row_weigth_editor, parent, false);
		return new WeightRowHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((WeightRowHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	void setListener(OnWeightRowClickListener listener){
		this.listener = listener;
	}

	public void bindHolder(WeightRowHolder holder, int position) {
		// Marking holders non-recyclable makes RecyclerView create a new holder rather than reuse
		// this one.
		holder.setIsRecyclable(false);

		//bind data

		//day
		holder.dayText.setText(context.getString(R.string.training_list_day) + " "
				+ Integer.toString(position + 1));

		//weight
		if (weights.get(position) != 0)
			holder.weightText.setText(String.format(context.getString(R.string.results_edit_weight_kg), weights.get(position)));
		else
			holder.weightText.setText("---");
	}

	interface OnWeightRowClickListener{
		void onWeightRowClick(int position);
	}
}
