/*
 * Feeds a RecyclerView with participant rows. Each ParticipantBO in the list is bound to a
 * participantslayout row that shows its name, its match counts and a profile photo loaded by
 * Glide. Refresh swaps in a new list and redraws every row. The list is held by reference and is
 * not copied.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdaptor extends RecyclerView.Adapter<ParticipantViewHolder>
{

    List<ParticipantBO> list = new ArrayList<>();


    Context context;
    Dialog myDialog;

    int selectedType;

    public ParticipantAdaptor(Context context, List<ParticipantBO> list) {
        this.context = context;
        this.list=list;
        myDialog = new Dialog(context);
    }

    /**
     * Replaces the whole list and redraws all rows. A null argument is ignored, so the previous
     * rows stay.
     */
    public void Refresh(List<ParticipantBO> objects)
    {
        if(objects!=null)
        {
            list=objects;
            notifyDataSetChanged();
        }

    }


    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.participantslayout, parent, false);
        ParticipantViewHolder avh = new ParticipantViewHolder(v);
        return avh;
    }


    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, int position) {

        final ParticipantBO obj = list.get(position);
        holder.tvUserName.setText(obj.UserName);
        // Appending each count to an empty string turns it into text for setText.
        holder.tvplayed.setText(obj.TotalMatches+"");
        holder.tvWon.setText(obj.TotalWonMatches+"");
        holder.tvLost.setText(obj.TotalLoseMatches+"");

        if(obj!=null )
        {
            // The photo path is appended to the server data URL. The default avatar shows while
            // the photo loads and if the load fails.
            Glide.with(context)
                    .load(RestClient.Data_URL + obj.ProfilePhoto)
                    .centerCrop()
                    .placeholder(R.drawable.avatar1)
                    .error(R.drawable.avatar1)
                    .into(holder.imgPlayer);

        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a crash.
        if(list!=null && list.size()>0) {
            return list.size();
        }
        else{
            return 0;
        }
    }


    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



}
