/*
 * Drives MainActivity under Robolectric in the Greek locale and checks its main screen: the
 * station config that fills the menu, logo, colours and social links, the now-playing title and
 * artwork, the language toggle, and the share and link buttons. Each test launches the activity
 * through launchMain and polls with waitUntil, since loading finishes asynchronously. The offline
 * blocks cover the paths where requests fail. The helper extensions read the menu buttons from
 * menuContainer in child order and tell a fetched bitmap apart from the bundled station_logo.
 */
package gr.zennorio.radio

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The main screen: station config, now playing, language and links. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "el")
class MainScreenTest {
    /**
     * Every child of menuContainer is cast to Button, so a child of any other type fails the test.
     */
    private fun MainActivity.menu(): List<Button> = (0 until binding.menuContainer.childCount).map { binding.menuContainer.getChildAt(it) as Button }
    /**
     * The label is matched against localized text, so the result depends on the current locale,
     * and first throws when no button has that label.
     */
    private fun MainActivity.menu(label: Int) = menu().first { it.text == getString(label) }
    /**
     * A BitmapDrawable made from station_logo does not count, so only an image from another source
     * passes.
     */
    private fun ImageView.showsLoadedBitmap() = drawable is BitmapDrawable && shadowOf(drawable).createdFromResId != R.drawable.station_logo

    @Test
    fun configShowsCachedAtOnceThenServedAndCachedOffline() {
        // Offline, the station name still shows and the menu still fills, but without the DJs
        // entry, which appears only once the config has been served.
        offline {
            val first = launchMain().first.get()
            waitUntil { first.binding.menuContainer.childCount > 0 }
            assertEquals("Πειρατικός Ράδιο", first.binding.stationName.text)
            assertFalse(first.menu().any { it.text == first.getString(R.string.menu_djs) })
        }
        // Online, the served config adds the DJs entry, the logo, the background, the accent
        // colour and four social links.
        val main = launchMain().first.get()
        waitUntil { main.menu().any { it.text == main.getString(R.string.menu_djs) } }
        waitUntil { main.binding.logo.showsLoadedBitmap() && main.binding.backgroundImage.drawable is BitmapDrawable }
        assertEquals("Πειρατικός Ράδιο", main.binding.stationName.text)
        assertEquals(Color.parseColor("#1E88E5"), main.binding.playPause.backgroundTintList!!.defaultColor)
        assertEquals(4, main.binding.socialContainer.childCount)
        // Offline again after an online run, the DJs entry and the four links still appear, so the
        // served config was kept and reused.
        offline {
            val cached = launchMain().first.get()
            assertTrue(cached.menu().any { it.text == cached.getString(R.string.menu_djs) })
            assertEquals(4, cached.binding.socialContainer.childCount)
        }
    }

    @Test
    fun nowPlayingShowsTheFirstTrackAtOnceAndAChangeAfterTheDelay() {
        val main = launchMain().first.get()
        waitUntil { main.binding.title.text.isNotEmpty() }
        val first = main.binding.title.text.toString()
        waitUntil { main.binding.artwork.showsLoadedBitmap() }
        // pendingTrackKey fills while the title still shows the first track, so a change is held
        // back rather than shown at once.
        waitUntil(20) { main.pendingTrackKey.isNotEmpty() }
        assertEquals(first, main.binding.title.text)
        waitUntil { main.binding.title.text != first }
        // After the change, the artwork no longer shows a fetched bitmap.
        assertFalse(main.binding.artwork.showsLoadedBitmap())
        // The lookup returns a PNG data URI for a known track, which downloadBitmap decodes, and
        // an empty string for an unknown one.
        val dataUri = runBlocking { main.fetchArtworkUrl("Μαρία Δοκιμή", "Νύχτα με φεγγάρι") }
        assertTrue(dataUri.startsWith("data:image/png;base64,"))
        assertNotNull(runBlocking { main.downloadBitmap(dataUri) })
        assertEquals("", runBlocking { main.fetchArtworkUrl("Άγνωστος", "Κανένα") })
    }

    @Test
    fun languageButtonSwitchesBetweenGreekAndEnglish() {
        val (controller, _) = launchMain()
        waitUntil { controller.get().binding.menuContainer.childCount > 4 }
        assertEquals("Πειρατικός Ράδιο", controller.get().binding.stationName.text)
        controller.get().binding.languageButton.performClick()
        // The click sets the app-wide locale list through AppCompatDelegate, and the check reads
        // it back as language tags.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // Android applies the new locale by recreating the activity.
        RuntimeEnvironment.setQualifiers("en")
        // The qualifiers are changed before recreate so that the new instance resolves English
        // resources, and get then returns that new activity.
        val english = controller.recreate().get()
        waitUntil { english.binding.menuContainer.childCount > 4 }
        assertEquals("Pirate Radio", english.binding.stationName.text)
        assertEquals("💬 Chat", english.menu()[0].text)
        english.binding.languageButton.performClick()
        assertEquals("el", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun shareAndLinksStartTheirIntentsOrToastWhenNothingOpensThem() {
        val main = launchMain().first.get()
        waitUntil { main.binding.socialContainer.childCount == 4 }
        // Share wraps its text intent in a chooser, and the real intent is carried in
        // EXTRA_INTENT.
        main.menu(R.string.menu_share).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(main.getString(R.string.share_text, "https://station.example"), share.getStringExtra(Intent.EXTRA_TEXT))
        // This order matches the expected list: the first social link, the Support entry, then the
        // last menu button.
        val links = listOf(main.binding.socialContainer.getChildAt(0), main.menu(R.string.menu_support), main.menu().last())
        val opened = links.map { it.performClick(); shadowOf(main).nextStartedActivity.dataString }
        assertEquals(listOf("https://facebook.example/radio", "https://radio-site.example/donate", "https://station.example"), opened)
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // second link takes the failure path and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        main.binding.socialContainer.getChildAt(1).performClick()
        assertEquals(main.getString(R.string.open_link_failed), ShadowToast.getTextOfLatestToast())
    }
}
