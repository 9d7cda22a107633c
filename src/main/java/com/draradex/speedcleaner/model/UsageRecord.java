/*
 * Holds the id and usage time of the row UsageStore manages.
 */
package com.draradex.speedcleaner.model;

public final class UsageRecord {

    public String usageId;

    public long usageTime;
}
