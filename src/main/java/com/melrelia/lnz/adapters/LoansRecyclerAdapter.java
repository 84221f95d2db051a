/*
 * Feeds a list of Loan objects to a RecyclerView. Each row is inflated from the item_loan_recycler
 * layout, and its three text views are looked up once in LoanViewHolder. onBindViewHolder then
 * fills them with the amount, duration and status of the loan at that position.
 */
package com.melrelia.lnz.adapters;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrelia.lnz.R;
import com.melrelia.lnz.model.Loan;

import java.util.List;

public class LoansRecyclerAdapter extends RecyclerView.Adapter<LoansRecyclerAdapter.LoanViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, and it must be non-null because getItemCount
     * reads its size.
     */
    private List<Loan> listLoans;

    public LoansRecyclerAdapter(List<Loan> data) {
        listLoans = data;
    }

    @Override
    public LoanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, while
        // parent still supplies the layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_loan_recycler, parent, false);

        return new LoanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LoanViewHolder holder, int position) {
        // Holders are reused for other positions, so all three fields are set on every bind to
        // replace the previous loan's text.
        holder.textViewAmount.setText(listLoans.get(position).getAmount());
        holder.textViewDuration.setText(listLoans.get(position).getDuration());
        holder.textViewStatus.setText(listLoans.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        Log.v(LoansRecyclerAdapter.class.getSimpleName(), "" + listLoans.size());
        return listLoans.size();
    }

    public class LoanViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView textViewAmount;
        public AppCompatTextView textViewDuration;
        public AppCompatTextView textViewStatus;

        public LoanViewHolder(View itemView) {
            super(itemView);

            // Views are found once per holder here, so later binds need no further lookups.
            textViewAmount = itemView.findViewById(R.id.textViewAmount);
            textViewDuration = itemView.findViewById(R.id.textViewDuration);
            textViewStatus = itemView.findViewById(R.id.textViewStatus);
        }
    }
}
