package app.callback;

/**
 * 进度回调
 */
public interface ProgressCallback
{
    /**
     * 开始
     */
    public void onStart();

    /**
     * 更新进度
     * @param progress 进度
     */
    public void onProgress(int progress);

    /**
     * 结束
     * @param success 是否成功
     */
    public void onFinish(boolean success);
}
