/*
 * Lists wallet transactions, one row each, with a coloured title and an amount. A credit is shown
 * in green and a debit in light red. The title text depends on the direction and on the
 * transaction type. The timestamp is parsed as UTC and shown in the Asia/Kolkata zone. Refresh
 * replaces the whole list and redraws every row.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.BusinessLayer.Objects.WalletBalanceBO;
import com.quamevex.ludojackpot.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TransactionAdaptor extends RecyclerView.Adapter<View_Holder> {

    List<WalletBalanceBO> list = Collections.emptyList();
    Context context;

    /**
     * Uses the given list directly; getItemCount calls size on it, so a null list would fail as
     * soon as the view asks for the count.
     */
    public TransactionAdaptor(List<WalletBalanceBO> transactions, Context context) {
        list = transactions;
        this.context = context;
    }


    public void Refresh(List<WalletBalanceBO> transactions) {
        this.list = transactions;
        notifyDataSetChanged();
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater inflates the xml file
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item_list_cell, parent, false);
        View_Holder holder = new View_Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(View_Holder holder, int position) {
        WalletBalanceBO transaction = list.get(position);
        // The direction picks the colour for both the icon tint and the amount. Within credits,
        // the type picks among three titles: "JoinContest" means a match win, "Winner" means a
        // tournament win, and any other type means a deposit. Type comparison ignores case.
        if (transaction.IsAdded) {
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.green));
            holder.amount.setTextColor(context.getResources().getColor(R.color.green));
            if(transaction.Type.equalsIgnoreCase("JoinContest")){
                holder.title.setText("Won in match");
            }
            else if(transaction.Type.equalsIgnoreCase("Winner")){
                holder.title.setText("Won Tournament");
            }
            else
                holder.title.setText("Money added to your wallet");
        } else {
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.lightred));
            holder.amount.setTextColor(context.getResources().getColor(R.color.lightred));
            // Debits have only two titles: "JoinContest" means a match entry fee, and any other
            // type means a generic deduction.
            if(transaction.Type.equalsIgnoreCase("JoinContest"))
            holder.title.setText("Deducted for playing match");
            else
                holder.title.setText("Money deducted from your wallet");
        }

        holder.amount.setText("₹ " + list.get(position).Amount);
        // Converts a UTC timestamp to Asia/Kolkata time, so 18:45 UTC is shown as 00:15 on the
        // next day. If parsing fails, the trace is printed and the date view keeps whatever text
        // it already had.
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdfSource.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat sdfKolkata = new SimpleDateFormat("dd MMM, yyyy HH:mm");
            sdfKolkata.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            Date date = sdfSource.parse(list.get(position).TransactionDatetime);
            String formattedDate = sdfKolkata.format(date);
            holder.date.setText(formattedDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
