/*
 * Shows tournament fixtures as rows, one per MatchBO supplied through Refresh, with the match id,
 * the local start date and time, and up to four player names. It starts empty, so nothing appears
 * until Refresh hands it a list and triggers a full rebind. Each row has two buttons that carry
 * the bound match in their tag. Match Centre appears only when the user is among the listed
 * players, and Start Game only for the admin id held by ChatController. Both clicks cast the
 * context to TournamentDetailActivity and pass the tagged match to it, so the adapter must be
 * created with that activity as its context.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.Activity.TournamentDetailActivity;
import com.quamevex.ludojackpot.BusinessLayer.Objects.MatchBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FixturesAdaptor extends RecyclerView.Adapter<FixturesViewHolder> {
    // store all the matches
    List<MatchBO> list = Collections.emptyList();
    /**
     * Must be a TournamentDetailActivity, because both button listeners cast it to that type when
     * clicked.
     */
    Context context;
    /**
     * Compared with each listed player's UserId and with ChatController.AdminUserid to decide
     * which buttons a row shows.
     */
    int userId;
    public FixturesAdaptor(Context context,int UserId) {
        this.context = context;
        userId=UserId;

    }

    /**
     * Keeps the given list as it is rather than copying it, then rebinds every row; later changes
     * to that list show only after the next notify.
     */
    public void Refresh(List<MatchBO> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public FixturesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflate the fixture cell
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fixtureslayout, viewGroup, false);

        //Return the intialize view
        return new FixturesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FixturesViewHolder holder, int position) {

        MatchBO matchBO = list.get(position);
        // Becomes true once any of the first four players has the current user's id.
        Boolean isMyGame = false;
        // MatchStartDate is parsed as UTC in the form yyyy-MM-dd'T'HH:mm:ss and shown in the
        // device time zone. For example, 18:30 UTC shows as 00:00 in a UTC+05:30 zone. Any parse
        // failure blanks the date and time, so a recycled row does not keep an earlier match's.
        try {

            String givenDateString = matchBO.MatchStartDate;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date mDate = sdf.parse(givenDateString);
            sdf.setTimeZone(TimeZone.getDefault());
            sdf.format(mDate);
            // The patterns are reapplied on the same formatter, so both the date and the time
            // strings use the device zone set just before.
            sdf.applyPattern("dd-MM-yyyy");
            String timeStampDate = sdf.format(mDate);
            sdf.applyPattern("HH:mm");
            String timeStampTime = sdf.format(mDate);
            holder.tvMatchDate.setText(timeStampDate);
            holder.tvMatchTime.setText(timeStampTime);
        }
        catch (Exception ex)
        {
            holder.tvMatchDate.setText("");
            holder.tvMatchTime.setText("");
        }
        //Match name
        holder.tvGameName.setText(matchBO.MatchId);


        // Placeholders are set first, because a recycled row may still show names from a match
        // that had more players.
        holder.tvplayer1.setText("-");
        holder.tvplayer2.setText("-");
        holder.tvplayer3.setText("-");
        holder.tvplayer4.setText("-");
        // Players fill the slots in list order. A match with more than four users shows only the
        // first four, and only those four count for the my-game check.
        if(matchBO.objUsers.toArray().length>0)
        {
            ParticipantBO participantBO=matchBO.objUsers.get(0);
            if(participantBO.UserId==userId)
                isMyGame=true;
            holder.tvplayer1.setText(participantBO.UserName);
        }
        if(matchBO.objUsers.toArray().length>1)
        {
            ParticipantBO participantBO=matchBO.objUsers.get(1);
            if(participantBO.UserId==userId)
                isMyGame=true;
            holder.tvplayer2.setText(participantBO.UserName);

        }
        if(matchBO.objUsers.toArray().length>2)
        {
            ParticipantBO participantBO=matchBO.objUsers.get(2);
            if(participantBO.UserId==userId)
                isMyGame=true;
            holder.tvplayer3.setText(participantBO.UserName);
        }
        if(matchBO.objUsers.toArray().length>3)
        {
            ParticipantBO participantBO=matchBO.objUsers.get(3);
            if(participantBO.UserId==userId)
                isMyGame=true;
            holder.tvplayer4.setText(participantBO.UserName);

        }

        if(isMyGame)
            holder.btnMatchCentre.setVisibility(View.VISIBLE);
        else
            holder.btnMatchCentre.setVisibility(View.GONE);

        if(userId==ChatController.AdminUserid)
            holder.btnStartGame.setVisibility(View.VISIBLE);
        else
            holder.btnStartGame.setVisibility(View.GONE);

        // The listeners read the tags back, so a click passes whatever match the holder is bound
        // to at the moment of the click.
        holder.btnMatchCentre.setTag(matchBO);
        holder.btnStartGame.setTag(matchBO);
        holder.btnStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TournamentDetailActivity tournamentDetailActivity=(TournamentDetailActivity)context;
                try {
                    // A ParseException from the activity is only printed, and the click has no
                    // further effect here.
                    tournamentDetailActivity.SetMatchStart(holder.btnStartGame.getTag());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.btnMatchCentre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TournamentDetailActivity tournamentDetailActivity=(TournamentDetailActivity)context;
                try {
                    tournamentDetailActivity.GetGameDetails(holder.btnMatchCentre.getTag());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });


    }



    // return the length of our myDataset
    @Override
    public int getItemCount() {
        // Equals the list size; it is zero until Refresh is called, since the list starts empty.
        return (list.toArray().length);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }
}
