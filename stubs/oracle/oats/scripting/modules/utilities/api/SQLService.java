package oracle.oats.scripting.modules.utilities.api;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Stand-in for the test host's SQL service. The EBS database that a script names as
 * jdbc:oracle:thin:@HOST:PORT:SID is stood in for by H2 in Oracle mode, served by H2's own TCP
 * server: a connection goes to HOST:PORT, to the database named SID, with the user and password
 * given. The driver named in define is not loaded.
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
		connections.put(alias, DriverManager.getConnection(url, definition[1], definition[2]));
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
