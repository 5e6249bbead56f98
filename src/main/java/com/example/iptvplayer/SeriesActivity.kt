/*
 * Lists the server's series in a three-column grid, with a horizontal row of categories above it
 * and a search box that narrows the loaded list by name. onCreate reads the server and login
 * extras, then fetchCategories loads the categories, prepends an "All" entry with an empty id, and
 * on success, error and failure alike goes on to fetchSeries(""). Picking a category clears the
 * search without triggering a filter, records currentCategoryId and loads that category; answers
 * for a category that is no longer current are ignored. allSeriesList keeps the last accepted list
 * and filterSeries feeds a narrowed copy to the adapter. Tapping a series opens EpisodesActivity
 * with its id.
 */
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
import com.example.iptvplayer.api.Series

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SeriesActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var categoriesRecyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var etSearch: EditText
    private lateinit var adapter: SeriesAdapter
    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * Unfiltered result of the last accepted series load; search always filters from this and not
     * from what the adapter shows, so deleting characters widens the results again.
     */
    private var allSeriesList: List<Series> = emptyList()
    
    private var serverUrl: String = ""
    private var username: String = ""
    private var pass: String = ""
    /**
     * Only an answer for this category is accepted; it starts empty to match the first
     * fetchSeries("") call.
     */
    private var currentCategoryId: String = ""
    /**
     * Set around programmatic setText calls so searchWatcher skips filtering during a category
     * switch.
     */
    private var isUpdatingSearch = false

    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (!isUpdatingSearch) {
                filterSeries(s.toString())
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

        // Setup Search & Keyboard Logic
        etSearch.addTextChangedListener(searchWatcher)
        // Keeps the search box from holding focus at start, so focus can go to the lists.
        etSearch.clearFocus()

        etSearch.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        // A click on a box that already has focus fires no focus change, so the keyboard is
        // requested here as well.
        etSearch.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
        }

        fetchCategories()
    }

    private fun fetchCategories() {
        progressBar.visibility = View.VISIBLE
        val api = RetrofitClient.getClient(serverUrl)
        
        api.getSeriesCategories(username, pass).enqueue(object : Callback<List<Category>> {
            override fun onResponse(call: Call<List<Category>>, response: Response<List<Category>>) {
                if (response.isSuccessful && response.body() != null) {
                    var categories = response.body()!!
                    
                    // إظهار قائمة الأقسام
                    categoriesRecyclerView.visibility = View.VISIBLE
                    
                    val allCategories = ArrayList<Category>()
                    // The empty id sends "All" through the unfiltered getSeries call and makes it
                    // equal to the starting currentCategoryId.
                    allCategories.add(Category("", "All", null))
                    allCategories.addAll(categories)
                    
                    categoryAdapter = CategoryAdapter(allCategories) { category ->
                        // عند اختيار قسم معين، نمسح البحث ونجلب المسلسلات
                        isUpdatingSearch = true
                        // Cleared with the flag set, so afterTextChanged does not filter the list
                        // that is about to be replaced.
                        etSearch.setText("")
                        isUpdatingSearch = false
                        // Set before the request so the reply check can drop answers from earlier
                        // picks. Example: pick A, then B; if A's answer arrives afterwards, "A"
                        // differs from "B" and it is ignored.
                        currentCategoryId = category.id
                        fetchSeries(category.id)
                    }
                    categoriesRecyclerView.adapter = categoryAdapter
                    
                    categoriesRecyclerView.post {
                        categoriesRecyclerView.requestFocus()
                    }

                    fetchSeries("")
                } else {
                    // Even without categories, the full series list is still requested.
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@SeriesActivity, "تعذر الاتصال", Toast.LENGTH_SHORT).show()
                    fetchSeries("")
                }
            }

            override fun onFailure(call: Call<List<Category>>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@SeriesActivity, "تعذر الاتصال", Toast.LENGTH_SHORT).show()
                fetchSeries("")
            }
        })
    }

    private fun fetchSeries(categoryId: String) {
        progressBar.visibility = View.VISIBLE
        val api = RetrofitClient.getClient(serverUrl)
        
        // An empty id sends no category parameter.
        val call = if (categoryId.isEmpty()) {
            api.getSeries(username, pass)
        } else {
            api.getSeries(username, pass, categoryId = categoryId)
        }

        call.enqueue(object : Callback<List<Series>> {
            override fun onResponse(call: Call<List<Series>>, response: Response<List<Series>>) {
                // An answer for a category the user has since left is dropped.
                if (categoryId != currentCategoryId) return
                // Progress is hidden only by the current category's answer; a dropped stale answer
                // leaves the spinner to the request still running.
                progressBar.visibility = View.GONE
                if (response.isSuccessful && response.body() != null) {
                    val list = if (categoryId.isNotEmpty()) {
                        // The server's list is narrowed again on the client to items whose
                        // categoryId matches the requested one.
                        response.body()!!.filter { it.categoryId == categoryId }
                    } else {
                        response.body()!!
                    }
                    allSeriesList = list

                    // A fresh adapter per accepted load; filterSeries later updates this instance
                    // in place.
                    adapter = SeriesAdapter(allSeriesList) { series ->
                        openSeries(series)
                    }
                    recyclerView.adapter = adapter
                    
                    // طلب الفوكس هنا بعد تحميل المسلسلات فعلياً
                    recyclerView.post {
                        recyclerView.requestFocus()
                    }

                    // Reapplies text typed while the load was running; after a category pick the
                    // box was just cleared, so this matters for the first load or typing during a
                    // load.
                    val query = etSearch.text.toString()
                    if (query.isNotEmpty()) {
                        filterSeries(query)
                    }
                } else {
                    Toast.makeText(this@SeriesActivity, "تعذر الاتصال", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<Series>>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@SeriesActivity, "تعذر الاتصال", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun filterSeries(query: String) {
        val filteredList = if (query.isEmpty()) {
            allSeriesList
        } else {
            // Case-insensitive substring match. Example: query "bad" keeps a series named "The Bad
            // Year" and drops "Good Days".
            allSeriesList.filter { 
                it.name.contains(query, ignoreCase = true) 
            }
        }
        // Text typed before the first series load finishes finds no adapter yet; fetchSeries
        // applies it once the list arrives.
        if (::adapter.isInitialized) {
            adapter.updateList(filteredList)
        }
    }

    private fun openSeries(series: Series) {
        val intent = Intent(this, EpisodesActivity::class.java)
        intent.putExtra("serverUrl", serverUrl)
        intent.putExtra("username", username)
        intent.putExtra("password", pass)
        // Only the series id and the server login values are passed on.
        intent.putExtra("seriesId", series.seriesId)
        startActivity(intent)
    }
}
