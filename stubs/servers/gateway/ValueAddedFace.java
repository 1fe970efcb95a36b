package gateway;

import static gateway.GatewayServer.failure;
import static gateway.GatewayServer.string;
import static gateway.GatewayServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.stubs.pay.Ledger.Order;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * Stand-in for the value-added services gateway (the SDK's {@code valueAdded/validateToken}, sent
 * through the SDK's encrypting client like the wallet calls, so it is answered by the gateway's
 * protocol) and for the merchant's service page it names ({@code urlWithParams}), served on this
 * machine at {@code /vasPage/?token=...}. A token is valid while it is a ledger order of business
 * VALUE_ADDED (made by the merchant back end's {@code webox/valueAddedCreate}) of the caller's
 * wallet. The page, a plain HTML one, creates an APP_PAY order of {@link #PAGE_AMOUNT} fen for
 * that wallet, is headed by the service's item code (kept on the order by valueAddedCreate), names
 * itself so through {@code walletEvents.setNavigationTitle}, pays through {@code
 * walletEvents.servicesPayEvent(token)} and shows what {@code payResult(json)} tells it.
 */
final class ValueAddedFace {

    /** What the service page charges, in fen. */
    static final long PAGE_AMOUNT = 100;

    static void install(GatewayServer gateway) {
        Ledger ledger = gateway.ledger;
        gateway.http().createContext("/valueAdded/", gateway::handle);
        gateway.http().createContext("/vasPage/", exchange -> page(gateway, exchange));
        gateway.route("valueAdded/validateToken", (request, caller) -> {
            Order order = ledger.orderByToken(string(request, "token", ""));
            if (!"VALUE_ADDED".equals(order.business) || !order.walletId.equals(caller.walletId)) {
                return failure("TOKEN_INVALID", "令牌无效");
            }
            JsonObject answer = success();
            answer.addProperty("tokenStatus", "SUCCESS");
            answer.addProperty("businessType", order.business);
            answer.addProperty("requestId", order.requestId);
            answer.addProperty("amount", String.valueOf(order.amount));
            answer.addProperty("walletId", order.walletId);
            answer.addProperty("openId", "O" + order.walletId);
            answer.addProperty("businessUrl", gateway.baseUrl() + "vasPage/");
            answer.addProperty("urlWithParams", gateway.baseUrl() + "vasPage/?token=" + order.token + "&openId=O" + order.walletId);
            answer.addProperty("hasPassword", gateway.account(order.walletId).payPassword != null);
            answer.add("authItems", new JsonArray());
            return answer;
        });
    }

    private static void page(GatewayServer gateway, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String token = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) token = URLDecoder.decode(pair.substring(6), "UTF-8");
        }
        int status = 200;
        String html;
        try {
            Order service = gateway.ledger.orderByToken(token);
            Order pay = gateway.ledger.createOrder("APP_PAY", service.merchantId, service.walletId, "VAS" + System.nanoTime());
            pay.amount = PAGE_AMOUNT;
            // the page of the service the order was made for (its item code), else the plain one
            String name = service.itemCode == null ? "增值服务" : service.itemCode;
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                    + "<h1>" + name + "</h1><p>金额 " + PAGE_AMOUNT / 100 + "." + String.format("%02d", PAGE_AMOUNT % 100) + " 元</p>"
                    + "<button onclick=\"walletEvents.servicesPayEvent('" + pay.token + "')\">支付</button><p id=\"result\"></p>"
                    + "<script>walletEvents.setNavigationTitle('" + name + "');"
                    + "function payResult(json){document.getElementById('result').textContent=json;}</script>"
                    + "</body></html>";
        } catch (Ledger.LedgerException e) {
            status = 404;
            html = "<html><body>" + e.getMessage() + "</body></html>";
        }
        GatewayServer.sendHtml(exchange, status, html);
    }
}
