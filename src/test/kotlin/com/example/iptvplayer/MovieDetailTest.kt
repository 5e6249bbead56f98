/*
 * Opens MovieDetailActivity with the extras a movie row sends and checks it against the test
 * panel. Title and rating come straight from the extras. The plot and credits arrive once the info
 * request answers. The play button builds a PlayerActivity intent, and the star toggles a
 * favourite through FavoritesManager. A second test covers the fallback to movie_data when the
 * info has an empty name.
 */
package com.example.iptvplayer

import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MovieDetailTest {

    /** The intent VodActivity builds for a movie of the stand-in's catalogue. */
    private fun open(id: Int, name: String, rating: String) = launch(
        MovieDetailActivity::class.java,
        intentFor(MovieDetailActivity::class.java).putExtra("streamId", id).putExtra("streamName", name)
            .putExtra("streamIcon", "").putExtra("containerExtension", "mp4").putExtra("rating", rating)
            .putExtra("categoryId", "10")
    )

    private fun MovieDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Gives the resource id the button's current drawable was created from, so the star's state
     * can be compared with the btn_star_big drawables.
     */
    private fun ImageButton.starShown() = shadowOf(drawable).createdFromResId

    @Test
    fun showsInfoPlaysAndStars() {
        val activity = open(201, "Fast Road", "7.1")
        assertEquals("Fast Road", activity.text(R.id.tvMovieTitle))
        assertEquals("Rating: 7.1", activity.text(R.id.tvMovieRating))
        // Title and rating show at once, but the plot needs the network answer, so the main looper
        // runs until that text appears.
        idleUntil("movie info") { activity.text(R.id.tvMoviePlot) == "A courier races across the city." }
        assertEquals("Cast: Ann Lee, Tom Ray", activity.text(R.id.tvMovieCast))
        assertEquals("Director: Sam Cole", activity.text(R.id.tvMovieDirector))
        assertEquals("Genre: Action", activity.text(R.id.tvMovieGenre))
        assertEquals("Duration: 01:42:00", activity.text(R.id.tvMovieDuration))

        activity.findViewById<android.view.View>(R.id.btnPlayMovie).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, next.component!!.className)
        // The URL is built as server/movie/username/password/streamId.containerExtension, which
        // here is movie 201 with the mp4 extension from the extras.
        assertEquals("${panel.url}/movie/demo/secret/201.mp4", next.getStringExtra("streamUrl"))
        assertEquals("movie", next.getStringExtra("streamType"))
        assertEquals("10", next.getStringExtra("categoryId"))

        val star = activity.findViewById<ImageButton>(R.id.btnFavoriteMovie)
        assertEquals(android.R.drawable.btn_star_big_off, star.starShown())
        star.performClick()
        assertTrue(FavoritesManager.isFavorite(activity, 201, "movie"))

        // Opened again, the movie shows as starred; a second click removes it.
        val again = open(201, "Fast Road", "7.1").findViewById<ImageButton>(R.id.btnFavoriteMovie)
        assertEquals(android.R.drawable.btn_star_big_on, again.starShown())
        again.performClick()
        // The removal made through the second screen is seen through the first activity's context,
        // and the star turns back to off at once.
        assertFalse(FavoritesManager.isFavorite(activity, 201, "movie"))
        assertEquals(android.R.drawable.btn_star_big_off, again.starShown())
    }

    @Test
    fun anEmptyInfoNameFallsBackToMovieData() {
        // Movie 203's info has an empty name, so movie_data (which has no plot) is shown.
        val activity = open(203, "Road to Dawn", "6.4")
        // Waits only for a non-empty plot, because the expected text is the fallback and not a
        // real plot.
        idleUntil("movie data") { activity.text(R.id.tvMoviePlot).isNotEmpty() }
        assertEquals("No plot available", activity.text(R.id.tvMoviePlot))
        assertEquals("Cast: N/A", activity.text(R.id.tvMovieCast))
    }
}
