// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.note.common.framework.utils;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;

public class ParserUtils {

    /**
     * The trimmed text of a child that must be there; a missing child is a service exception.
     */
    public static String checkUnNullableElement(Element parent, String name) {
        Element child = parent == null ? null : parent.getChild(name);
        if (child == null) {
            throw EBExceiptionUtil.serviceException("Missing element " + name);
        }
        return child.getTextTrim();
    }
}
