// Stand-in for the game's API server (ini SDK_URL; a game's server, not the real one): speaks the SDK's protocol on this machine, state in memory.
package com.cybenia.stub.server;

import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.encoder.StrUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every request carries ts (unix seconds) and p = Encryption.encrypt(json, getEvenStr(md5(ts) x2)),
 * in the query and/or the form body. Every answer is HTTP 200 with {"code","msg","data"}: data is
 * {"d": the answer JSON encrypted under the server's own ts, "ts"} on success and [] on a refusal.
 * Accounts, sessions, mail codes, orders and roles live in this object; nothing is canned.
 */
public class GameApiServer {

    /**
     * Reply codes: OK travels with encrypted data, while each E_ code goes through refuse with
     * data [], and every one of them arrives inside an HTTP 200 answer.
     */
    public static final int OK = 0;
    public static final int E_PARAMS = 1001;
    public static final int E_NO_ACCOUNT = 1002;
    public static final int E_PASSWORD = 1003;
    public static final int E_EXISTS = 1004;
    public static final int E_TOKEN = 1005;
    public static final int E_CODE = 1006;
    public static final int E_EMAIL = 1007;
    public static final int E_PRODUCT = 1008;
    public static final int E_ORDER = 1009;
    public static final int E_ROLE = 1010;

    /** The server's settings answered by init/index (cfg.urls is mandatory for the SDK). */
    public final JSONObject initConfig;

    /**
     * Prefixed as is to relative paths such as "share" and "static/popup.png", so those urls only
     * land under this server's root when it ends with a slash.
     */
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    /**
     * Drawn fresh for each instance, so a sign handed out at login only verifies against the
     * instance that issued it.
     */
    private final String signSecret;

    /**
     * Keyed by user id in creation order; deletion only sets Account.deleted, so entries and ids
     * are never reused and each lookup has to skip deleted accounts.
     */
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /**
     * Session token to account; a login adds a token without dropping older ones, and only
     * deleteLoginAccount removes them.
     */
    private final Map<String, Account> sessions = new HashMap<>();
    /** Mail codes by send_type + ":" + email, and the mails "sent" (the last code per email). */
    private final Map<String, String> mailCodes = new HashMap<>();
    /**
     * Keyed by the address as sent, not lower-cased as mailCodes is, so lastMailCode must be asked
     * with the same spelling.
     */
    private final Map<String, String> lastMail = new HashMap<>();
    /**
     * Device id to the unix seconds of its first log/active call.
     */
    private final Map<String, Long> activatedDevices = new HashMap<>();
    /**
     * Keyed by cpId; insertion order is the order pay/channel_product lists them, and a repeated
     * cpId replaces the product in its old position.
     */
    private final Map<String, Product> products = new LinkedHashMap<>();
    /**
     * Keyed by order id; orders are never removed.
     */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /**
     * Keyed by "userId|serverId|roleId", the same string popup builds to check that a role exists.
     */
    private final Map<String, JSONObject> roles = new LinkedHashMap<>();
    /**
     * One gift code per account id, made on the first popup and answered unchanged afterwards.
     */
    private final Map<Integer, String> giftCodes = new HashMap<>();
    /**
     * The first account gets 100001; create increments it once per account, and deleted accounts
     * keep their ids.
     */
    private int nextUserId = 100001;
    /**
     * Counter that makeOrder appends to the current seconds, so two orders made within one second
     * still get distinct ids.
     */
    private int nextOrder = 1;

    /**
     * mode is the login kind as the routes use it: 1 name, 2 email, 9 guest, 3, 4, 7 or 8
     * third-party. email null means none is bound, and generatedPassword stays empty unless create
     * made the password up.
     */
    static class Account {
        int id;
        String name;
        String passwordMd5;
        String generatedPassword = "";
        int mode;
        String openId = "";
        String device = "";
        String email;
        long regTime;
        boolean deleted;
        String uuid;
    }

    /**
     * amount is the price as a string, passed through unparsed to channel_product, make_order and
     * get_order.
     */
    static class Product {
        final String cpId, channelId, name, amount;

        Product(String cpId, String channelId, String name, String amount) {
            this.cpId = cpId;
            this.channelId = channelId;
            this.name = name;
            this.amount = amount;
        }
    }

    /**
     * status is 0 while unpaid and 1 after notifyGoogle; purchaseToken and amountReal stay empty
     * until then.
     */
    static class Order {
        String id, cpOrderId, ext, purchaseToken = "", amountReal = "";
        int userId, status;
        Product product;
    }

    /**
     * Gets the decrypted request and the session token (header first, else the token parameter,
     * possibly null); exchange calls it while holding this server's lock.
     */
    interface Route {
        Reply handle(JSONObject req, String token) throws JSONException;
    }

    /**
     * A null data marks a refusal, which encode sends as an empty JSON array instead of encrypting
     * it.
     */
    static class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /**
     * Keyed by the request path without its leading slashes, since exchange strips them before the
     * lookup.
     */
    private final Map<String, Route> routes = new HashMap<>();

    /**
     * Registers a single context at "/" only after products and routes are in place, so every path
     * reaches exchange, which dispatches through routes.
     */
    GameApiServer(HttpServer server, String baseUrl) throws JSONException {
        this.baseUrl = baseUrl;
        this.signSecret = randomHex(16);
        this.initConfig = new JSONObject()
                .put("share", new JSONObject().put("share_url", baseUrl + "share").put("share_title", "Qianxi")
                        .put("share_image", baseUrl + "static/share.png").put("invitation", "").put("fans_url", baseUrl + "fans"))
                .put("cfg", new JSONObject().put("update_level", 0).put("update_way", 0).put("update_msg", "")
                        .put("update_url", "").put("show_appraise", 1).put("float_pay_status", 0)
                        .put("show_float_view", 1).put("show_kefu", 1).put("log_debug", 0).put("sand_box_mode", 0)
                        .put("cut_pay", 0).put("silent_login", 0).put("report_type", "").put("game_box", 0)
                        .put("game_box_url", "").put("pay_types", new JSONObject())
                        .put("urls", new JSONObject().put("cut_pay", baseUrl)))
                .put("examine", new JSONObject().put("is_examine", 0).put("username", "").put("password", ""));
        // Default catalogue; addProduct can add more, or replace these by cpId, at any time.
        addProduct("gem60", "com.minedor.qianxi.gem60", "60 gems", "0.99");
        addProduct("gem300", "com.minedor.qianxi.gem300", "300 gems", "4.99");
        addProduct("gem980", "com.minedor.qianxi.gem980", "980 gems", "14.99");

        // Answers the live initConfig object, so later changes to it show up in the next
        // init/index and in makeOrder's cut_pay.
        routes.put("init/index", (req, token) -> ok(initConfig));
        routes.put("log/active", this::active);
        routes.put("user/login", this::login);
        routes.put("user/oauth", this::oauth);
        routes.put("user/get_binds", this::getBinds);
        routes.put("email/auth_send", this::sendMail);
        routes.put("user/forgot_check", this::forgotCheck);
        routes.put("user/bind_mail", this::bindMail);
        routes.put("user/unbind_mail", this::unbindMail);
        routes.put("user/delete_check", this::deleteCheck);
        routes.put("user/del_login_account", this::deleteLoginAccount);
        routes.put("user/popup", this::popup);
        routes.put("red_packet/red_dot", this::redDot);
        routes.put("pay/channel_product", this::channelProducts);
        routes.put("pay/make_order", this::makeOrder);
        routes.put("pay/get_order", this::getOrder);
        routes.put("notify/goole", this::notifyGoogle);
        // The three role routes share one handler; the kind argument picks add, login or level
        // behaviour.
        routes.put("role/add", (req, token) -> role(req, 0));
        routes.put("role/login", (req, token) -> role(req, 1));
        routes.put("role/level", (req, token) -> role(req, 2));
        server.createContext("/", this::exchange);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Adds a product the game sells: its id, the store's (channel) product id, a name, the USD price. */
    public synchronized void addProduct(String cpId, String channelId, String name, String amount) {
        // Takes the same lock as the handler calls in exchange, so products can be added while
        // requests are being served.
        products.put(cpId, new Product(cpId, channelId, name, amount));
    }

    /** The last verification code mailed to this address (the stand-in's outbox), or null. */
    public synchronized String lastMailCode(String email) {
        return lastMail.get(email);
    }

    /** An order's status: 0 unpaid, 1 paid; -1 for an unknown order. */
    public synchronized int orderStatus(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? -1 : o.status;
    }

    /** Whether log/active has activated this device id (android_id, else gaid, else utma). */
    public synchronized boolean activated(String device) {
        return activatedDevices.containsKey(device);
    }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        // Static PNGs are generated from the path; any other path is looked up in routes, its ts
        // and p are decrypted, the handler runs under the lock and the reply is encrypted. An
        // exception anywhere ends in a plain 500 JSON body.
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("static/") && path.endsWith(".png")) {
                // The colour comes from the path's hash masked to 24 bits, so one path always gets
                // one colour; the mask keeps it in 0..0xffffff even when
                // Math.abs(Integer.MIN_VALUE) stays negative.
                out = png(Math.abs(path.hashCode()) & 0xffffff);
                type = "image/png";
            } else {
                // Query parameters are read first and the form body is merged over them, so a key
                // present in both takes the body's value.
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                byte[] body = ex.getRequestBody().readAllBytes();
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                // The token header wins over a token parameter; either may be missing, which
                // leaves token null for the handler.
                String token = ex.getRequestHeaders().getFirst("token");
                if (token == null) {
                    token = params.get("token");
                }
                Route route = routes.get(path);
                if (route == null) {
                    status = 404;
                    // Unknown routes get a real HTTP 404 with unencrypted JSON, unlike refusals,
                    // which stay HTTP 200.
                    out = "{\"code\":404,\"msg\":\"not found\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
                } else {
                    JSONObject req = decode(params.get("ts"), params.get("p"));
                    Reply reply;
                    if (req == null) {
                        // A missing ts or p, or a payload that is not JSON, becomes an E_PARAMS
                        // refusal before any handler runs.
                        reply = refuse(E_PARAMS, "invalid request parameters");
                    } else {
                        // Every handler runs under this object's lock, the same one the public
                        // accessors take, so the maps need no other guard.
                        synchronized (this) {
                            reply = route.handle(req, token);
                        }
                    }
                    out = encode(reply).getBytes(StandardCharsets.UTF_8);
                    System.out.println("[game-api] " + path + " -> " + reply.code + " " + reply.msg);
                }
            }
        } catch (Exception e) {
            // Any failure, including an exception thrown while decrypting or a JSONException from
            // a handler, is answered with HTTP 500 and a fixed body.
            e.printStackTrace();
            status = 500;
            out = "{\"code\":500,\"msg\":\"server error\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Splits on & and keeps only pairs whose = is past position 0. Keys stay raw while values are
     * URL-decoded, and a later duplicate overwrites an earlier one, e.g. "a=1&=2&b&a=3" gives
     * {a=3}.
     */
    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** The protocol key for a timestamp: getEvenStr(md5(ts) + md5(ts)). */
    static String key(String ts) {
        // The key depends only on ts, so the client's ts keys the request and the ts sent back
        // beside d keys the answer.
        String md5 = EncoderUtil.encodeByMD5(ts);
        return StrUtil.getEvenStr(md5 + md5);
    }

    /**
     * Returns null when ts or p is missing or the decrypted text is not a JSON object; any other
     * exception from decrypt propagates to exchange.
     */
    static JSONObject decode(String ts, String p) {
        if (ts == null || p == null) {
            return null;
        }
        try {
            return new JSONObject(Encryption.decrypt(p, key(ts)));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Encrypts data.toString() under the current unix seconds and sends that ts beside d so the
     * client can rebuild the key; a null data yields data [].
     */
    static String encode(Reply reply) throws JSONException {
        JSONObject out = new JSONObject().put("code", reply.code).put("msg", reply.msg);
        if (reply.data == null) {
            out.put("data", new JSONArray());
        } else {
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            out.put("data", new JSONObject().put("d", Encryption.encrypt(reply.data.toString(), key(ts))).put("ts", ts));
        }
        return out.toString();
    }

    static Reply ok(Object data) {
        return new Reply(OK, "success", data);
    }

    static Reply refuse(int code, String msg) {
        return new Reply(code, msg, null);
    }

    // ---- accounts ----

    private Account findByName(String name) {
        // Linear scan in creation order, case-sensitive and skipping deleted accounts; the first
        // live match wins.
        for (Account a : accounts.values()) {
            if (!a.deleted && a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Matches case-insensitively; accounts with no email never match, because
     * equalsIgnoreCase(null) is false.
     */
    private Account findByEmail(String email) {
        for (Account a : accounts.values()) {
            if (!a.deleted && email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    /**
     * user_id arrives as a string and is trimmed and parsed; a missing id (optString gives "") or
     * a non-number yields null instead of throwing.
     */
    private Account findById(String userId) {
        try {
            Account a = accounts.get(Integer.parseInt(userId.trim()));
            return a == null || a.deleted ? null : a;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A token that was never issued and one whose account has since been deleted both give null.
     */
    private Account byToken(String token) {
        Account a = token == null ? null : sessions.get(token);
        return a == null || a.deleted ? null : a;
    }

    /**
     * A null name becomes "user" plus the id, e.g. user100001 for the first account, and a null
     * password becomes 8 random hex digits kept in generatedPassword. Only the password's MD5 is
     * stored.
     */
    private Account create(int mode, String name, String password) {
        Account a = new Account();
        a.id = nextUserId++;
        a.mode = mode;
        a.name = name == null ? "user" + a.id : name;
        if (password == null) {
            a.generatedPassword = randomHex(4);
            password = a.generatedPassword;
        }
        a.passwordMd5 = EncoderUtil.encodeByMD5(password);
        a.regTime = System.currentTimeMillis() / 1000;
        a.uuid = randomHex(16);
        accounts.put(a.id, a);
        return a;
    }

    /** A new session for the account, answered with the keys User.parseJson and the login views read. */
    private Reply loggedIn(Account a, boolean created) throws JSONException {
        // Each call issues a new 32-hex-digit token. The answer's password is empty unless the
        // server generated one, and sign ties the id and timestamp to this instance's secret for
        // later deleteLoginAccount checks.
        String token = randomHex(16);
        sessions.put(token, a);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return ok(new JSONObject().put("user_id", a.id).put("user_name", a.name)
                .put("password", a.generatedPassword).put("token", token).put("timestamp", timestamp)
                .put("sign", sign(a, timestamp))
                .put("cp_user_id", String.valueOf(a.id)).put("reg_time", String.valueOf(a.regTime))
                .put("uuid", a.uuid).put("is_register", created ? 1 : 0).put("open_id", a.openId).put("ext", "")
                .put("popup_bind", 0).put("has_bind", a.email != null ? 1 : 0));
    }

    private String sign(Account a, String timestamp) {
        // MD5 of id, timestamp and secret joined by &, e.g. "100001&<timestamp>&<secret>"; any
        // change to this format breaks every sign already handed out.
        return EncoderUtil.encodeByMD5(a.id + "&" + timestamp + "&" + signSecret);
    }

    /** mode 1 (name) or 2 (email); is_register 1 creates the account, 0 checks the password. */
    private Reply login(JSONObject req, String token) throws JSONException {
        // Registration refuses a name already used as a user name, and for mode 2 also an address
        // already bound. Since an email account's name is the address itself, neither a name login
        // nor an email login can take it again. An email registration also binds that address.
        int mode = req.optInt("mode");
        String name = req.optString("user_name").trim();
        String password = req.optString("password");
        if ((mode != 1 && mode != 2) || name.isEmpty() || password.isEmpty()) {
            return refuse(E_PARAMS, "user name and password are required");
        }
        if (mode == 2 && !isEmail(name)) {
            return refuse(E_EMAIL, "email format error");
        }
        Account a = mode == 2 ? findByEmail(name) : findByName(name);
        if (req.optInt("is_register") == 1) {
            if (a != null || findByName(name) != null) {
                return refuse(E_EXISTS, "account already exists");
            }
            a = create(mode, name, password);
            if (mode == 2) {
                a.email = name;
            }
            return loggedIn(a, true);
        }
        if (a == null) {
            return refuse(E_NO_ACCOUNT, "account does not exist");
        }
        // Passwords are compared only as MD5 hex strings.
        if (!a.passwordMd5.equals(EncoderUtil.encodeByMD5(password))) {
            return refuse(E_PASSWORD, "wrong password");
        }
        return loggedIn(a, false);
    }

    /** Guest (mode 9, one account per device) and third-party logins (one account per provider id). */
    private Reply oauth(JSONObject req, String token) throws JSONException {
        // A guest is found by mode 9 and device id. The first guest login of a device creates an
        // account renamed guest plus its id, whose generated password is answered once.
        int mode = req.optInt("mode");
        if (mode == 9) {
            String device = firstNonEmpty(req, "android_id", "gaid", "utma");
            if (device.isEmpty()) {
                return refuse(E_PARAMS, "device id is required");
            }
            for (Account a : accounts.values()) {
                if (!a.deleted && a.mode == 9 && a.device.equals(device)) {
                    return loggedIn(a, false);
                }
            }
            Account a = create(9, null, null);
            a.name = "guest" + a.id;
            a.device = device;
            return loggedIn(a, true);
        }
        // Third-party accounts are matched per mode and openid, so one openid under two modes
        // makes two accounts; third_token is only checked for being non-empty.
        if (mode == 3 || mode == 4 || mode == 7 || mode == 8) {
            String openId = req.optString("openid");
            if (openId.isEmpty() || req.optString("third_token").isEmpty()) {
                return refuse(E_PARAMS, "third-party id and token are required");
            }
            for (Account a : accounts.values()) {
                if (!a.deleted && a.mode == mode && a.openId.equals(openId)) {
                    return loggedIn(a, false);
                }
            }
            Account a = create(mode, null, null);
            a.openId = openId;
            return loggedIn(a, true);
        }
        return refuse(E_PARAMS, "login mode " + mode + " is not supported");
    }

    private Reply getBinds(JSONObject req, String token) throws JSONException {
        Account a = findById(req.optString("user_id"));
        if (a == null) {
            return refuse(E_NO_ACCOUNT, "account does not exist");
        }
        // The login mode comes first, then 2 when an email is bound to a non-email account, e.g. a
        // guest with a bound email gives [9,2].
        JSONArray binds = new JSONArray().put(a.mode);
        if (a.email != null && a.mode != 2) {
            binds.put(2);
        }
        return ok(new JSONObject().put("bind_arr", binds));
    }

    // ---- mail ----

    private Reply sendMail(JSONObject req, String token) throws JSONException {
        // Each send_type has its own precondition on the address. The six-digit code then replaces
        // any earlier code for the same type and address, and it is printed instead of mailed.
        String email = req.optString("email").trim();
        String type = req.optString("send_type");
        if (!isEmail(email)) {
            return refuse(E_EMAIL, "email format error");
        }
        Account owner = findByEmail(email);
        switch (type) {
            case "forgot_pwd":
            case "delete_account":
                if (owner == null) {
                    return refuse(E_EMAIL, "this email is not bound to an account");
                }
                break;
            case "bind_mail":
                if (byToken(token) == null) {
                    return refuse(E_TOKEN, "please log in again");
                }
                if (owner != null) {
                    return refuse(E_EMAIL, "this email is already bound");
                }
                break;
            case "unbind_mail":
                Account a = byToken(token);
                if (a == null) {
                    return refuse(E_TOKEN, "please log in again");
                }
                if (!email.equalsIgnoreCase(a.email)) {
                    return refuse(E_EMAIL, "this email is not bound to this account");
                }
                break;
            default:
                return refuse(E_PARAMS, "unknown send type");
        }
        // nextInt(900000) gives 0..899999, so codes run from 100000 to 999999 and always have six
        // digits.
        String code = String.valueOf(100000 + random.nextInt(900000));
        mailCodes.put(type + ":" + email.toLowerCase(), code);
        lastMail.put(email, code);
        System.out.println("[game-api] mail to " + email + " (" + type + "): verification code " + code);
        return ok(new JSONObject().put("email", email));
    }

    /**
     * The stored code is compared exactly with the supplied one after trimming; a code stays valid
     * until the route that checks it removes it.
     */
    private boolean codeMatches(String type, String email, String code) {
        String sent = mailCodes.get(type + ":" + email.toLowerCase());
        return sent != null && sent.equals(code.trim());
    }

    /**
     * Consumes the forgot_pwd code and answers the account's name and email; the password itself
     * is left unchanged here.
     */
    private Reply forgotCheck(JSONObject req, String token) throws JSONException {
        String email = req.optString("email").trim();
        Account a = findByEmail(email);
        if (a == null) {
            return refuse(E_EMAIL, "this email is not bound to an account");
        }
        if (!codeMatches("forgot_pwd", email, req.optString("code"))) {
            return refuse(E_CODE, "verification code error");
        }
        mailCodes.remove("forgot_pwd:" + email.toLowerCase());
        return ok(new JSONObject().put("email", a.email).put("user_name", a.name));
    }

    /**
     * Checks run account, password, address format, address free, then code. The code is removed
     * only when all of them pass, so a refused attempt can retry with the same code.
     */
    private Reply bindMail(JSONObject req, String token) throws JSONException {
        Account a = findById(req.optString("user_id"));
        String email = req.optString("email").trim();
        if (a == null) {
            return refuse(E_NO_ACCOUNT, "account does not exist");
        }
        if (!a.passwordMd5.equals(EncoderUtil.encodeByMD5(req.optString("password")))) {
            return refuse(E_PASSWORD, "wrong password");
        }
        if (!isEmail(email)) {
            return refuse(E_EMAIL, "email format error");
        }
        if (findByEmail(email) != null) {
            return refuse(E_EMAIL, "this email is already bound");
        }
        if (!codeMatches("bind_mail", email, req.optString("code"))) {
            return refuse(E_CODE, "verification code error");
        }
        mailCodes.remove("bind_mail:" + email.toLowerCase());
        a.email = email;
        return ok(new JSONObject().put("user_id", a.id).put("email", email));
    }

    private Reply unbindMail(JSONObject req, String token) throws JSONException {
        Account a = byToken(token);
        if (a == null) {
            return refuse(E_TOKEN, "please log in again");
        }
        if (a.email == null) {
            return refuse(E_EMAIL, "no email is bound");
        }
        // An email-mode account's address is its login name, so only addresses bound to other
        // kinds of account can be removed.
        if (a.mode == 2) {
            return refuse(E_EMAIL, "the login email cannot be unbound");
        }
        if (!codeMatches("unbind_mail", a.email, req.optString("code"))) {
            return refuse(E_CODE, "verification code error");
        }
        mailCodes.remove("unbind_mail:" + a.email.toLowerCase());
        a.email = null;
        return ok(new JSONObject().put("user_id", a.id));
    }

    /** Both the check and the confirmation of DeleteUserView come here: a valid code deletes the account. */
    private Reply deleteCheck(JSONObject req, String token) throws JSONException {
        // Every account with that address is marked deleted; their sessions stay in the map, but
        // byToken ignores deleted accounts.
        String email = req.optString("email").trim();
        if (!codeMatches("delete_account", email, req.optString("code"))) {
            return refuse(E_CODE, "verification code error");
        }
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(a.email)) {
                a.deleted = true;
            }
        }
        return ok(new JSONObject().put("email", email));
    }

    /** DeleteDialog: the session's sign and timestamp prove the login. */
    private Reply deleteLoginAccount(JSONObject req, String token) throws JSONException {
        // The caller must present the user_name, timestamp and sign from a login answer; a sign
        // from another instance or a changed timestamp gives E_TOKEN.
        Account a = findById(req.optString("user_id"));
        if (a == null || !a.name.equals(req.optString("user_name"))) {
            return refuse(E_NO_ACCOUNT, "account does not exist");
        }
        if (!sign(a, req.optString("timestamp")).equals(req.optString("sign"))) {
            return refuse(E_TOKEN, "please log in again");
        }
        a.deleted = true;
        // Drops every session of the account, not only the caller's.
        sessions.values().removeIf(s -> s == a);
        return ok(new JSONObject().put("user_id", a.id));
    }

    // ---- personal popup and red dot ----

    /**
     * The review popup for a player who has a role, with a gift code kept per account. It has no
     * url: the client opens a url on every tap, which would close a review popup before its gift code.
     */
    private Reply popup(JSONObject req, String token) throws JSONException {
        // The role must already exist through role/add, role/login or role/level with the same
        // user, server and role ids.
        Account a = findById(req.optString("user_id"));
        if (a == null) {
            return refuse(E_NO_ACCOUNT, "account does not exist");
        }
        if (!roles.containsKey(a.id + "|" + req.optString("server_id") + "|" + req.optString("role_id"))) {
            return refuse(E_ROLE, "role does not exist");
        }
        // computeIfAbsent makes the code once per account, so later popups for any of its roles
        // answer the same gift code.
        String gift = giftCodes.computeIfAbsent(a.id, id -> "GIFT" + randomHex(4).toUpperCase());
        return ok(new JSONObject().put("type", "positive_reviews").put("gift_code", gift)
                .put("condition", new JSONObject().put("login", 0).put("pay", -1)).put("limit_count", 1)
                .put("bg_image", baseUrl + "static/popup.png"));
    }

    /** The float button's dot: shown while the logged-in account has no email bound. */
    private Reply redDot(JSONObject req, String token) throws JSONException {
        // An unknown or deleted session is refused; otherwise red_dot is true while no email is
        // bound.
        Account a = byToken(token);
        if (a == null) {
            return refuse(E_TOKEN, "please log in again");
        }
        return ok(new JSONObject().put("red_dot", a.email == null));
    }

    // ---- products, orders, purchase notifications ----

    private Reply channelProducts(JSONObject req, String token) throws JSONException {
        // Lists every product in the order it was first added.
        JSONArray list = new JSONArray();
        for (Product p : products.values()) {
            list.put(new JSONObject().put("cp_product_id", p.cpId).put("channel_product_id", p.channelId)
                    .put("cp_product_name", p.name).put("amount", p.amount));
        }
        return ok(list);
    }

    private Reply makeOrder(JSONObject req, String token) throws JSONException {
        Account a = findById(req.optString("user_id"));
        if (a == null) {
            return refuse(E_NO_ACCOUNT, "account does not exist");
        }
        Product p = products.get(req.optString("cp_product_id"));
        if (p == null) {
            return refuse(E_PRODUCT, "product does not exist");
        }
        Order o = new Order();
        // The id is the current unix seconds followed by the counter padded to six digits, e.g.
        // seconds 1234567890 and counter 7 give "1234567890000007"; past 999999 the counter simply
        // grows wider.
        o.id = String.format("%d%06d", System.currentTimeMillis() / 1000, nextOrder++);
        o.userId = a.id;
        o.cpOrderId = req.optString("cp_order_id");
        o.ext = req.optString("ext");
        o.product = p;
        orders.put(o.id, o);
        // cut_pay is read from the live initConfig at the moment the order is made.
        return ok(new JSONObject().put("order_id", o.id).put("channel_product_id", p.channelId)
                .put("cp_product_name", p.name).put("amount_pay", p.amount).put("ext", o.ext)
                .put("cut_pay", initConfig.getJSONObject("cfg").optInt("cut_pay")));
    }

    private Reply getOrder(JSONObject req, String token) throws JSONException {
        Order o = orders.get(req.optString("order_id"));
        if (o == null) {
            return refuse(E_ORDER, "order does not exist");
        }
        // amount_real is only answered once the order is paid, and currency is always USD.
        return ok(new JSONObject().put("order_id", o.id).put("status", o.status).put("amount_usd", o.product.amount)
                .put("amount_real", o.status == 1 ? o.amountReal : "").put("currency", "USD"));
    }

    /** Google Play purchase notification: the order turns paid once, for its own product. */
    private Reply notifyGoogle(JSONObject req, String token) throws JSONException {
        // product_id must be the order's channel product. A repeat with the same token succeeds
        // again, while another token for a paid order is refused. amount defaults to the catalogue
        // price when absent.
        Order o = orders.get(req.optString("order_id"));
        String purchaseToken = req.optString("tokens");
        if (o == null) {
            return refuse(E_ORDER, "order does not exist");
        }
        if (purchaseToken.isEmpty() || !o.product.channelId.equals(req.optString("product_id"))) {
            return refuse(E_ORDER, "purchase does not match the order");
        }
        if (o.status == 1 && !o.purchaseToken.equals(purchaseToken)) {
            return refuse(E_ORDER, "order already paid");
        }
        o.status = 1;
        o.purchaseToken = purchaseToken;
        o.amountReal = req.optString("amount", o.product.amount);
        return ok(new JSONObject().put("order_id", o.id).put("status", o.status));
    }

    // ---- roles ----

    /** 0 add (refused if the role exists), 1 login and 2 level (both keep the role up to date). */
    private Reply role(JSONObject req, int kind) throws JSONException {
        // add refuses an existing role; login and level create it when missing, so they work
        // without a prior add.
        Account a = findById(req.optString("user_id"));
        if (a == null) {
            return refuse(E_NO_ACCOUNT, "account does not exist");
        }
        if (req.optString("role_id").isEmpty() || req.optString("server_id").isEmpty()) {
            return refuse(E_PARAMS, "role id and server id are required");
        }
        String key = a.id + "|" + req.optString("server_id") + "|" + req.optString("role_id");
        JSONObject role = roles.get(key);
        if (kind == 0 && role != null) {
            return refuse(E_ROLE, "role already exists");
        }
        if (role == null) {
            role = new JSONObject().put("created", System.currentTimeMillis() / 1000);
            roles.put(key, role);
        }
        // Each listed field is copied from the request. With org.json a missing field makes opt
        // give null, and put with null removes the key, so a later call without a field drops its
        // stored value.
        for (String field : new String[]{"user_id", "server_id", "server_name", "role_id", "role_name", "role_level", "vip_level", "balance"}) {
            role.put(field, req.opt(field));
        }
        if (kind == 1) {
            // Only role/login stamps last_login; created is set once, when the role is first
            // stored.
            role.put("last_login", System.currentTimeMillis() / 1000);
        }
        return ok(role);
    }

    // ---- device activation ----

    private Reply active(JSONObject req, String token) throws JSONException {
        // first_active is 1 only on a device's first call, and active_time always answers that
        // first call's time.
        String device = firstNonEmpty(req, "android_id", "gaid", "utma");
        if (device.isEmpty()) {
            return refuse(E_PARAMS, "device id is required");
        }
        boolean first = !activatedDevices.containsKey(device);
        if (first) {
            activatedDevices.put(device, System.currentTimeMillis() / 1000);
        }
        return ok(new JSONObject().put("first_active", first ? 1 : 0).put("active_time", activatedDevices.get(device)));
    }

    // ---- helpers ----

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /**
     * Returns "" when every key is missing or empty, which both callers refuse as a missing device
     * id.
     */
    private static String firstNonEmpty(JSONObject req, String... keys) {
        for (String k : keys) {
            if (!req.optString(k).isEmpty()) {
                return req.optString(k);
            }
        }
        return "";
    }

    private String randomHex(int bytes) {
        // Two hex digits per byte, so randomHex(16) gives 32 characters and randomHex(4) gives 8.
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A 32x32 PNG of one colour (images the answers point at: share image, popup background). */
    static byte[] png(int rgb) throws IOException {
        // Each of the 32 rows is a filter byte 0 followed by 32 RGB triples, so 32 × 97 = 3104
        // bytes are deflated into the single IDAT chunk.
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    // write(int) keeps only the low 8 bits, so these three writes emit the red,
                    // green and blue bytes of rgb.
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width and height as big-endian 32-bit values, then bit depth 8, colour type 2
        // (truecolour) and zero compression, filter and interlace methods; (byte) size works only
        // because 32 fits in one byte.
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * Writes one PNG chunk: the big-endian data length, the type, the data, then a CRC-32 over the
     * type and data only.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
