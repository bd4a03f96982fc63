package pl.valdanix.presszilla.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Menadżer plików który odpowiada za wszelkie operacje wykonywane na plikach.
 */
public interface IFileManager {
    /**
     * Returns true only when the usable space strictly exceeds fileSize bytes.
     */
    boolean canSaveFile(long fileSize);

    /**
     * Sprawdza czy lokalizacja posiada dany folder.
     *
     * @param name Nazwa kontentu.
     */
    boolean containsDirectory(@NotNull String name);

    /**
     * Sprawdza czy lokalizacja posiada dany plik.
     *
     * @param name Nazwa pliku.
     */
    boolean containsFile(@NotNull String name);

    /**
     * Tworzenie folderu w podanej lokalizacji.
     *
     * @param destination Docelowa lokalizacja.
     * @param name        Nazwa folderu.
     * @return Czy się udało.
     */
    boolean createDirectory(@NotNull String destination, @NotNull String name);

    /**
     * Tworzenie pliku we wskazanym folderze.
     *
     * @param destination Docelowa lokalizacja.
     * @param name        Nazwa pliku.
     * @return Plik.
     */
    @Nullable
    File createFile(@NotNull String destination, @NotNull String name);

    /**
     * Removes the path recursively, together with its contents.
     */
    boolean delete(File path);

    /**
     * Usable bytes on the volume that holds the entry point.
     */
    long getAvailableSpace();

    /**
     * Formats the space in decimal GB, MB and KB and also logs it when log is true.
     */
    String getAvailableSpaceString(boolean log);

    /**
     * Zwraca ścieżkę do katalogu roboczego.
     *
     * @return Ścieżka.
     */
    @NotNull
    File getEntryPoint() throws RuntimeException;

    /**
     * Zwraca ścieżkę do folderu.
     *
     * @return Ścieżka do folderu.
     */
    @NotNull
    String getEntryPointString();

    /**
     * Total bytes on the volume that holds the entry point.
     */
    long getTotalSpace();

    String getTotalSpaceString(boolean log);

    /**
     * Zwraca listę folderów.
     */
    @NotNull
    ArrayList<File> listDirectories();

    /**
     * Zwraca listę plików.
     */
    @NotNull
    ArrayList<File> listFiles();

    /**
     * Deletes the working directory with everything inside it.
     */
    void purge();

    /**
     * Rozpakowuje plik zip w podanej lokalizacji.
     *
     * @param stream Strumień wejściowy.
     * @param path   Docelowa lokalizacja na karcie pamięci.
     */
    boolean unzip(@Nullable InputStream stream, @NotNull String path) throws IOException;
}
