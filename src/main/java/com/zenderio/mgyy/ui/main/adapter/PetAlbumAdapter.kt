/*
 * Shows album photos in a RecyclerView, marking each cell as selected or not and passing taps back
 * through onPhotoClick. The owner hands over the photo list and the selected ids together through
 * submit, which replaces both and redraws the list. onBindViewHolder then checks each photo's id
 * against that set and passes the result to the holder's bind. The adapter never changes the
 * selection itself, so a tapped photo only shows as selected after the caller submits a new id
 * set.
 */
package com.zenderio.mgyy.ui.main.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenderio.mgyy.R
import com.zenderio.mgyy.databinding.ItemPetAlbumPhotoBinding
import com.zenderio.mgyy.ui.main.model.PetAlbumPhoto

class PetAlbumAdapter(
    private val onPhotoClick: (PetAlbumPhoto) -> Unit
) : RecyclerView.Adapter<PetAlbumAdapter.PetAlbumPhotoViewHolder>() {

    private var photos: List<PetAlbumPhoto> = emptyList()
    /**
     * Ids of photos to draw as selected; an id with no matching photo is never used.
     */
    private var selectedPhotoIds: Set<String> = emptySet()

    fun submit(photos: List<PetAlbumPhoto>, selectedPhotoIds: Set<String>) {
        this.photos = photos
        this.selectedPhotoIds = selectedPhotoIds
        // No diff is computed, so every visible row is bound again; an empty list leaves the view
        // blank.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetAlbumPhotoViewHolder {
        val binding = ItemPetAlbumPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PetAlbumPhotoViewHolder(binding, onPhotoClick)
    }

    override fun onBindViewHolder(holder: PetAlbumPhotoViewHolder, position: Int) {
        // Selection is decided by id, so two photos that share an id are always shown in the same
        // state.
        holder.bind(photos[position], photos[position].id in selectedPhotoIds)
    }

    override fun getItemCount(): Int = photos.size

    /**
     * 相册照片项视图持有者。
     *
     * @property binding 相册照片项绑定对象。
     * @property onPhotoClick 照片点击事件回调函数。
     */
    class PetAlbumPhotoViewHolder(
        private val binding: ItemPetAlbumPhotoBinding,
        private val onPhotoClick: (PetAlbumPhoto) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定相册照片数据和选择状态到视图。
         *
         * @param photo 相册照片数据。
         * @param selected 照片是否已被选中。
         */
        fun bind(photo: PetAlbumPhoto, selected: Boolean) {
            binding.ivPhoto.setImageURI(Uri.parse(photo.uri))
            binding.ivSelectState.setImageResource(
                if (selected) R.drawable.ic_pet_album_selected else R.drawable.ic_pet_album_unselected
            )
            binding.root.contentDescription = if (selected) "已选中照片" else "选择照片"
            // The listener is set again on each bind, so a recycled cell always reports the photo
            // it now shows.
            binding.root.setOnClickListener { onPhotoClick(photo) }
        }
    }
}
