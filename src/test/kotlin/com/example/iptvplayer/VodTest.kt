/*
 * Runs VodActivity against the test panel. The category strip begins with All, and picking Action
 * narrows the grid. Search matches names whatever the letter case. A row click starts
 * MovieDetailActivity with the movie's extras and the account. A wrong password ends in the
 * load-failure toast, and a late unfiltered answer must not overwrite the Drama pick.
 */
package com.example.iptvplayer

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VodTest {

    @Test
    fun browseFilterSearchAndOpenDetail() {
        val activity = launch(VodActivity::class.java)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val strip = activity.findViewById<RecyclerView>(R.id.categoriesRecyclerView)
        // Three movies load before any category is chosen, while Action alone holds two.
        idleUntil("movies") { grid.adapter?.itemCount == 3 }
        assertEquals(listOf("All", "Action", "Drama"), strip.shownTexts(R.id.tvCategoryName))

        strip.clickRow(R.id.tvCategoryName, "Action")
        idleUntil("Action movies") { grid.adapter?.itemCount == 2 }
        assertEquals(listOf("Fast Road", "Road to Dawn"), grid.shownTexts(R.id.tvChannelName))

        // Uppercase DAWN still matches Road to Dawn.
        activity.findViewById<EditText>(R.id.etSearch).setText("DAWN")
        assertEquals(listOf("Road to Dawn"), grid.shownTexts(R.id.tvChannelName))

        grid.clickRow(R.id.tvChannelName, "Road to Dawn")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, next.component!!.className)
        assertEquals(203, next.getIntExtra("streamId", 0))
        assertEquals("Road to Dawn", next.getStringExtra("streamName"))
        assertEquals("mp4", next.getStringExtra("containerExtension"))
        assertEquals("6.4", next.getStringExtra("rating"))
        assertEquals("10", next.getStringExtra("categoryId"))
        assertEquals(panel.url, next.getStringExtra("serverUrl"))
        assertEquals("secret", next.getStringExtra("password"))
    }

    @Test
    fun aWrongPasswordShowsTheFailure() {
        launch(VodActivity::class.java, intentFor(VodActivity::class.java, password = "wrong"))
        // The test passes as soon as this toast text appears and needs no separate assertion.
        idleUntil("failure toast") { ShadowToast.getTextOfLatestToast() == "Failed to load movies" }
    }

    @Test
    fun theAllMoviesAnswerArrivingAfterAPickIsDropped() {
        val shown = namesAfterALateFullList(VodActivity::class.java, "get_vod_streams", "Drama")
        assertEquals(listOf("Quiet Harbour"), shown)
    }
}
