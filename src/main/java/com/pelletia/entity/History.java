package com.pelletia.entity;

/**
 * One history entry under "data" (maochao JsonTools.getHistoryData). Nothing reads its fields.
 */
public class History {
}
