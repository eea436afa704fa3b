/*
 * Keeps the views of one participant row: the name, the played, won and lost counts, and a photo.
 * They are found by id once when the holder is built, and ParticipantAdaptor fills them.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class ParticipantViewHolder extends RecyclerView.ViewHolder
{

    TextView tvUserName,tvplayed;
    TextView  tvWon, tvLost;
    ImageView imgPlayer;

    ParticipantViewHolder(View v)
    {
        super(v);
         tvUserName = v.findViewById(R.id.tvUserName);
         tvplayed = v.findViewById(R.id.txtPlayedValue);
         tvWon = v.findViewById(R.id.txtWonValue);
         tvLost = v.findViewById(R.id.txtLostValue);
         imgPlayer=v.findViewById(R.id.userimage);
    }
}
