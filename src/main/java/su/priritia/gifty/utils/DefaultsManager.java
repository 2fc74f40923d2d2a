/*
 * Finds defaults.xml in the app's external files directory. getXmlPath copies the bundled asset
 * there when the file is missing and then returns its path. downloadDefaults replaces the file
 * from DEFAULTS_LINK on a new thread.
 */
package su.priritia.gifty.utils;

import com.hippoapp.asyncmvp.core.Presenter;

import java.io.File;
import java.io.InputStream;

public class DefaultsManager implements Constants {
    public static final String DEFAULTS_NAME = "defaults.xml";
    public static final String DEFAULTS_LINK = "http://defaults.example/defaults.xml";

    public static String getExternalDir() {
        return Presenter.getInst().
                getApplicationContext().
                getExternalFilesDir(null).getAbsolutePath();
    }

    public static boolean xmlInExternal() {
        File file = new File(getExternalDir(), DEFAULTS_NAME);
        return file.exists();
    }

    /**
     * Nothing waits for the download thread, so a getXmlPath call made meanwhile sees whatever
     * file is already in place.
     */
    public static void downloadDefaults() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                L.e(""+UtilFileSystem.downloadFile(DEFAULTS_LINK, getExternalDir(), DEFAULTS_NAME, true)+" скачалось чето вроде");
            }
        }).start();
    }

    /**
     * Finds file in external storage or copy from assets
     *
     * @return path to file.
     */
    public static String getXmlPath() {
        // A failed asset copy is only logged; the path is returned whether or not the file now
        // exists.
        if (!xmlInExternal()) {
            L.e("copy");
            try {
                InputStream fs = Presenter.getInst().
                        getApplicationContext().
                        getAssets().open(DEFAULTS_NAME);
                UtilFileSystem.copyFileToDir(fs, getExternalDir(), DEFAULTS_NAME);
            } catch (Exception e) {
                L.e("error", e);
            }
        }
        return getExternalDir() + File.separator + DEFAULTS_NAME;
    }
}
