/*
 * Builds a BankResponse from the head element of a parsed bank reply. It keeps the return code and
 * picks the response message based on that code.
 */
package kd.ebg.note.banks.spdb.dc.services.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.common.framework.utils.ParserUtils;

import org.jdom2.Element;

public class Parser {

    /**
     * The code AAAAAAA, compared ignoring case, marks success and gets the fixed localized success
     * text. Any other code takes the trimmed returnMsg text, and a missing or empty returnMsg
     * becomes an empty string.
     */
    public static BankResponse parseResponse(Element root) {
        Element head = root.getChild("head");
        String returnCode = ParserUtils.checkUnNullableElement(head, "returnCode");
        String message = ResManager.loadKDString("交易成功", "Parser_0", "ebg-note-banks-spdb-dc", new Object[0]);
        BankResponse response = new BankResponse();
        response.setResponseCode(returnCode);
        if (!"AAAAAAA".equalsIgnoreCase(returnCode)) {
            message = blank(head.getChildTextTrim("returnMsg"));
        }
        response.setResponseMessage(message);
        return response;
    }

    private static String blank(String msg) {
        return (StringUtils.isEmpty(msg))
                ? ""
                : msg;
    }

}
