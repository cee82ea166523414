// Stand-in for SQLCipher for Android's net.sqlcipher.SQLException: its native library can't load here.
package net.sqlcipher;

/**
 * An SQL statement that failed in the stand-in database.
 */
public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }
}
