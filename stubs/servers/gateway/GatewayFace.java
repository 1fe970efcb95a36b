package gateway;

import static gateway.GatewayServer.failure;
import static gateway.GatewayServer.string;
import static gateway.GatewayServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.stubs.pay.Ledger.Order;
import com.sk.weichat.stubs.pay.Ledger.Wallet;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The gateway stand-in's calls for certificates, a business's token check, payments and pay
 * passwords (the SDK's evoke chain and payment sheet), answered from the ledger and each wallet's
 * gateway account.
 */
final class GatewayFace {

    /** Wrong pay passwords allowed before the password is locked. */
    static final int PASSWORD_TRIES = 5;

    private static final SecureRandom random = new SecureRandom();

    private GatewayFace() {
    }

    static void install(GatewayServer gateway) {
        Ledger ledger = gateway.ledger;

        // ---- certificates ----
        gateway.route("generateCertBySecretKey", (request, caller) -> {
            Wallet wallet = ledger.wallet(caller.walletId);
            if (!wallet.secretKey.equals(string(request, "secretKey", ""))) {
                return failure("SECRET_KEY_ERROR", "钱包密钥错误");
            }
            return certificate(gateway, caller);
        });
        gateway.route("authSms", (request, caller) -> {
            Wallet wallet = ledger.wallet(caller.walletId);
            JsonObject answer = success();
            answer.addProperty("kaptchaId", sendSms(gateway, caller.walletId, wallet.mobile));
            answer.addProperty("nameDesc", "*" + wallet.name.substring(1));
            answer.addProperty("mobileDesc", mask(wallet.mobile, 3, 4));
            answer.addProperty("idCardNoDesc", mask(wallet.idCardNo, 4, 4));
            return answer;
        });
        gateway.route("authUser", (request, caller) -> {
            JsonObject refused = checkIdentity(gateway, request, caller);
            if (refused != null) return refused;
            JsonObject answer = success();
            answer.addProperty("authStatus", "SUCCESS");
            return answer;
        });
        gateway.route("generateCert", (request, caller) -> {
            JsonObject refused = checkIdentity(gateway, request, caller);
            if (refused != null) return refused;
            gateway.account(caller.walletId).smsCodes.remove(string(request, "kaptchaId", ""));
            return certificate(gateway, caller);
        });

        // ---- a business's token ----
        gateway.route("validateAndQueryInfo", (request, caller) -> {
            Order order = ledger.orderByToken(string(request, "token", ""));
            if (!order.walletId.equals(caller.walletId)) {
                return failure("TOKEN_INVALID", "令牌与钱包不符");
            }
            if (!Ledger.PROCESS.equals(order.status)) {
                return failure("TOKEN_USED", "Token已被使用，请使用新Token");
            }
            Wallet wallet = ledger.wallet(order.walletId);
            GatewayServer.Account account = gateway.account(order.walletId);
            JsonObject answer = success();
            answer.addProperty("tokenStatus", "SUCCESS");
            answer.addProperty("businessType", order.business);
            answer.addProperty("requestId", order.requestId);
            answer.addProperty("amount", String.valueOf(order.amount));
            answer.addProperty("walletId", order.walletId);
            answer.addProperty("payAuthType", wallet.forcedPayMode != null ? wallet.forcedPayMode
                    : account.faceScanSwitch ? "FACE_SCAN" : "PAY_PASSWORD");
            answer.addProperty("availBankCardType", "ALL");
            answer.addProperty("hasPassword", account.payPassword != null);
            answer.add("bindCards", cards(account));
            // the steps the wallet still owes: USER_INFO is asked once, AUTH_IDCARD_PIC until the
            // ID-card pictures are accepted
            JsonArray authItems = new JsonArray();
            wallet.authItems.forEach(authItems::add);
            wallet.authItems.remove("USER_INFO");
            answer.add("authItems", authItems);
            JsonObject remark = new JsonObject();
            remark.addProperty("remark", order.remark);
            if ("ONLINEPAY".equals(order.business)) answer.add("onlinePayOrder", remark);
            if ("APP_PAY".equals(order.business)) answer.add("appPayOrder", remark);
            if ("WITHHOLDING".equals(order.business)) {
                JsonObject withholding = new JsonObject();
                withholding.addProperty("amount", String.valueOf(order.amount));
                withholding.addProperty("arrivalAmount", String.valueOf(order.arrivalAmount));
                withholding.addProperty("feeAmount", String.valueOf(order.amount - order.arrivalAmount));
                answer.add("withholdingOrder", withholding);
            }
            JsonObject walletInfo = new JsonObject();
            walletInfo.addProperty("walletId", wallet.walletId);
            walletInfo.addProperty("status", "SUCCESS");
            walletInfo.addProperty("balance", String.valueOf(wallet.balance));
            walletInfo.addProperty("nameDesc", "*" + wallet.name.substring(1));
            walletInfo.addProperty("mobileDesc", mask(wallet.mobile, 3, 4));
            walletInfo.addProperty("idCardNoDesc", mask(wallet.idCardNo, 4, 4));
            answer.add("wallet", walletInfo);
            JsonObject safety = new JsonObject();
            safety.addProperty("faceScanSwitch", account.faceScanSwitch ? "OPEN" : "CLOSE");
            safety.addProperty("hasFaceScan", account.faceScanSwitch);
            answer.add("walletSafety", safety);
            return answer;
        });
        gateway.route("queryPaymentModelList", (request, caller) -> {
            // the payment sheet's means: the balance first, then the bound cards
            JsonObject answer = cardList(gateway, caller);
            JsonObject balance = new JsonObject();
            balance.addProperty("bankCardType", "BALANCE");
            balance.addProperty("bankName", "余额");
            balance.addProperty("blance", answer.get("balance").getAsString());
            balance.addProperty("usable", true);
            JsonArray means = new JsonArray();
            means.add(balance);
            means.addAll(answer.getAsJsonArray("bindCards"));
            answer.add("bindCards", means);
            return answer;
        });
        gateway.route("getAllBankCards", (request, caller) -> cardList(gateway, caller));

        // ---- payments ----
        for (String call : new String[]{"deposit", "withdraw", "transfer", "redEnvelope", "onlinePayConfirm", "onAppPayConfirm"}) {
            gateway.route(call, (request, caller) -> {
                Order order = ledger.orderByToken(string(request, "token", ""));
                if (!order.walletId.equals(caller.walletId)) {
                    return failure("TOKEN_INVALID", "令牌与钱包不符");
                }
                JsonObject refused = checkPayment(gateway, request, caller);
                if (refused != null) return refused;
                String card = string(request, "bindCardId", "");
                ledger.pay(order.serialNumber, card.isEmpty() ? "BALANCE" : "BANK_CARD");
                JsonObject answer = success();
                answer.addProperty("resultStatus", order.status);
                answer.addProperty("serialNumber", order.serialNumber);
                return answer;
            });
        }
        gateway.route("validateForMerchant", (request, caller) -> {
            Order order = ledger.orderByToken(string(request, "token", ""));
            JsonObject refused = checkPayment(gateway, request, caller);
            if (refused != null) return refused;
            ledger.pay(order.serialNumber, "BALANCE");
            JsonObject answer = success();
            answer.addProperty("orderStatus", order.status);
            answer.addProperty("merchantId", order.merchantId);
            answer.addProperty("walletId", order.walletId);
            return answer;
        });

        // ---- pay passwords ----
        gateway.route("checkTradePassword", (request, caller) -> {
            JsonObject refused = checkPassword(gateway.account(caller.walletId), string(request, "payPassWord", ""));
            if (refused != null) return refused;
            // the behaviour check: a wallet the back end holds is refused with its cause
            String heldBy = ledger.wallet(caller.walletId).heldBy;
            JsonObject answer = success();
            answer.addProperty("safeStatus", heldBy == null ? "SUCCESS" : "FAIL");
            if (heldBy != null) answer.addProperty("cause", heldBy);
            return answer;
        });
        gateway.route("setTradePassword", (request, caller) -> {
            GatewayServer.Account account = gateway.account(caller.walletId);
            if (account.payPassword != null) {
                return failure("PASSWORD_EXIST", "支付密码已设置");
            }
            return setPassword(account, request);
        });
        gateway.route("setPayPassWordValidOriginal", (request, caller) -> {
            GatewayServer.Account account = gateway.account(caller.walletId);
            JsonObject refused = checkPassword(account, string(request, "originalPayPassWord", ""));
            return refused != null ? refused : setPassword(account, request);
        });
        gateway.route("setPayPassWordForForgetPassword", (request, caller) ->
                setPassword(gateway.account(caller.walletId), request));
    }

    /** Issues the wallet's certificate for the calling device. */
    private static JsonObject certificate(GatewayServer gateway, GatewayServer.Caller caller) {
        try {
            JsonObject answer = success();
            answer.addProperty("pfx", gateway.issueCertificate(caller.walletId, caller.deviceNo));
            answer.addProperty("deviceNo", caller.deviceNo);
            answer.addProperty("cerToken", UUID.randomUUID().toString());
            return answer;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends an SMS code to the phone (printed, as the stand-in's phone) and returns its captcha id. */
    static String sendSms(GatewayServer gateway, String walletId, String phone) {
        String kaptchaId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        gateway.account(walletId).smsCodes.put(kaptchaId, code);
        System.out.println("[gateway stand-in] SMS to " + phone + ": " + code);
        return kaptchaId;
    }

    /** The id number must be the wallet's and the SMS code the one sent under the captcha id. */
    private static JsonObject checkIdentity(GatewayServer gateway, JsonObject request, GatewayServer.Caller caller) {
        Wallet wallet = gateway.ledger.wallet(caller.walletId);
        String idCardNo = string(request, "idCardNo", "");
        if (!idCardNo.isEmpty() && !idCardNo.equalsIgnoreCase(wallet.idCardNo)) {
            return failure("EJ0000410", "身份证号码与钱包不符");
        }
        String code = gateway.account(caller.walletId).smsCodes.get(string(request, "kaptchaId", ""));
        if (code == null || !code.equals(string(request, "captcha", ""))) {
            return failure("EJ0000410", "短信验证码错误");
        }
        return null;
    }

    /** A face payment cannot pass here; a password payment needs the wallet's pay password. */
    private static JsonObject checkPayment(GatewayServer gateway, JsonObject request, GatewayServer.Caller caller) {
        String password = string(request, "payPassWord", "");
        if (password.isEmpty() && !string(request, "facePhoto", "").isEmpty()) {
            return failure("EJ0000312", "人脸比对失败");
        }
        return checkPassword(gateway.account(caller.walletId), password);
    }

    private static JsonObject checkPassword(GatewayServer.Account account, String password) {
        if (account.payPassword == null) {
            return failure("PASSWORD_NOT_SET", "未设置支付密码");
        }
        if (account.passwordErrors >= PASSWORD_TRIES) {
            return failure("PASSWORD_LOCKED", "支付密码错误次数过多，已锁定");
        }
        if (!account.payPassword.equals(password)) {
            account.passwordErrors++;
            int left = PASSWORD_TRIES - account.passwordErrors;
            JsonObject answer = failure("EJ0000302", left > 0
                    ? "支付密码错误，您还可以输入" + left + "次" : "支付密码错误次数过多，已锁定");
            answer.addProperty("errorCount", account.passwordErrors);
            return answer;
        }
        account.passwordErrors = 0;
        return null;
    }

    private static JsonObject setPassword(GatewayServer.Account account, JsonObject request) {
        String password = string(request, "payPassWord", "");
        if (password.isEmpty()) {
            return failure("PASSWORD_EMPTY", "支付密码不能为空");
        }
        account.payPassword = password;
        account.passwordErrors = 0;
        return success();
    }

    private static JsonObject cardList(GatewayServer gateway, GatewayServer.Caller caller) {
        JsonObject answer = success();
        answer.addProperty("queryStatus", "SUCCESS");
        answer.addProperty("balance", String.valueOf(gateway.ledger.wallet(caller.walletId).balance));
        answer.addProperty("availBankCardType", "ALL");
        answer.add("bindCards", cards(gateway.account(caller.walletId)));
        return answer;
    }

    private static JsonArray cards(GatewayServer.Account account) {
        JsonArray cards = new JsonArray();
        account.cards.forEach(cards::add);
        return cards;
    }

    /** Keeps the first and last characters, stars in between. */
    static String mask(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) return text;
        return text.substring(0, head) + "*".repeat(text.length() - head - tail) + text.substring(text.length() - tail);
    }
}
