/*
 * Caches the views of one choosefriendcell row for ChooseFriendAdaptor: the friend's name, the
 * selection checkbox and the user image. They are found once when the row is inflated, so each
 * bind only sets values.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.R;

public class ChooseFriendViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    CheckBox btnCheckbox;
    ImageView imageView;
    ChooseFriendViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.textviewName);
        btnCheckbox = (CheckBox) itemView.findViewById(R.id.checkBox);
        this.imageView=(ImageView)itemView.findViewById(R.id.userimage);
    }
}
