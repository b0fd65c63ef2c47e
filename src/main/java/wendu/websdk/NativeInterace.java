/*
 * Native WeChat login, user-info and WeChat-pay operations, each replying through a
 * CompletionHandler.
 */
package wendu.websdk;

public interface NativeInterace {

    // 微信登录
    void onWxLoin(Object arg, CompletionHandler<Object> handler);

    // 获取当前用户信息
    void onGetUserInfo(Object arg, CompletionHandler<Object> handler);

    // 微信支付
    void onWxPay(Object arg, CompletionHandler<Object> handler);
}
