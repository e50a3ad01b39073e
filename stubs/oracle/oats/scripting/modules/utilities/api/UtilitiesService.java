package oracle.oats.scripting.modules.utilities.api;

/**
 * Stand-in for the test host's utilities service: hands out its one SQL service and its one
 * file service.
 */
public class UtilitiesService
{
	private final SQLService sqlService = new SQLService();
	private final FileService fileService = new FileService();

	public SQLService getSQLService()
	{
		return sqlService;
	}

	public FileService getFileService()
	{
		return fileService;
	}
}
