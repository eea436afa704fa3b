/*
 * Caches the title, description and image views of one leaderboard cell, looked up once when the
 * cell is inflated; LeaderboardAdaptor fills them from each Data item's title, description and
 * imageId.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class Leaderboard_ViewHolder extends RecyclerView.ViewHolder {

    //initializing the viewholder items
    TextView title;
    TextView description;
    ImageView imageView;

    Leaderboard_ViewHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.tvSpinnerItem);
        description = (TextView) itemView.findViewById(R.id.textView16);
        imageView = (ImageView) itemView.findViewById(R.id.imageView11);

    }
}
