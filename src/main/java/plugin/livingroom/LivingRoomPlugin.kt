/*
 * Bridges a Flutter method channel named "livingroom" to a live-streaming SDK. Flutter calls reach
 * onMethodCall, which either reports the Android release or reads room arguments, picks a video
 * type and starts the SDK on the top activity. onAttachedToEngine must run before any call, since
 * it creates the channel and registers this handler.
 */
package plugin.livingroom

import com.blankj.utilcode.util.LogUtils
import com.pelvavex.live.bean.ZGLEnumVideoType
import com.pelvavex.live.util.PelvavexLiveSDK
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LivingRoomPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {

  lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "livingroom")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if (call.method == "roomData") {
      // A missing or mistyped argument throws a cast exception, which is logged and returned as an
      // error, so the SDK never starts.
      try {
        val roomNo = (call.arguments as Map<*, *>)["name"] as String
        // uid arrives as an Int and is handed to the SDK as a string.
        val uid = (call.arguments as Map<*, *>)["uid"] as Int
        val pwd = (call.arguments as Map<*, *>)["pwd"] as String
        val isLive = (call.arguments as Map<*, *>)["isLive"] as Boolean
        val liveType = (call.arguments as Map<*, *>)["liveType"] as Int

        // Any liveType other than 1 takes the second branch, so isLive true with liveType 1 gives
        // SMALLCLASS, and isLive false with liveType 2 gives PLAYBACK.
        val biz = if (isLive) {
          if (liveType==1) ZGLEnumVideoType.SMALLCLASS else ZGLEnumVideoType.LIVE
        } else {
          if (liveType==1) ZGLEnumVideoType.SC_PLAYBACK else ZGLEnumVideoType.PLAYBACK
        }
        PelvavexLiveSDK.with(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), roomNo,uid.toString(),pwd,biz)
          .start()

      }catch (e: Exception){
        LogUtils.e("当前环境是否是测试环境》》》》》》》》111111》》》》》$e")
        result.error("roomData", e.toString(), null)
        return
      }
      // Success carries a null payload and is sent once start() returns.
      result.success(null)

    } else {
      result.notImplemented()
    }
  }

}
