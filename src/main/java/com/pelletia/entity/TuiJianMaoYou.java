package com.pelletia.entity;

/**
 * 猫友推荐: one recommended friend under "data" (JsonTools.getTuijianInfo). Nothing reads its
 * fields.
 */
public class TuiJianMaoYou {
}
