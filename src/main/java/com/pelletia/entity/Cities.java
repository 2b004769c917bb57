package com.pelletia.entity;

/**
 * One city of the list under "data" (maochao JsonTools.getcitiesData). Nothing reads its fields.
 */
public class Cities {
}
