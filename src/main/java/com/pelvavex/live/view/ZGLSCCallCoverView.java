/*
 * Shows one of three overlays over a small-class call picture: a state cover with icon and text,
 * an error cover with an action button, or a loading spinner. The show methods keep them apart:
 * showing one hides the other two through hideErrorCover, hideStateCover and showLoading(false).
 * Those hide paths never call back into a show branch, so the calls do not loop. The error
 * button's tag records which action was offered, and onClick reads it to choose between the
 * listener's onReload and onResume before switching to loading. mEnumCoverState keeps the last
 * state given to showScLeadlessStateCover so the parent call view can ask whether a stream counts
 * as present.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavex.live.R;
import com.pelvavex.live.bean.ZGLEnumCoverError;
import com.pelvavex.live.bean.ZGLEnumCoverState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import common.AppUtils;

/**
 * 小班课通话画面上的状态、错误与加载遮罩
 */

public class ZGLSCCallCoverView extends RelativeLayout implements View.OnClickListener {

    private final static String TAG = ZGLSCCallCoverView.class.getSimpleName();

    public LinearLayout mContainerStateCover, mContainerErrorCover;
    public RelativeLayout mContainerLoading;
    public TextView mTvStateDesc, mTvErrorDesc, mTvErrorPlay, mTvLoading;
    public ImageView mIvState, mIvLoading;
    /**
     * Rotation animation, loaded on the first loading call and then reused by all three loading
     * methods.
     */
    public Animation mLoadingAnimator;
    /**
     * Last state passed to showScLeadlessStateCover with visible true. showStateCover and the hide
     * paths leave it unchanged, so it can outlive the cover that set it.
     * ZGLSCCallView.hasSurfaceRenderView reads it.
     */
    public ZGLEnumCoverState mEnumCoverState;

    /**
     * Receives button clicks; while it is null, a click on a connected device does nothing, not
     * even the switch to loading.
     */
    private OnCallCoverViewErrorClickListener mErrorClickListener;

    public ZGLSCCallCoverView(Context context) {
        super(context);
        init(context);
    }

    public ZGLSCCallCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLSCCallCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLSCCallCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the overlay layout with no parent and adds it to fill this view. It then binds the
     * children with this view's findViewById, which searches the added subtree. Every constructor
     * ends here, so the fields are bound once construction returns.
     */
    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.zgl_view_smallclass_call_cover, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContainerStateCover = (LinearLayout) findViewById(R.id.container_state);
        mContainerErrorCover = (LinearLayout) findViewById(R.id.container_error);
        mContainerLoading = (RelativeLayout) findViewById(R.id.container_loading);
        mTvStateDesc = (TextView) findViewById(R.id.tv_state_desc);
        mIvState = (ImageView) findViewById(R.id.iv_state);
        mTvErrorDesc = (TextView) findViewById(R.id.tv_error_desc);
        mTvErrorPlay = (TextView) findViewById(R.id.tv_error_play);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvLoading = (TextView) findViewById(R.id.tv_loading_desc);
        // Only the action button listens for clicks; showErrorCover sets the tag that onClick
        // dispatches on.
        mTvErrorPlay.setOnClickListener(this);
    }

    public LinearLayout getContainerStateCover() {
        return mContainerStateCover;
    }

    /**
     * Uses the hide branch, which clears the error text and sets the container GONE.
     */
    public void hideErrorCover() {
        showErrorCover(false, null);
    }

    /**
     * Uses the hide branch; it passes a null state, which is safe because the switch only runs
     * when visible is true.
     */
    public void hideStateCover() {
        showStateCover(false, null, 0);
    }

    @Override
    public void onClick(View v) {
        // When offline, only a toast appears, with no callback and no loading overlay.
        if (v.getId() == R.id.tv_error_play) {
            if (!AppUtils.isNetworkConnected(getContext())) {
                AppUtils.showToast(getContext(), R.string.net_off);
                return;
            }
            if (mErrorClickListener != null) {
                // The tag is the string resource id stored by showErrorCover, unboxed to int.
                int tag = (int) mTvErrorPlay.getTag();
                // Any tag other than the resume id goes to onReload. For example, SC_COVER_OPEN
                // stores the reload id and so reloads; only MOBILE stores the resume id.
                if (tag == R.string.zgl_player_cover_reload || tag != R.string.zgl_player_cover_resume) {
                    mErrorClickListener.onReload();
                } else {
                    mErrorClickListener.onResume();
                }
                // Runs after either callback; showLoading(true) also hides the error and state
                // covers.
                showLoading(true);
            }
        }
    }

    public void onDestroy() {
    }

    public void setOnCallCoverViewErrorClickListener(OnCallCoverViewErrorClickListener listener) {
        mErrorClickListener = listener;
    }

    /**
     * Rewrites the state text only while it still contains the brief before-start string, that is
     * after BEFORE was shown; otherwise it does nothing. Both times are parsed as yyyy-MM-dd
     * HH:mm:ss and cut to HH:mm, so time parts 09:30:00 and 11:00:00 become 09:30 and 11:00. These
     * are the two format arguments of the before-start string. Any exception, including one from a
     * null time, falls back to a fixed prefix.
     */
    public void setStateBeforeTime(String startTime, String endTime) {
        String stateDesc = mTvStateDesc.getText().toString().trim();
        if (!TextUtils.isEmpty(stateDesc) && stateDesc.contains(getResources().getString(R.string.zgl_player_state_before_brief))) {
            String state = getResources().getString(R.string.zgl_player_state_before);
            DateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            DateFormat df = new SimpleDateFormat("HH:mm", Locale.CHINA);
            try {
                mTvStateDesc.setText(String.format(state, df.format(dfs.parse(startTime)), df.format(dfs.parse(endTime))));
            } catch (Exception e) {
                mTvStateDesc.setText("直播时间：");
            }
        }
    }

    /**
     * When visible, restores the default background, hides loading and the state cover, then sets
     * text, button label and button tag for the error kind. errorCover is only read when visible
     * is true.
     */
    public void showErrorCover(boolean visible, ZGLEnumCoverError errorCover) {
        if (visible) {
            mContainerErrorCover.setVisibility(VISIBLE);
            // Reset on every show because SC_COVER_OPEN replaces the image with a solid color
            // further down.
            mContainerErrorCover.setBackgroundResource(R.mipmap.zgl_ic_bg_cover);
            showLoading(false);
            hideStateCover();
            switch (errorCover) {
                // NET and PULL show the same description, and both offer reload.
                case NET:
                    // 无网络
                    mTvErrorDesc.setText(R.string.zgl_player_error_pull);
                    mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    break;
                case MOBILE:
                    // 移动网络
                    mTvErrorDesc.setText(R.string.zgl_player_error_mobile);
                    mTvErrorPlay.setText(R.string.zgl_player_cover_resume);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_resume);
                    break;
                case PULL:
                    // 拉流失败
                    mTvErrorDesc.setText(getResources().getString(R.string.zgl_player_error_pull));
                    mTvErrorPlay.setText(R.string.zgl_player_cover_reload);
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    break;
                // The button label is fixed text, but the tag is the reload id, so a click calls
                // onReload; the solid color replaces the background image set above.
                case SC_COVER_OPEN:
                    mTvErrorDesc.setText(getResources().getString(R.string.zgl_sc_cover_openfile));
                    mTvErrorPlay.setText("查看题本");
                    mTvErrorPlay.setTag(R.string.zgl_player_cover_reload);
                    mContainerErrorCover.setBackgroundColor(getResources().getColor(R.color.color_535765));
                    break;
            }
        } else {
            mTvErrorDesc.setText("");
            mContainerErrorCover.setVisibility(GONE);
        }
    }

    /**
     * Text variant: puts the given description under the spinner, starts the shared rotation, and
     * hides the error and state covers. It has no hide branch; use showLoading(false) to hide.
     */
    public void showLoading(String desc) {
        mContainerLoading.setVisibility(VISIBLE);
        mTvLoading.setText(desc);
        mTvLoading.setVisibility(VISIBLE);
        if (mLoadingAnimator == null) {
            mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            mLoadingAnimator.setInterpolator(new LinearInterpolator());
        }
        mIvLoading.startAnimation(mLoadingAnimator);
        hideErrorCover();
        hideStateCover();
    }

    /**
     * Shows the spinner with the description's current text, or hides the container and stops the
     * animation. The other show methods call it with false, so its true branch must never reach
     * them.
     */
    public void showLoading(boolean visible) {
        if (visible) {
            mContainerLoading.setVisibility(VISIBLE);
            mTvLoading.setVisibility(VISIBLE);
            if (mLoadingAnimator == null) {
                mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                mLoadingAnimator.setInterpolator(new LinearInterpolator());
            }
            mIvLoading.startAnimation(mLoadingAnimator);
            hideErrorCover();
            hideStateCover();
        } else {
            mContainerLoading.setVisibility(GONE);
            mIvLoading.clearAnimation();
        }
    }

    /**
     * Same as showLoading(boolean) but hides the description, leaving only the spinning icon.
     */
    public void showLoadingIconOnly(boolean visible) {
        if (visible) {
            mContainerLoading.setVisibility(VISIBLE);
            mTvLoading.setVisibility(GONE);
            if (mLoadingAnimator == null) {
                mLoadingAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
                mLoadingAnimator.setInterpolator(new LinearInterpolator());
            }
            mIvLoading.startAnimation(mLoadingAnimator);
            hideErrorCover();
            hideStateCover();
        } else {
            mContainerLoading.setVisibility(GONE);
            mIvLoading.clearAnimation();
        }
    }


    /**
     * 显示或隐藏状态遮罩，并记录当前状态
     *
     * @param visible 是否显示
     * @param stateCover 状态
     * @param centerText HASSTREAM 及细分状态 6 时显示的文字
     * @param zglEnumStateSub 细分状态
     */
    public void showScLeadlessStateCover(boolean visible, ZGLEnumCoverState stateCover, String centerText, int zglEnumStateSub) {
        // Unlike showStateCover, this records stateCover in mEnumCoverState. It also handles
        // HASSTREAM, OFFLINE and NOSTREAM sub-state 6, which clear the icon and show text on a
        // solid background.
        if (visible) {
            mEnumCoverState = stateCover;
            mContainerStateCover.setVisibility(VISIBLE);
            // Reset to center on every call because NOSTREAM sub-states 1, 3 and 4 move the
            // content to the bottom.
            mContainerStateCover.setGravity(Gravity.CENTER);

            hideErrorCover();
            // The error cover is hidden and loading stopped before the state content is applied.
            showLoading(false);
            switch (stateCover) {
                // This and the states that follow, apart from NOSTREAM, HASSTREAM and OFFLINE, set
                // no background, so a color set by an earlier call stays visible.
                case BEFORE:
                    mTvStateDesc.setVisibility(VISIBLE);
                    // setStateBeforeTime looks for this brief text before expanding it into a time
                    // range.
                    mTvStateDesc.setText(R.string.zgl_player_state_before_brief);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_before);
                    break;
                case OVER_LIVE:
                    // 直播结束
                    mTvStateDesc.setVisibility(VISIBLE);
                    mTvStateDesc.setText(R.string.zgl_player_state_over_live);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over);
                    break;
                case NOSTREAM:
                    String titleString = mTvStateDesc.getText().toString().trim();
                    // Sub-states not listed, such as 0 or 7, keep the icon, text and background
                    // from the previous call.
                    switch (zglEnumStateSub) {

                        case 2:
                            mContainerStateCover.setGravity(Gravity.CENTER);
                            mContainerStateCover.setBackgroundColor(getResources().getColor(R.color.color_535765));
                            mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_empty_ppt);
                            mTvStateDesc.setVisibility(GONE);
                            break;
                        case 1:
                        case 3:
                        case 4:
                            // Icon at the bottom center, with the description hidden.
                            mContainerStateCover.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            mContainerStateCover.setBackgroundColor(getResources().getColor(R.color.color_5D6271));
                            mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_empty_t);
                            mTvStateDesc.setVisibility(GONE);

                            break;
                        case 5: // 题本未下发
                            mContainerStateCover.setGravity(Gravity.CENTER);
                            mContainerStateCover.setBackgroundColor(getResources().getColor(R.color.color_535765));
                            mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_empty_ppt);
                            mTvStateDesc.setText("考官还没有下发题本");
                            mTvStateDesc.setVisibility(VISIBLE);
                            break;
                        case 6:
                            mIvState.setImageDrawable(null);
                            // centerText is shown as given; null shows empty text.
                            mTvStateDesc.setText(centerText);
                            mTvStateDesc.setVisibility(VISIBLE);
                            mContainerStateCover.setBackgroundColor(getResources().getColor(R.color.color_5D6271));
                            break;
                        default:
                            break;
                    }

                    break;
                case OVER_PLAYBACK:
                    mTvStateDesc.setText(R.string.zgl_player_state_over_playback);
                    mTvStateDesc.setVisibility(VISIBLE);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over);
                    break;
                case PLAYBACK_NONE:
                    mTvStateDesc.setText(R.string.zgl_player_state_playback_none);
                    mTvStateDesc.setVisibility(VISIBLE);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_playbacknone);
                    break;
                case CAMERA_NONE:
                    mTvStateDesc.setText("");
                    mTvStateDesc.setVisibility(GONE);
                    mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_camera_none);
                    break;
                case CAMERA_DISABLED:
                    mTvStateDesc.setText("");
                    // An empty but visible description keeps its space in the layout, while
                    // CAMERA_NONE removes it.
                    mTvStateDesc.setVisibility(VISIBLE);
                    mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_camera_disabled);
                    break;
                case HASSTREAM:
                    mIvState.setImageDrawable(null);
                    mTvStateDesc.setText(centerText);
                    mTvStateDesc.setVisibility(VISIBLE);
                    mContainerStateCover.setBackgroundColor(getResources().getColor(R.color.color_484D5C));
                    break;

                case OFFLINE:
                    mIvState.setImageDrawable(null);
                    mTvStateDesc.setText("离线");
                    mTvStateDesc.setVisibility(VISIBLE);
                    mContainerStateCover.setBackgroundColor(getResources().getColor(R.color.color_484D5C));

                    break;
            }
        } else {
            // Hiding leaves mEnumCoverState unchanged.
            mTvStateDesc.setText("");
            mContainerStateCover.setVisibility(GONE);
        }
    }

    /**
     * Same branches as showScLeadlessStateCover for the states it handles, but it does not record
     * mEnumCoverState. HASSTREAM, OFFLINE and sub-state 6 match nothing here, so the previous icon
     * and text stay.
     */
    public void showStateCover(boolean visible, ZGLEnumCoverState stateCover, int zglEnumStateSub) {
        if (visible) {
            mContainerStateCover.setVisibility(VISIBLE);
            mContainerStateCover.setGravity(Gravity.CENTER);

            hideErrorCover();
            showLoading(false);
            // stateCover is only switched on when visible is true, which is why hideStateCover can
            // pass null.
            switch (stateCover) {
                case BEFORE:
                    mTvStateDesc.setVisibility(VISIBLE);
                    mTvStateDesc.setText(R.string.zgl_player_state_before_brief);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_before);
                    break;
                case OVER_LIVE:
                    // 直播结束
                    mTvStateDesc.setVisibility(VISIBLE);
                    mTvStateDesc.setText(R.string.zgl_player_state_over_live);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over);

                    break;
                case NOSTREAM:
                    String titleString = mTvStateDesc.getText().toString().trim();
                    switch (zglEnumStateSub) {

                        case 2:
                            mContainerStateCover.setGravity(Gravity.CENTER);
                            mContainerStateCover.setBackgroundColor(getResources().getColor(R.color.color_535765));
                            mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_empty_ppt);
                            mTvStateDesc.setVisibility(GONE);
                            break;
                        case 1:
                        case 3:
                        case 4:
                            mContainerStateCover.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            mContainerStateCover.setBackgroundColor(getResources().getColor(R.color.color_5D6271));
                            mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_empty_t);
                            mTvStateDesc.setVisibility(GONE);

                            break;
                        case 5: // 题本未下发
                            mContainerStateCover.setGravity(Gravity.CENTER);
                            mContainerStateCover.setBackgroundColor(getResources().getColor(R.color.color_535765));
                            mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_empty_ppt);
                            mTvStateDesc.setText("考官还没有下发题本");
                            mTvStateDesc.setVisibility(VISIBLE);
                            break;
                        default:
                            break;
                    }
                    break;
                case OVER_PLAYBACK:
                    mTvStateDesc.setText(R.string.zgl_player_state_over_playback);
                    mTvStateDesc.setVisibility(VISIBLE);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_over);
                    break;
                case PLAYBACK_NONE:
                    mTvStateDesc.setText(R.string.zgl_player_state_playback_none);
                    mTvStateDesc.setVisibility(VISIBLE);
                    mIvState.setImageResource(R.mipmap.zgl_ic_video_state_playbacknone);
                    break;
                case CAMERA_NONE:
                    mTvStateDesc.setText("");
                    mTvStateDesc.setVisibility(GONE);
                    mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_camera_none);

                    break;
                case CAMERA_DISABLED:
                    mTvStateDesc.setText("");
                    mTvStateDesc.setVisibility(VISIBLE);
                    mIvState.setImageResource(R.mipmap.zgl_ic_smallclass_camera_disabled);
                    break;
            }
        } else {
            mTvStateDesc.setText("");
            mContainerStateCover.setVisibility(GONE);
        }
    }

    /**
     * Callbacks for the error button: onResume for the resume tag, onReload for any other tag.
     */
    public interface OnCallCoverViewErrorClickListener {

        void onReload();

        void onResume();
    }

}
