package com.peldaren.mil.photos.adapter;

/**
 * Named only as the type of an unused field on the home screen.
 */
public class PhotosAdapter {
}
