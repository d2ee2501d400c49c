/*
 * Sends HTTP GET or multipart POST requests described by a BaseData on a background thread with
 * Apache Commons HttpClient, and reports each outcome through EventBus. request checks
 * connectivity and login state, then starts a thread that calls sendRequest, which retries
 * timeouts and I/O errors up to RETRY_TIME attempts. On a 404 or 302 (and also 403 for version
 * checks), the thread switches to the next mirror base URL from resources and tries again. The
 * result goes back in a Message to a Handler, which fills the BaseData and posts an HttpEvent,
 * ErrorEvent, PopupEvent or AppExceptionEvent. getNetBitmap reuses the same client setup to
 * download and decode an image synchronously.
 */
package com.lanvofen.android.ued.lib.libued;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.constant.ErrMsgConfig;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;
import com.lanvofen.android.ued.lib.libued.event.PopupEvent;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HTTPClient {

    /**
     * Timeouts are in milliseconds: 15 s for socket reads and 20 s for opening a connection.
     */
    public static final int TIMEOUT_SOCKET = 15000;
    public static final int TIMEOUT_CONNECTION = 20000;
    public final static String UTF_8 = "UTF-8";
    /**
     * This is the total number of attempts, not the number of extra ones: with 2, a failing
     * request is tried once more after a one-second pause.
     */
    public static final int RETRY_TIME = 2;
    /**
     * Eagerly created instance; the static getNetBitmap also uses it to reach the instance method
     * getHttpClient.
     */
    private static HTTPClient client = new HTTPClient();

    public static HTTPClient getClient() {
        return client;
    }

    /**
     * Builds a new HttpClient on every call, with browser-compatible cookies, the library's
     * default retry handler and UTF-8 content. Nothing is cached, so each request starts with a
     * fresh client state and no cookies from earlier calls.
     */
    private HttpClient getHttpClient() {
        HttpClient httpClient = new HttpClient();
        httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
        httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
        httpClient.getParams().setContentCharset(UTF_8);
        return httpClient;
    }

    /**
     * The GET URL comes from data.getStringUrl(), while POST uses data.getUrl(), so the two
     * request types may be built from different URL forms.
     */
    private GetMethod getHttpGet(BaseData data) {
        GetMethod httpGet = new GetMethod(data.getStringUrl());
        httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
        httpGet.setRequestHeader("Connection", "Keep-Alive");
        return httpGet;
    }

    private PostMethod getHttpPost(BaseData data) {
        PostMethod httpPost = new PostMethod(data.getUrl());
        httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
        httpPost.setRequestHeader("Connection", "Keep-Alive");
        return httpPost;
    }

    /**
     * 访问http请求，结果通过EventBus发送
     */
    public void request(final BaseData data) {
        // Fails fast when offline: it posts a network AppExceptionEvent tagged with the cmdID and
        // starts no thread.
        if (!UedApp.getInstance().isNetworkConnected()) {
            EventBus.getDefault().post(new AppExceptionEvent(AppException.network(new ConnectException("网络无法链接")), data.cmdID));
            return;
        }
        // A request that needs login is not sent while the user's token is flagged; only the token
        // popup event is posted.
        if(data.needLogin && UedApp.getInstance().userInfo.tokenPass){
            EventBus.getDefault().post(new PopupEvent(AppConstant.EVENT_TOKEN_PASS, null));
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so request must be called
        // from a thread that has one. The events below are then posted from that thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // what 0 carries the raw body. errcode is checked only after setBackData has been
                // given that body.
                if (msg.what == 0) {
                    data.orgBackData = (String) msg.obj;
                    data.setBackData((String) msg.obj);
                    if (data.errcode == 0) {
                        EventBus.getDefault().post(new HttpEvent(data));
                    } else {
                        // 40023 logs the user out and raises the same token popup that the
                        // pre-check uses.
                        if (data.errcode == 40023) {//登录过期
                            UedApp.getInstance().logout();
                            EventBus.getDefault().post(new PopupEvent(AppConstant.EVENT_TOKEN_PASS, null));
                        } else if(data.errcode == 40001){
                            ErrorEvent errorEvent = new ErrorEvent("" + data.errmsg);
                            errorEvent.cmdID = data.cmdID;
                            errorEvent.baseData = data;
                            EventBus.getDefault().post(errorEvent);
                        }
                        else {
                            data.errmsg = ErrMsgConfig.getErrMst(data.errcode);
                            ErrorEvent errorEvent = new ErrorEvent("" + data.errmsg);
                            errorEvent.cmdID = data.cmdID;
                            errorEvent.baseData = data;
                            EventBus.getDefault().post(errorEvent);
                        }
                    }
                } else {
                    // what -1 carries the AppException from the worker thread, tagged with the
                    // request's cmdID.
                    EventBus.getDefault().post(new AppExceptionEvent((AppException) msg.obj, data.cmdID));
                }
            }
        };

        // times and versionTimes are fields of this thread object, so they persist across the
        // recursive getData calls. They count how many mirrors have been tried for this one
        // request.
        new Thread() {
            int times = 0;
            int versionTimes = 0;
            public void run() {
                getData();
            }

            public void getData() {
                Message msg = new Message();
                try {
                    String backData = sendRequest(data);
                    msg.what = 0;
                    msg.obj = backData;
                    // A banner response without "errmsg" is treated as a 404 even though the
                    // status was 200. This lets the mirror fallback below run for it.
                    if (data.cmdID == HTTPConstant.CMD_BANNER) {
                        if (!backData.contains("errmsg")) {
                            throw AppException.http(HttpStatus.SC_NOT_FOUND);
                        }
                    }
                } catch (AppException e) {
                    /*****************************镜像更换url*******************************/
                    if (data.cmdID != HTTPConstant.CMD_GET_VERSION && data.cmdID != HTTPConstant.CMD_GET_VERSION_2) {
                        // Example: with 3 api_urls and repeated 404s, the failures use apiUrls[0],
                        // [1] and [2] in turn (times goes 1, 2, 3). The fourth failure finds times
                        // == length and falls through to the error message. That gives at most 4
                        // sendRequest calls.
                        String[] apiUrls = ResourcesUtils.getStringArray(R.array.api_urls);
                        if (times < apiUrls.length && (e.getCode() == HttpStatus.SC_NOT_FOUND || e.getCode() == HttpStatus.SC_MOVED_TEMPORARILY)) {
                            data.baseUrl = apiUrls[times];
                            // Also writes the mirror into the static HTTPConstant.BASE_URL, a
                            // value visible to all other code that reads that field.
                            HTTPConstant.BASE_URL = apiUrls[times];
                            times++;
                            // The retry sends its own message, success or failure.
                            getData();
                            return;
                        }
                    } else if (data.cmdID == HTTPConstant.CMD_GET_VERSION || data.cmdID == HTTPConstant.CMD_GET_VERSION_2) {
                        String[] downloadUrls = ResourcesUtils.getStringArray(R.array.app_download_urls);
                        if (versionTimes < downloadUrls.length && (e.getCode() == HttpStatus.SC_NOT_FOUND || e.getCode() == HttpStatus.SC_MOVED_TEMPORARILY || e.getCode() == HttpStatus.SC_FORBIDDEN)) {
                            data.baseUrl = downloadUrls[versionTimes];
                            HTTPConstant.UPDATE_URL = downloadUrls[versionTimes];
                            versionTimes++;
                            getData();
                            return;
                        }
                    }
                    // Reached for any other error code or once the mirror list is used up.
                    msg.what = -1;
                    msg.obj = e;
                }
                // Exactly one message is sent per request: every path that recursed has already
                // returned, and its innermost call sends the message.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 请求http数据,重复请求的设置
     */
    private String sendRequest(BaseData data) throws AppException {
        // The loop ends only by break on a 200 or by a throw, because continue runs only while
        // time is still below RETRY_TIME. So the returned value is always the body of a 200
        // response.
        String backData = "";
        int time = 0;
        // Only the exact string "POST" selects POST; any other value, including null, sends a GET.
        if ("POST".equals(data.sendType)) {
            do {
                HttpMethod httpRequest = null;
                try {
                    httpRequest = getHttpPost(data);
                    ((PostMethod) httpRequest).setRequestEntity(new MultipartRequestEntity(data.getPart(), getHttpClient().getParams()));

                    int statusCode = getHttpClient().executeMethod(httpRequest);
                    // Any status other than 200, redirects included, becomes an AppException with
                    // that code. It is rethrown at once without a retry, which is what lets
                    // request switch mirrors on 404 or 302.
                    if (statusCode == HttpStatus.SC_OK) {
                        backData = httpRequest.getResponseBodyAsString();
                        break;
                    } else {
                        throw AppException.http(statusCode);
                    }
                } catch (AppException e) {
                    throw e;
                } catch (SocketTimeoutException e) {
                    // With RETRY_TIME 2, the first timeout makes time 1, sleeps one second and
                    // retries. The second makes time 2 and throws a network exception.
                    if (++time < RETRY_TIME) {
                        try {
                            // An interrupt during the pause is ignored and the retry still
                            // happens.
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        continue;
                    }
                    e.printStackTrace();
                    throw AppException.network(e);
                } catch (HttpException e) {
                    if (++time < RETRY_TIME) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        continue;
                    }
                    e.printStackTrace();
                    throw AppException.http(e);
                } catch (IOException e) {
                    if (++time < RETRY_TIME) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        continue;
                    }
                    // Other I/O errors that outlast the retries are reported as 404, so request
                    // treats them like a missing endpoint and tries a mirror.
                    throw AppException.http(HttpStatus.SC_NOT_FOUND);
                } finally {
                    try {
                        // The connection is released only when a response stream exists. Errors
                        // here are logged and do not replace the result or the exception already
                        // in flight.
                        if (httpRequest != null && httpRequest.getResponseBodyAsStream() != null) {
                            httpRequest.releaseConnection();
                            httpRequest = null;
                        }
                    } catch (Exception e) {
                        Log.i("error", e.getMessage());
                    }
                }
            } while (time < RETRY_TIME);
        } else {
            // Same retry rules as the POST branch, with a single fresh GetMethod per attempt.
            do {
                HttpMethod httpRequest = null;
                try {
                    httpRequest = getHttpGet(data);
                    int statusCode = getHttpClient().executeMethod(httpRequest);
                    if (statusCode == HttpStatus.SC_OK) {
                        backData = httpRequest.getResponseBodyAsString();
                        break;
                    } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                        throw AppException.http(HttpStatus.SC_NOT_FOUND);
                    } else {
                        throw AppException.http(statusCode);
                    }
                } catch (AppException e) {
                    throw e;
                } catch (SocketTimeoutException e) {
                    if (++time < RETRY_TIME) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        continue;
                    }
                    e.printStackTrace();
                    throw AppException.network(e);
                } catch (HttpException e) {
                    if (++time < RETRY_TIME) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        continue;
                    }
                    e.printStackTrace();
                    throw AppException.http(e);
                } catch (IOException e) {
                    if (++time < RETRY_TIME) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        continue;
                    }
                    // As with POST, exhausted I/O retries become a 404 so that mirror switching
                    // applies.
                    throw AppException.http(HttpStatus.SC_NOT_FOUND);
                } finally {
                    try {
                        if (httpRequest != null && httpRequest.getResponseBodyAsStream() != null) {
                            httpRequest.releaseConnection();
                            httpRequest = null;
                        }
                    } catch (Exception e) {
                        Log.i("error", e.getMessage());
                    }
                }
            } while (time < RETRY_TIME);
        }
        return backData;
    }

    /**
     * 获取网络图片
     *
     */
    public static Bitmap getNetBitmap(String url) throws AppException {
        // Runs on the caller's thread. A non-200 AppException is not caught by the handlers below,
        // so it propagates without a retry. BitmapFactory.decodeStream returns null for data it
        // cannot decode, so the result may be null even after a 200.
        Bitmap bitmap = null;
        int time = 0;
        do {
            GetMethod httpRequest = null;
            try {
                HttpClient httpClient = client.getHttpClient();
                httpRequest = getHttpGet(url, null, null);
                int responseCode = httpClient.executeMethod(httpRequest);
                if (responseCode == HttpStatus.SC_OK) {
                    InputStream inStream = httpRequest.getResponseBodyAsStream();
                    bitmap = BitmapFactory.decodeStream(inStream);
                    inStream.close();
                    break;
                } else {
                    throw AppException.http(responseCode);
                }
            } catch (HttpException e) {
                if (++time < RETRY_TIME) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    continue;
                }
                e.printStackTrace();
                throw AppException.http(e);
            } catch (IOException e) {
                if (++time < RETRY_TIME) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                    continue;
                }
                e.printStackTrace();
                // Unlike sendRequest, exhausted I/O retries here become a network exception, not a
                // 404.
                throw AppException.network(e);
            } finally {
                // Releases the connection on every attempt, whether the attempt succeeded, will be
                // retried or threw.
                httpRequest.releaseConnection();
            }
        } while (time < RETRY_TIME);
        return bitmap;
    }

    /**
     * 获取访问methed
     */
    private static GetMethod getHttpGet(String url, String cookie, String userAgent) {
        // Unlike the BaseData GET, this closes the connection after use and sets Cookie and
        // User-Agent to the given values; getNetBitmap passes null for both.
        GetMethod httpGet = new GetMethod(url);
        httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
        httpGet.setRequestHeader("Connection", "close");
        httpGet.setRequestHeader("Cookie", cookie);
        httpGet.setRequestHeader("User-Agent", userAgent);
        return httpGet;
    }
}
