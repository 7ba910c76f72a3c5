// Stand-in for the DB client's checked exception.
package com.google.firebase.firestore;

public final class f_2 extends Exception {
    public f_2(String message) { super(message); }
}
