/*
 * Shows home feature cards as image-and-title rows and passes a tapped card back to the owner. The
 * same click callback goes to every view holder, and bind attaches it to the card shown.
 * ListAdapter diffs each submitted list by card id, then by full equality.
 */
package com.zenderio.mgyy.ui.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenderio.mgyy.databinding.ItemHomeFeatureBinding
import com.zenderio.mgyy.ui.main.model.HomeFeatureCard

class HomeFeatureAdapter(
    private val onFeatureClick: (HomeFeatureCard) -> Unit
) : ListAdapter<HomeFeatureCard, HomeFeatureAdapter.HomeFeatureViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeFeatureViewHolder {
        val binding = ItemHomeFeatureBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return HomeFeatureViewHolder(binding, onFeatureClick)
    }

    override fun onBindViewHolder(holder: HomeFeatureViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class HomeFeatureViewHolder(
        private val binding: ItemHomeFeatureBinding,
        private val onFeatureClick: (HomeFeatureCard) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeFeatureCard) {
            // imageRes is passed as a drawable resource id, so it must name an existing resource.
            binding.ivFeatureImage.setImageResource(item.imageRes)
            binding.tvTitle.text = item.title
            // The title doubles as the row's content description, so screen readers announce it
            // for the image.
            binding.root.contentDescription = item.title
            // The whole row is the tap target, and it is rebound so a recycled row sends its
            // current card.
            binding.root.setOnClickListener { onFeatureClick(item) }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<HomeFeatureCard>() {
        override fun areItemsTheSame(oldItem: HomeFeatureCard, newItem: HomeFeatureCard): Boolean {
            // Cards with the same id are treated as the same row, even if their title or image
            // changed.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: HomeFeatureCard, newItem: HomeFeatureCard): Boolean {
            return oldItem == newItem
        }
    }
}
