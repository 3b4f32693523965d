/*
 * Hosts video output in a black root layout that moves between this view (full screen) and an
 * external container (normal screen), with the render view and the controller as its children.
 * initView builds the root layout, a surface callback and the render view, in that order. When the
 * render view reports a new surface, the callback stores its holder and binds it to the video
 * player through bindSurface. setController needs initView to have run first, since it adds to the
 * root layout. setMediaPlayer detaches the root layout, and showMediaPlayer reattaches it to
 * whichever parent isInRootLayout names.
 */
package tv.brisazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Locale;

import video.player.VideoPlayer;
import video.player.LogUtil;
import video.player.PlayerController;

import tv.ijk.media.player.IRenderView;
import tv.ijk.media.player.SurfaceRenderView;
import tv.ijk.media.player.TextureRenderView;

/**
 * 功能：
 *    1.包装IRenderView , 使不同的RenderView在ZGVideoView中显示
 *    2.管理ZGView中的RootLayout , 所有UI控件添加到RootLayout中
 *    3.处理UI控件的全屏等逻辑
 *
 *
 * 初始化过程：
 *       初始化RenderCallback    * 处理Render Status的回调
 *       创建RenderView          * 添加RenderView到RootLayout中
 */

public class ZGVideoView extends FrameLayout{


    /**
     * Only these values pass setAspectRatio; for example 6 is dropped and the render view keeps
     * its current ratio.
     */
    public static final int[] ASPECT_RATIOS = {0, 1, 2, 3, 4, 5};


    public String logTag = "ZGVideoView";
    public Context mContext;

    // 0: 无RenderView, 1: SurfaceRenderView, 2: TextureRenderView
    public int renderType = 2;
    /**
     * Set by showMediaPlayer and cleared by initView and setMediaPlayer; while false,
     * showMediaPlayer can run again, and neither getLastFrame nor getScreenShot captures a frame.
     */
    public boolean isMediaPlayerShown;

    public VideoPlayer mediaPlayer = null;
    public PlayerController playerController = null;

    /**
     * Holder of the current render view's surface, stored by onSurfaceCreated; while it is null,
     * bindSurface clears the player's display instead of binding.
     */
    public IRenderView.ISurfaceHolder surfaceHolder = null;
    public IRenderView.IRenderCallback renderCallback;

    /**
     * Parent of the root layout in normal-screen mode, supplied by setMediaScreen; while it is
     * null, enterNormalScreen does nothing.
     */
    public FrameLayout normalScreenContainer;
    public FrameLayout rootLayout;  // UI
    public IRenderView renderView;  // RenderView
    public ImageView backView;
    public boolean isLocked = false;
    /**
     * True when rootLayout is a direct child of this view rather than of normalScreenContainer;
     * each move of rootLayout updates it, so the next move removes the layout from the right
     * parent.
     */
    public boolean isInRootLayout = false;


    public ZGVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    /**
     * 设置RenderView , 如果已有RenderView，先移除已有的RenderView , 再进行替换
     *
     * @param view 设置为新的RenderView
     */
    private void setRenderView(IRenderView view) {
            // The old view's callback is removed before the reference is dropped, so surface
            // events from a replaced view no longer reach this instance.
            if (renderView != null) { //ZGView 初始化时为null

                View renderUIView = renderView.getView();
                renderView.removeRenderCallback(renderCallback); //删除已有的现在RenderView
                renderView = null;

                if(rootLayout!=null) // ZGView UI 初始化没做好
                    rootLayout.removeView(renderUIView);
            }

            // A null view (renderType 0) leaves no render view at all, so showMediaPlayer later
            // returns before marking the player shown.
            if (view == null)
                return;

            renderView = view;

            if(rootLayout!=null) {
                View uiView = renderView.getView();
                // Wrap-content with centre gravity places the render view in the middle of the
                // black root layout at whatever size it measures itself.
                uiView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                rootLayout.addView(uiView); // ***** Add renderView
            }

            // onSurfaceCreated compares the holder's view with renderView, so renderView must
            // already point at the new view before any event can arrive.
            renderView.addRenderCallback(renderCallback); //***** Set ZGView's RenderCallBack
    }

    /**
     * 功能： 绑定Surface到MediaPlayer，在Surface被创建时调用
     */
    public final void bindSurface()
    {
        if (mediaPlayer == null)
            return;

        if (surfaceHolder == null) { // * 尚无Surface
            mediaPlayer.clearDisplay();
        } else { // * Media Player bindSurface

            // Binding is skipped while the wrapped player is missing or idle; the holder stays
            // stored, so a later bindSurface call can still bind it.
            if(mediaPlayer.getMediaPlayer()==null || mediaPlayer.isIdle())
                return;

            surfaceHolder.bindToMediaPlayer(mediaPlayer.getMediaPlayer());
            LogUtil.log(1, logTag, "bindToMediaPlayer\n");
        }
    }

    public void enterNormalScreen()
    {
        // * Normal screen display the rootLayout

        LogUtil.log(0, logTag, "enterNormalScreen");

        if(normalScreenContainer == null)
            return;

        // rootLayout is removed from its current parent, either this view or the container, before
        // being added to the container, because a view may have only one parent.
        if (isInRootLayout)
            removeView(rootLayout);
        else
            normalScreenContainer.removeView(rootLayout);

        normalScreenContainer.addView(rootLayout);

        isInRootLayout = false;

        // The controller receives mode 11 here and mode 10 in enterFullScreen and setController.
        if(playerController!=null)
            playerController.setScreenMode(11);
    }

    /**
     * 功能：如果MediaPlayer已显示，将TextureView当前画面截图显示在BackView上
     */
    public void getLastFrame()
    {
        if(backView == null)
            return;

        // A frame is taken only from a TextureRenderView and only once the player is shown;
        // otherwise the back view keeps its previous image.
        if(isMediaPlayerShown && renderView instanceof TextureRenderView)
            backView.setImageBitmap(((TextureRenderView)renderView).getBitmap());

    }

    public VideoPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public PlayerController getPlayerController() {
        return playerController;
    }


    /**
     * 功能：获得ZGView的截图
     */
    public Bitmap getScreenShot()
    {
        // Returns null until showMediaPlayer has marked the player shown, or when the render view
        // is not a TextureRenderView.
        if(isMediaPlayerShown && renderView instanceof TextureRenderView)
            return ((TextureRenderView)renderView).getBitmap();
        else
            return null;
    }

    public void enterFullScreen() {

        LogUtil.log(0, logTag, "enterNormalScreen");

        // * Full screen display the rootLayout

        if(isInRootLayout)
        {
            removeView(rootLayout); // removeView From root
            LogUtil.log(0, logTag, "removeView From NormalScreen");
        }

        // When rootLayout sat in the container it is detached first, since addView below would
        // fail on a layout that still has a parent.
        if(normalScreenContainer!=null&&!isInRootLayout)
            normalScreenContainer.removeView(rootLayout);

        addView(rootLayout);
        isInRootLayout = true;
        LogUtil.log(0, logTag, "addView To NormalScreen");
        if(playerController!=null)
            playerController.setScreenMode(10);
    }

    /**
     * 功能；初始化View内容 , Create RenderView
     */
    public void initView() {
        LogUtil.log(0, logTag, "ZGView Init");

        // On re-initialisation the previous root layout is detached from both possible parents
        // before a new one replaces it.
        if (rootLayout != null) {
            removeView(rootLayout);
            if (normalScreenContainer != null)
                normalScreenContainer.removeView(rootLayout);
        }


        // Order matters here: the root layout must exist for setRenderView to add the render view
        // to it, and the callback must be built so that setRenderView registers this new instance.
        initRootLayout();

        initRenderCallback();

        createRenderView();

        // Reset so that showMediaPlayer runs its full path again for the new layout.
        isMediaPlayerShown = false;

        requestLayout();
        invalidate();
    }

    /**
     * 功能；
     *          初始化 RenderView Callback , 监听Surface生命周期
     *
     *      OnSurfaceCreated ：当Surface 创建时，记录新的SurfaceHolder并绑定到MediaPlayer
     */
    public final void initRenderCallback() {
        // The anonymous callback reads and writes this instance's state through the static helpers
        // further down.
        renderCallback = new IRenderView.IRenderCallback() {

            /****************************************************************************
             * Surface Change call back
             */
            @Override
            public void onSurfaceChanged(IRenderView.ISurfaceHolder holder,
                                         int format, int width, int height) {
                // Events from a holder whose render view is no longer current are logged and
                // ignored; a matching change needs no action here.
                if (holder.getRenderView() != getRenderView(ZGVideoView.this)) {
                    LogUtil.log(3,getLogTag(ZGVideoView.this), "onSurfaceChanged: unmatched render callback\n");
                    return;
                }
            }


            /****************************************************************************
             * Surface Created call back
             * 绑定Surface到MediaPlayer中。
             */
            @Override
            public void onSurfaceCreated(IRenderView.ISurfaceHolder holder,
                                         int width, int height) {
                if (holder.getRenderView() != getRenderView(ZGVideoView.this)) {
                    LogUtil.log(3,getLogTag(ZGVideoView.this), "onSurfaceCreated: unmatched render callback\n");
                    return;
                }

                // A new holder replaces the stored one before binding, so bindSurface uses the
                // surface that was just created.
                if (getSurfaceHolder(ZGVideoView.this) != holder) {
                    setSurfaceHolder(ZGVideoView.this, holder);
                    LogUtil.log(1,getLogTag(ZGVideoView.this), "onSurfaceCreated: holder changed\n");
                }

                bindSurfaceForView(ZGVideoView.this);
            }

            /****************************************************************************
             * Surface Destroyed call back
             */
            @Override
            public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            }
        };
    }


    /**
     * 功能：
     *     初始化rootLayout , 所有的UI控件加入到rootLayout中，然后，将rootLayout放入ZGView中。
     */
    public final void initRootLayout()
    {
        // A fresh layout is created on each initView call; it starts as a full-size child of this
        // view, which is why isInRootLayout becomes true.
        rootLayout = new FrameLayout(mContext);
        rootLayout.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootLayout, layout);
        isInRootLayout = true;
    }


    /***************************************************************************************
     *  功能：
     *      根据renderType创建RenderView
     *      0 : 不创建RenderView
     *      1 : SurfaceRenderView
     *      2 : TextureRenderView
     */
    public final void createRenderView()
    {
        IRenderView renderUIView;

        // Any value other than 0, 1 or 2, for example 5, is logged and returns early, leaving the
        // current render view in place.
        switch (renderType) {

            case 2:
                renderUIView = new TextureRenderView(getContext()); // Default Render View
                break;

            case 0:
                renderUIView = null;
                break;

            case 1:
                renderUIView = new SurfaceRenderView(getContext());
                break;

            default:
                LogUtil.log(3,logTag, String.format(Locale.getDefault(),
                        "invalid render %d\n", renderType));
                return;

        }

        setRenderView(renderUIView);
    }


    /***************************************************************************************
     * 功能：
     *      初始化ZGView的属性
     */
    public final void initContext(Context context) {
        LogUtil.log(0, logTag, "ZGView Create");
        mContext = context;
    }

    /***************************************************************************************
     * 供RenderCallback访问ZGView内部状态的辅助方法
     ***************************************************************************************/
    public static String getLogTag(ZGVideoView v) {
        return v.logTag;
    }

    public static IRenderView getRenderView(ZGVideoView v) {
        return v.renderView;
    }

    public static IRenderView.ISurfaceHolder getSurfaceHolder(ZGVideoView v) {
        return v.surfaceHolder;
    }

    /**
     * Returns the holder it stored, so a caller can use the value directly.
     */
    public static IRenderView.ISurfaceHolder setSurfaceHolder(ZGVideoView v, IRenderView.ISurfaceHolder holder) {
        v.surfaceHolder = holder;
        return holder;
    }

    public static void bindSurfaceForView(ZGVideoView v) {
        v.bindSurface();
    }


    public void setVideoSize(int videoWidth, int videoHeight,
                             int sarNum, int sarDen) {
        // A zero width or height is ignored, so the render view keeps its last size.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        // requestLayout makes this view measure again around the render view's new size.
        if (renderView != null) {
            renderView.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    /**
     * 功能：
     *      设置BackView是否可见
     */
    public void setBackViewVisible(boolean visible)
    {
        if(backView==null)
            return;
        backView.setVisibility(visible?VISIBLE:INVISIBLE);
    }

    /**
     *
     * 功能：
     *      展示视图
     * 操作：
     *      1. MediaPlayer非空闲时清除显示;
     *      2. 根据当前所在位置进入全屏或普通屏幕
     */
    public void showMediaPlayer()
    {
        // Runs once per player: a second call returns early until setMediaPlayer or initView
        // clears isMediaPlayerShown.
        if(mediaPlayer==null||isMediaPlayerShown)
            return;

        LogUtil.log(1, logTag, "showMediaPlayer");
        if(!mediaPlayer.isIdle())
            mediaPlayer.clearDisplay();

        if(renderView==null)
            return;

        // Marked shown only when a render view exists, so with renderType 0 each call repeats the
        // checks without attaching anything.
        isMediaPlayerShown = true;

        // setMediaPlayer detached rootLayout, but isInRootLayout still names its previous parent,
        // so the layout is reattached there; right after initView that parent is this view, which
        // means full screen.
        if(isInRootLayout)
            enterFullScreen();
        else
            enterNormalScreen();
    }

    /*********************************************************************************************
     *  设置显示长宽比 , Aspect Ratios
     */
    public void setAspectRatio(int aspectRatio) {

        boolean shouldBeIncluded = false;
        for (int i = 0; i < ASPECT_RATIOS.length; ++i) {
            if (ASPECT_RATIOS[i] == aspectRatio) {
                shouldBeIncluded = true;
                break;
            }
        }
        if (!shouldBeIncluded) {
            return;
        }

        if (renderView != null) {
            renderView.setAspectRatio(aspectRatio);
        }

    }

    /**
     * 功能：设置用于显示最后一帧截图的ImageView，初始为不可见
     */
    public void setBackView(ImageView view) {
        // The view must be non-null; it stays hidden until setBackViewVisible shows it.
        backView = view;
        view.setVisibility(INVISIBLE);
    }

    /**
     * 功能；设置控制器
     */
    public  void setController(PlayerController controller)
    {
        if(controller==null)
            return;

        // rootLayout must already exist, so initView has to run first; the old controller is
        // detached before the new one is added, and as the later child it draws above the render
        // view.
        rootLayout.removeView(playerController);
        playerController = controller;
        playerController.init();
        playerController.setZGVideoView(this);
        playerController.setScreenMode(10);

        // A player set earlier is handed on here; setMediaPlayer hands on any player set later.
        if (mediaPlayer!=null)
            playerController.setZGMediaPlayer(mediaPlayer);

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(playerController, layout);
    }

    /**
     * 功能；设置视频播放器，播放器
     */

    public void setMediaPlayer(VideoPlayer mediaPlayer) {

        if(mediaPlayer==null)
            return;

        this.mediaPlayer = mediaPlayer;

        // Cleared so that showMediaPlayer will attach the view for the new player.
        isMediaPlayerShown = false; // set Media Player Shown is false !

        if(rootLayout!=null)
        {
            // The root layout is detached from both parents and stays off screen until
            // showMediaPlayer reattaches it.
            removeView(rootLayout);
            if(normalScreenContainer !=null)
                normalScreenContainer.removeView(rootLayout);
        }

        if (playerController!=null)
            playerController.setZGMediaPlayer(this.mediaPlayer);
    }

    /**
     * 功能；设置屏幕
     */
    public void setMediaScreen(FrameLayout screen)
    {
        if (screen==null) {
            return;
        }

       // The layout is only detached from the old container; it joins the new one on the next
       // enterNormalScreen call.
       if(normalScreenContainer!=null)
       {
           normalScreenContainer.removeView(rootLayout);
       }

        normalScreenContainer = screen;
    }


    /**
     * 功能：
     *      处理 VideoRotation信息
     * @param videoRotationDegree
     */
    public void setVideoRotation(int videoRotationDegree)
    {
        LogUtil.log(1, logTag, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + videoRotationDegree);
        if (renderView != null)
            renderView.setVideoRotation(videoRotationDegree);
    }

}
