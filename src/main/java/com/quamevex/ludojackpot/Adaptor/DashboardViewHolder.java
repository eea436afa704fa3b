/*
 * Holds the four views of one dashboard section cell: the title, the view-all link, the
 * empty-state message and the nested horizontal RecyclerView that DashboardAdaptor fills with live
 * games, tournaments or leaderboard entries.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class DashboardViewHolder extends RecyclerView.ViewHolder {

    //initializing the viewholder items
    TextView title;
    TextView tvViewAll;
    TextView tvNoDataFound;
    RecyclerView recyclerView;

    DashboardViewHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.textview);
        tvViewAll = (TextView) itemView.findViewById(R.id.tvViewAll);
        tvNoDataFound = (TextView) itemView.findViewById(R.id.tvNoDataFound);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycleDashboardGames);

    }
}
