/*
 * Exercises SeriesActivity against the test panel. The grid first lists every series, and a
 * category pick narrows it. The search box filters by name whatever the letter case. A row click
 * starts EpisodesActivity with the series id and the account extras. A wrong password ends in a
 * toast, and a late unfiltered answer must not replace a category's results.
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
class SeriesTest {

    @Test
    fun browseFilterSearchAndOpenEpisodes() {
        val activity = launch(SeriesActivity::class.java)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val strip = activity.findViewById<RecyclerView>(R.id.categoriesRecyclerView)
        idleUntil("series") { grid.adapter?.itemCount == 2 }
        assertEquals(listOf("Office Days", "Night Detective"), grid.shownTexts(R.id.tvChannelName))

        strip.clickRow(R.id.tvCategoryName, "Crime")
        idleUntil("Crime series") { grid.adapter?.itemCount == 1 }
        assertEquals(listOf("Night Detective"), grid.shownTexts(R.id.tvChannelName))

        strip.clickRow(R.id.tvCategoryName, "All")
        idleUntil("all series") { grid.adapter?.itemCount == 2 }
        // The grid is read right after typing, and shownTexts only idles the looper 50 ms, so the
        // filter must apply without waiting on the network.
        activity.findViewById<EditText>(R.id.etSearch).setText("office")
        assertEquals(listOf("Office Days"), grid.shownTexts(R.id.tvChannelName))

        grid.clickRow(R.id.tvChannelName, "Office Days")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(EpisodesActivity::class.java.name, next.component!!.className)
        assertEquals(301, next.getIntExtra("seriesId", 0))
        assertEquals(panel.url, next.getStringExtra("serverUrl"))
    }

    @Test
    fun aWrongPasswordShowsTheFailure() {
        launch(SeriesActivity::class.java, intentFor(SeriesActivity::class.java, password = "wrong"))
        // Waits until two toasts have been shown, then checks the text of the last one.
        idleUntil("failure toast") { ShadowToast.shownToastCount() == 2 }
        assertEquals("تعذر الاتصال", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAllSeriesAnswerArrivingAfterAPickIsDropped() {
        val shown = namesAfterALateFullList(SeriesActivity::class.java, "get_series", "Crime")
        assertEquals(listOf("Night Detective"), shown)
    }
}
