package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sk.weichat.stubs.pay.Ledger;
import com.sk.weichat.stubs.pay.PaymentServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the payment SDK's gateway (the calls of {@code app.biz.page.WePayGatewayService}, POSTed
 * to {@code wallet/<call>}), on a free localhost port. It speaks the SDK's protocol: the request
 * body is AES-encrypted under a key that travels RSA-encrypted with the merchant public key (the
 * app's asset {@code wbx_public_key.pem}; the matching private key is merchant_private_key.pem here)
 * and carries an {@code hmac}: the SHA-256 hex of the signed content, or that hex signed with the
 * wallet's private key. Sealed answers are encrypted for the wallet's key and signed with the
 * merchant key; others go out plain. The calls themselves are
 * {@link #route route}d to handlers, which see the decrypted request and return the answer's fields.
 * Answers to requests signed with the wallet's certificate key are sealed for that key.
 * It is the gateway face of the payment back-end stand-in: it serves on the {@link PaymentServer}'s
 * port and shares its {@link Ledger}; what only the gateway keeps (pay passwords, bound cards, the
 * face switch, SMS codes) is in each wallet's {@link Account}. The system property
 * {@code wbx.gateway.url} points the SDK here.
 */
public final class GatewayServer {

    /** A call: the decrypted request and its sender; returns the answer's fields. */
    public interface Handler extends BiFunction<JsonObject, Caller, JsonObject> {
    }

    /** Who sent a request, from its headers and injected fields. */
    public static final class Caller {
        public final String merchantId;
        public final String walletId;
        public final String deviceNo;

        Caller(String merchantId, String walletId, String deviceNo) {
            this.merchantId = merchantId;
            this.walletId = walletId;
            this.deviceNo = deviceNo;
        }
    }

    /** What the gateway keeps of a wallet. */
    public static final class Account {
        /** The pay password as the SDK sends it (encrypted for the wallet), or null before it is set. */
        public String payPassword;
        public int passwordErrors;
        public boolean faceScanSwitch;
        /** Bound cards: each with the fields of the SDK's CardEntity. */
        public final java.util.List<JsonObject> cards = new java.util.ArrayList<>();
        /** SMS codes sent, by captcha id. */
        public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    }

    public final Ledger ledger;
    public final PaymentServer payment;
    private final PrivateKey merchantKey;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Each wallet's certificate key pair, by wallet id. */
    private final Map<String, KeyPair> walletKeys = new ConcurrentHashMap<>();
    /** Marks a request whose hmac was signed with the wallet's certificate. */
    private static final String SIGNED = " signed";
    private final SecureRandom random = new SecureRandom();

    public GatewayServer(PaymentServer payment) throws Exception {
        this.payment = payment;
        this.ledger = payment.ledger;
        merchantKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getDecoder().decode(readPem("stubs/servers/gateway/merchant_private_key.pem"))));
        payment.http().createContext("/wallet/", this::handle);
        GatewayFace.install(this);
        AccountFace.install(this);
        ValueAddedFace.install(this);
    }

    private static GatewayServer shared;

    /**
     * One payment back end with its gateway for all tests of a JVM, set as wbx.merchant.url and
     * wbx.gateway.url (the SDK builds its gateway client anew for it with FenretixContextHelper.init(true)).
     */
    public static synchronized GatewayServer shared() throws Exception {
        if (shared == null) {
            shared = new GatewayServer(new PaymentServer());
        }
        System.setProperty("wbx.merchant.url", shared.payment.merchantUrl());
        System.setProperty("wbx.gateway.url", shared.baseUrl());
        return shared;
    }

    /** Base URL of the gateway face: the value of wbx.gateway.url. */
    public String baseUrl() {
        return payment.merchantUrl();
    }

    HttpServer http() { return payment.http(); }

    public Account account(String walletId) {
        return accounts.computeIfAbsent(walletId, id -> new Account());
    }

    public GatewayServer route(String call, Handler handler) {
        routes.put(call, handler);
        return this;
    }

    public boolean hasCertificate(String walletId) {
        return walletKeys.containsKey(walletId);
    }

    /**
     * Issues a new certificate for the wallet: a fresh RSA key pair in a PKCS#12 store whose
     * password is bound to the device, returned as Base64 (the {@code pfx} field).
     */
    public String issueCertificate(String walletId, String deviceNo) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=" + walletId);
        Date now = new Date();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()), now,
                        new Date(now.getTime() + 365L * 24 * 3600 * 1000), name, pair.getPublic())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        char[] password = md5Hex("acmepay-webox-wallet_" + deviceNo).toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("wallet", pair.getPrivate(), password, new X509Certificate[]{cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password);
        walletKeys.put(walletId, pair);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    public void revokeCertificate(String walletId) {
        walletKeys.remove(walletId);
    }

    /** Answers a call: wallet/&lt;call&gt; is routed as &lt;call&gt;, any other path whole (valueAdded/validateToken). */
    void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().replaceFirst("^/(wallet/)?", "");
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String walletId = header(exchange, "walletId");
        JsonObject answer;
        KeyPair walletKey = null;
        Caller caller = new Caller(header(exchange, "merchantId"), walletId, header(exchange, "deviceNo"));
        try {
            JsonObject request = readRequest(exchange, new String(raw, StandardCharsets.UTF_8), walletId);
            if ("1".equals(header(exchange, "terminateOperation"))) {
                // the SDK could not sign the request: it goes on no further
                exchange.getResponseHeaders().add("terminateOperation", "1");
                answer = failure("EJ0000401", "请求签名失败");
            } else if (request == null) {
                answer = failure("EJ0000401", "请求签名验证失败");
            } else {
                caller = new Caller(string(request, "merchantId", caller.merchantId),
                        string(request, "walletId", walletId), string(request, "deviceNo", caller.deviceNo));
                // an answer to a request signed with the wallet's certificate is sealed for that
                // certificate; an answer to an unsigned one goes out plain
                if (request.has(SIGNED)) {
                    request.remove(SIGNED);
                    walletKey = walletKeys.get(caller.walletId);
                }
                Handler handler = routes.get(call);
                answer = handler == null ? failure("EJ0000404", "未知的请求: " + call) : handler.apply(request, caller);
            }
        } catch (Ledger.LedgerException e) {
            answer = failure(e.code, e.getMessage());
        } catch (Exception e) {
            answer = failure("EJ0000400", "请求报文无法解析");
        }
        byte[] body;
        try {
            if (walletKey != null) {
                answer.addProperty("hmac", sign(merchantKey, sha256Hex(signContent(answer))));
                String aesKey = Base64.getEncoder().encodeToString(randomBytes(32));
                JsonObject envelope = new JsonObject();
                envelope.addProperty("data", aesEncrypt(aesKey, answer.toString()));
                exchange.getResponseHeaders().add("merchantId", caller.merchantId);
                exchange.getResponseHeaders().add("walletId", caller.walletId);
                exchange.getResponseHeaders().add("encryptKey", rsaEncrypt(walletKey.getPublic(), aesKey));
                body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The decrypted request, or null when its hmac is neither the hash of its content nor that
     * hash signed by the wallet's certificate key.
     */
    private JsonObject readRequest(HttpExchange exchange, String body, String walletId) throws Exception {
        String encryptKey = header(exchange, "encryptKey");
        if (encryptKey.isEmpty()) return JsonParser.parseString(body).getAsJsonObject();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, merchantKey);
        // A header value with characters a header cannot carry arrives URL-encoded; Base64 has no '%'.
        if (encryptKey.contains("%")) encryptKey = java.net.URLDecoder.decode(encryptKey, "UTF-8");
        String aesKey = new String(rsa.doFinal(Base64.getDecoder().decode(encryptKey)), StandardCharsets.UTF_8);
        JsonObject request = JsonParser.parseString(aesDecrypt(aesKey, body)).getAsJsonObject();
        String hmac = string(request, "hmac", "");
        request.remove("hmac");
        String hash = sha256Hex(signContent(request));
        if (hash.equals(hmac)) return request;
        KeyPair walletKey = walletKeys.get(string(request, "walletId", walletId));
        if (walletKey == null || hmac.isEmpty()) return null;
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(walletKey.getPublic());
        verifier.update(hash.getBytes(StandardCharsets.UTF_8));
        if (!verifier.verify(Base64.getDecoder().decode(hmac))) return null;
        request.addProperty(SIGNED, true);
        return request;
    }

    /** Answers a page of the stand-in. */
    static void sendHtml(HttpExchange exchange, int status, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCCESS");
        return answer;
    }

    public static JsonObject failure(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "FAIL");
        answer.addProperty("code", code);
        answer.addProperty("cause", message);
        return answer;
    }

    static String string(JsonObject object, String name, String otherwise) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? otherwise : element.getAsString();
    }

    /** Fields sorted by name, null fields, hmac and isEncryption left out, as name=value joined by &. */
    static String signContent(JsonObject object) {
        Map<String, JsonElement> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> field : object.entrySet()) {
            if (!field.getKey().equals("hmac") && !field.getKey().equals("isEncryption") && !field.getValue().isJsonNull()) {
                sorted.put(field.getKey(), field.getValue());
            }
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : sorted.entrySet()) {
            if (content.length() > 0) content.append('&');
            JsonElement value = field.getValue();
            content.append(field.getKey()).append('=').append(value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return content.toString();
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }

    private String aesEncrypt(String key, String text) throws Exception {
        byte[] iv = randomBytes(16);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(iv));
        byte[] sealed = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private static String aesDecrypt(String key, String text) throws Exception {
        byte[] data = Base64.getDecoder().decode(text.trim());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(data, 0, 16));
        return new String(aes.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private static String rsaEncrypt(PublicKey key, String text) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(rsa.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sign(PrivateKey key, String text) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    static String sha256Hex(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5Hex(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b & 0xff));
        return out.toString();
    }

    private static String readPem(String path) throws IOException {
        String pem = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), StandardCharsets.US_ASCII);
        return pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
    }
}
