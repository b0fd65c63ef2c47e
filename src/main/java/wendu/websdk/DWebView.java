/*
 * Page calls reach Bridge.call on the WebView's JavaScript-interface thread and are posted to the
 * main thread's dispatch. dispatch parses the JSON argument and builds a CompletionHandler bound
 * to the page's callback name. It then tries the three fixed names on the registered
 * NativeInterace, and otherwise looks up a reflective method on the object registered for the
 * call's namespace. Each value sent back, like each callHandler call, becomes a script string that
 * evaluate posts to the main thread before running it in the page.
 */
package wendu.websdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView through which the page calls native methods by name with a JSON argument:
 * {@code window._dsbridge.call("ns.method", JSON.stringify(arg), "cbName")}. The method is one of
 * the registered NativeInterace's, or a @JavascriptInterface method (Object, CompletionHandler) of
 * the object added under that namespace (none for a null namespace). The call's handler hands its
 * values to {@code window[cbName]} in the page: progress keeps the callback, complete ends it.
 * {@code callHandler(name, args)} calls {@code window._dsHandlers[name]} with the args.
 */
public class DWebView extends WebView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private NativeInterace nativeInterace;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void registerListener(NativeInterace nativeInterace) {
        this.nativeInterace = nativeInterace;
    }

    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored as "" so that dispatch finds it for names with no dot;
        // registering a namespace again replaces its object.
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String name, Object[] args) {
        // The args become a JSON array literal used as the apply arguments, and the name is quoted
        // as a JS string: callHandler("add", {1, 2}) runs
        // window._dsHandlers["add"].apply(null,[1,2]). The && guards make a missing handler a
        // no-op.
        JSONArray jsArgs = new JSONArray(Arrays.asList(args));
        evaluate("window._dsHandlers&&window._dsHandlers[" + JSONObject.quote(name) + "]&&window._dsHandlers["
                + JSONObject.quote(name) + "].apply(null," + jsArgs + ");");
    }

    private void evaluate(String script) {
        // evaluateJavascript must run on the UI thread; posting lets a CompletionHandler be
        // completed from any thread.
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    private static String toJs(Object value) {
        Object wrapped = JSONObject.wrap(value);
        // Strings are quoted into JS string literals; other wrapped values, such as JSON objects,
        // numbers and booleans, are written as their JSON text.
        if (wrapped instanceof String) return JSONObject.quote((String) wrapped);
        return String.valueOf(wrapped);
    }

    private class Bridge {
        @JavascriptInterface
        public void call(String method, String argJson, String callbackName) {
            // Methods marked @JavascriptInterface run off the main thread, so the post keeps
            // dispatch, and every native method it calls, on the main thread.
            mainHandler.post(() -> dispatch(method, argJson, callbackName));
        }
    }

    private void dispatch(String method, String argJson, String callbackName) {
        Object arg;
        try {
            // Null or empty text gives a null argument; text the tokener rejects is passed on as
            // the raw string.
            arg = argJson == null || argJson.isEmpty() ? null : new JSONTokener(argJson).nextValue();
        } catch (JSONException e) {
            arg = argJson;
        }
        String callback = "window[" + JSONObject.quote(callbackName) + "]";
        CompletionHandler<Object> handler = new CompletionHandler<Object>() {
            @Override
            public void complete(Object value) {
                // Deleting the callback after the final value makes any later progress or complete
                // on this handler a no-op, because of the && guard.
                evaluate(callback + "&&" + callback + "(" + toJs(value) + ");delete " + callback + ";");
            }

            @Override
            public void complete() {
                evaluate("delete " + callback + ";");
            }

            @Override
            public void setProgressData(Object value) {
                evaluate(callback + "&&" + callback + "(" + toJs(value) + ");");
            }
        };
        // The fixed names are tried only when a listener is registered; without one, even these
        // names go to the reflective lookup.
        if (nativeInterace != null) {
            switch (method) {
                case "onWxLoin":
                    nativeInterace.onWxLoin(arg, handler);
                    return;
                case "onGetUserInfo":
                    nativeInterace.onGetUserInfo(arg, handler);
                    return;
                case "onWxPay":
                    nativeInterace.onWxPay(arg, handler);
                    return;
            }
        }
        // The namespace is everything before the last dot: "a.b.m" looks up object "a.b" and
        // method "m". With no dot, lastIndexOf gives -1, so the namespace is "" and substring(0)
        // keeps the whole name.
        int dot = method.lastIndexOf('.');
        Object target = javascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
        try {
            if (target == null) throw new NoSuchMethodException(method);
            // getMethod finds only public methods with exactly the (Object, CompletionHandler)
            // signature, and the next check also requires the annotation.
            Method m = target.getClass().getMethod(method.substring(dot + 1), Object.class, CompletionHandler.class);
            if (!m.isAnnotationPresent(JavascriptInterface.class)) throw new NoSuchMethodException(method);
            m.invoke(target, arg, handler);
        } catch (ReflectiveOperationException e) {
            android.util.Log.e("DWebView", "no native method " + method, e);
            // Any failed lookup or invocation still ends the call, so the page's callback is
            // deleted without receiving a value.
            handler.complete();
        }
    }
}
