/*
 * Shows a fixed list of episodes as rows with a title, a season/episode label and a watched
 * marker, and passes row taps to the onClick callback. Watched state is looked up on every bind
 * rather than stored. Calling notifyDataSetChanged after the user returns to the screen therefore
 * refreshes the markers.
 */
package com.example.iptvplayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.iptvplayer.api.Episode

class EpisodeAdapter(
    private val episodes: List<Episode>,
    private val onClick: (Episode) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvInfo: TextView = view.findViewById(R.id.tvInfo)
        val ivWatched: ImageView = view.findViewById(R.id.ivWatched)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val episode = episodes[position]
        holder.tvTitle.text = episode.title
        
        // Show season and episode info
        val seasonEp = "S${episode.season} E${episode.episodeNum}"
        // For example, season 2 and episodeNum 5 give the label "S2 E5".
        holder.tvInfo.text = seasonEp

        // Check if watched
        if (WatchedManager.isWatched(holder.itemView.context, episode.id)) {
            // Both branches set visibility because a recycled holder keeps the previous row's
            // marker state.
            holder.ivWatched.visibility = View.VISIBLE
        } else {
            holder.ivWatched.visibility = View.GONE
        }

        // The listener captures this row's episode, so a rebind replaces it with the new
        // position's item.
        holder.itemView.setOnClickListener { onClick(episode) }
    }

    override fun getItemCount() = episodes.size
}
