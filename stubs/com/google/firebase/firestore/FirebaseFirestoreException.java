// Stand-in for the DB client's checked exception.
package com.google.firebase.firestore;

public final class FirebaseFirestoreException extends Exception {
    /**
     * Firebase's constructors also take an error code; this stub takes only a message.
     */
    public FirebaseFirestoreException(String message) { super(message); }
}
