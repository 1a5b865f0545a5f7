/*
 * Opens an embedded Derby connection to the xcaexchange database packaged on the classpath,
 * loading the driver class first. Any failure is logged and rethrown as TaskExecutionException.
 */
package tasks;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;
import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskExecutionException;

/**
 * 非同步連線至 classpath 上的 Derby 學校資料庫(唯讀)。
 */
public class connectDerby extends Task<Connection>
{
    private static final Logger logger = Logger.getLogger(connectDerby.class);
    private final String derbyDriver = "org.apache.derby.jdbc.EmbeddedDriver";
    private final String connectionString = "jdbc:derby:classpath:xcaexchange;user=xca;password=xca";

    @Override
    public Connection execute() throws TaskExecutionException
    {
        try
        {
            // Loading the class registers the embedded driver with DriverManager before the
            // connection URL is resolved.
            Class.forName(derbyDriver);
            return DriverManager.getConnection(connectionString);
        }
        catch (Exception ex)
        {
            logger.error(ex);
            throw new TaskExecutionException(ex);
        }
    }
}
