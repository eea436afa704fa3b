/*
 * Caches the views of one tournament card so binding does not search the layout again. It holds
 * the start and end day, month, time and AM/PM, a title and image, a slot count, a join button and
 * a share icon.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class Tournament_ViewHolder extends RecyclerView.ViewHolder {
    CardView cv;
    Button btnJoinNow;
    TextView title;
    ImageView imageView;
    TextView tvFromDay;
    TextView tvFromMonth;
    TextView tvFromTime;
    TextView tvFromAMPM;
    TextView tvToDay;
    TextView tvToMonth;
    TextView tvToTime;
    TextView tvToAMPM;
    TextView tvSlots;
    ImageView ivShare;

    /**
     * Each view is looked up once in the inflated card and cast to its widget type. A lookup whose
     * id is absent from the layout yields null, and the cast of null succeeds. The start and end
     * parts each use four separate text views, so a date is split across several fields rather
     * than shown as one string.
     */
    Tournament_ViewHolder(View itemView) {
        super(itemView);
        cv = (CardView) itemView.findViewById(R.id.cell);
        btnJoinNow = (Button) itemView.findViewById(R.id.btnJoinNow);
        title = (TextView) itemView.findViewById(R.id.tvSpinnerItem);
        imageView = (ImageView) itemView.findViewById(R.id.imageView10);
        tvFromDay=(TextView) itemView.findViewById(R.id.tvFromDay);
        tvFromMonth=(TextView) itemView.findViewById(R.id.tvFromMonth);
        tvFromTime=(TextView) itemView.findViewById(R.id.tvFromTime);
        tvFromAMPM=(TextView) itemView.findViewById(R.id.tvFromAMPM);
        tvToDay=(TextView) itemView.findViewById(R.id.tvToDay);
        tvToMonth=(TextView) itemView.findViewById(R.id.tvToMonth);
        tvToTime=(TextView) itemView.findViewById(R.id.tvToTime);
        tvToAMPM=(TextView) itemView.findViewById(R.id.tvToAMPM);
        tvSlots=(TextView) itemView.findViewById(R.id.tvSlots);
        ivShare=(ImageView)itemView.findViewById(R.id.ivShare);
    }
}
