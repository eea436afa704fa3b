/*
 * Binds TournamentsBO items to tournament cards in a RecyclerView. Start and end times come from
 * the server as yyyy-MM-dd'T'HH:mm:ss UTC strings. GetLocalTime shifts each one to the device
 * zone, CalendarUtils reformats it, and the result is split into day, month, time and AM/PM views.
 * Tapping a card opens details through TournamentActivity or DashboardActivity, whichever hosts
 * the list. The share icon builds a short Firebase dynamic link for the tournament and, once the
 * link arrives, opens a chooser with a text summary plus the link.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.quamevex.ludojackpot.Activity.DashboardActivity;
import com.quamevex.ludojackpot.Activity.TournamentActivity;
import com.quamevex.ludojackpot.BusinessLayer.Objects.TournamentsBO;
import com.quamevex.ludojackpot.Extras.CalendarUtils;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TournamentAdaptor extends RecyclerView.Adapter<Tournament_ViewHolder>
{

    /**
     * Starts as an immutable empty list. The constructor and Refresh replace it, and getItemCount
     * treats null as zero rows.
     */
    List<TournamentsBO> list = Collections.emptyList();

    private Context context;
    private TournamentActivity activity;
    public TournamentAdaptor(Context context, List<TournamentsBO> list) {
        this.context = context;
        this.list=list;
    }

    /**
     * Unlike the other adaptors here, this accepts null, which leaves the list showing zero rows.
     */
    public void Refresh(List<TournamentsBO> objects)
    {
        list=objects;
        notifyDataSetChanged();
    }


    @Override
    public Tournament_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tournamentcell, parent, false);
        Tournament_ViewHolder avh = new Tournament_ViewHolder(v);
        return avh;
    }


    @Override
    public void onBindViewHolder(Tournament_ViewHolder holder, int position) {

        final TournamentsBO obj = list.get(position);

        if(obj!=null) {
            holder.title.setText(obj.Title);


            // GetLocalTime converts the UTC start to local time. The dd MMM hh:mm a result then
            // splits on spaces into index 0 day, 1 month, 2 clock time and 3 AM/PM marker.
            String Time[]= CalendarUtils.changeDateFormat(GetLocalTime(obj.FromDate), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM hh:mm a").split(" ");

            holder.tvFromDay.setText(Time[0]);
            holder.tvFromMonth.setText(Time[1]);
            holder.tvFromTime.setText(Time[2]);
            holder.tvFromAMPM.setText(Time[3].toUpperCase());

            // The same array is reused for the end time, which is split the same way.
            Time= CalendarUtils.changeDateFormat(GetLocalTime(obj.ToDate), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM hh:mm a").split(" ");
            holder.tvToDay.setText(Time[0]);
            holder.tvToMonth.setText(Time[1]);
            holder.tvToTime.setText(Time[2]);
            holder.tvToAMPM.setText(Time[3].toUpperCase());


            // The join button hides only when the status equals Joined, ignoring case; a null
            // status keeps it visible. Both branches set visibility because recycled cards keep
            // their previous state.
            if (obj.UserStatus != null && obj.UserStatus.equalsIgnoreCase("Joined")) {
                holder.btnJoinNow.setVisibility(View.GONE);

            } else {
                holder.btnJoinNow.setVisibility(View.VISIBLE);
            }

            // Shows filled slots over total. For example, 8 total with 3 left prints 5/8.
            long joined=obj.TotalNumberOfSlots-obj.NumberOfSlotsLeft;
            holder.tvSlots.setText(joined+"/"+obj.TotalNumberOfSlots);

            // The same object is tagged on both the button and the card, so each listener reads
            // the tournament bound to this card.
            holder.btnJoinNow.setTag(obj);
            holder.cv.setTag(obj);

            // A null or empty logo path shows the bundled sample image. Otherwise Glide loads the
            // server URL, with the sample as placeholder and error image.
            if(obj.TournamentLogo!=null && obj.TournamentLogo.length()>0 ) {
                Glide.with(context)
                        .load(RestClient.Data_URL + obj.TournamentLogo)
                        .centerCrop()
                        .placeholder(R.drawable.tournamentsample)
                        .error(R.drawable.tournamentsample)
                        .into(holder.imageView);
            }
            else {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.tournamentsample));

            }

            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TournamentsBO bo = (TournamentsBO) holder.cv.getTag();
                    // Any host that is not TournamentActivity is cast to DashboardActivity, so
                    // this adaptor must only be used inside one of these two.
                    if (context instanceof TournamentActivity) {
                        ((TournamentActivity) context).navigateToDetails(bo);
                    } else{
                        ((DashboardActivity)context).navigateToTournamentDetails(bo);
                    }
                }
            });

            // Participate asks for confirmation on the tournaments screen; elsewhere it opens the card.
            holder.btnJoinNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof TournamentActivity)
                        ((TournamentActivity) context).showParticipateNow(v.getTag());
                    else
                        holder.cv.performClick();
                }
            });

            holder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the card listener, this one captures obj from this bind instead of
                    // reading a tag.
                    createShortLinkToShare(obj);
                }
            });
        }
    }

    // converts a UTC date string to the device's time zone, empty on failure
    private String GetLocalTime(String fromTime)
    {
        String localTime="";
        try {
            String startdate = fromTime;
            // One formatter parses in UTC and is then switched to the default zone for output. For
            // example, 14:30:00 UTC prints as 20:00:00 on a UTC+5:30 device. The output keeps the
            // input pattern, which CalendarUtils expects.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dateValue = format.parse(startdate);
            format.setTimeZone(TimeZone.getDefault());
             localTime= format.format(dateValue);
        }
        catch (Exception e){}
        return localTime;

    }

    @Override
    public int getItemCount() {
        if(list!=null && list.size()>0) {
            return list.size();
        }
        else{
            return 0;
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    private void createShortLinkToShare(TournamentsBO bo) {
        // The intent is held in a final variable so the asynchronous success listener can fill it
        // once the short link exists.
        Intent shareIntent = new Intent();
        shareIntent.setType("text/plain");
        shareIntent.setAction(Intent.ACTION_SEND);
        final Intent finalShareIntent = shareIntent;
        // The long link carries the tournament id as a query parameter, and Firebase shortens it
        // under the domain prefix set below.
        String dynamicLinkUri = "http://203.0.113.20/Ludogame/api/LudoGameApi/GetTournamentDetails?TournamentID=" + bo.TournamentId;

        String text = context.getResources().getString(R.string.tournament_title) + " : " + bo.Title + "\n";
        text += context.getResources().getString(R.string.starts_on) + " : " + bo.FromDate + "\n";
        text += context.getResources().getString(R.string.ends_on) + " : " + bo.ToDate + "\n";
        text += context.getResources().getString(R.string.no_of_slots_remain) + " : " + bo.NumberOfSlotsLeft + "\n";
        text += context.getResources().getString(R.string.ends_on) + " : " + bo.ToDate + "\n";
        // Wrapping the text in a one-element array lets the anonymous listener append to it, since
        // captured locals must be effectively final.
        final String[] finalText = {text};

        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(dynamicLinkUri))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.ludojackpot.ludojackpot").build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        // Runs only after the short link is built. If building fails, no chooser
                        // opens, because the complete listener does nothing.
                        finalText[0] += "\n" + shortDynamicLink.getShortLink();

                        finalShareIntent.putExtra(Intent.EXTRA_TEXT, finalText[0]);
                        finalShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // The catch turns an ActivityNotFoundException into a short toast.
                            context.startActivity(Intent.createChooser(finalShareIntent, context.getResources().getString(R.string.select_app_to_share)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, context.getResources().getString(R.string.no_apps_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {

                    }

                });
    }

}
