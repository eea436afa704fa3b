/*
 * Shows users as friend rows in a RecyclerView and turns button taps into friend-relation calls on
 * the server. Each row's Status picks which buttons appear. The add button sends a Pending
 * request, while confirm and reject update the existing relation by MappingId. After a
 * server-confirmed success the adapter asks the hosting FriendsActivity to reload through
 * getUsersList, and add and confirm also push a notification through Firebase. The user ID, token
 * and name come from USER_PREF shared preferences, and context must be a FriendsActivity because
 * the callbacks cast it.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quamevex.ludojackpot.Activity.FriendsActivity;
import com.quamevex.ludojackpot.BusinessLayer.Layer.UserBusinessLayer;
import com.quamevex.ludojackpot.BusinessLayer.Objects.AddFriendBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.FriendModel;
import com.quamevex.ludojackpot.BusinessLayer.Objects.UserDetailBO;
import com.quamevex.ludojackpot.Extras.AppConstants;
import com.quamevex.ludojackpot.R;
import com.quamevex.ludojackpot.WebaccessLayer.Parser.RestClient;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.personalchat.ChatNotificationRequest;

import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewFriendAdaptor extends RecyclerView.Adapter<AddFriendViewHolder> {
    /**
     * Starts as an immutable empty list, but the constructor and Refresh replace it with the
     * caller's list, which is held by reference and not copied.
     */
    List<UserDetailBO> list = Collections.emptyList();
    Context context;
    public AddNewFriendAdaptor(List<UserDetailBO> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * Swaps in a whole new list and redraws every row. notifyDataSetChanged gives no per-item
     * animations.
     */
    public void Refresh(List<UserDetailBO> listData){
        this.list = listData;
        notifyDataSetChanged();
    }
    // Create new views (invoked by the layout manager)
    @Override
    public AddFriendViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addfriendlayoutcell, parent, false);

        // create ViewHolder
        AddFriendViewHolder viewHolder = new AddFriendViewHolder(itemLayoutView);

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final AddFriendViewHolder holder, final int position) {
        // Final so the anonymous reject listener below can capture this row's mapping ID at bind
        // time.
        final int friendId;
        final int mappingId;
        friendId=list.get(position).UserId;
        mappingId=list.get(position).MappingId;
        holder.title.setText(list.get(position).Name);
        // Both buttons are reset to their defaults first, because a recycled holder keeps the
        // visibility and image of the row it last showed.
        holder.btnAddFriend.setVisibility(View.VISIBLE);
        holder.btnRejectFriend.setVisibility(View.GONE);
        // A Status 3 row shows both buttons, and the add button becomes a check mark that confirms
        // the relation instead of sending a new request.
        if((list.get(position).Status ==3)){
            holder.btnRejectFriend.setVisibility(View.VISIBLE);
            holder.btnAddFriend.setVisibility(View.VISIBLE);
            holder.btnAddFriend.setImageResource(R.drawable.checkimage);
        }else if(list.get(position).Status == 1 || list.get(position).Status ==3 || list.get(position).Status ==4){
            // Statuses 1 and 4 hide the add button too, so with the reset above neither button
            // shows.
            holder.btnAddFriend.setVisibility(View.GONE);
        }else if(list.get(position).Status == 0 ){
            // A Status 0 row shows the plus image, and a tap sends a new request.
            holder.btnAddFriend.setVisibility(View.VISIBLE);
            holder.btnAddFriend.setImageResource(R.drawable.plus);
        }
        else{
            // Any other status, for example 2, hides both buttons.
            holder.btnAddFriend.setVisibility(View.GONE);
            holder.btnRejectFriend.setVisibility(View.GONE);

        }

        // The click re-reads Status to choose between confirm and a new request, which matches the
        // check or plus image set above.
        holder.btnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((list.get(position).Status ==3)){
                    hitConfirmFriendService(list.get(position));
                }else{
                    hitAddFriendService(list.get(position));
                }

            }
        });
        // Reject needs only the mapping ID captured above, and its button is visible only for
        // Status 3 rows.
        holder.btnRejectFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitRejectFriendService(mappingId);
            }
        });
    }
    /**
     * Sends a Pending friend request from the stored user to this row's user. On HTTP 200 with a
     * body status of 200, it notifies the friend, reloads the list and shows a success toast. A
     * different body status toasts the server's message, another HTTP code toasts the response
     * message, and a network failure toasts the error text.
     */
    private void hitAddFriendService(final  UserDetailBO friend) {
        // With nothing stored, the user ID falls back to 0 and the token to an empty string, and
        // the call is still made with those values.
        SharedPreferences sharedpreferences = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int userId = sharedpreferences.getInt("UserId", 0);
        String token = sharedpreferences.getString("Token", "");
        UserBusinessLayer apiInterface = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        AddFriendBO friendToBeAdded = new AddFriendBO();
        friendToBeAdded.FriendId=friend.UserId;
        friendToBeAdded.UserId=userId;
        friendToBeAdded.Status="Pending";
        // The user ID, token and app version name go along with the request body. enqueue runs the
        // call in the background, and Retrofit delivers callbacks on the main thread on Android,
        // so the toasts and the list reload are safe to do there.
        Call<BaseParserObject> getApi = apiInterface.AddUserFriends(friendToBeAdded,userId,token, AppConstants.Version_name);
        getApi.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                // There are two checks: the HTTP status from the transport first, then the
                // server's own status code inside the body.
                if (response.code() == 200) {
                    BaseParserObject responseModel = response.body();
                    if(responseModel.getStatusCode()==200) {
                        SendNotifications(friend,FriendType.kNewFriend);
                        // This cast requires context to be a FriendsActivity, otherwise a
                        // successful request ends in a ClassCastException.
                        FriendsActivity activity = (FriendsActivity) context;
                        activity.getUsersList();
                        Toast.makeText(context,"Request Sent Successfully",Toast.LENGTH_SHORT).show();
                    }else
                    {
                        String message = responseModel.getStatusMessage();
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }

                } else {
                    String responseError = response.message();
                    Toast.makeText(context,responseError,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                Toast.makeText(context, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Approves an incoming request by setting the relation with this MappingId to APV/Approved. On
     * success it notifies the requester and reloads the list without a toast, and errors are
     * reported the same way as in hitAddFriendService.
     */
    private void hitConfirmFriendService(final  UserDetailBO friend) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int userId = sharedpreferences.getInt("UserId", 0);
        String token = sharedpreferences.getString("Token", "");
        UserBusinessLayer apiInterface = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        FriendModel friendToBeAdded = new FriendModel();
        friendToBeAdded.MappingId=friend.MappingId;
        friendToBeAdded.StatusCode="APV";
        friendToBeAdded.Status="Approved";
        Call<BaseParserObject> getApi = apiInterface.UpdateUserFriendRelation(friendToBeAdded,userId,token, AppConstants.Version_name);
        getApi.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                if (response.code() == 200) {
                    BaseParserObject responseModel = response.body();
                    if(responseModel.getStatusCode()==200) {
                        SendNotifications(friend,FriendType.kConfirmFriend);
                        FriendsActivity activity = (FriendsActivity) context;
                        activity.getUsersList();
                    }else
                    {
                        String message = responseModel.getStatusMessage();
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }

                } else {
                    String responseError = response.message();
                    Toast.makeText(context,responseError,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                Toast.makeText(context, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Selects the notification text in SendNotifications. kRejectFriend matches neither branch
     * there, so it would leave the message empty.
     */
    enum FriendType {
        kNewFriend,
        kConfirmFriend,
        kRejectFriend
    }
    /**
     * Pushes a Friend-type notification to the other user's device, with the stored user's name in
     * the text. The response body is read but not used, onFailure does nothing, and any exception
     * while building the request is caught, so a notification problem cannot disturb the caller's
     * success handling.
     */
    private void SendNotifications(UserDetailBO user,FriendType type){
        try{
            // Wraps the single recipient device ID in the array form that formChatRequest takes.
            String[] deviceids= new String[]{user.DeviceId};
            SharedPreferences sharedpreferences = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            int userId = sharedpreferences.getInt("UserId", 0);
            String userName = sharedpreferences.getString("UserName", "");
            String notificationType="Friend";
            String message="";
            if(type==FriendType.kNewFriend){
                // For example, a stored UserName of Player1 gives "Player1 has sent you friend
                // request".
                message=userName+" has sent you friend request";
            }else if(type==FriendType.kConfirmFriend){
                message=userName+" has accepted your friend request";
            }

            // The second argument is passed empty, and the sender's user ID is sent as a string.
            JsonObject request= ChatNotificationRequest.formChatRequest(message,"",userId+"",deviceids,notificationType);
            // Uses the separate Firebase Retrofit instance, not the game API instance that the hit
            // methods use.
            UserBusinessLayer layer=  RestClient.getRetrofitFireBaseInstance().create(UserBusinessLayer.class);
            Call<ResponseBody> call= layer.SendFirebase(request);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> request, Response<ResponseBody> response) {
                    response.body();
                }

                @Override
                public void onFailure(Call<ResponseBody> request, Throwable t) {

                }
            });
        }catch (Exception ex){
        }
    }

    /**
     * Marks the relation with this MappingId as REJ/Rejected. It sends no notification; on success
     * it reloads the list and toasts "Request Rejected", and errors are reported the same way as
     * in the other hit methods.
     */
    private void hitRejectFriendService(int mappingId) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        int userId = sharedpreferences.getInt("UserId", 0);
        String token = sharedpreferences.getString("Token", "");
        UserBusinessLayer apiInterface = RestClient.getRetrofitInstance().create(UserBusinessLayer.class);
        FriendModel friendToBeAdded = new FriendModel();
        friendToBeAdded.MappingId=mappingId;
        friendToBeAdded.StatusCode="REJ";
        friendToBeAdded.Status="Rejected";
        Call<BaseParserObject> getApi = apiInterface.UpdateUserFriendRelation(friendToBeAdded,userId,token, AppConstants.Version_name);
        getApi.enqueue(new Callback<BaseParserObject>() {
            @Override
            public void onResponse(Call<BaseParserObject> call, Response<BaseParserObject> response) {
                if (response.code() == 200) {
                    BaseParserObject responseModel = response.body();
                    if(responseModel.getStatusCode()==200) {
                        FriendsActivity activity = (FriendsActivity) context;
                        activity.getUsersList();
                        Toast.makeText(context,"Request Rejected",Toast.LENGTH_SHORT).show();
                    }else
                    {
                        String message = responseModel.getStatusMessage();
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }

                } else {
                    String responseError = response.message();
                    Toast.makeText(context,responseError,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<BaseParserObject> call, Throwable t) {
                Toast.makeText(context, "Something went wrong...Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Counts whichever list was set last, so an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
