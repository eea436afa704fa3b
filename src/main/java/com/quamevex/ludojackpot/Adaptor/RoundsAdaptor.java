/*
 * Lists tournament rounds in a RecyclerView. Each RoundsBO is bound to a row with its title, a
 * start time split into day, month, time and AM/PM, an icon chosen by round number, and a
 * create-games button. The start time arrives as yyyy-MM-dd'T'HH:mm:ss in UTC and is shifted to
 * the device time zone before display. The button shows only when the UserId passed to the
 * constructor equals the admin id, and a click hands the row's RoundsBO to the hosting
 * TournamentDetailActivity.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.Activity.TournamentDetailActivity;
import com.quamevex.ludojackpot.BusinessLayer.Objects.RoundsBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Extras.CalendarUtils;
import com.quamevex.ludojackpot.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RoundsAdaptor extends RecyclerView.Adapter<RoundsViewHolder>
{

    List<RoundsBO> list = new ArrayList<>();
    Context context;
    Dialog myDialog;
    int UserId=0;
    int selectedType;

    /**
     * UserId decides, for every row, whether the create-games button is visible.
     */
    public RoundsAdaptor(Context context, List<RoundsBO> list,int UserId) {
        this.context = context;
        this.list=list;
        this.UserId=UserId;
        myDialog = new Dialog(context);
    }

    /**
     * Null is ignored. Otherwise the new list replaces the old one by reference and all rows are
     * redrawn.
     */
    public void Refresh(List<RoundsBO> objects)
    {
        if(objects!=null)
        {
            list=objects;
            notifyDataSetChanged();
        }

    }


    @Override
    public RoundsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.roundscelllayout, parent, false);
        RoundsViewHolder avh = new RoundsViewHolder(v);
        return avh;
    }


    @Override
    public void onBindViewHolder(RoundsViewHolder holder, int position) {
        final RoundsBO obj = list.get(position);


        String dateTime=obj.RoundStartDate;
        // This unconverted value is the fallback: if the UTC conversion below throws, the row
        // shows the server time as it arrived.
        String date= CalendarUtils.changeDateFormat(dateTime, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM hh:mm a");
        // The pattern dd MMM hh:mm a splits on spaces into four parts, read by index below: day,
        // month, clock time and AM/PM marker.
        String dateParts[]= date.split(" ");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // convert the UTC start date to local time
            String startdate = obj.RoundStartDate;
           SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            // Parsing in UTC and then formatting in the default zone shifts the clock time. For
            // example, 14:30:00 UTC becomes 20:00:00 on a UTC+5:30 device.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
             Date dateValue = format.parse(startdate);
            format.setTimeZone(TimeZone.getDefault());
            startdate = format.format(dateValue);
            date= CalendarUtils.changeDateFormat(startdate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM hh:mm a");
            dateParts= date.split(" ");
        }
        catch (Exception e){}
        holder.tvTitle.setText(obj.Title);

        holder.tvFromDay.setText(dateParts[0]);
        holder.tvFromMonth.setText(dateParts[1]);
        holder.tvFromTime.setText(dateParts[2]);
        // The marker is upper-cased, so pm reads PM.
        holder.tvFromAMPM.setText(dateParts[3].toUpperCase());

        // Round numbers other than 1 to 4 show the layout's icon, the same as round 1.
        if(obj.RoundNo==1){
            holder.ivRoundNumber.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.icon_excellent_smile));
        }  else if(obj.RoundNo==2){
            holder.ivRoundNumber.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.icon_good_smile));
        } else if(obj.RoundNo==3){
            holder.ivRoundNumber.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.icon_avg_smile));
        } else if(obj.RoundNo==4){
            holder.ivRoundNumber.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.icon_poor_smile));
        } else {
            holder.ivRoundNumber.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.icon_excellent_smile));
        }


        // Visibility is set in both branches because recycled rows keep their previous state. The
        // button shows only for the admin user.
        if(this.UserId== ChatController.AdminUserid){

            holder.btnCreateGames.setVisibility(View.VISIBLE);
        }
        else{
            holder.btnCreateGames.setVisibility(View.GONE);
        }

        // The RoundsBO is stored on the button tag, so a click passes the object last bound to
        // this row.
        holder.btnCreateGames.setTag(obj);
        holder.btnCreateGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // In any other host context the click does nothing.
                if (context instanceof TournamentDetailActivity) {
                    ((TournamentDetailActivity) context).GenerateFixtures(holder.btnCreateGames.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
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
