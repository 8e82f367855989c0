/*
 * Plain holder of three public string fields, built by ConfigFactory.loadConfig and shared through
 * AppRegistry.
 */
package com.daldevel.universe.omb.config;

/**
 * The ad SDK's settings for this app, read from omb_config.properties.
 */
public class AppInfo {
    public String channel;
    public String appId;
    public String extra;
}
