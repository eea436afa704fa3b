/*
 * Binds a list of ChatMessageBO to chat_message_cell rows. A row counts as the user's own only
 * when its senderID equals currentUserId. refresh swaps in a new list and user id and rebinds
 * every row.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevex.ludojackpot.Objects.ChatMessageBO;
import com.quamevex.ludojackpot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The game chat list: each row shows sender name, text and time. The signed-in user's own
 * messages sit on the right in a green bubble, others' on the left in a white one.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private final Context context;
    /**
     * Starts empty, so a null list from the constructor still gives a count of 0.
     */
    private List<ChatMessageBO> messages = new ArrayList<>();
    private String currentUserId;

    public ChatAdapter(Context context, List<ChatMessageBO> messages, String currentUserId) {
        this.context = context;
        this.currentUserId = currentUserId;
        if (messages != null)
            this.messages = messages;
    }

    /**
     * The list is held by reference, and a null list becomes an empty one.
     */
    public void refresh(List<ChatMessageBO> messages, String currentUserId) {
        this.messages = messages != null ? messages : new ArrayList<ChatMessageBO>();
        this.currentUserId = currentUserId;
        notifyDataSetChanged();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_message_cell, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ChatMessageBO bo = messages.get(position);
        // A message with no senderID is never shown as the user's own.
        boolean own = bo.senderID != null && bo.senderID.equals(currentUserId);
        holder.tvSender.setText(bo.senderName);
        holder.tvMessage.setText(bo.message);
        holder.tvTime.setText(bo.timestamp);
        holder.row.setGravity(own ? Gravity.END : Gravity.START);
        holder.bubble.setBackgroundColor(own ? Color.parseColor("#DCF8C6") : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row, bubble;
        final TextView tvSender, tvMessage, tvTime;

        ChatViewHolder(View itemView) {
            super(itemView);
            row = (LinearLayout) itemView.findViewById(R.id.llChatRow);
            bubble = (LinearLayout) itemView.findViewById(R.id.llChatBubble);
            tvSender = (TextView) itemView.findViewById(R.id.tvChatSender);
            tvMessage = (TextView) itemView.findViewById(R.id.tvChatMessage);
            tvTime = (TextView) itemView.findViewById(R.id.tvChatTime);
        }
    }
}
