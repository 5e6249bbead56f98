/*
 * Shows the category list as selectable rows and passes each tap to the caller's callback. A
 * single selected row index is shared by all holders. A click moves that index and asks
 * RecyclerView to rebind the old and new rows so their colors swap. Only then is the callback
 * invoked.
 */
package com.example.iptvplayer

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.iptvplayer.api.Category

/**
 * The adapter has no way to replace categories, so showing a new list needs a new adapter.
 * onCategoryClick runs on every tap, including a tap on the row that is already selected.
 */
class CategoryAdapter(
    private val categories: List<Category>,
    private val onCategoryClick: (Category) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * NO_POSITION means no row is highlighted, so even the "All" row starts unselected until the
     * first click.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.bind(category, position)
    }

    override fun getItemCount(): Int = categories.size

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCategoryName: TextView = itemView.findViewById(R.id.tvCategoryName)

        /**
         * The colors depend only on comparing selectedPosition with the position given at bind
         * time, so a row changes its look only when it is rebound.
         */
        fun bind(category: Category, position: Int) {
            tvCategoryName.text = category.name
            
            // Highlight selected category
            if (selectedPosition == position) {
                tvCategoryName.setTextColor(Color.BLACK)
                tvCategoryName.setBackgroundResource(R.drawable.bg_category_selected)
            } else {
                tvCategoryName.setTextColor(Color.WHITE)
                tvCategoryName.setBackgroundResource(R.drawable.bg_category_unselected)
            }

            itemView.setOnClickListener {
                val previousPosition = selectedPosition
                selectedPosition = position
                // Rebinding both rows is what moves the highlight. The old row is redrawn white on
                // the unselected background, and the new one black on the selected background.
                notifyItemChanged(previousPosition)
                notifyItemChanged(selectedPosition)
                
                // Trigger callback
                onCategoryClick(category)
            }
        }
    }
}
