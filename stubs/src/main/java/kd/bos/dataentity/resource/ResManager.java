// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.bos.dataentity.resource;

public class ResManager {

    /**
     * Returns the text itself: the stand-in has no other language resources.
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
