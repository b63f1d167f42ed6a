/*
 * Stateless static helpers for local storage. They create directories and measure free space in
 * MB, and choose a volume's storage location from an archive repository map by comparing that free
 * space. They also list or delete entries by last-modified date, compute Adler-32 checksums, and
 * convert path separators to those of the running system. getVolumeBestLocation carries data from
 * the repository map through getBestLocation into checkFreeStorageSpace. The deletion helpers
 * build on getFilesList, and fixPaths applies fixPath to every string nested in maps and lists.
 * The only shared field is the logger.
 */
package eu.ec.dgempl.eessi.rina.commons.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods for local filesystem handling independent of operating system (linux / windows)
 *
 */
public class LocalFileUtils {

    private static final Logger logger = LoggerFactory.getLogger(LocalFileUtils.class);

    /**
     * Divisor applied twice in checkFreeStorageSpace to turn bytes into mebibytes.
     */
    private static final long BYTE_GROUP = 1024L;

    private LocalFileUtils() {
        // Utility class with static methods only, not meant to be instantiated.
    }

    /**
     * Returns true when the path already exists, even as a regular file, because only existence is
     * checked. Otherwise it creates every missing parent directory and returns false if that
     * throws.
     */
    public static boolean createThePath(String path) {
        boolean ok = true;
        Path pathToCreate = Paths.get(path);
        if (!validate(pathToCreate)) {
            try {
                Files.createDirectories(pathToCreate);
                ok = true;
            } catch (IOException e) {
                logger.error("Could not create path [{}]!", path, e);
                ok = false;
            }
        }

        return ok;
    }

    public static boolean createPathList(List<String> pathList) {
        boolean ok = true;
        for (String path : pathList) {
            // The non-short-circuit &= still tries every path after a failure. The result is true
            // only if all paths succeed, and an empty list gives true.
            ok &= createThePath(path);
        }

        return ok;
    }

    /**
     * Creates the path and checks its storage against a minimum free size [MB].
     *
     * @param path - path to be created
     * @param minAvailableStorage - minimum required storage in [MB]
     * @return <code>true</code> if creating the path is possible with enough free
     * space, <code>false</code> otherwise
     */
    public static boolean createThePathAndCheckStorage(String path, long minAvailableStorage) {
        boolean ok = false;
        // If creation fails, ok keeps its initial false and free space is never measured.
        if (LocalFileUtils.createThePath(path)) {
            long storageFree = LocalFileUtils.checkFreeStorageSpace(path);
            // Equal values pass, so exactly minAvailableStorage MB of free space is enough.
            if (minAvailableStorage > storageFree) {
                logger.error("Not enough space on path [{}]! Available space is only: {}", path, storageFree);
                ok = false;
            } else {
                ok = true;
            }
        }
        return ok;
    }

    public static long checkFreeStorageSpace(final String path) {
        final File filePath = new File(path);
        // getFreeSpace returns 0 when the path names no partition, for example a path that does
        // not exist.
        long freeSpace = filePath.getFreeSpace();
        // Integer division truncates, so 5,767,168 bytes (5.5 MB) becomes 5.
        return freeSpace / BYTE_GROUP / BYTE_GROUP;
    }

    private static boolean validate(final Path path) {
        Objects.requireNonNull(path);

        return Files.exists(path);
    }

    public static File[] getFilesList(final Date date, final String filesPath) {
        final File directory = new File(filesPath);
        // With only a date, AgeFileFilter accepts entries last modified at or before that date.
        // listFiles returns null when filesPath is not a readable directory.
        final FileFilter fileFilter = new AgeFileFilter(date);
        return directory.listFiles(fileFilter);
    }

    public static File[] getPureFileListRecursive(final Date date, final String filesPath) throws IOException {
        final File directory = new File(filesPath);
        final FileFilter fileFilter = new AgeFileFilter(date);
        final List<File> files = new ArrayList<>();
        // The age filter also applies to subdirectories, so a directory modified after the date is
        // neither listed nor entered. A null listing makes the loop throw NullPointerException.
        final File[] children = directory.listFiles(fileFilter);
        for (File file : children) {
            if (file.isFile()) {
                files.add(file);
            } else if (file.isDirectory()) {
                // Each directory is added before its own contents, so parents precede their
                // children in the result.
                files.add(file);
                files.addAll(Arrays.asList(getPureFileListRecursive(date, file.getAbsolutePath())));
            } else {
                // An entry that is neither a file nor a directory aborts the whole listing.
                throw new IOException("Cannot handle Filetype");
            }
        }
        return files.toArray(new File[0]);
    }

    public static String getBestLocation(final List<String> locations) {
        // retrieve the location with the smallest free space
        SortedMap<Long, String> locationMap = new TreeMap<>();
        for (String location : locations) {
            // Keys are free space in MB, so locations with the same value replace one another and
            // the later one in the list wins.
            locationMap.put(checkFreeStorageSpace(location), location);
        }
        logger.info("getBestLocation " + locationMap);
        // firstKey gives the smallest free space: with 200 MB and 50 MB free, the 50 MB location
        // is returned. An empty list makes firstKey throw NoSuchElementException.
        return locationMap.get(locationMap.firstKey());
    }

    public static List<String> getVolumeLocations(final Map<String, Object> ar, final String volumeId) {
        List<String> locations = null;
        if (ar != null) {
            // Expects ar to hold archivingRepositoriesList as a list of maps, each with
            // archivingVolumeId and physicalLocations. The first matching repository wins, and
            // null is returned when ar is null or no repository matches.
            List<Map<String, Object>> repositories = (List<Map<String, Object>>) ar.get("archivingRepositoriesList");
            for (Map<String, Object> repository : repositories) {
                if (repository.get("archivingVolumeId").equals(volumeId)) {
                    locations = (List<String>) repository.get("physicalLocations");
                    break;
                }
            }
        }
        return locations;
    }

    public static String getVolumeBestLocation(final Map<String, Object> ar, final String volumeId) {
        String location = null;
        logger.info(" getVolumeBestLocation volumeDefaultCases " + volumeId);
        if (ar != null) {
            List<Map<String, Object>> repositories = (List<Map<String, Object>>) ar.get("archivingRepositoriesList");
            logger.info(" getVolumeBestLocation repositories " + repositories);
            for (Map<String, Object> repository : repositories) {
                logger.info(" getVolumeBestLocation repository " + repository);
                // Matches repositories the same way as getVolumeLocations, then lets
                // getBestLocation choose among that repository's locations.
                if (repository.get("archivingVolumeId").equals(volumeId)) {
                    List<String> locations = (List<String>) repository.get("physicalLocations");
                    logger.info(" getVolumeBestLocation locations " + locations);
                    location = getBestLocation(locations);
                    break;
                }
            }
        }
        return location;
    }

    public static void clearPathsFromFilesOlderThan(Date checkDate, String... paths) {
        // A varargs call with no paths produces an empty list and clears nothing.
        clearPathsFromFilesOlderThan(checkDate, Arrays.asList(paths));
    }

    public static void clearPathsFromFilesOlderThan(Date checkDate, List<String> paths) {
        if (paths != null) {
            for (String path : paths) {
                clearPathFromFilesOlderThan(checkDate, path);
            }
        }
    }

    private static void clearPathFromFilesOlderThan(Date checkDate, String path) {
        // Null and blank paths are skipped without logging.
        if (StringUtils.isNotBlank(path)) {
            logger.debug("Deleting contents of path [{}] ...", path);

            // A null listing, as for a missing directory, is skipped rather than failing.
            final File[] fileList = LocalFileUtils.getFilesList(checkDate, path);
            if (fileList != null) {
                for (File file : fileList) {
                    if (file.isFile()) {
                        logger.trace("Deleting file [{}] ...", file);
                        FileUtils.deleteQuietly(file);
                        logger.trace("File [{} deleted succesfully.", file);
                    } else if (file.isDirectory()) {
                        // Clears the subdirectory depth-first before trying to remove it.
                        clearPathFromFilesOlderThan(checkDate, file.getAbsolutePath());
                        // Files newer than checkDate stay, so the directory goes only when
                        // clearing has left it empty.
                        file.delete();
                    } else {
                        logger.warn("Cannot handle file type of file [{}]", file.getAbsolutePath());
                    }
                }
            }

            logger.debug("Path [{}] and its contents are deleted succesfully.", path);
        }
    }

    public static Map<String, Long> calculateChecksums(File[] files) {
        final Map<String, Long> m = new TreeMap<>();
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion flattens subdirectories into one map keyed by file name only, so equal
                // names in different directories overwrite each other. The TreeMap keeps the keys
                // sorted by name.
                m.putAll(calculateChecksums(file.listFiles()));
            } else {
                // The stored value is null when the file could not be read.
                m.put(file.getName(), getAdler32Checksum(file));
            }
        }
        return m;
    }

    public static Long getAdler32Checksum(final File file) {
        FileInputStream fis = null;
        Long checksum = null;
        try {
            fis = new FileInputStream(file);

            CheckedInputStream cis = null;
            try {
                cis = new CheckedInputStream(fis, new Adler32());
                // The buffer size only sets the read chunk and does not affect the checksum.
                byte[] tempBuf = new byte[128];
                // Reads until end of stream. CheckedInputStream updates the Adler32 value on every
                // read, so the loop body stays empty.
                while (cis.read(tempBuf) >= 0) {
                }
                checksum = cis.getChecksum().getValue();
            } catch (IOException e) {
                logger.error("Problem evaluating checksum of file [{}]", file, e);
            } finally {
                try {
                    cis.close();
                } catch (IOException e) {
                    logger.warn("Could not close CheckedInputStream '{}'", cis);
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file is logged and the method returns null.
            logger.error("File [{}] was not found", file, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.warn("Could not close FileInputStream '{}' on file '{}'", fis, file);
                }
            }
        }

        return checksum;
    }

    public static String fixPath(final String path) {
        String handledPath = path;
        if (StringUtils.isNotBlank(path)) {
            // Collapses a slash followed by a backslash into one separator before
            // separatorsToSystem converts each remaining slash and backslash. On Linux, a/\b\c
            // becomes a/b\c and then a/b/c. Null and blank input is returned unchanged.
            final String replacedPath = path.replace("/\\", File.separator);
            handledPath = FilenameUtils.separatorsToSystem(replacedPath);
        }
        return handledPath;
    }

    public static Object fixPaths(final Object o) {
        Object result = o;
        // Maps and lists are rebuilt recursively into new HashMap and ArrayList instances, and
        // only strings are converted. Keys and other values are kept as they are, and a null
        // argument throws NullPointerException.
        if (Map.class.isAssignableFrom(o.getClass())) {
            final Map<String, Object> m = (Map) o;
            final Map<String, Object> copiedMap = new HashMap<>();
            for (final Map.Entry<String, Object> e : m.entrySet()) {
                copiedMap.put(e.getKey(), fixPaths(e.getValue()));
            }
            result = copiedMap;
        }
        if (List.class.isAssignableFrom(o.getClass())) {
            final List<Object> l = (List) o;
            final List<Object> copiedList = new ArrayList<>();
            for (final Object e : l) {
                copiedList.add(fixPaths(e));
            }
            result = copiedList;
        }
        if (String.class.isAssignableFrom(o.getClass())) {
            result = fixPath((String) o);
        }
        return result;
    }

    public static String getCatalinaBaseAbsolutePath() {
        // new File throws NullPointerException when the catalina.base system property is not set.
        return new File(System.getProperty("catalina.base")).getAbsolutePath();
    }

}
