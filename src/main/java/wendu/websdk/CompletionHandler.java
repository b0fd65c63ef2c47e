/*
 * Callback that delivers a result, finishes without one, or reports progress.
 */
package wendu.websdk;

public interface CompletionHandler<T> {
    void complete(T obj);//回调

    void complete();//无回调

    void setProgressData(T progress);//进度回调
}
