// Stand-in for the Adjust SDK's LogLevel: the level R2AJ sets.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
