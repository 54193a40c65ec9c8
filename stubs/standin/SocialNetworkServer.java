/*
 * Stand-in for the social network's web API (its REST paths under 1.1/ and its OAuth 1.0a sign-in
 * under oauth/), which can't be had here. A small working replacement: an HTTP server on 127.0.0.1,
 * in memory, that answers every call of the app's TwitterService from its own state (accounts and
 * their tokens, follows, mutes, tweets with likes and retweets, lists, trends, suggested users,
 * direct messages, saved searches, uploaded media). Every call but the sign-in's authorize step
 * must carry an OAuth 1.0a header, signed with the consumer secret and the secret of a token this
 * server issued; any other is refused with 401. Its callers (tests, the start command) seed it
 * through the public methods below; nothing is built into its answers. It also serves the user
 * stream that twitter4j reads (POST 1.1/user.json): one JSON object a line, made from its state as
 * tweets, deletions, likes, follows and direct messages happen.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SocialNetworkServer {
    /**
     * Hashtags and mentions are matched on ASCII word characters only, since the pattern has no
     * Unicode flag. The network's API also recognizes hashtags written in letters of other
     * scripts.
     */
    private static final Pattern ENTITY = Pattern.compile("([#@])(\\w+)|https?://\\S+");

    private static final class Account { long id, time; String screenName, name, description = "", url, image, banner; final Set<Long> following = new LinkedHashSet<>(), followers = new LinkedHashSet<>(), muted = new LinkedHashSet<>(); }
    private static final class Token { String secret, verifier; long userId; boolean access; }
    private static final class Post { long id, userId, time, replyTo, retweetOf, quoted; String text; double[] at; List<Long> media = new ArrayList<>(); final Set<Long> likes = new LinkedHashSet<>(); }
    private static final class Group { long id, ownerId, time; String name, description = "", mode = "public"; final Set<Long> members = new LinkedHashSet<>(), subscribers = new LinkedHashSet<>(); }
    private static final class Place { long woeid; String name, countryCode; final List<String> trends = new ArrayList<>(); }
    private static final class Category { String slug, name; final List<Long> users = new ArrayList<>(); }
    private static final class Message { long id, sender, recipient, time, media; String text; }
    private static final class Search { long id, userId, time; String query; }
    private static final class Upload { long id, userId; String type; byte[] data; }
    /** An open user stream: the account's events, each made into its JSON when it is sent. */
    private static final class Stream { long userId; final java.util.concurrent.BlockingQueue<Function<Account, JsonElement>> events = new java.util.concurrent.LinkedBlockingQueue<>(); }

    /** A refused call: its HTTP status and the network's error code and message. */
    private static final class Failure extends RuntimeException {
        final int status, code;

        Failure(final int status, final int code, final String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final String consumerKey, consumerSecret;
    private final SecureRandom random = new SecureRandom();
    private int port;
    private HttpServer http;
    private long lastId = 1000;
    private String textKey = "text";

    private final Map<Long, Account> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<Long, Post> tweets = new LinkedHashMap<>();
    private final Map<Long, Group> lists = new LinkedHashMap<>();
    private final Map<Long, Place> places = new LinkedHashMap<>();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<Long, Message> messages = new LinkedHashMap<>();
    private final Map<Long, Search> searches = new LinkedHashMap<>();
    private final Map<Long, Upload> uploads = new LinkedHashMap<>();
    private final List<Stream> streams = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A server for the app with this consumer key and secret, to listen on the port (0: a free one) once started. */
    public SocialNetworkServer(final String consumerKey, final String consumerSecret, final int port) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.port = port;
    }

    /** Starts listening on 127.0.0.1 (again on the same port after a stop). */
    public synchronized SocialNetworkServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        port = http.getAddress().getPort();
        return this;
    }

    /** Stops listening, as a network out of reach; the state stays. */
    public void stop() {
        final HttpServer server;

        synchronized(this) {
            server = http;
        }

        // Outside the lock, which a call under way needs to end before the server is down.
        server.stop(0);
    }

    /** The base url, e.g. "http://127.0.0.1:8080/". */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Forgets every account, token and everything made since the start. */
    public synchronized void reset() {
        for(Map<?, ?> map : new Map<?, ?>[] {users, tokens, tweets, lists, places, categories, messages, searches, uploads}) {
            map.clear();
        }
    }

    // Seeding, also used by the calls

    /** Opens an account, or returns the id of the one with that screen name. */
    public synchronized long addUser(final String screenName, final String name) {
        final Account existing = byName(screenName);

        if(existing != null) {
            return existing.id;
        }

        final Account account = new Account();
        account.id = ++lastId;
        account.time = System.currentTimeMillis();
        account.screenName = screenName;
        account.name = name;
        users.put(account.id, account);
        return account.id;
    }

    /** Sets the account's profile: its description, website, and the urls of its picture and banner (null: none). */
    public synchronized void setProfile(final long userId, final String description, final String url, final String image, final String banner) {
        final Account account = user(userId);
        account.description = description;
        account.url = url;
        account.image = image;
        account.banner = banner;
    }

    /**
     * A follow takes effect at once for every account, since no account here is protected. The
     * network's API instead leaves a pending follow request when the target account is protected.
     */
    public synchronized void follow(final long sourceId, final long targetId) {
        if(sourceId == targetId) {
            throw new Failure(403, 158, "You can't follow yourself.");
        }

        final Account source = user(sourceId), target = user(targetId);

        if(source.following.add(target.id)) {
            publish(account -> account.id == source.id || account.id == target.id, me -> obj("event", "follow", "source", userJson(me, source), "target", userJson(me, target)));
        }

        target.followers.add(source.id);
    }

    public synchronized void unfollow(final long sourceId, final long targetId) {
        final Account source = user(sourceId), target = user(targetId);

        if(source.following.remove(target.id)) {
            publish(account -> account.id == source.id, me -> obj("event", "unfollow", "source", userJson(me, source), "target", userJson(me, target)));
        }

        target.followers.remove(source.id);
    }

    public synchronized void mute(final long sourceId, final long targetId) {
        user(targetId);
        user(sourceId).muted.add(targetId);
    }

    public synchronized void unmute(final long sourceId, final long targetId) {
        user(targetId);
        user(sourceId).muted.remove(targetId);
    }

    /** Posts a tweet; returns its id. */
    public synchronized long tweet(final long userId, final String text) {
        return post(userId, text, 0, 0, null);
    }

    public synchronized long reply(final long userId, final long tweetId, final String text) {
        return post(userId, text, tweetId, 0, null);
    }

    public synchronized void like(final long userId, final long tweetId) {
        if(!original(tweetId).likes.add(user(userId).id)) {
            throw new Failure(403, 139, "You have already favorited this status.");
        }

        favorite("favorite", user(userId), original(tweetId));
    }

    /** Retweets a tweet; returns the retweet's id. */
    public synchronized long retweet(final long userId, final long tweetId) {
        final Post original = original(tweetId);

        if(retweetOf(userId, original.id) != null) {
            throw new Failure(403, 327, "You have already retweeted this Tweet.");
        }

        final long id = post(userId, "RT @" + user(original.userId).screenName + ": " + original.text, 0, 0, null);
        tweets.get(id).retweetOf = original.id;
        return id;
    }

    /** Sends a direct message (the recipient must follow the sender); returns its id. */
    public synchronized long message(final long senderId, final long recipientId, final String text) {
        return message(senderId, recipientId, text, 0);
    }

    public synchronized long saveSearch(final long userId, final String query) {
        for(Search search : searches.values()) {
            if(search.userId == userId && search.query.equals(query)) {
                throw new Failure(403, 172, "You have already saved this search.");
            }
        }

        final Search search = new Search();
        search.id = ++lastId;
        search.userId = user(userId).id;
        search.time = System.currentTimeMillis();
        search.query = query;
        searches.put(search.id, search);
        return search.id;
    }

    /** Makes a list; returns its id. */
    public synchronized long addList(final long ownerId, final String name, final boolean isPrivate) {
        final Group list = new Group();
        list.id = ++lastId;
        list.ownerId = user(ownerId).id;
        list.time = System.currentTimeMillis();
        list.name = name;
        list.mode = isPrivate ? "private" : "public";
        lists.put(list.id, list);
        return list.id;
    }

    public synchronized void addListMember(final long listId, final long userId) {
        group(listId).members.add(user(userId).id);
    }

    public synchronized void addListSubscriber(final long listId, final long userId) {
        group(listId).subscribers.add(user(userId).id);
    }

    /** Adds a trend to a place (woeid), making the place when it has none. */
    public synchronized void addTrend(final long woeid, final String placeName, final String countryCode, final String trend) {
        Place place = places.get(woeid);

        if(place == null) {
            place = new Place();
            place.woeid = woeid;
            place.name = placeName;
            place.countryCode = countryCode;
            places.put(woeid, place);
        }

        place.trends.add(trend);
    }

    /** Adds a category of suggested users. */
    public synchronized void addCategory(final String slug, final String name, final long... userIds) {
        final Category category = new Category();
        category.slug = slug;
        category.name = name;

        for(long id : userIds) {
            category.users.add(user(id).id);
        }

        categories.put(slug, category);
    }

    // The state

    private Account user(final long id) {
        final Account account = users.get(id);

        if(account == null) {
            throw new Failure(404, 50, "User not found.");
        }

        return account;
    }

    private Account byName(final String screenName) {
        for(Account account : users.values()) {
            if(account.screenName.equalsIgnoreCase(screenName)) {
                return account;
            }
        }

        return null;
    }

    /** The account named by the id or screen name parameter, else the fallback (none: refused). */
    private Account who(final Map<String, String> q, final String idKey, final String nameKey, final Account fallback) {
        if(q.containsKey(idKey)) {
            return user(number(q, idKey, 0));
        }

        if(q.containsKey(nameKey)) {
            final Account account = byName(q.get(nameKey));

            if(account == null) {
                throw new Failure(404, 50, "User not found.");
            }

            return account;
        }

        if(fallback == null) {
            throw missing(idKey + " or " + nameKey);
        }

        return fallback;
    }

    private Post status(final long id) {
        final Post post = tweets.get(id);

        if(post == null) {
            throw new Failure(404, 144, "No status found with that ID.");
        }

        return post;
    }

    private Post original(final long id) {
        final Post post = status(id);
        return (post.retweetOf != 0) ? status(post.retweetOf) : post;
    }

    private Post retweetOf(final long userId, final long tweetId) {
        for(Post post : tweets.values()) {
            if(post.userId == userId && post.retweetOf == tweetId) {
                return post;
            }
        }

        return null;
    }

    private Group group(final long id) {
        final Group list = lists.get(id);

        if(list == null) {
            throw noPage();
        }

        return list;
    }

    private Group visibleList(final Account me, final Map<String, String> q) {
        final Group list = group(number(q, "list_id", 0));

        if(!visible(me, list)) {
            throw noPage();
        }

        return list;
    }

    private static boolean visible(final Account me, final Group list) {
        return "public".equals(list.mode) || list.ownerId == me.id;
    }

    private Group ownList(final Account me, final Map<String, String> q) {
        final Group list = visibleList(me, q);

        if(list.ownerId != me.id) {
            throw new Failure(403, 110, "You aren't allowed to change this list.");
        }

        return list;
    }

    private long post(final long userId, final String text, final long replyTo, final long quoted, final List<Long> media) {
        // Length is the count of code points, capped at 280. The network's API weighs characters
        // instead: some scripts count double and every link counts at a fixed length, whatever the
        // link's real size.
        if(text.codePointCount(0, text.length()) > 280) {
            throw new Failure(403, 186, "Tweet needs to be a bit shorter.");
        }

        final Post post = new Post();
        post.id = ++lastId;
        post.userId = user(userId).id;
        post.time = System.currentTimeMillis();
        post.text = text;
        post.replyTo = tweets.containsKey(replyTo) ? replyTo : 0;
        post.quoted = quoted;

        if(media != null) {
            post.media = media;
        }

        tweets.put(post.id, post);
        publish(account -> account.id == post.userId || account.following.contains(post.userId) || mentions(post.text, account), me -> tweets.containsKey(post.id) ? tweet(me, post) : null);
        return post.id;
    }

    private long message(final long senderId, final long recipientId, final String text, final long mediaId) {
        // A message goes through only when the recipient follows the sender. The network's API
        // also accepts a message when the recipient allows messages from anyone.
        if(!user(recipientId).following.contains(user(senderId).id)) {
            throw new Failure(403, 349, "You cannot send messages to this user.");
        }

        final Message message = new Message();
        message.id = ++lastId;
        message.sender = senderId;
        message.recipient = recipientId;
        message.time = System.currentTimeMillis();
        message.text = text;
        message.media = mediaId;
        messages.put(message.id, message);
        publish(account -> account.id == senderId || account.id == recipientId, me -> obj("direct_message", event(message)));
        return message.id;
    }

    /** Hands the event to the open streams of the accounts the filter keeps; each makes it for its account when it sends it. */
    private void publish(final Predicate<Account> to, final Function<Account, JsonElement> event) {
        for(Stream stream : streams) {
            if(users.containsKey(stream.userId) && to.test(users.get(stream.userId))) {
                stream.events.add(event);
            }
        }
    }

    /** Tells the liker and the author that a tweet was liked ("favorite") or unliked ("unfavorite"). */
    private void favorite(final String event, final Account source, final Post post) {
        final Account target = user(post.userId);
        publish(account -> account.id == source.id || account.id == target.id,
                me -> obj("event", event, "source", userJson(me, source), "target", userJson(me, target), "target_object", tweet(me, post)));
    }

    /** Whether the account's user stream is open. */
    public boolean streams(final long userId) {
        return streams.stream().anyMatch(stream -> stream.userId == userId);
    }

    /** The distance on the earth's surface from the point to the given latitude and longitude. */
    private static double kilometres(final double[] point, final double latitude, final double longitude) {
        final double a = Math.pow(Math.sin(Math.toRadians(latitude - point[0]) / 2), 2)
                + Math.cos(Math.toRadians(point[0])) * Math.cos(Math.toRadians(latitude)) * Math.pow(Math.sin(Math.toRadians(longitude - point[1]) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static boolean mentions(final String text, final Account account) {
        return Pattern.compile("@" + Pattern.quote(account.screenName) + "(?!\\w)", Pattern.CASE_INSENSITIVE).matcher(text).find();
    }

    // HTTP

    private void handle(final HttpExchange exchange) throws IOException {
        // Every call is answered at once. No rate limit is counted and no x-rate-limit headers are
        // sent, unlike the network's API, which limits calls per time window and reports the
        // counts in those headers.
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        try {
            final Object answer;

            synchronized(this) {
                answer = answer(exchange);
            }

            if(answer instanceof Stream) {
                // An open stream keeps a thread of its own, so that the other calls go on.
                final Thread thread = new Thread(() -> stream(exchange, (Stream) answer));
                thread.setDaemon(true);
                thread.start();
                return;
            }

            if(answer instanceof Upload) {
                type = ((Upload) answer).type;
                body = ((Upload) answer).data;
            } else if(answer == null) {
                status = 204;
                body = new byte[0];
            } else {
                type = (answer instanceof String) ? "application/x-www-form-urlencoded" : type;
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch(RuntimeException exception) {
            final Failure failure = (exception instanceof Failure) ? (Failure) exception : new Failure(500, 131, exception.toString());
            status = failure.status;
            body = obj("errors", list(obj("code", failure.code, "message", failure.getMessage()))).toString().getBytes(StandardCharsets.UTF_8);
        }

        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, (status == 204) ? -1 : body.length);

        try(OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Keeps the user stream open: each of the account's events as one JSON object on a line, and
     * an empty line every few seconds while none happens, until the reader hangs up.
     */
    private void stream(final HttpExchange exchange, final Stream stream) {
        streams.add(stream);

        try {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, 0);
            final OutputStream out = exchange.getResponseBody();

            while(true) {
                final Function<Account, JsonElement> event = stream.events.poll(2, java.util.concurrent.TimeUnit.SECONDS);
                JsonElement json = null;

                synchronized(this) {
                    if(event != null && users.containsKey(stream.userId)) {
                        textKey = "text";
                        json = event.apply(users.get(stream.userId));
                    }
                }

                out.write((((json != null) ? json.toString() : "") + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch(IOException | InterruptedException exception) {
            // the reader hung up
        } finally {
            streams.remove(stream);
            exchange.close();
        }
    }

    private Object answer(final HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getRawPath().substring(1);
        final Map<String, String> q = new TreeMap<>();
        final String query = exchange.getRequestURI().getRawQuery();

        final String form = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null;

        // The query's parameters and a form's (twitter4j posts its parameters as a form).
        for(String pair : ((query != null) ? query + "&" : "").concat((form != null) ? form : "").split("&")) {
            if(pair.isEmpty()) {
                continue;
            }

            final int index = pair.indexOf('=');
            q.put(decode((index < 0) ? pair : pair.substring(0, index)), (index < 0) ? "" : decode(pair.substring(index + 1)));
        }

        if(method.equals("GET") && path.startsWith("media/")) {
            // The app asks for a size of a picture as "<media_url>:<size>"; every size is the upload itself.
            final Upload upload = uploads.get(number(Collections.singletonMap("id", path.substring(6).split(":")[0]), "id", 0));

            if(upload == null) {
                throw noPage();
            }

            return upload;
        }

        // The authorize step takes the account from a screen_name parameter. It asks for no
        // password and no signature, and it answers the verifier directly as form text. On the
        // network, this step is a web page where the user signs in and approves the app before
        // being sent to the callback.
        if(path.equals("oauth/authorize")) {
            final Token token = tokens.get(q.get("oauth_token"));
            final Account account = byName(need(q, "screen_name"));

            if(token == null || token.access) {
                throw new Failure(401, 89, "Invalid or expired token.");
            }

            if(account == null) {
                throw new Failure(404, 50, "User not found.");
            }

            token.userId = account.id;
            token.verifier = hex();
            return "oauth_token=" + q.get("oauth_token") + "&oauth_verifier=" + token.verifier;
        }

        final Token token = authenticate(exchange, method, path, q);
        // Extended mode here only renames the text key to full_text, and the text is always whole.
        // In the network's compatibility mode, longer tweets are cut with a truncated flag. Its
        // extended mode also adds a display_text_range field.
        textKey = "extended".equals(q.get("tweet_mode")) ? "full_text" : "text";

        if(path.equals("oauth/request_token")) {
            return issue(0, false) + "&oauth_callback_confirmed=true";
        }

        if(path.equals("oauth/access_token")) {
            if(token.verifier == null || !token.verifier.equals(q.get("oauth_verifier"))) {
                throw new Failure(401, 89, "Invalid or expired token.");
            }

            tokens.values().remove(token);
            final Account account = user(token.userId);
            return issue(account.id, true) + "&user_id=" + account.id + "&screen_name=" + encode(account.screenName);
        }

        final Account me = user(token.userId);
        final String call = method + " " + path;

        if(call.startsWith("POST 1.1/statuses/") && path.matches(".*/(retweet|unretweet|destroy)/\\d+\\.json")) {
            final long id = Long.parseLong(path.replaceAll(".*/(\\d+)\\.json", "$1"));

            if(path.contains("/unretweet/")) {
                final Post retweet = retweetOf(me.id, original(id).id);

                if(retweet != null) {
                    tweets.remove(retweet.id);
                }

                return tweet(me, original(id));
            }

            if(path.contains("/retweet/")) {
                return tweet(me, status(retweet(me.id, id)));
            }

            final Post post = status(id);

            if(post.userId != me.id) {
                throw new Failure(403, 183, "You may not delete another user's status.");
            }

            final JsonObject json = tweet(me, post);
            tweets.values().removeIf(other -> other.id == id || other.retweetOf == id);
            publish(account -> account.id == me.id || account.following.contains(me.id),
                    account -> obj("delete", obj("status", obj("id", id, "id_str", "" + id, "user_id", me.id, "user_id_str", "" + me.id))));
            return json;
        }

        if(call.startsWith("GET 1.1/users/suggestions/")) {
            final Category category = categories.get(path.substring(22).replace(".json", ""));

            if(category == null) {
                throw noPage();
            }

            final JsonObject json = categoryJson(category);
            json.add("users", users(me, category.users));
            return json;
        }

        if(call.startsWith("POST 1.1/saved_searches/destroy/")) {
            final Search search = searches.get(Long.parseLong(path.replaceAll(".*/(\\d+)\\.json", "$1")));

            if(search == null || search.userId != me.id) {
                throw noPage();
            }

            searches.remove(search.id);
            return searchJson(search);
        }

        if(call.equals("POST 1.1/user.json")) {
            final Stream stream = new Stream();
            stream.userId = me.id;
            return stream;
        }

        switch(call) {
            case "GET 1.1/account/verify_credentials.json":
                return userJson(me, me);

            // Users

            case "POST 1.1/friendships/create.json": {
                final Account target = who(q, "user_id", "screen_name", null);
                follow(me.id, target.id);
                return userJson(me, target);
            }
            case "POST 1.1/friendships/destroy.json": {
                final Account target = who(q, "user_id", "screen_name", null);
                unfollow(me.id, target.id);
                return userJson(me, target);
            }
            case "POST 1.1/mutes/users/create.json": {
                final Account target = who(q, "user_id", "screen_name", null);
                mute(me.id, target.id);
                return userJson(me, target);
            }
            case "POST 1.1/mutes/users/destroy.json": {
                final Account target = who(q, "user_id", "screen_name", null);
                unmute(me.id, target.id);
                return userJson(me, target);
            }
            case "GET 1.1/mutes/users/list.json":
                return cursored("users", newestFirst(me.muted), q, id -> userJson(me, users.get(id)));
            case "GET 1.1/followers/list.json":
                return cursored("users", newestFirst(who(q, "user_id", "screen_name", me).followers), q, id -> userJson(me, users.get(id)));
            case "GET 1.1/friends/list.json":
                return cursored("users", newestFirst(who(q, "user_id", "screen_name", me).following), q, id -> userJson(me, users.get(id)));
            case "GET 1.1/friendships/show.json": {
                final Account source = who(q, "source_id", "source_screen_name", me);
                final Account target = who(q, "target_id", "target_screen_name", null);
                return obj("relationship", obj(
                        "source", obj("id", source.id, "id_str", "" + source.id, "screen_name", source.screenName, "following", source.following.contains(target.id),
                                "followed_by", target.following.contains(source.id), "can_dm", target.following.contains(source.id),
                                "muting", source.muted.contains(target.id), "blocking", false),
                        "target", obj("id", target.id, "id_str", "" + target.id, "screen_name", target.screenName,
                                "following", target.following.contains(source.id), "followed_by", source.following.contains(target.id))));
            }
            case "GET 1.1/users/show.json":
                return userJson(me, who(q, "user_id", "screen_name", null));
            case "GET 1.1/users/suggestions.json": {
                final JsonArray json = new JsonArray();
                categories.values().forEach(category -> json.add(categoryJson(category)));
                return json;
            }
            case "GET 1.1/users/search.json": {
                final String term = need(q, "q").toLowerCase(Locale.ROOT).replaceFirst("^@", "");
                final List<Long> found = new ArrayList<>();

                for(Account account : users.values()) {
                    if(account.screenName.toLowerCase(Locale.ROOT).contains(term) || account.name.toLowerCase(Locale.ROOT).contains(term)) {
                        found.add(account.id);
                    }
                }

                final int count = (int) Math.min(20, number(q, "count", 20)), from = (int) Math.max(0, number(q, "page", 1) - 1) * count;
                return users(me, found.subList(Math.min(from, found.size()), Math.min(from + count, found.size())));
            }

            // Tweets

            case "GET 1.1/statuses/home_timeline.json":
                return timeline(me, q, post -> (post.userId == me.id || me.following.contains(post.userId)) && !me.muted.contains(post.userId));
            case "GET 1.1/statuses/user_timeline.json": {
                final Account user = who(q, "user_id", "screen_name", me);
                return timeline(me, q, post -> post.userId == user.id);
            }
            case "GET 1.1/statuses/mentions_timeline.json":
                return timeline(me, q, post -> post.retweetOf == 0 && post.userId != me.id && !me.muted.contains(post.userId) && mentions(post.text, me));
            case "GET 1.1/statuses/retweets_of_me.json":
                return timeline(me, q, post -> post.userId == me.id && post.retweetOf == 0 && tweets.values().stream().anyMatch(other -> other.retweetOf == post.id));
            case "GET 1.1/favorites/list.json": {
                final Account user = who(q, "user_id", "screen_name", me);
                return timeline(me, q, post -> post.likes.contains(user.id));
            }
            // Only "OR" and all-words matching are understood here. Quotes, a leading minus, and
            // operators such as from: are taken as plain words, whereas the network's search gives
            // them their own meaning.
            case "GET 1.1/search/tweets.json": {
                // "a OR b" finds the tweets with either side; each side's words must all be there.
                final String[] sides = need(q, "q").trim().split("\\s+OR\\s+");
                // A geocode ("latitude,longitude,radius" in km or mi) keeps the tweets posted inside its circle.
                final String[] area = q.containsKey("geocode") ? q.get("geocode").split(",") : null;
                final Predicate<Post> inside = post -> area == null || (post.at != null && kilometres(post.at, Double.parseDouble(area[0]), Double.parseDouble(area[1]))
                        <= Double.parseDouble(area[2].replaceAll("(km|mi)$", "")) * (area[2].endsWith("mi") ? 1.609344 : 1));
                // The metadata carries only the query. The network's API also reports the count,
                // the id range and a next_results link, which a caller reading pages from it would
                // miss here.
                return obj("statuses", timeline(me, q, post -> post.retweetOf == 0 && java.util.Arrays.stream(sides).anyMatch(side -> containsAll(post.text, side.toLowerCase(Locale.ROOT).split("\\s+"))) && inside.test(post)),
                        "search_metadata", obj("query", encode(q.get("q"))));
            }
            case "POST 1.1/favorites/create.json":
                like(me.id, number(q, "id", 0));
                return tweet(me, original(number(q, "id", 0)));
            case "POST 1.1/favorites/destroy.json": {
                final Post post = original(number(q, "id", 0));

                if(!post.likes.remove(me.id)) {
                    throw new Failure(404, 144, "No status found with that ID.");
                }

                favorite("unfavorite", me, post);

                return tweet(me, post);
            }
            case "POST 1.1/statuses/update.json": {
                final List<Long> media = new ArrayList<>();

                for(String id : q.getOrDefault("media_ids", "").split(",")) {
                    final Upload upload = id.isEmpty() ? null : uploads.get(number(Collections.singletonMap("id", id), "id", 0));

                    if(!id.isEmpty() && (upload == null || upload.userId != me.id)) {
                        throw new Failure(400, 324, "Some of the provided media ids are invalid.");
                    }

                    if(upload != null) {
                        media.add(upload.id);
                    }
                }

                final String text = media.isEmpty() ? need(q, "status") : q.getOrDefault("status", "");
                final String quoted = q.getOrDefault("attachment_url", "").replaceAll("^.*/(\\d+)$", "$1");
                final long id = post(me.id, text, number(q, "in_reply_to_status_id", 0), quoted.matches("\\d+") ? status(Long.parseLong(quoted)).id : 0, media);

                if(q.containsKey("lat") && q.containsKey("long")) {
                    tweets.get(id).at = new double[] {Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("long"))};
                }

                return tweet(me, tweets.get(id));
            }
            case "POST 1.1/media/upload.json":
                return upload(me, exchange);

            // Lists

            case "GET 1.1/lists/list.json": {
                final long userId = who(q, "user_id", "screen_name", me).id;
                return listsJson(me, list -> list.ownerId == userId || list.subscribers.contains(userId));
            }
            case "GET 1.1/lists/ownerships.json":
            case "GET 1.1/lists/memberships.json":
            case "GET 1.1/lists/subscriptions.json": {
                final long userId = who(q, "user_id", "screen_name", me).id;
                final JsonArray json = listsJson(me, list -> path.contains("owner") ? list.ownerId == userId : (path.contains("member") ? list.members : list.subscribers).contains(userId));
                final List<JsonElement> all = new ArrayList<>();
                json.forEach(all::add);
                return cursored("lists", all, q, Function.identity());
            }
            case "GET 1.1/lists/statuses.json": {
                final Group list = visibleList(me, q);
                return timeline(me, q, post -> list.members.contains(post.userId));
            }
            case "GET 1.1/lists/members.json":
                return cursored("users", new ArrayList<>(visibleList(me, q).members), q, id -> userJson(me, users.get(id)));
            case "GET 1.1/lists/subscribers.json":
                return cursored("users", new ArrayList<>(visibleList(me, q).subscribers), q, id -> userJson(me, users.get(id)));
            case "POST 1.1/lists/create.json": {
                final Group list = group(addList(me.id, need(q, "name"), "private".equals(q.get("mode"))));
                list.description = q.getOrDefault("description", "");
                return listJson(me, list);
            }
            case "POST 1.1/lists/update.json": {
                final Group list = ownList(me, q);
                list.name = q.getOrDefault("name", list.name);
                list.mode = q.getOrDefault("mode", list.mode);
                list.description = q.getOrDefault("description", list.description);
                return listJson(me, list);
            }
            case "POST 1.1/lists/destroy.json":
                return listJson(me, lists.remove(ownList(me, q).id));
            case "POST 1.1/lists/subscribers/create.json":
                visibleList(me, q).subscribers.add(me.id);
                return listJson(me, visibleList(me, q));
            case "POST 1.1/lists/subscribers/destroy.json":
                visibleList(me, q).subscribers.remove(me.id);
                return listJson(me, visibleList(me, q));
            case "POST 1.1/lists/members/create_all.json":
            case "POST 1.1/lists/members/destroy_all.json": {
                final Group list = ownList(me, q);

                for(String id : need(q, "user_id").split(",")) {
                    final long userId = user(number(Collections.singletonMap("id", id.trim()), "id", 0)).id;

                    if(path.contains("create")) {
                        list.members.add(userId);
                    } else {
                        list.members.remove(userId);
                    }
                }

                return listJson(me, list);
            }

            // Trends

            case "GET 1.1/trends/available.json": {
                final JsonArray json = new JsonArray();
                places.values().forEach(place -> json.add(obj("name", place.name, "woeid", place.woeid, "countryCode", place.countryCode)));
                return json;
            }
            case "GET 1.1/trends/place.json": {
                final Place place = places.get(number(q, "id", 0));

                if(place == null) {
                    throw noPage();
                }

                final JsonArray trends = new JsonArray();

                for(String trend : place.trends) {
                    final String[] terms = {trend.toLowerCase(Locale.ROOT)};
                    // The volume is the number of stored tweets containing the trend's words,
                    // case-insensitively. The network's API gives its own network-wide count, or
                    // null when the count is low.
                    trends.add(obj("name", trend, "query", encode(trend), "tweet_volume", tweets.values().stream().filter(post -> containsAll(post.text, terms)).count()));
                }

                return list(obj("trends", trends, "as_of", date(System.currentTimeMillis()), "locations", list(obj("name", place.name, "woeid", place.woeid))));
            }

            // Direct messages

            case "GET 1.1/direct_messages/events/list.json": {
                final List<Message> mine = new ArrayList<>();
                messages.values().forEach(message -> { if(message.sender == me.id || message.recipient == me.id) mine.add(0, message); });
                return cursored("events", mine, q, this::event);
            }
            case "POST 1.1/direct_messages/events/new.json": {
                final JsonObject create = new JsonParser().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("event").getAsJsonObject("message_create");
                final JsonObject data = create.getAsJsonObject("message_data");
                long mediaId = 0;

                if(data.has("attachment")) {
                    final Upload upload = uploads.get(data.getAsJsonObject("attachment").getAsJsonObject("media").get("id").getAsLong());

                    if(upload == null || upload.userId != me.id) {
                        throw new Failure(400, 324, "Some of the provided media ids are invalid.");
                    }

                    mediaId = upload.id;
                }

                return obj("event", event(messages.get(message(me.id, create.getAsJsonObject("target").get("recipient_id").getAsLong(), data.get("text").getAsString(), mediaId))));
            }
            case "DELETE 1.1/direct_messages/events/destroy.json": {
                final Message message = messages.get(number(q, "id", 0));

                if(message == null || (message.sender != me.id && message.recipient != me.id)) {
                    throw noPage();
                }

                // Gone for both sides; the answer has no content.
                messages.remove(message.id);
                return null;
            }

            // Saved searches

            case "GET 1.1/saved_searches/list.json": {
                final JsonArray json = new JsonArray();
                searches.values().stream().filter(search -> search.userId == me.id).forEach(search -> json.add(searchJson(search)));
                return json;
            }
            case "POST 1.1/saved_searches/create.json":
                return searchJson(searches.get(saveSearch(me.id, need(q, "query"))));

            default:
                throw noPage();
        }
    }

    /** A new token of the account (0: a request token, not authorized yet), as the token calls answer it. */
    private String issue(final long userId, final boolean access) {
        final Token token = new Token();
        final String name = userId + "-" + hex();
        token.secret = hex();
        token.userId = userId;
        token.access = access;
        tokens.put(name, token);
        return "oauth_token=" + name + "&oauth_token_secret=" + token.secret;
    }

    private String hex() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /**
     * Checks the request's OAuth 1.0a header: the app's consumer key, a token this server issued
     * (none for a request token; a request token for an access token; else an access token) and
     * the HMAC-SHA1 signature over the method, the address and the parameters.
     */
    private Token authenticate(final HttpExchange exchange, final String method, final String path, final Map<String, String> q) {
        final String header = exchange.getRequestHeaders().getFirst("Authorization");
        final Map<String, String> oauth = new TreeMap<>();
        final Matcher matcher = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher((header != null && header.startsWith("OAuth ")) ? header : "");

        while(matcher.find()) {
            oauth.put(decode(matcher.group(1)), decode(matcher.group(2)));
        }

        final boolean wantsRequestToken = path.equals("oauth/request_token"), wantsAccessToken = path.equals("oauth/access_token");
        final Token token = tokens.get(oauth.get("oauth_token"));

        if(!consumerKey.equals(oauth.get("oauth_consumer_key")) || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))
                || (wantsRequestToken ? oauth.containsKey("oauth_token") : (token == null || token.access == wantsAccessToken))) {
            throw new Failure(401, 32, "Could not authenticate you.");
        }

        final List<String[]> pairs = new ArrayList<>();
        oauth.forEach((name, value) -> { if(!name.equals("oauth_signature")) pairs.add(new String[] {encode(name), encode(value)}); });
        q.forEach((name, value) -> pairs.add(new String[] {encode(name), encode(value)}));
        pairs.sort(Comparator.<String[], String>comparing(pair -> pair[0]).thenComparing(pair -> pair[1]));
        final StringBuilder params = new StringBuilder();
        pairs.forEach(pair -> params.append((params.length() > 0) ? "&" : "").append(pair[0]).append('=').append(pair[1]));

        final String base = method + "&" + encode("http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + path) + "&" + encode(params.toString());
        final String key = encode(consumerSecret) + "&" + encode((token != null) ? token.secret : "");

        try {
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            final byte[] expected = Base64.getEncoder().encode(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));

            if(!MessageDigest.isEqual(expected, oauth.getOrDefault("oauth_signature", "").getBytes(StandardCharsets.UTF_8))) {
                throw new Failure(401, 32, "Could not authenticate you.");
            }
        } catch(java.security.GeneralSecurityException exception) {
            throw new IllegalStateException(exception);
        }

        return token;
    }

    /** Keeps the multipart part "media" as an upload of the account. */
    private JsonObject upload(final Account me, final HttpExchange exchange) throws IOException {
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        final String boundary = "--" + ((contentType != null) ? contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1") : "");

        for(String part : body.split(Pattern.quote(boundary))) {
            final int start = part.indexOf("\r\n\r\n");

            if(start > 0 && part.substring(0, start).matches("(?is).*name=\"media\".*")) {
                final Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(part.substring(0, start));
                final Upload upload = new Upload();
                upload.id = ++lastId;
                upload.userId = me.id;
                upload.type = type.find() ? type.group(1) : "application/octet-stream";
                upload.data = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                uploads.put(upload.id, upload);
                return obj("media_id", upload.id, "media_id_string", "" + upload.id, "size", upload.data.length, "expires_after_secs", 86400);
            }
        }

        throw missing("media");
    }

    // JSON

    private JsonObject userJson(final Account me, final Account user) {
        // Protected, verified, follow_request_sent, geo_enabled and default_profile are fixed
        // values for every account here. On the network, they vary by account.
        return obj("id", user.id, "id_str", "" + user.id, "name", user.name, "screen_name", user.screenName, "protected", false, "verified", false,
                "followers_count", user.followers.size(), "friends_count", user.following.size(),
                "favourites_count", tweets.values().stream().filter(post -> post.likes.contains(user.id)).count(),
                "statuses_count", tweets.values().stream().filter(post -> post.userId == user.id).count(),
                "description", user.description, "url", user.url, "profile_image_url_https", user.image, "profile_banner_url", user.banner,
                "created_at", date(user.time), "default_profile", true, "default_profile_image", user.image == null, "geo_enabled", false,
                "following", me.following.contains(user.id), "follow_request_sent", false, "muting", me.muted.contains(user.id));
    }

    private JsonArray users(final Account me, final Collection<Long> ids) {
        final JsonArray json = new JsonArray();
        ids.forEach(id -> json.add(userJson(me, users.get(id))));
        return json;
    }

    private JsonObject tweet(final Account me, final Post post) {
        final Post replied = tweets.get(post.replyTo);
        final JsonObject json = obj("id", post.id, "id_str", "" + post.id, "created_at", date(post.time), textKey, post.text,
                "in_reply_to_status_id", (replied != null) ? replied.id : null, "in_reply_to_user_id", (replied != null) ? replied.userId : null,
                "in_reply_to_screen_name", (replied != null) ? users.get(replied.userId).screenName : null, "user", userJson(me, users.get(post.userId)),
                "is_quote_status", post.quoted != 0, "favorite_count", post.likes.size(), "favorited", post.likes.contains(me.id),
                "retweet_count", tweets.values().stream().filter(other -> other.retweetOf == post.id).count(), "retweeted", retweetOf(me.id, post.id) != null,
                "possibly_sensitive", false, "lang", "und", "entities", entities(post.text, post.media));

        if(!post.media.isEmpty()) {
            json.add("extended_entities", obj("media", json.getAsJsonObject("entities").get("media")));
        }

        if(tweets.containsKey(post.retweetOf)) {
            json.add("retweeted_status", tweet(me, tweets.get(post.retweetOf)));
        }

        if(tweets.containsKey(post.quoted)) {
            json.add("quoted_status", tweet(me, tweets.get(post.quoted)));
        }

        return json;
    }

    private JsonObject entities(final String text, final List<Long> media) {
        final JsonArray hashtags = new JsonArray(), mentions = new JsonArray(), urls = new JsonArray();
        final Matcher matcher = ENTITY.matcher(text);

        while(matcher.find()) {
            final JsonArray indices = list(matcher.start(), matcher.end());
            final Account user = "@".equals(matcher.group(1)) ? byName(matcher.group(2)) : null;

            if(matcher.group(1) == null) {
                // Each link is reported as written, with url and expanded_url the same. On the
                // network, each link is wrapped in a shortened link and display_url may be cut
                // short.
                urls.add(obj("url", matcher.group(), "expanded_url", matcher.group(), "display_url", matcher.group().replaceFirst("https?://", ""), "indices", indices));
            } else if(matcher.group(1).equals("#")) {
                hashtags.add(obj("text", matcher.group(2), "indices", indices));
            } else if(user != null) {
                mentions.add(obj("id", user.id, "id_str", "" + user.id, "screen_name", user.screenName, "name", user.name, "indices", indices));
            }
        }

        final JsonObject json = obj("hashtags", hashtags, "symbols", new JsonArray(), "user_mentions", mentions, "urls", urls);

        if(media != null && !media.isEmpty()) {
            final JsonArray items = new JsonArray();

            for(long id : media) {
                items.add(mediaJson(uploads.get(id)));
            }

            json.add("media", items);
        }

        return json;
    }

    private JsonObject mediaJson(final Upload upload) {
        final String url = url() + "media/" + upload.id;
        final String type = upload.type.startsWith("video/") ? "video" : (upload.type.equals("image/gif") ? "animated_gif" : "photo");
        final JsonObject json = obj("id", upload.id, "id_str", "" + upload.id, "type", type, "media_url", url, "media_url_https", url,
                "url", url, "display_url", url.replaceFirst("https?://", ""), "expanded_url", url);

        // The picture's own width and height, read from a PNG's or a GIF's header; other files count as square.
        final byte[] d = upload.data;
        // All four named sizes here are the one uploaded file with the same width and height. On
        // the network, each name is a resized copy with its own dimensions. A JPEG, for example,
        // comes out as 1 by 1 here.
        final boolean png = d.length > 24 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G', gif = d.length > 10 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F';
        final int w = png ? java.nio.ByteBuffer.wrap(d, 16, 4).getInt() : gif ? ((d[6] & 0xFF) | ((d[7] & 0xFF) << 8)) : 1;
        final int h = png ? java.nio.ByteBuffer.wrap(d, 20, 4).getInt() : gif ? ((d[8] & 0xFF) | ((d[9] & 0xFF) << 8)) : 1;
        final JsonObject size = obj("w", w, "h", h, "resize", "fit");
        json.add("sizes", obj("thumb", size, "small", size, "medium", size, "large", size));

        if(!type.equals("photo")) {
            // Duration and bitrate are fixed at 0, and there is a single variant, the upload
            // itself. The network's API gives the real duration and several variants with their
            // bitrates.
            json.add("video_info", obj("aspect_ratio", list(w, h), "duration_millis", 0,
                    "variants", list(obj("bitrate", 0, "content_type", upload.type, "url", url))));
        }

        return json;
    }

    private JsonObject listJson(final Account me, final Group list) {
        final String owner = users.get(list.ownerId).screenName, slug = list.name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
        return obj("id", list.id, "id_str", "" + list.id, "name", list.name, "slug", slug, "full_name", "@" + owner + "/" + slug, "uri", "/" + owner + "/lists/" + slug,
                "description", list.description, "mode", list.mode, "member_count", list.members.size(), "subscriber_count", list.subscribers.size(),
                "following", list.subscribers.contains(me.id), "created_at", date(list.time), "user", userJson(me, users.get(list.ownerId)));
    }

    private JsonArray listsJson(final Account me, final Predicate<Group> keep) {
        final JsonArray json = new JsonArray();
        lists.values().stream().filter(list -> visible(me, list) && keep.test(list)).forEach(list -> json.add(listJson(me, list)));
        return json;
    }

    private static JsonObject categoryJson(final Category category) {
        return obj("name", category.name, "slug", category.slug, "size", category.users.size());
    }

    private JsonObject event(final Message message) {
        final JsonObject data = obj("text", message.text, "entities", entities(message.text, null));

        if(uploads.containsKey(message.media)) {
            data.add("attachment", obj("type", "media", "media", mediaJson(uploads.get(message.media))));
        }

        return obj("type", "message_create", "id", "" + message.id, "created_timestamp", "" + message.time, "message_create",
                obj("target", obj("recipient_id", "" + message.recipient), "sender_id", "" + message.sender, "message_data", data));
    }

    private static JsonObject searchJson(final Search search) {
        return obj("id", search.id, "id_str", "" + search.id, "query", search.query, "name", search.query, "position", null, "created_at", date(search.time));
    }

    /** The tweets the filter keeps, newest first, within since_id and max_id, count at most. */
    private JsonArray timeline(final Account me, final Map<String, String> q, final Predicate<Post> keep) {
        final long since = number(q, "since_id", 0), max = number(q, "max_id", Long.MAX_VALUE), count = Math.min(200, number(q, "count", 20));
        final JsonArray json = new JsonArray();

        for(Long id : newestFirst(tweets.keySet())) {
            final Post post = tweets.get(id);

            if(json.size() < count && id > since && id <= max && keep.test(post)) {
                json.add(tweet(me, post));
            }
        }

        return json;
    }

    /** One page of the items under the node, with the cursors of the pages around it (0: none). */
    private static <T> JsonObject cursored(final String node, final List<T> all, final Map<String, String> q, final Function<T, JsonElement> toJson) {
        // A cursor here is a plain offset into the list, and -1 or no cursor means the first page.
        // For example, count 20 over 45 items gives next cursors 20, 40, then 0. On the network,
        // cursors are opaque values that a caller must not compute.
        final int from = (int) Math.max(0, number(q, "cursor", -1)), count = (int) Math.min(200, number(q, "count", 20));
        final JsonArray json = new JsonArray();
        all.subList(Math.min(from, all.size()), Math.min(from + count, all.size())).forEach(item -> json.add(toJson.apply(item)));
        final long next = (from + count < all.size()) ? from + count : 0, previous = (from == 0) ? 0 : Math.max(from - count, -1);
        return obj(node, json, "next_cursor", next, "next_cursor_str", "" + next, "previous_cursor", previous, "previous_cursor_str", "" + previous);
    }

    private static <T> List<T> newestFirst(final Collection<T> items) {
        final List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    private static boolean containsAll(final String text, final String[] terms) {
        for(String term : terms) {
            if(!text.toLowerCase(Locale.ROOT).contains(term)) {
                return false;
            }
        }

        return true;
    }

    private static JsonObject obj(final Object... namesAndValues) {
        final JsonObject json = new JsonObject();

        for(int i = 0; i < namesAndValues.length; i += 2) {
            json.add((String) namesAndValues[i], element(namesAndValues[i + 1]));
        }

        return json;
    }

    private static JsonArray list(final Object... values) {
        final JsonArray json = new JsonArray();

        for(Object value : values) {
            json.add(element(value));
        }

        return json;
    }

    private static JsonElement element(final Object value) {
        if(value instanceof JsonElement) return (JsonElement) value;
        if(value instanceof Number) return new JsonPrimitive((Number) value);
        if(value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        return (value != null) ? new JsonPrimitive(value.toString()) : JsonNull.INSTANCE;
    }

    private static String date(final long time) {
        final SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    private static long number(final Map<String, String> q, final String name, final long fallback) {
        try {
            return q.containsKey(name) ? Long.parseLong(q.get(name)) : fallback;
        } catch(NumberFormatException exception) {
            throw new Failure(400, 44, name + " parameter is invalid.");
        }
    }

    private static String need(final Map<String, String> q, final String name) {
        if(q.get(name) == null || q.get(name).isEmpty()) {
            throw missing(name);
        }

        return q.get(name);
    }

    private static Failure noPage() {
        return new Failure(404, 34, "Sorry, that page does not exist.");
    }

    private static Failure missing(final String name) {
        return new Failure(400, 38, name + " parameter is missing.");
    }

    private static String decode(final String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch(UnsupportedEncodingException | IllegalArgumentException exception) {
            throw new Failure(400, 44, "A parameter is invalid.");
        }
    }

    /** Percent-encoding as OAuth asks (RFC 3986). */
    private static String encode(final String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch(UnsupportedEncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Starts a server from a command: [port [screen name...]]; each screen name gets an account.
     * The consumer key and secret are the system properties owly.consumer.key and
     * owly.consumer.secret (the app's placeholders when unset).
     */
    public static void main(final String[] args) throws IOException {
        final SocialNetworkServer server = new SocialNetworkServer(System.getProperty("owly.consumer.key", "YOUR_CONSUMER_KEY"),
                System.getProperty("owly.consumer.secret", "YOUR_CONSUMER_SECRET"), (args.length > 0) ? Integer.parseInt(args[0]) : 0).start();

        for(int i = 1; i < args.length; i++) {
            System.out.println("@" + args[i] + " = " + server.addUser(args[i], args[i]));
        }

        System.out.println("The social network's stand-in listens at " + server.url());
    }
}
