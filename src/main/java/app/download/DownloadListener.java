package app.download;

/**
 * Most callbacks arrive on the main thread; onCancel may come from a network thread.
 */
public abstract class DownloadListener {
    //进度 当前值 总计 是否读取完毕
    public abstract void onProgress(long progress, long total, boolean done);

    //成功 文件路径="";
    public abstract void onSuccess(String path);

    //失败
    public abstract void onFailed(String reason);

    //取消
    public abstract void onCancel();

    //开始
    public abstract void onStart();

}
