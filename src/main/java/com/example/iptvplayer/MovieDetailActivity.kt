/*
 * Shows one movie's detail screen from values passed in the launching intent, then fills in plot,
 * cast, director, genre and duration from a VOD info request to the server. onCreate copies the
 * extras into fields before setupUI runs, because the visible title and rating, the info request,
 * the play URL and the favorites calls all read those fields. The play button builds a stream URL
 * from server, login, id and extension and passes it with the other values to PlayerActivity. The
 * star button adds or removes the movie in FavoritesManager under the type "movie" and then
 * redraws the icon from the stored state.
 */
package com.example.iptvplayer

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.example.iptvplayer.api.RetrofitClient
import com.example.iptvplayer.api.VodInfo
import com.example.iptvplayer.api.VodInfoResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieDetailActivity : AppCompatActivity() {

    /**
     * Launch values copied from the intent; a missing extra leaves 0 for the id and an empty
     * string for the rest, so later code never sees null.
     */
    private var streamId: Int = 0
    private var streamName: String = ""
    private var streamIcon: String = ""
    private var containerExtension: String = ""
    private var rating: String = ""
    private var serverUrl: String = ""
    private var username: String = ""
    private var pass: String = ""
    private var categoryId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_detail)

        streamId = intent.getIntExtra("streamId", 0)
        streamName = intent.getStringExtra("streamName") ?: ""
        streamIcon = intent.getStringExtra("streamIcon") ?: ""
        containerExtension = intent.getStringExtra("containerExtension") ?: ""
        rating = intent.getStringExtra("rating") ?: ""
        serverUrl = intent.getStringExtra("serverUrl") ?: ""
        username = intent.getStringExtra("username") ?: ""
        pass = intent.getStringExtra("password") ?: ""
        categoryId = intent.getStringExtra("categoryId") ?: ""

        // Must come after the extra reads, since setupUI and the request it starts use these
        // fields.
        setupUI()
    }

    private fun setupUI() {
        val ivPoster = findViewById<ImageView>(R.id.ivMoviePoster)
        val tvTitle = findViewById<TextView>(R.id.tvMovieTitle)
        val tvRating = findViewById<TextView>(R.id.tvMovieRating)
        val btnPlay = findViewById<Button>(R.id.btnPlayMovie)
        val btnFavorite = findViewById<ImageButton>(R.id.btnFavoriteMovie)

        tvTitle.text = streamName
        tvRating.text = "Rating: $rating"

        // With no icon URL, Glide is not called and the poster keeps its layout image; a failed
        // load shows the report-image drawable instead.
        if (streamIcon.isNotEmpty()) {
            Glide.with(this)
                .load(streamIcon)
                .placeholder(android.R.drawable.ic_menu_gallery)
                .error(android.R.drawable.ic_menu_report_image)
                .into(ivPoster)
        }

        btnPlay.setOnClickListener {
            playMovie()
        }

        // Favorite Logic
        updateFavoriteIcon(btnFavorite)
        btnFavorite.setOnClickListener {
            toggleFavorite(btnFavorite)
        }

        // Started last, after the title, rating and buttons are set from the extras, so the screen
        // is usable before the answer arrives.
        fetchMovieInfo()
    }

    private fun fetchMovieInfo() {
        val api = RetrofitClient.getClient(serverUrl)
        api.getVodInfo(username, pass, vodId = streamId)
            .enqueue(object : Callback<VodInfoResponse> {
                override fun onResponse(call: Call<VodInfoResponse>, response: Response<VodInfoResponse>) {
                    if (response.isSuccessful && response.body() != null) {
                        val info = response.body()?.info
                        // Both blocks are read so the next step can pick one: movieData wins only
                        // when info has no name and movieData has one; otherwise info is used, or
                        // movieData if info is null. Example: info with a null name and movieData
                        // named "X" gives movieData.
                        val movieData = response.body()?.movieData
                        
                        // اختيار الأفضلية: info أولاً، ثم movie_data
                        // نأخذ الحقل الذي يحتوي على البيانات (Name, Plot, etc)
                        val finalInfo = if (info?.name.isNullOrEmpty() && !movieData?.name.isNullOrEmpty()) movieData else info ?: movieData
                        
                        if (finalInfo != null) {
                            // Only the detail fields are overwritten; the title and rating set
                            // from the extras stay as they were.
                            updateUIWithInfo(finalInfo)
                        }
                    }
                }
                // On a failed request the detail fields keep whatever the layout put in them.
                override fun onFailure(call: Call<VodInfoResponse>, t: Throwable) {}
            })
    }

    private fun updateUIWithInfo(info: VodInfo) {
        val tvPlot = findViewById<TextView>(R.id.tvMoviePlot)
        val tvCast = findViewById<TextView>(R.id.tvMovieCast)
        val tvDirector = findViewById<TextView>(R.id.tvMovieDirector)
        val tvGenre = findViewById<TextView>(R.id.tvMovieGenre)
        val tvDuration = findViewById<TextView>(R.id.tvMovieDuration)

        // Each missing field gets a fallback text, so a partial answer still fills every view.
        tvPlot.text = info.plot ?: "No plot available"
        tvCast.text = "Cast: ${info.cast ?: "N/A"}"
        tvDirector.text = "Director: ${info.director ?: "N/A"}"
        tvGenre.text = "Genre: ${info.genre ?: "N/A"}"
        tvDuration.text = "Duration: ${info.duration ?: "N/A"}"
    }

    private fun playMovie() {
        // Adds a trailing slash only when missing. Example: serverUrl "S", username "u", pass "p",
        // id 42, extension "mkv" gives "S/movie/u/p/42.mkv".
        val baseUrl = if (serverUrl.endsWith("/")) serverUrl else "$serverUrl/"
        val streamUrl = "${baseUrl}movie/$username/$pass/$streamId.$containerExtension"
        
        // PlayerActivity receives the built URL, the type "movie", and the raw server and login
        // values alongside the same ids used here.
        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra("streamUrl", streamUrl)
            putExtra("streamId", streamId)
            putExtra("streamName", streamName)
            putExtra("streamType", "movie") 
            putExtra("streamIcon", streamIcon)
            putExtra("containerExtension", containerExtension)
            putExtra("categoryId", categoryId)
            putExtra("serverUrl", serverUrl)
            putExtra("username", username)
            putExtra("password", pass)
        }
        startActivity(intent)
    }

    private fun toggleFavorite(btnFavorite: ImageButton) {
        // 0 is the getIntExtra default, meaning no id arrived; then nothing is stored and the icon
        // is left as it is.
        if (streamId == 0) return
        
        // The stored state is checked on every tap, so the toggle follows FavoritesManager rather
        // than the icon currently shown.
        if (FavoritesManager.isFavorite(this, streamId, "movie")) {
            FavoritesManager.removeFavorite(this, streamId, "movie")
            Toast.makeText(this, "Removed from Favorites", Toast.LENGTH_SHORT).show()
        } else {
            val favorite = FavoriteItem(
                streamId,
                streamName,
                "movie",
                "",
                streamIcon,
                containerExtension
            )
            FavoritesManager.addFavorite(this, favorite)
            Toast.makeText(this, "Added to Favorites", Toast.LENGTH_SHORT).show()
        }
        // Redraws from the stored state after the change.
        updateFavoriteIcon(btnFavorite)
    }

    private fun updateFavoriteIcon(btnFavorite: ImageButton) {
        if (FavoritesManager.isFavorite(this, streamId, "movie")) {
            btnFavorite.setImageResource(android.R.drawable.btn_star_big_on)
            btnFavorite.setColorFilter(Color.parseColor("#FFD700")) // Gold color
        } else {
            btnFavorite.setImageResource(android.R.drawable.btn_star_big_off)
            btnFavorite.setColorFilter(Color.WHITE)
        }
    }
}
