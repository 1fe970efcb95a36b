package gateway;

import static gateway.GatewayFace.mask;
import static gateway.GatewayFace.sendSms;
import static gateway.GatewayServer.failure;
import static gateway.GatewayServer.string;
import static gateway.GatewayServer.success;

import com.google.gson.JsonObject;
import com.sk.weichat.stubs.pay.Ledger.Wallet;

import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gateway stand-in's account calls (the SDK's bank card, security setting, user info and
 * identity pages), answered from the ledger's wallet and the wallet's gateway {@link
 * GatewayServer.Account}.
 * <ul>
 * <li>Card type by BIN (a rule of this stand-in): a number starting with 4 or 5 is a credit card,
 * any other a debit card; the bank is named by the first four digits from {@link #BANKS}, else
 * "测试银行". A bank that the ledger marks in {@code banksWithOwnPage} confirms the card on its own
 * page too: bindCardConfirm answers needRedirect "true" and that page's URL (served here, with a
 * link to its {@code /jumpPage.jsp}); others answer "false".</li>
 * <li>Binding: bindCardSubmit sends an SMS code to the card's phone and keeps the card pending;
 * bindCardConfirm needs that code (and, for a credit card, an expiry MM/YY not past and a
 * three-digit CVV), then the card is bound.</li>
 * <li>OCR reads nothing from the picture: an ID card answers the wallet's own record (name, id
 * number, birthday and sex from the number, validity as below); a bank card answers the number of
 * the wallet's last submitted card.</li>
 * <li>ID validity: the period of the last accepted ID-card upload; before one, "长期" for a holder
 * 46 or older (the long-term rule of resident ID cards), else empty.</li>
 * </ul>
 */
final class AccountFace {

    private static final Map<String, String> BANKS = Map.of(
            "6222", "中国工商银行", "6227", "中国建设银行", "6228", "中国农业银行",
            "6217", "中国银行", "4367", "中国建设银行", "5187", "招商银行");

    /** Cards submitted and not yet confirmed, by bind card id. */
    private final Map<String, JsonObject> pending = new ConcurrentHashMap<>();
    /** Last card number submitted, by wallet id. */
    private final Map<String, String> lastCardNumber = new ConcurrentHashMap<>();
    /** Accepted ID-card uploads (the IdCardPicSubmit fields), by wallet id. */
    private final Map<String, JsonObject> idCards = new ConcurrentHashMap<>();

    private AccountFace() {
    }

    static void install(GatewayServer gateway) {
        new AccountFace().routes(gateway);
    }

    private void routes(GatewayServer gateway) {
        // ---- bank cards ----
        gateway.route("unbind", (request, caller) -> {
            String id = string(request, "bindCardId", "");
            if (!gateway.account(caller.walletId).cards.removeIf(card -> id.equals(string(card, "id", "")))) {
                return failure("CARD_NOT_EXIST", "银行卡不存在");
            }
            JsonObject answer = success();
            answer.addProperty("bindCardId", id);
            answer.addProperty("bindStatus", "UNBIND");
            return answer;
        });
        gateway.route("bindCardSubmit", (request, caller) -> {
            String number = string(request, "bankCardNumber", "");
            String phone = string(request, "phoneNumber", "");
            if (!number.matches("\\d{12,19}")) return failure("CARD_INVALID", "银行卡号不正确");
            if (!phone.matches("(86)?1\\d{10}")) return failure("PHONE_INVALID", "手机号不正确");
            boolean credit = credit(number);
            if (credit && !Boolean.parseBoolean(string(request, "allowCredit", "false"))) {
                return failure("CREDIT_NOT_ALLOWED", "暂不支持绑定信用卡");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            JsonObject card = card(gateway.ledger.wallet(caller.walletId), id, number, phone, credit);
            card.addProperty("kaptchaId", sendSms(gateway, caller.walletId, phone));
            card.addProperty("walletId", caller.walletId);
            pending.put(id, card);
            lastCardNumber.put(caller.walletId, number);
            JsonObject answer = bindAnswer(card, "PROCESS");
            answer.addProperty("kaptchaId", string(card, "kaptchaId", ""));
            return answer;
        });
        gateway.route("bindCardConfirm", (request, caller) -> {
            JsonObject card = pending.get(string(request, "bindCardId", ""));
            if (card == null || !caller.walletId.equals(string(card, "walletId", ""))) {
                return failure("CARD_NOT_EXIST", "绑卡申请不存在");
            }
            GatewayServer.Account account = gateway.account(caller.walletId);
            String code = account.smsCodes.get(string(card, "kaptchaId", ""));
            if (code == null || !code.equals(string(request, "kaptchaCode", ""))) {
                return failure("EJ0000410", "短信验证码错误");
            }
            if ("CREDIT_CARD".equals(string(card, "bankCardType", "")) && !validCredit(request)) {
                return failure("CARD_EXPIRED", "信用卡有效期或安全码不正确");
            }
            pending.remove(string(card, "id", ""));
            account.smsCodes.remove(string(card, "kaptchaId", ""));
            card.remove("kaptchaId");
            card.remove("walletId");
            card.addProperty("bindStatus", "SUCCESS");
            account.cards.add(card);
            JsonObject answer = bindAnswer(card, "SUCCESS");
            if (gateway.ledger.banksWithOwnPage.contains(string(card, "bankName", ""))) {
                answer.addProperty("needRedirect", "true");
                answer.addProperty("bindCardRedirectUrl", gateway.baseUrl() + "bankPage/?bindCardId=" + string(card, "id", ""));
            }
            return answer;
        });
        // the bank's own page, whose link ends the binding at its jumpPage.jsp
        gateway.http().createContext("/bankPage/", exchange -> GatewayServer.sendHtml(exchange, 200,
                "<html><head><meta charset=\"utf-8\"><title>银行绑卡确认</title></head><body>"
                        + "<a href=\"" + gateway.baseUrl() + "jumpPage.jsp\">确认绑卡</a></body></html>"));
        gateway.http().createContext("/jumpPage.jsp", exchange -> GatewayServer.sendHtml(exchange, 200,
                "<html><head><meta charset=\"utf-8\"><title>绑卡完成</title></head><body>绑卡完成</body></html>"));
        gateway.route("bindQueryResult", (request, caller) -> {
            String id = string(request, "bindCardId", "");
            JsonObject card = pending.get(id);
            String status = "PROCESS";
            if (card == null) {
                card = gateway.account(caller.walletId).cards.stream()
                        .filter(c -> id.equals(string(c, "id", ""))).findFirst().orElse(null);
                status = "SUCCESS";
            }
            if (card == null) return failure("CARD_NOT_EXIST", "绑卡申请不存在");
            JsonObject answer = success();
            answer.addProperty("bindCardId", id);
            answer.addProperty("bindStatus", status);
            answer.addProperty("bankName", string(card, "bankName", ""));
            answer.addProperty("cardType", string(card, "bankCardType", ""));
            answer.addProperty("bankCardNumber", string(card, "bankCardNumberDesc", ""));
            answer.addProperty("walletId", caller.walletId);
            return answer;
        });
        gateway.route("sendBindCardPhoneSms", (request, caller) -> {
            String phone = string(request, "phoneNumber", "");
            if (!phone.matches("(86)?1\\d{10}")) return failure("PHONE_INVALID", "手机号不正确");
            JsonObject answer = success();
            answer.addProperty("kaptchaId", sendSms(gateway, caller.walletId, phone));
            return answer;
        });
        // The SDK sends only the phone here: it must be the wallet's or a bound card's phone.
        gateway.route("authBindCardPhoneSms", (request, caller) -> {
            String phone = string(request, "phoneNumber", "");
            boolean known = phone.equals(gateway.ledger.wallet(caller.walletId).mobile) || gateway.account(caller.walletId)
                    .cards.stream().anyMatch(card -> phone.equals(string(card, "phoneNumber", "")));
            if (!known) return failure("PHONE_INVALID", "手机号与钱包不符");
            JsonObject answer = success();
            answer.addProperty("authStatus", "SUCCESS");
            return answer;
        });

        // ---- security settings ----
        gateway.route("faceScanConfigOpen", (request, caller) -> {
            if (string(request, "facePhoto", "").isEmpty()) return failure("FACE_EMPTY", "人像照片不能为空");
            return faceSwitch(gateway, caller, true);
        });
        gateway.route("faceScanConfigClose", (request, caller) -> faceSwitch(gateway, caller, false));
        gateway.route("sendCaptcha", (request, caller) -> {
            JsonObject answer = success();
            answer.addProperty("kaptchaId", sendSms(gateway, caller.walletId, gateway.ledger.wallet(caller.walletId).mobile));
            return answer;
        });

        // ---- identity and user info ----
        gateway.route("queryPersonAuthStatus", (request, caller) -> {
            JsonObject answer = success();
            answer.addProperty("personRzStatus", gateway.ledger.wallet(caller.walletId).personRzStatus);
            answer.addProperty("enableFaceAuth", String.valueOf(!"SUCCESS".equals(gateway.ledger.wallet(caller.walletId).personRzStatus)));
            return answer;
        });
        gateway.route("authPerson", (request, caller) -> {
            if (string(request, "photo", "").isEmpty()) return failure("FACE_EMPTY", "人像照片不能为空");
            gateway.ledger.setPersonRzStatus(caller.walletId, "SUCCESS");
            JsonObject answer = success();
            answer.addProperty("authStatus", "SUCCESS");
            return answer;
        });
        gateway.route("authSingleIdCardNo", (request, caller) -> {
            if (!string(request, "idCardNo", "").equalsIgnoreCase(gateway.ledger.wallet(caller.walletId).idCardNo)) {
                return failure("EJ0000410", "身份证号码与钱包不符");
            }
            JsonObject answer = success();
            answer.addProperty("authStatus", "SUCCESS");
            return answer;
        });
        gateway.route("realNameInfo", (request, caller) -> {
            Wallet wallet = gateway.ledger.wallet(caller.walletId);
            JsonObject answer = success();
            answer.addProperty("walletId", wallet.walletId);
            answer.addProperty("merchantId", wallet.merchantId);
            answer.addProperty("nameDesc", "*" + wallet.name.substring(1));
            answer.addProperty("idCardNoDesc", mask(wallet.idCardNo, 4, 4));
            answer.addProperty("idCardType", "ID_CARD");
            answer.addProperty("nationality", "CHN");
            answer.addProperty("idCardValidity", period(wallet));
            answer.addProperty("idCardPicStatus", idCards.containsKey(wallet.walletId) ? "SUCCESS" : "INIT");
            return answer;
        });
        gateway.route("ocrIdentify", (request, caller) -> {
            Wallet wallet = gateway.ledger.wallet(caller.walletId);
            if (string(request, "imageBase64", "").isEmpty()) return ocrFailure("图片不能为空");
            JsonObject answer = success();
            answer.addProperty("orderStatus", "SUCCESS");
            if ("BANKCARD".equals(string(request, "type", ""))) {
                String number = lastCardNumber.get(wallet.walletId);
                if (number == null) return ocrFailure("未识别到银行卡");
                answer.addProperty("bankCardNumber", number);
                answer.addProperty("bankName", bank(number));
                answer.addProperty("cardType", credit(number) ? "CREDIT_CARD" : "DEBIT_CARD");
                return answer;
            }
            String id = wallet.idCardNo;
            answer.addProperty("cardName", wallet.name);
            answer.addProperty("idCardNumber", id);
            answer.addProperty("birthday", id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
            answer.addProperty("sex", (id.charAt(16) - '0') % 2 == 1 ? "男" : "女");
            answer.addProperty("nation", "汉");
            answer.addProperty("address", "");
            answer.addProperty("issue", "公安局");
            answer.addProperty("period", period(wallet));
            return answer;
        });
        gateway.route("idCardPicSubmit", (request, caller) -> {
            Wallet wallet = gateway.ledger.wallet(caller.walletId);
            JsonObject answer = new JsonObject();
            if (string(request, "frontBase64", "").isEmpty() || string(request, "backBase64", "").isEmpty()) {
                answer.addProperty("orderStatus", "FAIL");
                answer.addProperty("tipsMessage", "请上传身份证正反面照片");
            } else if (!string(request, "idCardNumber", "").equalsIgnoreCase(wallet.idCardNo)) {
                answer.addProperty("orderStatus", "FAIL");
                answer.addProperty("tipsMessage", "身份证号码与钱包不符");
            } else {
                JsonObject record = request.deepCopy();
                record.remove("frontBase64");
                record.remove("backBase64");
                idCards.put(wallet.walletId, record);
                wallet.authItems.remove("AUTH_IDCARD_PIC");
                answer.addProperty("orderStatus", "SUCCESS");
                answer.addProperty("tipsMessage", "身份证上传成功");
            }
            answer.addProperty("status", "SUCCESS");
            return answer;
        });
    }

    private static boolean credit(String number) {
        return number.startsWith("4") || number.startsWith("5");
    }

    private static String bank(String number) {
        return BANKS.getOrDefault(number.substring(0, 4), "测试银行");
    }

    /** Expiry month 01-12 and year YY (or YYYY) not before this month; CVV three digits. */
    private static boolean validCredit(JsonObject request) {
        String year = string(request, "bankCardExpireYear", "");
        String month = string(request, "bankCardExpireMonth", "");
        if (!year.matches("\\d{2}|\\d{4}") || !month.matches("0[1-9]|1[0-2]")) return false;
        int y = Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0);
        LocalDate now = LocalDate.now();
        boolean current = y > now.getYear() || (y == now.getYear() && Integer.parseInt(month) >= now.getMonthValue());
        return current && string(request, "bankCardCvv", "").matches("\\d{3}");
    }

    private static JsonObject card(Wallet wallet, String id, String number, String phone, boolean credit) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("bankCardNumberDesc", mask(number, 4, 4));
        card.addProperty("bankCode", number.substring(0, 4));
        card.addProperty("nameDesc", "*" + wallet.name.substring(1));
        card.addProperty("bankCardType", credit ? "CREDIT_CARD" : "DEBIT_CARD");
        card.addProperty("bankName", bank(number));
        card.addProperty("bindStatus", "PROCESS");
        card.addProperty("phoneNumber", phone);
        card.addProperty("availBankCardType", "ALL");
        card.addProperty("createDateTime", System.currentTimeMillis());
        card.addProperty("active", true);
        card.addProperty("defaultCard", false);
        card.addProperty("isSupportCredit", credit);
        card.addProperty("usable", true);
        return card;
    }

    private static JsonObject bindAnswer(JsonObject card, String bindStatus) {
        JsonObject answer = success();
        answer.addProperty("bindCardId", string(card, "id", ""));
        answer.addProperty("bindStatus", bindStatus);
        answer.addProperty("cardType", string(card, "bankCardType", ""));
        answer.addProperty("bankName", string(card, "bankName", ""));
        answer.addProperty("needRedirect", "false");
        return answer;
    }

    private static JsonObject faceSwitch(GatewayServer gateway, GatewayServer.Caller caller, boolean open) {
        gateway.account(caller.walletId).faceScanSwitch = open;
        JsonObject answer = success();
        answer.addProperty("faceScanSwitch", open ? "OPEN" : "CLOSE");
        answer.addProperty("walletId", caller.walletId);
        answer.addProperty("merchantId", caller.merchantId);
        answer.addProperty("deviceNo", caller.deviceNo);
        return answer;
    }

    private String period(Wallet wallet) {
        JsonObject record = idCards.get(wallet.walletId);
        if (record != null) return string(record, "period", "");
        LocalDate birthday = LocalDate.of(Integer.parseInt(wallet.idCardNo.substring(6, 10)),
                Integer.parseInt(wallet.idCardNo.substring(10, 12)), Integer.parseInt(wallet.idCardNo.substring(12, 14)));
        return birthday.plusYears(46).isAfter(LocalDate.now()) ? "" : "长期";
    }

    private static JsonObject ocrFailure(String cause) {
        JsonObject answer = failure("OCR_FAIL", cause);
        answer.addProperty("orderStatus", "FAIL");
        return answer;
    }
}
