package com.example.iptvplayer

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardTest {

    @Test
    fun buttonsOpenTheirScreensWithTheAccount() {
        val activity = launch(DashboardActivity::class.java)
        val screens = mapOf(
            R.id.btnLiveTv to ChannelsActivity::class.java,
            R.id.btnMovies to VodActivity::class.java,
            R.id.btnSeries to SeriesActivity::class.java
        )
        for ((button, screen) in screens) {
            activity.findViewById<View>(button).performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(panel.url, next.getStringExtra("serverUrl"))
            assertEquals(panel.username, next.getStringExtra("username"))
            assertEquals(panel.password, next.getStringExtra("password"))
        }

        activity.findViewById<View>(R.id.btnFavorites).performClick()
        val favorites = shadowOf(activity).nextStartedActivity
        assertEquals(FavoritesActivity::class.java.name, favorites.component!!.className)
        assertFalse(favorites.hasExtra("serverUrl"))
    }
}
