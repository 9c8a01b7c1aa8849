// Stand-in for MPermissions (com.zhy.m.permission.PermissionGrant): marks the activity method that runs when the permissions of this request code are granted.
// The generated <Activity>$$PermissionProxy class dispatches to it.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionGrant {
    int value();
}
