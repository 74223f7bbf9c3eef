/*
 * Holds the name string of the app's custom permission for reading logs.
 */
package demo.galmoori.datausage;

public final class Manifest {
    public static final class permission {
        public static final String READ_DATA_CALL_SMS_LOG="mirino.permission.READ_DATA_CALL_SMS_LOG";
    }
}
