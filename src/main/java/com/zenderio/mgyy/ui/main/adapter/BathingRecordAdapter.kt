/*
 * Turns a list of bathing records into recycler rows, each with edit and delete actions supplied
 * by the owner. ListAdapter diffs each submitted list through DiffCallback. Equal ids mean the
 * same row, and full equality decides whether that row must be rebound. Both callbacks are handed
 * to every view holder when it is created. bind then attaches them to the record currently shown.
 */
package com.zenderio.mgyy.ui.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenderio.mgyy.databinding.ItemBathingRecordBinding
import com.zenderio.mgyy.ui.main.model.BathingRecord

class BathingRecordAdapter(
    private val onEditClick: (BathingRecord) -> Unit,
    private val onDeleteClick: (BathingRecord) -> Unit
) : ListAdapter<BathingRecord, BathingRecordAdapter.BathingRecordViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BathingRecordViewHolder {
        val binding = ItemBathingRecordBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BathingRecordViewHolder(binding, onEditClick, onDeleteClick)
    }

    override fun onBindViewHolder(holder: BathingRecordViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class BathingRecordViewHolder(
        private val binding: ItemBathingRecordBinding,
        private val onEditClick: (BathingRecord) -> Unit,
        private val onDeleteClick: (BathingRecord) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(record: BathingRecord) {
            // Temperature and duration are shown with fixed unit suffixes, and the title is the
            // pet name with a fixed suffix.
            binding.tvRecordTitle.text = "${record.petName}洗澡记录"
            binding.tvRecordDate.text = record.date
            binding.tvShampooValue.text = record.shampoo
            binding.tvTemperatureValue.text = "${record.waterTemperature}度"
            binding.tvDurationValue.text = "${record.duration}分钟"
            binding.tvBlowDryValue.text = record.blowDryMethod
            // A null, empty or whitespace-only remark shows the placeholder text instead.
            binding.tvRemark.text = record.remark?.takeIf { it.isNotBlank() } ?: "无备注"
            // Listeners are replaced on every bind, so a recycled row reports the record it now
            // shows, not an earlier one.
            binding.tvEdit.setOnClickListener { onEditClick(record) }
            binding.tvDelete.setOnClickListener { onDeleteClick(record) }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<BathingRecord>() {
        override fun areItemsTheSame(
            oldItem: BathingRecord,
            newItem: BathingRecord
        ): Boolean {
            // Matching on id lets an edited record update its row in place instead of being
            // removed and inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: BathingRecord,
            newItem: BathingRecord
        ): Boolean {
            // Uses BathingRecord's equals, so only records that compare equal skip a rebind.
            return oldItem == newItem
        }
    }
}
