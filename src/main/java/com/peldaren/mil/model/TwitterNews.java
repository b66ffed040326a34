package com.peldaren.mil.model;

/**
 * Named only as the element type of the list NewsPagerAdapter is given.
 */
public class TwitterNews {
}
