/*
 * Stand-in for the game's REST backend (RestClient.BASE_URL = .../ludo/api/LudoGameApi/, profile
 * photos and tournament logos under Data_URL = .../ludo/) and for FCM's send endpoint (fcm/send).
 * It keeps users, wallets, transactions, friends, tournaments and matches in memory, starting from
 * seed.json beside it, and computes every answer from that state, in the app's envelope
 * (status, statusCode, statusMessage, Data) and JSON names. HTTP is always 200 for a known call;
 * a refused call answers a non-200 statusCode with a message. Mails (OTP, password) go to the log.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

public class StandInServer {
    private static final String API = "/ludo/api/LudoGameApi/", DATA = "/ludo/";
    private static final String SECRET = "stand-in-merchant-key";
    // an 8x8 solid green PNG, served for every known photo and logo
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQqzXCihiGlgQAlgM3QYr963wAAAAASUVORK5CYII=");

    static class User {
        int UserId;
        String Name, Email, Password, Mobile, Country, Gender, DOB, DeviceId, Platform, ProfilePhotoUrl, Notification;
        double Wallet, WinnerWallet;
        String Token, AccountId, IFSC;
    }

    static class Relation {
        long MappingId;
        int UserId, FriendId;           // UserId sent the request to FriendId
        String Status;                  // Pending, Approved, Rejected
    }

    static class Txn {
        long TransactionId;
        int UserId;
        double Amount;
        String OrderId, TransactionDatetime, TransactionStatus, Checksum, Type;
        boolean IsAdded;
    }

    static class Match {
        String MatchId, MatchStatus, MatchStartDate, MatchEndDate;
        long TournamentId;
        int CreatorId;
        double Amount, Pot;
        boolean Paid;
        LinkedHashMap<Integer, Integer> Places = new LinkedHashMap<>();   // contestant -> place (0: none yet)
    }

    static class Fixture {
        String MatchId, MatchStartDate;
        List<Integer> Players;
    }

    static class Round {
        long TournRoundId;
        int RoundNo;
        String Title, RoundStartDate;
        Double Winner, FirstRunner, SecondRunner, ThirdRunner;
        List<Fixture> Fixtures;
    }

    static class Tournament {
        long TournamentId, TournamentJoiningFee, TotalNumberOfSlots, FirstRunner, SecondRunner, ThirdRunner,
                MatchWinnerPrize, WinnerOfTournamentPrize;
        String Title, Description, FromDate, ToDate, TournamentLogo;
        boolean IsAllUser;
        List<Integer> Participants;
        List<Round> Rounds;
    }

    static class Percentage {
        double MatchStrength, MatchPosition, MatchPercentage, StatusId;
    }

    static class Order {
        String OrderId, Checksum, Status;
        int UserId;
        double Amount;
    }

    static class Seed {
        String AppVersion, BuildUrl;
        List<User> users;
        List<Relation> friends;
        List<Txn> transactions;
        List<Percentage> winningPercentages;
        List<Match> matches;
        List<Tournament> tournaments;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer http;
    private Seed st;
    private final Map<String, Match> matches = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, List<String>> pushes = new HashMap<>();
    private long multicastId = 5000000000000000000L;

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer();
            s.reset();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server on port " + s.port() + ": " + s.baseUrl());
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + API; }
    public String dataUrl() { return "http://127.0.0.1:" + port() + DATA; }
    public String fcmUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); }

    /** State back to the seed data: no sessions, OTPs, orders or pushes. */
    public synchronized void reset() {
        st = gson.fromJson(new InputStreamReader(StandInServer.class.getResourceAsStream("/backend/seed.json"),
                StandardCharsets.UTF_8), Seed.class);
        matches.clear();
        for (Match m : st.matches) matches.put(m.MatchId, m);
        orders.clear();
        otps.clear();
        pushes.clear();
    }

    // ---- read-only views for tests
    public synchronized double wallet(int userId) { return user(userId).Wallet; }
    public synchronized double winnerWallet(int userId) { return user(userId).WinnerWallet; }
    public synchronized String notification(int userId) { return user(userId).Notification; }
    /** The OTP last mailed for this email or phone, null if none. */
    public synchronized String otp(String emailOrPhone) { return otps.get(emailOrPhone.toLowerCase(Locale.ROOT)); }
    /** Every push body sent to this registration token, oldest first. */
    public synchronized List<String> pushesTo(String token) { return new ArrayList<>(pushes.getOrDefault(token, new ArrayList<>())); }

    // ---- HTTP
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            // FCM's legacy send endpoint answers 401 when the Authorization header lacks a valid
            // server key; this handler never reads any request header, so every sender is
            // accepted.
            if (path.equals("/fcm/send")) {
                JsonObject b = body(ex);
                // as FCM does, a message with no recipient is refused
                if (!b.has("to") && (!b.has("registration_ids") || b.getAsJsonArray("registration_ids").size() == 0))
                    send(ex, 400, "text/plain", "registration_ids field cannot be empty".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json", gson.toJson(fcmSend(b)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(API)) {
                JsonObject answer = api(path.substring(API.length()), query(ex), ex);
                if (answer == null) send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(DATA) && isImage(path.substring(DATA.length()).replaceAll("^/+", ""))) {
                send(ex, 200, "image/png", PNG);
            } else {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject body(HttpExchange ex) {
        JsonElement e = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private boolean isImage(String file) {
        for (User u : st.users) if (file.equals(u.ProfilePhotoUrl)) return true;
        for (Tournament t : st.tournaments) if (file.equals(t.TournamentLogo)) return true;
        return false;
    }

    // ---- envelope
    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code == 200 ? "Success" : "Failure");
        o.addProperty("statusCode", code);
        o.addProperty("statusMessage", message);
        o.add("Data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject ok(String message, JsonElement data) { return envelope(200, message, data); }
    private static JsonObject fail(int code, String message) { return envelope(code, message, null); }

    private JsonObject api(String method, Map<String, String> q, HttpExchange ex) {
        switch (method) {   // calls without a session
            case "SignIn": return signIn(q);
            case "SignUp": return signUp(body(ex));
            case "GenerateUserOTP": return generateOtp(q.get("Email"), q.get("MobileNo"));
            case "ForgotPassword": return forgotPassword(q.get("Email"));
            case "ChangePassword": return changePassword(body(ex));
            case "GetMatchWinningPer": return ok("Success", gson.toJsonTree(st.winningPercentages));
        }
        String[] known = {"GetUserDetails", "UpdateNotification", "GetUserWallet", "GetWalletHistory", "GenerateChecksum",
                "SaveChecksum", "VarifyUserAccountId_v2", "SaveUserWithdrawalrequest", "GetFriendList", "GetUserList",
                "AddUserFriends", "UpdateUserFriendRelation", "SaveMatchContest", "SaveGuestMatchContest", "SaveMatchResult",
                "SaveGuestMatchResult", "GetLeaderBoardDetails", "GetTournaments", "GetTournamentDetails", "JoiningTournament"};
        if (!List.of(known).contains(method)) return null;
        User me = session(ex);
        if (me == null) return fail(401, "Your session has expired. Please sign in again.");
        switch (method) {
            case "GetUserDetails": return ok("Success", userJson(me, true));
            case "UpdateNotification":
                me.Notification = String.valueOf(Boolean.parseBoolean(q.get("Notification")));
                return ok("Notification setting updated.", userJson(me, true));
            case "GetUserWallet": return ok("Success", walletJson(me));
            case "GetWalletHistory": {
                JsonArray list = new JsonArray();
                for (Txn t : st.transactions) if (t.UserId == me.UserId) list.add(txnJson(t));
                return ok("Success", list);
            }
            case "GenerateChecksum": return generateChecksum(me, q.get("OrderId"), num(q.get("Amount")));
            case "SaveChecksum": return saveChecksum(me, q.get("OrderId"), q.get("Amount"), q.get("Checksum"), q.get("TraStatus"));
            case "VarifyUserAccountId_v2": {
                if (me.AccountId == null) return ok("Unable to find user account.", null);
                JsonObject a = new JsonObject();
                a.addProperty("AccountId", me.AccountId);
                a.addProperty("IFSC", me.IFSC);
                return ok("Account found.", a);
            }
            case "SaveUserWithdrawalrequest": return withdraw(me, body(ex));
            case "GetFriendList": return userList(me, "FriendList", true);
            case "GetUserList": return userList(me, "UserList", false);
            case "AddUserFriends": return addFriend(me, body(ex));
            case "UpdateUserFriendRelation": return updateRelation(me, body(ex));
            case "SaveMatchContest": return saveContest(me, body(ex), true);
            case "SaveGuestMatchContest": return saveContest(me, body(ex), false);
            case "SaveMatchResult":
            case "SaveGuestMatchResult": return saveResult(me, body(ex));
            case "GetLeaderBoardDetails": return leaderboard();
            case "GetTournaments": {
                JsonArray list = new JsonArray();
                for (Tournament t : st.tournaments) list.add(tournamentJson(t, me, false));
                return ok("Success", list);
            }
            case "GetTournamentDetails": {
                Tournament t = tournament(q.get("TournamentId"));
                return t == null ? fail(404, "Tournament not found.") : ok("Success", tournamentJson(t, me, true));
            }
            default: return joinTournament(me, tournament(q.get("TournamentId")));
        }
    }

    private User session(HttpExchange ex) {
        String id = ex.getRequestHeaders().getFirst("UserId"), token = ex.getRequestHeaders().getFirst("Token");
        User u = id == null ? null : user((int) num(id));
        return u != null && u.Token != null && u.Token.equals(token) ? u : null;
    }

    // ---- users
    private JsonObject signIn(Map<String, String> q) {
        String identity = q.getOrDefault("UserIdentity", "").trim();
        for (User u : st.users)
            if ((identity.equalsIgnoreCase(u.Email) || identity.equals(u.Mobile)) && u.Password.equals(q.get("Password"))) {
                if (q.get("DeviceId") != null) u.DeviceId = q.get("DeviceId");
                if (q.get("Platform") != null) u.Platform = q.get("Platform");
                return profile(u, "Signed in successfully.");
            }
        return fail(401, "Invalid email/phone or password.");
    }

    private JsonObject profile(User u, String message) {
        u.Token = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.add("UserInfo", userJson(u, true));
        data.addProperty("Token", u.Token);
        return ok(message, data);
    }

    private JsonObject generateOtp(String email, String phone) {
        if (email == null || email.isEmpty()) return fail(400, "Enter a valid email.");
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(email.toLowerCase(Locale.ROOT), otp);
        if (phone != null && !phone.isEmpty()) otps.put(phone, otp);
        System.out.println("[mail to " + email + "] Your Ludo Jackpot verification code is " + otp);
        return ok("OTP has been sent to your email.", null);
    }

    private JsonObject signUp(JsonObject b) {
        String email = str(b, "Email"), otp = str(b, "OTP");
        if (email == null || email.isEmpty()) return fail(400, "Enter a valid email.");
        for (User u : st.users) if (email.equalsIgnoreCase(u.Email)) return fail(409, "Email is already registered.");
        if (otp == null || !otp.equals(otps.get(email.toLowerCase(Locale.ROOT)))) return fail(400, "Invalid OTP.");
        User u = new User();
        for (User o : st.users) u.UserId = Math.max(u.UserId, o.UserId + 1);
        u.Name = str(b, "Name");
        u.Email = email;
        u.Mobile = str(b, "Phone");
        u.Password = str(b, "Password");
        u.DeviceId = str(b, "DeviceToken");
        u.Gender = str(b, "Gender");
        u.DOB = str(b, "DOB");
        u.Country = "India";
        u.Platform = "Android";
        u.ProfilePhotoUrl = "photos/" + u.UserId + ".png";
        u.Notification = "true";
        st.users.add(u);
        otps.remove(email.toLowerCase(Locale.ROOT));
        if (u.Mobile != null) otps.remove(u.Mobile);
        return profile(u, "Account created successfully.");
    }

    private JsonObject forgotPassword(String email) {
        for (User u : st.users)
            if (u.Email.equalsIgnoreCase(email)) {
                System.out.println("[mail to " + u.Email + "] Your Ludo Jackpot password is " + u.Password);
                return ok("Your password has been sent to your registered email.", null);
            }
        return fail(404, "Email is not registered.");
    }

    private JsonObject changePassword(JsonObject b) {
        for (User u : st.users)
            if (u.Email.equalsIgnoreCase(str(b, "Email"))) {
                if (!u.Password.equals(str(b, "OldPassword"))) return fail(400, "Old password is incorrect.");
                u.Password = str(b, "NewPassword");
                return ok("Password changed successfully.", null);
            }
        return fail(404, "Email is not registered.");
    }

    // ---- wallet
    private JsonObject generateChecksum(User me, String orderId, double amount) {
        if (orderId == null || amount <= 0) return fail(400, "Enter Valid Amount");
        Order o = new Order();
        o.OrderId = orderId;
        o.UserId = me.UserId;
        o.Amount = amount;
        o.Checksum = checksum(orderId, amount, me.UserId);
        o.Status = "PENDING";
        orders.put(orderId, o);
        JsonObject c = new JsonObject();
        c.addProperty("Order_Id", orderId);
        c.addProperty("Email", me.Email);
        c.addProperty("Mobile_no", me.Mobile);
        c.addProperty("Txn_Amount", String.format(Locale.ROOT, "%.2f", amount));
        c.addProperty("Cust_Id", "CUST" + me.UserId);
        c.addProperty("Checksum", o.Checksum);
        return ok("Success", c);
    }

    private static String checksum(String orderId, double amount, int userId) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((orderId + "|" + String.format(Locale.ROOT, "%.2f", amount)
                    + "|" + userId + "|" + SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject saveChecksum(User me, String orderId, String amount, String sum, String status) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null || o.UserId != me.UserId) return fail(404, "Order not found.");
        if (!"PENDING".equals(o.Status)) return fail(409, "Order already processed.");
        if (!"TXN_SUCCESS".equals(status)) {
            o.Status = status == null ? "TXN_FAILURE" : status;
            return fail(402, "Payment failed, your wallet was not recharged.");
        }
        if (amount == null || Math.abs(num(amount) - o.Amount) > 0.001 || !checksum(orderId, num(amount), me.UserId).equals(sum))
            return fail(400, "Checksum mismatch, payment not verified.");
        o.Status = status;
        me.Wallet += o.Amount;
        Txn t = txn(me, o.Amount, "AddMoney", true);
        t.OrderId = orderId;
        t.Checksum = sum;
        return ok("Recharged successfully.", userJson(me, true));
    }

    private JsonObject withdraw(User me, JsonObject b) {
        double amount = num(str(b, "Amount"));
        if (amount <= 0) return fail(400, "Enter Valid Amount");
        if (amount > me.WinnerWallet) return fail(400, "Withdrawal amount is more than your winning balance.");
        me.WinnerWallet -= amount;
        me.AccountId = str(b, "AccountId");
        me.IFSC = str(b, "IFSC");
        txn(me, amount, "Withdrawal", false).OrderId = me.AccountId;
        return ok("Withdrawal request saved.", walletJson(me));
    }

    private Txn txn(User u, double amount, String type, boolean added) {
        Txn t = new Txn();
        for (Txn o : st.transactions) t.TransactionId = Math.max(t.TransactionId, o.TransactionId + 1);
        t.UserId = u.UserId;
        t.Amount = amount;
        t.Type = type;
        t.IsAdded = added;
        t.TransactionStatus = "TXN_SUCCESS";
        t.TransactionDatetime = now();
        st.transactions.add(t);
        return t;
    }

    /** Takes the amount from Wallet, then WinnerWallet; false (nothing taken) when both together fall short. */
    private boolean take(User u, double amount) {
        if (u.Wallet + u.WinnerWallet < amount) return false;
        double fromWallet = Math.min(u.Wallet, amount);
        u.Wallet -= fromWallet;
        u.WinnerWallet -= amount - fromWallet;
        return true;
    }

    // ---- friends
    private Relation relation(int a, int b) {
        for (Relation r : st.friends) if ((r.UserId == a && r.FriendId == b) || (r.UserId == b && r.FriendId == a)) return r;
        return null;
    }

    /** 0 none, 1 friend, 2 request sent by me, 3 request awaiting my approval, 4 rejected. */
    private static int status(Relation r, int me) {
        if (r == null) return 0;
        if (r.Status.equals("Approved")) return 1;
        if (r.Status.equals("Rejected")) return 4;
        return r.UserId == me ? 2 : 3;
    }

    private JsonObject userList(User me, String key, boolean friendsOnly) {
        JsonArray list = new JsonArray();
        for (User u : st.users) {
            Relation r = relation(me.UserId, u.UserId);
            if (u == me || (friendsOnly && r == null)) continue;
            JsonObject o = userJson(u, false);
            o.addProperty("Status", status(r, me.UserId));
            o.addProperty("MappingId", r == null ? 0 : r.MappingId);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add(key, list);
        return ok("Success", data);
    }

    private JsonObject addFriend(User me, JsonObject b) {
        User friend = user((int) num(str(b, "FriendId")));
        if (friend == null || friend == me) return fail(404, "User not found.");
        Relation r = relation(me.UserId, friend.UserId);
        if (r != null && !r.Status.equals("Rejected")) return fail(409, "A friend request already exists.");
        if (r == null) {
            r = new Relation();
            for (Relation o : st.friends) r.MappingId = Math.max(r.MappingId, o.MappingId + 1);
            st.friends.add(r);
        }
        r.UserId = me.UserId;
        r.FriendId = friend.UserId;
        r.Status = "Pending";
        return ok("Friend request sent.", null);
    }

    private JsonObject updateRelation(User me, JsonObject b) {
        Relation r = null;
        for (Relation o : st.friends) if (o.MappingId == (long) num(str(b, "MappingId"))) r = o;
        if (r == null || (r.UserId != me.UserId && r.FriendId != me.UserId)) return fail(404, "Friend request not found.");
        String code = str(b, "StatusCode");
        if ("APV".equals(code)) {
            if (r.FriendId != me.UserId || !r.Status.equals("Pending")) return fail(400, "This request cannot be approved.");
            r.Status = "Approved";
        } else if ("REJ".equals(code)) {
            r.Status = "Rejected";
        } else {
            return fail(400, "Unknown status.");
        }
        return ok("Friend relation updated.", null);
    }

    // ---- matches
    private JsonObject saveContest(User me, JsonObject b, boolean tournamentMatch) {
        String id = str(b, "MatchID");
        if (id == null || id.isEmpty()) return fail(400, "Match not found.");
        Fixture f = fixture(id);
        if (tournamentMatch && f != null && !f.Players.contains(me.UserId)) return fail(403, "You are not a player of this match.");
        Match m = matches.get(id);
        if (m == null) {
            m = new Match();
            m.MatchId = id;
            m.CreatorId = (int) num(str(b, "CreatorId"));
            m.Amount = num(str(b, "Amount"));
            m.MatchStatus = "Started";
            m.MatchStartDate = now();
            for (Tournament t : st.tournaments) for (Round r : t.Rounds) if (r.Fixtures.contains(f)) m.TournamentId = t.TournamentId;
            matches.put(id, m);
        }
        if (m.Places.containsKey(me.UserId)) return ok("Already joined this match.", matchJson(m, me.UserId));
        if (m.MatchEndDate != null) return fail(400, "This match is over.");
        if (!take(me, m.Amount)) return fail(400, "Insufficient wallet balance");
        if (m.Amount > 0) txn(me, m.Amount, "JoinContest", false).OrderId = id;
        m.Pot += m.Amount;
        m.Places.put(me.UserId, 0);
        return ok("Match joined.", matchJson(m, me.UserId));
    }

    private JsonObject saveResult(User me, JsonObject b) {
        Match m = matches.get(str(b, "MatchID"));
        Fixture f = m == null ? null : fixture(m.MatchId);
        // joiners of a free game save no contest; their result is taken as the player's own
        if (m != null && m.Amount == 0 && (f == null || f.Players.contains(me.UserId))) m.Places.putIfAbsent(me.UserId, 0);
        if (m == null || !m.Places.containsKey(me.UserId)) return fail(404, "Match not found.");
        m.Places.put(me.UserId, (int) num(str(b, "UserStatus")));
        m.MatchEndDate = now();
        if ("MatchOver".equals(str(b, "MatchStatus")) || !m.Places.containsValue(0)) m.MatchStatus = "MatchOver";
        if (m.MatchStatus.equals("MatchOver") && !m.Paid) {
            m.Paid = true;
            for (Map.Entry<Integer, Integer> e : m.Places.entrySet())
                for (Percentage p : st.winningPercentages)
                    if (p.MatchStrength == m.Places.size() && p.MatchPosition == e.getValue() && m.Pot > 0) {
                        User w = user(e.getKey());
                        double prize = m.Pot * p.MatchPercentage / 100;
                        w.WinnerWallet += prize;
                        txn(w, prize, "JoinContest", true).OrderId = m.MatchId;
                    }
        }
        return ok("Result saved.", matchJson(m, me.UserId));
    }

    private JsonObject matchJson(Match m, int userId) {
        JsonObject o = new JsonObject();
        o.addProperty("TournamentId", m.TournamentId);
        o.addProperty("MatchId", m.MatchId);
        o.addProperty("MatchStatus", m.MatchStatus);
        o.addProperty("UserStatus", String.valueOf(m.Places.getOrDefault(userId, 0)));
        o.addProperty("MatchStartDate", m.MatchStartDate);
        o.addProperty("MatchEndDate", m.MatchEndDate);
        o.addProperty("CreatorId", String.valueOf(m.CreatorId));
        User c = user(m.CreatorId);
        o.addProperty("CreatorName", c == null ? "" : c.Name);
        o.addProperty("Amount", money(m.Amount));
        JsonArray users = new JsonArray();
        int i = 0;
        for (Map.Entry<Integer, Integer> e : m.Places.entrySet()) users.add(participant(user(e.getKey()), i++, e.getValue()));
        o.add("objUsers", users);
        return o;
    }

    private int[] counts(int userId) {   // played, won
        int[] c = new int[2];
        for (Match m : matches.values()) {
            int place = m.Places.getOrDefault(userId, 0);
            if (place > 0) c[0]++;
            if (place == 1) c[1]++;
        }
        return c;
    }

    private JsonObject leaderboard() {
        List<User> ranked = new ArrayList<>();
        for (User u : st.users) if (u.UserId != 140) ranked.add(u);
        ranked.sort((a, b) -> {
            int[] ca = counts(a.UserId), cb = counts(b.UserId);
            if (ca[1] != cb[1]) return cb[1] - ca[1];
            if (ca[0] - ca[1] != cb[0] - cb[1]) return (ca[0] - ca[1]) - (cb[0] - cb[1]);
            return a.UserId - b.UserId;
        });
        JsonArray list = new JsonArray();
        for (User u : ranked) list.add(participant(u, list.size(), 0));
        return ok("Success", list);
    }

    // ---- tournaments
    private Tournament tournament(String id) {
        for (Tournament t : st.tournaments) if (String.valueOf(t.TournamentId).equals(id)) return t;
        return null;
    }

    private Fixture fixture(String matchId) {
        for (Tournament t : st.tournaments) for (Round r : t.Rounds) for (Fixture f : r.Fixtures) if (f.MatchId.equals(matchId)) return f;
        return null;
    }

    private JsonObject joinTournament(User me, Tournament t) {
        if (t == null) return fail(404, "Tournament not found.");
        if (t.Participants.contains(me.UserId)) return fail(409, "You have already joined this tournament.");
        if (parse(t.ToDate) < System.currentTimeMillis()) return fail(400, "This tournament is over.");
        if (t.Participants.size() >= t.TotalNumberOfSlots) return fail(400, "No slots left in this tournament.");
        if (!take(me, t.TournamentJoiningFee)) return fail(400, "Insufficient wallet balance");
        if (t.TournamentJoiningFee > 0) txn(me, t.TournamentJoiningFee, "JoinTournament", false).OrderId = "T" + t.TournamentId;
        t.Participants.add(me.UserId);
        return ok("You have joined the tournament.", tournamentJson(t, me, false));
    }

    private JsonObject tournamentJson(Tournament t, User me, boolean details) {
        JsonObject o = new JsonObject();
        o.addProperty("TournamentId", t.TournamentId);
        o.addProperty("Title", t.Title);
        o.addProperty("Description", t.Description);
        o.addProperty("TournamentJoiningFee", t.TournamentJoiningFee);
        o.addProperty("FirstRunner", t.FirstRunner);
        o.addProperty("SecondRunner", t.SecondRunner);
        o.addProperty("ThirdRunner", t.ThirdRunner);
        o.addProperty("MatchWinnerPrize", t.MatchWinnerPrize);
        o.addProperty("WinnerOfTournamentPrize", t.WinnerOfTournamentPrize);
        o.addProperty("NumberOfSlotsLeft", t.TotalNumberOfSlots - t.Participants.size());
        o.addProperty("TotalNumberOfSlots", t.TotalNumberOfSlots);
        o.addProperty("TournamentStartDate", t.FromDate);
        o.addProperty("FromDate", t.FromDate);
        o.addProperty("ToDate", t.ToDate);
        o.addProperty("CurrentUTCTime", now());
        o.addProperty("UserStatus", t.Participants.contains(me.UserId) ? "Joined" : "NotJoined");
        o.addProperty("TournamentLogo", t.TournamentLogo);
        o.addProperty("IsAllUser", t.IsAllUser);
        if (!details) return o;
        JsonArray people = new JsonArray(), rounds = new JsonArray(), fixtures = new JsonArray(), results = new JsonArray();
        for (int id : t.Participants) people.add(participant(user(id), people.size(), 0));
        for (Round r : t.Rounds) {
            JsonObject ro = new JsonObject();
            ro.addProperty("TournRoundId", r.TournRoundId);
            ro.addProperty("TournamentId", String.valueOf(t.TournamentId));
            ro.addProperty("RoundNo", r.RoundNo);
            ro.addProperty("Title", r.Title);
            ro.addProperty("Winner", r.Winner);
            ro.addProperty("FirstRunner", r.FirstRunner);
            ro.addProperty("SecondRunner", r.SecondRunner);
            ro.addProperty("ThirdRunner", r.ThirdRunner);
            ro.addProperty("RoundStartDate", r.RoundStartDate);
            rounds.add(ro);
            for (Fixture f : r.Fixtures) {
                Match played = matches.get(f.MatchId);
                JsonObject fo = new JsonObject();
                fo.addProperty("TournamentId", t.TournamentId);
                fo.addProperty("MatchId", f.MatchId);
                fo.addProperty("MatchStatus", played == null ? "Upcoming" : played.MatchStatus);
                fo.addProperty("MatchStartDate", f.MatchStartDate);
                fo.addProperty("MatchEndDate", played == null ? null : played.MatchEndDate);
                fo.addProperty("CreatorId", "140");
                fo.addProperty("CreatorName", user(140).Name);
                fo.addProperty("Amount", "0");
                fo.addProperty("RoundNo", r.RoundNo);
                JsonArray users = new JsonArray();
                for (int id : f.Players) users.add(participant(user(id), users.size(), 0));
                fo.add("objUsers", users);
                fixtures.add(fo);
                if (played != null && played.MatchEndDate != null) {
                    JsonObject res = matchJson(played, 0);
                    res.addProperty("RoundNo", r.RoundNo);
                    results.add(res);
                }
            }
        }
        o.add("Participants", people);
        o.add("RoundDetailsResponse", rounds);
        o.add("FixturesResponse", fixtures);
        o.add("MatchResultResponse", results);
        return o;
    }

    // ---- JSON views
    private User user(int id) {
        for (User u : st.users) if (u.UserId == id) return u;
        return null;
    }

    private JsonObject participant(User u, int index, int place) {
        int[] c = counts(u.UserId);
        JsonObject o = new JsonObject();
        o.addProperty("UserId", u.UserId);
        o.addProperty("UserName", u.Name);
        o.addProperty("ProfilePhoto", u.ProfilePhotoUrl);
        o.addProperty("DeviceToken", u.DeviceId);
        o.addProperty("Color", index);
        o.addProperty("Order", index + 1);
        o.addProperty("TotalMatches", c[0]);
        o.addProperty("TotalWonMatches", c[1]);
        o.addProperty("TotalLoseMatches", c[0] - c[1]);
        o.addProperty("UserStatus", place);
        return o;
    }

    /** A user as UserDetailBO; the wallet, session and match history only for the user himself. */
    private JsonObject userJson(User u, boolean self) {
        int[] c = counts(u.UserId);
        int friends = 0;
        for (Relation r : st.friends) if (r.Status.equals("Approved") && (r.UserId == u.UserId || r.FriendId == u.UserId)) friends++;
        JsonObject o = new JsonObject();
        o.addProperty("UserId", u.UserId);
        o.addProperty("Name", u.Name);
        o.addProperty("DeviceId", u.DeviceId);
        o.addProperty("ProfilePhotoUrl", u.ProfilePhotoUrl);
        o.addProperty("TotalPlayedCount", c[0]);
        o.addProperty("TotalWinningCount", c[1]);
        o.addProperty("TotalLostCount", c[0] - c[1]);
        o.addProperty("TotalFriendCount", friends);
        o.addProperty("IsActive", false); // the app turns a user with IsActive set away ("contact admin"); none is blocked
        if (!self) return o;
        o.addProperty("Email", u.Email);
        o.addProperty("Mobile", u.Mobile);
        o.addProperty("Country", u.Country);
        o.addProperty("Gender", u.Gender);
        o.addProperty("DOB", u.DOB);
        o.addProperty("Platform", u.Platform);
        o.addProperty("Wallet", u.Wallet);
        o.addProperty("WinnerWallet", u.WinnerWallet);
        o.addProperty("Notification", u.Notification);
        o.addProperty("IsGamePro", false);
        o.addProperty("VersionNo", st.AppVersion);
        o.addProperty("IsCompulsory", false);
        o.addProperty("IsCompulsary", false);
        o.addProperty("BuildUrl", st.BuildUrl);
        List<Match> mine = new ArrayList<>();
        for (Match m : matches.values()) if (m.Places.getOrDefault(u.UserId, 0) > 0) mine.add(m);
        mine.sort((a, b) -> b.MatchStartDate.compareTo(a.MatchStartDate));
        JsonArray list = new JsonArray();
        for (Match m : mine) list.add(matchJson(m, u.UserId));
        o.add("UserMatches", list);
        return o;
    }

    private static JsonObject walletJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", u.UserId);
        o.addProperty("Wallet", u.Wallet);
        o.addProperty("WinnerWallet", u.WinnerWallet);
        return o;
    }

    private static JsonObject txnJson(Txn t) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", String.valueOf(t.UserId));
        o.addProperty("Amount", money(t.Amount));
        o.addProperty("OrderId", t.OrderId);
        o.addProperty("TransactionId", String.valueOf(t.TransactionId));
        o.addProperty("TransactionDatetime", t.TransactionDatetime);
        o.addProperty("TransactionStatus", t.TransactionStatus);
        o.addProperty("Checksum", t.Checksum);
        o.addProperty("Type", t.Type);
        o.addProperty("IsAdded", t.IsAdded);
        return o;
    }

    // ---- FCM: one push per registration token
    private JsonObject fcmSend(JsonObject b) {
        List<String> tokens = new ArrayList<>();
        if (b.has("registration_ids")) for (JsonElement e : b.getAsJsonArray("registration_ids")) tokens.add(e.isJsonNull() ? null : e.getAsString());
        if (b.has("to")) tokens.add(b.get("to").isJsonNull() ? null : b.get("to").getAsString());
        JsonArray results = new JsonArray();
        int success = 0;
        for (String token : tokens) {
            JsonObject r = new JsonObject();
            // Every non-empty token counts as delivered here, while FCM answers NotRegistered or
            // InvalidRegistration for a token that no installed app holds; in this stub only a
            // null or empty token fails.
            if (token == null || token.isEmpty()) {
                r.addProperty("error", "InvalidRegistration");
            } else {
                pushes.computeIfAbsent(token, k -> new ArrayList<>()).add(gson.toJson(b));
                r.addProperty("message_id", "0:" + System.nanoTime() + "%stand-in");
                success++;
            }
            results.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("multicast_id", multicastId++);
        o.addProperty("success", success);
        o.addProperty("failure", tokens.size() - success);
        // Always 0 here, while FCM can report a canonical registration id for a token that has
        // been replaced.
        o.addProperty("canonical_ids", 0);
        o.add("results", results);
        return o;
    }

    // ---- small helpers
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double d) {
        return java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String now() { return utc().format(new Date()); }

    private static long parse(String date) {
        try {
            return utc().parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
