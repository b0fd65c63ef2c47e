/*
 * Single-method callback that receives one value of type T.
 */
package wendu.websdk;

public interface OnReturnValue<T> {
	void onValue(T obj);
}
