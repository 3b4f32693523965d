package imagekit;

/**
 * Outcome of one image load.
 */
public interface LoadCallback {

    void onLoadSuccess();

    void onLoadFailed();
}
