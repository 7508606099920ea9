/*
 * An eagerly created singleton with no fields or methods beyond getInstance, which always returns
 * the same object.
 */
package com.zenlanor.security.report;

public class DataReporter {
    private static DataReporter mInstance = new DataReporter();

    private DataReporter() {
        super();
    }

    public static DataReporter getInstance() {
        return mInstance;
    }

}
