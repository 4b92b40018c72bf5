package com.teldanix.admin.utils;

/**
 * Request and result codes the screens hand each other.
 */
public class Constants {
    /**
     * Result: the caller reloads its data.
     */
    public static final int ReloadCode = 0x100;
    /**
     * Request/result: a picked value comes back.
     */
    public static final int GetCode = 0x101;
    /**
     * Request/result: chosen groups come back.
     */
    public static final int GroupCode = 0x102;
}
