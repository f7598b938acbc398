/*
 * The helpers are static nested classes that share little state. UserFileUtil keeps its account
 * list through FileUtil's private-file read and write, and SpUtils wraps a single preferences
 * file. ToastUtil's context-free show does nothing until init has stored a context. RegexUtil's
 * generators build names and passwords that pass its own validators.
 */
package com.cybenia.common.util;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ReplacementTransformationMethod;
import android.widget.Toast;

import com.cybenia.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * The SDK's small helpers: resources, toasts, preferences, private files, saved accounts, input rules.
 */
public class Utils {

    public static class ResUtil {

        /** Looks a resource up by type ("string", "id", "layout"...) and name; 0 when it is absent. */
        public static int getResId(Context context, String type, String name) {
            // The lookup is by name at run time in the app's own package, so a misspelt name only
            // shows up as 0, for example a null findViewById or a failing getString.
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }

        public static int dpToPx(Context context, int dp) {
            // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at
            // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static class ToastUtil {

        private static Context sContext;
        /**
         * The handler is bound to the main looper when the class loads, so posts from any thread
         * run on the UI thread.
         */
        private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

        public static void init(Application application) {
            // Only the application context is kept, so this static field holds no activity.
            sContext = application.getApplicationContext();
        }

        /** Shows on the application context given to init; nothing before init. */
        public static void show(String msg) {
            if (sContext != null) {
                show(sContext, msg);
            }
        }

        public static void show(Context context, String msg) {
            show(context, msg, Toast.LENGTH_SHORT);
        }

        /** Callers may be on any thread: the toast is always made on the main thread. */
        public static void show(Context context, String msg, int duration) {
            // A null context or null or empty text shows nothing and returns quietly.
            if (context == null || msg == null || msg.isEmpty()) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(context, msg, duration).show();
            } else {
                // Toast.makeText throws on a thread without a Looper, so calls from worker threads
                // are posted to the main handler instead.
                sMainHandler.post(() -> Toast.makeText(context, msg, duration).show());
            }
        }
    }

    /** One preferences file ("ald_sdk_sp") for the whole SDK. */
    public static class SpUtils {

        static final String SP_NAME = "ald_sdk_sp";

        private static SharedPreferences sp(Context context) {
            // MODE_PRIVATE keeps the file readable only by this app.
            return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        /**
         * Missing keys read as "", 0, 0L or false. A caller cannot tell an absent key from a
         * stored default.
         */
        public static String getStringValue(Context context, String key) {
            return sp(context).getString(key, "");
        }

        public static void setStringValue(Context context, String key, String value) {
            // apply() updates memory at once and writes to disk later, so a read right after sees
            // the new value.
            sp(context).edit().putString(key, value).apply();
        }

        public static int getIntValue(Context context, String key) {
            return sp(context).getInt(key, 0);
        }

        public static void setIntValue(Context context, String key, int value) {
            sp(context).edit().putInt(key, value).apply();
        }

        public static long getLongValue(Context context, String key) {
            return sp(context).getLong(key, 0L);
        }

        public static void setLongValue(Context context, String key, long value) {
            sp(context).edit().putLong(key, value).apply();
        }

        public static boolean getBooleanValue(Context context, String key) {
            return sp(context).getBoolean(key, false);
        }

        public static void setBooleanValue(Context context, String key, boolean value) {
            sp(context).edit().putBoolean(key, value).apply();
        }
    }

    /** Text files in the app's private storage (files dir, or a folder of it when dir is given). */
    public static class FileUtil {

        private static final String INIT_DATA_FILE = "aldInitData";

        public static void saveInitData(Context context, String data) {
            writeToFile(context, null, INIT_DATA_FILE, data);
        }

        /** The last init answer saved, or "" if there is none. */
        public static String getInitData(Context context) {
            return readFromFile(context, null, INIT_DATA_FILE);
        }

        private static File file(Context context, String dir, String name) {
            // When dir is null the file sits directly in the files dir; otherwise it sits in that
            // named subfolder.
            File folder = dir == null ? context.getFilesDir() : new File(context.getFilesDir(), dir);
            return new File(folder, name);
        }

        /** The file's text, or "" when it does not exist or cannot be read. */
        public static String readFromFile(Context context, String dir, String name) {
            File f = file(context, dir, name);
            if (!f.exists()) {
                return "";
            }
            try (InputStream in = new FileInputStream(f)) {
                // The buffer is sized from the file's length, and the loop keeps reading because
                // one read may return fewer bytes. If the stream ends early, n < 0 stops the loop.
                byte[] bytes = new byte[(int) f.length()];
                int off = 0;
                while (off < bytes.length) {
                    int n = in.read(bytes, off, bytes.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                // Only the off bytes actually read are decoded, so a shorter read does not add
                // trailing zero characters.
                return new String(bytes, 0, off, StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        /** Replaces the file's text; returns false when it cannot be written. */
        public static boolean writeToFile(Context context, String dir, String name, String content) {
            File f = file(context, dir, name);
            File folder = f.getParentFile();
            if (folder != null && !folder.exists()) {
                // The result of mkdirs is not checked. If the folder still does not exist, the
                // FileOutputStream constructor throws and the method returns false.
                folder.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the old text is replaced rather than
            // appended to. Null content writes an empty file.
            try (OutputStream out = new FileOutputStream(f)) {
                out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * The saved accounts offered by the login screen's drop-down: newest first, one entry per user
     * name, kept in a private file.
     */
    public static class UserFileUtil {

        private static final String USERS_FILE = "aldUsers";
        /**
         * One instance serves every caller. getUsers reads through the context set by the last
         * getInstance call, while saveUser and deleteUser write through the context they are
         * given.
         */
        private static final UserFileUtil instance = new UserFileUtil();
        private Context context;

        /** The store of the given context's app. */
        public static synchronized UserFileUtil getInstance(Context context) {
            // Keeping the application context, when there is one, avoids holding an activity in
            // this static instance.
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return instance;
        }

        public synchronized ArrayList<UserInfo> getUsers() {
            ArrayList<UserInfo> users = new ArrayList<>();
            String text = FileUtil.readFromFile(context, null, USERS_FILE);
            // A missing or unreadable file gives an empty list.
            if (text.isEmpty()) {
                return users;
            }
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // Missing fields read as "" for the name and password and as 0 for login_type.
                    UserInfo info = new UserInfo(o.optString("name"), o.optString("pwd"));
                    info.setLoginType(o.optInt("login_type"));
                    users.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return users;
        }

        /** Puts the account first; an entry with the same user name is replaced. */
        public synchronized void saveUser(UserInfo user, Context context) {
            // The method works on the file's current contents. For example, with [b, a, c] saved,
            // saving a again gives [a, b, c].
            ArrayList<UserInfo> users = getUsers();
            remove(users, user.getUserName());
            users.add(0, user);
            write(users, context);
        }

        public synchronized void deleteUser(UserInfo user, Context context) {
            ArrayList<UserInfo> users = getUsers();
            remove(users, user.getUserName());
            write(users, context);
        }

        private static void remove(ArrayList<UserInfo> users, String name) {
            // The loop walks backwards so removing an entry does not shift indices it has not yet
            // visited. Every entry with the same name is removed, not just the first.
            for (int i = users.size() - 1; i >= 0; i--) {
                // String.valueOf stops a null stored name from throwing. A null name to remove
                // matches nothing.
                if (String.valueOf(users.get(i).getUserName()).equals(name)) {
                    users.remove(i);
                }
            }
        }

        private static void write(ArrayList<UserInfo> users, Context context) {
            JSONArray array = new JSONArray();
            try {
                for (UserInfo u : users) {
                    // The keys match those getUsers reads, so a written list reads back with the
                    // same name, pwd and login_type.
                    array.put(new JSONObject().put("name", u.getUserName())
                            .put("pwd", u.getUserPassword()).put("login_type", u.getLoginType()));
                }
            } catch (JSONException e) {
                // If a put throws, the entries already added are still written and the rest are
                // dropped.
                e.printStackTrace();
            }
            // The boolean from writeToFile is ignored, so a failed write goes unreported to
            // saveUser and deleteUser.
            FileUtil.writeToFile(context, null, USERS_FILE, array.toString());
        }
    }

    /** Account input rules: names start with a letter; names and passwords are 6-18 letters or digits. */
    public static class RegexUtil {

        private static final SecureRandom RANDOM = new SecureRandom();
        private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
        private static final String LETTERS_DIGITS = LETTERS + "0123456789";

        public static boolean usernameBegin(String first) {
            // Only a single ASCII letter matches; longer text or a digit fails.
            return first != null && first.matches("[a-zA-Z]");
        }

        public static boolean usernameValidationForLogin(String username) {
            // The total length is 6 to 18 characters: for example, "a12345" passes and "1abcde"
            // fails.
            return username != null && username.matches("[a-zA-Z][a-zA-Z0-9]{5,17}");
        }

        public static boolean passwordValidation(String password) {
            return password != null && password.matches("[a-zA-Z0-9]{6,18}");
        }

        /** A name that passes usernameValidationForLogin: a letter, then 7 letters or digits. */
        public static String getRandomUserName() {
            // Eight characters in all, within the 6 to 18 range. Only lowercase letters and digits
            // are drawn.
            return random(LETTERS, 1) + random(LETTERS_DIGITS, 7);
        }

        /** A password that passes passwordValidation: 8 letters or digits. */
        public static String getRandomPassword() {
            return random(LETTERS_DIGITS, 8);
        }

        private static String random(String chars, int length) {
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                // nextInt(chars.length()) picks each index uniformly from 0 to length - 1.
                sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
            }
            return sb.toString();
        }
    }

    public static class SystemUtil {

        public static void copy(Context context, String text) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                // The label "text" is the clip's description, not its content.
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        }
    }

    /** Shows a field's text in capitals; the text itself stays as typed. */
    public static class AllCapTransformationMethod extends ReplacementTransformationMethod {

        /**
         * The two arrays match index by index, so a maps to A and so on. Characters outside ASCII
         * a to z stay as they are.
         */
        private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        @Override
        protected char[] getOriginal() {
            return LOWER;
        }

        @Override
        protected char[] getReplacement() {
            return UPPER;
        }
    }
}
