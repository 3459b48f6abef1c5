package y8

/** The connection that pending requests share; callers synchronize on it while they release one. */
class SharedConnection
