/*
 * Checks the helpers the bank operations rest on, each test standing alone. Signature must return
 * single-line Base64 of the GBK bytes and refuse answers it cannot decode or that lack a signature
 * node. Packer must prefix a byte count to the XML packet, and Parser must turn the answer head
 * into a response code and message. The padding helper Utils and the node checks in Check are
 * tested last.
 */
package kd.ebg.note.banks.spdb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.util.Base64;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.spdb.dc.services.util.Check;
import kd.ebg.note.banks.spdb.dc.services.util.Packer;
import kd.ebg.note.banks.spdb.dc.services.util.Parser;
import kd.ebg.note.banks.spdb.dc.services.util.Signature;
import kd.ebg.note.banks.spdb.dc.services.util.Utils;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * The signing exchange, the packet, the answer head and the small helpers the operations rest on.
 */
class UtilTest extends Host {

    @Test
    void signatureDropsLineBreaksAndVerifiesOnlyWhatItCanDecode() {
        // The text must be long enough that the signing box folds its output into lines, so the
        // line-break test below has something to catch.
        String text = "<body><remark>一段足够长、会被签名机按行折开的中文说明文字，一段足够长、会被签名机按行折开的中文说明文字</remark></body>";
        String signed = Signature.getInstance().sign(text);
        assertFalse(signed.contains("\r\n"));
        // The signed value is plain Base64 of the text's GBK bytes, so decoding it gives back the
        // original text.
        assertEquals(text, new String(Base64.getDecoder().decode(signed), Charset.forName("GBK")));
        assertEquals(text, Signature.getInstance().validateSignedData("<signature>" + signed + "</signature>"));

        // Content that is not Base64 fails with the same message as a bank result other than 1.
        EBServiceException refused = assertThrows(EBServiceException.class,
                () -> Signature.getInstance().validateSignedData("<signature>not base64!</signature>"));
        assertEquals("银行返回的<result>节点值不为1，签名失败。", refused.getMessage());
        EBServiceException missing = assertThrows(EBServiceException.class,
                () -> Signature.getInstance().validateSignedData("<sign>x</sign>"));
        assertEquals("验证签名 银行响应数据中没有包含<signature>节点", missing.getMessage());
    }

    @Test
    void packetLengthFieldCountsTheWholePacketInBytes() {
        as(A);
        String packet = Packer.packToReqMsg("PJ28", "c2ln");
        // The six-character length prefix counts the whole packet in GBK bytes, prefix included,
        // so a Chinese character counts twice.
        assertEquals(packet.getBytes(Charset.forName("GBK")).length, Integer.parseInt(packet.substring(0, 6).trim()));
        Element root = JDomUtils.string2Root(packet.substring(6), "GBK");
        assertEquals("2000040752", root.getChild("head").getChildText("masterID"));
        assertEquals("c2ln", root.getChild("body").getChildText("signature"));
        // An unknown pay ID fails, and the message names it.
        EBServiceException unknown = assertThrows(EBServiceException.class, () -> BankBusinessConfig.getPayMasterID("123"));
        assertTrue(unknown.getMessage().contains("123"));
    }

    @Test
    void parserKeepsSuccessMessageInAnyCaseAndBlanksAMissingMessage() {
        // A success code in lower case still yields the fixed success message, not the bank's
        // returnMsg.
        BankResponse ok = Parser.parseResponse(JDomUtils.string2Root(
                "<packet><head><returnCode>aaaaaaa</returnCode><returnMsg>x</returnMsg></head></packet>", "GBK"));
        assertEquals("交易成功", ok.getResponseMessage());
        BankResponse error = Parser.parseResponse(JDomUtils.string2Root(
                "<packet><head><returnCode>EYY1</returnCode></head></packet>", "GBK"));
        assertEquals("EYY1", error.getResponseCode());
        assertEquals("", error.getResponseMessage());
        // A head without returnCode cannot be read and throws.
        assertThrows(EBServiceException.class, () -> Parser.parseResponse(JDomUtils.string2Root("<packet><head/></packet>", "GBK")));
    }

    @Test
    void fixedCutsOrPads() {
        // With false the text is padded on the left; fixedLength pads on the right.
        assertEquals("000AB", Utils.fixed("AB", "0", 5, false));
        assertEquals("AB   ", Utils.fixedLength("AB", " ", 5));
        // With true, text longer than the width is cut to its first characters.
        assertEquals("ABC", Utils.fixed("ABCDEF", " ", 3, true));
        assertThrows(RuntimeException.class, () -> Utils.fixed(null, " ", 3, true));
        assertThrows(RuntimeException.class, () -> Utils.fixed("A", null, 3, true));
        assertThrows(RuntimeException.class, () -> Utils.fixed("A", " ", -1, true));
    }

    @Test
    void checkThrowsOnAMissingNodeOrChild() {
        Element parent = JDomUtils.string2Root("<body><lists/></body>", "GBK");
        assertEquals("lists", Check.checkNoNullChildElement(parent, "lists").getName());
        assertThrows(EBServiceException.class, () -> Check.checkNoNullChildElement(parent, "list"));
        // The result is the index where the tag starts in the text: "ab<sign>" gives 2.
        assertEquals(2, Check.getSignIndex("ab<sign>", "<sign>"));
        EBServiceException e = assertThrows(EBServiceException.class, () -> Check.getSignIndex("ab", "<sign>"));
        assertEquals("签名 银行响应数据中没有包含<sign>节点", e.getMessage());
    }
}
