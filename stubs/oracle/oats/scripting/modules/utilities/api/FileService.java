package oracle.oats.scripting.modules.utilities.api;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the test host's file service: reads text files.
 */
public class FileService
{
	public String readAll(String path) throws Exception
	{
		return Files.readString(Path.of(path));
	}
}
