// Stand-in for the DB client's schema upgrader.
package local;

import android.database.sqlite.SQLiteDatabase;

public final class SchemaUpgrader {
    public final SQLiteDatabase db;
    public SchemaUpgrader(SQLiteDatabase db) { this.db = db; }
}
