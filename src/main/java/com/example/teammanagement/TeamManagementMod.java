/*
 * Forge mod entry point. Its constructor registers TeamConfig's common spec, so the values load
 * from the common config file. The class also exposes a shared logger.
 */
package com.example.teammanagement;

import com.example.teammanagement.config.TeamConfig;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("teammanagement")
public class TeamManagementMod {
    public static final Logger LOGGER = LogManager.getLogger();

    public TeamManagementMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TeamConfig.COMMON_SPEC);
    }
}
