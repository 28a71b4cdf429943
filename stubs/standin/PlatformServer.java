// Stand-in for the platform's server: a small HTTP server on this machine, at the port of the app's
// mpg_server_url setting, with its state in memory (app keys, accounts, sessions, maintenance notice,
// real-name records, orders, events). Each answer is computed from the request and that state; an
// order stays unpaid unless a test's own call marks it paid.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlatformServer implements HttpHandler {

    public static final class Account {
        public final String uuid = UUID.randomUUID().toString();
        public final String name;
        public boolean visitor;
        public boolean verified;
        public String banMessage;

        Account(String name) {
            this.name = name;
        }
    }

    private static HttpServer http;

    public final String url;
    private final String appKey;
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public boolean loginFlow = true;
    public boolean skipCheck;
    public boolean needRealName = true;
    public String maintenance;
    /** A request to this path fails (HTTP 404). */
    public String failing;

    private PlatformServer(String url, String appKey) {
        this.url = url;
        this.appKey = appKey;
    }

    /**
     * Serves url's port on the loopback address with a new, empty state that knows appKey.
     */
    public static synchronized PlatformServer start(String url, String appKey) throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(url).getPort()), 0);
            http.start();
        } else {
            http.removeContext("/");
        }
        PlatformServer server = new PlatformServer(url, appKey);
        http.createContext("/", server);
        return server;
    }

    /** A new session for account, as the MetaApp signs in. */
    public synchronized String signIn(Account account) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        return session;
    }

    public synchronized void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    public int count(String path) {
        return Collections.frequency(requests, path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "&" + query;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Object answer = answer(path, params);
        boolean page = answer instanceof String;
        byte[] body = (page ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> result = new HashMap<>();
        result.put("returnCode", code);
        result.put("returnMsg", msg);
        return result;
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> result = result(200, "ok");
        result.put("data", data);
        return result;
    }

    private synchronized Object answer(String path, Map<String, String> p) {
        if (path.equals("/pay/web")) {
            return "<html><body><a href=\"weixin://wap/pay?orderId=" + p.get("orderId") + "\">微信支付</a></body></html>";
        }
        if (!appKey.equals(p.get("appKey"))) {
            return result(401, "unknown appKey");
        }
        Account account = sessions.get(p.get("sessionId"));
        if (path.equals(failing)) {
            return null;
        }
        if (path.equals("/init")) {
            Map<String, Object> answer = result(200, "ok");
            answer.put("loginFlow", loginFlow);
            answer.put("skipCheck", skipCheck);
            return answer;
        } else if (path.equals("/event")) {
            events.add(p.get("event"));
            return result(200, "ok");
        } else if (path.equals("/login/maintain") && maintenance != null) {
            return data(maintenance);
        } else if (path.equals("/login/controller")) {
            return Collections.singletonMap("needRealName", needRealName);
        } else if (account == null) {
            return path.equals("/login/auto") ? Collections.singletonMap("returnType", "SESSION_INVALID") : result(401, "session invalid");
        }
        switch (path) {
            case "/login/auto":
                return Map.of("returnType", "SUCCESS", "uuid", account.uuid, "sessionId", p.get("sessionId"), "userName", account.name);
            case "/login/maintain":
                return account.banMessage != null ? result(3009, account.banMessage) : result(200, "ok");
            case "/user/state":
                return data(account.visitor);
            case "/realname/query":
                Map<String, Object> answer = result(200, "ok");
                answer.put("authInfo", Collections.singletonMap("verifyStatus", account.verified ? 1 : 0));
                return answer;
            case "/realname/submit":
                if (account.verified) {
                    return result(500, "已实名");
                }
                if (p.getOrDefault("realName", "").isEmpty() || !p.getOrDefault("idCard", "").matches("\\d{17}[\\dXx]")) {
                    return result(400, "身份信息有误");
                }
                account.verified = true;
                return result(200, "ok");
            case "/pay/order":
                String orderId = "order" + (orders.size() + 1);
                orders.put(orderId, false);
                Map<String, Object> order = new HashMap<>();
                order.put("orderId", orderId);
                if (!"true".equals(p.get("metaApp"))) {
                    order.put("payUrl", url + "/pay/web?orderId=" + orderId);
                    order.put("refer", url);
                }
                return order;
            case "/pay/query":
                Boolean paid = orders.get(p.get("orderId"));
                return paid == null ? result(404, "no order") : data(paid ? 1 : 0);
            default:
                return null;
        }
    }
}
