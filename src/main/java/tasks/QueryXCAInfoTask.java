/*
 * Looks up XCA certificate information for a school through the Xcaexchange SOAP port as a Pivot
 * task. execute passes the stored school id and name to doQueryXCAInfo and returns the service's
 * reply string unchanged, logging it at debug level.
 */
package tasks;

import org.apache.log4j.Logger;
import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskExecutionException;
import org.pelrotra.Xcaexchange;
import org.pelrotra.Xcaexchange_Service;

public class QueryXCAInfoTask extends Task<String>
{
    private static final Logger logger = Logger.getLogger(QueryXCAInfoTask.class);
    private final String schoolid;
    private final String schoolname;


    public QueryXCAInfoTask(String schoolid, String schoolname)
    {
        this.schoolid = schoolid;
        this.schoolname = schoolname;
    }

    @Override
    public String execute() throws TaskExecutionException
    {
        String result = doQueryXCAInfo(schoolid, schoolname);
        logger.debug("線上查詢XCA憑證資訊結果\n" + result);
        return result;
    }


    /**
     * A new service client and port are created on every call, and the reply is passed back
     * without any parsing.
     */
    private static String doQueryXCAInfo(java.lang.String schoolid, java.lang.String schoolname)
    {
        Xcaexchange_Service service = new Xcaexchange_Service();
        Xcaexchange port = service.getXcaexchangePort();
        return port.doQueryXCAInfo(schoolid, schoolname);
    }

}
