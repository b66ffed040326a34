/*
 * Contract for a subtitle format that parses a named input stream into a TimedTextObject and turns
 * one back into an output object.
 */
package com.peldaren.mil.SubTitle;

import java.io.IOException;
import java.io.InputStream;

public interface TimedTextFileFormat {

    Object toFile(TimedTextObject parsedTimedTextObject);
    TimedTextObject parseFile(String fileName, InputStream is) throws IOException,FatalParsingException;
}
