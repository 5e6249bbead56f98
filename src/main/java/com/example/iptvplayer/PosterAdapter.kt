package com.example.iptvplayer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * A grid or list of named items with an image, in the channel row layout: the series, movie and
 * favourite adapters differ only in where they read the name and the image URL.
 */
open class PosterAdapter<T>(
    private var items: List<T>,
    private val nameOf: (T) -> String,
    private val imageOf: (T) -> String?,
    private val onClick: (T) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.ViewHolder>() {

    /** Replaces the whole list, as the search filter does on each keystroke. */
    fun updateList(newItems: List<T>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel, parent, false)
        return ChannelAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelAdapter.ViewHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = nameOf(item)

        val image = imageOf(item)
        if (!image.isNullOrEmpty()) {
            Glide.with(holder.itemView.context)
                .load(image)
                .placeholder(android.R.drawable.ic_menu_gallery)
                .error(android.R.drawable.ic_menu_report_image)
                .into(holder.ivLogo)
        } else {
            holder.ivLogo.setImageResource(android.R.drawable.ic_menu_gallery)
        }

        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}
