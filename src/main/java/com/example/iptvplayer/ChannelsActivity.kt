/*
 * Lists live channels from a server, using the credentials passed in the launching intent, with a
 * row of categories and a text search box above them. On start it loads the categories, puts an
 * "All" entry with an empty id in front, then loads the channels. A category tap clears the search
 * and reloads channels for that id. A channel response is kept only while its category id still
 * equals currentCategoryId; it becomes allChannels, and the search filters that list by name into
 * the current adapter. A channel tap builds a stream URL and opens the player with the channel and
 * the credentials.
 */
package com.example.iptvplayer

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvplayer.api.Category
import com.example.iptvplayer.api.Channel
import com.example.iptvplayer.api.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChannelsActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var categoriesRecyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var etSearch: EditText
    private var adapter: ChannelAdapter? = null

    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * Holds the channels of the current category as last received, before any search filter. Every
     * search filters from this list.
     */
    private var allChannels: List<Channel> = emptyList()

    private var serverUrl: String = ""
    private var username: String = ""
    private var pass: String = ""

    /**
     * Empty means "All". It is set on every category tap before the fetch starts and compared in
     * each channel response so that stale answers are dropped.
     */
    private var currentCategoryId: String = ""
    /**
     * True only while the code itself clears the search box, so the watcher does not filter the
     * old channel list during a category change.
     */
    private var isUpdatingSearch = false

    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (!isUpdatingSearch) {
                filterChannels(s.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)

        serverUrl = intent.getStringExtra("serverUrl") ?: ""
        username = intent.getStringExtra("username") ?: ""
        pass = intent.getStringExtra("password") ?: ""

        recyclerView = findViewById(R.id.recyclerView)
        categoriesRecyclerView = findViewById(R.id.categoriesRecyclerView)
        progressBar = findViewById(R.id.progressBar)
        etSearch = findViewById(R.id.etSearch)

        recyclerView.layoutManager = GridLayoutManager(this, 2)
        categoriesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        etSearch.addTextChangedListener(searchWatcher)
        etSearch.clearFocus()

        etSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(v, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
        }

        etSearch.setOnClickListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            imm.showSoftInput(it, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
        }

        // Channels are not fetched here directly. fetchCategories starts the first channel load on
        // every outcome: success, error response or failure.
        fetchCategories()
    }

    private fun fetchCategories() {
        progressBar.visibility = android.view.View.VISIBLE
        val api = RetrofitClient.getClient(serverUrl)
        api.getLiveCategories(username, pass).enqueue(object : Callback<List<Category>> {
            override fun onResponse(call: Call<List<Category>>, response: Response<List<Category>>) {
                if (response.isSuccessful && response.body() != null) {
                    categoriesRecyclerView.visibility = android.view.View.VISIBLE

                    val categories = mutableListOf<Category>().apply {
                        // The "All" entry sits at index 0 with an empty id, which fetchChannels
                        // treats as no category filter.
                        add(Category("", "All", null))
                        addAll(response.body()!!)
                    }

                    categoryAdapter = CategoryAdapter(categories) { category ->
                        isUpdatingSearch = true
                        etSearch.setText("")
                        isUpdatingSearch = false

                        currentCategoryId = category.id
                        fetchChannels(category.id)
                    }

                    categoriesRecyclerView.adapter = categoryAdapter

                    categoriesRecyclerView.post {
                        categoriesRecyclerView.requestFocus()
                    }

                    // This load uses an empty id, which matches the initial empty
                    // currentCategoryId, so its response passes the stale check.
                    fetchChannels("")
                } else {
                    // The bar is hidden here, but fetchChannels shows it again straight away.
                    progressBar.visibility = android.view.View.GONE
                    Toast.makeText(this@ChannelsActivity, "Failed to load categories", Toast.LENGTH_SHORT).show()
                    fetchChannels("")
                }
            }

            override fun onFailure(call: Call<List<Category>>, t: Throwable) {
                progressBar.visibility = android.view.View.GONE
                Toast.makeText(this@ChannelsActivity, "Error loading categories: ${t.message}", Toast.LENGTH_SHORT).show()
                fetchChannels("")
            }
        })
    }

    private fun fetchChannels(categoryId: String) {
        progressBar.visibility = android.view.View.VISIBLE
        val api = RetrofitClient.getClient(serverUrl)
        
        android.util.Log.d("ChannelsActivity", "Fetching channels for categoryId: '$categoryId'")
        
        // An empty id calls getLiveStreams without a category argument.
        val call = if (categoryId.isEmpty()) {
            api.getLiveStreams(username, pass)
        } else {
            api.getLiveStreams(username, pass, categoryId = categoryId)
        }

        call.enqueue(object : Callback<List<Channel>> {
            override fun onResponse(call: Call<List<Channel>>, response: Response<List<Channel>>) {
                // An answer for a category the user has since left is dropped.
                if (categoryId != currentCategoryId) return
                // A dropped stale response leaves the progress bar as it is; the newer request's
                // own callback hides it.
                progressBar.visibility = android.view.View.GONE
                if (response.isSuccessful && response.body() != null) {
                    allChannels = response.body()!!
                    
                    android.util.Log.d("ChannelsActivity", "Received ${allChannels.size} channels from API")
                    
                    // Filter locally if a category is selected
                    if (categoryId.isNotEmpty()) {
                        val originalSize = allChannels.size
                        // Even when a category argument was sent, the result is filtered again by
                        // categoryId. Inside the lambda, allChannels still names the unfiltered
                        // list, because the assignment happens only after filter returns. So
                        // indexOf limits the mismatch log to channels among the first five
                        // entries.
                        allChannels = allChannels.filter { channel ->
                            val matches = channel.categoryId == categoryId
                            if (!matches && allChannels.indexOf(channel) < 5) {
                                // Log first few channels that don't match for debugging
                                android.util.Log.d("ChannelsActivity", "Filter mismatch: Channel '${channel.name}' has categoryId '${channel.categoryId}' vs selected '$categoryId'")
                            }
                            matches
                        }
                        android.util.Log.d("ChannelsActivity", "Filtered from $originalSize to ${allChannels.size} channels")
                    }

                    // Initialize Adapter
                    adapter = ChannelAdapter(allChannels) { channel ->
                        playChannel(channel)
                    }
                    // Each successful load builds a new adapter, and this adapter is the one the
                    // search then updates.
                    recyclerView.adapter = adapter

                    // Move focus to the channel grid
                    recyclerView.post {
                        recyclerView.requestFocus()
                    }

                    // A query typed while the request was in flight is applied to the new list.
                    // After a category tap the box is empty, so this step is skipped.
                    val query = etSearch.text.toString()
                    if (query.isNotEmpty()) {
                        filterChannels(query)
                    }

                } else {
                    Toast.makeText(this@ChannelsActivity, "Failed to load channels", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<Channel>>, t: Throwable) {
                progressBar.visibility = android.view.View.GONE
                Toast.makeText(this@ChannelsActivity, "Error: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * An empty query restores the whole current category. Matching is a case-insensitive substring
     * test, so "news" matches "World News HD". Before the first successful channel load the
     * adapter is null and nothing happens.
     */
    private fun filterChannels(query: String) {
        val filteredList = if (query.isEmpty()) {
            allChannels
        } else {
            allChannels.filter { channel ->
                channel.name.contains(query, ignoreCase = true)
            }
        }

        if (adapter != null) {
            adapter?.updateList(filteredList)
        }
    }

    private fun playChannel(channel: Channel) {
        // Only one trailing slash is dropped. For example, server "S/", user "u", password "p" and
        // streamId 42 give "S/live/u/p/42.m3u8".
        val cleanUrl = if (serverUrl.endsWith("/")) serverUrl.dropLast(1) else serverUrl
        val streamUrl = "$cleanUrl/live/$username/$pass/${channel.streamId}.m3u8"

        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra("streamUrl", streamUrl)
        intent.putExtra("streamId", channel.streamId)
        intent.putExtra("streamName", channel.name)
        intent.putExtra("streamType", "live")
        intent.putExtra("streamIcon", channel.streamIcon)
        // This is the selected category, not necessarily the channel's own categoryId, and it is
        // empty under "All".
        intent.putExtra("categoryId", currentCategoryId)
        intent.putExtra("serverUrl", serverUrl)
        intent.putExtra("username", username)
        intent.putExtra("password", pass)

        startActivity(intent)
    }
}
