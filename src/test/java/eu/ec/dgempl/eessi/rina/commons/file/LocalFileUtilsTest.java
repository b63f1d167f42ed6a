package eu.ec.dgempl.eessi.rina.commons.file;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalFileUtilsTest {

	private static final long DAY = 24 * 3600 * 1000L;

	@TempDir
	Path dir;

	private static File oldFile(File file) throws IOException {
		Files.createDirectories(file.toPath().getParent());
		Files.writeString(file.toPath(), file.getName());
		file.setLastModified(System.currentTimeMillis() - 10 * DAY);
		return file;
	}

	@Test
	void fixPathsKeepsValuesThatAreNotPaths() {
		Map<String, Object> paths = new HashMap<>();
		paths.put("p", "a/\\b");
		paths.put("n", 5);

		assertThat(LocalFileUtils.fixPaths(paths)).isEqualTo(Map.of("p", "a" + File.separator + "b", "n", 5));
	}

	@Test
	void clearingAnOldDirectoryKeepsItsNewerFiles() throws IOException {
		File d = dir.resolve("d").toFile();
		File x = oldFile(new File(d, "x.txt"));
		File sub = new File(d, "sub");
		Files.createDirectories(sub.toPath());
		Files.writeString(new File(sub, "new.txt").toPath(), "new");
		d.setLastModified(System.currentTimeMillis() - 10 * DAY);

		LocalFileUtils.clearPathsFromFilesOlderThan(new Date(System.currentTimeMillis() - DAY), dir.toString());

		assertThat(x).doesNotExist();
		assertThat(new File(sub, "new.txt")).exists();
	}
}
