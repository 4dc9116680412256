package gr.zennorio.radio

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

/** Starts MainActivity with PlaybackService's binder registered, so its MediaController can connect. */
fun launchMain(): Pair<ActivityController<MainActivity>, PlaybackService> {
    val svc = hostPlaybackService()
    return Robolectric.buildActivity(MainActivity::class.java).setup() to svc
}

/** Idles the main looper in 10 ms steps, in real time, until [condition] holds; fails after [seconds]. */
fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.nanoTime() + seconds * 1_000_000_000L
    while (!condition()) {
        if (System.nanoTime() > end) fail("not reached within $seconds s")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
}

/** Runs [block] with the network down: every connection goes to a closed local port. */
fun offline(block: () -> Unit) {
    val previous = ProxySelector.getDefault()
    ProxySelector.setDefault(object : ProxySelector() {
        override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 9)))
        override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
    })
    try { block() } finally { ProxySelector.setDefault(previous) }
}
