package com.peldaren.mil.SubTitle;

/**
 * Named only by TimedTextFileFormat, which nothing implements.
 */
public class TimedTextObject {
}
