package com.cybenia.api;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Http GET
     */
    public static String get(String httpUrl) {
        URL url = null;
        HttpURLConnection urlconn = null;
        // Starts empty, so a failed request returns "" rather than null.
        String result = "";
        try {
            url = new URL(httpUrl);
            urlconn = (HttpURLConnection) url.openConnection();
            urlconn.setRequestMethod("GET");
            urlconn.setConnectTimeout(5000);
            urlconn.connect();
            InputStream instream = urlconn.getInputStream();
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            int len = -1;
            while ((len = instream.read(buffer)) != -1) {
                // Bytes are collected first and decoded once, so a multi-byte UTF-8 character
                // spanning two reads stays whole.
                bs.write(buffer, 0, len);
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            result = new String(bs.toByteArray(), Charset.forName("utf-8"));
            instream.close();
            urlconn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Http GET  String
     */
    public static String httpGetForStr(String path) {
        // Yields null when httpGet returns null, because resultForStr passes a null stream
        // straight through.
        return resultForStr(httpGet(path));
    }

    /**
     * Http GET  JSONObject
     */
    public static JSONObject httpGetForJson(String path) {
        return resultForJson(httpGet(path));
    }

    /**
     * Http GET InputStream
     *
     * @return InputStream
     */
    public static InputStream httpGet(String path) {
        // Returns the open response stream only for status 200, and the caller must close it.
        // Returns null for a malformed URL, any other status, or an I/O error.
        URL url;
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            return null;
        }
        HttpURLConnection con;
        try {
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(8 * 1000);
            con.setDoInput(true);
            con.setDoOutput(false);
            con.setRequestMethod("GET");
            con.setUseCaches(false);
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("Content-Type", "application/json");
            // getResponseCode sends the request itself, so no explicit connect() call is needed.
            if (con.getResponseCode() == 200) {
                return con.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Http POST
     *
     * @return JSONObject
     */
    public static JSONObject httpPostForJson(String path,
                                             Map<String, String> params, Map<String, String> headers) {
        // With a null headers map, the header loop throws inside the caught block, so this returns
        // null.
        return resultForJson(httpPost(path, params, headers));
    }

    public static JSONObject httpPostForJson(String path,
                                             Map<String, String> params) {
        return resultForJson(httpPost(path, params));
    }

    /**
     * Http POST
     *
     * @return InputStream
     */
    public static InputStream httpPost(String path, Map<String, String> params) {
        URL url;
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            return null;
        }
        // map2Str has already percent-encoded the values, and getBytes uses the platform default
        // charset.
        byte[] entity = map2Str(params).toString().getBytes();
        try {
            if (path.split(":")[0].equals("http")) {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(8 * 1000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length",
                        String.valueOf(entity.length));
                // The token travels twice: as a request header and inside the form body.
                if (params != null && params.containsKey("token")) {
                    conn.setRequestProperty("token", params.get("token"));
                }
                // With an empty body no output stream is opened, and Content-Length is sent as 0.
                if (entity.length != 0) {
                    OutputStream os = conn.getOutputStream();
                    os.write(entity);
                    os.flush();
                    os.close();
                }

                // A non-200 response falls through the https check, which cannot match an http
                // path, and ends at return null.
                if (conn.getResponseCode() == 200) {
                    return conn.getInputStream();
                }
            }

            if (path.split(":")[0].equals("https")) {
                // This can be null if TLS setup failed; the next call then throws, and the catch
                // returns null.
                HttpsURLConnection connParamsSSL = getHttpsURLConnectionByTrustManagerAndHostName(path);
                connParamsSSL.setConnectTimeout(8 * 1000);
                connParamsSSL.setDoInput(true);
                connParamsSSL.setDoOutput(true);
                connParamsSSL.setRequestMethod("POST");
                connParamsSSL.setUseCaches(false);
                connParamsSSL.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                connParamsSSL.setRequestProperty("Content-Length",
                        String.valueOf(entity.length));
                if (params != null && params.containsKey("token")) {
                    connParamsSSL.setRequestProperty("token", params.get("token"));
                }
                if (entity.length != 0) {
                    OutputStream os = connParamsSSL.getOutputStream();
                    os.write(entity);
                    os.flush();
                    os.close();
                }
                if (connParamsSSL.getResponseCode() == 200) {
                    return connParamsSSL.getInputStream();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Http POST
     *
     * @return InputStream
     */
    public static InputStream httpPost(String path,
                                       Map<String, String> params, Map<String, String> headers) {
        // The URL is built only to reject malformed paths. This overload handles only https, so
        // any other scheme returns null.
        try {
            new URL(path);
        } catch (MalformedURLException e) {
            return null;
        }
        byte[] entity = map2Str(params).toString().getBytes();
        try {
            if (path.split(":")[0].equals("https")) {
                HttpsURLConnection connParamsSSL = getHttpsURLConnectionByTrustManagerAndHostName(path);
                connParamsSSL.setConnectTimeout(8 * 1000);
                connParamsSSL.setDoInput(true);
                connParamsSSL.setDoOutput(true);
                connParamsSSL.setRequestMethod("POST");
                connParamsSSL.setUseCaches(false);
                connParamsSSL.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                connParamsSSL.setRequestProperty("Content-Length",
                        String.valueOf(entity.length));
                // Caller headers are set after Content-Type and Content-Length, and
                // setRequestProperty replaces an existing value, so a caller header with the same
                // name wins.
                for (String key : headers.keySet()) {
                    connParamsSSL.setRequestProperty(key, headers.get(key));
                }

                // Unlike the two-argument overload, the body is written even when it is empty.
                OutputStream os = connParamsSSL.getOutputStream();
                os.write(entity);
                os.flush();
                os.close();
                if (connParamsSSL.getResponseCode() == 200) {
                    return connParamsSSL.getInputStream();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a TLS context with default key and trust managers and installs its socket factory as
     * the JVM-wide default. The connection is opened after that, so it uses the new factory.
     * Returns null if any step throws.
     */
    public static HttpsURLConnection getHttpsURLConnectionByTrustManagerAndHostName(String path) {
        SSLContext sc;
        HttpsURLConnection connParamsSSL = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // platform default trust managers and hostname verification
            sc.init(null, null, new SecureRandom());

            // This must come before openConnection, because each new HttpsURLConnection takes the
            // default factory when it is created. It also affects every later HTTPS connection in
            // the process.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            URL url = new URL(path);
            connParamsSSL = (HttpsURLConnection) url.openConnection();
            connParamsSSL.setDoOutput(true);
            connParamsSSL.setDoInput(true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return connParamsSSL;
    }

    /**
     * Http 下载文件
     *
     * @return 是否下载成功
     */
    public static boolean httpFile(String name, String httpUrl) {
        // The File is only a path here; the disk is touched only after a 200 response, when
        // FileOutputStream creates or truncates it.
        File file = new File(name);
        URL u;
        try {
            u = new URL(httpUrl);
        } catch (MalformedURLException e) {
            return false;
        }

        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Redirects are followed, so success depends on the final response's status.
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                // Copies 63 bytes at a time until read returns -1.
                byte[] b = new byte[63];
                int len = 0;
                while ((len = is.read(b)) != -1) {
                    fos.write(b, 0, len);
                }
                fos.flush();
                is.close();
                fos.close();
                // True only after the whole body has been copied. An IOException at any point
                // returns false.
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins entries in map iteration order as key=value pairs separated by "&". Keys are copied
     * raw and values are URL-encoded as UTF-8, so {"q":"a b"} becomes "q=a+b". A null map gives an
     * empty buffer. A null value throws inside the loop; the exception is swallowed and the partly
     * built buffer is returned.
     */
    public static StringBuffer map2Str(Map<String, String> params) {
        StringBuffer paramsStr = new StringBuffer();
        if (params != null) {
            try {
                Iterator<Map.Entry<String, String>> it = params.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> e = it.next();
                    paramsStr.append(e.getKey())
                            .append("=")
                            .append(URLEncoder.encode(e.getValue(), "utf-8"))
                            .append("&");

                }
                // Drops the trailing "&". For an empty map the index is -1, which throws and is
                // swallowed, leaving the buffer empty.
                paramsStr.deleteCharAt(paramsStr.length() - 1);
            } catch (Exception e) {
            }
        }
        return paramsStr;
    }

    /**
     * Reads the stream to the end, closes it, and parses the trimmed text as a JSONObject. Returns
     * null for a null stream, an empty body or unparseable text. A read error keeps whatever bytes
     * arrived before it.
     */
    public static JSONObject resultForJson(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[63];
        int len = 0;
        try {
            while ((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Decoded with the platform default charset, not a fixed UTF-8.
        String jsonStr = new String(baos.toByteArray());
        try {
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Whether or not the text contains "result", it is trimmed and parsed the same way. A
        // whitespace-only body passes isEmpty but fails to parse, giving null.
        if (!TextUtils.isEmpty(jsonStr) && jsonStr.contains("result")) {
            try {
                JSONObject jobject = new JSONObject(jsonStr.trim());
                return jobject;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else if (!TextUtils.isEmpty(jsonStr) && !jsonStr.contains("result")) {
            try {
                JSONObject jobject = new JSONObject(jsonStr.trim());
                return jobject;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Drains and closes the stream like resultForJson but returns the raw text. The result is ""
     * for an empty body and null only for a null stream.
     */
    public static String resultForStr(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[63];
        int len = 0;
        try {
            while ((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String jsonStr = new String(baos.toByteArray());
        try {
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
