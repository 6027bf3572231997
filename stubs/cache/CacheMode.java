// Stand-in for the renamed HTTP library: how a request uses the in-memory answer cache.
package cache;

public enum CacheMode {
    /** Always asks the network and keeps nothing. */
    NO_CACHE,
    /** Answers from the cache when the key is there; otherwise asks the network and keeps the answer. */
    BITMAP_CACHE,
    /** Asks the network and keeps the answer; when the network fails, answers from the cache if it can. */
    REQUEST_FAILED_READ_CACHE
}
