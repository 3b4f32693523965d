package plugin.livingroom

import com.blankj.utilcode.util.d_2
import com.pelvavex.live.bean.ZGLEnumVideoType
import com.pelvavex.live.util.PelvavexLiveSDK
import ja.a_2
import sa.j_2
import sa.k_2

class LivingRoomPlugin: a_2, k_2.c_2 {

  lateinit var channel : k_2

  override fun onAttachedToEngine(flutterPluginBinding: a_2.b_2) {
    channel = k_2(flutterPluginBinding.b(), "livingroom")
    channel.e(this)
  }

  override fun onDetachedFromEngine(binding: a_2.b_2) {
    channel.e(null)
  }

  override fun onMethodCall(call: j_2, result: k_2.d_2) {
    if (call.a == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if (call.a == "roomData") {
      // A missing or mistyped argument throws a cast exception, which is only logged, so the SDK
      // never starts.
      try {
        val roomNo = (call.b as Map<*, *>)["name"] as String
        val uid = (call.b as Map<*, *>)["uid"] as Int
        val pwd = (call.b as Map<*, *>)["pwd"] as String
        val isLive = (call.b as Map<*, *>)["isLive"] as Boolean
        val liveType = (call.b as Map<*, *>)["liveType"] as Int

        // isLive chooses live or playback; liveType 1 picks the small-class variant, and any other
        // value picks the plain one.
        val biz = if (isLive) {
          if (liveType==1) ZGLEnumVideoType.SMALLCLASS else ZGLEnumVideoType.LIVE
        } else {
          if (liveType==1) ZGLEnumVideoType.SC_PLAYBACK else ZGLEnumVideoType.PLAYBACK
        }
        // uid arrives as Int but is passed on as a string.
        PelvavexLiveSDK.with(com.blankj.utilcode.util.a_2.a(), roomNo,uid.toString(),pwd,biz)
          .start()

      }catch (e: Exception){
        d_2.j("当前环境是否是测试环境》》》》》》》》111111》》》》》$e")
      }

    } else {
      result.notImplemented()
    }
  }

}
