// Stand-in for the DB client's SQLite persistence, its own reference delegate.
package local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.google.firebase.firestore.FirebaseFirestoreException;
import java.util.*;
import java.util.function.Supplier;
import model.DocumentKey;

public final class SqlitePersistence {
    public final SQLiteDatabase db;

    // Keys whose references were removed: garbage candidates.
    public final Set<DocumentKey> orphaned = new HashSet<>();

    public SqlitePersistence(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS remote_documents (path TEXT PRIMARY KEY)");
    }

    // Deletes the file "firestore.<persistence key>.<database>"; fails when there is none.
    public static void clearPersistence(Context context, String database, String persistenceKey) throws FirebaseFirestoreException {
        if (!context.deleteDatabase("firestore." + persistenceKey + "." + database)) throw new FirebaseFirestoreException("No persisted data for " + database);
    }

    public <T> T runTransaction(String action, Supplier<T> body) {
        db.beginTransaction();
        try {
            T result = body.get();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    public SqlitePersistence getReferenceDelegate() { return this; }
    /**
     * The key is only noted; Firestore's delegate writes a sequence-number row for it in the
     * database.
     */
    public void removeReference(DocumentKey key) { orphaned.add(key); }
}
