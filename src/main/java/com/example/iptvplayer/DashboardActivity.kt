/*
 * Takes the login credentials and server address from the launching intent and passes them on to
 * whichever content screen the user picks. The live TV, movies and series buttons each start their
 * activity with the same three extras. The favorites button starts its activity with no extras. A
 * missing extra becomes an empty string, so the next screen always gets a non-null value.
 */
package com.example.iptvplayer

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

class DashboardActivity : AppCompatActivity() {

    /**
     * These three are assigned in onCreate before any click listener can fire, so the handlers
     * never read an uninitialized lateinit.
     */
    private lateinit var username: String
    private lateinit var password: String
    private lateinit var serverUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        username = intent.getStringExtra("username") ?: ""
        password = intent.getStringExtra("password") ?: ""
        serverUrl = intent.getStringExtra("serverUrl") ?: ""

        findViewById<Button>(R.id.btnLiveTv).setOnClickListener {
            val intent = Intent(this, ChannelsActivity::class.java)
            intent.putExtra("username", username)
            intent.putExtra("password", password)
            intent.putExtra("serverUrl", serverUrl)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btnMovies).setOnClickListener {
            val intent = Intent(this, VodActivity::class.java)
            intent.putExtra("username", username)
            intent.putExtra("password", password)
            intent.putExtra("serverUrl", serverUrl)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btnSeries).setOnClickListener {
            val intent = Intent(this, SeriesActivity::class.java)
            intent.putExtra("username", username)
            intent.putExtra("password", password)
            intent.putExtra("serverUrl", serverUrl)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btnFavorites).setOnClickListener {
            // Unlike the other buttons, no credentials or server address go to FavoritesActivity.
            val intent = Intent(this, FavoritesActivity::class.java)
            startActivity(intent)
        }
    }
}
