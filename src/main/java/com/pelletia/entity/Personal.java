package com.pelletia.entity;

/**
 * Personal data under "data" (maochao JsonTools.getPersonalData). Nothing reads its fields.
 */
public class Personal {
}
