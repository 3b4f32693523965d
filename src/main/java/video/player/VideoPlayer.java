/*
 * Wraps an ijk or system media engine in a small state machine. It turns the engine's prepared,
 * info, error, buffering and completion callbacks into playState changes and PlayerListener
 * events. setup records the context and classifies the URL, then setUrl, openUri and openSource
 * build the engine, attach the callbacks, set the data source and start asynchronous preparation;
 * play, pause, seekTo, restart and resetVideoUrl drive it afterwards. playState tracks what the
 * engine is doing, while targetState records what the caller asked for, so onPrepared can start
 * playback that was requested before preparation finished. A Handler runs connect and buffer
 * timeouts and receives ticks from a Timer, which for non-rtmp sources reports progress and
 * decides completion.
 */
package video.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.ijk.media.player.AndroidMediaPlayer;
import tv.ijk.media.player.IMediaPlayer;
import tv.ijk.media.player.IjkMediaPlayer;
import tv.ijk.media.player.TextureMediaPlayer;

public class VideoPlayer {
    /**
     * These values reach listeners through setPlayState, but notifyPlayState also sends 20, 21, 23
     * and 24 on the same onPlayStateChanged callback, so listeners receive codes outside this
     * range too.
     */
    public final static int STATE_ERROR = -1;
    public final static int STATE_IDLE = 0;
    public final static int STATE_PREPARING = 1;
    public final static int STATE_PREPARED = 2;
    public final static int STATE_PLAYING = 3;
    public final static int STATE_PAUSED = 4;
    public final static int STATE_BUFFERING_PLAYING = 5;
    public final static int STATE_BUFFERING_PAUSED = 6;
    public final static int STATE_COMPLETED = 7;
    public final static int STATE_BLOCK = 8;
    /**
     * Handler message codes for the two timeouts; whichever is delivered first leads to
     * handleTimeout, and both are then removed.
     */
    private static final int MSG_CONNECT_TIMEOUT = 1;
    private static final int MSG_BUFFER_TIMEOUT = 2;

    private final String version = "0.2.6";

    /**
     * playState is what the engine is doing now; targetState is what the caller last asked for
     * (PLAYING or PAUSED) and is only consulted by onPrepared.
     */
    private int playState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    private String logTag = "IJKMEDIA";
    private IMediaPlayer mediaPlayer = null;
    private boolean useSystemPlayer = false;
    private boolean mediaCodecEnabled = false;
    private boolean autoRotate = true;
    private boolean openSlesEnabled = false;
    private String overlayFormat = "";
    private boolean useTextureView = false;
    // player mode: 2 for rtmp sources, 1 for other sources (see setup)
    private int streamType = 2;
    private Context context;
    private Map<String, String> headers;
    private Uri sourceUri;
    /**
     * True once prepareAsync or openStream has been issued for the current engine; startStream
     * uses it to avoid opening the stream twice.
     */
    private boolean streamOpened = false;
    /**
     * Set on the first render info event; play only reports its new state to the listener after
     * this, since the render event itself reports PLAYING.
     */
    private boolean renderStarted = false;
    /**
     * While true, ProgressTask skips its ticks; seekTo sets it and onSeekComplete clears it.
     */
    private boolean seeking;
    /**
     * Guards creation and release of mediaPlayer in openSource and releasePlayer.
     */
    private final Object lock = new Object();
    private int bufferPercent;
    private long bufferStartTime;
    private long bufferWarnThreshold;
    private AudioManager audioManager;
    private Timer positionTimer;
    private ProgressTask positionTask;
    private PlayerListener listener;
    private boolean autoPlay = true;
    /**
     * Last rate the engine accepted; ProgressTask uses it to scale HLS position steps.
     */
    private float playRate;
    /**
     * Set when the engine reports completion near the end, which lets ProgressTask accept
     * completion up to one second early; seeks, restart, preparation and declared completion clear
     * it.
     */
    private boolean hlsCompleted = false;
    private boolean isHls;
    /**
     * Passed to the engine as format options for stream types 0 and 1 only when hasOutsideKey is
     * true.
     */
    private String outsideKey = "";
    private boolean hasOutsideKey = false;
    /**
     * Extra values sent with onError(1, …) when the engine has no native handle or when
     * mediaPlayer is null before prepareAsync.
     */
    private int nullPlayerErrorCode = 100;
    private int prepareErrorCode = 101;
    Boolean verboseLog = false;
    /**
     * Microseconds; the default 5,000,000 is 5 s. It is sent as the format timeout for type 1, and
     * any value above 3 s enables reconnect.
     */
    long connectTimeoutUs = 5000000;
    /**
     * Bytes; the default is 15 × 1024 × 1024 = 15,728,640. setMaxBufferSize only accepts values
     * strictly between 1 MiB and 15 MiB.
     */
    long maxBufferSize = 15 * 1024 * 1024;
    /**
     * Seek target stored by seekTo while the engine is not playable; onPrepared replays it, and
     * openUri clears it for a new source.
     */
    private long pendingSeekMs;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    /**
     * Seconds; multiplied by 1000 for the handler delays, so the default arms 300,000 ms timeouts.
     */
    private long timeoutSeconds = 300;
    private Handler handler;
    private IMediaPlayer.OnInfoListener infoListener;
    /**
     * Throttles errorListener to one report per 1000 ms; handleTimeout also stamps it, so an
     * engine error within a second of a timeout report is not forwarded.
     */
    private long lastErrorTime = 0;

    private IMediaPlayer.OnErrorListener errorListener;
    /**
     * While true, error and timeout reports are withheld and pendingError is set;
     * notifyPendingError later delivers a single -1004 report when play is called.
     */
    private boolean errorSuspended = false;
    private boolean pendingError = false;
    /**
     * lastPosition is the last position ProgressTask reported (or the last seek target);
     * seekOffset is the HLS jump it subtracts, also applied by getCurrentPosition2.
     */
    private long lastPosition = 0;
    private long seekOffset;

    /**
     * Called when completion is declared so the next playback starts without a stale offset or
     * seek flag.
     */
    private void resetSeekState() {
        seeking = false;
        lastPosition = 0;
        seekOffset = 0;
    }

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener;

    /**
     * Builds the engine callbacks once; openSource attaches these same objects to every new
     * engine, and release discards them.
     */
    public VideoPlayer() {
        videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                if (listener != null) {
                    listener.onVideoSizeChange(width, height, sarNum, sarDen);
                }
            }
        };
        preparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared();
                }

                // listener.onPrepared runs before the state changes, so during that call playState
                // is still PREPARING; the pending seek below then runs against a playable state.
                setPlayState(STATE_PREPARED);

                hlsCompleted = false;

                // A stored seek at or past the last whole second is pulled back 5 s: pending
                // 120,400 with duration 120,000 gives 120 >= 120, so the seek goes to 115,000.
                if (pendingSeekMs != 0) {
                    long duration = mediaPlayer.getDuration();
                    long seekMsec = pendingSeekMs;
                    if (seekMsec/1000 >= duration/1000){
                        seekMsec = duration-5000;
                    }
                    Log.e("ijkmedia", "acme seek prepared callback seek msec is " + seekMsec + " duration:"+duration);
                    seekTo(seekMsec);
                }

                // targetState is PLAYING when play, startStream, restart or resetVideoUrl was
                // called before preparation finished; after pause it is PAUSED and the player
                // waits.
                if (targetState == STATE_PLAYING) {
                    play();
                }
            }
        };
        // Both timeout messages lead to the same handling; removing both afterwards means one
        // armed pair can fire handleTimeout only once.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CONNECT_TIMEOUT:
                        LogUtil.log(3, logTag, "connect timeout");
                        break;
                    case MSG_BUFFER_TIMEOUT:
                        LogUtil.log(3, logTag, "recv buffer timeout");
                        break;
                }
                // handler is null after release, which turns a late message into a no-op.
                if (handler != null) {
                    handleTimeout();
                    handler.removeMessages(MSG_BUFFER_TIMEOUT);
                    handler.removeMessages(MSG_CONNECT_TIMEOUT);
                }
            }
        };
        infoListener = new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Without a listener every info event is consumed here, so buffering and render
                // events then leave playState unchanged.
                if (listener == null) {
                    return true;
                }
                switch (what) {
                    case 803: // result of pulling the stream, 1 means success
                        // On failure the error is reported with -1004 and the engine's extra (or
                        // deferred), the delivering thread sleeps 100 ms, and 24 is sent; on
                        // success the connect timeout is armed and 23 is sent, to be cancelled by
                        // the first render event.
                        if (extra != 1) {
                            Log.e("ijkmedia", "pull stream failed:" + extra);
                            if (!errorSuspended) {
                                listener.onError(-1004, extra);
                            } else {
                                pendingError = true;
                            }

                            SystemClock.sleep(100);

                            LogUtil.log(3, logTag, "connect to service failed");
                            notifyPlayState(24);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, timeoutSeconds * 1000);
                            notifyPlayState(23);
                        }
                        return true;
                    // Either code counts as the first render: the connect timeout is cancelled,
                    // renderStarted is set and state moves to PLAYING, then 20 is sent for 10002
                    // and 21 for 3.
                    case 3:
                    case 10002:
                        LogUtil.log(3, logTag, "recv buffer render");

                        handler.removeMessages(MSG_CONNECT_TIMEOUT);

                        listener.onRenderStart();
                        renderStarted = true;
                        setPlayState(STATE_PLAYING);

                        switch (what) {
                            case 10002:
                                notifyPlayState(20);
                                break;
                            case 3:
                                notifyPlayState(21);
                                break;
                            default:
                                break;
                        }
                        return true;
                    // extra 0 maps to video mode and every other value to whiteboard mode.
                    case 950:
                        if (listener != null) {
                            listener.onNotifyCurrentPlayerMode(extra == 0 ?
                                    LogUtil.PlayerMode.CURRENT_PLAYER_MODE_VIDEO :
                                    LogUtil.PlayerMode.CURRENT_PLAYER_MODE_WHITEBOARD);
                        }
                        return true;
                    case 951:
                        if (listener != null) {
                            listener.onWhiteboardOperationIndex(extra);
                        }
                        return true;
                    case 952:
                        if (listener != null) {
                            // Whiteboard is the default, so extra 1 and any unlisted value map to
                            // it.
                            LogUtil.OpenType mode = LogUtil.OpenType.CURRENT_PLAYER_OPEN_WHITEBOARD;
                            switch (extra) {
                                case 0:
                                    mode = LogUtil.OpenType.CURRENT_PLAYER_OPEN_NONE;
                                    break;
                                case 2:
                                    mode = LogUtil.OpenType.CURRENT_PLAYER_OPEN_COURSEWARE;
                                    break;
                                case 3:
                                    mode = LogUtil.OpenType.CURRENT_PLAYER_OPEN_WHITEBOAR_AND_COURSEWARE;
                                    break;
                                default:
                                    break;
                            }
                            listener.onNotifyPlayerCurrentOpenType(mode);
                        }
                        return true;
                    case 953:
                        if (listener != null) {
                            listener.onWhiteboardCameraState(extra);
                        }
                        return true;
                    case 954:
                        if (listener != null) {
                            listener.onNotifyScreenState(extra);
                        }
                        return true;
                    case 703:
                        listener.onNetBandWidth(extra);
                        return true;
                    case 704:
                        listener.onKeyFrame();
                        return true;
                    // Buffering start arms the buffer timeout and keeps the paused flavour: from
                    // PAUSED or BUFFERING_PAUSED it stays paused, from anything else it becomes
                    // BUFFERING_PLAYING.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        handler.sendEmptyMessageDelayed(MSG_BUFFER_TIMEOUT, timeoutSeconds * 1000);
                        LogUtil.log(1, logTag, "Buffer Empty");
                        if (playState != STATE_PAUSED && playState != STATE_BUFFERING_PAUSED) {
                            setPlayState(STATE_BUFFERING_PLAYING);
                        } else {
                            setPlayState(STATE_BUFFERING_PAUSED);
                        }
                        bufferStartTime = System.currentTimeMillis();
                        if (useSystemPlayer) {
                            if (bufferWarnThreshold > 0 && (bufferStartTime - bufferWarnThreshold) < 500) {
                                listener.onError(1, 0);
                            }
                        }
                        listener.onBlockStart();
                        return true;
                    // Buffering end cancels the buffer timeout, restarts the engine if it was
                    // buffering while playing, or returns to PAUSED if it was buffering while
                    // paused.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        LogUtil.log(1, logTag, "Buffer End");
                        handler.removeMessages(MSG_BUFFER_TIMEOUT);

                        if (playState == STATE_BUFFERING_PLAYING) {
                            mediaPlayer.start();
                            setPlayState(STATE_PLAYING);
                        }
                        if (playState == STATE_BUFFERING_PAUSED) {
                            setPlayState(STATE_PAUSED);
                        }
                        listener.onBlockEnd();
                        return true;
                }
                // Unrecognised codes are also consumed.
                return true;
            }
        };
        errorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtil.log(1, logTag, "Error: " + what + "," + extra);
                // Code -38 is swallowed without a report or a state change.
                if (what == -38) {
                    return true;
                }

                long currentTime = System.currentTimeMillis();
                // Reports are skipped in STATE_BLOCK and throttled to one per second: errors at t,
                // t+400 and t+1200 ms report only at t and t+1200. The state still becomes ERROR
                // for each one.
                if (listener != null && playState != STATE_BLOCK) {
                    if (currentTime - lastErrorTime > 1000) {
                        lastErrorTime = currentTime;
                        if (!errorSuspended) {
                            listener.onError(what, extra);
                        } else {
                            pendingError = true;
                        }
                    }
                }

                setPlayState(STATE_ERROR);
                return true;
            }
        };
        bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        };
    }

    /**
     * Full teardown. When no engine exists it returns at once, leaving timers, handler, audio
     * focus and listener as they are. IDLE is reported before the listener is dropped, so the
     * listener sees the final state.
     */
    public void release() {
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.stop();

        setPlayState(STATE_IDLE);

        cancelTimers();
        positionTimer = null;
        positionTask = null;
        // With handler null, a ProgressTask run already under way posts nothing and timeout
        // handling is skipped.
        handler = null;

        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        releasePlayer();

        errorListener = null;
        infoListener = null;
        preparedListener = null;
        bufferingListener = null;
        videoSizeListener = null;
        listener = null;
    }

    /**
     * Raw engine position minus the HLS offset from ProgressTask: engine 65,000 with offset 4,500
     * gives 60,500. Returns 0 while not playable.
     */
    public long getCurrentPosition2() {
        if (isInPlayableState()) {
            return mediaPlayer.getCurrentPosition() - seekOffset;
        }
        return 0;
    }

    /**
     * Returns 0 while not playable, for example during preparation.
     */
    public long getDuration2() {
        if (isInPlayableState()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Returns 0 before openSource has obtained the AudioManager or after release.
     */
    public int getMaxVolume() {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public int getVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isCompleted() {
        return playState == STATE_COMPLETED;
    }

    public boolean isError() {
        return playState == STATE_ERROR;
    }

    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    /**
     * Playable means an engine exists and the state is PREPARED, PLAYING, PAUSED, either buffering
     * state or COMPLETED.
     */
    public boolean isInPlayableState() {
        if (mediaPlayer != null && playState != STATE_ERROR && playState != STATE_IDLE && playState != STATE_PREPARING && playState != STATE_BLOCK) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * playState is checked first, so buffering while playing counts as playing even when the
     * engine itself reports not playing.
     */
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }

        if (playState == STATE_PLAYING || playState == STATE_BUFFERING_PLAYING) {
            return true;
        }

        return mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return playState == STATE_PREPARED;
    }

    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    /**
     * Load failures are logged and swallowed; only the later engine creation in openSource would
     * surface them.
     */
    private void loadLibraries() {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer_zg.so");
        } catch (Throwable e) {
            LogUtil.log(3, "ijkmedia", "loadLibraries error");
        }
    }

    /**
     * Sends a code to the listener without changing playState; used for the extra codes 20, 21, 23
     * and 24.
     */
    private void notifyPlayState(int state) {
        if (listener != null) {
            listener.onPlayStateChanged(state);
        }
    }

    /**
     * Every call is forwarded, including repeats of the current state.
     */
    private void setPlayState(int state) {
        playState = state;
        if (listener != null) {
            listener.onPlayStateChanged(state);
        }
    }

    /**
     * Opens sourceUri from scratch: drops any old engine, resets state, takes audio focus, creates
     * and configures a new engine, attaches callbacks, sets the data source, starts the progress
     * timer for non-rtmp types, sets volume and, for the ijk engine, starts prepareAsync. Any
     * exception ends in failToOpen.
     */
    private void openSource() {
        if (sourceUri == null) {
            return;
        }
        // releasePlayer leaves mediaPlayer null and cancels the timers, so a fresh engine is built
        // below every time.
        releasePlayer();
        playState = STATE_IDLE;
        targetState = STATE_IDLE;
        pendingError = false;
        streamOpened = false;
        renderStarted = false;
        // The AudioManager is fetched once and kept; focus is requested with no change listener. A
        // null context ends in ERROR before any engine exists.
        if (audioManager == null) {
            if (context == null) {
                setPlayState(STATE_ERROR);
                return;
            }
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        try {
            synchronized (lock) {
                boolean isInternalPlayer = false;
                if (mediaPlayer == null) {
                    if (useSystemPlayer) {
                        mediaPlayer = new AndroidMediaPlayer();
                    } else if (sourceUri != null) {
                        isInternalPlayer = true;
                        IjkMediaPlayer player = new IjkMediaPlayer();
                        applyOptions(player);
                        mediaPlayer = player;
                    }
                    // The texture wrapper goes around whichever engine was chosen above.
                    if (useTextureView) {
                        mediaPlayer = new TextureMediaPlayer(mediaPlayer);
                    }
                }
                // These callbacks dispatch into the fields built in the constructor, so their
                // behaviour is shared by every engine.
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

                // A completion more than 5 s before the end is treated as a network loss: position
                // 50,000 with duration 60,000 gives 50 < 55, so onError(-1004, 100) and ERROR.
                // Otherwise only hlsCompleted is set; COMPLETED and onComplete come from
                // ProgressTask.
                mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        if (listener != null) {
                            long position = mediaPlayer.getCurrentPosition();
                            long duration = mediaPlayer.getDuration();
                            if (position / 1000 < duration / 1000 - 5) {
                                Log.e("ijkplayer", "network is not avilable \n");
                                listener.onError(-1004, 100);
                                setPlayState(STATE_ERROR);
                            } else {
                                if (playState != STATE_COMPLETED) {
                                    hlsCompleted = true;
                                    Log.e(logTag, "MediaPlayer Completed isHLSCompleted true");
                                }
                                Log.e(logTag, "MediaPlayer Completed over");
                            }

                            LogUtil.log(1, logTag, "MediaPlayer Completed");
                        }
                    }
                });

                // Clears seeking so ProgressTask resumes, and restarts the engine that seekTo
                // paused when playState still says playing.
                mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(IMediaPlayer mp) {
                        seeking = false;
                        getCurrentPosition2();
                        if (isPlaying()) {
                            mediaPlayer.start();
                        }
                    }
                });

                if (!useSystemPlayer && !isInternalPlayer) {
                    if (mediaPlayer.getNativeMediaPlayer() == 0) {
                        listener.onError(1, nullPlayerErrorCode);
                        return;
                    }
                }

                // Above API 14 the context overload is used, which also passes headers; openUri
                // always passes null headers.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (context == null) {
                        setPlayState(STATE_ERROR);
                        return;
                    }
                    mediaPlayer.setDataSource(context, sourceUri, headers);
                } else {
                    mediaPlayer.setDataSource(sourceUri.toString());
                }

                // Only non-rtmp types get progress ticks and timer-based completion.
                if (streamType == 1 || streamType == 0) {
                    startPositionTimer();
                }

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The engine volume is set to the stream's maximum volume index, passed as a
                // float.
                setVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                // With the system player, preparation is not started here and streamOpened stays
                // false; startStream, restart and resetVideoUrl call openStream for it.
                if (!useSystemPlayer) {
                    if (mediaPlayer == null) {
                        listener.onError(1, prepareErrorCode);
                        return;
                    }

                    mediaPlayer.prepareAsync();
                    setPlayState(STATE_PREPARING);


                    streamOpened = true;
                }
            }
        } catch (IOException ex) {
            failToOpen();
        } catch (Exception ex) {
            failToOpen();
            return;
        }
    }

    /** The source could not be opened: STATE_ERROR, and onError(1, 0) unless errors are suspended. */
    private void failToOpen() {
        LogUtil.log(2, logTag, "Unable to open content: " + sourceUri);
        setPlayState(STATE_ERROR);
        if (!errorSuspended) {
            if (listener != null) {
                listener.onError(1, 0);
            }
        }
    }

    /**
     * The engine is paused only when playable, but PAUSED is recorded as the target regardless, so
     * a later onPrepared will not start playback.
     */
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (isInPlayableState()) {
            mediaPlayer.pause();
        }
        if (playState == STATE_PLAYING) {
            setPlayState(STATE_PAUSED);
        }
        if (playState == STATE_BUFFERING_PLAYING) {
            setPlayState(STATE_BUFFERING_PAUSED);
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Maps the state: COMPLETED goes through PREPARING and PREPARED notices, starts and seeks to
     * 500 ms; BUFFERING_PAUSED becomes BUFFERING_PLAYING; PAUSED and PREPARED become PLAYING.
     * Other states keep their value but still call start and set the target.
     */
    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        if (playState != STATE_PLAYING) {
            switch (playState) {
                case STATE_COMPLETED:
                    setPlayState(STATE_PREPARING);
                    setPlayState(STATE_PREPARED);
                    mediaPlayer.start();
                    seekTo(500);
                    playState = STATE_PLAYING;
                    break;
                case STATE_BUFFERING_PAUSED:
                    playState = STATE_BUFFERING_PLAYING;
                    LogUtil.log(1, logTag, "STATE_BUFFERING_PLAYING");
                    break;
                case STATE_PAUSED:
                case STATE_PREPARED:
                    playState = STATE_PLAYING;
                    LogUtil.log(1, logTag, "STATE_PLAYING");
                    break;
            }
            LogUtil.log(1, logTag, "MediaPlayer play");
            mediaPlayer.start();
            // Before the first render the render event reports PLAYING itself, so the state is
            // only echoed here afterwards.
            if (listener != null && renderStarted) {
                listener.onPlayStateChanged(playState);
            }
            // A report withheld while errors were suspended is delivered once playback is
            // requested again.
            notifyPendingError();
            targetState = STATE_PLAYING;
        }
    }

    /**
     * Ignored once in ERROR. Stops the stream if playing (which briefly reports IDLE), reports
     * onTimeout or defers it, then settles in ERROR.
     */
    private void handleTimeout() {
        if (playState != STATE_ERROR) {
            if (isPlaying()) {
                stopPlayback();
            }
            if (!errorSuspended && listener != null) {
                listener.onTimeout();
                lastErrorTime = System.currentTimeMillis();
            } else {
                pendingError = true;
            }
            setPlayState(STATE_ERROR);
        }
    }

    /**
     * Resets flags and both states under the lock without notifying the listener.
     */
    public void releasePlayer() {
        synchronized (lock) {
            if (mediaPlayer != null) {
                cancelTimers();
                mediaPlayer.release();
                streamOpened = false;
                renderStarted = false;
                playState = STATE_IDLE;
                targetState = STATE_IDLE;
                mediaPlayer = null;
            }
        }
    }

    public void clearDisplay() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Switches to a new URL. The system player is reopened through openSource unless it is still
     * preparing; the ijk engine is stopped, its stream closed, options reapplied and a new data
     * source prepared on the same instance. Both end in PREPARING with start called.
     */
    public void resetVideoUrl(String url) {
        if (mediaPlayer == null) {
            return;
        }

        if (useSystemPlayer) {
            if (playState != STATE_PREPARING) {
                sourceUri = Uri.parse(url);
                openSource();
                targetState = STATE_PLAYING;
                mediaPlayer.openStream();
            }
        } else {
            targetState = STATE_PLAYING;

            Log.e("ijkplayer", "start resetVideoURL!!!!!!!!!");
            mediaPlayer.stop();
            mediaPlayer.closeStream();

            // Options are applied again to the same engine before the new source is set.
            applyOptions((IjkMediaPlayer) mediaPlayer);

            sourceUri = Uri.parse(url);
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (context == null) {
                        setPlayState(STATE_ERROR);
                        return;
                    }
                    mediaPlayer.setDataSource(context, sourceUri, headers);
                } else {
                    mediaPlayer.setDataSource(url);
                }
            } catch (IOException e) {
                // On failure the method returns before streamOpened and PREPARING are set, leaving
                // ERROR from failToOpen.
                failToOpen();
                return;
            }
            mediaPlayer.prepareAsync();
        }

        streamOpened = true;
        renderStarted = false;

        setPlayState(STATE_PREPARING);
        mediaPlayer.start();
    }

    /**
     * Same sequence as resetVideoUrl but keeps the current source; hlsCompleted is also cleared.
     */
    public void restart() {
        if (mediaPlayer == null) {
            return;
        }
        if (useSystemPlayer) {
            if (playState != STATE_PREPARING) {
                openSource();
                targetState = STATE_PLAYING;
                mediaPlayer.openStream();
            }
        } else {
            Log.e("ijkplayer", "start restart!!!!!!!!!");
            targetState = STATE_PLAYING;

            mediaPlayer.stop();
            mediaPlayer.closeStream();

            applyOptions((IjkMediaPlayer) mediaPlayer);
            mediaPlayer.prepareAsync();
        }

        streamOpened = true;
        renderStarted = false;
        hlsCompleted = false;

        setPlayState(STATE_PREPARING);
        mediaPlayer.start();
        LogUtil.log(1, logTag, "resetPlayer");
    }

    /**
     * Clamps the target, then seeks now if playable or stores it for onPrepared. Values up to 100
     * become 100; a target in the same whole second as the duration or later moves back 5 s:
     * duration 90,000 and target 90,500 give 85,000. The engine is always paused afterwards.
     */
    public void seekTo(long msec) {
        if (mediaPlayer == null) {
            return;
        }

        if (msec <= 100) {
            android.util.Log.e("ijkmedia", "seek src is " + msec + " time");
            msec = 100;
        }

        long duration = mediaPlayer.getDuration();
        if (duration > 0) {
            if (msec / 1000 >= duration / 1000) {
                android.util.Log.e("ijkmedia", "seek src msec > ldr " + msec + " " + duration);
                msec = duration - 5000;
            }
        }else {
            android.util.Log.d("ijkmedia", "acme get duration is 0");
        }

        Log.d("ijkmedia", "acme seek src is time " + msec + " duration:"+duration);

        if (isInPlayableState()) {
            mediaPlayer.seekTo(msec);
            pendingSeekMs = 0;
        } else {
            pendingSeekMs = msec;
        }
        mediaPlayer.pause();

        // Set even when the seek was only stored, so progress ticks stay off until a seek
        // completes; lastPosition becomes the target so the HLS jump check measures from it.
        seeking = true;
        lastPosition = msec;

        // The new position is reported at once instead of waiting for the next tick.
        if (listener != null) {
            listener.onTimeUpdate(msec, mediaPlayer.getPlayableDuration(), duration);
        }

        hlsCompleted = false;
    }

    public void setup(Context context, String url, String key) {
        this.context = context;
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.contains("m3u8")) {
            isHls = true;
        }

        // Libraries are loaded before openSource constructs an IjkMediaPlayer.
        loadLibraries();

        hlsCompleted = false;
        if (lowerUrl.contains("rtmp://")) {
            streamType = 2;
        } else {
            streamType = 1;
        }

        if (key != null && key.length() > 0) {
            hasOutsideKey = true;
            outsideKey = key;
        }

        setUrl(url);
    }

    /**
     * Affects timeouts armed after this call only.
     */
    public void setTimeoutSeconds(long timeout) {
        timeoutSeconds = timeout;
    }

    /**
     * Accepts values in (5,000, 10,000,000] µs, just over 5 ms up to 10 s; others are ignored.
     * Only engines configured afterwards see the change.
     */
    public void setConnectTimeoutUs(long t) {
        if (t > 5000 && t <= 10 * 1000 * 1000) {
            connectTimeoutUs = t;
        }
    }

    public void setVerboseLog(boolean open) {
        verboseLog = open ? true : false;
    }

    public void setMaxBufferSize(long maxBuffer) {
        if (maxBuffer < 15 * 1024 * 1024 && maxBuffer > 1024 * 1024) {
            maxBufferSize = maxBuffer;
        }
    }

    public void setMediaCodecEnabled(boolean enable) {
        mediaCodecEnabled = enable;
    }

    /**
     * Must run before setDataSource and prepareAsync to take effect. The log level is set through
     * a static call, so it applies beyond this engine, and whiteboard data from the engine is
     * forwarded to the listener.
     */
    private void applyOptions(IjkMediaPlayer player) {
        IjkMediaPlayer.native_setLogLevel(verboseLog.booleanValue() ? IjkMediaPlayer.IJK_LOG_DEBUG : IjkMediaPlayer.IJK_LOG_SILENT);

        player.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int what, Bundle args) {
                return false;
            }

            @Override
            public boolean onInternalWhiteboardData(byte[] bytes, int dataType) {
                if (listener != null) {
                    listener.onWhiteboardData(bytes, dataType);
                }
                return false;
            }
        });

        if (mediaCodecEnabled) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            if (autoRotate) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            } else {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
            }
        } else {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        }
        if (openSlesEnabled) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
        } else {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        }
        // An empty overlay format falls back to RV32.
        String pixelFormat = overlayFormat;
        if (TextUtils.isEmpty(pixelFormat)) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        } else {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", pixelFormat);
        }
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        // Only type 1 uses connectTimeoutUs here; type 2 sets a fixed 30,000,000 µs timeout below.
        if (streamType == 1) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", connectTimeoutUs);
            Log.e("ijkplayer", "timeout is " + connectTimeoutUs);
        }

        // The default 5 s connect timeout is above 3 s, so reconnect is enabled unless a shorter
        // value was set.
        if (connectTimeoutUs > 3 * 1000 * 1000) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        }

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 8);  // 非参考帧，不进行环路滤波，优化解码速度
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);  // 允许丢帧
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", "ACMEPlayerAndroid.1.0");

        int max_cached_duration = 0;
        int infbuf = 0;

        // Types 0 and 1 get soundtouch, the key options, a protocol whitelist, a high-water mark,
        // a reconnect delay cap and maxBufferSize; type 2 tunes probing, a 30 s timeout, 5000
        // cached duration and infbuf; type 3 sets 1000 and infbuf; other values leave both at 0.
        switch (streamType) {
            case 0:
            case 1: {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

                if (hasOutsideKey) {
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "exist_outside_key", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "outside_key", outsideKey);
                }

                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "file,http,https,tcp,tls,rtmp,crypto");

                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", 3000);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect_delay_max", 5);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", maxBufferSize);
            }
            break;
            case 2: {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024000);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1000000);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 30000000);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0);
                max_cached_duration = 5000;
                infbuf = 1;
            }
            break;
            case 3: {
                max_cached_duration = 1000;
                infbuf = 1;
            }
            break;
        }

        // player_mode receives streamType itself.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "player_mode", streamType);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", max_cached_duration);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", infbuf);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "channel", 1);
    }

    /**
     * Ignored unless playable; playRate is stored only after the engine accepted it and then feeds
     * ProgressTask.
     */
    public void setPlayRate(float rate) {
        if (mediaPlayer == null || !isInPlayableState()) {
            return;
        }
        mediaPlayer.setPlayRate(rate);
        playRate = rate;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setUrl(String strURL) {
        setUri(Uri.parse(strURL));
    }

    private void setUri(Uri uri) {
        openUri(uri, null);
    }

    /**
     * pendingSeekMs is cleared so a seek requested for an earlier source is not replayed.
     */
    private void openUri(Uri uri, Map<String, String> headers) {
        sourceUri = uri;
        this.headers = headers;
        pendingSeekMs = 0;
        openSource();
    }

    public void setVolume(float volume) {
        setStereoVolume(volume, volume);
    }

    /**
     * Requires an engine; there is no null check here.
     */
    public void setStereoVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * No-op while PLAYING. The stream is opened only when streamOpened is false, for example after
     * stopPlayback, and the target becomes PLAYING for onPrepared.
     */
    public void startStream() {
        if (mediaPlayer == null) {
            return;
        }

        if (playState != VideoPlayer.STATE_PLAYING) {
            targetState = VideoPlayer.STATE_PLAYING;
            if (!streamOpened) {
                setPlayState(VideoPlayer.STATE_PREPARING);
                mediaPlayer.openStream();
                LogUtil.log(1, logTag, "openStream");
                streamOpened = true;
            }
            mediaPlayer.start();

            hlsCompleted = false;
        }
    }

    /**
     * Old timers are cancelled first so there is at most one tick source; the first run is
     * immediate and later ones every 500 ms.
     */
    private void startPositionTimer() {
        if (streamType == 1 || streamType == 0) {
            cancelTimers();
            positionTimer = new Timer();
            positionTask = new ProgressTask();
            positionTimer.schedule(positionTask, 0, 500);
        }
    }

    /**
     * Keeps the engine but closes its stream and clears streamOpened, so startStream can reopen
     * it.
     */
    public void stopPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.stop();
        setPlayState(STATE_IDLE);
        mediaPlayer.closeStream();
        streamOpened = false;
        renderStarted = false;
        LogUtil.log(1, logTag, "stop");
    }

    /**
     * Cancels both the Timer and its task; the fields themselves are left set.
     */
    private void cancelTimers() {
        if (positionTimer != null) {
            positionTimer.cancel();
        }
        if (positionTask != null) {
            positionTask.cancel();
        }
    }

    /**
     * Delivers one report however many were deferred, then clears the flag.
     */
    private void notifyPendingError() {
        if (pendingError && listener != null) {
            listener.onError(-1004, 0);
            pendingError = false;
        }
    }

    public interface PlayerListener {
        void onPrepared();

        void onBlockStart();

        void onBlockEnd();

        void onTimeout();

        /**
         * Arguments are the position, the engine's playable duration and the total duration, as
         * sent by seekTo and ProgressTask.
         */
        void onTimeUpdate(long last, long cachedDuration, long duration);

        void onVideoSizeChange(int width, int height, int sar_num, int sar_den);

        void onError(int what, int extra);

        void onWhiteboardOperationIndex(int index);

        void onWhiteboardData(byte[] data, int dataType);

        void onNotifyPlayerCurrentOpenType(LogUtil.OpenType open);

        void onNotifyCurrentPlayerMode(LogUtil.PlayerMode playerMode);

        void onWhiteboardCameraState(int state);

        void onNetBandWidth(long size);

        void onNotifyScreenState(int state);

        void onKeyFrame();

        void onRenderStart();

        void onComplete();

        void onPlayStateChanged(int state);
    }

    /**
     * Runs on the Timer thread and posts its work to handler, so engine reads and listener calls
     * happen on the handler's thread. A tick does nothing without an engine or listener, outside
     * PLAYING, or while seeking.
     */
    class ProgressTask extends TimerTask {
        @Override
        public void run() {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer == null || listener == null) {
                            return;
                        }

                        if (playState != VideoPlayer.STATE_PLAYING) {
                            return;
                        }

                        if (seeking) {
                            return;
                        }

                        long current = mediaPlayer.getCurrentPosition();
                        long duration = mediaPlayer.getDuration();
                        // For HLS on the ijk engine: lastPosition 10,000 and current 16,000 give a
                        // jump of 6,000, so seekOffset 5,500 and current 10,500; at rate 1.5 the
                        // 500 step becomes 750, giving 10,750.
                        if (!useSystemPlayer && isHls) {
                            // a jump of more than a second is treated as an offset to subtract
                            if (current - lastPosition > 1000) {
                                seekOffset = current - lastPosition - 500;
                                current = current - seekOffset;
                            }
                            if (playRate > 0 && playRate != 1) {
                                long deltaTime = current - lastPosition;
                                // The product goes through a string and back, and longValue
                                // truncates: 333 × 1.5 = 499.5 gives 499.
                                long compressTime = Float.valueOf(String.valueOf(deltaTime * playRate)).longValue();
                                current = lastPosition + compressTime;
                            }
                        }

                        listener.onTimeUpdate(current, mediaPlayer.getPlayableDuration(), duration);
                        // The adjusted value is stored, so the next step is measured from what was
                        // reported.
                        lastPosition = current;
                        if (duration > 0) {
                            // Completion when within 100 ms of the end, in the duration's whole
                            // second or later, or, after an engine completion, one second earlier:
                            // duration 60,000 and current 59,050 complete only with hlsCompleted
                            // (59 >= 59).
                            if (current + 100 >= duration ||
                                    current / 1000 >= duration / 1000 ||
                                    (hlsCompleted && current / 1000 >= duration / 1000 - 1)) {

                                // Guards onComplete to fire once; play from COMPLETED leaves the
                                // state so a later end fires again.
                                if (playState != STATE_COMPLETED) {
                                    resetSeekState();
                                    Log.e(logTag, "TimerTask: Call COMPLETED " + hlsCompleted);
                                    setPlayState(STATE_COMPLETED);
                                    hlsCompleted = false;
                                    listener.onComplete();
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
