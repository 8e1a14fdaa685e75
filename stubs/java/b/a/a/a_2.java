/*
 * Stand-in for EasyPermissions' AfterPermissionGranted annotation under its ProGuard name b.a.a.a_2
 * (not served by any registry): marks a method that c runs again once every permission of the
 * request with code a() is granted.
 */
package b.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface a_2 {
    int a();
}
