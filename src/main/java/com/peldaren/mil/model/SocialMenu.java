package com.peldaren.mil.model;

/**
 * Named only as the element type of an unused list on the home screen.
 */
public class SocialMenu {
}
