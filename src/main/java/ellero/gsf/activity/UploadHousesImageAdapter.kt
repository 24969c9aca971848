/*
 * Feeds the activity's mImageData list to a RecyclerView. Position 0 is an add-image tile, and
 * every later position shows an image with a delete button. Tapping the tile opens the gallery
 * through SystemUtils and uploads the chosen file through OSSUtils. On success it deletes the
 * local file, appends the resulting URL to mImageData and refreshes the activity's mAdapter on the
 * UI thread. The list belongs to the activity, and this adapter both reads and changes it.
 */
package ellero.gsf.activity

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import java.io.File
import ellero.gsf.R
import ellero.gsf.utils.OSSUtils
import ellero.gsf.utils.SystemUtils
import unnamed.GlideUtils

class UploadHousesImageAdapter(
        private val activity: UploadHousesActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 comes only from getItemViewType for position 0.
        return if (viewType == 0) {
            //添加图片
            val view = activity.layoutInflater.inflate(R.layout.item_add_image, null, false)
            activity.DefaultViewHolder(view)
        } else {
            val view = activity.layoutInflater.inflate(R.layout.item_upload_image, null, false)
            activity.ImageViewHolder(view)
        }
    }

    /**
     * The count equals the list size, so entry 0 takes the add-tile slot, and an empty list shows
     * no tile at all.
     */
    override fun getItemCount(): Int = activity.mImageData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The entry is read by adapterPosition, so a delete tap removes the value that was bound
        // here.
        val data = activity.mImageData[holder.adapterPosition]
        if (getItemViewType(position) == 0) {
            holder as UploadHousesActivity.DefaultViewHolder
            activity.setOnClickWithFilterListener(holder.itemView) {
                SystemUtils.openGallery(activity.applicationContext,
                    { path ->
                        val name = File(path).name
                        OSSUtils.uploadImageToOss(name, path,
                            { request, _ ->
                                //上传成功后，把本地图片文件删除
                                File(path).delete()

                                // The stored URL is made from the upload request's objectKey,
                                // which is the file name passed in above.
                                activity.mImageData.add("http://img.houses.example/${ request?.objectKey }")
                                // The upload callback refreshes the list through runOnUiThread so
                                // that notifyDataSetChanged runs on the main thread.
                                activity.runOnUiThread { activity.mAdapter.notifyDataSetChanged() }
                            })
                    })

            }
        } else {
            holder as UploadHousesActivity.ImageViewHolder
            //删除图片
            activity.setOnClickWithFilterListener(holder.itemDeleteImage) {
                // Removal is by value, so if two entries hold the same URL, only the first one is
                // removed.
                activity.mImageData.remove(data)
                activity.mAdapter.notifyDataSetChanged()
            }
            //显示图片
            GlideUtils.loadImageView(data, holder.itemImage)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, position 0 gives 0 (the add tile), and positions 1 and 3 both give 1
        // (images).
        return if (position == 0) 0 else 1
    }
}
