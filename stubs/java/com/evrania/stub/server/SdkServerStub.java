// Stands in for the SDK's own servers (the gateway behind R2Constants.getURL, the invite endpoint, the
// user terms page, the ad-notice server with its images and the shop) on 127.0.0.1.
package com.evrania.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Gateway form: POST, form body with apiService, api, appId, ... and sign = md5(sorted unencoded
 * "k=v&..." + app key of appId). Invite form: POST to .../invite/upload, sign = md5(sorted "k=v&..."
 * + API key). Every answer is HTTP 200 JSON with an int "code", computed from the state that the
 * requests build up (accounts, tokens, openids, roles, used gift codes, deletions, reports, orders,
 * invites) and from the event-product catalogue a test puts in. Besides: GET /user_terms is the terms
 * page (HTML); POST /?ct=getGameNotice (form gameid, os, languageCode, regionCode) answers {status,
 * message, data:{pic, url, width, height}}, status 0 (no ad) for a gameid <= 0; GET /ad/<name>.png is
 * a PNG drawn for that name. Shop form (R2_SHOP_SERVER_URL): POST /mstore/?ct=product&ac=localInfo and
 * /payment/sdkcheck/, sign = md5(the values in key order + "YOUR_SIGN_KEY"); answers {code, msg,
 * data} from the catalogue a test sets; without payment_country an empty HTTP 400. GET of an
 * order's url (/shop/<cno>, /payment/page/<cno>): its pay page, whose links answer the SDK.
 */
public class SdkServerStub {
    /** The key written in the SDK code: R2Constants.getAppKey's default and the invite sign key. */
    public static final String DEFAULT_APP_KEY = "YOUR_API_KEY";
    /** The key written in the SDK code that signs the shop requests. */
    public static final String SHOP_SIGN_KEY = "YOUR_SIGN_KEY";

    private static final long DELETE_DELAY_SECONDS = 7 * 24 * 3600;
    /** Size in pixels of the ad images, as the ad notice reports it. */
    public static final int AD_WIDTH = 120;
    public static final int AD_HEIGHT = 60;

    private static SdkServerStub instance;

    /** One received request: its path and its decoded form fields. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private static final class User {
        String uid;
        String mail;
        String pwd;
        final Map<String, String> openids = new HashMap<>(); // openType -> openid
        int cancelStatus;
        long cancelTime;
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> appKeys = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> mailToUid = new HashMap<>();
    private final Map<String, String> openidToUid = new HashMap<>(); // "openType:openid" -> uid
    private final Map<String, String> tokenToUid = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> roles = new HashMap<>(); // uid -> "serverid:roleid" -> role
    private final Set<String> usedCodes = new HashSet<>(); // "serverId:roleId:code"
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>(); // cno -> order fields
    private final Set<String> bookings = new HashSet<>();
    private final Set<String> payResults = new HashSet<>();
    private final List<Map<String, String>> invites = new ArrayList<>();
    private final Map<String, JSONObject> eventProducts = new HashMap<>(); // gameid -> {productId: {name, revenue, currency}}
    private final Map<String, Map<String, JSONObject>> shopCatalogue = new HashMap<>(); // country -> productId -> info
    private final Map<String, Map<String, String>> shopOrders = new LinkedHashMap<>(); // cno -> order fields
    private int tokenCount;

    private SdkServerStub(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per JVM on the port of the SDK's setting, e.g. "http://127.0.0.1:18080/". */
    public static synchronized void start(String baseUrl) {
        if (instance == null) {
            try {
                instance = new SdkServerStub(java.net.URI.create(baseUrl).getPort());
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the SDK server stand-in", e);
            }
        }
    }

    /** A copy of every request received so far, in order. */
    public static List<Request> getRequests() {
        synchronized (instance) {
            return new ArrayList<>(instance.requests);
        }
    }

    /** Registers the key that signs the requests of another app id (default: DEFAULT_APP_KEY). */
    public static void setAppKey(String appId, String appKey) {
        synchronized (instance) {
            instance.appKeys.put(appId, appKey);
        }
    }

    /** Adds a product to the event-product catalogue of a game (answered by enplatPay/eventProduct). */
    public static void putEventProduct(String gameId, String productId, String name, String revenue, String currency) {
        synchronized (instance) {
            try {
                instance.eventProducts.computeIfAbsent(gameId, k -> new JSONObject()).put(productId,
                        new JSONObject().put("name", name).put("revenue", revenue).put("currency", currency));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Puts a product on sale at the shop in one payment country. */
    public static void addShopProduct(String productId, String name, String paymentCountry, double price,
                                      String currency) {
        synchronized (instance) {
            try {
                instance.shopCatalogue.computeIfAbsent(paymentCountry, k -> new HashMap<>()).put(productId,
                        new JSONObject().put("name", name).put("price", price).put("currency", currency));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Takes every product off sale at the shop. */
    public static void clearShop() {
        synchronized (instance) {
            instance.shopCatalogue.clear();
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                body.write(buffer, 0, len);
            }
            Map<String, String> form = parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            byte[] out;
            String type = "application/json; charset=utf-8";
            int status = 200;
            synchronized (this) {
                requests.add(new Request(path, form));
                if (path.equals("/user_terms")) {
                    out = termsPage(exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else if (path.startsWith("/ad/") && path.endsWith(".png")) {
                    out = adImage(path.substring(4, path.length() - 4));
                    type = "image/png";
                } else if ("GET".equals(exchange.getRequestMethod())) {
                    String page = payPage(path);
                    out = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                    status = page == null ? 404 : 200;
                } else {
                    JSONObject answer;
                    try {
                        answer = path.endsWith("/invite/upload") ? invite(form)
                                : "ct=getGameNotice".equals(exchange.getRequestURI().getQuery()) ? adNotice(form)
                                : path.startsWith("/mstore/") ? shopProducts(form)
                                : path.startsWith("/payment/sdkcheck") ? shopOrder(form) : gateway(form);
                    } catch (Exception e) {
                        answer = error(-1, e.toString());
                    }
                    out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
                    status = answer == null ? 400 : 200;
                }
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- gateway

    private JSONObject gateway(Map<String, String> f) throws Exception {
        String apiService = f.get("apiService");
        String api = f.get("api");
        if (isEmpty(apiService) || isEmpty(api)) {
            return error(1001, "apiService and api are required");
        }
        String key = appKeys.containsKey(f.get("appId")) ? appKeys.get(f.get("appId")) : DEFAULT_APP_KEY;
        if (!sign(f, key).equals(f.get("sign"))) {
            return error(1002, "sign error");
        }
        switch (apiService + "/" + api) {
            case "enplatUser/login": return login(f);
            case "enplatUser/register": return register(f);
            case "enplatUser/bindAccount": return bindAccount(f);
            case "enplatUser/bindOpenId": return bindOpenId(f);
            case "enplatUser/unbindOpenId": return unbindOpenId(f);
            case "enplatUser/queryOpenId": return queryOpenId(f);
            case "enplatUser/webLogin": return webLogin(f);
            case "enplatUser/userCancel": return userCancel(f);
            case "enplatUser/delCancel": return delCancel(f);
            case "enplatRole/login":
            case "enplatRole/create": return roleLogin(f);
            case "enplatRole/list": return roleList(f);
            case "enplatDevice/activate": return activate(f, "deviceid");
            case "enplatDevice/adjustActivate": return activate(f, "aj_uid");
            case "enplatCode/sendPackageCode": return sendPackageCode(f);
            case "enplatReport/report": return report(f);
            case "enplatPay/eventProduct": return ok().put("data", new JSONObject(eventProducts.getOrDefault(str(f, "gameid"), new JSONObject()).toString()));
            case "enplatPay/order":
            case "enplatPay/sdkStoreOrder": return order(f, api);
            case "enplatPay/gameBooking": return gameBooking(f);
            case "enplatPay/payResult":
            case "enplatPay/oneStorePayResult": return payResult(f);
            default: return echo(f);
        }
    }

    private JSONObject login(Map<String, String> f) throws Exception {
        if (!isEmpty(f.get("token"))) {
            String uid = tokenToUid.get(f.get("token"));
            return uid == null ? error(1003, "invalid token") : loginAnswer(users.get(uid), 0);
        }
        if (!isEmpty(f.get("mail"))) {
            String uid = mailToUid.get(f.get("mail"));
            if (uid == null) {
                return error(1004, "account does not exist");
            }
            User user = users.get(uid);
            return user.pwd.equals(f.get("pwd")) ? loginAnswer(user, 0) : error(1005, "wrong password");
        }
        if (!isEmpty(f.get("openid")) && !isEmpty(f.get("openType"))) {
            String uid = openidToUid.get(f.get("openType") + ":" + f.get("openid"));
            if (uid != null) {
                return loginAnswer(users.get(uid), 0);
            }
            User user = newUser(f.get("openType") + ":" + f.get("openid"));
            bind(user, f.get("openType"), f.get("openid"));
            return loginAnswer(user, 1);
        }
        return error(1001, "token, mail+pwd or openid+openType required");
    }

    private JSONObject register(Map<String, String> f) throws Exception {
        if (isEmpty(f.get("mail")) || isEmpty(f.get("pwd"))) {
            return error(1001, "mail and pwd required");
        }
        if (mailToUid.containsKey(f.get("mail"))) {
            return error(1006, "mail already registered");
        }
        User user = newUser(f.get("mail"));
        setMail(user, f.get("mail"), f.get("pwd"));
        return loginAnswer(user, 1);
    }

    private JSONObject bindAccount(Map<String, String> f) throws Exception {
        User user = users.get(f.get("muid"));
        if (user == null) {
            return error(1007, "unknown muid");
        }
        if (isEmpty(f.get("mail")) || isEmpty(f.get("pwd"))) {
            return error(1001, "mail and pwd required");
        }
        if (mailToUid.containsKey(f.get("mail"))) {
            return error(1006, "mail already registered");
        }
        setMail(user, f.get("mail"), f.get("pwd"));
        return ok().put("data", new JSONObject().put("muid", user.uid).put("mail", user.mail));
    }

    private JSONObject bindOpenId(Map<String, String> f) throws Exception {
        User user = users.get(f.get("muid"));
        if (user == null) {
            return error(1007, "unknown muid");
        }
        String type = f.get("openType");
        String openid = f.get("openid");
        if (isEmpty(type) || isEmpty(openid)) {
            return error(1001, "openid and openType required");
        }
        String owner = openidToUid.get(type + ":" + openid);
        if (owner != null && !owner.equals(user.uid)) {
            return error(1009, "openid is bound to another account");
        }
        String bound = user.openids.get(type);
        if (bound != null && !bound.equals(openid)) {
            return error(1008, "account is bound to another openid of this type");
        }
        bind(user, type, openid);
        return ok().put("openid", openid).put("data", new JSONObject()
                .put("muid", new JSONObject().put("muid", user.uid).put("openid", openid))
                .put("openid", new JSONObject().put("openid", openid).put("openType", type).put("muid", user.uid)));
    }

    private JSONObject unbindOpenId(Map<String, String> f) throws Exception {
        User user = users.get(f.get("muid"));
        if (user == null) {
            return error(1007, "unknown muid");
        }
        String openid = user.openids.remove(str(f, "openType"));
        if (openid == null) {
            return error(1011, "nothing bound for this type");
        }
        openidToUid.remove(f.get("openType") + ":" + openid);
        return ok();
    }

    private JSONObject queryOpenId(Map<String, String> f) throws Exception {
        String uid = !isEmpty(f.get("muid")) ? f.get("muid") : openidToUid.get(f.get("openType") + ":" + f.get("openid"));
        User user = uid == null ? null : users.get(uid);
        if (user == null) {
            return error(306, "no account");
        }
        return ok().put("rid", user.uid).put("data", new JSONObject().put("muid", user.uid)
                .put("username", userName(user)).put("fbid", openid(user, "2")).put("gpid", openid(user, "3"))
                .put("r2", user.mail == null ? "" : user.mail));
    }

    private JSONObject webLogin(Map<String, String> f) throws Exception {
        User user = users.get(f.get("muid"));
        if (user == null) {
            return error(1007, "unknown muid");
        }
        return ok().put("data", new JSONObject().put("muid", user.uid)
                .put("token", "w" + md5(user.uid + str(f, "timestamp"))));
    }

    private JSONObject userCancel(Map<String, String> f) throws Exception {
        User user = userOfToken(f);
        if (user == null) {
            return error(1003, "invalid token");
        }
        user.cancelStatus = 1;
        user.cancelTime = System.currentTimeMillis() / 1000 + DELETE_DELAY_SECONDS;
        return ok().put("data", new JSONObject().put("cancelStatus", 1).put("cancelTime", user.cancelTime));
    }

    private JSONObject delCancel(Map<String, String> f) throws Exception {
        User user = userOfToken(f);
        if (user == null) {
            return error(1003, "invalid token");
        }
        if (user.cancelStatus != 1) {
            return error(1012, "no deletion pending");
        }
        user.cancelStatus = 0;
        user.cancelTime = 0;
        return ok();
    }

    private JSONObject roleLogin(Map<String, String> f) throws Exception {
        String uid = !isEmpty(f.get("muid")) ? f.get("muid") : f.get("userid");
        if (uid == null || !users.containsKey(uid)) {
            return error(1007, "unknown muid");
        }
        if (isEmpty(f.get("roleid")) || isEmpty(f.get("serverid"))) {
            return error(1001, "roleid and serverid required");
        }
        Map<String, JSONObject> userRoles = roles.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        boolean isNew = !userRoles.containsKey(f.get("serverid") + ":" + f.get("roleid"));
        userRoles.put(f.get("serverid") + ":" + f.get("roleid"), new JSONObject().put("roleid", f.get("roleid"))
                .put("rolename", str(f, "rolename")).put("level", str(f, "level"))
                .put("serverid", f.get("serverid")).put("ext", str(f, "ext")));
        return ok().put("data", new JSONObject().put("muid", uid).put("roleid", f.get("roleid"))
                .put("serverid", f.get("serverid")).put("is_new_role", isNew ? 1 : 0));
    }

    private JSONObject roleList(Map<String, String> f) throws Exception {
        JSONArray list = new JSONArray();
        Map<String, JSONObject> userRoles = roles.get(f.get("userid"));
        if (userRoles != null) {
            for (JSONObject role : userRoles.values()) {
                list.put(role);
            }
        }
        return ok().put("data", new JSONObject().put("list", list));
    }

    private JSONObject activate(Map<String, String> f, String idKey) throws Exception {
        if (isEmpty(f.get(idKey))) {
            return error(1001, idKey + " required");
        }
        return ok();
    }

    private JSONObject sendPackageCode(Map<String, String> f) throws Exception {
        if (isEmpty(f.get("code"))) {
            return error(1001, "code required");
        }
        if (!usedCodes.add(str(f, "serverId") + ":" + str(f, "roleId") + ":" + f.get("code"))) {
            return error(2, "code already used by this role");
        }
        return ok().put("data", new JSONObject().put("code", f.get("code"))
                .put("roleId", str(f, "roleId")).put("serverId", str(f, "serverId")));
    }

    private JSONObject report(Map<String, String> f) throws Exception {
        Map<String, String> report = new LinkedHashMap<>();
        for (String key : new String[]{"serverId", "roleId", "roleName", "type", "reportRid", "reportRoleId", "content", "recordType"}) {
            report.put(key, str(f, key));
        }
        reports.add(report);
        return ok().put("data", new JSONObject().put("reportId", "r" + reports.size()));
    }

    private JSONObject order(Map<String, String> f, String api) throws Exception {
        if (userOfToken(f) == null) {
            return error(1003, "invalid token");
        }
        String cno = "C" + (orders.size() + 1);
        orders.put(cno, f);
        JSONObject answer = ok().put("cno", cno);
        if ("sdkStoreOrder".equals(api)) {
            answer.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/shop/" + cno);
        }
        return answer;
    }

    private JSONObject gameBooking(Map<String, String> f) throws Exception {
        if (isEmpty(f.get("orderJson"))) {
            return error(1001, "orderJson required");
        }
        if (!bookings.add(f.get("orderJson"))) {
            return error(2, "already booked");
        }
        return ok().put("cno", "B" + bookings.size());
    }

    // code 0 with isFirst 1 the first time a purchase is reported, code 1 (still valid) after that
    private JSONObject payResult(Map<String, String> f) throws Exception {
        String purchase = !isEmpty(f.get("cno")) ? f.get("cno") : f.get("order_json");
        if (isEmpty(purchase)) {
            return error(1001, "cno or order_json required");
        }
        if (payResults.add(purchase)) {
            return ok().put("isFirst", 1);
        }
        return new JSONObject().put("code", 1).put("message", "already reported");
    }

    private JSONObject echo(Map<String, String> f) throws Exception {
        return ok().put("data", new JSONObject().put("apiService", f.get("apiService")).put("api", f.get("api"))
                .put("hasToken", !isEmpty(f.get("token"))).put("params", new JSONObject(f)));
    }

    // ---------------------------------------------------------------- invite

    private JSONObject invite(Map<String, String> f) throws Exception {
        if (!sign(f, DEFAULT_APP_KEY).equals(f.get("sign"))) {
            return new JSONObject().put("code", 1002).put("msg", "sign error");
        }
        if (isEmpty(f.get("serverId")) || isEmpty(f.get("roleId"))) {
            return new JSONObject().put("code", 1001).put("msg", "serverId and roleId required");
        }
        invites.add(f);
        int time = (int) (System.currentTimeMillis() / 1000);
        Map<String, String> data = new HashMap<>();
        data.put("roleId", f.get("roleId"));
        data.put("serverId", f.get("serverId"));
        data.put("time", "" + time);
        return new JSONObject().put("code", 0).put("msg", "success").put("data", new JSONObject(data)
                .put("time", time).put("sign", sign(data, DEFAULT_APP_KEY)));
    }

    // ---------------------------------------------------------------- terms page, ad notice, ad images

    private static String termsPage(String host) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>User Terms</title></head><body>"
                + "<h1>User Terms</h1><p>Terms of use of the games served by " + host + ".</p></body></html>";
    }

    private JSONObject adNotice(Map<String, String> f) throws Exception {
        int gameId;
        try {
            gameId = Integer.parseInt(str(f, "gameid"));
        } catch (NumberFormatException e) {
            gameId = 0;
        }
        if (gameId <= 0) {
            return new JSONObject().put("status", 0).put("message", "no notice for game " + str(f, "gameid"));
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/";
        return new JSONObject().put("status", 1).put("message", "success").put("data", new JSONObject()
                .put("pic", base + "notice" + gameId + "_" + str(f, "languageCode") + ".png")
                .put("url", base + "notice" + gameId + ".html").put("width", AD_WIDTH).put("height", AD_HEIGHT));
    }

    /** An AD_WIDTH x AD_HEIGHT PNG filled with a colour drawn from the name. */
    private static byte[] adImage(String name) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(AD_WIDTH, AD_HEIGHT,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = md5(name).hashCode() & 0xFFFFFF;
        for (int y = 0; y < AD_HEIGHT; y++) {
            for (int x = 0; x < AD_WIDTH; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ---------------------------------------------------------------- shop

    // the products of the payment country: those asked for (productIds "a,b"), else all on sale by price
    private JSONObject shopProducts(Map<String, String> f) throws Exception {
        if (isEmpty(f.get("payment_country"))) {
            return null;
        }
        if (!shopSign(f).equals(f.get("sign"))) {
            return shopError(1002, "sign error");
        }
        Map<String, JSONObject> onSale = shopCatalogue.getOrDefault(f.get("payment_country"), new HashMap<>());
        List<String> ids = new ArrayList<>(onSale.keySet());
        if (!isEmpty(f.get("productIds"))) {
            ids.retainAll(java.util.Arrays.asList(f.get("productIds").split(",")));
        }
        ids.sort((a, b) -> Double.compare(onSale.get(a).optDouble("price"), onSale.get(b).optDouble("price")));
        JSONObject data = new JSONObject();
        for (String id : ids) {
            data.put(id, onSale.get(id));
        }
        return new JSONObject().put("code", 0).put("msg", "success").put("data", data);
    }

    private JSONObject shopOrder(Map<String, String> f) throws Exception {
        if (isEmpty(f.get("payment_country"))) {
            return null;
        }
        if (!shopSign(f).equals(f.get("sign"))) {
            return shopError(1002, "sign error");
        }
        if (isEmpty(f.get("userid")) || isEmpty(f.get("productId"))) {
            return shopError(1001, "userid and productId required");
        }
        if (!shopCatalogue.getOrDefault(f.get("payment_country"), new HashMap<>()).containsKey(f.get("productId"))) {
            return shopError(2001, "product not on sale in " + f.get("payment_country"));
        }
        String cno = "S" + (shopOrders.size() + 1);
        shopOrders.put(cno, f);
        return new JSONObject().put("code", 0).put("msg", "success").put("data", new JSONObject().put("cno", cno)
                .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/payment/page/" + cno));
    }

    // the pay page of an order that got a url: the page answers the SDK through these links
    private String payPage(String path) {
        String cno = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> order = path.startsWith("/shop/") ? orders.get(cno)
                : path.startsWith("/payment/page/") ? shopOrders.get(cno) : null;
        if (order == null) {
            return null;
        }
        String link = "<a href=\"rtandroidsdk://jstosdk/?code=";
        return "<html><body><h1>" + order.get("productId") + "</h1>" + link + "0&msg=success&data=" + cno
                + "\">Pay</a>" + link + "1&msg=cancelled\">Cancel</a>" + link + "2&msg=declined\">Decline</a></body></html>";
    }

    private static String shopSign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                text.append(entry.getValue());
            }
        }
        return md5(text + SHOP_SIGN_KEY);
    }

    private static JSONObject shopError(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    // ---------------------------------------------------------------- state helpers

    private User newUser(String seed) {
        User user = new User();
        user.uid = "u" + md5(seed).substring(0, 10);
        users.put(user.uid, user);
        return user;
    }

    private void setMail(User user, String mail, String pwd) {
        user.mail = mail;
        user.pwd = pwd;
        mailToUid.put(mail, user.uid);
    }

    private void bind(User user, String type, String openid) {
        user.openids.put(type, openid);
        openidToUid.put(type + ":" + openid, user.uid);
    }

    private User userOfToken(Map<String, String> f) {
        String uid = isEmpty(f.get("token")) ? null : tokenToUid.get(f.get("token"));
        return uid == null ? null : users.get(uid);
    }

    private JSONObject loginAnswer(User user, int isNew) throws Exception {
        String token = "t" + md5(user.uid + (++tokenCount));
        tokenToUid.put(token, user.uid);
        String mail = user.mail == null ? "" : user.mail;
        return ok().put("userId", user.uid).put("token", token).put("isNew", isNew)
                .put("openRope", new JSONObject(user.openids).toString())
                .put("data", new JSONObject().put("muid", user.uid).put("token", token)
                        .put("username", userName(user)).put("is_new", isNew).put("memberid", mail).put("r2", mail)
                        .put("fbid", openid(user, "2")).put("gpid", openid(user, "3")).put("gaid", openid(user, "8"))
                        .put("twitteruid", openid(user, "6")).put("lineid", openid(user, "12"))
                        .put("cancelStatus", user.cancelStatus).put("cancelTime", user.cancelTime));
    }

    private static String userName(User user) {
        return user.mail != null ? user.mail : user.uid;
    }

    private static String openid(User user, String type) {
        String openid = user.openids.get(type);
        return openid == null ? "" : openid;
    }

    // ---------------------------------------------------------------- form, sign, json

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                form.put(URLDecoder.decode(pair.substring(0, index), "utf-8"),
                        URLDecoder.decode(pair.substring(index + 1), "utf-8"));
            }
        }
        return form;
    }

    /** md5 of the fields other than "sign", sorted by key, as unencoded "k=v&...", plus the key. */
    private static String sign(Map<String, String> fields, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (!"sign".equals(entry.getKey()) && !isEmpty(entry.getValue())) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return md5(text + key);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0).put("message", "success");
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Map<String, String> f, String key) {
        String value = f.get(key);
        return value == null ? "" : value;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
