/*
 * Roles that TeamManager stores, one per member.
 */
package com.example.teammanagement.team;

public enum TeamRole {
    LEADER,
    MEMBER,
    DESERTER
}
