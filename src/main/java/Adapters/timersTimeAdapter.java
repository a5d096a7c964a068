/*
 * Shows timer steps as a RecyclerView list of titles with one row highlighted. The highlighted row
 * starts at the position passed to the constructor. Tapping a row's background moves the highlight
 * to that row. It then rebinds every row so the old highlight clears, and hands the row's
 * timerStep to the IRun callback.
 */
package Adapters;

import Interfaces.IRun;

import Models.timerStep;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welneza.art.R;

import java.util.List;

public class timersTimeAdapter extends RecyclerView.Adapter<timersTimeAdapter.MyViewHolder> {

    List<timerStep> list;
    IRun onClick;
    Activity activity;
    /**
     * Index of the highlighted row. A value matching no position, such as -1, highlights nothing.
     */
    int selectedPos;

    public timersTimeAdapter(List<timerStep> steps, IRun onClick, Activity activity, int selectedPos) {
        list = steps;
        this.onClick = onClick;
        this.activity = activity;
        this.selectedPos = selectedPos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.timer_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        timerStep step = list.get(position);
        holder.title.setText(step.title);
        // The background and the title both get the selected state, so each can change its own
        // look.
        holder.bg.setSelected(position == selectedPos);
        holder.title.setSelected(position == selectedPos);
        holder.bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the holder may since have been rebound
                // to another row. notifyDataSetChanged then redraws all rows, so only this one
                // stays selected.
                selectedPos = holder.getAdapterPosition();
                notifyDataSetChanged();
                // Passes the step captured when the row was bound.
                onClick.run(step);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View bg;
        TextView title;

        public MyViewHolder(View view) {
            super(view);
            bg = view.findViewById(R.id.bg);
            title = view.findViewById(R.id.title);
        }
    }
}
