/*
 * Shows a list of Coupon packages as rows with an amount, a validity period and a background drawn
 * checked or unchecked from each coupon's selected flag. A click on a row's root goes through the
 * holder's onViewClicked to the OnItemClickListener, with the row position. The adapter never
 * changes a coupon's selection itself, so a new selection appears only after the coupons' flags
 * change and the adapter is notified.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.Coupon;

import java.util.List;

/**
 * Month-rent packages of one road on the monthly pay screen; the selected one is drawn checked.
 */
public class MonthlyBlockPackageAdapter extends RecyclerView.Adapter<MonthlyBlockPackageAdapter.PackageViewHolder> {
    private Context context;
    private List<Coupon> packages;
    private OnItemClickListener listener;

    public MonthlyBlockPackageAdapter(Context context, List<Coupon> packages, OnItemClickListener listener) {
        this.context = context;
        this.packages = packages;
        this.listener = listener;
    }

    /**
     * Swaps only the list reference and notifies nothing, so a notify call must follow or the
     * shown rows and getItemCount can disagree.
     */
    public void setData(List<Coupon> packages) {
        this.packages = packages;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_packages_activity_monthly_pay, parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount()-1, so the list must not shrink
        // without a matching notify.
        Coupon coupon = packages.get(position);
        // getAmount must not be null here, since toString is called on it directly; its text fills
        // the currency format resource.
        holder.tvAmount.setText(String.format(context.getString(R.string.common_pref_amount_cny),
                coupon.getAmount().toString()));
        // Both dates use the same yyyy/MM/dd pattern and fill the two placeholders of the period
        // format, start first.
        holder.tvPeriod.setText(String.format(
                context.getString(R.string.recycler_packages_activity_monthly_pay_format_period),
                DateUtils.format2("yyyy/MM/dd", coupon.getStartDate()),
                DateUtils.format2("yyyy/MM/dd", coupon.getEndDate())));
        // Both branches set a background, because a recycled holder keeps the previous one.
        if (coupon.isSelected()) {
            holder.lyRoot.setBackgroundResource(R.drawable.iv_radio_button_checked_activity_recharge);
        } else {
            holder.lyRoot.setBackgroundResource(R.drawable.iv_radio_button_unchecked_activity_recharge);
        }
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * Non-static, so the click handler can read the adapter's listener field.
     */
    class PackageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_packages_activity_monthly_pay_ly_root)
        LinearLayout lyRoot;

        @BindView(R.id.recycler_packages_activity_monthly_pay_tv_amount)
        TextView tvAmount;

        @BindView(R.id.recycler_packages_activity_monthly_pay_tv_period)
        TextView tvPeriod;

        PackageViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind finds the class named after this holder with the _ViewBinding
            // suffix, which fills the three fields and hooks the root click.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.recycler_packages_activity_monthly_pay_ly_root)
        public void onViewClicked() {
            // A position of -1 means the holder has no position, and the click is ignored.
            if (listener != null && -1 != getAdapterPosition()) {
                // The root layout is passed as the clicked view.
                listener.onItemClick(lyRoot, getAdapterPosition());
            }
        }
    }
}
