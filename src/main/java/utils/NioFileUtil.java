package utils;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.CopyOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes, copies and moves whole folders, and finds the files that another program holds.
 */
public class NioFileUtil {

	/**
	 * Deletes a file or a whole folder; a missing path is left as it is.
	 */
	public static void delete(Path path) throws Exception {
		delete(path, null);
	}

	/**
	 * Like delete(Path), but the excluded file or folder and the folders holding it are kept.
	 */
	public static void delete(Path path, final Path excluded) throws Exception {
		if (!Files.exists(path)) {
			return;
		}
		Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
				return dir.equals(excluded) ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				if (!file.equals(excluded)) {
					Files.delete(file);
				}
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
				if (exc != null) {
					throw exc;
				}
				if (excluded == null || !excluded.startsWith(dir)) {
					Files.delete(dir);
				}
				return FileVisitResult.CONTINUE;
			}
		});
	}

	/**
	 * Throws, naming the files, when another program holds any file below path.
	 */
	public static void checkFilesInUse(Path path) throws Exception {
		checkFilesInUse(path, null, path);
	}

	/**
	 * Like checkFilesInUse(Path), but skips the excluded folder; the files are named relative to
	 * root.
	 */
	public static void checkFilesInUse(Path path, final Path excluded, final Path root) throws Exception {
		if (!Files.exists(path)) {
			return;
		}
		final List<String> inUse = new ArrayList<>();
		Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
				return dir.equals(excluded) ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
				if (!file.equals(excluded) && isInUse(file)) {
					inUse.add(root.relativize(file).toString());
				}
				return FileVisitResult.CONTINUE;
			}
		});
		if (!inUse.isEmpty()) {
			throw new Exception(String.format(Messages.NioFileUtil_0, root, String.join("\r\n", inUse)));
		}
	}

	/**
	 * A file is in use when it cannot be opened for writing or another program holds a lock on it.
	 */
	private static boolean isInUse(Path file) {
		try (FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE)) {
			FileLock lock = channel.tryLock();
			if (lock == null) {
				return true;
			}
			lock.release();
			return false;
		} catch (IOException | OverlappingFileLockException e) {
			return true;
		}
	}

	/**
	 * Copies the folder src to dst (dst becomes the copy, existing files are handled by options);
	 * with move, src is deleted afterwards.
	 */
	public static void copyDir(boolean move, final Path src, final Path dst, final CopyOption... options)
			throws Exception {
		if (!Files.isDirectory(src)) {
			throw new Exception(String.format(Messages.NioFileUtil_1, src));
		}
		Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				Files.createDirectories(dst.resolve(src.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.copy(file, dst.resolve(src.relativize(file).toString()), options);
				return FileVisitResult.CONTINUE;
			}
		});
		if (move) {
			delete(src);
		}
	}
}
