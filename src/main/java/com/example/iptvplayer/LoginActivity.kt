package com.example.iptvplayer

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

/**
 * The start: takes the panel's server URL and account and opens the Dashboard with them. The
 * values are also saved, since the Favorites screen gets no extras. The server is not checked
 * here; the first screen that loads from it shows any failure.
 */
class LoginActivity : AppCompatActivity() {

    companion object {
        const val PREFS = "login"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val etServerUrl = findViewById<EditText>(R.id.etServerUrl)
        val etUsername = findViewById<EditText>(R.id.etUsername)
        val etPassword = findViewById<EditText>(R.id.etPassword)

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            val serverUrl = etServerUrl.text.toString().trim()
            val username = etUsername.text.toString().trim()
            val password = etPassword.text.toString().trim()

            if (serverUrl.isEmpty() || username.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putString("serverUrl", serverUrl)
                .putString("username", username)
                .putString("password", password)
                .apply()

            val intent = Intent(this, DashboardActivity::class.java)
            intent.putExtra("serverUrl", serverUrl)
            intent.putExtra("username", username)
            intent.putExtra("password", password)
            startActivity(intent)
        }
    }
}
