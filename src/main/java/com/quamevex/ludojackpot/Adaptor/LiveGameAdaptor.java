/*
 * Turns a list of StartGameBO live games into cards that show who started each game, its amount,
 * its creation date, up to four participants with avatars, and one action button. The adapter
 * keeps its own ArrayList: the constructor and Refresh copy the caller's items into it, so edits
 * to the caller's list appear only after Refresh. Comparing CreatedBy with UserId as text tells
 * whether the current user created a game, and that decides the card's wording, the button label
 * and what a click does. Clicks are routed by the type of the hosting context,
 * LiveGameListActivity or DashboardActivity.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quamevex.ludojackpot.Activity.DashboardActivity;
import com.quamevex.ludojackpot.Activity.LiveGameListActivity;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.Objects.StartGameBO;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveGameAdaptor extends RecyclerView.Adapter<LiveGamesViewHolder> {
    ArrayList<StartGameBO> list =new ArrayList<>();
    Context context;
    /**
     * Kept as an int and turned into text for each CreatedBy comparison; Refresh can replace it.
     */
    int UserId=0;


    public LiveGameAdaptor(List<StartGameBO> list, Context context,int userId) {
        this.list.addAll(list);
        this.context = context;
        UserId=userId;
    }

    /**
     * Clears and refills the owned copy, so an adapter that DashboardAdaptor builds once can show
     * a new list without being replaced.
     */
    public void Refresh(List<StartGameBO> list,int userId)
    {
        this.list.clear();
        this.list.addAll(list);
        UserId=userId;
        notifyDataSetChanged();
    }

    @Override
    public LiveGamesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.livegamelayout_cell, viewGroup, false);

        return new LiveGamesViewHolder(view);

    }

    @Override
    public void onBindViewHolder(LiveGamesViewHolder holder, int position) {


        StartGameBO gameBO=list.get(position);
        // This is a text comparison: a UserId of 42 matches a CreatedBy of "42", ignoring case.
        if(gameBO.CreatedBy.equalsIgnoreCase("" + UserId))
        {
            holder.title.setText("You have created this game");
        }
        else
        {
            holder.title.setText(gameBO.UserName + " has started a game");
        }

        if(gameBO.GameAmount!=null)
        {
            // A null amount hides the label entirely rather than showing an empty rupee figure.
            holder.txtStatus.setText("\u20B9 " + gameBO.GameAmount);
            holder.txtStatus.setVisibility(View.VISIBLE);
        }
        else
            holder.txtStatus.setVisibility(View.GONE);

        // The game id is a fallback and stays in the date field only when CreatedTime fails to
        // parse.
        holder.txtDate.setText(gameBO.GameId);

        String timeStamp="";
        // CreatedTime is read as fourteen digits: two-digit day and month, a four-digit year, then
        // hour, minute and second. It is shown as the day, the short month name and the year in
        // the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyhhmmss");
        try {
            Date date = simpleDateFormat.parse(gameBO.CreatedTime);
            simpleDateFormat= new SimpleDateFormat("dd MMM, yyyy");
            timeStamp = simpleDateFormat.format(date);
            holder.txtDate.setText(timeStamp);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }





        // Every slot is reset to Waiting with the default avatar first, because holders are
        // recycled and would otherwise keep an earlier game's players.
        holder.txtParticipant1.setText("Waiting");
        holder.txtParticipant2.setText("Waiting");
        holder.txtParticipant3.setText("Waiting");
        holder.txtParticipant4.setText("Waiting");
        holder.imgUser1.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar1));
        holder.imgUser2.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar1));
        holder.imgUser3.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar1));
        holder.imgUser4.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar1));

        holder.btnJoinNow.setVisibility(View.VISIBLE);

        // Participants is a map; its values are copied in the map's iteration order, and only the
        // first four fill the slots.
        List<ParticipantBO> usersInList = new ArrayList<ParticipantBO>(gameBO.Participants.values());
        int userCounts=usersInList.size();


        if(userCounts>0) {
            ParticipantBO user1 = usersInList.get(0);
            holder.txtParticipant1.setText(user1.UserName);
            if(user1.ProfilePhoto!=null && user1.ProfilePhoto.length()>0) {
                // Glide loads the photo from RestClient.Data_URL plus the stored path and shows
                // avatar1 while loading and on failure; a missing or empty path leaves the default
                // avatar set above.
                Glide.with(context).load(RestClient.Data_URL + user1.ProfilePhoto).centerCrop().placeholder(R.drawable.avatar1).error(R.drawable.avatar1).into(holder.imgUser1);
            }

        }
        if(userCounts>1) {
            ParticipantBO user1 = usersInList.get(1);
            holder.txtParticipant2.setText(user1.UserName);
            if(user1.ProfilePhoto!=null && user1.ProfilePhoto.length()>0) {
                Glide.with(context).load(RestClient.Data_URL + user1.ProfilePhoto).centerCrop().placeholder(R.drawable.avatar1).error(R.drawable.avatar1).into(holder.imgUser2);
            }
        }
        if(userCounts>2) {
            ParticipantBO user1 = usersInList.get(2);
            holder.txtParticipant3.setText(user1.UserName);
            if(user1.ProfilePhoto!=null && user1.ProfilePhoto.length()>0) {
                Glide.with(context).load(RestClient.Data_URL + user1.ProfilePhoto).centerCrop().placeholder(R.drawable.avatar1).error(R.drawable.avatar1).into(holder.imgUser3);
            }
        }
        if(userCounts>3) {
            // A game with four or more participants hides the button for everyone except the
            // creator, who keeps it to start the game.
            if (!gameBO.CreatedBy.equalsIgnoreCase("" + UserId)) {
                holder.btnJoinNow.setVisibility(View.GONE);
            }


            ParticipantBO user1 = usersInList.get(3);
            holder.txtParticipant4.setText(user1.UserName);
            if(user1.ProfilePhoto!=null && user1.ProfilePhoto.length()>0) {
                Glide.with(context).load(RestClient.Data_URL + user1.ProfilePhoto).centerCrop().placeholder(R.drawable.avatar1).error(R.drawable.avatar1).into(holder.imgUser4);
            }
        }

        if(gameBO.CreatedBy.equalsIgnoreCase("" + UserId))
        {
            holder.btnJoinNow.setText("Start");
        }
        else
        {
            holder.btnJoinNow.setText("Join");
        }
        // The tag holds the same game as gameBO, and the listener reads it back when the button is
        // clicked.
        holder.btnJoinNow.setTag(list.get(position));
        holder.btnJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // From the live game list, the creator opens the invitation and anyone else joins.
                // On the dashboard every click goes to NavigateToDetail. Any other host ignores
                // the click.
                if(context instanceof LiveGameListActivity){
                    LiveGameListActivity liveGameListActivity=(LiveGameListActivity)context;
                    if(gameBO.CreatedBy.equalsIgnoreCase("" + UserId))
                        liveGameListActivity.openInvitation(holder.btnJoinNow.getTag());
                    else
                        liveGameListActivity.joinGame(holder.btnJoinNow.getTag());
                }
                else if(context instanceof DashboardActivity){
                    DashboardActivity dashboardActivity=(DashboardActivity)context;
                    dashboardActivity.NavigateToDetail(holder.btnJoinNow.getTag());
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns the size of the owned copy, or 0 when it is empty.
        if(list != null && list.size()>0)
            return list.size();
        else
            return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    // We will be using this method to perform animation while inserting
    public void insert(int position, StartGameBO game) {

        //insert the game at a particular position and notify the recyclerview
        list.add(position, game);
        //notify the change in dataset
        notifyItemInserted(position);
    }

    // Removes an item and refreshes the whole list
    public void remove(StartGameBO game) {

        // call the indexOf() method which return the position of the object passed as parameter
        int removedPosition = list.indexOf(game);
        // remove the item from the list after getting the position of object
        list.remove(removedPosition);
        // notify the recyclerView of change in the dataset
        notifyDataSetChanged();
    }


}
