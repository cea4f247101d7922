/*
 * Runs a guided photo capture over a list of IdentifyOptionalModel slots. launch asks for camera
 * and storage permissions and starts the activity for a result, and initView reads the list and
 * limits from the intent and wires a horizontal thumbnail strip. showNextGuide then redraws title,
 * sample, guide and the camera-or-photo preview for the slot in mPosition. A CameraView shot is
 * written to disk on a background HandlerThread, reloaded through LocalImageLoader with the crop
 * parameters from updatePreviewSize, saved to the gallery, and stored into the current slot by
 * fillImage on the main thread; a gallery pick reaches the same fillImage through
 * onActivityResult.
 */
package com.torveria.plugin.du_media.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.google.android.cameraview.CameraView
import com.google.android.cameraview.Size
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.torveria.plugin.du_media.DuMediaPlugin
import com.torveria.plugin.du_media.R
import com.torveria.plugin.du_media.glide.GlideEngine
import com.torveria.plugin.du_media.glide.IImageLoader
import com.torveria.plugin.du_media.glide.ImageLoaderConfig
import com.torveria.plugin.du_media.glide.ImageLoaderListener
import com.torveria.plugin.du_media.helper.ImageUtility
import com.torveria.plugin.du_media.helper.LocalImageLoader
import com.torveria.plugin.du_media.model.IdentifyOptionalModel
import com.torveria.plugin.du_media.model.ImageParameters
import com.torveria.plugin.du_media.recycler.HorizontalSpaceItemCameraDecoration
import com.torveria.plugin.du_media.recycler.IdentifyCameraAdapter
import com.torveria.plugin.du_media.recycler.OnRecyclerItemClickListener
import com.torveria.plugin.du_media.util.BitmapCropUtil
import com.torveria.plugin.du_media.util.FileUtil
import com.torveria.plugin.du_media.util.HPDisplayUtil
import com.torveria.plugin.du_media.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_identify_camera_test.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class IdentifyCameraActivity() : Activity() {
    private val layoutId: Int = R.layout.activity_identify_camera_test
    lateinit var imageLoader: IImageLoader
    lateinit var linearLayoutManager: LinearLayoutManager
    private var mBackgroundHandler: Handler? = null
    /**
     * One entry per slot; an entry whose url is null or empty is still unfilled. fillImage can
     * append entries past the launch size, and deleting an extra photo removes its entry.
     */
    var optionalModels: ArrayList<IdentifyOptionalModel>? = null
    /**
     * Index of the slot on screen. It may equal the list size, which means an extra photo not yet
     * taken.
     */
    var mPosition = 0
    /**
     * Slots below this index are required shots with title, sample and guide. It is read from
     * EXTRA_MIN, which launch never puts, so through launch it stays 6.
     */
    var minImageCount = MINI_IMAGE
    /**
     * Cap on slot count; fillImage appends only while the target index is below it.
     */
    var maxImageCount = MAX_IMAGE
    var isNeedPic = false
    lateinit var mAdapter: IdentifyCameraAdapter
    companion object {
        private const val EXTRA_MODEL_LIST = "modelList"
        private const val EXTRA_IS_NEED_PIC = "isNeedPic"
        private const val EXTRA_SUPPLEMENT = "isSupplement"
        private const val EXTRA_MIN = "min"
        private const val EXTRA_POSITION = "position"
        private const val EXTRA_PRODUCT_TYPE = "productType"
        private const val PACKAGE_INFO = "com.oppo.feature.screen.heteromorphism"
        const val MAX_IMAGE = 100
        const val MAX_IMAGE_COUNT = 8
        const val MINI_IMAGE = 6
        /**
         * The activity starts only when the request emits true, which RxPermissions does only if
         * all three permissions are granted; otherwise a toast is shown and no result is
         * delivered.
         */
        fun launch(
            activity: Activity,
            modelList: ArrayList<IdentifyOptionalModel>,
            position: Int,
            requestCode: Int,
            isSupplement: Boolean,
            productType: Int,
            isNeedPic: Boolean = false
        ) {
            RxPermissions(activity)
                .apply {
                    setLogging(false)
                }
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        //用户已经同意该权限
                        if (aBoolean) {
                            val intent = Intent(activity, IdentifyCameraActivity::class.java)
                            intent.putParcelableArrayListExtra(EXTRA_MODEL_LIST, modelList)
                            intent.putExtra(EXTRA_SUPPLEMENT, isSupplement)
                            intent.putExtra(EXTRA_POSITION, position)
                            intent.putExtra(EXTRA_PRODUCT_TYPE, productType)
                            intent.putExtra(EXTRA_IS_NEED_PIC, isNeedPic)
                            activity.startActivityForResult(intent, requestCode)

                        } else {
                            Toast.makeText(activity, "获取相机权限失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        Log.e("Constraints", "onError",throwable)
                    }
                }, object : Action {
                    override fun run() {
                        Log.i("Constraints", "OnComplete")
                    }
                })
        }
        /**
         * Request code for gallery picks, matched in onActivityResult.
         */
        internal const val TAKE_PHOTO_CODE = 123
    }
    /**
     * Lazily creates one HandlerThread and reuses it for every photo write. onDestroy quits its
     * looper and clears the field, so a later call would start a fresh thread.
     */
    internal fun getBackgroundHandler(): Handler {
        if (mBackgroundHandler == null) {
            val thread = HandlerThread("background")
            thread.start()
            mBackgroundHandler = Handler(thread.looper)
        }
        return mBackgroundHandler!!
    }
    /**
     * Must run after setContentView because it touches the layout's views. maxImageCount is
     * settled before the adapter is built, since the adapter receives it.
     */
    private fun initView() {
        // The decor view gets extra top padding only on devices reporting the PACKAGE_INFO system
        // feature.
        if (packageManager.hasSystemFeature(PACKAGE_INFO)) {
            setPaddingWithStatusBarHeight(window.decorView)
        }
        imageLoader = ImageLoaderConfig.getImageLoader(this)
        optionalModels = intent.getParcelableArrayListExtra(EXTRA_MODEL_LIST)
        isSupplement = intent.getBooleanExtra(EXTRA_SUPPLEMENT, false)
        minImageCount = intent.getIntExtra(EXTRA_MIN, MINI_IMAGE)
        mPosition = intent.getIntExtra(EXTRA_POSITION, 0)
        isNeedPic = intent.getBooleanExtra(EXTRA_IS_NEED_PIC, false)
        // A supplement run with min 6 gives max(6, 8) = 8. Otherwise a list of 120 models raises
        // the cap to 120, and a list of 100 or fewer keeps 100.
        if (isSupplement) {
            maxImageCount = Math.max(minImageCount, MAX_IMAGE_COUNT)
        } else if ((optionalModels?.size ?: 0) > MAX_IMAGE) {
            maxImageCount = optionalModels?.size ?: 0
        }
        rcvPics.setHasFixedSize(false)
        rcvPics.addItemDecoration(
            HorizontalSpaceItemCameraDecoration(
                HPDisplayUtil.convertDIP2PX(
                    this,
                    10f
                )
            )
        )
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcvPics.layoutManager = linearLayoutManager
        mAdapter = IdentifyCameraAdapter(
            this,
            optionalModels ?: arrayListOf(),
            mPosition,
            maxImageCount
        )
        rcvPics.adapter = mAdapter
        // A tap on a thumbnail moves focus to that slot and redraws the guide and preview.
        rcvPics.addOnItemTouchListener(object : OnRecyclerItemClickListener(this) {
            override fun onItemClick(view: View, position: Int) {
                dealFocusChange(position)
            }
        })
        // INVISIBLE rather than GONE keeps the gallery button's space in the layout.
        ivGallery.visibility = if(isNeedPic) View.VISIBLE else View.INVISIBLE
        cameraView.addCallback(callback)
        cameraView.setFlash(CameraView.FLASH_OFF)
        // Runs last because it needs linearLayoutManager and mAdapter to be set.
        showNextGuide()
    }
    /**
     * With a null list or no filled slot, the activity closes at once. Otherwise the user must
     * confirm. Either way finish runs without setResult, so the caller sees a cancel.
     */
    override fun onBackPressed() {
        val isNoImage = optionalModels?.all { TextUtils.isEmpty(it.url) } ?: true
        if (isNoImage) {
            finish()
        } else {
            val builder = MaterialDialog.Builder(this).theme(Theme.LIGHT)
            builder.content("确定退出拍摄?")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive { _, _ -> finish() }
                .onNegative { materialDialog, _ -> materialDialog.dismiss() }
                .show()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initView()
        initListener()
    }
    override fun onResume() {
        super.onResume()
        // The camera starts only while the camera permission is held. A start failure is logged
        // and the activity stays open.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraView.start()
            } catch (e: Exception) {
                Log.e("Constraints", "start camera fail", e)
            }
        }
    }
    override fun onPause() {
        // The camera is stopped before super.onPause, and a failure to stop is only logged.
        try {
            cameraView.stop()
        } catch (e: Exception) {
            Log.e("Constraints", "stop camera fail", e)
        }
        super.onPause()
    }
    override fun onDestroy() {
        super.onDestroy()
        mBackgroundHandler?.looper?.quitSafely()
        mBackgroundHandler = null
    }
    /**
     * Returns the edited list under the same "modelList" key that launch used, with RESULT_OK.
     */
    private fun onPhotoBack(optionalModels: java.util.ArrayList<IdentifyOptionalModel>?) {
        val intent = Intent()
        intent.putParcelableArrayListExtra(EXTRA_MODEL_LIST, optionalModels)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
    
    private fun initListener() {
        // Completing returns the list whatever number of slots are filled; minImageCount is not
        // checked here.
        tvComplete.setOnClickListener {
            onPhotoBack(optionalModels)
        }

        btnClose.setOnClickListener {
            onBackPressed()
        }

        ivLight.setOnClickListener {
            toggleFlashMode()
            ivLight.isSelected = !ivLight.isSelected
        }

        // Gallery and delete act on the adapter's currentPosition, not on mPosition.
        ivGallery.setOnClickListener {
            dealBottomMenuSelected(mAdapter.currentPosition, 0)
        }

        ivCancel.setOnClickListener {
            dealBottomMenuSelected(mAdapter.currentPosition, 1)
        }

        ivNext.setOnClickListener {
            changeToNext()
        }

        // isTakePic turns true here and is cleared in onPictureTaken once the JPEG is written.
        captureImageButton.setOnClickListener {
            cameraView?.takePicture()
            isTakePic = cameraView!=null
        }
    }

    /**
     * A slot counts as required only when its index is below both minImageCount and the list size.
     * With min 6 and a list of 4, index 4 falls to the "辅助鉴别" branch.
     */
    private fun showNextGuide() {
        // 必拍位置显示标题、示例图和引导图，其余位置显示辅助鉴别
        if (mPosition < minImageCount && mPosition < (optionalModels?.size ?: 0)) {
            if (isSupplement) {
                tvTitle.text = optionalModels?.get(mPosition)?.title
            } else {
                tvTitle.text = ("拍摄" + (optionalModels?.get(mPosition)?.title ?: ""))
            }
            ivSample.visibility = View.VISIBLE
            imageLoader.loadImageByClumn(
                optionalModels?.get(mPosition)?.samplePicUrl,
                ivSample,
                4,
                null
            )
            val guide = optionalModels?.get(mPosition)?.guide
            if (!TextUtils.isEmpty(guide)) {
                // The guide image is shown only when a guide URL exists; switchPreviewAndPhoto
                // below may still change its visibility.
                imageLoader.loadImageNoPlaceholder(guide,ivGuide)
                ivGuide.visibility = View.VISIBLE
            }
        } else {
            ivSample.visibility = View.GONE
            tvTitle.text = "辅助鉴别"
            ivGuide.visibility = View.GONE
        }
        linearLayoutManager.isSmoothScrollbarEnabled = true
        // Scrolls the strip so the current item sits 300 px from its start edge.
        linearLayoutManager.scrollToPositionWithOffset(mPosition, 300)
        mAdapter.setPosition(mPosition)
        // Runs last so its visibility choices override the ones set above.
        switchPreviewAndPhoto(mPosition)
    }
    /**
     * Only a null url shows the capture group here. An empty url, as left by delete, shows the
     * cancel group, but switchPreviewAndPhoto, reached through showNextGuide, then resets both
     * groups using isNullOrEmpty.
     */
    private fun dealFocusChange(position: Int) {
        if (position >= 0 && position < (optionalModels?.size ?: 0)) {
            val model = optionalModels?.get(position) ?: IdentifyOptionalModel()
            if (model.url == null) {
                groupPhoto?.visibility = View.VISIBLE
                groupCancel?.visibility = View.GONE
            } else {
                groupPhoto?.visibility = View.GONE
                groupCancel?.visibility = View.VISIBLE
            }
            mPosition = position
            showNextGuide()
        } else {
            groupPhoto.visibility = View.GONE
            groupCancel.visibility = View.VISIBLE
            mPosition = position
            showNextGuide()
        }
    }
    /**
     * Only FLASH_OFF switches to torch; any other flash mode switches back to off. ivLight's
     * selected state is flipped separately by its click handler.
     */
    private fun toggleFlashMode() {
        if(cameraView!=null && cameraView.flash == CameraView.FLASH_OFF) {
            cameraView?.flash = CameraView.FLASH_TORCH
        }else {
            cameraView?.flash = CameraView.FLASH_OFF
        }
    }
    /**
     * Moves to the first slot with an empty url. With urls [a, b, "", c] it goes to 2; if every
     * slot is filled, as in [a, b], it goes to 2, the new extra slot at the list end.
     */
    private fun changeToNext() {
        var position = 0
        optionalModels?.apply {
            for (model in this) {
                if (TextUtils.isEmpty(model.url)) {
                    break
                }
                position += 1
            }
        }
        changeToPosition(position)
    }
    //定点切换
    private fun changeToPosition(position: Int) {
        mPosition = position
        mAdapter.setPosition(mPosition)
        mAdapter.notifyDataSetChanged()
        showNextGuide()
    }
    // 根据当前位置是否已有图片，切换相机预览和图片预览
    private fun switchPreviewAndPhoto(position: Int) {
        val uIDIImageModel = if (optionalModels != null && position < optionalModels!!.size) optionalModels!![position] else null
        if (uIDIImageModel == null) {
            groupPhoto.visibility = View.VISIBLE
            cameraView.visibility = View.VISIBLE
            groupCancel.visibility = View.GONE
            ivPreview.visibility = View.GONE
            tvPhotoDescription.visibility = View.GONE
        } else {
            if (uIDIImageModel.url.isNullOrEmpty()) {
                groupPhoto.visibility = View.VISIBLE
                ivGuide.visibility = View.VISIBLE
                ivSample.visibility = View.VISIBLE
                groupCancel.visibility = View.GONE
                ivPreview.visibility = View.GONE
                cameraView.visibility = View.VISIBLE
                if (TextUtils.isEmpty(uIDIImageModel.description)) {
                    tvPhotoDescription.visibility = View.GONE
                }else{
                    tvPhotoDescription.text = uIDIImageModel.description
                    tvPhotoDescription.visibility = View.VISIBLE
                }
            } else {
                groupPhoto?.visibility = View.GONE
                ivGuide.visibility = View.GONE
                ivSample.visibility = View.GONE
                groupCancel.visibility = View.VISIBLE
                ivPreview.visibility = View.VISIBLE
                tvPhotoDescription.visibility = View.GONE
// 是否是拍摄的图
                if (!uIDIImageModel.url!!.startsWith(parentPath)) {
                    cameraView.visibility = View.INVISIBLE
                }
                imageLoader.loadImageNoPlaceholder(
                        uIDIImageModel.url!!,
                        ivPreview!!,
                        object : ImageLoaderListener{
                            override fun onSuccess(imageView: ImageView, resource: Drawable, url: String) {
                                // 延迟隐藏相机预览
                                cameraView.postDelayed({
                                    cameraView.visibility = View.INVISIBLE
                                }, 200)
                            }

                            // If the stored image cannot load, the slot goes back to the capture
                            // state so it can be shot again.
                            override fun onError(error: Exception, url: String) {
                                cameraView?.visibility = View.VISIBLE
                                // 拍摄图片地址失效
                                groupPhoto.visibility = View.VISIBLE
                                ivGuide.visibility = View.VISIBLE
                                ivSample.visibility = View.VISIBLE
                                groupCancel.visibility = View.GONE
                                ivPreview.visibility = View.INVISIBLE
                            }
                        }
                )
            }
        }
    }
    //更换图片
    private fun dealBottomMenuSelected(photoPosition: Int, menuPosition: Int) {
        when (menuPosition) {
            0 -> selectPhotoFromGallery(photoPosition)
            1 -> {
                try {
                    // 删除文件
                    val url = optionalModels?.get(photoPosition)?.url
                    // Only photos taken here, under parentPath, are deleted; a gallery photo stays.
                    if (url != null && url.startsWith(parentPath)) {
                        FileUtil.deleteFile(url)
                    }
                } catch (e: Exception) {
                    // A failed file delete is only printed; the slot is still cleared below.
                    e.printStackTrace()
                }
                // An extra slot is removed entirely and focus jumps to the list end. With min 6
                // and 8 entries, deleting at 7 leaves 7 entries and mPosition 7. A required slot
                // stays in place with its url set to "".
                if (mPosition >= minImageCount) {
                    optionalModels?.removeAt(photoPosition)
                    mPosition = optionalModels?.size?:0
                } else {
                    mPosition = photoPosition
                    optionalModels?.get(mPosition)?.url = ""
                }
                mAdapter.setPosition(mPosition)
                mAdapter.notifyDataSetChanged()
                showNextGuide()
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only gallery results with RESULT_OK are handled, and only the first selected item is
        // used; maxSelectNum(1) limits the pick to one.
        if(resultCode== Activity.RESULT_OK && (requestCode== TAKE_PHOTO_CODE)) {
            var selectList = PictureSelector.obtainMultipleResult(data)
            changeImage(selectList?.get(0))
        }
    }
    /**
     * The result arrives in onActivityResult under TAKE_PHOTO_CODE, and the target slot is read
     * from the adapter's currentPosition at that time.
     */
    private fun selectPhotoFromGallery(position: Int) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .previewImage(true)
                .forResult(TAKE_PHOTO_CODE)
    }
    /**
     * A null pick is ignored. Otherwise the pick's path, width and height go into the current
     * slot.
     */
    private fun changeImage(model : LocalMedia?) {
        if (model==null) {
            return
        }
        fillImage(mAdapter.currentPosition,model.path,model.width,model.height)
    }
    /**
     * Sends the path and slot index to Flutter as "take_image". If methodChannel is null, nothing
     * is sent.
     */
    private fun sendMessage2Flutter(path:String,index:Int) {
        val map = HashMap<String,Any>()
        map["imageUrl"] = path
        map["index"] = index
        DuMediaPlugin.methodChannel?.invokeMethod("take_image",map);
    }
    /**
     * An index at or past the list end but below maxImageCount appends a new untitled model. With
     * 6 entries and a cap of 100, index 6 becomes entry 6. An index at or above the cap is clamped
     * to cap minus 1 and overwrites that slot; with a cap of 8, index 8 overwrites slot 7.
     */
    private fun fillImage(pos: Int, url: String = "", w: Int = 0, h: Int = 0) {
        var position = pos
        if (position >= (optionalModels?.size?:0) && position < maxImageCount) {
            // 超出已有数量时追加新图
            val uCImageModel = IdentifyOptionalModel()
            uCImageModel.width = w
            uCImageModel.height = h
            uCImageModel.url = url
            uCImageModel.title = ""
            optionalModels?.add(uCImageModel)
        } else {
            position = if(position >= maxImageCount) maxImageCount - 1 else position
            optionalModels?.get(position)?.url = url
            optionalModels?.get(position)?.width = w
            optionalModels?.get(position)?.height = h
        }
        mPosition = position
        mAdapter.setPosition(mPosition)
        // The index sent is the adapter's currentPosition, read after setPosition.
        sendMessage2Flutter(url,mAdapter.currentPosition)
        mAdapter.notifyDataSetChanged()
        showNextGuide()
    }
    /**
     * Only onPictureTaken and updatePreviewSize add behavior; the other overrides only call super.
     */
    private val callback = object : CameraView.Callback() {
        override fun onCameraOpened(cameraView: CameraView?) {
            super.onCameraOpened(cameraView)
        }
        override fun onCameraClosed(cameraView: CameraView?) {
            super.onCameraClosed(cameraView)
        }
        override fun onCameraError(cameraView: CameraView?) {
            super.onCameraError(cameraView)
        }
        // The JPEG bytes are written off the main thread as picture_<millis>.jpg in the send-image
        // directory. After the reload, the copy saved to the gallery replaces the temporary file,
        // which is deleted. fillImage is posted to the decor view so it runs on the main thread
        // and uses mPosition as it is at that moment.
        override fun onPictureTaken(cameraView: CameraView, data: ByteArray) {
            super.onPictureTaken(cameraView, data)
            getBackgroundHandler().post {
                val ts = System.currentTimeMillis()
                val file = BitmapCropUtil.getSendImageFile()
                if (!file.exists()) {
                    file.mkdirs()
                }
                val fileName = "picture_%s.jpg"
                val pictureFile = File(file, String.format(fileName, ts.toString()))
                var output: OutputStream? = null
                try {
                    output = FileOutputStream(pictureFile)
                    output.write(data)
                    output.close()
                    
                    // The reload uses the crop parameters from updatePreviewSize, so the saved
                    // bitmap follows the visible preview area.
                    LocalImageLoader.Builder(applicationContext,parameters)
                        .load(pictureFile.absolutePath)
                        .build()
                        .startLoad(LocalImageLoader.ILoadListener { uri, bitmap ->
                            val newPath = ImageUtility.saveOriginalPictureToGallery(this@IdentifyCameraActivity, bitmap)
                            val file = File(pictureFile.absolutePath)
                            if (file.exists()){
                                file.delete()
                            }
                            window.decorView.post {
                                fillImage(mPosition, newPath)
                            }
                        }
                    )
                   
                    // Cleared as soon as the load is started, before its listener has run.
                    isTakePic = false
                } catch (e: IOException) {
                    // A failed write is logged and no slot changes.
                    Log.w("Constraints", "Cannot write to $pictureFile", e)
                } finally {
                    try {
                        // On success the stream was already closed above. Closing again here
                        // covers the path where the write threw.
                        output?.close()
                    } catch (e: IOException) {
                        // Ignore
                    }
                }
            }
        }
        // margin is half the difference between the view's height and width. A 1080×1440 view
        // gives 180, and with a 200 px tool bar the top margin becomes 20. With a 1440×1080
        // preview, start is 180, end is 180 + 1440 = 1620, and startRatio is 180 / 1080 ≈ 0.167.
        override fun updatePreviewSize(cameraView: CameraView, previewSize: Size) {
            super.updatePreviewSize(cameraView, previewSize)
            val width = previewSize.width
            val height = previewSize.height
            isWidthL = width > height
            val margin =
                    (cameraView.measuredHeight - cameraView.measuredWidth) / 2
            val lp = cameraView.layoutParams as RelativeLayout.LayoutParams
            val rlTool = findViewById<RelativeLayout>(R.id.rlTools)
            val heightTool = rlTool.measuredHeight
            lp.topMargin = heightTool - margin
            parameters = ImageParameters()
            parameters?.mPreviewWidth = previewSize.width
            parameters?.mPreviewHeight = previewSize.height
            parameters?.start = margin
            parameters?.end = margin + previewSize.width
            parameters?.run {
                startRatio = parameters!!.start.toFloat() / parameters!!.mPreviewHeight
            }
        }
    }
    /**
     * Stays null until the camera first reports a preview size.
     */
    private var parameters:ImageParameters? = null
    private var isTakePic:Boolean = false   // 拍照了
    private var isWidthL :Boolean = false   // 预览界面长度大于宽度
    /**
     * Computed once when the activity is constructed. The comparisons above use it as a path
     * prefix.
     */
    private val parentPath = BitmapCropUtil.getSendImageFile().absolutePath
    /**
     * Read from the intent. It selects plain titles in showNextGuide and the min-or-8 cap in
     * initView.
     */
    var isSupplement = false
    /**
     * Adds the status bar height to the existing top padding, so each call pushes the content down
     * again. initView calls it once.
     */
    private fun   setPaddingWithStatusBarHeight(view: View) {
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + StatusBarUtil.getStatusBarHeight(applicationContext),
            view.paddingRight,
            view.paddingBottom
        )
    }

}
