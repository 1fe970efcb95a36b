/*
 * libwebox_crypt: the native side of com.fenretix.sdk.wepay.net.client.CryptLib (JNI), doing its
 * crypto with OpenSSL's libcrypto. Every format below can be reproduced with java.util.Base64 and
 * javax.crypto alone (e.g. by a stand-in of the gateway):
 *
 *  Base64        standard alphabet with '=' padding and no line breaks (java.util.Base64.getEncoder());
 *                decoding skips whitespace and accepts missing padding.
 *  text          Strings go in and come out as UTF-8 bytes (converted by java.lang.String).
 *  getAesRandomKey()      Base64 of 32 random bytes: an AES-256 key.
 *  flag 1 (AES)  secretKey = Base64 of a 16, 24 or 32 byte AES key. encrypt: "AES/CBC/PKCS5Padding"
 *                with a fresh random 16-byte IV; result = Base64(IV || ciphertext). decrypt: the reverse.
 *  flag 2 (RSA)  "RSA/ECB/PKCS1Padding" (PKCS#1 v1.5). encrypt: secretKey = Base64 of an X.509
 *                SubjectPublicKeyInfo DER (X509EncodedKeySpec), result = Base64(ciphertext).
 *                decrypt: secretKey = Base64 of a PKCS#8 PrivateKeyInfo DER (PKCS8EncodedKeySpec, what
 *                Key.readPrivateKey gives). The RSA plaintext is the UTF-8 text, e.g. the Base64 AES key.
 *                (OpenSSL 3.2+ answers a wrong key with implicit rejection: random text, not null.)
 *  encrypt/decrypt return null on failure (bad key, bad Base64, bad padding, unknown flag).
 *  getPublicKey(assets, filename)  the asset holds an RSA SubjectPublicKeyInfo as PEM
 *                ("-----BEGIN PUBLIC KEY-----") or as bare Base64 of the DER; it is read through
 *                AssetManager.open(filename). Returns Base64 of the DER (the flag 2 key), "" if the asset
 *                is missing or holds no public key.
 *  getPrivateKey(filename, androidId)  the file is a PKCS#12 (.pfx) store like the one Key.readPrivateKey
 *                reads, with the password = lowercase hex MD5 of "acmepay-webox-wallet_" + androidId.
 *                Returns Base64 of its private key as PKCS#8 DER, "" if it cannot be read.
 *  encodeBase64 / decodeBase64  Base64 as above; decodeBase64 returns null for invalid input.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/crypto.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/pkcs12.h>
#include <openssl/rand.h>
#include <openssl/rsa.h>
#include <openssl/x509.h>

#define JNI_NAME(name) Java_com_fenretix_sdk_wepay_net_client_CryptLib_##name
#define AES_IV_LEN 16
#define AES_RANDOM_KEY_LEN 32

/* Wipes and frees a buffer from malloc(). */
static void clear_free(void *p, size_t len) {
    if (p == NULL) return;
    OPENSSL_cleanse(p, len);
    free(p);
}

/* ---- Java strings and arrays ---- */

/* UTF-8 bytes of a Java string, NUL-terminated, to be freed with free(); NULL on failure. */
static unsigned char *utf8_bytes(JNIEnv *env, jstring s, size_t *len) {
    if (s == NULL) return NULL;
    jclass string_class = (*env)->GetObjectClass(env, s);
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray array = (*env)->CallObjectMethod(env, s, get_bytes, charset);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jsize n = (*env)->GetArrayLength(env, array);
    unsigned char *out = malloc((size_t) n + 1);
    if (out == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, array, 0, n, (jbyte *) out);
    out[n] = 0;
    *len = (size_t) n;
    return out;
}

/* A Java string decoded from UTF-8 bytes. */
static jstring utf8_string(JNIEnv *env, const unsigned char *bytes, size_t len) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    jbyteArray array = (*env)->NewByteArray(env, (jsize) len);
    if (array == NULL) return NULL;
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) len, (const jbyte *) bytes);
    return (*env)->NewObject(env, string_class, init, array, (*env)->NewStringUTF(env, "UTF-8"));
}

/* ---- Base64 ---- */

/* Standard Base64 with padding, NUL-terminated, to be freed with free(). */
static char *b64_encode(const unsigned char *in, size_t len) {
    char *out = malloc(4 * ((len + 2) / 3) + 1);
    if (out != NULL) EVP_EncodeBlock((unsigned char *) out, in, (int) len);
    return out;
}

/* Decoded bytes (free with free()), or NULL for invalid Base64. Whitespace is skipped. */
static unsigned char *b64_decode(const char *in, size_t len, size_t *out_len) {
    char *clean = malloc(len + 4);
    unsigned char *out = NULL;
    size_t n = 0;
    if (clean == NULL) return NULL;
    for (size_t i = 0; i < len; i++) {
        if (!isspace((unsigned char) in[i])) clean[n++] = in[i];
    }
    if (n % 4 != 1) {
        while (n % 4 != 0) clean[n++] = '=';
        size_t pad = (n > 0 && clean[n - 1] == '=') + (n > 1 && clean[n - 2] == '=');
        out = malloc(n / 4 * 3 + 1);
        int decoded = out == NULL ? -1 : EVP_DecodeBlock(out, (unsigned char *) clean, (int) n);
        if (decoded < 0) {
            free(out);
            out = NULL;
        } else {
            *out_len = (size_t) decoded - pad;
        }
    }
    free(clean);
    return out;
}

/* Decoded bytes of a Base64 Java string, or NULL. */
static unsigned char *b64_decode_jstring(JNIEnv *env, jstring s, size_t *out_len) {
    size_t len;
    unsigned char *text = utf8_bytes(env, s, &len);
    if (text == NULL) return NULL;
    unsigned char *out = b64_decode((const char *) text, len, out_len);
    clear_free(text, len);
    return out;
}

static jstring b64_jstring(JNIEnv *env, const unsigned char *in, size_t len) {
    char *text = b64_encode(in, len);
    if (text == NULL) return NULL;
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}

/* ---- AES (flag 1) ---- */

static const EVP_CIPHER *aes_cbc(size_t key_len) {
    switch (key_len) {
        case 16: return EVP_aes_128_cbc();
        case 24: return EVP_aes_192_cbc();
        case 32: return EVP_aes_256_cbc();
        default: return NULL;
    }
}

/* encrypt != 0: in = plaintext, out = IV || ciphertext. Else the reverse. Returns out length or -1. */
static int aes_crypt(int encrypt, const unsigned char *key, size_t key_len,
                     const unsigned char *in, size_t in_len, unsigned char *out) {
    const EVP_CIPHER *cipher = aes_cbc(key_len);
    unsigned char iv[AES_IV_LEN];
    int len = 0, final_len = 0, ok;
    if (cipher == NULL) return -1;
    if (encrypt) {
        if (RAND_bytes(iv, AES_IV_LEN) != 1) return -1;
        memcpy(out, iv, AES_IV_LEN);
    } else {
        if (in_len < AES_IV_LEN) return -1;
        memcpy(iv, in, AES_IV_LEN);
        in += AES_IV_LEN;
        in_len -= AES_IV_LEN;
    }
    unsigned char *body = encrypt ? out + AES_IV_LEN : out;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    ok = ctx != NULL
         && EVP_CipherInit_ex(ctx, cipher, NULL, key, iv, encrypt) == 1
         && EVP_CipherUpdate(ctx, body, &len, in, (int) in_len) == 1
         && EVP_CipherFinal_ex(ctx, body + len, &final_len) == 1;
    EVP_CIPHER_CTX_free(ctx);
    return ok ? (encrypt ? AES_IV_LEN : 0) + len + final_len : -1;
}

/* ---- RSA (flag 2) ---- */

/* encrypt != 0: public key (SubjectPublicKeyInfo DER), else private key (PKCS#8 DER).
 * Returns the output (free with clear_free()) or NULL. */
static unsigned char *rsa_crypt(int encrypt, const unsigned char *der, size_t der_len,
                                const unsigned char *in, size_t in_len, size_t *out_len) {
    const unsigned char *p = der;
    EVP_PKEY *key = encrypt ? d2i_PUBKEY(NULL, &p, (long) der_len)
                            : d2i_AutoPrivateKey(NULL, &p, (long) der_len);
    EVP_PKEY_CTX *ctx = key == NULL ? NULL : EVP_PKEY_CTX_new(key, NULL);
    unsigned char *out = NULL;
    int ok = ctx != NULL
             && (encrypt ? EVP_PKEY_encrypt_init(ctx) : EVP_PKEY_decrypt_init(ctx)) == 1
             && EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) == 1
             && (encrypt ? EVP_PKEY_encrypt(ctx, NULL, out_len, in, in_len)
                         : EVP_PKEY_decrypt(ctx, NULL, out_len, in, in_len)) == 1
             && (out = malloc(*out_len + 1)) != NULL
             && (encrypt ? EVP_PKEY_encrypt(ctx, out, out_len, in, in_len)
                         : EVP_PKEY_decrypt(ctx, out, out_len, in, in_len)) == 1;
    if (!ok && out != NULL) {
        free(out);
        out = NULL;
    }
    EVP_PKEY_CTX_free(ctx);
    EVP_PKEY_free(key);
    ERR_clear_error();
    return out;
}

/* ---- encrypt / decrypt ---- */

static jstring crypt_text(JNIEnv *env, int encrypt, jstring secret_key, jstring src, jint flag) {
    size_t key_len = 0, in_len = 0, out_len = 0;
    unsigned char *key = NULL, *in = NULL, *out = NULL;
    jstring result = NULL;
    if (flag != 1 && flag != 2) return NULL;
    key = b64_decode_jstring(env, secret_key, &key_len);
    in = encrypt ? utf8_bytes(env, src, &in_len) : b64_decode_jstring(env, src, &in_len);
    if (key != NULL && in != NULL) {
        if (flag == 1) {
            out = malloc(in_len + 2 * AES_IV_LEN);
            int n = out == NULL ? -1 : aes_crypt(encrypt, key, key_len, in, in_len, out);
            out_len = n < 0 ? 0 : (size_t) n;
            if (n < 0) {
                clear_free(out, in_len + 2 * AES_IV_LEN);
                out = NULL;
            }
        } else {
            out = rsa_crypt(encrypt, key, key_len, in, in_len, &out_len);
        }
    }
    if (out != NULL) {
        result = encrypt ? b64_jstring(env, out, out_len) : utf8_string(env, out, out_len);
        clear_free(out, out_len);
    }
    clear_free(key, key_len);
    clear_free(in, in_len);
    return result;
}

JNIEXPORT jstring JNICALL JNI_NAME(encrypt)(JNIEnv *env, jobject thiz, jstring secret_key,
                                            jstring de_src, jint flag) {
    (void) thiz;
    return crypt_text(env, 1, secret_key, de_src, flag);
}

JNIEXPORT jstring JNICALL JNI_NAME(decrypt)(JNIEnv *env, jobject thiz, jstring secret_key,
                                            jstring en_src, jint flag) {
    (void) thiz;
    return crypt_text(env, 0, secret_key, en_src, flag);
}

JNIEXPORT jstring JNICALL JNI_NAME(getAesRandomKey)(JNIEnv *env, jobject thiz) {
    unsigned char key[AES_RANDOM_KEY_LEN];
    (void) thiz;
    if (RAND_bytes(key, sizeof key) != 1) return NULL;
    jstring result = b64_jstring(env, key, sizeof key);
    OPENSSL_cleanse(key, sizeof key);
    return result;
}

/* ---- Base64 for Kotlin ---- */

JNIEXPORT jstring JNICALL JNI_NAME(encodeBase64)(JNIEnv *env, jobject thiz, jbyteArray bytes) {
    (void) thiz;
    jsize n = (*env)->GetArrayLength(env, bytes);
    unsigned char *in = malloc((size_t) n + 1);
    if (in == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) in);
    jstring result = b64_jstring(env, in, (size_t) n);
    clear_free(in, (size_t) n + 1);
    return result;
}

JNIEXPORT jbyteArray JNICALL JNI_NAME(decodeBase64)(JNIEnv *env, jobject thiz, jstring value) {
    size_t len;
    (void) thiz;
    unsigned char *out = b64_decode_jstring(env, value, &len);
    if (out == NULL) return NULL;
    jbyteArray result = (*env)->NewByteArray(env, (jsize) len);
    if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, (jsize) len, (const jbyte *) out);
    clear_free(out, len + 1);
    return result;
}

/* ---- keys ---- */

/* Base64 of a public key's SubjectPublicKeyInfo DER, or NULL. */
static char *public_key_b64(EVP_PKEY *key) {
    unsigned char *der = NULL;
    int len = key == NULL ? -1 : i2d_PUBKEY(key, &der);
    char *out = len < 0 ? NULL : b64_encode(der, (size_t) len);
    OPENSSL_free(der);
    return out;
}

/* The whole content of a java.io.InputStream (NUL-terminated, free with free()), or NULL. */
static char *read_stream(JNIEnv *env, jobject in, size_t *len) {
    jclass stream_class = (*env)->GetObjectClass(env, in);
    jmethodID read = (*env)->GetMethodID(env, stream_class, "read", "([B)I");
    jbyteArray chunk = (*env)->NewByteArray(env, 4096);
    char *text = malloc(1);
    size_t size = 0;
    while (text != NULL && chunk != NULL) {
        jint n = (*env)->CallIntMethod(env, in, read, chunk);
        if ((*env)->ExceptionCheck(env)) break;
        if (n < 0) {
            text[size] = 0;
            *len = size;
            return text;
        }
        char *grown = realloc(text, size + (size_t) n + 1);
        if (grown == NULL) break;
        text = grown;
        (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *) text + size);
        size += (size_t) n;
    }
    (*env)->ExceptionClear(env);
    free(text);
    return NULL;
}

JNIEXPORT jstring JNICALL JNI_NAME(getPublicKey)(JNIEnv *env, jobject thiz, jobject asset_manager,
                                                 jstring filename) {
    size_t len = 0;
    char *text = NULL, *result = NULL;
    (void) thiz;
    jclass assets_class = (*env)->GetObjectClass(env, asset_manager);
    jmethodID open = (*env)->GetMethodID(env, assets_class, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject in = (*env)->CallObjectMethod(env, asset_manager, open, filename);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    } else {
        text = read_stream(env, in, &len);
        jmethodID close = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "close", "()V");
        (*env)->CallVoidMethod(env, in, close);
        (*env)->ExceptionClear(env);
    }
    if (text != NULL) {
        BIO *bio = BIO_new_mem_buf(text, (int) len);
        EVP_PKEY *key = bio == NULL ? NULL : PEM_read_bio_PUBKEY(bio, NULL, NULL, NULL);
        BIO_free(bio);
        if (key == NULL) {
            size_t der_len;
            unsigned char *der = b64_decode(text, len, &der_len);
            const unsigned char *p = der;
            key = der == NULL ? NULL : d2i_PUBKEY(NULL, &p, (long) der_len);
            free(der);
        }
        result = public_key_b64(key);
        EVP_PKEY_free(key);
        free(text);
        ERR_clear_error();
    }
    jstring key_string = (*env)->NewStringUTF(env, result == NULL ? "" : result);
    free(result);
    return key_string;
}

JNIEXPORT jstring JNICALL JNI_NAME(getPrivateKey)(JNIEnv *env, jobject thiz, jstring filename,
                                                  jstring android_id) {
    static const char prefix[] = "acmepay-webox-wallet_";
    size_t path_len = 0, id_len = 0;
    unsigned char *path = utf8_bytes(env, filename, &path_len);
    unsigned char *id = utf8_bytes(env, android_id, &id_len);
    unsigned char digest[EVP_MAX_MD_SIZE];
    unsigned int digest_len = 0;
    char password[2 * EVP_MAX_MD_SIZE + 1];
    char *result = NULL;
    (void) thiz;
    if (path != NULL && id != NULL) {
        /* password = lowercase hex MD5 of the alias, as Key.readPrivateKey computes it */
        size_t alias_len = sizeof prefix - 1 + id_len;
        char *alias = malloc(alias_len + 1);
        int ok = alias != NULL;
        if (ok) {
            memcpy(alias, prefix, sizeof prefix - 1);
            memcpy(alias + sizeof prefix - 1, id, id_len);
            ok = EVP_Digest(alias, alias_len, digest, &digest_len, EVP_md5(), NULL) == 1;
            free(alias);
        }
        for (unsigned int i = 0; ok && i < digest_len; i++) sprintf(password + 2 * i, "%02x", digest[i]);
        FILE *file = ok ? fopen((const char *) path, "rb") : NULL;
        PKCS12 *p12 = file == NULL ? NULL : d2i_PKCS12_fp(file, NULL);
        EVP_PKEY *key = NULL;
        X509 *cert = NULL;
        if (file != NULL) fclose(file);
        if (p12 != NULL && PKCS12_parse(p12, password, &key, &cert, NULL) == 1 && key != NULL) {
            PKCS8_PRIV_KEY_INFO *p8 = EVP_PKEY2PKCS8(key);
            unsigned char *der = NULL;
            int der_len = p8 == NULL ? -1 : i2d_PKCS8_PRIV_KEY_INFO(p8, &der);
            if (der_len > 0) {
                result = b64_encode(der, (size_t) der_len);
                OPENSSL_clear_free(der, (size_t) der_len);
            }
            PKCS8_PRIV_KEY_INFO_free(p8);
        }
        EVP_PKEY_free(key);
        X509_free(cert);
        PKCS12_free(p12);
        OPENSSL_cleanse(password, sizeof password);
        ERR_clear_error();
    }
    free(path);
    clear_free(id, id_len);
    jstring key_string = (*env)->NewStringUTF(env, result == NULL ? "" : result);
    if (result != NULL) clear_free(result, strlen(result));
    return key_string;
}
