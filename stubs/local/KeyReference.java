// Stand-in for the DB client's document reference.
package local;

import model.DocumentKey;

public record KeyReference(DocumentKey key, int targetId) {}
