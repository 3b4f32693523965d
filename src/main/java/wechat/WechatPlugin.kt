/*
 * Bridges a Flutter method channel to WeChat, Alipay and a live SDK on Android. onMethodCall sends
 * each method name to a helper and replies with that helper's return value, which is null on
 * success or a Chinese message when the needed app is missing. The payment, ad and
 * customer-service helpers check that WeChat or Alipay is installed, then open a mini program, a
 * customer-service chat or an Alipay URL. Sharing downloads a cover image on a new thread, shrinks
 * it to a 500x400 JPEG thumbnail and sends a mini-program card to a chat. agreePrivacy registers
 * the app with WeChat and starts the live SDK, while the other helpers build their own IWXAPI
 * instances and never read the wxApi field.
 */
package wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.pelvavex.live.util.PelvavexLiveSDK
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The context field serves the pay, ad and Alipay helpers; the share, customer-service and privacy
 * helpers take a Context parameter, which onMethodCall fills with this same field.
 */
class WechatPlugin(private var context: Context) : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Passed to every WXAPIFactory.createWXAPI call and to registerApp; the companion reads it
     * through the plugin instance when sharing.
     */
    private val appId = "YOUR_WECHAT_APP_ID"
    /**
     * Only agreePrivacy sets it to true, and nothing here resets it; other code can read it but
     * not write it.
     */
    var privacyAgreed = false
        private set
    /**
     * Stays null until agreePrivacy creates and registers it; the refresh receiver registers it
     * again.
     */
    private var wxApi: IWXAPI? = null
    /**
     * agreePrivacy checks whether this is null to decide if a receiver still needs registering.
     */
    private var refreshReceiver: BroadcastReceiver? = null

    /**
     * Null until onAttachedToEngine creates it.
     */
    var channel: MethodChannel? = null
        private set

    // 辅助方法：生成交易ID
    fun buildTransaction(type: String?): String {
        // A non-null type is returned unchanged, so the share uses "miniProgram" as its
        // transaction; only a null type falls back to the current time in milliseconds.
        return type ?: System.currentTimeMillis().toString()
    }

    /**
     * Reads the bounds filled by a decode with inJustDecodeBounds and returns 1 when the image
     * already fits. Example: a 2000x1200 image with a 500x400 target gives heightRatio 3.0 and
     * widthRatio 4.0, so the result is 4 and the image decodes to 500x300.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        var inSampleSize = 1

        if (height > reqHeight || options.outWidth > reqWidth) {
            val heightRatio = height.toFloat() / reqHeight
            val widthRatio = options.outWidth.toFloat() / reqWidth
            // The larger ratio is truncated, so 2.2 becomes 2, and the decoded image can still be
            // a little larger than the target. For small values the shifts change nothing: 4 shl 1
            // is 8, and 8 shr 1 is 4.
            inSampleSize = (if (heightRatio > widthRatio) heightRatio.toInt() else widthRatio.toInt()) shl 1 shr 1
        }

        return inSampleSize
    }

    /**
     * A null or empty name returns false without asking the package manager; otherwise the result
     * is true when getApplicationInfo finds the package.
     */
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }
        return try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Asks the SDK first; only when it reports WeChat missing does it scan the installed packages
     * for WeChat's package name. A match in either check gives true.
     */
    fun isWeChatInstalled(context: Context): Boolean {
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
        if (!msgApi.isWXAppInstalled) {
            val packageManager = context.packageManager
            val packageInfoList = packageManager.getInstalledPackages(0)
            var weixin = false
            var i = 0
            val size = packageInfoList.size
            while (i < size) {
                val pn = packageInfoList[i].packageName
                if (pn == "com.tencent.mm") {
                    weixin = true
                    break
                }
                i++
            }
            return weixin
        }
        return true
    }

    fun agreePrivacy(context: Context): String? {
        Log.d("dev****dev----", "同意了隐私协议")
        privacyAgreed = true

        // The third argument asks the SDK to check app signatures.
        wxApi = WXAPIFactory.createWXAPI(context, appId, true)
        wxApi?.registerApp(appId)

        // This receiver is registered on the first call to agreePrivacy only.
        if (refreshReceiver == null) {
            refreshReceiver = object : BroadcastReceiver() {
                override fun onReceive(context1: Context?, intent: Intent?) {
                    wxApi?.registerApp(appId)
                }
            }
            // Each refresh broadcast from WeChat registers the app id again.
            context.registerReceiver(refreshReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        }
        // Runs on every call, not only the first, using the application context and the debug
        // flag.
        PelvavexLiveSDK.init(Utils.getApp(), AppUtils.isAppDebug());
        LogUtils.e("当前环境是否是测试环境》》》》》》》》》》》》"+AppUtils.isAppDebug())
        // Always null, so Flutter receives null for this method.
        return null;
    }

    fun toWxPay(orderInfo: String): String? {
        if (isWeChatInstalled(context)) {
            val msgApi: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_PAY_MINI_PROGRAM_ID"
            // orderInfo becomes the page's query string without encoding; for example, "id=7"
            // gives "pages/orderDetail/orderDetail?id=7".
            req.path = "pages/orderDetail/orderDetail?$orderInfo"
            req.miniprogramType = 0
            msgApi.sendReq(req)
        } else {
            return "您还没有安装微信！"
        }
        return null;
    }

    fun aliPay(orderInfo: String): String? {
        if (isPackageInstalled(context, "com.eg.android.AlipayGphone")) {
            // Encoded twice, so the query survives as one parameter of the outer URL. Example:
            // "a=1" becomes "payinfo=a%3D1" and then "payinfo%3Da%253D1".
            val encodedOrderInfo: String = URLEncoder.encode("payinfo=" + URLEncoder.encode(orderInfo, "UTF-8"), "UTF-8")
            val openAlipayUrl = ("alipays://platformapi/startapp?appId="
                    + "YOUR_ALIPAY_APP_ID" + "&page=pages/" + "orderDetail/orderDetail" + "&thirdPartSchema=" + URLEncoder.encode("alipay.example.app://", "UTF-8") + "&query=" + encodedOrderInfo)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(openAlipayUrl))
            context.startActivity(intent)
        } else {
            return "您还没有安装支付宝！"
        }
        return null;
    }

    fun toShareWxPage(context: Context, call: Map<String, String>) {
        // A missing key makes the String cast throw, which ends the channel call.
        val headImag = call["hdImageData"] as String
        val title = call["title"] as String
        val goodID = call["goodsId"] as String
        val productId = call["productId"] as String
        // Only the image URL and title must be non-empty; the goods and product ids may be empty.
        if (headImag != "" && title != "") {
            // 在一个新的线程中执行网络请求和图片处理
            val thread = Thread(Runnable {
                // Passes this plugin so the companion can read appId and call the size and install
                // helpers.
                sendMiniProgramShare(headImag, this@WechatPlugin, context, title, goodID, productId)
            })
            thread.start()
        } else {
            ToastUtils.showShort("课程分享信息获取错误！")
        }
    }

    /**
     * orderInfo is not used; the request opens a fixed mini program with no page path.
     */
    fun toWxAdPage(orderInfo: String): String? {
        if (isWeChatInstalled(context)) {
            val api = WXAPIFactory.createWXAPI(context, appId)
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID"
            req.miniprogramType = 0
            api.sendReq(req)
        } else {
            return "您还没有安装微信！"
        }
        return null;
    }

    fun toWxImPage(context: Context): String? {
        if (isWeChatInstalled(context)) {
            val api: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
            // Below this support level nothing is sent, and the method still returns null.
            if (api.wxAppSupportAPI >= 671090490) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = "YOUR_CORP_ID" // 企业ID
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID" // 客服URL
                api.sendReq(req)
            }
        } else {
            return "您还没有安装微信！"
        }
        return null
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The Dart side must use this same channel name.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.pelvavex.youzhi")
        channel!!.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The channel object stays set; only its handler is removed.
        channel?.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A null method name returns before any reply is sent.
        val resultStr = when (call.method ?: return) {
            "onPrivacyAgreed" -> {
                agreePrivacy(context)
            }

            "toWXPay" -> {
                // arguments must be a String here, or the cast throws.
                toWxPay(call.arguments as String)
            }

            "toAlipay" -> {
                aliPay(call.arguments as String)
            }

            "toShareWXPage" -> {
                toShareWxPage(context, call.arguments as Map<String, String>)
                // The share runs on its own thread; Flutter gets null at once.
                null
            }

            "toWXAdPage" -> {
                toWxAdPage("call.arguments as String")
            }

            "toWXImPage" -> {
                toWxImPage(context)
            }

            else -> {
                // Unknown method names return without calling result, so no reply reaches Dart.
                return
            }
        }
        // Each handled branch replies once, with either null or an error message.
        result.success(resultStr)
    }

    /**
     * The companion is built on SingletonHolder with the constructor reference. It also holds the
     * share worker, which is private but can be reached from the class body.
     */
    companion object : SingletonHolder<WechatPlugin, Context>(::WechatPlugin) {
        /**
         * Runs on the thread started by toShareWxPage, because execute blocks until the download
         * ends.
         */
        private fun sendMiniProgramShare(headImag: String, plugin: WechatPlugin, context: Context, title: String, goodID: String, productId: String) {
            val client = OkHttpClient()

            // 发起 GET 请求
            val request = Request.Builder()
                .url(headImag)
                .build()

            try {
                // 执行请求
                val response: Response = client.newCall(request).execute()
                // A failed status is logged, a toast shown and the share stops.
                if (!response.isSuccessful) {
                    println("Failed to fetch data with status code: " + response.code)
                    ToastUtils.showShort("课程分享失败！")
                    response.close()
                    return
                }

                // 读取响应体内容并转换为字节数组
                val responseBody = response.body
                // When the body is null, imageBytes is null, and the method ends without a toast
                // or share.
                val imageBytes = responseBody?.bytes()

                // 如果imageBytes不为null，则继续处理
                if (imageBytes != null) {
                    // 使用BitmapFactory的Options设置缩放比例
                    val options = BitmapFactory.Options()
                    // This first pass fills in only the width and height, without allocating
                    // pixels.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)

                    // 设置一个期望的图片最大宽度和高度
                    val maxWidth = 500
                    val maxHeight = 400
                    options.inSampleSize = plugin.calculateInSampleSize(options, maxWidth, maxHeight)
                    options.inJustDecodeBounds = false

                    // 将图片缩放到maxWidth
                    val scaledBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
                    val scaledWidth = 500
                    val scaledHeight = 400
                    // Forces exactly 500x400 whatever the source proportions are, so images with
                    // other proportions are stretched.
                    val scaledBitmapFinal = Bitmap.createScaledBitmap(scaledBitmap, scaledWidth, scaledHeight, true)

                    // 将缩放后的Bitmap转换为字节数组
                    val baos = ByteArrayOutputStream()
                    // Compresses to JPEG at quality 80; the resulting bytes become the card's
                    // thumbnail.
                    scaledBitmapFinal.compress(Bitmap.CompressFormat.JPEG, 80, baos)
                    var byteArray = baos.toByteArray()
                    // WeChat is checked only after the download, so the image is fetched even when
                    // WeChat is missing.
                    if (plugin.isWeChatInstalled(context)) {
                        val api: IWXAPI = WXAPIFactory.createWXAPI(context, plugin.appId)
                        val miniProgramObj = WXMiniProgramObject()
                        miniProgramObj.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
                        miniProgramObj.miniprogramType = 0 // 正式版：0，测试版：1，体验版：2
                        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID" // 小程序原始id
                        val msg = WXMediaMessage(miniProgramObj)
                        msg.title = title // 课程标题
                        msg.description = ""
                        miniProgramObj.path = "pagesA/courseDetails/courseDetails?goodsId=$goodID&productId=$productId" // 小程序页面路径
                        val req = SendMessageToWX.Req()
                        req.transaction = plugin.buildTransaction("miniProgram")
                        req.message = msg
                        req.message.thumbData = byteArray
                        LogUtils.e("当前环境》》》》》》》》》》》》"+headImag)
                        LogUtils.e("当前环境》》》》》》》》》》》》"+title)
                        LogUtils.e("当前环境》》》》》》》》》》》》"+goodID)
                        LogUtils.e("当前环境》》》》》》》》》》》》"+productId)
                        // WXSceneSession sends the card to a chat chosen by the user, not to the
                        // moments feed.
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        api.sendReq(req)
                    } else {
                        ToastUtils.showShort("您还没有安装微信！")
                    }
                }

            } catch (e: java.lang.Exception) {
                println("Error fetching data from URL: " + e.message)
                ToastUtils.showShort("课程分享失败！")
            }
        }
    }
}
