package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the passenger app's server, which is not part of this program: a small HTTP server
 * on the port of the app's server address setting (R.string.server_url). It answers as the app
 * expects, {"code": 200, "msg": ..., "data": ...}, and keeps what it is sent.
 */
public class StubServer {
    static final int OK = 200;
    static final int BAD_REQUEST = 400;

    private final HttpServer server;
    /** Saved invoices. */
    public final List<Map<String, String>> invoices = new CopyOnWriteArrayList<>();
    /** Each API call: its path and fields. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** Businesses, map service, fares and orders of the home screen. */
    public final HomeService home = new HomeService();

    /** A request: its form or query fields and the token header. */
    static class Request {
        final Map<String, String> params;
        final String token;

        Request(Map<String, String> params, String token) {
            this.params = params;
            this.token = token == null ? "" : token;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        double number(String name) {
            return Double.parseDouble(get(name));
        }
    }

    /** An answer with a return code other than success. */
    static class Failure extends RuntimeException {
        final int code;
        final Object data;

        Failure(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    interface Handler {
        Object handle(Request request);
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api("api/system/config", request -> Catalogue.SYSTEM_CONFIG);
        api("api/invoice/save", this::saveInvoice);
        home.register(this);
        server.createContext("/h5/invoice_rule", exchange -> send(exchange, "text/html",
                "<html><head><meta charset=\"utf-8\"><title>开票须知</title></head><body><h1>开票须知</h1>"
                        + "<p>" + Catalogue.INVOICE_RULE + "</p></body></html>"));
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** Listens on the port of the server address setting, or on the port given. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : settingPort();
        start(port);
        System.out.println("server stand-in listening on 127.0.0.1:" + port);
    }

    /**
     * The port of the app's server address setting, R.string.server_url in
     * src/main/res/values/strings.xml.
     */
    public static int settingPort() throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("name=\"server_url\">([^<]+)<").matcher(strings);
        if (!matcher.find()) {
            throw new IllegalStateException("server_url not found in strings.xml");
        }
        return URI.create(matcher.group(1)).getPort();
    }

    void api(String path, Handler handler) {
        server.createContext("/" + path, exchange -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Request request = new Request(params(exchange), exchange.getRequestHeaders().getFirst("token"));
                calls.add(path + " " + request.params);
                Object data = handler.handle(request);
                reply.put("code", OK);
                reply.put("msg", "成功");
                reply.put("data", data);
            } catch (Failure failure) {
                reply.put("code", failure.code);
                reply.put("msg", failure.getMessage());
                reply.put("data", failure.data);
            } catch (RuntimeException e) {
                reply.put("code", 500);
                reply.put("msg", String.valueOf(e));
            }
            send(exchange, "application/json", JSON.toJSONString(reply));
        });
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void require(boolean condition, String msg) {
        if (!condition) {
            throw new Failure(BAD_REQUEST, msg, null);
        }
    }

    /**
     * Keeps an invoice whose recipient, contact and title are complete: a company title (header
     * type 2) needs a tax number of 15 to 20 characters, and an invoice is either for orders (type
     * 1) or for an amount.
     */
    private Object saveInvoice(Request request) {
        for (String name : new String[]{"header", "content", "recipient", "mobile", "area", "detailAddress", "emailAddress"}) {
            require(!request.get(name).trim().isEmpty(), name + " 不能为空");
        }
        require(request.get("mobile").matches("1[3-9]\\d{9}"), "电话号码不正确");
        require(request.get("emailAddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "邮箱不正确");
        String headerType = request.get("headerType");
        require(headerType.equals("1") || headerType.equals("2"), "抬头类型不正确");
        int ein = request.get("dutyParagraph").length();
        require(headerType.equals("1") || ein >= 15 && ein <= 20, "纳税人识别号不正确");
        if (request.get("type").equals("1")) {
            require(!request.get("orderUuids").isEmpty(), "请选择订单");
        } else {
            require(request.number("money") > 0, "开票金额不正确");
        }
        invoices.add(request.params);
        return null;
    }
}
