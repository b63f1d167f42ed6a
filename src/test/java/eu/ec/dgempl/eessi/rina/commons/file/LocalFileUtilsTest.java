/*
 * Tests LocalFileUtils in a JUnit temporary directory: making directories, checking space, listing
 * old files, finding volume locations, Adler-32 checksums, the catalina.base path, fixing
 * separators and clearing old files. A file counts as old when its last-modified time is ten days
 * back, set against a one-day cutoff.
 */
package eu.ec.dgempl.eessi.rina.commons.file;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalFileUtilsTest {

	/**
	 * The L on the last factor makes the product a long, so 10 * DAY cannot overflow int.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@TempDir
	Path dir;

	private static File oldFile(File file) throws IOException {
		Files.createDirectories(file.toPath().getParent());
		Files.writeString(file.toPath(), file.getName());
		file.setLastModified(System.currentTimeMillis() - 10 * DAY);
		return file;
	}

	private Date yesterday() {
		return new Date(System.currentTimeMillis() - DAY);
	}

	@Test
	void createsPathsWhereTheStorageSuffices() throws IOException {
		File file = oldFile(dir.resolve("file.txt").toFile());

		assertThat(LocalFileUtils.createThePath(dir.resolve("a/b").toString())).isTrue();
		assertThat(dir.resolve("a/b")).isDirectory();
		// A path under a regular file cannot be made, so the list reports false, yet the later
		// entry c is still created.
		assertThat(LocalFileUtils.createPathList(List.of(new File(file, "x").getPath(), dir.resolve("c").toString()))).isFalse();
		assertThat(dir.resolve("c")).isDirectory();
		assertThat(LocalFileUtils.checkFreeStorageSpace(dir.toString())).isPositive();
		assertThat(LocalFileUtils.createThePathAndCheckStorage(dir.resolve("d").toString(), 1)).isTrue();
		// Long.MAX_VALUE as the space needed can never be free, so the check fails.
		assertThat(LocalFileUtils.createThePathAndCheckStorage(dir.resolve("d").toString(), Long.MAX_VALUE)).isFalse();
	}

	@Test
	void listsFilesOlderThanADateFlatOrRecursive() throws IOException {
		File old = oldFile(dir.resolve("old.txt").toFile());
		File nested = oldFile(dir.resolve("sub/nested.txt").toFile());
		File sub = nested.getParentFile();
		// Writing nested.txt changed the time of sub, so sub is backdated again to count as old.
		sub.setLastModified(old.lastModified());
		Files.writeString(dir.resolve("new.txt"), "new");

		// The flat list holds the old top-level entries, sub included, while the recursive list
		// also reaches nested; new.txt is in neither.
		assertThat(LocalFileUtils.getFilesList(yesterday(), dir.toString())).containsExactlyInAnyOrder(old, sub);
		assertThat(LocalFileUtils.getPureFileListRecursive(yesterday(), dir.toString())).containsExactlyInAnyOrder(old, sub, nested);
	}

	@Test
	void findsTheLocationsOfAVolume() {
		Map<String, Object> repositories = Map.of("archivingRepositoriesList", List.of(
				Map.of("archivingVolumeId", "v1", "physicalLocations", List.of(dir.toString())),
				Map.of("archivingVolumeId", "v2", "physicalLocations", List.of("/b", "/c"))));

		assertThat(LocalFileUtils.getVolumeLocations(repositories, "v2")).containsExactly("/b", "/c");
		assertThat(LocalFileUtils.getVolumeLocations(repositories, "v3")).isNull();
		assertThat(LocalFileUtils.getVolumeBestLocation(repositories, "v1")).isEqualTo(dir.toString());
		assertThat(LocalFileUtils.getBestLocation(List.of(dir.toString()))).isEqualTo(dir.toString());
	}

	@Test
	void checksumsFilesWithAdler32() throws IOException {
		Files.writeString(dir.resolve("a.txt"), "abc");
		oldFile(dir.resolve("sub/b.txt").toFile());

		// Adler-32 of "abc" is 0x024d0127, and a missing file gives null.
		assertThat(LocalFileUtils.getAdler32Checksum(dir.resolve("a.txt").toFile())).isEqualTo(0x024d0127L);
		assertThat(LocalFileUtils.getAdler32Checksum(dir.resolve("none.txt").toFile())).isNull();
		// Passing the sub directory yields b.txt, so directories are descended into, and the keys
		// are bare file names.
		assertThat(LocalFileUtils.calculateChecksums(dir.toFile().listFiles())).containsOnlyKeys("a.txt", "b.txt");
	}

	@Test
	void givesTheCatalinaBaseAbsolutePath() {
		// The previous value is restored in finally, so other tests see catalina.base as it was.
		String previous = System.setProperty("catalina.base", dir.toString());
		try {
			assertThat(LocalFileUtils.getCatalinaBaseAbsolutePath()).isEqualTo(dir.toAbsolutePath().toString());
		} finally {
			if (previous == null) {
				System.clearProperty("catalina.base");
			} else {
				System.setProperty("catalina.base", previous);
			}
		}
	}

	@Test
	void fixPathsKeepsValuesThatAreNotPaths() {
		Map<String, Object> paths = new HashMap<>();
		paths.put("p", "a/\\b");
		paths.put("n", 5);
		paths.put("l", List.of("c/\\d"));

		// Strings, alone or in lists, have the slash-backslash pair turned into the platform
		// separator, and the number passes through unchanged.
		assertThat(LocalFileUtils.fixPaths(paths)).isEqualTo(Map.of("p", "a" + File.separator + "b", "n", 5, "l", List.of("c" + File.separator + "d")));
	}

	@Test
	void clearingAnOldDirectoryKeepsItsNewerFiles() throws IOException {
		File d = dir.resolve("d").toFile();
		File x = oldFile(new File(d, "x.txt"));
		File sub = new File(d, "sub");
		Files.createDirectories(sub.toPath());
		Files.writeString(new File(sub, "new.txt").toPath(), "new");
		// The directory is backdated last, since adding sub and new.txt updated its time.
		d.setLastModified(System.currentTimeMillis() - 10 * DAY);

		LocalFileUtils.clearPathsFromFilesOlderThan(yesterday(), dir.toString());

		// The old file goes but the recent file in sub stays, so clearing removes by age rather
		// than whole directories.
		assertThat(x).doesNotExist();
		assertThat(new File(sub, "new.txt")).exists();
	}
}
