/*
 * Declares an empty public class with no fields or methods.
 */
package com.peldaren.mil.storage;

public class ArmyFirstStorage {
}
