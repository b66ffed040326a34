/*
 * Declares a class with no members or behaviour.
 */
package com.peldaren.mil.fragments;

public class ResourceFragment {
}
