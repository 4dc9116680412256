/*
 * Opens each secondary screen and checks what it loads and how it answers input: stats, chat,
 * programme, DJs and events, song requests, newsletter, contact, and pages with their detail. Each
 * screen is built with Robolectric and taken to the visible state. It is then polled with
 * waitUntil while its loads finish asynchronously. The offline blocks cover the failure and empty
 * states. texts flattens text from nested linear layouts, so card contents can be matched without
 * relying on their exact layout.
 */
package gr.zennorio.radio

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The back-office screens, each against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * setup runs the activity through create, start and resume and makes it visible, and an
     * intent, when given, becomes its launch intent.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.str(id: Int, vararg args: Any) = getString(id, *args)

    /**
     * Collects texts depth-first, but only through nested LinearLayouts, so text views inside
     * other ViewGroup types are skipped.
     */
    private fun LinearLayout.texts(): List<String> = (0 until childCount).flatMap { i ->
        when (val v = getChildAt(i)) { is TextView -> listOf(v.text.toString()); is LinearLayout -> v.texts(); else -> emptyList() }
    }

    @Test
    fun statsCountThePingsAndShowFailure() {
        // MainActivity pings at its start.
        val main = launchMain().first.get()
        // Waiting for the menu to fill gives the start ping time to land before the stats are
        // read.
        waitUntil { main.binding.menuContainer.childCount > 4 }
        val stats = open(StatsActivity::class.java)
        val b = stats.requireViewById<TextView>(R.id.status)
        waitUntil { b.text == stats.str(R.string.stats_live) }
        // Each count only has to be at least one, so other pings may raise it.
        assertTrue(stats.requireViewById<TextView>(R.id.online).text.toString().toInt() >= 1)
        assertTrue(stats.requireViewById<TextView>(R.id.total).text.toString().toInt() >= 1)
        assertTrue(stats.requireViewById<TextView>(R.id.peak).text.toString().toInt() >= 1)
        offline {
            // A new screen opened offline shows the failure status.
            val failed = open(StatsActivity::class.java)
            waitUntil { failed.requireViewById<TextView>(R.id.status).text == failed.str(R.string.stats_failed) }
        }
    }

    @Test
    fun chatSendsAndShowsTheMessageAndRefusesBlanks() {
        val chat = open(ChatActivity::class.java)
        val name = chat.requireViewById<TextView>(R.id.nameInput)
        val message = chat.requireViewById<TextView>(R.id.messageInput)
        val send = chat.requireViewById<Button>(R.id.sendButton)
        name.text = "Άννα"
        // A name with an empty message is refused at once with the chat_fill toast, before
        // anything is sent.
        send.performClick()
        assertEquals(chat.str(R.string.chat_fill), ShadowToast.getTextOfLatestToast())
        // nanoTime makes the message unique, so no earlier message can satisfy the wait.
        val text = "Γεια σας ${System.nanoTime()}"
        message.text = text
        send.performClick()
        val container = chat.requireViewById<LinearLayout>(R.id.messagesContainer)
        waitUntil { container.texts().contains(text) }
        // A successful send clears the message field, and the shown entry starts with the sender's
        // name.
        assertEquals("", message.text.toString())
        assertTrue(container.texts().any { it.startsWith("Άννα") })
    }

    @Test
    fun programmeDjsAndEventsShowTheServedCards() {
        val program = open(ProgramActivity::class.java)
        val cards = program.requireViewById<LinearLayout>(R.id.programContainer)
        // Two programme entries are served, and the presenter line is formatted through
        // with_presenter.
        waitUntil { cards.childCount == 2 }
        assertTrue(cards.texts().containsAll(listOf("Πρωινός καφές", program.str(R.string.with_presenter, "Νίκος"))))
        val djs = open(DjsActivity::class.java)
        val djCards = djs.requireViewById<LinearLayout>(R.id.container)
        // Waits for both cards, and for the first card's leading image to hold a fetched bitmap.
        waitUntil { djCards.childCount == 2 && (djCards.getChildAt(0) as LinearLayout).getChildAt(0).let { it is ImageView && it.drawable is BitmapDrawable } }
        assertTrue(djCards.texts().containsAll(listOf("Νίκος", "Πρωινός καφές", "Ξυπνάει την πόλη με ελληνικά τραγούδια.")))
        val events = open(EventsActivity::class.java)
        val eventCards = events.requireViewById<LinearLayout>(R.id.container)
        waitUntil { eventCards.childCount == 2 }
        assertTrue(eventCards.texts().containsAll(listOf("Συναυλία στην πλατεία", "2027-07-12 • 21:00", "📍 Κεντρική πλατεία")))
        offline {
            // Offline, the programme and events screens show their empty-state texts instead of
            // cards.
            val empty = open(ProgramActivity::class.java)
            waitUntil { empty.requireViewById<TextView>(R.id.programStatus).text == empty.str(R.string.no_program) }
            val noEvents = open(EventsActivity::class.java)
            waitUntil { noEvents.requireViewById<TextView>(R.id.status).text == noEvents.str(R.string.no_events) }
        }
    }

    @Test
    fun songRequestIsSentClearedAndLimited() {
        val screen = open(SongRequestActivity::class.java)
        val song = screen.requireViewById<TextView>(R.id.songInput)
        val send = screen.requireViewById<Button>(R.id.sendButton)
        screen.requireViewById<TextView>(R.id.nameInput).text = "Ακροατής ${System.nanoTime()}"
        send.performClick()
        // Sending without a song is refused with write_song.
        assertEquals(screen.str(R.string.write_song), ShadowToast.getTextOfLatestToast())
        // Three requests are accepted, and each one clears the song field; resetting the toasts
        // keeps the next wait from matching the previous toast.
        repeat(3) {
            song.text = "Τραγούδι $it"
            send.performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == screen.str(R.string.request_sent) && song.text.isEmpty() }
            ShadowToast.reset()
        }
        song.text = "Ένα ακόμα"
        send.performClick()
        // The fourth request is refused with too_many_requests.
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.str(R.string.too_many_requests) }
    }

    @Test
    fun newsletterSubscribesOnceAndRefusesBadAddresses() {
        val screen = open(NewsletterActivity::class.java)
        val email = screen.requireViewById<TextView>(R.id.emailInput)
        val status = screen.requireViewById<TextView>(R.id.status)
        val subscribe = screen.requireViewById<Button>(R.id.subscribeButton)
        // Empty and malformed addresses are refused synchronously through the status text, as the
        // immediate checks show.
        subscribe.performClick()
        assertEquals(screen.str(R.string.email_required), status.text)
        email.text = "not-an-address"
        subscribe.performClick()
        assertEquals(screen.str(R.string.valid_email), status.text)
        // An address padded with spaces is still accepted.
        email.text = " listener${System.nanoTime()}@mail.example "
        subscribe.performClick()
        waitUntil { status.text == screen.str(R.string.subscribed_ok) }
        // Subscribing the same address again yields already_subscribed.
        subscribe.performClick()
        waitUntil { status.text == screen.str(R.string.already_subscribed) }
    }

    @Test
    fun contactSendsAndRefusesMissingFields() {
        val screen = open(ContactActivity::class.java)
        val status = screen.requireViewById<TextView>(R.id.status)
        val message = screen.requireViewById<TextView>(R.id.messageInput)
        screen.requireViewById<TextView>(R.id.nameInput).text = "Άννα"
        screen.requireViewById<TextView>(R.id.emailInput).text = "anna@mail"
        screen.requireViewById<TextView>(R.id.subjectInput).text = "Αφιέρωση"
        message.text = "Καλημέρα"
        screen.requireViewById<Button>(R.id.sendButton).performClick()
        // An email domain without a dot is refused with fill_fields, and adding the dot on the
        // next try gets it sent.
        assertEquals(screen.str(R.string.fill_fields), ShadowToast.getTextOfLatestToast())
        screen.requireViewById<TextView>(R.id.emailInput).text = "anna@mail.example"
        screen.requireViewById<Button>(R.id.sendButton).performClick()
        waitUntil { status.text == screen.str(R.string.message_sent) }
        // A successful send clears the message field.
        assertEquals("", message.text.toString())
        message.text = "Ξανά"
        offline {
            screen.requireViewById<Button>(R.id.sendButton).performClick()
            // Offline, a filled form ends with message_failed in the status.
            waitUntil { status.text == screen.str(R.string.message_failed) }
        }
    }

    @Test
    fun pagesOpenTheirDetailOrTheContactForm() {
        val pages = open(PagesActivity::class.java)
        val list = pages.requireViewById<LinearLayout>(R.id.container)
        waitUntil { list.childCount == 2 }
        // Two pages are listed, and the second opens ContactActivity instead of a detail screen.
        assertEquals(listOf("The station", "Contact"), list.texts())
        list.getChildAt(1).performClick()
        assertEquals(ContactActivity::class.java.name, shadowOf(pages).nextStartedActivity.component?.className)
        list.getChildAt(0).performClick()
        // The intent started by the page click is passed back in as the launch intent of
        // PageDetailActivity.
        val detail = open(PageDetailActivity::class.java, shadowOf(pages).nextStartedActivity)
        assertEquals("The station", detail.requireViewById<TextView>(R.id.pageTitle).text)
        assertEquals("The station & the team", detail.requireViewById<TextView>(R.id.pageContent).text)
        // The web button opens the page's address with ACTION_VIEW.
        detail.requireViewById<Button>(R.id.webButton).performClick()
        val view = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://station.example/about", view.action to view.dataString)
        // After switching the qualifiers to Greek and reopening the screen, the list shows the
        // Greek titles, so the page titles follow the locale.
        RuntimeEnvironment.setQualifiers("el")
        val greek = open(PagesActivity::class.java).requireViewById<LinearLayout>(R.id.container)
        waitUntil { greek.texts() == listOf("Ο σταθμός", "Επικοινωνία") }
    }
}
