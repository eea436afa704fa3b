package com.quamevex.ludojackpot.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.Activity.SendGameRequestActivity;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.R;

import java.util.Collections;
import java.util.List;

/**
 * Friend picker rows. context must be a SendGameRequestActivity, because binding and checkbox
 * clicks cast it.
 */
public class ChooseFriendAdaptor extends RecyclerView.Adapter<ChooseFriendViewHolder> {
    List<UserDetailBO> list = Collections.emptyList();
    Context context;
    public ChooseFriendAdaptor(List<UserDetailBO> list, Context context) {
        this.list = list;
        this.context = context;
    }
    public void Refresh(List<UserDetailBO> listData){
        this.list = listData;
        notifyDataSetChanged();
    }
    // Create new views (invoked by the layout manager)
    @Override
    public ChooseFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choosefriendcell, parent, false);
        // create ViewHolder
        ChooseFriendViewHolder viewHolder = new ChooseFriendViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * list must be mutable. The default Collections.emptyList() and other unmodifiable lists throw
     * on add.
     */
    public void insert(int position, UserDetailBO data) {
        list.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * data must already be in the list. indexOf returns -1 otherwise, and remove(-1) throws.
     */
    public void remove(UserDetailBO data) {
         int  position= list.indexOf(data);
        list.remove(position);
        notifyItemRemoved(position);
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ChooseFriendViewHolder holder, final int position) {
        holder.title.setText(list.get(position).Name);
        // The row's user is kept as the checkbox tag, so a click hands the bound object back to
        // the activity.
        holder.btnCheckbox.setTag(list.get(position));
        // Rows are recycled, so the checkbox is set from the activity's selection on every bind.
        holder.btnCheckbox.setChecked(((SendGameRequestActivity) context).isSelected(list.get(position)));
        holder.btnCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGameRequestActivity activity = (SendGameRequestActivity) context;
                activity.updateSelection(holder.btnCheckbox.getTag());
            }
        });
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
