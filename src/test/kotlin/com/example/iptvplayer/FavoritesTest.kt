package com.example.iptvplayer

import android.content.Intent
import android.widget.ImageButton
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FavoritesTest {

    @Test
    fun listsWhatWasStarredAndOpensEach() {
        launch(LoginActivity::class.java, Intent()).logIn(panel.url, panel.username, panel.password)

        launch(
            MovieDetailActivity::class.java,
            intentFor(MovieDetailActivity::class.java).putExtra("streamId", 201).putExtra("streamName", "Fast Road")
                .putExtra("containerExtension", "mp4")
        ).findViewById<ImageButton>(R.id.btnFavoriteMovie).performClick()
        val liveUrl = "${panel.url}/live/demo/secret/103.m3u8"
        launch(
            PlayerActivity::class.java,
            intentFor(PlayerActivity::class.java).putExtra("streamUrl", liveUrl).putExtra("streamId", 103)
                .putExtra("streamName", "Sports Live").putExtra("streamType", "live")
        ).findViewById<PlayerView>(R.id.playerView).findViewById<ImageButton>(R.id.btnFavorite).performClick()

        val controller = Robolectric.buildActivity(FavoritesActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Fast Road", "Sports Live"), list.shownTexts(R.id.tvChannelName))

        list.clickRow(R.id.tvChannelName, "Fast Road")
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(201, detail.getIntExtra("streamId", 0))
        assertEquals("mp4", detail.getStringExtra("containerExtension"))
        assertEquals(panel.url, detail.getStringExtra("serverUrl"))
        assertEquals(panel.password, detail.getStringExtra("password"))

        list.clickRow(R.id.tvChannelName, "Sports Live")
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals(liveUrl, player.getStringExtra("streamUrl"))
        assertEquals("live", player.getStringExtra("streamType"))
        assertEquals(103, player.getIntExtra("streamId", 0))
        assertEquals(panel.username, player.getStringExtra("username"))

        // A favourite removed elsewhere is gone when the screen shows again.
        controller.pause()
        FavoritesManager.removeFavorite(RuntimeEnvironment.getApplication(), 201, "movie")
        controller.resume()
        assertEquals(listOf("Sports Live"), list.shownTexts(R.id.tvChannelName))
    }

    @Test
    fun aFavouriteIsKeyedByIdAndType() {
        val context = RuntimeEnvironment.getApplication()
        FavoritesManager.addFavorite(context, FavoriteItem(101, "News One", "live", "u", null))
        FavoritesManager.addFavorite(context, FavoriteItem(101, "Fast Road", "movie", "", null))
        FavoritesManager.addFavorite(context, FavoriteItem(101, "News One", "live", "u", null))
        assertEquals(listOf("live", "movie"), FavoritesManager.getFavorites(context).map { it.type })

        FavoritesManager.removeFavorite(context, 101, "movie")
        assertEquals(listOf("News One"), FavoritesManager.getFavorites(context).map { it.name })
    }
}
