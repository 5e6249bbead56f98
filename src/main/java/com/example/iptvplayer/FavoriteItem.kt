/*
 * Value record for one favorite stream; icon and extension may be absent.
 */
package com.example.iptvplayer

data class FavoriteItem(
    val id: Int,
    val name: String,
    val type: String,
    val streamUrl: String,
    val iconUrl: String?,
    val containerExtension: String? = null
)
