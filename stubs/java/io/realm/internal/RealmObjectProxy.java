// Stand-in for Realm Java (io.realm, not served): the interface of Realm's managed proxies. This stand-in makes no
// proxies, so model objects are never instances of it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
