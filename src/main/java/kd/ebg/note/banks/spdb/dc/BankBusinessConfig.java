/*
 * Maps account numbers to bank member IDs read from a UTF-8 properties resource on the classpath,
 * loaded once on first use and kept for the life of the class. getPayMasterID trims the account
 * number before the lookup and the value after it. A null account, an absent key or an empty value
 * raises a service exception, as does a failed read; a missing resource gives an empty table, so
 * every lookup then raises the not-configured exception.
 */
package kd.ebg.note.banks.spdb.dc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 银企直连会员号配置：账号=会员号（masterID），见 spdb-dc-master.properties。
 */
public class BankBusinessConfig {
    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root, not from this
     * class's package.
     */
    private static final String CONFIG_FILE = "/spdb-dc-master.properties";
    /**
     * Stays null until the first lookup; it is read and written only inside the synchronized
     * getter.
     */
    private static Properties masterIDs = null;

    /**
     * Synchronized so that concurrent first calls load the file once and no caller sees a partly
     * filled table.
     */
    private static synchronized Properties getMasterIDs() {
        if (masterIDs == null) {
            Properties props = new Properties();
            try (InputStream in = BankBusinessConfig.class.getResourceAsStream(CONFIG_FILE)) {
                // A missing resource is not an error here: the empty Properties is cached below,
                // so the table is never reloaded.
                if (in != null) {
                    // Wrapped in a UTF-8 reader because Properties.load on a raw InputStream
                    // decodes ISO-8859-1.
                    props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // The throw comes before the assignment below, so masterIDs stays null and the
                // next call tries the read again.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("读取会员号配置%s异常。", "BankBusinessConfig_0", "ebg-note-banks-spdb-dc", new Object[0]), CONFIG_FILE), e);
            }
            masterIDs = props;
        }
        return masterIDs;
    }

    /**
     * The bank member ID configured for the account; an account with none is a service exception.
     */
    public static String getPayMasterID(String accNo) {
        // The key is trimmed, so an account number with stray spaces still matches; a null account
        // skips the lookup and falls to the exception.
        String masterID = (null == accNo) ? null : getMasterIDs().getProperty(accNo.trim());
        if (StringUtils.isEmpty(masterID)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("账号%s未配置浦发银企直连会员号。", "BankBusinessConfig_1", "ebg-note-banks-spdb-dc", new Object[0]), accNo));
        }
        // Trimmed because a properties value keeps any trailing spaces.
        return masterID.trim();
    }
}
