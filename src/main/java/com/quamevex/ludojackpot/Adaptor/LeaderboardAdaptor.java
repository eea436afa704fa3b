package com.quamevex.ludojackpot.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.BusinessLayer.Objects.Data;
import com.quamevex.ludojackpot.R;

import java.util.Collections;
import java.util.List;

/**
 * Rows built from Data items. Each item supplies a title, a description and a drawable resource
 * id.
 */
public class LeaderboardAdaptor extends RecyclerView.Adapter<Leaderboard_ViewHolder> {
    // store all the leaderboard items
    List<Data> list = Collections.emptyList();
    Context context;

    /**
     * The given list is held, not copied. insert and remove edit it in place, so it must be
     * mutable.
     */
    public LeaderboardAdaptor(List<Data> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Leaderboard_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflate the leaderboard cell
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.leaderboard, viewGroup, false);

        //Return the intialize view
        return new Leaderboard_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Leaderboard_ViewHolder holder, int position) {

        // populate the row from the list item
        holder.title.setText(list.get(position).title);

        holder.description.setText(list.get(position).description);

        // imageId must be a drawable resource id, because setImageResource expects one.
        holder.imageView.setImageResource(list.get(position).imageId);

    }

    // return the length of our myDataset
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    // We will be using this method to perform animation while inserting
    public void insert(int position, Data dataItem) {
        //insert the item at a particular position and notify the recyclerview
        list.add(position, dataItem);
        //notify the change in dataset
        notifyItemInserted(position);
    }

    // We will be using this method to perform animation while removing an item
    public void remove(Data dataItem) {

        // call the indexOf() method which return the position of the object passed as parameter
        int removedPosition = list.indexOf(dataItem);
        // remove the item from the list after getting the position of object
        list.remove(removedPosition);
        // notify the recyclerView of change in the dataset
        notifyItemRemoved(removedPosition);
    }
}
