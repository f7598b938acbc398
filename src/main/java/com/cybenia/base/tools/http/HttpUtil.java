/*
 * Static helpers that send HTTP GET and POST requests with HttpURLConnection and turn replies into
 * strings, streams, JSON objects or callback results. Most synchronous calls log and swallow
 * failures, returning "" or null, while httpGetWithCallback and httpPostWithCallback work on a
 * background thread and report through ResultCallBack or ResultInfoCallBack. The map-bodied POSTs
 * build their body with map2Str. The HTTPS POSTs open connections through
 * getHttpsURLConnectionByTrustManagerAndHostName, so their URLs must be https. The httpPostForJson
 * variants chain a POST with resultForJson or JSONObject parsing, and no state is shared between
 * calls.
 */
package com.cybenia.base.tools.http;

import com.cybenia.base.callback.ResultCallBack;
import com.cybenia.base.callback.ResultInfo;
import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.common.util.futils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Blocks until the whole body is read and returns it. Any failure, including a 4xx/5xx reply
     * (getInputStream throws then), is logged and yields "". Only the 5000 ms connect timeout is
     * set here.
     */
    public static String get(String path) {
        Logger.d("GET: " + path);
        // Stays "" on any failure, so callers cannot tell an error from an empty body.
        String result = "";
        try {
            URL url = new URL(path);
            // 打开连接
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // 设置请求方法
            urlConnection.setRequestMethod("GET");
            // 设置请求超时时间
            urlConnection.setConnectTimeout(5000);
            // 连接
            urlConnection.connect();
            // 获取返回流
            InputStream in = urlConnection.getInputStream();
            byte[] arr = new byte[1024];
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            int len = -1;
            while ((len = in.read(arr)) != -1) {
                // The raw bytes are collected first and decoded as UTF-8 once the body is complete.
                sb.write(arr, 0, len);
            }
            result = new String(sb.toByteArray(), Charset.forName("utf-8"));
            Logger.d("Response: " + result);
            in.close();
            urlConnection.disconnect();
        } catch (Exception e) {
            Logger.d("Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns at once. The request runs on a freshly created single-thread executor, so
     * resultCallBack is invoked on that worker thread, not the caller's, and exactly one of
     * onSuccess or onFailed is called per request.
     */
    public static void httpGetWithCallback(final String url, final ResultCallBack resultCallBack) {
        Logger.d("GET: " + url);
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                URL normalizedURL = null;
                try {
                    normalizedURL = new URL(url);
                } catch (MalformedURLException e) {
                    Logger.d("MalformedURLException: " + e.getMessage());
                    // A malformed URL is reported to the caller through onFailed.
                    resultCallBack.onFailed(e.toString());
                    return;
                }
                HttpURLConnection connection = null;

                try {
                    connection = (HttpURLConnection) normalizedURL.openConnection();
                    // 8000 ms connect timeout, longer than the 5000 ms used by get.
                    connection.setConnectTimeout(8000);
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setRequestMethod("GET");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Content-Type", "application/json");

                    // Sends the request and waits for the status line. An unreachable host throws
                    // here and goes to the catch below.
                    int responseCode = connection.getResponseCode();
                    Logger.d("Response Code: " + responseCode);

                    // HttpURLConnection throws IOException from getInputStream for 4xx/5xx codes.
                    // Those cases land in the catch below, which reports them through onFailed.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    byte[] arr = new byte[1024];
                    int len = -1;
                    while ((len = in.read(arr)) != -1) {
                        stream.write(arr, 0, len);
                    }
                    // Decoded with the platform default charset, unlike get, which decodes
                    // explicitly as UTF-8.
                    String responseBody = new String(stream.toByteArray());
                    Logger.d("Response Body: " + responseBody);

                    in.close();
                    stream.close();
                    // Only exactly 200 counts as success. A non-throwing code such as 204 still
                    // reaches onFailed, with its (possibly empty) body as the message.
                    if (responseCode == 200) {
                        resultCallBack.onSuccess(responseBody);
                    } else {
                        resultCallBack.onFailed(responseBody);
                        Logger.e("GET Failed: HTTP Code " + String.valueOf(responseCode));
                    }
                } catch (Exception e) {
                    // Exceptions are logged and reported to the caller through onFailed.
                    Logger.e("Exception: " + e.toString());
                    e.printStackTrace();
                    resultCallBack.onFailed(e.toString());
                }
            }
        });
    }

    /**
     * Form-encoded POST followed by JSON parsing. It yields null when httpPost gives no stream
     * (bad URL, non-200 reply or exception) or when the body is not a JSON object.
     */
    public static JSONObject httpPostForJson(String actionUrl, Map<String, String> paramsMap) {
        Logger.d("POST: " + actionUrl);
        Logger.d("Body: " + paramsMap);
        InputStream in = httpPost(actionUrl, paramsMap);
        JSONObject jsonObject = resultForJson(in);
        Logger.d("Response: " + jsonObject);
        return jsonObject;
    }

    /*
     POST params are form-encoded into the body,
    header:
    Content-Type=text/plain
     */
    public static JSONObject httpPostForJson(String actionUrl, Map<String, String> paramsMap, Map<String, String> paramHeaders) {
        // Same as the header-taking stream httpPost plus parsing. A null stream or a body that is
        // not a JSON object both give null, while a JSON error body from a non-2xx reply parses to
        // a non-null object.
        Logger.d("POST: " + actionUrl);
        Logger.d("Headers: " + paramHeaders);
        Logger.d("Body: " + paramsMap);
        InputStream in = httpPost(actionUrl, paramsMap, paramHeaders);
        JSONObject jsonObject = resultForJson(in);
        Logger.d("Response: " + jsonObject);
        return jsonObject;
    }


    /**
     * Sends map2Str's form-style string over HTTPS with Content-Type text/plain. The reply is
     * returned as an in-memory UTF-8 stream for 2xx, and as the error body otherwise.
     */
    public static InputStream httpPost(String actionUrl, Map<String, String> paramsMap, Map<String, String> paramHeaders) {
        Logger.d("POST: " + actionUrl);
        Logger.d("Headers: " + paramHeaders);
        Logger.d("Body: " + paramsMap);
        try {
            // The URL is parsed only to validate it. A MalformedURLException returns null before
            // any connection is opened.
            new URL(actionUrl);
        } catch (MalformedURLException e) {
            Logger.d("MalformedURLException: " + e.getMessage());
            return null;
        }

        // map2Str percent-encodes only values, so these bytes are ASCII unless a key holds other
        // characters. Content-Length below is taken from this array.
        byte[] data = map2Str(paramsMap).toString().getBytes();

        HttpsURLConnection connection = null;

        try {
            // Yields null for a non-https URL or a failed open. The setter calls below then throw,
            // and the catch returns null.
            connection = getHttpsURLConnectionByTrustManagerAndHostName(actionUrl);

            connection.setConnectTimeout(8000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/plain");
            // Set before the caller's headers, so an entry in paramHeaders with the same name
            // replaces these defaults.
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));

            // Headers
            for (String key : paramHeaders.keySet()) {
                // paramHeaders must be non-null here, unlike in the String-body overload, or the
                // loop throws and the method returns null.
                connection.setRequestProperty(key, paramHeaders.get(key));
            }

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(data);
            // Flush
            outputStream.flush();
            outputStream.close();

            // Send POST Request
            int responseCode = connection.getResponseCode();
            Logger.d("Response Code: " + responseCode);

            InputStream in;
            // Any 2xx reads the normal stream. Other codes read getErrorStream, which can be null
            // when the server sent no body, and that case returns null.
            if (responseCode >= 200 && responseCode < 300) {
                in = connection.getInputStream();
            } else {
                in = connection.getErrorStream();
            }
            if (in != null) {
                // streamToString drops line breaks, so a multi-line body comes back joined into
                // one line.
                String responseBody = streamToString(in);
                Logger.d("Response Body: " + responseBody);
                // 原始流已读完并关闭，返回内容的副本
                return new ByteArrayInputStream(responseBody.getBytes(StandardCharsets.UTF_8));
            } else {
                Logger.d("Response Body: null");
                return null;
            }
        } catch (Exception e) {
            Logger.d("Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POST
     */
    public static JSONObject httpPostForJson(String actionUrl, String paramsMap, Map<String, String> paramHeaders) {
        // Wraps the String-body httpPost. Because that method returns error bodies too, a non-2xx
        // reply with a JSON payload still yields a non-null JSONObject.
        Logger.d("POST: " + actionUrl);
        Logger.d("Headers: " + paramHeaders);
        Logger.d("Body: " + paramsMap);
        String responseBody = httpPost(actionUrl, paramsMap, paramHeaders);
        Logger.d("Response Body: " + responseBody);
        if (responseBody != null) {
            try {
                // Throws, and so returns null, for text that is not a JSON object, such as a JSON
                // array or an HTML error page.
                return new JSONObject(responseBody);
            } catch (Exception e) {
                Logger.d("Failed to parse JSON: " + e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * POST 异步请求
     */
    public static void httpPostWithCallback(final String actionUrl, final String paramsMap, final Map<String, String> paramHeaders, ResultInfoCallBack callBack) {
        // A new thread is started per call, so onFinish runs off the caller's thread. If callBack
        // is null, the request is still sent but its result is dropped.
        new Thread(() -> {
            // code is the HTTP status, or -1 on any exception. msg is "success" for 2xx, "error"
            // for other statuses, or the exception message.
            ResultInfo resultInfo = new ResultInfo();
            try {
                // A null connection (non-https URL) makes the next call throw, which is reported
                // as code -1 with the exception attached.
                HttpsURLConnection conn = getHttpsURLConnectionByTrustManagerAndHostName(actionUrl);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setConnectTimeout(8000);
                conn.setRequestProperty("Content-Type", "text/plain");

                // Headers are optional here; null skips them.
                if (paramHeaders != null) {
                    for (Map.Entry<String, String> entry : paramHeaders.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                OutputStream outputStream = conn.getOutputStream();
                // A null paramsMap throws here and is reported as code -1. Unlike the synchronous
                // String-body POST, no explicit Content-Length is set.
                byte[] data = paramsMap.getBytes();
                outputStream.write(data);
                outputStream.flush();
                outputStream.close();

                int responseCode = conn.getResponseCode();
                resultInfo.code = responseCode;
                InputStream inputStream = null;
                if (responseCode >= 200 && responseCode < 300) {
                    inputStream = conn.getInputStream();
                } else {
                    inputStream = conn.getErrorStream();
                }
                // When getErrorStream returns null, streamToString catches the resulting exception
                // and returns "", so data is "" rather than null.
                String result = streamToString(inputStream);
                resultInfo.data = result;
                resultInfo.msg = (responseCode >= 200 && responseCode < 300) ? "success" : "error";
            } catch (Exception e) {
                resultInfo.code = -1;
                resultInfo.msg = e.getMessage();
                resultInfo.exception = e;
            }
            if (callBack != null) {
                callBack.onFinish(resultInfo);
            }
        }).start();
    }

    /**
     * @param paramsMap request body, sent with header Content-Type=text/plain
     */
    public static String httpPost(String actionUrl, String paramsMap, Map<String, String> paramHeaders) {
        // Sends paramsMap as the raw body over HTTPS. It returns the reply text for any status, or
        // null for a malformed URL, a missing error body or an exception.
        Logger.d("POST: " + actionUrl);
        Logger.d("Headers: " + paramHeaders);
        Logger.d("Body: " + paramsMap);
        try {
            new URL(actionUrl);
        } catch (MalformedURLException e) {
            Logger.d("MalformedURLException: " + e.getMessage());
            return null;
        }

        HttpsURLConnection connection = null;

        try {
            connection = getHttpsURLConnectionByTrustManagerAndHostName(actionUrl);

            connection.setConnectTimeout(8000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/plain");
            byte[] data = paramsMap.getBytes();
            // Derived from the same default-charset bytes that are written below, so the length
            // matches the body actually sent.
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));

            // Headers
            if (paramHeaders != null) {
                // Applied after the defaults, so a caller's Content-Type replaces text/plain.
                for (String key : paramHeaders.keySet()) {
                    connection.setRequestProperty(key, paramHeaders.get(key));
                }
            }

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(paramsMap.getBytes());
            // Flush
            outputStream.flush();
            outputStream.close();

            // Send POST Request
            int responseCode = connection.getResponseCode();
            Logger.d("Response Code: " + responseCode);

            InputStream in;
            if (responseCode >= 200 && responseCode < 300) {
                in = connection.getInputStream();
            } else {
                in = connection.getErrorStream();
            }
            if (in != null) {
                String responseBody = streamToString(in);
                Logger.d("Response Body: " + responseBody);
                return responseBody;
            } else {
                Logger.d("Response Body: null");
                return null;
            }
        } catch (Exception e) {
            Logger.d("Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将 InputStream 转换为 String
     */
    private static String streamToString(InputStream is) {
        // Returns "" when reading fails, including for a null stream. readLine drops terminators,
        // so a body "a\nb" becomes "ab".
        String result = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            result = sb.toString();
        } catch (Exception e) {
            Logger.d("Exception while reading stream: " + e.getMessage());
        }
        return result;
    }

    /**
     * Uses a plain HttpURLConnection, so http and https URLs both work. The live response stream
     * is returned only for exactly 200, and the caller must read and close it; every other status,
     * a bad URL or an exception gives null.
     */
    public static InputStream httpPost(String actionUrl, Map<String, String> paramsMap) {
        Logger.d("POST: " + actionUrl);
        Logger.d("Body: " + paramsMap);
        URL normalizedURL = null;
        try {
            normalizedURL = new URL(actionUrl);
        } catch (MalformedURLException e) {
            Logger.d("MalformedURLException: " + e.getMessage());
            return null;
        }

        // For example, {a="x y"} becomes the bytes of a=x+y, and their count becomes
        // Content-Length.
        byte[] data = map2Str(paramsMap).toString().getBytes();

        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) normalizedURL.openConnection();
            connection.setConnectTimeout(8000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();

            int responseCode = connection.getResponseCode();
            Logger.d("Response Code: " + responseCode);

            if (responseCode == 200) {
                return connection.getInputStream();
            }
        } catch (Exception e) {
            Logger.d("Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the URL and casts the connection to HttpsURLConnection, setting only DoOutput and
     * DoInput. The caller sets method, timeouts and headers. An http URL makes the cast throw,
     * which is logged, and null is returned.
     */
    public static HttpsURLConnection getHttpsURLConnectionByTrustManagerAndHostName(String path) {
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpsURLConnection) url.openConnection();

            conn.setDoOutput(true);// 需要写入数据，因此要设置DoOutput为true，默认情况下是false
            conn.setDoInput(true); // 如果不需要输入，请将值设置为false 以节约资源

        } catch (Exception e) {
            Logger.d("Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Joins entries as key=value pairs separated by &, URL-encoding only values as UTF-8. For
     * example, {a="x y", b="1&2"} gives a=x+y&b=1%262, in the map's iteration order.
     */
    public static StringBuffer map2Str(Map<String, String> paramsMap) {
        StringBuffer paramsStr = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                paramsStr.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8")).append("&");
            }
            // Removes the trailing &. On an empty map, deleteCharAt(-1) throws, the catch logs it
            // and an empty buffer is returned. A null value stops at that entry, keeping the pairs
            // already appended.
            paramsStr.deleteCharAt(paramsStr.length() - 1);
        } catch (Exception e) {
            Logger.d("Exception: " + e.getMessage());
        }
        return paramsStr;
    }

    /**
     * A null stream gives null. Otherwise the whole body is read via resultForStr and parsed after
     * trimming, and text that is not a JSON object, including "", logs the error and returns null.
     */
    public static JSONObject resultForJson(InputStream in) {
        if (in == null) {
            Logger.d("resultForJson: inputStream is null");
            return null;
        }
        String resultStr = resultForStr(in);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultStr.trim());
        } catch (JSONException e) {
            Logger.d("JSONException: " + e.getMessage());
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads to the end and decodes with the platform default charset. An IOException during
     * reading returns "", while one on close still returns the text already read.
     */
    public static String resultForStr(InputStream in) {
        String resultStr = "";
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = in.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
            }
            resultStr = new String(stream.toByteArray());
            Logger.d("Response Body: " + resultStr);
            in.close();
            stream.close();
        } catch (IOException e) {
            Logger.d("IOException: " + e.getMessage());
            e.printStackTrace();
        }
        return resultStr;
    }

}
