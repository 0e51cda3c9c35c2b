package com.example.teammanagement.orders;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current strategic order of each team.
 */
public class TeamOrders {

    public enum Order {
        ONSLAUGHT,
        SUPPRESSION,
        RETREAT
    }

    private static final Map<Integer, Order> ORDERS = new ConcurrentHashMap<>();

    public static void setOrder(int teamId, Order order) {
        ORDERS.put(teamId, order);
    }

    /** Null when the team has no order. */
    public static Order getOrder(int teamId) {
        return ORDERS.get(teamId);
    }
}
