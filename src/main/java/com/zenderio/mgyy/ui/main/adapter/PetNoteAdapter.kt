/*
 * Lists pet notes in a RecyclerView and passes a tap on a note's delete icon to onDeleteClick. New
 * lists arrive through ListAdapter's submitList, and DiffCallback compares the old and new lists.
 * Notes with the same id count as the same row, and a row is bound again only when the two notes
 * are not equal. Each holder fills in the title, content, pet name and date, and links the delete
 * icon to its note. Removing the note and submitting the shorter list is left to the caller.
 */
package com.zenderio.mgyy.ui.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zenderio.mgyy.databinding.ItemPetNoteBinding
import com.zenderio.mgyy.ui.main.model.PetNote

class PetNoteAdapter(
    private val onDeleteClick: (PetNote) -> Unit
) : ListAdapter<PetNote, PetNoteAdapter.PetNoteViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetNoteViewHolder {
        val binding = ItemPetNoteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PetNoteViewHolder(binding, onDeleteClick)
    }

    override fun onBindViewHolder(holder: PetNoteViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * 宠物笔记对比回调。
     */
    private object DiffCallback : DiffUtil.ItemCallback<PetNote>() {

        /**
         * Matching by id lets an edited note update in place instead of being removed and inserted
         * again.
         */
        override fun areItemsTheSame(oldItem: PetNote, newItem: PetNote): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: PetNote, newItem: PetNote): Boolean {
            // Uses PetNote's equals to decide whether the row must be bound again.
            return oldItem == newItem
        }
    }

    /**
     * 宠物笔记项视图持有者。
     *
     * @property binding 笔记项绑定对象。
     * @property onDeleteClick 删除笔记事件回调函数。
     */
    class PetNoteViewHolder(
        private val binding: ItemPetNoteBinding,
        private val onDeleteClick: (PetNote) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定宠物笔记数据到视图。
         *
         * @param note 宠物笔记数据。
         */
        fun bind(note: PetNote) {
            binding.tvNoteTitle.text = note.title
            binding.tvNoteContent.text = note.content
            binding.tvPetName.text = note.petName
            binding.tvNoteDate.text = note.date
            // Naming the title in the description lets accessibility services tell one delete icon
            // from another; for example, a note titled "洗澡" reads "删除洗澡".
            binding.ivDeleteNote.contentDescription = "删除${note.title}"
            binding.ivDeleteNote.setOnClickListener {
                // Passes the note captured at bind time, which is replaced when the holder is
                // bound again.
                onDeleteClick(note)
            }
        }
    }
}
