package com.quamevex.ludojackpot.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.Activity.LeaderboardActivity;
import com.quamevex.ludojackpot.Activity.LiveGameListActivity;
import com.quamevex.ludojackpot.Activity.TournamentActivity;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.TournamentsBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Objects.StartGameBO;
import com.quamevex.ludojackpot.R;

import java.util.Collections;
import java.util.List;

/**
 * Fixed four-row dashboard: row 0 live games, row 1 tournaments, row 2 leaderboard, row 3 a blank
 * spacer. Each of the first three rows hosts its own horizontal child list.
 */
public class DashboardAdaptor extends RecyclerView.Adapter<DashboardViewHolder> {
    // store all the live games
    List<StartGameBO> list = Collections.emptyList();
    // store all the leaderboard participants
    private List<ParticipantBO> participantslist = Collections.emptyList();
    // store the tournaments
    private List<TournamentsBO> alltournaments = Collections.emptyList();
    /**
     * Also used as the host for startActivity in every View all listener.
     */
    Context context;
    // Live Game Adapter
    LiveGameAdaptor adapter;
    // Participant Adapter
    private ParticipantAdaptor participantAdaptor;
    // Tournament Adapter
    private TournamentAdaptor tournamentadapter;

    /**
     * Passed on to LiveGameAdaptor so it can tell the user's own games from others.
     */
    private int UserId=0;

    /**
     * Only the live game list is set here; participants and tournaments stay empty lists until
     * Refresh is called.
     */
    public DashboardAdaptor(List<StartGameBO> list, Context context,int userId) {
        this.list = list;
        this.context = context;
        UserId=userId;

    }


    /**
     * Replaces all three section lists at once and rebinds every row, so the child adapters pick
     * up the new data on the next bind.
     */
    public void Refresh(List<StartGameBO> list, List<ParticipantBO> participantslist, List<TournamentsBO> alltournaments) {
        this.list = list;
        this.participantslist = participantslist;
        this.alltournaments = alltournaments;
        notifyDataSetChanged();
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the dashboard section cell
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboardlivegamescell, parent, false);

        //Return the intialize view
        return new DashboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DashboardViewHolder holder, int position) {
        // position picks the section; getItemCount fixes it at four, so only 0 to 3 arrive here.
        // Holders are recycled, so a section row undoes what the spacer row hides and resizes.
        if (position < 3) {
            holder.title.setVisibility(View.VISIBLE);
            holder.tvViewAll.setVisibility(View.VISIBLE);
            holder.title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (position == 0) {
            //set the title of live game
            holder.title.setText(R.string.Livegames);
            // The first bind builds the child adapter from ChatController's liveGames rather than
            // from list; later binds refresh it from list.
            if (adapter == null) {
                // If liveGames is null or empty at the first bind, adapter stays null, so the next
                // bind tries to create it again instead of refreshing.
                if (ChatController.getInstance().liveGames != null && ChatController.getInstance().liveGames.size() > 0) {
                    // set the visibility accordingly
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.tvNoDataFound.setVisibility(View.GONE);

                    //Bind the layout manager of adapter
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    //Create the new object of live game adapter , here we are initializing for first time
                    adapter = new LiveGameAdaptor(ChatController.getInstance().liveGames, context,UserId);
                    holder.recyclerView.setAdapter(adapter);
                } else {
                    // set the visibility accordingly
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.tvNoDataFound.setVisibility(View.VISIBLE);
                    //Set text with label no live game found
                    holder.tvNoDataFound.setText(context.getResources().getString(R.string.no_live_games));
                }

            } else { //The adapter already exists, so only its data is refreshed
                attachChild(holder, adapter);
                // A null or empty list only hides the child list; the child adapter keeps its
                // previous data.
                if (list != null && list.size() > 0) {
                    // set the visibility accordingly
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.tvNoDataFound.setVisibility(View.GONE);
                    //just refresh the data here with list
                    adapter.Refresh(list,UserId);
                } else {
                    // set the visibility accordingly
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.tvNoDataFound.setVisibility(View.VISIBLE);
                    //Set text with label no live game found
                    holder.tvNoDataFound.setText(context.getResources().getString(R.string.no_live_games));
                }
            }
            //onClick of live game view all , open the live game list
            holder.tvViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LiveGameListActivity.class));
                }
            });
        }else if (position == 1) {
            //set the title of ongoing tournament
            holder.title.setText(R.string.Tournament);
            // Here the first bind sets the adapter even for an empty tournament list and leaves
            // visibility as the layout declares it. The empty-state check runs only from the
            // second bind on.
            if (tournamentadapter == null) {

                //Create the new object of tournament adapter , here we are initializing for first time
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                tournamentadapter = new TournamentAdaptor(context, alltournaments);
                holder.recyclerView.setAdapter(tournamentadapter);
            } else { //The adapter already exists, so only its data is refreshed
                attachChild(holder, tournamentadapter);
                if (alltournaments != null && alltournaments.size() > 0) {
                    // set the visibility accordingly
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.tvNoDataFound.setVisibility(View.GONE);
                    //just refresh the data here with list
                    tournamentadapter.Refresh(alltournaments);
                } else {
                    // set the visibility accordingly
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.tvNoDataFound.setVisibility(View.VISIBLE);
                    //Set text with label no ongoing tournament found
                    holder.tvNoDataFound.setText(context.getResources().getString(R.string.no_ongoing_tournament));
                }
            }
            //onClick of tournamnet text , we nave navigate the user to tournamnet list activity
            holder.tvViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, TournamentActivity.class));
                }
            });
        } else if (position == 2) {

            //Set the label leaderboard
            holder.title.setText(R.string.Leaderboard);
            // Unlike rows 0 and 1, the empty-state check below runs on every bind, including the
            // first.
            if (participantAdaptor == null) {
                //create the layout manager
                //set to the recycler bview
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                //Create the instance of participant adapter
                participantAdaptor = new ParticipantAdaptor(context, participantslist);
                //Set the adapter
                holder.recyclerView.setAdapter(participantAdaptor);
            } else {
                attachChild(holder, participantAdaptor);
            }
            if (participantslist != null && participantslist.size() > 0) {
                // set the visibility accordingly
                holder.recyclerView.setVisibility(View.VISIBLE);
                holder.tvNoDataFound.setVisibility(View.GONE);
                //just refresh the data here with list
                participantAdaptor.Refresh(participantslist);
            } else {
                // set the visibility accordingly
                holder.recyclerView.setVisibility(View.GONE);
                holder.tvNoDataFound.setVisibility(View.VISIBLE);
                //Set text with label no leader found
                holder.tvNoDataFound.setText(context.getResources().getString(R.string.no_leader_found));
            }

            holder.tvViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LeaderboardActivity.class));
                }
            });
        } else if (position == 3) {
            // setting the visibility of different components
            holder.title.setVisibility(View.INVISIBLE);
            // Row 3 is a spacer. The title stays INVISIBLE rather than GONE, so it still takes up
            // the 100dp height set below. dpToPx scales by the screen density, so at density 2 it
            // gives 200px.
            holder.tvViewAll.setVisibility(View.GONE);
            holder.tvNoDataFound.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.GONE);
            // it occupy the rest of the space at the bottom of the recyclerview
            // converting the dp measurement to equivalent pixels
            holder.title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100)));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    // A recycled holder gets the section's existing child adapter, in the same horizontal layout
    private void attachChild(DashboardViewHolder holder, RecyclerView.Adapter<?> child) {
        if (holder.recyclerView.getAdapter() != child) {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.recyclerView.setAdapter(child);
        }
    }

    // Adds a live game; the dashboard keeps its four rows, so the live games row is rebound
    public void insert(int position, StartGameBO game) {

        //insert the game at a particular position and notify the recyclerview
        list.add(position, game);
        //notify the change in dataset
        notifyItemChanged(0);
    }

    // Drops a live game; the dashboard keeps its four rows, so the live games row is rebound
    public void remove(StartGameBO game) {

        // call the indexOf() method which return the position of the object passed as parameter
        int removedPosition = list.indexOf(game);
        // remove the item from the list after getting the position of object
        list.remove(removedPosition);
        // notify the recyclerView of change in the dataset
        notifyItemChanged(0);
    }

    // This is a utility method from where we can convert dp to its equivalent pixels
    public int dpToPx(int dp) {
        // we are using DisplayMetrics class to get the device display
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // we converting dp( referred as device independent pixel) to its equivalent pixel that could change device to device
        // and integer pixel value and that will be return
        return Math.round(dp * displayMetrics.density);
    }


    // the dashboard always shows four sections
    @Override
    public int getItemCount() {
        // Must stay in step with the position branches in onBindViewHolder; any extra position
        // would bind nothing.
        return 4;
    }

}
