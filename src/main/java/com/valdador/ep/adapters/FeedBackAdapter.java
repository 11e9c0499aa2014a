/*
 * Shows a list of FeedBack records as rows of edit time, content and reply status, and passes each
 * row tap to an optional OnItemClickListener with the row's adapter position. The adapter reads
 * the caller's list on every bind and count, so the caller must notify the adapter after changing
 * that list.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.FeedBack;

import java.util.List;

/**
 * 反馈记录列表的适配器：时间、反馈内容、是否已回复，未读的内容以深色显示
 */
public class FeedBackAdapter extends RecyclerView.Adapter {
    /**
     * Used in bind for the string and colour lookups.
     */
    private Context context;
    /**
     * Held by reference. The row count and every row come straight from this list.
     */
    private List<FeedBack> items;
    /**
     * May be null. Taps are ignored then.
     */
    private OnItemClickListener listener;

    public FeedBackAdapter(Context context, List<FeedBack> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row layout's own layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_fragment_feedback, parent, false);
        return new FeedBackViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FeedBackViewHolder holder = (FeedBackViewHolder) viewHolder;
        // i always stays below getItemCount, which is items.size().
        FeedBack feedBack = items.get(i);
        // The pattern gives a four-digit year first and a 24-hour clock, to the minute.
        holder.tvTime.setText(DateUtils.format2("yyyy-MM-dd HH:mm", feedBack.getEditTime()));
        holder.tvContent.setText(feedBack.getContent());
        // 状态为 2 时服务器已回复
        if (2 == feedBack.getStatus())
            holder.tvStatus.setText(context.getString(R.string.recycler_feedback_status_replied));
        else
            holder.tvStatus.setText(context.getString(R.string.recycler_feedback_status_waiting));
        // A colour is set in both branches because a recycled holder would otherwise keep the
        // previous row's colour.
        if (feedBack.isRead())
            holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.recycler_publish_color_tv_summary_read));
        else
            holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.recycler_publish_color_tv_summary_unread));
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so a null list fails here.
        return items.size();
    }

    /**
     * An inner class, so the click handler can read the adapter's listener.
     */
    class FeedBackViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvContent;
        TextView tvStatus;

        FeedBackViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on each rebind.
            tvTime = (TextView) itemView.findViewById(R.id.recycler_feedback_tv_time);
            tvContent = (TextView) itemView.findViewById(R.id.recycler_feedback_tv_content);
            tvStatus = (TextView) itemView.findViewById(R.id.recycler_feedback_tv_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is -1 while the holder has no position; the click is
                    // dropped then.
                    if (listener != null && -1 != getAdapterPosition())
                        listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
