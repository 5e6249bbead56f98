/*
 * Loads one series' details and episodes from the server named in the intent extras, shows the
 * series metadata, and lists the episodes sorted by season and then by episode number. Tapping an
 * episode builds a stream URL from the server, the credentials, the episode id and the container
 * extension. It then opens PlayerActivity with that URL and the episode's metadata. seriesCover
 * stays empty until a successful response is displayed, and it is later passed as the player's
 * icon. onResume rebinds the existing adapter so watched markers stay current.
 */
package com.example.iptvplayer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.iptvplayer.api.Episode
import com.example.iptvplayer.api.RetrofitClient
import com.example.iptvplayer.api.SeriesInfo
import com.example.iptvplayer.api.SeriesInfoResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EpisodesActivity : AppCompatActivity() {

    private var serverUrl: String = ""
    private var username: String = ""
    private var pass: String = ""
    /**
     * Defaults to 0 when the extra is absent, and the request is still sent with that id.
     */
    private var seriesId: Int = 0

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var infoContainer: LinearLayout
    private lateinit var ivSeriesCover: ImageView
    private lateinit var tvSeriesName: TextView
    private lateinit var tvSeriesGenre: TextView
    private lateinit var tvSeriesRating: TextView
    private lateinit var tvSeriesDirector: TextView
    private lateinit var tvSeriesCast: TextView
    private lateinit var tvSeriesPlot: TextView

    /**
     * This stays null until the first successful response, so an onResume before then does
     * nothing.
     */
    private var adapter: EpisodeAdapter? = null
    private var seriesCover: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_episodes)
        serverUrl = intent.getStringExtra("serverUrl") ?: ""
        username = intent.getStringExtra("username") ?: ""
        pass = intent.getStringExtra("password") ?: ""
        seriesId = intent.getIntExtra("seriesId", 0)

        recyclerView = findViewById(R.id.recyclerView)
        progressBar = findViewById(R.id.progressBar)
        infoContainer = findViewById(R.id.infoContainer)
        ivSeriesCover = findViewById(R.id.ivSeriesCover)
        tvSeriesName = findViewById(R.id.tvSeriesName)
        tvSeriesGenre = findViewById(R.id.tvSeriesGenre)
        tvSeriesRating = findViewById(R.id.tvSeriesRating)
        tvSeriesDirector = findViewById(R.id.tvSeriesDirector)
        tvSeriesCast = findViewById(R.id.tvSeriesCast)
        tvSeriesPlot = findViewById(R.id.tvSeriesPlot)

        recyclerView.layoutManager = LinearLayoutManager(this)

        // This is called only after every view lookup and the layout manager are set, because the
        // callback writes to those views.
        fetchEpisodes()
    }
    
    override fun onResume() {
        super.onResume()
        // Forces every row to re-read its watched state, for example after the user comes back
        // from the player.
        adapter?.notifyDataSetChanged()
    }

    private fun fetchEpisodes() {
        progressBar.visibility = View.VISIBLE
        val api = RetrofitClient.getClient(serverUrl)
        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, so they can update views directly.
        api.getSeriesInfo(username, pass, seriesId = seriesId).enqueue(object : Callback<SeriesInfoResponse> {
            override fun onResponse(call: Call<SeriesInfoResponse>, response: Response<SeriesInfoResponse>) {
                progressBar.visibility = View.GONE
                // An unsuccessful status or a missing body gets the same toast as a network
                // failure.
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    
                    // Display series info
                    displaySeriesInfo(body.info)
                    
                    // Display episodes
                    val allEpisodes = mutableListOf<Episode>()
                    // episodes is a map of lists, and all of its values are flattened into one
                    // list so the order comes from the sort rather than the map.
                    body.episodes.values.forEach { list ->
                        allEpisodes.addAll(list)
                    }
                    // Sort episodes by season and episode number
                    val sortedEpisodes = allEpisodes.sortedWith(compareBy({ it.season }, { it.episodeNum }))
                    
                    // A fresh adapter is built for each successful response and replaces any
                    // earlier one.
                    adapter = EpisodeAdapter(sortedEpisodes) { episode ->
                        playEpisode(episode)
                    }
                    recyclerView.adapter = adapter
                } else {
                    Toast.makeText(this@EpisodesActivity, "تعذر الاتصال", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<SeriesInfoResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@EpisodesActivity, "تعذر الاتصال", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun displaySeriesInfo(info: SeriesInfo) {
        // The cover is stored for playEpisode, and a null cover becomes an empty string.
        seriesCover = info.cover ?: ""
        infoContainer.visibility = View.VISIBLE
        tvSeriesName.text = info.name
        // A missing genre, rating, director or cast shows "N/A" instead of being hidden. The plot
        // is hidden when missing.
        tvSeriesGenre.text = "Genre: ${info.genre ?: "N/A"}"
        tvSeriesRating.text = "Rating: ${info.rating ?: "N/A"}"
        tvSeriesDirector.text = "Director: ${info.director ?: "N/A"}"
        tvSeriesCast.text = "Cast: ${info.cast ?: "N/A"}"
        
        if (!info.plot.isNullOrEmpty()) {
            tvSeriesPlot.text = info.plot
            tvSeriesPlot.visibility = View.VISIBLE
        } else {
            tvSeriesPlot.visibility = View.GONE
        }
        
        // With no cover, no load is started and the image view keeps its current content.
        if (!info.cover.isNullOrEmpty()) {
            Glide.with(this)
                .load(info.cover)
                .placeholder(R.drawable.ic_launcher_background)
                .into(ivSeriesCover)
        }
    }

    private fun playEpisode(episode: Episode) {
        // Constructs URL: http://server:port/series/username/password/stream_id.ext
        val base = if (serverUrl.endsWith("/")) serverUrl else "$serverUrl/"
        val ext = episode.containerExtension
        // For example, username "u", password "p", id "123" and extension "mp4" give base +
        // "series/u/p/123.mp4".
        val url = "${base}series/$username/$pass/${episode.id}.$ext"
        
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("streamUrl", url)
        
        // Safely convert ID string to Int
        val streamId = episode.id.toIntOrNull() ?: 0
        intent.putExtra("streamId", streamId)
        
        intent.putExtra("streamName", episode.title)
        intent.putExtra("streamType", "series")
        // The cover saved by displaySeriesInfo goes with the episode's identity and the connection
        // details, so PlayerActivity receives them together.
        intent.putExtra("streamIcon", seriesCover)
        intent.putExtra("seriesId", seriesId)
        intent.putExtra("serverUrl", serverUrl)
        intent.putExtra("username", username)
        intent.putExtra("password", pass)
        startActivity(intent)
    }
}
