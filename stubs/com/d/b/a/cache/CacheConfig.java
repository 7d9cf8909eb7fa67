// Stand-in for the cache library's configuration object (com.d.b.a.cache is an obfuscated
// outside library); the cache tasks only hold a reference to it.
package com.d.b.a.cache;

class CacheConfig {
}
