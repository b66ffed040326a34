/*
 * Callback that receives a single integer code and may throw any exception.
 */
package com.peldaren.mil.interfaces;

public interface ISetupResponce_Code {
    void successCount(int code) throws Exception;
}
