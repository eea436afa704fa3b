/*
 * Caches the views of one addfriendlayoutcell row for AddNewFriendAdaptor. It looks up the name
 * text and the add and reject buttons once, when the row is inflated, so each bind only sets
 * values and visibility.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class AddFriendViewHolder extends RecyclerView.ViewHolder{
    TextView title;
    TextView description;
    ImageView imageView;
    ImageButton btnAddFriend;
    ImageButton btnRejectFriend;
    AddFriendViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.textviewName);
        btnAddFriend = (ImageButton)itemView.findViewById(R.id.btnAddFriend);
        btnRejectFriend = (ImageButton)itemView.findViewById(R.id.btnRejectFriend);

    }
}
