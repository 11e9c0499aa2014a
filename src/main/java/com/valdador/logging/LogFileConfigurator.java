package com.valdador.logging;

import android.content.Context;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import java.io.File;

/**
 * Sends log4j 1.2 output (and so slf4j's, through slf4j-log4j12) to a file under the app's files
 * directory. configure() may run again, e.g. for a new Application in the same process: it
 * replaces the file appender it added before instead of adding a second one.
 */
public class LogFileConfigurator {

    private static final String APPENDER_NAME = "LogFileConfigurator";
    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p [%t] %c{1} - %m%n";

    private final File logFile;
    private final boolean append;
    private Level rootLevel;

    /**
     * @param relativePath the log file's path under {@code context.getFilesDir()}
     * @param append       true keeps the lines of earlier runs and adds after them; false empties the file at configure()
     */
    public LogFileConfigurator(Context context, String relativePath, boolean append) {
        this.logFile = new File(context.getFilesDir(), relativePath);
        this.append = append;
    }

    /** The root logger's level; without a call, the root level is left as it is. */
    public void setRootLevel(Level level) {
        this.rootLevel = level;
    }

    public void configure() {
        File parent = logFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }

        FileAppender appender = new FileAppender();
        appender.setName(APPENDER_NAME);
        appender.setFile(logFile.getAbsolutePath());
        appender.setAppend(append);
        appender.setLayout(new PatternLayout(PATTERN));
        // Opens the file; a failure is reported through log4j's own error handler.
        appender.activateOptions();

        Logger root = Logger.getRootLogger();
        Appender previous = root.getAppender(APPENDER_NAME);
        if (previous != null) {
            root.removeAppender(previous);
            previous.close();
        }
        root.addAppender(appender);
        if (rootLevel != null) {
            root.setLevel(rootLevel);
        }
    }
}
