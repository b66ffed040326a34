/*
 * Declares a class with no fields or methods, so it has no behaviour.
 */
package com.peldaren.mil.storage;

public class NotificationManager {
}
