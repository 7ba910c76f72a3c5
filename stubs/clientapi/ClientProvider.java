// Stand-in for the DB client's lazily made client holder.
package clientapi;

import core.FirestoreClient;

public final class ClientProvider {
    public FirestoreClient client;
    public void ensureConfigured() { if (client == null) client = new FirestoreClient(); }
}
