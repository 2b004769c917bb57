package com.pelletia.entity;

/**
 * One university of the list that JsonTools.getUniversitysInfo parses. Nothing reads its fields.
 */
public class University {
}
