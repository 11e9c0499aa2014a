/*
 * Shows PublishInfo items in a RecyclerView, each row with a title, an optional summary and a
 * formatted time. onCreateViewHolder inflates the row into a PublishViewHolder, which binds its
 * TextViews and forwards row clicks to the PublishItemClickListener. onBindViewHolder then fills
 * the row from mItems at that position, using the "new" color for unread items and the summary
 * color for read ones. setItems swaps the list without notifying the RecyclerView, so the caller
 * has to trigger the refresh.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.listeners.PublishItemClickListener;
import com.valdador.ep.models.PublishInfo;
import com.valdador.ep.utils.DateFormatter;

import java.util.List;

public class PublishInfoAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<PublishInfo> mItems;
    private PublishItemClickListener mListener;

    public PublishInfoAdapter(Context context, List<PublishInfo> items, PublishItemClickListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @Override public int getItemCount() {
        return mItems.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns PublishViewHolder instances.
        bindItemView((PublishViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return inflateViewHolder(parent, i);
    }

    public PublishViewHolder inflateViewHolder(ViewGroup parent, int itemType) {
        // Passing parent with attachToRoot false applies the XML layout params while leaving it to
        // RecyclerView to attach the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_publish_activity_publishinfo, parent, false);
        return new PublishViewHolder(view);
    }

    public void bindItemView(PublishViewHolder holder, int position) {
        PublishInfo item = mItems.get(position);
        // data type 10 shows both title and summary
        if (10 == item.getDataType()) {
            holder.tvTitle.setText(item.getTitle());
            holder.tvSummary.setText(item.getSummary());
            // Both views are made VISIBLE explicitly because a recycled holder may still have its
            // summary hidden by the other branch.
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvSummary.setVisibility(View.VISIBLE);
            if (!item.isRead()) {
                holder.tvTitle.setTextColor(ContextCompat.c(mContext, R.color.recyclerview_item_publish_color_tv_new));
                holder.tvSummary.setTextColor(ContextCompat.c(mContext, R.color.recyclerview_item_publish_color_tv_new));
            } else {
                holder.tvTitle.setTextColor(ContextCompat.c(mContext, R.color.recyclerview_item_publish_color_tv_summary));
                holder.tvSummary.setTextColor(ContextCompat.c(mContext, R.color.recyclerview_item_publish_color_tv_summary));
            }
        } else {
            // Other data types hide the summary with GONE so it takes no space, leaving a single
            // title line.
            holder.tvSummary.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(item.getTitle());
            // setTextSize with a single argument uses sp units.
            holder.tvTitle.setTextSize(16);
            if (!item.isRead()) {
                holder.tvTitle.setTextColor(ContextCompat.c(mContext, R.color.recyclerview_item_publish_color_tv_new));
            } else {
                holder.tvTitle.setTextColor(ContextCompat.c(mContext, R.color.recyclerview_item_publish_color_tv_summary));
            }
        }
        // The 'T' separator is replaced with a space so the string matches the "yyyy-MM-dd HH:mm"
        // pattern, and the parsed value is then shown as month/day and hours:minutes.
        String time = DateFormatter.format("MM/dd HH:mm", DateFormatter.parse("yyyy-MM-dd HH:mm", item.getTime().replace("T", " ")));
        holder.tvTime.setText(time);
    }

    public void setItems(List<PublishInfo> items) {
        // A null argument is ignored, so the current list stays and getItemCount never
        // dereferences null because of this setter.
        if (null != items) {
            mItems = items;
        }
    }

    class PublishViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_item_publish_tv_time) TextView tvTime;
        @BindView(R.id.recycler_item_publish_tv_title) TextView tvTitle;
        @BindView(R.id.recycler_item_publish_tv_summary) TextView tvSummary;

        PublishViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means the three TextViews are set before onBindViewHolder
            // ever uses this holder.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is skipped when no listener was given or e() returns -1.
                    if (null != mListener && e() != -1)
                        mListener.onItemClick(itemView, e());
                }
            });
        }
    }
}
