package com.pelletia.entity;

/**
 * 话题分析: the entry that GroupAndAna pairs with a topic name. Nothing reads its fields.
 */
public class Ana {
}
