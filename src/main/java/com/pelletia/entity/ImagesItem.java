/*
 * Declares an empty class with no fields or methods.
 */
package com.pelletia.entity;

public class ImagesItem {
}
