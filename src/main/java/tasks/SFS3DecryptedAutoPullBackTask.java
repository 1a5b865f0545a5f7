/*
 * Fetches exchange records between two schools from the Xcaexchange SOAP port and returns the
 * first one that matches the stored student details, as a Pivot task. execute calls doQueryXML
 * with the incoming and outgoing school ids. parseExchangeData then turns the flat string list
 * into exchangedata objects, giving each one the stored pincode, name, personal id and birthday.
 * The result is null when no record matches.
 */
package tasks;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskExecutionException;
import org.pelrotra.Xcaexchange;
import org.pelrotra.Xcaexchange_Service;

import sfs3.exchangedata;

/**
 * 自動將Server端的可匹配項目與各校已登錄的資料進行 Query
 * 如匹配成功，產生 exchangedata
 */
public class SFS3DecryptedAutoPullBackTask extends Task<exchangedata>
{
    private static final Logger logger = Logger.getLogger(SFS3DecryptedAutoPullBackTask.class);
    private final String in_school_id;
    private final String out_school_id;
    private final String pincode;
    private final String matchable_name;
    private final String matchable_pid;
    private final String matchable_birthday;

    public SFS3DecryptedAutoPullBackTask(String in_school_id, String out_school_id, String pincode,
                                         String matchable_name, String matchable_pid, String matchable_birthday)
    {
        this.in_school_id = in_school_id;
        this.out_school_id = out_school_id;
        this.pincode = pincode;
        this.matchable_name = matchable_name;
        this.matchable_pid = matchable_pid;
        this.matchable_birthday = matchable_birthday;
    }

    @Override
    public exchangedata execute() throws TaskExecutionException
    {
        //1. Query Service
        List<String> queryxml = doQueryXML(in_school_id, out_school_id);

        //2. parse exchange data;
        exchangedata data = parseExchangeData(queryxml);
        //3 return data
        return data;
    }

    /**
     * Reads the list in groups of nine strings: the first eight fill the exchangedata constructor
     * and the ninth is the upload time. So 18 strings yield two records, and the list length must
     * be a multiple of nine.
     */
    private exchangedata parseExchangeData(List<String> queryxml)
    {
        Iterator<String> it = queryxml.iterator();
        while (it.hasNext())
        {
            exchangedata data = new exchangedata(
                    it.next(), it.next(), it.next(), it.next(), it.next(), it.next(), it.next(),
                    it.next(), pincode, matchable_name, matchable_pid, matchable_birthday
            );
            //upload time
            data.setUpload_time(it.next());
            // The first record whose match value reads "true", in any letter case, is returned,
            // and later records are never built.
            if (data.getMatch().equalsIgnoreCase("true"))
            {
                logger.debug("比對成功,學籍交換SOAP資料\n" + data.toString());
                return data;
            }
        }
        return null;
    }


    private static List<String> doQueryXML(java.lang.String toschoolid, java.lang.String fromschoolid)
    {
        Xcaexchange_Service service = new Xcaexchange_Service();
        Xcaexchange port = service.getXcaexchangePort();
        return port.doQueryXML(toschoolid, fromschoolid);
    }
}
