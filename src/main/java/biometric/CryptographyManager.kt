/*
 * Provides AES/GCM ciphers for the biometric credential, plus a password-derived AES key for
 * values kept without a keystore key. Keys come from the Android Keystore when its provider is
 * registered, and otherwise from an in-memory PKCS12 store. In both cases a key is created on
 * first request and reused by name afterwards. A caller fetches an encrypt or decrypt cipher, lets
 * the biometric prompt unlock it, then passes it to encryptString or decryptToString. Each failure
 * is logged or printed and returned as null rather than thrown.
 */
package biometric

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import app.core.BaseApplication
import app.log.Logger2
import at.lansarix.android.app.ApplicationImpl
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.Security
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

const val KEY_NAME_BIOMETRIC = "m2_biometric_sample_encryption_key"

/**
 * Encrypts and decrypts strings with AES/GCM. The static key and parameter spec serve values that
 * are stored encrypted without a keystore key; the ciphers serve the keystore-backed credentials.
 */
interface CryptographyManager {

    companion object {
        @JvmStatic
        fun getSecretKey(): SecretKey = CryptographyManagerImpl.derivePasswordKey()

        /**
         * GCM spec with a 128-bit tag over the fixed defaultIv, built once when the companion is
         * first used.
         */
        @JvmStatic
        val parameterSpec = GCMParameterSpec(128, CryptographyManagerImpl.defaultIv.iv)
    }

    val defaultIv: IvParameterSpec
        get() = CryptographyManagerImpl.defaultIv

    /**
     * Runs the full 65536-round PBKDF2 derivation on every call, because nothing is cached.
     */
    fun derivePasswordKey(): SecretKeySpec = CryptographyManagerImpl.derivePasswordKey()

    fun getEncryptCipher(keyName: String, requireAuth: Boolean): Cipher?

    fun getDecryptCipher(keyName: String, initializationVector: ByteArray, requireAuth: Boolean): Cipher?

    fun decryptToString(ciphertext: ByteArray, cipher: Cipher): String?

    fun encryptString(plaintext: String, cipher: Cipher): CiphertextWrapper?
}


class CryptographyManagerImpl() : CryptographyManager {

    companion object {
        /**
         * Loaded with null, so the store starts empty and lives only in memory. Being lazy, it is
         * created only if the JVM path is taken.
         */
        private val jvmKeyStore: KeyStore by lazy { KeyStore.getInstance("PKCS12").apply { load(null) } }

        val defaultIv = IvParameterSpec(
            byteArrayOf(0x8, 0x5, 0xe, 0x12, 0x1c, 0x11, 0x1, 0x2, 0x4, 0x16, 0xa, 0x9, 0x8, 0x5, 0xb, 0x0)
        )

        /**
         * Derives an AES key from the application key with PBKDF2.
         */
        fun derivePasswordKey(): SecretKeySpec {
            val pw = (BaseApplication.instance as ApplicationImpl).appKey
            val salt = "m2salt".toByteArray(Charsets.UTF_8)
            val iterationCount = 65536
            // 256 bits gives a 32-byte encoded key, which SecretKeySpec uses as an AES-256 key.
            // The same appKey and salt always produce the same key.
            val keyLength = 256
            val keySpec = PBEKeySpec(pw.toCharArray(), salt, iterationCount, keyLength)
            return SecretKeySpec(
                SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(keySpec).encoded,
                "AES"
            )
        }

        /**
         * Substitute for the Android Keystore where the runtime has none (the JVM under Robolectric):
         * the AES key is made by the JVM's own key generator and kept in the JVM's PKCS12 key store,
         * in memory for the life of the process. The biometric binding of the key (requireAuth) has
         * no counterpart there; the biometric prompt still runs before the cipher is used.
         */
        private fun getOrCreateJvmKey(keyName: String): SecretKey = synchronized(jvmKeyStore) {
            // The key name doubles as the entry password. A missing entry gives null, so a fresh
            // 256-bit key is generated and stored under that name.
            val protection = KeyStore.PasswordProtection(keyName.toCharArray())
            (jvmKeyStore.getEntry(keyName, protection) as KeyStore.SecretKeyEntry?)?.secretKey
                ?: KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also {
                    jvmKeyStore.setEntry(keyName, KeyStore.SecretKeyEntry(it), protection)
                }
        }

        @JvmStatic
        fun getOrCreateKey(keyName: String, requireAuth: Boolean): SecretKey {
            // Without an AndroidKeyStore provider, as on a plain JVM, keys come from the in-memory
            // store and requireAuth is ignored.
            if (Security.getProvider("AndroidKeyStore") == null) return getOrCreateJvmKey(keyName)
            val keystore = KeyStore.getInstance("AndroidKeyStore")
            keystore.load(null)
            val key = keystore.getKey(keyName, null)
            // An existing key is returned as it is, so requireAuth and the settings below apply
            // only when the key is first created.
            if (key != null) return key as SecretKey
            val keyStoreBuilder = KeyGenParameterSpec.Builder(
                keyName,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).apply {
                setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                setKeySize(256)
                // When requireAuth is true, the keystore refuses to use the key until the user
                // authenticates, which is why these ciphers go through the biometric prompt.
                setUserAuthenticationRequired(requireAuth)
                /*
                * Invalidates the key in the Android Keystore when a new biometric is added to the device.
                * */
                setInvalidatedByBiometricEnrollment(true)
            }

            val keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore"
            )
            keyGenerator.init(keyStoreBuilder.build())
            return keyGenerator.generateKey()
        }
    }

    override fun getEncryptCipher(keyName: String, requireAuth: Boolean): Cipher? {
        try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val key = getOrCreateKey(keyName, requireAuth)
            // No IV is given, so the provider generates a fresh random one, which encryptString
            // later reads back from cipher.iv.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return cipher
        } catch (t: Throwable) {
            // Any failure, including a key invalidated by a new biometric enrollment, is logged
            // and yields null.
            Logger2.log(t, t.message ?: "", "CryptographyManagerImpl", null)
        }
        return null
    }

    override fun getDecryptCipher(
        keyName: String,
        initializationVector: ByteArray,
        requireAuth: Boolean
    ): Cipher? {
        try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val key = getOrCreateKey(keyName, requireAuth)
            // The tag length matches the 128 bits that GCM appends during encryption.
            // initializationVector must be the IV saved by encryptString.
            val spec = GCMParameterSpec(128, initializationVector)
            cipher.init(Cipher.DECRYPT_MODE, key, spec)
            return cipher
        } catch (t: Throwable) {
            Logger2.log(t, t.message ?: "", "CryptographyManagerImpl", null)
        }
        return null
    }

    override fun decryptToString(ciphertext: ByteArray, cipher: Cipher): String? {
        try {
            // doFinal also checks the GCM tag. A wrong key, a wrong IV or altered ciphertext makes
            // it throw, and the method then returns null.
            val plaintext = cipher.doFinal(ciphertext)


            return plaintext.toString(Charset.forName("UTF-8"))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    override fun encryptString(plaintext: String, cipher: Cipher): CiphertextWrapper? {

        try {
            // The output carries the 16-byte tag after the ciphertext, so a 5-byte string gives 21
            // bytes.
            val ciphertext = cipher.doFinal(plaintext.toByteArray(Charset.forName("UTF-8")))
            // The IV is kept alongside the ciphertext because getDecryptCipher needs it to rebuild
            // the cipher.
            return CiphertextWrapper(ciphertext, cipher.iv)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null

    }
}
