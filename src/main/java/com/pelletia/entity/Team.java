package com.pelletia.entity;

/**
 * One member of a group-buy order (element of SendingGroupOrder.team). Gson fills it; nothing
 * reads its fields.
 */
public class Team {
}
