/*
 * Static file helpers for saving a bitmap as PNG, downloading a URL into a directory, reading a
 * whole file as bytes or UTF-8 text, copying from a path or a stream, writing text, and deleting
 * files or directory trees. The methods are independent and share no state. Most catch every
 * exception and signal failure with a null or false result. writeFile is the one that lets an
 * IOException reach the caller.
 */
package su.priritia.gifty.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.hippoapp.asyncmvp.core.Presenter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class UtilFileSystem {

    /**
     * Writes bitmap as PNG; the quality value is ignored for PNG. Returns path, or
     * null on any failure.
     */
    public static String savePNG(String path, Bitmap bitmap) throws IOException {
        try {
            FileOutputStream outStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            L.e("error " + e.getMessage());
            path = null;
        }
        return path;
    }

    public static String downloadFile(String link, String path, boolean rewrite) {
        // The file name is the link's last path segment, so a link ending in /img/b.png is stored
        // as b.png.
        String name = Uri.parse(link).getLastPathSegment();
        return downloadFile(link, path, name, rewrite);
    }

    public static String downloadFile(String link, String path, String name, boolean rewrite) {
        try {
            int count;
            File directory = new File(path);
            if (!directory.exists()) {
                // mkdir creates only the last directory level, so the parent of path must already
                // exist.
                directory.mkdir();
            }
            // Unless rewrite is set, an existing file is reused and its path is returned without
            // any network access.
            if (rewrite || !(new File(directory + File.separator + name)).exists()) {
                ConnectivityManager cm = (ConnectivityManager) Presenter.getInst().getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo nInfo = cm.getActiveNetworkInfo();
                // With no active connected network, the method returns null before making any
                // request.
                if (nInfo != null && nInfo.isConnected()) {
                    L.e(link);
                    URL url = new URL(link);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    int lengthOfFile = connection.getContentLength();
                    InputStream is = url.openStream();
                    FileOutputStream fos = new FileOutputStream(directory + File.separator + name);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int progress_temp;
                    int progress = 0;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        // The cast applies to total before the multiply, which yields a
                        // percentage: 5120 of 51200 bytes gives 512000 / 51200 = 10. A zero
                        // content length throws here, and the catch returns null.
                        progress_temp = (int) total * 100 / lengthOfFile;
                        // Only exact multiples of ten are logged, and each only once, so steps
                        // skipped by a large read produce no log line.
                        if (progress_temp % 10 == 0 && progress != progress_temp) {
                            progress = progress_temp;
                            L.e("progress = " + progress);
                        }
                        fos.write(data, 0, count);
                    }
                    is.close();
                    fos.close();
                    return directory + "/" + name;
                } else {
                    L.e("status OFFLINE");
                    return null;
                }
            } else {
                L.e("file exist");
                return directory + File.separator + name;
            }
        } catch (Exception e) {
            L.e("error downloading file " + link, e);
            return null;
        }
    }

    public static byte[] readFile(String file) {
        byte[] data = null;
        try {
            RandomAccessFile f = new RandomAccessFile(file, "r");
            // The whole file is read into one array whose size is the file length cast to int.
            data = new byte[(int) f.length()];
            f.readFully(data);
            f.close();
        } catch (Exception e) {
            L.e("eror read file", e);
            data = null;
        }
        return data;
    }

    public static boolean copyFileToDir(String inputPath, String path, String name) {
        try {
            File fPath = new File(path);
            if (!fPath.exists()) {
                fPath.mkdir();
            }

            File inputFile = new File(inputPath);
            // The source's modification time is read before copying and applied to the copy
            // afterwards, so the copy keeps the original timestamp.
            long lastModified = inputFile.lastModified();

            File outFile = new File(path + "/" + name);
            FileInputStream inputStream = new FileInputStream(inputFile);
            FileOutputStream outputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];

            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }

            inputStream.close();
            outputStream.close();

            outFile.setLastModified(lastModified);
            return true;
        } catch (Exception e) {
            L.e("error", e);
            return false;
        }
    }

    /**
     * Consumes and closes the given stream on success, writing it to path/name and replacing any
     * existing file there.
     */
    public static boolean copyFileToDir(InputStream is, String path, String name) {
        try {
            File fPath = new File(path);
            if (!fPath.exists()) {
                fPath.mkdir();
            }

            File outFile = new File(path + "/" + name);
            FileOutputStream outputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];

            while (true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }

            is.close();
            outputStream.close();

            return true;
        } catch (Exception e) {
            L.e("error", e);
            return false;
        }
    }

    public static String readFileStr(String path) {
        try {
            InputStreamReader fis = new InputStreamReader(new FileInputStream(path), "UTF-8");
            StringBuffer fileContent = new StringBuffer("");
            char[] buffer = new char[1024];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                // Decoded as UTF-8 by the reader, which keeps a character split between reads whole.
                fileContent.append(new String(buffer, 0, read));
            }
            fis.close();
            return fileContent.toString();
        } catch (Exception e) {
            L.e("error", e);
            return null;
        }
    }

    /**
     * path and fileName are joined without a separator, so path must end with one, as in dir/ plus
     * a.txt.
     */
    public static void writeFile(String path, String fileName, String data) throws IOException {
        File f = new File(path);
        if (!f.exists()) {
            // mkdirs also creates missing parent directories, unlike the mkdir used by the other
            // methods.
            f.mkdirs();
        }
        BufferedWriter out = new BufferedWriter(new FileWriter(path + fileName));
        out.write(data);
        out.close();
    }

    /**
     * A missing file is not treated as an error, and the result of delete is not checked.
     */
    public static void deleteFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Children are deleted first because a directory can only be removed once it is empty.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

}
