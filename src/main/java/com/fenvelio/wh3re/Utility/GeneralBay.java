/*
 * Static helpers for an Android app. The main one unpacks a zipped asset into app storage: entries
 * ending in mbtiles keep their relative path under the files directory, and entries ending in db
 * are flattened into the databases directory. The others check external storage, open a database
 * helper chosen by a stored preference, and turn an underscored key into a display name.
 */
package com.fenvelio.wh3re.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvelio.wh3re.Model.MallDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.text.WordUtils;

public class GeneralBay {

    private String loc;
    private String zipFile;

    /**
     * Unpacks the bundled mall data into internal storage; returns false when it could not.
     */
    public static boolean prepareDataFileFromAsset(Context context) {
        if (context != null) {
            // The asset stream is closed by try-with-resources, and any exception is logged and
            // yields false. Files written before the failure stay on disk.
            try (ZipInputStream zin = new ZipInputStream(context.getAssets().open("siam_center.zip"))) {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    // Splits on the last dot only, so "tiles/map.v2.mbtiles" gives
                    // ["tiles/map.v2", "mbtiles"]; a name with no dot gives a one-element array
                    // and nameAndExtension[1] throws, ending the whole unzip via the catch.
                    String[] nameAndExtension = ze.getName().split("\\.(?=[^\\.]+$)");
                    if (ze.isDirectory()) {
                        // directory entries are skipped; parent directories are created per file
                    } else if (nameAndExtension[1].equalsIgnoreCase("mbtiles")) {
                        // The entry path is kept: "tiles/a.mbtiles" becomes
                        // filesDir/tiles/a.mbtiles, and the next line's directory is
                        // filesDir/tiles.
                        File downloadedFile = new File(context.getFilesDir(), ze.getName());
                        File directory = new File(downloadedFile.toString().substring(0, downloadedFile.toString().lastIndexOf("/")));
                        directory.mkdirs();

                        // An earlier copy is removed before the new bytes are written.
                        if (downloadedFile != null) {
                            downloadedFile.delete();
                        }
                        byte[] buffer = new byte[4096];

                        try (FileOutputStream fout = new FileOutputStream(downloadedFile)) {
                            // On a ZipInputStream, read returns bytes of the current entry only
                            // and -1 at that entry's end, so each loop copies exactly one file.
                            for (int c = zin.read(buffer); c != -1; c = zin.read(buffer)) {
                                fout.write(buffer, 0, c);
                            }
                        }
                    } else if (nameAndExtension[1].equalsIgnoreCase("db")) {
                        String DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
                        File directory = new File(DB_PATH);
                        directory.mkdirs();

                        // Only the base name is kept: "data/x.db" becomes databases/x.db. With no
                        // slash, lastIndexOf gives -1, and +1 keeps the whole name.
                        File downloadedFile = new File(directory, ze.getName().substring(ze.getName().lastIndexOf("/") + 1));
                        if (downloadedFile != null) {
                            downloadedFile.delete();
                        }
                        byte[] buffer = new byte[4096];

                        try (FileOutputStream fout = new FileOutputStream(downloadedFile)) {
                            for (int c = zin.read(buffer); c != -1; c = zin.read(buffer)) {
                                fout.write(buffer, 0, c);
                            }
                        }
                    }
                }
                // Entries with any other extension were skipped without being written.
                zin.closeEntry();
                return true;
            } catch(Exception e) {
                Log.e("Decompress Error", "unzip", e);
            }
        }
        return false;
    }

    private void dirChecker(String dir) {
        // loc and dir are joined as plain strings with no separator added.
        File f = new File(loc + dir);
        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static MallDbHelper getDbHelper(Context mContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // With no stored value, the name becomes "shop_siam_center.db".
        String mall = prefs.getString("mall", "siam_center");
        String db_name = "shop_" + mall + ".db";
        return new MallDbHelper(mContext, db_name);
    }

    public static String getRealNameOfMall(String name) {
        // "siam_center" becomes "Siam Center". Only first letters are raised and other letters are
        // left as they are.
        return WordUtils.capitalize(name.replace("_", " "));
    }
}
