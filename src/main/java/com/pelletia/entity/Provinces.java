package com.pelletia.entity;

/**
 * One province of the list under "data" (maochao JsonTools.getprovincesData). Nothing reads its
 * fields.
 */
public class Provinces {
}
