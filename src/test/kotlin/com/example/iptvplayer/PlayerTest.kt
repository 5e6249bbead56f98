/*
 * Launches PlayerActivity with the intent a list or detail screen builds and checks playback
 * through the URI of the current media item. The drawer playlist lists the category's items and
 * switches on click. Channel and D-pad keys step through the list with wrap-around. Movie
 * positions are stored in WatchedManager on a switch or a stop and restored on return. The control
 * bar toggles the favourite and the orientation, and closes the screen.
 */
package com.example.iptvplayer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.KeyEvent
import android.widget.ImageButton
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerTest {

    /** The intent ChannelsActivity or MovieDetailActivity builds to play one item. */
    private fun playIntent(type: String, id: Int, url: String, categoryId: String): Intent =
        intentFor(PlayerActivity::class.java).putExtra("streamUrl", url).putExtra("streamId", id)
            .putExtra("streamName", "item $id").putExtra("streamType", type).putExtra("categoryId", categoryId)

    private val PlayerActivity.playerView get() = findViewById<PlayerView>(R.id.playerView)
    /**
     * The chain of !! makes a check fail at once if nothing is loaded.
     */
    private val PlayerActivity.playing get() = playerView.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
    private fun PlayerActivity.press(key: Int) = dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
    private fun live(id: Int) = "${panel.url}/live/demo/secret/$id.m3u8"

    private fun PlayerActivity.awaitPlaylist(size: Int) {
        val playlist = findViewById<RecyclerView>(R.id.playlistRecyclerView)
        // The playlist arrives over the network, so this waits until the adapter holds the
        // expected count; a null adapter counts as not ready.
        idleUntil("playlist") { playlist.adapter?.itemCount == size }
    }

    /**
     * Advances the main looper 40 times by 16 ms, 640 ms in all, calling computeScroll after each
     * step so the drawer's slide reaches its end before isDrawerOpen is checked.
     */
    private fun DrawerLayout.settle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        computeScroll()
    }

    @Test
    fun playsTheChannelAndTheDrawerChoosesAnother() {
        val activity = launch(PlayerActivity::class.java, playIntent("live", 101, live(101), "1"))
        assertEquals(live(101), activity.playing)
        activity.awaitPlaylist(2)

        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        activity.press(KeyEvent.KEYCODE_MENU)
        drawer.settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))
        val playlist = activity.findViewById<RecyclerView>(R.id.playlistRecyclerView)
        assertEquals(listOf("News One", "World News"), playlist.shownTexts(R.id.tvName))

        playlist.clickRow(R.id.tvName, "World News")
        assertEquals(live(102), activity.playing)
        // The switch also updates the activity's own intent, so its extras name the channel now
        // playing.
        assertEquals(102, activity.intent.getIntExtra("streamId", 0))
        activity.press(KeyEvent.KEYCODE_MENU)
        drawer.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))
    }

    @Test
    fun keysStepThroughTheListWithWrapAround() {
        // An empty categoryId gives three channels here. So channel up from 102 gives 103 and then
        // wraps to 101, and channel down from 101 wraps back to 103.
        val activity = launch(PlayerActivity::class.java, playIntent("live", 102, live(102), ""))
        activity.awaitPlaylist(3)

        activity.press(KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals(live(103), activity.playing)
        activity.press(KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals(live(101), activity.playing)
        activity.press(KeyEvent.KEYCODE_CHANNEL_DOWN)
        assertEquals(live(103), activity.playing)

        // The D-pad switches only while the controls are hidden.
        activity.playerView.showController()
        activity.press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(live(103), activity.playing)
        activity.playerView.hideController()
        activity.press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(live(101), activity.playing)
        activity.press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(live(103), activity.playing)
    }

    @Test
    fun moviePositionIsSavedOnSwitchAndStopAndRestored() {
        // The position of 42 000 ms for movie 201 is saved before launch, so the player is
        // expected to resume from it.
        WatchedManager.savePlaybackPosition(RuntimeEnvironment.getApplication(), 201, 42_000)
        val movie = { id: Int -> "${panel.url}/movie/demo/secret/$id.mp4" }
        // Built by hand instead of with launch, so the controller can later drive pause, stop,
        // restart and resume.
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, playIntent("movie", 201, movie(201), "10")).setup()
        val activity = controller.get()
        val player = { activity.playerView.player!! }
        assertEquals(42_000, player().currentPosition)
        activity.awaitPlaylist(2)

        player().seekTo(50_000)
        activity.press(KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals(movie(203), activity.playing)
        // Switching away saves the old item's position, 50 000 for 201, and movie 203, which has
        // nothing saved, starts at 0.
        assertEquals(50_000, WatchedManager.getPlaybackPosition(activity, 201))
        assertEquals(0, player().currentPosition)

        player().seekTo(7_000)
        // Stopping the activity saves the current item's position under its id, 203.
        controller.pause().stop()
        assertEquals(7_000, WatchedManager.getPlaybackPosition(activity, 203))
        controller.restart().start().resume()
        assertEquals(movie(203), activity.playing)
        assertEquals(7_000, player().currentPosition)

        activity.press(KeyEvent.KEYCODE_CHANNEL_DOWN)
        // Channel down from 203 returns to 201, which resumes from the 50 000 saved at the switch
        // and not from the 42 000 seeded at the start.
        assertEquals(50_000, player().currentPosition)
    }

    @Test
    fun controlButtonsStarFullscreenAndClose() {
        val activity = launch(PlayerActivity::class.java, playIntent("live", 101, live(101), "1"))
        // The buttons are looked up under playerView, where the control bar lives.
        val button = { id: Int -> activity.playerView.findViewById<ImageButton>(id) }

        button(R.id.btnFavorite).performClick()
        assertTrue(FavoritesManager.isFavorite(activity, 101, "live"))
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(button(R.id.btnFavorite).drawable).createdFromResId)
        button(R.id.btnFavorite).performClick()
        assertFalse(FavoritesManager.isFavorite(activity, 101, "live"))

        button(R.id.btnFullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        button(R.id.btnFullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)

        button(R.id.btnClose).performClick()
        assertTrue(activity.isFinishing)
    }
}
