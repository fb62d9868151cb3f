// Stand-in for the host platform (no registry serves it): only the members the plug-in calls.
package kd.ebg.egf.common.log;

/**
 * Writes info and error lines to the console (standard error, so a runner's own output stays apart).
 */
public class EBGLogger {
    private static final EBGLogger INSTANCE = new EBGLogger("");
    private final String name;

    private EBGLogger(String name) {
        this.name = name;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(type.getSimpleName());
    }

    /**
     * Each "{}" in the message takes the next argument.
     */
    public void info(String message, Object... args) {
        for (Object arg : args) {
            message = message.replaceFirst("\\{\\}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
        }
        System.err.println("INFO  " + name + " - " + message);
    }

    public void error(String message, Throwable e) {
        System.err.println("ERROR " + name + " - " + message + ": " + e);
    }
}
