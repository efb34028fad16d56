/*
 * Caches two values in the app's cache directory with Java serialization, one file per current
 * country: the home drawer sections, and a SmartInfo for the smart alert screen. Writers build the
 * file name from a prefix plus the country code, while readers scan the folder for any name
 * containing that code, so a write and a later read must see the same current country. Failures
 * are printed and swallowed, never thrown to callers.
 */
package com.calvifen.aufemininnews.util;

import android.content.Context;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;
import com.calvifen.common.smart.object.SmartInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class CacheUtil {

    /**
     * Serves as both the sub-folder name and the file-name prefix for the home sections cache.
     */
    private static final String HOME_SECTIONS = "home_sections";
    /**
     * SMART names the folder and SMART_ALERT_ACTIVITY the file prefix inside it.
     */
    private static final String SMART_ALERT_ACTIVITY = "smart_alert_activity";
    private static final String SMART = "smart";

    /**
     * Serializes the list to cacheDir/home_sections/home_sections_<code>; a complete code of "xx"
     * gives home_sections_xx. An existing file is truncated and replaced, and the list and its
     * items must be Serializable, or the write fails and the file is removed.
     */
    public static void writeHomeSections(ArrayList<LeftDrawerItem> homeSections) {
        File file;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean success = true;

        try {
            File directory = getCacheDirectory(CalvifenApplication.getInstance(), HOME_SECTIONS);
            String fileName = HOME_SECTIONS + "_" + CountryHelper.getCurrentCountry().getCompleteCode();
            file = new File(directory, fileName);

            if (!file.exists()) {
                try {
                    // False means the file already exists by the time of the call, and the method
                    // then returns without writing.
                    if (!file.createNewFile()) {
                        return;
                    }
                } catch (IOException ioe) {
                    // This exception is only logged, and the write below is still tried.
                    ioe.printStackTrace();
                }
            }

            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(homeSections);
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            } finally {
                closeOutputStream(fos, oos);
                // Removing a half-written file keeps readers from hitting a broken stream on a
                // later run.
                if (!success) {
                    file.delete();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<LeftDrawerItem> readHomeSections(Context context) {
        ArrayList<LeftDrawerItem> homeSections = new ArrayList<LeftDrawerItem>();
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        if (context != null) {
            try {
                File directory = getCacheDirectory(context, HOME_SECTIONS);
                if (directory.isDirectory()) {
                    String list[] = directory.list();
                    String countryCode = CountryHelper.getCurrentCountry().getCompleteCode();
                    for (String file : list) {
                        if (file.contains(countryCode)) {
                            File f = new File(directory, file);
                            try {
                                fis = new FileInputStream(f);
                                ois = new ObjectInputStream(fis);
                                // The element type is not checked by this cast, only the outer
                                // list.
                                homeSections = (ArrayList<LeftDrawerItem>) ois.readObject();
                                // the first readable file for the current country wins
                                return homeSections;
                            } catch (IOException e) {
                                // A file that fails is skipped and the loop moves on to the next
                                // match.
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                closeInputStream(fis, ois);
                            }
                        }
                    }
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        return homeSections;
    }

    /**
     * Follows the same scheme as writeHomeSections, but in the smart folder with the
     * smart_alert_activity prefix; a null SmartInfo is stored as a serialized null.
     */
    public static void writeSmartAlertActivity(SmartInfo smart) {
        File file;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean success = true;

        try {
            File directory = getCacheDirectory(CalvifenApplication.getInstance(), SMART);
            String fileName = SMART_ALERT_ACTIVITY + "_" + CountryHelper.getCurrentCountry().getCompleteCode();
            file = new File(directory, fileName);

            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        return;
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(smart);
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            } finally {
                closeOutputStream(fos, oos);
                if (!success) {
                    file.delete();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached SmartInfo for the current country, or null when the context is null or
     * nothing matches; a file that holds a serialized null also yields null.
     */
    public static SmartInfo readSmartAlertActivity(Context context) {
        SmartInfo smart = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        if (context != null) {
            try {
                File directory = getCacheDirectory(context, SMART);
                if (directory.isDirectory()) {
                    String list[] = directory.list();
                    String countryCode = CountryHelper.getCurrentCountry().getCompleteCode();
                    for (String file : list) {
                        if (file.contains(countryCode)) {
                            File f = new File(directory, file);
                            try {
                                fis = new FileInputStream(f);
                                ois = new ObjectInputStream(fis);
                                smart = (SmartInfo) ois.readObject();
                                // the first readable file for the current country wins
                                return smart;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                closeInputStream(fis, ois);
                            }
                        }
                    }
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        return smart;
    }

    /**
     * Returns cacheDir/<folder>, creating it with any parents on first use. A failed creation
     * surfaces as FileNotFoundException, which each caller here catches before giving up quietly.
     * An existing plain file of that name is returned as is, and the readers' isDirectory check
     * then skips it.
     */
    protected static File getCacheDirectory(Context context, String folder) throws FileNotFoundException {
        File file = new File(context.getCacheDir(), folder);
        if (!file.exists()) {
            boolean create = file.mkdirs();
            if (!create) {
                throw new FileNotFoundException("error creating directory in CacheHandler");
            }
        }
        return file;
    }

    /**
     * Each stream is closed in its own try, so a failure on one does not stop the other; null
     * arguments are skipped, which covers streams that were never opened.
     */
    protected static void closeInputStream(FileInputStream fis, ObjectInputStream ois) {
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ois != null) {
            try {
                ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as closeInputStream, applied to the output pair.
     */
    protected static void closeOutputStream(FileOutputStream fos, ObjectOutputStream oos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (oos != null) {
            try {
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
