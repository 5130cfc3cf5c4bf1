/*
 * Stands in for the loyalty server that the app reaches through RestService (POST api/v1/Login,
 * Register, SetProfile, All, Feedback, Forgot, ChangePassword, NewsSeen, RewardSeen). The company,
 * its locations, rewards, news and the seeded user come from loyalty-data.json; users, tokens,
 * profiles, points and seen flags are kept in memory while it runs. Every answer is HTTP 200 with
 * a JSON body {status, message, data}; a refusal has a non-200 status and a message. The images
 * that the data names by path (images/...) are served from this server's own address.
 */
package ch.clientcard.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoyaltyServer {

    public static final String SEEDED_EMAIL = "anna@example.com";
    public static final String SEEDED_PASSWORD = "secret12";

    private static final String[] CALLS = {"Login", "Register", "SetProfile", "All", "Feedback",
            "Forgot", "ChangePassword", "NewsSeen", "RewardSeen"};

    /**
     * A user of the stand-in: the profile as the app reads it, plus what only the server keeps. The
     * token stays the same for the account's life, so Login answers the one tokenOf gives.
     */
    private static class Account {
        JsonObject mProfile;
        String mPassword;
        String mToken = UUID.randomUUID().toString();
        byte[] mAvatar;
        Set<Integer> mSeenNews = new HashSet<>();
        Set<Integer> mSeenRewards = new HashSet<>();
    }

    /** A refusal: its status and message become the answer. */
    private static class Refusal extends Exception {
        final int mStatus;

        Refusal(int status, String message) {
            super(message);
            mStatus = status;
        }
    }

    private final Gson mGson = new Gson();
    private final HttpServer mServer;
    private final JsonObject mCompany;
    private final JsonArray mRewards;
    private final JsonArray mNews;
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private int mLastAppVersion;
    private Integer mWelcomeReward;
    private JsonObject mLastObject;
    private int mNextUserId = 2001;

    private LoyaltyServer() throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(LoyaltyServer.class.getResourceAsStream("/loyalty-data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        mCompany = data.getAsJsonObject("company");
        mRewards = data.getAsJsonArray("rewards");
        mNews = data.getAsJsonArray("news");
        mLastAppVersion = data.get("lastAppVersion").getAsInt();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject profile = element.getAsJsonObject();
            Account account = new Account();
            account.mPassword = profile.remove("password").getAsString();
            account.mProfile = profile;
            mAccounts.put(profile.get("email").getAsString(), account);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (final String call : CALLS) {
            mServer.createContext("/api/v1/" + call, exchange -> answer(call, exchange));
        }
        mServer.createContext("/avatars/", this::avatar);
        mServer.createContext("/images/", this::image);
        for (String field : new String[] {"logo", "image1", "image2", "image3"}) {
            served(mCompany, field);
        }
        for (JsonArray items : new JsonArray[] {mRewards, mNews}) {
            for (JsonElement item : items) {
                served(item.getAsJsonObject(), "imageUrl");
            }
        }
    }

    private void served(JsonObject item, String field) {
        if (item.has(field)) {
            item.addProperty(field, url() + item.get(field).getAsString());
        }
    }

    public static LoyaltyServer start() {
        try {
            LoyaltyServer server = new LoyaltyServer();
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void setLastAppVersion(int version) {
        mLastAppVersion = version;
    }

    public synchronized void setWelcomeReward(Integer rewardId) {
        mWelcomeReward = rewardId;
    }

    /** The last push as All reports it; type is "news" or "reward". A null id clears it. */
    public synchronized void setLastObject(Integer id, String type) {
        mLastObject = null;
        if (id != null) {
            mLastObject = new JsonObject();
            mLastObject.addProperty("id", id);
            mLastObject.addProperty("type", type);
        }
    }

    public synchronized void setBooking(boolean booking, String link) {
        mCompany.addProperty("booking", booking);
        mCompany.addProperty("bookingLink", link);
    }

    public synchronized void setShopLink(String link) {
        mCompany.addProperty("mecMobileUrl", link);
    }

    public synchronized void setUserPoints(String email, int points) {
        mAccounts.get(email).mProfile.addProperty("points", points);
    }

    public synchronized String tokenOf(String email) {
        Account account = mAccounts.get(email);
        return account == null ? null : account.mToken;
    }

    private void answer(String call, HttpExchange exchange) throws IOException {
        JsonObject response = new JsonObject();
        try {
            JsonObject request;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement body = new JsonParser().parse(reader);
                request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            }
            JsonElement data;
            synchronized (this) {
                data = handle(call, request);
            }
            response.addProperty("status", 200);
            response.addProperty("message", "OK");
            if (data != null) {
                response.add("data", data);
            }
        } catch (Refusal refusal) {
            response.addProperty("status", refusal.mStatus);
            response.addProperty("message", refusal.getMessage());
        } catch (RuntimeException e) {
            response.addProperty("status", 500);
            response.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = mGson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void avatar(HttpExchange exchange) throws IOException {
        byte[] bytes = null;
        synchronized (this) {
            for (Account account : mAccounts.values()) {
                if (exchange.getRequestURI().getPath().equals("/avatars/" + account.mProfile.get("id") + ".png")) {
                    bytes = account.mAvatar;
                }
            }
        }
        send(exchange, bytes);
    }

    private void image(HttpExchange exchange) throws IOException {
        byte[] bytes = null;
        try (InputStream in = LoyaltyServer.class.getResourceAsStream(exchange.getRequestURI().getPath())) {
            if (in != null) {
                bytes = in.readAllBytes();
            }
        }
        send(exchange, bytes);
    }

    /** The bytes as the answer, or 404 without them. */
    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    private JsonElement handle(String call, JsonObject request) throws Refusal {
        switch (call) {
            case "Login": {
                Account account = byEmail(required(request, "email"));
                if (!account.mPassword.equals(required(request, "password"))) {
                    throw new Refusal(401, "Wrong password");
                }
                return tokenData(account);
            }
            case "Register": {
                String email = required(request, "email");
                String password = required(request, "password");
                if (mAccounts.containsKey(email)) {
                    throw new Refusal(409, "This email is already registered");
                }
                Account account = new Account();
                account.mPassword = password;
                account.mProfile = new JsonObject();
                account.mProfile.addProperty("id", mNextUserId++);
                account.mProfile.addProperty("email", email);
                account.mProfile.addProperty("points", 0);
                account.mProfile.addProperty("sendPush", true);
                account.mProfile.addProperty("rewardBanner", true);
                mAccounts.put(email, account);
                return tokenData(account);
            }
            case "SetProfile": {
                Account account = byToken(request);
                for (String field : new String[] {"firstName", "lastName", "phone", "gender", "sendPush", "rewardBanner"}) {
                    if (request.has(field)) {
                        account.mProfile.add(field, request.get(field));
                    }
                }
                // The avatar comes as base64 text; it is served back under the address the profile
                // keeps.
                if (request.has("profileImage") && !request.get("profileImage").getAsString().isEmpty()) {
                    account.mAvatar = Base64.getMimeDecoder().decode(request.get("profileImage").getAsString());
                    account.mProfile.addProperty("profileImage", url() + "avatars/" + account.mProfile.get("id") + ".png");
                }
                return account.mProfile;
            }
            case "All": {
                Account account = byToken(request);
                JsonObject data = new JsonObject();
                data.add("company", mCompany);
                data.add("rewards", withSeen(mRewards, account.mSeenRewards));
                data.add("news", withSeen(mNews, account.mSeenNews));
                data.add("user", account.mProfile);
                data.add("lastObject", mLastObject);
                data.addProperty("welcomeReward", mWelcomeReward);
                data.addProperty("lastAppVersion", mLastAppVersion);
                return data;
            }
            case "Feedback":
                byToken(request);
                required(request, "text");
                return null;
            case "Forgot":
                byEmail(required(request, "email"));
                return null;
            case "ChangePassword": {
                Account account = byToken(request);
                if (!account.mPassword.equals(required(request, "oldPassword"))) {
                    throw new Refusal(401, "Wrong password");
                }
                account.mPassword = required(request, "newPassword");
                return null;
            }
            case "NewsSeen":
                byToken(request).mSeenNews.add(knownId(mNews, request, "newsId"));
                return null;
            default:
                byToken(request).mSeenRewards.add(knownId(mRewards, request, "rewardId"));
                return null;
        }
    }

    private static String required(JsonObject request, String field) throws Refusal {
        JsonElement value = request.get(field);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new Refusal(400, "The field " + field + " is empty");
        }
        return value.getAsString();
    }

    private Account byEmail(String email) throws Refusal {
        Account account = mAccounts.get(email);
        if (account == null) {
            throw new Refusal(404, "Unknown email");
        }
        return account;
    }

    private Account byToken(JsonObject request) throws Refusal {
        JsonElement token = request.get("token");
        for (Account account : mAccounts.values()) {
            if (token != null && !token.isJsonNull() && token.getAsString().equals(account.mToken)) {
                return account;
            }
        }
        throw new Refusal(401, "Unknown token");
    }

    private static int knownId(JsonArray items, JsonObject request, String field) throws Refusal {
        int id = Integer.parseInt(required(request, field));
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return id;
            }
        }
        throw new Refusal(404, "Unknown " + field);
    }

    private static JsonObject tokenData(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("token", account.mToken);
        return data;
    }

    private static JsonArray withSeen(JsonArray items, Set<Integer> seen) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            copy.addProperty("seen", seen.contains(copy.get("id").getAsInt()));
            result.add(copy);
        }
        return result;
    }
}
