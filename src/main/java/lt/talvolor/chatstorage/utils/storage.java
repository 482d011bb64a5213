package lt.talvolor.chatstorage.utils;

import java.util.Locale;

public class storage {
    private static final String[] UNITS = {"bytes", "KB", "MB", "GB", "TB", "PB", "EB"};

    // Shows an amount of storage in bytes as a readable size; -1 is infinite storage.
    public static String getSize(long size) {
        if (size == -1) return "infinite";
        double s = size;
        int i = 0;
        // 1300 gives "1.27 KB"; under 1024 stays in bytes.
        while (s >= 1024 && i < UNITS.length - 1) {
            s /= 1024;
            i++;
        }
        // ROOT keeps a dot decimal whatever the locale.
        return i == 0 ? size + " bytes" : String.format(Locale.ROOT, "%.2f %s", s, UNITS[i]);
    }
}
