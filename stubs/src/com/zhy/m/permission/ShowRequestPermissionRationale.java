// Stand-in for MPermissions (com.zhy.m.permission.ShowRequestPermissionRationale): marks the activity method that runs when the rationale for this request code should be shown.
// The generated <Activity>$$PermissionProxy class dispatches to it.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface ShowRequestPermissionRationale {
    int value();
}
