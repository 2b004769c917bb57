package com.pelletia.entity;

/**
 * One school of the list under "data" (maochao JsonTools.getschoolData). Nothing reads its fields.
 */
public class Schools {
}
