package oracle.oats.scripting.modules.utilities.api;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;

import org.h2.tools.RunScript;

/**
 * Stand-in for the test host's SQL service. The EBS database that a script names as
 * jdbc:oracle:thin:@HOST:PORT:SID is stood in for by H2 in Oracle mode, served by H2's own TCP
 * server: a connection goes to HOST:PORT, to the database named SID, with the user and password
 * given, and creates the tables of ebs_schema.sql that it lacks. The driver named in define is
 * not loaded.
 */
public class SQLService
{
	private final HashMap<String, String[]> definitions = new HashMap<String, String[]>();
	private final HashMap<String, Connection> connections = new HashMap<String, Connection>();

	public void define(String alias, String driver, String url, String user, String password)
	{
		definitions.put(alias, new String[] { url, user, password });
	}

	public void connect(String alias) throws Exception
	{
		String[] definition = definitions.get(alias);
		String[] hostPortSid = definition[0].substring(definition[0].indexOf('@') + 1).split(":");
		String url = "jdbc:h2:tcp://" + hostPortSid[0] + ":" + hostPortSid[1] + "/" + hostPortSid[2] + ";MODE=Oracle";
		Connection connection = DriverManager.getConnection(url, definition[1], definition[2]);
		try (Reader schema = new InputStreamReader(getClass().getResourceAsStream("/ebs_schema.sql"), StandardCharsets.UTF_8))
		{
			RunScript.execute(connection, schema);
		}
		connections.put(alias, connection);
	}

	public int executeUpdate(String alias, String sql) throws Exception
	{
		try (Statement statement = connections.get(alias).createStatement())
		{
			return statement.executeUpdate(sql);
		}
	}

	public void disconnect(String alias) throws Exception
	{
		connections.remove(alias).close();
	}
}
