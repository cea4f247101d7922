/*
 * Connects a Flutter method channel to DuUploader: onMethodCall checks the uploadFilesByPath
 * arguments, picks an endpoint from the token map's role and calls uploadImages, which builds
 * UploadParams and a rename rule for each file. Progress goes out over a separate event channel
 * through events, which is set only while a listener is subscribed, and the result goes back
 * through the call's Result. Generated names fall back to DuDisplayUtil's cached screen size,
 * which this class's init fills before any call arrives.
 */
package renmero.torveria.com.du_upload

import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.torveria.duapp.libs.upload.DuUploader
import com.torveria.duapp.libs.upload.IUploadListener
import com.torveria.duapp.libs.upload.RenameIntercept
import com.torveria.duapp.libs.upload.UploadFile
import com.torveria.duapp.libs.upload.UploadParams
import com.torveria.duapp.libs.upload.UploadParams.Token
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import java.io.File
import java.net.URLDecoder
import java.util.Calendar

class RenmeRoPlugin(private val registrar: Registrar) : MethodCallHandler {
  /**
   * Current progress sink; while it is null, progress values are dropped.
   */
  private var events: EventSink? = null

  companion object {

    /**
     * Each registration creates one plugin, and its init also binds the progress event channel.
     */
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), METHOD_CHANNEL_NAME)
      channel.setMethodCallHandler(RenmeRoPlugin(registrar))
    }

    private const val TAG = "RenmeRoPlugin"
    private const val METHOD_NAME_UPLOAD = "uploadFilesByPath"
    private const val METHOD_CHANNEL_NAME = "du_upload"
    private const val EVENT_CHANNEL_NAME = "du_upload_progress"
    private const val METHOD_UPLOAD_ARGUMENT_PATH = "filePaths"
    private const val METHOD_UPLOAD_ARGUMENT_TOKEN = "aliToken"
    private const val METHOD_UPLOAD_ARGUMENT_TOKEN_KEY = "AccessKeyId"
    private const val METHOD_UPLOAD_ARGUMENT_TOKEN_SECRET = "AccessKeySecret"
    private const val METHOD_UPLOAD_ARGUMENT_TOKEN_TOKEN = "SecurityToken"
    private const val METHOD_UPLOAD_ARGUMENT_REMOTE_PATH = "remotePath"
    private const val METHOD_UPLOAD_ARGUMENT_RENAME_FILE_NAME = "renameFileName"
    private const val METHOD_UPLOAD_ARGUMENT_USER_ID = "userId"
    private const val METHOD_UPLOAD_ERROR_CODE_ILLEGAL = "100"
    private const val METHOD_UPLOAD_ERROR_MSG_ILLEGAL = "Miss arguments"
    private const val METHOD_UPLOAD_ERROR_CODE_FAILED = "101"

  }

  init {
    EventChannel(registrar.messenger(), EVENT_CHANNEL_NAME).setStreamHandler(object :
      EventChannel.StreamHandler {
      override fun onListen(arguments: Any?, sink: EventSink?) {
        events = sink
      }

      override fun onCancel(arguments: Any?) {
        events = null
      }
    })
    // Fills the screen size used when a file's image bounds read as 0.
    DuDisplayUtil.init(registrar.activeContext())
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == METHOD_NAME_UPLOAD) {
      try {
        // Safe casts turn a wrong top-level type into null and then the error-100 reply; the types
        // of elements and values are not checked here.
        val paramsMap = call.argument<Any>(METHOD_UPLOAD_ARGUMENT_TOKEN) as? Map<String, Any>
        val filePaths = call.argument<Any>(METHOD_UPLOAD_ARGUMENT_PATH) as? List<String>

        val remote = call.argument<String>(METHOD_UPLOAD_ARGUMENT_REMOTE_PATH)
        val fileName = call.argument<String>(METHOD_UPLOAD_ARGUMENT_RENAME_FILE_NAME)
        val userId = call.argument<String>(METHOD_UPLOAD_ARGUMENT_USER_ID)

        // A missing role, or a missing token map, counts as 1 and takes the default endpoint,
        // while a non-Int role throws ClassCastException and is caught below; for example, role 4
        // picks endpointHK and role 2 picks endpoint.
        val role = (paramsMap?.get("role")?: 1) as Int
        val endPoint = when (role){
          4 -> UploadConfig.endpointHK
          else -> UploadConfig.endpoint
        }

        if (paramsMap == null || filePaths == null || userId == null) {
          result.error(
            METHOD_UPLOAD_ERROR_CODE_ILLEGAL,
            METHOD_UPLOAD_ERROR_MSG_ILLEGAL,
            null
          )
        } else {
          uploadImages(
            false,
            endPoint,
            filePaths,
            paramsMap,
            userId,
            remote,
            fileName,
            object : IUploadListener {
              override fun onStart() {}
              override fun onProgress(progress: Float) {
                events?.success(progress)
              }

              override fun onSuccess(resultPaths: List<String>?) {
                if (resultPaths == null) return
                result.success(resultPaths)
              }

              override fun onFailed(throwable: Throwable?) {
                result.error(
                  METHOD_UPLOAD_ERROR_CODE_FAILED,
                  throwable?.message,
                  null
                )
              }
            })
        }
      } catch (e: ClassCastException) {
        // This also catches a ClassCastException from buildUploadToken when a credential value is
        // not a String.
        Log.d(TAG, e.message)
        result.error(
          METHOD_UPLOAD_ERROR_CODE_ILLEGAL,
          METHOD_UPLOAD_ERROR_MSG_ILLEGAL,
          null
        )
      }
    } else {
      result.notImplemented()
    }
  }


  private fun uploadImages(isCrop: Boolean, endpoint: String, filePaths: List<String>, paramsMap: Map<String, Any>, userId: String,
                           remotePath: String?, remoteFileName: String?, uploadListener: IUploadListener) {
    val params = UploadParams().apply {
      setEndPoint(endpoint)
      setFiles(buildUploadFiles(filePaths, isCrop))
      setToken(buildUploadToken(paramsMap))
      // A null or empty remotePath falls back to the year-based default folder.
      setBufferPath(if (TextUtils.isEmpty(remotePath)) buildUploadFilePath() else remotePath)
    }
    DuUploader.upload(
      registrar.activity(), params,
      uploadListener, object : RenameIntercept {
        // A non-empty renameFileName is returned for every file, so all files in the batch get
        // that same name; otherwise a name is built for each file.
        override fun getNewFileName(file: File): String? {
          return if (!TextUtils.isEmpty(remoteFileName)) remoteFileName else buildFileName(userId, file)
        }

      })
  }

  /**
   * Example: userId 42, model "Pixel 5" and an 800x600 file of 2048 bytes give
   * 42_modelPixel5model_byte2048byte_<hash>_du_android_w800_h600.png, where <hash> is HPMd5.MD5 of
   * the absolute path; the extension is always .png.
   */
  private fun buildFileName(userId: String, file: File): String {
    val builder = StringBuilder()
        // 拼接id
    builder.append(userId)
        // 拼接分割符
           .append("_")
        // 拼接手机型号
           .append("model");
        // 文件名不能有空格
    try {
      // Trimming drops leading and trailing spaces and control characters; URLDecoder also turns +
      // into a space, and if decoding fails the model part is left out, giving modelmodel.
      val model = Build.MODEL.trim { it <= ' ' }
      builder.append(URLDecoder.decode(model, "UTF-8"))
    } catch (ignored: Exception) {
    }
    builder.append("model")
    builder.append("_")
    builder.append("byte")
    builder.append(file.length())
    builder.append("byte")
    builder.append("_")
    // 拼接MD5
    builder.append(HPMd5.MD5(file.absolutePath))
    // 获取图片宽高
    val options = BitmapFactory.Options()
    // Only the header is read to fill outWidth and outHeight, and no bitmap is allocated.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file.absolutePath, options)
    // A width or height of 0 falls back to the cached screen size, which is itself 0 if init got
    // no context.
    val imageWidth = if (0 == options.outWidth) DuDisplayUtil.screenW else options.outWidth
    val imageHeight = if (0 == options.outHeight) DuDisplayUtil.screenH else options.outHeight
    builder.append("_du_android_w").append(imageWidth).append("_").append("h").append(imageHeight)
    builder.append(".png")
    // Removes every space, including any in userId or the decoded model.
    return builder.toString().replace(" ", "")
  }

  private fun buildUploadFiles(filePaths: List<String>, needCompress: Boolean): List<UploadFile> {
    val fileResult = ArrayList<UploadFile>()
    filePaths.forEach {
      // The same flag goes to every file; onMethodCall always passes false.
      fileResult.add(UploadFile(it, needCompress))
    }
    return fileResult
  }

  private fun buildUploadToken(paramsMap: Map<String, Any>): Token {
    // An absent key gives a null credential.
    val token = paramsMap[METHOD_UPLOAD_ARGUMENT_TOKEN_KEY] as String?
    val secret = paramsMap[METHOD_UPLOAD_ARGUMENT_TOKEN_SECRET] as String?
    val secureToken = paramsMap[METHOD_UPLOAD_ARGUMENT_TOKEN_TOKEN] as String?
    return Token(token, secret, secureToken)
  }

  private fun buildUploadFilePath(): String {
    val path = StringBuilder()
    // Produces pink/<current year>/image, with the year taken in the default time zone.
    path.append("pink").append("/")
        .append(Calendar.getInstance()[Calendar.YEAR]).append("/").append("image")
    return path.toString()
  }

}
