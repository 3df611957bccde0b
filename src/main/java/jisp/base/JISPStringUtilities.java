package jisp.base;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * String helpers of the batch programs.
 */
public class JISPStringUtilities {
	/** The whole text of a file; FileNotFoundException when it is not there. */
	public String getFileContent(String path) throws IOException {
		if (!Files.isRegularFile(Paths.get(path))) {
			throw new java.io.FileNotFoundException(path);
		}
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}
}
