package com.quamevex.ludojackpot;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.Common.ChatController;
import com.quamevex.ludojackpot.Objects.StartGameBO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Live games in the database as the players' devices write them, and reads of the database for tests. */
public final class LiveGames {
    private LiveGames() {
    }

    /** A game written as DashboardActivity.CreateGame and the players' AddParticipant calls write it; returns its id. */
    public static String write(String amount, String status, ParticipantBO creator, ParticipantBO... others) {
        StartGameBO game = new StartGameBO();
        game.GameId = creator.UserId + "" + System.currentTimeMillis();
        game.CreatedBy = "" + creator.UserId;
        game.UserName = creator.UserName;
        game.GameAmount = amount;
        game.CreatedTime = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        game.Status = status;
        game.GameMode = StartGameBO.GameModeBGYR;
        game.Participants.put("" + creator.UserId, creator);
        for (ParticipantBO p : others) {
            game.Participants.put("" + p.UserId, p);
        }
        FirebaseDatabase.getInstance().getReference(ChatController.getInstance().kBaseNode).child(game.GameId)
                .child("GameInfo").setValue(game);
        AppTestSupport.waitUntil(() -> read(game.GameId + "/GameInfo/GameId") != null);
        return game.GameId;
    }

    /** A seed user in a game, with the device token the seed data gives him. */
    public static ParticipantBO player(long userId, String name, long status) {
        ParticipantBO p = new ParticipantBO();
        p.UserId = userId;
        p.UserName = name;
        p.Status = status;
        p.DeviceToken = "seed-device-" + userId;
        p.Order = userId;
        return p;
    }

    /** The value under LiveGames25/path now (HashMap, Long, String...), or null. */
    public static Object read(String path) {
        return read(path, AppTestSupport::waitUntil);
    }

    /** As read(path), running the looper with the given wait. */
    public static Object read(String path, Consumer<BooleanSupplier> waitUntil) {
        final Object[] value = {null};
        final boolean[] done = {false};
        FirebaseDatabase.getInstance().getReference(ChatController.getInstance().kBaseNode).child(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue(Object.class);
                        done[0] = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        waitUntil.accept(() -> done[0]);
        return value[0];
    }

    /** Row i of a list once it is laid out. */
    public static View row(RecyclerView list, int i) {
        AppTestSupport.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > i;
        });
        return list.getChildAt(i);
    }
}
