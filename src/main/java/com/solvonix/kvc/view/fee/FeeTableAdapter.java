/*
 * Shows a list of FeeTableHelper rows in a RecyclerView, each drawn as a header, transaction or
 * other row. getItemViewType turns each row's type into one of three view types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder picks the holder class and
 * fills its remark and cost text. getItemCount and both per-position methods read the same list,
 * so its size and order decide every row.
 */
package com.solvonix.kvc.view.fee;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvonix.kvc.R;

import java.util.ArrayList;
import java.util.List;

public class FeeTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The empty ArrayList is replaced by the constructor's argument, which is stored by reference.
     * A null argument makes getItemCount throw, and changes to the caller's list show up here.
     */
    private List<FeeTableHelper> feeTableHelpers = new ArrayList<>();

    public FeeTableAdapter(List<FeeTableHelper> feeTableHelpers) {
        this.feeTableHelpers = feeTableHelpers;
    }

    // View types: 1 = header, 2 = transaction, 3 = others
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType outside 1–3 would return a null holder, but getItemViewType in this class
        // only returns 1, 2 or 3.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_table_header, parent, false));
                break;

            case 2:
                viewHolder = new TransactionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_table_transaction, parent, false));
                break;

            case 3:
                viewHolder = new OthersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_table_other, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeeTableHelper feeTableHelper = feeTableHelpers.get(position);
        // The holder's class, fixed when onCreateViewHolder picked its layout, decides which pair
        // of TextViews gets the row's remark and cost.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.header_remark.setText(feeTableHelper.getRemark());
            headerViewHolder.header_cost.setText(feeTableHelper.getCost());
        } else if (holder instanceof TransactionViewHolder) {
            TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
            transactionViewHolder.transaction_remark.setText(feeTableHelper.getRemark());
            transactionViewHolder.transaction_cost.setText(feeTableHelper.getCost());
        } else if (holder instanceof OthersViewHolder) {
            OthersViewHolder othersViewHolder = (OthersViewHolder) holder;
            othersViewHolder.other_remark.setText(feeTableHelper.getRemark());
            othersViewHolder.other_cost.setText(feeTableHelper.getCost());
        }
    }

    @Override
    public int getItemCount() {
        return feeTableHelpers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int view_type = 0;
        FeeTableHelper feeTableHelper = feeTableHelpers.get(position);
        // A type outside 1–3 falls to the default, so a row with type 0 or 7 is drawn with the
        // header layout.
        switch (feeTableHelper.getType()) {
            case 1:
                view_type = 1;
                break;
            case 2:
                view_type = 2;
                break;
            case 3:
                view_type = 3;
                break;
            default:
                view_type = 1;
        }
        return view_type;
    }

    /**
     * Each holder looks up its two TextViews once when it is created, so binding a recycled row
     * does not search the view tree again.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView header_remark;
        private TextView header_cost;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            header_remark = itemView.findViewById(R.id.header_remark);
            header_cost = itemView.findViewById(R.id.header_cost);
        }
    }

    private class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView transaction_remark;
        private TextView transaction_cost;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            transaction_remark = itemView.findViewById(R.id.transaction_remark);
            transaction_cost = itemView.findViewById(R.id.transaction_cost);
        }
    }

    private class OthersViewHolder extends RecyclerView.ViewHolder {
        private TextView other_remark;
        private TextView other_cost;

        public OthersViewHolder(View itemView) {
            super(itemView);
            other_remark = itemView.findViewById(R.id.other_remark);
            other_cost = itemView.findViewById(R.id.other_cost);
        }
    }
}
