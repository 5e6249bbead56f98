package com.example.iptvplayer

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the starred channels, movies and episodes. The Dashboard passes no account, so the one
 * that LoginActivity saved is read instead.
 */
class FavoritesActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private var serverUrl: String = ""
    private var username: String = ""
    private var pass: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorites)

        val prefs = getSharedPreferences(LoginActivity.PREFS, MODE_PRIVATE)
        serverUrl = prefs.getString("serverUrl", null) ?: ""
        username = prefs.getString("username", null) ?: ""
        pass = prefs.getString("password", null) ?: ""

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    /** Read again each time the screen shows, so a favourite removed elsewhere is gone on return. */
    override fun onResume() {
        super.onResume()
        recyclerView.adapter = PosterAdapter(FavoritesManager.getFavorites(this), { it.name }, { it.iconUrl }) { item ->
            openFavorite(item)
        }
    }

    private fun openFavorite(item: FavoriteItem) {
        // The detail screen stores movies with an empty stream URL and builds the URL itself.
        val intent = if (item.type == "movie") {
            Intent(this, MovieDetailActivity::class.java)
        } else {
            Intent(this, PlayerActivity::class.java).apply {
                putExtra("streamUrl", item.streamUrl)
                putExtra("streamType", item.type)
            }
        }
        intent.putExtra("streamId", item.id)
        intent.putExtra("streamName", item.name)
        intent.putExtra("streamIcon", item.iconUrl)
        intent.putExtra("containerExtension", item.containerExtension)
        intent.putExtra("serverUrl", serverUrl)
        intent.putExtra("username", username)
        intent.putExtra("password", pass)
        startActivity(intent)
    }
}
