/*
 * Lists pet profiles in a RecyclerView and passes a tap anywhere on a row to onProfileClick. New
 * lists arrive through ListAdapter's submitList, where DiffCallback treats profiles with equal ids
 * as the same row. A row is bound again only when its old and new profiles are not equal. Each
 * holder shows the avatar from the stored URI string when one is set, and falls back to a drawable
 * resource otherwise. It then fills in the name and the labelled category, age, weight and breed.
 */
package com.zenderio.mgyy.ui.main.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zenderio.mgyy.databinding.ItemPetProfileBinding
import com.zenderio.mgyy.ui.main.model.PetProfile

class PetProfileAdapter(
    private val onProfileClick: (PetProfile) -> Unit
) : ListAdapter<PetProfile, PetProfileAdapter.PetProfileViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetProfileViewHolder {
        val binding = ItemPetProfileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PetProfileViewHolder(binding, onProfileClick)
    }

    override fun onBindViewHolder(holder: PetProfileViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * 宠物档案对比回调。
     */
    private object DiffCallback : DiffUtil.ItemCallback<PetProfile>() {

        override fun areItemsTheSame(oldItem: PetProfile, newItem: PetProfile): Boolean {
            // The id keeps a row's identity when other fields such as the name or weight change.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: PetProfile, newItem: PetProfile): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * 宠物档案项视图持有者。
     *
     * @property binding 宠物档案项绑定对象。
     * @property onProfileClick 宠物档案点击事件回调函数。
     */
    class PetProfileViewHolder(
        private val binding: ItemPetProfileBinding,
        private val onProfileClick: (PetProfile) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定宠物档案数据到视图。
         *
         * @param profile 宠物档案数据。
         */
        fun bind(profile: PetProfile) {
            // A null avatarUri leads to the avatarRes branch; any non-null string is parsed and
            // loaded, so the URI takes priority whenever it is set.
            val avatarUri = profile.avatarUri?.let { Uri.parse(it) }
            if (avatarUri == null) {
                // Both branches set the image, so a recycled view never keeps the previous pet's
                // avatar.
                binding.ivPetAvatar.setImageResource(profile.avatarRes)
            } else {
                binding.ivPetAvatar.setImageURI(avatarUri)
            }

            binding.tvPetName.text = profile.name
            // Each label is written in front of the raw value; for example, an age of 3 shows as
            // "年龄：3".
            binding.tvPetCategory.text = "类别：${profile.category}"
            binding.tvPetAge.text = "年龄：${profile.age}"
            binding.tvPetWeight.text = "体重：${profile.weight}"
            binding.tvPetBreed.text = "品种：${profile.breed}"
            // The spoken description names the pet, so screen readers can tell the rows apart.
            binding.root.contentDescription = "${profile.name}的宠物档案"
            // The listener passes the profile bound here and is replaced each time the holder is
            // bound again.
            binding.root.setOnClickListener {
                onProfileClick(profile)
            }
        }
    }
}
