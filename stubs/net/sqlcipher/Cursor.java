// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor: its native library can't load here.
package net.sqlcipher;

/**
 * A result set of the stand-in database: the platform's cursor under SQLCipher's name.
 */
public interface Cursor extends android.database.Cursor {
}
