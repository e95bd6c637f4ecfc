/*
 * Stand-in for the Android FFmpeg library's callback: told an execution's id and exit code.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
