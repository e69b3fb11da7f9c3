/*
 * Turns the text trace held by an RxJavaAssemblyException into StackTraceElement objects.
 * parseTrace splits the text into lines and skips them until one begins with an app package
 * prefix, with or without a leading "at ". From that line on, it converts each line that matches
 * the frame pattern and drops the rest.
 */
package com.app.stacktrace;

import hu.akarnokd.rxjava2.debug.RxJavaAssemblyException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StackTraceParser {

    private static final Pattern FRAME_PATTERN = Pattern.compile("^at (.*)\\.(.*)\\((.*):([0-9]+)\\)$");

    static StackTraceElement[] parseTrace(RxJavaAssemblyException assemblyException, String[] packagePrefixes) {
        String rawTrace = assemblyException.stacktrace();
        // Splits on \n\r, \r\n, \n or \r, so traces with any line ending become single lines.
        String[] lines = rawTrace.split("\\n\\r|\\r\\n|\\n|\\r");
        List<StackTraceElement> elements = new ArrayList<>();
        boolean stacktracePart = false;
        for (String line : lines) {
            // Once a prefix line is found the flag stays true, because the first condition then
            // fails; with a null or empty prefix array every line is a candidate from the start.
            if (!stacktracePart
                    && packagePrefixes != null
                    && packagePrefixes.length != 0
                    && !startsWithAny(line, packagePrefixes)) {
                stacktracePart = false;
            } else {
                stacktracePart = true;
            }
            if (stacktracePart) {
                StackTraceElement element = parseFrame(line);
                // Lines not in frame form, such as exception headers, are dropped.
                if (element != null) {
                    elements.add(element);
                }
            }
        }
        return elements.toArray(new StackTraceElement[]{});
    }

    /**
     * We check at beginning
     * - to have a line like 'at package....'
     * and
     * - to have simple 'package..' matching (without prefix 'at')
     */
    static boolean startsWithAny(String line, String[] prefixes) {
        boolean atFound = false;
        for (String prefix : prefixes) {
            // Stops at the first prefix that matches either form.
            if (line.startsWith("at " + prefix) || line.startsWith(prefix)) {
                atFound = true;
                break;
            }
        }
        return atFound;
    }

    private static StackTraceElement parseFrame(String line) {
        StackTraceElement element = null;
        Matcher matcher = FRAME_PATTERN.matcher(line);
        if (matcher.matches()) {
            String className = matcher.group(1);
            String methodName = matcher.group(2);
            String fileName = matcher.group(3);
            int lineNumber = Integer.valueOf(matcher.group(4));
            element = new StackTraceElement(className, methodName, fileName, lineNumber);
        }
        return element;
    }
}
