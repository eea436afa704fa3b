/*
 * Caches the views of one fixture row, looked up once per inflated cell so that FixturesAdaptor
 * can rebind them for each match: the match name, the date and time labels, four player-name
 * labels and the Start Game and Match Centre buttons.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class FixturesViewHolder extends RecyclerView.ViewHolder {

    //initializing the viewholder items
    Button btnStartGame;
    Button btnMatchCentre;
    TextView tvGameName;
    TextView tvMatchTime;
    TextView tvMatchDate;
    ImageView imageJoined;
    ImageView imageJoined2;
    ImageView imageJoined3;
    ImageView imageJoined4;
    TextView tvplayer3;
    TextView tvplayer4;
    TextView tvplayer1;
    TextView tvplayer2;

    FixturesViewHolder(View itemView) {
        super(itemView);

        // Start Game is shown only to the admin and Match Centre only to players of the match;
        // FixturesAdaptor sets both visibilities on every bind.
        btnStartGame = (Button) itemView.findViewById(R.id.btnStartGame);
        btnMatchCentre = (Button) itemView.findViewById(R.id.btnMatchCentre);
        tvGameName = (TextView) itemView.findViewById(R.id.txtMatchName);
        tvplayer1 = (TextView) itemView.findViewById(R.id.player1);
        tvplayer2 = (TextView) itemView.findViewById(R.id.player2);
        tvplayer3 = (TextView) itemView.findViewById(R.id.player3);
        tvplayer4 = (TextView) itemView.findViewById(R.id.player4);
        tvMatchDate = (TextView) itemView.findViewById(R.id.txtDate);
        tvMatchTime = (TextView) itemView.findViewById(R.id.texttime);

    }
}
