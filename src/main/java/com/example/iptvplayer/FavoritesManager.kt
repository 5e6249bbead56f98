package com.example.iptvplayer

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Favourites, stored as one JSON list in the app's SharedPreferences. An entry is keyed by id and
 * type together: the same id under "live" and "movie" is two entries.
 */
object FavoritesManager {

    private const val PREFS = "favorites"
    private const val KEY_FAVORITES = "favorites_json"
    private val gson = Gson()

    fun getFavorites(context: Context): List<FavoriteItem> {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_FAVORITES, null) ?: return emptyList()
        return gson.fromJson(json, object : TypeToken<List<FavoriteItem>>() {}.type)
    }

    private fun save(context: Context, favorites: List<FavoriteItem>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_FAVORITES, gson.toJson(favorites)).apply()
    }

    fun addFavorite(context: Context, item: FavoriteItem) {
        if (!isFavorite(context, item.id, item.type)) save(context, getFavorites(context) + item)
    }

    fun removeFavorite(context: Context, id: Int, type: String) {
        save(context, getFavorites(context).filterNot { it.id == id && it.type == type })
    }

    fun isFavorite(context: Context, id: Int, type: String): Boolean =
        getFavorites(context).any { it.id == id && it.type == type }
}
