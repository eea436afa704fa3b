/*
 * Shows a list of matches in one of two row layouts, chosen by a mode flag that Refresh sets
 * together with the data. In tournament mode, each row sorts its participants by status and fills
 * up to four player slots. It also shows the match id, the start date and a zero-padded duration.
 * In the other mode, each row shows who started the game, the stake if there is one, the start
 * date in the Asia/Kolkata zone, and the player's rank or "LEFT". Both onCreateViewHolder and
 * onBindViewHolder read the same flag, so the layout and the binding always agree.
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
import com.quamevex.ludojackpot.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The list starts empty, so the item count is zero until Refresh supplies matches.
 */
public class TournamentDetailResultAdaptor extends RecyclerView.Adapter<TournamentResultViewHolder> {

    List<MatchBO> list = Collections.emptyList();
    Context context;
    boolean isTournament;

    public TournamentDetailResultAdaptor(Context context) {
        this.context = context;
    }


    /**
     * Swaps in the list reference and the mode, then asks for a full rebind; the flag must be set
     * before notifyDataSetChanged so new holders inflate the matching layout.
     */
    public void Refresh(List<MatchBO> matches,boolean isTournament) {
        this.list = matches;
        this.isTournament=isTournament;
        notifyDataSetChanged();
    }

    @Override
    public TournamentResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater inflates the xml file
        if(isTournament)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resultcell, parent, false);
            TournamentResultViewHolder holder = new TournamentResultViewHolder(view);
            return holder;
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchlistcell, parent, false);
            TournamentResultViewHolder holder = new TournamentResultViewHolder(view);
            return holder;
        }

    }

    @Override
    public void onBindViewHolder(TournamentResultViewHolder holder, int position) {
        MatchBO matchBO = list.get(position);
        if(isTournament)
        {
            List<ParticipantBO> objUsers = matchBO.objUsers;
            // a status of 0 is treated as 100 so such players sort last
            for (ParticipantBO obj : objUsers) {
                if (obj.UserStatus == 0) {
                    obj.UserStatus=100;
                }
            }
            // Ascending order by status, so a participant with status 1 comes before 2, and the
            // rewritten 100 entries come last; the sort happens in place in matchBO.objUsers.
            Collections.sort(objUsers, new Comparator<ParticipantBO>() {
                @Override
                public int compare(ParticipantBO lhs, ParticipantBO rhs) {
                    return Double.valueOf(lhs.UserStatus).compareTo(Double.valueOf(rhs.UserStatus));
                }
            });
            // All four slots are hidden first so a recycled row that showed four players does not
            // keep extra names when this match has fewer.
            holder.tvplayer1.setVisibility(View.GONE);
            holder.tvplayer2.setVisibility(View.GONE);
            holder.tvplayer3.setVisibility(View.GONE);
            holder.tvplayer4.setVisibility(View.GONE);
            holder.imgUser1.setVisibility(View.GONE);
            holder.imgUser2.setVisibility(View.GONE);
            holder.imgUser3.setVisibility(View.GONE);
            holder.imgUser4.setVisibility(View.GONE);
            // Each check opens one more slot: with three participants, slots 1 to 3 become visible
            // and slot 4 stays hidden.
            if (matchBO.objUsers.toArray().length > 0) {
                holder.imgUser1.setVisibility(View.VISIBLE);
                holder.tvplayer1.setVisibility(View.VISIBLE);
                ParticipantBO bo = matchBO.objUsers.get(0);
                holder.tvplayer1.setText(bo.UserName);
            }
            if (matchBO.objUsers.toArray().length > 1) {
                holder.imgUser2.setVisibility(View.VISIBLE);
                holder.tvplayer2.setVisibility(View.VISIBLE);
                ParticipantBO bo = matchBO.objUsers.get(1);
                holder.tvplayer2.setText(bo.UserName);
            }
            if (matchBO.objUsers.toArray().length > 2) {
                holder.imgUser3.setVisibility(View.VISIBLE);
                holder.tvplayer3.setVisibility(View.VISIBLE);
                ParticipantBO bo = matchBO.objUsers.get(2);
                holder.tvplayer3.setText(bo.UserName);
            }
            if (matchBO.objUsers.toArray().length > 3) {
                holder.imgUser4.setVisibility(View.VISIBLE);
                holder.tvplayer4.setVisibility(View.VISIBLE);
                ParticipantBO bo = matchBO.objUsers.get(3);
                holder.tvplayer4.setText(bo.UserName);
            }

            holder.tvGameName.setText(matchBO.MatchId);
            SimpleDateFormat dfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // If anything fails, the date text is blanked, so a recycled row does not keep an
            // earlier match's date.
            try {
                String input = matchBO.MatchStartDate;
                SimpleDateFormat srcDf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss",Locale.ENGLISH);
                srcDf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The source text is read as UTC, then the zone is switched to the device default
                // before formatting, so the same instant is shown in local time.
                Date oldDate =srcDf.parse(input);
                srcDf.setTimeZone(TimeZone.getDefault());
                srcDf.applyLocalizedPattern("dd MMM, yyyy HH:mm");
                String datetoBind = srcDf.format(oldDate);

                holder.tvMatchDate.setText(datetoBind);
            }
            catch (Exception e)
            {
                holder.tvMatchDate.setText("");
            }
            try {
                // Both ends are parsed with the same default-zone format, so their difference in
                // milliseconds does not depend on the zone.
                long diff = getDifference(dfSource.parse(matchBO.MatchStartDate), dfSource.parse(matchBO.MatchEndDate));

                int[] hms = TournamentDetailActivity.splitToComponentTimes(TimeUnit.MILLISECONDS.toSeconds(diff));

                // Each of the first three components is padded to two digits, so components 1, 5
                // and 30 print as "01:05:30".
                holder.txtGameTime.setText(
                        (hms[0] < 10 ? "0" + hms[0] : hms[0]) + ":" +
                                (hms[1] < 10 ? "0" + hms[1] : hms[1]) + ":" +
                                (hms[2] < 10 ? "0" + hms[2] : hms[2])
                );
            } catch (ParseException e) {
                e.printStackTrace();
                holder.txtGameTime.setText("");
            }

        }
        else {
            // The source time is taken as UTC and shown in Asia/Kolkata, five and a half hours
            // ahead, so 10:00 UTC appears as 15:30.
            try {
                SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdfSource.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat sdfKolkata = new SimpleDateFormat("dd MMM, yyyy HH:mm");
                sdfKolkata.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                Date date = sdfSource.parse(matchBO.MatchStartDate);
                String formattedDate = sdfKolkata.format(date);
                holder.tvMatchDate.setText(formattedDate);
            }
            catch (ParseException ex)
            {
                ex.printStackTrace();
                holder.tvMatchDate.setText("");
            }

            // The null check comes first, so a missing amount falls through to the shorter message
            // without being parsed.
            if((matchBO.Amount != null) && ((Double.parseDouble(matchBO.Amount)) > 0))
            {
                holder.tvGameName.setText((matchBO.CreatorName + " started the game of ₹ " + matchBO.Amount));
            }
            else {
                holder.tvGameName.setText((matchBO.CreatorName + " started the game"));
            }
            // The status text is parsed as a float and truncated, so "3.0" shows as "3", and 100
            // is shown as "LEFT".
            if(((int)(Float.parseFloat(matchBO.UserStatus))) == 100)
                holder.txtRank.setText("LEFT");
            else
                holder.txtRank.setText(""+((int)(Float.parseFloat(matchBO.UserStatus))));
        }

    }


    /**
     * Returns end minus start in milliseconds; the result is negative when the end is earlier than
     * the start.
     */
    public  long getDifference(Date startDate, Date endDate){

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();


        return different;
    }

    @Override
    public int getItemCount() {
        // Counts entries by copying to an array, which gives the same number as the list size.
        return list.toArray().length;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
