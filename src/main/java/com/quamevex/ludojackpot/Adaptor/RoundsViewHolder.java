/*
 * Keeps the views of one round row, found once by id at construction, so RoundsAdaptor can bind
 * them without repeated lookups.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class RoundsViewHolder extends RecyclerView.ViewHolder
{

    TextView tvUserName,  tvTitle ;
    TextView  tvWon, tvLost;
    Button btnCreateGames;
    ImageView ivRoundNumber;
    /**
     * Each of these gets one space-separated part of the formatted start time: day, month, clock
     * time and AM/PM.
     */
    TextView tvFromDay,tvFromMonth,tvFromTime,tvFromAMPM;


    RoundsViewHolder(View v)
    {
        super(v);
         tvUserName = v.findViewById(R.id.tvUserName);
         tvTitle  = v.findViewById(R.id.tvRoundTitle);
         tvWon = v.findViewById(R.id.txtWonValue);
         tvLost = v.findViewById(R.id.txtLostValue);
         // Shows the round-number icon that RoundsAdaptor picks.
         ivRoundNumber =v.findViewById(R.id.ivTrophy1);


         tvFromDay=v.findViewById(R.id.tvFromDay);
         tvFromMonth=v.findViewById(R.id.tvFromMonth);
         tvFromTime=v.findViewById(R.id.tvFromTime);
         tvFromAMPM=v.findViewById(R.id.tvFromAMPM);
         btnCreateGames = v.findViewById(R.id.btnCreateGames);

    }
}
