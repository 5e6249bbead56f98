package com.example.iptvplayer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.iptvplayer.api.Category
import com.example.iptvplayer.api.RetrofitClient
import com.example.iptvplayer.api.VodStream

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists movies in a grid, reusing the channels layout, with a horizontal category strip and a name
 * search over the loaded list. A movie opens its detail screen.
 */
class VodActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var categoriesRecyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var etSearch: EditText
    private lateinit var adapter: VodAdapter
    private var allMovies: List<VodStream> = emptyList()

    private var serverUrl: String = ""
    private var username: String = ""
    private var pass: String = ""
    private var currentCategoryId: String = ""
    /** True only while a category click clears the search text, so the watcher skips it. */
    private var isUpdatingSearch = false

    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (!isUpdatingSearch) {
                filterMovies(s.toString())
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

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        categoriesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        etSearch.addTextChangedListener(searchWatcher)
        etSearch.clearFocus()

        etSearch.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        etSearch.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
        }

        fetchCategories()
    }

    private fun fetchCategories() {
        progressBar.visibility = View.VISIBLE
        val api = RetrofitClient.getClient(serverUrl)

        api.getVodCategories(username, pass).enqueue(object : Callback<List<Category>> {
            override fun onResponse(call: Call<List<Category>>, response: Response<List<Category>>) {
                if (response.isSuccessful && response.body() != null) {
                    categoriesRecyclerView.visibility = View.VISIBLE

                    // "All" has an empty id, which fetchMovies sends as no category at all.
                    val allCategories = ArrayList<Category>()
                    allCategories.add(Category("", "All", null))
                    allCategories.addAll(response.body()!!)

                    categoriesRecyclerView.adapter = CategoryAdapter(allCategories) { category ->
                        isUpdatingSearch = true
                        etSearch.setText("")
                        isUpdatingSearch = false
                        currentCategoryId = category.id
                        fetchMovies(category.id)
                    }

                    categoriesRecyclerView.post {
                        categoriesRecyclerView.requestFocus()
                    }

                    fetchMovies("")
                } else {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@VodActivity, "Failed to load categories", Toast.LENGTH_SHORT).show()
                    fetchMovies("")
                }
            }

            override fun onFailure(call: Call<List<Category>>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@VodActivity, "Error loading categories: ${t.message}", Toast.LENGTH_SHORT).show()
                fetchMovies("")
            }
        })
    }

    private fun fetchMovies(categoryId: String) {
        progressBar.visibility = View.VISIBLE
        val api = RetrofitClient.getClient(serverUrl)

        val call = if (categoryId.isEmpty()) {
            api.getVodStreams(username, pass)
        } else {
            api.getVodStreams(username, pass, categoryId = categoryId)
        }

        call.enqueue(object : Callback<List<VodStream>> {
            override fun onResponse(call: Call<List<VodStream>>, response: Response<List<VodStream>>) {
                // An answer for a category the user has since left is dropped.
                if (categoryId != currentCategoryId) return
                progressBar.visibility = View.GONE
                if (response.isSuccessful && response.body() != null) {
                    // Filtered on the client too, so only the chosen category is shown even if
                    // the response holds others.
                    allMovies = if (categoryId.isNotEmpty()) {
                        response.body()!!.filter { it.categoryId == categoryId }
                    } else {
                        response.body()!!
                    }

                    adapter = VodAdapter(allMovies) { movie ->
                        openMovie(movie)
                    }
                    recyclerView.adapter = adapter

                    recyclerView.post {
                        recyclerView.requestFocus()
                    }

                    // Reapplies any search typed while loading.
                    val query = etSearch.text.toString()
                    if (query.isNotEmpty()) {
                        filterMovies(query)
                    }
                } else {
                    Toast.makeText(this@VodActivity, "Failed to load movies", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<VodStream>>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@VodActivity, "Error: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun filterMovies(query: String) {
        val filteredList = if (query.isEmpty()) {
            allMovies
        } else {
            allMovies.filter { it.name.contains(query, ignoreCase = true) }
        }
        // Before the first load there is no adapter; the query is applied when the list arrives.
        if (::adapter.isInitialized) {
            adapter.updateList(filteredList)
        }
    }

    private fun openMovie(movie: VodStream) {
        val intent = Intent(this, MovieDetailActivity::class.java)
        intent.putExtra("streamId", movie.streamId)
        intent.putExtra("streamName", movie.name)
        intent.putExtra("streamIcon", movie.streamIcon)
        intent.putExtra("containerExtension", movie.containerExtension)
        intent.putExtra("rating", movie.rating)
        intent.putExtra("categoryId", movie.categoryId)
        intent.putExtra("serverUrl", serverUrl)
        intent.putExtra("username", username)
        intent.putExtra("password", pass)
        startActivity(intent)
    }
}
