/*
 * Manages one working directory, the entry point, and performs file operations relative to it. The
 * directory is resolved by joining strings, so destinations are appended directly to the
 * entry-point path. Instances come from create with a Configuration built by
 * Configuration.Builder, or from createStandard, which roots the manager in the app's external
 * Downloads folder under PressZilla/brand. Space queries, listings and purge all go through
 * getEntryPoint, which creates the directory when it is missing and throws RuntimeException if it
 * cannot. unzip writes zip entries under a subfolder, delegating each file body to extractFile and
 * skipping entries that resolve outside that subfolder.
 */
package pl.valdanix.presszilla.storage;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.utility.logger.Logger;

/**
 * Poręczna klasa do obsługi podstawowych operacji na plikach.
 */
public class FileManager implements IFileManager {
    /**
     * Used as the log tag when the space-string methods are asked to log.
     */
    public static final String TAG = FileManager.class.getSimpleName();

    /**
     * Absolute path joined to destinations with no separator, so a destination should start with
     * one: "/a/b" + "/x" gives "/a/b/x", but "x" gives "/a/bx".
     */
    private final String entryPoint;
    private final Context context;

    /**
     * Private, so instances come only through create or createStandard, which copy the configured
     * values once.
     */
    private FileManager(@NotNull Configuration configuration) {
        entryPoint = configuration.entryPoint;
        context = configuration.context;
    }

    @Override
    public boolean canSaveFile(long fileSize) {
        // Strict comparison, so a file exactly as large as the free space reports false.
        return getAvailableSpace() > fileSize;
    }

    @Override
    public boolean containsDirectory(@NotNull String name) {
        // Only direct children of the entry point are checked, and the name must match exactly,
        // case included.
        ArrayList<File> files = listDirectories();

        for (File dir : files) {
            if (dir.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean containsFile(@NotNull String name) {
        ArrayList<File> files = listFiles();

        for (File file : files) {
            if (file.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean createDirectory(@NotNull String destination, @NotNull String name) {
        File dir = new File(entryPoint + destination, name);

        if (!dir.exists()) {
            // The result of mkdirs is ignored; success is judged by the check below, which also
            // returns false when a plain file already occupies the path.
            dir.mkdirs();
        }

        return dir.exists() && dir.isDirectory();
    }

    @Override
    @Nullable
    public File createFile(@NotNull String destination, @NotNull String name) {
        File file = new File(entryPoint + destination, name);

        // Only the parent folders are created; the file itself is not, so the caller must write to
        // the returned path.
        file.getParentFile().mkdirs();

        return file;
    }

    /**
     * Deletes recursively: File.listFiles returns null for a non-directory, so a plain file is
     * deleted directly and reports true whatever its delete returned. A directory is emptied
     * first, and a missing path falls through to a delete that returns false.
     */
    @Override
    public boolean delete(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();

            if (files == null) {
                path.delete();
                return true;
            }

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    delete(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }

        // A directory can only be removed once it is empty, so this must come after the loop.
        return (path.delete());
    }

    /**
     * Wypakowuje plik do wskazanej lokalizacji.
     *
     * @param zipIn    Strumień zip.
     * @param filePath Docelowa ścieżka.
     * @throws IOException Wyjątek.
     */
    private void extractFile(ZipInputStream zipIn,
        String filePath) throws IOException {
        // Reads only up to the end of the current zip entry and overwrites any existing file; the
        // zip stream stays open for the caller. The file is closed even when a read or write fails.
        BufferedOutputStream bos =
            new BufferedOutputStream(new FileOutputStream(filePath));
        try {
            byte[] bytesIn = new byte[4096];
            int read = 0;

            // Inside a ZipInputStream, read returns -1 at the end of the current entry, not at the
            // end of the archive.
            while ((read = zipIn.read(bytesIn)) != -1) {
                bos.write(bytesIn, 0, read);
            }
        } finally {
            bos.close();
        }
    }

    @Override
    public long getAvailableSpace() {
        // Goes through getEntryPoint, so asking for space may create the directory or throw.
        return getEntryPoint().getUsableSpace();
    }

    @Override
    public String getAvailableSpaceString(boolean log) {
        long bytes = getAvailableSpace();
        // Uses decimal units: 2,345,678,901 bytes gives 2 GB, 345 MB and 678 KB, and the remaining
        // 901 bytes are dropped.
        long gigabytes = bytes / 1000 / 1000 / 1000;
        long megabytes = (bytes - (gigabytes * 1000 * 1000 * 1000)) / 1000 / 1000;
        long kilobytes =
            (bytes - (gigabytes * 1000 * 1000 * 1000) - (megabytes * 1000 * 1000)) / 1000;

        String result =
            "Available space " + gigabytes + " GB, " + megabytes + " MB and " + kilobytes + " KB.";

        if (log) {
            Logger.info(TAG, result);
        }

        return result;
    }

    @Override
    @NotNull
    public File getEntryPoint() throws RuntimeException {
        // Created on demand; mkdirs is only tried when the path is missing, so a false result
        // means creation actually failed.
        File dir = new File(entryPoint);

        if (!dir.exists()) {
            boolean result = dir.mkdirs();

            if (!result) {
                throw new RuntimeException("Directory for DropTask storage does not exist!");
            }
        }

        return dir;
    }

    @Override
    @NotNull
    public String getEntryPointString() {
        // Returns the configured string as is, without creating or checking the directory as
        // getEntryPoint does.
        return entryPoint;
    }

    @Override
    public long getTotalSpace() {
        return getEntryPoint().getTotalSpace();
    }

    @Override
    public String getTotalSpaceString(boolean log) {
        long bytes = getTotalSpace();
        // Same decimal split as the available-space string, applied to the volume's total size.
        long gigabytes = bytes / 1000 / 1000 / 1000;
        long megabytes = (bytes - (gigabytes * 1000 * 1000 * 1000)) / 1000 / 1000;
        long kilobytes =
            (bytes - (gigabytes * 1000 * 1000 * 1000) - (megabytes * 1000 * 1000)) / 1000;

        String result =
            "Total space " + gigabytes + " GB, " + megabytes + " MB and " + kilobytes + " KB.";

        if (log) {
            Logger.info(TAG, result);
        }

        return result;
    }

    @Override
    @NotNull
    public ArrayList<File> listDirectories() {
        ArrayList<File> files = new ArrayList<File>();
        File dir = getEntryPoint();

        if (dir.exists() && dir.isDirectory()) {
            // Only direct children are collected; their order is whatever File.listFiles returns.
            for (File f : dir.listFiles()) {
                if (f.exists() && f.isDirectory()) {
                    files.add(f);
                }
            }
        }

        return files;
    }

    @Override
    @NotNull
    public ArrayList<File> listFiles() {
        ArrayList<File> files = new ArrayList<File>();
        File dir = getEntryPoint();

        if (dir.exists() && dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                if (f.exists() && !f.isDirectory()) {
                    files.add(f);
                }
            }
        }

        return files;
    }

    @Override
    public void purge() {
        // Removes the entry point itself along with its contents; the next getEntryPoint call
        // recreates it empty.
        delete(getEntryPoint());
    }

    @Override
    public boolean unzip(@Nullable InputStream stream,
        @NotNull final String destination) throws IOException {
        // The destination is appended to the entry point the same way as in createDirectory.
        File destDir = new File(entryPoint + destination);

        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // Closing zipIn at the end, or on a failure, also closes the caller's stream.
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(stream));
        try {
            ZipEntry entry = zipIn.getNextEntry();

            // iterates over entries in the zip file
            while (entry != null) {
                String filePath = destDir.getAbsolutePath() + File.separator + entry.getName();

                // skip entries that would land outside the destination directory
                if (!new File(filePath).getCanonicalPath()
                    .startsWith(destDir.getCanonicalPath() + File.separator)) {
                    // An entry named "../a.txt" resolves above destDir and is skipped. The
                    // trailing separator in the check also rejects a sibling such as "dest2" and
                    // any entry that resolves to destDir itself.
                    zipIn.closeEntry();
                    entry = zipIn.getNextEntry();
                    continue;
                }

                if (!entry.isDirectory()) {
                    File file = new File(filePath);

                    // Parents are created here because an archive may list a file without a
                    // separate entry for its folder.
                    file.getParentFile().mkdirs();
                    extractFile(zipIn, filePath);
                } else {
                    File dir = new File(filePath);
                    dir.mkdirs();
                }

                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
        } finally {
            zipIn.close();
        }
        // True whenever no exception escapes; an IOException propagates after the stream is
        // closed.
        return true;
    }

    /**
     * Tworzy obiekt FileManager ze zdefiniownego wcześniej schematu.
     *
     * @param configuration Konfiguracja stworzona przez {@link Configuration.Builder}.
     * @return Instancja menadżera plików.
     */
    @NotNull
    public static IFileManager create(@NotNull Configuration configuration) {
        return new FileManager(configuration);
    }

    /**
     * Metoda tworzy instancję FileManager ze standardową ścieżką aplikacji:
     * katalog Download w zewnętrznych plikach aplikacji, podkatalog PressZilla/**brand**
     *
     * @param context Kontekst aplikacji.
     * @param brand   Nazwa marki.
     */
    @NotNull
    public static IFileManager createStandard(@NotNull Context context, String brand) {
        // The folder is made up front so the stored path is absolute. If mkdirs fails here,
        // getEntryPoint retries later and throws.
        File f =
            new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "PressZilla/" + brand);
        f.mkdirs();

        String entryPoint = f.getAbsolutePath();

        Configuration config = (new Configuration.Builder(context)).setEntryPoint(entryPoint)
            .build();

        return create(config);
    }

    /**
     * Klasa konfiguracji dla klasy {@link FileManager}.
     */
    public static class Configuration {
        private final Context context;
        /**
         * Stays empty unless setEntryPoint is called, in which case paths are built from the
         * destination alone.
         */
        private String entryPoint = "";

        private Configuration(Context context) {
            this.context = context;
        }

        public static class Builder {
            private final Configuration configuration;

            public Builder(@NotNull Context context) {
                configuration = new Configuration(context);
            }

            /**
             * Zwraca stworzoną konfigurację.
             */
            @NotNull
            public FileManager.Configuration build() {
                // Each build returns the same object, so later setEntryPoint calls change it;
                // managers already created keep the path they copied.
                return configuration;
            }

            /**
             * Ustawienie ścieżki do folderu aplikacji.
             *
             * @param entryPoint Ścieżka bezwzględna.
             */
            @NotNull
            public Builder setEntryPoint(@NotNull String entryPoint) {
                configuration.entryPoint = entryPoint;
                return this;
            }
        }
    }
}
