/*
 * Lists card numbers as plain strings, each row showing the number and a delete icon. A tap on the
 * icon is passed to the listener with the row position. The adapter never changes its own list, so
 * removing the entry and refreshing the view are left to whoever handles the tap.
 */
package com.valdador.ep.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.listener.OnItemClickListener;

import java.util.List;

public class ReservationApplyCardAdapter extends RecyclerView.Adapter {

    /**
     * Read directly by position, so the positions RecyclerView uses must match this list; changing
     * it without a notify call leaves rows out of step.
     */
    private List<String> numbers;
    /**
     * May be null, in which case delete taps are dropped.
     */
    private OnItemClickListener listener;

    public ReservationApplyCardAdapter(List<String> numbers, OnItemClickListener listener) {
        this.numbers = numbers;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReservationApplyCardViewHolder) holder, position);
    }

    public ReservationApplyCardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_activity_reservation_apply, parent, false);
        return new ReservationApplyCardViewHolder(view);
    }

    public void bindItem(ReservationApplyCardViewHolder holder, int position) {
        // position must lie within the list, or get throws IndexOutOfBoundsException.
        holder.tvNumber.setText(numbers.get(position));
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    class ReservationApplyCardViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recycler_apply_card_tv_number)
        TextView tvNumber;
        @BindView(R.id.recycler_apply_card_iv_delete)
        ImageView ivDelete;

        ReservationApplyCardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.recycler_apply_card_iv_delete)
        public void onViewClicked() {
            // A position of -1 means the row has no adapter position, as during removal, and a
            // null listener means no one handles deletes; either case drops the tap.
            if (listener != null && getAdapterPosition() != -1) {
                listener.onItemClick(ivDelete, getAdapterPosition());
            }
        }
    }
}
