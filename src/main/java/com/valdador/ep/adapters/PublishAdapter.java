/*
 * Lists published messages in a RecyclerView and reports row taps to an item click listener with
 * the tapped position. Each holder binds its views through ButterKnife and records the summary's
 * original colours when it is created. bindItem then parses the item's creation time and shows it
 * to the minute. Types 8 and 9 appear as system notices with a fixed title and no label. Other
 * types show their own title and a label, with a summary colour that depends on whether the item
 * was read.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.PublishInfo;

import java.util.Date;
import java.util.List;

public class PublishAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PublishInfo> items;
    /**
     * May be null; taps are then ignored by the holder's click handler.
     */
    private OnItemClickListener listener;

    public PublishAdapter(Context context, List<PublishInfo> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return inflateViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((PublishViewHolder) viewHolder, i);
    }

    public PublishViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_fragment_publish, parent, false);
        return new PublishViewHolder(itemView);
    }

    public void bindItem(PublishViewHolder holder, int rawPosition) {
        PublishInfo info = items.get(rawPosition);
        // createTime must follow the yyyy-MM-dd'T'HH:mm:ss pattern; the row shows it without
        // seconds and with a space in place of the T separator.
        Date date = DateUtils.parse("yyyy-MM-dd'T'HH:mm:ss", info.getCreateTime());
        // Type 9 summaries may span up to 10 lines, and all other types are cut to 2. Both
        // branches set the limit because holders are reused across types.
        if (9 == info.getType()) {
            holder.tvSummary.setMaxLines(10);
        } else {
            holder.tvSummary.setMaxLines(2);
        }
        if (8 == info.getType() || 9 == info.getType()) {
            holder.tvTime.setText(DateUtils.format2("yyyy-MM-dd HH:mm", date));
            holder.tvTitle.setText("系统通知");
            holder.tvSummary.setText(info.getSummary());
            holder.tvLabel.setVisibility(View.GONE);
            // Notices restore the colour the summary had when the holder was created, undoing any
            // read or unread colour a recycled holder carried.
            holder.tvSummary.setTextColor(holder.defaultSummaryColors);

        } else {
            holder.tvTime.setText(DateUtils.format2("yyyy-MM-dd HH:mm", date));
            holder.tvTitle.setText(info.getTitle());
            holder.tvSummary.setText(info.getSummary());
            holder.tvLabel.setVisibility(View.VISIBLE);
            // Read and unread items use different summary colours, so the unread state is visible
            // at a glance.
            if (info.isRead())
                holder.tvSummary.setTextColor(ContextCompat.getColor(context,R.color.recycler_publish_color_tv_summary_read));
            else
                holder.tvSummary.setTextColor(ContextCompat.getColor(context,R.color.recycler_publish_color_tv_summary_unread));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PublishViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_publish_tv_time)
        TextView tvTime;
        @BindView(R.id.recycler_publish_tv_title)
        TextView tvTitle;
        @BindView(R.id.recycler_publish_tv_summary)
        TextView tvSummary;
        @BindView(R.id.recycler_publish_tv_label)
        TextView tvLabel;
        /**
         * Captured right after binding, before bindItem changes any colour, so it holds the
         * layout's own colour list.
         */
        final ColorStateList defaultSummaryColors;

        PublishViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            defaultSummaryColors = tvSummary.getTextColors();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (NO_POSITION) while a row is being removed or
                    // its data change is not yet laid out, so such taps are dropped.
                    if (listener != null && -1 != getAdapterPosition())
                        listener.onItemClick(itemView, getAdapterPosition());
                }
            });
        }
    }
}
