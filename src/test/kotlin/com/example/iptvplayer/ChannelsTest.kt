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
class ChannelsTest {

    @Test
    fun browseFilterSearchAndPlay() {
        // The URL as typed with a trailing slash: the stream URL gets no double slash.
        val activity = launch(ChannelsActivity::class.java, intentFor(ChannelsActivity::class.java, serverUrl = panel.url + "/"))
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val strip = activity.findViewById<RecyclerView>(R.id.categoriesRecyclerView)
        idleUntil("channels") { grid.adapter?.itemCount == 3 }

        assertEquals(listOf("All", "News", "Sports"), strip.shownTexts(R.id.tvCategoryName))
        assertEquals(listOf("News One", "World News", "Sports Live"), grid.shownTexts(R.id.tvChannelName))

        strip.clickRow(R.id.tvCategoryName, "News")
        idleUntil("News channels") { grid.adapter?.itemCount == 2 }
        assertEquals(listOf("News One", "World News"), grid.shownTexts(R.id.tvChannelName))

        val search = activity.findViewById<EditText>(R.id.etSearch)
        search.setText("world")
        assertEquals(listOf("World News"), grid.shownTexts(R.id.tvChannelName))
        search.setText("")
        assertEquals(listOf("News One", "World News"), grid.shownTexts(R.id.tvChannelName))

        // A category click clears the search and loads that category whole.
        search.setText("news")
        strip.clickRow(R.id.tvCategoryName, "All")
        idleUntil("all channels") { grid.adapter?.itemCount == 3 }
        assertEquals("", search.text.toString())

        grid.clickRow(R.id.tvChannelName, "World News")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, next.component!!.className)
        assertEquals("${panel.url}/live/demo/secret/102.m3u8", next.getStringExtra("streamUrl"))
        assertEquals(102, next.getIntExtra("streamId", 0))
        assertEquals("live", next.getStringExtra("streamType"))
        assertEquals("", next.getStringExtra("categoryId"))
    }

    @Test
    fun aWrongPasswordShowsTheFailure() {
        val activity = launch(ChannelsActivity::class.java, intentFor(ChannelsActivity::class.java, password = "wrong"))
        idleUntil("failure toast") { ShadowToast.getTextOfLatestToast() == "Failed to load channels" }
        assertEquals(null, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter)
    }

    @Test
    fun theAllChannelsAnswerArrivingAfterAPickIsDropped() {
        val shown = namesAfterALateFullList(ChannelsActivity::class.java, "get_live_streams", "Sports")
        assertEquals(listOf("Sports Live"), shown)
    }
}
