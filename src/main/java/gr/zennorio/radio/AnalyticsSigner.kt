package gr.zennorio.radio

import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Signs analytics reports so that the back-office, which holds the same key, can check them. */
object AnalyticsSigner {
    private const val KEY = "zennorio-analytics-key"

    class Stamp(val timestamp: Long, val nonce: String, val signature: String)

    fun sign(event: String, installationId: String, versionName: String, versionCode: Int, extra: String = ""): Stamp {
        val timestamp = System.currentTimeMillis() / 1000
        val nonce = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "HmacSHA256")) }
        val data = listOf(event, installationId, versionName, versionCode, timestamp, nonce, extra).joinToString("|")
        val signature = mac.doFinal(data.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        return Stamp(timestamp, nonce, signature)
    }
}
