/*
 * Plays one IPTV stream (live channel, movie or series episode) in an ExoPlayer and offers a side
 * drawer listing the other items of the same kind, fetched from the server with Retrofit. Intent
 * extras fill the current-stream fields in onCreate. onStart builds the player from those fields,
 * and onStop saves the position for movies and series and then releases the player. Picking a
 * drawer entry, or pressing a channel key, goes through playItem, which rebuilds the stream URL
 * and overwrites those same fields. The favorite button, position saving and playlist index lookup
 * all read those fields, so they always refer to whatever is playing now.
 */
package com.example.iptvplayer

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.iptvplayer.api.Channel
import com.example.iptvplayer.api.Episode
import com.example.iptvplayer.api.RetrofitClient
import com.example.iptvplayer.api.SeriesInfoResponse
import com.example.iptvplayer.api.VodStream

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlayerActivity : AppCompatActivity() {

    private lateinit var playerView: PlayerView
    /**
     * Null before onStart and after onStop. Every use goes through a null check, and playItem
     * creates a player if it finds none.
     */
    private var player: ExoPlayer? = null
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var playlistRecyclerView: RecyclerView
    private lateinit var playlistProgressBar: ProgressBar
    private lateinit var tvPlaylistTitle: TextView
    /**
     * Tracks only the orientation lock set by toggleFullscreen; the system bars are hidden
     * separately by hideSystemUi.
     */
    private var isFullscreen = false
    private var streamUrl: String = ""
    /**
     * Zero means no usable id. Favorites, watched marking and position saving all skip a stream
     * whose id is 0.
     */
    private var streamId: Int = 0
    private var streamName: String = ""
    private var streamType: String = ""
    private var streamIcon: String = ""
    private var containerExtension: String = ""
    private var categoryId: String = ""
    private var seriesId: Int = 0
    private var serverUrl: String = ""
    private var username: String = ""
    /**
     * Holds the "password" extra and is placed into every stream URL built in playItem.
     */
    private var pass: String = ""

    /**
     * Stays empty until a playlist request succeeds, so channel up/down keys do nothing before
     * then.
     */
    private var currentPlaylist: List<PlaylistItem> = emptyList()

    /**
     * One drawer row. url is always built as "" here; playItem derives the real URL from type, id
     * and containerExtension instead.
     */
    data class PlaylistItem(
        val id: String,
        val name: String,
        val icon: String,
        val url: String,
        val type: String,
        val containerExtension: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        // Keeps the display awake while this activity is shown, since watching video produces no
        // touch input.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        playerView = findViewById(R.id.playerView)
        drawerLayout = findViewById(R.id.drawerLayout)
        playlistRecyclerView = findViewById(R.id.playlistRecyclerView)
        playlistProgressBar = findViewById(R.id.playlistProgressBar)
        tvPlaylistTitle = findViewById(R.id.tvPlaylistTitle)
        playlistRecyclerView.layoutManager = LinearLayoutManager(this)

        streamUrl = intent.getStringExtra("streamUrl") ?: ""
        streamId = intent.getIntExtra("streamId", 0)
        streamName = intent.getStringExtra("streamName") ?: ""
        streamType = intent.getStringExtra("streamType") ?: ""
        streamIcon = intent.getStringExtra("streamIcon") ?: ""
        containerExtension = intent.getStringExtra("containerExtension") ?: ""
        categoryId = intent.getStringExtra("categoryId") ?: ""
        seriesId = intent.getIntExtra("seriesId", 0)

        serverUrl = intent.getStringExtra("serverUrl") ?: ""
        username = intent.getStringExtra("username") ?: ""
        pass = intent.getStringExtra("password") ?: ""

        // A series episode counts as watched as soon as it is opened, whether or not playback ever
        // starts.
        if (streamType == "series" && streamId != 0) {
            WatchedManager.markAsWatched(this, streamId.toString())
        }

        // The controls are wired before the player exists. Their listeners read player lazily, so
        // they work once onStart creates it.
        setupCustomControls()
        hideSystemUi()
        // Starts loading the drawer contents right away, so channel keys can work without first
        // opening the drawer.
        fetchPlaylist()
    }

    /**
     * Only ACTION_DOWN is examined. Key-up events and every unhandled key go to the default
     * dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Menu key toggles the playlist drawer
            if (event.keyCode == KeyEvent.KEYCODE_MENU) {
                togglePlaylistDrawer()
                return true
            }

            // If drawer is open, let it handle keys
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                return super.dispatchKeyEvent(event)
            }

            // Handle Page/Channel Up/Down
            when (event.keyCode) {
                // Page/channel up moves forward in the list and down moves back, in every state of
                // the on-screen controller.
                KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                    playNextChannel()
                    return true
                }
                KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    playPreviousChannel()
                    return true
                }
                else -> {
                    // Handle Arrow Keys only if controller is hidden
                    if (!playerView.isControllerFullyVisible) {
                        when (event.keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                playNextChannel()
                                return true
                            }
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                playPreviousChannel()
                                return true
                            }
                            // No return here, so after the controller is shown the key still
                            // reaches the default dispatch.
                            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                                // If controller is hidden, show it
                                playerView.showController()
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Finds the playing item by comparing ids as strings and advances with wraparound: with 5
     * items and index 4, (4 + 1) % 5 = 0, the first item. An id that is not in the list falls back
     * to the first item.
     */
    private fun playNextChannel() {
        if (currentPlaylist.isEmpty()) return
        val currentIndex = currentPlaylist.indexOfFirst { it.id == streamId.toString() }
        if (currentIndex != -1) {
            val nextIndex = (currentIndex + 1) % currentPlaylist.size
            playItem(currentPlaylist[nextIndex])
        } else if (currentPlaylist.isNotEmpty()) {
            // If current not found in playlist but playlist has items, play first
            playItem(currentPlaylist[0])
        }
    }

    /**
     * Mirror of playNextChannel. From index 0 it wraps to size - 1, for example 4 in a 5-item
     * list. An unmatched id also starts at the first item.
     */
    private fun playPreviousChannel() {
        if (currentPlaylist.isEmpty()) return
        val currentIndex = currentPlaylist.indexOfFirst { it.id == streamId.toString() }
        if (currentIndex != -1) {
            val prevIndex = if (currentIndex - 1 < 0) currentPlaylist.size - 1 else currentIndex - 1
            playItem(currentPlaylist[prevIndex])
        } else if (currentPlaylist.isNotEmpty()) {
            playItem(currentPlaylist[0])
        }
    }

    private fun togglePlaylistDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            drawerLayout.openDrawer(GravityCompat.END)
            // Loads the playlist if no adapter has been set yet
            fetchPlaylist()
            // Request focus for keyboard/remote navigation
            playlistRecyclerView.post {
                playlistRecyclerView.requestFocus()
            }
        }
    }

    private fun setupCustomControls() {
        playerView.findViewById<ImageButton>(R.id.btnClose)?.setOnClickListener {
            finish()
        }

        playerView.findViewById<ImageButton>(R.id.btnFullscreen)?.setOnClickListener {
            toggleFullscreen()
        }

        // Only toggles play/pause. The icon is updated by the isPlaying listener added in onStart,
        // not here.
        playerView.findViewById<ImageButton>(R.id.btnPlayPause)?.setOnClickListener {
            player?.let {
                if (it.isPlaying) it.pause() else it.play()
            }
        }

        playerView.findViewById<ImageButton>(R.id.btnPlaylist)?.setOnClickListener {
            togglePlaylistDrawer()
        }

        // Favorites Button
        val btnFavorite = playerView.findViewById<ImageButton>(R.id.btnFavorite)
        // Returning here only skips the favorite wiring. The close, fullscreen, play and playlist
        // buttons above are already set.
        if (btnFavorite == null) {
            Toast.makeText(this, "Favorite button not found!", Toast.LENGTH_LONG).show()
            return
        }
        
        updateFavoriteIcon(btnFavorite)

        btnFavorite.setOnClickListener {
            // A favorite is keyed by id and type, so an id of 0 is refused rather than stored.
            if (streamId == 0) {
                Toast.makeText(this, "Invalid Stream ID", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (FavoritesManager.isFavorite(this, streamId, streamType)) {
                FavoritesManager.removeFavorite(this, streamId, streamType)
                Toast.makeText(this, "Removed from Favorites", Toast.LENGTH_SHORT).show()
            } else {
                // Captures the fields as they are now, so after playItem switches streams the
                // favorite holds the new item's details.
                val favorite = FavoriteItem(
                    streamId,
                    streamName,
                    streamType,
                    streamUrl,
                    streamIcon,
                    containerExtension
                )
                FavoritesManager.addFavorite(this, favorite)
                Toast.makeText(this, "Added to Favorites", Toast.LENGTH_SHORT).show()
            }
            // Refreshes the icon from the stored state instead of flipping it, so it matches what
            // FavoritesManager now reports.
            updateFavoriteIcon(btnFavorite)
        }
    }

    /**
     * Accepts a null button because playItem looks it up again and passes whatever it finds.
     */
    private fun updateFavoriteIcon(btnFavorite: ImageButton?) {
        if (FavoritesManager.isFavorite(this, streamId, streamType)) {
            btnFavorite?.setImageResource(android.R.drawable.btn_star_big_on)
            btnFavorite?.setColorFilter(android.graphics.Color.parseColor("#FFD700"))
        } else {
            btnFavorite?.setImageResource(android.R.drawable.btn_star_big_off)
            btnFavorite?.setColorFilter(android.graphics.Color.WHITE)
        }
    }

    private fun toggleFullscreen() {
        if (isFullscreen) {
            // Leaving fullscreen returns orientation choice to the system; entering it locks
            // landscape.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            isFullscreen = false
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            isFullscreen = true
        }
    }

    private fun hideSystemUi() {
        // Lets the layout draw under the bars. Hidden bars come back briefly on a swipe and then
        // hide again.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onStart() {
        super.onStart()
        // Builds a player only if none exists, so it runs on first start and after each onStop has
        // released the previous one.
        if (player == null) {
            player = ExoPlayer.Builder(this).build().also {
                playerView.player = it
                // Keeps the play/pause icon in step with the real playback state, including pauses
                // the user did not trigger.
                it.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        val btnPlayPause = playerView.findViewById<ImageButton>(R.id.btnPlayPause)
                        if (isPlaying) {
                            btnPlayPause?.setImageResource(android.R.drawable.ic_media_pause)
                        } else {
                            btnPlayPause?.setImageResource(android.R.drawable.ic_media_play)
                        }
                    }
                })

                val userAgent = "IPTVPlayer/1.0 (Linux; Android ${Build.VERSION.RELEASE})"
                // Sends a fixed user agent that includes the Android release, and follows
                // redirects that switch between http and https.
                val dataSourceFactory = DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                    .setAllowCrossProtocolRedirects(true)

                val mediaItem = MediaItem.fromUri(streamUrl)
                val mediaSource = DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem)

                it.setMediaSource(mediaSource)
                it.prepare()

                // Restore playback position for VOD (Movies and Series)
                if (streamId != 0 && (streamType == "movie" || streamType == "series")) {
                    val savedPosition = WatchedManager.getPlaybackPosition(this, streamId)
                    if (savedPosition > 0) {
                        it.seekTo(savedPosition)
                    }
                }

                it.playWhenReady = true
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Save playback position for VOD before stopping
        if (player != null && streamId != 0 && (streamType == "movie" || streamType == "series")) {
            WatchedManager.savePlaybackPosition(this, streamId, player!!.currentPosition)
        }
        // The player is released on every stop and rebuilt from the current fields in the next
        // onStart, so a stream chosen with playItem resumes after returning.
        player?.release()
        player = null
    }

    private fun fetchPlaylist() {
        // An adapter is set only after a successful response, so it marks a completed load and
        // prevents a second list request.
        if (playlistRecyclerView.adapter != null) return // Only fetch once

        playlistProgressBar.visibility = View.VISIBLE
        val api = RetrofitClient.getClient(serverUrl)

        // The current stream type selects the request and drawer title. Any other type shows the
        // spinner but sends no request.
        when (streamType) {
            "series" -> {
                tvPlaylistTitle.text = "Episodes"
                // The id used is the seriesId extra, not streamId, which identifies the episode.
                api.getSeriesInfo(username, pass, seriesId = seriesId).enqueue(object : Callback<SeriesInfoResponse> {
                    override fun onResponse(call: Call<SeriesInfoResponse>, response: Response<SeriesInfoResponse>) {
                        playlistProgressBar.visibility = View.GONE
                        if (response.isSuccessful && response.body() != null) {
                            val body = response.body()!!
                            val allEpisodes = mutableListOf<Episode>()
                            // Episodes arrive grouped in a map. They are flattened and sorted by
                            // season, then episode number, so season 1 episode 10 comes before
                            // season 2 episode 1.
                            body.episodes.values.forEach { allEpisodes.addAll(it) }
                            allEpisodes.sortWith(compareBy({ it.season }, { it.episodeNum }))

                            val items = allEpisodes.map { ep ->
                                PlaylistItem(
                                    id = ep.id,
                                    name = ep.title,
                                    icon = body.info.cover ?: "",
                                    url = "",
                                    type = "series",
                                    containerExtension = ep.containerExtension ?: ""
                                )
                            }
                            // A successful response that is empty still sets an adapter, which
                            // ends further fetches, with an empty currentPlaylist.
                            setupPlaylistAdapter(items)
                        }
                    }
                    override fun onFailure(call: Call<SeriesInfoResponse>, t: Throwable) {
                        playlistProgressBar.visibility = View.GONE
                        // Only the spinner is hidden and a short toast shown. No adapter is set,
                        // so the next drawer opening tries again.
                        Toast.makeText(this@PlayerActivity, "تعذر الاتصال", Toast.LENGTH_SHORT).show()
                    }
                })
            }
            "live" -> {
                tvPlaylistTitle.text = "Channels"
                api.getLiveStreams(username, pass, categoryId = categoryId).enqueue(object : Callback<List<Channel>> {
                    override fun onResponse(call: Call<List<Channel>>, response: Response<List<Channel>>) {
                        playlistProgressBar.visibility = View.GONE
                        if (response.isSuccessful && response.body() != null) {
                            // Channel ids become strings so they compare directly with
                            // streamId.toString() in the next/previous lookup.
                            val items = response.body()!!.map { ch ->
                                PlaylistItem(
                                    id = ch.streamId.toString(),
                                    name = ch.name,
                                    icon = ch.streamIcon ?: "",
                                    url = "",
                                    type = "live",
                                    containerExtension = ""
                                )
                            }
                            setupPlaylistAdapter(items)
                        }
                    }
                    override fun onFailure(call: Call<List<Channel>>, t: Throwable) {
                        playlistProgressBar.visibility = View.GONE
                        Toast.makeText(this@PlayerActivity, "تعذر الاتصال", Toast.LENGTH_SHORT).show()
                    }
                })
            }
            "movie" -> {
                tvPlaylistTitle.text = "Movies"
                api.getVodStreams(username, pass, categoryId = categoryId).enqueue(object : Callback<List<VodStream>> {
                    override fun onResponse(call: Call<List<VodStream>>, response: Response<List<VodStream>>) {
                        playlistProgressBar.visibility = View.GONE
                        if (response.isSuccessful && response.body() != null) {
                            // Movies keep their container extension, which playItem needs to form
                            // the file name in the URL.
                            val items = response.body()!!.map { m ->
                                PlaylistItem(
                                    id = m.streamId.toString(),
                                    name = m.name,
                                    icon = m.streamIcon ?: "",
                                    url = "",
                                    type = "movie",
                                    containerExtension = m.containerExtension ?: ""
                                )
                            }
                            setupPlaylistAdapter(items)
                        }
                    }
                    override fun onFailure(call: Call<List<VodStream>>, t: Throwable) {
                        playlistProgressBar.visibility = View.GONE
                        Toast.makeText(this@PlayerActivity, "تعذر الاتصال", Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
    }

    private fun setupPlaylistAdapter(items: List<PlaylistItem>) {
        // Saves the list for channel keys before the adapter is set. Both share the same list
        // object.
        currentPlaylist = items
        playlistRecyclerView.adapter = PlaylistAdapter(items) { item ->
            playItem(item)
        }
    }

    private fun playItem(item: PlaylistItem) {
        // Save playback position for current VOD before switching
        if (streamId != 0 && (streamType == "movie" || streamType == "series") && player != null) {
            WatchedManager.savePlaybackPosition(this, streamId, player!!.currentPosition)
        }

        val baseUrl = if (serverUrl.endsWith("/")) serverUrl.dropLast(1) else serverUrl
        // For a movie with id "123" and extension "mkv" this gives
        // baseUrl/movie/username/pass/123.mkv. Live channels always get .m3u8, and an unknown type
        // gives an empty URL.
        val newUrl = when (item.type) {
            "series" -> "$baseUrl/series/$username/$pass/${item.id}.${item.containerExtension}"
            "movie" -> "$baseUrl/movie/$username/$pass/${item.id}.${item.containerExtension}"
            "live" -> "$baseUrl/live/$username/$pass/${item.id}.m3u8"
            else -> ""
        }

        // A non-numeric id such as an episode id with letters becomes 0, which turns off favorites
        // and position saving for that item.
        streamId = item.id.toIntOrNull() ?: 0
        streamName = item.name
        streamType = item.type
        streamIcon = item.icon
        containerExtension = item.containerExtension
        streamUrl = newUrl

        // Mark as watched if it's a series
        if (streamType == "series" && streamId != 0) {
            WatchedManager.markAsWatched(this, streamId.toString())
        }

        // Keep the intent in sync with the current stream
        intent.putExtra("streamUrl", streamUrl)
        intent.putExtra("streamId", streamId)
        intent.putExtra("streamName", streamName)
        intent.putExtra("streamType", streamType)
        intent.putExtra("streamIcon", streamIcon)
        intent.putExtra("containerExtension", containerExtension)

        // Covers a pick made while the player is released. A player created here has no isPlaying
        // listener, so the play/pause icon stays as it is.
        if (player == null) {
            player = ExoPlayer.Builder(this).build()
            playerView.player = player
        }

        val userAgent = "IPTVPlayer/1.0 (Linux; Android ${Build.VERSION.RELEASE})"
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setAllowCrossProtocolRedirects(true)

        val mediaItem = MediaItem.fromUri(streamUrl)
        val mediaSource = DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem)

        player?.setMediaSource(mediaSource)
        player?.prepare()

        // Restore playback position for VOD (Movies and Series)
        if (streamId != 0 && (streamType == "movie" || streamType == "series")) {
            // A saved position resumes that item. Otherwise the explicit seek to 0 starts it from
            // the beginning.
            val savedPosition = WatchedManager.getPlaybackPosition(this, streamId)
            if (savedPosition > 0) {
                player?.seekTo(savedPosition)
            } else {
                player?.seekTo(0)
            }
        } else {
            player?.seekTo(0)
        }
        player?.play()
        
        // Update favorite icon for new stream
        val btnFavorite = playerView.findViewById<ImageButton>(R.id.btnFavorite)
        // The new item may have a different favorite state, so the star is refreshed from the new
        // id and type.
        updateFavoriteIcon(btnFavorite)
    }

    /**
     * The list is fixed when the adapter is built. Taps are passed to the activity through
     * onItemClick rather than handled here.
     */
    class PlaylistAdapter(private val items: List<PlaylistItem>, private val onItemClick: (PlaylistItem) -> Unit) : RecyclerView.Adapter<PlaylistAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_playlist, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
        }

        override fun getItemCount() = items.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
            val tvName: TextView = itemView.findViewById(R.id.tvName)

            /**
             * Recycled rows are rebound to other items, so the click and focus listeners are set
             * again each time to capture the right item.
             */
            fun bind(item: PlaylistItem) {
                tvName.text = item.name
                // Rows without an icon URL show the gallery placeholder directly instead of asking
                // Glide to load an empty address.
                if (item.icon.isNotEmpty()) {
                    Glide.with(itemView.context)
                        .load(item.icon)
                        .placeholder(android.R.drawable.ic_menu_gallery)
                        .into(ivIcon)
                } else {
                    ivIcon.setImageResource(android.R.drawable.ic_menu_gallery)
                }

                itemView.setOnClickListener { onItemClick(item) }
                
                // Rows must be focusable for a remote's arrow keys to step through them after the
                // drawer requests focus.
                itemView.isFocusable = true
                itemView.isFocusableInTouchMode = true
                // The focused row gets a grey background and grows by 5%; losing focus returns it
                // to transparent at normal size.
                itemView.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        v.setBackgroundColor(android.graphics.Color.parseColor("#808080")) // Grey highlight
                        v.scaleX = 1.05f
                        v.scaleY = 1.05f
                    } else {
                        v.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                    }
                }
            }
        }
    }
}
