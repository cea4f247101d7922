/*
 * Shows a row of photo slots for the identify shooting flow, one per model plus a trailing add
 * slot while the list is shorter than maxImageCount. A border marks the selected slot. setData
 * replaces the whole list, and setPosition moves the selection by rebinding the old and new rows.
 * Item count, view type and the selection clamp in onBindViewHolder all compare positions against
 * maxImageCount.
 */
package com.torveria.plugin.du_media.recycler

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torveria.plugin.du_media.R
import com.torveria.plugin.du_media.glide.IImageLoader
import com.torveria.plugin.du_media.glide.ImageLoaderConfig
import com.torveria.plugin.du_media.model.IdentifyOptionalModel

import kotlinx.android.synthetic.main.item_identify_camera_option.view.*

/**
 * 智能识别拍摄流程的照片区域Adapter
 * @param mPosition 当前拍照区域的position
 * @param optionalModels 选中的imageModel,不包含新增的image
 * @param maxImageCount 最大能选择的image数量，包含新增的image
 */
class IdentifyCameraAdapter(
    context: Context,
    optionalModels: MutableList<IdentifyOptionalModel> = arrayListOf(),
    private var mPosition: Int,
    maxImageCount: Int
) : RecyclerView.Adapter<IdentifyCameraAdapter.ViewHolder>() {

    // Set once in init from the constructor context and reused for every image bound.
    private val imageLoader: IImageLoader

    // Holds the very list passed to the constructor or setData, not a copy.
    private var optionalModels: MutableList<IdentifyOptionalModel> = optionalModels

    // A plain property, so changing it does not refresh rows by itself.
    var maxImageCount = maxImageCount

    // Redraws every row, since a new size can move or remove the add slot.
    fun setData(optionalModels: MutableList<IdentifyOptionalModel>) {
        this.optionalModels = optionalModels
        notifyDataSetChanged()
    }

    // Rebinds the previous row to hide its border and the new row to show it; if both are equal
    // the same row is notified twice.
    fun setPosition(position: Int) {
        val originPosition = mPosition
        this.mPosition = position
        notifyItemChanged(originPosition)
        notifyItemChanged(position)
    }

    val currentPosition: Int
        get() = mPosition

    init {
        imageLoader = ImageLoaderConfig.getImageLoader(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_identify_camera_option, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_NORMAL -> {
                // Normal rows index the model list directly, so position must be below
                // optionalModels.size.
                val model = optionalModels[position]
                if (!TextUtils.isEmpty(model.optionalName)) {
                    // A non-empty demoUrl goes into ivImage; otherwise optionalIconUrl goes into
                    // icon. Both visibilities are set each time because holders are recycled.
                    if (model.demoUrl.isNullOrEmpty()) {
                        holder.itemView.icon.visibility = View.VISIBLE
                        imageLoader.loadImageNoPlaceholder(
                            model.optionalIconUrl,
                            holder.itemView.icon
                        )
                        holder.itemView.ivImage.visibility = View.GONE
                    } else {
                        holder.itemView.icon.visibility = View.GONE
                        holder.itemView.ivImage.visibility = View.VISIBLE
                        imageLoader.loadImage(
                            model.demoUrl,
                            holder.itemView.ivImage
                        )
                    }
                } else {
                    if (model.demoUrl.isNullOrEmpty()) {
                        holder.itemView.icon.visibility = View.VISIBLE
                        imageLoader.loadImageNoPlaceholder(
                            model.optionalIconUrl,
                            holder.itemView.icon
                        )
                        holder.itemView.ivImage.visibility = View.GONE
                    } else {
                        holder.itemView.icon.visibility = View.GONE
                        holder.itemView.ivImage.visibility = View.VISIBLE
                        imageLoader.loadImage(
                            model.demoUrl,
                            holder.itemView.ivImage
                        )
                    }
                }
            }
            TYPE_ADD -> {
                holder.itemView.icon.visibility = View.VISIBLE
                // The add slot always shows the fixed add icon.
                holder.itemView.icon.setImageResource(R.mipmap.ic_identify_image_add)
                holder.itemView.ivImage.visibility = View.GONE
            }
        }
        // 选中位置不能超过最大图片数量
        if (mPosition >= maxImageCount) {
            // The clamp runs while binding and changes mPosition itself, e.g. maxImageCount 3 and
            // mPosition 5 gives 2.
            mPosition = maxImageCount - 1
        }
        holder.itemView.boder.visibility = if (mPosition == position) View.VISIBLE else View.GONE
    }

    override fun getItemViewType(position: Int): Int {
        // With 2 models and maxImageCount 4, position 2 is TYPE_ADD; with 4 models, no position
        // qualifies.
        return if (position == optionalModels.size && position < maxImageCount) {
            TYPE_ADD
        } else {
            TYPE_NORMAL
        }
    }

    override fun getItemCount(): Int {
        return if (optionalModels != null) {
            // With 2 models and maxImageCount 4 this gives 3 rows (two photos plus add); with 4
            // models it gives 4 rows.
            if (optionalModels.size == maxImageCount) {
                optionalModels.size
            } else {
                optionalModels.size + 1
            }
        } else 0
    }

    override fun getItemId(position: Int): Long {
        // Ids follow positions, so a row's id changes when items shift.
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_ADD = 1
    }
}
