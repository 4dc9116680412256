package gr.zennorio.radio

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.session.MediaSessionService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

private var hosted: ServiceController<PlaybackService>? = null

/**
 * Android's part for MainActivity's MediaController: starts PlaybackService and hands its binder to
 * bindService. A service hosted before is destroyed first, as media3 allows one session per id.
 */
fun hostPlaybackService(): PlaybackService {
    hosted?.destroy()
    val app = RuntimeEnvironment.getApplication()
    val cn = ComponentName(app, PlaybackService::class.java)
    val service = Robolectric.buildService(PlaybackService::class.java).create().also { hosted = it }.get()
    shadowOf(app).setComponentNameAndServiceForBindService(cn, service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(cn)))
    return service
}

/**
 * The app's start under Robolectric, its host here (see README): does the host's part, opens the
 * activity named by -Dstart.activity (MainActivity by default), lets it run for -Dstart.seconds,
 * then saves a screenshot to target/<activity>.png and prints the texts shown on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp")
class StartApp {
    @Test
    fun start() {
        val name = System.getProperty("start.activity", "MainActivity")
        val seconds = System.getProperty("start.seconds", "12").toLong()
        hostPlaybackService()
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName("gr.zennorio.radio.$name") as Class<Activity>).setup().get()
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        printTexts(root)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("-- dialog --"); printTexts(it.window!!.decorView) }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
