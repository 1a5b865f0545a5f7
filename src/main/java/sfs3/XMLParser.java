/*
 * Loads the XML into the given configuration once at construction. Each getter then reads one
 * child of the student element by a dot-separated key path, and a missing element gives null.
 */
package sfs3;

import java.io.Reader;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * 讀取SFS3學籍XML中學生的基本資料。
 */
public class XMLParser {

    private final XMLConfiguration config;

    public XMLParser(Reader reader, XMLConfiguration config) throws ConfigurationException {
        this.config = config;
        // load reads the whole reader at once, so a malformed document fails here with
        // ConfigurationException.
        config.load(reader);
    }

    public String getName() {
        return config.getString("學生基本資料.姓名");
    }

    public String getSex() {
        return config.getString("學生基本資料.性別");
    }

    public String getBirthday() {
        return config.getString("學生基本資料.生日");
    }

    public String getPid() {
        return config.getString("學生基本資料.身分證統一編號");
    }
}
