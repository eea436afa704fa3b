/*
 * Caches the title, date, amount and icon views of one transaction row for the adapter to fill.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class View_Holder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView date;
    public TextView amount;
    public ImageView imageView;


    /**
     * The amount is read from the view with id txtStatus, and the icon comes from the view with id
     * border.
     */
    View_Holder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.txtheader);
        date = (TextView) itemView.findViewById(R.id.txtDate);
        amount = (TextView) itemView.findViewById(R.id.txtStatus);
        imageView = (ImageView) itemView.findViewById(R.id.border);
    }
}
