/*
 * Fills channel tiles with each channel's name and logo and passes a tile tap to the caller's
 * callback. updateList swaps the whole list at once, and every visible row is then rebound against
 * the new list.
 */
package com.example.iptvplayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.iptvplayer.api.Channel

class ChannelAdapter(
    private var channels: List<Channel>,
    private val onClick: (Channel) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.ViewHolder>() {

    /**
     * Replaces the list reference and redraws everything. No diffing is done, so positions in the
     * old list mean nothing afterwards.
     */
    fun updateList(newChannels: List<Channel>) {
        channels = newChannels
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvChannelName)
        val ivLogo: ImageView = view.findViewById(R.id.ivChannelLogo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = channels[position]
        holder.tvName.text = channel.name
        
        // Use Glide to load the channel logo
        if (!channel.streamIcon.isNullOrEmpty()) {
            Glide.with(holder.itemView.context)
                .load(channel.streamIcon)
                .placeholder(android.R.drawable.ic_menu_gallery) // Default placeholder
                .error(android.R.drawable.ic_menu_report_image) // Error icon
                .into(holder.ivLogo)
        } else {
            // Set default icon when no logo available
            holder.ivLogo.setImageResource(android.R.drawable.ic_menu_gallery)
        }
        
        // The listener captures the channel bound at this position, so a tap reports the item
        // shown when the row was last bound.
        holder.itemView.setOnClickListener { onClick(channel) }
    }

    override fun getItemCount() = channels.size
}
