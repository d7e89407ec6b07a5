/*
 * Stand-in for Realm (io.realm.annotations.PrimaryKey): Realm's native library cannot load here.
 * Marks the field whose value keys an object in the in-memory store of the Realm stand-in.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
