/*
 * Stand-in for the login server behind BaseUtil.baseUrl (the maker's server, not reachable
 * here): answers POST /login from what it is sent. Success needs an openId; every user is unpaid
 * (no membership expiry). Start it with: mvn -q compile exec:java -Dexec.mainClass=loginserver.LoginServer
 */
package loginserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> request = new Gson().fromJson(
                        new InputStreamReader(exchange.getRequestBody(), "UTF-8"),
                        new TypeToken<Map<String, String>>() { }.getType());
                String openId = request == null ? null : request.get("openId");
                Map<String, Object> answer = new HashMap<>();
                if (openId == null || openId.isEmpty()) {
                    answer.put("succ", false);
                    answer.put("msg", "缺少 openId");
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("timeExpire", "");
                    data.put("isR", false);
                    data.put("accessToken", UUID.randomUUID().toString());
                    data.put("userId", openId);
                    answer.put("succ", true);
                    answer.put("msg", "登录成功");
                    answer.put("data", data);
                }
                byte[] body = new Gson().toJson(answer).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        start(port);
        System.out.println("Login server on http://localhost:" + port + "/");
    }
}
