/*
 * Holds the views of one live-game row, each looked up once by id when the holder is created, so
 * binding can set them directly. The row has a header, a date, a status, four participant names
 * with four matching user images, and a join button.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class LiveGamesViewHolder extends RecyclerView.ViewHolder
{

    /**
     * The images pair by number with the participant text views below.
     */
    ImageView imgUser1,imgUser2,imgUser3,imgUser4;
    TextView txtDate,txtParticipant1,txtParticipant2,txtParticipant3,txtParticipant4,txtStatus;
    Button btnJoinNow;
    TextView title;
    LiveGamesViewHolder(View v)
    {
        super(v);
         title = v.findViewById(R.id.txtheader);

         txtDate=v.findViewById(R.id.txtDate);
         txtStatus=v.findViewById(R.id.txtStatus);

         txtParticipant1=v.findViewById(R.id.participant1);
        txtParticipant2=v.findViewById(R.id.participant2);
        txtParticipant3=v.findViewById(R.id.participant3);
        txtParticipant4=v.findViewById(R.id.participant4);

        btnJoinNow=v.findViewById(R.id.btnJoinNow);

         imgUser1=v.findViewById(R.id.imgUser1);
        imgUser2=v.findViewById(R.id.imgUser2);
        imgUser3=v.findViewById(R.id.imgUser3);
        imgUser4=v.findViewById(R.id.imgUser4);



    }
}
