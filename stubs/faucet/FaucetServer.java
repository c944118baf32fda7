/*
 * Stand-in for the faucet's server (https://faucet-api.example/upvmt/, also reached as
 * faucet-server.example and api.example), which can't be had here: an HTTPS server on
 * 127.0.0.1:443 that keeps its users in memory and computes every answer from them.
 * Its key comes from the javax.net.ssl.keyStore setting; the hosts file beside this folder
 * (jdk.net.hosts.file) points the three names at this machine. Like a server's access log,
 * REQUESTS keeps the method and address of each request it served.
 */
package faucet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaucetServer {
    // The server's amounts, in one place
    static final long SIGNUP_BONUS = 100; // paid to the referrer of a new user
    static final long DAY_BONUS = 10;
    static final long ANSWER_REWARD = 1;
    static final long CHALLENGE_REWARD = 5;
    static final int CHALLENGE_SLOTS = 12;
    static final List<String> ROLL_TIERS = Arrays.asList("10", "12", "15", "17", "20");
    static final int FIRST_REF_CODE = 1000;
    static final String[] PAGES = {
            "<h3>Terms of use</h3><p>One account per person. Rewards are paid in MTC for right answers, and may be redeemed once earned.</p>",
            "<h3>Privacy policy</h3><p>We keep your name, email and the rewards you earn, and share them with no one.</p>",
            "<h3>Info</h3><p>Answer sums, claim the daily bonus, roll and take the daily challenge to earn MTC. Invite friends with your referral code.</p>"};

    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private static HttpsServer server;

    private final List<User> users = new ArrayList<>();

    private static class User {
        int id;
        String name, email, password, refCode, joined;
        long wallet, earning;
        User referrer;
        LocalDate dayBonus, roll, challengeDay;
        Set<String> challengesDone = new HashSet<>();
    }

    /** Starts the server once in this JVM. */
    public static synchronized void startOnce() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/upvmt/", new FaucetServer()::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        REQUESTS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String page = exchange.getRequestURI().getPath().substring("/upvmt/".length());
        String answer;
        try {
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
            } else {
                params.putAll(parse(body));
            }
            answer = answer(page, params).toString();
        } catch (JSONException | NumberFormatException e) {
            answer = "[{\"error\":\"Bad request\"}]";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private JSONArray answer(String page, Map<String, String> p) throws JSONException {
        switch (page) {
            case "signupv2.php":
                return signup(p.getOrDefault("refcode", ""), p.getOrDefault("name", ""),
                        p.getOrDefault("email", ""), p.getOrDefault("pass", ""));
            case "login.php":
                for (User user : users) {
                    if (user.email.equals(p.get("email")) && user.password.equals(p.get("pass"))) {
                        return one("status", "true", "notif", "Login success!", "id", String.valueOf(user.id),
                                "name", user.name, "email", user.email, "ref_code", user.refCode);
                    }
                }
                return one("status", "false", "notif", "Wrong email or password!");
            case "term.php":
                int index = Integer.parseInt(p.getOrDefault("id", "0")) - 1;
                return index >= 0 && index < PAGES.length ? one("info", PAGES[index]) : error("No page");
            case "leaderboard.php":
                List<User> ranked = new ArrayList<>(users);
                ranked.sort((a, b) -> Long.compare(b.wallet, a.wallet));
                JSONArray board = new JSONArray();
                for (User user : ranked) {
                    board.put(object("name", user.name, "wallet", String.valueOf(user.wallet)));
                }
                return board.length() > 0 ? board : error("No data");
            case "referralview.php":
                JSONArray referred = new JSONArray();
                for (User user : users) {
                    if (user.referrer != null && user.referrer.refCode.equals(p.get("id"))) {
                        referred.put(object("date", user.joined, "name", user.name,
                                "earning", String.valueOf(user.earning)));
                    }
                }
                return referred.length() > 0 ? referred : error("No data");
        }
        User user = null;
        String id = p.containsKey("iduser") ? p.get("iduser") : p.get("id");
        for (User each : users) {
            if (String.valueOf(each.id).equals(id)) {
                user = each;
            }
        }
        if (user == null) {
            return error("User not found");
        }
        LocalDate today = LocalDate.now();
        switch (page) {
            case "loadaccount.php":
                return one("wallet", String.valueOf(user.wallet));
            case "loadbalance.php":
                return one("wallet", String.valueOf(user.wallet),
                        "dayreward", String.valueOf(!today.equals(user.dayBonus)));
            case "loadbalancemtcroll.php":
                return one("wallet", String.valueOf(user.wallet),
                        "mtcroll", String.valueOf(!today.equals(user.roll)));
            case "dayreward.php":
                if (today.equals(user.dayBonus)) {
                    return reward(user, 0, "Daily bonus already claimed today!");
                }
                user.dayBonus = today;
                return reward(user, DAY_BONUS, "Daily bonus claimed: +" + DAY_BONUS + " MTC");
            case "mtcrewardv2.php":
                return reward(user, ANSWER_REWARD, "Right answer: +" + ANSWER_REWARD + " MTC");
            case "mtcrollreward.php":
                String tier = p.get("reward");
                if (!ROLL_TIERS.contains(tier)) {
                    return reward(user, 0, "No such roll reward!");
                }
                if (today.equals(user.roll)) {
                    return reward(user, 0, "Roll already claimed today!");
                }
                user.roll = today;
                return reward(user, Long.parseLong(tier), "Roll reward: +" + tier + " MTC");
            case "cekchallange.php":
            case "challangereward.php":
                if (!today.equals(user.challengeDay)) {
                    user.challengeDay = today;
                    user.challengesDone.clear();
                }
                if (page.equals("cekchallange.php")) {
                    JSONArray slots = new JSONArray();
                    for (int count = 1; count <= CHALLENGE_SLOTS; count++) {
                        String slot = String.valueOf(count);
                        slots.put(object("status", user.challengesDone.contains(slot) ? "done" : "open", "count", slot));
                    }
                    return slots;
                }
                int count = Integer.parseInt(p.getOrDefault("count", "0"));
                if (count < 1 || count > CHALLENGE_SLOTS || !user.challengesDone.add(String.valueOf(count))) {
                    return reward(user, 0, "Challenge already done today!");
                }
                return reward(user, CHALLENGE_REWARD, "Challenge " + count + " done: +" + CHALLENGE_REWARD + " MTC");
            case "withdraw.php":
                long amount;
                try {
                    amount = Long.parseLong(p.getOrDefault("amount", ""));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0 || amount > user.wallet) {
                    return one("status", "false", "notif", "Amount must be above 0 and at most your balance!",
                            "wallet", String.valueOf(user.wallet));
                }
                user.wallet -= amount;
                return one("status", "true", "notif", "Withdrawal of " + amount + " MTC in " + p.get("coin")
                        + " to " + p.get("address") + " is on its way", "wallet", String.valueOf(user.wallet));
        }
        return error("No such page");
    }

    private JSONArray signup(String refcode, String name, String email, String pass) throws JSONException {
        User referrer = null;
        for (User user : users) {
            if (user.email.equals(email)) {
                return one("status", "false", "notif", "Email already registered!");
            }
            if (user.refCode.equals(refcode)) {
                referrer = user;
            }
        }
        if (!refcode.isEmpty() && referrer == null) {
            return one("status", "false", "notif", "Referral code not found!");
        }
        User user = new User();
        user.id = users.size() + 1;
        user.name = name;
        user.email = email;
        user.password = pass;
        user.refCode = String.valueOf(FIRST_REF_CODE + user.id);
        user.joined = LocalDate.now().toString();
        if (referrer != null) {
            user.referrer = referrer;
            user.earning = SIGNUP_BONUS;
            referrer.wallet += SIGNUP_BONUS;
        }
        users.add(user);
        return one("status", "true", "notif", "Sign up success, please login!");
    }

    private static JSONArray reward(User user, long amount, String notif) throws JSONException {
        user.wallet += amount;
        return one("wallet", String.valueOf(user.wallet), "notif", notif);
    }

    private static JSONArray error(String message) throws JSONException {
        return one("error", message);
    }

    private static JSONArray one(String... keysAndValues) throws JSONException {
        return new JSONArray().put(object(keysAndValues));
    }

    private static JSONObject object(String... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }
}
