package com.garlavo.common.connection.image;

/**
 * Groups the image tasks of one owner (a screen) so that they can be cancelled together.
 */
public class ImageTaskContext {
}
