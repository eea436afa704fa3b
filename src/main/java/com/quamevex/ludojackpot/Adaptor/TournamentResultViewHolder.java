/*
 * Holds the views of one result row, found once by id when the row is created. The adapter binds
 * it in either of two modes: the tournament branch fills the player names, avatars, match id, date
 * and duration, and the other branch fills the name, date and rank.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class TournamentResultViewHolder extends RecyclerView.ViewHolder {
    TextView tvGameName;
    TextView tvplayer1;
    TextView tvplayer2;
    TextView tvplayer3;
    TextView tvplayer4;
    TextView txtRank;
    TextView tvMatchDate;
    ImageView imgUser1;
    ImageView imgUser2;
    ImageView imgUser3;
    ImageView imgUser4;
    TextView txtGameTime;
    /**
     * Each lookup returns null when the inflated layout has no view with that id.
     */
    TournamentResultViewHolder(View itemView) {
        super(itemView);
        tvGameName = itemView.findViewById(R.id.txtResultMatch);
        tvplayer1 =itemView.findViewById(R.id.player1);
        tvplayer2 = itemView.findViewById(R.id.player2);
        tvplayer3 = itemView.findViewById(R.id.player3);
        tvplayer4 = itemView.findViewById(R.id.player4);
        txtRank=itemView.findViewById(R.id.txtRank);
        tvMatchDate = itemView.findViewById(R.id.txtDate);
        imgUser1 = itemView.findViewById(R.id.imgUser1);
        imgUser2 = itemView.findViewById(R.id.imgUser2);
        imgUser3 = itemView.findViewById(R.id.imgUser3);
        imgUser4 = itemView.findViewById(R.id.imgUser4);
        txtGameTime =itemView.findViewById(R.id.txtGameTime);
    }


}
