package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import imagekit.LoadCallback;

/**
 * Loads images into ImageViews through Glide. The callback (may be null) hears whether the load
 * succeeded.
 */
public class ImageLoader {

    /** The Glide request manager of this loader's context (pause/resume of its requests). */
    public final RequestManager requestManager;

    public ImageLoader(Context context) {
        this.requestManager = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /** Loads a URL (or local path). */
    public void load(ImageView view, String url, LoadCallback callback) {
        into(requestManager.load(url), view, callback);
    }

    /** Loads a drawable/mipmap resource. */
    public void load(ImageView view, int resId, LoadCallback callback) {
        into(requestManager.load(resId), view, callback);
    }

    /** Loads a URL cropped to a circle, as avatars are shown. */
    public void loadAvatar(ImageView view, String url, LoadCallback callback) {
        into(requestManager.load(url).circleCrop(), view, callback);
    }

    private static void into(RequestBuilder<Drawable> request, ImageView view, final LoadCallback callback) {
        if (callback != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    callback.onLoadFailed();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    callback.onLoadSuccess();
                    return false;
                }
            });
        }
        request.into(view);
    }
}
