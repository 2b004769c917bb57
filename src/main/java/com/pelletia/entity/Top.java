package com.pelletia.entity;

/**
 * One pinned forum post under "data.top" (maochao JsonTools.getTopInfo). Nothing reads its fields.
 */
public class Top {
}
