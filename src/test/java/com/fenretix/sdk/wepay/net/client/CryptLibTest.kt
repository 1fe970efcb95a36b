package com.fenretix.sdk.wepay.net.client

import java.io.File
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The native webox_crypt library under Robolectric, in the formats a Java gateway can read. */
@RunWith(RobolectricTestRunner::class)
class CryptLibTest {

    private val json = """{"walletId":"w1","remark":"转账 ✓ 😀"}"""
    private val rsa = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val publicKey = Base64.getEncoder().encodeToString(rsa.public.encoded)
    private val privateKey = Base64.getEncoder().encodeToString(rsa.private.encoded)

    @Test
    fun aesRoundTripsWithARandomKey() {
        val key = CryptLib.getAesRandomKey()
        assertEquals(32, Base64.getDecoder().decode(key).size)
        assertEquals(json, CryptLib.decrypt(key, CryptLib.encrypt(key, json, 1), 1))
    }

    @Test
    fun rsaCarriesTheAesKeyFromPublicToPrivateKey() {
        val aesKey = CryptLib.getAesRandomKey()
        assertEquals(aesKey, CryptLib.decrypt(privateKey, CryptLib.encrypt(publicKey, aesKey, 2), 2))
    }

    @Test
    fun javaxCryptoReadsWhatTheSdkSends() {
        val aesKey = CryptLib.getAesRandomKey()
        val rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, rsa.private) }
        val sentKey = String(rsaCipher.doFinal(Base64.getDecoder().decode(CryptLib.encrypt(publicKey, aesKey, 2))))
        assertEquals(aesKey, sentKey)

        val body = Base64.getDecoder().decode(CryptLib.encrypt(aesKey, json, 1))
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding")
        aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(Base64.getDecoder().decode(sentKey), "AES"), IvParameterSpec(body, 0, 16))
        assertEquals(json, String(aes.doFinal(body, 16, body.size - 16), Charsets.UTF_8))
    }

    @Test
    fun undecryptableInputGivesNull() {
        val key = CryptLib.getAesRandomKey()
        assertNull(CryptLib.decrypt(key, "not Base64!", 1))
        assertNull(CryptLib.decrypt(publicKey, CryptLib.encrypt(publicKey, key, 2), 2))
    }

    @Test
    fun base64AgreesWithJavaUtil() {
        for (size in listOf(0, 1, 2, 3, 4, 300)) {
            val bytes = ByteArray(size) { (it * 37 + size).toByte() }
            val text = Base64.getEncoder().encodeToString(bytes)
            assertEquals(text, CryptLib.encodeBase64(bytes))
            assertArrayEquals(bytes, CryptLib.decodeBase64(text))
        }
    }

    @Test
    fun privateKeyIsReadFromTheDeviceBoundPfx() {
        val androidId = "a1b2c3d4"
        val password = MessageDigest.getInstance("MD5").digest("acmepay-webox-wallet_$androidId".toByteArray())
            .joinToString("") { "%02x".format(it) }
        val pfx = File.createTempFile("wallet", ".pfx").apply { delete(); deleteOnExit() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "wallet",
            "-dname", "CN=wallet", "-storetype", "PKCS12", "-keystore", pfx.path, "-storepass", password)
            .inheritIO().start().waitFor()
        val store = KeyStore.getInstance("PKCS12").apply { pfx.inputStream().use { load(it, password.toCharArray()) } }
        val expected = store.getKey("wallet", password.toCharArray()).encoded

        assertArrayEquals(expected, Base64.getDecoder().decode(CryptLib.getPrivateKey(pfx.path, androidId)))
        assertEquals("", CryptLib.getPrivateKey(pfx.path, "another-device"))
    }
}
