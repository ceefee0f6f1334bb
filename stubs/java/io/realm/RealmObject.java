// Stand-in for Realm Java (io.realm, not served): base class of the stored model classes (UserInfo, CarInfo).
package io.realm;

public abstract class RealmObject {
}
