package com.example.iptvplayer

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EpisodesTest {

    @Test
    fun showsSortedEpisodesPlaysOneAndMarksItWatched() {
        val controller = Robolectric.buildActivity(
            EpisodesActivity::class.java, intentFor(EpisodesActivity::class.java).putExtra("seriesId", 301)
        ).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("episodes") { list.adapter?.itemCount == 3 }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.infoContainer).visibility)
        assertEquals("Office Days", activity.findViewById<TextView>(R.id.tvSeriesName).text.toString())
        assertEquals("Genre: Comedy", activity.findViewById<TextView>(R.id.tvSeriesGenre).text.toString())
        assertEquals("Rating: 7.8", activity.findViewById<TextView>(R.id.tvSeriesRating).text.toString())
        // The catalogue lists season 2 first and season 1 backwards.
        assertEquals(listOf("S1 E1", "S1 E2", "S2 E1"), list.shownTexts(R.id.tvInfo))
        assertEquals(listOf("Pilot", "The Printer", "New Boss"), list.shownTexts(R.id.tvTitle))

        list.clickRow(R.id.tvTitle, "The Printer")
        val play = shadowOf(activity).nextStartedActivity
        assertEquals("${panel.url}/series/demo/secret/3012.mkv", play.getStringExtra("streamUrl"))
        assertEquals("series", play.getStringExtra("streamType"))
        assertEquals(301, play.getIntExtra("seriesId", 0))

        controller.pause().stop()
        Robolectric.buildActivity(PlayerActivity::class.java, play).setup().pause().stop().destroy()
        controller.restart().start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        val marks = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.ivWatched).visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), marks)
    }

    @Test
    fun aWrongPasswordShowsTheFailure() {
        launch(EpisodesActivity::class.java, intentFor(EpisodesActivity::class.java, password = "wrong").putExtra("seriesId", 301))
        idleUntil("failure toast") { ShadowToast.getTextOfLatestToast() == "تعذر الاتصال" }
    }
}
