/*
 * Keeps one shared client for a Firebase Realtime Database tree under kBaseNode, where each child
 * key is a game id holding a GameInfo node (fields plus a Participants map keyed by user id), a
 * Moves list, a NewMessage list and a DiceRotation node. ObserveGames watches waiting games and
 * sorts them into liveGames and tournamentGames. SetGame then binds the controller to one game id
 * and keeps gameBO in step with its GameInfo; the move, message and dice listeners are started
 * afterwards and key on gameBO.GameId. Every result goes back through the one
 * ChatControllerListener given to SetListener, tagged with one of the k response names, so
 * SetListener has to run before any query is started. The Remove and end methods detach those
 * listeners and cancel the pending disconnect write.
 */
package com.quamevex.ludojackpot.Common;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.OnDisconnect;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ParticipantBO;
import com.quamevex.ludojackpot.Objects.ChatMessageBO;
import com.quamevex.ludojackpot.Objects.MovesBO;
import com.quamevex.ludojackpot.Objects.StartGameBO;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Singleton; all shared state (current game, game lists, listener handles) lives in instance
 * fields and is changed by callbacks the database delivers later, not by the calls that register
 * them.
 */
public class ChatController {


    /**
     * Created eagerly when the class loads, and the constructor calls
     * FirebaseDatabase.getInstance, so the default Firebase app must already be set up before
     * getInstance is first used.
     */
    private static volatile ChatController sSoleInstance = new ChatController();
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * The game the current user is bound to. ObserveGames sets it for a waiting game this user
     * created, the SetGame listener rewrites it on each snapshot, and that listener sets it to
     * null on an id mismatch; most write methods return early while it is null.
     */
    public StartGameBO gameBO;
    /**
     * Waiting games whose UserName is not "Admin", newest first; only the ObserveGames handlers
     * and RemoveObservingGames change it.
     */
    public ArrayList<StartGameBO> liveGames;
    /**
     * Waiting games created under UserName "Admin"; ObserveGames adds and replaces entries here
     * but no handler removes them, and RemoveObservingGames does not clear it.
     */
    public ArrayList<StartGameBO> tournamentGames;
    /**
     * Moves of the bound game in key order, rebuilt from empty each time GetChildMovesUpdate
     * attaches.
     */
    public ArrayList<MovesBO> gameMoves;
    /**
     * userId is the current user's id as text and must parse as a long for RemoveMeFromOtherGames;
     * it is also used directly as the Participants child key. gameid is the id last passed to
     * SetGame.
     */
    public String userId,gameid;
    ValueEventListener thisEventListener;
    /**
     * Each reference is paired with the listener handle next to it, and both have to be kept so
     * removeEventListener can detach the exact listener that was added.
     */
    DatabaseReference thisGame,messagesReference,movesReference,rotationReference,connectedRef,allGames,movesStausReference;
    ChildEventListener listenerAllGames;
    ValueEventListener listenerMovementStatus;
    ChildEventListener listenerAllMessages,listenerAllMoves,listenerRotation,listenerMoveStatus;
    /**
     * Participant status codes written to Participants/<id>/Status. A Left participant (100)
     * counts as gone in the cleanup scans and in ChangeMovesCountStatus.
     */
    public static final int Waiting = 10;
    public static final int Playing = 11;
    public static final int Left = 100;
    public static final int AdminUserid = 140;

    public static final int First = 1;
    public static final int Second = 2;
    public static final int Third = 3;
    public static final int Fourth = 4;
    /**
     * MovesCount given to each participant as they join through AddParticipant.
     */
    public static final int FreeMovesCount = 5;

    /**
     * The strings from here on are either response names passed to onResponseReceived or literal
     * values and node names stored in the database; kDiceRotation serves as both.
     */
    public String kGameDetails = "GameDetails";
    public String kParticipantDetails = "ParticipantDetails";
    public String kAllGames = "AllGames";
    public String kNewGame = "NewGame";
    public String kGameUpdate = "GameUpdate";
    public String kGameRemoved = "GameRemoved";
    /**
     * Root node under which every game is stored; every path in this class starts here.
     */
    public String kBaseNode = "LiveGames25";
    /**
     * Stored as GameInfo/Status; ObserveGames queries for this exact value, so a different
     * spelling keeps a game out of the lists.
     */
    public String kWaiting = "Waiting";
    public String kStarted = "Started";
    public String kMatchAbandoned = "MatchAbandoned";
    public String kToStarted = "ToStarted";
    public String kMatchOver = "MatchOver";
    public String kNewMove = "NewMove";
    public String kNewMessage = "NewMessage";
    public String kDiceRotation = "DiceRotation";
    public String kNewParticipant = "NewParticipant";
    public String kParticipantStatus = "ParticipantStatus";
    /**
     * Server-side write registered by AddDisconnectReference; the database applies it when this
     * client's connection drops, unless cancel() is called first.
     */
    OnDisconnect onDisconnectRef;

    ChatControllerListener listener;
    /**
     * The result's type depends on the name: StartGameBO or null for kGameDetails and kNewGame,
     * MovesBO for kNewMove, ChatMessageBO for kNewMessage, Boolean for kNewParticipant,
     * ParticipantBO or null for kParticipantDetails, and null for kAllGames and kGameUpdate.
     */
    public interface ChatControllerListener {
        public void onResponseReceived(String responseName,Object result);
    }

    public static ChatController getInstance() {
        return sSoleInstance;
    }



    private ChatController()
    {
        // Root reference that every game path below is built from.
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        gameBO = new StartGameBO();
        liveGames = new ArrayList<StartGameBO>();
        tournamentGames  = new ArrayList<StartGameBO>();
        gameMoves  = new ArrayList<MovesBO>();
    }


    /**
     * Turns one game's raw map into a StartGameBO. Without a GameInfo key, or without a GameId
     * inside it, the result has a null GameId and no participants, and callers treat that as "not
     * a game". Participant entries without a UserId are skipped. Numbers read from the database
     * arrive as Long, hence the Long casts.
     */
    private StartGameBO getChildFromHash(HashMap<String,Object> hashObj) {
        StartGameBO game = new StartGameBO();
        if(hashObj.containsKey("GameInfo")) {
            HashMap<String,Object> gameInfo = (HashMap)hashObj.get("GameInfo");
            game.GameId = (String) gameInfo.get("GameId");
            game.GameAmount = (String) gameInfo.get("GameAmount");
            game.CreatedBy = (String) gameInfo.get("CreatedBy");
            if(gameInfo.containsKey("CreatedTime"))
                game.CreatedTime = (String) gameInfo.get("CreatedTime");
            game.UserName = (String) gameInfo.get("UserName");
            game.Status = (String) gameInfo.get("Status");
            game.GameMode = (String) gameInfo.get("GameMode");

            if(game.GameId == null)
                return game;

            if(gameInfo.containsKey("Participants")) {
                HashMap<String, HashMap> parti = (HashMap) gameInfo.get("Participants");
                for (HashMap<String, Object> m : parti.values()) {
                    if(m.containsKey("UserId")) {
                        ParticipantBO partBO = new ParticipantBO();
                        partBO.UserName = (String) m.get("UserName");
                        // A missing IsDisconnected means connected (0); otherwise it holds the
                        // server timestamp from AddDisconnectReference or the 0 written by
                        // SetUserConnected.
                        partBO.IsDisconnected = m.containsKey("IsDisconnected")?(long) m.get("IsDisconnected"):0;
                        partBO.UserId = (Long) m.get("UserId");
                        partBO.Status = (Long) m.get("Status");
                        partBO.ProfilePhoto = (String) m.get("ProfilePhoto");
                        partBO.DeviceToken = (String) m.get("DeviceToken");
                        // only participants with status 0 are listed
                        if(partBO.Status == 0) {
                            // Keyed by the decimal text of UserId (UserId 42 gives "42"), the same
                            // form as userId, so keySet().contains(userId) checks elsewhere line
                            // up with this map.
                            game.Participants.put("" + partBO.UserId, partBO);
                        }
                    }
                }
            }

            if(game.GameId != null && game.Status != null && game.Status.equals(kMatchOver)) {
                Log.d("Game Id",game.GameId);
                Log.d("Game Status",game.Status);
            }
        }

        return game;
    }

    /**
     * Restarts the waiting-games query. The old listener is detached first so two listeners never
     * feed the lists at once. The database sends onChildAdded for every game that already matches
     * and then for each new one, onChildChanged while a matching game changes, and onChildRemoved
     * when a game is deleted or its status leaves Waiting.
     */
    public void ObserveGames() {

        RemoveObservingGames();

        allGames = mFirebaseDatabaseReference.child(kBaseNode);
        // Server-side filter on the nested GameInfo/Status path, so only games whose status is
        // exactly kWaiting reach these handlers.
        listenerAllGames  = allGames.orderByChild("GameInfo/Status").equalTo(kWaiting).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Object objData = dataSnapshot.getValue(Object.class);
                Log.d("Key",dataSnapshot.getKey());
                // Any key containing this fixed digit string is deleted from the server and is not
                // listed or reported.
                if(dataSnapshot.getKey() != null && dataSnapshot.getKey().contains("2106202013")) {
                    ChatController.getInstance().RemoveGameIdDetailsFor(dataSnapshot.getKey());
                    return;
                }

                HashMap<String,Object> hashObj = (HashMap<String,Object>)objData;
                StartGameBO game = getChildFromHash(hashObj);
                // A game without an id produces no callback at all.
                if(game.GameId != null) {
                    Log.d("Status",game.Status);
                    int pcount = 0;

                    // getChildFromHash keeps only Status-0 participants, so pcount counts those
                    // alone; four of them mark the game as full.
                    if(game.Participants != null && game.Participants.values() != null && game.Participants.values().size()>0) {
                        ArrayList<ParticipantBO> pList = new ArrayList(game.Participants.values());
                        pcount = pList.size();
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
                    ParsePosition pos = new ParsePosition(0);
                    Date strtDate = game.CreatedTime != null ? formatter.parse(game.CreatedTime, pos) : null;
                    Date curDate = new Date();
                    long diff = strtDate != null ? curDate.getTime() - strtDate.getTime() : 0;
                    // Integer division: a diff of 150000 ms gives (150000 / 1000) / 60 = 2
                    // minutes.
                    long minute = (diff / 1000) / 60;

                    Boolean canProg = true;
                    Boolean isFound = false;
                    // A waiting game is listed when it is not full or when the current user
                    // created it. For example, pcount 4 with another creator skips this branch and
                    // tries the Admin branch below.
                    if (game.Status != null && game.Status.equals(kWaiting) && canProg && (pcount != 4 || game.CreatedBy.equalsIgnoreCase(ChatController.getInstance().userId))) {

                        // The fresh object is put at the old entry's index and the old entry is
                        // removed. The break right after changing the list is needed, because
                        // continuing a for-each over a modified ArrayList throws
                        // ConcurrentModificationException.
                        for (StartGameBO bo : liveGames) {
                            if (game.GameId.equals(bo.GameId)) {
                                isFound = true;
                                liveGames.add(liveGames.indexOf(bo), game);
                                liveGames.remove(bo);
                                break;
                            }
                        }


                        for (StartGameBO bo : tournamentGames) {
                            if (game.GameId.equals(bo.GameId)) {
                                isFound = true;
                                tournamentGames.add(tournamentGames.indexOf(bo), game);
                                tournamentGames.remove(bo);
                                break;
                            }
                        }

                        // Games not listed before go to the front of their list, Admin games to
                        // tournamentGames and all others to liveGames, which keeps both lists
                        // newest first.
                        if (!isFound) {
                            if (!game.UserName.equals("Admin")) {
                                liveGames.add(0, game);
                            } else {
                                tournamentGames.add(0, game);
                            }
                        }

                        // The current user's own waiting game becomes gameBO without going through
                        // SetGame.
                        if (game.CreatedBy.equalsIgnoreCase(ChatController.getInstance().userId)) {
                            gameBO = game;
                        }

                    } else if (game.Status != null && game.Status.equals(kWaiting) && canProg && game.UserName.equalsIgnoreCase("Admin")) {

                        // Reached for full games created by someone else; only Admin games are
                        // still listed, in tournamentGames, while a full non-Admin game is left
                        // out.
                        for (StartGameBO bo : tournamentGames) {
                            if (game.GameId.equals(bo.GameId)) {
                                isFound = true;
                                tournamentGames.add(tournamentGames.indexOf(bo), game);
                                tournamentGames.remove(bo);
                                break;
                            }
                        }

                        if (!isFound && game.UserName.equals("Admin")) {
                            tournamentGames.add(0, game);
                        }

                    }

                    // Fires for every game that has an id, even when neither list changed.
                    listener.onResponseReceived(kAllGames, null);
                }else  {
                    if(game.GameId == null) {
                        Log.d("KeyGames",dataSnapshot.getKey());
                        if (dataSnapshot.getKey() != null) {
                        }
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Uses the same listing rules as onChildAdded, but never assigns gameBO, and it
                // also drops games that have started or are full.
                HashMap<String,Object> hashObj = (HashMap<String,Object>)dataSnapshot.getValue(Object.class);
                StartGameBO game = getChildFromHash(hashObj);

                if(game.GameId != null) {

                    int pcount = 0;

                    if(game.Participants != null && game.Participants.values() != null && game.Participants.values().size()>0) {
                        ArrayList<ParticipantBO> pList = new ArrayList(game.Participants.values());
                        pcount = pList.size();
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
                    ParsePosition pos = new ParsePosition(0);
                    Date strtDate = game.CreatedTime != null ? formatter.parse(game.CreatedTime, pos) : null;
                    Date curDate = new Date();
                    long diff = strtDate != null ? curDate.getTime() - strtDate.getTime() : 0;
                    long minute = (diff / 1000) / 60;
                    Boolean canProg = true;

                    Boolean isFound = false;
                    // Unlike onChildAdded, this condition does not test canProg, though canProg is
                    // still true here.
                    if (game.Status != null && game.Status.equals(kWaiting) && (pcount != 4 || game.CreatedBy.equalsIgnoreCase(ChatController.getInstance().userId))) {

                        for (StartGameBO bo : liveGames) {
                            if (game.GameId.equals(bo.GameId)) {
                                isFound = true;
                                liveGames.add(liveGames.indexOf(bo), game);
                                liveGames.remove(bo);
                                break;
                            }
                        }

                        for (StartGameBO bo : tournamentGames) {
                            if (game.GameId.equals(bo.GameId)) {
                                isFound = true;
                                tournamentGames.add(tournamentGames.indexOf(bo), game);
                                tournamentGames.remove(bo);
                                break;
                            }
                        }

                        if (!isFound) {
                            if (!game.UserName.equals("Admin")) {
                                liveGames.add(0, game);
                            } else {
                                tournamentGames.add(0, game);
                            }
                        }

                    } else   if (game.Status != null && game.Status.equals(kWaiting) && canProg && game.UserName.equalsIgnoreCase("Admin")) {

                        for (StartGameBO bo : tournamentGames) {
                            if (game.GameId.equals(bo.GameId)) {
                                isFound = true;
                                tournamentGames.add(tournamentGames.indexOf(bo), game);
                                tournamentGames.remove(bo);
                                break;
                            }
                        }

                        if (!isFound && game.UserName.equals("Admin")) {
                            tournamentGames.add(0, game);
                        }
                    }   else if(game.Status != null && game.Status.equals(kStarted)) {

                        // A Started game leaves liveGames; any copy in tournamentGames stays.
                        for(StartGameBO bo : liveGames) {
                            if(game.GameId.equals(bo.GameId)) {
                                isFound = true;
                                liveGames.remove(bo);
                                break;
                            }
                        }
                    }

                    // && binds tighter than ||, so this reads (status set and not Waiting) or
                    // pcount == 4. Trace: the creator's own full waiting game is re-listed by the
                    // first branch above and then removed again here because pcount is 4.
                    if(game != null && game.Status != null && !game.Status.equals(kWaiting)  || pcount ==4) {
                        // game is a new object, so the listed one is found by its GameId
                        for(StartGameBO bo : liveGames) {
                            if(game.GameId.equals(bo.GameId)) {
                                liveGames.remove(bo);
                                break;
                            }
                        }
                    }

                    // Fires for every change to a game that has an id.
                    listener.onResponseReceived(kAllGames,null);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

                // The removed child's last value; a null value gives no callback.
                Object objData = dataSnapshot.getValue(Object.class);
                if(objData == null) {
                    return;
                }


                HashMap<String,Object> hashObj = (HashMap<String,Object>)objData;
                final StartGameBO gameTemp = getChildFromHash(hashObj);

                // When the removed game is the bound one, its node is read again once: if it is
                // gone, kGameRemoved carries the id; if it still exists, only its status moved out
                // of the query and nothing is reported from here.
                if(gameBO != null && gameBO.GameId != null && gameBO.GameId.equals(gameTemp.GameId)) {
                    mFirebaseDatabaseReference.child(kBaseNode).child(gameTemp.GameId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Object objData = dataSnapshot.getValue(Object.class);
                            if(objData != null) {
                                HashMap<String,Object> hashObj = (HashMap<String,Object>)objData;
                                getChildFromHash(hashObj);
                            } else {
                                listener.onResponseReceived(kGameRemoved,gameTemp.GameId);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

                // Removal is by GameId and touches only liveGames, then the listener is told to
                // refresh.
                for(StartGameBO bo : liveGames) {
                    if(bo.GameId.equals(gameTemp.GameId)) {
                        liveGames.remove(bo);
                        break;
                    }
                }
                listener.onResponseReceived(kAllGames,null);

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Both the list clear and the detach happen only while a query is active; tournamentGames is
     * kept either way.
     */
    public void RemoveObservingGames() {
        if(allGames != null) {
            liveGames.clear();
            allGames.removeEventListener(listenerAllGames);
            allGames = null;
        }
    }

    /**
     * One-time read that always answers once with kGameDetails: the parsed game, or null if the
     * node is missing or the read is cancelled. The game can still have a null GameId when
     * GameInfo is absent.
     */
    public void getGameInfo(String gameid) {
        mFirebaseDatabaseReference.child(kBaseNode).child(gameid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object objData = dataSnapshot.getValue(Object.class);

                if(objData != null) {
                    HashMap<String, Object> hashObj = (HashMap<String, Object>) objData;
                    StartGameBO game = getChildFromHash(hashObj);
                    ChatController.this.listener.onResponseReceived(kGameDetails, game);
                } else {
                    ChatController.this.listener.onResponseReceived(kGameDetails, null);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ChatController.this.listener.onResponseReceived(kGameDetails, null);
            }
        });
    }

    /**
     * One-time scan of every game. It deletes MatchOver games where no participant has status
     * Left, and every MatchAbandoned game. For example, a MatchOver game with statuses {11, 100}
     * is kept and one with {11, 11} is deleted.
     */
    public void ClearGames() {
        mFirebaseDatabaseReference.child(kBaseNode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object objData = dataSnapshot.getValue(Object.class);
                // getValue is null when kBaseNode has no children.
                if(objData == null)
                    return;

                if(objData != null) {
                    HashMap<String, Object> objects = (HashMap<String, Object>) objData;
                    Set<String> keymap = objects.keySet();
                    for (String key : keymap) {
                        HashMap<String, Object> hashObj = (HashMap<String, Object>) objects.get(key);
                        // Uses the parser that keeps participants of every status, so Left entries
                        // are still there to count.
                        StartGameBO game = getChildFromRemoving(hashObj);
                        if(game != null) {
                            if (game.GameId != null && game.Status != null && game.Status.equals(kMatchOver)) {
                                Log.d("Game Id", game.GameId);
                                Log.d("Game Status", game.Status);

                                Predicate<ParticipantBO> hasLeft = new Predicate<ParticipantBO>() {
                                    @Override
                                    public boolean apply(ParticipantBO participantBO) {
                                        return participantBO.Status == Left;
                                    }
                                };

                                // Copies out the participants whose Status equals Left; an empty
                                // result means nobody left.
                                Collection<ParticipantBO> leftParts = filter(game.Participants.values(), hasLeft);
                                Object[] lefts = leftParts.toArray();
                                if (lefts.length == 0) {
                                    ChatController.getInstance().RemoveGameIdDetailsFor(game.GameId);
                                }

                            } else if(game.GameId != null && game.Status != null && game.Status.equals(kMatchAbandoned)) {
                                ChatController.getInstance().RemoveGameIdDetailsFor(game.GameId);
                            }
                        }

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Like ClearGames, but more aggressive: every MatchOver and MatchAbandoned game is deleted,
     * and so is any Waiting game with exactly one Left participant. For example, Waiting with {10,
     * 100} is deleted, while {100, 100} has two Left entries and is kept.
     */
    public void ClearAllGames() {
        mFirebaseDatabaseReference.child(kBaseNode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object objData = dataSnapshot.getValue(Object.class);
                if(objData == null)
                    return;

                if(objData != null) {
                    HashMap<String, Object> objects = (HashMap<String, Object>) objData;
                    Set<String> keymap = objects.keySet();
                    for (String key : keymap) {
                        HashMap<String, Object> hashObj = (HashMap<String, Object>) objects.get(key);
                        StartGameBO game = getChildFromRemoving(hashObj);
                        if(game != null) {
                            if (game.GameId != null && game.Status != null && game.Status.equals(kMatchOver)) {

                                ChatController.getInstance().RemoveGameIdDetailsFor(game.GameId);

                            }else if(game.GameId != null && game.Status != null && game.Status.equals(kWaiting)) {

                                Log.d("Game Id", game.GameId);
                                Log.d("Game Status", game.Status);

                                Predicate<ParticipantBO> hasLeft = new Predicate<ParticipantBO>() {
                                    @Override
                                    public boolean apply(ParticipantBO participantBO) {
                                        return participantBO.Status == Left;
                                    }
                                };

                                Collection<ParticipantBO> leftParts = filter(game.Participants.values(), hasLeft);
                                Object[] lefts = leftParts.toArray();
                                if (lefts.length == 1) {
                                    ChatController.getInstance().RemoveGameIdDetailsFor(game.GameId);
                                }

                            } else if(game.GameId != null && game.Status != null && game.Status.equals(kMatchAbandoned)) {
                                ChatController.getInstance().RemoveGameIdDetailsFor(game.GameId);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same parsing as getChildFromHash except that participants of every status are kept and
     * MovesCount is read, while DeviceToken is not. The cleanup scans need the Left (100) entries
     * that the Status-0 filter would drop. It never returns null.
     */
    private StartGameBO getChildFromRemoving(HashMap<String,Object> hashObj) {
        StartGameBO game = new StartGameBO();
        if(hashObj.containsKey("GameInfo")) {
            HashMap<String,Object> gameInfo = (HashMap)hashObj.get("GameInfo");
            game.GameId = (String) gameInfo.get("GameId");
            game.GameAmount = (String) gameInfo.get("GameAmount");
            game.GameMode = (String) gameInfo.get("GameMode");
            game.CreatedBy = (String) gameInfo.get("CreatedBy");
            if(gameInfo.containsKey("CreatedTime"))
                game.CreatedTime = (String) gameInfo.get("CreatedTime");
            game.UserName = (String) gameInfo.get("UserName");
            game.Status = (String) gameInfo.get("Status");

            if(game.GameId == null)
                return game;

            if(gameInfo.containsKey("Participants")) {
                HashMap<String, HashMap> parti = (HashMap) gameInfo.get("Participants");
                for (HashMap<String, Object> m : parti.values()) {
                    if(m.containsKey("UserId")) {
                        ParticipantBO partBO = new ParticipantBO();
                        partBO.UserName = (String) m.get("UserName");
                        partBO.IsDisconnected = m.containsKey("IsDisconnected")?(long) m.get("IsDisconnected"):0;
                        partBO.UserId = (Long) m.get("UserId");
                        partBO.Status =  (Long) m.get("Status");
                        partBO.MovesCount =  (Long) m.get("MovesCount");
                        partBO.ProfilePhoto = (String) m.get("ProfilePhoto");
                        game.Participants.put("" + partBO.UserId, partBO);
                    }
                }
            }

            if(game.GameId != null && game.Status != null && game.Status.equals(kMatchOver)) {
                Log.d("Game Id",game.GameId);
                Log.d("Game Status",game.Status);
            }

        }

        return game;
    }

    /**
     * Walks liveGames and, for each game other than currentGameId, takes the current user out: a
     * listed participant entry is deleted through RemoveMeFromGame, and a game the user created is
     * deleted whole. Long.parseLong throws NumberFormatException when userId is not numeric.
     */
    private void RemoveMeFromOtherGames(String currentGameId) {
        long uid = Long.parseLong(ChatController.getInstance().userId);
        for(StartGameBO bo : liveGames) {
            if(!bo.GameId.equals(currentGameId)){
                // RemoveMeFromGame also detaches this controller's current GameInfo, message and
                // move listeners, not just the participant node for bo.GameId.
                for(ParticipantBO p : new ArrayList<ParticipantBO>(bo.Participants.values())) {
                    if(p.UserId == uid) {
                        RemoveMeFromGame(bo.GameId);
                        break;
                    }
                }

                if(bo.CreatedBy.equals(ChatController.getInstance().userId)) {
                    RemoveGameIdDetailsFor(bo.GameId);

                }
            }
        }
    }

    /**
     * The order matters: gameid is stored first because the snapshot listener compares against it,
     * other games are left next, and old listeners are dropped before a new persistent listener
     * goes on this game's GameInfo. gameBO is filled in only when the first snapshot arrives, so
     * the move, message and dice listeners need a set gameBO.GameId before they can attach.
     */
    public void SetGame(String gid) {

        gameid = gid;
        RemoveMeFromOtherGames(gameid);
        RemoveReferences();

        thisGame = mFirebaseDatabaseReference.child(kBaseNode).child(gid).child("GameInfo");


        thisEventListener = thisGame.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Object objData = dataSnapshot.getValue(Object.class);
                // A null snapshot (GameInfo deleted) leaves gameBO as it is and reports nothing.
                if(objData == null)
                    return;

                if(objData != null) {
                    HashMap<String, Object> hashObj = (HashMap<String, Object>) objData;
                    StartGameBO temp = new StartGameBO();
                    temp.GameId = hashObj.containsKey("GameId")?(String) hashObj.get("GameId"):"";
                    // A missing GameId becomes "", which has length 0 and so ends in the else
                    // branch. Any mismatch nulls gameBO, and then the guarded write methods return
                    // early until a later snapshot matches gameid.
                    if(temp.GameId.length() > 0 && temp.GameId.equals(gameid)) {
                        if (gameBO == null)
                            gameBO = new StartGameBO();
                        gameBO.GameId = hashObj.containsKey("GameId")?(String) hashObj.get("GameId"):"";
                        gameBO.GameAmount = (String) hashObj.get("GameAmount");
                        gameBO.CreatedBy = (String) hashObj.get("CreatedBy");
                        gameBO.GameMode = (String) hashObj.get("GameMode");
                       if(hashObj.containsKey("CreatedTime"))
                           gameBO.CreatedTime = (String) hashObj.get("CreatedTime");
                        gameBO.UserName = (String) hashObj.get("UserName");
                        gameBO.Status = (String) hashObj.get("Status");
                        // The map is cleared before refilling so participants deleted on the
                        // server disappear too; unlike getChildFromHash, no status filter applies
                        // here.
                        gameBO.Participants.clear();
                        if(hashObj.containsKey("Participants")) {
                            HashMap<String, HashMap> parti = (HashMap) hashObj.get("Participants");

                            Log.d("Participants",parti.keySet().toString());
                            for (HashMap<String, Object> m : parti.values()) {
                                ParticipantBO partBO = new ParticipantBO();
                                if(m.containsKey("UserId")) {
                                    partBO.UserName = (String) m.get("UserName");
                                    partBO.UserId = (Long) m.get("UserId");
                                    partBO.Status =  (Long) m.get("Status");
                                    partBO.MovesCount =  (Long) m.get("MovesCount");
                                    // A missing Order counts as 0; AddParticipant stores the join
                                    // time in milliseconds, so a larger value means a later join.
                                    partBO.Order = m.containsKey("Order")?(long) m.get("Order"):0;
                                    partBO.ProfilePhoto = (String) m.get("ProfilePhoto");
                                    partBO.IsDisconnected = m.containsKey("IsDisconnected")?(long) m.get("IsDisconnected"):0;
                                    gameBO.Participants.put("" + partBO.UserId, partBO);
                                }
                            }
                        }

                    } else {
                        gameBO = null;
                    }

                    if (gameBO != null) {
                        // kGameUpdate carries no payload; receivers read the fresh state from
                        // gameBO.
                        listener.onResponseReceived(kGameUpdate, null);
                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
    }

    /**
     * Writes the whole object as the game's GameInfo. On success, an Admin game is handed back in
     * kNewGame without binding, and any other game is bound through SetGame before kNewGame
     * arrives with null. A failed write produces no callback.
     */
    public void CreateNewGame(final StartGameBO newGame) {


        mFirebaseDatabaseReference.child(kBaseNode).child(newGame.GameId).child("GameInfo").setValue(newGame).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if(!task.isSuccessful())
                    return;
                if(newGame.UserName.equals("Admin"))
                    listener.onResponseReceived(kNewGame, newGame);
                else  {
                    ChatController.getInstance().SetGame(newGame.GameId);
                    listener.onResponseReceived(kNewGame, null);
                }
            }
        });
    }

    /**
     * Writes one string field of the bound game's GameInfo. It returns false and writes nothing
     * when the game has fewer than two participants (size 1 gives false). true means the write was
     * queued, not confirmed.
     */
    public boolean UpdateGame(String column,String value) {
        if(gameBO  == null || gameBO.Participants == null || gameBO.Participants.size() <= 1)
            return false;

        mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("GameInfo").child(column).setValue(value);
        return true;
    }

    /**
     * Same write for any game id without the participant-count check; only a null gid is refused.
     */
    public boolean UpdateMatchGame(String column,String gid,String value) {
        if(gid == null)
            return false;

        mFirebaseDatabaseReference.child(kBaseNode).child(gid).child("GameInfo").child(column).setValue(value);
        return true;
    }

    /**
     * Reads the game once and stores the newcomer under Participants/<UserId> only when fewer than
     * four Status-0 participants are listed and the status is Waiting. Every path answers exactly
     * once with kNewParticipant, and true is sent right after the write is queued.
     */
    public void AddParticipant(final ParticipantBO newParticipant,StartGameBO bo) {
        mFirebaseDatabaseReference.child(kBaseNode).child(bo.GameId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object objData = dataSnapshot.getValue(Object.class);
                if(objData != null) {
                    HashMap<String,Object> hashObj = (HashMap<String,Object>)objData;
                    StartGameBO game = getChildFromHash(hashObj);
                    if(game.Participants.size() < 4 && game.Status != null && game.Status.equals(kWaiting)) {
                        long temp = System.currentTimeMillis();
                        // Join time in milliseconds becomes the participant's Order, and the
                        // starting MovesCount is FreeMovesCount (5).
                        newParticipant.Order = temp ;
                        newParticipant.MovesCount = (long) FreeMovesCount;
                        String uid = String.valueOf(newParticipant.UserId);
                        mFirebaseDatabaseReference.child(kBaseNode).child(game.GameId).child("GameInfo").child("Participants").child(uid).setValue(newParticipant);
                        listener.onResponseReceived(kNewParticipant, true);
                    } else {
                        listener.onResponseReceived(kNewParticipant, false);
                    }
                } else {
                    listener.onResponseReceived(kNewParticipant, false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onResponseReceived(kNewParticipant, false);
            }
        });
    }

    /**
     * Only for a user listed in gameBO. Any earlier registration is cancelled first so only one
     * pending write exists; the new one stamps IsDisconnected with the server time when this
     * client's connection drops.
     */
    public void AddDisconnectReference() {
        if(gameBO  == null || gameBO.Participants == null || !gameBO.Participants.keySet().contains(userId))
            return;

        if(onDisconnectRef != null) {
            onDisconnectRef.cancel();
            onDisconnectRef = null;
        }

        onDisconnectRef = FirebaseDatabase.getInstance().getReference(kBaseNode).child(gameBO.GameId).child("GameInfo").child("Participants").child(""+userId).child("IsDisconnected").onDisconnect();
        onDisconnectRef.setValue(ServerValue.TIMESTAMP).addOnCompleteListener( new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    /**
     * Clears the flag to 0 first and then re-arms the disconnect write, so a reconnecting user
     * reads as connected again.
     */
    public void SetUserConnected() {
        if(gameBO  == null || gameBO.Participants == null || !gameBO.Participants.keySet().contains(userId))
            return;

        FirebaseDatabase.getInstance().getReference(kBaseNode).child(gameBO.GameId).child("GameInfo").child("Participants").child(""+userId).child("IsDisconnected").setValue(0);
        AddDisconnectReference();
    }

    public void GoOffline() {
        // Closes the connection; the server then applies any registered onDisconnect writes.
        FirebaseDatabase.getInstance().goOffline();
    }

    public void GoOnline() {
        FirebaseDatabase.getInstance().goOnline();
    }

    /**
     * Only ids already listed in gameBO are deleted; others are ignored.
     */
    public void RemoveParticipant(String id) {
        if(gameBO  == null || !gameBO.Participants.keySet().contains(id))
            return;

        mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("GameInfo").child("Participants").child(id).removeValue();
    }

    /**
     * Marks the mover as connected and appends the move. push() keys sort by creation time, so the
     * orderByKey listener in GetChildMovesUpdate replays moves in write order. Nothing is written
     * once gameBO is MatchOver.
     */
    public void AddMoves(MovesBO move) {
        if(gameBO == null || gameBO.GameId == null || gameBO.Status.equals(kMatchOver))
            return;

        mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("GameInfo").child("Participants").child(move.userId).child("IsDisconnected").setValue(0);
        mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("Moves").push().setValue(move);
    }

    /**
     * The same two writes as AddMoves, done in the other order, for any game id and without the
     * gameBO checks.
     */
    public void AddMovesWithGame(MovesBO move,String gid) {
        mFirebaseDatabaseReference.child(kBaseNode).child(gid).child("Moves").push().setValue(move);
        mFirebaseDatabaseReference.child(kBaseNode).child(gid).child("GameInfo").child("Participants").child(move.userId).child("IsDisconnected").setValue(0);
    }

    /**
     * Only applies to the bound game (gameBO.GameId equal to gameid) and to a listed participant.
     * For Left, Color is set to the current userId before Status is written.
     */
    public void ChangeParticipantStatus(int statusNumber,String participantId) {
        if(gameBO  == null || gameBO.GameId == null || gameBO.Participants == null || !gameBO.GameId.equals(gameid) || !gameBO.Participants.keySet().contains(participantId))
            return;

        if(statusNumber == Left) {
            mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("GameInfo").child("Participants").child(participantId).child("Color").setValue(userId);
        }
        mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("GameInfo").child("Participants").child(participantId).child("Status").setValue(statusNumber);

    }

    public void ChangeMovesCountStatus(long movesLeft,String participantId) {
        if(gameBO  == null || gameBO.GameId == null || gameBO.Participants == null || !gameBO.GameId.equals(gameid) || !gameBO.Participants.keySet().contains(participantId))
            return;
        // A negative count marks the participant Left, for example -1; zero or more is just
        // stored, so 0 still writes MovesCount 0.
        if(movesLeft < 0) {
            mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("GameInfo").child("Participants").child(participantId).child("Status").setValue(ChatController.Left);
        } else {
            mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("GameInfo").child("Participants").child(participantId).child("MovesCount").setValue(movesLeft);
        }
    }

    /**
     * Replaces any earlier moves listener and empties gameMoves. Once attached, onChildAdded fires
     * for every stored move in key order and then for each new one, so gameMoves holds the full
     * history and each move is also reported as kNewMove.
     */
    public void GetChildMovesUpdate() {
        if(movesReference != null) {
            movesReference.removeEventListener(listenerAllMoves);
            listenerAllMoves = null;
            movesReference = null;
        }

        if(gameBO  == null || gameBO.GameId == null)
            return;
        gameMoves.clear();

        movesReference = mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("Moves");

        listenerAllMoves = movesReference.orderByKey().addChildEventListener(new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Assumes each child is a map; the string fields are read as stored, and timestamp
                // as a Long.
                HashMap<String, Object> messageData = (HashMap<String, Object>) dataSnapshot.getValue(Object.class);
                MovesBO moveBO = new MovesBO();

                moveBO.userId = (String) messageData.get("userId");
                moveBO.isDiceRoll = (String) messageData.get("isDiceRoll");
                moveBO.CoinPosition = (String) messageData.get("CoinPosition");
                moveBO.diceNumber = (String) messageData.get("diceNumber");
                moveBO.isComputer = (String) messageData.get("isComputer");
                moveBO.oppoPlayerID = (String) messageData.get("oppoPlayerID");
                moveBO.timestamp = (Long) messageData.get("timestamp");
                gameMoves.add(moveBO);
                listener.onResponseReceived(kNewMove, moveBO);

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * There is a single receiver; setting a new one redirects every later callback from all
     * running queries, including ones started earlier.
     */
    public void SetListener(ChatControllerListener listnr) {
        listener = listnr;
    }

    /**
     * Messages are pushed under the NewMessage child, which GetNewMessagesUpdate watches; nothing
     * is sent once the game is MatchOver.
     */
    public void CreateMessage(ChatMessageBO messageObj) {
        if(gameBO == null || gameBO.GameId == null || gameBO.Status.equals(kMatchOver))
            return;

        mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("NewMessage").push().setValue(messageObj);
    }

    /**
     * Replaces any earlier message listener. Stored messages are replayed on attach before new
     * ones, each as kNewMessage.
     */
    public void GetNewMessagesUpdate() {

        if(messagesReference != null) {
            messagesReference.removeEventListener(listenerAllMessages);
            listenerAllMessages = null;
            messagesReference = null;
        }

        if(gameBO  == null || gameBO.GameId == null)
            return;
        messagesReference = mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child("NewMessage");

        listenerAllMessages = messagesReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                HashMap<String, Object> messageData = (HashMap<String, Object>) dataSnapshot.getValue(Object.class);
                ChatMessageBO messageObj = new ChatMessageBO();
                messageObj.senderID = (String) messageData.get("senderID");
                messageObj.senderName = (String) messageData.get("senderName");
                messageObj.message = (String) messageData.get("message");
                // Message timestamps are read as String, while move timestamps are read as Long.
                messageObj.timestamp = (String) messageData.get("timestamp");
                listener.onResponseReceived(kNewMessage, messageObj);

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Only changes to existing children under DiceRotation are reported, and the raw value is
     * passed along; additions and removals produce no callback.
     */
    public void GetDiceRotationUpdate() {
        if(rotationReference != null) {
            rotationReference.removeEventListener(listenerRotation);
            listenerRotation = null;
            rotationReference = null;
        }

        if(gameBO  == null || gameBO.GameId == null)
            return;

        rotationReference = mFirebaseDatabaseReference.child(kBaseNode).child(gameBO.GameId).child(kDiceRotation);
        listenerRotation = rotationReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

                    }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

                Object arr = dataSnapshot.getValue(Object.class);
                listener.onResponseReceived(kDiceRotation, arr);

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Detaches the GameInfo, message and move listeners (but not the dice listener), deletes the
     * current user's participant node under gid, and cancels the disconnect write. gameBO and
     * gameid are left as they are.
     */
    public void RemoveMeFromGame(String gid) {

        if(thisEventListener != null) {
            if(thisGame != null) {
                thisGame.removeEventListener(thisEventListener);
                thisEventListener = null;
                thisGame = null;
            }
        }
        if(messagesReference != null) {
            messagesReference.removeEventListener(listenerAllMessages);
            listenerAllMessages = null;
            messagesReference = null;
        }
        if(movesReference != null) {
            movesReference.removeEventListener(listenerAllMoves);
            listenerAllMoves = null;
            movesReference = null;
        }

        if(mFirebaseDatabaseReference != null && gid != null && gid.length() > 0) {
            if(userId != null && userId.length() > 0) {
                mFirebaseDatabaseReference.child(kBaseNode).child(gid).child("GameInfo").child("Participants").child(userId).removeValue();
            }
        }

        if(onDisconnectRef  != null) {
            onDisconnectRef.cancel();
            onDisconnectRef = null;
        }


    }

    /**
     * Detaches all four listeners and cancels the disconnect write, nulling each handle so a
     * repeat call skips them; nothing is written to the database.
     */
    public void RemoveReferences() {

        if(thisEventListener != null) {
            if(thisGame != null) {
                thisGame.removeEventListener(thisEventListener);
                thisEventListener = null;
                thisGame = null;
            }
        }

        if(messagesReference != null) {
            messagesReference.removeEventListener(listenerAllMessages);
            listenerAllMessages = null;
            messagesReference = null;
        }

        if(movesReference != null) {
            movesReference.removeEventListener(listenerAllMoves);
            listenerAllMoves = null;
            movesReference = null;
        }

        if(rotationReference != null) {
            rotationReference.removeEventListener(listenerRotation);
            listenerRotation = null;
            rotationReference = null;
        }

        if(onDisconnectRef  != null) {
            onDisconnectRef.cancel();
            onDisconnectRef = null;
        }
    }

    /**
     * Detaches the same listeners and also the move-status listener, and cancels the disconnect
     * write, but does not null any handle.
     */
    public void SetGameEnd() {
        if(thisEventListener != null) {
            if(thisGame != null)
                thisGame.removeEventListener(thisEventListener);
        }
        if(messagesReference != null)
            messagesReference.removeEventListener(listenerAllMessages);
        if(movesReference != null)
            movesReference.removeEventListener(listenerAllMoves);
        if(movesStausReference != null)
            movesStausReference.removeEventListener(listenerMovementStatus);
        if(onDisconnectRef != null)
            onDisconnectRef.cancel();
    }

    /**
     * Deletes the bound game's whole node (info, moves and messages) after detaching its GameInfo
     * listener; onDisconnectRef is cancelled but the field keeps the old object.
     */
    public void RemoveGame() {

        if(thisEventListener != null) {
            if(thisGame != null) {
                thisGame.removeEventListener(thisEventListener);
                thisEventListener = null;
                thisGame = null;
            }
        }
        if(mFirebaseDatabaseReference != null && gameBO != null && gameBO.GameId != null && gameBO.GameId.length() > 0)
            mFirebaseDatabaseReference.child(ChatController.getInstance().kBaseNode).child(gameBO.GameId).removeValue();

        if(onDisconnectRef  != null) {
            onDisconnectRef.cancel();
        }
    }

    /**
     * Deletes a whole game node by id. If that game was in the waiting query, ObserveGames then
     * receives onChildRemoved for it.
     */
    public void RemoveGameIdDetailsFor(String gid) {

        if(mFirebaseDatabaseReference != null)
           mFirebaseDatabaseReference.child(ChatController.getInstance().kBaseNode).child(gid).removeValue();

    }

    public interface Predicate<T>
    {
        boolean apply(T obj);
    }

    /**
     * Returns a new ArrayList of the matching elements in iteration order and leaves target
     * unchanged; an empty input gives an empty list.
     */
    public static <T> Collection<T> filter (Collection<T> target, Predicate<T> predicate)
    {
        Collection<T> result = new ArrayList<T>();
        for (T element: target)
        {
            if (predicate.apply(element))
            {
                result.add(element);
            }
        }
        return  result;
    }

    /**
     * One-time read that always answers once with kParticipantDetails: the parsed participant, or
     * null when the node is missing, has no UserId, or the read is cancelled.
     */
    public void getParticipantInfo(String gid,String participantId) {
        mFirebaseDatabaseReference.child(kBaseNode).child(gid).child("GameInfo").child("Participants").child(participantId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object objData = dataSnapshot.getValue(Object.class);

                if(objData != null) {
                    HashMap<String, Object> m = (HashMap<String, Object>) objData;
                    if (m.containsKey("UserId")) {
                        ParticipantBO partBO = new ParticipantBO();
                        partBO.UserName = (String) m.get("UserName");
                        partBO.IsDisconnected = m.containsKey("IsDisconnected")?(long) m.get("IsDisconnected"):0;
                        partBO.UserId = (Long) m.get("UserId");
                        partBO.Status = (Long) m.get("Status");
                        partBO.MovesCount = (Long) m.get("MovesCount");
                        partBO.ProfilePhoto = (String) m.get("ProfilePhoto");
                        ChatController.this.listener.onResponseReceived(kParticipantDetails,partBO);
                        return;

                    }
                    ChatController.this.listener.onResponseReceived(kParticipantDetails,null);
                } else {
                    ChatController.this.listener.onResponseReceived(kParticipantDetails,null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ChatController.this.listener.onResponseReceived(kParticipantDetails,null);
            }
        });
    }

    public boolean UpdateRotation(String rotation) {
        return false;
    }

    public interface ICallbacks {
        void onResponse(Object response);
    }


}
