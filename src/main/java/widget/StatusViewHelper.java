/*
 * Switches a screen between its content and three placeholder panels (empty, loading and error),
 * which are tracked by the state codes 1, 2 and 3. showEmpty, showLoading and showError each set
 * the state, call applyState and then hide the content view. applyState inflates any missing
 * panels and binds their texts and images. On its first call it also wraps the panels in a
 * centered container and adds that container to the content view's parent. showContent hides every
 * panel again. Listeners and button visibility are read only when a panel is first inflated, while
 * texts and images are rebound on every show call.
 */
package widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.ContentLayoutIds;
import res.Drawables;
import res.Ids;

public class StatusViewHelper {
    public ViewGroup emptyLayout;
    public ViewGroup errorLayout;
    public ViewGroup loadingLayout;
    public View contentView;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Becomes true once the status container has been built, so later applyState calls reuse that
     * container instead of adding another.
     */
    public boolean contentReady;
    public OnClickListener contentClickListener;
    public OnClickListener errorClickListener;
    public OnClickListener loadingClickListener;

    /**
     * Unlike the other two text ids, this one defaults to Ids.errorText; inflateViews falls back
     * to Ids.statusText only when the id is zero or negative.
     */
    public int errorTextId = Ids.errorText;
    public int emptyTextId = Ids.statusText;
    public int loadingTextId = Ids.statusText;
    /**
     * 1 means empty, 2 loading and 3 error. Because it starts at 2, an applyState call made before
     * any show method shows the loading panel.
     */
    public int state = 2;

    public String errorText = "请求异常";
    public CharSequence emptyText = "没有相关内容";
    public String loadingText = "Please wait";

    public int loadingImageRes = Drawables.statusLoading;
    public int emptyImageRes = Drawables.statusEmpty;
    public int errorImageRes = Drawables.statusError;

    public int loadingImageId = Ids.loadingImage;
    public int emptyImageId = Ids.emptyImage;
    public int errorImageId = Ids.errorImage;

    public int loadingButtonId = Ids.loadingButton;
    public int errorButtonId = Ids.errorButton;
    public String refreshText = "刷新";

    public boolean animated = true;
    public boolean loadingButtonVisible = true;
    public boolean errorButtonVisible = true;

    /**
     * Holds the loading image, looked up through the Activity; its running animation is cancelled
     * whenever the loading panel is hidden.
     */
    public View anchorView = null;
    public int anchorId;

    public StatusViewHelper(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * The steps run in a fixed order because bindTexts looks up children of the panels, so the
     * panels must be inflated first. contentView must be set before the first call, because its
     * parent receives the container.
     */
    public final void applyState() {
        inflateViews();
        if (emptyLayout != null) {
            emptyLayout.setOnClickListener(contentClickListener);
        }
        bindTexts();
        // contentReady is set even when contentView has no parent, so the container is built only
        // once and is never retried on a later call.
        if (!contentReady) {
            // These params center the container in its parent. All three panels are stacked inside
            // it, and the switch below makes at most one of them visible.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            RelativeLayout statusContainer = new RelativeLayout(context);
            statusContainer.setLayoutParams(params);
            if (emptyLayout != null) {
                statusContainer.addView(emptyLayout);
            }
            if (loadingLayout != null) {
                statusContainer.addView(loadingLayout);
            }
            if (errorLayout != null) {
                statusContainer.addView(errorLayout);
            }
            contentReady = true;
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.addView(statusContainer);
            }
        }
        // inflateViews sets anchorId to the loading image id, so after the first inflation this
        // lookup runs on every call and requires the context to be an Activity.
        if (anchorId > 0) {
            anchorView = ((Activity) context).findViewById(anchorId);
        }
        // Any value other than 1, 2 or 3 leaves every panel's visibility unchanged.
        switch (this.state) {
        case 1:
            // empty view
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
                // Hiding the loading panel also stops the anchor image's animation, so the
                // animation does not keep running while the panel is invisible.
                if (anchorView != null
                        && anchorView.getAnimation() != null) {
                    anchorView.getAnimation().cancel();
                }
            }
            break;
        case 2:
            // loading view
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            break;
        case 3:
            // error view
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
                if (anchorView != null
                        && anchorView.getAnimation() != null) {
                    anchorView.getAnimation().cancel();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only visibility changes here; state keeps its last value, so a later applyState would show
     * that panel again.
     */
    public void showContent() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            if (anchorView != null && anchorView.getAnimation() != null) {
                anchorView.getAnimation().cancel();
            }
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every applyState, so changes made through the text and image setters take effect on
     * the next show call. A text is written only when its id is positive and the text is non-null.
     * An image is set only when its resource is positive; for example, setEmptyImageRes(0) keeps
     * whatever image the empty layout already declares. All three panels must already exist.
     */
    public final void bindTexts() {
        if (emptyTextId > 0 && emptyText != null) {
            ((TextView) this.emptyLayout.findViewById(emptyTextId))
                    .setText(emptyText);
        }
        if (loadingTextId > 0 && loadingText != null) {
            ((TextView) this.loadingLayout.findViewById(loadingTextId))
                    .setText(loadingText);
        }
        if (errorTextId > 0 && errorText != null) {
            ((TextView) this.errorLayout.findViewById(errorTextId))
                    .setText(errorText);
        }
        if (emptyImageRes > 0) {
            ((ImageView) this.emptyLayout.findViewById(emptyImageId))
                    .setImageResource(emptyImageRes);
        }
        if (loadingImageRes > 0) {
            ((ImageView) this.loadingLayout.findViewById(loadingImageId))
                    .setImageResource(loadingImageRes);
        }
        if (errorImageRes > 0) {
            ((ImageView) this.errorLayout.findViewById(errorImageId))
                    .setImageResource(errorImageRes);
        }
    }

    /**
     * Only missing panels are inflated, so a panel assigned to its field beforehand is kept and
     * none of the setup below runs for it. Inflating with a null root yields detached views, which
     * applyState later adds to the container.
     */
    public final void inflateViews() {
        if (emptyLayout == null) {
            emptyLayout = (ViewGroup) inflater.inflate(
                    ContentLayoutIds.statusEmpty, null);
            if (emptyTextId <= 0) {
                emptyTextId = Ids.statusText;
            }
        }
        if (loadingLayout == null) {
            loadingLayout = (ViewGroup) inflater.inflate(
                    ContentLayoutIds.statusLoading, null);
            anchorId = Ids.loadingImage;
            if (loadingTextId <= 0) {
                loadingTextId = Ids.statusText;
            }
            // The button is wired and shown only when the flag is on, the id is positive and a
            // listener exists; otherwise it is hidden. A listener set after this first inflation
            // is therefore never attached.
            if (loadingButtonVisible && loadingButtonId > 0
                    && loadingClickListener != null) {
                View button = loadingLayout
                        .findViewById(loadingButtonId);
                if (button != null) {
                    button.setOnClickListener(loadingClickListener);
                    button.setVisibility(View.VISIBLE);
                }
            } else {
                if (loadingButtonId > 0) {
                    loadingLayout.findViewById(loadingButtonId)
                            .setVisibility(View.GONE);
                }
            }
        }
        if (errorLayout == null) {
            errorLayout = (ViewGroup) inflater.inflate(
                    ContentLayoutIds.statusError, null);
            if (errorTextId <= 0) {
                errorTextId = Ids.statusText;
            }
            // Follows the same rule as the loading button: the error click listener is attached
            // only here, so it must be set before the first show call.
            if (errorButtonVisible && errorButtonId > 0
                    && errorClickListener != null) {
                View errorButton = errorLayout
                        .findViewById(errorButtonId);
                if (errorButton != null) {
                    errorButton.setOnClickListener(errorClickListener);
                    errorButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (errorButtonId > 0) {
                    errorLayout.findViewById(errorButtonId)
                            .setVisibility(View.GONE);
                }
            }
        }
    }

    public void setRefreshText(String refreshText) {
        this.refreshText = refreshText;
    }

    public void setContentClickListener(OnClickListener listener) {
        this.contentClickListener = listener;
    }

    public void setEmptyImageRes(int emptyImageRes) {
        this.emptyImageRes = emptyImageRes;
    }

    public void setEmptyText(CharSequence emptyText) {
        this.emptyText = emptyText;
    }

    public void setErrorClickListener(OnClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }

    public void setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setLoadingImageRes(int loadingImageRes) {
        this.loadingImageRes = loadingImageRes;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Each show method sets state first because applyState reads it, then hides contentView once
     * the panels have been arranged.
     */
    public void showEmpty() {
        state = 1;
        applyState();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void showError() {
        state = 3;
        applyState();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        state = 2;
        applyState();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }
}
