package com.pelletia.entity;

/**
 * 招募详情: one member who joined a recruitment, from "data" of ZHAOMU + id + "/joinedMembers".
 * Gson fills it; nothing reads its fields yet.
 */
public class ZhaoMuXiangQing {
}
