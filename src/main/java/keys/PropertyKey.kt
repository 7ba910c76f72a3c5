package keys

/** Identifies a semantics property; each instance is a distinct key. */
class PropertyKey
