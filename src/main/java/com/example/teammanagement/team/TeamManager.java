/*
 * Keeps teams in static in-memory maps. createTeam takes the next id from a counter and stores the
 * leader. Membership and roles are stored per member UUID in two maps filled by addMember. Lookups
 * on unknown ids return 0, null or false rather than failing.
 */
package com.example.teammanagement.team;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * In-memory teams. Team ids start at 1; 0 means no team.
 */
public class TeamManager {

    private record Team(UUID leader, boolean dumb) {
    }

    /**
     * Starts at 1, so 0 never names a team and getTeamId can use it to mean no team.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Team> TEAMS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> TEAM_OF = new ConcurrentHashMap<>();
    private static final Map<UUID, TeamRole> ROLES = new ConcurrentHashMap<>();

    /** Creates a team led by leader, who joins it as LEADER, and returns its id. */
    public static int createTeam(UUID leader, boolean dumb) {
        int teamId = NEXT_ID.getAndIncrement();
        TEAMS.put(teamId, new Team(leader, dumb));
        addMember(teamId, leader, TeamRole.LEADER);
        return teamId;
    }

    public static void addMember(int teamId, UUID member, TeamRole role) {
        // Overwrites any earlier team and role, so each UUID belongs to at most one team. teamId
        // is not checked against TEAMS.
        TEAM_OF.put(member, teamId);
        ROLES.put(member, role);
    }

    public static int getTeamId(UUID member) {
        return TEAM_OF.getOrDefault(member, 0);
    }

    public static UUID getLeaderUUID(int teamId) {
        Team team = TEAMS.get(teamId);
        return team != null ? team.leader() : null;
    }

    public static boolean teamExists(int teamId) {
        return TEAMS.containsKey(teamId);
    }

    public static boolean isDumbTeam(int teamId) {
        Team team = TEAMS.get(teamId);
        return team != null && team.dumb();
    }

    public static TeamRole getRole(UUID member) {
        return ROLES.get(member);
    }
}
