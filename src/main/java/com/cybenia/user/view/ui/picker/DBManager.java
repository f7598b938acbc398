/*
 * Copies the raw resource "regions" into the app's data directory as regions.db and opens it with
 * SQLite, keeping the handle for closeDatabase. Any existing copy is deleted first, so every call
 * to openDatabase writes a fresh copy. On an I/O error it logs the error and stores null.
 */
package com.cybenia.user.view.ui.picker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.cybenia.common.util.futils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
    /**
     * Bytes read from the resource per pass of the copy loop.
     */
    private final int BUFFER_SIZE = 400000;
    public static final String DB_NAME = "regions.db"; //保存的数据库文件名
    public static final String PACKAGE_NAME = "com.gowan.sdk";
    /**
     * The shown openDatabase builds its path from the application's dataDir instead of from this
     * constant.
     */
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME; //在手机里存放数据库的位置
    private SQLiteDatabase database;
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        // Stores the result, which is null when the copy failed.
        this.database = this.openDatabase(this.context.getApplicationInfo().dataDir + "/" + DB_NAME);
    }

    private SQLiteDatabase openDatabase(String dbfile) {

        try {
            Logger.d("dbfile:" + dbfile);
            File file = new File(dbfile);
            // Deleting first means the bundled resource always replaces any earlier copy; the else
            // branch below runs only if the delete fails.
            if (file.exists()) {
                Logger.d("db文件存在,删除");
                file.delete();
            }
            if (!file.exists()) {
                Logger.d("文件不存在");
                //欲导入的数据库
                InputStream is = this.context.getResources().openRawResource(
                        this.context.getResources().getIdentifier("regions",
                                "raw", this.context.getPackageName()));
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // The loop stops when read returns -1 at end of stream, and also on 0.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                Logger.d("db文件读入成功");
            } else {
                Logger.d("文件存在");
            }
            // Opens the copied file with no cursor factory, creating it if it is absent.
            return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        } catch (FileNotFoundException e) {
            Logger.d("File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.d("IO exception");
            e.printStackTrace();
        }
        return null;
    }

    public void closeDatabase() {
        // Does nothing if openDatabase did not succeed.
        if (this.database != null) {
            this.database.close();
        }
    }
}
