/*
 * Sends data requests to the network queue, or to a local cache when no network is available, and
 * reports cache results by posting a VolleyHandler on the event bus. request picks the path.
 * doRequest skips a repeat while the loading dialog for the same url and class is still showing;
 * otherwise it shows the dialog and hands success and error listeners to RequestManager. Response
 * bodies are stored per url in preferences through saveCache, which the request callbacks call.
 * reset dismisses the dialog and records the url and class that the repeat check compares against.
 */
package com.evlavio.base.net;

import android.content.Context;

import com.evlavio.base.utils.EventBusUtils;
import com.evlavio.base.utils.JsonUtils;
import com.evlavio.base.utils.PrefUtils;
import com.evlavio.base.utils.log.LogUtils;

import java.util.Map;

public class VolleyManager {
    private static VolleyManager instance;

    RequestManager requestQueue;

    // 全局加载dialog
    com.evlavio.base.ui.wedgit.LoadingDialog loadingDialog;

    private boolean cancelled = false;

    private String lastRequestUrl = "";
    private Class<?> lastRequestClass;

    /**
     * readCache returns this when no entry exists, and CACHEEMPTY uses it as its message, so a
     * stored body equal to this text also reads as no data.
     */
    private static String emptyCacheMarker = "NO_NET_NO_DATA";

    /**
     * volley管理
     *
     * @param context
     */
    private VolleyManager(Context context) {
        requestQueue = RequestManager.getInstance(context);
    }

    /**
     * 获取VolleyManager单例
     *
     * @param context
     * @return
     */
    public static VolleyManager getInstance(Context context) {
        // Locking on the class makes concurrent first calls build a single instance. Only the
        // first call's context builds the RequestManager; later contexts are ignored.
        synchronized (VolleyManager.class) {
            if (instance == null) {
                instance = new VolleyManager(context);
            }
        }
        return instance;
    }

    /**
     * 没有网络时读取缓存
     *
     * @param context
     * @param url
     * @param loadCache
     * @param volleyHandler
     * @return
     */
    private RequestManager loadFromCache(Context context, String url, boolean loadCache,
                              VolleyHandler volleyHandler) {
        // url带参数时去掉参数部分
        if (url.contains("?")) {
            volleyHandler.setUrl(url.substring(0, url.indexOf("?")));
        } else
            volleyHandler.setUrl(url);
        if (loadCache) {
            String json = readCache(context, url);
            // When nothing is stored, readCache returns the marker instead of null, so this
            // comparison is how a missing entry is detected.
            if (json.equals(emptyCacheMarker)) {
                volleyHandler.setResponseType(ResponseType.CACHEEMPTY);
                volleyHandler.setMessage(emptyCacheMarker);
            } else {
                try {
                    BaseBean bean = (BaseBean) JsonUtils.fromJson(json, volleyHandler.getBeanClass());
                    volleyHandler.setBean(bean);
                    volleyHandler.setResponseType(ResponseType.WITHDATA);
                } catch (Exception e) {
                    volleyHandler.setResponseType(ResponseType.PARSEERROR);
                }
            }
        } else {
            volleyHandler.setResponseType(ResponseType.CACHEERROR);
        }
        // Cache results are delivered only through the event bus. The null return tells the caller
        // that no network request was queued.
        EventBusUtils.getInstance().post(volleyHandler);
        return null;
    }

    /**
     * 从缓存中读取数据
     *
     * @param str
     * @return
     */
    private String readCache(Context context, String str) {
        // The key is the decimal hashCode of the full url, so different query strings get
        // different entries, and two urls with equal hashes share one entry.
        return PrefUtils.getString(context, String.valueOf(str.hashCode()),
                emptyCacheMarker);
    }

    /**
     * 缓存数据
     *
     * @param context
     * @param str
     * @param data
     */
    private void writeCache(Context context, String str, String data) {
        PrefUtils.putString(context, String.valueOf(str.hashCode()), data);
    }

    // 供请求回调写入缓存
    static void saveCache(VolleyManager manager, Context context, String url, String data) {
        manager.writeCache(context, url, data);
    }

    /**
     * 显示加载Dialog
     *
     * @param context
     * @param show
     */
    private void showDialog(Context context, boolean show, final Class classs) {

        // The dialog is created once and kept until reset clears it. Its dismiss listener stays
        // bound to the class of the request that created it.
        if (loadingDialog == null && show) {
            loadingDialog = com.evlavio.base.ui.wedgit.LoadingDialog.create(context);
            loadingDialog.setOnDismissListener(new DialogDismissListener(this, classs));
        }
        // 防止重复显示
        if (loadingDialog != null && !loadingDialog.isShowing() && show) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }

    /**
     * 具体获取数据
     *
     * @param context
     * @param url
     * @param clazz
     * @param method
     * @param showDialog
     * @param reSend     true:重新发送请求
     * @param loadCache  true:使用缓存
     * @param volleyHandler
     * @param tag
     * @return 请求体
     */
    private RequestManager doRequest(Context context, final String url,
                               final Class clazz, Map<String, String> params, int method,
                               boolean showDialog, boolean reSend, boolean loadCache,
                               VolleyHandler volleyHandler, String tag) {
        // 如果有相同的请求，就直接返回
        if (lastRequestUrl.equals(url) && !reSend && lastRequestClass == clazz
                && (loadingDialog != null && loadingDialog.isShowing())) {
            // A request counts as a duplicate only when all four hold: same url string, same
            // class, reSend false, and a dialog still showing. lastRequestUrl and lastRequestClass
            // change only in reset.
            return null;
        }

        // 初始化vhandler class;
        volleyHandler.setBeanClass(clazz);
        // url带参数时去掉参数部分
        if (url.contains("?")) {
            volleyHandler.setUrl(url.substring(0, url.indexOf("?")));
        } else
            volleyHandler.setUrl(url);
        // 新的请求，就把cancel标志置为false
        cancelled = false;
        // 显示dialog
        showDialog(context, showDialog, clazz);

        // The success listener receives loadCache, the context and the full url, which are the
        // inputs saveCache needs. Both listeners receive this manager and the class.
        requestQueue.addRequest(url, clazz, method,
                new RequestSuccessListener(this, volleyHandler, loadCache, context, url, clazz),
                new RequestErrorListener(this, volleyHandler, clazz, url), params, tag);

        // Returns the shared queue when a request was sent, and null for a skipped duplicate or
        // the cache path.
        return requestQueue;

    }

    /**
     * 网络是否可用
     *
     * @param context
     * @return
     */
    private boolean isNetworkAvailable(Context context) {
        return com.evlavio.base.utils.NetUtils.isNetworkAvailable(context);
    }

    /**
     * 数据请求
     *
     * @param context
     * @param url
     * @param clazz
     * @param method
     * @param showDialog
     * @param reSend     true:重新发送请求
     * @param loadCache  true:使用缓存
     * @param volleyHandler
     * @return 请求体
     */
    public RequestManager request(Context context, String url, Class clazz,
                          Map<String, String> params, int method, boolean showDialog, boolean reSend,
                          boolean loadCache, VolleyHandler volleyHandler, String tag) {
        if (params != null)
            // 打印
            LogUtils.debug(url + params.toString());
        // 如果网络可用就从网络读取数据，否则从缓存中读取
        return isNetworkAvailable(context) ? doRequest(context, url, clazz,
                params, method, showDialog, reSend, loadCache, volleyHandler,
                tag) : loadFromCache(context, url, loadCache, volleyHandler);
    }

    /**
     * 数据传输部分，是否取消标记
     *
     * @param clazz
     */
    public void reset(Class<?> clazz, String url) {
        // Because the dialog reference is cleared, the next doRequest builds a new dialog with its
        // own dismiss listener. The next doRequest also sets cancelled back to false.
        cancelled = true;
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        loadingDialog = null;
        // Recording the url and class here arms the duplicate check in doRequest for the next
        // identical call.
        lastRequestClass = clazz;
        lastRequestUrl = url;
    }

    // 请求结果状态
    public enum ResponseType {
        NONET, // 没有网络
        WITHDATA, // 有数据返回
        EMPTY, // 服务器接口返回请求,但是数据为空
        ERROR, // 请求出错
        CACHEEMPTY, // 没有网络,本地缓存也没有数据
        CACHEERROR, // 没有网络,且不读取本地缓存
        PARSEERROR, // 解析错误
    }

}
