package com.pelvavex.live.api.drawStudentNetWork;

import android.content.Context;

import com.pelvavex.live.api.zgLiveNetWork.ZGLAPIConstants;
import com.pelvavex.live.api.zgLiveNetWork.ZGLCommonHeaders;
import com.pelvavex.live.api.zgLiveNetWork.ZGLResponseBean;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryBean;
import com.pelvavex.live.bean.lotterybean.ZGLLotteryHistoryBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * One Retrofit proxy of the lottery (draw) API for the process, built on the first getInstance
 * against DrawStudentConstants' host, with the live API's common headers.
 */
public class DrawStudentRetrofitManager {

    private static final long TIME_OUT = 30 * 1000;

    private static volatile DrawStudentApi drawApi;

    private static Context mContext;

    /**
     * The lottery API. Bodies are JSON (DrawStudentConstants.MEDIA_TYPE_JSON).
     */
    public interface DrawStudentApi {
        /**
         * Lotteries of a room ({roomId, drawStatus, ssoId}).
         */
        @POST("api/draw/simple_list")
        Observable<retrofit2.Response<ZGLResponseBean<ZGLLotteryBean>>> liveDrawSimpleList(@Body RequestBody body);

        /**
         * A student's lottery history counts ({roomId, ssoId}).
         */
        @POST("api/draw/history")
        Observable<retrofit2.Response<ZGLResponseBean<ZGLLotteryHistoryBean>>> getLotteryHistory(@Body RequestBody body);
    }

    public static DrawStudentApi getInstance(Context context) {
        if (drawApi == null) {
            synchronized (DrawStudentRetrofitManager.class) {
                if (context != null) {
                    mContext = context.getApplicationContext();
                }
                if (drawApi == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                            .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request request = chain.request().newBuilder()
                                            .headers(Headers.of(ZGLCommonHeaders.getCommonHeaders(mContext)))
                                            .build();
                                    return chain.proceed(request);
                                }
                            });
                    ZGLAPIConstants.addPointHereInterceptor(builder);
                    drawApi = new Retrofit.Builder()
                            .baseUrl(DrawStudentConstants.getHost())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                            .client(builder.build())
                            .build()
                            .create(DrawStudentApi.class);
                }
            }
        }
        return drawApi;
    }
}
